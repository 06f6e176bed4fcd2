package com.belvivia.mechanic_alone.mvp.view.alone;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick,
        X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm,
        X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener, X3DetectionSystemPointAdapter.OnNineGridViewClickListener,
        X3DetectionSystemPointAdapter.OnRecommendServiceListener {

    TextView tv_num;
    //服务项目问题
    private Map<String, Boolean> isSave;
    //根据答案设置的数据
    private Map<String, String> isStatus = new HashMap<>();
    //保存的手写的输入的内容
    private Map<String, String> contentMap = new HashMap<>();
    private X3BottomAloneStatusDialog statusDialog;
    private long allNum, aleadyAnswerNum;

    /**
     * Recounts answered questions from isSave, rebuilds isStatus with one status per question key,
     * stores whether any answer differs from its saved answer, and shows the "answered/total"
     * count in tv_num.
     */
    public void showAleadyAnswerNum(List<AloneNewBean.ItemQuestionListBean> datas) {
        // With nothing tracked, the counts, isStatus and tv_num keep whatever the previous call
        // left.
        if (isSave.isEmpty()) {
            return;
        }
        if (statusDialog == null) {
            statusDialog = new X3BottomAloneStatusDialog(X3VoiceInspectionActivity.this);
        }
        allNum = 0;
        aleadyAnswerNum = 0;
        if (null != isStatus) {
            this.isStatus.clear();
        }
        // isStatus is replaced on every call, so keys dropped from isSave do not keep an old
        // status.
        this.isStatus = new HashMap<>();
        boolean isRed = false;
        // The total counts every key in isSave, including keys skipped below because no matching
        // item is found.
        allNum = isSave.size();
        for (Map.Entry<String, Boolean> entry : isSave.entrySet()) {
            // A null value counts as unanswered.
            if (null != entry.getValue() && entry.getValue()) {
                aleadyAnswerNum++;
            }
            long itemId = 0;
            long questionId = 0;
            long questionDetectionTemplateId = 0;
            // Keys are split on "_" and fields 1, 2 and 3 are parsed as item id, question id and
            // template id; field 0 is not used. An empty key leaves all three ids at 0.
            if (!X3StringUtils.isEmpty(entry.getKey())) {
                String[] str = entry.getKey().split("_");
                itemId = Long.parseLong(str[1]);
                questionId = Long.parseLong(str[2]);
                questionDetectionTemplateId = Long.parseLong(str[3]);
            }
            //保存的手写的内容
            String content = contentMap.get(entry.getKey());
            AloneNewBean.ItemQuestionListBean itemBean = getCurrentItemQuestionBean(datas, itemId, questionId);
            if (null == itemBean) {
                // Skipped questions get no entry in isStatus, but they still count toward allNum
                // and, if answered, aleadyAnswerNum.
                continue;
            }
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean = getCurrentQuesitonBean(itemBean.questionDetectionTempletQuestionList, questionDetectionTemplateId);
            String status = "";
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> listsBeans = questionBean.questionCarMilesDeductionEntityList;
            // Types not listed here, and NUMBER or PERCENT_SLIDER input that is not numeric, get
            // an empty status.
            switch (questionBean.type) {
                case "NUMBER":
                    if (!X3StringUtils.isEmpty(content) && X3StringUtils.isAloneNum(content)) {
                        double text = Double.parseDouble(content);
                        status = X3AloneChangePagerUtils.getCurrentNumberStatus(text, listsBeans).status;
                        // Numeric questions are marked red only when some input exists and differs
                        // from the stored answer. CHOICE below is also red when the input is
                        // empty.
                        if (!content.equals(questionBean.answer)) {
                            isRed = true;
                        }
                    }
                    break;
                case "PERCENT_SLIDER":
                    if (!X3StringUtils.isEmpty(content) && X3StringUtils.isAloneNum(content)) {
                        double text = Double.parseDouble(content);
                        status = X3AloneChangePagerUtils.getPercentNumberStatus(text, listsBeans).status;
                        if (!content.equals(questionBean.answer)) {
                            isRed = true;
                        }
                    }
                    break;
                case "TYRE_NUMBER":
                    try {
                        // A null content throws here. The outer catch handles it, so the status
                        // stays empty.
                        String[] values = content.split(",");
                        // A tyre answer needs exactly three comma-separated values, for example
                        // "3.2,3.5,4.0". If any value fails to parse or is negative, the status
                        // stays empty.
                        if (null != values && values.length == 3) {
                            boolean isB = true;
                            for (int i = 0; i < values.length; i++) {
                                try {
                                    double text = Double.parseDouble(values[i]);
                                    if (text < 0) {
                                        isB = false;
                                        break;
                                    }
                                } catch (Exception e) {
                                    isB = false;
                                    e.printStackTrace();
                                }
                            }

                            if (isB) {
                                String status1 = X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(values[0]), listsBeans).status;
                                String status2 = X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(values[1]), listsBeans).status;
                                String status3 = X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(values[2]), listsBeans).status;

                                // The map acts as a set of the three statuses so the worst one can
                                // be picked: a DANGEROUS or MAJOR status gives DANGEROUS, then
                                // MINOR, then PASS.
                                Map<String, String> status_map = new HashMap<>();
                                status_map.put(status1, status1);
                                status_map.put(status2, status2);
                                status_map.put(status3, status3);
                                if (!X3StringUtils.isEmpty(status_map.get("DANGEROUS")) || !X3StringUtils.isEmpty(status_map.get("MAJOR"))) {
                                    status = "DANGEROUS";
                                } else if (!X3StringUtils.isEmpty(status_map.get("MINOR"))) {
                                    status = "MINOR";
                                } else if (!X3StringUtils.isEmpty(status_map.get("PASS"))) {
                                    status = "PASS";
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "CHOICE":
                    status = X3AloneChangePagerUtils.getCurrentChoiceStatus(content, listsBeans).status;
                    if (X3StringUtils.isEmpty(content) || !content.equals(questionBean.answer)) {
                        isRed = true;
                    }
                    break;
            }
            this.isStatus.put(entry.getKey(), status);
        }
        // The red flag is stored per work base and system by joining both ids with the "ISRED"
        // suffix, and it is overwritten on every call.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "ISRED", isRed);

        // The counts are cast to int before formatting.
        String num = X3StringUtils.formatInteger((int) aleadyAnswerNum) + "";

        String all = "/" + X3StringUtils.formatInteger((int) allNum);

        // Example: 3 of 10 answered gives "3/10". Characters 0 to 1 are blue, and characters 1 to
        // 4 ("/10") are dark at normal size.
        SpannableString spannableString = new SpannableString(num + all);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0077ff")), 0, num.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.0f), num.length(), num.length() + all.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), num.length(), num.length() + all.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        Log.e("selected_status", "综合数量 " + num + all);
        // tv_num may not be bound yet when this runs, so the text is only set once it exists.
        if (null != tv_num) {
            tv_num.setText(spannableString);
        }
    }
}
