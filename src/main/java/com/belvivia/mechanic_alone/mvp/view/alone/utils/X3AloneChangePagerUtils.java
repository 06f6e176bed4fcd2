/*
 * Builds and refreshes the answer widgets of a detection questionnaire: percentage and number
 * inputs, a three-field tyre reading with a graph, choice lists and a tyre size picker. It also
 * grades entered values against each question's option list. Static grading helpers such as
 * getCurrentNumberStatus and getPercentNumberStatus turn a value into a status string such as
 * PASS, MINOR, MAJOR, DANGEROUS or ILLEGAL. The view builders use that status to pick backgrounds
 * and text colours and store it through AloneAnswerStatusHelper. The tyre widget keeps four
 * AloneTyreViewNumberBean objects captured by its listeners and reports changes through the shared
 * tyreNumListener field. Stored answers are read from SpHelper under keys built from record, item,
 * type and question ids, and AI recognition animations are tracked per question in mAiLoadingMap.
 */
package com.belvivia.mechanic_alone.mvp.view.alone.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3AloneChoiceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3AloneSimpleModelChoiceAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneChoiceBean;
import com.belvivia.mechanic_base.bean.alone.AloneDeductionBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AloneSpinnerView;
import com.belvivia.mechanic_base.bean.alone.AloneTyreViewNumberBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.widget.SimpleListView;
import com.belvivia.mechanic_base.widget.X3MyListView;
import com.belvivia.mechanic_base.widget.alone.FrameAnimation;
import com.belvivia.mechanic_base.widget.alone.TyreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a mix of static helpers and instance state. The tyre widget, the listener field
 * tyreNumListener and the animation map mAiLoadingMap are instance members, so callers reach them
 * through getInstance. A listener set on that shared instance receives the callbacks of tyre
 * widgets built later through the same instance, until another setOnTyreNumListener call replaces
 * it.
 */
public class X3AloneChangePagerUtils {

    /**
     * Tag set on a tyre EditText just before aloneTyreViewNew restores a saved reading into it.
     * While the tag is present, the text watchers do not copy the restored number into
     * neighbouring fields the user has not modified. Restoring the inner value therefore does not
     * overwrite an empty middle or outer field.
     */
    public static final String tyre_init_value = "tyre_init_value";
    /**
     * Tag set by updateTyreHintState on fields that show another field's value as their hint. On
     * focus, a field carrying this tag clears it and, if the hint parses as a number, copies the
     * hint into its text so the followed value becomes an editable entry.
     */
    public static final String tyre_follow_value = "tyre_follow_value";
    /**
     * Stored form of a tyre answer with no field filled: the watchers join three currentValue
     * doubles of -1, and a double -1 prints as -1.0. getLocAnswer, aiLoadingVisiable and
     * isHasAnswer compare against the same literal text rather than reading this field.
     */
    public static String Tyre_Default_Value = "-1.0,-1.0,-1.0";

    /**
     * Status strings accepted by showAiIdentificating and aiLoadingVisiable. The first shows the
     * recognising panel and starts its frame animation, the second swaps it for the failure panel,
     * and the third stops the animation and hides both. The first two act only while the question
     * has no stored answer.
     */
    public static final String SHOW_AI_FAULT_IDENTIFICATING = "SHOW_AI_IDENTIFICAT_ING";
    public static final String SHOW_AI_FAULT_IDENTIFICATE_FAIL = "SHOW_AI_IDENTIFICATE_FAIL";
    public static final String SHOW_AI_FAULT_IDENTIFICATE_SUC = "SHOW_AI_IDENTIFICATE_SUC";

    /**
     * Appended to a storage key to form the recent-point key, which isHasAnswer reads before the
     * plain answer key.
     */
    public static final String recentPointSuffix = X3Constent.DETECTION_RECENT_POINT_SUFFIX;
    /**
     * Lazy holder: the JVM initialises this nested class, and so builds the instance, the first
     * time getInstance reads it. Class initialisation is thread-safe, so no locking is needed
     * here.
     */
    public static class InstanceHolder {
        public static final X3AloneChangePagerUtils instance = new X3AloneChangePagerUtils();
    }

    public static X3AloneChangePagerUtils getInstance() {
        return InstanceHolder.instance;
    }

    /********百分比********/
    public static View alonePercentSlider(Context context,String value,String recentValue, ViewGroup rootView,
                                          View itemView, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list,
                                          long questionBaseId, boolean isHistory, View childView){
        // Builds or refreshes the percentage input row. With a null childView a new row is
        // inflated and appended to rootView; otherwise the given row is reused. Callers therefore
        // keep the returned view and pass it back to refresh it without adding a second row. The
        // value is graded with getPercentNumberStatus and the status is stored under
        // questionBaseId. The status then chooses the row background, the text colours and the
        // notice shown in brackets.
        if (childView == null) {
            View view = View.inflate(context, R.layout.x3_alone_number_percent_title, null);
            childView = view;
            rootView.addView(view);
        }
        EditText etNumber = (EditText) childView.findViewById(R.id.et_number);
        TextView status = childView.findViewById(R.id.tv_status);
        TextView tvPercent = childView.findViewById(R.id.tv_percent);
        TextView tvError = childView.findViewById(R.id.tv_error);
        TextView tvNumber = childView.findViewById(R.id.tv_number);
        ImageView ivError = childView.findViewById(R.id.iv_error);
        LinearLayout hisLabel = childView.findViewById(R.id.ll_his_label);
        TextView tvHisLabel = childView.findViewById(R.id.tv_his_label);

        // The cast needs LinearLayout params. A freshly inflated row gets them from
        // rootView.addView when rootView is a LinearLayout, and a reused row must already sit in
        // one; otherwise this throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)childView.getLayoutParams();
        // The simple answer mode uses a 42dp row with a 12dp top margin and a 16dp bottom margin.
        // The normal mode uses 48dp with a 16dp top margin and keeps whatever bottom margin the
        // params already carry.
        if(!X3AloneUtilsHelper.getInstance().isNormalAnswerType()){
            layoutParams.topMargin = X3ScreenUtils.dipToPx(12,context);
            layoutParams.bottomMargin = X3ScreenUtils.dipToPx(16,context);
            layoutParams.height = X3ScreenUtils.dipToPx(42,context);
        }else{
            layoutParams.height = X3ScreenUtils.dipToPx(48,context);
            layoutParams.topMargin = X3ScreenUtils.dipToPx(16,context);
        }

        layoutParams.setMarginStart(X3ScreenUtils.dipToPx(16,context));
        layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(16,context));
        childView.setLayoutParams(layoutParams);
        // The recent-answer label needs five things at once: a recentValue, a live (non-history)
        // form, no current value, recent answers enabled and the normal answer mode. For example,
        // recentValue "35" with an empty value shows the label string followed by 35; once a value
        // is present, a refresh hides the label again.
        if(!X3StringUtils.isEmpty(recentValue)){
            if(!isHistory
                    && X3StringUtils.isEmpty(value)
                    && X3AloneUtilsHelper.isRecentAnswerEnable() && X3AloneUtilsHelper.getInstance().isNormalAnswerType()){
                tvHisLabel.setText(context.getString(R.string.x3_alone_recent_num_label) + recentValue);
                hisLabel.setVisibility(View.VISIBLE);
            }else{
                hisLabel.setVisibility(View.GONE);
            }
        }else{
            hisLabel.setVisibility(View.GONE);
        }
        String statusValue = "";
        // isAloneNum guards the parseDouble below, so a non-numeric value falls to the empty
        // branch instead of throwing. History rows show the number in a read-only TextView; live
        // rows put it in the EditText with the cursor moved to the end.
        if(!X3StringUtils.isEmpty(value) && X3StringUtils.isAloneNum(value)){
            tvPercent.setGravity(Gravity.CENTER_VERTICAL);
            if(isHistory){
                tvNumber.setVisibility(View.VISIBLE);
                etNumber.setVisibility(View.GONE);
                tvNumber.setText(value);
            }else{
                tvNumber.setVisibility(View.GONE);
                etNumber.setVisibility(View.VISIBLE);
                etNumber.setText(value);
                etNumber.setSelection(value.length());
            }
            statusValue = getPercentNumberStatus(Double.parseDouble(value), list).status;
        }else{
            // With no usable value, the percent sign moves to the end of the row and the input is
            // cleared. statusValue then stays empty, so the hint branch below runs.
            tvPercent.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            etNumber.setVisibility(View.VISIBLE);
            etNumber.setText("");
        }
        tvError.setVisibility(View.GONE);
        ivError.setVisibility(View.GONE);
        // Saved even when empty, so clearing the value replaces any status stored earlier for this
        // question.
        AloneAnswerStatusHelper.getInstance().saveStatus(questionBaseId,statusValue);
        if ("".equals(statusValue)){
            etNumber.setHint(context.getString(R.string.x3_please_input_num));
            tvPercent.setTextColor(ContextCompat.getColor(context,R.color.c333));
            status.setVisibility(View.GONE);
        }else{
            etNumber.setHint("");
            status.setVisibility(View.VISIBLE);
            // MAJOR and DANGEROUS share drawables and colours and differ only in the notice text.
            // Each status has a separate history drawable for read-only rows.
            if("MINOR".equals(statusValue)){
                status.setText("（"+ context.getString(R.string.x3_minor_notice)+"）");
                if(isHistory){
                    childView.setBackground(ContextCompat.getDrawable(context, R.drawable.x3_alone_number_minor_his_bg));
                }else{
                    childView.setBackground(ContextCompat.getDrawable(context, R.drawable.x3_alone_number_minor_bg));
                }
                // The same colour is written to the input, the read-only number, the status label
                // and the percent sign. Changing the MINOR colour therefore means changing all
                // four lines, and the other status branches repeat this pattern.
                etNumber.setTextColor(Color.parseColor("#F3850F"));
                tvNumber.setTextColor(Color.parseColor("#F3850F"));
                status.setTextColor(Color.parseColor("#F3850F"));
                tvPercent.setTextColor(Color.parseColor("#F3850F"));
            }else if("MAJOR".equals(statusValue)){
                status.setText("（"+ context.getString(R.string.x3_major_notice)+"）");
                if(isHistory){
                    childView.setBackground(ContextCompat.getDrawable(context, R.drawable.x3_alone_number_dangerous_his_bg));
                }else{
                    childView.setBackground(ContextCompat.getDrawable(context, R.drawable.x3_alone_number_dangerous_bg));
                }
                etNumber.setTextColor(Color.parseColor("#F64458"));
                tvNumber.setTextColor(Color.parseColor("#F64458"));
                status.setTextColor(Color.parseColor("#F64458"));
                tvPercent.setTextColor(Color.parseColor("#F64458"));
            }else if("DANGEROUS".equals(statusValue)){
                status.setText("（"+ context.getString(R.string.x3_error_notice)+"）");
                if(isHistory){
                    childView.setBackground(ContextCompat.getDrawable(context, R.drawable.x3_alone_number_dangerous_his_bg));
                }else{
                    childView.setBackground(ContextCompat.getDrawable(context, R.drawable.x3_alone_number_dangerous_bg));
                }
                etNumber.setTextColor(Color.parseColor("#F64458"));
                tvNumber.setTextColor(Color.parseColor("#F64458"));
                status.setTextColor(Color.parseColor("#F64458"));
                tvPercent.setTextColor(Color.parseColor("#F64458"));
            }else if("PASS".equals(statusValue)){
                status.setText("（"+ context.getString(R.string.x3_normal_notice)+"）");
                if(isHistory){
                    childView.setBackground(ContextCompat.getDrawable(context, R.drawable.x3_alone_number_normal_his_bg));
                }else{
                    childView.setBackground(ContextCompat.getDrawable(context, R.drawable.x3_alone_number_normal_bg));
                }
                etNumber.setTextColor(Color.parseColor("#18BE6B"));
                tvNumber.setTextColor(Color.parseColor("#18BE6B"));
                status.setTextColor(Color.parseColor("#18BE6B"));
                tvPercent.setTextColor(Color.parseColor("#18BE6B"));
            }else{
                ivError.setVisibility(View.VISIBLE);
                tvError.setVisibility(View.VISIBLE);
                status.setText("");
                tvPercent.setTextColor(ContextCompat.getColor(context,R.color.c333));
                etNumber.setTextColor(ContextCompat.getColor(context,R.color.c333));
                tvNumber.setTextColor(ContextCompat.getColor(context,R.color.c333));
                childView.setBackground(ContextCompat.getDrawable(context,R.drawable.x3_alone_number_error_notice));
            }
        }
        return childView;
    }

    /**
     * Builds the tyre size picker row with three slots and appends it to rootView, which must be a
     * LinearLayout. Each slot shows its own argument when present, else the matching
     * dash-separated part of tyreSpec, else a placeholder string. For example, tyreSpec
     * "205-55-16" with the other three arguments empty gives 205, 55 and 16. tyreSpec needs at
     * least three dash-separated parts whenever a slot falls back to it, or the array read throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void aloneTyreWidget(Context context, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionListBean, View rootView,
                                       List<AloneSpinnerView> aloneSpinnerViewList, String tyreWidth, String tyreHighRate,
                                       String tyreDims, String tyreSpec, int currentType, String fullUuid){
            View tyreSpecView = View.inflate(context,R.layout.x3_tyre_picker_notice,null);
            TextView tvOne = tyreSpecView.findViewById(R.id.tv_one);
            TextView tvTwo = tyreSpecView.findViewById(R.id.tv_two);
            TextView tvThree = tyreSpecView.findViewById(R.id.tv_three);
            View vOne  = tyreSpecView.findViewById(R.id.v_one);
            View vTwo  = tyreSpecView.findViewById(R.id.v_two);
            View vThree  = tyreSpecView.findViewById(R.id.v_three);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = X3ScreenUtils.dipToPx(20,context);
            layoutParams.setMarginStart(X3ScreenUtils.dipToPx(16,context));
            tyreSpecView.setLayoutParams(layoutParams);
            // Index order is not slot order. Index 0 fills tvOne from tyreWidth or part 0, index 2
            // fills tvTwo from tyreHighRate or part 1, and the remaining index 1 fills tvThree
            // from tyreDims or part 2.
            for(int i = 0;i < 3;i++){
                if(i == 0){
                    if(tyreWidth != null && !"".equals(tyreWidth)){
                        tvOne.setText(tyreWidth+"");
                    }else{
                        if(tyreSpec != null && !"".equals(tyreSpec)){
                            String [] tyreSpecVlaue = tyreSpec.split("-");
                            tvOne.setText(tyreSpecVlaue[0]+"");
                        }else{
                            tvOne.setText(context.getString(R.string.x3_tyre_width));
                        }
                    }
                }else if(i == 2){
                    if(tyreHighRate != null && !"".equals(tyreHighRate)){
                        tvTwo.setText(tyreHighRate+"");
                    }else{
                        if(tyreSpec != null && !"".equals(tyreSpec)){
                            String [] tyreSpecVlaue = tyreSpec.split("-");
                            tvTwo.setText(tyreSpecVlaue[1]+"");
                        }else{
                            tvTwo.setText(context.getString(R.string.x3_flat_than));
                        }
                    }
                }else{
                    if(tyreDims != null && !"".equals(tyreDims)){
                        tvThree.setText(tyreDims+"");
                    }else{
                        if(tyreSpec != null && !"".equals(tyreSpec)){
                            String [] tyreSpecVlaue = tyreSpec.split("-");
                            tvThree.setText(tyreSpecVlaue[2]+"");
                        }else{
                            tvThree.setText(context.getString(R.string.x3_diameter));
                        }
                    }
                }
                // Each pass adds an entry wrapping the same tyreSpecView, so the list grows by
                // three entries that all refer to this one row.
                AloneSpinnerView aloneSpinnerView = new AloneSpinnerView(tyreSpecView,false,currentType,fullUuid);
                aloneSpinnerViewList.add(aloneSpinnerView);
            }
            String valueOne = tvOne.getText().toString();
            String valueTwo = tvTwo.getText().toString();
            String valueThree = tvThree.getText().toString();
            // Whether a slot looks filled is decided by comparing its text with the placeholder
            // strings. Placeholder text gets the muted colour on its text and underline; anything
            // else gets the highlight colour.
            if(context.getString(R.string.x3_tyre_width).equals(valueOne)){
                tvOne.setTextColor(Color.parseColor("#C2CAD2"));
                vOne.setBackgroundColor(Color.parseColor("#C2CAD2"));
            }else{
                tvOne.setTextColor(Color.parseColor("#0077ff"));
                vOne.setBackgroundColor(Color.parseColor("#0077ff"));
            }

            if(context.getString(R.string.x3_flat_than).equals(valueTwo)){
                tvTwo.setTextColor(Color.parseColor("#C2CAD2"));
                vTwo.setBackgroundColor(Color.parseColor("#C2CAD2"));
            }else{
                tvTwo.setTextColor(Color.parseColor("#0077ff"));
                vTwo.setBackgroundColor(Color.parseColor("#0077ff"));
            }
            if(context.getString(R.string.x3_diameter).equals(valueThree)){
                tvThree.setTextColor(Color.parseColor("#C2CAD2"));
                vThree.setBackgroundColor(Color.parseColor("#C2CAD2"));
            }else{
                tvThree.setTextColor(Color.parseColor("#0077ff"));
                vThree.setBackgroundColor(Color.parseColor("#0077ff"));
            }
            LinearLayout linearLayout = (LinearLayout)rootView;
            linearLayout.addView(tyreSpecView);
    }


    /**
     * Adds a choice list for the question's options to rootView, which must be a LinearLayout, and
     * returns an AloneChoiceBean holding the adapter used. The normal answer mode builds a
     * vertical list: a SimpleListView for Russian, otherwise an X3MyListView without dividers,
     * each backed by X3AloneChoiceAdapter in the bean's first slot. The simple mode builds a
     * horizontal RecyclerView backed by X3AloneSimpleModelChoiceAdapter in the second slot. The
     * other slot is null, so callers must check which adapter is set.
     */
    public static AloneChoiceBean aloneChoice(Context context, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionListBean,
                                              View rootView,String value,boolean isHistory){
        if(X3AloneUtilsHelper.getInstance().isNormalAnswerType()){
            if(LanguageUtiles.isRU()){
                SimpleListView listView = new SimpleListView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMarginStart(X3ScreenUtils.dipToPx(16,context));
                layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(16,context));
                listView.setLayoutParams(layoutParams);
                X3AloneChoiceAdapter choiceAdapter;
                // A null or empty value becomes "", so the adapter receives a non-null string; a
                // non-empty value is passed through as the current answer.
                if(value != null && !"".equals(value)){
                    choiceAdapter = new X3AloneChoiceAdapter(questionListBean,questionListBean.questionCarMilesDeductionEntityList
                            ,context,value,isHistory);
                }else{
                    choiceAdapter = new X3AloneChoiceAdapter(questionListBean,questionListBean.questionCarMilesDeductionEntityList
                            ,context,"",isHistory);
                }
                listView.setAdapter(choiceAdapter);
                AloneChoiceBean bean = new AloneChoiceBean(choiceAdapter,null);
                LinearLayout linearLayout = (LinearLayout)rootView;
                linearLayout.addView(listView);
                return  bean;
            }else{
                X3MyListView listView = new X3MyListView(context);
                listView.setDivider(null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMarginStart(X3ScreenUtils.dipToPx(16,context));
                layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(16,context));
                listView.setLayoutParams(layoutParams);
                X3AloneChoiceAdapter choiceAdapter;
                if(value != null && !"".equals(value)){
                    choiceAdapter = new X3AloneChoiceAdapter(questionListBean,questionListBean.questionCarMilesDeductionEntityList
                            ,context,value,isHistory);
                }else{
                    choiceAdapter = new X3AloneChoiceAdapter(questionListBean,questionListBean.questionCarMilesDeductionEntityList
                            ,context,"",isHistory);
                }
                listView.setAdapter(choiceAdapter);
                AloneChoiceBean bean = new AloneChoiceBean(choiceAdapter,null);
                LinearLayout linearLayout = (LinearLayout)rootView;
                linearLayout.addView(listView);
                return  bean;
            }
        }else{

            // Nested scrolling is turned off so the horizontal list takes no part in its parent's
            // nested scrolling. The horizontal manager lays the options out in one row.
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setNestedScrollingEnabled(false);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            LinearLayout.LayoutParams  layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginStart(X3ScreenUtils.dipToPx(16,context));
            layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(16,context));
            layoutParams.bottomMargin = X3ScreenUtils.dipToPx(16,context);
            layoutParams.topMargin = X3ScreenUtils.dipToPx(15,context);
            recyclerView.setLayoutParams(layoutParams);

            X3AloneSimpleModelChoiceAdapter choiceAdapter;
            if(value != null && !"".equals(value)){
                choiceAdapter = new X3AloneSimpleModelChoiceAdapter(context
                        ,questionListBean,isHistory,questionListBean.questionCarMilesDeductionEntityList,value);
            }else{
                choiceAdapter = new X3AloneSimpleModelChoiceAdapter(context
                        ,questionListBean,isHistory,questionListBean.questionCarMilesDeductionEntityList,"");
            }
            recyclerView.setAdapter(choiceAdapter);

            // The RecyclerView adapter goes in the second constructor slot, while the ListView
            // branches fill the first.
            AloneChoiceBean bean = new AloneChoiceBean(null,choiceAdapter);
            LinearLayout linearLayout = (LinearLayout)rootView;
            linearLayout.addView(recyclerView);
            return  bean;
        }
    }


    /********数字********/
    public static View aloneNumber(Context context, String value,String recentValue, ViewGroup rootView,
                                   View itemView, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list,
                                   long questionBaseId, boolean isHistory, View childView){
        // Builds or refreshes the plain number input row, with the same reuse contract as
        // alonePercentSlider: a null childView inflates and appends a new row, and a non-null one
        // is updated in place. Grading uses getCurrentNumberStatus, which reads the ranges without
        // stripping percent signs. Besides the colours, the status also chooses the icon shown
        // inside the input.
        if (childView == null) {
            View view = View.inflate(context, R.layout.x3_alone_number_title, null);
            childView = view;
            rootView.addView(view);
        }
        EditText etNumber = (EditText) childView.findViewById(R.id.et_number);
        TextView tvStatus = childView.findViewById(R.id.tv_status);
        TextView tvError = childView.findViewById(R.id.tv_error);
        ImageView ivError = childView.findViewById(R.id.iv_error);
        ImageView ivError2 = childView.findViewById(R.id.iv_input_r);
        TextView tvNumber = childView.findViewById(R.id.tv_number);
        LinearLayout llError = childView.findViewById(R.id.ll_error);
        RelativeLayout llInput = childView.findViewById(R.id.rl_input);
        LinearLayout hisLabel = childView.findViewById(R.id.ll_his_label);
        TextView tvHisLabel = childView.findViewById(R.id.tv_his_label);


        // Margins are reset to the normal-mode values on every call before the simple-mode
        // overrides below, so refreshing a reused row gives the same layout each time.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)childView.getLayoutParams();
        layoutParams.topMargin = X3ScreenUtils.dipToPx(16,context);
        layoutParams.setMarginStart(X3ScreenUtils.dipToPx(16,context));
        layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(16,context));
        // llInput must be a child of a RelativeLayout in the inflated layout for this cast to
        // succeed.
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)llInput.getLayoutParams();

        // The simple mode lowers the top margin to 12dp, adds a 16dp bottom margin and fixes the
        // input height at 40dp. The normal mode keeps the input height from the layout.
        if(!X3AloneUtilsHelper.getInstance().isNormalAnswerType()){
            layoutParams.topMargin = X3ScreenUtils.dipToPx(12,context);
            layoutParams.bottomMargin = X3ScreenUtils.dipToPx(16,context);
            relativeLayoutParams.height = X3ScreenUtils.dipToPx(40,context);
        }
        childView.setLayoutParams(layoutParams);
        llInput.setLayoutParams(relativeLayoutParams);

        // The recent-answer label belongs to the normal mode only. The inner condition repeats the
        // mode check alongside the same four conditions the percent row uses.
        if(X3AloneUtilsHelper.getInstance().isNormalAnswerType()){
            if(!X3StringUtils.isEmpty(recentValue)){
                if(!isHistory
                        && X3StringUtils.isEmpty(value)
                        && X3AloneUtilsHelper.isRecentAnswerEnable() && X3AloneUtilsHelper.getInstance().isNormalAnswerType()){
                    tvHisLabel.setText(context.getString(R.string.x3_alone_recent_num_label) + recentValue);
                    hisLabel.setVisibility(View.VISIBLE);
                }else{
                    hisLabel.setVisibility(View.GONE);
                }
            }else{
                hisLabel.setVisibility(View.GONE);
            }
        }else{
            hisLabel.setVisibility(View.GONE);
        }

        String statusValue = "";
        if(!X3StringUtils.isEmpty(value) && X3StringUtils.isAloneNum(value)){
            if(isHistory){
                tvNumber.setVisibility(View.VISIBLE);
                etNumber.setVisibility(View.GONE);
                tvNumber.setText(value);
            }else{
                tvNumber.setVisibility(View.GONE);
                etNumber.setVisibility(View.VISIBLE);
                etNumber.setText(value);
                etNumber.setSelection(value.length());
            }
            // isAloneNum guards this parse. getCurrentNumberStatus returns a bean with no option
            // copied for a negative value, so such an entry gets no option's status.
            statusValue = getCurrentNumberStatus(Double.parseDouble(value), list).status;
        }else{
            tvNumber.setVisibility(View.GONE);
            etNumber.setVisibility(View.VISIBLE);
            etNumber.setText("");
        }
        tvError.setVisibility(View.GONE);
        ivError.setVisibility(View.GONE);
        // As in the percent row, an empty status is saved too and replaces an earlier one.
        AloneAnswerStatusHelper.getInstance().saveStatus(questionBaseId,statusValue);
        if ("".equals(statusValue)){
            etNumber.setHint(context.getString(R.string.x3_please_input_num));
            tvStatus.setVisibility(View.GONE);
        }else{
            tvStatus.setVisibility(View.VISIBLE);
            // Besides the background and colours, each recognised status sets the icon inside the
            // input: a warning icon for MINOR, a danger icon for MAJOR and DANGEROUS, and a normal
            // icon for PASS.
            if("MINOR".equals(statusValue)){
                tvStatus.setText("（"+ context.getString(R.string.x3_minor_notice)+"）");
                if(isHistory){
                    childView.setBackground(ContextCompat.getDrawable(context,R.drawable.x3_alone_number_minor_his_bg));
                }else{
                    childView.setBackground(ContextCompat.getDrawable(context,R.drawable.x3_alone_number_minor_bg));
                }
                etNumber.setTextColor(Color.parseColor("#F3850F"));
                tvNumber.setTextColor(Color.parseColor("#F3850F"));
                tvStatus.setTextColor(Color.parseColor("#F3850F"));
                ivError2.setImageResource(R.mipmap.x3_alone_input_warning);
            }else if("MAJOR".equals(statusValue)){
                tvStatus.setText("（"+ context.getString(R.string.x3_major_notice)+"）");
                if(isHistory){
                    childView.setBackground(ContextCompat.getDrawable(context, R.drawable.x3_alone_number_dangerous_his_bg));
                }else{
                    childView.setBackground(ContextCompat.getDrawable(context, R.drawable.x3_alone_number_dangerous_bg));
                }
                etNumber.setTextColor(Color.parseColor("#F64458"));
                tvNumber.setTextColor(Color.parseColor("#F64458"));
                tvStatus.setTextColor(Color.parseColor("#F64458"));
                ivError2.setImageResource(R.mipmap.x3_alone_input_danger);
            }else if("DANGEROUS".equals(statusValue)){
                tvStatus.setText("（"+ context.getString(R.string.x3_error_notice)+"）");
                if(isHistory){
                    childView.setBackground(ContextCompat.getDrawable(context,R.drawable.x3_alone_number_dangerous_his_bg));
                }else{
                    childView.setBackground(ContextCompat.getDrawable(context,R.drawable.x3_alone_number_dangerous_bg));
                }
                etNumber.setTextColor(Color.parseColor("#F64458"));
                tvNumber.setTextColor(Color.parseColor("#F64458"));
                tvStatus.setTextColor(Color.parseColor("#F64458"));
                ivError2.setImageResource(R.mipmap.x3_alone_input_danger);
            }else if("PASS".equals(statusValue)){
                tvStatus.setText("（"+ context.getString(R.string.x3_normal_notice)+"）");
                if(isHistory){
                    childView.setBackground(ContextCompat.getDrawable(context,R.drawable.x3_alone_number_normal_his_bg));
                }else{
                    childView.setBackground(ContextCompat.getDrawable(context,R.drawable.x3_alone_number_normal_bg));
                }
                etNumber.setTextColor(Color.parseColor("#18BE6B"));
                tvNumber.setTextColor(Color.parseColor("#18BE6B"));
                tvStatus.setTextColor(Color.parseColor("#18BE6B"));
                ivError2.setImageResource(R.mipmap.x3_alone_input_normal);
            }else{
                llError.setVisibility(View.VISIBLE);
                tvStatus.setText("");
                tvNumber.setTextColor(ContextCompat.getColor(context,R.color.c333));
                etNumber.setTextColor(ContextCompat.getColor(context,R.color.c333));
                childView.setBackground(ContextCompat.getDrawable(context,R.drawable.x3_alone_number_error_bg2));
            }
        }
        return childView;
    }


    /**
     * Returns the array element, or "" when position is out of range or the array is null,
     * printing the caught exception. Double.parseDouble("") throws NumberFormatException, so a
     * caller that parses the result must catch that or check for empty first. For example,
     * {"6","7"} at position 2 gives "".
     */
    public final String getSplitValue(String [] pointNum,int position){
        String splitValue = "";
        try {
            splitValue = pointNum[position];
        }catch (Exception e){
            e.printStackTrace();
        }
        return splitValue;
    }

    /**
     * Reports whether the reading at position holds a usable number. It returns false in the
     * simple mode, for history forms, when recent answers are disabled, and when tyreValue is
     * empty or does not split into exactly three parts. It also returns false when the part at
     * position is negative or unparseable. For "6,-1.0,7", position 1 gives false and positions 0
     * and 2 give true.
     */
    public final boolean isTyreAnswerValid(String tyreValue,boolean isHistory,int position){
        boolean isValid = false;
        if(!X3AloneUtilsHelper.getInstance().isNormalAnswerType()){
            return isValid;
        }
        if(!X3StringUtils.isEmpty(tyreValue) && X3AloneUtilsHelper.isRecentAnswerEnable()){
            String [] pointNum = tyreValue.split(",");
            if(!isHistory && pointNum !=null && pointNum.length == 3){
                // The loop runs once per part but reads the part at position on each pass, so the
                // outcome depends on that one part.
                for(int i = 0; i < pointNum.length;i++){
                    try {
                        if(Double.parseDouble(getSplitValue(pointNum,position)) < 0){
                            return false;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        return false;
                    }
                }
                return true;
            }
        }
        return isValid;
    }

    /**
     * Counterpart of isTyreAnswerValid for one field. It is true when the part at position is
     * negative or unparseable, under the same mode, history, recent-answer and three-part
     * conditions; otherwise it is false. aloneTyreViewNew uses it to decide whether an unfilled
     * field shows its recent-answer label. For example, "-1.0,6,7" at position 0 gives true.
     */
    public final boolean hasNegativeTyreValue(String tyreValue,boolean isHistory,int position){
        boolean hasNegativeValue = false;
        if(!X3AloneUtilsHelper.getInstance().isNormalAnswerType()){
            return hasNegativeValue;
        }
        if(!X3StringUtils.isEmpty(tyreValue) && X3AloneUtilsHelper.isRecentAnswerEnable()){
            String [] pointNum = tyreValue.split(",");
            if(!isHistory && pointNum !=null && pointNum.length == 3){
                for(int i = 0; i < pointNum.length;i++){
                    try {
                        if(Double.parseDouble(getSplitValue(pointNum,position)) < 0){
                            return true;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        return true;
                    }
                }
            }
        }
        return hasNegativeValue;
    }

    /**
     * Runs when a recent-answer label is tapped, making the three recent values the displayed
     * answer. It reports them to the listener, swaps all three inputs for read-only TextViews
     * showing the values, and hides the labels. It then colours each field by its graded status
     * and redraws the graph. The widget's own beans keep their currentValue; the graph is drawn
     * from fresh beans carrying hisValue.
     */
    public final void updateTyreStatusShowHis(boolean isHistory, AloneTyreViewNumberBean innerTyreViewBean, AloneTyreViewNumberBean centerTyreViewBean,
                                         AloneTyreViewNumberBean outerTyreViewBean, long recordId,
                                         long itemId, long typeId, TextView summaryView,
                                         int cliclType, TextView tvInnerValue, EditText etInner,
                                         TextView tvMidValue, EditText etCenter,
                                         TextView tvOutValue, EditText etOut, View llInnerHisLabel,
                                         View llCenterHisLabel, View llOutHisLabel, RelativeLayout rlInnger,
                                         RelativeLayout rlCenetr, RelativeLayout rlOut,
                                         TyreView tyre_view, Context context,
                                         List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list,
                                         AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionListBean , String fullUuid) {
        if(tyreNumListener != null){
            // The reported answer joins the three doubles with commas; for example, 6.5, 7.0 and
            // 6.0 give "6.5,7.0,6.0". The change value is empty, and cliclType tells which label
            // was tapped: 1 inner, 2 middle, 3 outer.
            String hisValue = innerTyreViewBean.hisValue + "," + centerTyreViewBean.hisValue + "," + outerTyreViewBean.hisValue;
            tyreNumListener.onTyreNumHisAnswerListener(isHistory,hisValue,"",cliclType,recordId,itemId,typeId,summaryView,questionListBean,fullUuid);
        }
        tvInnerValue.setVisibility(View.VISIBLE);
        etInner.setVisibility(View.GONE);
        // A negative hisValue marks a missing recent value and is not written, so that TextView
        // keeps whatever text it had.
        if(innerTyreViewBean.hisValue >= 0){
            tvInnerValue.setText(X3StringUtils.formatTwoDoubleNoEndZero(innerTyreViewBean.hisValue));
        }
        tvMidValue.setVisibility(View.VISIBLE);
        etCenter.setVisibility(View.GONE);
        if(centerTyreViewBean.hisValue >= 0){
            tvMidValue.setText(X3StringUtils.formatTwoDoubleNoEndZero(centerTyreViewBean.hisValue));
        }
        tvOutValue.setVisibility(View.VISIBLE);
        etOut.setVisibility(View.GONE);
        if(outerTyreViewBean.hisValue >= 0){
            tvOutValue.setText(X3StringUtils.formatTwoDoubleNoEndZero(outerTyreViewBean.hisValue));
        }
        llInnerHisLabel.setVisibility(View.GONE);
        llCenterHisLabel.setVisibility(View.GONE);
        llOutHisLabel.setVisibility(View.GONE);
        String outerStatus = "";
        String innerStatus = "";
        String centerStatus = "";
        // A field is graded only when its TextView has text. A field showing nothing keeps an
        // empty status and gets the neutral look from setTyreStatus.
        if(!X3StringUtils.isEmpty(tvInnerValue.getText().toString().trim())){
            innerStatus = getCurrentNumberStatus(innerTyreViewBean.hisValue, list).status;
        }
        if(!X3StringUtils.isEmpty(tvMidValue.getText().toString().trim())){
            centerStatus = getCurrentNumberStatus(centerTyreViewBean.hisValue, list).status;
        }
        if(!X3StringUtils.isEmpty(tvOutValue.getText().toString().trim())){
            outerStatus = getCurrentNumberStatus(outerTyreViewBean.hisValue, list).status;
        }

        setTyreStatus(rlInnger,tvInnerValue,etInner,innerStatus,isHistory,context);
        setTyreStatus(rlCenetr,tvMidValue,etCenter,centerStatus,isHistory,context);
        setTyreStatus(rlOut,tvOutValue,etOut,outerStatus,isHistory,context);
        // Fresh beans carry the recent values into updateTyreLine, so the graph matches what is
        // shown without changing the widget's own beans.
        AloneTyreViewNumberBean tyreViewInner = new AloneTyreViewNumberBean();
        tyreViewInner.currentValue = innerTyreViewBean.hisValue;
        AloneTyreViewNumberBean tyreViewCenter = new AloneTyreViewNumberBean();
        tyreViewCenter.currentValue = centerTyreViewBean.hisValue;
        AloneTyreViewNumberBean tyreViewOut = new AloneTyreViewNumberBean();
        tyreViewOut.currentValue = outerTyreViewBean.hisValue;
        updateTyreLine(tyre_view,tyreViewInner,tyreViewCenter,tyreViewOut);
    }

    /**
     * Puts the placeholder hint back on fields while no tyre value has been entered. The parameter
     * names are positional: the focus listeners pass the two neighbours first, the field losing
     * focus third, and the summary bean last. When the summary bean holds a value, the hints are
     * left as they are.
     */
    public final void setTyreHints(AloneTyreViewNumberBean innerTyreViewBean,EditText etInner,AloneTyreViewNumberBean centerTyreViewBean,EditText etCenter,
                              AloneTyreViewNumberBean outerTyreViewBean,EditText etOut,AloneTyreViewNumberBean tyreViewBean){

        if(!tyreViewBean.isEmpty){
            if(innerTyreViewBean.isEmpty){

            }
            if(centerTyreViewBean.isEmpty){

            }
        }else{
            // The first two fields get the hint only if their bean is empty; the third gets it
            // whenever its bean is non-null.
            if(innerTyreViewBean.isEmpty){
                etInner.setHint(X3MyApp.getInstance().getApp().getString(R.string.x3_alone_tyre_hint));
            }
            if(centerTyreViewBean.isEmpty){
                etCenter.setHint(X3MyApp.getInstance().getApp().getString(R.string.x3_alone_tyre_hint));
            }
            if(outerTyreViewBean != null){
                etOut.setHint(X3MyApp.getInstance().getApp().getString(R.string.x3_alone_tyre_hint));
            }

        }
    }

    /**
     * Refreshes the two other fields after one field changes; currentAloneTyreViewNumberBean
     * belongs to the field that changed. If it holds a value, each neighbour the user has not
     * modified shows its followed currentValue as a hint, coloured by its graded status, and is
     * tagged to follow. If it is empty, such neighbours go back to the placeholder hint and show
     * their recent-answer label. In aloneTyreViewNew both error-layout arguments are the widget's
     * single shared error row.
     */
    public final void updateTyreHintState(AloneTyreViewNumberBean aloneTyreViewNumberBean, LinearLayout firstLayout,TextView firstHisLabel,LinearLayout firstLowLayout,LinearLayout firstErrorLayout,
                                     View firstTyreView,TextView firstNumberView,EditText firstTyreInput,
                                     AloneTyreViewNumberBean secondAloneTyreViewNumberBean,LinearLayout secondLayout,TextView secondHisLabel,LinearLayout secondLowLayout,LinearLayout secondErrorLayout,
                                     View secondTyreView,TextView secondNumberView,EditText secondTyreInput,
                                     AloneTyreViewNumberBean currentAloneTyreViewNumberBean,boolean isHistory,
                                     List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list){
        String statusValue = "";
        // -1 is the empty marker, so any value above it, including 0, counts as entered.
        if(currentAloneTyreViewNumberBean.currentValue > -1) {
            // Both neighbours are tagged before the hasModify checks, so a neighbour the user has
            // modified is tagged as well.
            firstTyreInput.setTag(tyre_follow_value);
            secondTyreInput.setTag(tyre_follow_value);
            if (!aloneTyreViewNumberBean.hasModify) {
                firstTyreInput.setTag(tyre_follow_value);
                // A followed value of 0 or more replaces the hint and hides that field's
                // recent-answer label.
                if (aloneTyreViewNumberBean.currentValue >= 0) {
                    firstLayout.setVisibility(View.GONE);
                    firstTyreInput.setHintTextColor(Color.parseColor("#313340"));
                    firstTyreInput.setHint(X3StringUtils.formatTwoDoubleNoEndZero(aloneTyreViewNumberBean.currentValue));
                }
                statusValue = getCurrentNumberStatus(aloneTyreViewNumberBean.currentValue, list).status;
                // setTyreStatus reads its resources through the application instance, so passing
                // null for the context is accepted here.
                setTyreStatus(firstTyreView,firstNumberView,firstTyreInput, statusValue,isHistory,null);

                // The hint takes the colour of the followed value's status. An empty or
                // unrecognised status, ILLEGAL included, uses the placeholder hint colour.
                if("MINOR".equals(statusValue)){
                    firstTyreInput.setHintTextColor(Color.parseColor("#F3850F"));
                }else if("MAJOR".equals(statusValue)){
                    firstTyreInput.setHintTextColor(Color.parseColor("#F64458"));
                }else if("DANGEROUS".equals(statusValue)){
                    firstTyreInput.setHintTextColor(Color.parseColor("#F64458"));
                }else if("PASS".equals(statusValue)){
                    firstTyreInput.setHintTextColor(Color.parseColor("#18BE6B"));
                }else{
                    firstTyreInput.setHintTextColor(Color.parseColor("#B1B3BD"));
                }
            }
            if (!secondAloneTyreViewNumberBean.hasModify) {
                secondTyreInput.setTag(tyre_follow_value);
                if (secondAloneTyreViewNumberBean.currentValue > 0) {
                    secondLayout.setVisibility(View.GONE);
                    secondTyreInput.setHintTextColor(Color.parseColor("#313340"));
                    secondTyreInput.setHint(X3StringUtils.formatTwoDoubleNoEndZero(secondAloneTyreViewNumberBean.currentValue));
                }
                statusValue = getCurrentNumberStatus(secondAloneTyreViewNumberBean.currentValue, list).status;
                setTyreStatus(secondTyreView,secondNumberView,secondTyreInput, statusValue,isHistory,null);
                if("MINOR".equals(statusValue)){
                    secondTyreInput.setHintTextColor(Color.parseColor("#F3850F"));
                }else if("MAJOR".equals(statusValue)){
                    secondTyreInput.setHintTextColor(Color.parseColor("#F64458"));
                }else if("DANGEROUS".equals(statusValue)){
                    secondTyreInput.setHintTextColor(Color.parseColor("#F64458"));
                }else if("PASS".equals(statusValue)){
                    secondTyreInput.setHintTextColor(Color.parseColor("#18BE6B"));
                }else{
                    secondTyreInput.setHintTextColor(Color.parseColor("#B1B3BD"));
                }
            }
        }else{
            // The changed field is now empty, so each unmodified neighbour drops its followed hint
            // and hides its low marker and the error row. It also shows its recent-answer label
            // when it has a recent value of 0 or more.
            if (!aloneTyreViewNumberBean.hasModify) {
                firstTyreInput.setTag(tyre_follow_value);
                firstTyreInput.setHintTextColor(Color.parseColor("#B1B3BD"));
                firstTyreInput.setHint(X3MyApp.getInstance().getApp().getString(R.string.x3_alone_tyre_hint));
                firstLowLayout.setVisibility(View.GONE);

                if(aloneTyreViewNumberBean.hisValue >= 0){
                    firstHisLabel.setText(X3MyApp.getInstance().getApp().getString(R.string.x3_alone_recent_num_label) + X3StringUtils.formatTwoDoubleNoEndZero(aloneTyreViewNumberBean.hisValue));
                    firstLayout.setVisibility(View.VISIBLE);
                }

                firstErrorLayout.setVisibility(View.GONE);
                // Grading a -1 currentValue returns a bean with no option copied. Whatever its
                // status, setTyreStatus gives the field the neutral grey look, because only the
                // four known statuses change the colours.
                statusValue = getCurrentNumberStatus(aloneTyreViewNumberBean.currentValue, list).status;
                setTyreStatus(firstTyreView, firstNumberView,firstTyreInput, statusValue,isHistory,null);
            }
            if (!secondAloneTyreViewNumberBean.hasModify) {
                secondTyreInput.setTag(tyre_follow_value);
                secondTyreInput.setHintTextColor(Color.parseColor("#B1B3BD"));
                secondTyreInput.setHint(X3MyApp.getInstance().getApp().getString(R.string.x3_alone_tyre_hint));
                secondLowLayout.setVisibility(View.GONE);
                if(secondAloneTyreViewNumberBean.hisValue >= 0){
                    secondHisLabel.setText(X3MyApp.getInstance().getApp().getString(R.string.x3_alone_recent_num_label) + X3StringUtils.formatTwoDoubleNoEndZero(secondAloneTyreViewNumberBean.hisValue));
                    secondLayout.setVisibility(View.VISIBLE);
                }
                secondErrorLayout.setVisibility(View.GONE);
                statusValue = getCurrentNumberStatus(secondAloneTyreViewNumberBean.currentValue, list).status;
                setTyreStatus(secondTyreView, secondNumberView,secondTyreInput, statusValue,isHistory,null);
            }
        }
    }

    /**
     * Feeds the three current values to the graph. Each double is turned into a float through its
     * string form and raised by one, so the -1 empty marker plots at 0. Anything above 12 after
     * the shift is drawn at 11.5. For example, 5.0 plots at 6.0, -1 at 0, 11 at 12, and 13 at
     * 11.5.
     */
    public final void updateTyreLine(TyreView tyreView,AloneTyreViewNumberBean innerTyreViewBean,
                                AloneTyreViewNumberBean centerTyreViewBean,
                                AloneTyreViewNumberBean outerTyreViewBean){
        List<Float> floats = new ArrayList<>();
        List<String> list = new ArrayList<>();
        list.add(Float.parseFloat(innerTyreViewBean.currentValue + "")+"");
        list.add(Float.parseFloat(centerTyreViewBean.currentValue + "")+"");
        list.add(Float.parseFloat(outerTyreViewBean.currentValue + "")+"");
        for (int i = 0; i < list.size(); i++) {
            // shift by one and keep the point below the 12 maximum of the tyre view
            float parseFloat = Float.parseFloat(list.get(i)+"") + 1;
            if (parseFloat > Float.parseFloat("12")) {
                parseFloat = Float.parseFloat("12") - 0.5f;
            }
            floats.add(parseFloat);
        }
        tyreView.update(floats);
    }

    /**
     * Shows the low marker on the field or fields holding the smallest non-negative value; three
     * equal values, including three empty ones, show none. Fields are scanned inner, middle,
     * outer: a smaller value replaces the recorded name and an equal one is appended. For inner 6,
     * middle 5, outer 5 the name goes "inner", then "mid", then "midout", so middle and outer are
     * marked. A single entered value with the others at -1 is marked on its own.
     */
    public final void updateTyreLayoutVisibility(AloneTyreViewNumberBean innerTyreViewBean,AloneTyreViewNumberBean centerTyreViewBean,
                                            AloneTyreViewNumberBean outerTyreViewBean,LinearLayout llInnerLow,LinearLayout llCenterLow,LinearLayout llOutLow){
        String minValue = "";
        double minValueNum = Double.MAX_VALUE;
        if(innerTyreViewBean.currentValue == centerTyreViewBean.currentValue
                && centerTyreViewBean.currentValue == outerTyreViewBean.currentValue){
            minValue = "";
        }else{
            if(minValueNum > innerTyreViewBean.currentValue && innerTyreViewBean.currentValue >= 0){
                minValueNum = innerTyreViewBean.currentValue;
                minValue = "inner";
            }
            if(minValueNum > centerTyreViewBean.currentValue && centerTyreViewBean.currentValue >= 0){
                minValueNum = centerTyreViewBean.currentValue;
                minValue = "mid";
            }else if(minValueNum == centerTyreViewBean.currentValue){
                minValue = minValue + "mid";
            }
            if(minValueNum > outerTyreViewBean.currentValue && outerTyreViewBean.currentValue >= 0){
                minValueNum = outerTyreViewBean.currentValue;
                minValue = "out";
            }else if(minValueNum == outerTyreViewBean.currentValue){
                minValue = minValue + "out";
            }
        }
        if(X3StringUtils.isEmpty(minValue)){
            llInnerLow.setVisibility(View.GONE);
            llCenterLow.setVisibility(View.GONE);
            llOutLow.setVisibility(View.GONE);
        }else{
            llInnerLow.setVisibility(minValue.contains("inner") ? View.VISIBLE : View.GONE);
            llCenterLow.setVisibility(minValue.contains("mid") ? View.VISIBLE : View.GONE);
            llOutLow.setVisibility(minValue.contains("out") ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The one callback receiver for tyre events. Every call site checks it for null, so with no
     * listener set the widget still updates its views but reports nothing.
     */
    public OnTyreNumListener tyreNumListener;

    /**
     * Merges the three field statuses into one tyre status, reports it and colours the graph line.
     * DANGEROUS or MAJOR in any field gives DANGEROUS, else MINOR, else PASS, else empty; for
     * example, PASS, MINOR and MAJOR give DANGEROUS. aloneTyreViewNew passes questionBaseId into
     * the typeId slot, so the status is saved under the question's base id, the same key the
     * number and percent rows use.
     */
    public final void updateTyreStatusColor(TyreView tyreView,String innerStatus,String centerStatus,String outerStatus,
                                       long recordId,long itemId,long typeId,
                                       List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list){
        String tyreStatus = "";
        // The map acts as a set of the statuses present. Each status is stored under itself,
        // duplicates collapse, and a lookup returns null for a status no field has.
        Map<String,String> statusMap = new HashMap<>();
        statusMap.put(innerStatus,innerStatus);
        statusMap.put(centerStatus,centerStatus);
        statusMap.put(outerStatus,outerStatus);
        if(!X3StringUtils.isEmpty(statusMap.get("DANGEROUS")) || !X3StringUtils.isEmpty(statusMap.get("MAJOR"))){
            tyreStatus = "DANGEROUS";
        }else if(!X3StringUtils.isEmpty(statusMap.get("MINOR"))){
            tyreStatus = "MINOR";
        }else if(!X3StringUtils.isEmpty(statusMap.get("PASS"))){
            tyreStatus = "PASS";
        }

        // The first option whose status equals the merged one supplies the aiTouch flag sent to
        // the listener. Options scanned before the match must have a non-null status, since equals
        // is called on it. With no matching option the listener is not called.
        if(!X3StringUtils.isListEmpty(list)){
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean choiceStatusEntity : list) {
                if(choiceStatusEntity.status.equals(tyreStatus)){
                    if(tyreNumListener != null){
                        tyreNumListener.onTyreAnswerStatusListener(recordId,itemId,typeId,choiceStatusEntity.aiTouch,choiceStatusEntity.status);
                    }
                    break;
                }
            }
        }
        AloneAnswerStatusHelper.getInstance().saveStatus(typeId,tyreStatus);

        // An empty merged status draws the line in the PASS colour as well.
        if("MINOR".equals(tyreStatus)){
            tyreView.linePaint.setColor(Color.parseColor("#F3850F"));
        }else if("DANGEROUS".equals(tyreStatus)){
            tyreView.linePaint.setColor(Color.parseColor("#F64458"));
        }else if("PASS".equals(tyreStatus)){
            tyreView.linePaint.setColor(Color.parseColor("#18BE6B"));
        }else{
            tyreView.linePaint.setColor(Color.parseColor("#18BE6B"));
        }
        // postInvalidate queues a redraw of the graph so the new paint colour shows.
        tyreView.postInvalidate();
    }

    /**
     * Side-effect-free form of the merge in updateTyreStatusColor: the worst of the three statuses
     * wins, MAJOR is reported as DANGEROUS, and three empty statuses give "". For example, "",
     * PASS and MINOR give MINOR.
     */
    public static String tyreNewStatus(String innerStatus,String centerStatus,String outerStatus){
        String tyreStatus = "";
        Map<String,String> statusMap = new HashMap<>();
        statusMap.put(innerStatus,innerStatus);
        statusMap.put(centerStatus,centerStatus);
        statusMap.put(outerStatus,outerStatus);
        if(!X3StringUtils.isEmpty(statusMap.get("DANGEROUS")) || !X3StringUtils.isEmpty(statusMap.get("MAJOR"))){
            tyreStatus = "DANGEROUS";
        }else if(!X3StringUtils.isEmpty(statusMap.get("MINOR"))){
            tyreStatus = "MINOR";
        }else if(!X3StringUtils.isEmpty(statusMap.get("PASS"))){
            tyreStatus = "PASS";
        }
        return tyreStatus;
    }

    /**
     * Builds or refreshes the three-field tyre reading (inner, middle, outer) with its graph.
     * value and recentValue are comma-joined triples such as "6.5,7,-1.0", where -1 marks an empty
     * field. Four beans hold the state, one per field plus a summary bean, and the label, text and
     * focus listeners below capture them. Typing in one field copies the number into neighbours
     * that are not yet modified, and leaving a field marks every field that holds a value as
     * modified. The returned view can be passed back as childView to refresh the widget without
     * inflating a new one.
     */
    public View aloneTyreViewNew(Context context,String value,String recentValue,
                                 ViewGroup parentView,View itemView,
                                 List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list,long recordId,
                                 boolean isHistory,View childView,long itemId,long typeId,long questionBaseId, TextView tvSummary ,
                                 AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionListBean,
                                 String fullUuid,List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list2
            , boolean isTyreAllFilled){
        // Summary bean. isEmpty turns false once any field holds a value, and showValue keeps the
        // latest accepted number. The inner focus listener stores the last legal inner entry in
        // its currentValue.
        AloneTyreViewNumberBean tyreViewNumberBean = new AloneTyreViewNumberBean();
        AloneTyreViewNumberBean tyreViewNumberBeanInner = new AloneTyreViewNumberBean();
        AloneTyreViewNumberBean tyreViewNumberBeanCenter = new AloneTyreViewNumberBean();
        AloneTyreViewNumberBean tyreViewNumberBeanOuter = new AloneTyreViewNumberBean();
        // Each part is parsed in its own try, so a bad part affects only its field, and a negative
        // or unparseable part leaves that bean untouched. Parsed fields are marked modified, so
        // later typing elsewhere does not overwrite a saved reading. For "6.5,-1.0,7" the inner
        // and outer beans are set and the middle bean is left as it was.
        if(!X3StringUtils.isEmpty(value)){
            String [] pointNum = value.split(",");
            try {
                double inner = Double.parseDouble(pointNum[0]);
                if(inner >= 0){
                    tyreViewNumberBeanInner.currentValue = Double.parseDouble(pointNum[0]);
                    tyreViewNumberBeanInner.isEmpty = false;
                    tyreViewNumberBeanInner.hasModify = true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                double center = Double.parseDouble(pointNum[1]);
                if(center >= 0){
                    tyreViewNumberBeanCenter.currentValue = Double.parseDouble(pointNum[1]);
                    tyreViewNumberBeanCenter.isEmpty = false;
                    tyreViewNumberBeanCenter.hasModify = true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                double outer = Double.parseDouble(pointNum[2]);
                if(outer >= 0){
                    tyreViewNumberBeanOuter.currentValue = Double.parseDouble(pointNum[2]);
                    tyreViewNumberBeanOuter.isEmpty = false;
                    tyreViewNumberBeanOuter.hasModify = true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // showValue takes the last filled field in inner, middle, outer order, so for "6.5,-1.0,7"
        // it is 7.
        if(!tyreViewNumberBeanInner.isEmpty){
            tyreViewNumberBean.isEmpty = false;
            tyreViewNumberBean.showValue = tyreViewNumberBeanInner.currentValue;
        }

        if(!tyreViewNumberBeanCenter.isEmpty){
            tyreViewNumberBean.isEmpty = false;
            tyreViewNumberBean.showValue = tyreViewNumberBeanCenter.currentValue;
        }

        if(!tyreViewNumberBeanOuter.isEmpty){
            tyreViewNumberBean.isEmpty = false;
            tyreViewNumberBean.showValue = tyreViewNumberBeanOuter.currentValue;
        }

        // When the caller reports all three fields as filled, all three field beans are marked
        // modified, so no field follows another.
        if(isTyreAllFilled){
            tyreViewNumberBeanInner.hasModify = true;
            tyreViewNumberBeanCenter.hasModify = true;
            tyreViewNumberBeanOuter.hasModify = true;
        }


        // The recent triple must have exactly three parts and is ignored for history forms. The
        // three parses share one try, so an unparseable middle part also leaves the outer hisValue
        // unset.
        if(X3AloneUtilsHelper.getInstance().isNormalAnswerType() && !X3StringUtils.isEmpty(recentValue) && X3AloneUtilsHelper.isRecentAnswerEnable()){
            String [] pointNum = recentValue.split(",");
            if(!isHistory && pointNum !=null && pointNum.length == 3){
                try {
                    tyreViewNumberBeanInner.hisValue = Double.parseDouble(getSplitValue(pointNum,0) );
                    tyreViewNumberBeanCenter.hisValue = Double.parseDouble(getSplitValue(pointNum,1) );
                    tyreViewNumberBeanOuter.hisValue = Double.parseDouble(getSplitValue(pointNum,2) );
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // A new row is inflated and attached only when no reusable childView is given; the simple
        // mode adds a 16dp bottom margin.
        if(childView == null) {
            View view = View.inflate(context, R.layout.x3_alone_tyre, null);
            childView = view;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = X3ScreenUtils.dipToPx(16, context);
            if(!X3AloneUtilsHelper.getInstance().isNormalAnswerType()){
                params.bottomMargin = X3ScreenUtils.dipToPx(16, context);
            }
            childView.setLayoutParams(params);
            parentView.addView(view);
        }
        TyreView tyre_view = childView.findViewById(R.id.tyre_view);
        final EditText etInner = childView.findViewById(R.id.et_inner);
        final TextView tvInnerValue = childView.findViewById(R.id.tv_inner);
        final LinearLayout llInnerLabel = childView.findViewById(R.id.ll_inner_his_label);
        final TextView tvInnerLabel = childView.findViewById(R.id.tv_inner_his_label);
        final EditText etCenter = childView.findViewById(R.id.et_mid);
        final TextView tvCenterValue = childView.findViewById(R.id.tv_mid);
        final LinearLayout llCenterLabel = childView.findViewById(R.id.ll_mid_his_label);
        final TextView tvCenterLabel = childView.findViewById(R.id.tv_mid_his_label);
        final EditText etOut = childView.findViewById(R.id.et_out);
        final TextView tvOutValue = childView.findViewById(R.id.tv_out);
        final TextView tvOutLabel = childView.findViewById(R.id.tv_out_his_label);
        final LinearLayout llOutLabel = childView.findViewById(R.id.ll_out_his_label);
        final RelativeLayout rlInnger = childView.findViewById(R.id.ll_root_inner);
        final RelativeLayout rlCenter = childView.findViewById(R.id.ll_root_mid);
        final RelativeLayout rlOut = childView.findViewById(R.id.ll_root_out);
        final LinearLayout llOutLow = childView.findViewById(R.id.ll_low_out);
        final LinearLayout llCenterLow = childView.findViewById(R.id.ll_low_mid);
        final LinearLayout llInnerLow = childView.findViewById(R.id.ll_low_inner);
        final LinearLayout llError = childView.findViewById(R.id.ll_error);

        // Second pass over the recent values, which also fills the label texts. Its parses have no
        // try, so a recentValue with an unparseable part throws NumberFormatException out of this
        // method. With a three-part value, each field shows its label only when its own saved part
        // is negative or unparseable, and with an empty value all three labels show. Outside the
        // normal mode, for history forms, or without a usable recentValue, all three are hidden.
        if(X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
            if(!X3StringUtils.isEmpty(recentValue) && X3AloneUtilsHelper.isRecentAnswerEnable()){
                String [] pointNum = recentValue.split(",");
                if(!isHistory && pointNum !=null && pointNum.length == 3){
                    tyreViewNumberBeanInner.hisValue = Double.parseDouble(getSplitValue(pointNum,0) );
                    tyreViewNumberBeanCenter.hisValue = Double.parseDouble(getSplitValue(pointNum,1) );
                    tyreViewNumberBeanOuter.hisValue = Double.parseDouble(getSplitValue(pointNum,2) );
                    tvInnerLabel.setText(context.getString(R.string.x3_alone_recent_num_label)+ X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanInner.hisValue));
                    tvCenterLabel.setText(context.getString(R.string.x3_alone_recent_num_label)+ X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanCenter.hisValue));
                    tvOutLabel.setText(context.getString(R.string.x3_alone_recent_num_label)+ X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanOuter.hisValue));
                    if(!X3StringUtils.isEmpty(value)){
                        String [] pointNewNum = value.split(",");
                        if(pointNewNum !=null && pointNewNum.length == 3){
                            double currentInnerValue = -1;
                            try {
                                currentInnerValue = Double.parseDouble(getSplitValue(pointNewNum,0) );
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if(currentInnerValue < 0) {
                                llInnerLabel.setVisibility(View.VISIBLE);
                            }else{
                                llInnerLabel.setVisibility(View.GONE);
                            }
                            double currentCenterValue = -1;
                            try {
                                currentCenterValue = Double.parseDouble(getSplitValue(pointNewNum,1) );
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if(currentCenterValue < 0){
                                llCenterLabel.setVisibility(View.VISIBLE);
                            }else{
                                llCenterLabel.setVisibility(View.GONE);
                            }
                            double currentOutValue = -1;
                            try {
                                currentOutValue = Double.parseDouble(getSplitValue(pointNewNum,2) );
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if(currentOutValue < 0){
                                llOutLabel.setVisibility(View.VISIBLE);
                            }else{
                                llOutLabel.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        llInnerLabel.setVisibility(View.VISIBLE);
                        llCenterLabel.setVisibility(View.VISIBLE);
                        llOutLabel.setVisibility(View.VISIBLE);
                    }
                }else{
                    llInnerLabel.setVisibility(View.GONE);
                    llCenterLabel.setVisibility(View.GONE);
                    llOutLabel.setVisibility(View.GONE);
                }
            }else{
                llInnerLabel.setVisibility(View.GONE);
                llCenterLabel.setVisibility(View.GONE);
                llOutLabel.setVisibility(View.GONE);
            }
        }else{
            llInnerLabel.setVisibility(View.GONE);
            llCenterLabel.setVisibility(View.GONE);
            llOutLabel.setVisibility(View.GONE);
        }


        // Tapping a recent-answer label adopts all three recent values. The low markers are
        // hidden, and all three field beans are marked modified so nothing follows any more.
        // updateTyreStatusShowHis then shows the values; the number passed (1, 2 or 3) identifies
        // the tapped label.
        llInnerLabel.setOnClickListener(v -> {

            llOutLow.setVisibility(View.GONE);
            llCenterLow.setVisibility(View.GONE);
            llInnerLow.setVisibility(View.GONE);

            tyreViewNumberBeanInner.hasModify = true;
            tyreViewNumberBeanCenter.hasModify = true;
            tyreViewNumberBeanOuter.hasModify = true;
            updateTyreStatusShowHis(isHistory,
                    tyreViewNumberBeanInner,
                    tyreViewNumberBeanCenter,
                    tyreViewNumberBeanOuter,
                    itemId,typeId,questionBaseId,tvSummary,
                    1,tvInnerValue,etInner,tvCenterValue,
                    etCenter,tvOutValue,etOut,llInnerLabel,llCenterLabel,
                    llOutLabel,rlInnger,rlCenter,rlOut,tyre_view,context,list,questionListBean,fullUuid);
        });
        llCenterLabel.setOnClickListener(v -> {

            llOutLow.setVisibility(View.GONE);
            llCenterLow.setVisibility(View.GONE);
            llInnerLow.setVisibility(View.GONE);

            tyreViewNumberBeanInner.hasModify = true;
            tyreViewNumberBeanCenter.hasModify = true;
            tyreViewNumberBeanOuter.hasModify = true;
            updateTyreStatusShowHis(isHistory,
                    tyreViewNumberBeanInner,
                    tyreViewNumberBeanCenter,
                    tyreViewNumberBeanOuter,
                    itemId,typeId,questionBaseId,tvSummary,
                    2,tvInnerValue,etInner,tvCenterValue,
                    etCenter,tvOutValue,etOut,llInnerLabel,llCenterLabel,
                    llOutLabel,rlInnger,rlCenter,rlOut,tyre_view,context,list,questionListBean,fullUuid);
        });
        llOutLabel.setOnClickListener(v -> {

            llOutLow.setVisibility(View.GONE);
            llCenterLow.setVisibility(View.GONE);
            llInnerLow.setVisibility(View.GONE);

            tyreViewNumberBeanInner.hasModify = true;
            tyreViewNumberBeanCenter.hasModify = true;
            tyreViewNumberBeanOuter.hasModify = true;
            updateTyreStatusShowHis(isHistory,
                    tyreViewNumberBeanInner,
                    tyreViewNumberBeanCenter,
                    tyreViewNumberBeanOuter,
                    itemId,typeId,questionBaseId,tvSummary,
                    3,tvInnerValue,etInner,tvCenterValue,
                    etCenter,tvOutValue,etOut,llInnerLabel,llCenterLabel,
                    llOutLabel,rlInnger,rlCenter,rlOut,tyre_view,context,list,questionListBean,fullUuid);
        });

        // Inner field watcher; the middle and outer watchers below follow the same steps with the
        // roles rotated. Clearing the field marks it empty with currentValue -1 and resets
        // unmodified neighbours to -1, since they only held the followed copy. It also brings back
        // the recent-answer label and placeholder, and updateTyreHintState restores the
        // neighbours' hints.
        etInner.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            public void textInputAfter(String input) {
                String innerStatus = "";
                if(X3StringUtils.isEmpty(input)){
                    tyreViewNumberBeanInner.isEmpty = true;
                    if(!tyreViewNumberBean.isEmpty){
                        tyreViewNumberBeanInner.showValue = tyreViewNumberBean.showValue;
                    }
                    tyreViewNumberBeanInner.currentValue = -1;
                    if(!tyreViewNumberBeanCenter.hasModify){
                        tyreViewNumberBeanCenter.currentValue = -1;
                    }
                    if(!tyreViewNumberBeanOuter.hasModify){
                        tyreViewNumberBeanOuter.currentValue = -1;
                    }

                    llInnerLow.setVisibility(View.GONE);

                    if(tyreViewNumberBeanInner.hisValue >= 0){
                        tvInnerLabel.setText(context.getString(R.string.x3_alone_recent_num_label) + X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanInner.hisValue));
                        llInnerLabel.setVisibility(View.VISIBLE);

                    }
                    etInner.setHintTextColor(Color.parseColor("#B1B3BD"));
                    etInner.setHint(context.getString(R.string.x3_alone_tyre_hint));
                    llError.setVisibility(View.GONE);
                    updateTyreHintState(tyreViewNumberBeanCenter,llCenterLabel,tvCenterLabel,llCenterLow,llError,rlCenter,tvCenterValue,etCenter,
                            tyreViewNumberBeanOuter,llOutLabel,tvOutLabel,llOutLow,llError,rlOut,tvOutValue,etOut,tyreViewNumberBeanInner,isHistory,list);

                }else{
                    // Input starting with a dot is cleared, and the rest of this callback is
                    // skipped for that text.
                    if(!X3StringUtils.isEmpty(input) && input.startsWith(".")){
                        etInner.setText("");
                        return;
                    }
                    tyreViewNumberBeanInner.isEmpty = false;
                    // The raw input is graded first. An ILLEGAL number, one that fits no range,
                    // shows the error row and is not stored, so currentValue keeps its previous
                    // value.
                    String statusValue = getCurrentNumberStatus(Double.parseDouble(input), list).status;

                    // A legal number is stored and copied into unmodified neighbours, unless this
                    // field carries tyre_init_value because its text was restored from a saved
                    // answer. With both neighbours unmodified, typing 6 here sets all three
                    // current values to 6.
                    if(!"ILLEGAL".equals(statusValue)){
                        tyreViewNumberBeanInner.currentValue = Double.parseDouble(input);
                        if(!tyreViewNumberBeanCenter.hasModify && !tyre_init_value.equalsIgnoreCase(etInner.getTag()+"")){
                            tyreViewNumberBeanCenter.currentValue = Double.parseDouble(input);
                        }
                        if(!tyreViewNumberBeanOuter.hasModify && !tyre_init_value.equalsIgnoreCase(etInner.getTag()+"")){
                            tyreViewNumberBeanOuter.currentValue = Double.parseDouble(input);
                        }
                        tyreViewNumberBean.showValue = Double.parseDouble(input);
                    }
                    if("ILLEGAL".equals(statusValue)) {
                        llError.setVisibility(View.VISIBLE);
                    }else {
                        llError.setVisibility(View.GONE);
                    }
                    tyreViewNumberBean.isEmpty =false;
                    // updateTyreLayoutVisibility recomputes this marker for all three fields near
                    // the end of the callback, and its result decides what shows.
                    boolean minInner = tyreViewNumberBeanInner.currentValue < tyreViewNumberBeanCenter.currentValue && tyreViewNumberBeanInner.currentValue < tyreViewNumberBeanOuter.currentValue;
                    llInnerLow.setVisibility(minInner ? View.VISIBLE : View.GONE);
                    llInnerLabel.setVisibility(View.GONE);
                    etInner.setHint("");
                    updateTyreHintState(tyreViewNumberBeanCenter,llCenterLabel,tvCenterLabel,llCenterLow,llError,rlCenter,tvCenterValue,etCenter,
                            tyreViewNumberBeanOuter,llOutLabel,tvOutLabel,llOutLow,llError,rlOut,tvOutValue,etOut,tyreViewNumberBeanInner,isHistory,list);
                }
                // The field's own colour comes from the raw input, so an ILLEGAL entry gets the
                // neutral look even though the stored value is unchanged.
                if(!X3StringUtils.isEmpty(input)){
                    innerStatus = getCurrentNumberStatus(Double.parseDouble(input), list).status;
                }else{
                    innerStatus = "";
                }
                setTyreStatus(rlInnger,tvInnerValue,etInner, innerStatus,isHistory,context);
                // The merged status, low markers and graph are recomputed from all three beans,
                // because this keystroke may also have changed the neighbours' values.
                String innerValueStatus = getCurrentNumberStatus(tyreViewNumberBeanInner.currentValue, list).status;
                String centerStatus = getCurrentNumberStatus(tyreViewNumberBeanCenter.currentValue, list).status;
                String outerStatus = getCurrentNumberStatus(tyreViewNumberBeanOuter.currentValue, list).status;
                updateTyreStatusColor(tyre_view,innerValueStatus,centerStatus,outerStatus,itemId,typeId,questionBaseId,list);
                updateTyreLayoutVisibility(tyreViewNumberBeanInner,tyreViewNumberBeanCenter,tyreViewNumberBeanOuter,llInnerLow,llCenterLow,llOutLow);
                updateTyreLine(tyre_view,tyreViewNumberBeanInner,tyreViewNumberBeanCenter,tyreViewNumberBeanOuter);
                if(tyreNumListener != null){
                    // The listener receives the triple of doubles (for example "6.0,6.0,-1.0"),
                    // the changed field's value and its number (1 inner, 2 middle, 3 outer). It
                    // also receives the field's tag, which is tyre_init_value when the text was
                    // restored.
                    String currentValue = tyreViewNumberBeanInner.currentValue + "," + tyreViewNumberBeanCenter.currentValue + "," + tyreViewNumberBeanOuter.currentValue;
                    tyreNumListener.onTyreNumAnswerInputListener(etInner,etInner.getTag()+"",isHistory,currentValue,tyreViewNumberBeanInner.currentValue+"",1,recordId,itemId,typeId,questionBaseId,list2,fullUuid);
                }
            }
        });
        // On gaining focus while following, the tag is cleared first and a numeric hint becomes
        // real text, so that text is no longer treated as a restored value. On losing focus the
        // entry is checked again, and every field holding a value is marked modified, which stops
        // it from following.
        etInner.setOnFocusChangeListener((arg0, arg1) -> {
            if(arg1)
            {
                if(tyre_follow_value.equalsIgnoreCase(etInner.getTag()+"")){
                    etInner.setTag("");
                    try {
                        if(X3StringUtils.isDouble(etInner.getHint().toString().trim()) || X3StringUtils.isInteger(etInner.getHint().toString().trim())){
                            etInner.setText(etInner.getHint().toString().trim());
                            etInner.setSelection(etInner.getHint().toString().trim().length());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }else{
                // The status starts from the stored inner value and is replaced when the text
                // parses. An empty text throws NumberFormatException, which is caught and keeps
                // the stored-value status. A legal entry is written to the summary bean's
                // currentValue.
                String status = getCurrentNumberStatus(tyreViewNumberBeanInner.currentValue, list).status;
                try {
                    status = getCurrentNumberStatus(Double.parseDouble(etInner.getText().toString().trim()), list).status;
                    if(!"ILLEGAL".equals(status)){
                        tyreViewNumberBean.currentValue = Double.parseDouble(etInner.getText().toString().trim());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // A numeric hint, meaning a followed value, is written into the text. Otherwise
                // setTyreHints restores the placeholders while the summary bean is empty.
                if(X3StringUtils.isDouble(etInner.getHint().toString().trim()) || X3StringUtils.isInteger(etInner.getHint().toString().trim())){
                    etInner.setText(etInner.getHint().toString().trim());
                }else{
                    setTyreHints(tyreViewNumberBeanCenter,etCenter,tyreViewNumberBeanOuter,etOut,tyreViewNumberBeanInner,etInner,tyreViewNumberBean);
                }
                if(tyreNumListener != null){
                    String currentValue = tyreViewNumberBeanInner.currentValue + "," + tyreViewNumberBeanCenter.currentValue + "," + tyreViewNumberBeanOuter.currentValue;
                    tyreNumListener.onTyreFoucesChangeListener(currentValue,questionListBean,recordId,fullUuid,status);
                }
                // An ILLEGAL entry is wiped after the listener has received its status, and the
                // error row is hidden.
                if("ILLEGAL".equals(status)) {
                    etInner.setText("");
                    setTyreHints(tyreViewNumberBeanCenter,etCenter,tyreViewNumberBeanOuter,etOut,tyreViewNumberBeanInner,etInner,tyreViewNumberBean);
                    llError.setVisibility(View.GONE);
                }

                // Leaving the field marks every field holding a value as modified, including
                // neighbours that only followed, so later typing no longer overwrites them.
                if(tyreViewNumberBeanInner.currentValue > -1){
                    tyreViewNumberBeanInner.hasModify = true;
                }
                if(tyreViewNumberBeanCenter.currentValue > -1){
                    tyreViewNumberBeanCenter.hasModify = true;
                }
                if(tyreViewNumberBeanOuter.currentValue > -1){
                    tyreViewNumberBeanOuter.hasModify = true;
                }
            }
        });
        // Middle field watcher: the inner watcher's steps, with the middle field as the changed
        // field and the inner and outer fields as neighbours.
        etCenter.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            public void textInputAfter(String input) {
                String center = "";
                if(X3StringUtils.isEmpty(input)){
                    tyreViewNumberBeanCenter.isEmpty = true;
                    if(!tyreViewNumberBean.isEmpty){
                        tyreViewNumberBeanCenter.showValue = tyreViewNumberBean.showValue;
                    }
                    tyreViewNumberBeanCenter.currentValue = -1;
                    if(!tyreViewNumberBeanInner.hasModify){
                        tyreViewNumberBeanInner.currentValue = -1;
                    }
                    if(!tyreViewNumberBeanOuter.hasModify){
                        tyreViewNumberBeanOuter.currentValue = -1;
                    }

                    llCenterLow.setVisibility(View.GONE);

                    if(tyreViewNumberBeanCenter.hisValue >= 0){
                        tvCenterLabel.setText(context.getString(R.string.x3_alone_recent_num_label) + X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanCenter.hisValue));
                        llCenterLabel.setVisibility(View.VISIBLE);
                    }
                    etCenter.setHintTextColor(Color.parseColor("#B1B3BD"));
                    etCenter.setHint(context.getString(R.string.x3_alone_tyre_hint));
                    llError.setVisibility(View.GONE);
                    updateTyreHintState(tyreViewNumberBeanInner,llInnerLabel,tvInnerLabel,llInnerLow,llError,rlInnger,tvInnerValue,etInner,
                            tyreViewNumberBeanOuter,llOutLabel,tvOutLabel,llOutLow,llError,rlOut,tvOutValue,etOut,tyreViewNumberBeanCenter,isHistory,list);
                }else{

                    if(!X3StringUtils.isEmpty(input) && input.startsWith(".")){
                        etCenter.setText("");
                        return;
                    }

                    tyreViewNumberBeanCenter.isEmpty = false;
                    String statusValue = getCurrentNumberStatus(Double.parseDouble(input), list).status;
                    if(!"ILLEGAL".equals(statusValue)){
                        tyreViewNumberBeanCenter.currentValue = Double.parseDouble(input);
                        if(!tyreViewNumberBeanInner.hasModify && !tyre_init_value.equalsIgnoreCase(etCenter.getTag()+"")){
                            tyreViewNumberBeanInner.currentValue = Double.parseDouble(input);
                        }
                        if(!tyreViewNumberBeanOuter.hasModify && !tyre_init_value.equalsIgnoreCase(etCenter.getTag()+"")){
                            tyreViewNumberBeanOuter.currentValue = Double.parseDouble(input);
                        }
                        tyreViewNumberBean.showValue = Double.parseDouble(input);
                    }
                    if("ILLEGAL".equals(statusValue)) {
                        llError.setVisibility(View.VISIBLE);
                    }else {
                        llError.setVisibility(View.GONE);
                    }
                    tyreViewNumberBean.isEmpty =false;
                    boolean minInner = tyreViewNumberBeanCenter.currentValue < tyreViewNumberBeanInner.currentValue && tyreViewNumberBeanCenter.currentValue < tyreViewNumberBeanOuter.currentValue;
                    llCenterLow.setVisibility(minInner ? View.VISIBLE : View.GONE);
                    llCenterLabel.setVisibility(View.GONE);
                    etCenter.setHint("");
                    updateTyreHintState(tyreViewNumberBeanInner,llInnerLabel,tvInnerLabel,llInnerLow,llError,rlInnger,tvInnerValue,etInner,
                            tyreViewNumberBeanOuter,llOutLabel,tvOutLabel,llOutLow,llError,rlOut,tvOutValue,etOut,tyreViewNumberBeanCenter,isHistory,list);
                }
                if(!X3StringUtils.isEmpty(input)){
                    center = getCurrentNumberStatus(Double.parseDouble(input), list).status;
                }else{
                    center = "";
                }
                setTyreStatus(rlCenter,tvCenterValue,etCenter, center,isHistory,context);
                String innerValueStatus = getCurrentNumberStatus(tyreViewNumberBeanInner.currentValue, list).status;
                String centerStatus = getCurrentNumberStatus(tyreViewNumberBeanCenter.currentValue, list).status;
                String outerStatus = getCurrentNumberStatus(tyreViewNumberBeanOuter.currentValue, list).status;
                updateTyreStatusColor(tyre_view,innerValueStatus,centerStatus,outerStatus,itemId,typeId,questionBaseId,list);
                updateTyreLayoutVisibility(tyreViewNumberBeanInner,tyreViewNumberBeanCenter,tyreViewNumberBeanOuter,llInnerLow,llCenterLow,llOutLow);
                updateTyreLine(tyre_view,tyreViewNumberBeanInner,tyreViewNumberBeanCenter,tyreViewNumberBeanOuter);

                if(tyreNumListener != null){
                    String currentValue = tyreViewNumberBeanInner.currentValue + "," + tyreViewNumberBeanCenter.currentValue + "," + tyreViewNumberBeanOuter.currentValue;
                    tyreNumListener.onTyreNumAnswerInputListener(etCenter,etCenter.getTag()+"",isHistory,currentValue,tyreViewNumberBeanCenter.currentValue+"",2,recordId,itemId,typeId,questionBaseId,list2,fullUuid);
                }
            }
        });
        // Unlike the inner listener, the follow-tag step here runs on both focus gain and focus
        // loss. On loss, status starts empty rather than from the stored value, and a legal entry
        // is stored in the middle bean itself.
        etCenter.setOnFocusChangeListener((arg0, arg1) -> {
            if(tyre_follow_value.equalsIgnoreCase(etCenter.getTag()+"")){
                etCenter.setTag("");
                try {
                    if(X3StringUtils.isDouble(etCenter.getHint().toString().trim()) || X3StringUtils.isInteger(etCenter.getHint().toString().trim())){
                        etCenter.setText(etCenter.getHint().toString().trim());
                        etCenter.setSelection(etCenter.getHint().toString().trim().length());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(!arg1){
                String status = "";
                try {
                    status = getCurrentNumberStatus(Double.parseDouble(etCenter.getText().toString().trim()), list).status;
                    if(!"ILLEGAL".equals(status)){
                        tyreViewNumberBeanCenter.currentValue = Double.parseDouble(etCenter.getText().toString().trim());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(X3StringUtils.isDouble(etCenter.getHint().toString().trim()) || X3StringUtils.isInteger(etCenter.getHint().toString().trim())){
                    etCenter.setText(etCenter.getHint().toString().trim());
                }else{
                    setTyreHints(tyreViewNumberBeanInner,etInner,tyreViewNumberBeanOuter,etOut,tyreViewNumberBeanCenter,etCenter,tyreViewNumberBean);
                }
                if(tyreNumListener != null){
                    String currentValue = tyreViewNumberBeanInner.currentValue + "," + tyreViewNumberBeanCenter.currentValue + "," + tyreViewNumberBeanOuter.currentValue;
                    tyreNumListener.onTyreFoucesChangeListener(currentValue,questionListBean,recordId,fullUuid,status);
                }
                if("ILLEGAL".equals(status)) {
                    etCenter.setText("");
                    setTyreHints(tyreViewNumberBeanInner,etInner,tyreViewNumberBeanOuter,etOut,tyreViewNumberBeanCenter,etCenter,tyreViewNumberBean);
                    llError.setVisibility(View.GONE);
                }
                if(tyreViewNumberBeanInner.currentValue > -1){
                    tyreViewNumberBeanInner.hasModify = true;
                }
                if(tyreViewNumberBeanCenter.currentValue > -1){
                    tyreViewNumberBeanCenter.hasModify = true;
                }
                if(tyreViewNumberBeanOuter.currentValue > -1){
                    tyreViewNumberBeanOuter.hasModify = true;
                }
            }
        });
        // Outer field watcher: the same steps with the outer field as the changed field. When the
        // input is cleared, updateTyreHintState runs before this field's label and hint are reset.
        etOut.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            public void textInputAfter(String input) {
                String statusValue = "";
                if(X3StringUtils.isEmpty(input)){
                    tyreViewNumberBeanOuter.isEmpty = true;
                    if(!tyreViewNumberBean.isEmpty){
                        tyreViewNumberBeanOuter.showValue = tyreViewNumberBean.showValue;
                    }
                    tyreViewNumberBeanOuter.currentValue = -1;
                    if(!tyreViewNumberBeanInner.hasModify){
                        tyreViewNumberBeanInner.currentValue = -1;
                    }
                    if(!tyreViewNumberBeanCenter.hasModify){
                        tyreViewNumberBeanCenter.currentValue = -1;
                    }
                    updateTyreHintState(tyreViewNumberBeanInner,llInnerLabel,tvInnerLabel,llInnerLow,llError,rlInnger,tvInnerValue,etInner,
                            tyreViewNumberBeanCenter,llCenterLabel,tvCenterLabel,llCenterLow,llError,rlCenter,tvCenterValue,etCenter,tyreViewNumberBeanOuter,isHistory,list);
                    llOutLow.setVisibility(View.GONE);
                    if(tyreViewNumberBeanOuter.hisValue >= 0){
                        tvOutLabel.setText(context.getString(R.string.x3_alone_recent_num_label) + X3StringUtils.formatTwoDoubleNoEndZero( tyreViewNumberBeanOuter.hisValue));
                        llOutLabel.setVisibility(View.VISIBLE);
                    }
                    etOut.setHintTextColor(Color.parseColor("#B1B3BD"));
                    etOut.setHint(context.getString(R.string.x3_alone_tyre_hint));
                    llError.setVisibility(View.GONE);
                }else{
                    if(!X3StringUtils.isEmpty(input) && input.startsWith(".")){
                        etOut.setText("");
                        return;
                    }
                    // statusValue and status hold the same grade: statusValue colours the field
                    // below, and status decides whether the number is stored.
                    statusValue = getCurrentNumberStatus(Double.parseDouble(input), list).status;
                    tyreViewNumberBeanOuter.isEmpty = false;
                    String status = getCurrentNumberStatus(Double.parseDouble(input), list).status;
                    if(!"ILLEGAL".equals(status)){
                        tyreViewNumberBeanOuter.currentValue = Double.parseDouble(input);
                        if(!tyreViewNumberBeanInner.hasModify && !tyre_init_value.equalsIgnoreCase(etOut.getTag()+"")){
                            tyreViewNumberBeanInner.currentValue = Double.parseDouble(input);
                        }
                        if(!tyreViewNumberBeanCenter.hasModify && !tyre_init_value.equalsIgnoreCase(etOut.getTag()+"")){
                            tyreViewNumberBeanCenter.currentValue = Double.parseDouble(input);
                        }
                        tyreViewNumberBean.showValue = Double.parseDouble(input);
                    }
                    if("ILLEGAL".equals(status)) {
                        llError.setVisibility(View.VISIBLE);
                    }else {
                        llError.setVisibility(View.GONE);
                    }
                    tyreViewNumberBean.isEmpty =false;
                    boolean minInner = tyreViewNumberBeanOuter.currentValue < tyreViewNumberBeanInner.currentValue && tyreViewNumberBeanOuter.currentValue < tyreViewNumberBeanCenter.currentValue;
                    llOutLow.setVisibility(minInner ? View.VISIBLE : View.GONE);
                    llOutLabel.setVisibility(View.GONE);
                    etOut.setHint("");
                    updateTyreHintState(tyreViewNumberBeanInner,llInnerLabel,tvInnerLabel,llInnerLow,llError,rlInnger,tvInnerValue,etInner,
                            tyreViewNumberBeanCenter,llCenterLabel,tvCenterLabel,llCenterLow,llError,rlCenter,tvCenterValue,etCenter,tyreViewNumberBeanOuter,isHistory,list);
                }

                setTyreStatus(rlOut,tvOutValue,etOut, statusValue,isHistory,context);
                String innerValueStatus = getCurrentNumberStatus(tyreViewNumberBeanInner.currentValue, list).status;
                String centerStatus = getCurrentNumberStatus(tyreViewNumberBeanCenter.currentValue, list).status;
                String outerStatus = getCurrentNumberStatus(tyreViewNumberBeanOuter.currentValue, list).status;
                updateTyreStatusColor(tyre_view,innerValueStatus,centerStatus,outerStatus,itemId,typeId,questionBaseId,list);
                updateTyreLayoutVisibility(tyreViewNumberBeanInner,tyreViewNumberBeanCenter,tyreViewNumberBeanOuter,llInnerLow,llCenterLow,llOutLow);
                updateTyreLine(tyre_view,tyreViewNumberBeanInner,tyreViewNumberBeanCenter,tyreViewNumberBeanOuter);

                if(tyreNumListener != null){
                    String currentValue = tyreViewNumberBeanInner.currentValue + "," + tyreViewNumberBeanCenter.currentValue + "," + tyreViewNumberBeanOuter.currentValue;
                    tyreNumListener.onTyreNumAnswerInputListener(etOut,etOut.getTag()+"",isHistory,currentValue,tyreViewNumberBeanOuter.currentValue+"",3,recordId,itemId,typeId,questionBaseId,list2,fullUuid);
                }
            }
        });
        // Same handling as the middle focus listener, storing a legal entry in the outer bean.
        etOut.setOnFocusChangeListener((arg0, arg1) -> {
            if(tyre_follow_value.equalsIgnoreCase(etOut.getTag()+"")){
                etOut.setTag("");
                try {
                    if(X3StringUtils.isDouble(etOut.getHint().toString().trim()) || X3StringUtils.isInteger(etOut.getHint().toString().trim())){
                        etOut.setText(etOut.getHint().toString().trim());
                        etOut.setSelection(etOut.getHint().toString().trim().length());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(!arg1){
                String status = "";
                try {
                    status = getCurrentNumberStatus(Double.parseDouble(etOut.getText().toString().trim()), list).status;
                    if(!"ILLEGAL".equals(status)){
                        tyreViewNumberBeanOuter.currentValue = Double.parseDouble(etOut.getText().toString().trim());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(X3StringUtils.isDouble(etOut.getHint().toString().trim()) || X3StringUtils.isInteger(etOut.getHint().toString().trim())){
                    etOut.setText(etOut.getHint().toString().trim());
                }else{
                    setTyreHints(tyreViewNumberBeanInner,etInner,tyreViewNumberBeanCenter,etCenter,tyreViewNumberBeanOuter,etOut,tyreViewNumberBean);
                }
                if(tyreNumListener != null){
                    String currentValue = tyreViewNumberBeanInner.currentValue + "," + tyreViewNumberBeanCenter.currentValue + "," + tyreViewNumberBeanOuter.currentValue;
                    tyreNumListener.onTyreFoucesChangeListener(currentValue,questionListBean,recordId,fullUuid,status);
                }
                if("ILLEGAL".equals(status)) {
                    etOut.setText("");
                    setTyreHints(tyreViewNumberBeanInner,etInner,tyreViewNumberBeanCenter,etCenter,tyreViewNumberBeanOuter,etOut,tyreViewNumberBean);
                    llError.setVisibility(View.GONE);
                }
                if(tyreViewNumberBeanInner.currentValue > -1){
                    tyreViewNumberBeanInner.hasModify = true;
                }
                if(tyreViewNumberBeanCenter.currentValue > -1){
                    tyreViewNumberBeanCenter.hasModify = true;
                }
                if(tyreViewNumberBeanOuter.currentValue > -1){
                    tyreViewNumberBeanOuter.hasModify = true;
                }
            }
        });

        // The initial low markers come from the parsed saved values.
        updateTyreLayoutVisibility(tyreViewNumberBeanInner,tyreViewNumberBeanCenter,tyreViewNumberBeanOuter,llInnerLow,llCenterLow,llOutLow);

        String innerStatus = "";
        String centerStatus = "";
        String outerStatus = "";
        // With a saved value, history forms show read-only text, and live forms put each legal
        // part into its EditText.
        if(!X3StringUtils.isEmpty(value)){
            String [] newValues = value.split(",");
            if(isHistory) {
                tvInnerValue.setVisibility(View.VISIBLE);
                etInner.setVisibility(View.GONE);
                if (tyreViewNumberBeanInner.currentValue >= 0) {
                    tvInnerValue.setText(X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanInner.currentValue));
                }
                tvCenterValue.setVisibility(View.VISIBLE);
                etCenter.setVisibility(View.GONE);
                if (tyreViewNumberBeanCenter.currentValue >= 0) {
                    tvCenterValue.setText(X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanCenter.currentValue));
                }
                tvOutValue.setVisibility(View.VISIBLE);
                etOut.setVisibility(View.GONE);
                if (tyreViewNumberBeanOuter.currentValue >= 0) {
                    tvOutValue.setText(X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanOuter.currentValue));
                }
            }else{
                tvInnerValue.setVisibility(View.GONE);
                etInner.setVisibility(View.VISIBLE);
                if(tyreViewNumberBeanInner.currentValue >= 0){
                    // The tag is set before setText, so the text watcher, when it handles this
                    // restored text, does not copy it into unmodified neighbours. The middle and
                    // outer blocks repeat the tag before their own setText, replacing a follow tag
                    // the inner watcher may have set.
                    etInner.setTag(tyre_init_value);
                    etInner.setText(X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanInner.currentValue));
                    etInner.setSelection(X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanInner.currentValue).length());
                }else{
                    // An unfilled saved part gets its recent-answer label when
                    // hasNegativeTyreValue confirms that part is negative or unparseable.
                    if(hasNegativeTyreValue(value,isHistory,0)){
                        llInnerLabel.setVisibility(View.VISIBLE);
                        tvInnerLabel.setText(context.getString(R.string.x3_alone_recent_num_label) + X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanInner.hisValue));
                    }
                }

                tvCenterValue.setVisibility(View.GONE);
                etCenter.setVisibility(View.VISIBLE);
                if(tyreViewNumberBeanCenter.currentValue >= 0){
                    etCenter.setTag(tyre_init_value);
                    etCenter.setText(X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanCenter.currentValue));
                    etCenter.setSelection(X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanCenter.currentValue).length());
                }else{
                    if(hasNegativeTyreValue(value,isHistory,1)){
                        llCenterLabel.setVisibility(View.VISIBLE);
                        tvCenterLabel.setText(context.getString(R.string.x3_alone_recent_num_label) + X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanCenter.hisValue));
                    }
                }

                tvOutValue.setVisibility(View.GONE);
                etOut.setVisibility(View.VISIBLE);
                if(tyreViewNumberBeanOuter.currentValue >= 0){
                    etOut.setTag(tyre_init_value);
                    etOut.setText(X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanOuter.currentValue));
                    etOut.setSelection(X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanOuter.currentValue).length());
                }else{
                    if(hasNegativeTyreValue(value,isHistory,2)){
                        llOutLabel.setVisibility(View.VISIBLE);
                        tvOutLabel.setText(context.getString(R.string.x3_alone_recent_num_label) + X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanOuter.hisValue));
                    }
                }

            }
            // Any saved value, history or not, switches the enclosing item to the x3_process_green
            // background.
            itemView.setBackground(ContextCompat.getDrawable(context,R.drawable.x3_process_green));
            // Field statuses here come from the raw saved parts. A negative part grades to a bean
            // with no option's status. These parses have no try, so a non-numeric, non-empty part
            // throws NumberFormatException.
            if(!X3StringUtils.isEmpty(getSplitValue(newValues,0))){
                innerStatus = getCurrentNumberStatus(Double.parseDouble(getSplitValue(newValues,0)), list).status;
            }
            if(!X3StringUtils.isEmpty(getSplitValue(newValues,1))){
                centerStatus = getCurrentNumberStatus(Double.parseDouble(getSplitValue(newValues,1)), list).status;
            }
            if(!X3StringUtils.isEmpty(getSplitValue(newValues,2))){
                outerStatus = getCurrentNumberStatus(Double.parseDouble(getSplitValue(newValues,2)), list).status;
            }

            setTyreStatus(rlInnger,tvInnerValue,etInner,innerStatus,isHistory,context);
            setTyreStatus(rlCenter,tvCenterValue,etCenter,centerStatus,isHistory,context);
            setTyreStatus(rlOut,tvOutValue,etOut,outerStatus,isHistory,context);
            // Same worst-status merge as tyreNewStatus, used here only to colour the graph line;
            // nothing is saved or reported.
            Map<String,String> statusMap = new HashMap<>();
            statusMap.put(innerStatus,innerStatus);
            statusMap.put(centerStatus,centerStatus);
            statusMap.put(outerStatus,outerStatus);
            String tyreStatus = "";
            if(!X3StringUtils.isEmpty(statusMap.get("DANGEROUS")) || !X3StringUtils.isEmpty(statusMap.get("MAJOR"))){
                tyreStatus = "DANGEROUS";
            }else if(!X3StringUtils.isEmpty(statusMap.get("MINOR"))){
                tyreStatus = "MINOR";
            }else if(!X3StringUtils.isEmpty(statusMap.get("PASS"))){
                tyreStatus = "PASS";
            }

            if("MINOR".equals(tyreStatus)){
                tyre_view.linePaint.setColor(Color.parseColor("#F3850F"));
            }else if("DANGEROUS".equals(tyreStatus)){
                tyre_view.linePaint.setColor(Color.parseColor("#F64458"));
            }else if("PASS".equals(tyreStatus)){
                tyre_view.linePaint.setColor(Color.parseColor("#18BE6B"));
            }else{
                tyre_view.linePaint.setColor(Color.parseColor("#18BE6B"));
            }
            // A maximum of 12 matches the cap updateTyreLine applies to each plotted point.
            tyre_view.setMaxValue(Float.parseFloat("12"));
            updateTyreLine(tyre_view,tyreViewNumberBeanInner,tyreViewNumberBeanCenter,tyreViewNumberBeanOuter);
        }else{
            // Without a saved value only live forms are prepared; history forms with no value are
            // returned as they are.
            if(!isHistory){
                tvInnerValue.setVisibility(View.GONE);
                etInner.setVisibility(View.VISIBLE);
                if(tyreViewNumberBeanInner.currentValue >= 0){
                    etInner.setText(X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanInner.currentValue));
                    etInner.setSelection(X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanInner.currentValue).length());
                }else{
                    if(hasNegativeTyreValue(value,isHistory,0)){
                        etInner.setText("");
                        llInnerLabel.setVisibility(View.VISIBLE);
                        tvInnerLabel.setText(context.getString(R.string.x3_alone_recent_num_label) + X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanInner.hisValue));
                    }
                }

                tvCenterValue.setVisibility(View.GONE);
                etCenter.setVisibility(View.VISIBLE);
                if(tyreViewNumberBeanCenter.currentValue >= 0){
                    etCenter.setText(X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanCenter.currentValue));
                    etCenter.setSelection(X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanCenter.currentValue).length());
                }else{
                    if(hasNegativeTyreValue(value,isHistory,1)){
                        llCenterLabel.setVisibility(View.VISIBLE);
                        etCenter.setText("");
                        tvCenterLabel.setText(context.getString(R.string.x3_alone_recent_num_label) + X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanCenter.hisValue));
                    }
                }

                tvOutValue.setVisibility(View.GONE);
                etOut.setVisibility(View.VISIBLE);
                if(tyreViewNumberBeanOuter.currentValue >= 0){
                    etOut.setText(X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanOuter.currentValue));
                    etOut.setSelection(X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanOuter.currentValue).length());
                }else{
                    if(hasNegativeTyreValue(value,isHistory,2)){
                        llOutLabel.setVisibility(View.VISIBLE);
                        etOut.setText("");
                        tvOutLabel.setText(context.getString(R.string.x3_alone_recent_num_label) + X3StringUtils.formatTwoDoubleNoEndZero(tyreViewNumberBeanOuter.hisValue));
                    }
                }
                // The three statuses are still empty here, so setTyreStatus gives all three fields
                // the neutral grey look before the graph is drawn.
                setTyreStatus(rlInnger,tvInnerValue,etInner,innerStatus,isHistory,context);
                setTyreStatus(rlCenter,tvCenterValue,etCenter,centerStatus,isHistory,context);
                setTyreStatus(rlOut,tvOutValue,etOut,outerStatus,isHistory,context);
                updateTyreLine(tyre_view,tyreViewNumberBeanInner,tyreViewNumberBeanCenter,tyreViewNumberBeanOuter);
            }
        }
        return childView;
    }

    /**
     * Colours one tyre field by status. Each of the four known statuses sets the background (the
     * history variant for read-only forms) and the text colour of both the TextView and the
     * EditText. An empty or unknown status sets the grey background and resets only the TextView's
     * colour. Resources come from the application instance, so context may be null.
     */
    public void setTyreStatus(View viewRoot,TextView textValue,EditText etInput,String status, boolean isHistory, Context context){
        if ("".equals(status)){
            textValue.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.c333));
            textValue.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.c333));
            viewRoot.setBackground(ContextCompat.getDrawable(X3MyApp.getInstance().getApp(),R.drawable.x3_common_grey_12_bg));
        }else{
            if("MINOR".equals(status)){
                if(isHistory){
                    viewRoot.setBackground(ContextCompat.getDrawable(X3MyApp.getInstance().getApp(), R.drawable.x3_alone_number_minor_his_bg));
                }else{
                    viewRoot.setBackground(ContextCompat.getDrawable(X3MyApp.getInstance().getApp(), R.drawable.x3_alone_number_minor_bg));
                }
                textValue.setTextColor(Color.parseColor("#F3850F"));
                etInput.setTextColor(Color.parseColor("#F3850F"));
            }else if("MAJOR".equals(status)){
                if(isHistory){
                    viewRoot.setBackground(ContextCompat.getDrawable(X3MyApp.getInstance().getApp(), R.drawable.x3_alone_number_dangerous_his_bg));
                }else{
                    viewRoot.setBackground(ContextCompat.getDrawable(X3MyApp.getInstance().getApp(), R.drawable.x3_alone_number_dangerous_bg));
                }
                textValue.setTextColor(Color.parseColor("#F64458"));
                etInput.setTextColor(Color.parseColor("#F64458"));
            }else if("DANGEROUS".equals(status)){
                if(isHistory){
                    viewRoot.setBackground(ContextCompat.getDrawable(X3MyApp.getInstance().getApp(), R.drawable.x3_alone_number_dangerous_his_bg));
                }else{
                    viewRoot.setBackground(ContextCompat.getDrawable(X3MyApp.getInstance().getApp(), R.drawable.x3_alone_number_dangerous_bg));
                }
                textValue.setTextColor(Color.parseColor("#F64458"));
                etInput.setTextColor(Color.parseColor("#F64458"));
            }else if("PASS".equals(status)){
                if(isHistory){
                    viewRoot.setBackground(ContextCompat.getDrawable(X3MyApp.getInstance().getApp(), R.drawable.x3_alone_number_normal_his_bg));
                }else{
                    viewRoot.setBackground(ContextCompat.getDrawable(X3MyApp.getInstance().getApp(), R.drawable.x3_alone_number_normal_bg));
                }
                textValue.setTextColor(Color.parseColor("#18BE6B"));
                etInput.setTextColor(Color.parseColor("#18BE6B"));
            }else{
                textValue.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.c333));
                textValue.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.c333));
                viewRoot.setBackground(ContextCompat.getDrawable(X3MyApp.getInstance().getApp(),R.drawable.x3_common_grey_12_bg));
            }
        }
    }

    /**
     * True when tyreValue splits into at least three comma parts and each part is a non-negative
     * number. "6,7,8" passes, while "6,,8", "6,-1.0,8" and "6,7" fail. String.split drops trailing
     * empty parts, so "6,7,8," has three parts and passes.
     */
    public static boolean tyreAnswerDone(String tyreValue){

        boolean isValid = false;
        if(X3StringUtils.isEmpty(tyreValue)){
            return isValid;
        }
        String [] pointNum = tyreValue.split(",");
        if(pointNum !=null && pointNum.length >= 3){
            for(int i = 0; i < pointNum.length;i++){
                if(X3StringUtils.isEmpty(pointNum[i])){
                    return false;
                }else{
                    if((!X3StringUtils.isDouble(pointNum[i])) && (!X3StringUtils.isInteger(pointNum[i]))){
                        return  false;
                    }
                    if(Double.parseDouble(pointNum[i]) < 0){
                        return false;
                    }
                }
            }
            isValid = true;
        }
        return isValid;
    }

    /**
     * Callbacks from the tyre widget, delivered through tyreNumListener.
     */
    public interface OnTyreNumListener {
        /**
         * Called after each handled edit with the edited field, its tag, the comma-joined triple
         * of current values and the changed value. list2 is the second option list handed to
         * aloneTyreViewNew.
         */
        void onTyreNumAnswerInputListener(EditText choiceView, String isFlag, boolean isHistory, String currentValue, String changeValue,
                                          int cliclType, long recordId, long itemId, long typeId, long questionBaseId, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list2,
                                          String fullUuid);
        /**
         * Called when a recent-answer label is tapped, with the joined recent values and an empty
         * change value.
         */
        void onTyreNumHisAnswerListener(boolean isHistory, String currentValue, String changeValue, int cliclType, long recordId, long itemId, long typeId,
                                        TextView summaryView, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionListBean,
                                        String fullUuid);
        /**
         * Called when a field loses focus, with the current triple and the status graded for that
         * field; the status is ILLEGAL for an entry that fits no option.
         */
        void onTyreFoucesChangeListener(String commitValue, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionListBean, long recordId,
                                        String fullUuid,String currentStatus);
        /**
         * Called by updateTyreStatusColor with the merged status and the aiTouch flag of the first
         * option carrying that status.
         */
        void onTyreAnswerStatusListener(long recordId,long itemId,long typeId,boolean isCarMiles,String status);
    }

    public void setOnTyreNumListener(OnTyreNumListener tyreNumListener) {
        this.tyreNumListener = tyreNumListener;
    }

    /**
     * Writes one recognised value into all three fields of an existing tyre widget, hides the
     * recent-answer labels, colours each field by the value's status and redraws the graph.
     * setText fires the text watchers aloneTyreViewNew attached, so the widget's beans can update
     * through them. The colours and graph here come directly from temporary beans.
     */
    public void setAiResultToTyreViews(View childView, double currentValue,
                                       List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list){
        TyreView tyre_view = childView.findViewById(R.id.tyre_view);
        EditText etInner = childView.findViewById(R.id.et_inner);
        TextView tvInnerValue = childView.findViewById(R.id.tv_inner);
        View llInnerLabel = childView.findViewById(R.id.ll_inner_his_label);
        TextView tvInnerLabel = childView.findViewById(R.id.tv_inner_his_label);
        EditText etCenter = childView.findViewById(R.id.et_mid);
        TextView tvCenterValue = childView.findViewById(R.id.tv_mid);
        View llCenterLabel = childView.findViewById(R.id.ll_mid_his_label);
        TextView tvCenterLabel = childView.findViewById(R.id.tv_mid_his_label);
        EditText etOut = childView.findViewById(R.id.et_out);
        TextView tvOutValue = childView.findViewById(R.id.tv_out);
        TextView tvOutLabel = childView.findViewById(R.id.tv_out_his_label);
        View llOutLabel = childView.findViewById(R.id.ll_out_his_label);
        RelativeLayout rlInnger = childView.findViewById(R.id.ll_root_inner);
        RelativeLayout rlCenter = childView.findViewById(R.id.ll_root_mid);
        RelativeLayout rlOut = childView.findViewById(R.id.ll_root_out);
        LinearLayout llOutLow = childView.findViewById(R.id.ll_low_out);
        LinearLayout llCenterLow = childView.findViewById(R.id.ll_low_mid);
        LinearLayout llInnerLow = childView.findViewById(R.id.ll_low_inner);
        LinearLayout llError = childView.findViewById(R.id.ll_error);
        etInner.setText(X3StringUtils.formatTwoDoubleNoEndZero(currentValue));
        etCenter.setText(X3StringUtils.formatTwoDoubleNoEndZero(currentValue));
        etOut.setText(X3StringUtils.formatTwoDoubleNoEndZero(currentValue));
        llInnerLabel.setVisibility(View.GONE);
        llCenterLabel.setVisibility(View.GONE);
        llOutLabel.setVisibility(View.GONE);
        String innerStatus = getCurrentNumberStatus(currentValue, list).status;
        String centerStatus = getCurrentNumberStatus(currentValue, list).status;
        String outerStatus = getCurrentNumberStatus(currentValue, list).status;
        setTyreStatus(rlInnger,tvInnerValue,etInner,innerStatus,false,X3MyApp.getInstance().getApp());
        setTyreStatus(rlCenter,tvCenterValue,etCenter,centerStatus,false,X3MyApp.getInstance().getApp());
        setTyreStatus(rlOut,tvOutValue,etOut,outerStatus,false,X3MyApp.getInstance().getApp());
        AloneTyreViewNumberBean tyreViewInner = new AloneTyreViewNumberBean();
        tyreViewInner.currentValue = currentValue;
        AloneTyreViewNumberBean tyreViewCenter = new AloneTyreViewNumberBean();
        tyreViewCenter.currentValue = currentValue;
        AloneTyreViewNumberBean tyreViewOut = new AloneTyreViewNumberBean();
        tyreViewOut.currentValue = currentValue;
        updateTyreLine(tyre_view,tyreViewInner,tyreViewCenter,tyreViewOut);
    }


    /**
     * Finds the option whose description equals the chosen text and copies its id, status,
     * deduction amount and deduction type; the first match wins. With no match the bean keeps its
     * defaults, and with an empty list the status is PASS.
     */
    public static AloneDeductionBean getCurrentChoiceStatus(String description,
                                                             List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list){
        AloneDeductionBean aloneDeductionBean = new AloneDeductionBean();
        if(!X3StringUtils.isListEmpty(list)){
            for(int i = 0; i < list.size(); i++){
                if(!X3StringUtils.isEmpty(list.get(i).optionDescription) && list.get(i).optionDescription.equals(description)){
                    aloneDeductionBean.id = list.get(i).id;
                    aloneDeductionBean.status = list.get(i).status;
                    aloneDeductionBean.deductionPercentOrAmount = list.get(i).deductionPercentOrAmount;
                    aloneDeductionBean.deductionType = list.get(i).deductionType;
                    break;
                }
            }
            return aloneDeductionBean;
        }else{
            aloneDeductionBean.status = "PASS";
            return aloneDeductionBean;
        }
    }

    /**
     * Returns the list's own option whose description equals description. When nothing matches,
     * the list is empty or description is empty, it returns a new empty option, so the result is
     * never null.
     */
    public static AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean
    getCurrentChoiceTouchList(String description, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list){
        List<String> strings = new ArrayList<>();
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean optionListBean = new AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean();
        if(!X3StringUtils.isListEmpty(list)){
            if(!X3StringUtils.isListEmpty(list) && !X3StringUtils.isEmpty(description)){
                for(int i = 0; i < list.size(); i++){
                    AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean optionListChoiceBean = list.get(i);
                    if(!X3StringUtils.isEmpty(list.get(i).optionDescription)
                            && list.get(i).optionDescription.equals(description)){
                        optionListBean = list.get(i);
                        break;
                    }
                }
            }
        }
        return optionListBean;
    }



    /**
     * Grades a percentage against the option descriptions, skipping empty ones and removing %
     * signs from ranges. "a~b" matches a ≤ value < b, "~b" matches a value equal to b, and a plain
     * number matches when equal. A range miss sets ILLEGAL and the loop goes on, so a later match
     * overwrites it. With options 0~30% PASS and 30~60% MINOR, 45 gives MINOR and 60 gives
     * ILLEGAL, because the upper bound is excluded. An empty list gives ILLEGAL.
     */
    public static AloneDeductionBean getPercentNumberStatus(double currentValue, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list){
        AloneDeductionBean aloneDeductionBean = new AloneDeductionBean();
        if(!X3StringUtils.isListEmpty(list)){
            for(int i = 0; i < list.size(); i++){
                if(X3StringUtils.isEmpty(list.get(i).optionDescription)){
                    continue;
                }else{
                    if(list.get(i).optionDescription.contains("~")){
                        String optionDesc = list.get(i).optionDescription;
                        optionDesc = optionDesc.replaceAll("%","");
                        // String.split drops a trailing empty part, so a description such as "30~"
                        // yields one element and reading optionDescs[1] throws
                        // ArrayIndexOutOfBoundsException; a part after the tilde is required.
                        String [] optionDescs = optionDesc.split("~");
                        if(!X3StringUtils.isEmpty(optionDescs[0])
                                && !X3StringUtils.isEmpty(optionDescs[1])){
                            if(currentValue >= Double.parseDouble(optionDescs[0])
                                    && (currentValue < Double.parseDouble(optionDescs[1]))){
                                aloneDeductionBean.id = list.get(i).id;
                                aloneDeductionBean.status = list.get(i).status;
                                aloneDeductionBean.deductionPercentOrAmount = list.get(i).deductionPercentOrAmount;
                                aloneDeductionBean.deductionType = list.get(i).deductionType;
                                aloneDeductionBean.aiTouch = list.get(i).aiTouch;
                                break;
                            }else{
                                aloneDeductionBean.status = "ILLEGAL";
                                aloneDeductionBean.aiTouch = false;
                            }
                        }else if(!X3StringUtils.isEmpty(optionDescs[0]) && X3StringUtils.isEmpty(optionDescs[1])){
                            if(currentValue == Double.parseDouble(optionDescs[0])){
                                aloneDeductionBean.id = list.get(i).id;
                                aloneDeductionBean.status = list.get(i).status;
                                aloneDeductionBean.deductionPercentOrAmount = list.get(i).deductionPercentOrAmount;
                                aloneDeductionBean.deductionType = list.get(i).deductionType;
                                aloneDeductionBean.aiTouch = list.get(i).aiTouch;
                                break;
                            }else{
                                aloneDeductionBean.status = "ILLEGAL";
                                aloneDeductionBean.aiTouch = false;
                            }
                        }else if(X3StringUtils.isEmpty(optionDescs[0]) && !X3StringUtils.isEmpty(optionDescs[1])){
                            if(currentValue == Double.parseDouble(optionDescs[1])){
                                aloneDeductionBean.id = list.get(i).id;
                                aloneDeductionBean.status = list.get(i).status;
                                aloneDeductionBean.deductionPercentOrAmount = list.get(i).deductionPercentOrAmount;
                                aloneDeductionBean.deductionType = list.get(i).deductionType;
                                aloneDeductionBean.aiTouch = list.get(i).aiTouch;
                                break;
                            }else{
                                aloneDeductionBean.status = "ILLEGAL";
                                aloneDeductionBean.aiTouch = false;
                            }
                        }else{
                            aloneDeductionBean.status = "ILLEGAL";
                            aloneDeductionBean.aiTouch = false;
                        }
                    }else{
                        // An exact-number option that misses leaves the status as it was. With
                        // only such options and no match, the status stays at the bean default.
                        if(X3StringUtils.isAloneNum(list.get(i).optionDescription)){
                            double chooiceValue = Double.parseDouble(list.get(i).optionDescription);
                            if(currentValue == chooiceValue){
                                aloneDeductionBean.id = list.get(i).id;
                                aloneDeductionBean.status = list.get(i).status;
                                aloneDeductionBean.deductionPercentOrAmount = list.get(i).deductionPercentOrAmount;
                                aloneDeductionBean.deductionType = list.get(i).deductionType;
                                aloneDeductionBean.aiTouch = list.get(i).aiTouch;
                                break;
                            }
                        }
                    }
                }
            }
            return aloneDeductionBean;
        }else{
            aloneDeductionBean.status = "ILLEGAL";
            aloneDeductionBean.aiTouch = false;
            return aloneDeductionBean;
        }
    }

    /**
     * Returns the list's own option matching the percentage by the rules of
     * getPercentNumberStatus. It returns a new empty option for a negative value, an empty list or
     * no match. No ILLEGAL marking is done here.
     */
    public static AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean
    getPercentNumberTouchList(double currentValue, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list){
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean
                optionListChoiceBean = new AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean();
        if(!X3StringUtils.isListEmpty(list)){
            if(!X3StringUtils.isListEmpty(list) && currentValue >= 0){
                outer:for(int i = 0; i < list.size(); i++){
                    if(X3StringUtils.isEmpty(list.get(i).optionDescription)){
                        continue;
                    }
                    String optionDesc = list.get(i).optionDescription;
                    if(optionDesc.contains("~")){
                        optionDesc = optionDesc.replaceAll("%","");
                        String [] optionDescs = optionDesc.split("~");
                        if(!X3StringUtils.isEmpty(optionDescs[0])
                                && !X3StringUtils.isEmpty(optionDescs[1])){
                            if(currentValue >= Double.parseDouble(optionDescs[0])
                                    && (currentValue < Double.parseDouble(optionDescs[1]))){
                                optionListChoiceBean = list.get(i);
                                break outer;
                            }
                        }else if(!X3StringUtils.isEmpty(optionDescs[0]) && X3StringUtils.isEmpty(optionDescs[1])){
                            if(currentValue == Double.parseDouble(optionDescs[0])){
                                optionListChoiceBean = list.get(i);
                                break outer;
                            }
                        }else if(X3StringUtils.isEmpty(optionDescs[0]) && !X3StringUtils.isEmpty(optionDescs[1])){
                            if(currentValue == Double.parseDouble(optionDescs[1])){
                                optionListChoiceBean = list.get(i);
                                break outer;
                            }
                        }
                    }else{
                        if(X3StringUtils.isAloneNum(optionDesc)){
                            double chooiceValue = Double.parseDouble(optionDesc);
                            if(currentValue == chooiceValue){
                                optionListChoiceBean = list.get(i);
                                break outer;
                            }
                        }
                    }
                }
            }
        }
        return optionListChoiceBean;
    }


    /**
     * Returns the smallest non-negative part of a three-part tyre reading. Unparseable parts count
     * as Integer.MAX_VALUE. When no part qualifies, or the value is empty or not exactly three
     * parts, the result is Integer.MAX_VALUE as a double. "6,-1.0,5.5" gives 5.5, and
     * "-1.0,-1.0,-1.0" gives 2147483647.0.
     */
    public static double getTyreMinValue(String tyreValue){
        double minTyre = Integer.MAX_VALUE;
        if(!X3StringUtils.isEmpty(tyreValue) ){
            String [] pointNum = tyreValue.split(",");
            if(pointNum != null && pointNum.length == 3){
                // Each part starts at 0 but is overwritten by its parse or by Integer.MAX_VALUE in
                // the catch, so the initial 0 never reaches the comparisons.
                double inner = 0;
                try {
                    inner = Double.parseDouble(pointNum[0]);
                }catch (Exception e){
                    e.printStackTrace();
                    inner = Integer.MAX_VALUE;
                }
                double center = 0;
                try {
                    center = Double.parseDouble(pointNum[1]);
                }catch (Exception e){
                    e.printStackTrace();
                    center = Integer.MAX_VALUE;
                }
                double out = 0;
                try {
                    out = Double.parseDouble(pointNum[2]);
                }catch (Exception e){
                    e.printStackTrace();
                    out = Integer.MAX_VALUE;
                }
                if(minTyre >= inner && inner >=0){
                    minTyre = inner;
                }
                if(minTyre >= center && center >=0){
                    minTyre = center;
                }
                if(minTyre >= out && out >=0){
                    minTyre = out;
                }
            }
        }
        return minTyre;
    }

    /**
     * Grades a number against the option descriptions by the rules of getPercentNumberStatus,
     * without stripping % signs. A negative value, including the -1 empty marker, returns a fresh
     * bean before the list is read. With options 0~4 DANGEROUS and 4~12 PASS, 6 gives PASS and 12
     * gives ILLEGAL.
     */
    public static AloneDeductionBean getCurrentNumberStatus(double currentValue, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list){
        AloneDeductionBean aloneDeductionBean = new AloneDeductionBean();
        if(currentValue < 0){
            return aloneDeductionBean;
        }
        if(!X3StringUtils.isListEmpty(list)){
            for(int i = 0; i < list.size(); i++){
                if(X3StringUtils.isEmpty(list.get(i).optionDescription)){
                    continue;
                }else{
                    if(list.get(i).optionDescription.contains("~")){
                        String optionDesc = list.get(i).optionDescription;
                        String [] optionDescs = optionDesc.split("~");
                        if(!X3StringUtils.isEmpty(optionDescs[0])
                                && !X3StringUtils.isEmpty(optionDescs[1])){
                            if(currentValue >= Double.parseDouble(optionDescs[0])
                                    && (currentValue < Double.parseDouble(optionDescs[1]))){
                                aloneDeductionBean.id = list.get(i).id;
                                aloneDeductionBean.status = list.get(i).status;
                                aloneDeductionBean.deductionPercentOrAmount = list.get(i).deductionPercentOrAmount;
                                aloneDeductionBean.deductionType = list.get(i).deductionType;
                                aloneDeductionBean.aiTouch = list.get(i).aiTouch;
                                break;
                            }else{
                                aloneDeductionBean.status = "ILLEGAL";
                                aloneDeductionBean.aiTouch = false;
                            }
                        }else if(!X3StringUtils.isEmpty(optionDescs[0]) && X3StringUtils.isEmpty(optionDescs[1])){
                            if(currentValue == Double.parseDouble(optionDescs[0])){
                                aloneDeductionBean.id = list.get(i).id;
                                aloneDeductionBean.status = list.get(i).status;
                                aloneDeductionBean.deductionPercentOrAmount = list.get(i).deductionPercentOrAmount;
                                aloneDeductionBean.deductionType = list.get(i).deductionType;
                                aloneDeductionBean.aiTouch = list.get(i).aiTouch;
                                break;
                            }else{
                                aloneDeductionBean.status = "ILLEGAL";
                                aloneDeductionBean.aiTouch = false;
                            }
                        }else if(X3StringUtils.isEmpty(optionDescs[0]) && !X3StringUtils.isEmpty(optionDescs[1])){
                            if(currentValue == Double.parseDouble(optionDescs[1])){
                                aloneDeductionBean.id = list.get(i).id;
                                aloneDeductionBean.status = list.get(i).status;
                                aloneDeductionBean.deductionPercentOrAmount = list.get(i).deductionPercentOrAmount;
                                aloneDeductionBean.deductionType = list.get(i).deductionType;
                                aloneDeductionBean.aiTouch = list.get(i).aiTouch;
                                break;
                            }else{
                                aloneDeductionBean.status = "ILLEGAL";
                                aloneDeductionBean.aiTouch = false;
                            }
                        }else{
                            aloneDeductionBean.status = "ILLEGAL";
                            aloneDeductionBean.aiTouch = false;
                        }
                    }else{
                        if(X3StringUtils.isAloneNum(list.get(i).optionDescription)){
                            double chooiceValue = Double.parseDouble(list.get(i).optionDescription);
                            if(currentValue == chooiceValue){
                                aloneDeductionBean.id = list.get(i).id;
                                aloneDeductionBean.status = list.get(i).status;
                                aloneDeductionBean.deductionPercentOrAmount = list.get(i).deductionPercentOrAmount;
                                aloneDeductionBean.deductionType = list.get(i).deductionType;
                                aloneDeductionBean.aiTouch = list.get(i).aiTouch;
                                break;
                            }
                        }
                        continue;
                    }
                }
            }
            return aloneDeductionBean;
        }else{
            aloneDeductionBean.status = "ILLEGAL";
            // The empty-list branch sets only the status, leaving aiTouch at the bean default.
            return aloneDeductionBean;
        }
    }

    /**
     * Returns the list's own option matching the number by the rules of getCurrentNumberStatus, or
     * a new empty option; a negative value is matched like any other here.
     */
    public static AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean
            .QuestionCarMilesDeductionEntityListBean getCurrentNumberTouchList(double currentValue, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list){
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean
                optionListChoiceBean = new AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean();
        if(!X3StringUtils.isListEmpty(list)){
            outer:for(int i = 0; i < list.size(); i++){
                if(X3StringUtils.isEmpty(list.get(i).optionDescription)){
                    continue;
                }else{
                    if(list.get(i).optionDescription.contains("~")){
                        String optionDesc = list.get(i).optionDescription;
                        String [] optionDescs = optionDesc.split("~");
                        if(!X3StringUtils.isEmpty(optionDescs[0])
                                && !X3StringUtils.isEmpty(optionDescs[1])){
                            if(currentValue >= Double.parseDouble(optionDescs[0])
                                    && (currentValue < Double.parseDouble(optionDescs[1]))){
                                optionListChoiceBean = list.get(i);
                                break outer;
                            }
                        }else if(!X3StringUtils.isEmpty(optionDescs[0]) && X3StringUtils.isEmpty(optionDescs[1])){
                            if(currentValue == Double.parseDouble(optionDescs[0])){
                                optionListChoiceBean = list.get(i);
                                break outer;
                            }
                        }else if(X3StringUtils.isEmpty(optionDescs[0]) && !X3StringUtils.isEmpty(optionDescs[1])){
                            if(currentValue == Double.parseDouble(optionDescs[1])){
                                optionListChoiceBean = list.get(i);
                                break outer;
                            }
                        }
                    }else{
                        if(X3StringUtils.isAloneNum(list.get(i).optionDescription)){
                            double chooiceValue = Double.parseDouble(list.get(i).optionDescription);
                            if(currentValue == chooiceValue){
                                optionListChoiceBean = list.get(i);
                                break outer;
                            }
                        }
                        continue;
                    }
                }
            }
        }
        return optionListChoiceBean;
    }

    /**
     * Shorthand for the stored-answer lookup in which a tyre answer is returned as its smallest
     * part.
     */
    public String getLocAnswer(String questionType,long recordId,long itemId,long typeId,long questionBaseId){
        return getLocAnswer(questionType, recordId, itemId, typeId, questionBaseId, false);
    }


    /**
     * Reads the stored answer for a question from SpHelper. The key joins recordId, "Alone",
     * itemId, a type suffix, typeId, "other" and questionBaseId. For record 10, item 2, type 3 and
     * base 4, a NUMBER answer lives under "10Alone2_number3other4". Unknown types return "", and
     * the stored value must be a String for the casts to succeed.
     */
    public String getLocAnswer(String questionType,long recordId,long itemId,long typeId,long questionBaseId,boolean isRecentAnswer){
        switch (questionType){
            case "CHOICE":
                return (String) SpHelper.getData(recordId + "Alone" + itemId + "_slider_choice" + typeId + "other" + questionBaseId,"");
            case "NUMBER":
                return (String) SpHelper.getData(recordId + "Alone" + itemId + "_number" + typeId + "other" + questionBaseId,"");
            case "PERCENT_SLIDER":
                return (String) SpHelper.getData(recordId + "Alone" + itemId + "_percent_slider" + typeId + "other" + questionBaseId,"");
            case "TYRE_NUMBER":
                String getValue = (String) SpHelper.getData(recordId + "Alone" + itemId + "_TYRE_NEW_LOCAL_KEY_" + typeId + "other" + questionBaseId,"");
                // Outside recent-answer mode, the empty tyre marker counts as no answer;
                // recent-answer mode returns the stored triple as it is.
                if(!isRecentAnswer){
                    if("-1.0,-1.0,-1.0".equals(getValue)){
                        return "";
                    }
                }
                if(!X3StringUtils.isEmpty(getValue)){
                    try {
                        if(isRecentAnswer){
                            return getValue;
                        }else{
                            // the smallest of the three tyre values
                            String [] values = getValue.split(",");
                            // Math.min keeps negative parts: "6,-1.0,7" gives "-1.0", and
                            // "6.5,7,5.5" gives "5.5". A value with fewer than three parts or a
                            // bad number is caught and returns "".
                            float value0 = Float.parseFloat(values[0]);
                            float value1 = Float.parseFloat(values[1]);
                            float value2 = Float.parseFloat(values[2]);
                            float currentValue = Math.min(value0, value1);
                            currentValue = Math.min(currentValue, value2);
                            return currentValue + "";
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        return "";
                    }
                }
                return getValue;
        }
        return "";
    }

    /**
     * Grades a single answer value by question type. CHOICE looks for an option with exactly that
     * description, NUMBER and TYRE_NUMBER use getCurrentNumberStatus, and PERCENT_SLIDER uses
     * getPercentNumberStatus. The number types parse currentValue as one double, so a tyre triple
     * such as "6,7,8" throws, is caught and yields "", while the smallest part from getLocAnswer
     * parses. A null question, an unknown type or a failed parse gives "".
     */
    public String getQuesitonAnswerStatus(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionListBean,String currentValue){
        String status = "";
        if(questionListBean == null){
            return status;
        }
        try {
            if("CHOICE".equals(questionListBean.type)){

                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list = questionListBean.questionCarMilesDeductionEntityList;
                if(!X3StringUtils.isListEmpty(list)){
                    for(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean model :list){
                        // When currentValue is not empty, an option with a null description throws
                        // NullPointerException here, which the outer catch turns into "".
                        if((!X3StringUtils.isEmpty(currentValue)) &&
                                (model.optionDescription.equals(currentValue))){
                            status = model.status;
                            return status;
                        }
                    }
                }
            }else if("NUMBER".equals(questionListBean.type)){

                AloneDeductionBean bean = getCurrentNumberStatus(Double.parseDouble(currentValue), questionListBean.questionCarMilesDeductionEntityList);
                return bean.status;
            }else if("PERCENT_SLIDER".equals(questionListBean.type)){
                AloneDeductionBean bean = getPercentNumberStatus(Double.parseDouble(currentValue), questionListBean.questionCarMilesDeductionEntityList);
                return bean.status;
            }else if("TYRE_NUMBER".equals(questionListBean.type)){
                AloneDeductionBean bean = getCurrentNumberStatus(Double.parseDouble(currentValue), questionListBean.questionCarMilesDeductionEntityList);
                return bean.status;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return status;
    }


    /**
     * Reads the stored answer for the question's type, using the keys of getLocAnswer, and hands
     * it to aiLoadingVisiable. The recognising and failure panels therefore react only while no
     * answer is stored. Other question types do nothing.
     */
    public void showAiIdentificating(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionListBean,
                                     long recordId, long itemId, long typeId, View rootView, String status) {
        switch (questionListBean.type) {
            case "CHOICE":
                String choiceValue = (String) SpHelper.getData(recordId + "Alone" + itemId + "_slider_choice" + typeId + "other" + questionListBean.questionBaseId, "");
                aiLoadingVisiable(rootView,status,choiceValue,recordId,itemId,typeId,questionListBean.questionBaseId);
                break;
            case "TYRE_NUMBER":
                String tyreValue = (String) SpHelper.getData(recordId + "Alone" + itemId + "_TYRE_NEW_LOCAL_KEY_" + typeId + "other" + questionListBean.questionBaseId, "");
                aiLoadingVisiable(rootView,status,tyreValue,recordId,itemId,typeId,questionListBean.questionBaseId);
                break;
            case "NUMBER":
                String numberValue = (String) SpHelper.getData(recordId + "Alone" + itemId + "_number" + typeId + "other" + questionListBean.questionBaseId, "");
                aiLoadingVisiable(rootView,status,numberValue,recordId,itemId,typeId,questionListBean.questionBaseId);
                break;
            case "PERCENT_SLIDER":
                String percentNumberValue = (String) SpHelper.getData(recordId + "Alone" + itemId + "_percent_slider" + typeId + "other" + questionListBean.questionBaseId, "");
                aiLoadingVisiable(rootView,status,percentNumberValue,recordId,itemId,typeId,questionListBean.questionBaseId);
                break;
        }
    }

    /**
     * Frame images of the recognition animation in display order; startAnim hands this array to
     * each FrameAnimation it creates.
     */
    public int[] aiLoadingFrames = new int[]{
            R.mipmap.ailoading_0,R.mipmap.ailoading_1,R.mipmap.ailoading_2,R.mipmap.ailoading_3,R.mipmap.ailoading_4,R.mipmap.ailoading_5,
            R.mipmap.ailoading_6,R.mipmap.ailoading_7,R.mipmap.ailoading_8,R.mipmap.ailoading_9,R.mipmap.ailoading_10,R.mipmap.ailoading_11,
            R.mipmap.ailoading_12,R.mipmap.ailoading_13,R.mipmap.ailoading_14,R.mipmap.ailoading_15,R.mipmap.ailoading_16,R.mipmap.ailoading_17,
            R.mipmap.ailoading_18,R.mipmap.ailoading_19,R.mipmap.ailoading_20,R.mipmap.ailoading_21,R.mipmap.ailoading_22,R.mipmap.ailoading_23,
            R.mipmap.ailoading_24,R.mipmap.ailoading_25,R.mipmap.ailoading_26,R.mipmap.ailoading_27,R.mipmap.ailoading_28,R.mipmap.ailoading_29
    };
    /**
     * Animations keyed by recordId_ai_loading_itemId_typeId_questionBaseId, for example
     * "10_ai_loading_2_3_4", so each question has at most one entry. stopAnim and
     * clearAiLoadingFrameAnimationMap release entries.
     */
    public Map<String,FrameAnimation> mAiLoadingMap = new HashMap<>();

    /**
     * Does nothing when the image view is null or an animation already exists for the key, so
     * repeated recognising states do not stack animations. Otherwise it creates and stores a
     * FrameAnimation whose callbacks log with an empty tag. Synchronised with stopAnim on this
     * instance.
     */
    public synchronized void startAnim(ImageView item, long recordId, long itemId, long typeId, long questionBaseId) {
        if (item != null && mAiLoadingMap.get(recordId + "_ai_loading_" + itemId + "_" + typeId+ "_" + questionBaseId) == null) {
            FrameAnimation frameAnimation = new FrameAnimation(item, aiLoadingFrames, 30, true);
            frameAnimation.setAnimationListener(new FrameAnimation.AnimationListener() {
                @Override
                public void onAnimationStart() {
                    Log.i("","start");
                }
                @Override
                public void onAnimationEnd() {
                    Log.i("","end");
                }
                @Override
                public void onAnimationRepeat() {
                    Log.i("","repeat");
                }

                @Override
                public void onAnimationPause() {

                }
            });
            mAiLoadingMap.put(recordId + "_ai_loading_" + itemId + "_" + typeId+ "_" + questionBaseId, frameAnimation);
        }
    }

    /**
     * Releases and removes the animation for the key; a key with no animation is ignored.
     */
    public synchronized void stopAnim(long recordId, long itemId, long typeId, long questionBaseId){
        FrameAnimation frameAnimation = null;
        if ((frameAnimation = mAiLoadingMap.get(recordId + "_ai_loading_" + itemId + "_" + typeId+ "_" + questionBaseId)) != null) {
            frameAnimation.release();
            mAiLoadingMap.remove(recordId + "_ai_loading_" + itemId + "_" + typeId+ "_" + questionBaseId);
        }
    }

    /**
     * Releases every stored animation and empties the map. If a release throws, the exception is
     * caught and the map is not cleared.
     */
    public void clearAiLoadingFrameAnimationMap(){
        try {
            for (Map.Entry<String, FrameAnimation> stringFrameAnimationEntry : mAiLoadingMap.entrySet()) {
                FrameAnimation frameAnimation = stringFrameAnimationEntry.getValue();
                frameAnimation.release();
            }
            mAiLoadingMap.clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Switches the AI recognition panels of a question row by status. The recognising and failure
     * states act only while currentValue is empty or the empty tyre marker, so a row that already
     * has an answer keeps its look. Success stops the animation and hides both panels regardless
     * of the value. Missing panels are skipped, and a missing image view makes startAnim do
     * nothing.
     */
    public void aiLoadingVisiable(View rootView,String status,String currentValue,long recordId, long itemId, long typeId, long questionBaseId){
        if(rootView == null){
            return;
        }
        if(SHOW_AI_FAULT_IDENTIFICATING.equals(status)){
            if(X3StringUtils.isEmpty(currentValue) || "-1.0,-1.0,-1.0".equals(currentValue)){
                View llIng = rootView.findViewById(R.id.ll_ai_identificating);
                if(llIng != null){
                    llIng.setVisibility(View.VISIBLE);
                }
                ImageView imageView = rootView.findViewById(R.id.iv_ai_indentificate);
                startAnim(imageView,recordId,itemId,typeId,questionBaseId);
                View llError = rootView.findViewById(R.id.ll_ai_error);
                if(llError != null){
                    llError.setVisibility(View.GONE);
                }
            }
        }else if(SHOW_AI_FAULT_IDENTIFICATE_FAIL.equals(status)){
            if(X3StringUtils.isEmpty(currentValue) || "-1.0,-1.0,-1.0".equals(currentValue)){
                stopAnim(recordId,itemId,typeId,questionBaseId);
                View llIng = rootView.findViewById(R.id.ll_ai_identificating);
                if(llIng != null){
                    llIng.setVisibility(View.GONE);
                }
                View llError = rootView.findViewById(R.id.ll_ai_error);
                if(llError != null){
                    llError.setVisibility(View.VISIBLE);
                }
            }
        }else if(SHOW_AI_FAULT_IDENTIFICATE_SUC.equals(status)){
            stopAnim(recordId,itemId,typeId,questionBaseId);
            View llIng = rootView.findViewById(R.id.ll_ai_identificating);
            if(llIng != null){
                llIng.setVisibility(View.GONE);
            }
            View llError = rootView.findViewById(R.id.ll_ai_error);
            if(llError != null){
                llError.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Stores the recognised comment text by commentId through DaoSessionUtils and raises the
     * answer-modified flag under recordId + itemId + DETECTION_ANSWER_DETAIL_MODIFY; for record 10
     * and item 2 the key starts with "102". For an existing comment, the flag is set when the new
     * text differs ignoring case. A null stored comment throws inside the try, which skips the
     * flag, but the record is still updated. A new record sets the flag only for non-empty text
     * and is then inserted.
     */
    public void saveAiIdentificateComment(String commentId,String currentValue,long recordId,long itemId){
        AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(commentId);
        if(aloneItemCommentBean != null){
            aloneItemCommentBean.setCommentId(commentId);
            try {
                if(!aloneItemCommentBean.getComment().equalsIgnoreCase(currentValue)){
                    SpHelper.saveData(recordId + "" + itemId + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY,true);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            aloneItemCommentBean.setComment(currentValue);
            DaoSessionUtils.getInstance().updateAloneItemCommentBean(aloneItemCommentBean);
        }else{
            if(!X3StringUtils.isEmpty(currentValue)){
                SpHelper.saveData(recordId + "" + itemId + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY,true);
            }
            aloneItemCommentBean = new AloneItemCommentBean();
            aloneItemCommentBean.setCommentId(commentId);
            aloneItemCommentBean.setComment(currentValue);
            DaoSessionUtils.getInstance().insertAloneItemCommentBean(aloneItemCommentBean);
        }
    }

    /**
     * True when a stored answer exists for the question under the key scheme of getLocAnswer. The
     * empty tyre marker counts as no answer, and a null question or an unknown type gives false.
     */
    public boolean isHasAnswer(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionListBean, long recordId, long itemId, long typeId){
        String localData = "";
        if(questionListBean ==null){
            return false;
        }
        // the recent-point answer is checked first, the plain local answer second
        switch (questionListBean.type) {
            case "CHOICE":
                localData = (String) SpHelper.getData(recordId + "Alone" + itemId + "_slider_choice" + typeId + "other" + questionListBean.questionBaseId + recentPointSuffix, "");
                if(X3StringUtils.isEmpty(localData)){
                    localData = (String) SpHelper.getData(recordId + "Alone" + itemId + "_slider_choice" + typeId + "other" + questionListBean.questionBaseId, "");
                }
                break;
            case "TYRE_NUMBER":
                localData = (String) SpHelper.getData(recordId + "Alone" + itemId + "_TYRE_NEW_LOCAL_KEY_" + typeId + "other" + questionListBean.questionBaseId + recentPointSuffix, "");
                if(X3StringUtils.isEmpty(localData)){
                    localData = (String) SpHelper.getData(recordId + "Alone" + itemId + "_TYRE_NEW_LOCAL_KEY_" + typeId + "other" + questionListBean.questionBaseId, "");
                }
                break;
            case "NUMBER":
                localData = (String) SpHelper.getData(recordId + "Alone" + itemId + "_number" + typeId + "other" + questionListBean.questionBaseId + recentPointSuffix, "");
                if(X3StringUtils.isEmpty(localData)){
                    localData = (String) SpHelper.getData(recordId + "Alone" + itemId + "_number" + typeId + "other" + questionListBean.questionBaseId, "");
                }
                break;
            case "PERCENT_SLIDER":
                localData = (String) SpHelper.getData(recordId + "Alone" + itemId + "_percent_slider" + typeId + "other" + questionListBean.questionBaseId + recentPointSuffix, "");
                if(X3StringUtils.isEmpty(localData)){
                    localData = (String) SpHelper.getData(recordId + "Alone" + itemId + "_percent_slider" + typeId + "other" + questionListBean.questionBaseId, "");
                }
                break;
        }
        return (!X3StringUtils.isEmpty(localData)) && (!"-1.0,-1.0,-1.0".equals(localData));
    }


    /**
     * Returns the notice text for a status. Anything other than MINOR, MAJOR and DANGEROUS,
     * including null, empty and ILLEGAL, gets the normal notice.
     */
    public String getStatusDesContent(String status){
        if ("MINOR".equals(status)) {
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_minor_notice);
        } else if ("MAJOR".equals(status)) {
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_major_notice);
        } else if ("DANGEROUS".equals(status)) {
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_error_notice);
        }else {
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_normal_notice);
        }
    }

}
