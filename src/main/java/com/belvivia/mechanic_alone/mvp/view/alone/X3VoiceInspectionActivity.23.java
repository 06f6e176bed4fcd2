package com.belvivia.mechanic_alone.mvp.view.alone;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.AloneHotCommentHelper;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * description ：检测
 */
@Route(path = "/alone/info/" + "X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements X3VoiceDetectionContract.View,
        X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener
        , View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener,X3DetectionSystemPointAdapter.OnNineGridViewClickListener
        ,X3DetectionSystemPointAdapter.OnRecommendServiceListener{

    X3MemberButtonView btn_submit;
    TextView tv_mask_commit;
    X3MemberButtonView btn_ai_assist_submit;

    private Map<String, Boolean> isSave;
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> aloneBeans;
    private String mgtCreate;
    //上传中的图片
    private List<String> upLoadingPicList = new ArrayList<>();
    private String recentPointSuffix;
    private String filePath;
    View floatRootView;
    Handler handler;
    int allUpLoadingPicCount;

    @Override
    public void submitAlone(List<AloneNewBean.ItemQuestionListBean> newBeans) {
        // In AI-assist manual mode the incoming list is ignored and the list already held by the
        // activity is submitted instead.
        if (!isAiAssistManual()) {
            this.aloneNewBeans = newBeans;
        }
        saveItemComment();
        for (int i = 0; i < aloneNewBeans.size(); i++) {
            aloneBeans = aloneNewBeans.get(i).questionDetectionTempletQuestionList;
            for (int j = 0; j < aloneBeans.size(); j++) {
                String status = "";
                List carDeductions = aloneBeans.get(j).questionCarMilesDeductionEntityList;
                String realAnswer = aloneBeans.get(j).answer;
                //读取穿插点评
                StringBuilder answerItemStatusKeyBuilder = new StringBuilder();
                // The key for the item comment is workBaseId_systemId_itemId_questionBaseId; for
                // example, ids 12, 3, 45 and 678 give "12_3_45_678".
                answerItemStatusKeyBuilder.append(providerWorkBaseId()).append("_")
                        .append(aloneNewBeans.get(i).questionDetectionTempletSystemId).append("_")
                        .append(aloneNewBeans.get(i).questionToItemId).append("_")
                        .append(aloneBeans.get(j).questionBaseId);

                AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(answerItemStatusKeyBuilder.toString());
                if (aloneItemCommentBean == null) {
                    if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()){
                        // With no stored comment under the normal answer type, the whole
                        // submission stops here. updateRunnable is not posted, and questions
                        // handled before this one keep what was already added.
                        return;
                    }
                    aloneItemCommentBean = new AloneItemCommentBean();
                    aloneItemCommentBean.setComment("");
                    aloneItemCommentBean.setEvaluationSoundId(0L);
                }
                // Each answer type reads its locally saved answer from a key of the form
                // workBaseId + "Alone" + systemId + type tag + itemId + "other" + questionBaseId.
                switch (aloneBeans.get(j).type) {
                    case "CHOICE":
                        StringBuilder choiceBuilder = new StringBuilder();
                        choiceBuilder.append(providerWorkBaseId()).append("Alone")
                                .append(aloneNewBeans.get(i).questionDetectionTempletSystemId)
                                .append("_slider_choice").append(aloneNewBeans.get(i).questionToItemId)
                                .append("other").append(aloneBeans.get(j).questionBaseId);
                        String localChoice = (String) SpHelper.getData(choiceBuilder.toString(), "");
                        String localChoiceFile = localChoice;
                        if (X3StringUtils.isEmpty(localChoice)) {
                            localChoiceFile = X3FileUtils.readFromSdCard(filePath, choiceBuilder.toString());
                        }
                        // append() changes choiceBuilder itself, so this reads the base key plus
                        // recentPointSuffix. The reads of the base key must stay above this line
                        // because the builder now holds the longer key.
                        String localChoiceWithoutFile = (String) SpHelper.getData(choiceBuilder.append(recentPointSuffix).toString(), "");
                        // The answer comes from the first non-empty source in this order: the
                        // suffixed key, the plain key, the file on the SD card, and finally the
                        // answer already on the question.
                        if (!X3StringUtils.isEmpty(localChoiceWithoutFile)) {
                            localChoiceFile = localChoiceWithoutFile;
                        }
                        if (!X3StringUtils.isEmpty(localChoiceFile)) {
                            realAnswer = localChoiceFile;
                        }
                        //判断此处选择的状态
                        status = X3AloneChangePagerUtils.getCurrentChoiceStatus(realAnswer, carDeductions).status;
                        //直接存最新的历史点评
                        if (!X3StringUtils.isEmpty(localChoiceWithoutFile)) {
                            long evaluationSoundId = 0L;
                            try {
                                // A missing or non-numeric recentEvaluationSoundId is caught here,
                                // and the sound id stays 0.
                                evaluationSoundId = Long.parseLong(aloneBeans.get(j).recentEvaluationSoundId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            addSubmitData(realAnswer, j, status, aloneBeans.get(j).recentEvaluation, evaluationSoundId);
                        } else {
                            addSubmitData(realAnswer, j, status, aloneItemCommentBean.getComment(), aloneItemCommentBean.getEvaluationSoundId());
                        }
                        break;
                    case "NUMBER":
                        StringBuilder numberBuilder = new StringBuilder();
                        numberBuilder.append(providerWorkBaseId()).append("Alone")
                                .append(aloneNewBeans.get(i).questionDetectionTempletSystemId)
                                .append("_number").append(aloneNewBeans.get(i).questionToItemId)
                                .append("other").append(aloneBeans.get(j).questionBaseId);
                        String localNumber = (String) SpHelper.getData(numberBuilder.toString(), "");
                        String localNumberFile = localNumber;
                        if (X3StringUtils.isEmpty(localNumber)) {
                            localNumberFile = X3FileUtils.readFromSdCard(filePath, numberBuilder.toString());
                        }
                        String localNumberWithoutFile = (String) SpHelper.getData(numberBuilder.append(recentPointSuffix).toString(), "");
                        // If every source is empty, the status is worked out from 0 and the answer
                        // is sent as an empty string.
                        double currentNumber = 0;
                        if (!X3StringUtils.isEmpty(localNumberWithoutFile)) {
                            // Double.parseDouble throws on a non-numeric value, and nothing in
                            // this method catches it. The same holds for the other parse calls in
                            // the NUMBER and PERCENT_SLIDER branches.
                            currentNumber = Double.parseDouble(localNumberWithoutFile);
                            realAnswer = localNumberWithoutFile;
                        } else if (!X3StringUtils.isEmpty(localNumberFile)) {
                            currentNumber = Double.parseDouble(localNumberFile);
                            realAnswer = localNumberFile;
                        } else if (!X3StringUtils.isEmpty(realAnswer)) {
                            currentNumber = Double.parseDouble(realAnswer);
                        } else {
                            realAnswer = "";
                        }
                        //数字检测的状态
                        status = X3AloneChangePagerUtils.getCurrentNumberStatus(currentNumber, carDeductions).status;
                        // An ILLEGAL number stops the whole submission. Questions before this one
                        // have already been passed to addSubmitData, but updateRunnable is not
                        // posted.
                        if ("ILLEGAL".equals(status)) {
                            X3ToastUtils.showMessage(getString(com.belvivia.mechanic_base.R.string.x3_number_error));
                            btn_submit.reset();
                            return;
                        }
                        if (!X3StringUtils.isEmpty(localNumberWithoutFile)) {
                            long evaluationSoundId = 0L;
                            try {
                                evaluationSoundId = Long.parseLong(aloneBeans.get(j).recentEvaluationSoundId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            addSubmitData(realAnswer, j, status, aloneBeans.get(j).recentEvaluation, evaluationSoundId);
                        } else {
                            addSubmitData(realAnswer, j, status, aloneItemCommentBean.getComment(), aloneItemCommentBean.getEvaluationSoundId());
                        }
                        break;
                    case "PERCENT_SLIDER":
                        StringBuilder percentSliderBuilder = new StringBuilder();
                        percentSliderBuilder.append(providerWorkBaseId()).append("Alone")
                                .append(aloneNewBeans.get(i).questionDetectionTempletSystemId)
                                .append("_percent_slider").append(aloneNewBeans.get(i).questionToItemId)
                                .append("other").append(aloneBeans.get(j).questionBaseId);
                        String localPs = (String) SpHelper.getData(percentSliderBuilder.toString(), "");
                        String localPsFile = localPs;
                        if (X3StringUtils.isEmpty(localPs)) {
                            localPsFile = X3FileUtils.readFromSdCard(filePath, percentSliderBuilder.toString());
                        }
                        String localPsWithoutFile = (String) SpHelper.getData(percentSliderBuilder.append(recentPointSuffix).toString(), "");
                        // This uses the same source order and the same 0-on-empty rule as the
                        // NUMBER branch, but takes its status from the percent rule.
                        double currentPercent = 0;
                        if (!X3StringUtils.isEmpty(localPsWithoutFile)) {
                            currentPercent = Double.parseDouble(localPsWithoutFile);
                            realAnswer = localPsWithoutFile;
                        } else if (!X3StringUtils.isEmpty(localPsFile)) {
                            currentPercent = Double.parseDouble(localPsFile);
                            realAnswer = localPsFile;
                        } else if (!X3StringUtils.isEmpty(realAnswer)) {
                            currentPercent = Double.parseDouble(realAnswer);
                        } else {
                            realAnswer = "";
                        }
                        //百分比检测的状态
                        status = X3AloneChangePagerUtils.getPercentNumberStatus(currentPercent, carDeductions).status;
                        if ("ILLEGAL".equals(status)) {
                            X3ToastUtils.showMessage(getString(com.belvivia.mechanic_base.R.string.x3_number_error));
                            btn_submit.reset();
                            return;
                        }
                        if (!X3StringUtils.isEmpty(localPsWithoutFile)) {
                            long evaluationSoundId = 0L;
                            try {
                                evaluationSoundId = Long.parseLong(aloneBeans.get(j).recentEvaluationSoundId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            addSubmitData(realAnswer, j, status, aloneBeans.get(j).recentEvaluation, evaluationSoundId);
                        } else {
                            addSubmitData(realAnswer, j, status, aloneItemCommentBean.getComment(), aloneItemCommentBean.getEvaluationSoundId());
                        }
                        break;
                    case "TYRE_NUMBER":
                        StringBuilder tyreNumberBuilder = new StringBuilder();
                        tyreNumberBuilder.append(providerWorkBaseId()).append("Alone")
                                .append(aloneNewBeans.get(i).questionDetectionTempletSystemId)
                                .append("_TYRE_NEW_LOCAL_KEY_").append(aloneNewBeans.get(i).questionToItemId)
                                .append("other").append(aloneBeans.get(j).questionBaseId);
                        String localNum = (String) SpHelper.getData(tyreNumberBuilder.toString(), "");
                        String localNumFile = localNum;
                        if (X3StringUtils.isEmpty(localNum)) {
                            localNumFile = X3FileUtils.readFromSdCard(filePath, tyreNumberBuilder.toString());
                        }
                        String localNumWithoutFile = (String) SpHelper.getData(tyreNumberBuilder.append(recentPointSuffix).toString(), "");
                        if (!X3StringUtils.isEmpty(localNumWithoutFile)) {
                            realAnswer = localNumWithoutFile;
                        } else if (!X3StringUtils.isEmpty(localNumFile)) {
                            realAnswer = localNumFile;
                        } else if (X3StringUtils.isEmpty(realAnswer)) {
                            realAnswer = "";
                        }

                        try {
                            // The answer must be three comma-separated readings in the order left,
                            // center, right. For example, "1.5,2,3" is reformatted with
                            // formatDouble and then rated one reading at a time.
                            String[] v = realAnswer.split(",");
                            String left = X3StringUtils.formatDouble(Double.parseDouble(v[0]));
                            String center = X3StringUtils.formatDouble(Double.parseDouble(v[1]));
                            String right = X3StringUtils.formatDouble(Double.parseDouble(v[2]));
                            realAnswer = left + "," + center + "," + right;
                            //新轮胎检测的状态
                            status = X3AloneChangePagerUtils.tyreNewStatus(
                                    X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(v[0]), carDeductions).status,
                                    X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(v[1]), carDeductions).status,
                                    X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(v[2]), carDeductions).status);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!X3StringUtils.isEmpty(localNumWithoutFile)) {
                            long evaluationSoundId = 0L;
                            try {
                                evaluationSoundId = Long.parseLong(aloneBeans.get(j).recentEvaluationSoundId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            addSubmitData(realAnswer, j, status, aloneBeans.get(j).recentEvaluation, evaluationSoundId);
                        } else {
                            addSubmitData(realAnswer, j, status, aloneItemCommentBean.getComment(), aloneItemCommentBean.getEvaluationSoundId());
                        }
                        break;
                    default:
                        // Types not listed above are never passed to addSubmitData. They are
                        // marked as answered with options "0" and a PASS status.
                        aloneBeans.get(j).options = 0 + "";
                        aloneBeans.get(j).questionBaseStatus = "PASS";
                        break;
                }
                //维修配件费用
                String repairCostKey = providerWorkBaseId() + X3Constent.COMMON_UNDERSCORE +
                        "DETECTION_POINT_COST" + X3Constent.COMMON_UNDERSCORE +
                        aloneNewBeans.get(i).questionDetectionTempletSystemId + X3Constent.COMMON_UNDERSCORE +
                        aloneNewBeans.get(i).questionToItemId + X3Constent.COMMON_UNDERSCORE +
                        aloneBeans.get(j).questionBaseId;
                String costJson = (String) SpHelper.getData(repairCostKey, "");
                // The stored cost list is attached only when it exists, the AI estimate switch is
                // open and repair cost is enabled.
                if (!X3StringUtils.isEmpty(costJson) && AiRateHelper.getInstance().isOpen("AI_Entry_Check_Estimate") &&
                        X3AloneUtilsHelper.isRepairCostEnable()) {
                    List<DetectionRepairCostBean.RepairCostBean> repairCostBeans = JSON.parseArray(costJson, DetectionRepairCostBean.RepairCostBean.class);
                    aloneBeans.get(j).touchCycleBaseServiceEntityAIPriceList = repairCostBeans;
                }else{
                    // Setting the list to null clears any list left on the bean by an earlier
                    // pass, so no cost goes out when a condition fails.
                    aloneBeans.get(j).touchCycleBaseServiceEntityAIPriceList = null;
                }
                X3LogUtils.e("repair_cost","get key = " + repairCostKey);
                X3LogUtils.e("repair_cost","get costJson = " + costJson);
            }
            
            // After all questions of an item are processed, questions whose options is still empty
            // are dropped from the submitted list.
            if (!X3StringUtils.isListEmpty(aloneBeans)) {
                // The iterator's remove() is used because removing from the list during a for-each
                // loop would throw ConcurrentModificationException.
                Iterator<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> iterator = aloneBeans.iterator();
                while (iterator.hasNext()) {
                    AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean entity = iterator.next();
                    if (X3StringUtils.isEmpty(entity.options + "")) {
                        iterator.remove();
                    }
                }
            }

        }
        // This is reached only when no question stopped the submission. The update runs 200 ms
        // later on the handler.
        handler.postDelayed(updateRunnable, 200);
    }

    Runnable updateRunnable;

    @Override
    public void showSuccessDialog() {
        // The answer count is taken before the answer status list is reset further down.
        answerStatusCount();
        //此处保存提交过了
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, false);
        btn_submit.reset();
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "already_Submit", true);
        Log.d("NextParamsTag", "save " + providerWorkBaseId() + " & " + providerToSystem() + " & " + providerTitle());
        //重置答题状态
        AloneAnswerStatusHelper.getInstance().resetList();
        // The change-standard flag is keyed with mgtCreate in front, the same way as the answer
        // amount saved in showSubmitItem.
        SpHelper.saveData(mgtCreate + providerWorkBaseId() + "" + providerToSystem() + "_SYSTEM_HAS_CHANGE_STANDER_", false);
        // The upload counters are cleared before nextHandle so the next system starts with no
        // pending pictures.
        allUpLoadingPicCount = 0;
        upLoadingPicList.clear();
        nextHandle();
    }

    @Override
    public void showItemHotCommentSuc(List<String> comments) {
        // Nothing changes when the list is empty or there is no float view to fill.
        if (X3StringUtils.isListEmpty(comments) || floatRootView == null) return;
        AloneHotCommentHelper.getInstance().changeVpData(comments, floatRootView);
    }

    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;

    public void showSubmitItem() {
        // Only entries whose value is true count as saved; false and null values count as not
        // saved. With an empty map both counts are 0, so the mask is hidden and the button is
        // enabled.
        int sumCount = isSave.size();
        int alreadyCount = 0;
        for (Map.Entry<String, Boolean> entry : isSave.entrySet()) {
            if (entry.getValue() != null && entry.getValue()) {
                alreadyCount++;
            }
        }
        // The count of saved answers is stored under mgtCreate + workBaseId + system +
        // "AnswerAmount".
        SpHelper.saveData(mgtCreate + providerWorkBaseId() + "" + providerToSystem() + "AnswerAmount", alreadyCount);
        showAleadyAnswerNum(aloneNewBeans);
        if (alreadyCount == sumCount) {
            if (tv_mask_commit != null) {
                tv_mask_commit.setVisibility(View.GONE);
            }
        } else {
            if (tv_mask_commit != null) {
                tv_mask_commit.setVisibility(View.VISIBLE);
            }
        }

        // In AI-assist manual mode only the AI submit button follows the answer count, and
        // btn_submit is left unchanged.
        if (isAiAssistManual()) {
            if (btn_ai_assist_submit != null) {
                btn_ai_assist_submit.changeBtnStatus(alreadyCount == sumCount);
            }
        } else {
            if (btn_submit != null) {
                btn_submit.changeBtnStatus(alreadyCount == sumCount);
            }
        }
    }
}
