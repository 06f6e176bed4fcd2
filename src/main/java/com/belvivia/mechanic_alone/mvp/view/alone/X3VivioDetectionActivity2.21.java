package com.belvivia.mechanic_alone.mvp.view.alone;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AiRecommendServerParamsBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionCacheManager;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew> implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick,
        View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener,
        X3CameraNewAdapter.OnClickAlbumReferenceListener, X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener, X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener, X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener, X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {

    FrameLayout fl_parent;
    private java.util.List<AloneNewBean.ItemQuestionListBean> detectionInfoList;
    private long titleIndex = 0;
    private X3AloneLayoutUtils mLayoutUtils;
    private double currentMiles, perMiles;
    private boolean needUpdateMile;
    private HomeMainCarBean carBean;
    private long currentToSystemId;
    private long workBaseId = 0;
    private java.util.List<String> upLoadingPicList = new ArrayList<>();
    private String lastMotDate = "";
    private int lastMotMiles;
    private X3VivioDetectionSystemPointAdapter systemPointAdapter;
    Handler handler;

    /**
     * ServiceComment合并轮询状态内部类
     */
    public static class ServiceCommentPollingStatus {
        /**
         * One entry is kept per questionToItemId. Polling for it may stop only when both flags
         * below are false.
         */
        public long questionBaseId;
        public long itemId;
        public boolean serverPending;    // 推荐服务接口等待数据
        public boolean evaluationPending; // 评分接口等待数据

        /**
         * 判断轮询是否可以停止（两个接口都已返回数据）
         */
        public boolean isIdle() {
            return !serverPending && !evaluationPending;
        }
    }

    /**
     * ServiceComment合并轮询状态管理Map，Key为questionToItemId
     */
    private java.util.HashMap<Long, ServiceCommentPollingStatus> serviceCommentPollingStatusMap = new java.util.HashMap<>();

    /**
     * 取消标记集合：用于标记被status=PASS清空的检测点，阻止网络回调更新
     * 当status=PASS时，将questionBaseId添加到此集合
     * 在onRequestAiRecommendService中移除标记，允许重新发起请求
     */
    private final java.util.HashSet<Long> cancelledRecommendServiceQuestionBaseIds = new java.util.HashSet<>();
    /**
     * This set marks comment replies to ignore, in the same way as the set above does for
     * recommendation replies. Both sets are keyed by questionBaseId.
     */
    private final java.util.HashSet<Long> cancelledCommentQuestionBaseIds = new java.util.HashSet<>();



    @Override
    public void onEditRecServicesListener(int position, long questionBaseId, AloneServiceListBean bean) {
        VoiceDetectionHelper.setSystemHasModify(providerWorkBaseId(), currentToSystemId, true);
        // When the mileage must be confirmed first, the service edit is deferred until the mileage
        // dialog is confirmed.
        if (!needUpdateMile) {
            modifyMileOrTime(bean, bean.getReductionType(), questionBaseId, position);
        } else {
            X3BottomAffirmMileDialog mileDialog = new X3BottomAffirmMileDialog(this);
            mileDialog.show();
            mileDialog.setLastMotMiles(lastMotMiles);
            mileDialog.setLastMotDate(lastMotDate);
            mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
            // Inside the callback the flag is cleared so later edits skip the dialog. Both mileage
            // values are rounded through formatDouble and parsed back. The current cart is saved
            // with them before the edit is applied.
            mileDialog.setiOnClickAffirmMiles((currentMiles, perMiles) -> {
                this.needUpdateMile = false;
                this.perMiles = Double.parseDouble(X3StringUtils.formatDouble(perMiles));
                this.currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currentMiles));
                saveService(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId));
                Log.e("save_shop_car", "drawCheckService");
                this.modifyMileOrTime(bean, bean.getReductionType(), questionBaseId, position);
            });
        }

    }

    @Override
    public void onDeleteRecServicesListener(int position, long questionBaseId, AloneServiceListBean bean) {
        interruptVoiceRecogniz();
        VoiceDetectionHelper.setSystemHasModify(providerWorkBaseId(), currentToSystemId, true);
        deleteServiceItem(bean, questionBaseId);
        // After the cart changes, the point's display list is reloaded from the cart so the
        // adapter shows only what is left in the cart.
        AloneNewBean.ItemQuestionListBean pointBean = systemPointAdapter.findPointBeanByQuestionBaseId(questionBaseId);
        if (pointBean != null && pointBean.voiceRecognitionPoint != null) {
            pointBean.voiceRecognitionPoint.processRecommendedServicesOnly4VivioList = AloneDetectionServiceCartHelper.getPointServiceList(providerWorkBaseId(), questionBaseId);
        }
        systemPointAdapter.recommendDeleteLocal(position, questionBaseId);
        updateDetectionService();
    }

    @Override
    public void onRequestAiRecommendService(long systemId, long itemId, long questionBaseId, String answer, String pointName, boolean isStandard, boolean isFree) {
        // 添加日志：开始处理回调
        X3LogUtils.e("AiRecommend", "onRequestAiRecommendService \u6536\u5230\u56de\u8c03: questionBaseId=" + questionBaseId 
                + ", answer=" + answer + ", pointName=" + pointName);
        
        // 如果之前已经清空，状态重新变为异常时，需要移除取消标记，允许重新发起请求
        if (cancelledRecommendServiceQuestionBaseIds.remove(questionBaseId)) {
            X3LogUtils.e("AiRecommend", "\u79fb\u9664\u63a8\u8350\u670d\u52a1\u53d6\u6d88\u6807\u8bb0\uff08\u72b6\u6001\u91cd\u65b0\u53d8\u4e3a\u5f02\u5e38\uff09: questionBaseId=" + questionBaseId);
        }
        if (cancelledCommentQuestionBaseIds.remove(questionBaseId)) {
            X3LogUtils.e("AiRecommend", "\u79fb\u9664\u8bc4\u8bba\u53d6\u6d88\u6807\u8bb0\uff08\u72b6\u6001\u91cd\u65b0\u53d8\u4e3a\u5f02\u5e38\uff09: questionBaseId=" + questionBaseId);
        }

        // 如果答案为空，直接取消加载状态，不发起网络请求
        if (X3StringUtils.isEmpty(answer)) {
            X3LogUtils.e("AiRecommend", "\u7b54\u6848\u4e3a\u7a7a\uff0c\u53d6\u6d88\u52a0\u8f7d\u72b6\u6001");
            aiRecommendServerFail(systemId, itemId, questionBaseId);
            return;
        }
        String answerStatus = AloneAnswerStatusHelper.getInstance().getAnswerStatus(questionBaseId);
        X3LogUtils.e("AiRecommend", "AloneAnswerStatusHelper \u7b54\u6848\u72b6\u6001: " + answerStatus);
        // 根据 questionBaseId 查找对应的检测点 bean，获取状态
        String beanStatus = getPointStatusByQuestionBaseId(questionBaseId);
        X3LogUtils.e("AiRecommend", "\u68c0\u6d4b\u70b9 bean \u72b6\u6001: " + beanStatus);
        
        // 如果检测点状态是 PASS，说明是正常的，不需要推荐服务
        if ("PASS".equals(beanStatus)) {
            X3LogUtils.e("AiRecommend", "\u68c0\u6d4b\u70b9\u72b6\u6001\u4e3a PASS\uff08\u6b63\u5e38\uff09\uff0c\u4e0d\u9700\u8981\u63a8\u8350\u670d\u52a1\uff0c\u53d6\u6d88\u52a0\u8f7d\u72b6\u6001");
            aiRecommendServerFail(systemId, itemId, questionBaseId);
            return;
        }
        
        // Without a presenter no request can be sent, so the loading state is cleared instead of
        // being left pending.
        if (mPresenter != null) {
            AiRecommendServerParamsBean paramsBean = new AiRecommendServerParamsBean();
            paramsBean.answer = answer;
            paramsBean.freeVoice = true;
            paramsBean.questionBaseName = pointName;
            paramsBean.questionBaseId = questionBaseId;
            // 优先使用检测点的状态，为空时使用答案状态
            paramsBean.status = !X3StringUtils.isEmpty(beanStatus) ? beanStatus : answerStatus;
            paramsBean.workBaseId = providerWorkBaseId();
            X3LogUtils.e("AiRecommend", "\u8c03\u7528 mPresenter.aiRecommendServer: questionBaseId=" + questionBaseId 
                    + ", answer=" + answer + ", pointName=" + pointName + ", status=" + paramsBean.status
                    + ", workBaseId=" + paramsBean.workBaseId);
            mPresenter.aiRecommendServer(paramsBean, systemId, itemId, questionBaseId);
        } else {
            X3LogUtils.e("AiRecommend", "mPresenter \u4e3a\u7a7a\uff0c\u53d6\u6d88\u52a0\u8f7d\u72b6\u6001");
            aiRecommendServerFail(systemId, itemId, questionBaseId);
        }
    }

    @Override
    public void onAnswerClearedDeleteAllRecommendServices(int position, long questionBaseId) {
        interruptVoiceRecogniz();
        VoiceDetectionHelper.setSystemHasModify(providerWorkBaseId(), currentToSystemId, true);
        // The modify flag is saved only when something was actually removed from the cart. A point
        // with no services leaves the flag untouched.
        int delCount = AloneDetectionServiceCartHelper.deleteAllPointServices(providerWorkBaseId(), questionBaseId);
        Log.e("save_shop_car", "onAnswerClearedDeleteAllRecommendServices: questionBaseId=" + questionBaseId + ", deletedCount=" + delCount);
        if (delCount > 0) {
            SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        }
        // 更新本地VivioList中的processRecommendedServicesOnly4VivioList（UI展示用）
        AloneNewBean.ItemQuestionListBean pointBean = systemPointAdapter.findPointBeanByQuestionBaseId(questionBaseId);
        if (pointBean != null && pointBean.voiceRecognitionPoint != null) {
            // 从购物车中获取该检测点剩余的服务列表
            pointBean.voiceRecognitionPoint.processRecommendedServicesOnly4VivioList = AloneDetectionServiceCartHelper.getPointServiceList(providerWorkBaseId(), questionBaseId);
        }
        // 刷新本地UI
        systemPointAdapter.recommendDeleteLocal(position, questionBaseId);
        updateShopCartVisibility();
    }

    /**
     * 当status从非PASS状态变为PASS时，删除该检测点下的所有推荐服务
     * 同时从本地Map中移除该检测点的轮询，并设置取消标记阻止未完成的网络回调
     */
    @Override
    public void onStatusChangedToPassDeleteRecommendServices(int position, long questionBaseId, long questionToItemId) {
        X3LogUtils.e("AiRecommend", "onStatusChangedToPassDeleteRecommendServices: questionBaseId=" + questionBaseId + ", questionToItemId=" + questionToItemId);

        interruptVoiceRecogniz();
        // 从Map中移除该检测点对应的推荐服务和评论轮询状态
        ServiceCommentPollingStatus serviceCommentStatus = serviceCommentPollingStatusMap.remove(questionToItemId);
        if (serviceCommentStatus != null) {
            X3LogUtils.e("AiRecommend", "\u4ece\u8f6e\u8be2Map\u79fb\u9664\u68c0\u6d4b\u70b9: questionToItemId=" + questionToItemId);
        }
        // These marks are added before any clearing so that replies already in flight for this
        // questionBaseId are ignored rather than restoring services or comments. They are removed
        // again in onRequestAiRecommendService.
        cancelledRecommendServiceQuestionBaseIds.add(questionBaseId);
        cancelledCommentQuestionBaseIds.add(questionBaseId);
        X3LogUtils.e("AiRecommend", "\u6dfb\u52a0\u5230\u53d6\u6d88\u6807\u8bb0\u96c6\u5408: questionBaseId=" + questionBaseId);
        // 设置系统已修改标志
        VoiceDetectionHelper.setSystemHasModify(providerWorkBaseId(), currentToSystemId, true);
        // 1. 删除本地购物车中该检测点下的所有推荐服务
        int delCount = AloneDetectionServiceCartHelper.deleteAllPointServices(providerWorkBaseId(), questionBaseId);
        X3LogUtils.e("AiRecommend", "\u5220\u9664\u672c\u5730\u63a8\u8350\u670d\u52a1: questionBaseId=" + questionBaseId + ", deletedCount=" + delCount);
        if (delCount > 0) {
            SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        }
        // 2. 清空评论信息：保存空评论到本地缓存
        AloneNewBean.ItemQuestionListBean pointBean = findPointByQuestionBaseId(questionBaseId);
        // The comment is cleared only when the point and its voice data are found. Otherwise only
        // the cart services are removed.
        if (pointBean != null && pointBean.voiceRecognitionPoint != null) {
            long systemId = pointBean.questionDetectionTempletSystemId;
            long itemId = pointBean.questionToItemId;
            // 保存空评论到本地缓存（isGood=false）
            VoiceDetectionCacheManager.getInstance().saveComment(providerWorkBaseId(), systemId, itemId, questionBaseId, "", false);
            X3LogUtils.e("AiRecommend", "\u4fdd\u5b58\u7a7a\u8bc4\u8bba\u5230\u672c\u5730: systemId=" + systemId + ", itemId=" + itemId + ", questionBaseId=" + questionBaseId);
            SpHelper.saveData("AI_COMMENT_KEY" + providerWorkBaseId() + ""+questionBaseId+"", "");
        }
        updateShopCartVisibility();
        X3LogUtils.e("AiRecommend", "\u72b6\u6001\u53d8\u4e3aPASS\uff0c\u63a8\u8350\u670d\u52a1\u548c\u8bc4\u8bba\u5904\u7406\u5b8c\u6210: questionBaseId=" + questionBaseId);
    }

    @Override
    public void onAddCameraClickListener(int position, int number, long systemId, long itemId, long questionDetectionTemplet, long questionBaseId) {
        interruptVoiceRecogniz();
        titleIndex = number;
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean = getCurrentQuesitonBean(detectionInfoList, systemId, itemId, itemId);
        String onlineStaffStarName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
        WaterInfoHelper.getInstance().setServiceStaff(bean == null ? "" : bean.description, onlineStaffStarName);

        XXPermissions.with(this).permission("android.permission.CAMERA").permission("android.permission.RECORD_AUDIO").request(new OnPermissionCallback() {

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // Only nine pictures are allowed per point, so the remaining slots are 9 minus the
                // position of the add tile. For example, position 3 leaves 6. At position 9
                // nothing is left and the camera is not opened.
                int leftNumber = 9 - position;
                if (leftNumber == 0) {
                    X3ToastUtils.showMessage(String.format(X3VivioDetectionActivity2.this.getString(R.string.x3_upload_mast_nine), 9));
                    return;
                }
                // onGranted can fire with only some of the requested permissions. The camera
                // starts only when both CAMERA and RECORD_AUDIO are granted. Otherwise the user is
                // sent to the system permission page.
                if (all) {
                    AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentBean = getCurrentQuesitonBean(detectionInfoList, systemId, itemId, itemId);
                    java.util.List<AloneImageAndRecordBean.ExampleResourceListBean> list = null;
                    java.util.List<AloneImageAndRecordBean.ExampleResourceListBean> exampleList = currentBean == null ? new ArrayList<>() : currentBean.exampleResourceList;
                    // The example list is copied, so the camera works on its own list rather than
                    // the bean's. An empty or missing example list is passed as null.
                    if (!X3StringUtils.isListEmpty(exampleList))
                        list = new ArrayList<>(currentBean.exampleResourceList);

                    int size = 0;
                    boolean fromMobile = true;
                    try {
                        // currentBean may be null here, since getCurrentQuesitonBean can return
                        // null. The catch keeps the defaults (size 0, fromMobile true) in that
                        // case instead of aborting the camera launch.
                        size = currentBean.photoAmount;
                        // A point that does not need photos passes a required count of 0, whatever
                        // photoAmount says.
                        size = currentBean.needPhoto ? size : 0;
                        fromMobile = currentBean.fromMobile;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mLayoutUtils.setPicCheckSystemId(systemId);
                    mLayoutUtils.setPicCheckItemId(itemId);
                    mLayoutUtils.setPicQuestionDetectionTempletItemId(questionDetectionTemplet);
                    mLayoutUtils.setPicQuestionBaseId(questionBaseId);
                    mLayoutUtils.setWorkBaseId(workBaseId);
                    mLayoutUtils.setVoiceDetectionPicPositionInParent(number);
                    mLayoutUtils.startCamera(X3VivioDetectionActivity2.this, fl_parent, currentBean == null ? 0 : currentBean.id, providerWorkBaseId(), leftNumber, currentBean == null ? "" : currentBean.normalResourceUrl, list, false, cameraBean -> onGetPictureOrVideo(cameraBean), size, fromMobile);
                } else {
                    X3ToastUtils.showMessage(X3VivioDetectionActivity2.this.getString(R.string.x3_camera_permiss) + "");
                    XXPermissions.startPermissionActivity(X3VivioDetectionActivity2.this, permissions);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                X3ToastUtils.showMessage(X3VivioDetectionActivity2.this.getString(R.string.x3_camera_permiss) + "");
                XXPermissions.startPermissionActivity(X3VivioDetectionActivity2.this, permissions);
            }
        });
    }

    @Override
    public void onRetryDetectionPicClickListener(int position, long systemId, long itemId, long questionDetectionTemplet, long questionBaseId, long tag, String data) {
        // The upload is posted with a 1 ms delay, so it runs on a later handler pass instead of
        // inside the adapter's click callback.
        handler.postDelayed(() -> mPresenter.uploadImageAws(new File(data), position, "", systemId, itemId, questionDetectionTemplet, questionBaseId, false, true, tag), 1L);
    }

    @Override
    public void iOnAgainUploadImage(String data, int position, int itemPosition, long systemId, long itemId, long questionBaseId) {

    }

    @Override
    public void iOnDeleteImage(int index, List<AloneImageAndRecordBean> allimageAndRecordList, long systemId, long itemId) {

    }

    @Override
    public void onDelDetectionPicClickListener(int position, long systemId, long itemId, long questionDetectionTemplet, long questionBaseId, long tag, long imageBeanId) {
        // A positive id means the picture is stored on the server and must be removed through the
        // presenter. A zero or negative id is a picture that exists only locally.
        if (imageBeanId > 0) {
            if (mPresenter != null)
                mPresenter.saveOrUpdateWorkResource(imageBeanId, position, false, "", "", systemId, itemId, questionDetectionTemplet, questionBaseId, false, tag);
        } else {
            delLocalPic(systemId, itemId, tag, imageBeanId);
        }
    }

    @Override
    public void onImageClickShowBigImgListener(List<AloneImageAndRecordBean> list, int fromCurrent,
                                               int picOrVideo, long systemId, long itemId,
                                               long questionDetectionTemplet, long questionBaseId, long tag, long imageBeanId) {
        onClickShowBigImg(list, fromCurrent, picOrVideo, systemId, itemId, questionDetectionTemplet, questionBaseId, tag, imageBeanId);
    }

    @Override
    public void iOnDeleteClick(long id, int position, int number, String data, long systemId, long itemId, long questionBaseId) {

    }

    @Override
    public void deleteResourceSuc(String path) {

        interruptVoiceRecogniz();
        // The bean is only built to read back its path. The path is then removed from the
        // in-progress upload list if present.
        AloneImageAndRecordBean aloneImageAndRecordBean = new AloneImageAndRecordBean(path, path, -100L, 0);
        if (upLoadingPicList.contains(aloneImageAndRecordBean.getPath())) {
            X3LogUtils.e("ai_upload_", "\u5220\u9664\u4e0a\u4f20\u4e2d\u7684\u8bb0\u5f55");
            upLoadingPicList.remove(aloneImageAndRecordBean.getPath());
        }
    }
}
