package com.belvivia.mechanic_alone.mvp.view.alone;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneAnswerDialog;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneDeductionBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean.ItemQuestionListBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements X3AloneContract.View,
        X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener {
    TextView v_shop_car_red_tips;

    List<ItemQuestionListBean> aloneNewBeans;
    //点位答案状态
    private Map<String, String> pointAnswerStatus = new HashMap<>();
    private Map<String, Boolean> isSave;
    private HashMap<String, AloneItemCommentUIBean> commentUIBeanMap = new HashMap<>();
    HashMap<String, String> aiGenCommentMap = new HashMap<>();
    private String filePath;
    private boolean isSubmit;
    private Map<String, String> contentMap = new HashMap<>();

    private X3BottomAloneAnswerDialog answerDialog;
    long workBaseId = 0L;

    private void inputToServiceItem(String currentChildType, View currentChildView, View v_parent, String numberValue, long currentChildId, boolean imageView, List<QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> questionCarMilesDeductionEntityList, boolean isNewInput, long typeId, long workbaseId, long itemId) {
        // A trailing dot left by unfinished typing is stripped before parsing. Note that replace()
        // removes every dot, so "12.5." becomes "125", not "12.5".
        if (!X3StringUtils.isEmpty(numberValue) && numberValue.endsWith(".")) {
            numberValue = numberValue.replace(".", "");
        }
        // The raw input is cached per point under a key made of the work base id and the three
        // point ids. For example, 7_1_2_3 is work base 7, type 1, workbase 2 and item 3.
        contentMap.put(providerWorkBaseId() + "_" + typeId + "_" + workbaseId + "_" + itemId, numberValue);
        TextView tv_status = (TextView) currentChildView.findViewById(R.id.tv_status);
        TextView tv_error = (TextView) currentChildView.findViewById(R.id.tv_error);
        ImageView tv_error_view = (ImageView) currentChildView.findViewById(R.id.iv_error);
        TextView et_number = (EditText) currentChildView.findViewById(R.id.et_number);
        // This key carries no work base prefix, unlike the contentMap and isSave keys. Status for
        // the same type, workbase and item overwrites across work bases.
        String localChildKey = typeId + "_" + workbaseId + "_" + itemId + "point_answer_status";
        TextView tv_percent = null;
        if ("PERCENT_SLIDER".equals(currentChildType)) {
            tv_percent = currentChildView.findViewById(R.id.tv_percent);
        }
        tv_error_view.setVisibility(View.GONE);

        tv_error.setVisibility(View.GONE);
        String currentInputAnswer = numberValue;

        // An empty input resets the point to its unselected look. No status is computed and none
        // is stored in pointAnswerStatus.
        if (X3StringUtils.isEmpty(currentInputAnswer)) {
            et_number.setHint(getString(R.string.x3_please_input));
            tv_status.setVisibility(View.GONE);
            currentChildView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_choice_no_select_bg));
            View rl_input;
            if ((rl_input = currentChildView.findViewById(R.id.rl_input)) != null) {
                rl_input.setBackground(null);
            }
            if ("PERCENT_SLIDER".equals(currentChildType) && null != tv_percent) {
                tv_percent.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                tv_percent.setTextColor(ContextCompat.getColor(this, R.color.c333));
            }
            try {
                ImageView iv_input_r = currentChildView.findViewById(R.id.iv_input_r);
                iv_input_r.setImageResource(R.mipmap.x3_alone_input_grey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if ("PERCENT_SLIDER".equals(currentChildType) && null != tv_percent) {
                tv_percent.setGravity(Gravity.CENTER_VERTICAL);
            }
            et_number.setHint("");
            tv_status.setVisibility(View.VISIBLE);
            QuestionDetectionTempletQuestionListBean statusQuestionBean = getCurrentQuesitonBean(aloneNewBeans, typeId, workbaseId, itemId);
            List<QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> numberStatusList = statusQuestionBean == null ? new ArrayList<QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean>() : statusQuestionBean.questionCarMilesDeductionEntityList;
            // Only reached with non-empty input. The value must parse as a double, because
            // parseDouble throws here on text such as "abc" or "-". The resulting status decides
            // every colour and icon below.
            AloneDeductionBean deductionBean = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(currentInputAnswer), numberStatusList);
            try {
                AloneAnswerStatusHelper.getInstance().saveStatus(currentChildId, deductionBean.status);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pointAnswerStatus.put(localChildKey, deductionBean.status);
            if ("MINOR".equals(deductionBean.status)) {//轻微
                tv_status.setText("（" + getString(R.string.x3_minor_notice) + "）");
                if (imageView) {
                    currentChildView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_minor_his_bg));
                } else {
                    currentChildView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_minor_bg));
                }
                et_number.setTextColor(Color.parseColor("#F3850F"));
                tv_status.setTextColor(Color.parseColor("#F3850F"));
                if ("PERCENT_SLIDER".equals(currentChildType) && null != tv_percent) {
                    tv_percent.setTextColor(Color.parseColor("#F3850F"));
                }
                try {
                    ImageView iv_input_r = currentChildView.findViewById(R.id.iv_input_r);
                    iv_input_r.setImageResource(R.mipmap.x3_alone_input_warning);
                    View rl_input = currentChildView.findViewById(R.id.rl_input);
                    rl_input.setBackground(null);
                    View llError = currentChildView.findViewById(R.id.ll_error);
                    llError.setVisibility(View.GONE);
                    ImageView iv_input_del = currentChildView.findViewById(R.id.iv_input_del);
                    iv_input_del.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("MAJOR".equals(deductionBean.status)) {//中度
                tv_status.setText("（" + getString(R.string.x3_major_notice) + "）");
                if (imageView) {
                    currentChildView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_dangerous_his_bg));
                } else {
                    currentChildView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_dangerous_bg));
                }
                et_number.setTextColor(Color.parseColor("#F64458"));
                tv_status.setTextColor(Color.parseColor("#F64458"));
                if ("PERCENT_SLIDER".equals(currentChildType) && null != tv_percent) {
                    tv_percent.setTextColor(Color.parseColor("#F64458"));
                }
                try {
                    ImageView iv_input_r = currentChildView.findViewById(R.id.iv_input_r);
                    iv_input_r.setImageResource(R.mipmap.x3_alone_input_danger);
                    View rl_input = currentChildView.findViewById(R.id.rl_input);
                    rl_input.setBackground(null);
                    View llError = currentChildView.findViewById(R.id.ll_error);
                    llError.setVisibility(View.GONE);
                    ImageView iv_input_del = currentChildView.findViewById(R.id.iv_input_del);
                    // Only this branch checks iv_input_del for null. The other branches rely on
                    // the surrounding catch when the view is absent.
                    if (null != iv_input_del) {
                        iv_input_del.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("DANGEROUS".equals(deductionBean.status)) {//重度
                tv_status.setText("（" + getString(R.string.x3_error_notice) + "）");
                if (imageView) {
                    currentChildView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_dangerous_his_bg));
                } else {
                    currentChildView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_dangerous_bg));
                }
                et_number.setTextColor(Color.parseColor("#F64458"));
                tv_status.setTextColor(Color.parseColor("#F64458"));
                if ("PERCENT_SLIDER".equals(currentChildType) && null != tv_percent) {
                    tv_percent.setTextColor(Color.parseColor("#F64458"));
                }
                try {
                    ImageView iv_input_r = currentChildView.findViewById(R.id.iv_input_r);
                    iv_input_r.setImageResource(R.mipmap.x3_alone_input_danger);
                    View rl_input = currentChildView.findViewById(R.id.rl_input);
                    rl_input.setBackground(null);
                    View llError = currentChildView.findViewById(R.id.ll_error);
                    llError.setVisibility(View.GONE);
                    ImageView iv_input_del = currentChildView.findViewById(R.id.iv_input_del);
                    iv_input_del.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("PASS".equals(deductionBean.status)) {//正常
                // A normal result clears a comment that is only an AI placeholder or still being
                // generated. Text the user typed is kept. The in-memory map is checked first, and
                // the persisted SpHelper flag is used when that map has nothing for the point.
                AloneItemCommentUIBean commentUIBean = commentUIBeanMap.get(itemId + "");
                if (null != commentUIBean && !X3StringUtils.isEmpty(commentUIBean.editText.getText().toString().trim())) {
                    String tips = aiGenCommentMap.get(workBaseId + "" + itemId + "");
                    if (X3StringUtils.isEmpty(tips)) {
                        tips = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + itemId + "", "");
                    }
                    if ("AI_GEN_COMMENT".equals(tips) || "AI_GEN_COMMENT_ING".equals(tips)) {
                        commentUIBean.editText.setText("");
                    }
                }
                tv_status.setText("（" + getString(R.string.x3_normal_notice) + "）");
                if (imageView) {
                    currentChildView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_normal_his_bg));
                } else {
                    currentChildView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_normal_bg));
                }
                et_number.setTextColor(Color.parseColor("#18BE6B"));
                tv_status.setTextColor(Color.parseColor("#18BE6B"));
                try {
                    ImageView iv_input_r = currentChildView.findViewById(R.id.iv_input_r);
                    iv_input_r.setImageResource(R.mipmap.x3_alone_input_normal);
                    View rl_input = currentChildView.findViewById(R.id.rl_input);
                    rl_input.setBackground(null);
                    View llError = currentChildView.findViewById(R.id.ll_error);
                    llError.setVisibility(View.GONE);
                    ImageView iv_input_del = currentChildView.findViewById(R.id.iv_input_del);
                    iv_input_del.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ("PERCENT_SLIDER".equals(currentChildType) && null != tv_percent) {
                    tv_percent.setTextColor(Color.parseColor("#18BE6B"));
                }
            } else {
                tv_error_view.setVisibility(View.VISIBLE);
                tv_error.setVisibility(View.VISIBLE);
                et_number.setTextColor(ContextCompat.getColor(this, R.color.c333));
                currentChildView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_error_notice));
                tv_status.setVisibility(View.GONE);
                if ("PERCENT_SLIDER".equals(currentChildType) && null != tv_percent) {
                    tv_percent.setTextColor(ContextCompat.getColor(this, R.color.c333));
                }
                try {
                    View llError = currentChildView.findViewById(R.id.ll_error);
                    llError.setVisibility(View.VISIBLE);
                    ImageView iv_input_del = currentChildView.findViewById(R.id.iv_input_del);
                    iv_input_del.setVisibility(View.VISIBLE);
                    ImageView iv_input_r = currentChildView.findViewById(R.id.iv_input_r);
                    iv_input_r.setImageResource(R.mipmap.x3_alone_input_grey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The save flag is keyed the same way as contentMap: work base id, type id, workbase id
        // and item id joined with underscores. It is true only when the answer is non-empty, so
        // clearing an input marks the point as unsaved again.
        isSave.put(providerWorkBaseId() + "_" + typeId + "_" + workbaseId + "_" + itemId, !X3StringUtils.isEmpty(numberValue));

        // The submit entry is refreshed before the deduction and persistence steps, using the save
        // flag just written.
        showSubmitItem();
        //实时扣费展示
        QuestionDetectionTempletQuestionListBean currentQuesitonBean = getCurrentQuesitonBean(aloneNewBeans, typeId, workbaseId, itemId);
        String currentAnser = currentQuesitonBean == null ? "" : currentQuesitonBean.answer;
        String des = currentQuesitonBean == null ? "" : currentQuesitonBean.description;
        List<QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> beanList = currentQuesitonBean == null ? new ArrayList<QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean>() : currentQuesitonBean.questionCarMilesDeductionEntityList;
        String savedAnswer = "";
        switch (currentChildType) {
            case "NUMBER":
                savedAnswer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + typeId + "_number" + workbaseId + "other" + itemId, "");
                if (X3StringUtils.isEmpty(savedAnswer)) {
                    savedAnswer = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + typeId + "_number" + workbaseId + "other" + itemId);
                }
                break;
            case "PERCENT_SLIDER":
                savedAnswer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + typeId + "_percent_slider" + workbaseId + "other" + itemId, "");
                if (X3StringUtils.isEmpty(savedAnswer)) {
                    savedAnswer = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + typeId + "_percent_slider" + workbaseId + "other" + itemId);
                }
                break;
            default:
                break;
        }
        // The previously stored answer replaces the template answer whenever one is stored
        // locally. It also replaces it when the sheet has not been submitted, even if that leaves
        // it empty. Only a submitted sheet with nothing stored keeps the template answer as the
        // "before" value.
        if (!X3StringUtils.isEmpty(savedAnswer) || !isSubmit) {
            currentAnser = savedAnswer;
        }
        // The deduction range is looked up twice, once for the old answer and once for the new
        // one. cuteSliderAlone receives both, so it can compare the range the point was in with
        // the range it moves to.
        QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean before = getBeforeCuteSliderAlone(currentChildType, beanList, currentAnser);
        QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean after = getBeforeCuteSliderAlone(currentChildType, beanList, numberValue);
        cuteSliderAlone(numberValue, des, before, after, imageView,
                questionCarMilesDeductionEntityList, isNewInput, typeId, workbaseId, itemId);
        // Only inputs not marked as image points are persisted here. Points with imageView set
        // still refresh the deduction view but are not stored by keepAlone.
        if (!imageView) {//新点位录入的
            keepAlone(currentChildType, numberValue, typeId, workbaseId, itemId);
        }
        // Counting runs last, so pointAnswerStatus already holds the status written above for this
        // point.
        answerStatusCount();
    }

    private void deleteServiceItem(AloneServiceListBean aloneServiceListBean, long questionId) {
        List<AloneServiceListBean> serviceListBeans;
        // Nothing is done if there is no service to remove or the cart for this work base is
        // empty.
        if (null == aloneServiceListBean
                || X3StringUtils.isListEmpty(serviceListBeans = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId))) {
            return;
        }
        Iterator<AloneServiceListBean> iterable = serviceListBeans.iterator();
        while (iterable.hasNext()) {
            AloneServiceListBean item = iterable.next();
            // Cart entries are matched by service serial number, so every entry with the same
            // serial is processed.
            if (!item.getTouchServiceSn().equals(aloneServiceListBean.getTouchServiceSn())) {
                continue;
            }
            List<Long> touchQuestionBaseIdList = item.getTouchQuestionBaseIdList();
            if (!X3StringUtils.isListEmpty(touchQuestionBaseIdList)) {
                // The id is removed through its index so that the Long value is not mistaken for
                // an int position in List.remove.
                if (touchQuestionBaseIdList.contains(questionId))
                    touchQuestionBaseIdList.remove(touchQuestionBaseIdList.indexOf(questionId));
            }
            List<AloneServiceListBean.IdBean> idBeans = item.getQuestionAndOptionIdVOList();
            if (X3StringUtils.isListEmpty(idBeans)) {
                continue;
            }
            Iterator<AloneServiceListBean.IdBean> idBeanIterable = idBeans.iterator();
            while (idBeanIterable.hasNext()) {
                AloneServiceListBean.IdBean idBean = idBeanIterable.next();
                if (idBean.getQuestionBaseId() == questionId) {
                    idBeanIterable.remove();
                    // Only the first matching question/option pair is removed per cart entry.
                    break;
                }
            }
            // A service stays in the cart while any question still references it. It is dropped
            // only when its question list is empty. An entry whose question/option list was
            // already empty skips this check because of the continue above.
            if (X3StringUtils.isListEmpty(touchQuestionBaseIdList)) {
                iterable.remove();
            }
        }
        // The whole cart list is written back after the loop, including entries that were not
        // touched.
        AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, serviceListBeans);
        drawCheckService(getAloneServiceBeanByQuestionId(questionId), questionId);
        if (null != mPresenter) {
            Log.e("save_shop_car", "deleteServiceItem");
            // The modified flag is written only when a presenter exists. The badge below is
            // updated in both cases.
            SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        }
        // The badge re-reads the saved cart, so it shows the count after removal and is hidden
        // when the cart is empty.
        v_shop_car_red_tips.setVisibility(X3StringUtils.isListEmpty(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId)) ? View.GONE : View.VISIBLE);
        try {
            v_shop_car_red_tips.setText(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //从服务购物车中移除该点位关联的服务
    private void delAddPointServiceItem(long questionId) {
        List<AloneServiceListBean> serviceListBeans;

        // Every service related to this question is removed, not just one. Unlike
        // deleteServiceItem, the cart view and badge are not redrawn here.
        List<AloneServiceListBean> aloneServiceBeanByQuestionId = getAloneServiceBeanByQuestionId(questionId);
        if (X3StringUtils.isListEmpty(aloneServiceBeanByQuestionId)) {
            return;
        }
        for (AloneServiceListBean aloneServiceListBean : aloneServiceBeanByQuestionId) {
            // The cart is read again for each related service, so every pass sees the list saved
            // by the previous pass. If the cart becomes empty, the method returns before setting
            // the modified flag.
            if (X3StringUtils.isListEmpty(serviceListBeans = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId))) {
                return;
            }
            Iterator<AloneServiceListBean> iterable = serviceListBeans.iterator();
            while (iterable.hasNext()) {
                AloneServiceListBean item = iterable.next();
                if (!item.getTouchServiceSn().equals(aloneServiceListBean.getTouchServiceSn())) {
                    continue;
                }
                List<Long> touchQuestionBaseIdList = item.getTouchQuestionBaseIdList();
                if (!X3StringUtils.isListEmpty(touchQuestionBaseIdList)) {
                    if (touchQuestionBaseIdList.contains(questionId))
                        touchQuestionBaseIdList.remove(touchQuestionBaseIdList.indexOf(questionId));
                }
                List<AloneServiceListBean.IdBean> idBeans = item.getQuestionAndOptionIdVOList();
                if (X3StringUtils.isListEmpty(idBeans)) {
                    continue;
                }
                Iterator<AloneServiceListBean.IdBean> idBeanIterable = idBeans.iterator();
                while (idBeanIterable.hasNext()) {
                    AloneServiceListBean.IdBean idBean = idBeanIterable.next();
                    if (idBean.getQuestionBaseId() == questionId) {
                        idBeanIterable.remove();
                        break;
                    }
                }
                if (X3StringUtils.isListEmpty(touchQuestionBaseIdList)) {
                    iterable.remove();
                }
            }
            AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, serviceListBeans);
        }
        if (null != mPresenter) {
            Log.e("save_shop_car", "deleteServiceItem");
            SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        }
    }

    /**
     * 根据题型和答案获取对应的扣费区间
     */
    private QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean getBeforeCuteSliderAlone(String currentChildType, List<QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> beanList, String currentAnser) {
        QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean before = new QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean();
        switch (currentChildType) {
            case "NUMBER":
                // A value of -1 stands for a missing or non-numeric answer. It is passed to the
                // range lookup instead of failing to parse.
                double beforeNumber = -1;
                if (!X3StringUtils.isEmpty(currentAnser) && X3StringUtils.isAloneNum(currentAnser)) {
                    beforeNumber = Double.parseDouble(currentAnser);
                }
                return X3AloneChangePagerUtils.getCurrentNumberTouchList(beforeNumber, beanList);
            case "PERCENT_SLIDER":
                double percent = -1;
                if (!X3StringUtils.isEmpty(currentAnser) && X3StringUtils.isAloneNum(currentAnser)) {
                    percent = Double.parseDouble(currentAnser);
                }
                return X3AloneChangePagerUtils.getPercentNumberTouchList(percent, beanList);
            case "CHOICE":
                return X3AloneChangePagerUtils.getCurrentChoiceTouchList(currentAnser, beanList);
            case "TYRE_NUMBER":
                // Tyre answers are matched against number ranges using the minimum value that
                // getTyreMinValue takes from the answer.
                return X3AloneChangePagerUtils.getCurrentNumberTouchList(X3AloneChangePagerUtils.getTyreMinValue(currentAnser), beanList);
            default:
                // For an unknown question type, an empty deduction bean is returned rather than
                // null.
                return before;
        }
    }

    /**
     * 底部展示点位答案提示框
     */
    private void showPointDesc(String status, List<QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> touchList, String des) {
        // A new dialog is created on every call, and the field keeps only the latest one.
        answerDialog = new X3BottomAloneAnswerDialog(this);
        answerDialog.show();
        // The data is set after show(), once the dialog is displayed.
        answerDialog.changeData(status, touchList, des);
    }
}
