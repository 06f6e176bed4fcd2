package com.belvivia.mechanic_alone.mvp.view.alone;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3AiReferencePicBean;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.mvp.view.alone.X3SamplePicActivity;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements X3AloneContract.View, X3AloneLayoutUtils.IOnAloneClick,
    X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener {

    FrameLayout fl_parent;
    X3MemberButtonView btn_ai_assist_submit;
    private HashMap<String, AloneCarBean> cameraAllList;
    // Map: workBaseId_checkSystemId_checkItemId -> reference pic list
    private Map<String, List<CommonResourceInfoParcelableBean>> referencePicMap = new HashMap<>();
    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    private String aiAssistSaveKey;
    private long titleIndex = 0;
    private X3AloneLayoutUtils mLayoutUtils;
    long workBaseId = 0;
    private List<String> upLoadingPicList = new ArrayList<>();
    private boolean isAIGeneratedDetection = false;
    public boolean routerReference;
    private boolean detectionSetClosed;
    private String recentPointSuffix = X3Constent.DETECTION_RECENT_POINT_SUFFIX;
    private AloneNewBean.ItemQuestionListBean aiAssistListBean;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectReferenceEvent(X3AiReferencePicBean bean) {
        // Events with no pictures are dropped, so an empty selection never adds a watermark pass.
        if (bean == null || X3StringUtils.isListEmpty(bean.picList)) {
            return;
        }

        // Each picked reference picture is watermarked and attached to the item identified by
        // checkItemId and checkSystemId in the event.
        for (int i = 0; i < bean.picList.size(); i++) {
            CommonResourceInfoParcelableBean itemBean = bean.picList.get(i);
            addReferenceWaterMask(itemBean, bean.checkItemId, bean.checkSystemId);
        }
    }

    @Override
    public void onClickReferenceOpListener(int titleIndex, long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {

        this.titleIndex = titleIndex;

        // Reference pictures and camera adapters share the key
        // workBaseId_checkSystemId_checkItemId, with underscores. The local database key on lines
        // 200 and 268 joins the same ids without separators, so the two key styles must not be
        // mixed.
        List<CommonResourceInfoParcelableBean> localList = referencePicMap.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId);

        // Nothing opens when no camera adapter is registered for this item.
        if (cameraAllList != null && cameraAllList.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId) != null) {
            List<AloneImageAndRecordBean> imageList = cameraAllList.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId).getCameraAdapter().getImageList();
            int count = 0;
            // Loops over a copy so the adapter's own image list is not touched while counting.
            ArrayList<AloneImageAndRecordBean> imageNoLimitList = new ArrayList<>(imageList);// 使得列表数据不会影响到imageList
            // 列表中存在就需要刨除点，就需要刨除点
            for (AloneImageAndRecordBean imageAndRecordBean : imageNoLimitList) {
                if (imageAndRecordBean.isShowLimitHolder) {
                    count--;
                }
            }
            count = 9 - imageList.size() - count;
            Intent intent = new Intent(this, X3SamplePicActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("referenceList", new ArrayList<>(localList));
            bundle.putInt("photoCount", count);
            bundle.putLong("checkSystemId", checkSystemId);
            bundle.putLong("checkItemId", checkItemId);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void iOnItemCameraClick(int titleIndex, long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {
        interruptVoiceRecogniz();
        this.titleIndex = titleIndex;
        String brandIcon = (String) SpHelper.getData(X3Constent.BRAND_ICON, "");
        AloneNewBean.ItemQuestionListBean currentItemQuestionBean = getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId);

        String station = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
        WaterInfoHelper.getInstance().setServiceStaff(currentItemQuestionBean == null ? "" : currentItemQuestionBean.toItemDesc, station);

        // Camera and microphone are requested together because the capture screen can take both
        // pictures and video.
        XXPermissions.with(X3AloneActivity.this).permission("android.permission.CAMERA").permission("android.permission.RECORD_AUDIO").request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (cameraAllList != null && cameraAllList.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId) != null) {
                    int count = 0;
                    List<AloneImageAndRecordBean> imageList = cameraAllList.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId).getCameraAdapter().getImageList();
                    // Loops over a copy so the adapter's own image list is not touched while
                    // counting.
                    ArrayList<AloneImageAndRecordBean> imageNoLimitList = new ArrayList<>(imageList);// 使得列表数据不会影响到imageList
                    // The limit counts only real media. Placeholder entries flagged
                    // isShowLimitHolder are taken out, so 5 entries with 1 placeholder give
                    // absCount 4 and leave room for 9 - 4 = 5 more.
                    int absCount = imageList.size();
                    // 列表中存在就需要刨除点，就需要刨除点
                    for (AloneImageAndRecordBean imageAndRecordBean : imageNoLimitList) {
                        if (imageAndRecordBean.isShowLimitHolder) {
                            absCount--;
                        }
                    }
                    count = 9 - absCount;
                    // With 9 real pictures already taken, the camera is not opened and the user is
                    // told about the limit of nine.
                    if (count == 0) {
                        X3ToastUtils.showMessage(String.format(getString(R.string.x3_upload_mast_nine), 9));
                        return;
                    }
                    // All requested permissions must be granted. A partial grant falls through to
                    // the toast and the permission settings screen.
                    if (all) {
                        AloneNewBean.ItemQuestionListBean itemQuestionBean = getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId);
                        List<AloneNewBean.ItemQuestionListBean.ExampleResourceListBean> beans = itemQuestionBean == null ? new ArrayList<AloneNewBean.ItemQuestionListBean.ExampleResourceListBean>() : itemQuestionBean.exampleResourceList;
                        int minCount = 0;
                        boolean fromMobile = true;
                        // itemQuestionBean may be null. The catch then keeps the defaults of no
                        // minimum and fromMobile true instead of crashing.
                        try {
                            minCount = itemQuestionBean.photoAmount;
                            // An item that does not need photos has no minimum count, whatever
                            // photoAmount says.
                            if (!itemQuestionBean.needPhoto) {
                                minCount = 0;
                            }
                            fromMobile = itemQuestionBean.fromMobile;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // The picture target ids are set on mLayoutUtils before the camera starts,
                        // so captured results are tied to this item.
                        mLayoutUtils.setPicCheckSystemId(checkSystemId);
                        mLayoutUtils.setPicCheckItemId(checkItemId);
                        mLayoutUtils.setPicQuestionDetectionTempletItemId(questionDetectionTempletItemId);
                        mLayoutUtils.setWorkBaseId(workBaseId);
                        //是否开启ai识图功能: routerReference或AI生成的检测, 且检测方式为目视检查
                        if ((routerReference || isAIGeneratedDetection) && currentItemQuestionBean != null && "VISUAL_INSPECTION".equals(currentItemQuestionBean.detectionMethod))
                            X3AloneUtilsHelper.setAiFaultIdentifyEnable(true);
                        // count is the remaining capacity, so the camera cannot push the item past
                        // nine pictures.
                        mLayoutUtils.startCamera(X3AloneActivity.this, fl_parent, itemQuestionBean == null ? 0 : itemQuestionBean.id, providerWorkBaseId(), count, itemQuestionBean == null ? "" : itemQuestionBean.normalResourceUrl, X3StringUtils.isListEmpty(beans) ? null : new ArrayList<>(itemQuestionBean.exampleResourceList), false, cameraBean -> onGetPictureOrVideo(cameraBean), minCount, fromMobile);
                        return;
                    }
                    X3ToastUtils.showMessage(getString(R.string.x3_camera_permiss) + "");
                    XXPermissions.startPermissionActivity(X3AloneActivity.this, permissions);
                }

            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                X3ToastUtils.showMessage(getString(R.string.x3_camera_permiss) + "");
                XXPermissions.startPermissionActivity(X3AloneActivity.this, permissions);
            }
        });

    }

    @Override
    public void iOnDeleteClick(long imageId, int titleIndex, int position, String httpPath, long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {
        interruptVoiceRecogniz();
        // Deleting marks this work base and system as changed, both in general and in answer
        // detail.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "", true);
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        if (mPresenter != null)
            mPresenter.saveOrUpdateWorkResource(imageId, position, false, httpPath, getUniqueItemId(), checkSystemId, checkItemId, questionDetectionTempletItemId, false);
    }

    @Override
    public void iOnAgainUploadImage(String path, int titleIndex, int position, long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {
        interruptVoiceRecogniz();
        // A retried upload also marks the answer detail as changed.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        if (mPresenter != null)
            mPresenter.uploadImageAws(new File(path), titleIndex, getUniqueItemId(), checkSystemId, checkItemId, questionDetectionTempletItemId);
    }

    /**
     * 在本地删除图片
     */
    @Override
    public void iOnDeleteImage(int titleIndex, List<AloneImageAndRecordBean> muList, long checkSystemId, long checkItemId) {
        interruptVoiceRecogniz();
        // The local record is updated only if one exists. showSubmitItem still runs so the submit
        // state follows the deletion.
        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + checkSystemId + "" + checkItemId);
        if (aloneImageBean != null) {
            aloneImageBean.setMList(muList);
            DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
        }
        showSubmitItem();
    }

    @Override
    public void deleteResourceSuc(String path) {
        interruptVoiceRecogniz();
        // This bean is built only to carry the path. It can be matched against pending uploads and
        // the AI assist status.
        AloneImageAndRecordBean imageAndRecordBean = new AloneImageAndRecordBean(path, path, -100, 0);
        // The path is cleared from the in-progress upload list so it no longer counts as
        // uploading.
        if (upLoadingPicList.contains(imageAndRecordBean.getPath())) {
            X3LogUtils.e("ai_upload_", "删除上传中的记录");
            upLoadingPicList.remove(imageAndRecordBean.getPath());
        }
        handleAiAssistPicUpLoadStatus(imageAndRecordBean, aiAssistSaveKey, false);
    }

    @Override
    public void deleteResourceFail() {
    }

    @Override
    public void updateQuestionSuc(Object result) {
        // The screen closes once the question update succeeds.
        finish();
    }


    @Override
    public void updateQuestionFail(String errorMsg) {
        // After a failure, the submit button is reset and made clickable again so the user can
        // retry.
        if (btn_ai_assist_submit != null) {
            btn_ai_assist_submit.reset();
            btn_ai_assist_submit.setClick(true);
        }
    }

    @Override
    public void listQuestionSuc(AloneNewBean.ItemQuestionListBean listBeans, long checkSystemId, long checkItemId) {
        //检测设置未关闭时先保存, 否则直接进入AI辅助
        if (!detectionSetClosed) {
            this.aiAssistListBean = listBeans;
        } else {
            toAiAssist(listBeans);
        }
    }

    @Override
    public void listQuestionFail() {

    }

    @Override
    public void getUpdatePictureSuccess(AloneImageAndRecordBean originBean, long titleIndex, boolean isSaveResource, String itemId, long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {

        // Without an origin bean there is no path to match, so nothing is done.
        if (originBean == null) {
            return;
        }
        //移除上传中的记录
        if (upLoadingPicList.contains(originBean.getPath())) {
            X3LogUtils.e("ai_upload_", "删除上传中的记录");
            upLoadingPicList.remove(originBean.getPath());
        }

        Log.d("titleIndex---", "getUpdatePictureSuccess titleIndex = " + titleIndex);
        // Results that belong to a different unique item are ignored, apart from clearing the
        // pending upload.
        if (getUniqueItemId().equalsIgnoreCase(itemId)) {
            if (cameraAllList != null && cameraAllList.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId) != null) {
                List<AloneImageAndRecordBean> recordBeanList = cameraAllList.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId).getCameraAdapter().getCameraList();
                AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + checkSystemId + "" + checkItemId);
                // A status update needs both the stored database record and a non-empty camera
                // list.
                if (aloneImageBean == null || X3StringUtils.isListEmpty(recordBeanList)) {
                    return;
                }
                //视频不予AI检测
                if (isSaveResource && originBean.isAiIdentifyEnable() && !X3AloneUtilsHelper.isVideo(originBean.getHttpPath()))
                    handleAiIndentification(originBean, checkSystemId, checkItemId, questionDetectionTempletItemId, (int) titleIndex);
                else
                    handlePicUpLoadStatus(originBean, titleIndex, isSaveResource, checkSystemId, checkItemId);

                //失败的时候, 删除对应图片的标记为正在识别
                if (!isSaveResource && originBean.isAiIdentifyEnable())
                    hideAiWarningLayout(checkSystemId, checkItemId);

            }
        }
    }

    /**
     * 检查当前项的问题是否都已作答, 已作答的questionBaseId加入answeredIds
     *
     * @return 存在未作答的问题时返回true
     */
    public boolean checkItemQeustionAnswer(List<String> answeredIds, long checkSystemId, long checkItemId) {
        // With no current item or no questions, the result is false, meaning nothing is
        // unanswered.
        boolean hasUnanswered = false;
        AloneNewBean.ItemQuestionListBean currentItemQuestionBean = getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId);
        if (currentItemQuestionBean == null || X3StringUtils.isListEmpty(currentItemQuestionBean.questionDetectionTempletQuestionList)) {
            return hasUnanswered;
        }
        for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean : currentItemQuestionBean.questionDetectionTempletQuestionList) {
            // Types outside the four handled cases keep an empty answer and so always count as
            // unanswered.
            String answer = "";
            switch (questionBean.type) {
                case "NUMBER":
                    // The key carrying recentPointSuffix is read first. The plain key is the
                    // fallback when that answer is empty.
                    answer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + checkSystemId + "_number" + checkItemId + "other" + questionBean.questionBaseId + recentPointSuffix, "");
                    if (X3StringUtils.isEmpty(answer)) {
                        answer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + checkSystemId + "_number" + checkItemId + "other" + questionBean.questionBaseId, "");
                    }
                    break;
                case "PERCENT_SLIDER":
                    answer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + checkSystemId + "_percent_slider" + checkItemId + "other" + questionBean.questionBaseId + recentPointSuffix, "");
                    if (X3StringUtils.isEmpty(answer)) {
                        answer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + checkSystemId + "_percent_slider" + checkItemId + "other" + questionBean.questionBaseId, "");
                    }
                    break;
                case "TYRE_NUMBER":
                    answer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + checkSystemId + "_TYRE_NEW_LOCAL_KEY_" + checkItemId + "other" + questionBean.questionBaseId + recentPointSuffix, "");
                    if (X3StringUtils.isEmpty(answer)) {
                        answer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + checkSystemId + "_TYRE_NEW_LOCAL_KEY_" + checkItemId + "other" + questionBean.questionBaseId, "");
                    }
                    break;
                case "CHOICE":
                    answer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + checkSystemId + "_slider_choice" + checkItemId + "other" + questionBean.questionBaseId + recentPointSuffix, "");
                    if (X3StringUtils.isEmpty(answer)) {
                        answer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + checkSystemId + "_slider_choice" + checkItemId + "other" + questionBean.questionBaseId, "");
                    }
                    //AI生成的选择题答案
                    if (X3StringUtils.isEmpty(answer)) {
                        // For choice questions, an AI generated answer is used as a last resort
                        // when no manual answer is stored.
                        answer = (String) SpHelper.getData(providerWorkBaseId() + "Alone_AI" + checkSystemId + "_slider_choice" + checkItemId + "other" + questionBean.questionBaseId, "");
                    }
                    break;
                default:
                    break;
            }
            // The value "-1.0,-1.0,-1.0" is treated the same as an empty answer. Only real answers
            // add their questionBaseId to answeredIds, and a null list is allowed.
            if (!X3StringUtils.isEmpty(answer) && !"-1.0,-1.0,-1.0".equals(answer)) {
                if (answeredIds != null) {
                    answeredIds.add("" + questionBean.questionBaseId);
                }
            } else {
                hasUnanswered = true;
            }
        }
        return hasUnanswered;
    }

}
