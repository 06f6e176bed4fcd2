package com.belvivia.mechanic_alone.mvp.view.alone;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.utils.DevicePerformanceAnalyzer;
import com.belvivia.mechanic_alone.utils.DevicePerformanceConfig;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.voicedetection.X3DetectionPointOpPopup;
import com.kproduce.roundcorners.RoundImageView;
import com.lihang.ShadowLayout;
import com.lxj.xpopup.XPopup;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * Screen for a detection session: binds the layout, wires every click and callback to this
 * activity, and feeds a list of detection points through X3VivioDetectionSystemPointAdapter backed
 * by X3VivioDetectionPresenterNew.
 */
@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew>
        implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick,
                   X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump,
                   X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener,
                   X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener,
                   X3CameraNewAdapter.OnClickAlbumReferenceListener,
                   X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener, X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener, X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener, X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {
    TextView tv_title;
    LinearLayout ll_bottom;
    FrameLayout fl_parent;
    FrameLayout fl_back;
    ImageView iv_pass;
    
    private LinearLayout ll_parent_bottom;
    private RecyclerView rlv_detection_point;
    
    // 分析动画相关
    private FrameLayout flAnalyzingCircle;
    private ImageView iv_voice_analyzing;
    private ShadowLayout sl_voice_analyzing;
    private ImageView iv_classify_img;
    private ShadowLayout sl_classify_img;
    private LinearLayout ll_show_listener_tips_content;
    
    // 底部语音录制按钮
    private LinearLayout ll_bottom_voice_rec;

    // 照片分类Tips提示框
    private ShadowLayout slPhotoClassificationTips;
    private TextView tvPhotoTipsCount;
    private RoundImageView ivPhotoThumbnail1;
    private RoundImageView ivPhotoThumbnail2;
    private RoundImageView ivPhotoThumbnail3;
    
    private FrameLayout fl_analyzing_done;
    private TextView tv_answer_percent;
    private LinearLayout ll_bottom_pic_category;  // 照片分类按钮区域
    
    // 提交报告按钮相关
    private ShadowLayout sl_answer_progress;
    private ShadowLayout sl_shop_cart;
    private ShadowLayout sl_publish_report;

    private RelativeLayout rl_offline_tips;
    private FrameLayout fl_top_set;
    private TextView tv_tips;
    private LinearLayout ll_no_point_start_record;

    // 滚动监听器字段
    private RecyclerView.OnScrollListener glideScrollListener;
    private DevicePerformanceConfig performanceConfig;

    // 当前焦点输入框相关
    private EditText currentFocusEt; // 当前焦点输入框
    /**
     * Starts at 0 and is handed to the adapter in initializationViews before anything in this
     * class changes it, so the adapter's answer counting sees 0 unless it is updated later.
     */
    private long workBaseId = 0;
    private String sourceType;
    private X3VivioDetectionSystemPointAdapter systemPointAdapter;
    /**
     * Holds -1 until an input in the list reports focus; after that it keeps the last focused
     * adapter position, even once focus has moved on.
     */
    private int currentFocusedPosition = -1;
    private boolean detectionOrderListIsVoiceParsing; // 从检测单列表恢复时是否处于语音解析中
    /**
     * Scroll distance that interrupts voice recognition, converted from 20dp on the application
     * context. Being an instance field, it is computed once per activity.
     */
    final float THRESHOLD_PX = X3ScreenUtils.dip2px(20, X3MyApp.getInstance().getApp());
    private X3VivioDetectionRecordDialogHelper voiceRecHelper;

    @Override
    public void initializationViews() {
        super.initializationViews();
        
        // 从 Intent 获取参数
        sourceType = getIntent().getStringExtra(X3Constent.DETECTION_SOURCE_TYPE);
        // Falls back to false when the extra is absent, so a normal launch is treated as not
        // resuming a voice parse.
        detectionOrderListIsVoiceParsing = getIntent().getBooleanExtra("DETECTION_ORDER_LIST_RESUME_IS_VOICE_PARSING", false);
        
        ll_bottom_voice_rec = getFindView(R.id.ll_bottom_voice_rec);

        tv_title = getFindView(R.id.tv_title);
        ll_bottom = getFindView(R.id.ll_bottom);
        fl_parent = getFindView(R.id.x3_layout_root);
        fl_back = getFindView(R.id.fl_back);
        iv_pass = getFindView(R.id.iv_pass);
        ll_parent_bottom = getFindView(R.id.ll_parent_bottom);
        rlv_detection_point = getFindView(R.id.rlv_detection_point);

        // 初始化分析动画视图
        flAnalyzingCircle = findViewById(R.id.fl_analyzing_circle);
        iv_voice_analyzing = findViewById(R.id.iv_voice_analyzing);
        sl_voice_analyzing = findViewById(R.id.sl_voice_analyzing);
        iv_classify_img = findViewById(R.id.iv_classify_img);
        sl_classify_img = findViewById(R.id.sl_classify_img);
        ll_show_listener_tips_content = findViewById(R.id.ll_show_listener_tips_content);
        fl_analyzing_done = findViewById(R.id.fl_analyzing_done);
        
        // 初始化提交报告按钮视图
        sl_answer_progress = findViewById(R.id.sl_answer_progress);  // 得分显示
        sl_shop_cart = findViewById(R.id.sl_shop_cart);              // 购物车按钮
        sl_publish_report = findViewById(R.id.sl_publish_report);    // 提交报告按钮
        
        tv_answer_percent = findViewById(R.id.tv_answer_percent);

        // 初始化照片分类按钮区域视图引用
        ll_bottom_pic_category = findViewById(R.id.ll_bottom_pic_category);
        
        // 初始化照片分类Tips提示框视图
        slPhotoClassificationTips = findViewById(R.id.sl_photo_classification_tips);
        tvPhotoTipsCount = findViewById(R.id.tv_photo_tips_count);
        ivPhotoThumbnail1 = findViewById(R.id.iv_photo_thumbnail_1);
        ivPhotoThumbnail2 = findViewById(R.id.iv_photo_thumbnail_2);
        ivPhotoThumbnail3 = findViewById(R.id.iv_photo_thumbnail_3);
        
        // 设置照片分类Tips点击事件
        if (slPhotoClassificationTips != null) {
            slPhotoClassificationTips.setOnClickListener(v -> onPhotoClassificationTipsClick());
        }

        rl_offline_tips = findViewById(R.id.rl_offline_tips);
        fl_top_set = findViewById(R.id.fl_top_set);
        tv_tips = findViewById(R.id.tv_tips);

        ll_no_point_start_record = findViewById(R.id.ll_no_point_start_record);

        //设置分析动画点击事件
        if (ll_bottom_pic_category != null) {
            // 设置整个照片分类按钮区域的点击事件
            ll_bottom_pic_category.setOnClickListener(v -> onBottomCameraClick());
        }

        if (fl_analyzing_done != null) {
            fl_analyzing_done.setOnClickListener(v -> requestVivioTaskDialogData());
        }

        if (flAnalyzingCircle != null) {
            flAnalyzingCircle.setOnClickListener(v -> requestVivioTaskDialogData());
        }

        // fl_top_set, fl_back, iv_pass, ll_bottom_voice_rec and sl_shop_cart are dereferenced
        // without null checks, so the layout must contain all of them; the views guarded above may
        // be absent.
        fl_top_set.setOnClickListener(this);
        fl_back.setOnClickListener(this);
        iv_pass.setOnClickListener(this);
        ll_bottom_voice_rec.setOnClickListener(this);
        if (ll_no_point_start_record != null) {
            ll_no_point_start_record.setOnClickListener(this);
        }
        sl_shop_cart.setOnClickListener(this);

        //底部的rlv设置数据
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rlv_detection_point.setLayoutManager(linearLayoutManager);
        systemPointAdapter = new X3VivioDetectionSystemPointAdapter(this);
        // 设置用于统计已回答数量的 workBaseId
        systemPointAdapter.setCurrentToSystemId4SaveAnswerCount(workBaseId);
        //监听输入框焦点变化，记录当前焦点
        systemPointAdapter.setOnInputFocusListener(new X3VivioDetectionSystemPointAdapter.OnInputFocusListener() {
            @Override
            public void onInputFocus(int position, View view) {
                // The position is stored even when the view is not an EditText, so currentFocusEt
                // can refer to a different row than currentFocusedPosition.
                currentFocusedPosition = position;
                if (view instanceof EditText) {
                    currentFocusEt = (EditText) view;
                }
            }
        });
        
        rlv_detection_point.setAdapter(systemPointAdapter);
        // 初始化性能配置
        performanceConfig = DevicePerformanceAnalyzer.analyze(this);
        // Applied before the scroll listeners are attached, so the adapter is configured for the
        // device before any scroll event can reach it.
        applyPerformanceConfig(performanceConfig);
        
        // 禁用 ItemAnimator
        rlv_detection_point.setItemAnimator(null);
        
        // 🎯 滚动性能监控
        final long[] scrollStartTime = {0};
        // One-element arrays let the anonymous listener below mutate these counters, which a
        // lambda or inner class cannot do with plain captured locals.
        final int[] scrollFrameCount = {0};
        final long[] lastFrameTime = {0};
        final long[] maxFrameDuration = {0};
        final int[] slowFrameCount = {0};    // 慢帧计数（>16ms）
        final int[] verySlowFrameCount = {0}; // 超慢帧计数（>32ms）
        
        glideScrollListener = new RecyclerView.OnScrollListener() {
            // Keeps the last non-zero vertical direction. A zero dy leaves it unchanged, so
            // prefetch at IDLE uses the direction of the most recent real movement.
            int lastScrollDirection = 0; // 0=静止, 1=向下, -1=向上
            
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll callbacks can still arrive while the activity is tearing down; touching
                // the adapter then is skipped.
                if (isFinishing() || isDestroyed()) return;
                
                try {
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            // 开始拖拽滚动
                            scrollStartTime[0] = System.currentTimeMillis();
                            // Sets the first frame's reference time to the drag start, so the
                            // first onScrolled measures its delta from the moment dragging began.
                            lastFrameTime[0] = scrollStartTime[0];
                            scrollFrameCount[0] = 0;
                            maxFrameDuration[0] = 0;
                            slowFrameCount[0] = 0;
                            verySlowFrameCount[0] = 0;
                            X3LogUtils.e("⏱️Perf_Scroll", "🚀 开始滚动（DRAGGING）");
                            systemPointAdapter.setGlobalScrollingState(true);
                            systemPointAdapter.setScrollingState(true);
                            break;
                            
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            // 惯性滚动开始
                            X3LogUtils.e("⏱️Perf_Scroll", "⚡ 惯性滚动（SETTLING）");
                            // A fling can start without a fresh DRAGGING event, so the scrolling
                            // flags are set again here rather than relying on the drag case.
                            systemPointAdapter.setGlobalScrollingState(true);
                            systemPointAdapter.setScrollingState(true);
                            break;
                            
                        case RecyclerView.SCROLL_STATE_IDLE:
                            // 滚动完全停止
                            long totalTime = System.currentTimeMillis() - scrollStartTime[0];
                            // Frames per second over the whole gesture, for example 45 onScrolled
                            // calls in 900 ms gives 50.0. It is 0 when no time elapsed, which
                            // avoids dividing by zero.
                            float avgFps = totalTime > 0 ? (scrollFrameCount[0] * 1000f / totalTime) : 0;
                            
                            X3LogUtils.e("⏱️Perf_Scroll", "========================================");
                            X3LogUtils.e("⏱️Perf_Scroll", "🏁 滚动结束: 总耗时=" + totalTime + "ms, 帧数=" + scrollFrameCount[0]);
                            X3LogUtils.e("⏱️Perf_Scroll", "📊 平均FPS=" + String.format("%.1f", avgFps) + ", 最大帧耗时=" + maxFrameDuration[0] + "ms");
                            X3LogUtils.e("⏱️Perf_Scroll", "🐌 慢帧(>16ms)=" + slowFrameCount[0] + "个, 超慢帧(>32ms)=" + verySlowFrameCount[0] + "个");
                            X3LogUtils.e("⏱️Perf_Scroll", "========================================");
                            
                            // 重置
                            maxFrameDuration[0] = 0;
                            slowFrameCount[0] = 0;
                            verySlowFrameCount[0] = 0;
                            // Both flags are cleared only at IDLE, so the adapter stays in
                            // scrolling mode through the entire fling.
                            systemPointAdapter.setGlobalScrollingState(false);
                            systemPointAdapter.setScrollingState(false);
                            
                            // 滚动停止后，预加载下一屏的图片
                            prefetchNextScreenImages(lastScrollDirection);
                            break;
                    }
                } catch (Exception e) {
                    X3LogUtils.e("GlideScroll", "Error in scroll listener: " + e.getMessage());
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                
                // 🎯 测量帧耗时
                scrollFrameCount[0]++;
                long currentTime = System.currentTimeMillis();
                long frameDuration = 0;
                
                // When there is no earlier timestamp the duration stays 0, so that frame counts as
                // neither slow nor the maximum.
                if (lastFrameTime[0] > 0) {
                    frameDuration = currentTime - lastFrameTime[0];
                }
                lastFrameTime[0] = currentTime;
                
                if (frameDuration > maxFrameDuration[0]) {
                    maxFrameDuration[0] = frameDuration;
                }
                
                // 记录慢帧
                if (frameDuration > 16) {
                    slowFrameCount[0]++;
                    if (frameDuration > 32) {
                        verySlowFrameCount[0]++;
                        // 🚨 记录超慢帧的详细信息
                        int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
                        int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                        X3LogUtils.e("⏱️Perf_Frame", "🚨 超慢帧! 耗时=" + frameDuration + "ms, 滚动距离=" + dy + 
                              "px, 可见位置=[" + firstVisible + "-" + lastVisible + "]");
                    } else {
                        X3LogUtils.e("⏱️Perf_Frame", "⚠️ 慢帧: " + frameDuration + "ms, 滚动=" + dy + "px");
                    }
                }
                
                // 记录滚动方向
                if (dy > 0) {
                    lastScrollDirection = 1; // 向下滚动
                } else if (dy < 0) {
                    lastScrollDirection = -1; // 向上滚动
                }
            }
        };
        rlv_detection_point.addOnScrollListener(glideScrollListener);

        // 设置StateRestorationPolicy
        systemPointAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
        
        // 设置点击查看大图监听
        systemPointAdapter.setOnNineGridViewClickListener(this);
        
        systemPointAdapter.setOnRecommendServiceListener(this);
        
        // 设置答题状态监听
        systemPointAdapter.setOnAnswerStatusListener(new X3VivioDetectionSystemPointAdapter.OnAnswerStatusListener() {
            @Override
            public void onAnswerStatusChanged(boolean hasAnyAnswered, int totalSize, int totalAnswers) {
                // 更新顶部得分
                updateAnswerPercent(totalAnswers, totalSize);
                
                // 提交报告按钮状态管理
                if (sl_publish_report != null) {
                      // 启用提交报告按钮
                      sl_publish_report.setClickable(true);
                      sl_publish_report.setEnabled(true);
                      sl_publish_report.setLayoutBackground(ContextCompat.getColor(X3VivioDetectionActivity2.this, R.color.c333));
                }
            }
        });
        
        // 设置用户自添加检测点删除监听
        systemPointAdapter.setOnUserAddPointDeleteListener((position, id) -> {
            X3CommonOpDialog voiceCustomADialog = new X3CommonOpDialog(X3VivioDetectionActivity2.this);
            voiceCustomADialog.show();
            voiceCustomADialog.init(X3StringUtils.getInstance().getResourcesString(R.string.x3_qa_save_tips), X3StringUtils.getInstance().getResourcesString(R.string.x3_alone_self_del_tips));
            voiceCustomADialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                @Override
                public void onClickOk() {
                    // The bean is looked up by questionBaseId when OK is pressed rather than when
                    // the dialog opened, so it reflects the list as it is at confirmation time.
                    AloneNewBean.ItemQuestionListBean bean = findPointByQuestionBaseId(id);
                    // Only points that have voiceRecognitionPoint set are sent for removal; any
                    // other point is logged and left as it is.
                    if (bean != null && bean.voiceRecognitionPoint != null) {
                        long questionDetectionTempletSystemId = bean.questionDetectionTempletSystemId;
                        long questionToItemId = bean.questionToItemId;
                        mPresenter.removeQuestionBase(workBaseId, id, questionDetectionTempletSystemId, questionToItemId);
                    } else {
                        X3LogUtils.e("DeletePoint", "未找到检测点: questionBaseId=" + id);
                    }
                }

                @Override
                public void onClickCancel() {
                }
            });
        });
        
        // 设置默认检测点的编辑/删除监听
        systemPointAdapter.setOnDefaultPointOpListener((view, questionBaseId, pointName) -> {
            // 显示编辑/删除弹窗
            X3DetectionPointOpPopup popup = new X3DetectionPointOpPopup(this);
            popup.setOnOpItemClickListener(item -> {
                // Item 0 edits the point and item 1 deletes it; any other value does nothing.
                if (item == 0) {
                    // 编辑
                    handleEditDefaultPoint(questionBaseId, pointName);
                } else if (item == 1) {
                    // 删除
                    handleDeleteDefaultPoint(questionBaseId, pointName);
                }
            });
            // 创建 pop 弹窗，绑定到点击的视图
            new XPopup.Builder(this)
                    .isDestroyOnDismiss(true) // 关闭时销毁
                    .atView(view)
                    .isViewMode(true)
                    .offsetY(UIUtil.dip2px(this, 10))
                    .hasShadowBg(false) // 无遮罩
                    .asCustom(popup)
                    .show();
        });
        
        // 设置滑动删除监听
        systemPointAdapter.setOnSwipeDeleteListener((position, questionBaseId, pointName) -> {
            // The swipe position and point name are not used; deletion relies on questionBaseId
            // alone.
            handleSwipeDeletePoint(questionBaseId);
        });
        // 滚动超过阈值时中断语音识别
        rlv_detection_point.addOnScrollListener(new RecyclerView.OnScrollListener() {
            float accumulatedDistance = 0f;    // 累积滚动像素
            private boolean interrupted = false;

            @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 新一次用户拖拽开始，重置
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Each new drag re-arms the interrupt. A fling that follows the drag keeps the
                    // flag, so the interrupt fires at most once per gesture.
                    accumulatedDistance = 0f;
                    interrupted = false;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滑动结束时清零
                    accumulatedDistance = 0f;
                    interrupted = false;
                }
            }

            @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 已经中断过，直接忽略后续
                if (interrupted) return;

                // 累积滑动距离（用勾股定理就同时考虑水平和垂直）
                accumulatedDistance += Math.hypot(dx, dy);
                if (accumulatedDistance >= THRESHOLD_PX) {
                    // 只有第一次达到阈值时才执行一次
                    try {
                        // The field is copied into a local and checked before use, so the check
                        // and the call refer to the same adapter.
                        X3VivioDetectionSystemPointAdapter adapter = systemPointAdapter;
                        if (adapter != null) {
                            adapter.interruptVoiceRecogniz();
                        }
                    } finally {
                        // 标记已经中断，后续不再进来
                        interrupted = true;
                    }
                }
            }
        });
        //点击活动提交报告
        sl_publish_report.setOnClickListener(this);
        
        //点击查看得到单个答案情况
        sl_answer_progress.setOnClickListener(this);
    }

    /**
     * Volume updates during recording are dropped until voiceRecHelper has been assigned.
     */
    @Override
    public void onRmsChanged(float rmsdB) {
        // 将音量变化转发给录音弹窗助手
        if (voiceRecHelper != null) {
            voiceRecHelper.onRmsChanged(rmsdB);
        }
    }
}
