package com.belvivia.mechanic_alone.mvp.view.alone;
import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3AiReferencePicBean;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.X3BeforeCompleteValidateCarInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.main.UpadateReceBean;
import com.belvivia.mechanic_base.bean.main.UpdateReceiveCarBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.mvp.view.alone.X3SamplePicActivity;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener, X3DetectionSystemPointAdapter.OnNineGridViewClickListener, X3DetectionSystemPointAdapter.OnRecommendServiceListener {

    FrameLayout fl_parent;
    /**
     * 按 workBaseId_检查系统id_检查项id 存放的拍照数据
     */
    private HashMap<String, AloneCarBean> cameraAllList;
    /**
     * 每个问题项对应的参考图片
     */
    private Map<String, List<CommonResourceInfoParcelableBean>> referencePicMap = new HashMap<>();
    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    /**
     * 记录当前点击的位置
     */
    private long titleIndex = 0;

    private X3AloneLayoutUtils mLayoutUtils;
    private double currentMiles;
    private double perMiles;
    private boolean needUpdateMile;
    private HomeMainCarBean carBean;
    private X3DetectionSystemPointAdapter systemPointAdapter;
    long workBaseId=0;
    private String lastMotDate="";
    private int lastMotMiles;
    private boolean isAIGeneratedDetection = false;

    @Override
    public void updateImgClassificationRelevanceInfoFail(String msg) {

    }

    @Override
    public void saveImgClassificationRelevanceInfoSuc() {

    }

    @Override
    public void saveImgClassificationRelevanceInfoFail(String msg) {

    }

    @Override
    public void batchClassificationByResourceIdSuc() {

    }

    @Override
    public void batchClassificationByResourceIdFail(String msg) {

    }

    @Override
    public void checkImgClassificationStatusSuc(X3ClassificationImgResultBean bean) {

    }

    @Override
    public void checkImgClassificationStatusFail() {

    }

    @Override
    public void getDetectionImgClassificationFailedResultSuc(X3ClassificationImgResultBean bean) {

    }

    @Override
    public void getDetectionImgClassificationFailedResultFail(String msg) {

    }

    @Override
    public void listAudioInfoByWorkBaseIdSuc(List<X3VivioAudioRecInfoBean> list) {

    }

    @Override
    public void listAudioInfoByWorkBaseIdFail() {

    }

    @Override
    public void listClassifyInfoByWorkBaseIdSuc(List<X3VivioImgClassifyInfoBean> list) {

    }

    @Override
    public void listClassifyInfoByWorkBaseIdFail() {

    }

    @Override
    public void listAudioInfoByWorkBaseIdForPollingSuc(List<X3VivioAudioRecInfoBean> list) {

    }

    @Override
    public void listAudioInfoByWorkBaseIdForPollingFail() {

    }

    @Override
    public void listClassifyInfoByWorkBaseIdForPollingSuc(List<X3VivioImgClassifyInfoBean> list) {

    }

    @Override
    public void listClassifyInfoByWorkBaseIdForPollingFail() {

    }

    @Override
    public void startAudioInspectionSuc(Object data) {

    }

    @Override
    public void startAudioInspectionFail() {

    }

    @Override
    public void getDetectionPartsListSuc(List<CarPartsOilCategoryBean> list) {

    }

    @Override
    public void getDetectionPartsListFail(String msg) {

    }

    @Override
    public long providerCarId() {
        // Always returns 0 here.
        return 0;
    }

    @Override
    public void updateReceiveSuccess(UpadateReceBean data) {

    }

    @Override
    public void validateCarInfos(long carId, UpdateReceiveCarBean item, boolean isMyCar, X3BeforeCompleteValidateCarInfoBean carInfo) {

    }

    @Override
    public void obtainCompleteWorkNoMyself(ProcessCompleteWorkBean bean) {

    }

    @Override
    public void jumpComplete(ProcessCompleteWorkBean bean) {

    }

    @Override
    public void resetButton() {

    }

    /**
     * 相册点击事件处理
     */
    @Override
    public void onClickAlbumOpListener(int position, long checkSystemId, long checkItemId, long checkItemTemId) {
        // Remember the row before asking for storage permission, because the result comes back
        // later through callbacks.
        titleIndex = position;
        autoObtainStoragePermission(position, checkSystemId, checkItemId, checkItemTemId);
    }

    /**
     * 参考图点击事件处理
     */
    @Override
    public void onClickReferenceOpListener(int position, long checkSystemId, long checkItemId, long checkItemTemId) {
        titleIndex = position;
        // Same key format as cameraAllList, so the reference pictures and the photos of one item
        // are looked up together.
        List<CommonResourceInfoParcelableBean> arrayList = referencePicMap.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId);

        // Nothing opens when the item has no photo data registered yet.
        if (cameraAllList != null && cameraAllList.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId) != null) {
            // The list is copied before it is walked. Entries flagged isShowLimitHolder are
            // placeholders, not photos, so they do not count toward the 9 limit.
            ArrayList<AloneImageAndRecordBean> serverImgLis = new ArrayList<AloneImageAndRecordBean>(cameraAllList.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId).getCameraAdapter().getImageList());
            int count = cameraAllList.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId).getCameraAdapter().getImageList().size();
            for (AloneImageAndRecordBean bean : serverImgLis) {
                if (bean.isShowLimitHolder) {
                    count--;
                }
            }
            Intent intent = new Intent(X3VoiceInspectionActivity.this, X3SamplePicActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("referenceList", new ArrayList<>(arrayList));
            // Free slots left for this item. For example, 6 entries with 1 placeholder give count
            // 5, so 4 pictures may still be picked.
            bundle.putInt("photoCount", 9 - count);
            bundle.putLong("checkSystemId", checkSystemId);
            bundle.putLong("checkItemId", checkItemId);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    public boolean routerReference;

    /**
     * 系统参考图返回接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectReferenceEvent(X3AiReferencePicBean aiReferencePicBean){
        // A null event or an empty picture list is ignored. Otherwise each picture gets a
        // watermark and is filed under its own check item and system.
        if(aiReferencePicBean!=null&&!X3StringUtils.isListEmpty(aiReferencePicBean.picList)){
            for (int i = 0; i < aiReferencePicBean.picList.size(); i++) {
                addReferenceWaterMask(aiReferencePicBean.picList.get(i),aiReferencePicBean.checkItemId,aiReferencePicBean.checkSystemId);
            }
        }
    }

    @Override
    public void iOnItemCameraClick(int groupPosition, long checkSystemId, long checkItemId, long checkItemTemId) {
        // Stop any running voice recognition first, so the camera and the recorder do not both
        // hold the microphone.
        interruptVoiceRecogniz();
        titleIndex = groupPosition;
        String ONLINE_BRAND_ICON = (String) SpHelper.getData(X3Constent.BRAND_ICON, "");
        AloneNewBean.ItemQuestionListBean bean = getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId);
        // 设置水印的问题和检查人
        String nickName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
        // The watermark shows the item description and the staff nickname. A missing item gives an
        // empty description instead of skipping the watermark.
        WaterInfoHelper.getInstance().setServiceStaff(bean == null ? "" : bean.toItemDesc, nickName);
        XXPermissions.with(this).permission(Manifest.permission.CAMERA).permission(Manifest.permission.RECORD_AUDIO).request(new OnPermissionCallback() {

            @Override
            public void onGranted(List<String> permissions, boolean all) {

                if (cameraAllList != null && cameraAllList.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId) != null) {
                    ArrayList<AloneImageAndRecordBean> serverImgLis = new ArrayList<AloneImageAndRecordBean>(cameraAllList.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId).getCameraAdapter().getImageList());
                    int count = cameraAllList.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId).getCameraAdapter().getImageList().size();
                    for (AloneImageAndRecordBean imageBean : serverImgLis) {
                        if (imageBean.isShowLimitHolder) {
                            count--;
                        }
                    }
                    // Slots left under the 9 photo cap, counted the same way as on the reference
                    // page.
                    int lastSize = 9 - count;

                    // 已达9张上限时提示
                    if (lastSize == 0) {
                        X3ToastUtils.showMessage(String.format(getString(R.string.x3_upload_mast_nine), 9));
                        return;
                    }

                    if (all) {
                        List<CommonResourceInfoParcelableBean> example = null;
                        AloneNewBean.ItemQuestionListBean currentBean = getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId);
                        if (currentBean == null) {
                            example = new ArrayList<>();
                        } else {
                            example = currentBean.exampleResourceList;
                        }
                        // An empty or missing example list is passed as null, not as an empty
                        // list.
                        List<CommonResourceInfoParcelableBean> exampleList = X3StringUtils.isListEmpty(example) ? null : new ArrayList<>(currentBean.exampleResourceList);
                        int photoAmount=0;
                        boolean isSupportAlbum=true;
                        // Item settings are read inside try/catch. If reading fails, the defaults
                        // stay: photoAmount 0 and album allowed. When needPhoto is false,
                        // photoAmount is forced to 0 whatever the item says.
                        try {
                            photoAmount=currentBean.photoAmount;
                            if(currentBean.needPhoto==false){
                                photoAmount=0;
                            }
                            isSupportAlbum=currentBean.fromMobile;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // The target system, item, template item and work order are set on the
                        // layout helper before startCamera, so the captured picture is filed under
                        // this item.
                        mLayoutUtils.setPicCheckSystemId(checkSystemId);
                        mLayoutUtils.setPicCheckItemId(checkItemId);
                        mLayoutUtils.setPicQuestionDetectionTempletItemId( checkItemTemId) ;
                        mLayoutUtils.setWorkBaseId(workBaseId);
                        // AI fault identification is switched on only for VISUAL_INSPECTION items,
                        // and only when the screen came through the reference route or the
                        // detection was AI generated. This code only ever sets it to true.
                        if((routerReference||isAIGeneratedDetection)&& "VISUAL_INSPECTION".equals(bean.detectionMethod)) {
                            X3AloneUtilsHelper.setAiFaultIdentifyEnable(true);
                        }
                        // With no item found, 0 and an empty URL are passed as the item id and the
                        // normal picture.
                        mLayoutUtils.startCamera(X3VoiceInspectionActivity.this, fl_parent, currentBean == null ? 0 : currentBean.id, providerWorkBaseId(), lastSize, currentBean == null ? "" : currentBean.normalResourceUrl, exampleList, false, bitmap -> onGetPictureOrVideo(bitmap),photoAmount,isSupportAlbum);
                    } else {
                        X3ToastUtils.showMessage(getString(R.string.x3_camera_permiss) + "");
                        // Toast plus the system permission page whenever camera or audio was only
                        // partly granted.
                        XXPermissions.startPermissionActivity(X3VoiceInspectionActivity.this, permissions);
                    }
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                X3ToastUtils.showMessage(getString(R.string.x3_camera_permiss) + "");
                XXPermissions.startPermissionActivity(X3VoiceInspectionActivity.this, permissions);
            }
        });
    }

    @Override
    public void iOnDeleteClick(long checkId, int groupPosition, int childPosition, String licenseId, long checkSystemId, long checkItemId, long checkItemTemId) {
    }

    /**
     * 添加服务项
     */
    @Override
    public void onAddRecServicesListener(int position, long checkSystemId,
                                         AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean mileEntityListBean,
                                         String result, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList) {
        // Shows loading and asks the presenter for matching services. Nothing happens when the
        // presenter is gone.
        if (mPresenter != null) {
            showLoading("");
            mPresenter.getServiceBaseListLike(checkSystemId, checkSystemId, providerWorkBaseId(), position, result, questionCarMilesDeductionEntityList);
        }
    }

    /**
     * 编辑服务项目
     */
    @Override
    public void onEditRecServicesListener(int position, long checkSystemId, AloneServiceListBean aloneServiceListBean) {
        // The mileage dialog appears only while needUpdateMile is true. After one confirmation the
        // flag is cleared, so later edits go straight to modifyMileOrTime.
        if (!needUpdateMile) {//不需要校验公里数，直接进去推荐服务
            modifyMileOrTime(aloneServiceListBean, aloneServiceListBean.getReductionType(), checkSystemId, position);
        } else {
            X3BottomAffirmMileDialog dialog = new X3BottomAffirmMileDialog(X3VoiceInspectionActivity.this);
            dialog.show();
            dialog.setLastMotMiles(lastMotMiles);
            dialog.setLastMotDate(lastMotDate);
            dialog.setWorkBaseId(providerWorkBaseId(), carBean);
            dialog.setiOnClickAffirmMiles((miles,perMile) -> {
                needUpdateMile = false;
                // Both values are first formatted by X3StringUtils.formatDouble and then parsed
                // back, so they are stored in that formatted precision.
                perMiles = Double.parseDouble(X3StringUtils.formatDouble(perMile));
                currentMiles = Double.parseDouble(X3StringUtils.formatDouble(miles));
                // The service cart is saved with the new mileage before the service is modified,
                // so the edit works on the updated cart.
                saveService(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId));
                Log.e("save_shop_car", "drawCheckService");
                modifyMileOrTime(aloneServiceListBean, aloneServiceListBean.getReductionType(), checkSystemId, position);
            });
        }

    }

    /**
     * 重试故障检测图片
     */
    @Override
    public void onRetryDetectionPicClickListener(int position, long checkSystemId, long checkItemId, long date, long localDate, String URL) {

    }

    /**
     * 删除故障检测图片
     */
    @Override
    public void onDelDetectionPicClickListener(int position, long checkSystemId, long checkItemId, long htmlLoader, long referenceResourceId, long date) {

    }

    /**
     * 删除服务项目
     */
    @Override
    public void onDeleteRecServicesListener(int position, long checkSystemId, AloneServiceListBean aloneServiceListBean) {
        // The service is deleted from the cart data first, then removed from the adapter row
        // locally, without reloading the list.
        interruptVoiceRecogniz();
        deleteServiceItem(aloneServiceListBean, checkSystemId);
        systemPointAdapter.recommendDeleteLocal(position, checkSystemId);
    }

    /**
     * 为nineview添加图片的回掉
     */
    @Override
    public void onAddCameraClickListener(int imageCount, int pos, long checkSystemId, long checkItemId, long checkItemTemId) {
        // Same flow as iOnItemCameraClick, except that the adapter supplies the current photo
        // count directly and no AI flag is set.
        interruptVoiceRecogniz();
        titleIndex = pos;

        AloneNewBean.ItemQuestionListBean bean = getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId);
        String nickName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
        WaterInfoHelper.getInstance().setServiceStaff(bean == null ? "" : bean.toItemDesc, nickName);
        XXPermissions.with(this).permission(Manifest.permission.CAMERA).permission(Manifest.permission.RECORD_AUDIO).request(new OnPermissionCallback() {

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // imageCount comes from the adapter. For example, 7 photos leave 2 shots, and 9
                // photos leave 0, which stops here with the limit message.
                int remindMaxCapture = 9 - imageCount;
                if (remindMaxCapture == 0) {
                    X3ToastUtils.showMessage(String.format(getString(R.string.x3_upload_mast_nine), 9));
                    return;
                }
                if (all) {
                    List<CommonResourceInfoParcelableBean> example = null;
                    AloneNewBean.ItemQuestionListBean bean = getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId);
                    if (bean == null) {
                        example = new ArrayList<>();
                    } else {
                        example = bean.exampleResourceList;
                    }
                    // Null when the item has no examples, as in the other camera path.
                    List<CommonResourceInfoParcelableBean> exampleList = X3StringUtils.isListEmpty(example) ? null : new ArrayList<>(bean.exampleResourceList);
                    int photoAmount=0;
                    boolean isSupportAlbum=true;
                    // Falls back to photoAmount 0 and album allowed if reading the item fails.
                    // needPhoto false forces 0 shots.
                    try {
                        photoAmount=bean.photoAmount;
                        if(bean.needPhoto==false){
                            photoAmount=0;
                        }
                        isSupportAlbum=bean.fromMobile;
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    mLayoutUtils.setPicCheckSystemId(checkSystemId);
                    mLayoutUtils.setPicCheckItemId(checkItemId);
                    mLayoutUtils.setPicQuestionDetectionTempletItemId(checkItemTemId);
                    mLayoutUtils.setWorkBaseId(workBaseId);
                    // Only this path records the row position, so the new pictures are placed back
                    // into the right nine-grid.
                    mLayoutUtils.setVoiceDetectionPicPositionInParent(pos);
                    mLayoutUtils.startCamera(X3VoiceInspectionActivity.this, fl_parent, bean == null ? 0 : bean.id, providerWorkBaseId(), remindMaxCapture, bean == null ? "" : bean.normalResourceUrl, exampleList, false, bitmap -> onGetPictureOrVideo(bitmap),photoAmount,isSupportAlbum);
                } else {
                    X3ToastUtils.showMessage(getString(R.string.x3_camera_permiss) + "");
                    XXPermissions.startPermissionActivity(X3VoiceInspectionActivity.this, permissions);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                X3ToastUtils.showMessage(getString(R.string.x3_camera_permiss) + "");
                XXPermissions.startPermissionActivity(X3VoiceInspectionActivity.this, permissions);
            }
        });
    }

}
