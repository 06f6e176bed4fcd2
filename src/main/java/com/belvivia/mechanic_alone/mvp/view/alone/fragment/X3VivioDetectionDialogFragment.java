/*
 * Shows a bottom-anchored dialog that controls an in-progress voice recording. A draggable bottom
 * panel reports drags through a shared callback, which either snaps the panel back or dismisses
 * the dialog depending on two swipe flags. The pause/play and stop buttons update the local
 * isRecording/isPaused pair and the view model, then send an in-package broadcast carrying a
 * control_type extra; stopping also notifies the host activity and dismisses. Window size,
 * dimming, touch pass-through and screen-on are applied in onStart and re-applied whenever a
 * setter changes them. onCreateView finds views, onViewCreated binds and starts them,
 * onDestroyView drops them, and onDismiss stops any recording still flagged active.
 */
package com.belvivia.mechanic_alone.mvp.view.alone.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.VibratorHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.viewmodel.VoiceDetectionViewModel;
import com.belvivia.mechanic_base.widget.voicedetection.X3TimerTextView;
import com.belvivia.mechanic_base.widget.voicedetection.X3VoiceBottomPanelView;
import com.belvivia.mechanic_base.widget.voicedetection.X3VoiceRecognitionProgressView;

/**
 * Identifiers arrive only through the newInstance argument Bundle. Fields are public and writable,
 * but the setters near the end are what re-apply window or panel settings. Assigning a field
 * directly changes nothing on screen until the next onStart or panel update.
 */
public class X3VivioDetectionDialogFragment extends DialogFragment {
    public static final String TAG = "X3VivioDetectionDialogFragment";
    public static final String VOICE_DETECTION_DIALOG_TAG = "voice_detection_dialog";
    public static final String KEY_WORK_BASE_ID = "work_base_id";
    public static final String KEY_CAR_ID = "car_id";
    public static final String KEY_RECEIVE_BASE_ID = "receive_base_id";

    /**
     * These are the codes passed to OnDialogSwipeListener.onStateChanged. In the shown code,
     * notifyDialogState is called only with DRAGGING, EXPANDED and HIDDEN.
     */
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    /**
     * Scoped to this fragment through ViewModelProvider(this) in onCreate, so it is null before
     * onCreate runs; every caller guards against that.
     */
    public VoiceDetectionViewModel viewModel;
    public OnVoiceDetectionListener voiceDetectionListener;
    public long workBaseId;
    public long carId;
    public long receiveBaseId;
    /**
     * Starts true, so the first tap on pause/play takes the pause branch instead of
     * startRecording. restoreData overwrites both flags after recreation.
     */
    public boolean isRecording = true;
    public boolean isPaused = false;
    public ImageView pausePlayIcon;
    public LinearLayout cameraContainer;
    public FrameLayout pausePlayContainer;
    public FrameLayout stopContainer;
    public TextView titleView;
    public TextView cameraButtonText;
    public ImageView stopIcon;
    public X3VoiceRecognitionProgressView voiceProgressView;
    public X3TimerTextView timerView;
    /**
     * Keeps the most recent show/hide animator so that the next setPhotoListVisibility call can
     * cancel it before starting its own.
     */
    public ValueAnimator photoListAnimator;
    public RecyclerView photoList;

    public OnBackPressedListener onBackPressedListener;
    public OnDialogSwipeListener dialogSwipeListener;

    // ==================== 配置预设（可根据需要修改） ====================
    // 是否允许下滑关闭弹窗（默认 true，可通过 setAllowSwipeDismiss 动态修改）
    public boolean allowSwipeDismiss = true;

    // 是否允许返回键关闭弹窗（默认 true，可通过 setAllowBackDismiss 动态修改）
    public boolean allowBackDismiss = true;

    // 是否启用触摸穿透（默认 true，可通过 setEnableTouchThrough 动态修改）
    // true: 弹出浮层但不拦截外部事件，可与背景交互
    // false: 模态框，拦截外部点击与手势
    public boolean enableTouchThrough = true;

    // 是否启用透明背景（默认 true，可通过 setEnableTransparentBackground 动态修改）
    // true: 透明背景，无阴影蒙层
    // false: 半透明背景（dimAmount），有阴影蒙层
    public boolean enableTransparentBackground = true;

    // 是否阻止下滑关闭（默认 true，可通过 setPreventSwipeDismiss 动态修改）
    // true: 阻止下滑手势关闭弹窗
    // false: 允许下滑手势关闭弹窗
    public boolean preventSwipeDismiss = true;

    /**
     * Set in onCreateView and cleared in onDestroyView. findViewByIdSafe returns null whenever
     * this is null.
     */
    public View rootView;
    public View dialogRootView; // 弹窗根视图（R.id.dialog_root）
    public X3VoiceBottomPanelView voiceBottomPanel;

    /**
     * initDefaultFlags in onCreate overwrites four of these, leaving keepScreenOn and audioScene
     * true despite their declared values. A setter called before onCreate is therefore overridden,
     * so call setters after creation.
     */
    public boolean allowTouchOutsideDismiss = false;
    public boolean keepScreenOn = false;
    public boolean audioScene = false;
    public boolean fullScreen = true;
    /**
     * Records the tag of the latest showSafely call, even when that call ends up not showing
     * anything.
     */
    public String lastTag;

    // 面板回调：处理面板状态变化和事件派发
    public final X3VoiceBottomPanelView.PanelCallback panelCallback = new X3VoiceBottomPanelView.PanelCallback() {
        @Override
        public void onDragStart() {
            X3LogUtils.e(TAG, "🎯 PanelCallback.onDragStart: 开始拖拽");
            notifyDialogState(STATE_DRAGGING);
        }

        @Override
        public void onDragProgress(float offset) {
            // 转换为 slideOffset = 1 - offset（最小为 0）
            float slideOffset = Math.max(0f, 1f - offset);
            X3LogUtils.e(TAG, "🎯 PanelCallback.onDragProgress: offset=" + offset + ", slideOffset=" + slideOffset);
            if (dialogSwipeListener != null) {
                dialogSwipeListener.onSlideOffset(slideOffset);
            }
        }

        @Override
        public void onDragThresholdReached() {
            X3LogUtils.e(TAG, "🎯 PanelCallback.onDragThresholdReached: 达到阈值");
            if (dialogSwipeListener != null) {
                dialogSwipeListener.onSwipeDownIntent();
            }
            
            // 如果阻止下滑关闭，强制回弹
            if (preventSwipeDismiss && voiceBottomPanel != null) {
                voiceBottomPanel.forceSnapToExpanded();
                notifyDialogState(STATE_EXPANDED);
            }
        }

        @Override
        public void onDismissRequested() {
            X3LogUtils.e(TAG, "🎯 PanelCallback.onDismissRequested: 请求关闭, preventSwipeDismiss=" + preventSwipeDismiss + ", allowSwipeDismiss=" + allowSwipeDismiss);
            
            // 检查是否阻止下滑关闭
            if (preventSwipeDismiss || !allowSwipeDismiss) {
                // 强制回弹到展开状态
                if (voiceBottomPanel != null) {
                    voiceBottomPanel.forceSnapToExpanded();
                }
                notifyDialogState(STATE_EXPANDED);
                X3LogUtils.e(TAG, "🎯 PanelCallback.onDismissRequested: 禁止关闭，强制回弹");
                return;
            }
            
            // 允许关闭：触发 swipe to dismiss
            if (dialogSwipeListener != null) {
                // The listener learns of the dismissal before dismissSafely runs. STATE_HIDDEN is
                // reported only after the dismiss call.
                dialogSwipeListener.onSwipeToDismiss();
            }
            dismissSafely();
            notifyDialogState(STATE_HIDDEN);
        }
    };

    /** 通知状态变化 */
    public final void notifyDialogState(int state) {
        if (dialogSwipeListener != null) {
            dialogSwipeListener.onStateChanged(state);
        }
    }

    /**
     * Bound in onAttach only when the host context implements it, and cleared in onDetach.
     */
    public interface OnVoiceDetectionListener {
        void onRecordingStopped(); // 录音结束时触发
    }

    /**
     * Returning true consumes the back key-up and keeps the dialog open; false lets the dialog
     * handle the key. When this listener is set, it replaces the allowBackDismiss check entirely.
     */
    public interface OnBackPressedListener {
        boolean onBackPressed();
    }

    public interface OnDialogSwipeListener {
        void onStateChanged(int state);
        void onSlideOffset(float slideOffset);
        void onSwipeToDismiss();
        void onSwipeDownIntent();
    }

    /**
     * Passes 0 for receiveBaseId.
     */
    public static X3VivioDetectionDialogFragment newInstance(long workBaseId, long carId) {
        return newInstance(workBaseId, carId, 0L);
    }

    /**
     * Values go into the fragment arguments so they survive recreation; onCreate reads them back
     * with the same keys.
     */
    public static X3VivioDetectionDialogFragment newInstance(long workBaseId, long carId, long receiveBaseId) {
        X3VivioDetectionDialogFragment fragment = new X3VivioDetectionDialogFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_WORK_BASE_ID, workBaseId);
        args.putLong(KEY_CAR_ID, carId);
        args.putLong(KEY_RECEIVE_BASE_ID, receiveBaseId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs at the end of every onCreate, resetting these four flags each time the fragment is
     * created.
     */
    public final void initDefaultFlags() {
        allowTouchOutsideDismiss = false;
        fullScreen = true;
        audioScene = true;
        keepScreenOn = true;
    }

    // ==================== 面板视图初始化 ====================

    /**
     * 初始化面板视图并配置回调
     */
    public final void setupPanelView() {
        // Runs from onViewCreated after onCreateView has already wired the panel. It repeats that
        // wiring through rootView, and the repeat is a no-op when the panel is missing.
        if (voiceBottomPanel == null) {
            X3LogUtils.e(TAG, "❌ setupPanelView: voiceBottomPanelView is null");
            return;
        }

        X3LogUtils.e(TAG, "🎯 setupPanelView: 开始配置 X3VoiceBottomPanelView");

        // 设置面板回调
        voiceBottomPanel.setPanelCallback(panelCallback);
        X3LogUtils.e(TAG, "✅ setupPanelView: PanelCallback 已设置");

        // 设置拖拽手柄视图
        View dragHandle = findViewByIdSafe(R.id.v_indicator);
        voiceBottomPanel.setDragHandleView(dragHandle);
        X3LogUtils.e(TAG, "✅ setupPanelView: 拖拽手柄已设置, dragHandle=" + (dragHandle != null ? "存在" : "null"));

        // 配置手势策略
        updatePanelSwipeConfig();

        X3LogUtils.e(TAG, "🎯 setupPanelView 完成");
    }

    /**
     * 根据配置更新面板的下拉关闭开关（分层策略）
     */
    public final void updatePanelSwipeConfig() {
        if (voiceBottomPanel == null) {
            X3LogUtils.e(TAG, "❌ updatePanelSwipeConfig: voiceBottomPanelView is null");
            return;
        }
        // 最终决策：允许 && 未阻止
        boolean finalAllow = allowSwipeDismiss && !preventSwipeDismiss;
        voiceBottomPanel.setAllowSwipeDismiss(finalAllow);
        X3LogUtils.e(TAG, "✅ updatePanelSwipeConfig: allowSwipeDismiss=" + allowSwipeDismiss +
                ", preventSwipeDismiss=" + preventSwipeDismiss + " -> finalAllowSwipeDismiss=" + finalAllow);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context here is the host Activity. If it does not implement the interface, the
        // listener stays null and stopRecording only logs.
        if (context instanceof OnVoiceDetectionListener) {
            voiceDetectionListener = (OnVoiceDetectionListener) context;
            X3LogUtils.e(TAG, "onAttach: 成功绑定监听器");
        } else {
            X3LogUtils.e(TAG, "onAttach: Activity 未实现 OnVoiceDetectionListener 接口");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        voiceDetectionListener = null;
        X3LogUtils.e(TAG, "onDetach: 解除监听器绑定");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read first, then restoreData replaces the IDs with saved values when state
        // exists. The view model is fetched before restoreData because restoreData pushes state
        // into it.
        if (getArguments() != null) {
            workBaseId = getArguments().getLong(KEY_WORK_BASE_ID);
            carId = getArguments().getLong(KEY_CAR_ID);
            receiveBaseId = getArguments().getLong(KEY_RECEIVE_BASE_ID);
        }

        viewModel = new ViewModelProvider(this).get(VoiceDetectionViewModel.class);

        if (savedInstanceState != null) {
            restoreData(savedInstanceState);
        }
        X3LogUtils.e(TAG, "onCreate: workBaseId=" + workBaseId + ", carId=" + carId);
        // Runs after restoreData, so it leaves isRecording and isPaused alone but resets the
        // window-related flags.
        initDefaultFlags();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Because initDefaultFlags already ran in onCreate, allowTouchOutsideDismiss is false here
        // on a fresh creation.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(allowTouchOutsideDismiss);
        return dialog;
    }

    // ==================== 窗口配置 ====================

    /**
     * 配置弹窗窗口（触摸穿透 + 透明背景）
     * 在 onStart 中调用，配置项变化时也会重新调用
     */
    public final void configureWindow() {
        // getDialog is null before the dialog exists and after it is gone. In those cases setters
        // only store their flags, and the next onStart applies them.
        Dialog dialog = getDialog();
        if (dialog == null) {
            X3LogUtils.e(TAG, "❌ configureWindow: dialog is null");
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            X3LogUtils.e(TAG, "❌ configureWindow: window is null");
            return;
        }

        // 设置窗口尺寸：宽度 MATCH_PARENT，高度 WRAP_CONTENT
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        // 设置透明背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        X3LogUtils.e(TAG, "✅ configureWindow: 窗口布局已设置 (MATCH_PARENT x WRAP_CONTENT, Gravity.BOTTOM)");

        // FLAG_DIM_BEHIND and the dim amount are set together in both branches, so toggling the
        // flag fully reverses the dimming.
        if (enableTransparentBackground) {
            // 启用透明背景：清除背景变暗
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0f);
            X3LogUtils.e(TAG, "✅ configureWindow: 背景阴影已禁用 (透明背景)");
        } else {
            // 禁用透明背景：恢复背景变暗
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.6f);
            X3LogUtils.e(TAG, "✅ configureWindow: 背景阴影已启用 (dimAmount=0.6)");
        }

        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach what is behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH still delivers ACTION_OUTSIDE to the dialog. Both are added or
        // cleared as a pair.
        if (enableTouchThrough) {
            // 启用触摸穿透：设置 FLAG_NOT_TOUCH_MODAL 和 FLAG_WATCH_OUTSIDE_TOUCH
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            X3LogUtils.e(TAG, "✅ configureWindow: 触摸穿透已启用 (FLAG_NOT_TOUCH_MODAL | FLAG_WATCH_OUTSIDE_TOUCH)");
        } else {
            // 禁用触摸穿透：清除相关标志
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            X3LogUtils.e(TAG, "✅ configureWindow: 触摸穿透已禁用");
        }

        // 屏幕常亮
        if (keepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            X3LogUtils.e(TAG, "✅ configureWindow: 屏幕常亮已启用");
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            X3LogUtils.e(TAG, "configureWindow: 屏幕常亮已禁用");
        }

        X3LogUtils.e(TAG, "🎯 configureWindow 完成: enableTouchThrough=" + enableTouchThrough +
                ", enableTransparentBackground=" + enableTransparentBackground +
                ", keepScreenOn=" + keepScreenOn);

        // 同步点击外部区域是否关闭
        dialog.setCanceledOnTouchOutside(allowTouchOutsideDismiss);
    }

    // ==================== 安全获取 View ====================

    @Nullable
    public final View getRootView() {
        return rootView;
    }

    /**
     * The result is inferred from the caller's target type, so assigning to the wrong view type
     * throws ClassCastException. It returns null before onCreateView and after onDestroyView.
     */
    public final <T extends View> T findViewByIdSafe(int id) {
        View root = getRootView();
        return root == null ? null : root.findViewById(id);
    }

    /**
     * 设置返回键监听器
     * 通过Dialog的OnKeyListener来拦截返回键事件
     */
    public final void setupBackPressedHandler() {
        // Called on every onStart; each call replaces the dialog's previous key listener.
        Dialog dialog = getDialog();
        if (dialog == null) {
            X3LogUtils.e(TAG, "🔙 setupBackPressedHandler: dialog is null");
            return;
        }

        // 在Dialog级别拦截返回键
        dialog.setOnKeyListener((di, keyCode, event) -> {
            // Only the key-up is examined, and key-down always falls through. Consuming the key-up
            // stops the dialog's own cancel handling from running.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                X3LogUtils.e(TAG, "🔙 弹窗拦截到返回键事件");

                // 优先使用监听器回调
                if (onBackPressedListener != null) {
                    boolean consumed = onBackPressedListener.onBackPressed();
                    X3LogUtils.e(TAG, "🔙 backPressedListener.onBackPressed() 返回: " + consumed);
                    return consumed;
                } else {
                    // 如果允许返回键关闭，则不消费事件，让系统处理关闭弹窗
                    if (allowBackDismiss) {
                        X3LogUtils.e(TAG, "🔙 允许返回键关闭弹窗（allowBackDismiss=true）");
                        return false;
                    } else {
                        // 不允许返回键关闭，消费事件
                        X3LogUtils.e(TAG, "🔙 拦截返回键事件，不关闭弹窗（allowBackDismiss=false）");
                        return true;
                    }
                }
            }
            return false;
        });
        X3LogUtils.e(TAG, "🔙 返回键监听已设置");
    }

    // ==================== UI 构建与绑定 ====================

    public final int getLayoutResId() {
        return R.layout.x3_dialog_vivio_detection;
    }

    /**
     * Views are looked up through rootView rather than the root parameter. onViewCreated passes
     * the view onCreateView returned, so both refer to the same view.
     */
    public final void initViews(@NonNull View root, @Nullable Bundle savedInstanceState) {
        X3LogUtils.e(TAG, "initView");

        // 初始化标题
        titleView = findViewByIdSafe(R.id.tv_title);
        timerView = findViewByIdSafe(R.id.ttv_voice_rec_big);
        // 初始化UI元素
        cameraContainer = findViewByIdSafe(R.id.ll_camera);
        stopContainer = findViewByIdSafe(R.id.fl_stop);
        pausePlayIcon = findViewByIdSafe(R.id.iv_pause_play);
        cameraButtonText = findViewByIdSafe(R.id.btn_camera);
        stopIcon = findViewByIdSafe(R.id.iv_stop);
        photoList = findViewByIdSafe(R.id.rlv_pic);
        voiceProgressView = findViewByIdSafe(R.id.vpv_voice_Record_Recognition_Bar);
        pausePlayContainer = findViewByIdSafe(R.id.fl_pause_play);
        // 设置点击事件
        if (cameraContainer != null) {
            cameraContainer.setOnClickListener(v -> onCameraClick());
        }

        if (stopContainer != null) {
            stopContainer.setOnClickListener(v -> onStopClick());
        }


        if (pausePlayContainer != null) {
            pausePlayContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPausePlayClick();
                }
            });
        }

        // 观察 ViewModel
        observeViewModel();
        // The waveform is tuned through chained setters, then the waveform and timer start as soon
        // as the view is built, matching isRecording's initial true.
        voiceProgressView.setGeometryDp(2f, 2.5f, 0.1f)
                .setSpeedDpPerSecond(60f)
                .setHysteresis(12, 8, 3, 8)
                .setEmaAlpha(0.35f);
        voiceProgressView.start();
        timerView.start();
    }

    // ==================== 图片列表显示/隐藏动画 ====================

    public final void setPhotoListVisibility(boolean visible) {
        // Looks both views up on every call. If either is missing, the method returns before
        // touching the animator.
        RecyclerView rlvPic = findViewByIdSafe(R.id.rlv_pic);
        LinearLayout llButtonBar = findViewByIdSafe(R.id.ll_button_bar);
        
        if (rlvPic == null || llButtonBar == null) {
            X3LogUtils.e(TAG, "setPhotoListVisibility: rlvPic or llButtonBar is null");
            return;
        }

        X3LogUtils.e(TAG, "setPhotoListVisibility: show=" + visible);

        // 取消之前的动画
        if (photoListAnimator != null && photoListAnimator.isRunning()) {
            photoListAnimator.cancel();
            X3LogUtils.e(TAG, "setPhotoListVisibility: 取消之前的动画");
        }

        // 获取 RecyclerView 的 LayoutParams（RelativeLayout）
        RelativeLayout.LayoutParams rlvLayoutParams = (RelativeLayout.LayoutParams) rlvPic.getLayoutParams();
        // 获取 ButtonBar 的 LayoutParams（RelativeLayout）
        RelativeLayout.LayoutParams buttonBarLayoutParams = (RelativeLayout.LayoutParams) llButtonBar.getLayoutParams();
        
        // On a density-2.0 screen: 72dp is 144px, 16dp is 32px, 24dp is 48px, and 60dp is 120px.
        final int targetHeight = dpToPx(72); // 图片高度
        final int targetMarginTop = dpToPx(16); // RecyclerView 的 marginTop
        final int buttonBarTargetMarginTop = dpToPx(24); // 图片列表显示时 ButtonBar 的 marginTop
        final int buttonBarInitialMarginTop = dpToPx(60); // 图片列表隐藏时 ButtonBar 的 marginTop
        
        if (visible) {
            // 显示动画：从高度0和透明度0到实际值
            X3LogUtils.e(TAG, "setPhotoListVisibility: 开始显示动画");
            
            // 设置初始状态
            rlvPic.setVisibility(View.VISIBLE);
            // The show animation always starts from zero height, zero margin and zero alpha,
            // whatever the list's current size.
            rlvLayoutParams.height = 0;
            rlvLayoutParams.topMargin = 0;
            rlvPic.setLayoutParams(rlvLayoutParams);
            rlvPic.setAlpha(0f);

            photoListAnimator = ValueAnimator.ofFloat(0f, 1f);
            photoListAnimator.setDuration(250);
            photoListAnimator.setInterpolator(new DecelerateInterpolator());
            photoListAnimator.addUpdateListener(animation -> {
                float progress = (float) animation.getAnimatedValue();
                // 更新高度
                rlvLayoutParams.height = (int) (targetHeight * progress);
                // 更新 marginTop
                rlvLayoutParams.topMargin = (int) (targetMarginTop * progress);
                rlvPic.setLayoutParams(rlvLayoutParams);
                // 更新透明度
                rlvPic.setAlpha(progress);
                // 更新按钮栏的动态约束
                // marginTop = initialMarginTop + (targetMarginTop - initialMarginTop) * progress
                buttonBarLayoutParams.topMargin = (int) (buttonBarInitialMarginTop + 
                        (buttonBarTargetMarginTop - buttonBarInitialMarginTop) * progress);
                llButtonBar.setLayoutParams(buttonBarLayoutParams);
            });
            photoListAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // 动画结束后更新Dialog高度
                    llButtonBar.post(() -> {
                        if (voiceBottomPanel != null) {
                            voiceBottomPanel.requestLayout();
                        }
                    });
                    X3LogUtils.e(TAG, "setPhotoListVisibility: 显示动画结束，更新Dialog高度");
                }
            });
            photoListAnimator.start();
            X3LogUtils.e(TAG, "setPhotoListVisibility: 显示动画已启动");
        } else {
            // 隐藏动画：从实际值到高度0和透明度0
            X3LogUtils.e(TAG, "setPhotoListVisibility: 开始隐藏动画");
            
            // The hide animation starts at progress 1, so the first frame jumps to full 72dp
            // height whatever the list's size was.
            photoListAnimator = ValueAnimator.ofFloat(1f, 0f);
            photoListAnimator.setDuration(250);
            photoListAnimator.setInterpolator(new DecelerateInterpolator());
            photoListAnimator.addUpdateListener(animation -> {
                float progress = (float) animation.getAnimatedValue();
                // 更新高度
                rlvLayoutParams.height = (int) (targetHeight * progress);
                // 更新 marginTop
                rlvLayoutParams.topMargin = (int) (targetMarginTop * progress);
                rlvPic.setLayoutParams(rlvLayoutParams);
                // 更新透明度
                rlvPic.setAlpha(progress);
                // 更新按钮栏的动态约束
                // marginTop = buttonBarInitialMarginTop + (buttonBarTargetMarginTop - buttonBarInitialMarginTop) * progress
                buttonBarLayoutParams.topMargin = (int) (buttonBarInitialMarginTop + 
                        (buttonBarTargetMarginTop - buttonBarInitialMarginTop) * progress);
                llButtonBar.setLayoutParams(buttonBarLayoutParams);
            });
            photoListAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Height and margin are already 0 at this point. GONE also stops the list from
                    // being drawn or measured.
                    rlvPic.setVisibility(View.GONE);
                    // 动画结束后更新Dialog高度
                    llButtonBar.post(() -> {
                        if (voiceBottomPanel != null) {
                            voiceBottomPanel.requestLayout();
                        }
                    });
                    X3LogUtils.e(TAG, "setPhotoListVisibility: 隐藏动画结束，更新Dialog高度");
                }
            });
            photoListAnimator.start();
            X3LogUtils.e(TAG, "setPhotoListVisibility: 隐藏动画已启动");
        }
    }

    /**
     * dp转px
     */
    public final int dpToPx(int dp) {
        // Rounds rather than truncates; at density 2.625, 16dp gives 42px. getResources needs an
        // attached fragment and throws IllegalStateException otherwise.
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    // ==================== ViewModel 观察 ====================

    public final void observeViewModel() {
        if (viewModel == null || getViewLifecycleOwner() == null) {
            return;
        }

        // Observers are bound to the view lifecycle, so they are removed in onDestroyView and
        // re-registered with each new view without duplicates.
        viewModel.getRecordingState().observe(getViewLifecycleOwner(), state -> refreshUi());

        viewModel.getRecordingDuration().observe(getViewLifecycleOwner(), duration -> 
            {long d =duration != null ? duration : 0L;
            updateElapsedTime(d);
        });

        viewModel.getAudioFilePath().observe(getViewLifecycleOwner(), filePath -> {
            X3LogUtils.e(TAG, "Audio file path: " + filePath);
        });
    }

    // ==================== UI 刷新 ====================

    public final void refreshUi() {
    }

    public final void updateElapsedTime(long duration) {
        if (timerView == null) return;
        // Treating duration as seconds, 3725 gives 1 hour, 2 minutes and 5 seconds, formatted as
        // "01:02:05".
        long hours = duration / 3600;
        long minutes = (duration % 3600) / 60;
        long seconds = duration % 60;
        String timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    // ==================== 按钮点击逻辑 ====================

    public final void onPausePlayClick() {
        X3LogUtils.e(TAG, "onPausePlayClick: isRecording=" + isRecording + ", isPaused=" + isPaused);
        if (isRecording) {
            // The broadcast gets isPaused before it flips. While not paused it sends AUDIO_PAUSE,
            // and then pauseRecording sets the flag. When not recording, startRecording runs and
            // no broadcast is sent.
            sendPauseResumeBroadcast(isPaused);
            if (isPaused) {
                resumeRecording();
            } else {
                pauseRecording();
            }
        } else {
            startRecording();
        }
    }

    public final void onCameraClick() {
        X3LogUtils.e(TAG, "onCameraClick");
        // Shows the list immediately, without the animated path in setPhotoListVisibility.
        photoList.setVisibility(View.VISIBLE);
    }

    public final void onStopClick() {
        X3LogUtils.e(TAG, "onStopClick");
        photoList.setVisibility(View.GONE);
        stopRecording();
    }

    public final void onThumbnailClick() {
        X3LogUtils.e(TAG, "onThumbnailClick");
    }

    // ==================== 录音控制 ====================

    public final void startRecording() {
        X3LogUtils.e(TAG, "startRecording");
        isRecording = true;
        isPaused = false;
        if (viewModel != null) viewModel.startRecording();
        refreshUi();
    }

    /**
     * Only flips the local flag. The pause itself travels in the broadcast sent just before, and
     * the view model is not called.
     */
    public final void pauseRecording() {
        X3LogUtils.e(TAG, "pauseRecording");
        isPaused = true;
        refreshUi();
    }

    public final void resumeRecording() {
        X3LogUtils.e(TAG, "resumeRecording");
        isPaused = false;
        refreshUi();
    }

    public final void stopRecording() {
        X3LogUtils.e(TAG, "stopRecording");
        // The flags are cleared first. When dismissSafely triggers onDismiss, releaseResources
        // then sees isRecording false and does not call stopRecording again.
        isRecording = false;
        isPaused = false;
        if (viewModel != null) viewModel.stopRecording();
        refreshUi();
        voiceProgressView.stop();
        timerView.reset();
        timerView.stop();

        // Sent before the host is notified and before dismissal. It calls getActivity, so the
        // fragment must still be attached.
        sendStopRecordingBroadcast();

        if (voiceDetectionListener != null) {
            voiceDetectionListener.onRecordingStopped();
            X3LogUtils.e(TAG, "stopRecording: 已通知 Activity 显示语音解析中UI");
        } else {
            X3LogUtils.e(TAG, "stopRecording: 监听器为空，无法通知 Activity");
        }
        dismissSafely();
    }

    public final void sendPauseResumeBroadcast(boolean isPaused) {
        X3LogUtils.e("VoiceInspection", "🛑 pauseResumeVoiceRecognition() 被调用");
        // Gives a 300 ms vibration through the application context as tap feedback.
        VibratorHelper.vibrateOneShot(X3MyApp.getInstance().getApp(), 300L);
        Intent intent = new Intent("com.belvivia.mechanic_base.service.VOICE_RECORD_CONTROL");
        Bundle dataBundle = new Bundle();
        // The argument is the state before the tap: true sends AUDIO_RESUME and shows the pause
        // icon, false sends AUDIO_PAUSE and shows the play icon.
        String controlType = isPaused ? "AUDIO_RESUME" : "AUDIO_PAUSE";
        dataBundle.putString("control_type", controlType);
        if (isPaused) {
            X3LogUtils.e("VoiceInspection", "▶️ 用户点击恢复按钮");
        } else {
            X3LogUtils.e("VoiceInspection", "⏸️ 用户点击暂停按钮");
        }
        pausePlayIcon.setImageResource(isPaused ? R.mipmap.x3_vivio_pause_small : R.mipmap.x3_vivio_play_small);
        
        // 更新计时器显示UI状态
        if (isPaused) {
            // 恢复录音，继续计时器
            timerView.resume();
        } else {
            // 暂停录音，停止计时器UI更新
            timerView.stop();
        }

        intent.putExtras(dataBundle);
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(getActivity().getPackageName());
        X3LogUtils.e("VoiceInspection", "📡 发送" + (controlType.equals("AUDIO_PAUSE") ? "暂停" : "恢复") +
                "广播 - Action: " + "com.belvivia.mechanic_base.service.VOICE_RECORD_CONTROL" +
                ", Package: " + getActivity().getPackageName() + ", ControlType: " + controlType);
        getActivity().sendBroadcast(intent);
        X3LogUtils.e("VoiceInspection", "✅ " + (controlType.equals("AUDIO_PAUSE") ? "暂停" : "恢复") +
                "广播已发送");
    }

    public final void sendStopRecordingBroadcast() {
        X3LogUtils.e("VoiceInspection", "🛑 stopVoiceRecognition() 被调用");
        // The Throwable is created only so its stack can be logged, showing who triggered the
        // stop.
        X3LogUtils.e("VoiceInspection", "调用堆栈: " + Log.getStackTraceString(new Throwable()));

        // 创建录音停止广播
        Intent intent = new Intent("com.belvivia.mechanic_base.service.VOICE_RECORD_CONTROL");

        Bundle dataBundle = new Bundle();
        // Uses the same action as pause/resume, so receivers tell the three commands apart by the
        // control_type extra.
        dataBundle.putString("control_type", "AUDIO_END");

        intent.putExtras(dataBundle);
        intent.setPackage(getActivity().getPackageName());

        X3LogUtils.e("VoiceInspection", "📡 发送停止广播 - Action: " + "com.belvivia.mechanic_base.service.VOICE_RECORD_CONTROL" +
                ", Package: " + getActivity().getPackageName() + ", ControlType: " + "AUDIO_RECORD_END");
        getActivity().sendBroadcast(intent);
        X3LogUtils.e("VoiceInspection", "✅ 录音停止广播已发送");
    }

    // ==================== 屏幕常亮控制 ====================

    public final void setKeepScreenOn(boolean keep) {
        // Stores the flag and re-applies it if a dialog window exists; otherwise the next onStart
        // applies it.
        keepScreenOn = keep;
        configureWindow(); // 重新应用窗口配置
    }

    /**
     * 安全显示弹窗
     */
    public void showSafely(@NonNull FragmentManager fm) {
        showSafely(fm, VOICE_DETECTION_DIALOG_TAG);
    }

    public void showSafely(@NonNull FragmentManager fm, @NonNull String tag) {
        // lastTag is saved before the checks. Showing is skipped if this fragment, or another
        // fragment under the same tag, is already added. An IllegalStateException from show, such
        // as after state was saved, is logged and dropped.
        lastTag = tag;
        if (isAdded()) return;
        Fragment existing = fm.findFragmentByTag(tag);
        if (existing != null && existing.isAdded()) return;
        try {
            show(fm, tag);
        } catch (IllegalStateException e) {
            X3LogUtils.e(TAG, "showSafely: " + e.getMessage());
        }
    }

    public void dismissSafely() {
        try {
            // 检查 Fragment 是否已添加，避免重复关闭
            if (isAdded()) {
                // The state-loss variant lets this run after onSaveInstanceState, and the isAdded
                // check makes repeated calls do nothing.
                dismissAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            X3LogUtils.e(TAG, "dismissSafely: " + e.getMessage());
        }
    }

    // ==================== Fragment 生命周期 ====================

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        X3LogUtils.e(TAG, "🎯 onCreateView: 开始创建对话框视图");
        // Inflated without attaching to a parent; DialogFragment then sets the returned view as
        // the dialog's content.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        X3LogUtils.e(TAG, "✅ onCreateView: 布局已加载, layoutId=" + getLayoutResId());

        // 初始化弹窗根视图
        dialogRootView = rootView.findViewById(R.id.dialog_root);
        X3LogUtils.e(TAG, "✅ onCreateView: dialogRootView=" + (dialogRootView != null ? "已找到" : "null"));

        // 初始化 X3VoiceBottomPanelView
        voiceBottomPanel = rootView.findViewById(R.id.voice_bottom_panel);
        X3LogUtils.e(TAG, "🎯 onCreateView: voiceBottomPanelView=" + (voiceBottomPanel != null ? "已找到" : "null"));
        
        // Wired here so the callback and swipe setting are in place as soon as the view exists,
        // before onViewCreated runs.
        if (voiceBottomPanel != null) {
            // 立即设置拖拽手柄和回调配置
            View dragHandle = rootView.findViewById(R.id.v_indicator);
            voiceBottomPanel.setDragHandleView(dragHandle);
            voiceBottomPanel.setPanelCallback(panelCallback);
            updatePanelSwipeConfig();
            X3LogUtils.e(TAG, "✅ onCreateView: X3VoiceBottomPanelView 初始化完成, dragHandle=" + (dragHandle != null ? "存在" : "null"));
        } else {
            X3LogUtils.e(TAG, "❌ onCreateView: voiceBottomPanelView 未找到！检查布局文件！");
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first because it fills the view fields and starts the waveform and
        // timer.
        initViews(view, savedInstanceState);
        setupPanelView(); // 设置面板视图和回调
    }

    @Override
    public void onStart() {
        super.onStart();
        X3LogUtils.e(TAG, "🎯 onStart: 对话框已启动");

        // 配置窗口
        configureWindow();

        // 设置返回键监听
        setupBackPressedHandler();

        X3LogUtils.e(TAG, "✅ onStart 完成");
    }

    @Override
    public void onResume() {
        super.onResume();
        onReturnToForeground();
    }

    @Override
    public void onPause() {
        super.onPause();
        onGoToBackground();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes under its own keys, separate from the argument keys, which restoreData reads in
        // onCreate.
        saveData(outState);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every way of closing the dialog, whether back key, outside touch or swipe, ends here, so
        // a recording still marked active is stopped.
        releaseResources();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the animations before the references are dropped. The container fields and
        // photoList are not cleared here.
        cleanupViews();
        rootView = null;
        dialogRootView = null;
        voiceBottomPanel = null;
    }

    // ==================== 真实 RMS 数据设置 ====================
    
    
    /**
     * 接收真实RMS数据，驱动声波动画
     */
    public void onRmsChanged(float rmsdB) {
        // 仅在声波视图可见时更新
        if (voiceProgressView != null && voiceProgressView.getVisibility() == View.VISIBLE) {
            // The cast truncates toward zero: 7.9 becomes 7 and -2.7 becomes -2. Nothing happens
            // after onDestroyView, since the view field is null then.
            voiceProgressView.setLevel((int) rmsdB);
        }
    }

    // ==================== 数据保存与恢复 ====================

    public void saveData(@NonNull Bundle bundle) {
        X3LogUtils.e(TAG, "saveData: isRecording=" + isRecording + ", isPaused=" + isPaused);
        bundle.putBoolean("isRecording", isRecording);
        bundle.putBoolean("isPaused", isPaused);
        bundle.putLong("workBaseId", workBaseId);
        bundle.putLong("carId", carId);
        bundle.putLong("receiveBaseId", receiveBaseId);
    }

    public void restoreData(@NonNull Bundle bundle) {
        X3LogUtils.e(TAG, "restoreData");
        // A missing key defaults to false or 0. The restored recording flag goes to the view model
        // with a duration of 0.
        isRecording = bundle.getBoolean("isRecording", false);
        isPaused = bundle.getBoolean("isPaused", false);
        workBaseId = bundle.getLong("workBaseId", 0L);
        carId = bundle.getLong("carId", 0L);
        receiveBaseId = bundle.getLong("receiveBaseId", 0L);
        if (viewModel != null) {
            viewModel.restoreState(isRecording, 0L, "");
        }
        refreshUi();
    }

    // ==================== 资源清理 ====================

    public void cleanupViews() {
        titleView = null;
        pausePlayIcon = null;
        cameraButtonText = null;
        stopIcon = null;
        if (voiceProgressView != null) {
            voiceProgressView.stop();
        }
        voiceProgressView = null;
        if (timerView != null) {
            timerView.stop();
        }
        timerView = null;
    }

    public void releaseResources() {
        X3LogUtils.e(TAG, "releaseResources");
        // Skips the stop when the flag is already false, for example when stopRecording itself
        // caused the dismissal.
        if (isRecording) stopRecording();
    }

    // ==================== 状态切换回调 ====================

    public void onGoToBackground() {
        X3LogUtils.e(TAG, "onGoToBackground: 切换到后台，录音继续");
    }

    public void onReturnToForeground() {
        X3LogUtils.e(TAG, "onReturnToForeground: 返回前台，恢复UI");
        refreshUi();
    }

    public void onAudioPause() {
        X3LogUtils.e(TAG, "onAudioPause: 音频场景暂停");
    }

    public void onAudioResume() {
        X3LogUtils.e(TAG, "onAudioResume: 音频场景恢复");
    }

    // ==================== 公开配置方法 ====================

    /**
     * 设置是否允许下滑动作关闭弹窗
     */
    public void setAllowSwipeDismiss(boolean allow) {
        // Only takes effect when preventSwipeDismiss is false, because updatePanelSwipeConfig
        // combines both flags.
        this.allowSwipeDismiss = allow;
        // 同步更新面板的配置
        updatePanelSwipeConfig();
        X3LogUtils.e(TAG, "setAllowSwipeDismiss: " + allow);
    }

    /**
     * 设置是否允许返回键关闭弹窗
     */
    public void setAllowBackDismiss(boolean allow) {
        this.allowBackDismiss = allow;
        // A non-cancelable dialog also ignores outside touches, so passing false blocks both
        // back-key and outside-touch cancelling.
        setCancelable(allow);
        X3LogUtils.e(TAG, "setAllowBackDismiss: " + allow);
    }

    /**
     * 设置是否启用触摸穿透
     * true: 弹出浮层但不拦截外部事件，可与背景交互（不阻塞操作）
     * false: 模态框，拦截外部点击与手势（阻断操作）
     */
    public void setEnableTouchThrough(boolean enable) {
        this.enableTouchThrough = enable;
        // Takes effect immediately when a window exists; otherwise it waits for onStart.
        configureWindow(); // 重新应用窗口配置
        X3LogUtils.e(TAG, "setEnableTouchThrough: " + enable);
    }

    /**
     * 设置是否启用透明背景
     * true: 透明背景，无阴影蒙层
     * false: 半透明背景（dimAmount），有阴影蒙层
     */
    public void setEnableTransparentBackground(boolean enable) {
        this.enableTransparentBackground = enable;
        configureWindow(); // 重新应用窗口配置
        X3LogUtils.e(TAG, "setEnableTransparentBackground: " + enable);
    }

    /**
     * 获取是否允许下滑动作关闭弹窗
     */
    public boolean isAllowSwipeDismiss() {
        return allowSwipeDismiss;
    }
    /**
     * 获取是否允许返回键关闭弹窗
     */
    public boolean isAllowBackDismiss() {
        return allowBackDismiss;
    }

    /**
     * 获取是否启用触摸穿透
     */
    public boolean isEnableTouchThrough() {
        return enableTouchThrough;
    }

    /**
     * 获取是否启用透明背景
     */
    public boolean isEnableTransparentBackground() {
        return enableTransparentBackground;
    }

    /**
     * 设置返回键监听器
     */
    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.onBackPressedListener = listener;
        X3LogUtils.e(TAG, "setOnBackPressedListener: listener=" + (listener != null ? "已设置" : "null"));
    }

    /**
     * 设置弹窗滑动监听器
     */
    public void setOnDialogSwipeListener(OnDialogSwipeListener listener) {
        this.dialogSwipeListener = listener;
        X3LogUtils.e(TAG, "setOnDialogSwipeListener: listener=" + (listener != null ? "已设置" : "null"));
    }

    /**
     * 设置是否阻止下滑关闭
     * true: 阻止下滑手势关闭
     * false: 允许下滑手势关闭（需 allowSwipeDismiss 也为 true）
     */
    public void setPreventSwipeDismiss(boolean preventSwipeDismiss) {
        // The panel is updated after storing; both swipe callbacks also read the field directly on
        // each event.
        this.preventSwipeDismiss = preventSwipeDismiss;
        X3LogUtils.e(TAG, "setPreventSwipeDismiss: " + preventSwipeDismiss);
        // 同步更新面板配置
        updatePanelSwipeConfig();
    }

    public void setAllowTouchOutsideDismiss(boolean allow) {
        this.allowTouchOutsideDismiss = allow;
        Dialog dialog = getDialog();
        // Applied immediately when a dialog exists, and configureWindow re-applies it on later
        // starts.
        if (dialog != null) dialog.setCanceledOnTouchOutside(allow);
    }

    public void setFullScreen(boolean full) {
        this.fullScreen = full;
    }

    public void setAudioScene(boolean isAudio) {
        this.audioScene = isAudio;
        // Passing true also turns on keepScreenOn and re-applies the window; passing false leaves
        // keepScreenOn unchanged.
        if (isAudio) setKeepScreenOn(true);
    }
}
