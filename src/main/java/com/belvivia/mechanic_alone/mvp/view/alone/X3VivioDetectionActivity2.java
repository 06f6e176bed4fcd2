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
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;
import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.AloneHotCommentHelper;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.utils.DevicePerformanceAnalyzer;
import com.belvivia.mechanic_base.BuildConfig;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.RepairCostAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3AloneAnswerUpdateTypeBean;
import com.belvivia.mechanic_base.adapter.alone.X3DetectionSetCloseBean;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.bean.ai.SelectReferenceServiceBean;
import com.belvivia.mechanic_base.bean.ai.X3AiAssistResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AiReferencePicBean;
import com.belvivia.mechanic_base.bean.ai.X3AiRefreshListBean;
import com.belvivia.mechanic_base.bean.ai.X3ListSampleImagesBean;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentStatusBean;
import com.belvivia.mechanic_base.bean.alone.AiIdentificationResultBean;
import com.belvivia.mechanic_base.bean.alone.AiRecommendServerParamsBean;
import com.belvivia.mechanic_base.bean.alone.AloneAnswerStatusBean;
import com.belvivia.mechanic_base.bean.alone.AloneChoiceBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean.ItemQuestionListBean;
import com.belvivia.mechanic_base.bean.alone.AlonePartsStatusUpdateBean;
import com.belvivia.mechanic_base.bean.alone.AlonePointTitleBean;
import com.belvivia.mechanic_base.bean.alone.BusinessModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostEnable;
import com.belvivia.mechanic_base.bean.alone.EditeTagBean;
import com.belvivia.mechanic_base.bean.alone.SimpleModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.alone.TestRecommendBean;
import com.belvivia.mechanic_base.bean.alone.X3AloneChangeStanderBean;
import com.belvivia.mechanic_base.bean.alone.X3AloneProgressCacheBean;
import com.belvivia.mechanic_base.bean.alone.X3BeforeCompleteValidateCarInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioChangeStaffNotMyself;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgShowBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3LocalModeChangedBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PollingClassificationImgParamsBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3QuestionEvaluationServiceBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3QuestionGenRequestBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioDetectionActivity2CloseBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioNetChangedBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioRecordInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioShopCarUpdateBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioTaskBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceLocalAnswerBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceRecDBBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceRecrodServiceLivingBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceWebSocketConnectedBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3WsAckResponseBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilRefreshInAloneBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.common.LocaleBean;
import com.belvivia.mechanic_base.bean.main.CarNumRecognitionBean;
import com.belvivia.mechanic_base.bean.main.UpadateReceBean;
import com.belvivia.mechanic_base.bean.main.UpdateReceiveCarBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.view.alone.X3AlonePartsOilCategoryActivity;
import com.belvivia.mechanic_base.mvp.view.processnew.X3VivioDetectionSetActivity;
import com.belvivia.mechanic_base.service.X3AudioStreamFgService;
import com.belvivia.mechanic_base.service.X3ReUploadVoice2ParseService;
import com.belvivia.mechanic_base.service.X3VivioUpLoadClassifiyImgService;
import com.belvivia.mechanic_base.service.X3VivioUploadPollingVoiceService;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.SoftKeyBoardListener;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UniqueIdHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.WorkPoolHelper;
import com.belvivia.mechanic_base.utils.X3AloneServiceSearchUtils;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3MD5Utils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionCacheManager;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3ClassificationImgHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3CreateStartVoiceHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3HeadsetDetectionUtils;
import com.belvivia.mechanic_base.utils.voicedetection.X3VoiceFileStatusHelper;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.widget.X3AloneSoundView;
import com.belvivia.mechanic_base.widget.X3ModifyHeaderView;
import com.belvivia.mechanic_base.widget.X3NewBottomMileOrTimeDialog;
import com.belvivia.mechanic_base.widget.X3RecommendForYouPopWindow;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;
import com.belvivia.mechanic_base.widget.car.X3PublishPartsOilPopUpWindow;
import com.belvivia.mechanic_base.widget.first.X3BottomAddReasonDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3DetectionPointOpPopup;
import com.belvivia.mechanic_base.widget.voicedetection.X3NineGridView;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioAudioDetailDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioImageClassificationCompletedDialog;
import com.belvivia.mechanic_base.widget.watermask.WatermarkBuilder;
import com.belvivia.mechanic_base.widget.watermask.WatermarkPosition;
import com.belvivia.mechanic_base.widget.watermask.WatermarkText;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.zhpan.indicator.IndicatorView;
import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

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

    /**
     * Shows the recording dialog once; the helper is created lazily and reused, and a call while
     * it is already showing returns without changing its settings.
     */
    private void showVoiceDetectionDialog() {
        // 检查Activity状态，防止在Activity未初始化时显示弹窗
        if (isFinishing() || isDestroyed()) {
            X3LogUtils.e("X3VivioDetectionActivity2", "showVoiceDetectionDialog: Activity is finishing or destroyed, abort");
            return;
        }
        
        X3LogUtils.e("X3VivioDetectionActivity2", "showVoiceDetectionDialog: Attempting to show dialog (Helper)");
        
        if(voiceRecHelper == null) {
            voiceRecHelper = new X3VivioDetectionRecordDialogHelper(this, this);
        }
        // 检查弹窗是否已经显示
        if (voiceRecHelper.isShowing()) {
            X3LogUtils.e("X3VivioDetectionActivity2", "showVoiceDetectionDialog: Dialog is already showing, skip");
            return;
        }
        try {
            // The recording flag is set before the dialog is configured, so audioAnaylDone will
            // not jump away while the dialog is being opened.
            isRecrodingVoice = true;
            
            // 配置 Helper 的属性（流程特有）
            voiceRecHelper.setEnableTouchThrough(true);
            voiceRecHelper.setEnableTransparentBackground(true);
            voiceRecHelper.setAllowSwipeDismiss(true); // 允许滑动关闭，但会被 onSwipeDownIntent 阻止
            voiceRecHelper.setAllowBackDismiss(true); // 允许返回键关闭
            
            // 设置防止滑动关闭弹窗
            voiceRecHelper.setPreventSwipeDismiss(true);
            
            // 也可以通过监听器来处理返回键事件
            voiceRecHelper.setOnBackPressedListener(() -> {
                X3LogUtils.e("X3VivioDetectionActivity2", "🔙 Activity 收到弹窗的返回键事件通知");
                return true; // 消费事件，不让Activity继续处理
            });
            
            // 添加滑动状态监听器
            voiceRecHelper.setOnDialogSwipeListener(new X3VivioDetectionRecordDialogHelper.OnDialogSwipeListener() {
                @Override
                public void onSwipeDownIntent() {
                    showPreStopRecordDialog();
                }

                @Override
                public void onSwipeToDismiss() {
                }

                @Override
                public void onStateChanged(int newState) {
                }

                @Override
                public void onSlideOffset(float slideOffset) {
                }
            });
            
            // 添加图片操作监听（流程特有）
            voiceRecHelper.setOnPhotoOperationListener(new X3VivioDetectionRecordDialogHelper.OnPhotoOperationListener() {
                @Override
                public void onPhotoDeleted(X3ClassifyPicUpLoadStatusBean deletedPhoto, List<X3ClassifyPicUpLoadStatusBean> photoList) {
                    X3LogUtils.e("X3VivioDetectionActivity2", "图片删除回调: " + (deletedPhoto != null ? deletedPhoto.originPath : "")
                            + ", 剩余: " + photoList.size());
                    // Only pictures with an origin path are removed from the stored classify list
                    // for this work base; others have nothing to match on.
                    if (deletedPhoto != null && !X3StringUtils.isEmpty(deletedPhoto.originPath)) {
                        VoiceDetectionHelper.removeClassifyPicByOriginPath(providerWorkBaseId(), deletedPhoto.originPath);
                    }
                }

                @Override
                public void onPhotoPreview(List<X3ClassifyPicUpLoadStatusBean> photoList, int currentIndex) {
                    // Entries that are null or have no path are dropped, so the preview is not
                    // opened when no picture has a path.
                    List<String>picPaths = new ArrayList<>();
                    for (X3ClassifyPicUpLoadStatusBean b : photoList) {
                        if (b != null && !X3StringUtils.isEmpty(b.originPath)) {
                            picPaths.add(b.originPath);
                        }
                    }
                    if (!picPaths.isEmpty()) {
                        X3Utils.startShowImage(X3VivioDetectionActivity2.this, picPaths, currentIndex);
                    }
                }

            });

            // 直接显示弹窗
            voiceRecHelper.show(workBaseId, carId);
            
            X3LogUtils.e("X3VivioDetectionActivity2", "showVoiceDetectionDialog: Dialog shown successfully");
        } catch (Exception e) {
            X3LogUtils.e("X3VivioDetectionActivity2", "showVoiceDetectionDialog: Failed to show dialog"+e.getMessage());
        }
    }

    /**
     * Only changes the UI when there are no detection points and both views exist. True shows the
     * parsing tip with the start-record row; false shows the listening tip and hides the row.
     */
    private void noPointRecordUI(boolean showVoiceParsing) {
        if (X3StringUtils.isListEmpty(detectionInfoList) && tv_tips != null && ll_no_point_start_record != null) {
            if (showVoiceParsing) {
                tv_tips.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_rec_tips));
                if (ll_no_point_start_record.getVisibility() != View.VISIBLE) {
                    ll_no_point_start_record.setVisibility(View.VISIBLE);
                }
                X3LogUtils.e("X3VivioDetectionActivity2", "noPointRecordUI: 无检测点 - 解析语音中状态");
            } else {
                tv_tips.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_detection_listener));
                if (ll_no_point_start_record.getVisibility() != View.GONE) {
                    ll_no_point_start_record.setVisibility(View.GONE);
                }
                X3LogUtils.e("X3VivioDetectionActivity2", "noPointRecordUI: 无检测点 - 初始化/录音中状态");
            }
        }
    }

    /**
     * 统一切换右上角分析中 / 完成状态。
     */
    private void toggleAnalyzingLoading(boolean analyzing) {
        if (analyzing) {
            if (flAnalyzingCircle != null && flAnalyzingCircle.getVisibility() != View.VISIBLE) {
                flAnalyzingCircle.setVisibility(View.VISIBLE);
                X3LogUtils.e("X3VivioDetectionActivity2", "toggleAnalyzingLoading: 显示右上角loading");
            }
            if (fl_analyzing_done != null && fl_analyzing_done.getVisibility() != View.GONE) {
                fl_analyzing_done.setVisibility(View.GONE);
            }
        } else {
            if (flAnalyzingCircle != null && flAnalyzingCircle.getVisibility() != View.GONE) {
                flAnalyzingCircle.setVisibility(View.GONE);
            }
            if (fl_analyzing_done != null && fl_analyzing_done.getVisibility() != View.VISIBLE) {
                fl_analyzing_done.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * When isRestart is true the shared parameters, the status bar and the layout helper from the
     * first run are kept; the answer cache, the voice engine and the per-run lists are always
     * reset.
     */
    private void initView(boolean isRestart) {
        fulshAnswerCache();
        stopVoiceEngine();

        mobile = X3AloneUtilsHelper.getMobile();

        AloneAnswerStatusHelper.getInstance().resetList();
        if(!isRestart) {
            initCommonParams();
            X3StatusBarUtil.darkMode(this);

            mLayoutUtils = new X3AloneLayoutUtils(this);
            mLayoutUtils.setCameraType(X3Constent.CameraType.DETECTION_CAMERA_TYPE);
            mLayoutUtils.setiOnAloneClick(this);
        }

        cameraOrder();

        km = (String) SpHelper.getData("MileageUnit", "km");
        gson = new Gson();
        tmpTipsIndex = -1;

        // The old lists are cleared before being replaced, so anything still holding a reference
        // sees them empty.
        if (aloneBeans != null)
            aloneBeans.clear();
        aloneBeans = new ArrayList<>();

        if (hideBeans != null)
            hideBeans.clear();
        hideBeans = new ArrayList<>();

        filePath = X3FileUtils.getStoragePath(this, X3FileUtils.ALONE_STORAGE_PATH);
        tv_title.setText("");


        //读取系统检测中的项目
        if (mPresenter != null && "SOURCE_DETECTION_SYSTEM".equals(sourceType)) {
            // For the detection-system source, recording and recognition start as finished, and
            // the points are loaded through the presenter.
            isRecordingVoiceAndRecognitionFinish = true;
            isRecordingVoiceAndRecognition = false;
            // Posting to the title view runs the loading indicator after the view is attached.
            tv_title.post(new Runnable() {
                @Override
                public void run() {
                    showLoading("");
                }
            });
            mPresenter.start();
        }

        //键盘控制
        keyBoardParams();
    }

    private void doSubmit() {
        if(mPresenter != null){
            mPresenter.completeWorkBase(providerWorkBaseId(),null,false);
        }
    }


    /**
     * Synchronized so that two completion callbacks arriving together cannot both pass the checks
     * below and schedule two delayed jumps or finishes.
     */
    private synchronized void audioAnaylDone() {
        X3LogUtils.e("detection_system_enter", "进入 audioAnaylDone，workBaseId=" + providerWorkBaseId()
                + ", receiveBaseId=" + receiveBaseId
                + ", sourceType=" + sourceType
                + ", isJump2CheckSystem=" + isJump2CheckSystem
                + ", voiceRecShowing=" + (voiceRecHelper != null && voiceRecHelper.isShowing())
                + ", headsetDialogShowing=" + (headsetNotConnectedDialog != null && headsetNotConnectedDialog.isAdded()
                && headsetNotConnectedDialog.getDialog() != null && headsetNotConnectedDialog.getDialog().isShowing()));
        // Binding is triggered before the jump check, so pictures that have finished uploading are
        // submitted even when the activity finishes below.
        batchClassificationByResourceId();
        
        // 无检测点且没有弹窗在显示时，提示解析完成并跳转
        if (X3StringUtils.isListEmpty(detectionInfoList)
                && (voiceRecHelper == null || !voiceRecHelper.isShowing())
                && (headsetNotConnectedDialog == null || !headsetNotConnectedDialog.isAdded() 
                    || headsetNotConnectedDialog.getDialog() == null
                    || !headsetNotConnectedDialog.getDialog().isShowing())
                    && !isRecrodingVoice){
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_parse_done));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Detection-system sources came from the detection item list, so they just
                    // close and return to it instead of opening it a second time.
                    if ("SOURCE_DETECTION_SYSTEM".equals(sourceType) || "SOURCE_DETECTION_SYSTEM_BOTTOM_NO_SYSTEM".equals(sourceType) ) {
                        finish();
                        return;
                    }
                    // The flag is set before routing, so a second delayed run posted by another
                    // completion cannot start the item list twice.
                    if (!isJump2CheckSystem) {
                        isJump2CheckSystem = true;
                        X3LogUtils.e("detection_system_enter", "解析完成触发跳转检测项列表，调用 startVoiceDetectionItemList，workBaseId=" + workBaseId
                                + ", receiveBaseId=" + receiveBaseId
                                + ", carId=" + carId
                                + ", sourceType=" + sourceType
                                + ", isJump2CheckSystem=" + isJump2CheckSystem);
                        X3LogUtils.e("ws_recevie_id", "receiveBaseId = " + receiveBaseId);
                        X3RouterCenter.startVoiceDetectionItemList(workBaseId, receiveBaseId,
                                "crm/vehicle/vehicle-detail.html?carId=" + carId, "VOICE_DETECTION_POINT");
                        finish();
                    }
                }
            }, 800L);
        }else {
            // 否则继续解析流程：调用 start()，然后调用 getImgClassificationRelevanceInfo
            X3LogUtils.e("detection_system_enter", "解析完成但不跳转检测项列表，providerToSystemId=" + providerToSystemId()
                + ", isJump2CheckSystem=" + isJump2CheckSystem
                + ", sourceType=" + sourceType);
            // With detection points present, or a dialog or recording still active, the page stays
            // and refreshes the points and the picture classification info instead.
            if (mPresenter != null) {
                X3LogUtils.e("X3VivioDetectionActivity2", "解析完成，开始执行 调用接口");
                mPresenter.start();
                mPresenter.getImgClassificationRelevanceInfo(providerWorkBaseId());
            }
        }
    }


    /**
     * Collects the resource ids of uploaded pictures that have not yet been bound and starts one
     * batch classification for them.
     */
    private void batchClassificationByResourceId() {
        List<X3ClassifyPicUpLoadStatusBean> beans = VoiceDetectionHelper.getAllClassifyPicListUpLoad(providerWorkBaseId());
        // An empty or null list means nothing to bind, so no service call is made.
        if (X3StringUtils.isListEmpty(beans)){
            return;
        }

        List<Long> resourceIdList = new ArrayList<>();
        for (X3ClassifyPicUpLoadStatusBean b : beans) {
            if(b == null) continue;
            // 还有图片在上传中，暂不绑定
            if (b.upLoadingStatus == 0)
                return;

            // Skips pictures without a positive resource id (not usable yet) and those already
            // marked as having triggered binding, so no id is bound twice.
            if (b.resourceId <= 0 || b.hasTriggerBinding)continue;
            resourceIdList.add(b.resourceId);
        }

        // The service is started only when at least one new id remains.
        if (resourceIdList.isEmpty())
            return;

        X3LogUtils.e("Classifi_tag","3333333-开始绑定资源触发绑定, resourceIdList.size=" + resourceIdList.size());
        X3VivioUpLoadClassifiyImgService.startBatchClassification(this, true, providerWorkBaseId(), receiveBaseId, resourceIdList);
    }


    private void requestCarNumRecognition(String registrationNo) {
        NetWorkHttp.getApi()
                .getCarNumRecognition(registrationNo)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<CarNumRecognitionBean>("3055") {
                    @Override
                    public void onDone(CarNumRecognitionBean data) {
                        // A null response leaves the previous MOT values; a null date is stored as
                        // an empty string so later use does not need a null check.
                        if (data != null) {
                            // 回显 MOT 信息
                            lastMotDate = data.getLastMotDate();
                            lastMotDate = lastMotDate == null ? "" : lastMotDate;
                            lastMotMiles = data.getLastMotMiles();
                        }
                    }

                    public void showError(String error) {
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }
                });
    }

    private void initCommonParams() {
        isSubmit = getIntent().getBooleanExtra("isSubmit", false);
        isDx = getIntent().getBooleanExtra("isDx", false);
        isAIGeneratedDetection = getIntent().getBooleanExtra("isAIGeneratedDetection", false);
        routerReference = getIntent().getBooleanExtra("routerReference", false);
        mgtCreate = getIntent().getStringExtra("mgtCreate");
        carBean = (HomeMainCarBean) getIntent().getSerializableExtra("carBean");
        needUpdateMile = getIntent().getBooleanExtra("needUpdateMile", false);
        reportStatus = getIntent().getLongExtra("reportStatus", 0L);
        // currentCarId and carId are both read from the same "carId" extra and default to 0 when
        // it is absent.
        currentCarId = getIntent().getLongExtra("carId", 0);
        carNum = getIntent().getStringExtra("carNum");
        shareCarNum = getIntent().getStringExtra("shareCarNum");
        aloneNames = getIntent().getStringExtra("aloneNames");
        reportUrl = getIntent().getStringExtra("reportUrl");
        workBaseId = getIntent().getLongExtra("workBaseId", 0);
        carId = getIntent().getLongExtra("carId", 0);
        receiveBaseId = getIntent().getLongExtra("receiveBaseId", 0);
        X3LogUtils.e("voice_ws", "录音检测界面的 工单id = " + workBaseId);

        sourceType = getIntent().getStringExtra(X3Constent.DETECTION_SOURCE_TYPE);
        X3LogUtils.e("voice_source_type","sourceType = " + sourceType);

        changeFromAiAssist = getIntent().getBooleanExtra("change_from_ai_assist_model",false);
    }

    private boolean isAiAssistManual(){
         // Comparing with the constant first keeps this false, rather than throwing, when
         // sourceType is null.
         return X3Constent.AI_ASSIST_MANUAL_DETECTION_TYPE.equals(sourceType);
    }


    private void cameraOrder(){
        String mobile = X3AloneUtilsHelper.getMobile();

        // The picture order flag is stored per mobile number and defaults to true when nothing has
        // been saved yet.
        aloneItemPicOrder = (Boolean) SpHelper.getData(mobile + X3Constent.ALONE_CAMERA_ORDER,true);
        Log.e("camera_order","aloneItemPicOrder = " + aloneItemPicOrder);
        Log.e("camera_order","mobile() = " + mobile);
        Log.e("camera_order","providerWorkBaseId() = " + providerWorkBaseId());
    }

    private void aiFaultIdentificationEnable() {
    }



    private void cuteSliderAlone(
            String title,
            String describe,
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean ok,
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean normal,
            boolean hasPanel,
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> list,
            boolean isRight, long questionBaseId, long optionId, long itemQuestionBaseId) {
        // Overload that forwards with isAiRecommend set to false.
        cuteSliderAlone(title, describe, ok, normal, hasPanel, list, isRight, questionBaseId, optionId, itemQuestionBaseId,false);
    }

    private void cuteSliderAlone(
            String title,
            String describe,
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean ok,
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean normal,
            boolean hasPanel,
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> list,
            boolean isRight, long questionBaseId, long optionId, long itemQuestionBaseId,boolean isAiRecommend){

    }

    private void aiRecommendServer(boolean hasPanel, String title, String describe, long questionBaseId, long optionId, long itemQuestionBaseId){


    }


    private void drawAllCheckView(boolean isAllChecked) {
        // 更新购物车显示状态
        updateShopCartVisibility();
    }

    /**
     * 更新购物车显示状态
     */
    private void updateShopCartVisibility() {
        if (sl_shop_cart == null) {
            return;
        }
        
        // 确保在主线程中执行
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posts itself to the UI thread and returns, so the view is only touched on the
            // main thread. The null check above runs again when the posted call executes.
            runOnUiThread(this::updateShopCartVisibility);
            return;
        }
        
        // 确保Activity未销毁
        if (isFinishing() || isDestroyed()) {
            return;
        }
        
        try {
            // 检查是否有服务项
            List<AloneServiceListBean> serviceCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
            boolean hasServices = !X3StringUtils.isListEmpty(serviceCart);
            
            // 设置显示或隐藏
            int newVisibility = hasServices ? View.VISIBLE : View.GONE;
            
            // 避免重复设置相同的可见性状态
            if (sl_shop_cart.getVisibility() == newVisibility) {
                return;
            }
            
            sl_shop_cart.setVisibility(newVisibility);
            
            // 调试信息
            Log.d("ShopCart", "updateShopCartVisibility: hasServices=" + hasServices + ", count=" + (serviceCart != null ? serviceCart.size() : 0));
        } catch (Exception e) {
            Log.e("ShopCart", "updateShopCartVisibility error", e);
        }
    }

    /**
     * 更新答题完成度百分比
     * @param totalQuestions 总题目数
     * @param remainingQuestions 未完成题目数
     */
    private void updateAnswerPercent(int totalQuestions, int remainingQuestions) {
        if (tv_answer_percent == null) {
            return;
        }
        
        // Handles an empty or negative total here so the division below never divides by zero. The
        // text is only set when it differs, which avoids redundant redraws.
        if (totalQuestions <= 0) {
            if (!"0%".equals(tv_answer_percent.getText().toString())) {
                tv_answer_percent.setText("0%");
            }
            return;
        }
        
        // Counts answered as total minus remaining, rounded to the nearest whole percent. Example:
        // 10 questions with 3 remaining gives 7/10 = 70%; 3 questions with 1 remaining gives
        // 66.67, which rounds to 67%. The float cast keeps the division from truncating to 0.
        int percent = Math.round((float) (totalQuestions - remainingQuestions) / totalQuestions * 100);
        // Clamps the result because remainingQuestions is not checked. A negative remaining count
        // would push the value above 100, and one larger than the total would push it below 0.
        percent = Math.max(0, Math.min(100, percent)); // 确保在0-100之间
        
        String newText = percent + "%";
        // 只有当文字发生变化时才更新
        if (!newText.equals(tv_answer_percent.getText().toString())) {
            tv_answer_percent.setText(newText);
        }
    }

    /**
     * 显示答题状态弹窗
     */
    private void showAnswerStatusDialog() {
        // 从systemPointAdapter获取数据
        List<AloneNewBean.ItemQuestionListBean> dataList = systemPointAdapter.getFullDataList();
        if (X3StringUtils.isListEmpty(dataList)) {
            X3LogUtils.e("X3VivioDetectionActivity2", "showAnswerStatusDialog: 数据列表为空");
            return;
        }
        
        // 使用统一转换方法，确保数据的一致性
        List<AloneNewBean.ItemQuestionListBean> originalFormatData = 
            X3AloneUtilsHelper.convertAdapterDataToOriginalFormatWithSync(dataList, providerWorkBaseId());
        if (X3StringUtils.isListEmpty(originalFormatData)) {
            X3LogUtils.e("X3VivioDetectionActivity2", "showAnswerStatusDialog: 数据转换结果为空");
            return;
        }
        
        // 初始化数据结构，统一key策略：使用workBaseId_systemId_detectionItemId_questionBaseId
        Map<String, String> questionBaseIdStatus = new HashMap<>();
        Map<String, String> aloneItemQuestionAnswerMap = new HashMap<>();
        int totalQuestions = 0;
        int answeredQuestions = 0;
        
        // 遍历数据统计完成度
        for (AloneNewBean.ItemQuestionListBean itemBean : originalFormatData) {
            // Null items and items without questions are skipped, so they add nothing to
            // totalQuestions.
            if (itemBean == null || X3StringUtils.isListEmpty(itemBean.questionDetectionTempletQuestionList)) {
                continue;
            }
            
            // 统一参数获取
            long uniqueSystemId = itemBean.questionDetectionTempletSystemId;
            long uniqueItemId = itemBean.questionToItemId;
            
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean : itemBean.questionDetectionTempletQuestionList) {
                if (questionBean == null) {
                    continue;
                }
                
                totalQuestions++;
                
                // 统一key生成逻辑：workBaseId_systemId_detectionItemId_questionBaseId
                long questionBaseId = questionBean.questionBaseId;
                // The same string serves as the key of both the status map and the answer map,
                // built as workBaseId_systemId_itemId_questionBaseId. Two questions that share all
                // four ids overwrite each other in the maps, but both still count toward the
                // totals.
                String statusKey = providerWorkBaseId() + "_" + uniqueSystemId + "_" + uniqueItemId + "_" + questionBaseId;
                String uniqueAloneItemId = statusKey; // 用于aloneItemQuestionAnswerMap的key
                
                // 获取答案和状态
                String answer = X3StringUtils.getNoNUllStr(questionBean.answer);
                String status = X3StringUtils.getNoNUllStr(questionBean.questionBaseStatus);
                
                aloneItemQuestionAnswerMap.put(uniqueAloneItemId, answer);
                questionBaseIdStatus.put(statusKey, status);
                
                // 如果有答案，算作已回答
                if (!X3StringUtils.isEmpty(answer)) {
                    answeredQuestions++;
                }
            }
        }
        
        // 创建状态弹窗
        if (statusDialog == null) {
            // The dialog is created once and reused. Later calls only refresh its title, work id
            // and data.
            statusDialog = new X3BottomAloneStatusDialog(this);
        }

        statusDialog.setSourceType("voice_detection");
        statusDialog.setCurrentTitle(providerTitle());
        statusDialog.setWorkBaseId(providerWorkBaseId());
        statusDialog.show();
        
        // 判断是否可以提交
        boolean canSubmit = (answeredQuestions == totalQuestions && totalQuestions > 0);
        
        // 设置按钮文字
        String btnText = isSubmit ? getString(R.string.x3_alone_again_submit) : getString(R.string.x3_btn_submit);
        
        // 设置弹窗数据
        statusDialog.changeData(questionBaseIdStatus, originalFormatData, aloneItemQuestionAnswerMap, totalQuestions, answeredQuestions, btnText, canSubmit);
        
        // 设置点击跳转监听
        statusDialog.setiOnClickJump(this);
        
        X3LogUtils.e("X3VivioDetectionActivity2", 
            "showAnswerStatusDialog: 展示状态弹窗, 总数=" + totalQuestions + 
            ", 已答=" + answeredQuestions + ", 可提交=" + canSubmit);
    }

    private void addSelectService(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityList,
                                  long questionBaseId, String detectionPointName, long optionId) {
        if (!X3StringUtils.isListEmpty(touchCycleBaseServiceEntityList)) {
            for (int i = 0; i < touchCycleBaseServiceEntityList.size(); i++) {

                // The cart is reloaded from the helper on every iteration. Each service therefore
                // sees the entries that earlier iterations saved.
                List<AloneServiceListBean> savedAloneServiceList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                //该套餐是否已经进入了购物车
                AloneServiceListBean currentAddAloneServiceListBean = X3AloneServiceSearchUtils.searchAloneServiceBean(savedAloneServiceList, touchCycleBaseServiceEntityList.get(i).serviceBaseSn, questionBaseId);
                //当前需要增加的套餐bean
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean currentNeedAddAloneServiceListBean = touchCycleBaseServiceEntityList.get(i);

                List<Long> questionIdList = new ArrayList<>();
                List<String> descriptionIdList = new ArrayList<>();
                // There is no cart entry yet for this serviceBaseSn and questionBaseId, so a new
                // entry is built with fresh question, description and option lists.
                if (currentAddAloneServiceListBean == null) {
                    AloneServiceListBean aloneServiceListBean = new AloneServiceListBean();
                    aloneServiceListBean.setWorkBaseId(providerWorkBaseId());
                    aloneServiceListBean.setTouchServiceBaseName(currentNeedAddAloneServiceListBean.serviceBaseName); //套餐名称
                    aloneServiceListBean.setTouchServiceSn(currentNeedAddAloneServiceListBean.serviceBaseSn); //套餐 sn
                    aloneServiceListBean.setCurrentMiles(currentMiles); //检测时当前里程
                    aloneServiceListBean.setPerMiles(perMiles); // 日均里程
                    aloneServiceListBean.setReductionType(currentNeedAddAloneServiceListBean.reductionType); //类型 MILE 里程， 否则按时间
                    //问题id 列表
                    if (!questionIdList.contains(questionBaseId)) {
                        questionIdList.add(questionBaseId);
                    }
                    aloneServiceListBean.setTouchQuestionBaseIdList(questionIdList);
                    descriptionIdList.add(detectionPointName);
                    aloneServiceListBean.setTouchQuestionBaseDescriptionList(descriptionIdList);
                    List<AloneServiceListBean.IdBean> questionAndOptionIdList = new ArrayList<>();
                    questionAndOptionIdList.add(new AloneServiceListBean.IdBean(questionBaseId, optionId));
                    aloneServiceListBean.setQuestionAndOptionIdVOList(questionAndOptionIdList);
                    // MILE services record a recommended mileage of current mileage plus amount,
                    // for example 12000 + 5000 = 17000. Any other reductionType treats amount as a
                    // number of months added to today's date, and the cast to int drops any
                    // fraction.
                    if("MILE".equals(currentNeedAddAloneServiceListBean.reductionType)) {
                        aloneServiceListBean.setRecommendSafeMiles(currentMiles + currentNeedAddAloneServiceListBean.amount); // 安全设置下次保养检测时间
                        Log.e("warndate_", "MILE 1");
                    }else {
                        Log.e("warndate_", "date 1");
                        aloneServiceListBean.setWarningDate(X3DateUtils.addMonth(new Date(System.currentTimeMillis()), (int) currentNeedAddAloneServiceListBean.amount));
                    }
                    aloneServiceListBean.setDetectionPointName(detectionPointName);
                    aloneServiceListBean.setQuestionBaseId(questionBaseId);
                    savedAloneServiceList.add(aloneServiceListBean);
                } else {
                    // Updates an existing entry in place. Descriptions are deduplicated, but
                    // option id pairs are appended without a duplicate check.
                    currentAddAloneServiceListBean.setReductionType(currentNeedAddAloneServiceListBean.reductionType);
                    List<String> descList = currentAddAloneServiceListBean.getTouchQuestionBaseDescriptionList();
                    if (X3StringUtils.isListEmpty(descList)) {
                        descList = new ArrayList<>();
                    }
                    if(!descList.contains(detectionPointName)) {
                        descList.add(detectionPointName);
                    }
                    if("MILE".equals(currentNeedAddAloneServiceListBean.reductionType)) {
                        currentAddAloneServiceListBean.setRecommendSafeMiles(currentMiles + currentNeedAddAloneServiceListBean.amount); // 安全设置下次保养检测时间
                        Log.e("warndate_", "MILE 2");
                    }else {
                        Log.e("warndate_", "date 2");
                        currentAddAloneServiceListBean.setWarningDate(X3DateUtils.addMonth(new Date(System.currentTimeMillis()), (int) currentNeedAddAloneServiceListBean.amount));
                    }
                    List<AloneServiceListBean.IdBean> questionAndOptionIdList = currentAddAloneServiceListBean.getQuestionAndOptionIdVOList();
                    if (X3StringUtils.isListEmpty(questionAndOptionIdList)) {
                        questionAndOptionIdList = new ArrayList<>();
                    }
                    questionAndOptionIdList.add(new AloneServiceListBean.IdBean(questionBaseId, optionId));
                    currentAddAloneServiceListBean.setQuestionAndOptionIdVOList(questionAndOptionIdList);
                    // questionIdList is newly created for each service, so this replaces the
                    // entry's question id list with only the current questionBaseId and does not
                    // merge it with earlier ids.
                    questionIdList.add(questionBaseId);
                    currentAddAloneServiceListBean.setCurrentMiles(currentMiles); // 这次检测的里程
                    currentAddAloneServiceListBean.setPerMiles(perMiles); // 日均里程
                    currentAddAloneServiceListBean.setTouchQuestionBaseDescriptionList(descList);
                    currentAddAloneServiceListBean.setTouchQuestionBaseIdList(questionIdList);
                    currentAddAloneServiceListBean.setDetectionPointName(detectionPointName);
                    currentAddAloneServiceListBean.setQuestionBaseId(questionBaseId);
                    // The updated entry replaces the stored one matched by serviceBaseSn, and the
                    // returned list is what gets saved below.
                    savedAloneServiceList = X3AloneServiceSearchUtils.replaceAloneServiceBean(savedAloneServiceList, touchCycleBaseServiceEntityList.get(i).serviceBaseSn, currentAddAloneServiceListBean);
                }
                // 使用AloneDetectionServiceCartHelper保存数据
                AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, savedAloneServiceList);
                
                // 立即更新购物车显示状态
                updateShopCartVisibility();
                
                updateDetectionService();

            }

        }
    }

    /**
     * 申请录音相关权限，通过后开始录音检测
     */
    private void checkAndRequestPermissions(long questionBaseId, long questionOptionId, String selectDetectionStr) {
        // RECORD_AUDIO is listed first as the required permission. Recording starts only when
        // every requested permission is granted.
        XXPermissions.with(this)
                .permission("android.permission.RECORD_AUDIO") // 必须权限
                .permission(new String[]{
                        "android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO",
                        "android.permission.BLUETOOTH_CONNECT"
                })
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // 检查耳机是否已连接，未连接则提示
                            if (X3HeadsetDetectionUtils.isHeadsetConnected(X3VivioDetectionActivity2.this)
                                    && !X3Utils.isFastClickView(ll_no_point_start_record, 2500)) {
                                startVoiceDetection();
                            } else {
                                showHeadsetNotConnectedDialog();
                            }
                        } else {
                            // When only some permissions are granted, the user is sent to the
                            // system permission settings page instead of being asked again.
                            XXPermissions.startPermissionActivity(X3VivioDetectionActivity2.this, permissions);
                        }
                    }

                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3VivioDetectionActivity2.this, permissions);
                    }
                });
    }

    /**
     * 显示耳机未连接提示弹窗
     */
    private void showHeadsetNotConnectedDialog() {
        headsetNotConnectedDialog = X3HeadsetNotConnectedDialogFragment.newInstance();
        headsetNotConnectedDialog.setOnUseSpeakerClickListener(() -> {
            // 用户选择使用扬声器继续录音
            startVoiceDetection();
        });
        headsetNotConnectedDialog.showSafely(getSupportFragmentManager());
    }

    /**
     * 启动录音检测
     */
    private void startVoiceDetection() {
        X3CreateStartVoiceHelper mStartVoiceHelp = new X3CreateStartVoiceHelper();
        // This recording is started from a detection point, so it is not tied to a receive id and
        // passes -1. Only the work base id identifies the recording.
        mStartVoiceHelp.setReceiveBaseId(-1);
        mStartVoiceHelp.setCarId(carId);
        mStartVoiceHelp.setSourceType("CREATE_FROM_DETECTION_POINT");
        mStartVoiceHelp.startAudioService(providerWorkBaseId() + "", "CREATE_FROM_DETECTION_POINT", "RESUME_RECORD_VOICE");
    }

    /**
     * 退出当前录音界面，录音弹窗显示中时先弹出停止录音确认
     */
    private void onExitVoiceActivity(){
        // While the recording dialog is showing, the stop-recording confirmation is shown first
        // instead of leaving the screen.
        if (voiceRecHelper != null && voiceRecHelper.isShowing()) {
            showPreStopRecordDialog();
        }else {
            // Finishes directly when there are no detection points and the screen was not opened
            // from either detection-system source. Every other case goes through back().
            if (X3StringUtils.isListEmpty(detectionInfoList) && !"SOURCE_DETECTION_SYSTEM".equals(sourceType) && !"SOURCE_DETECTION_SYSTEM_BOTTOM_NO_SYSTEM".equals(sourceType)){
                X3LogUtils.e("ws_recevie_id","receiveBaseId = " + receiveBaseId);
                finish();
            } else {
                back();
            }
        }

    }

    // 自定义退出录音确认对话框
    private void showPreStopRecordDialog() {
        // 如果对话框已经显示，先关闭它
        if (exitVoiceRecordConfirmDialog != null && exitVoiceRecordConfirmDialog.isShowing()) {
            // An earlier dialog that is still showing is dismissed first, so repeated calls never
            // stack two confirmation dialogs.
            exitVoiceRecordConfirmDialog.dismiss();
        }

        exitVoiceRecordConfirmDialog = new X3CommonOpDialog(this);
        // show() runs before initOnlyOneOp, so the dialog's views exist by the time the texts are
        // set.
        exitVoiceRecordConfirmDialog.show();
        // 使用 initOnlyOneOp 方法初始化对话框（只有一个确定按钮）
        exitVoiceRecordConfirmDialog.initOnlyOneOp(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_qa_save_tips),
                X3StringUtils.getInstance().getResourcesString(R.string.x3_back_stop),
                X3StringUtils.getInstance().getResourcesString(R.string.x3_alone_know));
        // 设置确定按钮点击事件
        exitVoiceRecordConfirmDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            // Both callbacks do nothing, so tapping the button only closes the dialog, and only if
            // the dialog closes itself.
            @Override
            public void onClickOk() {
            }

            @Override
            public void onClickCancel() {

            }
        });
    }

    /**
     * 检查并请求必需的权限
     */
    private void checkAndRequestPermissions(long questionBaseId, long questionOptionId, String questionOptionPrice, String questionOptionStatus) {
        // The audio, media and Bluetooth permissions are requested together. The question
        // arguments travel in the callback, so the original action can resume once permission is
        // granted.
        XXPermissions.with(this)
                // 录音权限
                .permission(Permission.RECORD_AUDIO)
                // 读取媒体权限（Android 13+）
                .permission(Permission.READ_MEDIA_IMAGES,        // 读取图片
                        Permission.READ_MEDIA_VIDEO,         // 读取视频
                        Permission.READ_MEDIA_AUDIO,         // 读取音频
                        Permission.BLUETOOTH_CONNECT)
                .request(new X3VivioDetectionActivity2.PermissionGrantCallback(X3VivioDetectionActivity2.this,
                        questionBaseId,
                        questionOptionPrice,
                        questionOptionStatus,
                        questionOptionId));
    }

    /**
     * 发送广播关闭录音
     */
    private void stopVoiceRecognition() {
        X3LogUtils.e("VoiceInspection", "🛑 stopVoiceRecognition() 被调用");
        // This logs the full call stack each time recording is stopped, so every stop can be
        // traced back to where it came from.
        X3LogUtils.e("VoiceInspection", "调用堆栈: " + Log.getStackTraceString(new Throwable()));

        // 发送广播关闭录音
        String action = "com.belvivia.mechanic_base.service.VOICE_RECORD_CONTROL";
        Intent intent = new Intent(action);
        String controlType = "AUDIO_END";
        Bundle bundle = new Bundle();
        // Receivers read the key "control_type" with the value "AUDIO_END". The log line below
        // prints AUDIO_RECORD_END, which is not the value actually sent.
        bundle.putString("control_type", controlType);
        intent.putExtras(bundle);
        // Setting the package limits delivery to receivers in this app. Without it, the broadcast
        // would be implicit and other apps could receive it.
        intent.setPackage(getPackageName());
        X3LogUtils.e("VoiceInspection", "📡 发送停止广播 - Action: " + action + ", Package: " + getPackageName() + ", ControlType: AUDIO_RECORD_END");
        sendBroadcast(intent);
        X3LogUtils.e("VoiceInspection", "✅ 录音停止广播已发送");
    }

    /**
     * 滚动到第一个未回答的问题
     */
    private void scrollToUnAnswer() {
        if (!isStatus.isEmpty()) {
            // HashMap iteration order is not insertion order, so "first unanswered" is whichever
            // empty entry the map yields first. The loop stops after one jump.
            for (Map.Entry<String, String> entry : isStatus.entrySet()) {
                if (X3StringUtils.isEmpty(entry.getValue())) {
                    onJumpToDesIndex(entry.getKey());
                    break;
                }
            }
        }

    }

    /**
     * 展示通过项dialog
     */
    private void showPassDialog(List<AloneNewBean.ItemQuestionListBean> passAloneBean, boolean isAll) {
        // The fields are stored before the empty check, so an empty list still replaces the
        // earlier pass state even though no dialog is shown.
        this.isAll = isAll;
        this.passAloneBean = passAloneBean;
        if (X3StringUtils.isListEmpty(passAloneBean)) {
            return;
        }

        List<String> typeList = new ArrayList<>();
        int passCount = 0;
        for (int i = 0; i < passAloneBean.size(); i++) {
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> list = passAloneBean.get(i).questionDetectionTempletQuestionList;
            for (int j = 0; j < list.size(); j++) {
                String questionType = list.get(j).type;
                String description = list.get(j).description;
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList = list.get(j).questionCarMilesDeductionEntityList;

                // A question with a null type throws here, because a switch on a String needs a
                // non-null value.
                switch (questionType) {
                    case "CHOICE":
                        boolean isPass = false;
                        if (!X3StringUtils.isListEmpty(questionCarMilesDeductionEntityList)) {
                            int passNum = 0;
                            for (int k = 0; k < questionCarMilesDeductionEntityList.size(); k++) {
                                String status = questionCarMilesDeductionEntityList.get(k).status;
                                if ("PASS".equals(status)) {
                                    passNum++;
                                }
                            }
                            // A CHOICE question counts as passed when at least one deduction entry
                            // has status PASS. An empty or missing list counts as not passed, and
                            // its description is listed as unfinished.
                            if (passNum >= 1) {
                                isPass = true;
                            }
                        } else {
                            isPass = false;
                        }
                        if (isPass) {
                            passCount++;
                        } else {
                            typeList.add(description);
                        }
                        break;
                    // NUMBER and PERCENT_SLIDER questions are never counted as passed. Their
                    // descriptions are always listed, so any such question stops the all-pass
                    // message. Other types are ignored.
                    case "NUMBER":
                    case "PERCENT_SLIDER":
                        typeList.add(description);
                        break;
                }
            }
        }

        passDialog = new X3AlonePassDialog(this);
        passDialog.show();
        if (passCount > 0) {
            //有通过项目
            if (X3StringUtils.isListEmpty(typeList)) {
                //全部通过
                try {
                    passDialog.changePassDialog(getString(R.string.x3_all_pass),
                            String.format(passCount == 1 ? getString(R.string.x3_pass_num_answer) : getString(R.string.x3_pass_num_answers), passCount), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //有部分未输入
                String input = "";
                // This builds a comma-separated list of the descriptions not counted as passed.
                // For example, "A", "B", "C" becomes "A,B,C".
                for (int k = 0; k < typeList.size(); k++) {
                    if (k == 0) {
                        input = typeList.get(k);
                    } else {
                        input = input + "," + typeList.get(k);
                    }
                }
                // This branch means some questions passed but others still need input. It gets the
                // same title as the all-pass case but a message that names the pending items.
                passDialog.changePassDialog(getString(R.string.x3_all_pass), String.format(getString(R.string.x3_pass_num_input), passCount, input), false);
            }
        } else {
            //都没通过
            passDialog.changePassDialog(getString(R.string.x3_no_all_pass),
                    getString(R.string.x3_input_pass), true);
        }

        passDialog.setiBtnClick(this);
    }

    /**
     * 展示已加单列表Dialog
     */
    private void showAlreadyAloneDialog() {
        alreadyAloneServiceDialog = new X3BottomAlreadyAloneServiceDialog(this);
        // The source type tells the dialog which detection flow opened it, so it loads records for
        // voice detection under this work order.
        alreadyAloneServiceDialog.setSourceType("VIVIO_VOICE_DETECTION");
        alreadyAloneServiceDialog.show();
        alreadyAloneServiceDialog.getCurrentDetectionList(providerWorkBaseId(), needUpdateMile, carBean);
    }

    /**
     * 跳转到加单服务页面
     */
    private void showAloneDialog(long questionToItemId, int position, String des, long questionBaseId, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList) {
        // This assigns the field to itself, so titleIndex keeps its old value.
        this.titleIndex = titleIndex;
        Bundle bundle = new Bundle();
        bundle.putLong("workBaseId", providerWorkBaseId());
        // The item id is passed under "questionBaseId" and the questionBaseId argument under
        // "questionOptionId". The receiving screen reads these keys, so their pairing must stay as
        // it is.
        bundle.putLong("questionBaseId", questionToItemId);
        bundle.putInt("positionInParent", position);
        bundle.putString("decTitle", des);
        bundle.putLong("carId", currentCarId);
        bundle.putBoolean("needUpdateMile", needUpdateMile);
        bundle.putLong("questionOptionId", questionBaseId);
        bundle.putDouble("currentMiles", currentMiles);
        bundle.putDouble("perMiles", perMiles);
        bundle.putSerializable("carBean", carBean);
        // The deduction list is put in the Bundle by casting, so the list passed in must be
        // Serializable at runtime or putting it fails.
        bundle.putSerializable("deductionList", (Serializable) questionCarMilesDeductionEntityList);
        List<?> aloneServiceListBeans = getAloneServiceBeanByQuestionId(questionToItemId);
        // The current services are attached only when some exist for this item, so the next screen
        // has to handle the key being absent.
        if (!X3StringUtils.isListEmpty(aloneServiceListBeans)) {
            bundle.putSerializable("currentTouchList", (Serializable) aloneServiceListBeans);
        }
        X3RouterCenter.startNavigate("/newalone/NewAloneServiceActivity", bundle);
    }

    /**
     * 清空多选置空
     */

    private void setAnswerNull(List<AloneNewBean.ItemQuestionListBean> list) {
        for (int i = 0; i < list.size(); i++) {
            AloneNewBean.ItemQuestionListBean questionListBean = list.get(i);
            long questionDetectionTempletSystemId = questionListBean.questionDetectionTempletSystemId;
            long questionToItemId = questionListBean.questionToItemId;
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList = questionListBean.questionDetectionTempletQuestionList;
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean : questionDetectionTempletQuestionList) {
                // The cancel flag is stored per work order, system, item and question. All four
                // ids must match what was saved when the choice was cancelled, or the flag reads
                // as false.
                String key = "_ALONE_CHOICE_CANCLE" + providerWorkBaseId() +
                        "_" + questionDetectionTempletSystemId + "_" + questionToItemId + "_" + questionDetectionTempletQuestionListBean.questionBaseId;
                boolean isCancel = (boolean) SpHelper.getData(key, false);
                //已取消选择
                if (isCancel) {

                    //如果是选择题，状态为删除则将答案置为空
                    if ("CHOICE".equals(questionDetectionTempletQuestionListBean.type)) {
                        // Only CHOICE questions are cleared. Other types keep their answers even
                        // when a cancel flag exists for them.
                        questionDetectionTempletQuestionListBean.answer = "";
                    }

                }

            }

        }
    }

    /**
     * 过滤替换问题
     */
    private void filterChangeStander(List<AloneNewBean.ItemQuestionListBean> list) {
        // Only stander records for the current workBaseId are read. When there are none, every
        // question list is left untouched.
        List<X3AloneChangeStanderBean> changeStanderList = DaoSessionUtils.getInstance().searchChangeStanderList(workBaseId + "");
        if (!X3StringUtils.isListEmpty(changeStanderList)) {
            for (int i = 0; i < list.size(); i++) {
                AloneNewBean.ItemQuestionListBean itemQuestionListBean = list.get(i);
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> emptyList
                        = new ArrayList<>();
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> allList =
                        itemQuestionListBean.questionDetectionTempletQuestionList;
                // The edits go into a copy while the original list is iterated, so removing or
                // inserting never disturbs the loop over allList. The copy then replaces the
                // item's list.
                emptyList.addAll(allList);
                if (!X3StringUtils.isListEmpty(allList)) {
                    for (int j = 0; j < allList.size(); j++) {
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean = allList.get(j);
                        for (X3AloneChangeStanderBean standerBean : changeStanderList) {
                            if (standerBean.replaceQuestionId == questionDetectionTempletQuestionListBean.questionBaseId) {
                                // Removing at index j keeps emptyList aligned with allList only
                                // while each earlier match removed one entry and added one back.
                                // If an earlier match found no replacement, the list is one
                                // shorter and later indices point one entry too far. For example,
                                // with four questions where index 1 matched without a replacement,
                                // a match at index 3 removes what was the fifth slot.
                                emptyList.remove(j);
                                //用匹配的替换问题顶替原问题
                                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> replaceQuestions =
                                        questionDetectionTempletQuestionListBean.replaceQuestionEntityList;
                                if (!X3StringUtils.isListEmpty(replaceQuestions)) {
                                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean replaceQuestion : replaceQuestions) {
                                        if (standerBean.currentQuestionId == replaceQuestion.questionBaseId) {
                                            replaceQuestion.questionReplaceId = standerBean.replaceQuestionId;
                                            replaceQuestion.id = questionDetectionTempletQuestionListBean.id;//沿用原问题的id
                                            // The replacement takes the original question's id and
                                            // slot, so its position and id stay the same.
                                            // questionReplaceId records which stander entry caused
                                            // the swap.
                                            emptyList.add(j, replaceQuestion);
                                            break;
                                        }
                                    }
                                }

                                break;
                            }
                        }

                    }
                }
                // The list is reassigned even when nothing matched, so each item ends up holding a
                // new list instance.
                itemQuestionListBean.questionDetectionTempletQuestionList = emptyList;

            }
        }

    }

    private void showDetectionPoint(List<AloneNewBean.ItemQuestionListBean> list) {
        List<AloneNewBean.ItemQuestionListBean> newBeanList = X3AloneUtilsHelper.getConversionVoiceDetectionDataList(list, workBaseId, currentMiles, perMiles);
        
        AloneDetectionServiceCartHelper cartHelper = AloneDetectionServiceCartHelper.getInstance();
        List currentServiceCart = cartHelper.getCurrentServiceCart(providerWorkBaseId());
        
        if (!X3StringUtils.isListEmpty(newBeanList)) {
            // Last title row seen; its description follows a restored point name
            ItemQuestionListBean oldPointBean = null;
            for (ItemQuestionListBean questionListBean : newBeanList) {
                // Every row gets a fresh id on every call, including rows that were already shown.
                // Ids are therefore not kept across refreshes.
                questionListBean.voiceRowStableId = UniqueIdHelper.getINSTANCE().nextId();
                if ("SYSTEM_TITLE_PIC".equals(questionListBean.voiceDataType)) {
                    // Later POINT rows rename this title row when a restored point name exists. A
                    // point that comes before any title row has no title to rename.
                    oldPointBean = questionListBean;
                    if (BuildConfig.isDebug && "\u7a7a\u8c03\u51fa\u98ce\u53e3\u6e05\u6d01\u5ea6".equals(questionListBean.toItemDesc)) {
                        X3LogUtils.e("pic_classi_", "questionDetectionTempletSystemId = " + questionListBean.questionDetectionTempletSystemId + " questionToItemId = " + questionListBean.questionToItemId);
                    }
                    questionListBean.voiceDetectionPicList = genInitDetectionPicList(true, 0, questionListBean.questionDetectionTempletSystemId, questionListBean.questionToItemId);
                } else if ("POINT".equals(questionListBean.voiceDataType)) {
                    ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean = questionListBean.voiceRecognitionPoint;
                    if (pointBean != null) {
                        pointBean.processRecommendedServicesOnly4VivioList = AloneDetectionServiceCartHelper.getPointServiceList(currentServiceCart, pointBean.questionBaseId);
                        
                        // Restore the locally saved answer for this point
                        X3LogUtils.e("loc_an_info_tag", "Activity\u8bfb\u53d6: questionBaseId=" + pointBean.questionBaseId 
                                + ", questionListBean.systemId=" + questionListBean.questionDetectionTempletSystemId
                                + ", questionListBean.itemId=" + questionListBean.questionToItemId
                                + ", pointBean.systemId=" + pointBean.questionDetectionTempletSystemId
                                + ", pointBean.itemId=" + pointBean.questionToItemId);
                        X3VoiceLocalAnswerBean localAnswer = getVoiceLocalAnswer(questionListBean.questionDetectionTempletSystemId, questionListBean.questionToItemId, pointBean.questionBaseId);
                        if (localAnswer != null) {
                            X3LogUtils.e("loc_an_info_tag", "Activity\u8bfb\u53d6\u7ed3\u679c: questionBaseId=" + pointBean.questionBaseId 
                                    + ", answer=" + (localAnswer.answer == null ? "null" : "'" + localAnswer.answer + "'")
                                    + ", status=" + (localAnswer.status == null ? "null" : "'" + localAnswer.status + "'")
                                    + ", pointName=" + (localAnswer.pointName == null ? "null" : "'" + localAnswer.pointName + "'"));
                            pointBean.answer = X3StringUtils.getNoNUllStr(localAnswer.answer);
                            // An empty or missing saved status counts as "MAJOR". An empty saved
                            // answer becomes a non-null empty string.
                            pointBean.questionBaseStatus = X3StringUtils.isEmpty(localAnswer.status) ? "MAJOR" : localAnswer.status;
                            if (!X3StringUtils.isEmpty(localAnswer.pointName)) {
                                pointBean.description = localAnswer.pointName;
                                if (oldPointBean != null) {
                                    oldPointBean.toItemDesc = localAnswer.pointName;
                                }
                            }
                            // This runs after the name restore. The result is written back to the
                            // cache manager, so initAiCommentStatus below reads this same comment.
                            pointBean.evaluation = getPointComment(pointBean);
                            VoiceDetectionCacheManager.getInstance()
                                    .updateComment(providerWorkBaseId(), pointBean.questionDetectionTempletSystemId, pointBean.questionToItemId, pointBean.questionBaseId, pointBean.evaluation);
                        }
                        
                        // This runs for every point with a non-null recognition point, whether or
                        // not a local answer was found.
                        initAiCommentStatus(pointBean);
                    }
                }
            }
        }
        systemPointAdapter.setWorkBaseId(providerWorkBaseId());

        boolean isIncremental = false;
        // The incremental path runs only when a point add has been flagged and the previous count
        // is positive. Both fields are reset right after, so a flagged add affects just this one
        // refresh, whether it succeeds or not.
        if (isIncrementalUpdate && dataCountBeforeAdd > 0) {
            // The new list must be strictly longer than before the add. An equal or shorter list,
            // say 10 after 10, falls through to a full refresh.
            if (!X3StringUtils.isListEmpty(newBeanList) && newBeanList.size() > dataCountBeforeAdd) {
                // A false return leaves isIncremental unset, so the full changeDataList refresh
                // below still runs. The adapter is never left half updated.
                isIncremental = systemPointAdapter.addNewPointsIncremental(newBeanList);
                if (isIncremental) {
                    X3LogUtils.e("Adapter_Incremental",
                            "\u2705 \u4f7f\u7528\u589e\u91cf\u66f4\u65b0: \u65e7\u6570\u636e\u91cf=" + dataCountBeforeAdd + ", \u65b0\u6570\u636e\u91cf=" + newBeanList.size() + ", \u65b0\u589e=" + (newBeanList.size() - dataCountBeforeAdd));
                } else {
                    X3LogUtils.e("Adapter_Incremental", "\u26a0\ufe0f \u589e\u91cf\u66f4\u65b0\u5931\u8d25\uff0c\u56de\u9000\u5230\u5168\u91cf\u5237\u65b0");
                }
            } else {
                X3LogUtils.e("Adapter_Incremental", "\u26a0\ufe0f \u6570\u636e\u91cf\u5f02\u5e38\uff0c\u56de\u9000\u5230\u5168\u91cf\u5237\u65b0: \u65e7=" + dataCountBeforeAdd + ", \u65b0=" + (newBeanList != null ? newBeanList.size() : 0));
            }
            isIncrementalUpdate = false;
            dataCountBeforeAdd = -1;
        }

        // Fall back to a full refresh when the incremental update was not used
        if (!isIncremental) {
            systemPointAdapter.changeDataList(newBeanList);
            X3LogUtils.e("Adapter_Incremental", "\u6267\u884c\u5168\u91cf\u5237\u65b0: \u6570\u636e\u91cf=" + (newBeanList != null ? newBeanList.size() : 0));
        }

        // An empty list leaves the no-point UI in whatever state it was already in.
        if (!X3StringUtils.isListEmpty(newBeanList)) {
            noPointRecordUI(false);
        }
        systemPointAdapter.setShowAddPointButton(true);
        systemPointAdapter.setOnAddPointClickListener(this);
        initPollingStatus(newBeanList);
        updateShopCartVisibility();

        // Scroll to a point added before this refresh, only once
        if (currentAddPointBean != null) {
            // The field is cleared before scrolling, so a refresh started while scrolling cannot
            // scroll to the same point again.
            AloneAddPointNotifyRefreshBean tempAddPointBean = currentAddPointBean;
            currentAddPointBean = null;
            scrollToNewAddedPoint(tempAddPointBean);
        }
    }

    /**
     * Sets the AI comment status of a point still marked -1: 0 if it already has a comment, else -1.
     */
    private void initAiCommentStatus(ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean) {
        if (pointBean == null) {
            return;
        }

        // Only points still at -1 are touched. Any other status, such as one already set by
        // generation, is kept.
        if (pointBean.aiCommentGenerateStatus != -1) {
            return;
        }

        String evaluation = VoiceDetectionCacheManager.getInstance().getComment(
                providerWorkBaseId(),
                pointBean.questionDetectionTempletSystemId,
                pointBean.questionToItemId,
                pointBean.questionBaseId
        );

        // Only a null from the cache falls back to the bean's evaluation. An empty string from the
        // cache counts as no comment.
        if (evaluation == null) {
            evaluation = pointBean.evaluation;
        }

        if (!X3StringUtils.isEmpty(evaluation)) {
            pointBean.aiCommentGenerateStatus = 0;
        } else {
            pointBean.aiCommentGenerateStatus = -1;
        }
    }

    /**
     * Tunes the point list's caching and prefetching from the device performance config.
     */
    private void applyPerformanceConfig(DevicePerformanceConfig config) {
        X3LogUtils.e("PerformanceConfig", "========================================");
        X3LogUtils.e("PerformanceConfig", "\u8bbe\u5907\u6863\u6b21: " + config.deviceTier);
        X3LogUtils.e("PerformanceConfig", "\u6027\u80fd\u8bc4\u5206: " + config.performanceScore + " \u5206");
        X3LogUtils.e("PerformanceConfig", "========================================");

        rlv_detection_point.setHasFixedSize(true);
        rlv_detection_point.setItemAnimator(null);

        rlv_detection_point.setDrawingCacheEnabled(true);
        rlv_detection_point.setDrawingCacheQuality(config.drawingCacheQuality);

        // This is a floor of 15. A config value of 8 gives 15, and 30 stays 30.
        int cacheSize = Math.max(15, config.itemViewCacheSize);
        rlv_detection_point.setItemViewCacheSize(cacheSize);
        X3LogUtils.e("PerformanceConfig", "ItemViewCacheSize: " + cacheSize + " (\u539f\u59cb=" + config.itemViewCacheSize + ")");

        LinearLayoutManager layoutManager = (LinearLayoutManager) rlv_detection_point.getLayoutManager();
        if (layoutManager != null) {
            // This is a cap of 10. A config value of 25 gives 10.
            int prefetchCount = Math.min(10, config.prefetchItemCount);
            layoutManager.setInitialPrefetchItemCount(prefetchCount);
            // Prefetch is toggled only on API 21 and above. Lower versions keep the layout manager
            // default.
            if (Build.VERSION.SDK_INT >= 21) {
                layoutManager.setItemPrefetchEnabled(config.enablePrefetch);
            }
            X3LogUtils.e("PerformanceConfig", "PrefetchItemCount: " + prefetchCount);
        }

        // This is a floor of 20, applied to view types 1 and 0 in a fresh pool. Any pool set
        // before is replaced.
        int poolSize = Math.max(20, config.recycledViewPoolSize);
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(1, poolSize);
        pool.setMaxRecycledViews(0, poolSize);
        rlv_detection_point.setRecycledViewPool(pool);
        X3LogUtils.e("PerformanceConfig", "RecycledViewPoolSize: " + poolSize + " (\u539f\u59cb=" + config.recycledViewPoolSize + ")");

        X3LogUtils.e("PerformanceConfig", "\u667a\u80fd\u9884\u53d6\u8303\u56f4: " + config.prefetchRangeSize);

        X3LogUtils.e("PerformanceConfig", "========================================");
    }

    /**
     * Creates a few POINT view holders ahead of time, 500 ms after the call, and puts them into the recycled view pool.
     */
    private void preCreatePointViewHolders() {
        // The 500 ms delay moves holder creation off the first layout pass. Any exception is
        // logged and swallowed, so it cannot crash the screen.
        rlv_detection_point.postDelayed(() -> {
            try {
                long startTime = System.currentTimeMillis();
                X3LogUtils.e("PreCreateVH", "========================================");
                X3LogUtils.e("PreCreateVH", "\ud83d\udd27 \u5f00\u59cb\u9884\u521b\u5efa POINT ViewHolder...");

                // At most 6 holders are made, and fewer if the configured pool size is smaller.
                int preCreateCount = Math.min(6, performanceConfig.recycledViewPoolSize);
                RecyclerView.RecycledViewPool pool = rlv_detection_point.getRecycledViewPool();
                if (pool == null) {
                    X3LogUtils.e("PreCreateVH", "\u274c RecycledViewPool \u4e3a\u7a7a\uff0c\u8df3\u8fc7\u9884\u521b\u5efa");
                    return;
                }

                for (int i = 0; i < preCreateCount; i++) {
                    long createStart = System.currentTimeMillis();
                    // view type 0 is the POINT row
                    RecyclerView.ViewHolder vh = systemPointAdapter.onCreateViewHolder(rlv_detection_point, 0);
                    // Holders placed here can be reused by later binds of view type 0, within the
                    // pool size set above.
                    pool.putRecycledView(vh);
                    long createCost = System.currentTimeMillis() - createStart;
                    X3LogUtils.e("PreCreateVH", "\u2705 \u9884\u521b\u5efa\u7b2c " + (i + 1) + " \u4e2a POINT VH: " + createCost + "ms");
                }

                long totalCost = System.currentTimeMillis() - startTime;
                X3LogUtils.e("PreCreateVH", "\ud83c\udf89 \u9884\u521b\u5efa\u5b8c\u6210\uff01\u603b\u8017\u65f6: " + totalCost + "ms, \u5e73\u5747: " + (totalCost / preCreateCount) + "ms/\u4e2a");
                X3LogUtils.e("PreCreateVH", "========================================");
            } catch (Exception e) {
                X3LogUtils.e("PreCreateVH", "\u9884\u521b\u5efa\u5931\u8d25: " + e.getMessage());
            }
        }, 500);
    }

    /**
     * Returns the stored comment of a point, else its evaluation, else an empty string.
     */
    private String getPointComment(ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean) {
        // The key joins the ids with underscores. workBaseId 5, system 2, item 3, base 7 gives
        // "5_2_3_7".
        String pointKey = workBaseId + "_" + pointBean.questionDetectionTempletSystemId + "_" + pointBean.questionToItemId + "_" + pointBean.questionBaseId;
        AloneItemCommentBean bean = DaoSessionUtils.getInstance().getAloneItemCommentBean(pointKey);
        // A stored comment wins even when it is empty. An empty stored comment gives an empty
        // string, not the bean's evaluation.
        if (bean != null) {
            return X3StringUtils.getNoNUllStr(bean.getComment());
        }
        if (!X3StringUtils.isEmpty(pointBean.evaluation)) {
            return X3StringUtils.getNoNUllStr(pointBean.evaluation);
        }
        return "";
    }

    /**
     * Reads the locally saved voice answer of a point, or null if none is saved.
     */
    private X3VoiceLocalAnswerBean getVoiceLocalAnswer(long questionDetectionTempletSystemId, long questionToItemId, long questionBaseId) {
        // There is no separator after the prefix. Ids 5, 2, 3, 7 give
        // "VOICE_DETECTION_ANSWER5_2_3_7".
        String answerKey = "VOICE_DETECTION_ANSWER" + providerWorkBaseId() + "_" + questionDetectionTempletSystemId + "_" + questionToItemId + "_" + questionBaseId;
        String json = (String) SpHelper.getData(answerKey, "");
        X3LogUtils.e("loc_an_info_tag", "getVoiceLocalAnswer: key=" + answerKey + ", json=" + (X3StringUtils.isEmpty(json) ? "empty" : json));
        // A missing key reads as the empty default, so the result is null.
        if (!X3StringUtils.isEmpty(json)) {
            return JSON.parseObject(json, X3VoiceLocalAnswerBean.class);
        }
        return null;
    }

    /**
     * Builds the picture list of a detection item from the local cache, merging in server resources not cached yet.
     */
    private List<AloneImageAndRecordBean> genInitDetectionPicList(boolean addCameraItem, int currentPosition,
                                                                  long questionDetectionTempletSystemId, long questionToItemId) {
        List<AloneImageAndRecordBean> picList = new ArrayList<>();
        picList.clear();
        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance()
                .searchByImageOnlyLogo(providerWorkBaseId() + "" + questionDetectionTempletSystemId + "" + questionToItemId + recentPicSuffix);
        if (aloneImageBean != null) {
            List<AloneImageAndRecordBean> alreadyAddPicList = aloneImageBean.getMList();
            if (!X3StringUtils.isListEmpty(alreadyAddPicList)) {
                Set<String> existingResourceIds = new HashSet<>();
                for (int i = 0; i < alreadyAddPicList.size(); i++) {
                    AloneImageAndRecordBean str = alreadyAddPicList.get(i);
                    // Cached pictures with status 0 are switched to status 2
                    if(str.getUploadStatus() == 0 && addCameraItem){
                        str.setUploadStatus(2);
                    }
                    // Removing and re-inserting at the same index keeps the size and order, so the
                    // index loop does not skip entries.
                    alreadyAddPicList.remove(i);
                    alreadyAddPicList.add(i, str);
                    picList.add(str);
                    // Only positive ids count as already present. Pictures with id 0 never block a
                    // server resource.
                    if (str.getId() > 0) {
                        existingResourceIds.add(str.getId() + "");
                    }
                }
                boolean hasServiceProvidedItem = false;
                X3LogUtils.e("pic_classi_", "getCurrentItemQuestionBean checkSystemId = " + questionDetectionTempletSystemId + " checkItemId = " + questionToItemId);
                ItemQuestionListBean.QuestionDetectionTempletQuestionListBean itemQuestionListBean = getCurrentQuesitonBean(detectionInfoList, questionDetectionTempletSystemId, questionToItemId, questionToItemId);
                if (itemQuestionListBean != null && !X3StringUtils.isListEmpty(itemQuestionListBean.resourceInfoList)) {
                    for (CommonResourceInfoBean info : itemQuestionListBean.resourceInfoList) {
                        if (info == null || X3StringUtils.isEmpty(info.getResourceId())) {
                            continue;
                        }
                        // Server resources whose id matches a cached picture are skipped, so a
                        // resource is not listed twice.
                        if (existingResourceIds.contains(info.getResourceId())) {
                            continue;
                        }
                        String url = info.getUrl();
                        // A non-numeric resource id is stored as 0. The last argument marks the
                        // entry with status 1.
                        AloneImageAndRecordBean recordBean = new AloneImageAndRecordBean(url, info.getUrl(), X3StringUtils.isLong(info.getResourceId()) ? Long.parseLong(info.getResourceId()) : 0, 1);
                        picList.add(recordBean);
                        alreadyAddPicList.add(recordBean);
                        hasServiceProvidedItem = true;
                    }
                }
                // The database is written only when at least one server resource was appended.
                if (hasServiceProvidedItem) {
                    aloneImageBean.setMList(alreadyAddPicList);
                    DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
                }
            }
        } else {
            // With no cached record at all, the list is built by getAloneItemPics instead, and
            // server resources are not merged here.
            return getAloneItemPics(addCameraItem, currentPosition, questionDetectionTempletSystemId, questionToItemId);
        }
        return picList;
    }


    /**
     * 保存估价
     */
    private void updateLocCost(List<DetectionRepairCostBean.RepairCostBean> costBeans, long carId, long systemId, long questionBaseId) {

        // Key layout is workBaseId_DETECTION_POINT_COST_carId_systemId_questionBaseId, with
        // X3Constent.COMMON_UNDERSCORE as separator; a reader must build the same string to find
        // the cost.
        String key = providerWorkBaseId() + X3Constent.COMMON_UNDERSCORE + "DETECTION_POINT_COST" + X3Constent.COMMON_UNDERSCORE + carId + X3Constent.COMMON_UNDERSCORE +
                systemId + X3Constent.COMMON_UNDERSCORE + questionBaseId;
        if (!X3StringUtils.isListEmpty(costBeans)) {
            String costJson = JSON.toJSONString(costBeans);
            if (!X3StringUtils.isEmpty(costJson)) {
                X3LogUtils.e("repair_cost", "key = " + key);
                X3LogUtils.e("repair_cost", "costJson = " + costJson);
                SpHelper.saveData(key, costJson);
            }

        } else {
            // An empty or null cost list overwrites the stored value with "" rather than leaving
            // an older estimate in place.
            SpHelper.saveData(key, "");
        }
    }

    /**
     * 查询服务手册参考
     */
    private void queryServiceBaseReference(List<AloneNewBean.ItemQuestionListBean> itemQuestionLists) {
        if (!X3StringUtils.isListEmpty(itemQuestionLists)) {
            List<String> serviceBaseSnList = new ArrayList<>();

            for (AloneNewBean.ItemQuestionListBean data : itemQuestionLists) {
                if (!X3StringUtils.isListEmpty(data.questionDetectionTempletQuestionList)) {
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean item : data.questionDetectionTempletQuestionList) {
                        if (!X3StringUtils.isListEmpty(item.questionCarMilesDeductionEntityList)) {
                            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean bean : item.questionCarMilesDeductionEntityList) {
                                if (!X3StringUtils.isListEmpty(bean.touchCycleBaseServiceEntityList)) {
                                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean entityListBean : bean.touchCycleBaseServiceEntityList) {
                                        // Duplicates are not removed; the same serviceBaseSn from
                                        // several points is sent more than once.
                                        serviceBaseSnList.add(entityListBean.serviceBaseSn);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Nothing is requested when no point has a service entry, even if the input list is
            // non-empty.
            if (!X3StringUtils.isListEmpty(serviceBaseSnList) && super.mPresenter != null) {
                mPresenter.queryServiceBaseReference(serviceBaseSnList);
            }
        }
    }

    /**
     * 发送ai请求 加载点位参考图片
     */
    private void queryReferencePic(List<AloneNewBean.ItemQuestionListBean> itemQuestionLists) {

        if (!X3StringUtils.isListEmpty(itemQuestionLists)) {
            // 发送ai请求 加载点位参考图片
            List<X3ListSampleImagesBean.QuestionBean> questionBeans = new ArrayList<>();
            // One AI sample-image request is sent per system that has points, tagged with that
            // system's id and questionToItemId, not one request for the whole list.
            for (AloneNewBean.ItemQuestionListBean data : itemQuestionLists) {
                if (!X3StringUtils.isListEmpty(data.questionDetectionTempletQuestionList)) {
                    List<X3ListSampleImagesBean.QuestionBean> beans = new ArrayList<>();
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean item : data.questionDetectionTempletQuestionList) {
                        X3ListSampleImagesBean.QuestionBean questionBean = new X3ListSampleImagesBean.QuestionBean();
                        questionBean.questionBaseName = item.description;
                        beans.add(questionBean);
                        questionBean.questionBaseId = item.questionBaseId;
                    }
                    X3ListSampleImagesBean listSampleImagesBean = new X3ListSampleImagesBean();
                    listSampleImagesBean.questionList = beans;

                    if (super.mPresenter != null) {
                        mPresenter.listAICheckpointSampleImages(listSampleImagesBean, data.questionDetectionTempletSystemId, data.questionToItemId);
                    }
                }
            }
        }
    }

    private void tyreNewAnswerDoneStatus(String answer, long template_id, long systemBaseId, long questionBaseId, long quote) {
        try {
            // Only a comma-split of exactly three parts counts as an answer; "1,2" or "1,2,3,4"
            // falls to the else branch and clears the point.
            String[] answers = answer.split(",");
            if (answers != null && answers.length == 3) {
                // Stays true only when all three parts parse as numbers and none is negative;
                // "0,0,0" counts as done, "1,-2,3" does not.
                boolean isExceedMaximum = true;
                for (int i = 0; i < answers.length; i++) {
                    double item;
                    try {
                        item = Double.parseDouble(answers[i]);
                    } catch (Exception e) {
                        isExceedMaximum = false;
                        e.printStackTrace();
                        continue;
                    }
                    if (item < 0) {
                        isExceedMaximum = false;
                        break;
                    }
                }
                if (isExceedMaximum) {

                    // isSave and contentMap share one key,
                    // workBaseId_systemBaseId_questionBaseId_quote, so the same point with a
                    // different quote is tracked separately.
                    isSave.put(providerWorkBaseId() + "_" + systemBaseId + "_" + questionBaseId + "_" + quote, true);
                    // 完成状态
                    updateProgressStatus(template_id, systemBaseId, questionBaseId);
                    contentMap.put(providerWorkBaseId() + "_" + systemBaseId + "_" + questionBaseId + "_" + quote, answer);
                } else {

                    isSave.put(providerWorkBaseId() + "_" + systemBaseId + "_" + questionBaseId + "_" + quote, false);
                    delProgressStatus(template_id, systemBaseId, questionBaseId);
                    contentMap.put(providerWorkBaseId() + "_" + systemBaseId + "_" + questionBaseId + "_" + quote, "");

                }
            } else {
                isSave.put(providerWorkBaseId() + "_" + systemBaseId + "_" + questionBaseId + "_" + quote, false);
                delProgressStatus(template_id, systemBaseId, questionBaseId);
                contentMap.put(providerWorkBaseId() + "_" + systemBaseId + "_" + questionBaseId + "_" + quote, "");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 保存完成项
     */
    private void updateProgressStatus(long template_id, long systemBaseId, long questionBaseId) {
        // The progress key includes template_id, unlike the isSave key, so updateProgressStatus
        // and delProgressStatus must be given the same template_id to hit the same row.
        String key_search = providerWorkBaseId() + "_" + template_id + "_" + systemBaseId + "_" + questionBaseId;
        X3AloneProgressCacheBean point = DaoSessionUtils.getInstance().searchSingleAloneProgressCache(key_search);
        // Insert on first completion, otherwise flip the existing row, so repeated calls never
        // create duplicate rows for one searchKey.
        if (point == null) {
            X3AloneProgressCacheBean progressBean = new X3AloneProgressCacheBean();
            progressBean.answerOrNot = true;
            // key holds only the workBaseId, which lets all rows of one work order be grouped
            // apart from the per-point searchKey.
            progressBean.key = providerWorkBaseId() + "";
            progressBean.searchKey = key_search;
            DaoSessionUtils.getInstance().insertAloneProgressCache(progressBean);
        } else {
            point.answerOrNot = true;
            DaoSessionUtils.getInstance().updateAloneProgressCache(point);
        }
    }

    /**
     * 移除单个完成状态
     */
    private void delProgressStatus(long template_id, long systemBaseId, long questionBaseId) {
        String key_search = providerWorkBaseId() + "_" + template_id + "_" + systemBaseId + "_" + questionBaseId;
        X3AloneProgressCacheBean point = DaoSessionUtils.getInstance().searchSingleAloneProgressCache(key_search);
        if (point != null) {
            DaoSessionUtils.getInstance().deleteAloneProgressCache(point);
        }
    }


    /**
     * 切换标准
     */
    private void changeStander(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean data,
                               long template_id, long systemBaseId, long questionBaseId, long quote, boolean state) {

    }

    /**
     * 获取指定的原始点位
     */
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> getOriginalReplacePointList(long questionBaseId) {
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> replacePointList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(originalReplacePointList)) {
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean data : originalReplacePointList) {
                if (questionBaseId == data.questionBaseId) {
                    replacePointList.add(data);
                    // Returns at the first match, so the result holds at most one point even if
                    // originalReplacePointList has several with this questionBaseId.
                    return replacePointList;
                }

            }
        }
        return replacePointList;
    }

    /*
    选择器联动
     */
    private void selectChoice(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean data, String text, String value, String tag, long template_id, long systemBaseId, long questionBaseId, long quote) {
    }

    /**
     * 提示结果 ai处理
     */
    private void tipChangeAiGenComment(long optionId, String changeAi, String changeKey) {
        tipChangeAiGenComment(optionId, changeAi, changeKey, "");

    }

    private void tipChangeAiGenComment(long optionId, String changeAi, String changeKey, String extractValue) {
    }


    /**
     * 开始展示配件
     *
     * @param snList 配件sn码
     */
    private void toParts(List<String> snList, String pointName, long questionBaseId) {
        X3LogUtils.e("ai_upload_", "开始展示配件");
        // Set before leaving so the return to this screen can tell it came back from the parts
        // page.
        isGoShowParts = true;
        Intent intent = new Intent(this, X3AlonePartsOilCategoryActivity.class);
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because Bundle.putStringArrayList needs that type; snList must
        // not be null.
        bundle.putStringArrayList("snList", new ArrayList<>(snList));
        bundle.putLong("carId", currentCarId);
        bundle.putLong("questionBaseId", questionBaseId);
        bundle.putLong("workBaseId", workBaseId);
        bundle.putString("pointName", pointName);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, 0);
    }


    /**
     * 是否需要搜索配件
     */
    private List<String> isHasPartsSn(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean) {
        List<String> snList = new ArrayList<>();
        //是否已经提提醒过
        boolean isHaseTips = (boolean) SpHelper.getData("NO_TIPS_PARTS_" + workBaseId, false);
        if (!isHaseTips && pointBean != null && !X3StringUtils.isListEmpty(pointBean.productCategoryList)) {
            for (AloneNewBean.ProductCategoryBean productCategoryBean : pointBean.productCategoryList) {
                // Only categories not yet selected and not already modified are collected, so a
                // category edited once is not offered again.
                if (!productCategoryBean.select && !modifyCategorySnList.contains(productCategoryBean.productCategorySn)) {
                    snList.add(productCategoryBean.productCategorySn);
                }
            }
        }
        return snList;
    }

    /**
     * 滚动到新增的点位，目标在折叠区域中时先展开
     */
    private void scrollToNewAddedPoint(AloneAddPointNotifyRefreshBean noticeBean) {
        // questionBaseId of zero or below is treated as no target.
        if (noticeBean == null || noticeBean.questionBaseId <= 0 || systemPointAdapter == null || rlv_detection_point == null || isFinishing() || isDestroyed()) {
            return;
        }
        final long targetQuestionBaseId = noticeBean.questionBaseId;
        final long targetSystemId = noticeBean.questionDetectionTempletSystemId;


        // Posted so the scroll runs after the adapter has laid out the newly added point.
        rlv_detection_point.post(() -> {
            // 在回调中再次检查 Activity 状态
            if (isFinishing() || isDestroyed() || systemPointAdapter == null) {
                return;
            }

            // 先检查目标是否在折叠区域中
            boolean needExpand = expandFoldSectionForTarget(targetQuestionBaseId);

            if (needExpand) {
                // 需要展开折叠区域后再滚动
                rlv_detection_point.post(() -> performScrollToNewPoint(targetQuestionBaseId, targetSystemId));
            } else {
                // 直接滚动
                performScrollToNewPoint(targetQuestionBaseId, targetSystemId);
            }
        });
    }

    /**
     * 检查目标点位是否在折叠的系统中，如果是则展开折叠区域
     *
     * @param targetQuestionBaseId 目标点位的 questionBaseId
     * @return true 表示目标在折叠区域中并已展开，false 表示目标不在折叠区域或未找到
     */
    private boolean expandFoldSectionForTarget(long targetQuestionBaseId) {
        List<AloneNewBean.ItemQuestionListBean> dataList = systemPointAdapter.getDataList();
        if (dataList == null) return false;

        for (int i = 0; i < dataList.size(); i++) {
            AloneNewBean.ItemQuestionListBean item = dataList.get(i);
            // Only folded system titles hold their points in foldedChildItems; these points have
            // no adapter position until expanded.
            if ("SYSTEM_TITLE_FOLD".equals(item.voiceDataType)
                    && item.isSystemFold && item.foldedChildItems != null) {
                for (AloneNewBean.ItemQuestionListBean child : item.foldedChildItems) {
                    if ("POINT".equals(child.voiceDataType)
                            && child.voiceRecognitionPoint != null
                            && child.voiceRecognitionPoint.questionBaseId == targetQuestionBaseId) {
                        // Expands the first fold that contains the target and stops, so at most
                        // one section is opened.
                        systemPointAdapter.expandFoldAtIndex(i);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void performScrollToNewPoint(long targetQuestionBaseId, long targetSystemId) {
        if (isFinishing() || isDestroyed() || systemPointAdapter == null) {
            return;
        }
        // 第一步：计算目标点位在 adapter 中的位置
        int adapterPosition = systemPointAdapter.getAdapterPositionForQuestionBaseId(targetQuestionBaseId);
        // Position 0 is rejected too, since the scroll aims one row above the target and there is
        // none above it.
        if (adapterPosition == -1 || adapterPosition <= 0) {
            X3LogUtils.e("AddPoint_Scroll",
                    "target not found: questionBaseId=" + targetQuestionBaseId
                            + ", systemId=" + targetSystemId);
            return;
        }
        // 第二步：滚动目标为 adapterPosition - 1
        int scrollTarget = adapterPosition - 1;
        LinearLayoutManager layoutManager = (LinearLayoutManager) rlv_detection_point.getLayoutManager();
        if (layoutManager != null) {
            // Offset of 50dp from the top edge, converted to pixels for the current screen
            // density.
            layoutManager.scrollToPositionWithOffset(scrollTarget, X3ScreenUtils.dipToPx(50, this));
            X3LogUtils.e("AddPoint_Scroll",
                    "scrollToNewPoint: questionBaseId=" + targetQuestionBaseId
                            + ", systemId=" + targetSystemId
                            + ", adapterPos=" + adapterPosition
                            + ", scrollTarget=" + scrollTarget);
        }
    }


    private void initChoiceAndInput(String text, View view, String path, String tag, LinearLayout nine_grid_view, long questionBaseId,
                                    List<AloneNewBean.ItemQuestionListBean> itemQuestionList, AloneChoiceBean aloneChoice1, boolean isEnabled,
                                    long systemId, long quote, long explainType) {
        initChoiceAndInput(text, view, path, tag, nine_grid_view, questionBaseId, itemQuestionList, aloneChoice1, isEnabled, systemId, quote, explainType, false);

    }

    private void initChoiceAndInput(String text, View view, String path, String tag, LinearLayout nine_grid_view, long questionBaseId,
                                    List<AloneNewBean.ItemQuestionListBean> itemQuestionList, AloneChoiceBean aloneChoice, boolean isEnabled,
                                    long systemId, long quote, long explainType, boolean isStander) {

    }

    /**
     * 查找指定系统下的点位
     */
    private AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean getCurrentQuesitonBean(List<AloneNewBean.ItemQuestionListBean> itemQuestionList,
                                                                                                              long systemId, long questionToItemId, long questionBaseId) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentBean = null;

        // The outer loop has no break, so if several entries share systemId, the match from the
        // last of them wins; questionToItemId is not used.
        for (AloneNewBean.ItemQuestionListBean item : itemQuestionList) {
            if (item.questionDetectionTempletSystemId == systemId && !X3StringUtils.isListEmpty(item.questionDetectionTempletQuestionList)) {
                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean data : item.questionDetectionTempletQuestionList) {
                    if (data.questionBaseId == questionBaseId) {
                        currentBean = data;
                        break;
                    }
                }
            }
        }
        return currentBean;
    }

    /**
     * Returns the first point with this questionBaseId, or null when the list is empty or has no
     * match.
     */
    private AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean getCurrentQuesitonBean(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionBeanList, long questionBaseId) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentBean = null;

        if (!X3StringUtils.isListEmpty(questionBeanList)) {
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean data : questionBeanList) {
                if (data.questionBaseId == questionBaseId) {
                    currentBean = data;
                    break;
                }
            }
        }
        return currentBean;
    }


    /**
     * 最近拍摄的照片
     */
    private List<AloneImageAndRecordBean> saveRecentPic(List<CommonResourceInfoBean> recentShootList, long commonQuestionId, long carMilesId) {
        List<AloneImageAndRecordBean> aloneImageAndRecordBeans = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(recentShootList)) {
            for (CommonResourceInfoBean commonResourceInfoBean : recentShootList) {
                long resourceId = 0;
                try {
                    // A resource id that is not numeric falls back to 0, and the picture is still
                    // kept.
                    resourceId = Long.parseLong(commonResourceInfoBean.getResourceId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                aloneImageAndRecordBeans.add(new AloneImageAndRecordBean(commonResourceInfoBean.getUrl(), commonResourceInfoBean.getUrl(), resourceId, 1));
            }
        }
        // The key is the same concatenation as in getAloneItemPics plus recentPicSuffix. This
        // keeps recent shots in a separate row from the item's own pictures.
        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + commonQuestionId + "" + carMilesId + recentPicSuffix);
        if (aloneImageBean == null) {
            aloneImageBean = new AloneImageBean();
            aloneImageBean.setOnlyLogo(providerWorkBaseId() + "" + commonQuestionId + "" + carMilesId + recentPicSuffix);
            // Whatever the input, the stored list is replaced rather than merged. A null or empty
            // recentShootList therefore clears the saved recent pictures.
            aloneImageBean.setMList(aloneImageAndRecordBeans);
            DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(aloneImageBean);
        } else {
            aloneImageBean.setMList(aloneImageAndRecordBeans);
            DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
        }
        return aloneImageAndRecordBeans;
    }

    private void addItemComment(LinearLayout linearLayout, String comment, String state, long id, boolean isCommon, long badItemBeanId, long carMilesId, long itemId) {
    }

    private void changeAiGenCommentUILayoutParams(EditText editText, LinearLayout lltHotComment) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        editText.setLayoutParams(layoutParams);
        // The hot comment row is placed BELOW the EditText by id, so this is posted until after
        // the EditText has taken its new layout params.
        editText.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams hotLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT);
                hotLayoutParams.addRule(RelativeLayout.BELOW, editText.getId());
                hotLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                hotLayoutParams.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                lltHotComment.setLayoutParams(hotLayoutParams);
            }
        });
    }

    private void itemRequestPermission(LinearLayout lltHotComment, EditText editText, View ivAiGenerate, View itemRelativeLayout, LinearLayout linearLayout, RelativeLayout rlAnimation, AudioVoiceWaveView audioVoiceWaveView, TextView tvAiWarning) {
    }

    private void saveItemComment() {
    }

    private void setHotComment(String bean) {
    }

    private void showWindManager(int keyboardHeight) {
        // The floating hint window is only added while this screen is on top. Otherwise the
        // keyboard callback could add a view over another activity.
        if (!(X3MyApp.getInstance().getTopActivity() instanceof X3VivioDetectionActivity2)) {
            return;
        }

        // 新建布局参数
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // 宽高
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        lp.gravity = Gravity.BOTTOM;
        // With BOTTOM gravity, y is measured up from the bottom of the screen. Setting it to the
        // keyboard height places the window just above the keyboard.
        lp.y = keyboardHeight;
        // 不获取焦点，允许窗口外的触摸事件传递
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // 要显示的自定义布局
        floatRootView = LayoutInflater.from(this).inflate(R.layout.x3_alone_item_comment_history, null);
        ViewPager2 vpComment = floatRootView.findViewById(R.id.vp_comment_new);
        IndicatorView indicatorView = floatRootView.findViewById(R.id.iv_view);
        RelativeLayout relativeLayout = floatRootView.findViewById(R.id.rl_indicator);

        vpComment.setVisibility(View.VISIBLE);
        // The window starts invisible. Something else must show it once the hot comments are
        // loaded.
        floatRootView.setVisibility(View.INVISIBLE);
        AloneHotCommentHelper.getInstance().setVp(this, vpComment, indicatorView, relativeLayout, new AloneHotCommentHelper.OnHotClick() {
            @Override
            public void onHotClick(String content) {
                setHotComment(content);
                Log.d("WindowManager__", "onHotClick");
                dismissWindowManager();
            }
        });

        // The tag of the focused input ties the hot comment list to the field being edited.
        // Without a tag, no list is requested.
        if (mPresenter != null && currentFocusEt != null) {
            EditeTagBean editeTagBean = (EditeTagBean) currentFocusEt.getTag();
            if (editeTagBean != null) {
                vpComment.post(new TagPostRunnable(this, editeTagBean));
            }
        }


        // The add is delayed 250 ms after the keyboard report. floatRootView is read when the
        // runnable runs, so a later call to this method replaces the view that gets added.
        keyBoardHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // 先移除可能已添加的悬浮view
                    getWindowManager().removeViewImmediate(floatRootView);
                }catch (Exception e){
                    Log.d("WindowManager__","Exception = "+e.getMessage());
                    e.printStackTrace();
                }
                // 获取WindowManager
                getWindowManager().addView(floatRootView, lp);
            }
        }, 250);

    }

    private void keyBoardParams() {

        // From Android 11 (API 30) the listener instance uses the android11 setup. Older versions
        // use the static setListener. Both paths route to the same show and hide handlers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SoftKeyBoardListener softKeyBoardHelper = new SoftKeyBoardListener(this);
            softKeyBoardHelper.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    handleKBShow(height);
                }


                @Override
                public void keyBoardHide(int height) {
                    handleKBHide();
                }
            });
            softKeyBoardHelper.android11(this);
        } else {
            // 对于Android 10及以下版本，使用原有的方式
            SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

                @Override
                public void keyBoardShow(int height) {
                    handleKBShow(height);
                }


                @Override
                public void keyBoardHide(int height) {
                    handleKBHide();
                }
            });
        }


    }

    // 统一的键盘显示处理
    private void handleKBShow(int height) {
        Log.e("KeyboardDetection", "键盘弹出 height=" + height);
        // A height of 0 or less is ignored, so a spurious show event cannot overwrite the last
        // good height stored under KEY_BOARD_HEIGHT.
        if (height > 0) {
            keyboardHeightInPx = height;

            SpHelper.saveData("KEY_BOARD_HEIGHT", keyboardHeightInPx);

            // 键盘弹出时滚动到输入框
            scrollToShowInputIfNeeded(keyboardHeightInPx);
        }
    }

    // 统一的键盘隐藏处理
    private void handleKBHide() {
        Log.d("KeyboardDetection", "键盘收起");
        keyboardHeightInPx = 0;
        // Hiding the keyboard clears focus from the input. This lets a later focus on the same
        // field trigger its focus handling again.
        if (currentFocusEt != null) {
            currentFocusEt.clearFocus();
        }
    }

    // 输入框被键盘遮挡时滚动列表使其可见
    private void scrollToShowInputIfNeeded(int keyboardHeight) {
        if (currentFocusEt != null && currentFocusEt.hasFocus() && rlv_detection_point != null) {
            // The measurement is posted so it runs after layout reflects the keyboard.
            // keyboardHeightInPx is read again at run time, so a hide that happens in between
            // cancels the scroll.
            rlv_detection_point.post(()->{
                try {
                    int currentHeight = keyboardHeightInPx;
                    if (currentHeight > 0) {
                        View focusView = currentFocusEt;
                        if (focusView != null) {
                            int[] location = new int[2];
                            focusView.getLocationOnScreen(location);
                            int inputBoxBottom = location[1] + currentFocusEt.getHeight();

                            // Visible bottom is the screen height minus the keyboard minus a 20 dp
                            // margin. For example, a 2400 px screen with a 900 px keyboard and 20
                            // dp = 60 px gives 1440. An input whose bottom is at 1600 then scrolls
                            // the list by 160.
                            int visibleBottom = X3ScreenUtils.getScreenHeight3(this) - keyboardHeight - X3ScreenUtils.dip2px(20, this);

                            int scrollDistance = inputBoxBottom - visibleBottom;

                            // Only positive distances scroll, so an input that is already visible
                            // never moves the list up.
                            if (scrollDistance > 0) {
                                rlv_detection_point.smoothScrollBy(0, scrollDistance);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("KeyboardDetection", "滚动计算异常", e);
                }
            });
        }
    }

    @Deprecated

    private void adjustBottomViewParams(int beginInt, int endInt) {
    }

    private void dismissWindowManager() {
        try{
            // floatRootView is cleared only when the remove succeeds. After a failure the
            // reference stays set, and a second dismiss retries it.
            getWindowManager().removeViewImmediate(floatRootView);
            floatRootView = null;
        }catch (Exception e){
            Log.d("WindowManager__","Exception = "+e.getMessage());
            e.printStackTrace();
        }
    }

    private void addBottomView(int ivStartHeight) {
    }

    private void aiAssistAddCameraView(String allCameraStr) {
    }

    private void addCameraView(long commonQuestionId, boolean isAddGlobal, long tempId, long folderId, long recentTimeId) {
    }

    private boolean checkRelationPic() {
        return false;
    }

    private void dealRelationPic() {
    }

    private void hisPicRelation(long commonQuestionId, long forFolderId, boolean isAi) {
        // This overload passes isNotify as false.
        hisPicRelation(commonQuestionId, forFolderId, isAi, false);
    }

    private void hisPicRelation(long commonQuestionId, long forFolderId, boolean isAi, boolean isNotify) {
    }

    private List<AloneImageAndRecordBean> getAiAssistPics(String allCameraStr){
        return new ArrayList<>();

    }
    private List<AloneImageAndRecordBean> getAloneItemPics(boolean isAi, int flag, long commonQuestionId, long tempId) {
        List<AloneImageAndRecordBean> aloneList = new ArrayList<>();
        // The key joins the three ids as a string with no separator. For example, work base 12,
        // question 3, temp 45 gives "12345", and so does 1, 23, 45. The ids must therefore be
        // unambiguous in practice.
        AloneImageBean imageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + commonQuestionId + "" + tempId);
        if (imageBean != null) {
            List<AloneImageAndRecordBean> mList = imageBean.getMList();
            if (!X3StringUtils.isListEmpty(mList)) {
                Set<String> resourceIds = new HashSet<>();
                for (int i = 0; i < mList.size(); i++) {
                    AloneImageAndRecordBean storedPicture = mList.get(i);
                    // With isAi set, a picture still at upload status 0 is moved to status 2.
                    // Pictures at any other status keep their value.
                    if (storedPicture.getUploadStatus() == 0 && isAi) {
                        storedPicture.setUploadStatus(2);
                    }
                    // Removing and re-inserting the same element at index i leaves the list size
                    // and order unchanged, so the loop index stays valid. Only the upload status
                    // change above actually alters the element.
                    mList.remove(i);
                    mList.add(i, storedPicture);
                    aloneList.add(storedPicture);
                    if (storedPicture.getId() > 0) {
                        resourceIds.add(storedPicture.getId() + "");
                    }
                }
                // The same tempId is passed as both of the last two arguments.
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentQuesitonBean = getCurrentQuesitonBean(detectionInfoList, commonQuestionId, tempId, tempId);
                if (currentQuesitonBean != null && !X3StringUtils.isListEmpty(currentQuesitonBean.resourceInfoList)) {
                    for (CommonResourceInfoBean commonResourceBean :currentQuesitonBean.resourceInfoList) {
                        // Resources whose id is already in the local list are skipped, so a
                        // picture never appears twice. Entries with an empty resource id are
                        // dropped, not merged.
                        if (commonResourceBean != null && !X3StringUtils.isEmpty(commonResourceBean.getResourceId()) && !resourceIds.contains(commonResourceBean.getResourceId())) {
                            AloneImageAndRecordBean recordBean = new AloneImageAndRecordBean(commonResourceBean.getUrl(), commonResourceBean.getUrl()
                                    , X3StringUtils.isLong(commonResourceBean.getResourceId()) ? Long.parseLong(commonResourceBean.getResourceId()) : 0, 1);
                            aloneList.add(recordBean);
                            // New server pictures go into both the returned list and the stored
                            // list, so the database row and the caller see the same set. They are
                            // added before fillEmptyImageBeans runs, so that method only touches
                            // the returned list.
                            mList.add(recordBean);
                        }
                    }
                };
                imageBean.setMList(mList);
                DaoSessionUtils.getInstance().updateAloneAndRecord(imageBean);
                fillEmptyImageBeans(aloneList, flag);
            } else {
                // A local row that exists but has an empty list is refilled from the server data.
                // It is updated in place rather than inserted, so no duplicate row is created for
                // the same key.
                aloneList = fetchAndUpdateAloneItemPicsFromNetwork(imageBean,commonQuestionId,tempId, flag);
            }
        } else {
            aloneList = fetchAndSaveAloneItemPicsFromNetwork(commonQuestionId, tempId, flag);
        }
        return aloneList;
    }

    /**
     * 从网络获取相册图片并保存到本地
     *
     * @param commonQuestionId 问题ID
     * @param tempId           模板ID
     * @param flag             标志位
     * @return 返回图片列表
     */
    private List<AloneImageAndRecordBean> fetchAndSaveAloneItemPicsFromNetwork(long commonQuestionId, long tempId, int flag) {
        // 从网络获取图片数据
        List<AloneImageAndRecordBean> mList = parseNetworkImageList(commonQuestionId, tempId);
        // 创建本地图片实体并设置数据
        AloneImageBean imageBean = new AloneImageBean();
        imageBean.setOnlyLogo(providerWorkBaseId() + "" + commonQuestionId + "" + tempId);
        imageBean.setMList(mList);
        DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(imageBean);
        fillEmptyImageBeans(mList, flag);
        return mList;
    }

    /**
     * 从网络获取相册图片并更新到本地
     *
     * @param imageBean        本地图片实体
     * @param commonQuestionId 问题ID
     * @param tempId           模板ID
     * @param flag             标志位
     * @return 返回图片列表
     */
    private List<AloneImageAndRecordBean> fetchAndUpdateAloneItemPicsFromNetwork(AloneImageBean imageBean,long commonQuestionId, long tempId, int flag) {
        // 从网络获取图片数据
        List<AloneImageAndRecordBean> mList = parseNetworkImageList(commonQuestionId, tempId);
        // 更新本地图片实体并保存
        imageBean.setMList(mList);
        DaoSessionUtils.getInstance().updateAloneAndRecord(imageBean);
        fillEmptyImageBeans(mList, flag);
        return mList;
    }

    /**
     * 解析网络获取的图片列表数据
     *
     * @param commonQuestionId 问题ID
     * @param tempId           模板ID
     * @return 解析后的图片列表
     */
    private List<AloneImageAndRecordBean> parseNetworkImageList(long commonQuestionId, long tempId) {
        List<AloneImageAndRecordBean> mList = new ArrayList<>();
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentQuesitonBean = getCurrentQuesitonBean(detectionInfoList, commonQuestionId, tempId, tempId);
        // A missing question yields an empty list. A question whose url list is null is also
        // turned into an empty list below, so the loop runs zero times.
        List<String> urls = currentQuesitonBean == null ? new ArrayList<>() : currentQuesitonBean.resourceUrlList;
        List<Long> ids = currentQuesitonBean == null ? new ArrayList<>() : currentQuesitonBean.resourceIdList;
        if (X3StringUtils.isListEmpty(ids)) {
            ids = new ArrayList<>();
        }
        if (X3StringUtils.isListEmpty(urls)) {
            urls = new ArrayList<>();
        }
        // Urls drive the loop. If ids is shorter than urls, the extra pictures get resource id 0.
        // Ids beyond the url count are ignored.
        for (int i = 0; i < urls.size(); i++) {
            long resourcesId = 0;
            if (ids != null && i < ids.size()) {
                resourcesId = ids.get(i);
            }
            mList.add(new AloneImageAndRecordBean(
                    urls.get(i),
                    urls.get(i),
                    resourcesId, 1
            ));
        }
        return  mList;
    }

    /**
     * 填充空的图片实体数据
     *
     * @param mList 图片列表
     * @param flag  标志位
     */
    private void fillEmptyImageBeans(List<AloneImageAndRecordBean> mList, int flag) {
    }

    private void jumpToItem() {
    }

    /**
     * 跳转加项
     */
    private void jumpToAddPointItem(AloneAddPointNotifyRefreshBean aloneAddPointNotifyRefreshBean) {
    }

    @SuppressWarnings("unchecked")
    private void choiceToServiceItem(String itemName, long commonQuestionId, long badItemBeanId, long carMilesId) {
        // Defaults are not-added, no service list, not-input and not-edit-point, through the
        // chained overloads.
        choiceToServiceItem(itemName, false, null, commonQuestionId, badItemBeanId, carMilesId);
    }

    private void choiceToServiceItem(String itemName, boolean isAdd, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityListBeans, long commonQuestionId, long badItemBeanId, long carMilesId) {
        choiceToServiceItem(itemName, isAdd, touchCycleBaseServiceEntityListBeans, false, commonQuestionId, badItemBeanId, carMilesId);
    }

    private void choiceToServiceItem(String itemName, boolean isAdd, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityListBeans, boolean isInput, long commonQuestionId, long badItemBeanId, long carMilesId) {
        choiceToServiceItem(itemName, isAdd, touchCycleBaseServiceEntityListBeans, isInput, commonQuestionId, badItemBeanId, carMilesId, false);
    }

    private void choiceToServiceItem(String itemName, boolean isAdd, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityListBeans, boolean isInput, long commonQuestionId, long badItemBeanId, long carMilesId, boolean isEditPoint) {
    }


    @SuppressWarnings("unchecked")
    private void inputToServiceItem(String itemName, View view, View emptyView, String exceptionMsg, long commonQuestionId, long badItemBeanId, long carMilesId, long itemId) {
        // Defaults are isEditPoint false, no service list and isInput false.
        inputToServiceItem(itemName, view, emptyView, exceptionMsg, commonQuestionId, false, null, badItemBeanId, carMilesId, itemId);
    }

    private void inputToServiceItem(String itemName, View view, View emptyView, String exceptionMsg, long commonQuestionId, boolean isAdd, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityListBeans, long badItemBeanId, long carMilesId, long itemId) {
        inputToServiceItem(itemName, view, emptyView, exceptionMsg, commonQuestionId, isAdd, touchCycleBaseServiceEntityListBeans, false, badItemBeanId, carMilesId, itemId);
    }

    private void inputToServiceItem(String itemName, View view, View emptyView, String exceptionMsg, long commonQuestionId, boolean isEditPoint, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityListBeans, boolean isInput, long badItemBeanId, long carMilesId, long itemId) {
    }

    /**
     * Removes this question from the cart entry whose touchServiceSn matches the given bean. The
     * entry is dropped only when no question still touches it. A null bean or an empty cart
     * returns before anything is saved or flagged.
     */
    private void deleteServiceItem(AloneServiceListBean aloneServiceListBean,long questionBaseId){
        if (aloneServiceListBean == null){
            return;
        }
        List<AloneServiceListBean> currentServiceCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        if ( X3StringUtils.isListEmpty(currentServiceCart)){
            return;
        }

        Iterator<AloneServiceListBean> iterator =currentServiceCart.iterator();
        while (iterator.hasNext()){
            AloneServiceListBean next = iterator.next();
            // Compares by touchServiceSn, so next.getTouchServiceSn() must not be null or this
            // line throws.
            if (!next.getTouchServiceSn().equals(aloneServiceListBean.getTouchServiceSn())){
                continue;
            }

            List<Long> touchQuestionBaseIdList = next.getTouchQuestionBaseIdList();
            if (!X3StringUtils.isListEmpty(touchQuestionBaseIdList)&& touchQuestionBaseIdList.contains(questionBaseId)){
                // Removes by index, not by value. remove(Long) would match an element, but
                // remove(int) shifts by position, so indexOf is needed. Only the first occurrence
                // goes.
                touchQuestionBaseIdList.remove(touchQuestionBaseIdList.indexOf(questionBaseId));
            }

            List<AloneServiceListBean.IdBean> questionAndOptionIdVOList = next.getQuestionAndOptionIdVOList();
            if (!X3StringUtils.isListEmpty(questionAndOptionIdVOList)){
                Iterator<AloneServiceListBean.IdBean> iterator1 = questionAndOptionIdVOList.iterator();
                while (iterator1.hasNext()){
                    // Only the first IdBean for this question is removed. A second entry with the
                    // same questionBaseId stays in the list.
                    if (iterator1.next().getQuestionBaseId() == questionBaseId){
                        iterator1.remove();
                        break;
                    }
                }
            }

            // An entry whose touch list is empty here is dropped, even if IdBeans are left. This
            // includes an entry that had a null or empty list before this call.
            if (X3StringUtils.isListEmpty(touchQuestionBaseIdList)){
                iterator.remove();
            }
        }

        // The cart returned by the helper is edited in place and then written back, so the save
        // must follow all the removals.
        AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId,currentServiceCart);

        Log.e("save_shop_car","deleteServiceItem");

        // The modify flag key is workBaseId followed by the system and the constant, with no
        // separator. For example, ids 12 and 3 give the same prefix "123" as ids 1 and 23.
        SpHelper.saveData(providerWorkBaseId()+""+ providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY,true);

        updateShopCartVisibility();
    }

    /**
     * Picks the deduction entry that matches the answer value for the given style. An unknown
     * style returns a new, empty bean, never null. A null stylle throws.
     */
    private AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean getBeforeCuteSliderAlone(String stylle, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList, String currentValue) {

        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean resultBean = new AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean();
        if (stylle.equals("NUMBER")){
            // A missing or non-numeric answer becomes -1, so the lookup gets a sentinel below any
            // normal reading instead of failing on parse.
            double value = (!X3StringUtils.isEmpty(currentValue) && X3StringUtils.isAloneNum(currentValue)) ? Double.parseDouble(currentValue) : -1;
            return X3AloneChangePagerUtils.getCurrentNumberTouchList(value, questionCarMilesDeductionEntityList);
        } else if (stylle.equals("PERCENT_SLIDER")) {
            double value = (!X3StringUtils.isEmpty(currentValue) && X3StringUtils.isAloneNum(currentValue)) ? Double.parseDouble(currentValue) : -1;
            return X3AloneChangePagerUtils.getPercentNumberTouchList(value, questionCarMilesDeductionEntityList);
        } else if (stylle.equals("TYRE_NUMBER")) {
            // Tyre answers can hold several values. The lowest one is the value that gets matched
            // against the thresholds.
            double value = X3AloneChangePagerUtils.getTyreMinValue(currentValue);
            return X3AloneChangePagerUtils.getCurrentNumberTouchList(value, questionCarMilesDeductionEntityList);
        } else if (stylle.equals("CHOICE")) {
            return X3AloneChangePagerUtils.getCurrentChoiceTouchList(currentValue,questionCarMilesDeductionEntityList);
        }

        return resultBean;
    }

    private void showPointDesc(String apiType, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList,String description) {
        // Each call builds a new dialog and keeps only the latest one in answerDialog. Data is
        // pushed after show().
        answerDialog = new X3BottomAloneAnswerDialog(this);
        answerDialog.show();
        answerDialog.changeData(apiType,questionCarMilesDeductionEntityList,description);
    }

    private void handleVoiceRecognize(LinearLayout voiceLayout, RelativeLayout voiceBgLayout, AudioVoiceWaveView voiceWaveView, EditText editText, TextView permissionDeniedText) {
    }

    private void startCountTime(TextView countTimeTxt) {
    }

    private void resetCountTime(TextView countDownDown) {
    }

    private void interruptVoiceRecogniz() {
    }

    private void stopVoiceEngine() {
    }

    private void preStopVoiceEngine() {
    }

    private void stopVoiceRecoginze(boolean isCancle, LinearLayout voiceLayout, RelativeLayout voiceBgLayout, AudioVoiceWaveView voiceWa, TextView countDownText, EditText ed_mileage_stop) {
    }

    private void startItemSoundEdit( EditText ed_mileage , View tvPlaceholder, View tvEd, View tvPlay, X3AloneSoundView alone_sound_layout,String key) {
    }

    private void stopListening() {
    }

    /**
     * 统计轻微和重大问题数量，并记录新回答的点位
     */
    private String answerStatusCount(){
        // The MINOR and MAJOR/DANGEROUS counts cover every status in the helper list. The
        // empty-status check below only affects which ids are recorded as new.
        int minorCount = 0; // 轻微问题数量
        int majorCount = 0; // 重大问题数量

        StringBuilder ss = new StringBuilder();
        List<String> allAnswerId = getAnswer();

        List<AloneAnswerStatusBean> list = AloneAnswerStatusHelper.getInstance().getList();

        if (!X3StringUtils.isListEmpty(list)){
            for (AloneAnswerStatusBean aloneAnswerStatusBean:list){
                if("MINOR".equalsIgnoreCase(aloneAnswerStatusBean.questionBaseStatus)){
                    //轻微异常
                    minorCount++;
                }

                // DANGEROUS counts toward the major total. There is no separate bucket for it.
                if("MAJOR".equalsIgnoreCase(aloneAnswerStatusBean.questionBaseStatus)|| "DANGEROUS".equalsIgnoreCase(aloneAnswerStatusBean.questionBaseStatus)){
                    //重大异常
                    majorCount++;
                }

                if(X3StringUtils.isEmpty(aloneAnswerStatusBean.questionBaseStatus)){
                    continue;
                }

                // With no stored ids, every answered point counts as new. Otherwise only ids not
                // already stored are appended. The match is on the string form of questionBaseId.
                if (X3StringUtils.isListEmpty(allAnswerId)){
                    ss.append(aloneAnswerStatusBean.questionBaseId).append(",");
                }else {
                    if (!allAnswerId.contains(aloneAnswerStatusBean.questionBaseId+"")){
                        ss.append(aloneAnswerStatusBean.questionBaseId).append(",");
                    }
                }
            }
        }

        Log.e("minmaj_count","save_ key = "+ providerWorkBaseId() +""+ providerToSystem() + X3Constent.DETECTION_MINOR_MAJOR_COUNT+" minorCount = "+minorCount+" majorCount = "+majorCount);

        // 保存计算结果到SharedPreferences
        SpHelper.saveData(providerWorkBaseId()+""+ providerToSystem() + X3Constent.DETECTION_MINOR_MAJOR_COUNT,minorCount+","+majorCount);

        String ssString = ss.toString();
        if (!X3StringUtils.isEmpty(ssString)){
            //已经回答的点位
            String oldAnswerIds = (String) SpHelper.getData(providerWorkBaseId() + X3Constent.ALREADY_ANSWER_POINT_COUNT, "");
            Log.e("answer_count","save_ key = "+providerWorkBaseId() + " oldIds = "+oldAnswerIds);
           // Drops the trailing comma added by the loop, so "5,7," becomes "5,7".
           if (ssString.endsWith(",")){
               ssString = ssString.substring(0,ssString.length()-1);
           }
            Log.e("answer_count","ids = "+ssString);
            // Old and new ids are joined with a comma. When nothing is stored yet, the result
            // starts with a comma, for example ",5,7". split() then yields an empty first element,
            // which matches no id.
            String s = oldAnswerIds + "," + ssString;
            Log.e("answer_count",  " s = "+s);
            SpHelper.saveData(providerWorkBaseId()+X3Constent.ALREADY_ANSWER_POINT_COUNT,s);
        }

        // Always returns an empty string. Callers use this method for its stored side effects.
        return "";
    }

    /**
     * Returns the stored answered-point ids as strings, or null when none are stored. The result
     * comes from Arrays.asList, so it is fixed-size.
     */
    private List<String> getAnswer() {

        String oldAnswerIds = (String) SpHelper.getData(providerWorkBaseId() + X3Constent.ALREADY_ANSWER_POINT_COUNT, "");
        if (!X3StringUtils.isEmpty(oldAnswerIds)){
            try {
                String[] s = oldAnswerIds.split(",");
                if (s ==null){
                    return null;
                }

                if (s.length <= 0){
                    return null;
                }
                return Arrays.asList(s);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            return null;
        }

        return null;
    }

    /**
     * 过滤掉系统服务
     */
    private List<AloneServiceListBean> filterRemoveSystemService(){
        return AloneDetectionServiceCartHelper.getInstance().filterRemoveSystemService(workBaseId);
    }

    /**
     * 刷新并清空适配器中的答案缓存
     */
    private void fulshAnswerCache() {
        // The log tags say onDestroy, but this method holds no lifecycle logic of its own. The
        // tags are kept as they stand.
        X3LogUtils.e("Activity_destroy", "========== onDestroy() 开始 ==========");

        if (systemPointAdapter!=null) {
            // 1. 先调用 flushAnswerCache()
            X3LogUtils.e("Activity_destroy", "步骤1: 调用 systemPointAdapter.flushAnswerCache()");
            // Flush has to run before clear. Clearing first would throw away answers that were
            // never written.
            systemPointAdapter.flushAnswerCache();
            X3LogUtils.e("Activity_destroy", "✅ flushAnswerCache() 完成");
            // 2. 然后调用 clearAllAnswerCache()，清空 answerCache
            X3LogUtils.e("Activity_destroy", "步骤2: 调用 systemPointAdapter.clearAllAnswerCache()");
            systemPointAdapter.clearAllAnswerCache();
            X3LogUtils.e("Activity_destroy", "✅ clearAllAnswerCache() 完成");
        } else {
            X3LogUtils.e("Activity_destroy", "⚠️ systemPointAdapter 为 null，无法flush和clear");
        }
        X3LogUtils.e("Activity_destroy", "========== onDestroy() 完成 ==========");
    }

    /**
     * 跳转到目标检测点
     * 根据viewKey中的pointId找到目标检测点，并滚动到该位置
     *
     * @param viewKey 视图标识，按 _ 分割后第4段为 pointId
     */
    private void onJumpToDesIndex(String viewKey) {
        // Expected viewKey shape is a_b_c_pointId_..., for example "x_y_z_1024". Fewer than four
        // parts is logged and ignored.
        if (X3StringUtils.isEmpty(viewKey) || rlv_detection_point == null || systemPointAdapter == null) {
            return;
        }
        try {
            // 按 _ 分割 viewKey，获取 pointId
            String[] split = viewKey.split("_");

            if (split.length < 4) {
                X3LogUtils.e("X3VivioDetectionActivity2", "onJumpToDesIndex: viewKey 格式错误, viewKey=" + viewKey);
                return;
            }
            long targetPointId = Long.parseLong(split[3]);
            // 如果目标检测点在折叠区域，先展开该点的区域
            expandFoldSectionForTarget(targetPointId);
            // 从adapter的dataList中找到pointId对应的检测点位置
            if (X3StringUtils.isListEmpty(systemPointAdapter.getDataList())) {
                return;
            }

            int targetPosition = -1;
            for (int i = 0; i < systemPointAdapter.getDataList().size(); i++) {
                AloneNewBean.ItemQuestionListBean item = systemPointAdapter.getDataList().get(i);
                // Only items of type "POINT" count as a target. Other item types with the same
                // questionBaseId are skipped.
                if (item != null && "POINT".equals(item.voiceDataType) && item.voiceRecognitionPoint != null && item.voiceRecognitionPoint.questionBaseId == targetPointId) {
                    targetPosition = i;
                    break;
                }
            }

            if (targetPosition >= 0) {
                // 滚动到目标位置，距离顶部 50dp
                final int finalPosition = targetPosition;
                LinearLayoutManager layoutManager = (LinearLayoutManager) rlv_detection_point.getLayoutManager();
                if (layoutManager != null) {
                    // A 50dp offset from the top keeps the target point below any overlay at the
                    // top, instead of flush against the edge.
                    int offsetPixel = X3ScreenUtils.dipToPx(50, this);
                    layoutManager.scrollToPositionWithOffset(finalPosition, offsetPixel);
                    X3LogUtils.e("X3VivioDetectionActivity2", "onJumpToDesIndex: 滚动到位置 " + finalPosition + ", pointId=" + targetPointId);
                }
            } else {
                X3LogUtils.e("X3VivioDetectionActivity2", "onJumpToDesIndex: 未找到目标检测点, pointId=" + targetPointId);
            }

        } catch (NumberFormatException e) {
            X3LogUtils.e("X3VivioDetectionActivity2", "onJumpToDesIndex: 解析 viewKey 失败, viewKey=" + viewKey);
        } catch (Exception e) {
            X3LogUtils.e("X3VivioDetectionActivity2", "onJumpToDesIndex: 滚动异常, " + e.getMessage());
        }
    }

    /**
     * 跳转到图片
     *
     * @param viewKey 视图标识
     */
    private void onJumpToPic(String viewKey) {
    }

    /**
     * 重置推荐加载状态并局部刷新该点位
     *
     * @param questionBaseId 问题基础ID
     */
    private void resetRecommendLoadingState(long questionBaseId) {
        // 1. 通过适配器查找目标 PointBean 并重置 isLoadingRecommendService 状态
        AloneNewBean.ItemQuestionListBean targetPointBean = systemPointAdapter.findPointBeanByQuestionBaseId(questionBaseId);
        if (targetPointBean != null && targetPointBean.voiceRecognitionPoint != null) {
            targetPointBean.voiceRecognitionPoint.isLoadingRecommendService = false;
        }

        // 2. 找到点位位置并按 Payload 局部刷新
        int pointPosition = findPointPositionByQuestionBaseId(questionBaseId);
        if (pointPosition >= 0) {
            X3VivioDetectionSystemPointAdapter.Payloads.RecommendChanged payload =
                    new X3VivioDetectionSystemPointAdapter.Payloads.RecommendChanged(
                            questionBaseId);
            // 触发局部刷新
            systemPointAdapter.notifyItemChanged(pointPosition, payload);
        }
    }

    /**
     * 重置评论加载状态并局部刷新该点位
     * <p>
     * 1. 更新 isLoadingComment 标志
     * 2. 找到点位位置并按 Payload 局部刷新
     *
     * @param questionBaseId 问题基础ID
     */
    private void resetCommentLoadingState(long questionBaseId) {
        // 1. 通过适配器查找目标 PointBean 并重置 isLoadingComment 状态
        AloneNewBean.ItemQuestionListBean targetPointBean = systemPointAdapter.findPointBeanByQuestionBaseId(questionBaseId);
        if (targetPointBean != null && targetPointBean.voiceRecognitionPoint != null) {
            targetPointBean.voiceRecognitionPoint.isLoadingComment = false;
        }

        // 2. 找到点位位置并按 Payload 局部刷新
        int pointPosition = findPointPositionByQuestionBaseId(questionBaseId);
        if (pointPosition >= 0) {
            // 触发局部刷新，更新评论列表
            X3VivioDetectionSystemPointAdapter.Payloads.CommentChanged payload =
                    new X3VivioDetectionSystemPointAdapter.Payloads.CommentChanged(questionBaseId, pointPosition);
            systemPointAdapter.notifyItemChanged(pointPosition, payload);
        }
    }

    /**
     * 根据 questionBaseId 查找点位在列表中的位置
     *
     * @param questionBaseId 点位 ID
     * @return 点位位置，如果未找到则返回 -1
     */
    private int findPointPositionByQuestionBaseId(long questionBaseId) {
        // Matches any item type that has a voiceRecognitionPoint, not just "POINT" items. The
        // first match wins.
        List<AloneNewBean.ItemQuestionListBean> dataList = systemPointAdapter.getDataList();
        if (dataList == null || dataList.isEmpty()) {
            return -1;
        }

        // 遍历所有数据项，查找 questionBaseId 匹配的点位
        for (int i = 0; i < dataList.size(); i++) {
            AloneNewBean.ItemQuestionListBean item = dataList.get(i);
            if (item == null) {
                continue;
            }

            if (item.voiceRecognitionPoint != null && item.voiceRecognitionPoint.questionBaseId == questionBaseId) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 更新点位的推荐服务列表并刷新UI
     * 重新获取该点位的最新推荐服务数据，并添加本地占位项
     */
    private void updatePointRecommendServiceListAndRefreshUI(int pointPosition, long questionBaseId) {
        if (systemPointAdapter == null) {
            return;
        }

        // 重新获取该点位的最新推荐服务数据
        AloneNewBean.ItemQuestionListBean pointBean = systemPointAdapter.findPointBeanByQuestionBaseId(questionBaseId);
        if (pointBean != null) {
            // 更新 Data.PointBean 中的推荐服务列表
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean newPointBean = pointBean.voiceRecognitionPoint;
            if (newPointBean != null) {
                // Reloads the list from the cart helper, so local placeholders are added
                // afterwards on top of fresh data.
                newPointBean.processRecommendedServicesOnly4VivioList = AloneDetectionServiceCartHelper.getPointServiceList(providerWorkBaseId(), questionBaseId);
            }
        }

        // Runs even if pointBean was not found, using the position the caller passed in.
        systemPointAdapter.recommendAddLocal(pointPosition, questionBaseId);

        updateDetectionService();
    }

    /**
     * Turns an AI-recommended cycle service into a local service entry for questionBaseId and
     * upserts it into list. A null cycleService is a no-op. The caller's list is mutated.
     */
    private void saveAiRecommendServiceToLocal(AiIdentificationResultBean.TouchCycleBaseServiceEntityListBean cycleService, long questionBaseId, List<AloneServiceListBean> list) {
        if (cycleService != null) {
            TestRecommendBean recommendServiceBean = new TestRecommendBean();

            recommendServiceBean.name = cycleService.serviceBaseName;
            recommendServiceBean.sn = cycleService.serviceBaseSn;

            String name = "";

            // The point name stays empty when the adapter has no point for this question or the
            // point has no voice recognition data.
            AloneNewBean.ItemQuestionListBean findBean = systemPointAdapter.findPointBeanByQuestionBaseId(questionBaseId);
            if (null != findBean) {
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean listBean = findBean.voiceRecognitionPoint;
                if (null != listBean) {
                    name = listBean.description;
                }
            }

            // This helper may return null, and in that case nothing is added to the list.
            AloneServiceListBean aloneServiceListBean = getAloneServiceListBean(recommendServiceBean, questionBaseId, name, null);

            if (aloneServiceListBean != null) {

                //里程数据缺省时使用当前里程
                if (aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
                    aloneServiceListBean.setPerMiles(perMiles);
                    aloneServiceListBean.setCurrentMiles(currentMiles);
                }

                aloneServiceListBean.setDetectionPointName(name);
                aloneServiceListBean.setRecommandSafeMilesKm(cycleService.recommandSafeMilesKm);
                // Both the km field and the generic safe-miles field take the same
                // recommandSafeMilesKm value.
                aloneServiceListBean.setRecommendSafeMiles(cycleService.recommandSafeMilesKm);
                aloneServiceListBean.setReductionType(cycleService.reductionType);
                aloneServiceListBean.setWarningDate(cycleService.warningDate);
                aloneServiceListBean.setQuestionBaseId(questionBaseId);
                aloneServiceListBean.setAiFaultIndentifyRecommendService(true);


                // The touch question list is seeded only when it is empty, so existing links to
                // other questions are never overwritten by this question.
                if (X3StringUtils.isListEmpty(aloneServiceListBean.getTouchQuestionBaseIdList())) {
                    List<Long> questionBaseIdList = new ArrayList<>();
                    questionBaseIdList.add(questionBaseId);
                    aloneServiceListBean.setTouchQuestionBaseIdList(questionBaseIdList);
                }

                // Upsert rule: an entry with the same touch service sn and the same questionBaseId
                // is replaced in place, so its list position is kept and the method returns
                // without appending. An entry with a null sn never matches and is always appended,
                // so repeated calls with it add duplicates.
                for (int i = 0; i < list.size(); i++) {
                    AloneServiceListBean bean = list.get(i);

                    String sn = bean.getTouchServiceSn();
                    String serviceSn = aloneServiceListBean.getTouchServiceSn();

                    if (sn != null && serviceSn != null) {
                        if (sn.equals(serviceSn) && bean.getQuestionBaseId() == questionBaseId) {
                            list.remove(i);
                            list.add(i, aloneServiceListBean);
                            return;
                        }
                    }
                }

                list.add(aloneServiceListBean);
            }

        }
    }

    /**
     * Same upsert as saveAiRecommendServiceToLocal, fed from a question evaluation result instead
     * of an AI identification result. Keep both bodies in step when either changes.
     */
    private void saveAiRecommendServiceToLocal2(X3QuestionEvaluationServiceBean.QuestionTouchBaseListBean cycleService, long questionBaseId, List<AloneServiceListBean> list) {
        if (cycleService != null) {
            TestRecommendBean recommendServiceBean = new TestRecommendBean();

            recommendServiceBean.name = cycleService.serviceBaseName;
            recommendServiceBean.sn = cycleService.serviceBaseSn;

            String name = "";

            AloneNewBean.ItemQuestionListBean findBean = systemPointAdapter.findPointBeanByQuestionBaseId(questionBaseId);
            if (null != findBean) {
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean listBean = findBean.voiceRecognitionPoint;
                if (null != listBean) {
                    name = listBean.description;
                }
            }

            AloneServiceListBean aloneServiceListBean = getAloneServiceListBean(recommendServiceBean, questionBaseId, name, null);

            if (aloneServiceListBean != null) {

                //里程数据缺省时使用当前里程
                if (aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
                    aloneServiceListBean.setPerMiles(perMiles);
                    aloneServiceListBean.setCurrentMiles(currentMiles);
                }

                aloneServiceListBean.setDetectionPointName(name);
                aloneServiceListBean.setRecommandSafeMilesKm(cycleService.recommandSafeMilesKm);
                aloneServiceListBean.setRecommendSafeMiles(cycleService.recommandSafeMilesKm);
                aloneServiceListBean.setReductionType(cycleService.reductionType);
                aloneServiceListBean.setWarningDate(cycleService.warningDate);
                aloneServiceListBean.setQuestionBaseId(questionBaseId);
                aloneServiceListBean.setAiFaultIndentifyRecommendService(true);


                if (X3StringUtils.isListEmpty(aloneServiceListBean.getTouchQuestionBaseIdList())) {
                    List<Long> questionBaseIdList = new ArrayList<>();
                    questionBaseIdList.add(questionBaseId);
                    aloneServiceListBean.setTouchQuestionBaseIdList(questionBaseIdList);
                }

                // Same replace-in-place rule as the AI identification variant. The early return is
                // what prevents a second copy for the same sn and question.
                for (int i = 0; i < list.size(); i++) {
                    AloneServiceListBean bean = list.get(i);

                    String sn = bean.getTouchServiceSn();
                    String serviceSn = aloneServiceListBean.getTouchServiceSn();

                    if (sn != null && serviceSn != null) {
                        if (sn.equals(serviceSn) && bean.getQuestionBaseId() == questionBaseId) {
                            list.remove(i);
                            list.add(i, aloneServiceListBean);
                            return;
                        }
                    }
                }

                list.add(aloneServiceListBean);
            }

        }
    }

    private void stopAiRecServiceAnimator(long itemBaseId, long questionBaseId, long nineGridId, boolean isRecommendService) {
    }

    private void autoObtainStoragePermission(int uploadStatus, long questionBaseId, long itemBaseId, long itemBaseIdNotZero) {
    }


    /**
     * Synchronized on the activity, so overlapping reference downloads are started one at a time.
     * The file is saved as resourceId plus the URL's extension in the reference directory, so the
     * same resource maps to the same file name. Progress events are ignored, and completion is
     * handled by ReferenceDownloadListener.
     */
    private synchronized void addReferenceWaterMask(CommonResourceInfoParcelableBean
                                                            locResourceInfo, long itemBaseId, long questionBaseId) {

        X3LogUtils.e("reference_tag", "url = " + locResourceInfo.getUrl());

        PRDownloader.download(X3StringUtils.getImageUrl(locResourceInfo.getUrl()),
                X3FileUtils.getStoragePath(this, X3FileUtils.DETECTION_REFERENCE_PATH),
                locResourceInfo.resourceId + "." + X3FileUtils.getFileExtensionFromUrl(locResourceInfo.getUrl()))
                .build().setOnProgressListener(progress -> {
        }).start(new ReferenceDownloadListener(this, locResourceInfo, itemBaseId, questionBaseId));
    }


    private void updateDetectionService() {
        // Saves the service list returned by filterRemoveSystemService under the current
        // workBaseId, which replaces the cart contents for that work order.
        AloneDetectionServiceCartHelper.getInstance().saveDetectionService(filterRemoveSystemService(), workBaseId);
    }

    private String getPointStatusByQuestionBaseId(long baseId) {
        // Returns an empty string, never null, when the adapter is not ready or the point or its
        // voice data is missing.
        if (systemPointAdapter == null) return "";

        AloneNewBean.ItemQuestionListBean findBean = systemPointAdapter.findPointBeanByQuestionBaseId(baseId);
        if (null != findBean) {
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean listBean = findBean.voiceRecognitionPoint;
            if (null != listBean) {
                return listBean.questionBaseStatus;
            }
        }
        return "";
    }

    /**
     * 删除本地图片
     */
    private void delLocalPic(long itemBaseId, long questionBaseId, long locResourceNineGridId, long id) {
        // The lookup key is the three ids joined as decimal strings. For example, workBaseId 12,
        // itemBaseId 3 and questionBaseId 45 give "12345". The same key is built in the update and
        // insert methods, and all three must stay identical.
        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + itemBaseId + "" + questionBaseId);
        if (aloneImageBean != null) {
            List<AloneImageAndRecordBean> mList = aloneImageBean.getMList();
            int pos = -1;
            if (!X3StringUtils.isListEmpty(mList)) {
                AloneImageAndRecordBean bean;
                for (int i = 0; i < mList.size(); i++) {
                    bean = mList.get(i);

                    // Each entry is tested on the nine-grid id first, then on the record id. An id
                    // of 0 or less disables that test. Only the first matching entry is removed.
                    if (locResourceNineGridId > 0 && bean.locResourceNineGridId == locResourceNineGridId) {
                        pos = i;
                        break;
                    }
                    if (id > 0 && bean.getId() == id) {
                        pos = i;
                        break;
                    }
                }
            }

            if (pos > -1) {
                mList.remove(pos);
            }
            // The record is written back even when nothing matched, so a call with no match still
            // performs a database update.
            aloneImageBean.setMList(mList);
            DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
        }
    }

    /**
     * 更新本地图片上传状态
     */
    private void updateLoaclPicUpLoadStatus(long itemBaseId, long questionBaseId, long locResourceNineGridId, long id, int uploadStatus) {
        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + itemBaseId + "" + questionBaseId);
        if (aloneImageBean != null) {
            List<AloneImageAndRecordBean> mList = aloneImageBean.getMList();
            if (!X3StringUtils.isListEmpty(mList)) {
                AloneImageAndRecordBean bean;
                int pos = -1;
                for (int i = 0; i < mList.size(); i++) {
                    bean = mList.get(i);

                    // Matching follows the same rule as delLocalPic: grid id first, then record
                    // id, and a value at or below 0 is ignored.
                    if (locResourceNineGridId > 0 && locResourceNineGridId == bean.locResourceNineGridId) {
                        pos = i;
                        break;
                    } else if (id > 0 && id == bean.getId()) {
                        pos = i;
                        break;
                    }
                }

                if (pos > -1) {
                    bean = mList.get(pos);
                    bean.setUploadStatus(uploadStatus);
                    // The passed id replaces the stored one even when the entry was found by grid
                    // id. This binds a grid placeholder to its uploaded record id.
                    bean.setId(id);
                }
            }
            // Written back even when the list was empty or no entry matched.
            aloneImageBean.setMList(mList);
            DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
        }
    }

    /**
     * 插入新本地图片
     */
    private void insertNewLocalPic(long itemBaseId, long questionBaseId, AloneImageAndRecordBean bean) {
        // Appends to the existing record without checking for an entry that is already there. If
        // no record exists yet, one is created under the same composite key.
        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + itemBaseId + "" + questionBaseId);
        if (aloneImageBean != null) {
            List<AloneImageAndRecordBean> mList = aloneImageBean.getMList();
            // The list returned by getMList is appended to directly, then written back through
            // updateAloneAndRecord.
            mList.add(bean);
            aloneImageBean.setMList(mList);
            DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
        } else {
            AloneImageBean newBean = new AloneImageBean();
            newBean.setOnlyLogo(providerWorkBaseId() + "" + itemBaseId + "" + questionBaseId);
            List<AloneImageAndRecordBean> list = new ArrayList<>();
            list.add(bean);
            newBean.setMList(list);
            DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(newBean);
        }
    }

    private void hideAiWarningLayout(long questionBaseId, long touchServiceId) {
    }

    private void handlePicUpLoadStatus(AloneImageAndRecordBean recordBean, long questionBaseId, boolean uploadSuccess, long itemBaseId, long resourceId) {
    }

    private void handleAiIndentification(AloneImageAndRecordBean recordBean, long
            questionBaseId, long nineGridLocId, long touchServiceId, int
                                                 positionGuide) {
    }


    private boolean checkPicUpLoading() {
        // Resets the total to 0 and always reports that nothing is uploading.
        allUpLoadingPicCount = 0;
        return false;
    }


    /**
     * 更新上传图片进度
     */
    private void changeUploadPicProgress() {
        if (upPicWarningDialog != null && upPicWarningDialog.isShowing()) {
            // Done count is total minus still-uploading. For example, a total of 5 with 2 left
            // shows 3/5.
            upPicWarningDialog.changeProgressDialog(allUpLoadingPicCount - upLoadingPicList.size(), allUpLoadingPicCount);
            // Confirms automatically once nothing is left uploading. With a total of 0 and an
            // empty list this is also true, so the confirmation fires on the first call while the
            // dialog is showing.
            if ((allUpLoadingPicCount - upLoadingPicList.size()) == allUpLoadingPicCount) {
                doOnClickAffirm();
            }
        }
    }
    
    /**
     * 注册VIVIO图片上传结果广播
     */
    private void registerVivioUploadBroadcast() {
        // Receiver instances are kept across calls and only created when null. Unregistering nulls
        // them, so each register after an unregister uses fresh instances.
        if (vivioUploadPicReceiver == null) {
            vivioUploadPicReceiver = new VivioUploadClassifiyPicBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("VIVIO_CLASSIFICATION_UPLOAD_PIC_RESULT");
        // Local broadcasts only: results must be sent with LocalBroadcastManager under these
        // action strings to reach this screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(vivioUploadPicReceiver, filter);
        
        X3LogUtils.e("X3VivioDetectionActivity2", "registerVivioUploadBroadcast: 广播接收器已注册");

        if (voiceUploadPollingReceiver == null) {
            voiceUploadPollingReceiver = new VoiceUploadPollingBroadcastReceiver();
        }
        IntentFilter voiceFilter = new IntentFilter();
        voiceFilter.addAction("VIVIO_VOICE_UPLOAD_POLLING_RESULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(voiceUploadPollingReceiver, voiceFilter);
        
        X3LogUtils.e("X3VivioDetectionActivity2", "registerVivioUploadBroadcast: 语音轮询广播接收器已注册");

        if (reUploadVoiceReceiver == null) {
            reUploadVoiceReceiver = new ReUploadVoiceBroadcastReceiver();
        }
        IntentFilter reUploadFilter = new IntentFilter();
        reUploadFilter.addAction("RE_UPLOAD_VOICE_2_PARSE_TASK_RESULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(reUploadVoiceReceiver, reUploadFilter);
        
        X3LogUtils.e("X3VivioDetectionActivity2", "registerVivioUploadBroadcast: 语音重传服务广播接收器已注册");
    }
    
    /**
     * 取消注册VIVIO图片上传结果广播
     */
    private void unregisterVivioUploadBroadcast() {
        // Each receiver is unregistered inside its own try, so a failure on one still lets the
        // others be released and nulled.
        if (vivioUploadPicReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(vivioUploadPicReceiver);
                X3LogUtils.e("X3VivioDetectionActivity2", "unregisterVivioUploadBroadcast: 广播接收器已取消注册");
            } catch (Exception e) {
                X3LogUtils.e("X3VivioDetectionActivity2", "unregisterVivioUploadBroadcast: 取消注册异常 - " + e.getMessage());
            }
            // Nulling the field keeps a second unregister call from touching the manager again.
            vivioUploadPicReceiver = null;
        }
        if (voiceUploadPollingReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(voiceUploadPollingReceiver);
                X3LogUtils.e("X3VivioDetectionActivity2", "unregisterVivioUploadBroadcast: 语音轮询广播接收器已取消注册");
            } catch (Exception e) {
                X3LogUtils.e("X3VivioDetectionActivity2", "unregisterVivioUploadBroadcast: 语音轮询广播取消注册异常 - " + e.getMessage());
            }
            voiceUploadPollingReceiver = null;
        }
        if (reUploadVoiceReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(reUploadVoiceReceiver);
                X3LogUtils.e("X3VivioDetectionActivity2", "unregisterVivioUploadBroadcast: 语音重传服务广播接收器已取消注册");
            } catch (Exception e) {
                X3LogUtils.e("X3VivioDetectionActivity2", "unregisterVivioUploadBroadcast: 语音重传服务广播取消注册异常 - " + e.getMessage());
            }
            reUploadVoiceReceiver = null;
        }
    }
    
    /**
     * 启动VIVIO图片分类智能上传服务
     * 
     * @param imgPathList 需要上传的图片路径列表
     */
    private void startVivioUploadService(List<String> imgPathList) {
        // A null or empty list is logged and returns without starting the service.
        if (X3StringUtils.isListEmpty(imgPathList)) {
            X3LogUtils.e("X3VivioDetectionActivity2", "startVivioUploadService: 图片列表为空，不启动上传");
            return;
        }
        
        try {
            // 获取 workBaseId
            long workBaseId = providerWorkBaseId();
            
            // 使用UniqueIdHelper生成唯一ID
            long requestCode = UniqueIdHelper.getINSTANCE().nextId();
            
            // 构建 Intent
            Intent intent = new Intent(this, X3VivioUpLoadClassifiyImgService.class);
            Bundle bundle = new Bundle();
            // The list is copied into an ArrayList because putStringArrayList requires that type.
            // This also detaches the service input from the caller's list.
            bundle.putStringArrayList("SERVICE_UP_LOAD_PIC_PATH_LIST", new ArrayList<>(imgPathList));
            bundle.putString("VIVIO_SAVE_FILE_PATH", X3FileUtils.VOICE_PIC_PATH);
            bundle.putLong("VIVIO_WORK_BASE_ID", workBaseId);
            bundle.putLong("KEY_RECEIVE_BASE_ID", receiveBaseId);
            bundle.putLong("VIVIO_REQUEST_CODE", requestCode);
            intent.putExtras(bundle);
            
            // 启动 Service
            startService(intent);
            
            X3LogUtils.e("X3VivioDetectionActivity2", "startVivioUploadService: 启动上传服务, 图片数量=" + imgPathList.size() + ", workBaseId=" + workBaseId + ", requestCode=" + requestCode);
        } catch (Exception e) {
            X3LogUtils.e("X3VivioDetectionActivity2", "startVivioUploadService: 启动服务异常 - " + e.getMessage());
            e.printStackTrace();
        }
    }

    /** 异步 AI 图片分类轮询结果回调 */
    private void handlePollingClassificationResult(X3ClassificationImgResultBean classificationResult) {
        // Polling callbacks can arrive after the screen is closed; touching views or showing
        // dialogs then would act on a dead window.
        if (isFinishing() || isDestroyed()) {
            X3LogUtils.e("X3VivioDetectionActivity2", "handlePollingClassificationResult: Activity 已销毁，忽略回调");
            return;
        }
        if (classificationResult == null) {
            return;
        }

        X3LogUtils.e("X3VivioDetectionActivity2", "handlePollingClassificationResult: allFinished=" + classificationResult.isAllFinished()
                + ", workBaseId=" + classificationResult.getWorkBaseId());

        //分类全部完成：重新请求状态，关闭分类中状态
        if (classificationResult.isAllFinished()) {

            X3LogUtils.e("pic_polling_", "分类完成");

            if (mPresenter != null) {
                // Restarting the presenter reloads the detection state, which now includes the
                // newly classified images.
                mPresenter.start();
            }

            //图片分类状态改为false
            toggleImgClassifying(false);

            //所有分类结果带数据落库 并刷新本地存储
            VoiceDetectionHelper.updateClassifyImgResult(workBaseId, convertToAllClassifiedList(classificationResult));

            X3ClassificationImgShowBean classificationImgShowBean = new X3ClassificationImgHelper().convertToSucAndFailClassifiedList(workBaseId, classificationResult);
            // The pending list is rebuilt from each finished result rather than appended to, so
            // repeated polling rounds do not pile up duplicates.
            pendingUnclassifiedList.clear();

            //未分类图片
            List<X3ClassifyPicUpLoadStatusBean> unclassifiedList = new ArrayList<>();
            if (classificationImgShowBean != null && !X3StringUtils.isListEmpty(classificationImgShowBean.unclassifiedList)) {
                //如果有图片分类失败 也添加到未分类图片列表中
                pendingUnclassifiedList.addAll(classificationImgShowBean.unclassifiedList);
                // A separate copy is kept so the tips UI and the pending list do not share one
                // list instance.
                unclassifiedList.addAll(new ArrayList<>(classificationImgShowBean.unclassifiedList));
            }

            // The dialog and tips are shown only when the result belongs to the work order this
            // screen currently shows, so a late result for another order updates storage but
            // leaves this UI alone.
            if (!X3StringUtils.isListEmpty(unclassifiedList) && classificationResult.getWorkBaseId() == providerWorkBaseId()) {
                // 更新待分类图片提示 UI
                updatePhotoClassificationTipsUI(unclassifiedList);
                X3LogUtils.e("X3VivioDetectionActivity2", "saveVivioDetectionPhotos: 添加 " + unclassifiedList.size() + " 张图片到本地存储");
                //仅在已有检测点数据时弹窗提示
                if (hasDetectionPointData()) {
                    showImageClassificationCompletedDialog(classificationImgShowBean);
                }

                // 直接轮询状态接口
                pollingAnalyeStatus();
            } else {
                X3LogUtils.e("X3VivioDetectionActivity2", "handlePollingClassificationResult: 所有图片分类成功，无需弹窗");
            }
        }
    }

    /**
     * 将 AI 轮询分类结果中未分类的图片数据转换为 {@link X3ClassifyPicUpLoadStatusBean} 列表。
     * <p>
     * 转换逻辑：遍历 AI 返回的 allDetectionImgClassificationList，
     * 筛选出 classificationStatus=false（未分类）的条目，
     * 将 resourceId、itemId、downloadUrl 等信息映射到本地状态 Bean。
     * 同时根据 resourceId 从本地存储中匹配 originPath。
     *
     * @param resultBean AI 图片分类轮询结果
     * @return 未分类图片的本地状态 Bean 列表
     */
    private List<X3ClassifyPicUpLoadStatusBean> convertToUnclassifiedList(
            X3ClassificationImgResultBean resultBean) {
        List<X3ClassifyPicUpLoadStatusBean> unclassifiedList = new ArrayList<>();
        if (resultBean == null || X3StringUtils.isListEmpty(resultBean.getAllDetectionImgClassificationList())) {
            return unclassifiedList;
        }

        // 获取本地分类图片列表，用于通过 resourceId 匹配 originPath
        List<X3ClassifyPicUpLoadStatusBean> localList = VoiceDetectionHelper.getAllClassifyPicListUpLoad(providerWorkBaseId());

        for (X3ClassificationImgResultBean.DetectionImgClassificationListBean item :
                resultBean.getAllDetectionImgClassificationList()) {
            // A true classificationStatus means the server classified the image, so it is skipped;
            // null entries are skipped too.
            if (item == null || item.classificationStatus) {
                // 只保留未分类的图片
                continue;
            }
            X3ClassifyPicUpLoadStatusBean uploadBean = new X3ClassifyPicUpLoadStatusBean();
            uploadBean.resourceId = item.resourceId;
            uploadBean.itemId = item.itemId;
            uploadBean.downloadUrl = item.url;
            uploadBean.workBaseId = resultBean.getWorkBaseId();
            // Status 1 means uploaded and 2 means failed, matching handleVivioUploadResult; items
            // returned by the server have always been uploaded.
            uploadBean.upLoadingStatus = 1; // 已上传
            uploadBean.isUpLoadSuc = true;

            // 根据 resourceId 从本地存储匹配 originPath
            X3ClassifyPicUpLoadStatusBean localBean = findLocalBeanByResourceId(localList, item.resourceId);
            if (localBean != null) {
                uploadBean.originPath = X3StringUtils.getNoNUllStr(localBean.originPath);
                uploadBean.hasTriggerBinding = localBean.hasTriggerBinding;
            } else {
                uploadBean.originPath = "";
            }

            unclassifiedList.add(uploadBean);
            X3LogUtils.e("X3VivioDetectionActivity2", "convertToUnclassifiedList: 未分类图片 - resourceId=" + item.resourceId
                    + ", itemId=" + item.itemId + ", described=" + item.described
                    + ", originPath=" + uploadBean.originPath);
        }
        X3LogUtils.e("X3VivioDetectionActivity2", "convertToUnclassifiedList: 共 " + unclassifiedList.size() + " 张图片未分类");
        return unclassifiedList;
    }

    /**
     * 将 AI 轮询分类结果中"全部"图片数据转换为 {@link X3ClassifyPicUpLoadStatusBean} 列表。
     * <p>
     * 转换逻辑：遍历 AI 返回的 allDetectionImgClassificationList，
     * 包含所有图片（无论 classificationStatus 为 true 还是 false），
     * 将 resourceId、itemId、downloadUrl 等信息映射到本地状态 Bean。
     * 同时根据 resourceId 从本地存储中匹配 originPath。
     *
     * @param resultBean AI 图片分类轮询结果
     * @return 全部图片的本地状态 Bean 列表
     */
    private List<X3ClassifyPicUpLoadStatusBean> convertToAllClassifiedList(
            X3ClassificationImgResultBean resultBean) {
        List<X3ClassifyPicUpLoadStatusBean> allList = new ArrayList<>();
        if (resultBean == null || X3StringUtils.isListEmpty(resultBean.getAllDetectionImgClassificationList())) {
            return allList;
        }

        // 获取本地分类图片列表，用于通过 resourceId 匹配 originPath
        List<X3ClassifyPicUpLoadStatusBean> localList = VoiceDetectionHelper.getAllClassifyPicListUpLoad(providerWorkBaseId());

        for (X3ClassificationImgResultBean.DetectionImgClassificationListBean item :
                resultBean.getAllDetectionImgClassificationList()) {
            if (item == null) {
                continue;
            }
            X3ClassifyPicUpLoadStatusBean uploadBean = new X3ClassifyPicUpLoadStatusBean();
            uploadBean.resourceId = item.resourceId;
            uploadBean.itemId = item.itemId;
            uploadBean.downloadUrl = item.url;
            uploadBean.workBaseId = resultBean.getWorkBaseId();
            uploadBean.upLoadingStatus = 1; // 已上传
            uploadBean.isUpLoadSuc = true;
            // 标记此图片已有服务端分类结果
            uploadBean.hasClassificationResult = true;
            // 保存 AI 返回的分类状态
            uploadBean.classificationStatus = item.classificationStatus;

            // 根据 resourceId 从本地存储匹配 originPath
            X3ClassifyPicUpLoadStatusBean localBean = findLocalBeanByResourceId(localList, item.resourceId);
            if (localBean != null) {
                uploadBean.originPath = X3StringUtils.getNoNUllStr(localBean.originPath);
                uploadBean.hasTriggerBinding = localBean.hasTriggerBinding;
            } else {
                uploadBean.originPath = "";
            }

            allList.add(uploadBean);
            X3LogUtils.e("X3VivioDetectionActivity2", "convertToUnclassifiedList: 未分类图片 - resourceId=" + item.resourceId
                    + ", itemId=" + item.itemId + ", described=" + item.described
                    + ", originPath=" + uploadBean.originPath);
        }
        X3LogUtils.e("X3VivioDetectionActivity2", "convertToUnclassifiedList: 共 " + allList.size() + " 张图片未分类");
        return allList;
    }

    /**
     * 根据 resourceId 从本地分类图片列表中查找对应的本地状态 Bean。
     */
    private X3ClassifyPicUpLoadStatusBean findLocalBeanByResourceId(
            List<X3ClassifyPicUpLoadStatusBean> localList, long resourceId) {
        // A resourceId of 0 or below means the image has no server record yet, so it can never
        // match a local record.
        if (X3StringUtils.isListEmpty(localList) || resourceId <= 0) {
            return null;
        }
        for (X3ClassifyPicUpLoadStatusBean bean : localList) {
            if (bean != null && bean.resourceId == resourceId) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 显示图片分类完成弹窗；没有未分类图片时改为显示语音检测完成弹窗。
     *
     * @param classificationImgShowBean 弹窗显示模型
     */
    private void showImageClassificationCompletedDialog(X3ClassificationImgShowBean classificationImgShowBean) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Nothing is shown unless the result is either fully successful or fully finished.
        if (classificationImgShowBean == null
                || (!classificationImgShowBean.isAllClassifiedSuc && !classificationImgShowBean.allFinished)) {
            return;
        }


        // 没有未分类图片 直接出完成弹窗
        if (X3StringUtils.isListEmpty(classificationImgShowBean.unclassifiedList)) {
            showAudioCompleteDialog();
            return;
        }
        // 有图片待分类 显示dialog
        X3VivioImageClassificationCompletedDialog dialog = new X3VivioImageClassificationCompletedDialog(
                this, classificationImgShowBean);

        dialog.setiBtnClick(new X3VivioImageClassificationCompletedDialog.IBtnClick() {
            @Override
            public void onClickViewNow() {
                // 点击"立即查看"
                X3LogUtils.e("X3VivioDetectionActivity2", "图片分类完成弹窗: 点击立即查看");
                // "View now" takes the same path as tapping the pending-photo tips.
                onPhotoClassificationTipsClick();
            }

            @Override
            public void onClickLater() {
                X3LogUtils.e("X3VivioDetectionActivity2", "图片分类完成弹窗: 点击稍后处理");
            }
        });
        dialog.show();

    }

    /**
     * 在当前顶层 Activity 上显示语音检测完成弹窗
     */
    private void showAudioCompleteDialog() {
        // The completion dialog is attached to whatever Activity is on top, which may not be this
        // one, so that Activity's own state is checked instead of this one's.
        Activity topActivity = X3MyApp.getInstance().getTopActivity();
        X3LogUtils.e("X3VivioDetectionActivity2", "showAudioCompleteDialog: topActivity=" + (topActivity != null ? topActivity.getClass().getSimpleName() : "null"));
        if (topActivity == null || topActivity.isFinishing() || topActivity.isDestroyed()) {
            X3LogUtils.e("X3VivioDetectionActivity2", "showAudioCompleteDialog: topActivity is null or finishing or destroyed, skip");
            return;
        }
        // 避免重复弹出
        if (classifyPicAllSucCompleteDialog != null && classifyPicAllSucCompleteDialog.isShowing()) {
            X3LogUtils.e("X3VivioDetectionActivity2", "showAudioCompleteDialog: dialog is already showing, skip");
            return;
        }
        X3LogUtils.e("X3VivioDetectionActivity2", "showAudioCompleteDialog: creating and showing dialog on " + topActivity.getClass().getSimpleName());
        classifyPicAllSucCompleteDialog = new X3VivioClassifyPicAllSucCompleteDialog(topActivity);
        classifyPicAllSucCompleteDialog.safeShow();
    }

    // ================= Vivio 图片上传 =================

    /**
     * Vivio 图片上传逐张回调：每张图片上传结果回来后调用。
     * <p>
     * 上传成功时 awsFileBean 携带 resourceId 和下载地址；Activity 已销毁时忽略回调。
     */
    private void handleVivioUploadResult(String localPath, AwsFileBean awsFileBean, boolean isSuc) {
        if (isFinishing() || isDestroyed()) {
            X3LogUtils.e("X3VivioDetectionActivity2", "handleVivioUploadResult: Activity 已销毁，忽略回调");
            return;
        }

        // 构建本地上传状态 Bean
        X3ClassifyPicUpLoadStatusBean uploadBean = new X3ClassifyPicUpLoadStatusBean(localPath, providerWorkBaseId(), isSuc);

        if (isSuc && awsFileBean != null) {
            // 上传成功，回填服务端数据
            uploadBean.resourceId = awsFileBean.id;
            uploadBean.downloadUrl = awsFileBean.downloadUrl;
            // Server fields are filled only when the upload succeeded and the returned file bean
            // is present; otherwise the image is marked failed (status 2) even if isSuc was true.
            uploadBean.upLoadingStatus = 1;
            X3LogUtils.e("X3VivioDetectionActivity2", "handleVivioUploadResult: 图片上传成功 - " + localPath
                    + ", resourceId=" + uploadBean.resourceId
                    + ", downloadUrl=" + uploadBean.downloadUrl);
        } else {
            // 上传失败
            X3LogUtils.e("X3VivioDetectionActivity2", "handleVivioUploadResult: 图片上传失败 - " + localPath);
            uploadBean.upLoadingStatus = 2;
        }

        // 如果本地存储中已有该图片记录，则更新
        VoiceDetectionHelper.updateClassifyPicIfExists(providerWorkBaseId(), uploadBean);

        // 更新对应图片的上传状态
        updateUploadStatusUI(localPath, isSuc);
        // 检查是否所有图片都已上传完成，决定是否触发批量分类
        checkAndTriggerAutoClassification();
    }

    /**
     * 图片上传状态 UI 更新（当前为空实现）
     */
    private void updateUploadStatusUI(String localPath, boolean isSuc) {

    }

    /**
     * 所有图片上传结束后，如需要则触发批量自动分类
     */
    private void checkAndTriggerAutoClassification() {
        // Upload callbacks arrive one per image; this flag decides whether finishing uploads
        // should start classification at all.
        if (!needAutoClassifyAfterUpload) {
            X3LogUtils.e("X3VivioDetectionActivity2", "checkAndTriggerAutoClassification: 不需要自动分类");
            return;
        }

        List<X3ClassifyPicUpLoadStatusBean> localList = VoiceDetectionHelper.getAllClassifyPicListUpLoad(providerWorkBaseId());
        if (X3StringUtils.isListEmpty(localList)) {
            X3LogUtils.e("X3VivioDetectionActivity2", "checkAndTriggerAutoClassification: 本地图片列表为空");
            // With nothing stored or nothing to send, the flag and the "classifying" state are
            // reset here; otherwise the UI would stay in the classifying state.
            needAutoClassifyAfterUpload = false;
            toggleImgClassifying(false);
            return;
        }

        List<Long> resourceIds = new ArrayList<>();
        for (X3ClassifyPicUpLoadStatusBean bean : localList) {
            if (bean == null) {
                continue;
            }
            // 仍有图片在上传中，等待全部上传结束
            if (bean.upLoadingStatus == 0) {
                X3LogUtils.e("X3VivioDetectionActivity2", "checkAndTriggerAutoClassification: 还有图片正在上传中，等待");
                return;
            }
            // 上传成功且尚未触发绑定的图片
            if (bean.upLoadingStatus == 1 && bean.resourceId > 0 && !bean.hasTriggerBinding) {
                resourceIds.add(bean.resourceId);
            }
        }

        if (resourceIds.isEmpty()) {
            X3LogUtils.e("X3VivioDetectionActivity2", "checkAndTriggerAutoClassification: 没有上传成功的图片");
            needAutoClassifyAfterUpload = false;
            toggleImgClassifying(false);
            return;
        }

        X3LogUtils.e("X3VivioDetectionActivity2", "checkAndTriggerAutoClassification: 所有图片上传完成，开始自动分类，resourceIdCount="
                + resourceIds.size());
        // The flag is cleared before starting classification so another upload callback cannot
        // trigger a second batch.
        needAutoClassifyAfterUpload = false;
        if (mPresenter == null) {
            X3LogUtils.e("X3VivioDetectionActivity2", "checkAndTriggerAutoClassification: mPresenter is null, 隐藏分类中 UI");
            toggleImgClassifying(false);
        }
        batchClassificationByResourceId();
    }

    /**
     * 将本地图片路径保存为检测图片记录
     *
     * @param contents 本地图片路径列表
     */
    private void saveVivioDetectionPhotos(List<String> contents) {
        if (X3StringUtils.isListEmpty(contents)) {
            return;
        }

        List<X3ClassifyPicUpLoadStatusBean> saveList = new ArrayList<>();
        for (String path : contents) {
            if (!X3StringUtils.isEmpty(path)) {
                // New photos start as not uploaded (isSuc false) and are flagged as detection
                // photos. Blank paths are dropped before saving.
                X3ClassifyPicUpLoadStatusBean newBean = new X3ClassifyPicUpLoadStatusBean(path, providerWorkBaseId(), false);
                newBean.setIfDetection(true);
                saveList.add(newBean);
            }
        }

        VoiceDetectionHelper.saveOrUpdateClassifyPicList(providerWorkBaseId(), saveList);
    }

    /**
     * 从本地存储获取当前 workBaseId 对应的 Vivio 检测图片列表
     *
     * @return 图片状态列表
     */
    private List<X3ClassifyPicUpLoadStatusBean> getVivioDetectionPhotos() {
        return VoiceDetectionHelper.getAllClassifyPicListUpLoad(providerWorkBaseId());
    }

    /**
     * 清空本地连拍图片存储
     */
    private void clearVivioDetectionPhotos() {
        VoiceDetectionHelper.clearAllClassifyPicList(providerWorkBaseId());
        X3LogUtils.e("X3VivioDetectionActivity2", "clearVivioDetectionPhotos: 图片本地存储已清空");
    }

    /**
     * 更新待分类照片提示 UI。
     *
     * 当存在未分类照片且已有检测点时显示提示，否则隐藏。
     * 仅更新提示区域内容，不重新创建 RecyclerView adapter。
     *
     * @param unclassifiedList 未分类图片列表
     */
    private void updatePhotoClassificationTipsUI(List<X3ClassifyPicUpLoadStatusBean> unclassifiedList) {
        if (slPhotoClassificationTips == null || rlv_detection_point == null) {
            return;
        }

        // A null list counts as zero photos, so the tips are hidden.
        int photoCount = X3StringUtils.isListEmpty(unclassifiedList) ? 0 : unclassifiedList.size();
        boolean hasPhotos = photoCount > 0;

        //检查是否已添加检测点
        boolean hasDetectionPoint = hasDetectionPointData();

        // 首次调用时保存原始 paddingTop
        if (rlvOriginalPaddingTop < 0) {
            rlvOriginalPaddingTop = rlv_detection_point.getPaddingTop();
        }

        // Show or hide runs only when the visibility actually changes, so the animation does not
        // replay on every update.
        if (slPhotoClassificationTips.getVisibility() != (hasPhotos && hasDetectionPoint ? View.VISIBLE : View.GONE)) {
            if (hasPhotos && hasDetectionPoint) {
                showPhotoClassificationTips();
            } else {
                hidePhotoClassificationTipsWithAnimation();
            }
        }

        if (hasPhotos && hasDetectionPoint) {
            if (tvPhotoTipsCount != null) {
                // The count text and thumbnails are refreshed only while the tips are visible.
                tvPhotoTipsCount.setText(getString(R.string.x3_photo_pending_count, photoCount));
            }
            // 只展示未分类照片
            updatePhotoThumbnails(unclassifiedList, true);
        }

        X3LogUtils.e("X3VivioDetectionActivity2", "updatePhotoClassificationTipsUI: 图片数量=" + photoCount
            + ", 有检测点=" + hasDetectionPoint + ", 显示提示=" + (hasPhotos && hasDetectionPoint));
    }

        /**
         * Fills up to three thumbnail slots. Slots past the photo count become GONE, and a null
         * list counts as zero photos. In validation mode the uploaded URL is preferred and the
         * local path is the fallback. A null photo, or one with neither value, still leaves its
         * slot visible with whatever image it last had.
         */
        private void updatePhotoThumbnails(
                List<X3ClassifyPicUpLoadStatusBean> vivioDetectionPhotos, boolean isValidationMode) {
            RoundImageView ivPhotoThumbnail1 = this.ivPhotoThumbnail1;
            RoundImageView ivPhotoThumbnail2 = this.ivPhotoThumbnail2;
            RoundImageView ivPhotoThumbnail3 =  this.ivPhotoThumbnail3;
            RoundImageView[] imageViews = new RoundImageView[] {ivPhotoThumbnail1, ivPhotoThumbnail2, ivPhotoThumbnail3};
            int photoCount = vivioDetectionPhotos != null ? vivioDetectionPhotos.size() : 0;
            for (int i = 0; i < 3; i++) {
                RoundImageView imageView = imageViews[i];
                if (imageView != null) {
                    if (i < photoCount) {
                        X3ClassifyPicUpLoadStatusBean photo = vivioDetectionPhotos.get(i);
                        if (photo != null) {
                            String imageUrl = null;
                            if (isValidationMode && !X3StringUtils.isEmpty(photo.downloadUrl)) {
                                imageUrl = X3StringUtils.getImageUrl(photo.downloadUrl);
                            } else if (!X3StringUtils.isEmpty(photo.originPath)) {
                                imageUrl = photo.originPath;
                            }
                            if (imageUrl != null) {
                                X3GlideNewUtils.loadNormalFitXyImage(this, imageUrl, imageView, R.mipmap.x3_car_img_bg);
                            }
                        }
                        // Visibility is only set when it changes, to avoid extra layout requests.
                        if (imageView.getVisibility() != View.VISIBLE) {
                            imageView.setVisibility(android.view.View.VISIBLE);
                        }
                    } else {
                        if (imageView.getVisibility() != View.GONE) {
                            imageView.setVisibility(android.view.View.GONE);
                        }
                    }
                }
            }
        }

        /**
         * The photo banner is shown only when there is at least one pending photo and at least one
         * detection point. Show or hide runs only when the target visibility differs from the
         * current one. The text and thumbnails are refreshed on every call while the banner is
         * shown.
         */
        private void updatePhotoClassificationTipsUI() {
            if (slPhotoClassificationTips == null || rlv_detection_point == null) {
                return;
            }
            // The returned list is used without a null check, so it has to be non-null, even when
            // there are no photos.
            List<X3ClassifyPicUpLoadStatusBean> vivioDetectionPhotos = getVivioDetectionPhotos();
            int photoCount = vivioDetectionPhotos.size();
            boolean hasPhotos = photoCount > 0;
            boolean hasDetectionPoints = hasDetectionPointData();
            // The base padding is captured before any show or hide changes it.
            if (rlvOriginalPaddingTop < 0) {
                rlvOriginalPaddingTop = rlv_detection_point.getPaddingTop();
            }
            boolean shouldShow = hasPhotos && hasDetectionPoints;
            int targetVisibility = shouldShow ? android.view.View.VISIBLE : android.view.View.GONE;
            int currentVisibility = slPhotoClassificationTips.getVisibility();

            if (currentVisibility != targetVisibility) {
                if (shouldShow) {
                    showPhotoClassificationTips();
                } else {
                    hidePhotoClassificationTipsWithAnimation();
                }
            }
            if (shouldShow) {
                if (tvPhotoTipsCount != null) {
                    String tipsText = getString(R.string.x3_photo_pending_count, photoCount);
                    tvPhotoTipsCount.setText(tipsText);
                }
                updatePhotoThumbnails(vivioDetectionPhotos, false);
            }
            X3LogUtils.e("X3VivioDetectionActivity2", "updatePhotoClassificationTipsUI: 图片数量=" + photoCount +
                ", 有检测点=" + hasDetectionPoints + ", 显示提示=" + shouldShow);
        }

        private boolean hasDetectionPointData() {
            if (systemPointAdapter == null) {
                return false;
            }
            return !X3StringUtils.isListEmpty(systemPointAdapter.getDataList());
        }

        /**
         * Does nothing when there are no detection points. The banner fades in over 250ms from
         * alpha 0. Then the layout rules and padding are set, and the real height is read after
         * the next layout pass.
         */
        private void showPhotoClassificationTips() {
            if (slPhotoClassificationTips == null) {
                return;
            }
            if (!hasDetectionPointData()) {
                X3LogUtils.e("X3VivioDetectionActivity2", "showPhotoClassificationTips: 无检测点数据，不显示照片分类提示条");
                return;
            }
            // A padding slide left over from a hide would otherwise pull the padding back down
            // while the banner appears.
            cancelPaddingAnimation();
            slPhotoClassificationTips.setVisibility(android.view.View.VISIBLE);
            slPhotoClassificationTips.setAlpha(0f);
            slPhotoClassificationTips.animate()
                    .alpha(1f)
                    .setDuration(TIPS_ANIMATION_DURATION)
                    .start();
            // This runs first so the banner gets its anchor and margin before its height is
            // measured in the posted task below.
            updatePhotoTipsLayoutAndPadding();
            measureTipsHeightAndAdjustPadding();
        }

        /**
         * The photo banner fades out over 250ms. At the same time the list padding slides to where
         * it would be with only the offline banner, or back to the original padding if no banner
         * is visible.
         */
        private void hidePhotoClassificationTipsWithAnimation() {
            if (slPhotoClassificationTips == null || rlv_detection_point == null) {
                return;
            }
            // Stops any padding slide still running, so two animators do not write paddingTop
            // against each other.
            cancelPaddingAnimation();
            int currentPaddingTop = rlv_detection_point.getPaddingTop();
            boolean isOfflineTipsVisible = rl_offline_tips != null &&
                    rl_offline_tips.getVisibility() == android.view.View.VISIBLE;
            int targetPaddingTop;
            // The same formula as the offline-only branch of calculateTipsPaddingOffset. The photo
            // banner is not counted because it is going away, even though it stays VISIBLE until
            // the fade ends. With the 36dp fallback the target is original + 36dp.
            if (isOfflineTipsVisible) {
                int offlineTipsHeight = offlineTipsMeasuredHeight > 0
                        ? offlineTipsMeasuredHeight
                        : X3ScreenUtils.dipToPx(OFFLINE_TIPS_CONTENT_HEIGHT_DP, this);
                int tipsMarginTop = X3ScreenUtils.dipToPx(-8, this);
                int tipsMarginBottom = X3ScreenUtils.dipToPx(TIPS_BOTTOM_GAP_DP, this);
                targetPaddingTop = rlvOriginalPaddingTop + offlineTipsHeight + tipsMarginTop + tipsMarginBottom;
            } else {
                targetPaddingTop = rlvOriginalPaddingTop;
            }
            slPhotoClassificationTips.animate()
                    .alpha(0f)
                    .setDuration(TIPS_ANIMATION_DURATION)
                    .withEndAction(() -> {
                        if (slPhotoClassificationTips != null) {
                            slPhotoClassificationTips.setVisibility(android.view.View.GONE);
                            slPhotoClassificationTips.setAlpha(1f);
                        }
                    })
                    .start();
            if (currentPaddingTop != targetPaddingTop) {
                paddingAnimator = android.animation.ValueAnimator.ofInt(currentPaddingTop, targetPaddingTop);
                paddingAnimator.setDuration(TIPS_ANIMATION_DURATION);
                paddingAnimator.setInterpolator(new android.view.animation.DecelerateInterpolator());
                paddingAnimator.addUpdateListener(animation -> {
                    if (rlv_detection_point != null) {
                        int animatedValue = (Integer) animation.getAnimatedValue();
                        rlv_detection_point.setPadding(
                                rlv_detection_point.getPaddingLeft(),
                                animatedValue,
                                rlv_detection_point.getPaddingRight(),
                                rlv_detection_point.getPaddingBottom()
                        );
                    }
                });
                paddingAnimator.start();
                X3LogUtils.e("X3VivioDetectionActivity2", "hidePhotoClassificationTipsWithAnimation: 动画 paddingTop " + 
                        currentPaddingTop + " -> " + targetPaddingTop + ", offlineVisible=" + isOfflineTipsVisible);
            }
        }

        /**
         * Only a running animator is cancelled and cleared. A finished one stays referenced until
         * it is replaced.
         */
        private void cancelPaddingAnimation() {
            if (paddingAnimator != null && paddingAnimator.isRunning()) {
                paddingAnimator.cancel();
                paddingAnimator = null;
            }
        }

        /**
         * paddingTop is the base plus the offset for the visible banners when showTips is true,
         * and the base alone otherwise. With animate it slides over 250ms; without it the padding
         * is set at once.
         */
        private void adjustRecyclerViewPaddingForTips(boolean showTips, boolean animate) {
            if (rlv_detection_point != null) {
            int paddingTop;
            if (showTips) {
                paddingTop = rlvOriginalPaddingTop + calculateTipsPaddingOffset();
                } else {
                    paddingTop = rlvOriginalPaddingTop;
                }
                int currentPaddingTop = rlv_detection_point.getPaddingTop();
                if (currentPaddingTop != paddingTop) {
                    if (animate) {
                        cancelPaddingAnimation();
                        paddingAnimator = android.animation.ValueAnimator.ofInt(currentPaddingTop, paddingTop);
                        paddingAnimator.setDuration(TIPS_ANIMATION_DURATION);
                        paddingAnimator.setInterpolator(new android.view.animation.DecelerateInterpolator());
                        paddingAnimator.addUpdateListener(animation -> {
                            if (rlv_detection_point != null) {
                                int animatedValue = (Integer) animation.getAnimatedValue();
                                rlv_detection_point.setPadding(
                                        rlv_detection_point.getPaddingLeft(),
                                        animatedValue,
                                        rlv_detection_point.getPaddingRight(),
                                        rlv_detection_point.getPaddingBottom()
                                );
                            }
                        });
                        paddingAnimator.start();
                    } else {
                        rlv_detection_point.setPadding(
                                rlv_detection_point.getPaddingLeft(),
                                paddingTop,
                                rlv_detection_point.getPaddingRight(),
                                rlv_detection_point.getPaddingBottom()
                        );
                    }
                    X3LogUtils.e("X3VivioDetectionActivity2", "adjustRecyclerViewPaddingForTips: tipsVisible=" + showTips +
                            ", animate=" + animate + ", paddingTop " +
                            currentPaddingTop + " -> " + paddingTop);
                }
            }
        }

        /**
         * Total top padding offset in pixels for whichever banners are visible. Returns 0 when
         * neither is shown. Measured heights are used once known; before that it falls back to
         * 36dp for the offline banner and 68dp for the photo banner. The -8dp and +8dp margins
         * cancel, so the result equals the banner heights plus the 16dp gap. With both banners on
         * fallbacks: 36 + 16 + 68 - 8 + 8 = 120dp. With only the offline banner: 36dp.
         */
        private int calculateTipsPaddingOffset() {
            boolean isOfflineTipsVisible = rl_offline_tips != null &&
                    rl_offline_tips.getVisibility() == android.view.View.VISIBLE;
            boolean isPhotoTipsVisible = slPhotoClassificationTips != null &&
                    slPhotoClassificationTips.getVisibility() == android.view.View.VISIBLE;
            if (!isOfflineTipsVisible && !isPhotoTipsVisible) {
                return 0;
            }
            int tipsMarginTop = X3ScreenUtils.dipToPx(-8, this);
            int tipsMarginBottom = X3ScreenUtils.dipToPx(TIPS_BOTTOM_GAP_DP, this);
            int extraMargin = X3ScreenUtils.dipToPx(TIPS_GAP_BETWEEN_DP, this);
            int totalOffset;
            // Both banners stack, offline first, with the 16dp gap that
            // updatePhotoTipsLayoutAndPadding puts between them.
            if (isOfflineTipsVisible && isPhotoTipsVisible) {
                int offlineTipsHeight = offlineTipsMeasuredHeight > 0
                        ? offlineTipsMeasuredHeight
                        : X3ScreenUtils.dipToPx(OFFLINE_TIPS_CONTENT_HEIGHT_DP, this);
                int tipsHeight = tipsMeasuredHeight > 0
                        ? tipsMeasuredHeight
                        : X3ScreenUtils.dipToPx(PHOTO_TIPS_CONTENT_HEIGHT_DP, this);
                totalOffset = offlineTipsHeight + extraMargin + tipsHeight;
            } else {
                int singleTipsHeight;
                if (isOfflineTipsVisible) {
                    singleTipsHeight = offlineTipsMeasuredHeight > 0
                            ? offlineTipsMeasuredHeight
                            : X3ScreenUtils.dipToPx(OFFLINE_TIPS_CONTENT_HEIGHT_DP, this);
                } else {
                    singleTipsHeight = tipsMeasuredHeight > 0
                            ? tipsMeasuredHeight
                            : X3ScreenUtils.dipToPx(PHOTO_TIPS_CONTENT_HEIGHT_DP, this);
                }
                totalOffset = singleTipsHeight;
            }
            return totalOffset + tipsMarginTop + tipsMarginBottom;
        }

        /**
         * Reads the offline banner height after layout. The value is kept for the offset math only
         * while the banner is visible, and then the photo banner layout and padding are redone.
         */
        private void measureOfflineTipsHeightAndUpdateLayout() {
            if (rl_offline_tips == null) {
                return;
            }
            rl_offline_tips.post(() -> {
                if (rl_offline_tips.getVisibility() == android.view.View.VISIBLE) {
                    offlineTipsMeasuredHeight = rl_offline_tips.getHeight();
                    X3LogUtils.e("X3VivioDetectionActivity2", "measureOfflineTipsHeightAndUpdateLayout: 离线提示条高度=" + 
                            offlineTipsMeasuredHeight);
                    updatePhotoTipsLayoutAndPadding();
                }
            });
        }
        /**
         * The photo banner sits under the offline banner with a 16dp gap when that banner is
         * visible. Otherwise it sits under the title bar with 8dp. The old BELOW rule is removed
         * first so only one anchor is ever set.
         */
        private void updatePhotoTipsLayoutAndPadding() {
            if (slPhotoClassificationTips == null) {
                return;
            }
            boolean isOfflineTipsVisible = rl_offline_tips != null &&
                    rl_offline_tips.getVisibility() == android.view.View.VISIBLE;
            boolean isPhotoTipsVisible = slPhotoClassificationTips.getVisibility() == android.view.View.VISIBLE;
            RelativeLayout.LayoutParams photoTipsParams = (RelativeLayout.LayoutParams) slPhotoClassificationTips.getLayoutParams();
            if (photoTipsParams != null) {
                photoTipsParams.removeRule(RelativeLayout.BELOW);
                if (isOfflineTipsVisible) {
                    photoTipsParams.addRule(RelativeLayout.BELOW, R.id.rl_offline_tips);
                    photoTipsParams.topMargin = X3ScreenUtils.dipToPx(TIPS_GAP_BETWEEN_DP, this);
                } else {
                    photoTipsParams.addRule(RelativeLayout.BELOW, R.id.rl_title_bar);
                    photoTipsParams.topMargin = X3ScreenUtils.dipToPx(TIPS_MARGIN_TOP_DP, this);
                }
                // Assigning the params back is what makes the new rule take effect.
                slPhotoClassificationTips.setLayoutParams(photoTipsParams);
            }
            updateRecyclerViewPaddingForAllTips();
            X3LogUtils.e("X3VivioDetectionActivity2", "updatePhotoTipsLayoutAndPadding: offlineVisible=" + isOfflineTipsVisible +
                    ", photoTipsVisible=" + isPhotoTipsVisible);
        }
        /**
         * Slides the list paddingTop over 250ms to the original padding plus the offset for every
         * visible banner. Nothing happens when the padding is already at the target.
         */
        private void updateRecyclerViewPaddingForAllTips() {
            if (rlv_detection_point == null) {
                return;
            }
            // A negative value means the list's own padding has not been captured yet. It is
            // captured once so offsets are always added to the base, never to a padding that
            // already includes a banner.
            if (rlvOriginalPaddingTop < 0) {
                rlvOriginalPaddingTop = rlv_detection_point.getPaddingTop();
            }
            boolean isOfflineTipsVisible = rl_offline_tips != null &&
                    rl_offline_tips.getVisibility() == android.view.View.VISIBLE;
            boolean isPhotoTipsVisible = slPhotoClassificationTips != null &&
                    slPhotoClassificationTips.getVisibility() == android.view.View.VISIBLE;
            int targetPaddingTop;
            if (isOfflineTipsVisible || isPhotoTipsVisible) {
                targetPaddingTop = rlvOriginalPaddingTop + calculateTipsPaddingOffset();
            } else {
                targetPaddingTop = rlvOriginalPaddingTop;
            }
            int currentPaddingTop = rlv_detection_point.getPaddingTop();
            if (currentPaddingTop != targetPaddingTop) {
                cancelPaddingAnimation();
                paddingAnimator = android.animation.ValueAnimator.ofInt(currentPaddingTop, targetPaddingTop);
                paddingAnimator.setDuration(TIPS_ANIMATION_DURATION);
                paddingAnimator.setInterpolator(new android.view.animation.DecelerateInterpolator());
                paddingAnimator.addUpdateListener(animation -> {
                    if (rlv_detection_point != null) {
                        int animatedValue = (Integer) animation.getAnimatedValue();
                        rlv_detection_point.setPadding(
                                rlv_detection_point.getPaddingLeft(),
                                animatedValue,
                                rlv_detection_point.getPaddingRight(),
                                rlv_detection_point.getPaddingBottom()
                        );
                    }
                });
                paddingAnimator.start();
                X3LogUtils.e("X3VivioDetectionActivity2", "updateRecyclerViewPaddingForAllTips: padding " +
                        currentPaddingTop + " -> " + targetPaddingTop);
            }
        }
        /**
         * The banner height is only valid after layout, so it is read in a posted task. The
         * padding is then set at once, not animated, so the list does not sit under the banner.
         */
        private void measureTipsHeightAndAdjustPadding() {
            if (slPhotoClassificationTips == null || rlv_detection_point == null) {
                return;
            }
            if (rlvOriginalPaddingTop < 0) {
                rlvOriginalPaddingTop = rlv_detection_point.getPaddingTop();
            }
            slPhotoClassificationTips.post(() -> {
                // The banner may have been hidden again before this task runs. In that case
                // tipsMeasuredHeight keeps its earlier value.
                if (slPhotoClassificationTips.getVisibility() == android.view.View.VISIBLE) {
                    tipsMeasuredHeight = slPhotoClassificationTips.getHeight();
                    int newPaddingTop = rlvOriginalPaddingTop + calculateTipsPaddingOffset();
                    int currentPaddingTop = rlv_detection_point.getPaddingTop();
                    if (currentPaddingTop != newPaddingTop) {
                        rlv_detection_point.setPadding(
                                rlv_detection_point.getPaddingLeft(),
                                newPaddingTop,
                                rlv_detection_point.getPaddingRight(),
                                rlv_detection_point.getPaddingBottom()
                        );
                        X3LogUtils.e("X3VivioDetectionActivity2", "measureTipsHeightAndAdjustPadding: 照片分类提示条高度=" + 
                                tipsMeasuredHeight + ", 离线提示条高度=" + offlineTipsMeasuredHeight +
                                ", newPaddingTop=" + newPaddingTop);
                    }
                }
            });
        }
        /**
         * The camera opens only if every permission asked for is granted. On a partial grant or a
         * denial, the system permission settings screen opens for the listed permissions.
         */
        private void onBottomCameraClick() {
            X3LogUtils.e("X3VivioDetectionActivity2", "onBottomCameraClick: 点击底部拍照按钮");
            XXPermissions.with(this)
                    .permission("android.permission.CAMERA")
                    .permission(
                            new String[]{
                                    "android.permission.READ_MEDIA_IMAGES",
                                    "android.permission.READ_MEDIA_VIDEO"
                            }
                    )
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean allGranted) {
                            if (allGranted) {
                                X3RouterCenter.startVivioCamera(3539);
                            } else {
                                XXPermissions.startPermissionActivity(
                                        X3VivioDetectionActivity2.this, 
                                        permissions
                                );
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            XXPermissions.startPermissionActivity(
                                    X3VivioDetectionActivity2.this, 
                                    permissions
                            );
                        }
                    });
        }


    /**
     * Loads the audio and classify lists for the current work base, then shows the task dialog
     * once both have returned. A repeat click while a request is in flight is dropped by the
     * isRequestingTaskDialogData flag.
     */
    private void requestVivioTaskDialogData() {
        if (isRequestingTaskDialogData) {
            X3LogUtils.e("X3VivioDetectionActivity2", "requestVivioTaskDialogData: 正在请求中，忽略重复点击");
            return;
        }

        if (mPresenter == null) {
            X3LogUtils.e("X3VivioDetectionActivity2", "requestVivioTaskDialogData: mPresenter is null");
            return;
        }

        X3LogUtils.e("X3VivioDetectionActivity2", "requestVivioTaskDialogData: 开始请求任务弹窗数据");
        // The flag, the count and both lists are reset before the requests go out, so results from
        // an earlier round cannot count toward this one.
        isRequestingTaskDialogData = true;
        taskDialogApiReturnCount = 0;
        taskDialogAudioList = null;
        taskDialogClassifyList = null;

        showLoading("");

        mPresenter.listAudioInfoByWorkBaseId(providerWorkBaseId());
        mPresenter.listClassifyInfoByWorkBaseId(providerWorkBaseId());
    }

    /**
     * Called once per returning list request. Each call adds one to the count, so two returns are
     * needed before the dialog opens.
     */
    private void checkAndShowVivioTaskDialog() {
        taskDialogApiReturnCount++;
        X3LogUtils.e("X3VivioDetectionActivity2", "checkAndShowVivioTaskDialog: 接口返回计数=" + taskDialogApiReturnCount);

        // Two presenter calls are in flight (audio list and classify list), so the dialog is shown
        // only after both have called back. If either callback is skipped, the count stays below
        // 2, the loading stays up and isRequestingTaskDialogData stays true, so later clicks are
        // ignored.
        if (taskDialogApiReturnCount >= 2) {
            hideLoading();
            isRequestingTaskDialogData = false; // 重置标志
            showVivioTaskDialogWithData(taskDialogAudioList, taskDialogClassifyList);
        }
    }


    /**
     * Fills the dialog with both lists and the task list built from them, then wires the polling
     * data source and the task actions before showing it. The dialog object is reused, so each
     * call replaces its provider and listener.
     */
    private void showVivioTaskDialogWithData(List<X3VivioAudioRecInfoBean> audioList,
                                             List<X3VivioImgClassifyInfoBean> classifyList) {
        X3LogUtils.e("X3VivioDetectionActivity2", "showVivioTaskDialogWithData: 显示任务管理弹窗, audioList.size=" +
                (audioList != null ? audioList.size() : 0) +
                ", classifyList.size=" + (classifyList != null ? classifyList.size() : 0));

        voiceImgTaskDialog.setWorkBaseId(providerWorkBaseId());
        X3LogUtils.e("X3VivioDetectionActivity2", "[DEBUG] showVivioTaskDialogWithData: 设置 workBaseId=" + providerWorkBaseId());
        voiceImgTaskDialog.setAudioList(audioList);
        voiceImgTaskDialog.setClassifyList(classifyList);

        // This uses the field workBaseId, not providerWorkBaseId() as in the setWorkBaseId call
        // above. The two values are not shown to be the same.
        List<X3VivioTaskBean> taskList = X3ClassificationImgHelper.buildTaskList(
                workBaseId, audioList, classifyList);
        voiceImgTaskDialog.setTaskList(taskList);

        voiceImgTaskDialog.setDataProvider(new X3VivioVoiceImgTaskDialog.TaskDataProvider() {
            @Override
            public void fetchTaskData(long workBaseId, X3VivioVoiceImgTaskDialog.TaskDataCallback callback) {
                X3LogUtils.e("X3VivioDetectionActivity2", "[DEBUG] fetchTaskData: 开始获取数据, workBaseId=" + workBaseId);

                fetchTaskDialogDataForPolling(workBaseId, callback);
            }
        });
        X3LogUtils.e("X3VivioDetectionActivity2", "[DEBUG] showVivioTaskDialogWithData: dataProvider 已设置");

        voiceImgTaskDialog.setOnTaskActionListener(new X3VivioVoiceImgTaskDialog.OnTaskActionListener() {
            @Override
            public void onTaskClick(X3VivioTaskBean task, int position) {
                X3LogUtils.e("X3VivioDetectionActivity2", "任务点击: taskType=" + task.taskType + ", position=" + position);
            }

            @Override
            public void onRetryTask(X3VivioTaskBean task, int position) {
                X3LogUtils.e("X3VivioDetectionActivity2", "重试任务开始: taskType=" + task.taskType + ", position=" + position);

                X3VivioAudioRecInfoBean infoBean = task.audioRecInfoBean;
                if (infoBean == null) {
                    X3LogUtils.e("X3VivioDetectionActivity2", "重试任务: infoBean is null");
                    return;
                }

                try {
                    String uploadId = infoBean.getUploadId();
                    String localFilePath = infoBean.getLocalFilePath();
                    String resourceId = infoBean.getResourceId();
                    String workBaseIdStr = infoBean.getWorkBaseId();

                    X3LogUtils.e("X3VivioDetectionActivity2", "重试任务: oldUploadId=" + uploadId + ", localFilePath=" + localFilePath +
                            ", resourceId=" + resourceId + ", workBaseId=" + workBaseIdStr);

                    // The work base id comes from the bean as a string. A bad value throws here,
                    // which is caught below, and the retry is dropped with only a log entry.
                    long workBaseId = Long.parseLong(workBaseIdStr);

                    // A local file path takes priority: the audio is re-uploaded and parsed. With
                    // no local file, an existing resourceId is parsed again on the server side
                    // without an upload. If neither is present, the user sees a toast.
                    if (!X3StringUtils.isEmpty(localFilePath)) {
                        X3LogUtils.e("X3VivioDetectionActivity2", "重试任务: 本地文件存在，执行重新上传并解析");
                        toggleAnalyzingLoading(true);
                        startAudioReParseService(workBaseId, localFilePath, uploadId);
                    } else if (!X3StringUtils.isEmpty(resourceId)) {

                        X3LogUtils.e("X3VivioDetectionActivity2", "重试任务: 本地文件不存在但 resourceId 存在，直接调用生成接口重新解析");
                        startAudioReParseByResourceId(workBaseId, resourceId, uploadId);
                    } else {
                        // localFilePath 和 resourceId 都为空，无法重试
                        X3LogUtils.e("X3VivioDetectionActivity2", "重试任务: localFilePath 和 resourceId 都为空，无法重试");
                        X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_file_not_found));
                    }
                } catch (Exception e) {
                    X3LogUtils.e("X3VivioDetectionActivity2", "重试任务异常: " + e.getMessage());
                }
            }

            @Override
            public void onHelpClick(X3VivioTaskBean task, int position) {
                X3LogUtils.e("X3VivioDetectionActivity2", "帮助点击: taskType=" + task.taskType + ", position=" + position);
                // 点击帮助时，如果是录音任务，显示详情弹窗
                if (task.isVoiceTask()) {
                    showAudioDetailDialog(task);
                }
            }

            @Override
            public void onStopTask(X3VivioTaskBean task, int position) {
                X3LogUtils.e("X3VivioDetectionActivity2", "停止任务: taskType=" + task.taskType + ", position=" + position);
            }

            @Override
            public void onCancelRetryTask(X3VivioTaskBean task, int position) {
                X3LogUtils.e("X3VivioDetectionActivity2", "取消重试任务: taskType=" + task.taskType + ", position=" + position);
                handleCancelRetryTask(task, position, voiceImgTaskDialog);
            }
        });

        voiceImgTaskDialog.showSafely(getSupportFragmentManager());
        // Cleared after the dialog is shown, so an earlier finished upload id does not carry over
        // into this dialog session.
        currentFinishUploadId = "";
        X3LogUtils.e("X3VivioDetectionActivity2", "[DEBUG] showVivioTaskDialogWithData: dialog 已显示，轮询将自动启动");
    }

    /**
     * A fresh upload id is generated for the retry. The old id is passed along with it so the
     * service can relate the new task to the failed one.
     */
    private void startAudioReParseService(long workBaseId, String filePath, String oldUploadId) {
        String newUpLoadId = VoiceDetectionHelper.getUpLoadId();
        X3LogUtils.e("X3VivioDetectionActivity2", "startAudioReParseService: 开始重试上传, workBaseId=" + workBaseId +
                ", filePath=" + filePath + ", oldUpLoadId=" + oldUploadId + ", newUpLoadId=" + newUpLoadId);

        X3ReUploadVoice2ParseService.startUploadWithGenerateTask(
                this,
                workBaseId,
                filePath,
                newUpLoadId,
                oldUploadId
        );
    }

    /**
     * Re-parses from an already uploaded resource. The resourceId string must parse as a long;
     * otherwise the user is shown the upload-failed toast, and neither the re-parse nor the
     * analysing indicator is started.
     */
    private void startAudioReParseByResourceId(long workBaseId, String resourceId, String oldUploadId) {
        String newUpLoadId = VoiceDetectionHelper.getUpLoadId();
        X3LogUtils.e("X3VivioDetectionActivity2", "startAudioReParseByResourceId: 通过 resourceId 重新解析, workBaseId=" + workBaseId +
                ", resourceId=" + resourceId + ", oldUpLoadId=" + oldUploadId + ", newUpLoadId=" + newUpLoadId);

        try {
            long resourceIdLong = Long.parseLong(resourceId);
            toggleAnalyzingLoading(true);
            X3ReUploadVoice2ParseService.callGenerateApi(
                    this,
                    workBaseId,
                    newUpLoadId,
                    oldUploadId,
                    resourceIdLong,
                    true
            );
        } catch (NumberFormatException e) {
            X3LogUtils.e("X3VivioDetectionActivity2", "startAudioReParseByResourceId: resourceId 转换失败, resourceId=" + resourceId + ", error=" + e.getMessage());
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_upload_failed));
        }
    }

    private void startWSService(long workBaseId, String uploadId, long resourceId, String resourceUrl) {

        // The language is worked out once, as language-country (for example "zh-CN"), and then
        // cached in voiceLan for later starts.
        if (X3StringUtils.isEmpty(voiceLan)) {
            LocaleBean localeBean = LanguageUtiles.getAppLocale(getContext());
            voiceLan = localeBean.locale.getLanguage() + "-" + localeBean.locale.getCountry();
        }

        Intent wsService = new Intent(getContext(), X3AudioStreamFgService.class);
        wsService.setAction("com.belvivia.mechanic_base.service.ACTION_START");
        wsService.putExtra("extra.WS_URL", "ws://yourserver:port/path"); // 你自己的地址

        // workBaseId is sent as a string extra, while resourceId and receiveBaseId are sent as
        // longs. The receiving service must read each key with the matching type.
        wsService.putExtra("workBaseId", workBaseId + "");
        wsService.putExtra("uploadId", uploadId);
        wsService.putExtra("receiveBaseId", receiveBaseId);
        wsService.putExtra("lang", voiceLan);
        wsService.putExtra("carNum", carNum);

        // 使用 VOICE_RE_PARSE 类型，通过资源ID重试解析
        wsService.putExtra("resourceId", resourceId);
        wsService.putExtra("resourceUrl", resourceUrl);
        // The file name is the upload id plus ".m4a". For example, upload id "abc" becomes
        // "abc.m4a".
        wsService.putExtra("fileName", uploadId + ".m4a");
        wsService.putExtra("sourceType", "VOICE_RE_PARSE");

        // From API 26 (O), a background start has to go through startForegroundService, and the
        // service must then call startForeground promptly or the system stops it. Older versions
        // use a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().startForegroundService(wsService);
        } else {
            getContext().startService(wsService);
        }
    }

    /**
     * Stops polling and analysis for the task, then removes it from the dialog by upload id. A
     * null task or bean is ignored. If workBaseId fails to parse, everything is skipped and only
     * the failure is logged.
     */
    private void handleCancelRetryTask(X3VivioTaskBean task, int position, X3VivioVoiceImgTaskDialog dialog) {
        if (task == null || task.audioRecInfoBean == null) {
            return;
        }

        X3VivioAudioRecInfoBean infoBean = task.audioRecInfoBean;
        String uploadId = infoBean.getUploadId();

        try {
            long workBaseId = Long.parseLong(infoBean.getWorkBaseId());

            // 停止轮询任务
            X3VivioUploadPollingVoiceService.stopPollingTask(this, workBaseId, uploadId);

            // 取消音频解析
            X3VoiceFileStatusHelper.cancelVoiceAnalyze(workBaseId, uploadId);

            // 从弹窗中移除该任务
            if (dialog != null) {
                dialog.removeTaskByUploadId(uploadId);
            }

            X3LogUtils.e("X3VivioDetectionActivity2", "取消重试成功: workBaseId=" + workBaseId + ", uploadId=" + uploadId);

        } catch (Exception e) {
            X3LogUtils.e("X3VivioDetectionActivity2", "取消重试失败: " + e.getMessage());
        }
    }


    /**
     * Each poll overwrites the stored callback and resets the count and lists. If a new poll
     * starts before the previous one finishes, only the newest callback receives the result.
     */
    private void fetchTaskDialogDataForPolling(long workBaseId, X3VivioVoiceImgTaskDialog.TaskDataCallback callback) {
        this.pollingCallback = callback;
        this.pollingApiReturnCount = 0;
        this.pollingAudioList = null;
        this.pollingClassifyList = null;

        // 调用两个接口获取数据
        mPresenter.listAudioInfoByWorkBaseIdForPolling(workBaseId);
        mPresenter.listClassifyInfoByWorkBaseIdForPolling(workBaseId);
    }


    /**
     * Same two-return rule as checkAndShowVivioTaskDialog, but for the dialog's polling fetch.
     * Success is reported if at least one list is non-null. Failure is reported only when both are
     * null.
     */
    private void checkPollingDataComplete() {
        pollingApiReturnCount++;
        X3LogUtils.e("X3VivioDetectionActivity2", "[DEBUG] checkPollingDataComplete: count=" + pollingApiReturnCount);

        if (pollingApiReturnCount >= 2) {
            if (pollingCallback != null) {
                if (pollingAudioList != null || pollingClassifyList != null) {
                    pollingCallback.onSuccess(pollingAudioList, pollingClassifyList);
                } else {
                    pollingCallback.onFailure("获取数据失败");
                }
            }
            // 清理回调
            pollingCallback = null;
        }
    }

    /**
     * Only voice tasks with an audio bean open the detail dialog; other tasks just write a log
     * entry.
     */
    private void showAudioDetailDialog(X3VivioTaskBean item) {
        if (item == null || item.audioRecInfoBean == null) {
            X3LogUtils.e("X3VivioDetectionActivity2", "showAudioDetailDialog: task or audioRecInfoBean is null");
            return;
        }
        X3LogUtils.e("X3VivioDetectionActivity2", "showAudioDetailDialog: 显示录音详情, uploadId=" + item.audioRecInfoBean.getUploadId());
        X3VivioAudioDetailDialog.newInstance(item)
                .showSafely(getSupportFragmentManager());
    }

    private void onPhotoClassificationTipsClick() {
        if (X3StringUtils.isListEmpty(pendingUnclassifiedList)) {
            X3LogUtils.e("X3VivioDetectionActivity2", "onPhotoClassificationTipsClick: 无待分类图片");
            return;
        }
        // The dialog gets a copy, so changes the dialog makes to the list do not alter
        // pendingUnclassifiedList.
        List<X3ClassifyPicUpLoadStatusBean> picList = new ArrayList<>(pendingUnclassifiedList);
        // Counts are refreshed from the adapter right before the dialog opens, so each detection
        // item shows how many pictures it holds at this moment.
        updatePicCountForRelevanceList(imgClassificationRelevanceInfoList);
        X3PhotoManualClassificationDialog dialog =
                X3PhotoManualClassificationDialog.newInstance(picList, imgClassificationRelevanceInfoList);
        dialog.setOnClassificationListener(new X3PhotoManualClassificationDialog.OnClassificationListener() {
            @Override
            public void onClassificationConfirm(X3ClassifyPicUpLoadStatusBean selectedPic, X3PointSortImgBean selectedAdapterItem) {}

            @Override
            public void onAllClassificationCompleted() {}

            @Override
            public void onSaveClassification(List<X3ClassifyPicUpLoadStatusBean> selectedPicList, X3PhotoManualClassificationDialog dialog) {
                // The dialog is kept so the save result from the presenter can be reported back to
                // it; with no presenter it is failed at once so the dialog does not wait.
                currentClassificationDialog = dialog;
                showLoading("");
                if (mPresenter != null) {
                    if (!X3StringUtils.isListEmpty(selectedPicList)) {
                        for (X3ClassifyPicUpLoadStatusBean classifyPicUpLoadStatusBean : selectedPicList) {
                            classifyPicUpLoadStatusBean.setIfDetection(true);
                            // The server side takes itemId as the chosen detection item, so it is
                            // copied from id, which the dialog sets to the picked item, before
                            // saving.
                            classifyPicUpLoadStatusBean.itemId = classifyPicUpLoadStatusBean.id;
                        }
                    }
                    mPresenter.saveImgClassificationRelevanceInfo(selectedPicList);
                } else {
                    dialog.onSaveFailed("");
                }
            }
        });
        dialog.showSafely(getSupportFragmentManager());
    }

    private void onClickShowBigImg(List<AloneImageAndRecordBean> jumpEnlargePicList, int clickIndex, int originalDataIndex, long resourceId, long questionToItemId, long aloneCheckBaseId, long serviceId, long questionBaseId, long localQuestionBaseId) {
        if (X3StringUtils.isListEmpty(jumpEnlargePicList)) {
            return;
        }
        List<X3ClassifyPicUpLoadStatusBean> upLoadStatusBeans = new ArrayList<>();
        int targetIndex = clickIndex;
        // clickIndex is used unchecked here, so it must lie within jumpEnlargePicList or get()
        // throws.
        AloneImageAndRecordBean selectedPic = jumpEnlargePicList.get(targetIndex);
        X3ClassifyPicUpLoadStatusBean currentSelectedPic = new X3ClassifyPicUpLoadStatusBean();
        currentSelectedPic.originPath = selectedPic.getPath();
        currentSelectedPic.downloadUrl = selectedPic.getHttpPath();
        currentSelectedPic.resourceId = selectedPic.getId();
        currentSelectedPic.workBaseId = providerWorkBaseId();
        currentSelectedPic.uploadTime = System.currentTimeMillis();
        currentSelectedPic.id = questionToItemId;
        currentSelectedPic.itemId = questionToItemId;
        currentSelectedPic.isUpLoadSuc = true;
        upLoadStatusBeans.add(currentSelectedPic);
        // Only one picture is put into upLoadStatusBeans, so this clamp always yields 0; the
        // dialog gets index 0 even when clickIndex points further into jumpEnlargePicList.
        targetIndex = Math.max(0, Math.min(targetIndex, upLoadStatusBeans.size() - 1));
        updatePicCountForRelevanceList(imgClassificationRelevanceInfoList);
        X3PhotoManualClassificationDialog finalDialog =
                X3PhotoManualClassificationDialog.newInstance(upLoadStatusBeans, imgClassificationRelevanceInfoList, targetIndex, "SHOW_BIG_PIC");
        finalDialog.setOnClassificationListener(new X3PhotoManualClassificationDialog.OnClassificationListener() {
            @Override
            public void onClassificationConfirm(X3ClassifyPicUpLoadStatusBean selectedPic, X3PointSortImgBean selectedAdapterItem) {}

            @Override
            public void onAllClassificationCompleted() {}

            @Override
            public void onSaveClassification(List<X3ClassifyPicUpLoadStatusBean> selectedPicList, X3PhotoManualClassificationDialog dialog) {
                currentClassificationDialog = dialog;
                showLoading("");
                if (mPresenter != null) {
                    if (!X3StringUtils.isListEmpty(selectedPicList)) {
                        for (X3ClassifyPicUpLoadStatusBean classifyPicUpLoadStatusBean : selectedPicList) {
                            classifyPicUpLoadStatusBean.setIfDetection(true);
                            // As in the list dialog, itemId is set from the id chosen in the
                            // dialog so the update targets the newly selected item rather than
                            // questionToItemId.
                            classifyPicUpLoadStatusBean.itemId = classifyPicUpLoadStatusBean.id;
                        }
                    }
                    // The original indices and ids go along so the presenter can move the picture
                    // out of its old slot after the update.
                    mPresenter.updateImgClassificationRelevanceInfo(selectedPicList, clickIndex, originalDataIndex, resourceId, questionToItemId, aloneCheckBaseId, serviceId, questionBaseId, localQuestionBaseId);
                } else {
                    dialog.onSaveFailed("");
                }
            }
        });
        finalDialog.showSafely(getSupportFragmentManager());
    }

    private void handlePhotoClassificationResult(X3ClassifyPicUpLoadStatusBean selectedPic, X3PointSortImgBean selectedAdapterItem) {
        if (selectedPic == null || X3StringUtils.isEmpty(selectedPic.originPath) || selectedAdapterItem == null) {
            return;
        }
        removePhotoFromCache(selectedPic.originPath);
        updatePhotoClassificationTipsUI();
    }

    private void removePhotoFromCache(String originPath) {
        if (X3StringUtils.isEmpty(originPath)) {
            return;
        }
        VoiceDetectionHelper.removeClassifyPicByOriginPath(providerWorkBaseId(), originPath);
    }

    /**
     * Sets picCount on each relevance bean from the pictures held by the matching
     * "SYSTEM_TITLE_PIC" row in the adapter, matched by bean.id against questionToItemId. Beans
     * with no matching row get 0, and all get 0 when there is no adapter.
     */
    private void updatePicCountForRelevanceList(List<X3PointSortImgBean> relevanceList) {
        if (X3StringUtils.isListEmpty(relevanceList)) {
            X3LogUtils.e("X3VivioDetectionActivity2", "updatePicCountForRelevanceList: relevanceList 为空，跳过");
            return;
        }
        if (systemPointAdapter == null) {
            X3LogUtils.e("X3VivioDetectionActivity2", "updatePicCountForRelevanceList: systemPointAdapter 为空，无法获取图片数量");
            for (X3PointSortImgBean bean : relevanceList) {
                if (bean != null) {
                    bean.picCount = 0;
                }
            }
            return;
        }
        LongSparseArray<Integer> systemIdToPicCountMap = new LongSparseArray<>();
        List<AloneNewBean.ItemQuestionListBean> adapterList = systemPointAdapter.dataList;
        if (!X3StringUtils.isListEmpty(adapterList)) {
            for (AloneNewBean.ItemQuestionListBean item : adapterList) {
                if (item != null && "SYSTEM_TITLE_PIC".equals(item.voiceDataType)) {
                    long systemId = item.questionToItemId;
                    List<AloneImageAndRecordBean> picList = item.voiceDetectionPicList;
                    int persistedPicCount = countValidPicsInList(picList);
                    systemIdToPicCountMap.put(systemId, persistedPicCount);
                    X3LogUtils.e("X3VivioDetectionActivity2", "updatePicCountForRelevanceList: systemId=" + systemId
                            + ", picCount=" + persistedPicCount);
                }
            }
        }
        for (X3PointSortImgBean bean : relevanceList) {
            if (bean != null) {
                long systemId = bean.id;
                // Missing ids fall back to 0; if two title rows share a questionToItemId, the
                // later one wins.
                int picCount = systemIdToPicCountMap.get(systemId, 0);
                bean.picCount = picCount;
                X3LogUtils.e("X3VivioDetectionActivity2", "updatePicCountForRelevanceList: 更新 bean.id=" + systemId
                        + ", name=" + bean.name + ", picCount=" + picCount);
            }
        }
        X3LogUtils.e("X3VivioDetectionActivity2", "updatePicCountForRelevanceList: 完成，共处理 "
                + relevanceList.size() + " 个检测项，Adapter 数据量="
                + (adapterList != null ? adapterList.size() : 0));
    }

    private int countValidPicsInList(List<AloneImageAndRecordBean> picList) {
        if (X3StringUtils.isListEmpty(picList)) {
            return 0;
        }
        int count = 0;
        for (AloneImageAndRecordBean bean : picList) {
            if (bean != null && isValidPicForCount(bean)) {
                count++;
            }
        }
        return count;
    }

    /**
     * A picture counts if it has a real local path, a download url or a positive id; limit
     * placeholders and the "must_need_holder_png" path do not count.
     */
    private boolean isValidPicForCount(AloneImageAndRecordBean bean) {
        if (bean.isShowLimitHolder()) {
            return false;
        }
        String localPath = bean.getPath();
        boolean hasLocalPath = !X3StringUtils.isEmpty(localPath) && !"must_need_holder_png".equals(localPath);
        boolean hasHttpPath = !X3StringUtils.isEmpty(bean.getHttpPath());
        boolean hasValidId = bean.getId() > 0;
        return hasLocalPath || hasHttpPath || hasValidId;
    }

    /**
     * Returns the pending pictures whose resourceId is not among the newly linked ones. Pending
     * pictures with no positive resourceId are always dropped, and linked entries with none are
     * ignored. With nothing linked, all pending pictures are returned as they are, nulls included.
     */
    private List<X3ClassifyPicUpLoadStatusBean> calculateRemainingUnclassifiedList(List<X3ClassifyPicUpLoadStatusBean> newlyLinkedItemList) {
        List<X3ClassifyPicUpLoadStatusBean> remainingList = new ArrayList<>();
        if (X3StringUtils.isListEmpty(pendingUnclassifiedList)) {
            return remainingList;
        }
        if (X3StringUtils.isListEmpty(newlyLinkedItemList)) {
            remainingList.addAll(pendingUnclassifiedList);
            return remainingList;
        }
        Set<Long> linkedResourceIdSet = new HashSet<>();
        for (X3ClassifyPicUpLoadStatusBean item : newlyLinkedItemList) {
            if (item != null && item.resourceId > 0) {
                linkedResourceIdSet.add(item.resourceId);
            }
        }
        for (X3ClassifyPicUpLoadStatusBean pendingPic : pendingUnclassifiedList) {
            if (pendingPic != null && pendingPic.resourceId > 0 && !linkedResourceIdSet.contains(pendingPic.resourceId)) {
                remainingList.add(pendingPic);
            }
        }
        X3LogUtils.e("X3VivioDetectionActivity2",
                "calculateRemainingUnclassifiedList: 轮询总数=" + pendingUnclassifiedList.size()
                        + ", 已关联=" + newlyLinkedItemList.size()
                        + ", 剩余未分类=" + remainingList.size());
        return remainingList;
    }


    /**
     * Collects the uploaded resource ids that have no classification result yet; entries without a
     * positive resourceId are skipped.
     */
    private List<Long> getUnClassifyResultResourceIdList() {
        List<Long> resourceIdList = new ArrayList<>();
        List<X3ClassifyPicUpLoadStatusBean> uploadedList = VoiceDetectionHelper.getAllClassifyPicListUpLoad(providerWorkBaseId());
        if (!X3StringUtils.isListEmpty(uploadedList)) {
            for (X3ClassifyPicUpLoadStatusBean pic : uploadedList) {
                if (pic != null && pic.resourceId > 0 && !pic.hasClassificationResult) {
                    resourceIdList.add(pic.resourceId);
                }
            }
        }
        X3LogUtils.e("X3VivioDetectionActivity2", "getUploadedResourceIdList: 获取到 " + resourceIdList.size() + " 个已上传的资源ID");
        return resourceIdList;
    }

    /**
     * Like the method above, but it filters on classificationStatus instead of
     * hasClassificationResult, so the two lists can differ.
     */
    private List<Long> getUnClassifiyImgIdList() {
        List<Long> resourceIdList = new ArrayList<>();
        List<X3ClassifyPicUpLoadStatusBean> uploadedList = VoiceDetectionHelper.getAllClassifyPicListUpLoad(providerWorkBaseId());
        if (!X3StringUtils.isListEmpty(uploadedList)) {
            for (X3ClassifyPicUpLoadStatusBean pic : uploadedList) {
                if (pic != null && pic.resourceId > 0 && !pic.classificationStatus) {
                    resourceIdList.add(pic.resourceId);
                }
            }
        }
        X3LogUtils.e("X3VivioDetectionActivity2", "getUploadedResourceIdList: 获取到 " + resourceIdList.size() + " 个已上传的资源ID");
        return resourceIdList;
    }

    private void startPollingIfNotRunning() {}

    private void checkImgClassificationStatusOnEnter() {
        if (mPresenter == null) {
            X3LogUtils.e("X3VivioDetectionActivity2", "checkImgClassificationStatusOnEnter: mPresenter is null");
            return;
        }
        long workBaseId = providerWorkBaseId();
        // A workBaseId of zero or less means there is no work order to query, so the check is
        // skipped.
        if (workBaseId <= 0) {
            X3LogUtils.e("X3VivioDetectionActivity2", "checkImgClassificationStatusOnEnter: invalid workBaseId=" + workBaseId);
            return;
        }
        X3LogUtils.e("X3VivioDetectionActivity2", "checkImgClassificationStatusOnEnter: 检查图片分类状态, workBaseId=" + workBaseId);
        X3PollingClassificationImgParamsBean paramsBean = new X3PollingClassificationImgParamsBean();
        paramsBean.workBaseId = workBaseId;
        // failedFlag asks the presenter only for the pictures whose classification failed for this
        // work order.
        paramsBean.failedFlag = true;
        paramsBean.receiveBaseId = receiveBaseId;
        mPresenter.getDetectionImgClassificationFailedResult(paramsBean);
    }

    /**
     * Shows the analyzing overlay while audio parsing or classification is still in progress and
     * hides it otherwise; an error also hides it so the overlay never stays stuck.
     */
    private void pollingAnalyeStatus() {
        // statusHelper must be set before this runs, or this call throws.
        statusHelper.checkAnalyzeStatus(providerWorkBaseId(),
                new X3CheckAnalyzeStatusHelper.OnAnalyzeStatusCallback() {
                    @Override
                    public void onResult(X3CheckAnalyzeStatusHelper.AnalyzeStatusResult result) {
                        if (null != result && result.hasTaskInProgress()) {
                            X3LogUtils.e("X3VivioDetectionActivity2", "onResume: 有任务进行中, parsingAudio="
                                    + result.getParsingAudioCount()
                                    + ", incompleteClassify=" + result.getIncompleteClassifyCount());
                            toggleAnalyzingLoading(true);
                            X3LogUtils.e("class_show_loading", "有任务进行中");
                        } else {
                            X3LogUtils.e("X3VivioDetectionActivity2", "onResume: 所有任务已完成");
                            X3LogUtils.e("class_show_loading", "所有任务已完成");
                            toggleAnalyzingLoading(false);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        toggleAnalyzingLoading(false);
                    }
                });
    }

    private synchronized void upLoadAiAssistPic(String localPicPath) {}

    private synchronized void handleAiAssistPicUploadResult(X3AiAssistResultBean result, String
            localPath, int createTime, String aloneSaveParams, boolean isUpLoadSuc) {
        // If result.id is not numeric, id stays 0 and the picture is kept with no server id.
        long id = 0;
        try {
            id = Long.parseLong(result.id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AloneImageAndRecordBean aloneImageAndRecordBean = new AloneImageAndRecordBean(localPath, result.downloadUrl, id, createTime);

        // The local path is taken off the in-progress list whether or not the upload succeeded, so
        // it is no longer treated as uploading.
        if (upLoadingPicList.contains(aloneImageAndRecordBean.getPath())) {
            X3LogUtils.e("ai_upload_", "删除上传中的记录");
            upLoadingPicList.remove(aloneImageAndRecordBean.getPath());
        }
        handleAiAssistPicUpLoadStatus(aloneImageAndRecordBean, aloneSaveParams, isUpLoadSuc);
    }

    private void handleAiAssistPicUpLoadStatus(AloneImageAndRecordBean aloneImageAndRecordBean, String
            aloneSaveParams, boolean isUpLoadSuc) {}
    private void aiAssistUpdateUpLoadingStatusList(String path, String aiAssistInfo) {}

    private void updateUpLoadingStatusList(String id, long createTime, long questionBaseId,
                                           boolean aiAssistUploadSuccess) {}

    private void tagToQuestion(HashMap<String, Long> aiTagToQuestion) {}

    /**
     * Puts the AI fault's service into the cart, replacing the entry with the same service sn and question,
     * and fills in the current mileage when the service has none set.
     */
    private void aiFaultModifyMileOrTime(AloneServiceListBean bean, long questionBaseId) {
        if (bean == null)
            return;
        // Treats currentMiles of 0 or less together with perMiles of 1 or less as "not set" and
        // fills in the activity's mileage.
        if (bean.getCurrentMiles() <= 0 && bean.getPerMiles() <= 1) {
            bean.setPerMiles(perMiles);
            bean.setCurrentMiles(currentMiles);
        }
        // The cart is read and saved under the field workBaseId, not providerWorkBaseId().
        List<AloneServiceListBean> currentServiceCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        boolean isExistInCar = false;
        for (int i = 0; i < currentServiceCart.size(); i++) {
            AloneServiceListBean aloneServiceListBean = currentServiceCart.get(i);
            //存在于购物车
            if (aloneServiceListBean.getTouchServiceSn().equals(bean.getTouchServiceSn())) {
                if (questionBaseId == aloneServiceListBean.getQuestionBaseId()) {
                    isExistInCar = true;
                    // The entry is replaced in place, so the cart keeps its order.
                    currentServiceCart.remove(i);
                    currentServiceCart.add(i, bean);
                    break;
                }
            }
        }
        if (!isExistInCar) {
            currentServiceCart.add(bean);
        }
        saveService(currentServiceCart);
        Log.e("save_shop_car", "modifyMileOrTim1111111");
        drawAllCheckView(false);
    }

    /**
     * Removes only the first cart entry tied to questionBaseId; the cart is saved and the view
     * redrawn even when nothing was removed.
     */
    private void removeAiFaultRecommendService(long questionBaseId) {
        List<AloneServiceListBean> currentServiceCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        int removeServicePosition = -1;
        for (int i = 0; i < currentServiceCart.size(); i++) {
            AloneServiceListBean aloneServiceListBean = currentServiceCart.get(i);
            if (questionBaseId == aloneServiceListBean.getQuestionBaseId()) {
                removeServicePosition = i;
                break;
            }
        }
        if (removeServicePosition != -1) {
            currentServiceCart.remove(removeServicePosition);
        }
        saveService(currentServiceCart);
        drawAllCheckView(false);
    }
    /**
     * Builds a single cart entry for one question with mileage-based reduction ("MILE"), a safe
     * mileage of 0 and an empty system list. The mileage list argument is not used.
     */
    private AloneServiceListBean getAloneServiceListBean(
            TestRecommendBean pbean, long questionBaseId, String optionDescription,
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> mileagerecommendListBeans) {
        AloneServiceListBean pAloneServiceListBean = new AloneServiceListBean();
        List<Long> questionBaseIdList = new ArrayList<>();
        List<String> contentList = new ArrayList<>();
        List<AloneServiceListBean.IdBean> idBeanList = new ArrayList<>();
        pAloneServiceListBean.setWorkBaseId(providerWorkBaseId());
        pAloneServiceListBean.setRecommendSafeMiles(0.0);
        pAloneServiceListBean.setTouchServiceBaseName(pbean.name);
        pAloneServiceListBean.setTouchServiceSn(pbean.sn);
        pAloneServiceListBean.setCurrentMiles(currentMiles);//未保养进来当前里程
        pAloneServiceListBean.setPerMiles(perMiles);//最后一次保养里程
        pAloneServiceListBean.setReductionType("MILE");
        idBeanList.add(new AloneServiceListBean.IdBean(questionBaseId, 0L));
        pAloneServiceListBean.setQuestionAndOptionIdVOList(idBeanList);
        // The list is new and empty here, so the check always passes and the list holds exactly
        // this id.
        if (!questionBaseIdList.contains(questionBaseId)) {
            questionBaseIdList.add(questionBaseId);
        }
        contentList.add(optionDescription);
        pAloneServiceListBean.setSystemList(new ArrayList<>());
        pAloneServiceListBean.setTouchQuestionBaseDescriptionList(contentList);

        pAloneServiceListBean.setTouchQuestionBaseIdList(questionBaseIdList);

        pAloneServiceListBean.setQuestionBaseId(questionBaseId);
        return pAloneServiceListBean;
    }
    private void modifyMileOrTime(AloneServiceListBean pSelectExpandChildBean,
                                  String carSystemType, long questionBaseId, int pointPositionToUpdate) {
        if (pSelectExpandChildBean == null) {
            return;
        }
        // A bean with no current mileage and last-service mileage of at most 1 is treated as unset
        // and takes the activity's values before the dialog shows it.
        if(pSelectExpandChildBean.getCurrentMiles() <= 0 && pSelectExpandChildBean.getPerMiles() <= 1){
            pSelectExpandChildBean.setPerMiles(perMiles);
            pSelectExpandChildBean.setCurrentMiles(currentMiles);
        }
        X3NewBottomMileOrTimeDialog newMileOrTimeDialog = new X3NewBottomMileOrTimeDialog(this, 1);
        newMileOrTimeDialog.show();
        newMileOrTimeDialog.showCurrentMile(pSelectExpandChildBean, carSystemType);
        newMileOrTimeDialog.setiOnAffirmSelect(new X3NewBottomMileOrTimeDialog.IOnAffirmSelect() {
            @Override
            public void iOnAffirmMiles(AloneServiceListBean cBean) {
                // An entry matching both the service sn and questionBaseId is replaced in place,
                // keeping its position; otherwise the edited bean is appended. The same sn under
                // another question stays a separate entry.
                List<AloneServiceListBean> aloneServiceListBeanList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                boolean isExist = false;
                for (int j = 0; j < aloneServiceListBeanList.size(); j++) {
                    AloneServiceListBean bean = aloneServiceListBeanList.get(j);
                    // getTouchServiceSn of a cart entry must not be null, or equals throws here.
                    if (bean.getTouchServiceSn().equals(cBean.getTouchServiceSn())) {
                        if (questionBaseId == bean.getQuestionBaseId()) {
                            aloneServiceListBeanList.remove(j);
                            aloneServiceListBeanList.add(j, cBean);
                            isExist = true;
                            break;
                        }
                    }
                }
                if (!isExist) {
                    aloneServiceListBeanList.add(cBean);
                }
                System.out.println("集合  " + aloneServiceListBeanList.toString());
                saveService(aloneServiceListBeanList);
                 Log.e("save_shop_car","modifyMileOrTime");
                updatePointRecommendServiceListAndRefreshUI(pointPositionToUpdate, questionBaseId);
            }

            @Override
            public void iOnPickerDismiss() {

            }
        });
    }

    //检测拍摄位数量校验
    private boolean checkHolderCount() {
        return false;
    }
    //确定按钮
    private void doOnClickAffirm() {
        // checkHolderCount always returns false, so this branch never runs.
        if (checkHolderCount()) {
            X3LogUtils.e("ai_upload_", "占位图片没有拍摄");
            return;
        }
        if (totalPicList != null) {
            totalPicList.clear();
        }
        if (upLoadingPicList != null) {
            upLoadingPicList.clear();
        }
        upPicWarningDialog = null;
        stopVoiceEngine();
        // The key joins work order id, system and "ISRED"; writing false clears that flag for this
        // work order and system.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "ISRED", Boolean.FALSE);
        // While AI parsing is still running, the cart is submitted directly rather than saved
        // through the presenter.
        if (VoiceDetectionHelper.isWorkOrderServiceInParsing(workBaseId)) {
            submitAlone(null);
        } else {
            mPresenter.saveDetectionServiceList(filterRemoveSystemService());
        }
        X3LogUtils.e("ai_upload_", "调用接口保存数据");
    }
    /**
     * Only CHOICE questions are handled: the first option with status "PASS" is kept. NUMBER,
     * PERCENT_SLIDER and other types are skipped.
     */
    private void setPassBean(AloneNewBean.ItemQuestionListBean itemQuestionListBean, int pointPosition) {
        //选择无风险选项
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> mileagerecommendListBeanList = itemQuestionListBean.questionDetectionTempletQuestionList;
        if (!X3StringUtils.isListEmpty(mileagerecommendListBeanList)) {
            for (int i = 0; i < mileagerecommendListBeanList.size(); i++) {
                String optionDescription = "";
                boolean isExist = false;
                String type = mileagerecommendListBeanList.get(i).type;
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> mileagerecommendListBeans = mileagerecommendListBeanList.get(i).questionCarMilesDeductionEntityList;
                // A null type makes this switch throw a NullPointerException.
                switch (type) {
                    case "CHOICE":
                        if (!X3StringUtils.isListEmpty(mileagerecommendListBeans)) {
                            for (int j = 0; j < mileagerecommendListBeans.size(); j++) {
                                if ("PASS".equals(mileagerecommendListBeans.get(j).status)) {
                                    optionDescription = mileagerecommendListBeans.get(j).optionDescription;
                                    isExist = true;
                                    break;
                                }
                            }
                            if (isExist) {
                                keepAlone(type, optionDescription, itemQuestionListBean.questionDetectionTempletSystemId, itemQuestionListBean.questionToItemId, mileagerecommendListBeanList.get(i).questionBaseId);
                            }
                        }
                        break;
                    case "NUMBER":

                        break;
                    case "PERCENT_SLIDER":

                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Rebuilds the pending map from scratch, so points no longer in the list stop being polled.
     * Only POINT items with a voice recognition point whose evaluation or service result is
     * unfinished are tracked, keyed by questionToItemId.
     */
    private void initPollingStatus(List<AloneNewBean.ItemQuestionListBean> itemQuestionList) {
        serviceCommentPollingStatusMap.clear();
        if (X3StringUtils.isListEmpty(itemQuestionList)) {
            return;
        }

        for (AloneNewBean.ItemQuestionListBean item : itemQuestionList) {
            if ("POINT".equals(item.voiceDataType) && item.voiceRecognitionPoint != null) {
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = item.voiceRecognitionPoint;
                if (!point.evaluationStatus || !point.serverStatus) {
                    ServiceCommentPollingStatus status = new ServiceCommentPollingStatus();
                    status.itemId = point.questionToItemId;
                    status.questionBaseId = point.questionBaseId;
                    status.evaluationPending = !point.evaluationStatus;
                    status.serverPending = !point.serverStatus;
                    serviceCommentPollingStatusMap.put(point.questionToItemId, status);

                    // Loading flags are set so the list shows spinners until the polling results
                    // clear them.
                    if (!point.evaluationStatus) {
                        point.isLoadingComment = true;
                    }
                    if (!point.serverStatus) {
                        point.isLoadingRecommendService = true;
                    }
                }
            }
        }

        // Polling starts only when at least one point is pending; an empty or null list leaves it
        // off.
        if (!serviceCommentPollingStatusMap.isEmpty()) {
            startPollingWorkCreateInfo();
        }
    }

    private void startPollingWorkCreateInfo() {
        // Guards against a second polling chain; without it two runnables would post in parallel
        // and double the request rate.
        if (isServiceCommentPolling) {
            return;
        }
        isServiceCommentPolling = true;

        // The runnable is created before the first poll because pollWorkCreateInfo posts it at the
        // end of every round.
        serviceCommentPollingRunnable = new Runnable() {
            @Override
            public void run() {
                pollWorkCreateInfo();
            }
        };

        // The first request goes out immediately; later rounds come from the delayed runnable.
        pollWorkCreateInfo();
    }

    /**
     * Clearing the flag first makes any poll already queued return at its entry check even if
     * removal misses it.
     */
    private void stopPollingWorkCreateInfo() {
        isServiceCommentPolling = false;
        if (serviceCommentPollingRunnable != null && serviceCommentPollingHandler != null) {
            serviceCommentPollingHandler.removeCallbacks(serviceCommentPollingRunnable);
        }
    }

    private void pollWorkCreateInfo() {
        if (!isServiceCommentPolling) {
            return;
        }

        // Only points still waiting on something are sent, and each carries which of the two
        // results is still wanted.
        List<X3QuestionGenRequestBean.QuestionInfo> idList = new ArrayList<>();
        for (ServiceCommentPollingStatus status : serviceCommentPollingStatusMap.values()) {
            if (!status.isIdle()) {
                X3QuestionGenRequestBean.QuestionInfo info = new X3QuestionGenRequestBean.QuestionInfo();
                info.id = status.itemId;
                info.selectEvaluation = status.evaluationPending;
                info.selectServer = status.serverPending;
                idList.add(info);
            }
        }

        // No point is waiting on a comment or a service, so polling ends here instead of sending
        // an empty request.
        if (idList.isEmpty()) {
            stopPollingWorkCreateInfo();
            return;
        }

        // Marks the work order as still parsing while any point is pending; doOnClickAffirm reads
        // this to choose submitAlone over saveDetectionServiceList.
        VoiceDetectionHelper.setWorkOrderServiceInParsing(workBaseId, true);
        X3QuestionGenRequestBean requestBean = new X3QuestionGenRequestBean();
        requestBean.workBaseId = providerWorkBaseId();
        requestBean.idList = idList;
        mPresenter.getWorkCreateInfo(requestBean);

        // The flag is checked again because getWorkCreateInfo may have stopped polling
        // synchronously; without the check a stopped poll would be rescheduled.
        if (isServiceCommentPolling) {
            // Each round reschedules itself every 6000 ms until no tracked point is pending; the
            // same runnable is reused so removeCallbacks in stopPollingWorkCreateInfo can cancel
            // it.
            serviceCommentPollingHandler.postDelayed(serviceCommentPollingRunnable, SERVICE_COMMENT_POLLING_INTERVAL);
        }
    }

    /**
     * Marks the evaluation as done even when the comment is empty, writes it to the voice
     * detection cache, and refreshes only the comment part of the row.
     */
    private void updateCommentForPoint(long questionBaseId, String comment) {
        AloneNewBean.ItemQuestionListBean pointBean = systemPointAdapter.findPointBeanByQuestionBaseId(questionBaseId);
        if (pointBean != null && pointBean.voiceRecognitionPoint != null) {
            pointBean.voiceRecognitionPoint.evaluation = comment;
            pointBean.voiceRecognitionPoint.isLoadingComment = false;
            pointBean.voiceRecognitionPoint.evaluationStatus = true;

            // A non-empty comment resets a status of -1 to 0; other status values are kept. An
            // empty comment always sets -1.
            if (!X3StringUtils.isEmpty(comment)) {
                if (pointBean.voiceRecognitionPoint.aiCommentGenerateStatus == -1) {
                    pointBean.voiceRecognitionPoint.aiCommentGenerateStatus = 0;
                }
            } else {
                pointBean.voiceRecognitionPoint.aiCommentGenerateStatus = -1;
            }

            VoiceDetectionCacheManager.getInstance().updateComment(
                    providerWorkBaseId(),
                    pointBean.voiceRecognitionPoint.questionDetectionTempletSystemId,
                    pointBean.voiceRecognitionPoint.questionToItemId,
                    pointBean.voiceRecognitionPoint.questionBaseId,
                    comment
            );
        }

        // The position is looked up separately, so the row refreshes even if the bean lookup
        // failed; a negative position means the point is not in the list.
        int position = findPointPositionByQuestionBaseId(questionBaseId);
        if (position >= 0) {
            systemPointAdapter.notifyItemChanged(position,
                    new X3VivioDetectionSystemPointAdapter.Payloads.CommentChanged(questionBaseId, position));
        }
    }

    /**
     * Applies the service half of a polling reply. Entries whose id is not tracked, or whose
     * serverStatus is still false, are skipped and stay pending.
     */
    private void updateRecommendServicesUIForPolling(List<X3QuestionEvaluationServiceBean.QuestionItemIdListBean> idList) {
        if (idList == null) return;

        for (X3QuestionEvaluationServiceBean.QuestionItemIdListBean idBean : idList) {
            ServiceCommentPollingStatus status = serviceCommentPollingStatusMap.get(idBean.id);
            if (status != null && idBean.serverStatus) {
                // The point changed to PASS while its services were being generated, so this
                // result is dropped once and the id is removed so later results for it are applied
                // again.
                if (cancelledRecommendServiceQuestionBaseIds.contains(status.questionBaseId)) {
                    X3LogUtils.e("AiRecommend", "轮询返回忽略推荐服务: questionBaseId=" + status.questionBaseId + "（状态已变为PASS，已取消）");
                    cancelledRecommendServiceQuestionBaseIds.remove(status.questionBaseId);
                    resetRecommendLoadingState(status.questionBaseId);
                    continue;
                }

                AloneNewBean.ItemQuestionListBean pointBean = systemPointAdapter.findPointBeanByQuestionBaseId(status.questionBaseId);
                if (pointBean != null && pointBean.voiceRecognitionPoint != null) {
                    // The service list is read back from the cart helper for this work order and
                    // question, so the point shows the cart's contents.
                    pointBean.voiceRecognitionPoint.processRecommendedServicesOnly4VivioList = AloneDetectionServiceCartHelper.getPointServiceList(providerWorkBaseId(), status.questionBaseId);
                    pointBean.voiceRecognitionPoint.isLoadingRecommendService = false;
                }

                int position = findPointPositionByQuestionBaseId(status.questionBaseId);
                if (position >= 0) {
                    systemPointAdapter.notifyItemChanged(position,
                            new X3VivioDetectionSystemPointAdapter.Payloads.RecommendChanged(status.questionBaseId));
                }
            }
        }
    }

    private AloneNewBean.ItemQuestionListBean findPointByQuestionBaseId(long questionBaseId) {
        if (systemPointAdapter == null) return null;
        return systemPointAdapter.findPointBeanByQuestionBaseId(questionBaseId);
    }

    private void handleEditDefaultPoint(long questionBaseId, String currentName) {
        if (systemPointAdapter == null) {
            X3LogUtils.e("EditPoint", "Adapter 为空，无法编辑检测点");
            return;
        }

        boolean success = systemPointAdapter.showEditPointNameDialogByQuestionBaseId(questionBaseId);
        if (!success) {
            X3LogUtils.e("EditPoint", "编辑检测点失败: questionBaseId=" + questionBaseId);
        }
    }

    /**
     * Asks for confirmation first; the removal request starts only after OK, with a loading
     * indicator.
     */
    private void handleDeleteDefaultPoint(long questionBaseId, String pointName) {
        AloneNewBean.ItemQuestionListBean pointBean = findPointByQuestionBaseId(questionBaseId);
        if (pointBean == null || pointBean.voiceRecognitionPoint == null) {
            X3LogUtils.e("DeletePoint", "未找到检测点: questionBaseId=" + questionBaseId);
            return;
        }

        // Ids are read from the item bean before the dialog opens, so the listener does not have
        // to look the point up again.
        long questionDetectionTempletSystemId = pointBean.questionDetectionTempletSystemId;
        long questionToItemId = pointBean.questionToItemId;

        X3CommonOpDialog dialog = new X3CommonOpDialog(this);
        dialog.show();
        dialog.init(
                X3StringUtils.getInstance().getResourcesString(R.string.x3_qa_save_tips),
                X3StringUtils.getInstance().getResourcesString(R.string.x3_alone_self_del_tips)
        );
        dialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            @Override
            public void onClickOk() {
                showLoading("");
                mPresenter.removeQuestionBase(workBaseId, questionBaseId, questionDetectionTempletSystemId, questionToItemId);
            }

            @Override
            public void onClickCancel() {
            }
        });
    }

    /**
     * Swipe deletion skips the confirmation dialog and removes the point straight away.
     */
    private void handleSwipeDeletePoint(long questionBaseId) {
        AloneNewBean.ItemQuestionListBean pointBean = findPointByQuestionBaseId(questionBaseId);
        if (pointBean == null || pointBean.voiceRecognitionPoint == null) {
            X3LogUtils.e("SwipeDelete", "未找到检测点: questionBaseId=" + questionBaseId);
            return;
        }

        long questionDetectionTempletSystemId = pointBean.questionDetectionTempletSystemId;
        long questionToItemId = pointBean.questionToItemId;

        showLoading("");
        mPresenter.removeQuestionBase(workBaseId, questionBaseId, questionDetectionTempletSystemId, questionToItemId);
    }

    /**
     * Removes a user-added point from the adapter first, and only if that succeeds clears its
     * voice answer, comment, point services and cart links; a failed removal leaves all stored
     * data untouched.
     */
    private void doDeleteUserAddPoint(long questionBaseId, long systemId, long itemId) {
        if (systemPointAdapter == null) return;

        // 使用返回值判断结构同步是否成功
        X3VivioDetectionSystemPointAdapter.RemovePointResult result =
                systemPointAdapter.removePointByQuestionBaseId(questionBaseId);

        // A false result means the id was not in the current list, so the local records are kept
        // to stay consistent with what is shown.
        if (!result.success) {
            // 当前列表中找不到该 ID，直接返回
            X3LogUtils.e("DeletePoint", "删除检测点失败: questionBaseId=" + questionBaseId);
            return;
        }

        // 清理本地语音答案
        VoiceDetectionHelper.removeVoiceLocalAnswer(workBaseId, systemId, itemId, questionBaseId);

        // 清理评论数据
        String commentKey = "" + workBaseId + "_"
                + systemId + "_" +
                itemId + "_" +
                questionBaseId;
        // The comment key joins workBaseId, systemId, itemId and questionBaseId with underscores,
        // e.g. 5_2_7_901; it must match the key used when the comment was saved.
        DaoSessionUtils.getInstance().deleteAloneItemCommentBean(commentKey);

        // 清理检测点关联的推荐服务
        List pointServices = DaoSessionUtils.getInstance().searchAlonePointService(String.valueOf(questionBaseId));
        if (!X3StringUtils.isListEmpty(pointServices))         DaoSessionUtils.getInstance().delAlonePointService(pointServices);

        // 清理服务购物车
        removeServicesFromCartByQuestionBaseId(questionBaseId);

        // 如果检测项也被删除了，同时删除该检测项的所有图片
        if (result.systemAlsoRemoved) {
            X3LogUtils.e("DeletePoint", "检测项也被删除: systemId=" + result.removedSystemId
                    + ", itemId=" + result.removedItemId);
            deleteSystemItemImages(result.removedSystemId, result.removedItemId);
        }

        // 仍有检测点时保留页面，否则关闭页面
        List<AloneNewBean.ItemQuestionListBean> fullList = systemPointAdapter.getFullDataList();
        if (fullList != null) {
            for (AloneNewBean.ItemQuestionListBean bean : fullList) {
                if ("POINT".equals(bean.voiceDataType)) {
                    X3LogUtils.e("DeletePoint", "删除检测点成功: questionBaseId="
                            + questionBaseId + ", systemAlsoRemoved=" + result.systemAlsoRemoved
                            + ", foldAlsoRemoved=" + result.foldAlsoRemoved);
                    return;
                }
            }
        }
        // Reached only when no remaining entry in the full list has voiceDataType "POINT"; an
        // empty or null list also closes the page, since nothing is left to inspect.
        finish();

    }

    /**
     * 删除指定系统类型和系统的所有图片
     * @param systemId 系统类型ID
     * @param itemId 系统ID
     */
    private void deleteSystemItemImages(long systemId, long itemId) {
        // 清空带后缀的图片记录
        String imageKey = workBaseId + "" + systemId + "" + itemId + X3Constent.DETECTION_RECENT_PIC_SUFFIX;
        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(imageKey);
        if (aloneImageBean != null) {
            if (aloneImageBean.getMList() != null) {
                aloneImageBean.getMList().clear();
            }
            DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
            X3LogUtils.e("DeletePoint", "删除检测项图片: imageKey=" + imageKey);
        }
        imageKey = workBaseId + "" + systemId + "" + itemId ;
aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(imageKey);
        if (aloneImageBean != null) {
            if (aloneImageBean.getMList() != null) {
                aloneImageBean.getMList().clear();
            }
            DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
            X3LogUtils.e("DeletePoint", "删除检测项图片(无后缀): imageKey=" + imageKey);
        }
    }

    /**
     * 根据 questionBaseId 从服务购物车中移除对应服务或该点ID。
     */
    private void removeServicesFromCartByQuestionBaseId(long questionBaseId) {
        List<AloneServiceListBean> cart = AloneDetectionServiceCartHelper.getInstance()
                .getCurrentServiceCart(workBaseId);
        if (X3StringUtils.isListEmpty(cart)) return;

        List<AloneServiceListBean> cleaned = new ArrayList<>();
        for (AloneServiceListBean serviceBean : cart) {
            List<Long> touchIds = serviceBean.getTouchQuestionBaseIdList();
            if (touchIds != null && touchIds.contains(questionBaseId)) {
                // A size of 1 here means this point was the only trigger, because the contains
                // check above has already passed.
                if (touchIds.size() <= 1) {
                    // 只触发这一个点 → 整个服务删除
                    continue;
                } else {
                    // 多个点触发 → 只去掉这个点
                    touchIds.remove(Long.valueOf(questionBaseId));
                }
            }
            cleaned.add(serviceBean);
        }
        // The filtered list is saved even when nothing matched, then the cart badge and service
        // views are refreshed.
        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, cleaned);
        updateShopCartVisibility();
        updateDetectionService();
    }

    @Override
    public int getLayoutId() {
        setNeedSetTopInsets(true);
        // Registration happens here because the base class calls getLayoutId during setup, so this
        // activity is subscribed before its views are bound.
        EventBus.getDefault().register(this);
        return R.layout.x3_activity_vivio_detection2;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public boolean isEnableWhiteNavigationBar() {
        return true;
    }

    @Override
    public boolean isNeedStatusBarPadding() {
        return true;
    }

    @Override
    public int getStatusBarPaddingViewId() {
        return R.id.rl_header;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The nine-grid cache is static, so it is cleared on each create to avoid showing images
        // from a previous detection session.
        X3NineGridView.clearGlobalCache();
        registerVivioUploadBroadcast();
    }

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
            voiceAnalyzingHandler.postDelayed(hideVoiceAnalyzingRunnable, VOICE_ANALYZING_AUTO_HIDE_DELAY);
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
            classifyImgHandler.postDelayed(hideClassifyImgRunnable, CLASSIFY_IMG_AUTO_HIDE_DELAY);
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
    


    /**
     * 处理语音分析 WebSocket 回执事件，按类型更新语音状态或通知刷新
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceWebsocketAckResponseEvent(X3WsAckResponseBean bean) {
        if ("HEARTBEAT_ACK".equals(bean.type)) {
            // A heartbeat ack marks the upload as Normal, with the same call used when a
            // record-info event arrives.
            X3VoiceFileStatusHelper.updateVoiceStartAnalyze(providerWorkBaseId(), bean.uploadId, "Normal", bean.fileName, bean.filePath);
        } else if ("AUDIO_UPDATE".equals(bean.type)) {
            if (mPresenter != null) {
                mPresenter.audioUpdate(bean.uploadId, providerWorkBaseId());
            }
        } else if ("AUDIO_END".equals(bean.type)) {
            // The status is moved to RecognitionIng before asking the presenter to finish, so the
            // file shows as recognizing even when mPresenter is null and no finish request is
            // sent.
            X3VoiceFileStatusHelper.setVoiceStatus(providerWorkBaseId(), bean.uploadId, "RecognitionIng", bean.fileName, bean.filePath);
            if (mPresenter != null) {
                mPresenter.audioFinishV2(bean.uploadId, providerWorkBaseId(), "");
            }
        } else if ("AUDIO_END_RE_PARSE".equals(bean.type)) {
            if (mPresenter != null) {
                // This is the same finish call as AUDIO_END, but it passes "COMPLETE_FILE" instead
                // of an empty mode. No local status is changed here.
                mPresenter.audioFinishV2(bean.uploadId, providerWorkBaseId(), "COMPLETE_FILE");
            }
        } else if ("AUDIO_COMPLATE".equals(bean.type)) {
            X3LogUtils.e("X3VivioDetectionActivity2", "解析完成，开始执行刷新, uploadId=" + bean.uploadId);
            
            // 确保 isParsing 状态设置为 false
            long currentWorkBaseId = providerWorkBaseId();
            // The parsing flag is cleared before the ownership check, so it is reset even for an
            // uploadId that turns out to belong to another work order.
            VoiceDetectionHelper.setInParsing(currentWorkBaseId, bean.uploadId, false);
            X3LogUtils.e("X3VivioDetectionActivity2", "AUDIO_COMPLATE: 设置解析状态 isParsing=false, uploadId=" + bean.uploadId);
            
            // 先检测 uploadId 是否属于当前工单
            boolean belongsToCurrentWork = X3VoiceFileStatusHelper.isUploadIdBelongsToWorkBaseId(currentWorkBaseId, bean.uploadId);
            
            X3LogUtils.e("X3VivioDetectionActivity2", "解析完成: uploadId=" + bean.uploadId
                    + ", currentWorkBaseId=" + currentWorkBaseId
                    + ", belongsToCurrentWork=" + belongsToCurrentWork);
            
            // 先更新状态为通过（所有 uploadId 都更新状态）
            X3VoiceFileStatusHelper.setVoiceStatus(currentWorkBaseId, bean.uploadId, "Success", bean.fileName, bean.filePath);
            
            // 更新 Dialog 中的任务完成状态（无论 uploadId 是否属于当前工单，都更新状态）
            if (voiceImgTaskDialog != null && !X3StringUtils.isEmpty(bean.uploadId)) {
                boolean updated = voiceImgTaskDialog.updateTaskCompleteStatus(bean.uploadId, null);
                X3LogUtils.e("X3VivioDetectionActivity2", "解析完成: Dialog 任务状态更新结果=" + updated + ", uploadId=" + bean.uploadId);
            }
            
            // 如果 uploadId 不属于当前工单，只更新状态，不刷新界面
            if (!belongsToCurrentWork) {
                X3LogUtils.e("X3VivioDetectionActivity2", "解析完成: uploadId 不属于当前工单，跳过 audioAnaylDone()，仅更新状态");
                pollingAnalyeStatus();
                return;
            }
            
            // 只有 uploadId 属于当前工单时，才执行刷新
            X3LogUtils.e("X3VivioDetectionActivity2", "解析完成: uploadId 属于当前工单，执行 audioAnaylDone()");
            
            X3LogUtils.e("detection_system_enter", "AUDIO_COMPLATE 触发解析完成，uploadId=" + bean.uploadId 
                    + ", workBaseId=" + currentWorkBaseId 
                    + ", isJump2CheckSystem=" + isJump2CheckSystem
                    + ", sourceType=" + sourceType);
            
            // 记录当前完成的 uploadId
            currentFinishUploadId = bean.uploadId;
            
            // AUDIO_COMPLATE events arriving within 2000 ms of the last run skip audioAnaylDone(),
            // so a burst of completions refreshes the screen only once. pollingAnalyeStatus()
            // still runs for every event, so statuses are always refreshed.
            if (!X3Utils.isFrequentlyExecute(tv_title, 2000)) {
                audioAnaylDone();
            }
            pollingAnalyeStatus();
        } else if ("WS_FAIL_LOCAL_FILE_RECROD_DONE".equals(bean.type)) {
            // 无网录音完成
            X3VoiceFileStatusHelper.setVoiceStatus(providerWorkBaseId(), bean.uploadId, "Success", bean.fileName, bean.filePath);
            
            // 如果是无网模式，启动后台上传和轮询服务
            if (bean.isLocalOnlyMode) {
                // The uploadId is read from VoiceDetectionHelper, not from the event, and the
                // offline upload service is started with the field workBaseId.
                String currentUploadId = VoiceDetectionHelper.getUpLoadId();
                X3LogUtils.e("X3VivioDetectionActivity2", "LOCAL_FILE_RECROD_DONE: 启动后台上传和轮询服务, workBaseId=" + workBaseId
                        + ", uploadId=" + currentUploadId + ", filePath=" +
                        bean.filePath);
                // The fourth argument is 0L and the last is true. This branch only runs when the
                // event reports local-only mode.
                X3VivioUploadPollingVoiceService.startUploadTask(this, workBaseId,
                        bean.filePath, currentUploadId, 0L, true);
            }
        }
    }

    /**
     * 接收录音文件信息事件
     *
     * @param bean 录音文件信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVivioRecordInfoEvent(X3VivioRecordInfoBean bean) {
        X3LogUtils.e("X3VivioDetectionActivity2", "📝 收到录音文件信息: uploadId=" + bean.uploadId + ", fileName=" + bean.fileName + ", filePath=" + bean.filePath);
        X3VoiceFileStatusHelper.updateVoiceStartAnalyze(providerWorkBaseId(), bean.uploadId, "Normal", bean.fileName, bean.filePath);
    }

    @Override
    public void showCurrenMiles(double currentMiles,double perMiles){
        // Both mileage values are only stored here. No view is updated.
        this.currentMiles = currentMiles ;
        this.perMiles = perMiles ;
    }

    @Override
    public X3VivioDetectionPresenterNew createPresenter() {
        return new X3VivioDetectionPresenterNew();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Every click interrupts voice recognition before dispatching, including ids that have no
        // handler below.
        interruptVoiceRecogniz();
        if (vId == R.id.fl_back) {
            onExitVoiceActivity();
        } else if (vId == R.id.sl_shop_cart) {
            if (!X3Utils.isFastClickView(sl_shop_cart)) {
                showAlreadyAloneDialog();
            }
        } else if (vId == R.id.sl_answer_progress) {
            if (!X3Utils.isFastClickView(sl_answer_progress)) {
                showAnswerStatusDialog();
            }
        } else if (vId == R.id.iv_pass) {
        } else if (vId == R.id.tv_mask_commit) {
            scrollToUnAnswer();
        } else if (vId == R.id.tv_assist_cancle) {
            finish();
        } else if (vId == R.id.iv_detection_set) {
        } else if (vId == R.id.rl_voice_detection_recognizing) {
            checkAndRequestPermissions(-1, workBaseId, "Recognizing", "RESUME_RECORD_VOICE");
        } else if (vId == R.id.rl_bottom_float_start_voice_detection) {
            // The floating start button and the floating recognizing button pass the same
            // arguments, including the RESUME_RECORD_VOICE mode.
            checkAndRequestPermissions(-1, workBaseId, "CREATE_FROM_DETECTION_POINT", "RESUME_RECORD_VOICE");
        } else if (vId == R.id.rl_bottom_float_voice_recognizing) { // 录制时点击
            checkAndRequestPermissions(-1, workBaseId, "CREATE_FROM_DETECTION_POINT", "RESUME_RECORD_VOICE");
        } else if (vId == R.id.fl_top_right_search) {
        } else if (vId == R.id.ll_bottom_voice_rec) {
            // These two entries omit the resume mode that the floating buttons pass.
            checkAndRequestPermissions(-1, workBaseId, "CREATE_FROM_DETECTION_POINT");
        } else if (vId == R.id.ll_no_point_start_record) {
            checkAndRequestPermissions(-1, workBaseId, "CREATE_FROM_DETECTION_POINT");
        } else if (vId == R.id.sl_publish_report) {
            // A 2000 ms guard stops repeated taps from sending duplicate submit requests.
            if (!X3Utils.isFastClickView(sl_publish_report, 2000)) {
                if (systemPointAdapter != null) {
                    // 检查是否还有未答题的检测点
                    X3VivioDetectionSystemPointAdapter.UnansweredPointResult checkResult = systemPointAdapter.findFirstUnansweredPointInfo();
                    // Submitting is blocked while any detection point is unanswered. The list
                    // scrolls to the first such point and the method returns without submitting.
                    if (!checkResult.allAnswered) {
                        final int foldDataIndex = checkResult.foldDataIndex;
                        // 如果在折叠数据中找到未答题的检测点，先展开该折叠条目
                        if (checkResult.isFolded && foldDataIndex >= 0) {
                            // A folded entry must be expanded first, otherwise its questions have
                            // no adapter position and the lookup below would return NO_POSITION.
                            systemPointAdapter.expandFoldAtIndex(foldDataIndex);
                        }

                        // 通过 questionBaseId 定位位置（支持折叠数据）
                        final long questionBaseId = checkResult.questionBaseId;
                        // The position is looked up in a posted runnable so that it runs after the
                        // expansion has been applied to the adapter. If the point is still not
                        // found, no scroll happens.
                        rlv_detection_point.post(() -> {
                            int position = systemPointAdapter.getAdapterPositionForQuestionBaseId(questionBaseId);

                            if (position != RecyclerView.NO_POSITION) {
                                LinearLayoutManager layoutManager = (LinearLayoutManager) rlv_detection_point.getLayoutManager();
                                if (layoutManager != null) {
                                    // The 50 dp offset keeps the unanswered point a little below
                                    // the top edge instead of flush against it.
                                    layoutManager
                                            .scrollToPositionWithOffset(position, X3ScreenUtils.dipToPx(50, X3VivioDetectionActivity2.this));
                                }
                            }
                        });
                        
                        return;
                    }
                }

                // The answer cache is flushed before the parts list is requested, so pending
                // answers are written first. Loading is shown only when a presenter exists.
                fulshAnswerCache();
                // 执行提交操作
                if (mPresenter != null) {
                    showLoading("");
                    mPresenter.getDetectionPartsList(providerWorkBaseId());
                }
            }
        } else if (vId == R.id.fl_top_set) {
            Intent settingIntent = new Intent(this, X3VivioDetectionSetActivity.class);
            Bundle ssetBundle = new Bundle();
            ssetBundle.putLong("workBaseId", workBaseId);
            // An empty key with an empty value is put in the bundle alongside workBaseId.
            ssetBundle.putString("", "");
            settingIntent.putExtras(ssetBundle);
            startActivity(settingIntent);
        }
    }


    @Override
    public void setCarConfirmLocation(String location) {
        // The previously stored location is read but not used. A null location is stored through
        // getNoNUllStr.
        String originLocation = (String) SpHelper.getData(X3AloneUtilsHelper.getCheckCarLocationKey(), "");
        this.carConfirmLocation = location;
        SpHelper.saveData(X3AloneUtilsHelper.getCheckCarLocationKey(), X3StringUtils.getNoNUllStr(location));
    }


    @Override
    public List<AloneNewBean.ItemQuestionListBean> providerAloneNewBeans() {
        // These provider methods return fixed values: null, 0 or "". Callers that depend on them,
        // such as the cache key and the web path, always get these constants.
        return null;
    }

    @Override
    public long providerToSystemId() {
        return 0;
    }

    @Override
    public String providerContent() {
        return "";
    }

    @Override
    public long providerToSystem() {
        return 0;
    }

    @Override
    public long providerWorkBaseId() {
        return workBaseId;
    }

    @Override
    public void back() {
        // Finishes only when checkRelationPic() returns false, and exits with a custom animation
        // instead of the default one.
        if (!checkRelationPic()) { // 返回键
            finish();
            overridePendingTransition(0, R.anim.activity_exit);
        }
    }

    @Override
    public boolean isDx() {
        return isDx;
    }

    public void onAddPointClick(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDark", true);
        bundle.putString("title", "");
        bundle.putString("fromType", "Detection_System_Innner_Add");
        // In Dx mode the current system id is sent as itemId, otherwise as systemId.
        if (isDx){
            bundle.putString("path", "point/index.html?id=" + providerWorkBaseId() + "&itemId=" + providerToSystemId());
        }else{
            bundle.putString("path", "point/index.html?id=" + providerWorkBaseId() + "&systemId=" + providerToSystemId());
        }
        X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
    }

    @Override
    public void switchAloneSystem(List<AloneNewBean.ItemQuestionListBean> detectionInfoList, boolean b) {
        hideLoading();
        this.detectionInfoList = detectionInfoList;
        // The bottom bar and answer progress are shown, and the animation is stopped, only when
        // the page was opened from a detection system.
        if ("SOURCE_DETECTION_SYSTEM".equals(sourceType)) {
            ll_parent_bottom.setVisibility(View.VISIBLE);
            sl_answer_progress.setVisibility(View.VISIBLE);
            VoiceDetectionHelper.getInstance().stopAnim();
        }
        // The answers are nulled and standards are filtered before the points are shown, so the
        // adapter receives the adjusted list.
        setAnswerNull(detectionInfoList);
        filterChangeStander(detectionInfoList);
        showDetectionPoint(detectionInfoList);

        // 在进入界面时检查图片分类状态
        checkImgClassificationStatusOnEnter();
        
        pollingAnalyeStatus();

        // The result of this emptiness check is discarded.
        X3StringUtils.isListEmpty(detectionInfoList);
    }

    /**
     * 查询服务引用成功
     * @param result
     */
    @Override
    public void queryServiceBaseReferenceSuc(List<X3ServiceReferenceBean> result) {
        // The list is cleared even when the result is empty, so an empty reply removes earlier
        // recommendations without touching the saved copy.
        serviceReferenceBeanList.clear();
        if (!X3StringUtils.isListEmpty(result)) {
            serviceReferenceBeanList.addAll(result);
            try {
                // The cache key joins the user's code, the literal REFERENCE_LIST_KEY, the work
                // id, providerToSystem() and currentToSystemId with no separators. For example,
                // ids 12 and 3 give the same key as 1 and 23.
                SpHelper.saveData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() +
                        "REFERENCE_LIST_KEY" + providerWorkBaseId() + "" + providerToSystem() + "" + currentToSystemId, JSON.toJSONString(result));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void queryServiceBaseReferenceFail() {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRepairCostStatusEvent(DetectionRepairCostEnable repairCostStatus) {
    }

    /**
     * 零部件状态更新
     *
     * @param evt 零部件状态更新的状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlonePartsStatusUpdateBean(AlonePartsStatusUpdateBean evt) {
        // Any parts status update clears the flag, whatever the event contains.
        isGoShowParts = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetectionSetCloseEvent(X3DetectionSetCloseBean evt) {
        String answerBuilder = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE",
                X3Constent.DetectionModelType.NormalAnswerType);
        // The closed flag is only ever set to true here, and only in AI-assist answer mode. It is
        // never reset in this handler.
        if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(answerBuilder)) {
            detectionSetClosed = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerUpdateTypeEvent(X3AloneAnswerUpdateTypeBean evt) {
        String answerBuilder = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() +
                "ALONE_ANSWER_TYPE", X3Constent.DetectionModelType.NormalAnswerType);
        // The question list is reloaded only in AI-assist mode, with currentToSystemId in the item
        // slot for Dx and in the system slot otherwise. This assumes mPresenter is non-null.
        if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(answerBuilder)) {
            if (isDx) {
                mPresenter.listQuestion(providerWorkBaseId(), 0, currentToSystemId);
            } else {
                mPresenter.listQuestion(providerWorkBaseId(), currentToSystemId, 0);
            }
        } else {
            // Outside AI-assist mode only the photo order preference is reloaded, and it defaults
            // to true.
            aloneItemPicOrder = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + X3Constent.ALONE_CAMERA_ORDER, true);
        }
    }
    /**
     * 零部件发生变更刷新
     *
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartsRefresh(CarPartsOilRefreshInAloneBean bean) {
        if (!X3StringUtils.isListEmpty(bean.snList)) {
            // Changed serial numbers keep accumulating, and duplicates are kept as they arrive.
            modifyCategorySnList.addAll(bean.snList);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddPoint(AloneAddPointNotifyRefreshBean currentAddPointBean) {
        // A newly added point forces a full reload rather than an incremental one. A
        // dataCountBeforeAdd of -1 means no count was taken before the add.
        this.currentAddPointBean = currentAddPointBean;
        // 设置标志位，标记为全量更新
        this.isIncrementalUpdate = false;
        this.dataCountBeforeAdd = -1;
        // 设置系统有更改
        VoiceDetectionHelper.setSystemHasModify(
                providerWorkBaseId(),
                currentToSystemId,
                true
        );
        // 全量刷新
        mPresenter.start();
        mPresenter.getImgClassificationRelevanceInfo(providerWorkBaseId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAiGenCommentStatusEvent(AiGenCommentStatusBean aiGenCommentStatusBean) {
    }

    /**
     * Filters the cart for the current work order down to one question. The result is always a new
     * list and never null, even when the cart is empty.
     */
    public List<AloneServiceListBean> getAloneServiceBeanByQuestionId(long questionBaseId) {
        List<AloneServiceListBean> result = new ArrayList<>();
        List<AloneServiceListBean> currentServiceCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        if (X3StringUtils.isListEmpty(currentServiceCart)) {
            return new ArrayList<>();
        }
        for (int i = 0; i < currentServiceCart.size(); i++) {
            AloneServiceListBean service = currentServiceCart.get(i);
            if (service != null && questionBaseId == service.getQuestionBaseId()) {
                result.add(service);
            }
        }
        return result;
    }

    /**
     * 按题目类型在本地缓存作答内容
     */
    public void keepAlone(String questionType, String value, long questionBaseId, long position, long otherPosition) {
        // Question types outside these four are not cached. A null questionType throws, because
        // switching on a null String fails in Java.
        switch (questionType) {
            case "NUMBER":
                // The key is built from work order id + "Alone" + question id + a type tag +
                // position + "other" + otherPosition. For example, order 12, question 7, position
                // 2, otherPosition 0 gives "12Alone7_number2other0". Readers must build the same
                // string to find the value.
                SpHelper.saveData(providerWorkBaseId() + "Alone" + questionBaseId + "_number" + position + "other" + otherPosition,
                        X3StringUtils.getNoNUllStr(value));
                break;
            case "PERCENT_SLIDER":
                SpHelper.saveData(providerWorkBaseId() + "Alone" + questionBaseId + "_percent_slider" + position + "other" + otherPosition,
                        X3StringUtils.getNoNUllStr(value));
                break;
            case "TYRE_NUMBER":
                SpHelper.saveData(providerWorkBaseId() + "Alone" + questionBaseId + "_TYRE_NEW_LOCAL_KEY_" + position + "other" + otherPosition,
                        X3StringUtils.getNoNUllStr(value));
                break;
            case "CHOICE":
                SpHelper.saveData(providerWorkBaseId() + "Alone" + questionBaseId + "_slider_choice" + position + "other" + otherPosition,
                        X3StringUtils.getNoNUllStr(value));
                break;
            default:
                break;
        }
    }

    /**
     * 按题目类型在本地缓存AI作答内容
     */
    public void keepAlone2Ai(String questionType, String value, long questionBaseId, long position, long otherPosition) {
        switch (questionType) {
            case "NUMBER":
                // Same key layout as keepAlone, but with "Alone_AI" in place of "Alone". AI
                // answers and manual answers for the same slot are therefore stored side by side
                // without overwriting each other.
                SpHelper.saveData(providerWorkBaseId() + "Alone_AI" + questionBaseId + "_number" + position + "other" + otherPosition,
                        X3StringUtils.getNoNUllStr(value));
                break;
            case "PERCENT_SLIDER":
                SpHelper.saveData(providerWorkBaseId() + "Alone_AI" + questionBaseId + "_percent_slider" + position + "other" + otherPosition,
                        X3StringUtils.getNoNUllStr(value));
                break;
            case "TYRE_NUMBER":
                SpHelper.saveData(providerWorkBaseId() + "Alone_AI" + questionBaseId + "_TYRE_NEW_LOCAL_KEY_" + position + "other" + otherPosition,
                        X3StringUtils.getNoNUllStr(value));
                break;
            case "CHOICE":
                SpHelper.saveData(providerWorkBaseId() + "Alone_AI" + questionBaseId + "_slider_choice" + position + "other" + otherPosition,
                        X3StringUtils.getNoNUllStr(value));
                break;
            default:
                break;
        }
    }

    /**
     * position indexes aloneBeans directly and is narrowed to int. It must be a valid index into
     * that list.
     */
    public void addSubmitData(String options, long position, String questionBaseStatus, String evaluation,
            long evaluationSoundId) {
        // An empty options value is accepted only while isSubmit is set. Otherwise the user is
        // prompted to answer everything and the status is left unchanged.
        if (!X3StringUtils.isEmpty(options)) {
            int index = (int) position;
            aloneBeans.get(index).options = options;
            aloneBeans.get(index).evaluation = evaluation;
            aloneBeans.get(index).evaluationSoundId = evaluationSoundId;
        } else if (!isSubmit) {
            X3ToastUtils.showMessage(getString(R.string.x3_answer_all_after_submit));
            return;
        }
        // The status is written whenever options were given or isSubmit is set.
        aloneBeans.get((int) position).questionBaseStatus = questionBaseStatus;
    }

    @Override
    public void submitAlone(List<AloneNewBean.ItemQuestionListBean> beanList) {
        // 调用服务端提交数据接口（整系统）
        // 先将AdapterData格式转换回原始格式，以保持与提交接口参数格式一致
        // 使用带同步功能的方法，确保提交的数据与原始接口获取的数据字段统一
        // 传入 workBaseId，只获取当前工单的数据
        List<AloneNewBean.ItemQuestionListBean> originalDataList =
                X3AloneUtilsHelper.convertAdapterDataToOriginalFormatWithSync(
                        systemPointAdapter.getFullDataList(),
                        providerWorkBaseId()); // 传入 workBaseId

        mPresenter.submitAloneData(originalDataList,0L);
    }

    @Override
    public void showSuccessDialog() {
        // After a successful submit, the local state for this system is reset: the modify flag is
        // set to false, the submitted flag to true, AI answer states are cleared, and the upload
        // queue is emptied. The page closes only after all of this.
        hideLoading();
        answerStatusCount();
        //本地保存作答
        Boolean answerModify = false;
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, answerModify);
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "already_Submit", true);
        Log.d("NextParamsTag", "save " + providerWorkBaseId() + " & " + providerToSystem() + " & " + providerTitle());
        // 清空AI回答状态列表
        AloneAnswerStatusHelper.getInstance().resetList();
        // This key is prefixed with mgtCreate, unlike the two keys above, so the same prefix must
        // be used wherever it is read.
        SpHelper.saveData(mgtCreate + providerWorkBaseId() + "" + providerToSystem() + "_SYSTEM_HAS_CHANGE_STANDER_", answerModify);
        // 清空图片上传队列
        allUpLoadingPicCount = 0;
        upLoadingPicList.clear();
        // 清除系统修改标志位
        VoiceDetectionHelper.setSystemHasModify(
                workBaseId,
                currentToSystemId,
                false  // 已提交，重置为false
        );
        finish();
    }


    public void showSubmitItem() {

    }


    @Override
    public void showItemHotCommentSuc(List<String> list) {
        // An empty list or a missing float view skips the update, and the previous hot comments
        // stay in place.
        if (X3StringUtils.isListEmpty(list) || floatRootView == null) {
            return;
        }
        AloneHotCommentHelper.getInstance().changeVpData(list, floatRootView);
    }


    @Override
    public void onDestroy() {
        // Teardown order matters. Pending callbacks are removed from each Handler before the
        // Handler reference is nulled, and animators are cancelled before their listeners are
        // removed, so no callback reaches a destroyed view.
        isJump2CheckSystem = false;
        isRecrodingVoice = false;
        X3VivioDetectionActivity2CloseBean x3VivioDetectionActivity2CloseBean = new X3VivioDetectionActivity2CloseBean();
        EventBus.getDefault().post(x3VivioDetectionActivity2CloseBean);
        stopPollingWorkCreateInfo();

        // 清空已取消推荐的问题集合
        cancelledRecommendServiceQuestionBaseIds.clear();
        
        // 清空已取消评论的问题集合
        cancelledCommentQuestionBaseIds.clear();

        // 停止状态检查轮询
        statusHelper.stopPolling();
        statusHelper = null;

        // 清除适配器中待执行的删除任务
        if (systemPointAdapter != null) {
            systemPointAdapter.clearAllPendingClearDeleteTasks();
        }

        if (rlv_detection_point != null && glideScrollListener != null) {
            rlv_detection_point.removeOnScrollListener(glideScrollListener);
            glideScrollListener = null;
        }

        if (upLoadVoiceHelper != null) {
            upLoadVoiceHelper = null;
        }
        if (voiceRecHelper != null) {
            voiceRecHelper.onDestroy();
            voiceRecHelper = null;
        }

        // 清理语音解析动画相关资源
        if (voiceAnalyzingHandler != null) {
            voiceAnalyzingHandler.removeCallbacks(hideVoiceAnalyzingRunnable);
            voiceAnalyzingHandler = null;
        }
        if (voiceAnalyzingRotateAnimator != null) {
            voiceAnalyzingRotateAnimator.cancel();
            voiceAnalyzingRotateAnimator.removeAllListeners();
            voiceAnalyzingRotateAnimator = null;
        }
        // 清理图片分类动画相关资源
        if (classifyImgRotateAnimator != null) {
            classifyImgRotateAnimator.cancel();
            classifyImgRotateAnimator.removeAllListeners();
            classifyImgRotateAnimator = null;
        }
        if (classifyImgHandler != null) {
            classifyImgHandler.removeCallbacks(hideClassifyImgRunnable);
            classifyImgHandler = null;
        }
        // 清理弹框
        if (exitVoiceRecordConfirmDialog != null && exitVoiceRecordConfirmDialog.isShowing()) {
            exitVoiceRecordConfirmDialog.dismiss();
            exitVoiceRecordConfirmDialog = null;
        }
        if (reParseAudioCompleteDialog != null && reParseAudioCompleteDialog.isShowing()) {
            reParseAudioCompleteDialog.dismiss();
            reParseAudioCompleteDialog = null;
        }
        X3LogUtils.e("carts_tag", "back_onDestroy");
        if (!isDoOnClickAffirmNoNeedSaveCarts && !isAiAssistManual() && !VoiceDetectionHelper.isWorkOrderServiceInParsing(workBaseId)) {
            X3StringUtils.isListEmpty(detectionInfoList);
        }
        X3Constent.currentPageName = "";
        X3AloneUtilsHelper.getInstance().clearFrameAnimationMap();
        X3AloneChangePagerUtils.getInstance().clearAiLoadingFrameAnimationMap();
        if (modifyCategorySnList != null) {
            modifyCategorySnList.clear();
        }
        unregisterVivioUploadBroadcast();
        // Unregistering from EventBus here stops MAIN-thread subscribers such as onAddPoint from
        // running after destroy.
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacks(this.updateRunnable);
        }
        if (alreadyAloneServiceDialog != null) {
            alreadyAloneServiceDialog.dismiss();
        }
        if (goonVoiceDetectionDialog != null && goonVoiceDetectionDialog.isShowing()) {
            goonVoiceDetectionDialog.dismiss();
            goonVoiceDetectionDialog = null;
        }
        hideLoading();
        if (handler != null) {
            handler = null;
        }
        if (mLayoutUtils != null) {
            mLayoutUtils.onDestory();
        }
        //ai助手手动调用时，enable改变需要通知

        if (isAiAssistManual() && !detectionSetClosed) {
            X3AiRefreshListBean x3AiRefreshListBean = new X3AiRefreshListBean();
            EventBus.getDefault().post(x3AiRefreshListBean);
        }

        detectionSetClosed = false;


        X3AloneUtilsHelper.setAiFaultIdentifyEnable(false);
        // 停止动画
        VoiceDetectionHelper.getInstance().stopAnim();


        // The answer cache is flushed last, after all other state is cleared and before the base
        // class tears down.
        fulshAnswerCache();
        super.onDestroy();
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only EditText gains are tracked. Losing focus leaves the last focused field in place.
        if (hasFocus && v instanceof EditText) {
            currentFocusEt = (EditText) v;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectReferenceServiceEvent(SelectReferenceServiceBean event) {
        // 1. 先提取需要的参数
        final long questionBaseId = referenceServiceQuestionBaseId;
        final String newServiceSn = event.getServiceBaseSn();   // 选择的新服务SN
        final String oldServiceSn = event.getServiceBaseSnOld(); // 被替换的旧服务SN
        final String newServiceName = event.getServiceBaseName(); // 新服务名称

        // 2. 获取当前问题已选的服务
        List<AloneServiceListBean> questionServices = getAloneServiceBeanByQuestionId(questionBaseId);

        // 新服务SN是否已在当前问题的服务列表中
        boolean isNewServiceExist = false;

        // 3. 仅当questionServices非空时，做存在性验证
        if (!X3StringUtils.isListEmpty(questionServices)) {
            for (AloneServiceListBean service : questionServices) {
                // Compares only against services under the same question. The same SN under a
                // different question does not count as existing.
                if (service.getTouchServiceSn().equals(newServiceSn)) {
                    isNewServiceExist = true;
                    break; // 找到就退出循环
                }
            }
        }

        // 4. 替换购物车中的服务
        List<AloneServiceListBean> currentServiceCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId); // 从缓存购物车中获取当前选择的服务集合

        // Walks the cart by index, so the replacement keeps the old service's position. The loop
        // breaks after the first matching old SN, so only one entry is ever replaced. If the new
        // SN is already chosen for this question, the old entry is only removed, which keeps
        // duplicates out of the cart.
        for (int i = 0; i < currentServiceCart.size(); i++) {
            AloneServiceListBean originService = currentServiceCart.get(i);
            if (originService.getTouchServiceSn().equals(oldServiceSn)) {
                // 删除旧服务
                currentServiceCart.remove(i);
                // 如果新服务SN已存在，跳过添加（避免重复）
                // 若不存在，执行替换操作
                if (!isNewServiceExist) {
                    originService.setTouchServiceSn(newServiceSn);
                    originService.setTouchServiceBaseName(newServiceName);
                    // 添加新服务（同原位置）
                    currentServiceCart.add(i, originService);
                }
                break; // 替换操作完成后退出循环
            }
        }

        // 5. 保存
        AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, currentServiceCart);

        updateShopCartVisibility();

        // 6. 重新获取替换后的服务列表
        List<AloneServiceListBean> updatedQuestionServices = getAloneServiceBeanByQuestionId(referenceServiceQuestionBaseId);
        if (!X3StringUtils.isListEmpty(updatedQuestionServices)) {
            drawCheckService(updatedQuestionServices, referenceServiceQuestionBaseId);
        }
    }

    public void drawCheckService(List<AloneServiceListBean> mSelectedServiceList, long questionBaseId) {
    }

    @Override
    public void getAwsSoundIdSuccess(boolean downLoadSuccess, AwsFileBean awsBean, String serialNumber) {
        // With no serial number there is no key for the local comment record, so the upload result
        // is dropped.
        if (X3StringUtils.isEmpty(serialNumber)) return;
        if (!downLoadSuccess) {
            Log.i("qiniu", "Upload Fail");
        } else {
            // A null bean on success is also ignored, and no record is written.
            if (awsBean != null) {
                long id = awsBean.id;

                Log.e("xxx","id = " + id );
                //本地数据库查询是否已有语音压缩包记录
                AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(serialNumber);
                // Update the existing record keyed by serialNumber rather than insert, so each
                // commentId keeps a single row.
                if (aloneItemCommentBean != null) {
                    //已语音压缩包
                    aloneItemCommentBean.setEvaluationSoundId(id);
                    DaoSessionUtils.getInstance().updateAloneItemCommentBean(aloneItemCommentBean);
                    Log.e("xxxxxxxx","updateAloneItemCommentBean id = " + id );
                } else {
                    //本地插入语音
                    AloneItemCommentBean bean = new AloneItemCommentBean();
                    bean.setCommentId(serialNumber);
                    bean.setEvaluationSoundId(id);
                    DaoSessionUtils.getInstance().insertAloneItemCommentBean(bean);
                    Log.e("xxxxxxxx","insertAloneItemCommentBean id = " + id );
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations turn off the exit transition.
        overridePendingTransition(0, 0);
    }

    public void iOnAloneClickTitle(int questionType) {
    }


    @Override
    public void iOnClickJumpToIndex(int type, int indexTitle, long indexId, long questionId, long questionType) {
        // The jump key has the form workBaseId_indexId_questionId_questionType; for example
        // 12_3_45_1.
        onJumpToDesIndex(providerWorkBaseId() + "_" + indexId + "_" + questionId + "_" + questionType);
    }

    @Override
    public void iOnSubmitAlone() {
        iOnClickAffirm();
    }

    @Override
    public void iOnClickPass(int iType, int index, int position) {
        // The adapter list may hold mixed row types, so it is converted back to the original
        // question beans before the dialog is shown.
        List fullDataList = systemPointAdapter.getFullDataList();
        if (X3StringUtils.isListEmpty(fullDataList)) {
            X3LogUtils.e("X3VivioDetectionActivity2", "iOnClickPass: 数据列表为空");
            return;
        }
        List<AloneNewBean.ItemQuestionListBean> passAloneBean = X3AloneUtilsHelper.convertAdapterDataToOriginalFormatWithSync(fullDataList, providerWorkBaseId());
        if (X3StringUtils.isListEmpty(passAloneBean)) {
            X3LogUtils.e("X3VivioDetectionActivity2", "iOnClickPass: 数据转换结果为空");
            return;
        }
        
        // Type 1 passes every question; any other type passes only the one at index, which is
        // range-checked against the converted list.
        if (iType == 1) {
            showPassDialog(passAloneBean, true);
        } else {
            if (index < 0 || index >= passAloneBean.size()) {
                X3LogUtils.e("X3VivioDetectionActivity2", "iOnClickPass: titleIndex 越界, titleIndex=" + index + ", listSize=" + passAloneBean.size());
                return;
            }
            List<AloneNewBean.ItemQuestionListBean> selectedAloneBean = new ArrayList<>();
            selectedAloneBean.add(passAloneBean.get(index));
            showPassDialog(selectedAloneBean, false);
            return;
        }
    }

    @Override
    public void iOnClickOverallCamera(int type, long itemId, long systemId, long questionType) {
        iOnItemCameraClick(type, itemId, systemId, questionType);
        // The picture jump key has the form workBaseId_itemId_systemId.
        onJumpToPic(providerWorkBaseId() + "_" + itemId + "_" + systemId);
    }

    public void onAiAssistStartCamera(String questionBaseId) {
    }

    public void onAiAssistDelPic(String resourceUrl, long resourceId, String actionType) {
        // Both flags are keyed by workBaseId + toSystem, the second with the answer-modify suffix,
        // and they mark the system as edited before the delete request goes out.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "", true);
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        if (mPresenter != null) {
            // currentToSystemId goes in the fourth argument when isDx is set and in the third
            // otherwise; the other slot gets 0.
            if (isDx) {
                mPresenter.deleteResource(providerWorkBaseId(), resourceId, 0, currentToSystemId, actionType);
            } else {
                mPresenter.deleteResource(providerWorkBaseId(), resourceId, currentToSystemId, 0, actionType);
            }
        }
    }

    public void onAiAssistDelLocPic(String mMatePath, List<AloneImageAndRecordBean> beans) {
    }

    public void onAiAssistAgainUpload(String questionId, String resourceUrl) {
        // Only the answer-modify flag is set here, not the plain system flag set on delete.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        upLoadAiAssistPic(resourceUrl);
    }

    @Override
    public void listAICheckpointSampleImagesSuc(List<CommonResourceInfoParcelableBean> dataList, long questionId, long itemId) {
        if (X3StringUtils.isListEmpty(dataList)) {
            return;
        }
    }

    @Override
    public void listAICheckpointSampleImagesFail() {
    }

    @Override
    public void aiRecommendServerSuc(AiIdentificationResultBean.AnalysisResult bean, long processCode, long itemId, long questionBaseId) {
        // 检查该 questionBaseId 的推荐服务请求是否已被 PASS 取消
        if (cancelledRecommendServiceQuestionBaseIds.contains(questionBaseId)) {
            X3LogUtils.e("AiRecommend", "aiRecommendServerSuc 忽略返回数据: questionBaseId=" + questionBaseId + "（状态已变为PASS，已取消）");
            cancelledRecommendServiceQuestionBaseIds.remove(questionBaseId);
            resetRecommendLoadingState(questionBaseId);
            return;
        }
        // A null bean or an empty list is handled as a failure, which also rolls back
        // hasRequestedRecommendService so the request can be sent again.
        if (bean==null||X3StringUtils.isListEmpty(bean.questionTouchBaseList)) {
            aiRecommendServerFail(processCode, itemId, questionBaseId);
            return;
        }
        try {
            // 先清除该 questionBaseId 下的全部旧推荐服务
            int deletedCount = AloneDetectionServiceCartHelper.deleteAllPointServices(providerWorkBaseId(),questionBaseId);
            X3LogUtils.e("AiRecommend", "清除旧推荐服务: questionBaseId=" + questionBaseId + ", deletedCount=" + deletedCount);

            // 重新保存新的推荐服务
            List serviceList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(providerWorkBaseId());
            for (AiIdentificationResultBean.TouchCycleBaseServiceEntityListBean touchCycleService : bean.questionTouchBaseList) {
                saveAiRecommendServiceToLocal(touchCycleService, questionBaseId, serviceList);
            }
            // The cart is saved once after every service has been added to the in-memory list.
            AloneDetectionServiceCartHelper.saveServiceCart(providerWorkBaseId(), serviceList);
            X3LogUtils.e("AiRecommend", "保存新推荐服务: questionBaseId=" + questionBaseId + ", newCount=" + bean.questionTouchBaseList.size());

            // 更新 UI
            updateDetectionService();

            // 更新购物车显示
            updateShopCartVisibility();

            // 重置 loading 状态并同步该 Point 的推荐服务
            AloneNewBean.ItemQuestionListBean pointBean = systemPointAdapter.findPointBeanByQuestionBaseId(questionBaseId);
            if (pointBean != null) {
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointQuestion = pointBean.voiceRecognitionPoint;
                if (pointQuestion != null) {
                    pointQuestion.isLoadingRecommendService = false;
                    // Re-read from the cart so the point shows exactly what was just saved.
                    pointQuestion.processRecommendedServicesOnly4VivioList = AloneDetectionServiceCartHelper.getPointServiceList(providerWorkBaseId(),questionBaseId);
                }
            }

            // 通知 Adapter 更新该 Point
            int pointPosition = findPointPositionByQuestionBaseId(questionBaseId);
            if (pointPosition >= 0) {
                // A partial payload rebinds only the recommendation area of this row.
                systemPointAdapter.notifyItemChanged(pointPosition, new X3VivioDetectionSystemPointAdapter.Payloads.RecommendChanged(questionBaseId));
            }
        } catch (Exception e) {
            X3LogUtils.e("AiRecommend", "aiRecommendServerSuc 异常: " + e.getMessage());
            // Any exception partway through is routed to the failure path; services already
            // deleted or saved stay as they are.
            aiRecommendServerFail(processCode, itemId, questionBaseId);
        }
    }

    /**
     * The second parameter arrives as itemId from the success path, even though it is named
     * success.
     */
    @Override
    public void aiRecommendServerFail(long processCode, long success, long questionBaseId) {
        // 检查该 questionBaseId 的推荐服务请求是否已被 PASS 取消
        if (cancelledRecommendServiceQuestionBaseIds.contains(questionBaseId)) {
            X3LogUtils.e("AiRecommend", "aiRecommendServerFail 忽略: questionBaseId=" + questionBaseId + "（状态已变为PASS，已取消）");
            cancelledRecommendServiceQuestionBaseIds.remove(questionBaseId);
            resetRecommendLoadingState(questionBaseId);
            return;
        }

        // 重置 loading 状态
        AloneNewBean.ItemQuestionListBean pointBean = systemPointAdapter.findPointBeanByQuestionBaseId(questionBaseId);
        if (pointBean != null) {
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointQuestion = pointBean.voiceRecognitionPoint;
            if (pointQuestion != null) {
                pointQuestion.isLoadingRecommendService = false;
                // 回滚首次请求标志，允许重试
                pointQuestion.hasRequestedRecommendService = false;
            }
        }

        // 通知 Adapter 更新该 Point
        int pointPosition = findPointPositionByQuestionBaseId(questionBaseId);
        if (pointPosition >= 0) {
            systemPointAdapter.notifyItemChanged(pointPosition, new X3VivioDetectionSystemPointAdapter.Payloads.RecommendChanged(questionBaseId));
        }
    }

    @Override
    public void aiGeneratedProjectQuotesSuc(DetectionRepairCostBean bean, RelativeLayout rlShowNone, RelativeLayout rlShowDropDown, ObjectAnimator progressAnimator, RepairCostAdapter repairCostAdapter, TextView tvCost, long itemId, long systemId, long questionId) {
        // The loading views are reset first so the spinner stops whether or not the quote came
        // back with data.
        rlShowNone.setVisibility(View.VISIBLE);
        rlShowDropDown.setVisibility(View.GONE);

        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (bean != null) {
            if (!X3StringUtils.isListEmpty(bean.getServiceBaseList())) {
                tvCost.setTag(R.id.x3_estimate_cost,"had_estimate_cost");
                tvCost.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_retry_estimate_label));
                X3Utils.handleTipsColorFont2(tvCost);

                // 根据报价更新费用标记
                updateLocCost(bean.getServiceBaseList(), itemId, systemId, questionId);
            }
            // Runs even when the list is empty, so an empty quote clears the adapter while the
            // cost label and the stored cost stay unchanged.
            repairCostAdapter.setData(bean.getServiceBaseList());
        }
    }

    @Override
    public void aiGeneratedProjectQuotesFail(RelativeLayout rlShowNone, RelativeLayout rlShowDropDown, ObjectAnimator progressAnimator, RepairCostAdapter repairCostAdapter, TextView tvCost, long itemId, long systemId, long questionId) {
        rlShowNone.setVisibility(View.VISIBLE);
        rlShowDropDown.setVisibility(View.GONE);
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        // Clears the stored cost for this point under the key
        // workBaseId_DETECTION_POINT_COST_itemId_systemId_questionId.
        SpHelper.saveData(providerWorkBaseId() + X3Constent.COMMON_UNDERSCORE + "DETECTION_POINT_COST" + X3Constent.COMMON_UNDERSCORE + itemId + X3Constent.COMMON_UNDERSCORE + systemId + X3Constent.COMMON_UNDERSCORE + questionId, "");
        repairCostAdapter.setData(null);
    }

    @Override
    public void getWorkCreateInfoSuc(X3QuestionEvaluationServiceBean bean) {
        if(bean==null)return;
        if (X3StringUtils.isListEmpty(bean.questionItemIdList)) {
            return;
        }

        // 获取服务列表用于保存推荐服务
        List serviceList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(providerWorkBaseId());

        for (X3QuestionEvaluationServiceBean.QuestionItemIdListBean item : bean.questionItemIdList) {
            ServiceCommentPollingStatus status =null;
            // Items not tracked in the polling map are skipped; items that are tracked are never
            // removed from the map here.
            if ((status=serviceCommentPollingStatusMap.get(item.id)) == null) {
                continue;
            }

            // Pending flags are cleared before the cancel check, so a PASS-cancelled point still
            // stops being polled.
            if (item.evaluationStatus){
                status.evaluationPending = false;
            }
            if (item.serverStatus){
                status.serverPending = false;
            }

            // 检查该 questionBaseId 的评论请求是否已被 PASS 取消
            if (cancelledCommentQuestionBaseIds.contains(status.questionBaseId)) {
                X3LogUtils.e("AiRecommend", "轮询返回忽略评论: questionBaseId=" + status.questionBaseId + "（状态已变为PASS，已取消）");
                cancelledCommentQuestionBaseIds.remove(status.questionBaseId);
                resetCommentLoadingState(status.questionBaseId);
            } else if (item.evaluationStatus && !X3StringUtils.isEmpty(item.evaluation)) {
                updateCommentForPoint(status.questionBaseId, item.evaluation);
            }
            
            // 检查该 questionBaseId 的推荐服务请求是否已被 PASS 取消
            if (cancelledRecommendServiceQuestionBaseIds.contains(status.questionBaseId)) {
                X3LogUtils.e("AiRecommend", "轮询跳过保存推荐服务: questionBaseId=" + status.questionBaseId + "（状态已变为PASS，已取消）");
                continue;
            }
            
            // 处理推荐服务数据（保存到本地）
            if (item.serverStatus && !X3StringUtils.isListEmpty(item.questionTouchBaseList)) {
                for (X3QuestionEvaluationServiceBean.QuestionTouchBaseListBean touchCycleService : item.questionTouchBaseList) {
                    saveAiRecommendServiceToLocal2(touchCycleService, status.questionBaseId,serviceList);
                }
            }
        }

        // 保存服务列表
        AloneDetectionServiceCartHelper.saveServiceCart(providerWorkBaseId(), serviceList);

        // 更新购物车显示
        updateShopCartVisibility();

        // 批量更新轮询返回的 Point
        updateRecommendServicesUIForPolling(bean.questionItemIdList);

        // 更新检测服务
        updateDetectionService();
    }

    @Override
    public void getWorkCreateInfoFail() {
    }

    public void onClickAlbumOpListener(int systemId, long itemId, long questionId, long questionType) {
        // The int systemId is stored in titleIndex.
        titleIndex = systemId;
        autoObtainStoragePermission(systemId, itemId, questionId, questionType);
    }


    public void onClickReferenceOpListener(int systemId, long itemId, long questionId, long questionType) {
        titleIndex = systemId;
    }

    /**
     * 选择参考图后逐张打角标
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectReferenceEvent(X3AiReferencePicBean bean) {
        // A null bean or an empty picture list does nothing; otherwise each picture gets a
        // watermark for the same check item and system.
        if (bean != null && !X3StringUtils.isListEmpty(bean.picList)) {
            for (int i = 0; i < bean.picList.size(); i++) {
                addReferenceWaterMask((CommonResourceInfoParcelableBean) bean.picList.get(i), bean.checkItemId, bean.checkSystemId);
            }
        }
    }

    public void iOnItemCameraClick(int type, long itemId, long systemId, long questionType) {
    }

    public void onAddRecServicesListener(int position, long itemId, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean item, String cancel, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> mileageServiceBaseListDetection) {
        if (mPresenter != null) {
            // Loading is shown only when a presenter exists, so no request means no spinner is
            // left open.
            showLoading("");

            // itemId is passed for both of the first two arguments.
            mPresenter.getServiceBaseListLike(itemId, itemId, providerWorkBaseId(), position, cancel, mileageServiceBaseListDetection);
            // The system is marked modified when the request is sent, before any result has come
            // back.
            VoiceDetectionHelper.setSystemHasModify(providerWorkBaseId(), currentToSystemId, true);
        }
    }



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

    /**
     * Runs after the server accepts the photo-to-item links. The associated list is read from the
     * dialog before the dialog reference is cleared, because the remaining-list calculation below
     * needs it. If no dialog is open, associatedPhotos stays null and is passed on as null.
     */
    @Override
    public void saveImgClassificationRelevanceInfoSuc() {
        X3LogUtils.e("X3VivioDetectionActivity2", "saveImgClassificationRelevanceInfoSuc: 图片分类保存成功");
        hideLoading();
        
        // 通知对话框保存成功（传递已关联的照片列表）
        List<X3ClassifyPicUpLoadStatusBean> associatedPhotos = null;
        if (currentClassificationDialog != null) {
            associatedPhotos = currentClassificationDialog.getAssociatedPhotoList();
            
            // 删除已关联图片的缓存文件
            if (!X3StringUtils.isListEmpty(associatedPhotos)) {
                for (X3ClassifyPicUpLoadStatusBean photo : associatedPhotos) {
                    if (photo != null && !X3StringUtils.isEmpty(photo.originPath)) {
                        // Only photos with a non-empty originPath are removed from the local
                        // store, keyed by the work order id. Photos without a path stay cached.
                        VoiceDetectionHelper.removeClassifyPicByOriginPath(
                                providerWorkBaseId(), photo.originPath);
                    }
                }
                X3LogUtils.e("X3VivioDetectionActivity2", "saveImgClassificationRelevanceInfoSuc: 已删除 " + 
                    associatedPhotos.size() + " 张已关联图片的本地数据");
            }
            
            // The dialog is told first and then released, so a later success or failure callback
            // cannot reach a dialog that was already handled.
            currentClassificationDialog.onSaveSuccess(associatedPhotos);
            currentClassificationDialog = null;
        }
        
        // 计算剩余未分类列表
        List<X3ClassifyPicUpLoadStatusBean> remainingList = calculateRemainingUnclassifiedList(associatedPhotos);
        
        // 更新 pendingUnclassifiedList
        pendingUnclassifiedList.clear();
        // pendingUnclassifiedList is cleared and refilled in place rather than reassigned. It must
        // already be non-null here, and other holders of the same list see the new content.
        pendingUnclassifiedList.addAll(remainingList);
        
        // 更新 UI 顶部按钮状态
        updatePhotoClassificationTipsUI(remainingList);
        
        // 重新整理并刷新UI（让已关联的图片消失）
        if (mPresenter != null && !X3StringUtils.isListEmpty(detectionInfoList)) {
            // Reloads the detection data so the linked photos vanish from the grid. It is skipped
            // while no detection items have been loaded.
            mPresenter.start();
        }
    }

    @Override
    public void saveImgClassificationRelevanceInfoFail(String error) {
        X3LogUtils.e("X3VivioDetectionActivity2", "saveImgClassificationRelevanceInfoFail: 图片分类保存失败 - " + error);
        hideLoading();
        
        // 通知对话框保存失败
        if (currentClassificationDialog != null) {
            // The dialog stays referenced on failure, so the user can retry and a later success
            // can still find it.
            currentClassificationDialog.onSaveFailed(error);
        }
    }

    @Override
    public void batchClassificationByResourceIdSuc() {
        // 批量分类成功（暂不处理）
    }

    @Override
    public void batchClassificationByResourceIdFail(String error) {
        // 批量分类失败（暂不处理）
    }

    /**
     * Polling result for background photo classification. When allFinished is true, polling stops
     * and the pending list is replaced with the photos the server could not classify; an empty
     * result shows no top button. When it is false, polling stays on and the pending list is left
     * untouched.
     */
    @Override
    public void checkImgClassificationStatusSuc(X3ClassificationImgResultBean result) {
        if (result == null) {
            X3LogUtils.e("X3VivioDetectionActivity2", "checkImgClassificationStatusSuc: result is null");
            return;
        }
        
        // 使用 allFinished 判断分类是否完成
        X3LogUtils.e("X3VivioDetectionActivity2", "checkImgClassificationStatusSuc: allFinished=" + result.isAllFinished() + ", workBaseId=" + result.getWorkBaseId());
        
        // Only the allFinished flag decides whether to stop. Partial results from a round that is
        // still running are never copied into the pending list.
        if (result.isAllFinished()) {
            // 分类完成，关闭轮询
            toggleImgClassifying(false);
            
            // 检测未分类图片
            List<X3ClassifyPicUpLoadStatusBean> unclassifiedList = convertToUnclassifiedList(result);
            pendingUnclassifiedList.clear();
            pendingUnclassifiedList.addAll(unclassifiedList);
            
            if (!X3StringUtils.isListEmpty(unclassifiedList)) {
                // 有未分类的图片，显示顶部按钮
                updatePhotoClassificationTipsUI(unclassifiedList);
                X3LogUtils.e("X3VivioDetectionActivity2", "checkImgClassificationStatusSuc: 有 " + unclassifiedList.size() + " 张图片未分类");
            } else {
                // 所有图片都分类成功，不显示按钮
                X3LogUtils.e("X3VivioDetectionActivity2", "checkImgClassificationStatusSuc: 所有图片分类成功");
            }
        } else {
            // 分类未完成，继续轮询
            toggleImgClassifying(true);
            X3LogUtils.e("Classifi_tag", "开启分类轮询4444444");
        }
    }

    @Override
    public void checkImgClassificationStatusFail() {
        // A failed status check ends polling outright; it does not retry. The pending list keeps
        // its previous content.
        X3LogUtils.e("X3VivioDetectionActivity2", "checkImgClassificationStatusFail: 检查图片分类状态失败");
        // 失败时也关闭轮询
        toggleImgClassifying(false);
    }

    /**
     * Same handling as checkImgClassificationStatusSuc, applied to the failed-result query. Both
     * paths must keep the same stop and continue rules, or the top button and polling state will
     * drift apart.
     */
    @Override
    public void getDetectionImgClassificationFailedResultSuc(X3ClassificationImgResultBean result) {
        if (result == null) {
            X3LogUtils.e("X3VivioDetectionActivity2", "getDetectionImgClassificationFailedResultSuc: result is null");
            return;
        }
        
        X3LogUtils.e("X3VivioDetectionActivity2", "getDetectionImgClassificationFailedResultSuc: allFinished=" + result.isAllFinished() + ", workBaseId=" + result.getWorkBaseId());
        
        if (result.isAllFinished()) {
            // 分类完成，关闭轮询
            toggleImgClassifying(false);
            
            // 检测未分类图片
            List<X3ClassifyPicUpLoadStatusBean> unclassifiedList = convertToUnclassifiedList(result);
            pendingUnclassifiedList.clear();
            pendingUnclassifiedList.addAll(unclassifiedList);
            
            if (!X3StringUtils.isListEmpty(unclassifiedList)) {
                // 有未分类的图片，显示顶部按钮
                updatePhotoClassificationTipsUI(unclassifiedList);
                X3LogUtils.e("X3VivioDetectionActivity2", "getDetectionImgClassificationFailedResultSuc: 有 " + unclassifiedList.size() + " 张图片未分类");
            } else {
                // 所有图片都分类成功，不显示按钮
                X3LogUtils.e("X3VivioDetectionActivity2", "getDetectionImgClassificationFailedResultSuc: 所有图片分类成功");
            }
        } else {
            // 分类未完成，继续轮询
            toggleImgClassifying(true);
            X3LogUtils.e("Classifi_tag", "开启分类轮询4444444");
        }
    }

    @Override
    public void getDetectionImgClassificationFailedResultFail(String error) {
        // A failed query also stops polling, which leaves the pending list as it was.
        X3LogUtils.e("X3VivioDetectionActivity2", "getDetectionImgClassificationFailedResultFail: 获取图片分类失败结果失败, error=" + error);
        // 失败时关闭轮询
        toggleImgClassifying(false);
    }

    /**
     * The task dialog waits on two requests, recordings and classification records. Each callback
     * stores its own list and then asks checkAndShowVivioTaskDialog whether both have arrived. The
     * check runs only while isRequestingTaskDialogData is set, so a late reply after the request
     * round has ended just stores its data.
     */
    @Override
    public void listAudioInfoByWorkBaseIdSuc(List<X3VivioAudioRecInfoBean> audioList) {
        X3LogUtils.e("X3VivioDetectionActivity2", "listAudioInfoByWorkBaseIdSuc: 获取工单录音列表成功, size=" + (audioList != null ? audioList.size() : 0));
        taskDialogAudioList = audioList;
        // 如果其中一个已返回，继续等待另一个；如果两个都返回了，显示弹窗
        if (isRequestingTaskDialogData) {
            checkAndShowVivioTaskDialog();
        }
    }

    @Override
    public void listAudioInfoByWorkBaseIdFail() {
        X3LogUtils.e("X3VivioDetectionActivity2", "listAudioInfoByWorkBaseIdFail: 获取工单录音列表失败");
        // A failure stores null instead of keeping an older list, so a stale result from an
        // earlier round is never shown with fresh data.
        taskDialogAudioList = null;
        // 如果其中一个已返回，继续等待另一个；如果两个都返回了，显示弹窗
        if (isRequestingTaskDialogData) {
            checkAndShowVivioTaskDialog();
        }
    }

    @Override
    public void listClassifyInfoByWorkBaseIdSuc(List<X3VivioImgClassifyInfoBean> classifyList) {
        X3LogUtils.e("X3VivioDetectionActivity2", "listClassifyInfoByWorkBaseIdSuc: 获取工单图片分类记录列表成功, size=" + (classifyList != null ? classifyList.size() : 0));
        taskDialogClassifyList = classifyList;
        // 如果其中一个已返回，继续等待另一个；如果两个都返回了，显示弹窗
        if (isRequestingTaskDialogData) {
            checkAndShowVivioTaskDialog();
        }
    }

    @Override
    public void listClassifyInfoByWorkBaseIdFail() {
        X3LogUtils.e("X3VivioDetectionActivity2", "listClassifyInfoByWorkBaseIdFail: 获取工单图片分类记录列表失败");
        // Same null-on-failure rule as the audio list.
        taskDialogClassifyList = null;
        // 如果其中一个已返回，继续等待另一个；如果两个都返回了，显示弹窗
        if (isRequestingTaskDialogData) {
            checkAndShowVivioTaskDialog();
        }
    }

    @Override
    public Boolean isViewFinishing() {
        return this.isFinishing();
    }

    @Override
    public String providerTitle() {
        return "";
    }

    /**
     * 服务列表保存
     */
    @Override
    public void saveService(List<AloneServiceListBean> aloneServiceListBean) {
        // 保存数据到本地
        AloneDetectionServiceCartHelper.saveServerDataLocal(aloneServiceListBean,
                workBaseId);
    }

    @Override
    public void getDetectionServiceListForRefresh(List<AloneServiceListBean> bean) {
        /***************************************购物车数据获取*****************************************************/
        // 获取购物车获取到的数据(购物车直接赋值)
        AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, bean);
        Log.e("save_shop_car", "getDetectionServiceListForRefresh");

        drawAllCheckView(true);
    }

    @Override
    public void getEvaluationContent(String evaluationContent) {
        this.evaluation = evaluationContent;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Recommendations for one detection point. An empty list goes straight to the single-item
     * dialog. Otherwise the popup offers "all", which leads to the same dialog, or a single
     * recommended service that is put into the cart for this work order.
     */
    @Override
    public void getServiceBaseListLikeSus(List<TestRecommendBean> bean, long serviceBaseId,
                                          int pointNumber, String serviceBaseName,
                                          long motLineItemId,
                                          List<AloneNewBean.ItemQuestionListBean.
                                                  QuestionDetectionTempletQuestionListBean.
                                                  QuestionCarMilesDeductionEntityListBean> mileList) {
        this.hideLoading();

        if (X3StringUtils.isListEmpty(bean)) {
            // 显示单测弹框
            showAloneDialog(serviceBaseId, pointNumber, serviceBaseName,
                    motLineItemId, mileList);
        } else {
            X3RecommendForYouPopWindow recommendForYou =
                    new X3RecommendForYouPopWindow(this, bean);
            recommendForYou.showPopupWindow();

            recommendForYou.setOnRfyClick(new X3RecommendForYouPopWindow.IOnRfyClick() {
                @Override
                public void iOnClickAll() {
                    if (recommendForYou != null) {
                        recommendForYou.dismissPop();
                    }
                    showAloneDialog(serviceBaseId, pointNumber, serviceBaseName,
                            motLineItemId, mileList);
                }

                @Override
                public void iOnItemClick(TestRecommendBean testRecommendBean) {
                    if (recommendForYou != null) {
                        recommendForYou.dismissPop();
                    }

                    /***************************************购物车数据获取*****************************************************/
                    List<AloneServiceListBean> serviceListCarBeen =
                            AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                    // The cart entry matching the chosen service sn is looked up first. In the
                    // branch that skips the mileage dialog, this value is then replaced by
                    // getAloneServiceListBean.
                    aloneServiceListBean = X3AloneServiceSearchUtils.
                            searchAloneServiceBean(serviceListCarBeen, testRecommendBean.sn,
                                    serviceBaseId);

                    // When needUpdateMile is false the item is added at once. When it is true, the
                    // mileage confirmation dialog has to finish before the cart is touched.
                    if (!needUpdateMile) {// 不需要修改公里数

                        //提交 修改项添加
                        SpHelper.saveData(providerWorkBaseId()
                                +""+ providerToSystem() +
                                X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);

                        aloneServiceListBean = getAloneServiceListBean(testRecommendBean, serviceBaseId,
                                serviceBaseName, mileList);
                        if (aloneServiceListBean != null) {
                            // A non-positive current mileage together with a per-mileage of 1 or
                            // less counts as unset on the item. In that case the values last
                            // confirmed on this screen are used instead; for example, an item with
                            // 0 and 1 takes on the screen's confirmed current and per-mileage
                            // values.
                            if (aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
                                aloneServiceListBean.setPerMiles(perMiles);
                                aloneServiceListBean.setCurrentMiles(currentMiles);
                            }
                        }
                        aloneServiceListBean.setDetectionPointName(serviceBaseName);
                        List<AloneServiceListBean> listAloneServiceBeen = X3AloneServiceSearchUtils
                                .replaceAloneServiceBean(
                                        AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId)
                                        , testRecommendBean.sn, aloneServiceListBean);

                        //购物车保存数据
                        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, listAloneServiceBeen);

                        /***************更新购物车********************************/
                        updateShopCartVisibility();
                        // The cart is saved before the point list is refreshed, so the refresh
                        // reads the new cart content.
                        updatePointRecommendServiceListAndRefreshUI(pointNumber, serviceBaseId);

                        // 是否需要更新行驶公里数(需要更新才能进行更新接口调用)
                        modifyMileOrTime(aloneServiceListBean, aloneServiceListBean.getReductionType(), serviceBaseId, pointNumber);
                    } else {//需要修改公里数
                        X3BottomAffirmMileDialog affirmDialog = new X3BottomAffirmMileDialog(
                                X3VivioDetectionActivity2.this);
                        affirmDialog.show();
                        // The last MOT date and mileage are passed in so the dialog can judge
                        // whether the mileage may be edited.
                        affirmDialog.setLastMotMiles(lastMotMiles);
                        affirmDialog.setLastMotDate(lastMotDate);
                        affirmDialog.setWorkBaseId(
                                providerWorkBaseId(), carBean);
                        // The lambda parameters share their names with the fields, so the fields
                        // are written through the qualified this. Both values are rounded with
                        // formatDouble and parsed back to double before storing.
                        affirmDialog.setiOnClickAffirmMiles((currentMiles, perMiles) -> {
                            // Cleared first, so later picks in this session skip the confirmation
                            // dialog.
                            needUpdateMile = false;
                            X3VivioDetectionActivity2.this.perMiles = Double.parseDouble(X3StringUtils.formatDouble(perMiles));
                            X3VivioDetectionActivity2.this.currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currentMiles));
                            /***************************************购物车数据获取*****************************************************/
                            //保存数据到本地
                            saveService(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId));
                            Log.e("save_shop_car", "getServiceBaseListLikeSus");
                            drawAllCheckView(false);
                            // 保存数据
                            aloneServiceListBean = getAloneServiceListBean(testRecommendBean, serviceBaseId,
                                    serviceBaseName, mileList);
                            if (aloneServiceListBean != null) {
                                if (aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
                                    aloneServiceListBean.setPerMiles(X3VivioDetectionActivity2.this.perMiles);
                                    aloneServiceListBean.setCurrentMiles(X3VivioDetectionActivity2.this.currentMiles);
                                }
                            }
                            aloneServiceListBean.setDetectionPointName(serviceBaseName);

                            List<AloneServiceListBean> listAloneServiceBeen = X3AloneServiceSearchUtils.
                                    replaceAloneServiceBean(
                                    AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId)
                                    , testRecommendBean.sn, aloneServiceListBean);

                            //购物车保存数据
                            AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, listAloneServiceBeen);

                            /***************更新购物车********************************/
                            updateShopCartVisibility();

                            updatePointRecommendServiceListAndRefreshUI(pointNumber, serviceBaseId);

                            // 是否需要更新行驶公里数(需要更新才能进行更新接口调用)
                            modifyMileOrTime(aloneServiceListBean, aloneServiceListBean.getReductionType(), serviceBaseId, pointNumber);

                            // 进行 验证设置
                            SpHelper.saveData(providerWorkBaseId()
                                    + "" + providerToSystem() +
                                    X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);

                        });
                    }
                }
            });
        }
    }

    @Override
    public void getServiceBaseListLikeFail() {
        this.hideLoading();
    }

    @Override
    public void onErrorOp() {
        this.hideLoading();
    }

    @Override
    public void workStatusChange(WorkProcessOwnerBean workProcessOwnerBean) {
        // When another user now owns the work order, any hint is shown, the status is broadcast on
        // EventBus, and this screen closes. When this user still owns it, nothing happens.
        if (!workProcessOwnerBean.myself) {
            if (!X3StringUtils.isEmpty(workProcessOwnerBean.hintInfo)) {
                X3ToastUtils.showMessage(workProcessOwnerBean.hintInfo);
            }
            EventBus.getDefault().post(workProcessOwnerBean);
            finish();
        }
    }


    @Override
    public void saveSoundId(long evaluaId) {
        this.evaluaId = evaluaId;
    }

    @Override
    public void iOnClickAffirm() {
        // Runs after a 50 ms delay so that a parts-display callback can set isGoShowParts first.
        // If that flag is set, this one confirm is swallowed and the flag is cleared. A pending
        // picture upload also blocks the submit, without retrying.
        handler.postDelayed(() -> {
            X3LogUtils.e("ai_upload_","开始执行提交操作");
            if(isGoShowParts){
                X3LogUtils.e("ai_upload_","展示配件");
                isGoShowParts = false;
                return;
            }
            if(checkPicUpLoading()){
                X3LogUtils.e("ai_upload_","有正在上传中");
                return;
            }
            doOnClickAffirm();
        }, 50);
    }

    @Override
    public void iBtnAffirmClick() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open camera view and consumes the key. The activity handles back
        // only when no camera view is attached.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 如果正在展示cv,关闭cv的展示
            if ((mLayoutUtils.getCv_view() != null) && mLayoutUtils.getCv_view().getParent() != null) {
                mLayoutUtils.exitCamera();

                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        aiFaultIdentificationEnable();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves item comments each time the screen leaves the foreground.
        saveItemComment();
    }

    @Override
    public void onBackPressed() {
        // All back navigation goes through onExitVoiceActivity instead of the default finish.
        onExitVoiceActivity();
    }

    // 语音上传轮询结果广播
    public class VoiceUploadPollingBroadcastReceiver extends BroadcastReceiver {
        public final X3VivioDetectionActivity2 activity = X3VivioDetectionActivity2.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            if ("VIVIO_VOICE_UPLOAD_POLLING_RESULT".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    X3LogUtils.e("X3VivioDetectionActivity2", "VoicePollingReceiver: bundle is null");
                    return;
                }

                int type = bundle.getInt("KEY_BROADCAST_TYPE", 0);
                long workBaseId = bundle.getLong("KEY_WORK_BASE_ID", 0);
                String uploadId = bundle.getString("KEY_UPLOAD_ID");
                boolean success = bundle.getBoolean("KEY_SUCCESS", false);

                // 验证workBaseId是否匹配
                if (workBaseId != activity.providerWorkBaseId()) {
                    X3LogUtils.e("X3VivioDetectionActivity2", 
                        "VoicePollingReceiver: 非当前工单，忽略, 收到的workBaseId=" + workBaseId + 
                        ", 当前workBaseId=" + activity.providerWorkBaseId());
                    return;
                }

                X3LogUtils.e("X3VivioDetectionActivity2", 
                    "VoicePollingReceiver: 收到广播, type=" + type + 
                    ", workBaseId=" + workBaseId + 
                    ", uploadId=" + uploadId + 
                    ", success=" + success);

                switch (type) {
                    case 1:
                        // 语音上传完成（上传模块返回）
                        X3LogUtils.e("X3VivioDetectionActivity2", "VoicePollingReceiver: 语音上传完成");
                        break;

                    case 2:
                        // 语音生成接口调用完成
                        X3LogUtils.e("X3VivioDetectionActivity2", "VoicePollingReceiver: 语音生成接口调用完成");
                        break;
                    case 3:
                        // 语音分析完成（轮询返回）
                        X3LogUtils.e("X3VivioDetectionActivity2", "VoicePollingReceiver: 语音分析完成, uploadId=" + uploadId);
                        X3LogUtils.e("detection_system_enter", "轮询完成广播触发 audioAnaylDone，workBaseId=" + workBaseId + ", uploadId=" + uploadId + ", isJump2CheckSystem=" + isJump2CheckSystem + ", sourceType=" + sourceType);
                        activity.runOnUiThread(() -> {
                            // Drops a repeat analysis-done broadcast that arrives within 2000 ms
                            // of the last one, so audioAnaylDone runs only once per burst.
                            // tv_title is the throttle key.
                            if (X3Utils.isFrequentlyExecute(tv_title, 2000)) {
                                return;
                            }
                            activity.audioAnaylDone();
                        });
                        break;

                    case 4:
                        break;

                    case 5:
                        // 任务失败
                        String error = bundle.getString("KEY_ERROR_MSG", "");
                        X3LogUtils.e("X3VivioDetectionActivity2", "VoicePollingReceiver: 任务失败, error=" + error);
                        activity.runOnUiThread(() -> {
                            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_upload_failed));
                        });
                        break;

                    default:
                        X3LogUtils.e("X3VivioDetectionActivity2", "VoicePollingReceiver: 未知的广播类型 - " + type);
                        break;
                }
            }
        }
    }

    // 广播接收重新上传语音文件解析
    public class ReUploadVoiceBroadcastReceiver extends BroadcastReceiver {
        public final X3VivioDetectionActivity2 activity = X3VivioDetectionActivity2.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            // Type codes: 1 to 3 are upload results, 20 and 21 are generate-call results, and 10
            // to 13 are polling results. Only 1, 2, 10, 20 and 21 are acted on.
            if ("RE_UPLOAD_VOICE_2_PARSE_TASK_RESULT".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    X3LogUtils.e("X3VivioDetectionActivity2", "ReUploadVoiceReceiver: bundle is null");
                    return;
                }

                int type = bundle.getInt("KEY_BROADCAST_TYPE", 0);
                long workBaseId = bundle.getLong("KEY_WORK_BASE_ID", 0);
                String uploadId = bundle.getString("KEY_UPLOAD_ID");
                boolean success = bundle.getBoolean("KEY_SUCCESS", false);

                // 验证workBaseId是否匹配
                if (workBaseId != activity.providerWorkBaseId()) {
                    X3LogUtils.e("X3VivioDetectionActivity2",
                            "ReUploadVoiceReceiver: 非当前工单，忽略, 收到的workBaseId=" + workBaseId +
                                    ", 当前workBaseId=" + activity.providerWorkBaseId());
                    return;
                }

                X3LogUtils.e("X3VivioDetectionActivity2",
                        "ReUploadVoiceReceiver: 收到广播, type=" + type +
                                ", workBaseId=" + workBaseId +
                                ", uploadId=" + uploadId +
                                ", success=" + success);

                if (type == 1) {
                    // 上传结果
                    handleUploadSuccess(bundle, workBaseId, uploadId);
                } else if (type == 2) {
                    // 上传失败
                    handleUploadFailure(bundle, workBaseId, uploadId);
                } else if (type == 3) {
                    // 上传已取消
                    X3LogUtils.e("X3VivioDetectionActivity2",
                            "ReUploadVoiceReceiver: 上传已取消, uploadId=" + uploadId);
                } else if (type == 20) {
                    // 语音生成接口调用成功
                    handleGenerateSuccess(bundle, workBaseId, uploadId);
                } else if (type == 21) {
                    // 语音生成接口调用失败
                    handleGenerateFailure(bundle, workBaseId, uploadId);
                } else if (type == 10) {
                    // 轮询成功
                    notifyVoiceAnalysisComplete(bundle, workBaseId, uploadId);
                    // After the voice analysis completes, the activity re-checks the overall
                    // analysis status.
                    activity.pollingAnalyeStatus();
                } else if (type == 12) {
                    // 轮询已取消
                    X3LogUtils.e("X3VivioDetectionActivity2",
                            "ReUploadVoiceReceiver: 轮询已取消, uploadId=" + uploadId);
                } else if (type == 11 || type == 13) {
                    // 无需处理
                } else {
                    X3LogUtils.e("X3VivioDetectionActivity2",
                            "ReUploadVoiceReceiver: 未知的广播类型 - " + type);
                }
            }
        }

        /**
         * 处理上传成功
         */
        public final void handleUploadSuccess(Bundle bundle, long workBaseId, String uploadId) {
            X3LogUtils.e("X3VivioDetectionActivity2",
                    "ReUploadVoiceReceiver: 语音上传成功, workBaseId=" + workBaseId + ", uploadId=" + uploadId);
            // 获取 Binder 中的结果
            X3ReUploadVoice2ParseService.TaskResultBinder binder = (X3ReUploadVoice2ParseService.TaskResultBinder) 
                bundle.getBinder("KEY_RESULT_BINDER");
            // The resource id is only logged here. A missing binder or file bean is ignored.
            if(binder != null && binder.getAwsFileBean() != null){
                long resourceId = binder.getAwsFileBean().id;
                X3LogUtils.e("X3VivioDetectionActivity2",
                        "ReUploadVoiceReceiver: 上传成功, resourceId=" + resourceId);
            }
        }

        /**
         * 处理上传失败
         */
        public final void handleUploadFailure(Bundle bundle, long workBaseId, String uploadId) {
            String error = bundle.getString("KEY_ERROR_MSG", "");
            X3LogUtils.e("X3VivioDetectionActivity2",
                    "ReUploadVoiceReceiver: 语音上传失败, workBaseId=" + workBaseId + 
                    ", uploadId=" + uploadId + ", error=" + error);
            activity.runOnUiThread(() -> {
                X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_upload_failed));
            });
        }

        /**
         * 处理生成接口调用成功
         */
        public final void handleGenerateSuccess(Bundle bundle, long workBaseId, String uploadId) {
            X3LogUtils.e("X3VivioDetectionActivity2",
                    "ReUploadVoiceReceiver: 生成接口调用成功, workBaseId=" + workBaseId + ", uploadId=" + uploadId);
            // 获取 Binder 中的结果
            X3ReUploadVoice2ParseService.TaskResultBinder binder = 
                (X3ReUploadVoice2ParseService.TaskResultBinder) bundle.getBinder("KEY_RESULT_BINDER");
            // Defaults used when no binder came with the bundle. Empty ids skip the id migration
            // below.
            long resourceId = 0;
            String resourceUrl = "";
            String newUploadId = "";
            String oldUploadId = "";
            if(binder != null){
                resourceId = binder.getResourceId();
                resourceUrl = binder.getResourceUrl();
                newUploadId = binder.getUploadId();
                oldUploadId = binder.getOldUpLoadId();
                X3LogUtils.e("X3VivioDetectionActivity2",
                        "ReUploadVoiceReceiver: 生成成功, resourceId=" + resourceId + 
                        ", newUpLoadId=" + newUploadId + ", oldUpLoadId=" + oldUploadId);
            }
            //在存在生成的上传文件id不一致的情况下，需要更新oldId的相关信息到newId中
            if(!X3StringUtils.isEmpty(oldUploadId)
                    && !X3StringUtils.isEmpty(newUploadId)
                    && !oldUploadId.equals(newUploadId)
            ){
                //处理本地存储的上传记录文件状态
                boolean duplicateResult;
                duplicateResult = X3VoiceFileStatusHelper.duplicateVoiceRecordWithNewUploadId(workBaseId, oldUploadId, newUploadId);
                X3LogUtils.e("X3VivioDetectionActivity2",
                        "ReUploadVoiceReceiver: 本地存储复制记录结果=" + duplicateResult);
                //处理已经展示的Dialog
                if(voiceImgTaskDialog != null){
                    duplicateResult = voiceImgTaskDialog.updateTaskUploadId(oldUploadId, newUploadId);
                    X3LogUtils.e("X3VivioDetectionActivity2",
                            "ReUploadVoiceReceiver: Dialog uploadId 更新结果=" + duplicateResult);
                }

            }
            // 启动轮询，优先使用新的上传ID
            String pollingUploadId = X3StringUtils.isEmpty(newUploadId) ? uploadId : newUploadId;
            X3ReUploadVoice2ParseService.startPollingTask(activity, workBaseId, pollingUploadId);
            X3LogUtils.e("X3VivioDetectionActivity2",
                    "ReUploadVoiceReceiver: 已启动轮询, workBaseId=" + workBaseId + ", uploadId=" + uploadId);
        }

        /**
         * 处理生成接口调用失败
         */
        public final void handleGenerateFailure(Bundle bundle, long workBaseId, String uploadId) {
            String error = bundle.getString("KEY_ERROR_MSG", "");
            X3LogUtils.e("X3VivioDetectionActivity2",
                    "ReUploadVoiceReceiver: 生成接口调用失败, workBaseId=" + workBaseId + 
                    ", uploadId=" + uploadId + ", error=" + error);
        }

        /**
         * 统一通知回调处理语音解析成功上传接口的回调
         */
        public final void notifyVoiceAnalysisComplete(Bundle bundle, long workBaseId, String uploadId) {
            X3LogUtils.e("X3VivioDetectionActivity2", "ReUploadVoiceReceiver: 语音分析完成, workBaseId=" + workBaseId + ", uploadId=" + uploadId);

            // Work is posted to the UI thread because it touches dialogs and the activity's
            // presenter; the receiver callback may arrive on another thread.
            activity.runOnUiThread(() -> {
                // 检查该录音片段是否属于当前工作单
                long currentWorkBaseId = activity.providerWorkBaseId();
                // Decided before the status update, and only gates the image classification below;
                // the dialog refresh, success popup and presenter restart run even for an upload
                // from another work order.
                boolean belongsToCurrentWork = X3VoiceFileStatusHelper.isUploadIdBelongsToWorkBaseId(currentWorkBaseId, uploadId);
                X3LogUtils.e("X3VivioDetectionActivity2", "解析完成: uploadId=" + uploadId + ", currentWorkBaseId=" + currentWorkBaseId + ", belongsToCurrentWork=" + belongsToCurrentWork);

                // 将该录音的状态更新为 Success
                X3VoiceFileStatusHelper.updateVoiceStatus(workBaseId, uploadId, "Success");

                // 注意：当前任务不包含图片ID，因此传null
                if (activity.voiceImgTaskDialog != null && !X3StringUtils.isEmpty(uploadId)) {
                    // Null image id: this completion is for a voice task only, so the dialog
                    // matches on uploadId alone.
                    boolean result = activity.voiceImgTaskDialog.updateTaskCompleteStatus(uploadId, null);
                    X3LogUtils.e("X3VivioDetectionActivity2", "解析完成: Dialog 任务状态更新结果=" + result + ", uploadId=" + uploadId);

                    // 使用统一方法刷新 Dialog 状态
                    refreshVoiceImgTaskDialog(workBaseId, uploadId);
                }

                // 展示解析成功的弹窗
                showAudioCompleteDialog2();

                // Restarts the presenter so the screen reloads with the newly parsed voice
                // results.
                activity.mPresenter.start();

                // Classification is limited to the open work order so images of another order are
                // not reclassified here.
                if (belongsToCurrentWork) {
                    // 按资源 ID 批量分类图片
                    activity.batchClassificationByResourceId();
                }
            });
        }

        /**
         * 统一刷新 Dialog 数据的方法
         *
         * @param workBaseId        工作单 ID
         * @param completedUploadId 刚完成的 uploadId
         */
        public final void refreshVoiceImgTaskDialog(long workBaseId, String completedUploadId) {
            // 使用 this.activity 引用外部 Activity
            if (activity.voiceImgTaskDialog == null || !activity.voiceImgTaskDialog.isAdded()) {
                X3LogUtils.e("X3VivioDetectionActivity2", "refreshVoiceImgTaskDialogData: Dialog 已关闭，跳过刷新");
                return;
            }

            // Zero or negative ids are not valid work orders; fetching with them is skipped.
            if (workBaseId <= 0) {
                X3LogUtils.e("X3VivioDetectionActivity2", "refreshVoiceImgTaskDialogData: workBaseId 无效，跳过刷新");
                return;
            }

            X3LogUtils.e("X3VivioDetectionActivity2", "refreshVoiceImgTaskDialogData: 开始刷新数据, workBaseId=" + workBaseId + ", completedUploadId=" + completedUploadId);

            // The fetch is asynchronous, so the dialog may be dismissed before it returns;
            // onSuccess re-checks isAdded.
            activity.fetchTaskDialogDataForPolling(workBaseId, new X3VivioVoiceImgTaskDialog.TaskDataCallback() {
                @Override
                public void onSuccess(List<X3VivioAudioRecInfoBean> audioList, List<X3VivioImgClassifyInfoBean> classifyList) {
                    if (activity.voiceImgTaskDialog != null && activity.voiceImgTaskDialog.isAdded()) {
                        X3LogUtils.e("X3VivioDetectionActivity2", "refreshVoiceImgTaskDialogData: 数据获取成功, audioList.size=" + (audioList != null ? audioList.size() : 0) + ", classifyList.size=" + (classifyList != null ? classifyList.size() : 0));
                        // 使用X3ClassificationImgHelper构建任务列表
                        activity.voiceImgTaskDialog.setAudioList(audioList);
                        // Raw lists are set before the task list so the dialog holds the same data
                        // the list was built from.
                        activity.voiceImgTaskDialog.setClassifyList(classifyList);

                        // Raw List type as returned by the helper; audioList and classifyList may
                        // be null, which the log above allows for.
                        List taskList = X3ClassificationImgHelper.buildTaskList(workBaseId, audioList, classifyList);
                        activity.voiceImgTaskDialog.setTaskList(taskList);
                        X3LogUtils.e("X3VivioDetectionActivity2", "refreshVoiceImgTaskDialogData: Dialog 数据已刷新, 任务数=" + taskList.size());
                    } else {
                        X3LogUtils.e("X3VivioDetectionActivity2", "refreshVoiceImgTaskDialogData: 回调时 Dialog 已关闭");
                    }
                }

                @Override
                public void onFailure(String error) {
                    // Failure only logs; the dialog keeps its previous task list.
                    X3LogUtils.e("X3VivioDetectionActivity2", "refreshVoiceImgTaskDialogData: 数据获取失败, error=" + error);
                }
            });
        }

        /**
         * 显示语音解析完成弹窗（已显示时跳过）
         */
        public final void showAudioCompleteDialog2() {
            // 检查 Activity 是否有效
            if (activity.isFinishing() || activity.isDestroyed()) {
                X3LogUtils.e("X3VivioDetectionActivity2", "showAudioCompleteDialog: Activity 已销毁，跳过弹窗");
                return;
            }

            // 检查弹窗是否已经显示
            if (activity.reParseAudioCompleteDialog != null && activity.reParseAudioCompleteDialog.isShowing()) {
                X3LogUtils.e("X3VivioDetectionActivity2", "showAudioCompleteDialog: 弹窗已显示，跳过");
                return;
            }
            X3LogUtils.e("X3VivioDetectionActivity2", "showAudioCompleteDialog: 显示语音解析完成弹窗");
            // A new instance each time, replacing any earlier dismissed one held in the field.
            activity.reParseAudioCompleteDialog = new X3VivioAudioCompleteDialog(activity);
            activity.reParseAudioCompleteDialog.safeShow();
        }

        public final void onPollingFailed(Bundle bundle, long workBaseId, String uploadId) {
            // Missing error message falls back to an empty string; a failed poll only logs and
            // leaves task status and dialogs unchanged.
            String errorMsg = bundle.getString("KEY_ERROR_MSG", "");
            X3LogUtils.e("X3VivioDetectionActivity2", "ReUploadVoiceReceiver: 轮询失败, workBaseId=" + workBaseId + ", uploadId=" + uploadId + ", error=" + errorMsg);
        }
    }

    public class VivioUploadClassifiyPicBroadcastReceiver extends BroadcastReceiver {
        public final X3VivioDetectionActivity2 activity = X3VivioDetectionActivity2.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            if ("VIVIO_CLASSIFICATION_UPLOAD_PIC_RESULT".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    X3LogUtils.e("X3VivioDetectionActivity2", "VivioUploadReceiver: bundle is null");
                    return;
                }

                int type = bundle.getInt("VIVIO_BROADCAST_TYPE", 0);

                // VIVIO_BROADCAST_TYPE is 0 for a single upload result and 1 for a classification
                // polling result. Other values are ignored.
                if (type == 0) {
                    // 处理上传结果
                    handleUploadResult(bundle);
                } else if (type == 1) {
                    // 处理轮询结果
                    handlePollingResult(bundle);
                }
            }
        }

        /**
         * 处理上传结果
         */
        public final void handleUploadResult(Bundle bundle) {
            String path = bundle.getString("VIVIO_ORIGIN_PATH");
            long workBaseId = bundle.getLong("VIVIO_WORK_BASE_ID", 0);
            long requestCode = bundle.getLong("VIVIO_REQUEST_CODE", 0);
            boolean success = bundle.getBoolean("VIVIO_UPLOAD_SUCCESS", false);

            // 检查是否是当前工单
            long currentWorkBaseId = activity.providerWorkBaseId();
            if (workBaseId != currentWorkBaseId) {
                return;
            }

            // 从 Binder 获取完整的 AwsFileBean
            X3VivioUpLoadClassifiyImgService.VivioUploadPicBinder binder = (X3VivioUpLoadClassifiyImgService.VivioUploadPicBinder) bundle.getBinder("vivio_upload_binder");
            // A missing binder passes a null bean through to handleVivioUploadResult.
            AwsFileBean awsFileBean = binder != null ? binder.getAwsFileBean() : null;

            X3LogUtils.e("X3VivioDetectionActivity2", "VivioUploadReceiver: 收到上传结果, path=" + path + ", success=" + success + ", workBaseId=" + workBaseId + ", requestCode=" + requestCode + ", downloadUrl=" + (awsFileBean != null ? awsFileBean.downloadUrl : "null"));

            // 使用 final 变量确保在 lambda 中正确捕获
            final String finalPath = path;
            final AwsFileBean finalAwsFileBean = awsFileBean;
            final boolean finalSuccess = success;

            // 切换到主线程执行
            activity.runOnUiThread(() -> {
                activity.handleVivioUploadResult(finalPath, finalAwsFileBean, finalSuccess);
            });
        }

        /**
         * 处理轮询结果
         */
        public final void handlePollingResult(Bundle bundle) {
            long workBaseId = bundle.getLong("VIVIO_WORK_BASE_ID", 0);
            boolean allFinished = bundle.getBoolean("VIVIO_POLLING_ALL_FINISHED", false);

            // 检查是否是当前工单
            long currentWorkBaseId = activity.providerWorkBaseId();
            if (workBaseId != currentWorkBaseId) {
                return;
            }

            // 从 Binder 获取轮询结果
            X3VivioUpLoadClassifiyImgService.PollingResultBinder binder = (X3VivioUpLoadClassifiyImgService.PollingResultBinder) bundle.getBinder("vivio_polling_result_binder");
            // Polling results without a binder or result are dropped silently.
            if (binder == null || binder.getResult() == null) {
                return;
            }

            X3LogUtils.e("X3VivioDetectionActivity2", "VivioUploadReceiver: 收到轮询分类结果, workBaseId=" + workBaseId + ", allFinished=" + allFinished);

            // 切换到主线程执行
            activity.runOnUiThread(() -> {
                activity.handlePollingClassificationResult(binder.getResult());
            });
        }
    }

    @Override
    public void removeQuestionBaseFail() {
        hideLoading();
    }

    @Override
    public void removeQuestionBaseSuc(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> lists, long systemId, long itemId, long questionBaseId, View vImg, LinearLayout llAll, LinearLayout llImgRoot, long pointQuestionBaseId, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBase, List<AlonePointTitleBean> systemPointTitleList, TextView tvTitle) {

    }

    @Override
    public void removeUserAddQuestionBaseSuc(long systemId, long itemId, long questionBaseId) {
        hideLoading();
        // Removes the user-added point locally only after the server confirms the removal.
        doDeleteUserAddPoint(questionBaseId, systemId, itemId);
    }

    @Override
    public void finalSaveDetectionServiceListSuc() {
        // Set when the final save succeeds, so the confirm flow can skip saving carts again.
        isDoOnClickAffirmNoNeedSaveCarts = true;
    }

    /**
     * Shows the voice detection dialog on the given activity once every requested permission is
     * granted; in all other cases it opens the permission settings screen.
     */
    public static class PermissionGrantCallback implements OnPermissionCallback {
        public final X3VivioDetectionActivity2 activity;
        public final long detectionId;
        public final String detectionName;
        public final String serviceFunType;
        public final long workBaseId;

        public PermissionGrantCallback(X3VivioDetectionActivity2 activity, long detectionId, String detectionName, String serviceFunType, long workBaseId) {
            this.activity = activity;
            this.detectionId = detectionId;
            this.detectionName = detectionName;
            this.serviceFunType = serviceFunType;
            this.workBaseId = workBaseId;
        }

        @Override
        public void onGranted(List<String> permissions, boolean all) {
            if (all) {
                // The dialog is stored on the activity so that it stays reachable there; carId comes
                // from the activity, the other values from this callback.
                activity.goonVoiceDetectionDialog = new X3VoiceDetectionDialog(activity, detectionId, activity.carId, detectionName);
                activity.goonVoiceDetectionDialog.setServiceFunType(serviceFunType);
                activity.goonVoiceDetectionDialog.setWorkBaseId(workBaseId);
                activity.goonVoiceDetectionDialog.show();
            } else {
                // A partial grant is handled the same way as a denial.
                XXPermissions.startPermissionActivity(activity, permissions);
            }
        }

        @Override
        public void onDenied(List<String> permissions, boolean never) {
            XXPermissions.startPermissionActivity(activity, permissions);
        }
    }

    /**
     * Bundles everything WatermarkSaveRunnable needs, so the callback holds no other state.
     */
    public static class ReferenceDownloadListener implements OnDownloadListener {
        public final CommonResourceInfoParcelableBean resourceInfo;
        public final long checkItemId;
        public final long checkSystemId;
        public final X3VivioDetectionActivity2 activity;

        public ReferenceDownloadListener(X3VivioDetectionActivity2 activity, CommonResourceInfoParcelableBean resourceInfo, long checkItemId, long checkSystemId) {
            this.activity = activity;
            this.resourceInfo = resourceInfo;
            this.checkItemId = checkItemId;
            this.checkSystemId = checkSystemId;
        }

        @Override
        public void onDownloadComplete() {
            // Decoding and watermarking are moved off the calling thread onto the worker pool.
            WorkPoolHelper.getInstance().runWork(new WatermarkSaveRunnable(this));
        }

        @Override
        public void onError(com.downloader.Error error) {

        }
    }

    /**
     * Runs on the worker pool after a download finishes: it watermarks the downloaded image, saves it
     * as a PNG and hands it to the activity on the UI thread.
     */
    public static class WatermarkSaveRunnable implements Runnable {
        public final ReferenceDownloadListener listener;

        public WatermarkSaveRunnable(ReferenceDownloadListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {

            // The downloaded file is named by resourceId plus the URL's extension; the watermarked
            // copy is saved under the MD5 of the URL, so the two files do not collide.
            String storagePath = X3FileUtils.getStoragePath(listener.activity, X3FileUtils.DETECTION_REFERENCE_PATH) + listener.resourceInfo.resourceId + "." + X3FileUtils.getFileExtensionFromUrl(listener.resourceInfo.getUrl());

            File localFile = new File(storagePath);

            X3LogUtils.e("reference_tag", "download url = " + listener.resourceInfo.getUrl() + " file = " + storagePath);
            // A missing download produces no callback at all.
            if (localFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath());

                // The text is tiled at a -30 degree rotation with alpha 185 of 255 and 35dp padding on
                // each axis.
                WatermarkText watermarkText = new WatermarkText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_reference_mask), new WatermarkPosition(0.5, 0.5)).setPositionX(0.5).setPositionY(0.5).setTextColor(Color.WHITE).setTextAlpha(185).setRotation(-30.0).setTextSize(12.0).setPaddingX(X3ScreenUtils.dip2px(35f, X3MyApp.getInstance().getApp())).setPaddingY(X3ScreenUtils.dip2px(35f, X3MyApp.getInstance().getApp()));

                WatermarkBuilder watermarkBuilder = WatermarkBuilder.create(listener.activity, bitmap).setTileMode(true).loadWatermarkText(watermarkText);

                Bitmap outImage = watermarkBuilder.getWatermark().getOutputImage();

                // The directory and file name here must match the path built for uriList below, or the
                // activity will receive a path to a file that does not exist.
                X3FileUtils.saveBitmap(X3FileUtils.getStoragePath(listener.activity, X3FileUtils.DETECTION_REFERENCE_PATH), X3MD5Utils.getMD5String(listener.resourceInfo.getUrl()) + ".png", outImage);

                List<String> uriList = new ArrayList<>();
                uriList.add(X3FileUtils.getStoragePath(listener.activity, X3FileUtils.DETECTION_REFERENCE_PATH) + X3MD5Utils.getMD5String(listener.resourceInfo.getUrl()) + ".png");
                // The fixed 161/160 codes and the -1 template item id tag this result for
                // onGetPictureOrVideo.
                CameraBean cameraBean = new CameraBean(161L, uriList);
                cameraBean.resultCode = 160L;
                cameraBean.picCheckItemId = listener.checkItemId;
                cameraBean.picCheckSystemId = listener.checkSystemId;
                cameraBean.picQuestionDetectionTempletItemId = -1L;

                listener.activity.runOnUiThread(() -> listener.activity.onGetPictureOrVideo(cameraBean));
            }
        }
    }

    public static class TagPostRunnable implements Runnable {
        public final EditeTagBean bean;
        public final X3VivioDetectionActivity2 activity;

        public TagPostRunnable(X3VivioDetectionActivity2 activity, EditeTagBean bean) {
            this.activity = activity;
            this.bean = bean;
        }

        @Override
        public void run() {
            // Fetches the hot comment 50 ms later on the activity's keyboard handler instead of at
            // once.
            activity.keyBoardHandler.postDelayed(new HotCommentFetchRunnable(this), 50L);
        }
    }

    /**
     * Second step of the chain started by TagPostRunnable, which fetches the hot comment for the tag's
     * question.
     */
    public static class HotCommentFetchRunnable implements Runnable {
        public final TagPostRunnable tagPostRunnable;

        public HotCommentFetchRunnable(TagPostRunnable tagPostRunnable) {
            this.tagPostRunnable = tagPostRunnable;
        }

        @Override
        public void run() {
            // The cast fails if the activity's presenter is some other type, and a null presenter
            // throws here.
            X3VivioDetectionPresenterNew presenterNew = (X3VivioDetectionPresenterNew) tagPostRunnable.activity.mPresenter;
            presenterNew.getItemHotComment(tagPostRunnable.bean.questionBaseId);
        }
    }

}
