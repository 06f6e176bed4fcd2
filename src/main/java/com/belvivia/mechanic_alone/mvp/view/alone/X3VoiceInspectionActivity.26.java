package com.belvivia.mechanic_alone.mvp.view.alone;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AiIdentificationResultBean;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneChoiceBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements X3VoiceDetectionContract.View,
        X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener, X3DetectionSystemPointAdapter.OnNineGridViewClickListener, X3DetectionSystemPointAdapter.OnRecommendServiceListener {

    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    private HashMap<String, LinearLayout> pointLayoutMap = new HashMap<>();
    private HashMap<String, AloneChoiceBean> choiceMap = new HashMap<>();
    private HashMap<String, AloneItemCommentUIBean> commentUIBeanMap = new HashMap<>();

    HashMap<String, String> aiGenCommentMap = new HashMap<>();

    private long titleIndex = 0;
    long workBaseId = 0;
    private List<String> upLoadingPicList = new ArrayList<>();

    private boolean detectionSetClosed;

    private String recentPointSuffix;

    X3MemberButtonView btn_ai_assist_submit;
    private HashMap<String, AloneCarBean> cameraAllList;
    private AloneNewBean.ItemQuestionListBean aiAssistListBean;
    private String aiAssistSaveKey;

    private X3DetectionSystemPointAdapter systemPointAdapter;

    Handler handler;

    /**
     * Retrying an upload counts as an edit, so the modified flag for this work order and system is
     * stored before the upload starts.
     */
    public void iOnAgainUploadImage(String s, int picIndex, int itemIndex, long systemId, long pointId, long picId) {
        interruptVoiceRecogniz();
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        if (null != mPresenter) {
            mPresenter.uploadImageAws(new File(s), picIndex, getUniqueItemId(), systemId, pointId, picId);
        }
    }

    public void iOnDeleteImage(int position, List<AloneImageAndRecordBean> picList, long systemId, long pointId) {
        interruptVoiceRecogniz();
        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + systemId + "" + pointId);
        if (null != aloneImageBean) {
            aloneImageBean.setMList(picList);
            DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
        }
        showSubmitItem();
    }

    @Override
    public void deleteResourceSuc(String filePath) {
        interruptVoiceRecogniz();
        // This bean exists only to carry the deleted file's path into the upload-status handling.
        // The -100 id and 0 status are fixed values, not read from storage.
        AloneImageAndRecordBean picBean = new AloneImageAndRecordBean(filePath, filePath, -100L, 0);
        // The path must leave the in-progress list before the status is recomputed, or the deleted
        // file would still count as uploading.
        if (upLoadingPicList.contains(picBean.getPath())) {
            X3LogUtils.e("ai_upload_", "删除上传中的记录");
            upLoadingPicList.remove(picBean.getPath());
        }
        handleAiAssistPicUpLoadStatus(picBean, aiAssistSaveKey, false);
    }

    @Override
    public void deleteResourceFail() {

    }

    @Override
    public void updateQuestionSuc(Object updateQuestionSucResult) {
        // The screen closes only after the server accepts the update. On failure it stays open
        // (see updateQuestionFail).
        finish();
    }

    @Override
    public void updateQuestionFail(String errorMessage) {
        // Restores the submit button and makes it clickable again so the user can retry after a
        // failed update.
        if (null != btn_ai_assist_submit) {
            btn_ai_assist_submit.reset();
            btn_ai_assist_submit.setClick(true);
        }
    }

    @Override
    public void listQuestionSuc(AloneNewBean.ItemQuestionListBean itemQuestionListBean, long systemId, long pointId) {
        // While the detection set is still open, the result is kept in aiAssistListBean for later
        // instead of opening the AI assist flow now.
        if (!detectionSetClosed) {
            aiAssistListBean = itemQuestionListBean;
            return;
        }
        toAiAssist(itemQuestionListBean);
    }

    @Override
    public void listQuestionFail() {

    }

    @Override
    public void getUpdatePictureSuccess(AloneImageAndRecordBean picBean, int picPosition, boolean isUpload, String itemName, long systemId, long pointId, long templetItemId, long extraId, long picId) {
        if (null == picBean) {
            return;
        }
        // The path is removed from the in-progress list before the item-name check. This way a
        // finished upload is cleared even when its result belongs to another item.
        if (upLoadingPicList.contains(picBean.getPath())) {
            X3LogUtils.e("ai_upload_", "删除上传中的记录");
            upLoadingPicList.remove(picBean.getPath());
        }
        Log.d("titleIndex---", "getUpdatePictureSuccess titleIndex = " + picPosition);
        // Results for items other than the current one only update the in-progress list. Adapter
        // and database state are left alone.
        if (!getUniqueItemId().equalsIgnoreCase(itemName)) {
            return;
        }
        // upload status 2 means the request failed
        if (isUpload) {
            // The stored upload status is written first, so the local record matches before the
            // adapter shows success or failure.
            updateLoaclPicUpLoadStatus(systemId, pointId, picId, picBean.getId(), picBean.getUploadStatus());
            if (2 == picBean.getUploadStatus()) {
                systemPointAdapter.resUpLoadFailStatus(picPosition, picId);
            } else {
                systemPointAdapter.resUpLoadSucStatus(picPosition, picId, picBean.getHttpPath(), picBean.getId());
            }
        } else {
            // A failed delete keeps the picture visible. Only a successful delete removes the
            // local record and updates the adapter.
            if (2 == picBean.getUploadStatus()) {
                systemPointAdapter.resDeleteFailStatus(picPosition, picId, picBean.getId());
            } else {
                delLocalPic(systemId, pointId, picId, picBean.getId());
                systemPointAdapter.resDeleteDoneStatus(picPosition, picId, picBean.getId());
            }
        }
        // The camera map key joins work order, system and point with "_", while the database key
        // below joins them with no separator. For example, 5, 12 and 3 give "5_12_3" and "5123".
        if (null == cameraAllList || null == cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + pointId)) {
            return;
        }
        List<AloneImageAndRecordBean> cameraList = cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + pointId)
                .getCameraAdapter().getCameraList();

        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + systemId + "" + pointId);
        if (null != aloneImageBean && !X3StringUtils.isListEmpty(cameraList)) {
            // AI identification runs only for new uploads that have AI enabled and are not videos.
            // Everything else, including deletes, goes straight to status handling. The AI path
            // updates status later, in defectIdentificationSuc.
            if (isUpload && picBean.isAiIdentifyEnable() && !X3AloneUtilsHelper.isVideo(picBean.getHttpPath())) {
                // titleIndex is passed here, not picPosition.
                handleAiIndentification(picBean, systemId, pointId, templetItemId, (int) titleIndex);
            } else {
                handlePicUpLoadStatus(picBean, titleIndex, isUpload, systemId, pointId);
            }
            // Deleting an AI-enabled picture also hides the AI warning for that point.
            if (!isUpload) {
                if (picBean.isAiIdentifyEnable()) {
                    hideAiWarningLayout(systemId, pointId);
                }
            }
        }
    }

    @Override
    public void onDelPictureSuccess(AloneImageAndRecordBean picBean, int picPosition, boolean isUpload, String itemName, long systemId, long pointId, long templetItemId, long extraId, long picId) {
    }

    /**
     * Returns true if any question of the point has no stored answer. If no question bean is
     * found, or it has no questions, the result is false. The id of each answered question is
     * appended to answerList when that list is non-null.
     */
    public boolean checkItemQeustionAnswer(List<String> answerList, long systemId, long point2DId) {
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList;
        boolean isUnComplete = false;
        AloneNewBean.ItemQuestionListBean itemQuestionListBean = getCurrentItemQuestionBean(aloneNewBeans, systemId, point2DId);
        if (null == itemQuestionListBean
                || X3StringUtils.isListEmpty(itemQuestionListBean.questionDetectionTempletQuestionList)) {
            return false;
        }
        questionDetectionTempletQuestionList = itemQuestionListBean.questionDetectionTempletQuestionList;
        for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean : questionDetectionTempletQuestionList) {
            String questionTypeCurrent = questionBean.type;
            String questionIndex = "";
            switch (questionTypeCurrent) {
                case "CHOICE":
                    // Lookup order is the key with recentPointSuffix first, then the plain key,
                    // then the "Alone_AI" key. A value stored by an earlier step wins over later
                    // ones.
                    String choiceResult = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId
                            + "_slider_choice" + point2DId + "other" + questionBean.questionBaseId + recentPointSuffix, "");
                    questionIndex = choiceResult;
                    if (X3StringUtils.isEmpty(questionIndex)) {
                        questionIndex = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId
                                + "_slider_choice" + point2DId + "other" + questionBean.questionBaseId, "");
                    }
                    if (X3StringUtils.isEmpty(questionIndex)) {
                        questionIndex = (String) SpHelper.getData(providerWorkBaseId() + "Alone_AI" + systemId
                                + "_slider_choice" + point2DId + "other" + questionBean.questionBaseId, "");
                    }
                    break;
                // Tyre, percent and number answers use the same two-step lookup, recent suffix
                // first, but have no AI fallback.
                case "TYRE_NUMBER":
                    String tyreLeftLocalKeyRecent = providerWorkBaseId() + "Alone" + systemId
                            + "_TYRE_NEW_LOCAL_KEY_" + point2DId + "other" + questionBean.questionBaseId + recentPointSuffix;
                    questionIndex = (String) SpHelper.getData(tyreLeftLocalKeyRecent, "");
                    if (X3StringUtils.isEmpty(questionIndex)) {
                        String tyreLeftLocalKey = providerWorkBaseId() + "Alone" + systemId
                                + "_TYRE_NEW_LOCAL_KEY_" + point2DId + "other" + questionBean.questionBaseId;
                        questionIndex = (String) SpHelper.getData(tyreLeftLocalKey, "");
                    }
                    break;
                case "PERCENT_SLIDER":
                    String percentKeyRecent = providerWorkBaseId() + "Alone" + systemId
                            + "_percent_slider" + point2DId + "other" + questionBean.questionBaseId + recentPointSuffix;
                    questionIndex = (String) SpHelper.getData(percentKeyRecent, "");
                    if (X3StringUtils.isEmpty(questionIndex)) {
                        String percentKey = providerWorkBaseId() + "Alone" + systemId
                                + "_percent_slider" + point2DId + "other" + questionBean.questionBaseId;
                        questionIndex = (String) SpHelper.getData(percentKey, "");
                    }
                    break;
                case "NUMBER":
                    String numberKeyRecent = providerWorkBaseId() + "Alone" + systemId
                            + "_number" + point2DId + "other" + questionBean.questionBaseId + recentPointSuffix;
                    questionIndex = (String) SpHelper.getData(numberKeyRecent, "");
                    if (X3StringUtils.isEmpty(questionIndex)) {
                        String numberKey = providerWorkBaseId() + "Alone" + systemId
                                + "_number" + point2DId + "other" + questionBean.questionBaseId;
                        questionIndex = (String) SpHelper.getData(numberKey, "");
                    }
                    break;
                // Unknown question types leave questionIndex empty, so they always count as
                // unanswered.
                default:
                    break;
            }
            // "-1.0,-1.0,-1.0" is the value treated as an unset answer, so it counts as incomplete
            // just like an empty string.
            if (X3StringUtils.isEmpty(questionIndex) || "-1.0,-1.0,-1.0".equals(questionIndex)) {
                isUnComplete = true;
            } else {
                if (null != answerList) {
                    answerList.add("" + questionBean.questionBaseId);
                }
            }
        }
        return isUnComplete;
    }

    /**
     * A null result returns before the picture's upload status is updated, so its path stays in
     * upLoadingPicList.
     */
    @Override
    public void defectIdentificationSuc(AiIdentificationResultBean aiIdentificationResultBean, AloneImageAndRecordBean picBean, long systemId, long pointId, int picPosition) {
        if (null == aiIdentificationResultBean) {
            return;
        }
        List<AiIdentificationResultBean.AnalysisResult> aiResultList;
        AloneNewBean.ItemQuestionListBean itemQuestionListBean = getCurrentItemQuestionBean(aloneNewBeans, systemId, pointId);
        if (!X3StringUtils.isListEmpty(aiIdentificationResultBean.analysisResult)) {
            aiResultList = aiIdentificationResultBean.analysisResult;
            for (AiIdentificationResultBean.AnalysisResult aiResult : aiResultList) {
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean quesitonBean = getCurrentQuesitonBean(aloneNewBeans, systemId, pointId, aiResult.questionId);
                if (null == quesitonBean) {
                    continue;
                }
                // AI results never overwrite a question the user has already answered.
                boolean hasAnswer = X3AloneChangePagerUtils.getInstance().isHasAnswer(quesitonBean, providerWorkBaseId(), systemId, pointId);
                if (hasAnswer) {
                    continue;
                }
                if (!X3StringUtils.isEmpty(aiResult.aiComment)) {
                    String commentKey = providerWorkBaseId() + "_" + systemId + "_" + pointId + "_" + aiResult.questionId;
                    X3AloneChangePagerUtils.getInstance().saveAiIdentificateComment(commentKey, aiResult.aiComment, providerWorkBaseId(), providerToSystem());
                    // The AI-generated comment tag is recorded in memory and in SpHelper 50 ms
                    // after the comment is saved, on the activity's handler. handler must be set
                    // before this runs. The tag key joins workBaseId and questionId with no
                    // separator.
                    handler.postDelayed(() -> {
                        aiGenCommentMap.put(workBaseId + "" + aiResult.questionId + "", "AI_GEN_COMMENT");
                        SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + aiResult.questionId + "", "AI_GEN_COMMENT");
                        X3LogUtils.e("ai_comment_tag", "Ai识别返回的 评论aiResult.questionId = " + aiResult.questionId);
                    }, 50);
                }
                if (!X3StringUtils.isListEmpty(aiResult.questionTouchBaseList)) {
                    List<AiIdentificationResultBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityList = aiResult.questionTouchBaseList;
                    for (AiIdentificationResultBean.TouchCycleBaseServiceEntityListBean touchCycleBaseServiceEntityListBean : touchCycleBaseServiceEntityList) {
                        AloneNewBean.ItemQuestionListBean currentItemQuestionBean = getCurrentItemQuestionBean(aloneNewBeans, systemId, pointId);
                        aiFaultSellRecommendService(touchCycleBaseServiceEntityListBean, aiResult.questionId, null == currentItemQuestionBean ? "" : X3StringUtils.getNoNUllStr(currentItemQuestionBean.toItemDesc));
                    }
                }
                // Tyre questions take optionDescription as a depth in mm. If it does not parse as
                // a double, 0 is used.
                if ("TYRE_NUMBER".equals(quesitonBean.type)) {
                    AloneItemCommentUIBean itemCommentUIBean = commentUIBeanMap.get(aiResult.questionId + "");
                    // The text view is replaced by the editable field so the mechanic can correct
                    // the AI comment.
                    if (null != itemCommentUIBean && null != itemCommentUIBean.textView
                            && null != itemCommentUIBean.editText) {
                        itemCommentUIBean.textView.setVisibility(View.GONE);
                        itemCommentUIBean.editText.setVisibility(View.VISIBLE);
                        itemCommentUIBean.editText.setText(X3StringUtils.getNoNUllStr(aiResult.aiComment));
                    }
                    double leftMM = 0;
                    try {
                        leftMM = Double.parseDouble(aiResult.optionDescription);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> carMilesDeductionEntityList = quesitonBean.questionCarMilesDeductionEntityList;
                    // The layout key has the form workBaseId_systemId_pointId_questionId. It must
                    // match the key the view was registered under in pointLayoutMap, or the lookup
                    // returns null.
                    X3AloneChangePagerUtils.getInstance().setAiResultToTyreViews(pointLayoutMap.get(providerWorkBaseId()
                            + "_" + systemId + "_" + pointId + "_" + aiResult.questionId), leftMM, carMilesDeductionEntityList);
                } else {
                    initChoiceAndInput(quesitonBean.type, null, ""
                            , aiResult.optionDescription, pointLayoutMap.get(providerWorkBaseId()
                            + "_" + systemId + "_" + pointId + "_" + aiResult.questionId), aiResult.questionId, aloneNewBeans
                            , choiceMap.get(providerWorkBaseId() + "_" + systemId + "_" + pointId + "_" + aiResult.questionId)
                            , false, systemId, pointId, aiResult.questionId);
                }
                X3AloneChangePagerUtils.getInstance().showAiIdentificating(quesitonBean, providerWorkBaseId(), systemId, pointId
                        , pointLayoutMap.get(providerWorkBaseId() + "_" + systemId
                                + "_" + pointId + "_" + aiResult.questionId), "SHOW_AI_IDENTIFICATE_SUC");
            }
            // Each question of the point is checked against the AI result list. isHad is reset at
            // the end of every outer pass, so one match does not carry over to later questions.
            if (null != itemQuestionListBean) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> itemQuestionList = itemQuestionListBean.questionDetectionTempletQuestionList;
                boolean isHad = false;
                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean itemQuestionListBean1 : itemQuestionList) {
                    for (AiIdentificationResultBean.AnalysisResult analysisResult : aiResultList) {
                        if (analysisResult.questionId == itemQuestionListBean1.questionBaseId) {
                            isHad = true;
                        }
                    }
                    // questions the AI result did not cover and that have no answer yet are marked as failed
                    if (!isHad && !X3AloneChangePagerUtils.getInstance().isHasAnswer(itemQuestionListBean1, providerWorkBaseId(), systemId, pointId)) {
                        X3AloneChangePagerUtils.getInstance().showAiIdentificating(itemQuestionListBean1, providerWorkBaseId(), systemId, pointId
                                , pointLayoutMap.get(providerWorkBaseId() + "_" + systemId
                                        + "_" + pointId + "_" + itemQuestionListBean1.questionBaseId), "SHOW_AI_IDENTIFICATE_FAIL");
                    }
                    isHad = false;
                }
            }
        } else {
            // When the AI returned no results, every unanswered question of the point is marked as
            // failed.
            if (null != itemQuestionListBean && !X3StringUtils.isListEmpty(itemQuestionListBean.questionDetectionTempletQuestionList)) {
                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean itemQuestionListBeanone : itemQuestionListBean.questionDetectionTempletQuestionList) {
                    boolean hasAnswer = X3AloneChangePagerUtils.getInstance().isHasAnswer(itemQuestionListBeanone, providerWorkBaseId(), systemId, pointId);
                    if (!hasAnswer) {
                        X3AloneChangePagerUtils.getInstance().showAiIdentificating(itemQuestionListBeanone, providerWorkBaseId(), systemId, pointId
                                , pointLayoutMap.get(providerWorkBaseId() + "_" + systemId
                                        + "_" + pointId + "_" + itemQuestionListBeanone.questionBaseId), "SHOW_AI_IDENTIFICATE_FAIL");
                    }
                }
            }
        }
        // The picture stops counting as uploading only once identification has returned. Its
        // status is then refreshed as an upload at picPosition.
        if (upLoadingPicList.contains(picBean.getPath())) {
            X3LogUtils.e("ai_upload_", "ai 识别成功 删除上传中的记录");
            upLoadingPicList.remove(picBean.getPath());
        }
        handlePicUpLoadStatus(picBean, picPosition, true, systemId, pointId);
    }

}
