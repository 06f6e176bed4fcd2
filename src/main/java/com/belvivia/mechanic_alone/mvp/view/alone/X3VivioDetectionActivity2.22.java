package com.belvivia.mechanic_alone.mvp.view.alone;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AiIdentificationResultBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PointSortImgBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioShopCarUpdateBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UniqueIdHelper;
import com.belvivia.mechanic_base.utils.WorkPoolHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.dialog.X3PhotoManualClassificationDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew>
        implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick,
        View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener,
        X3CameraNewAdapter.OnClickAlbumReferenceListener, X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener, X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener, X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener, X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {

    private List<AloneNewBean.ItemQuestionListBean> detectionInfoList;

    private boolean needUpdateMile;

    private String mobile;

    //本地上传中的 pic
    private List<String> upLoadingPicList = new ArrayList<>();
    //本地所有的 pic
    private List<String> totalPicList = new ArrayList<>();

    private X3VivioDetectionSystemPointAdapter systemPointAdapter;
    private X3VivioDetectionRecordDialogHelper voiceRecHelper;
    private boolean detectionSetClosed;
    Handler handler;

    private AloneNewBean.ItemQuestionListBean aiAssistListBean;
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> originalReplacePointList;

    // 当前分类 Dialog
    private X3PhotoManualClassificationDialog currentClassificationDialog;

    // 缓存：录音信息轮询结果
    private List<X3VivioAudioRecInfoBean> pollingAudioList;
    // 缓存：图片分类轮询结果
    private List<X3VivioImgClassifyInfoBean> pollingClassifyList;

    // 缓存：图片分类关联信息
    private List<X3PointSortImgBean> imgClassificationRelevanceInfoList;
    // 上传完成后是否自动分类
    private boolean needAutoClassifyAfterUpload;

    @Override
    public void deleteResourceFail() {

    }

    @Override
    public void updateQuestionSuc(Object workBaseId) {
        // A successful question update closes the page.
        finish();
    }

    @Override
    public void updateQuestionFail(String msg) {

    }

    @Override
    public void listQuestionSuc(AloneNewBean.ItemQuestionListBean result,
                                long workBaseId, long businessId) {
        // Once the detection set is closed, late list results are ignored and the previous
        // aiAssistListBean stays.
        if (detectionSetClosed) {
            return;
        }
        aiAssistListBean = result;
    }

    @Override
    public void listQuestionFail() {

    }

    @Override
    public void getUpdatePictureSuccess(AloneImageAndRecordBean bean, int outTitleIndex, boolean updateSuc, String picPath, long picCheckSystemId, long picCheckItemId, long picQuestionDetectionTempletItemId, long voiceRecResultId, long picQuestionBaseId) {
        hideLoading();

        if (updateSuc) {
            updateLoaclPicUpLoadStatus(picCheckSystemId, picCheckItemId, picQuestionBaseId, bean.getId(), bean.getUploadStatus());
            // An upload status of 2 is treated as failure. Any other status counts as uploaded and
            // takes the http path and id from the bean.
            if (2 == bean.getUploadStatus()) {
                systemPointAdapter.resUpLoadFailStatus(outTitleIndex, picQuestionBaseId);
            } else {
                systemPointAdapter.resUpLoadSucStatus(outTitleIndex, picQuestionBaseId, bean.getHttpPath(), bean.getId());
            }
        } else {
            // When updateSuc is false this is a delete result. Status 2 keeps the picture with a
            // delete-failed state, and any other status removes it locally and from the adapter.
            if (2 == bean.getUploadStatus()) {
                systemPointAdapter.resDeleteFailStatus(outTitleIndex, picQuestionBaseId, bean.getId());
            } else {
                delLocalPic(picCheckSystemId, picCheckItemId, picQuestionBaseId, bean.getId());
                systemPointAdapter.resDeleteDoneStatus(outTitleIndex, picQuestionBaseId, bean.getId());
            }
        }
    }

    @Override
    public void onDelPictureSuccess(AloneImageAndRecordBean bean, int outTitleIndex, boolean updateSuc, String picPath, long picCheckSystemId, long picCheckItemId, long picQuestionDetectionTempletItemId, long voiceRecResultId, long picQuestionBaseId) {
        hideLoading();

        if (updateSuc) {
            updateLoaclPicUpLoadStatus(picCheckSystemId, picCheckItemId, picQuestionBaseId, bean.getId(), bean.getUploadStatus());
            if (2 == bean.getUploadStatus()) {
                systemPointAdapter.resUpLoadFailStatus(outTitleIndex, picQuestionBaseId);
            } else {
                systemPointAdapter.resUpLoadSucStatus(outTitleIndex, picQuestionBaseId, bean.getHttpPath(), bean.getId());
            }
        } else {
            if (2 == bean.getUploadStatus()) {
                systemPointAdapter.resDeleteFailStatus(outTitleIndex, picQuestionBaseId, bean.getId());
            } else {
                delLocalPic(picCheckSystemId, picCheckItemId, picQuestionBaseId, bean.getId());
                systemPointAdapter.resDeleteDoneStatus(outTitleIndex, picQuestionBaseId, bean.getId());
            }
        }

        // Unlike getUpdatePictureSuccess, a delete result also restarts the presenter so the flow
        // data and page are refreshed.
        if (mPresenter != null) {
            // 刷新流程数据, 刷新页面
            mPresenter.start();
        }
    }

    @Override
    public void defectIdentificationSuc(AiIdentificationResultBean result, AloneImageAndRecordBean mBean, long picCheckSystemId, long picCheckItemId, int outTitleIndex) {
    }

    @Override
    public void defectIdentificationFail(AloneImageAndRecordBean imageBean, long picCheckSystemId, long picCheckItemId, int outTitleIndex) {
    }

    @Override
    public void getOriginalProcedureQuestionListSuc(
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> result) {
        this.originalReplacePointList = result;
    }

    @Override
    public void getOriginalProcedureQuestionListFail() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean == null) {
            return;
        }

        // Both flags are written before the switch, so every CameraBean event marks this work
        // order and system as modified, even when the branch below returns early or does nothing.
        String modifyKey = providerWorkBaseId() + "" + providerToSystem();
        String recommendKey = providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY;
        SpHelper.saveData(modifyKey, true);
        SpHelper.saveData(recommendKey, true);

        // resultCode selects the branch: 160/161 carry a list of picture or video paths, 166 a
        // recommended-service change, 167 a reload request, 169 a tag-to-question map and 3538
        // photos returned from voice detection. Any other code is ignored, but the modify flags
        // above are still saved first.
        switch ((int) cameraBean.resultCode) {
            case 161:
            case 160:
                List<String> pathList = (List<String>) cameraBean.cameraData;
                // A null path list returns before the record update below, while an empty list
                // still runs it with nothing to add.
                if (pathList == null) {
                    return;
                }
                Map<String, Boolean> ifPhotoMap = cameraBean.ifPhotoMap;

                //AI辅助的拍照的界面不做处理
                if (isAiAssistManual()) {
                    return;
                }
                List<AloneImageAndRecordBean> mList = new ArrayList<>();
                for (String picPath : pathList) {
                    Log.e("SSSS", "查看视频地址:" + picPath);
                    if (X3StringUtils.isEmpty(picPath) || null == mPresenter) {
                        continue;
                    }
                    // 添加上传中的图片地址
                    updateUpLoadingStatusList(picPath, cameraBean.picCheckSystemId, cameraBean.picCheckItemId, cameraBean.isAiFaultIdentify);

                    // The same picId goes to the adapter, the stored record and the upload, so
                    // later success or failure callbacks can find this exact entry.
                    long picId = UniqueIdHelper.getINSTANCE().nextId();
                    // 先直接展示，失败情况在处理
                    systemPointAdapter.addNewLocalPhoto(cameraBean.voiceDetectionPicPositionInParent, picPath, picId);
                    AloneImageAndRecordBean aloneImageAndRecordBean = new AloneImageAndRecordBean(picPath, "", 0L, 0, picId);
                    mList.add(aloneImageAndRecordBean);
                    X3LogUtils.e("titleIndex---", "从相册返回上传图片和视频 titleIndex = " + cameraBean.voiceDetectionPicPositionInParent);
                    // The lock is on the class object, so it serialises these posts across all
                    // instances. The upload itself runs later on the handler thread, outside the
                    // lock.
                    synchronized (X3VivioDetectionActivity2.class) {
                        if (X3Constent.CameraRequestCode.AI_GEN_DETECTION_ALBUM_REQUEST_CODE == cameraBean.requestCode) {
                            // Album picks for AI generated detection always upload with the flag
                            // false, whatever ifPhotoMap holds.
                            handler.postDelayed(() -> mPresenter.uploadImageAws(new File(picPath),
                                    cameraBean.voiceDetectionPicPositionInParent, "", cameraBean.picCheckSystemId,
                                    cameraBean.picCheckItemId, cameraBean.picQuestionDetectionTempletItemId,
                                    cameraBean.questionBaseId, cameraBean.isAiFaultIdentify(), false, picId), 1L);
                        } else if (ifPhotoMap != null && !ifPhotoMap.isEmpty()) {
                            // A path present in ifPhotoMap uploads with its mapped value. A path
                            // missing from a non-empty map, or any path when the map is null or
                            // empty, uploads with true.
                            if (ifPhotoMap.containsKey(picPath) && ifPhotoMap.get(picPath) != null) {
                                handler.postDelayed(() -> mPresenter.uploadImageAws(new File(picPath),
                                        cameraBean.voiceDetectionPicPositionInParent, "", cameraBean.picCheckSystemId,
                                        cameraBean.picCheckItemId, cameraBean.picQuestionDetectionTempletItemId,
                                        cameraBean.questionBaseId, cameraBean.isAiFaultIdentify(),
                                        ((Boolean) ifPhotoMap.get(picPath)).booleanValue(), picId), 1L);
                            } else {
                                handler.postDelayed(() -> mPresenter.uploadImageAws(new File(picPath),
                                        cameraBean.voiceDetectionPicPositionInParent, "", cameraBean.picCheckSystemId,
                                        cameraBean.picCheckItemId, cameraBean.picQuestionDetectionTempletItemId,
                                        cameraBean.questionBaseId, cameraBean.isAiFaultIdentify(), true, picId), 1L);
                            }
                        } else {
                            handler.postDelayed(() -> mPresenter.uploadImageAws(new File(picPath),
                                    cameraBean.voiceDetectionPicPositionInParent, "", cameraBean.picCheckSystemId,
                                    cameraBean.picCheckItemId, cameraBean.picQuestionDetectionTempletItemId,
                                    cameraBean.questionBaseId, cameraBean.isAiFaultIdentify(), true, picId), 1L);
                        }
                    }
                    if (!upLoadingPicList.contains(picPath)) {
                        upLoadingPicList.add(picPath);
                    }
                    if (!totalPicList.contains(picPath)) {
                        totalPicList.add(picPath);
                    }
                    boolean flag = (boolean)SpHelper.getData(mobile + X3Constent.PICS_SYN_TO_ALBUM, false);

                    // Only resultCode 161 copies the picture to the work pool, and only when the
                    // per-mobile album sync setting is on. Code 160 never does.
                    if(161L == cameraBean.resultCode && flag){
                        WorkPoolHelper.getInstance().insert(picPath);
                    }
                }

                // The key is workBaseId, systemId and itemId joined as strings, for example 12, 3
                // and 45 give "12345". Different id triples can therefore build the same key, such
                // as 1, 23, 45 and 12, 3, 45.
                String onlyLogo = providerWorkBaseId() + "" + cameraBean.picCheckSystemId + "" + cameraBean.picCheckItemId;
                AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(onlyLogo);
                X3LogUtils.e("up_load_pic_", "logo= " + providerWorkBaseId() + providerTitle() + cameraBean.voiceDetectionPicPositionInParent);
                // The first batch for a key inserts a new record. Later batches append to the
                // stored list, so paths skipped in the loop never reach the database.
                if (null == aloneImageBean) {
                    aloneImageBean = new AloneImageBean();
                    aloneImageBean.setOnlyLogo(onlyLogo);
                    aloneImageBean.setMList(mList);
                    DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(aloneImageBean);
                } else {
                    List<AloneImageAndRecordBean> list = aloneImageBean.getMList();
                    list.addAll(mList);
                    aloneImageBean.setMList(list);
                    DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
                }
                break;
            case 166:
                SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                // The point's service list is reloaded from the cart helper before
                // recommendAddLocal, so the adapter redraws with the current cart.
                AloneNewBean.ItemQuestionListBean bean = systemPointAdapter.findPointBeanByQuestionBaseId(cameraBean.questionBaseId);
                if(null != bean && null != bean.voiceRecognitionPoint){
                    bean.voiceRecognitionPoint.processRecommendedServicesOnly4VivioList = AloneDetectionServiceCartHelper.getPointServiceList(providerWorkBaseId(), cameraBean.questionBaseId);
                }
                systemPointAdapter.recommendAddLocal(cameraBean.voiceRecServicePositionInParent, cameraBean.questionBaseId);
                updateShopCartVisibility();
                updateDetectionService();
                break;
            case 167:
                // Clearing needUpdateMile before obtainAloneBean means the reloaded data does not
                // trigger another mileage update.
                needUpdateMile = false;
                if (mPresenter != null) {
                    mPresenter.obtainAloneBean();
                }
                break;
            case 169: {
                if (cameraBean.cameraData == null) {
                    break;
                }
                // cameraData is cast without a type check. Any other type throws
                // ClassCastException here.
                HashMap<String, Long> map = (HashMap<String, Long>) cameraBean.cameraData;
                if (map != null) {
                    tagToQuestion(map);
                }
                break;
            }
            case 3538: {
                // 语音检测拍照返回：回传 Helper，添加图片并启动上传
                List<String> photoList = (List<String>) cameraBean.cameraData;
                if (!X3StringUtils.isListEmpty(photoList)) {
                    if (voiceRecHelper != null) {
                        voiceRecHelper.addPhotos(photoList);
                        X3LogUtils.e("X3VivioDetectionActivity2", "语音检测拍照返回: 添加 " + photoList.size() + " 张图片到 Helper");
                    }

                    // 只有 requestCode=3539 且有检测点时，上传后才自动分类
                    boolean isPhotoNext = (cameraBean.requestCode == 3539);
                    needAutoClassifyAfterUpload = !X3StringUtils.isListEmpty(detectionInfoList) && isPhotoNext;
                    X3LogUtils.e("X3VivioDetectionActivity2", "语音检测拍照: hasDetectionPoint=, needAutoClassifyAfterUpload=" + needAutoClassifyAfterUpload);

                    // 显示图片分类中的转圈
                    if (needAutoClassifyAfterUpload) {
                        // The spinner is shown before saving and uploading, so it is already
                        // visible when the upload finishes.
                        toggleImgClassifying(true);
                        X3LogUtils.e("X3VivioDetectionActivity2", "语音检测拍照: 显示图片分类中 UI");
                    }

                    saveVivioDetectionPhotos(photoList);
                    startVivioUploadService(photoList);
                }
                break;
            }
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVivioShopCarUpdateEvent(X3VivioShopCarUpdateBean event) {
        // Events can still arrive while the activity is finishing or before the adapter exists, so
        // those cases are dropped.
        if (isFinishing() || isDestroyed() || null == systemPointAdapter){
            return;
        }
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        long curWorkBaseId = providerWorkBaseId();
        // The cart is read once and then filtered per point, so every point is compared against
        // the same snapshot.
        List shopCarList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(curWorkBaseId);
        List<AloneNewBean.ItemQuestionListBean> pointList = systemPointAdapter.getFullDataList();
        // An empty point list still refreshes the cart visibility before returning.
        if (null == pointList || pointList.isEmpty()){
            updateShopCartVisibility();
            return;
        }
        for (AloneNewBean.ItemQuestionListBean pointBean : pointList){
            if (null == pointBean || null == pointBean.voiceRecognitionPoint){
                continue;
            }
            long pointBaseId = pointBean.voiceRecognitionPoint.questionBaseId;
            List pointServiceCartList = AloneDetectionServiceCartHelper.getPointServiceList(shopCarList, pointBaseId);
            pointBean.voiceRecognitionPoint.processRecommendedServicesOnly4VivioList = pointServiceCartList;
            int pointPosition = findPointPositionByQuestionBaseId(pointBaseId);
            // A negative position means the point is not currently shown. Its data is still
            // updated, but no item is redrawn.
            if (pointPosition >= 0){
                systemPointAdapter.notifyItemChanged(pointPosition, new X3VivioDetectionSystemPointAdapter.Payloads.RecommendChanged(pointBaseId));
            }
        }
        updateShopCartVisibility();
    }

    @Override
    public void listAudioInfoByWorkBaseIdForPollingSuc(List<X3VivioAudioRecInfoBean> list) {
        X3LogUtils.e("X3VivioDetectionActivity2", "[DEBUG] listAudioInfoByWorkBaseIdForPollingSuc: size=" + (list != null ? list.size() : 0));
        // Each polling result is cached, and a failure stores null, before
        // checkPollingDataComplete runs. That check sees both results whichever of the two
        // requests answers last.
        pollingAudioList = list;
        checkPollingDataComplete();
    }

    @Override
    public void listAudioInfoByWorkBaseIdForPollingFail() {
        X3LogUtils.e("X3VivioDetectionActivity2", "[DEBUG] listAudioInfoByWorkBaseIdForPollingFail");
        pollingAudioList = null;
        checkPollingDataComplete();
    }

    @Override
    public void listClassifyInfoByWorkBaseIdForPollingSuc(List<X3VivioImgClassifyInfoBean> list) {
        X3LogUtils.e("X3VivioDetectionActivity2", "[DEBUG] listClassifyInfoByWorkBaseIdForPollingSuc: size=" + (list != null ? list.size() : 0));
        pollingClassifyList = list;
        checkPollingDataComplete();
    }

    @Override
    public void listClassifyInfoByWorkBaseIdForPollingFail() {
        X3LogUtils.e("X3VivioDetectionActivity2", "[DEBUG] listClassifyInfoByWorkBaseIdForPollingFail");
        pollingClassifyList = null;
        checkPollingDataComplete();
    }

    // =================== 图片分类 ===================

    @Override
    public void getImgClassificationRelevanceInfoSuc(List<X3PointSortImgBean> list) {
        // The list is cleared even when the result is empty, so a failed or empty lookup never
        // keeps stale relevance data. The field must be non-null before this callback arrives.
        imgClassificationRelevanceInfoList.clear();
        if (!X3StringUtils.isListEmpty(list)) {
            imgClassificationRelevanceInfoList.addAll(list);
        }
    }

    @Override
    public void getImgClassificationRelevanceInfoFail() {
    }

    @Override
    public void updateImgClassificationRelevanceInfoSuc(int index, int type, long resourceId,
                                                         long systemId, long checkItemId, long detailId,
                                                         long questionBaseId, long workResourceId) {
        // 拍照分类选择成功 → 关闭分类Dialog
        if (currentClassificationDialog != null) {
            // The dialog is dismissed and then dropped, so a second success callback does not
            // dismiss it again.
            currentClassificationDialog.dismissSafely();
            currentClassificationDialog = null;
        }

        if (mPresenter != null) {
            // After the classification link succeeds, the resource is removed through
            // delWorkResource using the ids that came with the callback.
            mPresenter.delWorkResource(workResourceId, type, false, "", "",
                    resourceId, systemId, checkItemId, detailId, false, questionBaseId);
        }
    }

    @Override
    public void updateImgClassificationRelevanceInfoFail(String msg) {
        // 关联失败：隐藏 loading
        hideLoading();
    }

}
