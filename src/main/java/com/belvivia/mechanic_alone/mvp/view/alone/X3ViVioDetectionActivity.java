/*
 * Runs a voice detection screen that hosts a dialog fragment and shows a spinning "analyzing"
 * indicator once recording stops. The static start methods put the work order and car ids into the
 * Intent, and onCreate reads them back. getLayoutId registers the activity with EventBus, and
 * initView binds views, hides the indicator and posts the dialog display. On the main thread,
 * decibel events go to the dialog, and WebSocket acks go to the presenter together with
 * workBaseId. onRecordingStopped shows the indicator and schedules a hide after three seconds;
 * onDestroy cancels that schedule and the animation, then unregisters from EventBus.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_alone.mvp.contract.alone.X3ViVioDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3ViVioDetectionPresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.fragment.X3VivioDetectionDialogFragment;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceRecDBBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3WsAckResponseBean;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.lihang.ShadowLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 小V检测页面
 */
public class X3ViVioDetectionActivity extends X3BaseActivity<X3ViVioDetectionPresenter> implements X3ViVioDetectionContract.View, View.OnClickListener, X3VivioDetectionDialogFragment.OnVoiceDetectionListener {

    /**
     * onRecordingStopped passes this delay to postDelayed, so the indicator hides 3000 ms after
     * the latest stop.
     */
    private static final long VOICE_ANALYZING_AUTO_HIDE_DELAY = 3000L; // 3秒后自动隐藏语音解析中UI

    private static final String TAG = "X3ViVioDetectionActivity";

    // Intent extras常量
    private static final String KEY_WORK_BASE_ID = "workBaseId";
    /**
     * onCreate reads these same keys, so a key that differs between writer and reader leaves the
     * id at its default of 0.
     */
    private static final String KEY_CAR_ID = "carId";

    // UI控件
    private RelativeLayout rlTitleBar;
    private ImageView ivBack;
    private FrameLayout fl_back;
    private TextView tvTitle;

    // rl_content 相关控件
    private RelativeLayout rlOfflineTips;
    private ImageView ivOfflineIcon;
    private TextView tvOfflineTips;
    private ImageView ivArrow;
    private LinearLayout rlContent;
    private ImageView ivVivioAvatar;
    private TextView tvTips;
    private FrameLayout flDetectionResultContainer;
    // 检测结果卡片中的子控件
    private RelativeLayout rlDetectionCard;
    private TextView tvCardTitle;
    private TextView tvDuration;
    private FrameLayout flWaveformContainer;
    private View vWaveform;
    private ImageView ivPausePlay;
    private TextView btnCamera;
    private ImageView ivStop;

    private ImageView iv_voice_analyzing;

    private ShadowLayout sl_voice_analyzing;

    // 语音解析中的旋转动画
    private ObjectAnimator voiceAnalyzingRotateAnimator;

    // 右上角loading
    private FrameLayout flAnalyzingCircle;

    // Handler for UI delay
    private Handler voiceAnalyzingHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a field so that removeCallbacks in onRecordingStopped and onDestroy can match this
     * exact instance; a fresh lambda on each post could not be removed.
     * toggleVoiceAnalyzing(false) also hides flAnalyzingCircle.
     */
    private Runnable hideVoiceAnalyzingRunnable = new Runnable() {
        @Override
        public void run() {
            toggleVoiceAnalyzing(false);
            X3LogUtils.e(TAG, "语音解析中UI 自动隐藏");
        }
    };

    // 从Intent获取的数据
    private long workBaseId = 0L;
    /**
     * Both ids stay 0 when the page is opened through the no-argument start, and 0 is then passed
     * to newInstance and to the presenter calls.
     */
    private long carId = 0L;

    public long receiveBaseId;
    public long currentToSystemId;

    /**
     * 打开页面（无参数版本）
     *
     * @param activity Activity上下文
     */
    public static void start(Context activity) {
        // No extras are added, so onCreate's getLongExtra falls back to 0 for both ids.
        Intent intent = new Intent(activity, X3ViVioDetectionActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开页面
     *
     * @param activity   Activity上下文
     * @param workBaseId 工单ID
     * @param carId      车辆ID
     */
    public static void start(Context activity, long workBaseId, long carId) {
        Intent intent = new Intent(activity, X3ViVioDetectionActivity.class);
        intent.putExtra(KEY_WORK_BASE_ID, workBaseId);
        intent.putExtra(KEY_CAR_ID, carId);
        activity.startActivity(intent);
    }

    /**
     * 获取工作基础ID
     *
     * @return long 工作基础ID
     */
    private long providerWorkBaseId() {
        // Supplies the id that onVoiceWebsocketAckResponseEvent passes to both presenter calls.
        return workBaseId;
    }

    /**
     * Assigned only in showVoiceDetectionDialog; onVoiceRecordDBEvent drops decibel events while
     * this is null.
     */
    private X3VivioDetectionDialogFragment voiceDialog;

    // 弹窗状态跟踪
    private boolean hasShownDialog = false;

    private boolean isRecording = false;

    /**
     * 显示语音检测弹窗
     */
    private void showVoiceDetectionDialog() {
        // The show runs from a posted runnable, so the activity may already be finishing by the
        // time it executes; attaching a fragment then is skipped.
        if (isFinishing() || isDestroyed()) {
            X3LogUtils.e(TAG, "showVoiceDetectionDialog: Activity is finishing or destroyed, abort");
            return;
        }

        // 防重复检查：先看标志位，再看弹窗是否已添加
        if (hasShownDialog) {
            X3LogUtils.e(TAG, "showVoiceDetectionDialog: Dialog already shown, skip");
            return;
        }
        
        if (voiceDialog != null && voiceDialog.isAdded()) {
            X3LogUtils.e(TAG, "showVoiceDetectionDialog: Dialog is already added, skip");
            return;
        }

        X3LogUtils.e(TAG, "showVoiceDetectionDialog: Creating and showing dialog");

        try {
            // Each show creates a new instance with the current ids and replaces any earlier
            // reference.
            voiceDialog = X3VivioDetectionDialogFragment.newInstance(workBaseId, carId);
            voiceDialog.setEnableTouchThrough(true);
            voiceDialog.setEnableTransparentBackground(false);
            voiceDialog.setAllowSwipeDismiss(false);
            voiceDialog.setAllowBackDismiss(false);

            // 设置物理返回键监听器
            voiceDialog.setOnBackPressedListener(() -> {
                X3LogUtils.e(TAG, "🔙 Activity 收到弹窗的返回键事件通知");
                
                // 返回true表示已消费返回键，防止关闭Activity
                return true;
            });

            voiceDialog.showSafely(getSupportFragmentManager(), "voice_detection_dialog");
            // The flag is set only after showSafely returns, so an exception leaves it false and a
            // later call can try again.
            hasShownDialog = true;  // 只有成功显示后才标记为已显示
            X3LogUtils.e(TAG, "showVoiceDetectionDialog: Dialog shown successfully");
        } catch (Exception e) {
            // Failures are only logged. voiceDialog still holds the instance created above, so
            // decibel events keep being forwarded to it.
            X3LogUtils.e(TAG, "showVoiceDetectionDialog: Failed to show dialog" + e.getMessage());
        }
    }

    /**
     * 初始化时接收Intent传递的数据
     *
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        if (intent != null) {
            // Each extra falls back to 0 when absent, as it is after the no-argument start.
            workBaseId = intent.getLongExtra(KEY_WORK_BASE_ID, 0L);
            carId = intent.getLongExtra(KEY_CAR_ID, 0L);
            X3LogUtils.e(TAG, "onCreate: workBaseId=" + workBaseId + ", carId=" + carId);
        }
    }

    /**
     * 获取布局ID
     *
     * @return int 布局文件ID
     */
    @Override
    public int getLayoutId() {
        // This registration is paired with unregister in onDestroy, and both @Subscribe handlers
        // are delivered on the main thread.
        EventBus.getDefault().register(this);
        setNeedSetTopInsets(true);
        return R.layout.x3_activity_vivio_detection;
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        X3LogUtils.e(TAG, "initView");

        // 初始化标题栏及主要内容控件
        rlTitleBar = findViewById(R.id.rl_title_bar);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        fl_back = findViewById(R.id.fl_back);
        rlOfflineTips = findViewById(R.id.rl_offline_tips);
        ivOfflineIcon = findViewById(R.id.iv_offline_icon);
        tvOfflineTips = findViewById(R.id.tv_offline_tips);
        ivArrow = findViewById(R.id.iv_arrow);
        rlContent = findViewById(R.id.rl_content);
        ivVivioAvatar = findViewById(R.id.iv_vivio_avatar);
        tvTips = findViewById(R.id.tv_tips);

        // 初始化语音解析中UI控件
        iv_voice_analyzing = findViewById(R.id.iv_voice_analyzing);
        sl_voice_analyzing = findViewById(R.id.sl_voice_analyzing);

        // 初始化右上角loading
        flAnalyzingCircle = findViewById(R.id.fl_analyzing_circle);
        // The loading view is null-checked because it might be missing from the layout.
        if (flAnalyzingCircle != null) {
            flAnalyzingCircle.setVisibility(View.GONE); // 默认隐藏
        }
        
        // 初始化语音解析中UI为不显示
        toggleVoiceAnalyzing(false);


        // 设置点击监听器
        ivBack.setOnClickListener(this);
        fl_back.setOnClickListener(this);

        // Posting defers the dialog until the current main-thread message, including initView, has
        // finished.
        new Handler(Looper.getMainLooper()).post(this::showVoiceDetectionDialog);
    }

    /**
     * 创建Presenter实例
     *
     * @return X3ViVioDetectionPresenter 检测Presenter
     */
    @Override
    public X3ViVioDetectionPresenter createPresenter() {
        return new X3ViVioDetectionPresenter();
    }

    /**
     * 点击事件处理
     *
     * @param v 被点击的View
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the back icon and its container close the page.
        if (id == R.id.iv_back || id == R.id.fl_back) {
            finish();
        } else if (id == R.id.rl_offline_tips) {
            // 点击离线提示
        }
    }

    /**
     * The decibel value is narrowed to float for onRmsChanged; events that arrive before the
     * dialog exists are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRecordDBEvent(X3VoiceRecDBBean voiceRecDBBean) {
        if (voiceDialog != null) {
            voiceDialog.onRmsChanged((float) voiceRecDBBean.db);
        }
    }

    /**
     * 处理语音检测WebSocket响应事件
     *
     * @param websocketResponseBean WebSocket响应Bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceWebsocketAckResponseEvent(X3WsAckResponseBean websocketResponseBean) {
        // Dispatch depends only on the type string. AUDIO_UPDATE goes to audioUpdate and AUDIO_END
        // goes to audioFinish, each with the uploadId and workBaseId. AUDIO_COMPLATE and any other
        // type do nothing.
        if ("AUDIO_UPDATE".equals(websocketResponseBean.type)) {
            // 语音转文字事件
            if (mPresenter != null) mPresenter.audioUpdate(websocketResponseBean.uploadId, providerWorkBaseId());

        } else if ("AUDIO_END".equals(websocketResponseBean.type)) {

            // 语音识别结束
            if (mPresenter != null) mPresenter.audioFinish(websocketResponseBean.uploadId, providerWorkBaseId());

        } else if ("AUDIO_COMPLATE".equals(websocketResponseBean.type)) {}
    }

    /**
     * Fragment 录音已停止的回调
     * 在此 Activity 中显示"语音解析中"UI，并设置3秒后自动隐藏
     */
    @Override
    public void onRecordingStopped() {
        // runOnUiThread runs the block at once on the main thread and posts it from any other
        // thread.
        X3LogUtils.e(TAG, "onRecordingStopped: Fragment 录音已停止，显示语音解析中UI");
        
        // 确保在主线程执行UI更新
        runOnUiThread(() -> {
            // 显示右上角loading
            if (flAnalyzingCircle != null) {
                flAnalyzingCircle.setVisibility(View.VISIBLE);
                X3LogUtils.e(TAG, "onRecordingStopped: 显示右上角loading");
            }
            
            // 显示语音解析中的 UI
            toggleVoiceAnalyzing(true);
            X3LogUtils.e(TAG, "onRecordingStopped: 显示语音解析中UI");
            
            // 移除之前的延迟隐藏任务
            voiceAnalyzingHandler.removeCallbacks(hideVoiceAnalyzingRunnable);
            // 设置3秒后自动隐藏
            voiceAnalyzingHandler.postDelayed(hideVoiceAnalyzingRunnable, VOICE_ANALYZING_AUTO_HIDE_DELAY);
            X3LogUtils.e(TAG, "onRecordingStopped: 已设置3秒后自动隐藏");
        });
    }

    /**
     * 显示离线提示
     */
    public void showOfflineTips() {
        if (rlOfflineTips != null) {
            rlOfflineTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏离线提示
     */
    public void hideOfflineTips() {
        if (rlOfflineTips != null) {
            rlOfflineTips.setVisibility(View.GONE);
        }
    }

    /**
     * 设置离线提示文字
     *
     * @param text 离线提示文字
     */
    public void setOfflineTipsText(String text) {
        if (null != tvOfflineTips) tvOfflineTips.setText(text);
    }

    /**
     * 切换显示/隐藏 语音解析中的UI（包括旋转动画）
     */
    public void toggleVoiceAnalyzing(boolean show) {
        // Returns quietly if called before initView has bound the views.
        if (sl_voice_analyzing == null || iv_voice_analyzing == null) return; // Ensure views are initialized

        if (show) {
            sl_voice_analyzing.setVisibility(View.VISIBLE);
            // The animator is built lazily: one full turn every 1500 ms at constant speed,
            // repeating until it is cancelled.
            if (voiceAnalyzingRotateAnimator == null) {
                voiceAnalyzingRotateAnimator = ObjectAnimator.ofFloat(iv_voice_analyzing, "rotation", 0f, 360f);
                voiceAnalyzingRotateAnimator.setDuration(1500);
                voiceAnalyzingRotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                voiceAnalyzingRotateAnimator.setInterpolator(new LinearInterpolator());
            }
            // Checking isRunning keeps a repeated show from restarting the spin at 0 degrees.
            if (!voiceAnalyzingRotateAnimator.isRunning()) {
                voiceAnalyzingRotateAnimator.start();
            }
        } else {
            // This branch also hides the top-right loading view shown by onRecordingStopped, so
            // the auto-hide clears both.
            sl_voice_analyzing.setVisibility(View.GONE);
            if (flAnalyzingCircle != null) {
                flAnalyzingCircle.setVisibility(View.GONE);
            }
            if (voiceAnalyzingRotateAnimator != null) {
                // The animator is cancelled, stripped of listeners and set to null, so the next
                // show builds a fresh one. The rotation reset keeps the icon from stopping at an
                // odd angle.
                voiceAnalyzingRotateAnimator.cancel();
                voiceAnalyzingRotateAnimator.removeAllListeners();
                voiceAnalyzingRotateAnimator = null;
            }
            iv_voice_analyzing.setRotation(0f); // Reset rotation
        }
    }

    /**
     * 触发显示语音弹窗
     * 重置 hasShownDialog 标志位后重新显示
     */
    public void triggerShowDialog() {
        // 重置标志位，允许重新显示
        hasShownDialog = false;
        // Because of the isAdded check, this still does nothing while an earlier dialog is
        // attached.
        showVoiceDetectionDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voiceDialog != null) {
            voiceDialog = null;
        }
        // Removing the callback stops a pending auto-hide from touching views after the activity
        // is destroyed.
        if (voiceAnalyzingHandler != null) {
            voiceAnalyzingHandler.removeCallbacks(hideVoiceAnalyzingRunnable);
            voiceAnalyzingHandler = null;
        }
        if (voiceAnalyzingRotateAnimator != null) {
            voiceAnalyzingRotateAnimator.cancel();
            voiceAnalyzingRotateAnimator.removeAllListeners();
            voiceAnalyzingRotateAnimator = null;
        }
        
        // This balances the register call in getLayoutId, so no further events reach this
        // destroyed instance.
        EventBus.getDefault().unregister(this);
        X3LogUtils.e(TAG, "onDestroy");
    }
}
