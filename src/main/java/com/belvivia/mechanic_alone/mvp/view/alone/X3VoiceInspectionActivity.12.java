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
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneDeductionBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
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

@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements
        X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick,
        View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener, X3DetectionSystemPointAdapter.OnNineGridViewClickListener, X3DetectionSystemPointAdapter.OnRecommendServiceListener {

    TextView v_shop_car_red_tips;

    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;

    private Map<String, String> pointAnswerStatus = new HashMap<>();

    private Map<String, Boolean> isSave;

    private HashMap<String, AloneItemCommentUIBean> commentUIBeanMap = new HashMap<>();

    long workBaseId;

    private String filePath;

    private boolean isSubmit;

    HashMap<String, String> aiGenCommentMap = new HashMap<>();

    private Map<String, String> contentMap = new HashMap<>();

    private void inputToServiceItem(String type, View rowView, View pointView, String msg, long answerId, boolean isR, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityListBeans, boolean isChangeType, long questionBaseId, long touchBaseId, long itemBaseId) {
        // replace() strips every '.', not only the trailing one, so "12.5." becomes "125" and
        // "12." becomes "12".
        if (!X3StringUtils.isEmpty(msg) && msg.endsWith(".")) {
            msg = msg.replace(".", "");
        }
        // The key has the form workBaseId_questionBaseId_touchBaseId_itemBaseId, for example
        // "7_3_4_5". It must match the isSave key written at the end of this method.
        contentMap.put(providerWorkBaseId() + "_" + questionBaseId + "_" + touchBaseId + "_" + itemBaseId, msg);
        TextView tv_status = (TextView) rowView.findViewById(R.id.tv_status);
        TextView tv_error = (TextView) rowView.findViewById(R.id.tv_error);
        ImageView iv_error = (ImageView) rowView.findViewById(R.id.iv_error);
        TextView et_number = (EditText) rowView.findViewById(R.id.et_number);
        TextView tv_percent = null;
        // This key has no workBaseId and no separator before the suffix, for example
        // "3_4_5point_answer_status".
        String answerStatusKey = "" + questionBaseId + "_" + touchBaseId + "_" + itemBaseId + "point_answer_status";
        if ("PERCENT_SLIDER".equals(type)) {
            tv_percent = (TextView) rowView.findViewById(R.id.tv_percent);
        }
        iv_error.setVisibility(View.GONE);
        tv_error.setVisibility(View.GONE);
        // An empty value resets the row to its unanswered look, and isSave records false for it
        // below.
        if (X3StringUtils.isEmpty(msg)) {
            et_number.setHint(getString(R.string.x3_please_input));
            tv_status.setVisibility(View.GONE);
            rowView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_choice_no_select_bg));
            View rl_input = rowView.findViewById(R.id.rl_input);
            if (rl_input != null) {
                rl_input.setBackground(null);
            }
            if ("PERCENT_SLIDER".equals(type) && tv_percent != null) {
                tv_percent.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                tv_percent.setTextColor(ContextCompat.getColor(X3VoiceInspectionActivity.this, R.color.c333));
            }
            // findViewById returns null when a row layout has no iv_input_r. The resulting
            // NullPointerException is caught so the other styling still applies.
            try {
                ImageView iv_input_r = (ImageView) rowView.findViewById(R.id.iv_input_r);
                iv_input_r.setImageResource(R.mipmap.x3_alone_input_grey);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if ("PERCENT_SLIDER".equals(type) && tv_percent != null) {
                tv_percent.setGravity(Gravity.CENTER_VERTICAL);
            }
            et_number.setHint("");
            tv_status.setVisibility(View.VISIBLE);

            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean tem = getCurrentQuesitonBean(aloneNewBeans, questionBaseId, touchBaseId, itemBaseId);
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> deductionList;
            if (tem == null) {
                deductionList = new ArrayList<>();
            } else {
                deductionList = tem.questionCarMilesDeductionEntityList;
            }
            // msg is non-empty here but is parsed without a guard; a non-numeric value throws
            // NumberFormatException, which this method does not catch.
            AloneDeductionBean bean = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(msg), deductionList);

            try {
                // A failure to persist the status is swallowed, so the in-memory map below is
                // still updated.
                AloneAnswerStatusHelper.getInstance().saveStatus(answerId, bean.status);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pointAnswerStatus.put(answerStatusKey, bean.status);

            // Each known status sets the colour, background and icon together. Any other status
            // falls through to the error display in the final else.
            if ("MINOR".equals(bean.status)) {
                tv_status.setText("（" + getString(R.string.x3_minor_notice) + "）");
                // isR selects the "_his" variant of each background drawable.
                if (isR) {
                    rowView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_minor_his_bg));
                } else {
                    rowView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_minor_bg));
                }
                et_number.setTextColor(Color.parseColor("#F3850F"));
                tv_status.setTextColor(Color.parseColor("#F3850F"));
                if ("PERCENT_SLIDER".equals(type) && tv_percent != null) {
                    tv_percent.setTextColor(Color.parseColor("#F3850F"));
                }
                try {
                    ImageView iv_input_r = (ImageView) rowView.findViewById(R.id.iv_input_r);
                    iv_input_r.setImageResource(R.mipmap.x3_alone_input_warning);
                    rowView.findViewById(R.id.rl_input).setBackground(null);
                    rowView.findViewById(R.id.ll_error).setVisibility(View.GONE);
                    ImageView iv_input_del = (ImageView) rowView.findViewById(R.id.iv_input_del);
                    iv_input_del.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("MAJOR".equals(bean.status)) {
                tv_status.setText("（" + getString(R.string.x3_major_notice) + "）");
                if (isR) {
                    rowView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_dangerous_his_bg));
                } else {
                    rowView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_dangerous_bg));
                }
                et_number.setTextColor(Color.parseColor("#F64458"));
                tv_status.setTextColor(Color.parseColor("#F64458"));
                if ("PERCENT_SLIDER".equals(type) && tv_percent != null) {
                    tv_percent.setTextColor(Color.parseColor("#F64458"));
                }
                try {
                    ImageView iv_input_r = (ImageView) rowView.findViewById(R.id.iv_input_r);
                    iv_input_r.setImageResource(R.mipmap.x3_alone_input_danger);
                    rowView.findViewById(R.id.rl_input).setBackground(null);
                    rowView.findViewById(R.id.ll_error).setVisibility(View.GONE);
                    ImageView iv_input_del = (ImageView) rowView.findViewById(R.id.iv_input_del);
                    // Only this branch null-checks iv_input_del. The other branches rely on the
                    // surrounding catch.
                    if (iv_input_del != null) {
                        iv_input_del.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("DANGEROUS".equals(bean.status)) {
                tv_status.setText("（" + getString(R.string.x3_error_notice) + "）");
                if (isR) {
                    rowView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_dangerous_his_bg));
                } else {
                    rowView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_dangerous_bg));
                }
                et_number.setTextColor(Color.parseColor("#F64458"));
                tv_status.setTextColor(Color.parseColor("#F64458"));
                if ("PERCENT_SLIDER".equals(type) && tv_percent != null) {
                    tv_percent.setTextColor(Color.parseColor("#F64458"));
                }
                try {
                    ImageView iv_input_r = (ImageView) rowView.findViewById(R.id.iv_input_r);
                    iv_input_r.setImageResource(R.mipmap.x3_alone_input_danger);
                    rowView.findViewById(R.id.rl_input).setBackground(null);
                    rowView.findViewById(R.id.ll_error).setVisibility(View.GONE);
                    ImageView iv_input_del = (ImageView) rowView.findViewById(R.id.iv_input_del);
                    iv_input_del.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("PASS".equals(bean.status)) {
                AloneItemCommentUIBean aloneItemCommentUIBean = commentUIBeanMap.get(itemBaseId + "");
                if (aloneItemCommentUIBean != null && !X3StringUtils.isEmpty(aloneItemCommentUIBean.editText.getText().toString().trim())) {
                    // The ids are joined without a separator: workBaseId 12 and itemBaseId 3 give
                    // "123". The same string is appended to "AI_COMMENT_KEY" for the SpHelper
                    // fallback.
                    String param = aiGenCommentMap.get(workBaseId + "" + itemBaseId + "");
                    if (X3StringUtils.isEmpty(param)) {
                        param = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + itemBaseId + "", "");
                    }
                    // Only a comment marked as AI-generated or still generating is cleared once
                    // the value is normal. A comment typed by hand is kept.
                    if ("AI_GEN_COMMENT".equals(param) || "AI_GEN_COMMENT_ING".equals(param)) {
                        aloneItemCommentUIBean.editText.setText("");
                    }
                }
                tv_status.setText("（" + getString(R.string.x3_normal_notice) + "）");
                if (isR) {
                    rowView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_normal_his_bg));
                } else {
                    rowView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_normal_bg));
                }
                et_number.setTextColor(Color.parseColor("#18BE6B"));
                tv_status.setTextColor(Color.parseColor("#18BE6B"));
                try {
                    ImageView iv_input_r = (ImageView) rowView.findViewById(R.id.iv_input_r);
                    iv_input_r.setImageResource(R.mipmap.x3_alone_input_normal);
                    rowView.findViewById(R.id.rl_input).setBackground(null);
                    rowView.findViewById(R.id.ll_error).setVisibility(View.GONE);
                    ImageView iv_input_del = (ImageView) rowView.findViewById(R.id.iv_input_del);
                    iv_input_del.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ("PERCENT_SLIDER".equals(type) && tv_percent != null) {
                    tv_percent.setTextColor(Color.parseColor("#18BE6B"));
                }
            } else {
                // With an unrecognised status the error icon, text and delete button are shown and
                // the status label is hidden.
                iv_error.setVisibility(View.VISIBLE);
                tv_error.setVisibility(View.VISIBLE);
                et_number.setTextColor(ContextCompat.getColor(this, R.color.c333));
                rowView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_error_notice));

                tv_status.setVisibility(View.GONE);
                if ("PERCENT_SLIDER".equals(type) && tv_percent != null) {
                    tv_percent.setTextColor(ContextCompat.getColor(this, R.color.c333));
                }
                try {
                    rowView.findViewById(R.id.ll_error).setVisibility(View.VISIBLE);
                    ImageView iv_input_del = (ImageView) rowView.findViewById(R.id.iv_input_del);
                    iv_input_del.setVisibility(View.VISIBLE);
                    ImageView iv_input_r = (ImageView) rowView.findViewById(R.id.iv_input_r);
                    iv_input_r.setImageResource(R.mipmap.x3_alone_input_grey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // true means the item has a non-empty answer. showSubmitItem runs right after, so it sees
        // this update.
        isSave.put(providerWorkBaseId() + "_" + questionBaseId + "_" + touchBaseId + "_" + itemBaseId, !X3StringUtils.isEmpty(msg));
        showSubmitItem();
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean aloneNewBean = getCurrentQuesitonBean(aloneNewBeans, questionBaseId, touchBaseId, itemBaseId);
        String initMsg = "";
        String standardValue = aloneNewBean == null ? "" : aloneNewBean.answer;
        String description = aloneNewBean == null ? "" : aloneNewBean.description;
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> deductionList;
        if (aloneNewBean == null) {
            deductionList = new ArrayList<>();
        } else {
            deductionList = aloneNewBean.questionCarMilesDeductionEntityList;
        }
        // CHOICE leaves initMsg empty, so after submission the server answer stays the baseline.
        switch (type) {
            case "NUMBER":
                // The SpHelper key has the form workBaseId + "Alone" + questionBaseId + "_number"
                // + touchBaseId + "other" + itemBaseId. The same string names the file read from
                // filePath when nothing is stored.
                initMsg = (String) SpHelper.getData(providerWorkBaseId() + "" + "Alone" + questionBaseId + "_number" + touchBaseId + "other" + itemBaseId + "", "");
                if (X3StringUtils.isEmpty(initMsg)) {
                    initMsg = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "" + "Alone" + questionBaseId + "_number" + touchBaseId + "other" + itemBaseId + "");
                }
                break;
            case "CHOICE":
                break;
            case "PERCENT_SLIDER":
                // This key uses "_percent_slider" where NUMBER uses "_number"; otherwise the
                // layout is the same.
                initMsg = (String) SpHelper.getData(providerWorkBaseId() + "" + "Alone" + questionBaseId + "_percent_slider" + touchBaseId + "other" + itemBaseId + "", "");
                if (X3StringUtils.isEmpty(initMsg)) {
                    initMsg = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "" + "Alone" + questionBaseId + "_percent_slider" + touchBaseId + "other" + itemBaseId + "");
                }
                break;
        }

        //有本地保存值或未提交时，以保存值作为对比的原值
        if (!X3StringUtils.isEmpty(initMsg) || !isSubmit) {
            standardValue = initMsg;
        }
        // The baseline range and the current range are resolved separately, so cuteSliderAlone can
        // tell whether the value crossed into a different deduction range.
        cuteSliderAlone(msg, description, getBeforeCuteSliderAlone(type, deductionList, standardValue), getBeforeCuteSliderAlone(type, deductionList, msg), isR, touchCycleBaseServiceEntityListBeans, isChangeType, questionBaseId, touchBaseId, itemBaseId);
        // Only rows without the isR flag are persisted by keepAlone.
        if (!isR)
            keepAlone(type, msg, questionBaseId, touchBaseId, itemBaseId);
        // Runs last, after pointAnswerStatus and isSave are updated, so the counts include this
        // answer.
        answerStatusCount();
    }

    /**
     * 功能模块:删除购物车对应单个问题
     */
    private void deleteServiceItem(AloneServiceListBean aloneServiceListBean, long answerId) {
        // With a null service or an empty cart there is nothing to remove, and neither the cart
        // nor the modify flag is touched.
        if (aloneServiceListBean == null) return;
        List<AloneServiceListBean> aloneServiceListBeans = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        if (X3StringUtils.isListEmpty(aloneServiceListBeans)) return;
        Iterator<AloneServiceListBean> iterator = aloneServiceListBeans.iterator();
        while (iterator.hasNext()) {
            AloneServiceListBean serviceBean = iterator.next();
            if (!serviceBean.getTouchServiceSn().equals(aloneServiceListBean.getTouchServiceSn())) {
                continue;
            }
            List<Long> touchQuestionBaseIdList = serviceBean.getTouchQuestionBaseIdList();
            // answerId is a long, so contains() and indexOf() box it to Long. The int from
            // indexOf() then selects remove(int), which drops only the first occurrence.
            if (!X3StringUtils.isListEmpty(touchQuestionBaseIdList) && touchQuestionBaseIdList.contains(answerId)) {
                touchQuestionBaseIdList.remove(touchQuestionBaseIdList.indexOf(answerId));
            }
            List<AloneServiceListBean.IdBean> questionAndOptionIdVOList = serviceBean.getQuestionAndOptionIdVOList();
            if (X3StringUtils.isListEmpty(questionAndOptionIdVOList)) {
                continue;
            }
            Iterator<AloneServiceListBean.IdBean> idIterator = questionAndOptionIdVOList.iterator();
            while (idIterator.hasNext()) {
                // The break removes only the first IdBean for this question; any duplicates stay
                // in the list.
                if (idIterator.next().getQuestionBaseId() == answerId) {
                    idIterator.remove();
                    break;
                }
            }
            // A service leaves the cart only when no touching question is left. The continue above
            // skips this check when the id list is empty, so such a service is kept.
            if (X3StringUtils.isListEmpty(touchQuestionBaseIdList)) {
                iterator.remove();
            }
        }
        // The trimmed cart is persisted before the modify flag and the badge are updated, so both
        // read the saved state.
        AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, aloneServiceListBeans);
        Log.e("save_shop_car", "deleteServiceItem");
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        // The cart is read again so the badge reflects the persisted list. It is hidden when the
        // cart is empty and shows the count otherwise.
        v_shop_car_red_tips.setVisibility(X3StringUtils.isListEmpty(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId)) ? View.GONE : View.VISIBLE);
        try {
            v_shop_car_red_tips.setText(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //功能模块：删除所有增项下购物车数据
    private void delAddPointServiceItem(long addPointId) {
        List<AloneServiceListBean> addPointServices = getAloneServiceBeanByQuestionId(addPointId);
        if (!X3StringUtils.isListEmpty(addPointServices)) {
            for (AloneServiceListBean aloneServiceListBean : addPointServices) {
                List<AloneServiceListBean> aloneServiceListBeans = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                // The return ends the whole method, not just this pass. Remaining services are
                // skipped and the modify flag below is not written.
                if (X3StringUtils.isListEmpty(aloneServiceListBeans)) return;
                Iterator<AloneServiceListBean> iterator = aloneServiceListBeans.iterator();
                while (iterator.hasNext()) {
                    AloneServiceListBean serviceBean = iterator.next();
                    if (!serviceBean.getTouchServiceSn().equals(aloneServiceListBean.getTouchServiceSn())) {
                        continue;
                    }
                    List<Long> touchQuestionBaseIdList = serviceBean.getTouchQuestionBaseIdList();
                    if (!X3StringUtils.isListEmpty(touchQuestionBaseIdList) && touchQuestionBaseIdList.contains(addPointId)) {
                        touchQuestionBaseIdList.remove(touchQuestionBaseIdList.indexOf(addPointId));
                    }
                    List<AloneServiceListBean.IdBean> questionAndOptionIdVOList = serviceBean.getQuestionAndOptionIdVOList();
                    if (X3StringUtils.isListEmpty(questionAndOptionIdVOList)) {
                        continue;
                    }
                    Iterator<AloneServiceListBean.IdBean> idIterator = questionAndOptionIdVOList.iterator();
                    while (idIterator.hasNext()) {
                        if (idIterator.next().getQuestionBaseId() == addPointId) {
                            idIterator.remove();
                            break;
                        }
                    }
                    if (X3StringUtils.isListEmpty(touchQuestionBaseIdList)) {
                        iterator.remove();
                    }
                }
                AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, aloneServiceListBeans);
            }
            // The modify flag is written only while a presenter is attached.
            if (super.mPresenter != null) {
                Log.e("save_shop_car", "deleteServiceItem");
                SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
            }
        }
    }

    private AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean getBeforeCuteSliderAlone(String type, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> touchCycleBaseServiceEntityListBeans, String standardValue) {
        // Types not listed below, and types whose lookup returns nothing else, get this empty
        // bean.
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean mBean = new AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean();
        switch (type) {
            case "NUMBER":
                // An empty or non-numeric value maps to -1, so the lookup runs with a sentinel
                // instead of throwing.
                double msgNumber = X3StringUtils.isEmpty(standardValue) ? -1 : X3StringUtils.isAloneNum(standardValue) ? Double.parseDouble(standardValue) : -1;
                mBean = X3AloneChangePagerUtils.getCurrentNumberTouchList(msgNumber, touchCycleBaseServiceEntityListBeans);
                break;
            case "PERCENT_SLIDER":
                double mPercentSliderValue = X3StringUtils.isEmpty(standardValue) ? -1 : X3StringUtils.isAloneNum(standardValue) ? Double.parseDouble(standardValue) : -1;
                mBean = X3AloneChangePagerUtils.getPercentNumberTouchList(mPercentSliderValue, touchCycleBaseServiceEntityListBeans);
                break;
            case "TYRE_NUMBER":
                // TYRE_NUMBER uses the value from getTyreMinValue with the same number lookup as
                // NUMBER.
                mBean = X3AloneChangePagerUtils.getCurrentNumberTouchList(X3AloneChangePagerUtils.getTyreMinValue(standardValue), touchCycleBaseServiceEntityListBeans);
                break;
            case "CHOICE":
                // CHOICE matches on the raw string, with no numeric parsing.
                mBean = X3AloneChangePagerUtils.getCurrentChoiceTouchList(standardValue, touchCycleBaseServiceEntityListBeans);
                break;
        }
        return mBean;
    }
}
