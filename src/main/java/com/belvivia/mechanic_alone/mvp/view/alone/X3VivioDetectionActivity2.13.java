package com.belvivia.mechanic_alone.mvp.view.alone;

import android.util.Log;
import android.util.LongSparseArray;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3AiAssistResultBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PointSortImgBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PollingClassificationImgParamsBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3CheckAnalyzeStatusHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.dialog.X3PhotoManualClassificationDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew> implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener, X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener, X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener, X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener, X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {
    private double currentMiles;
    private double perMiles;

    private long workBaseId = 0;
    public long receiveBaseId;
    private List<String> upLoadingPicList = new ArrayList<>();

    private X3VivioDetectionSystemPointAdapter systemPointAdapter;

    private X3PhotoManualClassificationDialog currentClassificationDialog;

    private List<X3PointSortImgBean> imgClassificationRelevanceInfoList;

    private List<X3ClassifyPicUpLoadStatusBean> pendingUnclassifiedList;

    X3CheckAnalyzeStatusHelper statusHelper;

    private void onPhotoClassificationTipsClick() {
        if (X3StringUtils.isListEmpty(pendingUnclassifiedList)) {
            X3LogUtils.e("X3VivioDetectionActivity2", "onPhotoClassificationTipsClick: 无待分类图片");
            return;
        }
        // The dialog gets a copy, so changes the dialog makes to the list do not alter
        // pendingUnclassifiedList.
        List<X3ClassifyPicUpLoadStatusBean> picList = new ArrayList<>(pendingUnclassifiedList);
        // Counts are refreshed from the adapter right before the dialog opens, so each detection
        // item shows how many pictures it holds at this moment.
        updatePicCountForRelevanceList(imgClassificationRelevanceInfoList);
        X3PhotoManualClassificationDialog dialog =
                X3PhotoManualClassificationDialog.newInstance(picList, imgClassificationRelevanceInfoList);
        dialog.setOnClassificationListener(new X3PhotoManualClassificationDialog.OnClassificationListener() {
            @Override
            public void onClassificationConfirm(X3ClassifyPicUpLoadStatusBean selectedPic, X3PointSortImgBean selectedAdapterItem) {}

            @Override
            public void onAllClassificationCompleted() {}

            @Override
            public void onSaveClassification(List<X3ClassifyPicUpLoadStatusBean> selectedPicList, X3PhotoManualClassificationDialog dialog) {
                // The dialog is kept so the save result from the presenter can be reported back to
                // it; with no presenter it is failed at once so the dialog does not wait.
                currentClassificationDialog = dialog;
                showLoading("");
                if (mPresenter != null) {
                    if (!X3StringUtils.isListEmpty(selectedPicList)) {
                        for (X3ClassifyPicUpLoadStatusBean classifyPicUpLoadStatusBean : selectedPicList) {
                            classifyPicUpLoadStatusBean.setIfDetection(true);
                            // The server side takes itemId as the chosen detection item, so it is
                            // copied from id, which the dialog sets to the picked item, before
                            // saving.
                            classifyPicUpLoadStatusBean.itemId = classifyPicUpLoadStatusBean.id;
                        }
                    }
                    mPresenter.saveImgClassificationRelevanceInfo(selectedPicList);
                } else {
                    dialog.onSaveFailed("");
                }
            }
        });
        dialog.showSafely(getSupportFragmentManager());
    }

    private void onClickShowBigImg(List<AloneImageAndRecordBean> jumpEnlargePicList, int clickIndex, int originalDataIndex, long resourceId, long questionToItemId, long aloneCheckBaseId, long serviceId, long questionBaseId, long localQuestionBaseId) {
        if (X3StringUtils.isListEmpty(jumpEnlargePicList)) {
            return;
        }
        List<X3ClassifyPicUpLoadStatusBean> upLoadStatusBeans = new ArrayList<>();
        int targetIndex = clickIndex;
        // clickIndex is used unchecked here, so it must lie within jumpEnlargePicList or get()
        // throws.
        AloneImageAndRecordBean selectedPic = jumpEnlargePicList.get(targetIndex);
        X3ClassifyPicUpLoadStatusBean currentSelectedPic = new X3ClassifyPicUpLoadStatusBean();
        currentSelectedPic.originPath = selectedPic.getPath();
        currentSelectedPic.downloadUrl = selectedPic.getHttpPath();
        currentSelectedPic.resourceId = selectedPic.getId();
        currentSelectedPic.workBaseId = providerWorkBaseId();
        currentSelectedPic.uploadTime = System.currentTimeMillis();
        currentSelectedPic.id = questionToItemId;
        currentSelectedPic.itemId = questionToItemId;
        currentSelectedPic.isUpLoadSuc = true;
        upLoadStatusBeans.add(currentSelectedPic);
        // Only one picture is put into upLoadStatusBeans, so this clamp always yields 0; the
        // dialog gets index 0 even when clickIndex points further into jumpEnlargePicList.
        targetIndex = Math.max(0, Math.min(targetIndex, upLoadStatusBeans.size() - 1));
        updatePicCountForRelevanceList(imgClassificationRelevanceInfoList);
        X3PhotoManualClassificationDialog finalDialog =
                X3PhotoManualClassificationDialog.newInstance(upLoadStatusBeans, imgClassificationRelevanceInfoList, targetIndex, "SHOW_BIG_PIC");
        finalDialog.setOnClassificationListener(new X3PhotoManualClassificationDialog.OnClassificationListener() {
            @Override
            public void onClassificationConfirm(X3ClassifyPicUpLoadStatusBean selectedPic, X3PointSortImgBean selectedAdapterItem) {}

            @Override
            public void onAllClassificationCompleted() {}

            @Override
            public void onSaveClassification(List<X3ClassifyPicUpLoadStatusBean> selectedPicList, X3PhotoManualClassificationDialog dialog) {
                currentClassificationDialog = dialog;
                showLoading("");
                if (mPresenter != null) {
                    if (!X3StringUtils.isListEmpty(selectedPicList)) {
                        for (X3ClassifyPicUpLoadStatusBean classifyPicUpLoadStatusBean : selectedPicList) {
                            classifyPicUpLoadStatusBean.setIfDetection(true);
                            // As in the list dialog, itemId is set from the id chosen in the
                            // dialog so the update targets the newly selected item rather than
                            // questionToItemId.
                            classifyPicUpLoadStatusBean.itemId = classifyPicUpLoadStatusBean.id;
                        }
                    }
                    // The original indices and ids go along so the presenter can move the picture
                    // out of its old slot after the update.
                    mPresenter.updateImgClassificationRelevanceInfo(selectedPicList, clickIndex, originalDataIndex, resourceId, questionToItemId, aloneCheckBaseId, serviceId, questionBaseId, localQuestionBaseId);
                } else {
                    dialog.onSaveFailed("");
                }
            }
        });
        finalDialog.showSafely(getSupportFragmentManager());
    }

    private void handlePhotoClassificationResult(X3ClassifyPicUpLoadStatusBean selectedPic, X3PointSortImgBean selectedAdapterItem) {
        if (selectedPic == null || X3StringUtils.isEmpty(selectedPic.originPath) || selectedAdapterItem == null) {
            return;
        }
        removePhotoFromCache(selectedPic.originPath);
        updatePhotoClassificationTipsUI();
    }

    private void removePhotoFromCache(String originPath) {
        if (X3StringUtils.isEmpty(originPath)) {
            return;
        }
        VoiceDetectionHelper.removeClassifyPicByOriginPath(providerWorkBaseId(), originPath);
    }

    /**
     * Sets picCount on each relevance bean from the pictures held by the matching
     * "SYSTEM_TITLE_PIC" row in the adapter, matched by bean.id against questionToItemId. Beans
     * with no matching row get 0, and all get 0 when there is no adapter.
     */
    private void updatePicCountForRelevanceList(List<X3PointSortImgBean> relevanceList) {
        if (X3StringUtils.isListEmpty(relevanceList)) {
            X3LogUtils.e("X3VivioDetectionActivity2", "updatePicCountForRelevanceList: relevanceList 为空，跳过");
            return;
        }
        if (systemPointAdapter == null) {
            X3LogUtils.e("X3VivioDetectionActivity2", "updatePicCountForRelevanceList: systemPointAdapter 为空，无法获取图片数量");
            for (X3PointSortImgBean bean : relevanceList) {
                if (bean != null) {
                    bean.picCount = 0;
                }
            }
            return;
        }
        LongSparseArray<Integer> systemIdToPicCountMap = new LongSparseArray<>();
        List<AloneNewBean.ItemQuestionListBean> adapterList = systemPointAdapter.dataList;
        if (!X3StringUtils.isListEmpty(adapterList)) {
            for (AloneNewBean.ItemQuestionListBean item : adapterList) {
                if (item != null && "SYSTEM_TITLE_PIC".equals(item.voiceDataType)) {
                    long systemId = item.questionToItemId;
                    List<AloneImageAndRecordBean> picList = item.voiceDetectionPicList;
                    int persistedPicCount = countValidPicsInList(picList);
                    systemIdToPicCountMap.put(systemId, persistedPicCount);
                    X3LogUtils.e("X3VivioDetectionActivity2", "updatePicCountForRelevanceList: systemId=" + systemId
                            + ", picCount=" + persistedPicCount);
                }
            }
        }
        for (X3PointSortImgBean bean : relevanceList) {
            if (bean != null) {
                long systemId = bean.id;
                // Missing ids fall back to 0; if two title rows share a questionToItemId, the
                // later one wins.
                int picCount = systemIdToPicCountMap.get(systemId, 0);
                bean.picCount = picCount;
                X3LogUtils.e("X3VivioDetectionActivity2", "updatePicCountForRelevanceList: 更新 bean.id=" + systemId
                        + ", name=" + bean.name + ", picCount=" + picCount);
            }
        }
        X3LogUtils.e("X3VivioDetectionActivity2", "updatePicCountForRelevanceList: 完成，共处理 "
                + relevanceList.size() + " 个检测项，Adapter 数据量="
                + (adapterList != null ? adapterList.size() : 0));
    }

    private int countValidPicsInList(List<AloneImageAndRecordBean> picList) {
        if (X3StringUtils.isListEmpty(picList)) {
            return 0;
        }
        int count = 0;
        for (AloneImageAndRecordBean bean : picList) {
            if (bean != null && isValidPicForCount(bean)) {
                count++;
            }
        }
        return count;
    }

    /**
     * A picture counts if it has a real local path, a download url or a positive id; limit
     * placeholders and the "must_need_holder_png" path do not count.
     */
    private boolean isValidPicForCount(AloneImageAndRecordBean bean) {
        if (bean.isShowLimitHolder()) {
            return false;
        }
        String localPath = bean.getPath();
        boolean hasLocalPath = !X3StringUtils.isEmpty(localPath) && !"must_need_holder_png".equals(localPath);
        boolean hasHttpPath = !X3StringUtils.isEmpty(bean.getHttpPath());
        boolean hasValidId = bean.getId() > 0;
        return hasLocalPath || hasHttpPath || hasValidId;
    }

    /**
     * Returns the pending pictures whose resourceId is not among the newly linked ones. Pending
     * pictures with no positive resourceId are always dropped, and linked entries with none are
     * ignored. With nothing linked, all pending pictures are returned as they are, nulls included.
     */
    private List<X3ClassifyPicUpLoadStatusBean> calculateRemainingUnclassifiedList(List<X3ClassifyPicUpLoadStatusBean> newlyLinkedItemList) {
        List<X3ClassifyPicUpLoadStatusBean> remainingList = new ArrayList<>();
        if (X3StringUtils.isListEmpty(pendingUnclassifiedList)) {
            return remainingList;
        }
        if (X3StringUtils.isListEmpty(newlyLinkedItemList)) {
            remainingList.addAll(pendingUnclassifiedList);
            return remainingList;
        }
        Set<Long> linkedResourceIdSet = new HashSet<>();
        for (X3ClassifyPicUpLoadStatusBean item : newlyLinkedItemList) {
            if (item != null && item.resourceId > 0) {
                linkedResourceIdSet.add(item.resourceId);
            }
        }
        for (X3ClassifyPicUpLoadStatusBean pendingPic : pendingUnclassifiedList) {
            if (pendingPic != null && pendingPic.resourceId > 0 && !linkedResourceIdSet.contains(pendingPic.resourceId)) {
                remainingList.add(pendingPic);
            }
        }
        X3LogUtils.e("X3VivioDetectionActivity2",
                "calculateRemainingUnclassifiedList: 轮询总数=" + pendingUnclassifiedList.size()
                        + ", 已关联=" + newlyLinkedItemList.size()
                        + ", 剩余未分类=" + remainingList.size());
        return remainingList;
    }


    /**
     * Collects the uploaded resource ids that have no classification result yet; entries without a
     * positive resourceId are skipped.
     */
    private List<Long> getUnClassifyResultResourceIdList() {
        List<Long> resourceIdList = new ArrayList<>();
        List<X3ClassifyPicUpLoadStatusBean> uploadedList = VoiceDetectionHelper.getAllClassifyPicListUpLoad(providerWorkBaseId());
        if (!X3StringUtils.isListEmpty(uploadedList)) {
            for (X3ClassifyPicUpLoadStatusBean pic : uploadedList) {
                if (pic != null && pic.resourceId > 0 && !pic.hasClassificationResult) {
                    resourceIdList.add(pic.resourceId);
                }
            }
        }
        X3LogUtils.e("X3VivioDetectionActivity2", "getUploadedResourceIdList: 获取到 " + resourceIdList.size() + " 个已上传的资源ID");
        return resourceIdList;
    }

    /**
     * Like the method above, but it filters on classificationStatus instead of
     * hasClassificationResult, so the two lists can differ.
     */
    private List<Long> getUnClassifiyImgIdList() {
        List<Long> resourceIdList = new ArrayList<>();
        List<X3ClassifyPicUpLoadStatusBean> uploadedList = VoiceDetectionHelper.getAllClassifyPicListUpLoad(providerWorkBaseId());
        if (!X3StringUtils.isListEmpty(uploadedList)) {
            for (X3ClassifyPicUpLoadStatusBean pic : uploadedList) {
                if (pic != null && pic.resourceId > 0 && !pic.classificationStatus) {
                    resourceIdList.add(pic.resourceId);
                }
            }
        }
        X3LogUtils.e("X3VivioDetectionActivity2", "getUploadedResourceIdList: 获取到 " + resourceIdList.size() + " 个已上传的资源ID");
        return resourceIdList;
    }

    private void startPollingIfNotRunning() {}

    private void checkImgClassificationStatusOnEnter() {
        if (mPresenter == null) {
            X3LogUtils.e("X3VivioDetectionActivity2", "checkImgClassificationStatusOnEnter: mPresenter is null");
            return;
        }
        long workBaseId = providerWorkBaseId();
        // A workBaseId of zero or less means there is no work order to query, so the check is
        // skipped.
        if (workBaseId <= 0) {
            X3LogUtils.e("X3VivioDetectionActivity2", "checkImgClassificationStatusOnEnter: invalid workBaseId=" + workBaseId);
            return;
        }
        X3LogUtils.e("X3VivioDetectionActivity2", "checkImgClassificationStatusOnEnter: 检查图片分类状态, workBaseId=" + workBaseId);
        X3PollingClassificationImgParamsBean paramsBean = new X3PollingClassificationImgParamsBean();
        paramsBean.workBaseId = workBaseId;
        // failedFlag asks the presenter only for the pictures whose classification failed for this
        // work order.
        paramsBean.failedFlag = true;
        paramsBean.receiveBaseId = receiveBaseId;
        mPresenter.getDetectionImgClassificationFailedResult(paramsBean);
    }

    /**
     * Shows the analyzing overlay while audio parsing or classification is still in progress and
     * hides it otherwise; an error also hides it so the overlay never stays stuck.
     */
    private void pollingAnalyeStatus() {
        // statusHelper must be set before this runs, or this call throws.
        statusHelper.checkAnalyzeStatus(providerWorkBaseId(),
                new X3CheckAnalyzeStatusHelper.OnAnalyzeStatusCallback() {
                    @Override
                    public void onResult(X3CheckAnalyzeStatusHelper.AnalyzeStatusResult result) {
                        if (null != result && result.hasTaskInProgress()) {
                            X3LogUtils.e("X3VivioDetectionActivity2", "onResume: 有任务进行中, parsingAudio="
                                    + result.getParsingAudioCount()
                                    + ", incompleteClassify=" + result.getIncompleteClassifyCount());
                            toggleAnalyzingLoading(true);
                            X3LogUtils.e("class_show_loading", "有任务进行中");
                        } else {
                            X3LogUtils.e("X3VivioDetectionActivity2", "onResume: 所有任务已完成");
                            X3LogUtils.e("class_show_loading", "所有任务已完成");
                            toggleAnalyzingLoading(false);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        toggleAnalyzingLoading(false);
                    }
                });
    }

    private synchronized void upLoadAiAssistPic(String localPicPath) {}

    private synchronized void handleAiAssistPicUploadResult(X3AiAssistResultBean result, String
            localPath, int createTime, String aloneSaveParams, boolean isUpLoadSuc) {
        // If result.id is not numeric, id stays 0 and the picture is kept with no server id.
        long id = 0;
        try {
            id = Long.parseLong(result.id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AloneImageAndRecordBean aloneImageAndRecordBean = new AloneImageAndRecordBean(localPath, result.downloadUrl, id, createTime);

        // The local path is taken off the in-progress list whether or not the upload succeeded, so
        // it is no longer treated as uploading.
        if (upLoadingPicList.contains(aloneImageAndRecordBean.getPath())) {
            X3LogUtils.e("ai_upload_", "删除上传中的记录");
            upLoadingPicList.remove(aloneImageAndRecordBean.getPath());
        }
        handleAiAssistPicUpLoadStatus(aloneImageAndRecordBean, aloneSaveParams, isUpLoadSuc);
    }

    private void handleAiAssistPicUpLoadStatus(AloneImageAndRecordBean aloneImageAndRecordBean, String
            aloneSaveParams, boolean isUpLoadSuc) {}
    private void aiAssistUpdateUpLoadingStatusList(String path, String aiAssistInfo) {}

    private void updateUpLoadingStatusList(String id, long createTime, long questionBaseId,
                                           boolean aiAssistUploadSuccess) {}

    private void tagToQuestion(HashMap<String, Long> aiTagToQuestion) {}

    /**
     * Puts the AI fault's service into the cart, replacing the entry with the same service sn and question,
     * and fills in the current mileage when the service has none set.
     */
    private void aiFaultModifyMileOrTime(AloneServiceListBean bean, long questionBaseId) {
        if (bean == null)
            return;
        // Treats currentMiles of 0 or less together with perMiles of 1 or less as "not set" and
        // fills in the activity's mileage.
        if (bean.getCurrentMiles() <= 0 && bean.getPerMiles() <= 1) {
            bean.setPerMiles(perMiles);
            bean.setCurrentMiles(currentMiles);
        }
        // The cart is read and saved under the field workBaseId, not providerWorkBaseId().
        List<AloneServiceListBean> currentServiceCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        boolean isExistInCar = false;
        for (int i = 0; i < currentServiceCart.size(); i++) {
            AloneServiceListBean aloneServiceListBean = currentServiceCart.get(i);
            //存在于购物车
            if (aloneServiceListBean.getTouchServiceSn().equals(bean.getTouchServiceSn())) {
                if (questionBaseId == aloneServiceListBean.getQuestionBaseId()) {
                    isExistInCar = true;
                    // The entry is replaced in place, so the cart keeps its order.
                    currentServiceCart.remove(i);
                    currentServiceCart.add(i, bean);
                    break;
                }
            }
        }
        if (!isExistInCar) {
            currentServiceCart.add(bean);
        }
        saveService(currentServiceCart);
        Log.e("save_shop_car", "modifyMileOrTim1111111");
        drawAllCheckView(false);
    }

    /**
     * Removes only the first cart entry tied to questionBaseId; the cart is saved and the view
     * redrawn even when nothing was removed.
     */
    private void removeAiFaultRecommendService(long questionBaseId) {
        List<AloneServiceListBean> currentServiceCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        int removeServicePosition = -1;
        for (int i = 0; i < currentServiceCart.size(); i++) {
            AloneServiceListBean aloneServiceListBean = currentServiceCart.get(i);
            if (questionBaseId == aloneServiceListBean.getQuestionBaseId()) {
                removeServicePosition = i;
                break;
            }
        }
        if (removeServicePosition != -1) {
            currentServiceCart.remove(removeServicePosition);
        }
        saveService(currentServiceCart);
        drawAllCheckView(false);
    }
}
