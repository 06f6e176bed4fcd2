package com.belvivia.mechanic_alone.mvp.view.alone;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.voicedetection.HighPrecisionTimerHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.voicedetection.RectProgressView;
import com.belvivia.mechanic_base.widget.voicedetection.X3StartVoiceButtonView;
import com.belvivia.mechanic_base.widget.voicedetection.X3TimerTextView;
import com.belvivia.mechanic_base.widget.voicedetection.X3VoiceRecognitionProgressView;

@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener, X3DetectionSystemPointAdapter.OnNineGridViewClickListener, X3DetectionSystemPointAdapter.OnRecommendServiceListener {

    private ImageView iv_bottom_recognizing_loading;
    X3MemberButtonView btn_submit;
    TextView tv_mask_commit;
    LinearLayout al_container;
    TextView v_shop_car_red_tips;
    TextView tv_num;
    LinearLayout ll_bottom;
    LinearLayout ll_ai_assist_bottom;
    FrameLayout fl_parent;
    View rl_shop_car;
    TextView tv_add_point;
    X3MemberButtonView btn_ai_assist_submit;
    TextView tv_assist_cancle;
    ImageView iv_back;
    RelativeLayout rl_num;
    ImageView iv_pass;
    private LinearLayout ll_parent_bottom;
    private LinearLayout ll_bottom_mic_pic_category;
    private RectProgressView rpv_long_progress;
    private LinearLayout ll_pause_resume;
    private FrameLayout fl_long_press_stop;
    private ImageView iv_detection_set;
    private ImageView iv_voice_record_status;
    private TextView tv_voice_record_status;
    private X3VoiceRecognitionProgressView vpv_voice_Record_Recognition_Bar;
    private X3VoiceRecognitionProgressView vpv_bottom_samll_voice_Bar;
    private X3TimerTextView ttv_voice_rec_big; // 开始录音的X的big
    private X3TimerTextView ttv_bottom_voice_rec_big; // 开始录音的X的big
    private LinearLayout ll_voice_rec_progress;
    private LinearLayout ll_voice_bottom_op;
    private RelativeLayout rl_voice_detection_recognizing; // 停止后需要显示的新的动图
    private X3StartVoiceButtonView svb_goon_start;
    private RelativeLayout rl_bottom_float_start_voice_detection;
    private RelativeLayout rl_bottom_float_voice_recognizing;
    private LinearLayout ll_bottom_float_voice_rec_progress;
    private RelativeLayout rl_header;
    private RecyclerView rlv_detection_point;
    private FrameLayout fl_top_right_set;
    private FrameLayout fl_top_right_search;
    private String sourceType;
    /**
     * Scroll distance in pixels that counts as a drag; the distance accumulated within one gesture
     * is compared against it. Example: at density 3.0, 20dp gives 60px.
     */
    private X3DetectionSystemPointAdapter systemPointAdapter;

    // 滑动中断语音阈值（px）：>=20dp 认为“滑动”
    final float THRESHOLD_PX = X3ScreenUtils.dip2px(20f, X3MyApp.getInstance().getApp());
    /**
     * Only ever cancelled in this file; the floating progress bar cancels it on finger up or
     * cancel so a short press does not stop recording. It may still be null when cancel is
     * attempted, hence the checks.
     */
    HighPrecisionTimerHelper stopVoice2sTimer;
    /**
     * Set false once the long-press animation completes, at the same moment the finish flag below
     * turns true.
     */
    private boolean isRecordingVoiceAndRecognition;
    /**
     * True after recording was stopped by a full long press. initView clears it for voice-create
     * entry, and it is used to tell a stopped recording apart from one in progress.
     */
    private boolean isRecordingVoiceAndRecognitionFinish;

    @Override
    public void initializationViews() {
        super.initializationViews();

        btn_submit = getFindView(R.id.btn_submit);
        tv_mask_commit = getFindView(R.id.tv_mask_commit);

        al_container = getFindView(R.id.al_container);
        v_shop_car_red_tips = getFindView(R.id.v_tips);
        tv_num = getFindView(R.id.tv_num);

        ll_bottom = getFindView(R.id.ll_bottom);
        ll_ai_assist_bottom = getFindView(R.id.ll_ai_assist_bottom);
        fl_parent = getFindView(R.id.fl_parent);

        rl_shop_car = getFindView(R.id.rl_shop_car);
        tv_add_point = getFindView(R.id.tv_add_point);
        btn_ai_assist_submit = getFindView(R.id.btn_ai_assist_submit);
        tv_assist_cancle = getFindView(R.id.tv_assist_cancle);
        iv_back = getFindView(R.id.iv_back);

        rl_num = getFindView(R.id.rl_num);

        iv_pass = getFindView(R.id.iv_pass);

        ll_parent_bottom = getFindView(R.id.ll_parent_bottom);
        ll_bottom_mic_pic_category = getFindView(R.id.ll_bottom_mic_pic_category);
        rpv_long_progress = getFindView(R.id.rpv_long_progress);
        ll_pause_resume = getFindView(R.id.ll_pause_resume);
        fl_long_press_stop = getFindView(R.id.fl_long_press_stop);
        iv_detection_set = getFindView(R.id.iv_detection_set);

        iv_voice_record_status = getFindView(R.id.iv_voice_record_status);
        tv_voice_record_status = getFindView(R.id.tv_voice_record_status);
        vpv_voice_Record_Recognition_Bar = getFindView(R.id.vpv_voice_Record_Recognition_Bar);
        vpv_bottom_samll_voice_Bar = getFindView(R.id.vpv_bottom_voice_Record_Recognition_Bar);

        ttv_voice_rec_big = getFindView(R.id.ttv_voice_rec_big);
        ttv_bottom_voice_rec_big = getFindView(R.id.ttv_bottom_voice_rec_big);

        rl_voice_detection_recognizing = getFindView(R.id.rl_voice_detection_recognizing);
        svb_goon_start = getFindView(R.id.svb_goon_start);
        ll_voice_rec_progress = getFindView(R.id.ll_voice_rec_progress);
        ll_voice_bottom_op = getFindView(R.id.ll_voice_bottom_op);

        rl_bottom_float_start_voice_detection = getFindView(R.id.rl_bottom_float_start_voice_detection);
        rl_bottom_float_voice_recognizing = getFindView(R.id.rl_bottom_float_voice_recognizing);
        iv_bottom_recognizing_loading = getFindView(R.id.iv_bottom_recognizing_loading);
        ll_bottom_float_voice_rec_progress = getFindView(R.id.ll_bottom_float_voice_rec_progress);

        rl_header = getFindView(R.id.rl_header);
        rlv_detection_point = getFindView(R.id.rlv_detection_point);
        fl_top_right_set = getFindView(R.id.fl_top_right_set);
        fl_top_right_search = getFindView(R.id.fl_top_right_search);
        fl_top_right_search.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_detection_set.setOnClickListener(this);
        rl_num.setOnClickListener(this);
        iv_pass.setOnClickListener(this);

        rl_shop_car.setOnClickListener(this);
        tv_mask_commit.setOnClickListener(this);
        tv_assist_cancle.setOnClickListener(this);
        tv_add_point.setOnClickListener(this);
        ll_pause_resume.setOnClickListener(this);
        rl_voice_detection_recognizing.setOnClickListener(this);
        rl_bottom_float_start_voice_detection.setOnClickListener(this);
        rl_bottom_float_voice_recognizing.setOnClickListener(this);
        // The press has to last the whole progress animation before recording stops. Lifting or
        // cancelling before that stops the animation, so the completion listener never fires. Each
        // case returns true to keep receiving the rest of the gesture.
        fl_long_press_stop.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // 按下时开始动画
                    X3LogUtils.e("VoiceInspection", "👇 长按停止按钮按下 (ACTION_DOWN)");
                    rpv_long_progress.setVisibility(View.VISIBLE);
                    rpv_long_progress.startAnimation();
                    X3LogUtils.e("VoiceInspection", "⏱️ 长按进度动画已启动（2秒倒计时）");

                    // 监听动画完成事件
                    rpv_long_progress.setOnAnimationCompleteListener(() -> {
                        X3LogUtils.e("VoiceInspection", "✅ 长按动画完成（2秒已到）- 准备停止录音");
                        rpv_long_progress.setVisibility(View.GONE);
                        // Stop recognition first, then update the flags and reset the timer and
                        // level bar. The big recording panel is then swapped for the recognizing
                        // view and the "continue" button.
                        stopVoiceRecognition();
                        isRecordingVoiceAndRecognitionFinish = true;
                        isRecordingVoiceAndRecognition = false;
                        // reset runs before stop, so the timer text is cleared rather than frozen
                        // at the last elapsed value.
                        ttv_voice_rec_big.reset();
                        ttv_voice_rec_big.stop();
                        vpv_voice_Record_Recognition_Bar.stop();
                        //  大图停止了
                        ll_voice_rec_progress.setVisibility(View.GONE);
                        ll_voice_bottom_op.setVisibility(View.GONE);
                        //  识别中的弹窗显示
                        rl_voice_detection_recognizing.setVisibility(View.VISIBLE);
                        svb_goon_start.setVisibility(View.VISIBLE);
                    });
                    return true;

                // Without this reset, releasing early would leave a partly drawn progress bar on
                // screen.
                case MotionEvent.ACTION_UP:
                    // 抬起时停止动画
                    X3LogUtils.e("VoiceInspection", "👆 长按停止按钮抬起 (ACTION_UP) - 动画中断");
                    rpv_long_progress.stopAnimation();
                    rpv_long_progress.setVisibility(View.GONE);
                    return true;

                case MotionEvent.ACTION_CANCEL:
                    // 取消时停止动画
                    X3LogUtils.e("VoiceInspection", "❌ 长按停止按钮取消 (ACTION_CANCEL) - 动画中断");
                    rpv_long_progress.stopAnimation();
                    rpv_long_progress.setVisibility(View.GONE);
                    return true;
            }
            return false;
        });

        // This bar does not animate. It shows a hint toast and arms the two-second tips timer,
        // which is cancelled if the finger lifts or the gesture is cancelled.
        ll_bottom_float_voice_rec_progress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        X3LogUtils.e("VoiceInspection", "👇 底部浮窗长按按钮按下 (ACTION_DOWN)");
                        X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_long_press_stop_time));
                        show2sStopVoiceTips();
                        return true;
                    case MotionEvent.ACTION_UP:
                        X3LogUtils.e("VoiceInspection", "👆 底部浮窗长按按钮抬起 (ACTION_UP) - 定时器中断");
                        if (stopVoice2sTimer != null) {
                            stopVoice2sTimer.cancel();
                        }
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        X3LogUtils.e("VoiceInspection", "❌ 底部浮窗长按按钮取消 (ACTION_CANCEL) - 定时器中断");
                        if (stopVoice2sTimer != null) {
                            stopVoice2sTimer.cancel();
                        }
                        return true;

                }
                return false;
            }
        });

        // The height of ll_pause_resume is only known after layout, so sizing is posted. The
        // progress bar fills the width and is inset 5dp on every side. Example: a 60dp container
        // gives a 50dp-high bar.
        ll_pause_resume.post(() -> {
            int llHeight = ll_pause_resume.getHeight();
            FrameLayout.LayoutParams rpvParams = (FrameLayout.LayoutParams) rpv_long_progress.getLayoutParams();
            rpvParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rpvParams.height = llHeight - X3ScreenUtils.dip2px(10, X3MyApp.getInstance().getApp());
            ((ViewGroup.MarginLayoutParams) rpvParams).setMargins(
                    X3ScreenUtils.dip2px(5, X3MyApp.getInstance().getApp()),
                    X3ScreenUtils.dip2px(5, X3MyApp.getInstance().getApp()),
                    X3ScreenUtils.dip2px(5, X3MyApp.getInstance().getApp()),
                    X3ScreenUtils.dip2px(5, X3MyApp.getInstance().getApp())
            );
            rpv_long_progress.setLayoutParams(rpvParams);
        });


        // Both level bars get the same geometry, speed, hysteresis and smoothing so they look
        // alike. Only the big bar and big timer start here; the bottom bar is configured but not
        // started.
        vpv_voice_Record_Recognition_Bar
                .setGeometryDp(2f, 2.5f, 0.1f)
                .setSpeedDpPerSecond(60f) // 需继续加速则调大
                .setHysteresis(12, 8, 3, 8)
                .setEmaAlpha(0.35f);
        vpv_voice_Record_Recognition_Bar.start();
        ttv_voice_rec_big.start();

        vpv_bottom_samll_voice_Bar
                .setGeometryDp(2f, 2.5f, 0.1f)
                .setSpeedDpPerSecond(60f) // 需继续加速则调大
                .setHysteresis(12, 8, 3, 8)
                .setEmaAlpha(0.35f);

        svb_goon_start.setDescriptionText(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_des_goon));

        rlv_detection_point.setLayoutManager(new LinearLayoutManager(this));
        systemPointAdapter = new X3DetectionSystemPointAdapter(this);
        rlv_detection_point.setAdapter(systemPointAdapter);
        // Item animations are turned off, and more item views are cached so rows can be reused
        // without rebinding.
        rlv_detection_point.setItemAnimator(null);
        rlv_detection_point.setItemViewCacheSize(16);
        // Saved scroll position is not restored until the adapter has items, so restoring against
        // an empty list cannot lose it.
        systemPointAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
        systemPointAdapter.setOnNineGridViewClickListener(this);
        systemPointAdapter.setOnRecommendServiceListener(this);

        // This listener interrupts voice recognition once per drag, after the list has scrolled
        // THRESHOLD_PX. The accumulated distance resets when a new drag starts and when scrolling
        // settles to idle.
        rlv_detection_point.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public float scrollDistance = 0f;   // 累计滑动距离（px）
            public boolean interrupted = false; // 本次滑动手势内是否已中断

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 开始新一轮手势：清零
                    scrollDistance = 0f;
                    interrupted = false;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滑动结束：清零
                    scrollDistance = 0f;
                    interrupted = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                // 本手势内已经中断过，就不再重复处理
                if (interrupted) return;

                // 累计滑动距离（px）
                scrollDistance += Math.hypot(dx, dy);

                // 触发阈值后执行中断操作
                if (scrollDistance >= THRESHOLD_PX) {
                    // The finally block sets interrupted even if the interrupt call throws.
                    // Without it, every later scroll callback in the same gesture would retry the
                    // interrupt.
                    try {
                        if (systemPointAdapter != null) {
                            systemPointAdapter.interruptVoiceRecogniz();
                        }
                    } finally {
                        // 确保中断标记被置位
                        interrupted = true;
                    }
                }
            }
        });

    }

    /**
     * The RMS value is cast to int, dropping the fraction. Only visible bars are updated, so
     * hidden bars do no work.
     */
    public void onRmsChanged(float v) {
        if (vpv_voice_Record_Recognition_Bar != null && vpv_voice_Record_Recognition_Bar.getVisibility() == View.VISIBLE)
            vpv_voice_Record_Recognition_Bar.setLevel((int) v);
        if (vpv_bottom_samll_voice_Bar != null && vpv_bottom_samll_voice_Bar.getVisibility() == View.VISIBLE)
            vpv_bottom_samll_voice_Bar.setLevel((int) v);
    }

    /**
     * Top padding of 25dp on the header leaves room for the status bar. The bottom bar is hidden
     * in every case.
     */
    public void initView() {
        rl_header.setPadding(0, X3ScreenUtils.dipToPx(25, X3MyApp.getInstance().getApp()), 0, 0);
        X3Constent.currentPageName = "ALONE_PAGE_NAME";
        initView(false);
        ll_parent_bottom.setVisibility(View.GONE);
        // Only voice-create entry opens directly into recording. It shows the recording panels and
        // appends a loading row at the end of the list.
        if ("SOURCE_VOICE_CREATE".equals(sourceType)) {
            isRecordingVoiceAndRecognitionFinish = false; // 是否是停止的语音录入，语音状态监测的依据
            ll_voice_rec_progress.setVisibility(View.VISIBLE);
            ll_voice_bottom_op.setVisibility(View.VISIBLE);
            // 滚动到最后一个等待识别的状态，场景进入就是语音录入状态
            systemPointAdapter.showRecognitionLoadingAtEnd();
        }
    }

}
