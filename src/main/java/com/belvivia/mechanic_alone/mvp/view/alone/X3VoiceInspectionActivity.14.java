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
import com.belvivia.mechanic_base.bean.ai.X3AiAssistResultBean;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.DetectionAiIdentificationBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.upload.AiAssistUpLoadPicHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3AloneUpPicWarningDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener, X3DetectionSystemPointAdapter.OnNineGridViewClickListener, X3DetectionSystemPointAdapter.OnRecommendServiceListener {
    private HashMap<String, AloneCarBean> cameraAllList;

    private HashMap<String, Integer> picCounts;

    X3MemberButtonView btn_submit;
    private HashMap<String, LinearLayout> pointLayoutMap = new HashMap<>();
    Handler handler;

    long workBaseId = 0;

    private List<String> upLoadingPicList = new ArrayList<>();
    int allUpLoadingPicCount;
    X3AloneUpPicWarningDialog upPicWarningDialog;
    int tmpTipsIndex;
    private View currentShowTipsView;

    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    private String aiAssistSaveKey;
    private AloneNewBean aiAssistAloneNewBean;

    /**
     * Returns true only when the waiting dialog is shown, and the caller must then hold off
     * submitting. If upLoadingPicList is empty, it is first rebuilt from every adapter image still
     * at status 0, so photos shown as uploading are not skipped.
     */
    private boolean checkPicUpLoading() {
        allUpLoadingPicCount = 0;
        if (X3StringUtils.isListEmpty(upLoadingPicList)) {
            X3LogUtils.e("ai_upload_", "upLoadingPicList 是空的");
            if (cameraAllList == null || cameraAllList.isEmpty()) {
                return false;
            }
            for (Map.Entry<String, AloneCarBean> entry : cameraAllList.entrySet()) {
                if (entry.getValue() != null && !X3StringUtils.isListEmpty(entry.getValue().getCameraAdapter().getImageList())) {
                    for (AloneImageAndRecordBean item : entry.getValue().getCameraAdapter().getImageList()) {
                        if (item.getUploadStatus() == 0) {
                            X3LogUtils.e("ai_upload_", "upLoadingPicList 是空的 但是界面有数据 向里面添加数据");
                            upLoadingPicList.add(item.getPath());
                        }
                    }
                }
            }
        }

        // allUpLoadingPicCount counts status-0 images across all adapters, not the list size. When
        // it is 0 the submit goes ahead even if stale paths remain in upLoadingPicList.
        if (!X3StringUtils.isListEmpty(upLoadingPicList)) {
            int hasUpdatePicCount = 0;
            for (Map.Entry<String, AloneCarBean> entry : cameraAllList.entrySet()) {
                if (entry.getValue() != null && !X3StringUtils.isListEmpty(entry.getValue().getCameraAdapter().getImageList())) {
                    for (AloneImageAndRecordBean item : entry.getValue().getCameraAdapter().getImageList()) {
                        if (item.getUploadStatus() == 0) {
                            allUpLoadingPicCount++;
                        }
                    }
                }
            }
            if (allUpLoadingPicCount == 0) {
                X3LogUtils.e("ai_upload_", "upLoadingPicList 上传中的数量 allUpLoadingPicCount = 0");
                return false;
            }
            // hasUpdatePicCount is always 0 here, so the dialog opens at 0 of
            // allUpLoadingPicCount.
            upPicWarningDialog = new X3AloneUpPicWarningDialog(this, allUpLoadingPicCount, hasUpdatePicCount);
            upPicWarningDialog.setiBtnClick(new X3AloneUpPicWarningDialog.IBtnClick() {
                @Override
                public void onClickPicWarningCancle() {
                    X3LogUtils.e("ai_upload_", "点击不等了按钮");
                    btn_submit.setClick(false);
                    doOnClickAffirm();

                }

                @Override
                public void onClickPicWarningOk() {
                    X3LogUtils.e("ai_upload_", "点击继续等待按钮");
                    btn_submit.setClick(true);
                    btn_submit.reset();
                }
            });
            upPicWarningDialog.show();
            upPicWarningDialog.changeProgressDialog(hasUpdatePicCount, allUpLoadingPicCount);
            btn_submit.reset();
            X3LogUtils.e("ai_upload_", "upLoadingPicList 不是是空的 开始弹窗");
            return true;
        }

        return false;
    }

    /**
     * Done count is the total minus the paths still pending. For example, 5 total with 2 left
     * shows 3 of 5. Once nothing is left (5 - 0 == 5) the dialog submits by itself. It only acts
     * while the dialog is showing.
     */
    private void changeUploadPicProgress() {
        if (upPicWarningDialog != null && upPicWarningDialog.isShowing()) {
            upPicWarningDialog.changeProgressDialog(allUpLoadingPicCount - upLoadingPicList.size(), allUpLoadingPicCount);
            if (allUpLoadingPicCount - upLoadingPicList.size() == allUpLoadingPicCount) {
                btn_submit.setClick(false);
                doOnClickAffirm();
            }
        }
    }

    /**
     * Adds a freshly taken AI-assist photo to the adapter under saveKey with upload status 0
     * (still uploading). Both branches do the same thing, so whether the adapter list was empty
     * changes only the log line. Nothing is added unless the database already holds an image
     * record for saveKey.
     */
    private void aiAssistUpdateUpLoadingStatusList(String savePath, String saveKey) {
        if (cameraAllList != null && cameraAllList.get(saveKey) != null) {
            List<AloneImageAndRecordBean> imageList = new ArrayList<>(cameraAllList.get(saveKey).getCameraAdapter().getCameraList());
            AloneImageBean info = DaoSessionUtils.getInstance().searchByImageOnlyLogo(saveKey);
            if (info == null) {
                return;
            }
            if (X3StringUtils.isListEmpty(imageList)) {
                cameraAllList.get(saveKey).getCameraAdapter().setmCurrentType("ALONE_HAS_ANSWER");
                AloneImageAndRecordBean bean2 = new AloneImageAndRecordBean(savePath, "", 0L, 0);
                cameraAllList.get(saveKey).getCameraAdapter().addData(bean2);
            } else {
                X3LogUtils.e("ai_tag", "题都答了不-显示扫描");
                cameraAllList.get(saveKey).getCameraAdapter().setmCurrentType("ALONE_HAS_ANSWER");
                AloneImageAndRecordBean bean2 = new AloneImageAndRecordBean(savePath, "", 0L, 0);
                cameraAllList.get(saveKey).getCameraAdapter().addData(bean2);
            }
        }
    }

    /**
     * Starts the upload for one AI-assist photo. The result is always routed to aiAssistSaveKey as
     * it stands when the callback fires, not when the upload starts. The request is tied to the id
     * of the first templet question of the first item question in aiAssistAloneNewBean.
     */
    private synchronized void upLoadAiAssistPic(String savePath) {
        AiAssistUpLoadPicHelper aiAssistUpLoadPicHelper = new AiAssistUpLoadPicHelper();
        aiAssistUpLoadPicHelper.setOnPicUpLoadListener(new AiAssistUpLoadPicHelper.OnPicUpLoadListener() {
            @Override
            public void onPicUpLoadSucListener(X3AiAssistResultBean result, String savePath, int failType) {
                if (result != null) {
                    // Status 1 marks a successful upload. A success callback with a null result is
                    // dropped, so that photo stays in upLoadingPicList.
                    handleAiAssistPicUploadResult(result, savePath, 1, aiAssistSaveKey, true);
                }
            }

            @Override
            public void onPicUpLoadFailListener(String savePath, int failType) {
                // On failure the local path is reused as downloadUrl, and the photo is recorded
                // with status 2 (failed).
                X3AiAssistResultBean result = new X3AiAssistResultBean();
                result.downloadUrl = savePath;
                handleAiAssistPicUploadResult(result, savePath, 2, aiAssistSaveKey, true);
            }
        });
        aiAssistUpLoadPicHelper.savePicture(this, savePath, X3Constent.CameraRequestCode.AI_ASSIST_DETECTION_PIC, X3FileUtils.AI_FUNCTION_PATH, workBaseId, aiAssistAloneNewBean.itemQuestionList.get(0).questionDetectionTempletQuestionList.get(0).id, 0L);
    }

    /**
     * If result.id cannot be parsed, the picture bank id stays 0 and the record is still saved.
     * The path is taken out of upLoadingPicList before the status is applied, so the waiting
     * dialog counts it as finished whether it succeeded or failed.
     */
    private synchronized void handleAiAssistPicUploadResult(X3AiAssistResultBean result, String savePath, int status, String saveKey, boolean isNeedCheckHttpPath) {
        long picBank = 0;
        try {
            picBank = Long.parseLong(result.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AloneImageAndRecordBean bean = new AloneImageAndRecordBean(savePath, result.downloadUrl, picBank, status);
        if (upLoadingPicList.contains(bean.getPath())) {
            X3LogUtils.e("ai_upload_", "删除上传中的记录");
            upLoadingPicList.remove(bean.getPath());
        }
        handleAiAssistPicUpLoadStatus(bean, saveKey, isNeedCheckHttpPath);
    }

    /**
     * Finds the slot this result belongs to, writes it to the database record, and refreshes the
     * adapter. The first placeholder slot (isShowLimitHolder) is taken at once, before any later
     * path match is tried.
     */
    private void handleAiAssistPicUpLoadStatus(AloneImageAndRecordBean bean, String saveKey, boolean isNeedCheckHttpPath) {
        if (cameraAllList == null || cameraAllList.get(saveKey) == null) {
            return;
        }
        List<AloneImageAndRecordBean> originMyList = cameraAllList.get(saveKey).getCameraAdapter().getCameraList();
        AloneImageBean info = DaoSessionUtils.getInstance().searchByImageOnlyLogo(saveKey);
        if (info == null || X3StringUtils.isListEmpty(originMyList)) {
            return;
        }
        int refreshIndex = -1;
        String savePath = bean.getPath();
        String httpPath = bean.getHttpPath();
        for (int i = 0; i < originMyList.size(); i++) {
            String tmpSavePath = originMyList.get(i).getPath();
            String tmpHttpPath = originMyList.get(i).getHttpPath();
            long tmpUpLoadStatus = originMyList.get(i).getUploadStatus();
            boolean isOk = false;
            if (!originMyList.get(i).isShowLimitHolder) {
                Log.e("refreshIndex---", "111111111111111");
                if (X3StringUtils.isEmpty(tmpSavePath) && X3StringUtils.isEmpty(tmpHttpPath)) {
                    Log.e("refreshIndex---", "222222222222");
                    continue;
                }
                // When checking, a match needs the same http path or the same local path, and the
                // existing slot must be pending (0) or failed (2). A slot that already succeeded
                // (1) is never overwritten.
                if (isNeedCheckHttpPath) {
                    if (!(X3StringUtils.isEmpty(httpPath) || !httpPath.equals(tmpHttpPath) || tmpUpLoadStatus != 0 && tmpUpLoadStatus != 2)) {
                        isOk = true;
                    } else if (!(X3StringUtils.isEmpty(savePath) || !savePath.equals(tmpSavePath) || tmpUpLoadStatus != 0 && tmpUpLoadStatus != 2)) {
                        isOk = true;
                    }
                } else {
                    if (!X3StringUtils.isEmpty(httpPath) && httpPath.equals(tmpHttpPath)) {
                        isOk = true;
                    } else if (!X3StringUtils.isEmpty(savePath) && savePath.equals(tmpSavePath)) {
                        isOk = true;
                    }
                }
                if (isOk) {
                    refreshIndex = i;
                    break;
                }
            } else {
                refreshIndex = i;
                break;
            }

        }
        if (refreshIndex == -1) { //为-1表示集合中已经没有了
            Log.e("refreshIndex---", "refreshIndex == -1");
            return;
        }
        // Normalises the status: 0 or 1 becomes 1 and anything else becomes 2. A result that
        // arrives still pending is therefore stored as uploaded.
        if (bean.getUploadStatus() == 1 || bean.getUploadStatus() == 0) {
            bean.setUploadStatus(1);
        } else {
            bean.setUploadStatus(2);
        }
        if (X3StringUtils.isListEmpty(info.getMList())) {
            return;
        }
        List<AloneImageAndRecordBean> list = new ArrayList<>(info.getMList());
        // refreshIndex comes from the adapter list but is applied to the database list. If the
        // database list is shorter, the write is skipped and the record is saved unchanged.
        // Without the check flag the slot is removed instead of replaced.
        if (isNeedCheckHttpPath) {
            if (!X3StringUtils.isListEmpty(list) && refreshIndex < list.size()) {
                list.remove(refreshIndex);
                list.add(refreshIndex, bean);
            }
        } else {
            if (!X3StringUtils.isListEmpty(list) && refreshIndex < list.size()) {
                list.remove(refreshIndex);
            }
        }

        info.setMList(list);
        DaoSessionUtils.getInstance().updateAloneAndRecord(info);

        for (AloneImageAndRecordBean item2 : list) {
            item2.getUploadStatus();
        }
        cameraAllList.get(saveKey).getCameraAdapter().changeData(list);
        showSubmitItem();
        // The 50 ms delay lets the adapter refresh before the progress check, which may submit the
        // form.
        handler.postDelayed(() -> changeUploadPicProgress(), 50);
    }


    /**
     * AI defect identification only runs for items that allow it and only once every question of
     * the item is answered. Each question layout then shows the identifying state. An enabled item
     * whose questions are incomplete goes through the normal upload-status path instead.
     */
    private void handleAiIndentification(AloneImageAndRecordBean item, long mTroubleId, long mQuestionId, long questionDetectionTempletItemId, int questionBaseId) {
        List<String> answeredQuestions = new ArrayList<>();
        boolean isAllQuestionsComplete = checkItemQeustionAnswer(answeredQuestions, mTroubleId, mQuestionId); //检查答案完整
        if (item.isAiIdentifyEnable()) {
            if (isAllQuestionsComplete) {
                DetectionAiIdentificationBean ai = new DetectionAiIdentificationBean();
                ai.answeredQuestions = answeredQuestions;
                ai.resourceId = item.getId();
                ai.questionDetectionTempletItemId = questionDetectionTempletItemId;
                ai.workBaseId = providerWorkBaseId();
                if (mPresenter != null) {
                    mPresenter.defectIdentification(ai, item, mTroubleId, mQuestionId, questionBaseId);
                }
                AloneNewBean.ItemQuestionListBean questionToBean = getCurrentItemQuestionBean(aloneNewBeans, mTroubleId, mQuestionId);
                if (questionToBean != null && !X3StringUtils.isListEmpty(questionToBean.questionDetectionTempletQuestionList)) {
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionItem : questionToBean.questionDetectionTempletQuestionList) {
                        // Layouts are keyed as workBaseId_troubleId_questionId_questionBaseId.
                        X3AloneChangePagerUtils.getInstance().showAiIdentificating(questionItem, providerWorkBaseId(), mTroubleId, mQuestionId, pointLayoutMap.get(providerWorkBaseId() + "_" + mTroubleId + "_" + mQuestionId + "_" + questionItem.questionBaseId), "SHOW_AI_IDENTIFICAT_ING");
                    }
                }
            } else {
                handlePicUpLoadStatus(item, questionBaseId, true, mTroubleId, mQuestionId);
            }
        }
    }

    /**
     * Same slot matching as handleAiAssistPicUpLoadStatus, plus refilling the required photo slots
     * and updating the per-question picture count.
     */
    private void handlePicUpLoadStatus(AloneImageAndRecordBean bean, long questionDetectionTempletQuestionId, boolean isNeedCheckHttpPath, long mTroubleId, long mQuestionId) {
        String saveKey = providerWorkBaseId() + "_" + mTroubleId + "_" + mQuestionId;
        if (cameraAllList == null || cameraAllList.get(saveKey) == null) {
            return;
        }
        List<AloneImageAndRecordBean> originMyList = cameraAllList.get(saveKey).getCameraAdapter().getCameraList();
        // The database record key joins the ids with no separators, while the adapter map uses
        // underscores. Both forms must stay as they are to find existing data.
        AloneImageBean info = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + mTroubleId + "" + mQuestionId);
        if (info == null || X3StringUtils.isListEmpty(originMyList)) {
            return;
        }
        int refreshIndex = -1;
        String savePath = bean.getPath();
        String httpPath = bean.getHttpPath();
        for (int i = 0; i < originMyList.size(); i++) {
            String tmpSavePath = originMyList.get(i).getPath();
            String tmpHttpPath = originMyList.get(i).getHttpPath();
            long tmpUpLoadStatus = originMyList.get(i).getUploadStatus();
            boolean isOk = false;
            if (!originMyList.get(i).isShowLimitHolder) {
                Log.e("refreshIndex---", "111111111111111");
                if (X3StringUtils.isEmpty(tmpSavePath) && X3StringUtils.isEmpty(tmpHttpPath)) {
                    Log.e("refreshIndex---", "222222222222");
                    continue;
                }
                if (isNeedCheckHttpPath) {
                    if (!(X3StringUtils.isEmpty(httpPath) || !httpPath.equals(tmpHttpPath) || tmpUpLoadStatus != 0 && tmpUpLoadStatus != 2)) {
                        isOk = true;
                    } else if (!(X3StringUtils.isEmpty(savePath) || !savePath.equals(tmpSavePath) || tmpUpLoadStatus != 0 && tmpUpLoadStatus != 2)) {
                        isOk = true;
                    }
                } else {
                    if (!X3StringUtils.isEmpty(httpPath) && httpPath.equals(tmpHttpPath)) {
                        isOk = true;
                    } else if (!X3StringUtils.isEmpty(savePath) && savePath.equals(tmpSavePath)) {
                        isOk = true;
                    }
                }
                if (isOk) {
                    refreshIndex = i;
                    break;
                }
            } else {
                refreshIndex = i;
                break;
            }

        }
        if (refreshIndex == -1) { //为-1表示集合中已经没有了
            Log.e("refreshIndex---", "refreshIndex == -1");
            return;
        }
        if (bean.getUploadStatus() == 1 || bean.getUploadStatus() == 0) {
            bean.setUploadStatus(1);
        } else {
            bean.setUploadStatus(2);
        }
        if (X3StringUtils.isListEmpty(info.getMList())) {
            return;
        }
        List<AloneImageAndRecordBean> list = new ArrayList<>(info.getMList());
        if (isNeedCheckHttpPath) {
            if (!X3StringUtils.isListEmpty(list) && refreshIndex < list.size()) {
                list.remove(refreshIndex);
                list.add(refreshIndex, bean);
            }
        } else {
            if (!X3StringUtils.isListEmpty(list) && refreshIndex < list.size()) {
                list.remove(refreshIndex);
            }
        }

        info.setMList(list);
        DaoSessionUtils.getInstance().updateAloneAndRecord(info);

        // If the question cannot be found, the exception is swallowed and needPhotoAmount stays 0.
        // When needPhoto is false no empty slots are required.
        int needPhotoAmount = 0;
        try {
            needPhotoAmount = getCurrentItemQuestionBean(aloneNewBeans, mTroubleId, mQuestionId).photoAmount;
            if (!getCurrentItemQuestionBean(aloneNewBeans, mTroubleId, mQuestionId).needPhoto) {
                needPhotoAmount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, with 3 required photos and 1 in the list, 2 empty beans are appended. These
        // are added after the database save, so they appear only in the adapter.
        if (list.size() < needPhotoAmount) {
            // fill the remaining required photo slots with empty placeholders
            int addCount = needPhotoAmount - list.size();
            for (int i = 0; i < addCount; i++) {
                list.add(new AloneImageAndRecordBean());
            }
        } else {
            // The tip view is hidden only when enough photos exist and it belongs to this
            // question.
            if (questionDetectionTempletQuestionId == tmpTipsIndex && currentShowTipsView != null) {
                currentShowTipsView.setVisibility(View.GONE);
            }
        }

        // Counts real photos that have not failed. The required-photo placeholder path and
        // status-2 entries are excluded.
        int picCount = 0;
        for (AloneImageAndRecordBean item2 : list) {
            if (!"must_need_holder_png".equalsIgnoreCase(item2.getPath())) {
                if (item2.getUploadStatus() != 2) {
                    picCount++;
                }
            }
        }
        // picCounts uses the underscore key, the same one used by cameraAllList.
        picCounts.put(providerWorkBaseId() + "_" + mTroubleId + "_" + mQuestionId, picCount);
        cameraAllList.get(saveKey).getCameraAdapter().changeData(list);
        showSubmitItem();
        handler.postDelayed(() -> changeUploadPicProgress(), 50);
    }


}
