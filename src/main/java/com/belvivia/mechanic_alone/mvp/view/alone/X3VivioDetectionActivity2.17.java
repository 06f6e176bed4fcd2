package com.belvivia.mechanic_alone.mvp.view.alone;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.BusinessModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.alone.SimpleModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.alone.X3BeforeCompleteValidateCarInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioChangeStaffNotMyself;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3LocalModeChangedBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioNetChangedBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceRecDBBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceRecrodServiceLivingBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceWebSocketConnectedBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.main.UpadateReceBean;
import com.belvivia.mechanic_base.bean.main.UpdateReceiveCarBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.service.X3ReUploadVoice2ParseService;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.X3ModifyHeaderView;
import com.belvivia.mechanic_base.widget.car.X3PublishPartsOilPopUpWindow;
import com.belvivia.mechanic_base.widget.first.X3BottomAddReasonDialog;
import com.lihang.ShadowLayout;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 语音检测新页面
 */
@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew> implements
        X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm,
        X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener,
        X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener, X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener,
        X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener,
        X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {

    private ImageView iv_voice_analyzing;
    private ShadowLayout sl_voice_analyzing;
    private ImageView iv_classify_img;
    private ShadowLayout sl_classify_img;
    private ObjectAnimator classifyImgRotateAnimator;
    private Handler classifyImgHandler = new Handler(Looper.getMainLooper());
    /**
     * This runs on classifyImgHandler, 3000 ms after toggleImgClassifying(true). It hides the
     * classification UI even if no result has arrived.
     */
    private Runnable hideClassifyImgRunnable = new Runnable() {
        @Override
        public void run() {
            toggleImgClassifying(false);
            X3LogUtils.e("X3VivioDetectionActivity2", "图片分类中UI 自动隐藏");
        }
    };
    /* 后台监听中tips */
    private LinearLayout ll_show_listener_tips_content;
    private RelativeLayout rl_offline_tips;

    private LinearLayout ll_parent_bottom;

    private LinearLayout ll_no_point_start_record;

    private long reportStatus;

    //工单ID
    private long workBaseId = 0L;
    //车辆ID
    public long carId;
    //接单ID
    public long receiveBaseId;
    //车辆车牌号
    private String carNum;
    private String shareCarNum;
    private String aloneNames;
    private String reportUrl;

    private String sourceType;
    private boolean detectionOrderListIsVoiceParsing;

    private boolean isRecrodingVoice;

    private ObjectAnimator voiceAnalyzingRotateAnimator;
    private Handler voiceAnalyzingHandler = new Handler(Looper.getMainLooper());
    private int offlineTipsMeasuredHeight;

    public void initView() {
        // This marks the current page name for other code that checks which page is in front.
        X3Constent.currentPageName = "ALONE_PAGE_NAME";
        initView(false);
        ll_parent_bottom.setVisibility(View.GONE);
        // When resuming from the detection order list, the listening tips are always shown. A
        // parse still in progress also resets the recording flag, and otherwise the loading state
        // is cleared.
        if ("DETECTION_ORDER_LIST_RESUME".equals(sourceType)) {
            if (detectionOrderListIsVoiceParsing) {
                ll_show_listener_tips_content.setVisibility(View.VISIBLE);
                onRecordingStopped();
            } else {
                ll_show_listener_tips_content.setVisibility(View.VISIBLE);
                toggleAnalyzingLoading(false);
            }
            ll_no_point_start_record.setVisibility(View.VISIBLE);
        } else {
            if (!"SOURCE_DETECTION_SYSTEM".equals(sourceType)) {
                // Every source except the detection-system entry opens the recording dialog right
                // away. It is posted so that the activity finishes its setup first. The
                // detection-system entry hides the listening tips instead.
                new Handler(Looper.getMainLooper()).post(this::showVoiceDetectionDialog);
            } else {
                ll_show_listener_tips_content.setVisibility(View.GONE);
                toggleAnalyzingLoading(false);
            }
        }
        // 获取图片分类赋能信息
        mPresenter.getImgClassificationRelevanceInfo(providerWorkBaseId());

    }

    /**
     * The recording was discarded, so only the flag is cleared. No analyzing UI is shown, unlike
     * in onRecordingProcessed.
     */
    public void onRecordingStopped() {
        X3LogUtils.e("X3VivioDetectionActivity2", "onRecordingStopped: 录音已丢弃，仅重置状态");
        isRecrodingVoice = false;
    }

    /**
     * Both methods clear the recording flag, but only this one shows the analyzing UI. The UI work
     * is run on the main thread so the callback can safely come from another thread.
     */
    public void onRecordingProcessed() {
        X3LogUtils.e("X3VivioDetectionActivity2", "onRecordingProcessed: 录音处理完成，显示语音解析中UI");
        isRecrodingVoice = false;
        runOnUiThread(() -> {
            toggleVoiceAnalyzing(true);
            X3LogUtils.e("X3VivioDetectionActivity2", "onRecordingProcessed: 显示语音解析中UI");
            noPointRecordUI(true);

            // 取消之前可能存在的自动隐藏任务
            voiceAnalyzingHandler.removeCallbacks(hideVoiceAnalyzingRunnable);

            // 设置3秒后自动隐藏UI
            voiceAnalyzingHandler.postDelayed(hideVoiceAnalyzingRunnable, 3000);
            X3LogUtils.e("X3VivioDetectionActivity2", "onRecordingProcessed: 已设置3秒后自动隐藏");

        });
    }

    /**
     * Both views may not be bound yet, and then the call does nothing. When hidden, the animator
     * is released and the rotation is reset to 0, so the next show starts a fresh spin from
     * upright.
     */
    public void toggleVoiceAnalyzing(boolean visible) {
        if (sl_voice_analyzing == null || iv_voice_analyzing == null) return;
        if (visible) {
            toggleAnalyzingLoading(true);
            sl_voice_analyzing.setVisibility(View.VISIBLE);
            // The animator is created lazily. After a hide it is null again, so each show builds a
            // new one. One turn takes 1.5 s, repeated without end.
            if (voiceAnalyzingRotateAnimator == null) {
                voiceAnalyzingRotateAnimator = ObjectAnimator.ofFloat(iv_voice_analyzing, "rotation", 0f, 360f);
                voiceAnalyzingRotateAnimator.setDuration(1500);  // 设置动画持续时间为1500ms（1.5秒）
                voiceAnalyzingRotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);  // 设置无限循环
                voiceAnalyzingRotateAnimator.setInterpolator(new LinearInterpolator());  // 设置线性插值器
            }

            // Restarting a running animator would make the icon jump back to 0°.
            if (!voiceAnalyzingRotateAnimator.isRunning()) {
                voiceAnalyzingRotateAnimator.start(); // 开始旋转动画
            }
        } else {
            // 隐藏 IV 和相关动画
            sl_voice_analyzing.setVisibility(View.GONE);  // 隐藏图标
            if (voiceAnalyzingRotateAnimator != null) {
                voiceAnalyzingRotateAnimator.cancel();  // 停止旋转动画
                voiceAnalyzingRotateAnimator.removeAllListeners(); // 移除监听器
                voiceAnalyzingRotateAnimator = null; // 清空动画引用
            }
            // A cancelled animator leaves the icon at whatever angle it had reached, so the angle
            // is put back by hand.
            iv_voice_analyzing.setRotation(0);
        }
    }


    /**
     * 切换图片分析中UI
     *
     * @param visible true 显示 false 隐藏
     */
    public void toggleImgClassifying(boolean visible) {
        if (sl_classify_img == null || iv_classify_img == null) return;
        int currentVisibility = sl_classify_img.getVisibility();
        int targetVisibility = visible ? View.VISIBLE : View.GONE;
        // 只有当状态需要改变时才执行操作
        if (currentVisibility == targetVisibility) {
            return;
        }
        if (visible) {
            X3LogUtils.e("class_show_loading", "图片分类开始显示");
            toggleAnalyzingLoading(true);
            sl_classify_img.setVisibility(View.VISIBLE);
            if (classifyImgRotateAnimator == null) {
                classifyImgRotateAnimator = ObjectAnimator.ofFloat(iv_classify_img, "rotation", 0f, 360f);
                classifyImgRotateAnimator.setDuration(1500);  // 设置动画持续时间为1500ms（1.5秒）
                classifyImgRotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);  // 设置无限循环
                classifyImgRotateAnimator.setInterpolator(new LinearInterpolator());  // 设置线性插值器
            }

            if (!classifyImgRotateAnimator.isRunning()) {
                classifyImgRotateAnimator.start(); // 开始旋转动画
            }
            // 取消之前可能存在的自动隐藏任务
            classifyImgHandler.removeCallbacks(hideClassifyImgRunnable);
            // 设置3秒后自动隐藏UI
            classifyImgHandler.postDelayed(hideClassifyImgRunnable, 3000);
            X3LogUtils.e("X3VivioDetectionActivity2", "图片分类中UI 已设置3秒后自动隐藏");
        } else {
            // A pending auto-hide is removed so that it cannot run after a manual hide. Such a
            // late run would also find the state unchanged and return anyway.
            classifyImgHandler.removeCallbacks(hideClassifyImgRunnable); // 移除可能存在的延迟隐藏任务
            sl_classify_img.setVisibility(View.GONE);
            if (classifyImgRotateAnimator != null) {
                classifyImgRotateAnimator.cancel();
                classifyImgRotateAnimator.removeAllListeners();
                classifyImgRotateAnimator = null;
            }
            iv_classify_img.setRotation(0);
        }
    }


    //----------------------------------------Event---------------------------------------------------------------------

    /**
     * 语音解析websoct连接成功 ,业务这边需要发送 audioStart
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceWebSocketConnectedNotifyEvent(X3VoiceWebSocketConnectedBean eventBean) {
        X3LogUtils.e("audio_resume", "111再次开启录音 audioStart");
        // In local mode nothing is sent to the server. Showing the loading indicator here would
        // leave it with no matching hideLoading from startAudioInspectionSuc or
        // startAudioInspectionFail.
        if (eventBean.isLocalMode) return;
        showLoading("");
        X3LogUtils.e("audio_resume", "2222再次开启录音 audioStart");
        // parseLong throws on a non-numeric workBaseId. Unlike onWSisLivingEvent, this path does
        // not check the value with isLong first.
        mPresenter.audioStart(eventBean.upLoadId, Long.parseLong(eventBean.workBaseId));
    }

    /**
     * websorket连接成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWSisLivingEvent(X3VoiceRecrodServiceLivingBean event) {
        if (mPresenter == null) return;
        // A workBaseId that cannot be parsed is ignored, so loading is not shown with no request
        // behind it.
        if (X3StringUtils.isLong(event.workBaseId)) {
            showLoading("");
            X3LogUtils.e("audio_resume", "再次开启录音 audioStart");
            mPresenter.audioStart(event.upLoadId, Long.parseLong(event.workBaseId));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelWorkSuccessEvent(String event) {
        // The String event is shared with other senders, so only this exact value closes the page.
        // The isFinishing check avoids calling finish twice.
        if (!"UPDATE_CANCEL_ORDER".equals(event)) return;
        if (isFinishing()) return;
        finish();
    }

    /**
     * 业务变更-->工单归属(业务变更员工并非当前登录员工)
     * 关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeStaffNotMyselfEvent(VivioChangeStaffNotMyself evenBean) {
        // Any event of this type closes the page, since the order now belongs to another staff
        // member.
        if (evenBean == null || isFinishing()) return;
        finish();
    }

    //----------------------------------------Event---------------------------------------------------------------------

    //==================================接口回调=================================================================================

    @Override
    public void startAudioInspectionSuc(Object data) {
        hideLoading();
        // The dialog is posted rather than shown directly, so it opens after the current
        // main-thread work, including hideLoading, has finished.
        new Handler(Looper.getMainLooper()).post(this::showVoiceDetectionDialog);
    }

    @Override
    public void startAudioInspectionFail() {
        hideLoading();
    }

    @Override
    public void getDetectionPartsListSuc(List<CarPartsOilCategoryBean> data) {
        // A non-empty list shows the parts popup and waits. An empty list, or a failed request,
        // goes straight to submitting.
        if (!X3StringUtils.isListEmpty(data)) {
            hideLoading();
            X3PublishPartsOilPopUpWindow publishPartsOilPopUpWindow = new X3PublishPartsOilPopUpWindow(this, data);
            publishPartsOilPopUpWindow.show();
        } else {
            doSubmit();
        }
    }

    @Override
    public void getDetectionPartsListFail(String msg) {
        doSubmit();
    }

    /**
     * 完工弹框
     */
    @Override
    public void validateCarInfos(long supplyMilesTotalMoney, UpdateReceiveCarBean bean, boolean hasLowPartOil,
                                 X3BeforeCompleteValidateCarInfoBean beforeCompleteValidateCarInfoBean) {
        hideLoading();

        // The dialog is shown before changeCancel is called, and its mileage defaults come from
        // the pre-completion check. Completion is requested only when the user confirms.
        X3BottomAffirmMileDialog affirmMileDialog = new X3BottomAffirmMileDialog(this);
        affirmMileDialog.show();
        affirmMileDialog.changeCancel(false);
        HomeMainCarBean homeMainCarNum = new HomeMainCarBean();
        homeMainCarNum.setCarProductionDate(beforeCompleteValidateCarInfoBean.productionDate);
        homeMainCarNum.setEstimateCurrentMiles(beforeCompleteValidateCarInfoBean.currentMiles + "");
        homeMainCarNum.setPerMiles(beforeCompleteValidateCarInfoBean.perMiles + "");
        homeMainCarNum.setCustomSet(false);
        affirmMileDialog.setWorkBaseId(providerWorkBaseId(), homeMainCarNum);
        affirmMileDialog.setiOnClickAffirmMiles((maintainMiles, eachTime) -> {
            mPresenter.obtainCompleteWork(supplyMilesTotalMoney, bean, hasLowPartOil);

        });
    }

    @Override
    public void obtainCompleteWorkNoMyself(ProcessCompleteWorkBean bean) {
        hideLoading();
        // When the order belongs to someone else, the optional hint is shown and the page closes.
        // Otherwise nothing more happens here.
        if (!bean.myself) {
            if (!X3StringUtils.isEmpty(bean.hintInfo)) {
                X3ToastUtils.showMessage(bean.hintInfo);
            }
            finish();
            return;
        }
    }

    @Override
    public void jumpComplete(ProcessCompleteWorkBean bean) {
        // Orders with exception issues first ask for a reason. completeSuccess runs from any
        // option in the reason dialog.
        if (bean.hasExceptionIssuses) {
            X3BottomAddReasonDialog addReasonDialog = new X3BottomAddReasonDialog(
                    this, providerWorkBaseId(), receiveBaseId, "publish_add");
            addReasonDialog.setOnClickReasonOpListener(new X3BottomAddReasonDialog.OnClickReasonOpListener() {
                @Override
                public void OnClickReasonOpListener(String type) {
                    completeSuccess();
                }
            });


            addReasonDialog.show();
        } else {
            completeSuccess();
        }
    }

    @Override
    public void resetButton() {
        hideLoading();
    }

    @Override
    public void updateReceiveSuccess(UpadateReceBean obj) {
        // An avatar is generated from the owner's name only when no image URL exists. It is
        // uploaded only if a file path was produced.
        if (X3StringUtils.isEmpty(obj.getCarOwnerUserImgUrl())) {
            carId = obj.getCarId();
            String headPath = X3ModifyHeaderView.setName(obj.getLastName(), obj.getFirstName(), this);
            if (!X3StringUtils.isEmpty(headPath)) {
                File headerFile = new File(headPath);
                mPresenter.uploadHeaderAws(headerFile);
            }
        }
    }

    @Override
    public long providerCarId() {

        return carId;
    }

    //==================================接口回调=================================================================================


    //------------------------------------------内部方法---------------------------------------------------------------
    public void completeSuccess() {
        // type 1 is passed to the finish page, which reads these keys by name. Both home-list
        // refresh events are posted before this page closes.
        Bundle bundle = new Bundle();
        bundle.putLong("workBaseId", providerWorkBaseId());
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putString("carNum", carNum);
        bundle.putString("shareCarNum", shareCarNum);
        bundle.putString("aloneNames", aloneNames);
        bundle.putLong("reportStatus", reportStatus);
        bundle.putString("reportUrl", reportUrl);
        bundle.putInt("type", 1);
        X3RouterCenter.startNavigate("/work/finish/X3DetectionFinishActivity", bundle);
        X3LogUtils.e("req_tag_", "+++++++++++++发送——请求工单0000");

        SimpleModelRefreshHomeListBean simpleModelRefreshHomeListBean = new SimpleModelRefreshHomeListBean();
        EventBus.getDefault().post(simpleModelRefreshHomeListBean);

        BusinessModelRefreshHomeListBean businessModelRefreshHomeListBean = new BusinessModelRefreshHomeListBean();
        EventBus.getDefault().post(businessModelRefreshHomeListBean);
        finish();
    }


    //========自定义 语音电平图开始========


    @Subscribe(threadMode = ThreadMode.MAIN,
            priority = 0)
    public void onVoiceRecordDBEvent(X3VoiceRecDBBean eventBean) {
        // priority 0 is the EventBus default. Each level event feeds the waveform through
        // onRmsChanged as a float.
        X3LogUtils.e("db_tag", "bean.db = " + eventBean.db);
        onRmsChanged((float) eventBean.db);
    }


//===================================底部功能区模块===================================================================

    // 离线录音接口
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocalModeChangedEvent(X3LocalModeChangedBean eventBean) {
        // A re-parse request in local mode only starts the polling upload service for this work
        // order and upload ID. It returns before the offline tips are touched, so that banner
        // keeps whatever state it already had.
        if ("VOICE_RE_PARSE".equals(eventBean.sourceType) && eventBean.isLocalMode) {
            // 开启轮询服务
            X3ReUploadVoice2ParseService.startPollingTask(this, workBaseId, eventBean.uploadId);
            return;
        }

        // Events can arrive before the views are bound. Without this check, the visibility calls
        // below would throw.
        if (rl_offline_tips == null) return;
        int targetVisibility = eventBean.isLocalMode ? View.VISIBLE : View.GONE;
        // 只有当状态需要改变时才执行操作
        if (rl_offline_tips.getVisibility() != targetVisibility) {
            // 更新可见性
            rl_offline_tips.setVisibility(targetVisibility);

            // 如果显示，则测量高度
            if (eventBean.isLocalMode) {
                // The height is measured only after the banner becomes VISIBLE, because a GONE
                // view has no height to measure.
                measureOfflineTipsHeightAndUpdateLayout();
            } else {
                // Setting this to -1 marks the stored banner height as invalid. The layout update
                // then works as if no offline banner takes up space.
                offlineTipsMeasuredHeight = -1;
                updatePhotoTipsLayoutAndPadding();
            }
        }
    }

    // 断网接口
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetChangedEvent(X3VivioNetChangedBean eventBean) {
        if (rl_offline_tips == null) return;
        // This handler never shows the offline tips, because it returns when local mode is on. It
        // can only hide the banner once the network is back; showing it is left to
        // onLocalModeChangedEvent.
        if (eventBean.isLocalMode) return;
        // 根据网络状态设置可见性 - Tips提示
        int targetVisibility = eventBean.isLocalMode ? View.VISIBLE : View.GONE;
        // 只有当状态需要改变时才执行操作
        if (rl_offline_tips.getVisibility() != targetVisibility) {
            // 更新可见性
            rl_offline_tips.setVisibility(targetVisibility);
            // This is always true at this point, because the local-mode case has already returned
            // above.
            if (!eventBean.isLocalMode) {
                offlineTipsMeasuredHeight = -1;
                // 更新布局和内边距
                updatePhotoTipsLayoutAndPadding();
            }
        }
    }
}
