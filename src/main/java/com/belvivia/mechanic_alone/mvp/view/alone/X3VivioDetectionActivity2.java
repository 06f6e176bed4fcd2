package com.belvivia.mechanic_alone.mvp.view.alone;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.utils.DevicePerformanceConfig;
import com.belvivia.mechanic_alone.widget.X3BottomAloneAnswerDialog;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3ServiceReferenceBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointNotifyRefreshBean;
import com.belvivia.mechanic_base.bean.alone.AloneHideBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PointSortImgBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.utils.SoftKeyboardStateHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.upload.UpLoadVoiceHelper;
import com.belvivia.mechanic_base.utils.voicedetection.HighPrecisionTimerHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3CheckAnalyzeStatusHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3AloneUpPicWarningDialog;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3BottomAlreadyAloneServiceDialog;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.dialog.X3HeadsetNotConnectedDialogFragment;
import com.belvivia.mechanic_base.widget.dialog.X3PhotoManualClassificationDialog;
import com.belvivia.mechanic_base.widget.vivio.X3VivioAudioCompleteDialog;
import com.belvivia.mechanic_base.widget.vivio.X3VivioClassifyPicAllSucCompleteDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioVoiceImgTaskDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3VoiceDetectionDialog;
import com.google.gson.Gson;
import com.kproduce.roundcorners.RoundImageView;
import com.lihang.ShadowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew> implements
        X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm,
        X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener,
        X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener,
        X3CameraNewAdapter.OnClickAlbumReferenceListener,
        X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener,
        X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener, X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener,
        X3VivioDetectionSystemPointAdapter.OnAddPointClickListener
{


    private static final String TAG = "X3VivioDetectionActivity2";

    private static final long CLASSIFY_IMG_AUTO_HIDE_DELAY = 3000; // 3秒后自动隐藏
    private static final long VOICE_ANALYZING_AUTO_HIDE_DELAY = 3000; // 3秒后自动隐藏
    private static final long SERVICE_COMMENT_POLLING_INTERVAL = 6000; // 6秒轮询一次
    // 提示区布局常量（单位dp）
    private static final int TIPS_MARGIN_TOP_DP = 8;
    private static final int RLV_MARGIN_TOP_DP = 16;
    private static final int TIPS_BOTTOM_GAP_DP = 8;           // 列表与进度条之间的间距

    private static final int PHOTO_TIPS_CONTENT_HEIGHT_DP = 68;  // slPhotoClassificationTips 内容高度
    private static final int OFFLINE_TIPS_CONTENT_HEIGHT_DP = 36; // 离线提示内容高度
    private static final int TIPS_GAP_BETWEEN_DP = 16;           // 两个提示之间的间距
    private static final int TIPS_ANIMATION_DURATION =  250 ;        // 动画时长（毫秒）

    TextView tv_title;
    LinearLayout ll_bottom; // 底部底边布局
    FrameLayout fl_parent;
    FrameLayout fl_back;
    ImageView iv_pass;
    private LinearLayout ll_parent_bottom; // 底部布局(包含ll_bottom和ll_show_listener_tips)
    private RecyclerView rlv_detection_point; //当前检测项列表
    private FrameLayout flAnalyzingCircle; // 语音解析动画（旋转圆环，语音解析中 + 图片分类中复用同一个View）

    private ImageView iv_voice_analyzing; // 语音解析动画图标
    private ShadowLayout sl_voice_analyzing; // "语音解析中"显示布局

    private ImageView iv_classify_img; // 图片分类中 Img封面动画图标
    private ShadowLayout sl_classify_img; // "图片分类中"显示布局
    private ObjectAnimator classifyImgRotateAnimator; // 图片分类中旋转动画
    private Handler classifyImgHandler = new Handler(Looper.getMainLooper()); // 3秒后自动隐藏的Handler
    /**
     * Posted on classifyImgHandler so the "classifying images" indicator hides itself
     * CLASSIFY_IMG_AUTO_HIDE_DELAY after it was last shown; it runs on the main looper because it
     * touches views.
     */
    private Runnable hideClassifyImgRunnable = new Runnable() {
        @Override
        public void run() {
            toggleImgClassifying(false);
            X3LogUtils.e(TAG, "图片分类中UI 自动隐藏");
        }
    };

    private LinearLayout ll_show_listener_tips_content; // "我们正在倾听你的描述"提示内容
    private ShadowLayout slPhotoClassificationTips; // 照片分类中提示
    private TextView tvPhotoTipsCount; // 照片分类提示文本
    private RoundImageView ivPhotoThumbnail1; // 缩略图1（最右边）
    private RoundImageView ivPhotoThumbnail2; // 缩略图2（中间）
    private RoundImageView ivPhotoThumbnail3; // 缩略图3（最左边）
    private FrameLayout fl_analyzing_done; // 录音解析完成图标
    private ShadowLayout sl_answer_progress; // 回答进度
    private ShadowLayout sl_shop_cart; // 购物车
    private ShadowLayout sl_publish_report; // 发布报告
    private LinearLayout ll_bottom_voice_rec; // 底部录音分析tab
    private TextView tv_answer_percent; // 回答百分比
    private LinearLayout ll_bottom_pic_category; // 底部图片分类tab
    private RelativeLayout rl_offline_tips; // 离线
    private FrameLayout fl_top_set;
    private TextView tv_tips;
    private LinearLayout ll_no_point_start_record;
    private RecyclerView.OnScrollListener glideScrollListener;


    // 设备性能配置
    private DevicePerformanceConfig performanceConfig;

    //列表的所有对象
    private List<AloneNewBean.ItemQuestionListBean> detectionInfoList;
    //列表的所有选中隐藏对象
    private List<AloneHideBean> hideBeans;
    // 是否 编辑状态
    private Map<String,Boolean> isSave ;
    private String filePath;
    private boolean isSubmit;
    private Map<String,String> contentMap=new HashMap<>();
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> aloneBeans;
    private long titleIndex =0;
    private Gson gson;
    private Map<String,String> isStatus=new HashMap<>();
    private String evaluaFile;
    private long evaluaId =0;
    private X3AloneLayoutUtils mLayoutUtils;
    private double currentMiles;
    private double perMiles;
    private X3BottomAlreadyAloneServiceDialog alreadyAloneServiceDialog;
    private String evaluation;
    private long reportStatus;
    private X3BottomAloneAnswerDialog answerDialog;
    private X3BottomAloneStatusDialog statusDialog;
    private X3AlonePassDialog passDialog;
    private boolean isAll;
    private List<AloneNewBean.ItemQuestionListBean> passAloneBean;

    private long allNum;
    private long aleadyAnswerNum;
    private String mgtCreate;
    private boolean needUpdateMile;
    private HomeMainCarBean carBean;
    private AloneServiceListBean aloneServiceListBean;
    private String km;
    private String inputAnswer;
    private X3BottomAffirmMileDialog mileDialog;
    // 单项间隔照片
    private boolean aloneItemPicOrder=false;
    private EditText currentFocusEt;
    private long currentCarId;
    private long currentToSystemId;
    private long workBaseId = 0; // 任务Id：检测信息id
    public long carId;
    public long receiveBaseId;
    private String mobile;
    // 提前上传，边拍边传
    private List<String> upLoadingPicList = new ArrayList<>();
    // 全部待上传列表
    private List<String> totalPicList = new ArrayList<>();
    // 当前显示提示的位置索引
    private long currentShowTipsIndex = -1;
    // 当前显示的提示视图引用
    private View currentShowTipsView;
    private String carNum;
    private String shareCarNum;
    private String aloneNames;
    private String reportUrl;
    private String lastMotDate = "";
    private int lastMotMiles;
    private String sourceType;
    private boolean changeFromAiAssist; // true:是从aI助手-->检测条目切过来的，false：是正常 检测条目-->检测条目 跳转

    private boolean isAIGeneratedDetection = false; // 是否为AI 根据检测结果返回的检测条目 false：否 true：是
    public boolean routerReference; // 是否从我的参考跳转过来的

    private X3VivioDetectionSystemPointAdapter systemPointAdapter;
    private int currentFocusedPosition = RecyclerView.NO_POSITION;
    private String voiceLan = "";
    
    // 检测条目数据正在语音解析中
    private boolean detectionOrderListIsVoiceParsing = false;

    /**
     * Converted from 20 dp using the application context once, when the activity object is
     * created.
     */
    final float THRESHOLD_PX = X3ScreenUtils.dip2px(20.0F, X3MyApp.getInstance().getApp());
    HighPrecisionTimerHelper stopVoice2sTimer;

    private X3VivioDetectionRecordDialogHelper voiceRecHelper;
    private boolean isRecrodingVoice; // 是否录音中

    // ========== 语音解析中UI显示控制 ==========
    private ObjectAnimator voiceAnalyzingRotateAnimator; // 语音解析中旋转动画
    private Handler voiceAnalyzingHandler = new Handler(Looper.getMainLooper()); // 3秒后自动隐藏的Handler
    /**
     * Same auto-hide pattern for the "analyzing voice" indicator, posted on the main-looper
     * voiceAnalyzingHandler.
     */
    private Runnable hideVoiceAnalyzingRunnable = new Runnable() {
        @Override
        public void run() {
            toggleVoiceAnalyzing(false);
            X3LogUtils.e(TAG, "语音解析中UI 自动隐藏");
        }
    };

    // ========== 服务评论轮询相关 ==========
    private Handler serviceCommentPollingHandler = new Handler(Looper.getMainLooper()); // 服务评论轮询Handler
    private Runnable serviceCommentPollingRunnable; // 服务评论轮询Runnable
    // ========== 服务评论轮询状态 ==========
    public static class ServiceCommentPollingStatus {
        public long itemId; // 检测条目ID
        public long questionBaseId; // 检测项ID（检测信息ID）
        public boolean evaluationPending; // 评价相关数据等待中
        public boolean serverPending; // 服务器推荐服务等待中

        /**
         * A question is idle only when both the evaluation and the recommended-service results
         * have arrived; while either is pending it still needs polling.
         */
        public boolean isIdle() {
            return !evaluationPending && !serverPending;
        }
    }

    /**
     * Keyed by a Long id; a second entry with the same key replaces the earlier status.
     */
    private HashMap<Long, ServiceCommentPollingStatus> serviceCommentPollingStatusMap = new HashMap<>();
    private boolean isServiceCommentPolling = false;
    private final HashSet<Long> cancelledRecommendServiceQuestionBaseIds = new HashSet<>();
    private final HashSet<Long> cancelledCommentQuestionBaseIds = new HashSet<>();

    // ========== 上传完成后的广播接收 ==========
    private ReUploadVoiceBroadcastReceiver reUploadVoiceReceiver; // 语音重新上传广播接收器
    private String currentFinishUploadId; // 当前录制完成后，上传得到的音频录制队列 recId
    private UpLoadVoiceHelper upLoadVoiceHelper = new UpLoadVoiceHelper(); // 语音上传助手类

    Handler mHandler = new Handler();
    private volatile boolean isJump2CheckSystem;
    // 没有连接耳机提示弹框
    private X3HeadsetNotConnectedDialogFragment headsetNotConnectedDialog;

    // ========== 语音录制、识别中 ==========
    X3VoiceDetectionDialog goonVoiceDetectionDialog; // 是否 继续录制“并且语音识别...”

    X3CommonOpDialog exitVoiceRecordConfirmDialog; // 是否 退出录制”

    private boolean isRecordingVoiceAndRecognition = true; // (true:录制并语音识别中)（同要退出界面连用）
    private boolean isRecordingVoiceAndRecognitionFinish = true; // 录制语音并且识别完成（同要退出界面连用）
    public String carConfirmLocation; // 车辆信息确认 标签位置
    private boolean isDx = false; // 是否是DX车辆

    private List<X3ServiceReferenceBean> serviceReferenceBeanList = new ArrayList<>(); // 服务推荐
    private boolean detectionSetClosed;
    private boolean isGoShowParts;

    private List<String> modifyCategorySnList = new ArrayList<>(); // 拍照数据，分类中

    // ========== 新增检测条目相关 ==========
    private AloneAddPointNotifyRefreshBean currentAddPointBean; // 当前添加点的通知数据
    private int dataCountBeforeAdd = -1; // 添加前的数据量;
    private boolean isIncrementalUpdate = false; // 是否是增量更新模式
    // 最近的检查点后缀
    private String recentPointSuffix = X3Constent.DETECTION_RECENT_POINT_SUFFIX;
    private String recentPicSuffix = X3Constent.DETECTION_RECENT_PIC_SUFFIX;

    // SoftKeyboardStateHelper
    View floatRootView;
    int keyboardHeightInPx;
    SoftKeyboardStateHelper softKeyboardStateHelper;
    Handler keyBoardHandler=new Handler();

    private long referenceServiceQuestionBaseId;
    private Handler voiceHandler = new Handler();
    private boolean isVoiceRecognizIng; // 是否语音识别中
    private int elapsedTime = 0;
    private Handler timeHandler;
    private VoiceTimeTicker timeRunnable;

    /**
     * The ticker shares timeHandler so it can repost itself; it is created here before any views
     * exist, so tv_voice_time must be assigned before it first runs.
     */
    public X3VivioDetectionActivity2() {
        timeHandler = new Handler();
        timeRunnable = new VoiceTimeTicker(timeHandler);
    }

    Runnable updateRunnable=new Runnable() {
        @Override
        public void run() {
        }
    };

    // Handler 每秒更新 TextView
    public static class VoiceTimeTicker implements Runnable {
        public TextView tv_voice_time;
        public int elapsedSeconds = 0;
        public Handler handler;

        public VoiceTimeTicker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // elapsedSeconds is shown as m:ss: 75 seconds gives "1:15", 5 gives "0:05"; minutes
            // are not wrapped into hours.
            int minutes = elapsedSeconds / 60;
            int seconds = elapsedSeconds % 60;
            String timeStr = String.format("%d:%02d", minutes, seconds);
            // tv_voice_time must be set before the first run or this throws; the ticker reposts
            // itself every second until its callbacks are removed from the handler.
            tv_voice_time.setText(timeStr);
            elapsedSeconds++;
            handler.postDelayed(this, 1000); // 每秒执行一次
        }
    }
    Handler handler=new Handler();
    private AloneNewBean.ItemQuestionListBean aiAssistListBean;
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> originalReplacePointList = new ArrayList<>();

    int allUpLoadingPicCount=0;
    X3AloneUpPicWarningDialog upPicWarningDialog;

    // 图片分类完成广播接收器
    private VivioUploadClassifiyPicBroadcastReceiver vivioUploadPicReceiver;

    private VoiceUploadPollingBroadcastReceiver voiceUploadPollingReceiver;
    X3VivioClassifyPicAllSucCompleteDialog classifyPicAllSucCompleteDialog;

    // 记录原始rlv_detection_point的paddingTop（用于动态调整）
    private int rlvOriginalPaddingTop = -1;
    // 记录提示区的measuredHeight（用于动态Padding）
    private int tipsMeasuredHeight = -1;
    private int offlineTipsMeasuredHeight = -1;
    private ValueAnimator paddingAnimator; // 平滑的 Padding 动画器（用于显示/隐藏提示框）

    private X3PhotoManualClassificationDialog currentClassificationDialog;

    // ========== 语音解析和分类中图片任务提示 ==========
    X3VivioVoiceImgTaskDialog voiceImgTaskDialog = X3VivioVoiceImgTaskDialog.newInstance();
    private X3VivioAudioCompleteDialog reParseAudioCompleteDialog;

    // ========== 轮询：累积数据和完成状态 ==========
    private X3VivioVoiceImgTaskDialog.TaskDataCallback pollingCallback; // 轮询回调
    private List<X3VivioAudioRecInfoBean> pollingAudioList; // 轮询累积的语音录制列表
    private List<X3VivioImgClassifyInfoBean> pollingClassifyList; // 轮询累积的图片分类列表
    private int pollingApiReturnCount = 0; // API返回完成计数
    
    //图片分类接口返回的分类关系信息
    private List<X3PointSortImgBean> imgClassificationRelevanceInfoList = new ArrayList<>();
    
    // 待分类未上传列表
    private List<X3ClassifyPicUpLoadStatusBean> pendingUnclassifiedList = new ArrayList<>();
    
    // 标记是否需要在上传完成后自动执行分类
    private boolean needAutoClassifyAfterUpload = false;
    // ==================== 任务弹窗相关变量（包括语音解析和图片分类）====================
    private List<X3VivioAudioRecInfoBean> taskDialogAudioList; // 任务弹窗的语音录制列表
    private List<X3VivioImgClassifyInfoBean> taskDialogClassifyList; // 任务弹窗的图片分类列表
    private int taskDialogApiReturnCount = 0; // API返回完成计数
    private boolean isRequestingTaskDialogData = false; // 标志：是否正在请求任务弹窗数据（防重复）
    //检查 语音解析 图片分类 状态
    X3CheckAnalyzeStatusHelper statusHelper = new X3CheckAnalyzeStatusHelper();
    int tmpTipsIndex;
    private boolean isDoOnClickAffirmNoNeedSaveCarts = false;


    /**
     * 预加载下一屏的图片（根据滚动方向预加载）
     * @param direction 滚动方向：正数=向下，负数=向上
     */
    private void prefetchNextScreenImages(int direction) {
        // 检查 Activity 状态
        if (isFinishing() || isDestroyed()) {
            return;
        }

        try {
            // The cast assumes the list keeps a LinearLayoutManager; a different manager would
            // throw ClassCastException, which the catch below turns into a log line instead of a
            // crash.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rlv_detection_point.getLayoutManager();
            if (linearLayoutManager == null) {
                return;
            }

            // These return RecyclerView.NO_POSITION (-1) when nothing is visible; downward
            // prefetch then starts at 0 and upward prefetch has an empty range because the end is
            // -1.
            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

            // 获取适配器的总项数
            int totalItemCount = systemPointAdapter.getItemCount();

            // 根据设备性能动态调整预加载范围
            int prefetchRange = 5; // 默认5个
            if (performanceConfig != null) {
                prefetchRange = performanceConfig.prefetchRangeSize;
            }

            // 根据滚动方向预加载
            int startPosition;
            int endPosition;

            if (direction > 0) {
                // 向下滚动：预加载后续的item
                startPosition = lastVisibleItem + 1;
                endPosition = Math.min(startPosition + prefetchRange, totalItemCount);
            } else if (direction < 0) {
                // 向上滚动：预加载前面的item
                startPosition = Math.max(0, firstVisibleItem - prefetchRange);
                endPosition = firstVisibleItem;
            } else {
                // 方向为0：预加载后续半个范围
                startPosition = lastVisibleItem + 1;
                endPosition = Math.min(startPosition + prefetchRange / 2, totalItemCount);
            }

            // 延迟预加载，避免阻塞滚动
            final int finalStartPosition = startPosition;
            final int finalEndPosition = endPosition;
            // The 50 ms delay moves the Glide requests out of the current scroll callback; the
            // positions were computed before the delay, so the list may have changed by the time
            // they run, which is why prefetchImagesInRange checks the bounds again.
            rlv_detection_point.postDelayed(() -> {
                // 再次检查 Activity 状态
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                prefetchImagesInRange(finalStartPosition, finalEndPosition);
                // The arrow only labels the log line; "?" marks a call with direction 0.
                String directionStr = direction > 0 ? "↓" : (direction < 0 ? "↑" : "?");
                X3LogUtils.e("ImagePrefetch", "预取图片范围: " + finalStartPosition + " -> " + finalEndPosition + " (方向:" + directionStr + ")");
            }, 50L);
        } catch (Exception e) {
            X3LogUtils.e("ImagePrefetch", "预取失败: " + e.getMessage());
        }
    }

    /**
     * 预加载指定范围内的图片
     * @param startPosition 起始位置
     * @param endPosition 结束位置
     */
    private void prefetchImagesInRange(int startPosition, int endPosition) {
        // 检查 Activity 状态，避免异常
        if (isFinishing() || isDestroyed()) {
            return;
        }

        try {
            List<AloneNewBean.ItemQuestionListBean> dataList = systemPointAdapter.getDataList();
            if (dataList == null || dataList.isEmpty()) {
                return;
            }

            for (int i = startPosition; i < endPosition; i++) {
                // 检查索引越界
                if (i >= dataList.size()) {
                    break;
                }

                AloneNewBean.ItemQuestionListBean itemBean = dataList.get(i);
                if (itemBean == null) {
                    continue;
                }

                // 只预加载SYSTEM_TITLE_PIC类型
                if (!"SYSTEM_TITLE_PIC".equals(itemBean.voiceDataType)) {
                    continue;
                }

                List<AloneImageAndRecordBean> photoList = itemBean.voiceDetectionPicList;
                if (photoList == null || photoList.isEmpty()) {
                    continue;
                }

                // 预加载图片
                for (AloneImageAndRecordBean imageBean : photoList) {
                    if (imageBean == null) {
                        continue;
                    }

                    String imageUrl = null;
                    if (!X3StringUtils.isEmpty(imageBean.getHttpPath())) {
                        imageUrl = imageBean.getHttpPath();
                    } else if (!X3StringUtils.isEmpty(imageBean.getPath())) {
                        imageUrl = "file://" + imageBean.getPath();
                    }

                    if (imageUrl != null) {
                        // The request size and format should match what the list cells load,
                        // otherwise the preloaded entry is cached under a different key and the
                        // cell decodes the image again; RGB_565 halves memory per pixel compared
                        // with ARGB_8888.
                        Glide.with(this)
                                .load(imageUrl)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .override(600, 600) // 预加载时使用较小尺寸，减少内存占用
                                .format(DecodeFormat.PREFER_RGB_565)
                                .preload();
                    }
                }
            }
        } catch (Exception e) {
            X3LogUtils.e("ImagePrefetch", "预加载图片失败: " + e.getMessage());
        }
    }

}
