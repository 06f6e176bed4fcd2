package com.belvivia.mechanic_alone.mvp.view.alone;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.AloneHotCommentHelper;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneAnswerDialog;
import com.belvivia.mechanic_alone.widget.X3BottomAloneChangeStanderDialog;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.RepairCostAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3AloneAnswerUpdateTypeBean;
import com.belvivia.mechanic_base.adapter.alone.X3AloneChoiceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3DetectionSetCloseBean;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.SelectReferenceServiceBean;
import com.belvivia.mechanic_base.bean.ai.X3AiAssistResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AiReferencePicBean;
import com.belvivia.mechanic_base.bean.ai.X3AiRefreshListBean;
import com.belvivia.mechanic_base.bean.ai.X3ListSampleImagesBean;
import com.belvivia.mechanic_base.bean.ai.X3ServiceReferenceBean;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentReqBean;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentResultBean;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentStatusBean;
import com.belvivia.mechanic_base.bean.alone.AiIdentificationResultBean;
import com.belvivia.mechanic_base.bean.alone.AiRecommendServerParamsBean;
import com.belvivia.mechanic_base.bean.alone.AiRecommendServerUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointNotifyRefreshBean;
import com.belvivia.mechanic_base.bean.alone.AloneAnswerStatusBean;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneChoiceBean;
import com.belvivia.mechanic_base.bean.alone.AloneDeductionBean;
import com.belvivia.mechanic_base.bean.alone.AloneHideBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AlonePartsStatusUpdateBean;
import com.belvivia.mechanic_base.bean.alone.AlonePointTitleBean;
import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.belvivia.mechanic_base.bean.alone.DetectionAiIdentificationBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostEnable;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostParams;
import com.belvivia.mechanic_base.bean.alone.EditeTagBean;
import com.belvivia.mechanic_base.bean.alone.TestRecommendBean;
import com.belvivia.mechanic_base.bean.alone.X3AloneChangeStanderBean;
import com.belvivia.mechanic_base.bean.alone.X3AloneProgressCacheBean;
import com.belvivia.mechanic_base.bean.alone.X3BeforeCompleteValidateCarInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PointSortImgBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3QuestionEvaluationServiceBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceLocalAnswerBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceRecDBBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceRecrodServiceLivingBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceWebSocketConnectedBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3WsAckResponseBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilRefreshInAloneBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.CarNumRecognitionBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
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
import com.belvivia.mechanic_base.mvp.view.alone.X3SamplePicActivity;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.service.X3AiListQuestionBinder;
import com.belvivia.mechanic_base.utils.AverageGapItemDecoration;
import com.belvivia.mechanic_base.utils.SoftKeyBoardListener;
import com.belvivia.mechanic_base.utils.SoftKeyboardStateHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UniqueIdHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.VibratorHelper;
import com.belvivia.mechanic_base.utils.WorkPoolHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3AloneServiceSearchUtils;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3MD5Utils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.AIGenCommentHelper;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.upload.AiAssistUpLoadPicHelper;
import com.belvivia.mechanic_base.utils.voicedetection.HighPrecisionTimerHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VoiceFileStatusHelper;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3AloneSoundView;
import com.belvivia.mechanic_base.widget.X3AloneUpPicWarningDialog;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3BottomAlreadyAloneServiceDialog;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.X3MyRecyclerview;
import com.belvivia.mechanic_base.widget.X3NewBottomMileOrTimeDialog;
import com.belvivia.mechanic_base.widget.X3RecommendForYouPopWindow;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;
import com.belvivia.mechanic_base.widget.alone.X3ProcessDesPopup;
import com.belvivia.mechanic_base.widget.voicedetection.RectProgressView;
import com.belvivia.mechanic_base.widget.voicedetection.X3StartVoiceButtonView;
import com.belvivia.mechanic_base.widget.voicedetection.X3TimerTextView;
import com.belvivia.mechanic_base.widget.voicedetection.X3VoiceDetectionDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3VoiceRecognitionProgressView;
import com.belvivia.mechanic_base.widget.watermask.WatermarkBuilder;
import com.belvivia.mechanic_base.widget.watermask.WatermarkPosition;
import com.belvivia.mechanic_base.widget.watermask.WatermarkText;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.lxj.xpopup.XPopup;
import com.zhpan.indicator.IndicatorView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 现场检测
 */
@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener,
        X3DetectionSystemPointAdapter.OnNineGridViewClickListener, X3DetectionSystemPointAdapter.OnRecommendServiceListener {
    X3MemberButtonView btn_submit;
    TextView tv_mask_commit;
    LinearLayout al_container;
    TextView v_shop_car_red_tips;
    TextView tv_num;
    LinearLayout ll_bottom;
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
    // 录音计时器
    private X3TimerTextView ttv_voice_rec_big;
    private X3TimerTextView ttv_bottom_voice_rec_big;
    private LinearLayout ll_voice_rec_progress;
    private LinearLayout ll_voice_bottom_op;
    private RelativeLayout rl_voice_detection_recognizing;
    // 底部操作
    private X3StartVoiceButtonView svb_goon_start;

    private X3AlonePassDialog passDialog;
    private X3BottomAloneAnswerDialog answerDialog;
    private X3BottomAloneStatusDialog statusDialog;

    private RelativeLayout rl_bottom_float_start_voice_detection;
    private RelativeLayout rl_bottom_float_voice_recognizing;
    private LinearLayout ll_bottom_float_voice_rec_progress;
    private ImageView iv_bottom_recognizing_loading;

    private RelativeLayout rl_header;

    ImageView iv_back;
    private RecyclerView rlv_detection_point;
    private FrameLayout fl_top_right_set;
    private FrameLayout fl_top_right_search;

    private HashMap<String, AloneCarBean> cameraAllList;
    private Map<String, List<CommonResourceInfoParcelableBean>> referencePicMap = new HashMap<>();
    private HashMap<String, RoundLinearLayout> tipViews;
    private HashMap<String, Integer> picCounts;
    private HashMap<String, Boolean> picUseHis;
    private int evaluaNum = 0;
    private int evaluaAlreadyNum = 0;
    private List<View> tyreViews;

    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;

    private AloneNewBean aiAssistAloneNewBean;
    private String aiAssistSaveKey;

    private List<AloneHideBean> hideBeans;
    private Map<String, Integer> pointAnswerErrorCount = new HashMap<>();
    private Map<String, String> pointAnswerStatus = new HashMap<>();

    private Map<String, View> helpViewMap;
    private Map<String, Boolean> isSave;
    private HashMap<String, LinearLayout> pointLayoutMap = new HashMap<>();
    private HashMap<Integer, HashMap<Integer, View>> shapeMap = new HashMap<>();
    private HashMap<Long, AiRecommendServerUIBean> recommendMap = new HashMap<>();
    private HashMap<String, String> pointAiGenServiceMap = new HashMap<>();
    private HashMap<String, View> repairCostUIMap = new HashMap<>();
    private HashMap<String, AiRecommendServerUIBean> aiRecommendServerUIBeanHashMap = new HashMap<>();
    private HashMap<String, ObjectAnimator> aiRecommendServerAnimatorMap = new HashMap<>();
    private HashMap<String, AloneChoiceBean> choiceMap = new HashMap<>();
    private Map<String, String> isStatus = new HashMap<>();
    private List<EditText> commentEditextList = new ArrayList<>();
    private HashMap<String, EditText> commentMap = new HashMap<>();
    private HashMap<String, AloneItemCommentUIBean> commentUIBeanMap = new HashMap<>();
    HashMap<String, String> aiGenCommentMap = new HashMap<>();
    HashMap<String, String> aiGenCommentAnswerMap = new HashMap<>();

    private Map<String, View> numBerAnswerMap = new HashMap<>();
    private Map<String, View> percentAnswerMap = new HashMap<>();
    private Map<String, View> tyreAnswerMap = new HashMap<>();

    private Map<String, String> relationHisPicMap = new HashMap<>();
    private Map<String, String> unRelationHisPicMap = new HashMap<>();
    private String filePath;
    private boolean isSubmit;
    private Map<String, String> contentMap = new HashMap<>();
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> aloneBeans;
    private long titleIndex = 0;
    private Gson gson;
    private String evaluaFile;
    private long evaluaId = 0;

    private X3AloneLayoutUtils mLayoutUtils;
    private double currentMiles;
    private double perMiles;
    private X3BottomAlreadyAloneServiceDialog alreadyAloneServiceDialog;
    private String evaluation;
    private long reportStatus;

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
    private long jumpIndex;
    private X3BottomAffirmMileDialog mileDialog;
    private boolean isJump2MinMaj;
    private boolean isJump2Min;
    private boolean isJump2Maj;
    private boolean aloneItemPicOrder = false;
    private boolean aiFaultIdentificationEnable = false;


    private EditText currentFocusEt;
    private HashMap<String, String> itemVoiceFileMap = new HashMap<>();
    private List<AloneTitleBean> currentAloneTitleBeans = new ArrayList<>();
    private long currentCarId;
    private long currentToSystemId;
    private int currentPosition = -1;
    private String currentTitle = "";
    private long currentToSystem;


    long workBaseId = 0;

    public long carId;
    public long receiveBaseId;

    FrameLayout fl_parent;


    private String currentUpdateItemId;

    private String mobile;
    private List<String> upLoadingPicList = new ArrayList<>();
    private List<String> totalPicList = new ArrayList<>();
    private long currentShowTipsIndex = -1;
    private View currentShowTipsView;
    private String carNum;

    private String lastMotDate = "";
    private int lastMotMiles;
    private String sourceType;
    private boolean changeFromAiAssist;
    private boolean isAIGeneratedDetection = false;
    public boolean routerReference;
    private X3DetectionSystemPointAdapter systemPointAdapter;
    View rl_shop_car;
    TextView tv_add_point;
    TextView tv_assist_cancle;
    X3MemberButtonView btn_ai_assist_submit;
    RelativeLayout rl_num;
    LinearLayout ll_ai_assist_bottom;
    ImageView iv_pass;

    /**
     * 20 dp converted to pixels once for this app's screen density, e.g. 40 px at density 2.0.
     */
    final float THRESHOLD_PX = X3ScreenUtils.dip2px(20, X3MyApp.getInstance().getApp()); // 上滑距离阈值（像素）

    /**
     * 每秒刷新一次录音识别时长（m:ss）
     */
    public static class RecordTimeTicker implements Runnable {
        public TextView tv_voice_time;
        public int elapsedSeconds = 0;
        public Handler h;

        public RecordTimeTicker(Handler h) {
            this.h = h;
        }

        @Override
        public void run() {
            // Renders the count as m:ss with seconds zero-padded, e.g. 125 gives 2:05 and 59 gives
            // 0:59; minutes are not wrapped at 60, so 3600 gives 60:00.
            int minutes = elapsedSeconds / 60;
            int seconds = elapsedSeconds % 60;
            String timeString = String.format("%d:%02d", minutes, seconds);
            // tv_voice_time must be assigned before the first post, or this call throws a
            // NullPointerException.
            tv_voice_time.setText(timeString);
            // The count advances after the text is set, so the first run shows 0:00 and each later
            // tick shows one more second.
            elapsedSeconds++;
            // Reschedules itself every 1000 ms until the handler's callbacks are removed, so start
            // it only once per run: a second post doubles the tick rate, because both chains keep
            // re-posting.
            h.postDelayed(this, 1000);
        }
    }

    /**
     * 每秒刷新一次语音识别时长（m:ss）
     */
    public static class VoiceTimeTicker implements Runnable {
        public TextView tv_voice_time;
        public int elapsedSeconds = 0;
        public Handler h;

        public VoiceTimeTicker(Handler h) {
            this.h = h;
        }

        @Override
        public void run() {
            int minutes = elapsedSeconds / 60;
            int seconds = elapsedSeconds % 60;
            String timeString = String.format("%d:%02d", minutes, seconds);
            tv_voice_time.setText(timeString);
            elapsedSeconds++;
            h.postDelayed(this, 1000);
        }
    }

    HighPrecisionTimerHelper stopVoice2sTimer;
    private Handler voiceRecordRecognitionHandler = new Handler();
    private boolean isVoiceRecordRecognitionIng;
    private int elapsedVoiceRecordRecognitionTime = 0;
    private Handler timeVoiceRecordRecognitionHandler;
    private RecordTimeTicker timeRecordRecognitionRunnable;
    X3VoiceDetectionDialog goonVoiceDetectionDialog;
    X3CommonOpDialog exitVoiceRecordConfirmDialog;
    private boolean isRecordingVoiceAndRecognition;
    private boolean isRecordingVoiceAndRecognitionFinish;
    public String carConfirmLocation;
    private boolean isDx;
    private boolean isLastOne;
    private List<X3ServiceReferenceBean> serviceReferenceBeanList;
    private boolean detectionSetClosed;
    private boolean isGoShowParts;
    private List<String> modifyCategorySnList;
    private AloneAddPointNotifyRefreshBean currentAddPointBean;
    private String recentPointSuffix;
    private String recentPicSuffix;
    View floatRootView;
    int keyboardHeightInPx;
    SoftKeyboardStateHelper softKeyboardStateHelper;
    Handler keyBoardHandler;
    int ey;
    private long referenceServiceQuestionBaseId;
    Handler voiceHandler;
    private boolean isVoiceRecognizIng;
    private int elapsedTime;
    private Handler timeHandler;
    private VoiceTimeTicker timeRunnable;
    Runnable updateRunnable;
    Handler handler;
    private AloneNewBean.ItemQuestionListBean aiAssistListBean;
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> originalReplacePointList;
    int allUpLoadingPicCount;
    X3AloneUpPicWarningDialog upPicWarningDialog;
    int tmpTipsIndex;
    private boolean isDoOnClickAffirmNoNeedSaveCarts;

    public X3VoiceInspectionActivity() {
        // 录音识别计时与其 Runnable 共用同一个 Handler
        Handler recordRecognitionHandler = new Handler();
        timeVoiceRecordRecognitionHandler = recordRecognitionHandler;
        timeRecordRecognitionRunnable = new RecordTimeTicker(recordRecognitionHandler);
        // The record-and-recognize flag starts true and the finish flag starts false;
        // show2sStopVoiceTips sets the finish flag to true.
        isRecordingVoiceAndRecognition = true;
        isRecordingVoiceAndRecognitionFinish = false;
        isDx = true;
        isLastOne = false;
        serviceReferenceBeanList = new ArrayList<>();
        modifyCategorySnList = new ArrayList<>();
        // Suffixes appended to keys for the most recent point and picture records.
        recentPointSuffix = X3Constent.DETECTION_RECENT_POINT_SUFFIX;
        recentPicSuffix = X3Constent.DETECTION_RECENT_PIC_SUFFIX;
        keyBoardHandler = new Handler();
        voiceHandler = new Handler();
        elapsedTime = 0;
        // The voice recognition timer gets its own Handler, so resetting the record timer never
        // cancels these ticks.
        Handler voiceTimeHandler = new Handler();
        timeHandler = voiceTimeHandler;
        timeRunnable = new VoiceTimeTicker(voiceTimeHandler);
        // Runs on handler; removing its own pending callbacks first means repeated posts collapse
        // into one submit or update.
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.removeCallbacks(this);
                }
                if (mPresenter != null) {
                    // In manual AI assist mode, only the first question of the first item is
                    // updated, and the method returns without a full submit; both lists must be
                    // non-empty or get(0) throws.
                    if (isAiAssistManual()) {
                        mPresenter.updateQuestion(aloneNewBeans, providerWorkBaseId(),
                                aiAssistAloneNewBean.itemQuestionList.get(0).questionDetectionTempletQuestionList.get(0).id);
                        return;
                    }
                    // 0L is passed as the second argument for an ordinary full submit.
                    mPresenter.submitAloneData(aloneNewBeans, 0L);
                }
            }
        };
        handler = new Handler();
        originalReplacePointList = new ArrayList<>();
        allUpLoadingPicCount = 0;
        isDoOnClickAffirmNoNeedSaveCarts = false;
    }

    /**
     * 在主线程启动一个2秒的定时器（每33ms回调一次）：
     * 2秒后显示底部浮窗的识别中状态和加载动画，停止计时与声波，并停止录音识别。
     */
    private void show2sStopVoiceTips() {
        X3LogUtils.e("VoiceInspection", "⏱️ show2sStopVoiceTips() 被调用 - 启动底部浮窗2秒定时器");
        // Cancels the previous 2-second timer so that only one onFinish can fire when this is
        // called again.
        if (stopVoice2sTimer != null) stopVoice2sTimer.cancel();
        // A 33 ms tick on the main looper keeps onFinish on the UI thread, where the view updates
        // below must run; onTick does nothing here.
        stopVoice2sTimer = new HighPrecisionTimerHelper(33, Looper.getMainLooper());
        stopVoice2sTimer.setListener(new HighPrecisionTimerHelper.Listener() {
            @Override public void onTick(long remainingMillis) {}

            @Override
            public void onFinish() {
                X3LogUtils.e("VoiceInspection", "✅ 底部浮窗2秒定时器完成 - 准备停止录音");
                // 显示识别中状态，隐藏开始按钮和录音进度
                rl_bottom_float_voice_recognizing.setVisibility(View.VISIBLE);
                rl_bottom_float_start_voice_detection.setVisibility(View.GONE);
                ll_bottom_float_voice_rec_progress.setVisibility(View.GONE);
                // 显示语音加载状态
                VoiceDetectionHelper.getInstance().startAnim(iv_bottom_recognizing_loading);

                // 重置计时器
                ttv_bottom_voice_rec_big.reset();
                ttv_bottom_voice_rec_big.stop();

                // 停止底部小声波
                vpv_bottom_samll_voice_Bar.stop();

                // Recognition is stopped only after the UI has switched to the recognizing state;
                // the finish flag is set last, after stopVoiceRecognition returns.
                stopVoiceRecognition();
                isRecordingVoiceAndRecognitionFinish = true;
            }

            @Override
            public void onCancel() {
                X3LogUtils.e("VoiceInspection", "❌ 底部浮窗2秒定时器被取消");
            }
        });
        // 2000 ms in total, about 60 ticks at 33 ms each.
        stopVoice2sTimer.start(2000);
        X3LogUtils.e("VoiceInspection", "▶️ 底部浮窗2秒定时器已启动");
    }

    private void startRecordRecognitionCountTime(TextView tv_voice_time) {
        // The ticker writes to whichever view was set last, so calling this with a new view moves
        // the display without resetting the count.
        timeRecordRecognitionRunnable.tv_voice_time = tv_voice_time;
        // 开始录音计时
        timeVoiceRecordRecognitionHandler.post(timeRecordRecognitionRunnable);
    }

    private void resetRecordRecognitionCountTime(TextView tv_voice_time) {
        // 重置计时器
        timeRecordRecognitionRunnable.elapsedSeconds = 0;
        // 清除已安排的时间任务
        timeVoiceRecordRecognitionHandler.removeCallbacksAndMessages(null);
        // 重置计时显示为0
        if (tv_voice_time != null) {
            tv_voice_time.setText("0:00");
        }
    }

    /**
     * Builds or rebuilds the screen for the current item. With isReload false it also reads the
     * intent and creates the layout helper, so the first call must pass false. Every per-item map
     * and list is replaced with a new instance, so nothing from the previous item carries over.
     */
    private void initView(boolean isReload) {
        // The voice engine is stopped first, so a recording from the previous item cannot keep
        // running into the next one.
        stopVoiceEngine();
        mobile = X3AloneUtilsHelper.getMobile();
        AloneAnswerStatusHelper.getInstance().resetList();
        if (!isReload) {
            initCommonParams();
            X3StatusBarUtil.darkMode(this);
            mLayoutUtils = new X3AloneLayoutUtils(this);
            mLayoutUtils.setCameraType(X3Constent.CameraType.DETECTION_CAMERA_TYPE);
            mLayoutUtils.setiOnAloneClick(this);
        }
        cameraOrder();
        km = (String) SpHelper.getData("MileageUnit", "km");
        gson = new Gson();
        if (cameraAllList != null) cameraAllList.clear();
        cameraAllList = new HashMap<>();
        if (tipViews != null) tipViews.clear();
        tipViews = new HashMap<>();
        if (picCounts != null) picCounts.clear();
        picCounts = new HashMap<>();
        if (picUseHis != null) picUseHis.clear();
        picUseHis = new HashMap<>();

        tmpTipsIndex = -1;
        if (aloneBeans != null) aloneBeans.clear();
        this.aloneBeans = new ArrayList<>();
        if (hideBeans != null) hideBeans.clear();
        this.hideBeans = new ArrayList<>();
        if (tyreViews != null) tyreViews.clear();
        this.tyreViews = new ArrayList<>();
        filePath = X3FileUtils.getStoragePath(this, X3FileUtils.ALONE_STORAGE_PATH);
        btn_submit.changeText(isSubmit ? getString(R.string.x3_alone_again_submit) : getString(R.string.x3_btn_submit));
        btn_submit.setiOnClickAffirm(this);

        if (isAiAssistManual()){
            btn_ai_assist_submit.setiOnClickAffirm(() -> {
                if (null != mPresenter) {
                    // Submission stops while any placeholder photo is still untaken. The button
                    // stays clickable in that case.
                    if (checkHolderCount()) {
                        X3LogUtils.e("ai_upload_", "占位图片没有拍摄");
                        return;
                    }

                    if (btn_ai_assist_submit != null) {
                        // The button is disabled before the save request, which guards against a
                        // double submit.
                        btn_ai_assist_submit.setClick(false);
                    }

                    if (totalPicList != null) {
                        totalPicList.clear();
                    }
                    if (upLoadingPicList != null) {
                        upLoadingPicList.clear();
                    }

                    upPicWarningDialog = null;
                    // The "ISRED" flag for this work order and system is cleared before saving.
                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "ISRED", false);
                    mPresenter.saveDetectionServiceList(filterRemoveSystemService());
                    X3LogUtils.e("ai_upload_", "调用接口保存数据");
                }
            });
        }

        tv_mask_commit.setText(isSubmit ? getString(R.string.x3_alone_again_submit) : getString(R.string.x3_btn_submit));
        // The texts set at lines 161 and 191 are overwritten here; the final label depends on
        // isLastOne together with isSubmit.
        if (isLastOne) {
            btn_submit.changeText(isSubmit ? getString(R.string.x3_alone_again_submit) : getString(R.string.x3_btn_submit));
            tv_mask_commit.setText(isSubmit ? getString(R.string.x3_alone_again_submit) : getString(R.string.x3_btn_submit));
        } else {
            btn_submit.changeText(isSubmit ? getString(R.string.alone_update_next_2) : getString(R.string.alone_save_next_2));
            tv_mask_commit.setText(isSubmit ? getString(R.string.alone_update_next_2) : getString(R.string.alone_save_next_2));
        }
        if (null != mPresenter) {
            // ai诊断手动上报模式
            if (isAiAssistManual()) {
                // The mileage is read from the first question of the first item. A missing or
                // empty list throws, and the exception is only logged so the screen still loads.
                try {
                    showCurrenMiles(aiAssistAloneNewBean.itemQuestionList.get(0).questionDetectionTempletQuestionList.get(0).currentMiles,
                            aiAssistAloneNewBean.itemQuestionList.get(0).questionDetectionTempletQuestionList.get(0).perMiles);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // In AI manual mode the page content comes from the bean passed through the
                // binder, not from a presenter request.
                switchAloneSystem(aiAssistAloneNewBean.itemQuestionList, true);
            } else if ("SOURCE_DETECTION_SYSTEM".equals(sourceType)) {
                // A detection that comes from the system source starts with voice input already
                // marked finished and not recording before the presenter loads data.
                isRecordingVoiceAndRecognitionFinish = true;
                isRecordingVoiceAndRecognition = false;
                mPresenter.start();
            }
        }
        keyBoardParams();

        // The normal bottom bar and the AI-assist bottom bar are mutually exclusive.
        ll_bottom.setVisibility(isAiAssistManual() ? View.GONE : View.VISIBLE);
        ll_ai_assist_bottom.setVisibility(isAiAssistManual() ? View.VISIBLE : View.GONE);
    }

    /**
     * The response fills lastMotDate and lastMotMiles. A null date is stored as an empty string.
     * Errors are ignored, so on failure the previous values remain.
     */
    private void requestCarNumRecognition(String carMum) {
        NetWorkHttp.getApi()
                .getCarNumRecognition(carMum)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(X3VoiceInspectionActivity.this.bindToLife())
                .subscribe(new HttpCallBack<CarNumRecognitionBean>("3055") {
                    @Override
                    public void onDone(CarNumRecognitionBean bean) {
                        if (bean != null) {
                            lastMotDate = bean.getLastMotDate();
                            if (lastMotDate == null) {
                                lastMotDate = "";
                            }
                            lastMotMiles = bean.getLastMotMiles();
                        }
                    }

                    public String LoadingMessage() {
                        return null;
                    }

                    public void showError(String msg) {

                    }
                });
    }

    private void nextHandle() {
        // On the last entry, or past it, the screen goes back instead of advancing.
        if (currentPosition >= currentAloneTitleBeans.size() - 1) {
            back();
            return;
        }
        // The AI fault flag and the cached frame animations are cleared before moving on, so the
        // next item starts without state from this one.
        X3AloneUtilsHelper.setAiFaultIdentifyEnable(false);
        X3AloneUtilsHelper.getInstance().clearFrameAnimationMap();
        X3AloneChangePagerUtils.getInstance().clearAiLoadingFrameAnimationMap();
        initNextParams();
    }

    private void initNextParams() {
        Log.e("id------", " initNextParams currentPosition = " + currentPosition);
        // currentPosition of -1 means no title list was passed; the current item fields from the
        // intent are then kept as they are, and only the view is rebuilt.
        if (currentPosition != -1) {
            Log.e("id------", " 增加 currentPosition = " + currentPosition);
            ++currentPosition;
            // Running past the last entry ends the activity rather than reading out of bounds;
            // nextHandle normally catches this first by calling back() when already on the last
            // entry.
            if (currentPosition >= currentAloneTitleBeans.size()) {
                finish();
                return;
            }
            AloneTitleBean bean = currentAloneTitleBeans.get(currentPosition);
            // isDx selects which id fields of AloneTitleBean describe the item: the item-level
            // fields when true (the intent default), the system-level fields otherwise. The same
            // mapping must hold wherever currentToSystem and currentToSystemId are read.
            if (isDx) {
                currentTitle = bean.toItemDesc;
                currentToSystem = bean.questionToItemId;
                currentToSystemId = bean.questionDetectionTempletItemId;
            } else {
                currentTitle = bean.getToSystemDesc();
                currentToSystem = bean.getQuestionToSystemId();
                currentToSystemId = bean.getId();
            }
            boolean isAnswer = (Boolean) SpHelper.getData(providerWorkBaseId() + "" + providerToSystem() + "already_Submit", false);
            isSubmit = bean.isIfSubmit();
            Log.d("NextParamsTag", "check " + providerWorkBaseId() + " & " + providerToSystem() + " & " + providerTitle() + " isAnswer= " + isAnswer + " isSubmit = " + isSubmit + " currentPosition = " + currentPosition);
            //已填写检测项,往后一直移动
            if (isAnswer || isSubmit) {
                initNextParams();
                return;
            }
            // isLastOne is recomputed here because the skip above can land on the final entry. It
            // decides whether the button reads "submit" or "save and next".
            if (currentPosition == (currentAloneTitleBeans.size() - 1)) {
                isLastOne = true;
            } else {
                isLastOne = false;
            }

            mgtCreate = bean.getMgtCreate();
        }
        Log.e("alone_info_", "currentTitle = " + currentTitle +
                " currentToSystemId= " + currentToSystemId +
                " currentToSystem= " + currentToSystem +
                " workBaseId=" + providerWorkBaseId() +
                "  isSubmit= " + isSubmit + " currentCarId=" + currentCarId
                + " currentPosition= " + currentPosition + " reportStatus= " + reportStatus
                + " mgtCreate= " + mgtCreate + " needUpdateMile= " + needUpdateMile + " jumpIndex= " + jumpIndex
                + " isDx= " + isDx);
        // The unique item id must be rebuilt after the current fields change, before initView uses
        // it.
        updateUniqueItemId();
        // Passing true skips intent parsing and layout helper creation, so only the per-item state
        // is reset.
        initView(true);
    }

    private void initCommonParams() {
        isSubmit = getIntent().getBooleanExtra("isSubmit", false);
        // isDx defaults to true when the extra is absent.
        isDx = getIntent().getBooleanExtra("isDx", true);
        isAIGeneratedDetection = getIntent().getBooleanExtra("isAIGeneratedDetection", false);
        routerReference = getIntent().getBooleanExtra("routerReference", false);
        isJump2MinMaj = getIntent().getBooleanExtra("isJump2MinMaj", false);
        isJump2Min = getIntent().getBooleanExtra("isJump2Min", false);
        isJump2Maj = getIntent().getBooleanExtra("isJump2Maj", false);
        mgtCreate = getIntent().getStringExtra("mgtCreate");
        jumpIndex = getIntent().getLongExtra("jumpIndex", -1);

        carBean = (HomeMainCarBean) getIntent().getSerializableExtra("carBean");
        needUpdateMile = getIntent().getBooleanExtra("needUpdateMile", false);
        reportStatus = getIntent().getLongExtra("reportStatus", 0);
        currentCarId = getIntent().getLongExtra("carId", 0);
        carNum = getIntent().getStringExtra("carNum");
        // This may be null if the extra is absent; the check at line 354 handles that case for
        // isLastOne.
        currentAloneTitleBeans = getIntent().getParcelableArrayListExtra("aloneTitleBeans");
        currentPosition = getIntent().getIntExtra("currentPosition", -1);
        currentToSystemId = getIntent().getLongExtra("toSystemId", 0);
        currentTitle = getIntent().getStringExtra("title");
        currentToSystem = getIntent().getLongExtra("toSystem", 0);
        workBaseId = getIntent().getLongExtra("workBaseId", 0);
        carId = getIntent().getLongExtra("carId", 0);
        receiveBaseId = getIntent().getLongExtra("receiveBaseId", 0);
        X3LogUtils.e("voice_ws", "录音检测界面的 工单id = " + workBaseId);

        sourceType = getIntent().getStringExtra(X3Constent.DETECTION_SOURCE_TYPE);
        X3LogUtils.e("voice_source_type", "sourceType = " + sourceType);

        changeFromAiAssist = getIntent().getBooleanExtra("change_from_ai_assist_model", false);

        // ai诊断手动上报模式
        if (isAiAssistManual()) {
            // This mode requires the binder extra "mPointDetectionBinder". getExtras() and the
            // cast fail if it is missing.
            aiAssistAloneNewBean = ((X3AiListQuestionBinder) (getIntent().getExtras().getBinder("mPointDetectionBinder"))).getPointDetectionBean();
            aiGenCommentMap = (HashMap<String, String>) getIntent().getExtras().getSerializable("aiGenCommentMap");
            // The save key is workBaseId_systemId_itemId_questionBaseId followed by a fixed
            // suffix, taken from the first question. For example, 12, 3, 45 and 678 give
            // "12_3_45_678" plus the suffix. If the list is empty the key stays null.
            try {
                aiAssistSaveKey = providerWorkBaseId() + "_"
                        + aiAssistAloneNewBean.itemQuestionList.get(0).questionDetectionTempletQuestionList.get(0).questionDetectionTempletSystemId + "_"
                        + aiAssistAloneNewBean.itemQuestionList.get(0).questionDetectionTempletQuestionList.get(0).questionToItemId + "_"
                        + aiAssistAloneNewBean.itemQuestionList.get(0).questionDetectionTempletQuestionList.get(0).questionBaseId
                        + X3Constent.AI_ASSIST_MANUAL_ANSWER_LOC_PIC;
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPresenter.setAiAssist(true);
        }

        if (!X3StringUtils.isListEmpty(currentAloneTitleBeans)) {
            if (currentPosition == currentAloneTitleBeans.size() - 1) {
                isLastOne = true;
            } else {
                isLastOne = false;
            }
        } else {
            isLastOne = false;
        }
        updateUniqueItemId();
    }

    /**
     * 是否是ai诊断手动选择上报的模式
     * @return true ：ai诊断的上报模式，显示底部上报按钮
     */
    private boolean isAiAssistManual() {
        return X3Constent.AI_ASSIST_MANUAL_DETECTION_TYPE.equals(sourceType);
    }

    /**
     * The id is the string concatenation toSystemId + title + toSystem, with no separator. For
     * example, 5, "Brake" and 17 give "5Brake17". A null title becomes "null" in the string.
     */
    private String updateUniqueItemId() {
        currentUpdateItemId = currentToSystemId + currentTitle + currentToSystem;
        return currentUpdateItemId;
    }

    /**
     * This is not a pure getter: it recomputes and stores currentUpdateItemId each time.
     */
    private String getUniqueItemId() {
        return updateUniqueItemId();
    }

    private void cameraOrder() {
        String mobile = X3AloneUtilsHelper.getMobile();
        // The photo order preference is stored per phone number and defaults to true.
        aloneItemPicOrder = (Boolean) SpHelper.getData(mobile + X3Constent.ALONE_CAMERA_ORDER, true);
        Log.e("camera_order", "aloneItemPicOrder = " + aloneItemPicOrder);
        Log.e("camera_order", "mobile() = " + mobile);
        Log.e("camera_order", "providerWorkBaseId() = " + providerWorkBaseId());
    }

    private void aiFaultIdentificationEnable() {
        // The preference is keyed by login mobile and defaults to false.
        aiFaultIdentificationEnable = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "DETECTION_AI_FAULT_IDENTIFICATION", false);
    }

    /**
     * Convenience overload for callers that are not touch events.
     */
    private void cuteSliderAlone(String answer, String questionBaseName, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean bean,
                                 AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean bean1,
                                 boolean isCart, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> serviceEntityListBeans, boolean isCartPosition, long questionDetectionTempletSystemId, long quetionToItemId, long questionBaseId) {
        cuteSliderAlone(answer, questionBaseName, bean, bean1, isCart, serviceEntityListBeans, isCartPosition, questionDetectionTempletSystemId, quetionToItemId, questionBaseId, false);
    }

    /**
     * Recomputes the cart services for one question after its answer changes. The answer is mapped
     * to a deduction option by question type. The question's previous services are removed from
     * the old list, the services of the new option are added, and the cart views are redrawn. bean
     * holds the previously matched deduction row and bean1 the newly matched one. Their service
     * lists are treated as empty when null or empty.
     */
    private void cuteSliderAlone(String answer, String questionBaseName, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean bean,
                                 AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean bean1,
                                 boolean isCart, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> serviceEntityListBeans,
                                 boolean isCartPosition, long questionDetectionTempletSystemId, long quetionToItemId, long questionBaseId, boolean isOnTouch) {
        // With no question data loaded there is nothing to match against, and drawAllCheckView
        // would also iterate aloneNewBeans.
        if (X3StringUtils.isListEmpty(aloneNewBeans)) {
            return;
        }
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> carMilesDeductionEntityListBeans = new ArrayList<>();
        String type = "";
        long questionBaseId0 = 0;
        if (!X3StringUtils.isListEmpty(aloneNewBeans)) {
            for (AloneNewBean.ItemQuestionListBean itemQuestionListBean : aloneNewBeans) {
                // A question is located by the pair (templet system id, question-to-item id) and
                // then by questionBaseId. If none matches, type stays "" and the switch below does
                // nothing except redraw.
                if (itemQuestionListBean.questionDetectionTempletSystemId == questionDetectionTempletSystemId && itemQuestionListBean.questionToItemId == quetionToItemId) {
                    if (!X3StringUtils.isListEmpty(itemQuestionListBean.questionDetectionTempletQuestionList)) {
                        for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean : itemQuestionListBean.questionDetectionTempletQuestionList) {
                            if (questionDetectionTempletQuestionListBean.questionBaseId == questionBaseId) {
                                questionBaseId0 = questionDetectionTempletQuestionListBean.questionBaseId;
                                carMilesDeductionEntityListBeans = questionDetectionTempletQuestionListBean.questionCarMilesDeductionEntityList;
                                type = questionDetectionTempletQuestionListBean.type;
                                break;
                            }
                        }
                    }
                }
            }
        }
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleServices = bean.touchCycleBaseServiceEntityList;
        if (X3StringUtils.isListEmpty(touchCycleServices)) {
            touchCycleServices = new ArrayList<>();
        }
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleServices1 = bean1.touchCycleBaseServiceEntityList;
        if (X3StringUtils.isListEmpty(touchCycleServices1)) {
            touchCycleServices1 = new ArrayList<>();
        }
        switch (type) {
            case "TYRE_NUMBER":
                // The tyre helper reduces the answer to a single minimum value before it is
                // matched against the deduction rows.
                double inputAnswer = X3AloneChangePagerUtils.getTyreMinValue(answer);
                AloneDeductionBean aloneDeduction = X3AloneChangePagerUtils.getCurrentNumberStatus(inputAnswer, carMilesDeductionEntityListBeans);
                // isCartPosition decides which list the old services are removed from: the
                // caller's list, or the previous option's list.
                if (isCartPosition) {
                    removeSelectService(serviceEntityListBeans, questionBaseId0);
                } else {
                    removeSelectService(touchCycleServices, questionBaseId0);
                }
                // isCart sends the new option's services to the caller's list with no AI request.
                // Otherwise they come from the newly matched deduction row.
                if (isCart) {
                    addSelectService(serviceEntityListBeans, questionBaseId0, questionBaseName, aloneDeduction.id);
                } else {
                    // In the non-cart path, the AI request goes out before the answer's services
                    // are added to touchCycleServices1, so isEnable reflects whether that
                    // deduction row had any services of its own.
                    aiRecommendServer(X3StringUtils.isListEmpty(touchCycleServices1), answer, questionBaseName, questionBaseId0, questionDetectionTempletSystemId, quetionToItemId);
                    addSelectService(touchCycleServices1, questionBaseId0, questionBaseName, aloneDeduction.id);
                }
                break;
            case "NUMBER":
                // -1 is passed when the answer is empty or not numeric, so the helper still
                // receives a value in that case.
                double inputAnswer0 = -1;
                if (!X3StringUtils.isEmpty(answer) && X3StringUtils.isAloneNum(answer)) {
                    inputAnswer0 = Double.parseDouble(answer);
                }
                AloneDeductionBean aloneDeduction0 = X3AloneChangePagerUtils.getCurrentNumberStatus(inputAnswer0, carMilesDeductionEntityListBeans);
                if (isCartPosition) {
                    removeSelectService(serviceEntityListBeans, questionBaseId0);
                } else {
                    removeSelectService(touchCycleServices, questionBaseId0);
                }
                if (isCart) {
                    addSelectService(serviceEntityListBeans, questionBaseId0, questionBaseName, aloneDeduction0.id);
                } else {
                    aiRecommendServer(X3StringUtils.isListEmpty(touchCycleServices1), answer, questionBaseName, questionBaseId0, questionDetectionTempletSystemId, quetionToItemId);
                    addSelectService(touchCycleServices1, questionBaseId0, questionBaseName, aloneDeduction0.id);
                }
                break;
            case "CHOICE":
                if (X3StringUtils.isEmpty(answer)) {
                    answer = "";
                }
                AloneDeductionBean aloneDeduction1 = X3AloneChangePagerUtils.getCurrentChoiceStatus(answer, carMilesDeductionEntityListBeans);

                // On a touch event for a choice question, only the old services are removed.
                // Nothing is added and no AI request is sent.
                if (isOnTouch) {
                    removeSelectService(touchCycleServices, questionBaseId0);
                } else {
                    if (isCartPosition) {
                        removeSelectService(serviceEntityListBeans, questionBaseId0);
                    } else {
                        removeSelectService(touchCycleServices, questionBaseId0);
                    }
                }
                if (!isOnTouch) {
                    if (isCart) {
                        addSelectService(serviceEntityListBeans, questionBaseId0, questionBaseName, aloneDeduction1.id);
                    } else {
                        aiRecommendServer(X3StringUtils.isListEmpty(touchCycleServices1), answer, questionBaseName, questionBaseId0, questionDetectionTempletSystemId, quetionToItemId);
                        addSelectService(touchCycleServices1, questionBaseId0, questionBaseName, aloneDeduction1.id);
                    }
                }
                break;
            case "PERCENT_SLIDER":
                double inputAnswer2 = -1;
                if (!X3StringUtils.isEmpty(answer) && X3StringUtils.isAloneNum(answer)) {
                    inputAnswer2 = Double.parseDouble(answer);
                }
                AloneDeductionBean aloneDeduction2 = X3AloneChangePagerUtils.getPercentNumberStatus(inputAnswer2, carMilesDeductionEntityListBeans);
                if (isCartPosition) {
                    removeSelectService(serviceEntityListBeans, questionBaseId0);
                } else {
                    removeSelectService(touchCycleServices, questionBaseId0);
                }
                if (isCart) {
                    addSelectService(serviceEntityListBeans, questionBaseId0, questionBaseName, aloneDeduction2.id);
                } else {
                    aiRecommendServer(X3StringUtils.isListEmpty(touchCycleServices1), answer, questionBaseName, questionBaseId0, questionDetectionTempletSystemId, quetionToItemId);
                    addSelectService(touchCycleServices1, questionBaseId0, questionBaseName, aloneDeduction2.id);
                }
                break;
            default:
                break;
        }
        Log.e("save_shop_car", "cuteSliderAlone");
        // false means the cart is saved again after the redraw, with expired warning dates
        // refreshed.
        drawAllCheckView(false);
    }

    private void aiRecommendServer(boolean isEnable, String answer, String name, long questionBaseId, long questionDetectionTempletSystemId, long quetionToItemId) {
        X3LogUtils.e("ai_rec", "aiRecommendServer isEnable = " + isEnable + " answer " + answer + " questionBaseName = " + name);
        // A normal (non-error) answer needs no troubleshooting. Any running loading animation for
        // this question is stopped and the method returns before any check that might send a
        // request.
        if (!AloneAnswerStatusHelper.getInstance().isErrorStatus(questionBaseId)) {
            //答案状态为正常  不需要排故
            stopAiRecServiceAnimator(questionDetectionTempletSystemId, quetionToItemId, questionBaseId, true);
            return;
        }
        // An empty answer, or the default tyre value compared without regard to case, counts as
        // unanswered. It stops the animation just as a normal answer does.
        if (X3StringUtils.isEmpty(answer)
                || X3AloneChangePagerUtils.Tyre_Default_Value.equalsIgnoreCase(answer)) {
            stopAiRecServiceAnimator(questionDetectionTempletSystemId, quetionToItemId, questionBaseId, true);
            return;
        }
        // If the per-question AI switch or the global AI entry switch is off, the method returns
        // without touching any animation that is already running.
        if (!X3AloneUtilsHelper.getAnswerAiRecServiceStatus(questionDetectionTempletSystemId, quetionToItemId, questionBaseId, workBaseId)) {
            //开关关闭   不需要排故
            return;
        }
        if (!AiRateHelper.getInstance().isOpen("AI_Entry_CheckAetting_Serviceitem")) {
            //开关关闭   不需要排故
            return;
        }
        if (!AloneAnswerStatusHelper.getInstance().isErrorStatus(questionBaseId)) {
            //答案状态为正常  不需要排故
            return;
        }
        // Both the loading UI and the request depend on mPresenter. Without it nothing is shown
        // and nothing is sent. When no UI bean is registered for the key, the request is still
        // sent, just without a loading indicator.
        if (null != mPresenter) {
            // The key is built as workBaseId_systemId_itemId_questionBaseId, e.g. 7_3_12_45 gives
            // "7_3_12_45". It must match the key used when the UI bean was registered and the key
            // under which the animator is stored below, or the loading view and its animator
            // cannot be found again.
            AiRecommendServerUIBean aiRecommendServerUIBean = aiRecommendServerUIBeanHashMap.get(providerWorkBaseId() + "_" + questionDetectionTempletSystemId + "_" + quetionToItemId + "_" + questionBaseId);
            if (null != aiRecommendServerUIBean) {
                aiRecommendServerUIBean.rl_add.setVisibility(View.GONE);
                aiRecommendServerUIBean.rl_add.setTag("ai_auto_gen");
                if (null != aiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root) {
                    aiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root.setVisibility(View.VISIBLE);
                }
                // The tag and the map entry both mark this question as waiting for AI-generated
                // services. The map is keyed by questionBaseId alone, not by the composite key.
                pointAiGenServiceMap.put(questionBaseId + "", "ai_auto_gen");
                X3LogUtils.e("ai_rec_servicer", "  aiRecommendServerUIBeanHashMap 中这个 开始显示loading key = " + providerWorkBaseId() + "_" + questionDetectionTempletSystemId + "_" + quetionToItemId + "_" + questionBaseId);
                // At 500 ms per 0 to 360 degree turn, the status circle spins at 720 degrees per
                // second until it is cancelled.
                ObjectAnimator animator = ObjectAnimator.ofFloat(aiRecommendServerUIBean.iv_rec_service_status_circle, "rotation", 0.0f, 360.0f);
                animator.setDuration(500);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
                // The animator is kept under the composite key so stopAiRecServiceAnimator can
                // cancel it. With an infinite repeat count it never ends by itself.
                aiRecommendServerAnimatorMap.put(providerWorkBaseId() + "_" + questionDetectionTempletSystemId + "_" + quetionToItemId + "_" + questionBaseId, animator);
            }
            AiRecommendServerParamsBean aiRecommendServerParamsBean = new AiRecommendServerParamsBean();
            aiRecommendServerParamsBean.answer = answer;
            aiRecommendServerParamsBean.questionBaseName = name;
            aiRecommendServerParamsBean.questionBaseId = questionBaseId;
            // The answer status is read at send time, after the error check above has passed.
            aiRecommendServerParamsBean.status = AloneAnswerStatusHelper.getInstance().getAnswerStatus(questionBaseId);
            aiRecommendServerParamsBean.workBaseId = providerWorkBaseId();
            mPresenter.aiRecommendServer(aiRecommendServerParamsBean, questionDetectionTempletSystemId, quetionToItemId, questionBaseId);
        }
    }

    /**
     * Redraws the selected-service state for every question, then updates the cart badge. When
     * isAlreadySave is false and a presenter exists, any TIME-based cart entry whose warning date
     * is already past is reset to today before the cart is saved.
     */
    private void drawAllCheckView(boolean isAlreadySave) {
       Log.e("save_shop_car","isAlreadySave = "+isAlreadySave);
        if (recommendMap != null) {
            for (int i = 0; i < aloneNewBeans.size(); i++) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questions = aloneNewBeans.get(i).questionDetectionTempletQuestionList;
                if (!X3StringUtils.isListEmpty(questions)) {
                    for (int j = 0; j < questions.size(); j++) {
                        long questionBaseId = questions.get(j).questionBaseId;
                        List<AloneServiceListBean> beans = getAloneServiceBeanByQuestionId(questionBaseId);
                        drawCheckService(beans, questionBaseId);
                    }
                }
            }
            if (mPresenter != null && !isAlreadySave) {
                List<AloneServiceListBean> beans = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                for (AloneServiceListBean bean : beans) {
                    if ("TIME".equals(bean.getReductionType())) {
                        String wd = bean.getWarningDate();
                        Log.e("wd_tag", "wd = " + wd);
                        try {
                            Long wt = X3DateUtils.getDate2Mil(wd);
                            Log.e("wd_tag", "wt = " + wt);
                            // An unparsable date is logged and skipped, so that entry keeps its
                            // old value.
                            if (wt < System.currentTimeMillis()) {
                                Log.e("wd_tag", "wt = 小于当前时间");
                                bean.setWarningDate(X3DateUtils.getDateString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.e("save_shop_car", "drawCheckService");
                AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, beans);
            }
            // The badge is hidden when the cart is empty. Otherwise it shows the number of cart
            // entries.
            v_shop_car_red_tips.setVisibility(X3StringUtils.isListEmpty(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId)) ? View.GONE : View.VISIBLE);
            try {
                v_shop_car_red_tips.setText(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Adds or updates one cart entry per service in list for this question. Nothing happens when
     * list is empty. The cart is fetched again and saved on each iteration, so every entry sees
     * the entries written before it.
     */
    private void addSelectService(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> list, long questionBaseId, String detectionPointName, long id) {
        if (!X3StringUtils.isListEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                List<AloneServiceListBean> serviceListBeans = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                // An existing entry is matched by service serial number together with
                // questionBaseId.
                AloneServiceListBean serviceListBean = X3AloneServiceSearchUtils.searchAloneServiceBean(serviceListBeans, list.get(i).serviceBaseSn, questionBaseId);
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean listBean = list.get(i);
                List<Long> recommendSafeMiles1 = new ArrayList<>();
                List<String> warningDate11 = new ArrayList<>();
                if (serviceListBean == null) {
                    serviceListBean = new AloneServiceListBean();
                    serviceListBean.setWorkBaseId(providerWorkBaseId());
                    serviceListBean.setTouchServiceBaseName(listBean.serviceBaseName);
                    serviceListBean.setTouchServiceSn(listBean.serviceBaseSn);
                    serviceListBean.setCurrentMiles(currentMiles);
                    serviceListBean.setPerMiles(perMiles);
                    serviceListBean.setReductionType(listBean.reductionType);
                    if (!recommendSafeMiles1.contains(questionBaseId)) {
                        recommendSafeMiles1.add(questionBaseId);
                    }
                    serviceListBean.setTouchQuestionBaseIdList(recommendSafeMiles1);
                    warningDate11.add(detectionPointName);
                    serviceListBean.setTouchQuestionBaseDescriptionList(warningDate11);
                    List<AloneServiceListBean.IdBean> idBeans = new ArrayList<>();
                    idBeans.add(new AloneServiceListBean.IdBean(questionBaseId, id));
                    serviceListBean.setQuestionAndOptionIdVOList(idBeans);
                    if ("MILE".equals(listBean.reductionType)) {
                        // The recommended safe mileage is the current mileage plus the service
                        // amount, e.g. 30000 + 5000 = 35000.
                        serviceListBean.setRecommendSafeMiles(currentMiles + listBean.amount);
                        Log.e("warndate_", "MILE 1");
                    } else {
                        Log.e("warndate_", "date 1");
                        // Every type other than MILE is treated as time-based: the amount is a
                        // number of months from now. The int cast drops any fraction, so 6.9
                        // becomes 6.
                        serviceListBean.setWarningDate(X3DateUtils.addMonth(new Date(System.currentTimeMillis()), (int) listBean.amount));
                    }
                    serviceListBean.setDetectionPointName(detectionPointName);
                    serviceListBean.setQuestionBaseId(questionBaseId);
                    serviceListBeans.add(serviceListBean);
                } else {
                    serviceListBean.setReductionType(listBean.reductionType);
                    List<String> warningDate1 = serviceListBean.getTouchQuestionBaseDescriptionList();
                    if (X3StringUtils.isListEmpty(warningDate1)) {
                        warningDate1 = new ArrayList<>();
                    }
                    // The point name is added only once, but an id pair is appended on every call,
                    // even when the same pair is already there.
                    if (!warningDate1.contains(detectionPointName)) {
                        warningDate1.add(detectionPointName);
                    }
                    if ("MILE".equals(listBean.reductionType)) {
                        serviceListBean.setRecommendSafeMiles(currentMiles + listBean.amount);
                        Log.e("warndate_", "MILE 2");
                    } else {
                        Log.e("warndate_", "date 2");
                        serviceListBean.setWarningDate(X3DateUtils.addMonth(new Date(System.currentTimeMillis()), (int) listBean.amount));
                    }
                    List<AloneServiceListBean.IdBean> idBeans = serviceListBean.getQuestionAndOptionIdVOList();
                    if (X3StringUtils.isListEmpty(idBeans)) {
                        idBeans = new ArrayList<>();
                    }
                    idBeans.add(new AloneServiceListBean.IdBean(questionBaseId, id));
                    serviceListBean.setQuestionAndOptionIdVOList(idBeans);
                    recommendSafeMiles1.add(questionBaseId);
                    serviceListBean.setCurrentMiles(currentMiles);
                    serviceListBean.setPerMiles(perMiles);
                    serviceListBean.setTouchQuestionBaseDescriptionList(warningDate1);
                    serviceListBean.setTouchQuestionBaseIdList(recommendSafeMiles1);
                    serviceListBean.setDetectionPointName(detectionPointName);
                    serviceListBean.setQuestionBaseId(questionBaseId);
                    // The updated entry replaces the stored one by serial number.
                    serviceListBeans = X3AloneServiceSearchUtils.replaceAloneServiceBean(serviceListBeans, list.get(i).serviceBaseSn, serviceListBean);
                }
                AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, serviceListBeans);
            }
        }
    }

    /**
     * Drops from the saved service cart every link between the given services and one question.
     * The cart is keyed by workBaseId, and each change is written back through saveServiceCart.
     */
    private void removeSelectService(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> serviceBaseList, long questionBaseId) {
        if (!X3StringUtils.isListEmpty(serviceBaseList)) {
            for (int serviceBaseIndex = 0; serviceBaseIndex < serviceBaseList.size(); serviceBaseIndex++) {
                //保存已经选中的
                List<AloneServiceListBean> currentAloneServiceListBeans = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                AloneServiceListBean currentAloneServiceListBean  = X3AloneServiceSearchUtils.searchAloneServiceBean(currentAloneServiceListBeans,serviceBaseList.get(serviceBaseIndex).serviceBaseSn,questionBaseId);
                if(currentAloneServiceListBean!=null){
                    List<AloneServiceListBean.IdBean> idBeanList = currentAloneServiceListBean.getQuestionAndOptionIdVOList();
                    if(!X3StringUtils.isListEmpty(idBeanList)){
                        Iterator<AloneServiceListBean.IdBean> iterator = idBeanList.iterator();
                        while(iterator.hasNext()){
                            AloneServiceListBean.IdBean idBean = iterator.next();
                            // Removes the entries of this question that carry a real option. It
                            // also removes every entry whose optionsId is 0, whichever question it
                            // belongs to.
                            if((idBean.getQuestionBaseId() == questionBaseId&&idBean.getOptionsId()!=0)||(idBean.getOptionsId()==0)){
                                iterator.remove();
                            }
                        }
                        // With no question/option links left, the service leaves the cart
                        // entirely. Otherwise only its lists are rewritten in place.
                        if(X3StringUtils.isListEmpty(idBeanList)){
                            List<AloneServiceListBean> lastData = X3AloneServiceSearchUtils.deleteAloneServiceBean(currentAloneServiceListBeans,currentAloneServiceListBean.getTouchServiceSn(),questionBaseId);
                            AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, lastData);
                        }else{
                            List<Long> questionIds = currentAloneServiceListBean.getTouchQuestionBaseIdList();
                            if(!X3StringUtils.isListEmpty(questionIds)){
                                if(questionIds.contains(questionBaseId)){
                                    // Going through a HashSet removes every copy of the id, not
                                    // just one. It also drops the original order of the remaining
                                    // ids.
                                    Set<Long> questionIdSet = new HashSet<>(questionIds);
                                    questionIdSet.remove(questionBaseId);
                                    questionIds = new ArrayList<>(questionIdSet);
                                }
                            }
                            currentAloneServiceListBean.setTouchQuestionBaseIdList(questionIds);
                            currentAloneServiceListBean.setQuestionAndOptionIdVOList(idBeanList);
                            // The replacement is matched by the service's serviceBaseSn from the
                            // template list, not by the cart bean's touchServiceSn.
                            List<AloneServiceListBean> lastData = X3AloneServiceSearchUtils.replaceAloneServiceBean(currentAloneServiceListBeans,serviceBaseList.get(serviceBaseIndex).serviceBaseSn,currentAloneServiceListBean);
                            AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, lastData);
                        }
                    }
                }
            }
        }
    }

    private void onExitVoiceActivity() {
        // Once recording and recognition have finished, leaving is immediate. Otherwise the user
        // only gets a notice dialog.
        if (isRecordingVoiceAndRecognitionFinish) {
            back();
        } else {
            // Any dialog still showing is dismissed first, so repeated back presses never stack
            // notices.
            if (exitVoiceRecordConfirmDialog != null && exitVoiceRecordConfirmDialog.isShowing()) {
                exitVoiceRecordConfirmDialog.dismiss();
            }
            exitVoiceRecordConfirmDialog = new X3CommonOpDialog(this);
            exitVoiceRecordConfirmDialog.show();
            exitVoiceRecordConfirmDialog.initOnlyOneOp(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_qa_save_tips),
                    X3StringUtils.getInstance().getResourcesString(R.string.x3_back_stop), X3StringUtils.getInstance().getResourcesString(R.string.x3_alone_know));
            exitVoiceRecordConfirmDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                @Override
                public void onClickOk() {

                }

                @Override
                public void onClickCancel() {

                }
            });
        }
    }

    private void scrollToUnAnswer() {
        // isStatus is a HashMap, so "first" unanswered means whatever the map yields first, not
        // the on-screen order. An empty value counts as unanswered.
        if (!isStatus.isEmpty()) {
            for (Map.Entry<String, String> entry : isStatus.entrySet()) {
                if (X3StringUtils.isEmpty(entry.getValue())) {
                    onJumpToDesIndex(entry.getKey());
                    break;
                }
            }
        }
    }

    private void checkAndRequestPermissions(long questionDetectionTempletSystemId, long questionToItemId, String decTitle, String systemAndItemName) {
        // Audio recording plus the media and Bluetooth-connect permissions are requested together.
        // The callback receives the system, item and titles so the voice dialog can open for that
        // point once access is granted.
        XXPermissions.with(this)
                .permission("android.permission.RECORD_AUDIO").permission("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO", "android.permission.BLUETOOTH_CONNECT")
                .request(new VoiceDialogPermissionCallback(this, questionDetectionTempletSystemId, decTitle, systemAndItemName, questionToItemId));
    }

    private void stopVoiceRecognition() {
        X3LogUtils.e("VoiceInspection", "🛑 stopVoiceRecognition() 被调用");
        // The Throwable is only built to log who called stop; nothing is thrown.
        X3LogUtils.e("VoiceInspection", "调用堆栈: " + Log.getStackTraceString(new Throwable()));
        // setPackage keeps this broadcast inside this app, so only its own receiver gets the
        // AUDIO_END control.
        Intent controlIntent = new Intent("com.belvivia.mechanic_base.service.VOICE_RECORD_CONTROL");
        Bundle controlBundle = new Bundle();
        controlBundle.putString("control_type", "AUDIO_END");
        controlIntent.putExtras(controlBundle);
        controlIntent.setPackage(this.getPackageName());
        X3LogUtils.e("VoiceInspection", "📡 发送停止广播 - Action: " + controlIntent.getAction() + ", Package: " + this.getPackageName() + ", ControlType: AUDIO_RECORD_END");
        sendBroadcast(controlIntent);
        X3LogUtils.e("VoiceInspection", "✅ 录音停止广播已发送");
    }

    /**
     * Both fields are stored before the empty check, so the button callback later sees the latest
     * list even when no dialog is shown.
     */
    private void showPassDialog(List<AloneNewBean.ItemQuestionListBean> passAloneBean, boolean isAll) {
        this.isAll = isAll;
        this.passAloneBean = passAloneBean;
        if (X3StringUtils.isListEmpty(passAloneBean)) {
            return;
        }
        List<String> forList = new ArrayList<>();
        int passNum = 0;

        for (int i = 0; i < passAloneBean.size(); i++) {
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionListBeans = passAloneBean.get(i).questionDetectionTempletQuestionList;
            for (int j = 0; j < questionDetectionTempletQuestionListBeans.size(); j++) {
                String type = questionDetectionTempletQuestionListBeans.get(j).type;
                String description = questionDetectionTempletQuestionListBeans.get(j).description;
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityListBeans = questionDetectionTempletQuestionListBeans.get(j).questionCarMilesDeductionEntityList;
                // Only these three types are counted. Any other type neither passes nor appears in
                // the listed names.
                switch (type) {
                    // NUMBER and PERCENT_SLIDER questions are always listed by name and can never
                    // add to passNum.
                    case "NUMBER"://数字型
                    case "PERCENT_SLIDER"://百分比型

                        forList.add(description);
                        break;
                    case "CHOICE"://选择型
                        int numPass = 0;
                        if (X3StringUtils.isListEmpty(questionCarMilesDeductionEntityListBeans)) {
                            forList.add(description);
                        } else {
                            for (int k = 0; k < questionCarMilesDeductionEntityListBeans.size(); k++) {
                                String status = questionCarMilesDeductionEntityListBeans.get(k).status;
                                if ("PASS".equals(status)) {
                                    numPass++;
                                }
                            }
                            // A CHOICE question counts as passed when at least one of its
                            // deduction entries is PASS. A CHOICE with no entries is listed by
                            // name, like a numeric question.
                            if (numPass >= 1) {

                                passNum++;

                            } else {
                                forList.add(description);
                            }
                        }
                        break;

                }

            }
        }


        passDialog = new X3AlonePassDialog(this);
        passDialog.show();
        // There are three outcomes. All listed questions passed gives a count-only message. Some
        // passed gives the count plus the names still to fill in. None passed uses the last flag
        // as true.
        if (passNum > 0) {
            if (X3StringUtils.isListEmpty(forList)) {
                try {
                    // The singular string is used only for exactly one pass, e.g. passNum 1 versus
                    // 3.
                    passDialog.changePassDialog(getString(R.string.x3_all_pass), String.format(passNum == 1 ? getString(R.string.x3_pass_num_answer) : getString(R.string.x3_pass_num_answers), passNum), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                String itemName = "";
                // Names are joined with commas, e.g. ["Brake","Tyre"] becomes "Brake,Tyre".
                for (int j = 0; j < forList.size(); j++) {
                    if (j == 0) {
                        itemName = forList.get(j);
                    } else {
                        itemName = itemName + "," + forList.get(j);
                    }
                }
                passDialog.changePassDialog(getString(R.string.x3_all_pass), String.format(getString(R.string.x3_pass_num_input), passNum, itemName), false);
            }


        } else {
            passDialog.changePassDialog(getString(R.string.x3_no_all_pass), getString(R.string.x3_input_pass), true);

        }

        passDialog.setiBtnClick(this);


    }

    private void showAlreadyAloneDialog() {
        alreadyAloneServiceDialog = new X3BottomAlreadyAloneServiceDialog(this);
        alreadyAloneServiceDialog.show();
        alreadyAloneServiceDialog.getCurrentDetectionList(providerWorkBaseId(), needUpdateMile, carBean);
    }

    /*
     * 跳转智选添加保养项目页面
     * */
    private void showAloneDialog(long questionId, int parentIndex, String decTitle, long questionOptionId, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> dataList) {
        // titleIndex is neither changed by this line nor put into the bundle.
        titleIndex = titleIndex;
        Bundle bundle = new Bundle();
        bundle.putLong("workBaseId", providerWorkBaseId());
        bundle.putLong("questionBaseId", questionId);
        bundle.putInt("positionInParent", parentIndex);
        bundle.putString("decTitle", decTitle);
        bundle.putLong("carId", currentCarId);
        bundle.putBoolean("needUpdateMile", needUpdateMile);
        bundle.putLong("questionOptionId", questionOptionId);
        bundle.putDouble("currentMiles", currentMiles);
        bundle.putDouble("perMiles", perMiles);
        bundle.putSerializable("carBean", carBean);
        bundle.putSerializable("deductionList", (Serializable) dataList);

        // currentTouchList is added only when the cart already holds services for this question.
        // The target page must cope with the key being absent.
        List<AloneServiceListBean> serviceListBeans = getAloneServiceBeanByQuestionId(questionId);
        if (X3StringUtils.isListEmpty(serviceListBeans)) {
            X3RouterCenter.startNavigate("/newalone/NewAloneServiceActivity", bundle);
        } else {
            bundle.putSerializable("currentTouchList", (Serializable) serviceListBeans);
            X3RouterCenter.startNavigate("/newalone/NewAloneServiceActivity", bundle);
        }


    }

    /**
     * 清空已取消选择的选择题答案
     */

    private void setAnswerNull(List<AloneNewBean.ItemQuestionListBean> aloneNewBeans) {
        for (int i = 0; i < aloneNewBeans.size(); i++) {
            AloneNewBean.ItemQuestionListBean bean = aloneNewBeans.get(i);
            long systemDetectionTempletSystemId = bean.questionDetectionTempletSystemId;
            long itemId = bean.questionToItemId;
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionListBeans = bean.questionDetectionTempletQuestionList;
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean1 : questionDetectionTempletQuestionListBeans) {
                // The key combines the work order, system, item and question ids. It defaults to
                // false, so nothing is cleared unless a cancel was stored.
                Boolean isChoiceCancle = (Boolean) SpHelper.getData("_ALONE_CHOICE_CANCLE" + providerWorkBaseId() + "_" + systemDetectionTempletSystemId + "_" + itemId + "_" + bean1.questionBaseId, false);
                // Only CHOICE answers are blanked, even if a flag exists for another question
                // type.
                if (isChoiceCancle && "CHOICE".equals(bean1.type)) {
                    bean1.answer = "";
                }
            }
        }
    }

    private void filterChangeStander(List<AloneNewBean.ItemQuestionListBean> aloneNewBeans) {
        // The stored replacement records are looked up by the work order id as a string.
        List<X3AloneChangeStanderBean> changeStanderBeans = DaoSessionUtils.getInstance().searchChangeStanderList("" + workBaseId);
        //过滤一次
        if (X3StringUtils.isListEmpty(changeStanderBeans)) {
            // With no replacement records, the list is kept as given and not filtered.
            this.aloneNewBeans = aloneNewBeans;
        } else {
            for (int i = 0; i < aloneNewBeans.size(); i++) {
                AloneNewBean.ItemQuestionListBean itemQuestionListBean = aloneNewBeans.get(i);
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionListBeans = itemQuestionListBean.questionDetectionTempletQuestionList;
                // A copy is edited so the loop keeps reading the original list while questions are
                // swapped.
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> realQuestionDetectionTempletQuestionListBeans = new ArrayList<>(questionDetectionTempletQuestionListBeans);
                if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionListBeans)) {
                    for (int k = 0; k < questionDetectionTempletQuestionListBeans.size(); k++) {
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean = questionDetectionTempletQuestionListBeans.get(k);
                        for (X3AloneChangeStanderBean changeStanderBean : changeStanderBeans) {
                            // A record applies when its replaceQuestionId matches the template
                            // question. That question is then taken out.
                            if (changeStanderBean.replaceQuestionId == questionDetectionTempletQuestionListBean.questionBaseId) {
                                //删除没用的
                                realQuestionDetectionTempletQuestionListBeans.remove(k);
                                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> replaceList = questionDetectionTempletQuestionListBean.replaceQuestionEntityList;
                                if (!X3StringUtils.isListEmpty(replaceList)) {
                                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean : replaceList) {
                                        if (changeStanderBean.currentQuestionId == bean.questionBaseId) {
                                            bean.questionReplaceId = changeStanderBean.replaceQuestionId;
                                            bean.id = questionDetectionTempletQuestionListBean.id;
                                            // The replacement is inserted at the same index k, so
                                            // the question keeps its position. It takes over the
                                            // old row's id and remembers which question it
                                            // replaced in questionReplaceId.
                                            realQuestionDetectionTempletQuestionListBeans.add(k, bean);
                                            break;
                                        }
                                    }
                                }

                                // Only the first matching record is applied to each question.
                                break;
                            }
                        }
                    }
                }
                // The item's question list is swapped for the edited copy. This changes the
                // caller's beans, not only this.aloneNewBeans.
                itemQuestionListBean.questionDetectionTempletQuestionList = realQuestionDetectionTempletQuestionListBeans;
            }
            this.aloneNewBeans = aloneNewBeans;
        }

    }

    private void showDetectionPoint(List<AloneNewBean.ItemQuestionListBean> list) {
        // The data source is rebuilt from the raw items with the current mileage values. Each row
        // is then stamped and filled from local storage.
        List<AloneNewBean.ItemQuestionListBean> voiceDetectionDataSource = X3AloneUtilsHelper.getConversionVoiceDetectionDataList(list, workBaseId, currentMiles,perMiles);
        if (!X3StringUtils.isListEmpty(voiceDetectionDataSource)) {
            for (AloneNewBean.ItemQuestionListBean detectionPoint : voiceDetectionDataSource) {
                // Every row gets a new stable id on each rebuild. Ids are therefore only stable
                // within one data set.
                detectionPoint.voiceRowStableId = UniqueIdHelper.getINSTANCE().nextId();
                if("SYSTEM_TITLE_PIC".equals(detectionPoint.voiceDataType)){
                    // System title rows start with a fresh picture list from
                    // genInitDetectionPicList.
                    detectionPoint.voiceDetectionPicList = genInitDetectionPicList(true,0,detectionPoint.questionDetectionTempletSystemId, detectionPoint.questionToItemId);
                }else if("POINT".equals(detectionPoint.voiceDataType)){
                   X3VoiceLocalAnswerBean voiceLocalAnswerBean;
                   AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean = detectionPoint.voiceRecognitionPoint;
                   // The stored answer is fetched inside the condition. Rows without a recognition
                   // point or without a stored answer keep their server values.
                   if(pointBean!=null&&(voiceLocalAnswerBean = getVoiceLocalAnswer(detectionPoint.questionDetectionTempletSystemId, detectionPoint.questionToItemId, pointBean.questionBaseId))!=null){
                       // A stored empty answer leaves the current answer alone, but the stored
                       // status always overwrites questionBaseStatus.
                       if(!X3StringUtils.isEmpty(voiceLocalAnswerBean.answer)){
                           pointBean.answer = voiceLocalAnswerBean.answer;
                       }
                       pointBean.questionBaseStatus = voiceLocalAnswerBean.status;
                   }
                }
            }
        }
        // The adapter gets the work order id before the new list, so rows bound from
        // changeDataList can read it.
        systemPointAdapter.setWorkBaseId(providerWorkBaseId());
        systemPointAdapter.changeDataList(voiceDetectionDataSource);
    }

    private X3VoiceLocalAnswerBean getVoiceLocalAnswer(long systemDetectionTempletSystemId, long itemId, long questionId){
        // The key follows the same work-order/system/item/question pattern as the choice-cancel
        // flag, under a different prefix.
        String voiceAnswerIndex = "VOICE_DETECTION_ANSWER" +providerWorkBaseId()+"_" + systemDetectionTempletSystemId + "_" + itemId + "_"+questionId;
        String voiceAnswerLocal = (String)SpHelper.getData(voiceAnswerIndex,"");
        // Nothing stored gives null, and callers treat that as "no local voice answer". A stored
        // value is parsed as JSON into X3VoiceLocalAnswerBean.
        if(!X3StringUtils.isEmpty(voiceAnswerLocal)){
            return JSON.parseObject(voiceAnswerLocal, X3VoiceLocalAnswerBean.class);
        }
        return null;
    }

    /**
     * Pictures cached locally under the key workBaseId+itemId+pointId+recentPicSuffix take
     * priority. Only when no cache entry exists does it fall back to getAloneItemPics. An entry
     * that exists but has an empty list returns an empty list, with no fallback.
     */
    private List<AloneImageAndRecordBean> genInitDetectionPicList(boolean fillSampleOrReference, int picType, long itemId, long pointId) {
        List<AloneImageAndRecordBean> picList = new ArrayList<>();
        picList.clear();
        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + itemId + "" + pointId + recentPicSuffix);
        if (aloneImageBean != null) {
            List<AloneImageAndRecordBean> mList = aloneImageBean.getMList();
            if (X3StringUtils.isListEmpty(mList)) {
                return picList;
            } else {
                for (int j = 0; j < mList.size(); j++) {
                    AloneImageAndRecordBean mbean = mList.get(j);
                    // When sample or reference images are being filled in, pictures still at
                    // upload status 0 are moved to status 2. This changes the cached beans
                    // themselves.
                    if (mbean.getUploadStatus() == 0 && fillSampleOrReference) {
                        mbean.setUploadStatus(2);
                    }
                    // Removing and re-adding at index j keeps the list size and order unchanged,
                    // so the index loop stays correct.
                    mList.remove(j);
                    mList.add(j, mbean);
                    picList.add(mbean);
                }
            }
            return picList;
        } else {
            return getAloneItemPics(fillSampleOrReference, picType, itemId, pointId);
        }
    }

    private void updateLocCost(List<DetectionRepairCostBean.RepairCostBean> costEntityList, long mSystemId, long itemId, long pointId) {
        // Example key: with workBaseId 5, system 1, item 2 and point 3, the key is
        // 5_DETECTION_POINT_COST_1_2_3, assuming COMMON_UNDERSCORE is "_".
        String keyOrder = providerWorkBaseId() + X3Constent.COMMON_UNDERSCORE + "DETECTION_POINT_COST" + X3Constent.COMMON_UNDERSCORE + mSystemId + X3Constent.COMMON_UNDERSCORE + itemId + X3Constent.COMMON_UNDERSCORE + pointId;
        if (X3StringUtils.isListEmpty(costEntityList)) {
            // An empty or null cost list is saved as "", which overwrites any costs stored earlier
            // for this point.
            SpHelper.saveData(keyOrder, "");
        } else {
            String costJson = JSON.toJSONString(costEntityList);
            if (!X3StringUtils.isEmpty(costJson)) {
                X3LogUtils.e("repair_cost", "key = " + keyOrder);
                X3LogUtils.e("repair_cost", "costJson = " + costJson);
                SpHelper.saveData(keyOrder, costJson);
            }
        }
    }

    private void queryServiceBaseReference(List<AloneNewBean.ItemQuestionListBean> aloneBeans) {
        if (X3StringUtils.isListEmpty(aloneBeans)) return;
        // Service numbers are gathered from every point's mileage rules. Duplicates are kept, and
        // a single request is sent only if at least one number was found.
        List serviceBaseSnList = new ArrayList<>();
        for (AloneNewBean.ItemQuestionListBean aloneBean : aloneBeans) {
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> pointList = aloneBean.questionDetectionTempletQuestionList;
            if (X3StringUtils.isListEmpty(pointList)) continue;
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean : pointList) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> carMilesList = pointBean.questionCarMilesDeductionEntityList;
                if (X3StringUtils.isListEmpty(carMilesList)) continue;
                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean carMilesBean : carMilesList) {
                    List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleList = carMilesBean.touchCycleBaseServiceEntityList;
                    if (X3StringUtils.isListEmpty(touchCycleList)) continue;
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean touchCycleBean : touchCycleList) {
                        serviceBaseSnList.add(touchCycleBean.serviceBaseSn);
                    }
                }
            }
        }
        if (!X3StringUtils.isListEmpty(serviceBaseSnList) && mPresenter != null) {
            mPresenter.queryServiceBaseReference(serviceBaseSnList);
        }
    }

    /**
     * One sample-image request is sent per system item, not one for the whole list. Items with no
     * points are skipped.
     */
    private void queryReferencePic(List<AloneNewBean.ItemQuestionListBean> aloneBeans) {
        if (X3StringUtils.isListEmpty(aloneBeans)) return;
        List<X3ListSampleImagesBean.QuestionBean> questionsList = new ArrayList<>();
        for (AloneNewBean.ItemQuestionListBean aloneBean : aloneBeans) {
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionsBeans = aloneBean.questionDetectionTempletQuestionList;
            if (X3StringUtils.isListEmpty(questionsBeans)) continue;
            List<X3ListSampleImagesBean.QuestionBean> subQuestionsList = new ArrayList<>();
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionsBean : questionsBeans) {
                X3ListSampleImagesBean.QuestionBean questionBean = new X3ListSampleImagesBean.QuestionBean();
                questionBean.questionBaseName = questionsBean.description;
                subQuestionsList.add(questionBean);
                questionBean.questionBaseId = questionsBean.questionBaseId;
            }
            X3ListSampleImagesBean itemBean = new X3ListSampleImagesBean();
            itemBean.questionList = subQuestionsList;
            if (mPresenter != null) {
                mPresenter.listAICheckpointSampleImages(itemBean, aloneBean.questionDetectionTempletSystemId, aloneBean.questionToItemId);
            }
        }
    }

    //问题答案是否为异常状态
    private boolean isPointAnswerError(String answerStatus) {
        // The argument is used as a key to look up pointAnswerStatus. It is not compared as a
        // status itself.
        return "ILLEGAL".equals(pointAnswerStatus.get(answerStatus));
    }

    //胎压答案：需为三个非负数值，跟普通type逻辑区分
    private void tyreNewAnswerDoneStatus(String string, long mSystemId, long itemId, long questionId, long pointId) {
        // The answer must split into exactly three parts on ",", for example "2.3,2.4,2.2". Then
        // every part is parsed as a number.
        try {
            String[] list1 = string.split(",");
            // split never returns null, so only the length check matters here. An input like
            // "2.3,2.4" fails, is marked unsaved, has its progress removed and its content
            // cleared.
            if (list1 == null || list1.length != 3) {
                isSave.put(providerWorkBaseId() + "_" + itemId + "_" + questionId + "_" + pointId, false);
                delProgressStatus(mSystemId, itemId, questionId);
                contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + questionId + "_" + pointId, "");
                return;
            }
            boolean isOk = true;
            for (int i = 0; i < list1.length; i++) {
                try {
                    double temp = Double.parseDouble(list1[i]);
                    // A negative value or a part that is not a number, such as "-1" or "a", makes
                    // the whole answer invalid.
                    if (temp < 0) {
                        isOk = false;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isOk = false;
                }
            }
            if (isOk) {
                isSave.put(providerWorkBaseId() + "_" + itemId + "_" + questionId + "_" + pointId, true);
                updateProgressStatus(mSystemId, itemId, questionId);
                contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + questionId + "_" + pointId, string);
            } else {
                isSave.put(providerWorkBaseId() + "_" + itemId + "_" + questionId + "_" + pointId, false);
                delProgressStatus(mSystemId, itemId, questionId);
                contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + questionId + "_" + pointId, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更新进度
    private void updateProgressStatus(long mSystemId, long pointId, long mQuestionId) {
        String searchKey = providerWorkBaseId() + "_" + mSystemId + "_" + pointId + "_" + mQuestionId;
        X3AloneProgressCacheBean cache = DaoSessionUtils.getInstance().searchSingleAloneProgressCache(searchKey);
        // Progress is stored once per workBaseId_system_point_question key, and answerOrNot is set
        // to true. The key field holds only workBaseId, so all rows for one job can be grouped by
        // it.
        if (cache == null) {
            cache = new X3AloneProgressCacheBean();
            cache.answerOrNot = true;
            cache.key = providerWorkBaseId() + "";
            cache.searchKey = searchKey;
            DaoSessionUtils.getInstance().insertAloneProgressCache(cache);
        } else {
            cache.answerOrNot = true;
            DaoSessionUtils.getInstance().updateAloneProgressCache(cache);
        }
    }

    private void delProgressStatus(long mSystemId, long pointId, long mQuestionId) {
        String searchKey = providerWorkBaseId() + "_" + mSystemId + "_" + pointId + "_" + mQuestionId;
        X3AloneProgressCacheBean cache = DaoSessionUtils.getInstance().searchSingleAloneProgressCache(searchKey);
        // Nothing happens when no progress row exists.
        if (cache == null) return;
        DaoSessionUtils.getInstance().deleteAloneProgressCache(cache);
    }

    /**
     * Switches a point's standard, or undoes a switch when isDelete is true. Both branches then
     * clear the saved answer status, progress and isSave entry, refresh the system view and update
     * the cart badge.
     */
    private void changeStander(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean, long question, long mSystemId, long itemId, long pointId, boolean isDelete) {
        int position = -1;
        int mPointPosition = -1;
        boolean isFind = false;
        if (isDelete) {
            // Only the first change record whose currentQuestionId matches is deleted, because of
            // the break. Any later duplicates for the same question stay in the database.
            List<X3AloneChangeStanderBean> changeList = DaoSessionUtils.getInstance().searchChangeStanderList("" + workBaseId);
            if (!X3StringUtils.isListEmpty(changeList)) {
                for (X3AloneChangeStanderBean mBean : changeList) {
                    if (mBean.currentQuestionId == question) {
                        DaoSessionUtils.getInstance().delChangeStanderBean(mBean);

                        //移除我的详情单子
                        keepAlone("CHOICE", "", mSystemId, itemId, question);
                        keepAlone("PERCENT_SLIDER", "", mSystemId, itemId, question);
                        keepAlone("NUMBER", "", mSystemId, itemId, question);
                        keepAlone("TYRE_NUMBER", "", mSystemId, itemId, question);
                        break;
                    }
                }
            }
            for (int i = 0; i < aloneNewBeans.size(); i++) {
                AloneNewBean.ItemQuestionListBean aloneBean = aloneNewBeans.get(i);
                // The copy is what gets edited and is then assigned back. That way the list being
                // walked by index j is never changed in the middle of the loop.
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> dataList = new ArrayList<>(aloneBean.questionDetectionTempletQuestionList);
                if (!X3StringUtils.isListEmpty(aloneBean.questionDetectionTempletQuestionList)) {
                    for (int j = 0; j < aloneBean.questionDetectionTempletQuestionList.size(); j++) {
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean1 = aloneBean.questionDetectionTempletQuestionList.get(j);
                        if (bean1.questionBaseId == question) {
                            delAddPointServiceItem(question);
                            // After the standard is undone, the replacement point is taken out. If
                            // an original point for bean.questionBaseId was cached, it goes back
                            // in at the same index so the point order is kept. If none was cached,
                            // the slot is just dropped.
                            dataList.remove(j);
                            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> replacePointList = getOriginalReplacePointList(bean.questionBaseId);
                            if (!X3StringUtils.isListEmpty(replacePointList)) {
                                dataList.add(j, replacePointList.get(0));
                            }
                            break;
                        }
                    }
                }
                aloneBean.questionDetectionTempletQuestionList = dataList;
            }
        } else {
            bean.questionReplaceId = question;
            // The search stops at the first system entry holding the question, so only that first
            // occurrence is replaced.
            for (int i = 0; i < aloneNewBeans.size() && !isFind; i++) {
                AloneNewBean.ItemQuestionListBean aloneBean = aloneNewBeans.get(i);
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> dataList = aloneBean.questionDetectionTempletQuestionList;
                if (!X3StringUtils.isListEmpty(dataList)) {
                    for (int j = 0; j < dataList.size(); j++) {
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean dataBean = dataList.get(j);
                        if (question == dataBean.questionBaseId) {
                            position = i;
                            mPointPosition = j;
                            isFind = true;
                            break;
                        }
                    }
                }
            }
            if (position != -1) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> dataList = aloneNewBeans.get(position).questionDetectionTempletQuestionList;
                if (mPointPosition != -1 && !X3StringUtils.isListEmpty(dataList)) {
                    // Removing and then adding at the same index keeps the replaced point in its
                    // original position in the list.
                    dataList.remove(mPointPosition);
                    dataList.add(mPointPosition, bean);

                    delAddPointServiceItem(question);

                    //删除我的详情保存的参数
                    keepAlone("CHOICE", "", mSystemId, itemId, question);
                    keepAlone("PERCENT_SLIDER", "", mSystemId, itemId, question);
                    keepAlone("NUMBER", "", mSystemId, itemId, question);
                    keepAlone("TYRE_NUMBER", "", mSystemId, itemId, question);

                    // A record is saved (per workBaseId) linking the new point to the question it
                    // replaced. The delete branch later uses it to find the original and restore
                    // it.
                    X3AloneChangeStanderBean standerBean = new X3AloneChangeStanderBean();
                    standerBean.searchKey = workBaseId + "";
                    standerBean.currentQuestionId = bean.questionBaseId;
                    standerBean.replaceQuestionId = question;
                    DaoSessionUtils.getInstance().insertChangeStanderBean(standerBean);
                }
            }
        }
        //替换标准时 清除对应的暂存答案状态
        AloneAnswerStatusHelper.getInstance().removePointAnswerStatus(question);
        // The isSave key here has five parts (workBaseId_system_item_point), but
        // tyreNewAnswerDoneStatus writes workBaseId_item_question_point. A removal only happens
        // when the same key format was used to store the entry.
        if (isSave.containsKey(providerWorkBaseId() + "_" + mSystemId + "_" + itemId + "_" + pointId)) {
            isSave.remove(providerWorkBaseId() + "_" + mSystemId + "_" + itemId + "_" + pointId);
        }
        answerStatusCount();
        // Argument order here is (question, mSystemId, itemId), while the method takes (mSystemId,
        // pointId, mQuestionId), so the search key is built as
        // workBaseId_question_mSystemId_itemId. Reordering either side changes which cache row
        // gets deleted.
        delProgressStatus(question, mSystemId, itemId);

        //记录该系统已切换过标准
        SpHelper.saveData(mgtCreate + providerWorkBaseId() + "" + providerToSystem() + "_SYSTEM_HAS_CHANGE_STANDER_", true);
        switchAloneSystem(aloneNewBeans, false);

        //更新购物车的红点
        v_shop_car_red_tips.setVisibility(X3StringUtils.isListEmpty(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId)) ? View.GONE : View.VISIBLE);
        // The count is read again here. If the cart list is null, the size() call throws, and that
        // exception is caught.
        try {
            v_shop_car_red_tips.setText(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first cached original point whose questionBaseId matches, as a list of at most
     * one. If nothing matches or nothing is cached, the list is empty.
     */
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> getOriginalReplacePointList(long mQuestion) {
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> realPointList = new ArrayList<>();
        if (X3StringUtils.isListEmpty(originalReplacePointList)) {
            return realPointList;
        }
        for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean : originalReplacePointList) {
            if (mQuestion == pointBean.questionBaseId) {
                realPointList.add(pointBean);
                break;
            }
        }
        return realPointList;
    }

    /**
     * 检测点界面的点击事件
     * 1.选择一个正常的答案 （照片 建议 配件）
     * 2.选择一个不正常的答案
     */
    private void selectChoice(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean,
                              String choice,
                              String sn, String locAnswer, long statusItemId, long
                                      babeItemBaseId, long pointNum, long next) {
        // The answer status is saved before the mileage check, so it is stored even while the
        // mileage dialog is still open.
        AloneAnswerStatusHelper.getInstance().saveStatus(statusItemId, locAnswer);
        //里程不做更新处理
        if (!needUpdateMile) {
            //保存已经修改过
            SpHelper.saveData((providerWorkBaseId() + "") + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
            choiceToServiceItem(choice, babeItemBaseId, pointNum, next);

            // Choosing PASS drops any AI-written comment. Any other answer may start a new
            // generation instead.
            if ("PASS".equals(locAnswer)) {
                String aiGenComment = aiGenCommentMap.get(workBaseId + "" + next + "");
                if (X3StringUtils.isEmpty(aiGenComment)) {
                    // The in-memory state is tried first and the persisted copy is the fallback,
                    // for example when the map is empty after recreation.
                    aiGenComment = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + next + "", "");
                    X3LogUtils.e("ai_comment_tag", "选择答案后 questionId = " + next);
                }
                X3LogUtils.e("ai_comment_tag", "开始调用执行取消扩写操作 aiGenComment = " + aiGenComment);
                if ("AI_GEN_COMMENT".equals(aiGenComment) || "AI_GEN_COMMENT_ING".equalsIgnoreCase(aiGenComment)) {
                    AloneItemCommentUIBean detectionBean = commentUIBeanMap.get(next + "");
                    if (detectionBean == null) {
                        // Without a comment view for this question, nothing else runs: the AI
                        // error row stays visible and no parts screen opens.
                        return;
                    }
                    // Both copies of the state are cleared, so later checks treat the question as
                    // having no AI comment.
                    aiGenCommentMap.put(workBaseId + "" + next + "", "");
                    SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + next + "", "");

                    // Only a generation still in progress needs the cancel button. A finished one
                    // only needs its text cleared.
                    if ("AI_GEN_COMMENT_ING".equalsIgnoreCase(aiGenComment)) {
                        detectionBean.tv_ai_cancel_gen_comment.performClick();
                    }
                    detectionBean.editText.setText("");
                    X3LogUtils.e("ai_comment_tag", "开始调用执行取消扩写操作 " + detectionBean.tv_ai_cancel_gen_comment.toString());
                }
            } else {
                /*计算AI_GEN*/
                String locAnswer1 = X3AloneChangePagerUtils.getInstance().getLocAnswer(bean.type, providerWorkBaseId(), babeItemBaseId, pointNum, next);
                tipChangeAiGenComment(next, locAnswer1, choice);
            }
            View view = pointLayoutMap.get(providerWorkBaseId() + "_" + babeItemBaseId + "_" + pointNum + "_" + next);
            View ll_ai_error = view.findViewById(R.id.ll_ai_error);
            if (ll_ai_error != null) {
                ll_ai_error.setVisibility(View.GONE);
            }
            List<String> productCategorySns = isHasPartsSn(bean);
            if (!X3StringUtils.isListEmpty(productCategorySns)) {
                toParts(productCategorySns, sn, next);
            }
            X3LogUtils.e("ai_gen_comment", "选择答案");

        } else {
            // A new dialog is built on each call. It cannot be cancelled, so the choice is only
            // processed once mileage is confirmed.
            mileDialog = new X3BottomAffirmMileDialog(this);
            mileDialog.show();
            mileDialog.setLastMotMiles(lastMotMiles);
            mileDialog.setLastMotDate(lastMotDate);
            mileDialog.changeCancel(false);
            mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
            mileDialog.setiOnClickAffirmMiles((miles, miles1) -> {
                needUpdateMile = false;
                // Values are rounded by formatDouble before parsing, so perMiles and currentMiles
                // hold the formatted precision.
                perMiles = Double.parseDouble(X3StringUtils.formatDouble(miles1));
                currentMiles = Double.parseDouble(X3StringUtils.formatDouble(miles));
                /*计算AI_GEN*/
                String locAnswer1 = X3AloneChangePagerUtils.getInstance().getLocAnswer(bean.type, providerWorkBaseId(), babeItemBaseId, pointNum, next);
                // Same steps as the direct branch, except the PASS clearing of AI comments is not
                // done here.
                tipChangeAiGenComment(next, locAnswer1, choice);
                choiceToServiceItem(choice, babeItemBaseId, pointNum, next);
                View view = pointLayoutMap.get(providerWorkBaseId() + "_" + babeItemBaseId + "_" + pointNum + "_" + next);
                View ll_ai_error = view.findViewById(R.id.ll_ai_error);
                if (ll_ai_error != null) {
                    ll_ai_error.setVisibility(View.GONE);
                }
                List<String> productCategorySns = isHasPartsSn(bean);
                if (!X3StringUtils.isListEmpty(productCategorySns)) {
                    toParts(productCategorySns, sn, next);
                }
                X3LogUtils.e("ai_gen_comment", "选择答案2");
            });
        }
    }

    private void tipChangeAiGenComment(long next,
                                       String locAnswer1, String choice) {
        // An empty inputType counts as neither a slider nor NUMBER.
        tipChangeAiGenComment(next, locAnswer1, choice, "");
    }

    private void tipChangeAiGenComment(long next,
                                       String locAnswer1, String choice, String inputType) {
        // PERCENT_SLIDER, NUMBER and TYRE_NUMBER are compared as values, so an empty choice or
        // previous answer counts as unchanged.
        boolean isSlider = "PERCENT_SLIDER".equals(inputType) || "NUMBER".equals(inputType) || "TYRE_NUMBER".equals(inputType);
        if (isAiAssistManual()) {
            if ("NUMBER".equals(inputType)) {  //手填
                if (X3StringUtils.isEmpty(locAnswer1) || locAnswer1.equals(choice) || X3StringUtils.isEmpty(choice)) {
                } else {
                }
            } else {
                if (X3StringUtils.isEmpty(choice) || choice.equals(locAnswer1)) {
                } else {
                }
            }
        } else {
            if (isSlider) {
                if (X3StringUtils.isEmpty(locAnswer1) || locAnswer1.equals(choice) || X3StringUtils.isEmpty(choice)) {
                } else {
                }
            } else {
                if (X3StringUtils.isEmpty(choice) || choice.equals(locAnswer1)) {
                } else {
                }
            }
        }
        // Generation needs both the per-user setting, keyed by the login area code and mobile, and
        // the remote "AI_Text_Check_PointComment" switch. If either is off, nothing changes.
        boolean aiGenComment = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
        boolean openPointComment = AiRateHelper.getInstance().isOpen("AI_Text_Check_PointComment");
        if (!openPointComment || !aiGenComment) {
            return;
        }
        String aiGenComment11 = aiGenCommentMap.get(workBaseId + "" + next + "");
        if (X3StringUtils.isEmpty(aiGenComment11)) {
            aiGenComment11 = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + next + "", "");
        }
        AloneItemCommentUIBean detectionBean = commentUIBeanMap.get(next + "");
        if (detectionBean != null && detectionBean.editText != null) {
            String string = detectionBean.editText.getText().toString().trim();
            if (X3StringUtils.isEmpty(string)) {
                // Layout changes apply only while the comment box is empty, so text the user typed
                // keeps its layout.
                if (detectionBean.ll_voice_del.getVisibility() != View.VISIBLE) {
                    //显示删除图标
                    detectionBean.ll_voice_del.setVisibility(View.VISIBLE);
                }
                //有开启AI_Comment,就要移动重写布局样式，不开启不影响正常布局样式
                if (aiGenComment) {
                    //编辑框置顶
                    RelativeLayout.LayoutParams commentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                            .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    commentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    detectionBean.editText.setLayoutParams(commentParams);
                    // Posted so it runs after the edit text takes its new params. The comment row
                    // is then placed below it with a 5dp top margin.
                    detectionBean.editText.post(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams commentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            commentParams.addRule(RelativeLayout.BELOW, detectionBean.editText.getId());
                            commentParams.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);//4个参数按顺序分别是左上右下
                            detectionBean.ll_comment_root.setLayoutParams(commentParams);
                        }
                    });
                    // The "has_ai_gen_comment" tag is used up once: it hides the start button and
                    // resets the tag. The next empty-box pass shows the button again.
                    if ("has_ai_gen_comment".equals(detectionBean.ll_ai_start_gen_comment.getTag())) {
                        detectionBean.ll_ai_start_gen_comment.setTag("");
                        detectionBean.ll_ai_start_gen_comment.setVisibility(View.GONE);
                    } else {
                        if (detectionBean.tv_ai_change_comment.getVisibility() != View.GONE) {
                            detectionBean.tv_ai_change_comment.setVisibility(View.GONE);
                        }
                        detectionBean.ll_ai_start_gen_comment.setVisibility(View.VISIBLE);
                    }


                }
            }
        }
        if (detectionBean != null && detectionBean.ll_ai_start_gen_comment != null) {
            boolean isCanCheck = false;
            // Generation may start only when there is no state, or the state is done or in
            // progress. Any other stored value blocks it.
            if (X3StringUtils.isEmpty(aiGenComment11)) {
                isCanCheck = true;
            } else if ("AI_GEN_COMMENT".equals(aiGenComment11)) {
                isCanCheck = true;
            } else if ("AI_GEN_COMMENT_ING".equals(aiGenComment11)) {
                isCanCheck = true;
            }
            if (isCanCheck) {
                // The rate check can still refuse, in which case no state is written and no click
                // happens.
                isCanCheck = AiRateHelper.getInstance().checkAiRateOpen("AI_Text_Check_PointComment", false);
                if (isCanCheck) {
                    // The tag marks the following click as automatic rather than user-initiated.
                    detectionBean.ll_ai_start_gen_comment.setTag(R.id.x3_choice_answer, "AI_AUTO_COMMENT");

                    // The state is set to in progress in both memory and prefs before the click,
                    // so a PASS chosen during generation will cancel it.
                    aiGenCommentMap.put(workBaseId + "" + next + "", "AI_GEN_COMMENT_ING");
                    SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + next + "", "AI_GEN_COMMENT_ING");
                    detectionBean.ll_ai_start_gen_comment.performClick();
                }
            }
        }
    }

    /**
     * 选择配件
     */
    private void toParts(List<String> partName, String sn, long questionBaseId) {
        X3LogUtils.e("ai_upload_", "开始展示配件");
        // Records that the parts screen was opened from an answer.
        isGoShowParts = true;
        Intent intent = new Intent(this, X3AlonePartsOilCategoryActivity.class);
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because Bundle.putStringArrayList requires one.
        ArrayList<String> stringArrayList = new ArrayList<>(partName);
        bundle.putStringArrayList("snList", stringArrayList);
        /**
         * 选择配件传递当前车子ID
         */
        bundle.putLong("carId", currentCarId);
        bundle.putLong("questionBaseId", questionBaseId);
        bundle.putLong("workBaseId", workBaseId);
        bundle.putString("pointName", sn);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, 0);
    }

    /**
     * 获取需要配件名字的型号
     */
    private List<String> isHasPartsSn(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean) {
        List<String> stringList = new ArrayList<>();
        // The "NO_TIPS_PARTS_" flag for this work order suppresses all part prompts and returns an
        // empty list.
        Boolean noTipsParts = (Boolean) SpHelper.getData("NO_TIPS_PARTS_" + workBaseId, false);
        if (!noTipsParts) {
            if (bean != null &&
                    !X3StringUtils.isListEmpty(bean.productCategoryList)) {
                for (AloneNewBean.ProductCategoryBean productCategoryBean : bean.productCategoryList) {
                    // Categories already selected, or already changed by the user, are skipped.
                    // modifyCategorySnList must be non-null before this runs.
                    if (!productCategoryBean.select && !modifyCategorySnList.contains(productCategoryBean.productCategorySn)) {
                        stringList.add(productCategoryBean.productCategorySn);
                    }
                }
            }
        }
        return stringList;
    }

    private void initChoiceAndInput(String inputType, View editLayout, String sn, String
            inputFormat, LinearLayout itemTitleLayout, long babeItemBaseId, List<AloneNewBean
            .ItemQuestionListBean> itemQuestions, AloneChoiceBean choiceBean, boolean choiceStatus,
                                    long itemBaseId, long questionBaseId, long questionId) {
        // Convenience overload that passes false for the final flag.
        initChoiceAndInput(inputType, editLayout, sn, inputFormat, itemTitleLayout, babeItemBaseId,
                itemQuestions, choiceBean, choiceStatus, itemBaseId, questionBaseId, questionId, false);
    }

    /**
     * Binds one answer row to its stored value and wires its follow-up behaviour according to the
     * answer type: NUMBER, PERCENT_SLIDER, TYRE_NUMBER or CHOICE. Any other type falls through the
     * switch and does nothing. isInterCept selects the read-only display of a recent answer; when
     * it is false, the row is editable. Every branch stores its value in contentMap under the key
     * workBaseId_itemId_subItemId_questionId, so the same question always maps to one entry
     * however often it is rebound.
     */
    private void initChoiceAndInput(String type, View view, final String basicData, final String data, final LinearLayout linearLayout,
                                    final long aloneNewItemId, final List<AloneNewBean.ItemQuestionListBean> itemList, final AloneChoiceBean aloneChoiceBean,
                                    final boolean isInterCept, final long itemId, final long subItemId, final long quesitonId, final boolean isNotMove) {
        // The question bean can be null when the ids are not found. Every later read falls back to
        // an empty string or an empty list.
        final AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean templetQuestionListBean =
                getCurrentQuesitonBean(itemList, itemId, subItemId, quesitonId);
        switch (type) {
            case "NUMBER": {
                String number = "";
                // A recorded answer takes precedence over basicData. The question is marked saved
                // only when one of the two is non-empty. With neither, the content is reset to an
                // empty string and isSave is left untouched, unlike CHOICE, which writes false.
                if (!X3StringUtils.isEmpty(data)) {
                    number = data;
                    isSave.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, true);
                    contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, data);
                } else {
                    if (!X3StringUtils.isEmpty(basicData)) {
                        number = basicData;
                        isSave.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, true);
                        contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, basicData);
                    } else {
                        contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, "");
                    }
                }
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> numberList = new ArrayList<>();
                if (templetQuestionListBean != null) {
                    numberList = templetQuestionListBean.questionCarMilesDeductionEntityList;
                }
                final String finalNumber = number;
                // The answer view must already be registered in numBerAnswerMap under the item id
                // as a string. The findViewById calls below dereference it directly.
                View view1 = numBerAnswerMap.get(aloneNewItemId + "");
                final View finalView1 = view1;
                X3AloneChangePagerUtils.aloneNumber(this, finalNumber, basicData, linearLayout, null, numberList, aloneNewItemId, isInterCept, view1);
                EditText editText = view1.findViewById(R.id.et_number);
                ImageView img_clear = view1.findViewById(R.id.iv_input_del);
                if (isInterCept) {
                    // While needUpdateMile is set, nothing is saved or pushed to service items.
                    // Instead a mileage dialog that cannot be cancelled is shown, and the same
                    // save and push run only from its confirm callback. Confirming clears
                    // needUpdateMile, so later rebinds and keystrokes skip the dialog.
                    if (!needUpdateMile) {
                        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                        // The recent-answer cache key joins the work base id, the literal "Alone",
                        // the item, the "_number" marker, the sub item, "other", the question and
                        // recentPointSuffix. A read elsewhere must rebuild exactly the same
                        // string.
                        SpHelper.saveData(providerWorkBaseId() + "Alone" + itemId + "_number" + subItemId + "other" + quesitonId + recentPointSuffix, data);
                        inputToServiceItem(type, finalView1, null, data, aloneNewItemId, isInterCept,
                                templetQuestionListBean == null ? new ArrayList<>() : templetQuestionListBean.recentTouchCycleBaseServiceEntityList, !isInterCept, itemId, subItemId, quesitonId);
                    } else {
                        mileDialog = new X3BottomAffirmMileDialog(this);
                        mileDialog.show();
                        mileDialog.setLastMotMiles(lastMotMiles);
                        mileDialog.setLastMotDate(lastMotDate);
                        mileDialog.changeCancel(false);
                        mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                        // Both mileage values are passed through formatDouble and then parsed
                        // back, so the stored doubles carry the formatted precision. A value that
                        // formatDouble cannot render as a number makes parseDouble throw inside
                        // this callback.
                        mileDialog.setiOnClickAffirmMiles((miles, per_miles) -> {
                            needUpdateMile = false;
                            perMiles = Double.parseDouble(X3StringUtils.formatDouble(per_miles));
                            currentMiles = Double.parseDouble(X3StringUtils.formatDouble(miles));
                            SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                            SpHelper.saveData(providerWorkBaseId() + "Alone" + itemId + "_number" + subItemId + "other" + quesitonId + recentPointSuffix, data);
                            inputToServiceItem(type, finalView1, null, data, aloneNewItemId, isInterCept,
                                    templetQuestionListBean == null ? new ArrayList<>() : templetQuestionListBean.recentTouchCycleBaseServiceEntityList, !isInterCept, itemId, subItemId, quesitonId);
                        });
                    }
                } else {
                    // The editable path pushes the value before filling the field. The text
                    // watcher is attached only after setText, so the initial fill does not trigger
                    // a second push or a modify flag.
                    inputToServiceItem(type, finalView1, null, finalNumber, aloneNewItemId, isInterCept,
                            templetQuestionListBean == null ? new ArrayList<>() : templetQuestionListBean.recentTouchCycleBaseServiceEntityList, !isInterCept, itemId, subItemId, quesitonId);
                    editText.setText(finalNumber);
                    // Clearing stops any running voice recognition first, so recognised speech
                    // cannot refill the field after it is emptied.
                    img_clear.setOnClickListener(v -> {
                        interruptVoiceRecogniz();
                        editText.setText("");
                        img_clear.setVisibility(View.GONE);
                    });
                    // Each bind adds another watcher to the same EditText. Rebinding a row
                    // therefore makes every edit run the push once per bind.
                    editText.addTextChangedListener(new X3EdittextWatcher() {
                        @Override
                        public void textInputAfter(String s) {
                            // needUpdateMile is read at typing time, not bind time, so the mileage
                            // dialog can appear on the first keystroke after binding.
                            if (!needUpdateMile) {
                                SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                // Live edits use the shorter inputToServiceItem overload, without
                                // the recent-service list or the interception flags.
                                inputToServiceItem(type, finalView1, null, s, aloneNewItemId, itemId, subItemId, quesitonId);
                            } else {
                                mileDialog = new X3BottomAffirmMileDialog(X3VoiceInspectionActivity.this);
                                mileDialog.show();
                                mileDialog.setLastMotMiles(lastMotMiles);
                                mileDialog.setLastMotDate(lastMotDate);
                                mileDialog.changeCancel(false);
                                mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                                mileDialog.setiOnClickAffirmMiles((miles, per_miles) -> {
                                    needUpdateMile = false;
                                    perMiles = Double.parseDouble(X3StringUtils.formatDouble(per_miles));
                                    currentMiles = Double.parseDouble(X3StringUtils.formatDouble(miles));
                                    inputToServiceItem(type, finalView1, null, s, aloneNewItemId, itemId, subItemId, quesitonId);
                                });
                            }
                        }
                    });
                }
                // The comment area shows the recent evaluation as read-only text in recent mode
                // and as an editable field otherwise. The editable text comes from the template's
                // evaluation when that is present. Otherwise it comes from the comment persisted
                // locally under the same workBaseId_itemId_subItemId_questionId key.
                AloneItemCommentUIBean aloneItemCommentUIBean = commentUIBeanMap.get(aloneNewItemId + "");
                if (aloneItemCommentUIBean != null && aloneItemCommentUIBean.textView != null && aloneItemCommentUIBean.editText != null) {
                    aloneItemCommentUIBean.textView.setVisibility(isInterCept ? View.VISIBLE : View.GONE);
                    aloneItemCommentUIBean.editText.setVisibility(!isInterCept ? View.VISIBLE : View.GONE);
                    aloneItemCommentUIBean.textView.setText(templetQuestionListBean == null ? "" : templetQuestionListBean.recentEvaluation);
                    String evaluation = templetQuestionListBean == null ? "" : templetQuestionListBean.evaluation;
                    if (!X3StringUtils.isEmpty(evaluation)) {
                        aloneItemCommentUIBean.editText.setText(evaluation);
                    } else {
                        String key = providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId;
                        AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(key);
                        if (aloneItemCommentBean != null) {
                            aloneItemCommentUIBean.editText.setText(aloneItemCommentBean.getComment());
                        }
                    }
                }
                break;
            }
            case "PERCENT_SLIDER": {
                String number = "";
                if (!X3StringUtils.isEmpty(data)) {
                    number = data;
                    isSave.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, true);
                    contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, data);
                } else {
                    if (!X3StringUtils.isEmpty(basicData)) {
                        number = basicData;
                        isSave.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, true);
                        contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, basicData);
                    } else {
                        contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, "");
                    }
                }
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> numberList = new ArrayList<>();
                if (templetQuestionListBean != null) {
                    numberList = templetQuestionListBean.questionCarMilesDeductionEntityList;
                }
                final String finalNumber = number;
                // The percent slider view must already be registered in percentAnswerMap under the
                // item id as a string. It is dereferenced unconditionally when the row is
                // editable.
                View view1 = percentAnswerMap.get(aloneNewItemId + "");
                final View finalView1 = view1;
                X3AloneChangePagerUtils.alonePercentSlider(this, finalNumber, basicData, linearLayout, null, numberList, aloneNewItemId, isInterCept, view1);
                if (isInterCept) {
                    if (!needUpdateMile) {
                        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                        // The percent answer is cached under the "_percent_slider" marker. This
                        // keeps it separate from a NUMBER answer to the same question ids.
                        SpHelper.saveData(providerWorkBaseId() + "Alone" + itemId + "_percent_slider" + subItemId + "other" + quesitonId + recentPointSuffix, data);
                        inputToServiceItem(type, finalView1, null, data, aloneNewItemId, isInterCept,
                                templetQuestionListBean == null ? new ArrayList<>() : templetQuestionListBean.recentTouchCycleBaseServiceEntityList, !isInterCept, itemId, subItemId, quesitonId);
                    } else {
                        mileDialog = new X3BottomAffirmMileDialog(this);
                        mileDialog.show();
                        mileDialog.setLastMotMiles(lastMotMiles);
                        mileDialog.setLastMotDate(lastMotDate);
                        mileDialog.changeCancel(false);
                        mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                        // In this confirm callback, only the recent answer is cached. Unlike the
                        // NUMBER branch, the modify flag is not set here.
                        mileDialog.setiOnClickAffirmMiles((miles, per_miles) -> {
                            needUpdateMile = false;
                            perMiles = Double.parseDouble(X3StringUtils.formatDouble(per_miles));
                            currentMiles = Double.parseDouble(X3StringUtils.formatDouble(miles));
                            SpHelper.saveData(providerWorkBaseId() + "Alone" + itemId + "_percent_slider" + subItemId + "other" + quesitonId + recentPointSuffix, data);
                            inputToServiceItem(type, finalView1, null, data, aloneNewItemId, isInterCept,
                                    templetQuestionListBean == null ? new ArrayList<>() : templetQuestionListBean.recentTouchCycleBaseServiceEntityList, !isInterCept, itemId, subItemId, quesitonId);
                        });
                    }
                } else {
                    // Unlike NUMBER, the editable slider pushes the raw data, not the value that
                    // falls back to basicData. The EditText is also not prefilled here.
                    inputToServiceItem(type, finalView1, null, data, aloneNewItemId, isInterCept,
                            templetQuestionListBean == null ? new ArrayList<>() : templetQuestionListBean.recentTouchCycleBaseServiceEntityList, !isInterCept, itemId, subItemId, quesitonId);
                    EditText editText = view1.findViewById(R.id.et_number);
                    // Tapping anywhere on the slider row focuses its hidden number field and asks
                    // for the soft keyboard implicitly.
                    view1.setOnClickListener((view2 -> {
                        editText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                        String content = editText.getText().toString();
                        // The cursor is moved only when the field is empty, so it lands at
                        // position 0.
                        if (X3StringUtils.isEmpty(content)) {
                            editText.setSelection(content.length());
                        }
                    }));
                    editText.addTextChangedListener(new X3EdittextWatcher() {
                        @Override
                        public void textInputAfter(String s) {
                            if (!needUpdateMile) {
                                SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                inputToServiceItem(type, finalView1, null, s, aloneNewItemId, itemId, subItemId, quesitonId);
                            } else {
                                mileDialog = new X3BottomAffirmMileDialog(X3VoiceInspectionActivity.this);
                                mileDialog.show();
                                mileDialog.setLastMotMiles(lastMotMiles);
                                mileDialog.setLastMotDate(lastMotDate);
                                mileDialog.changeCancel(false);
                                mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                                mileDialog.setiOnClickAffirmMiles((miles, per_miles) -> {
                                    needUpdateMile = false;
                                    perMiles = Double.parseDouble(X3StringUtils.formatDouble(per_miles));
                                    currentMiles = Double.parseDouble(X3StringUtils.formatDouble(miles));
                                    inputToServiceItem(type, finalView1, null, s, aloneNewItemId, itemId, subItemId, quesitonId);
                                });
                            }
                        }
                    });
                }
                AloneItemCommentUIBean aloneItemCommentUIBean = commentUIBeanMap.get(aloneNewItemId + "");
                if (aloneItemCommentUIBean != null && aloneItemCommentUIBean.textView != null && aloneItemCommentUIBean.editText != null) {
                    aloneItemCommentUIBean.textView.setVisibility(isInterCept ? View.VISIBLE : View.GONE);
                    aloneItemCommentUIBean.editText.setVisibility(!isInterCept ? View.VISIBLE : View.GONE);
                    aloneItemCommentUIBean.textView.setText(templetQuestionListBean == null ? "" : templetQuestionListBean.recentEvaluation);
                    String evaluation = templetQuestionListBean == null ? "" : templetQuestionListBean.evaluation;
                    if (!X3StringUtils.isEmpty(evaluation)) {
                        aloneItemCommentUIBean.editText.setText(evaluation);
                    } else {
                        String key = providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId;
                        AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(key);
                        if (aloneItemCommentBean != null) {
                            aloneItemCommentUIBean.editText.setText(aloneItemCommentBean.getComment());
                        }
                    }
                }
                break;
            }
            case "TYRE_NUMBER": {
                if (!X3StringUtils.isEmpty(data)) {
                    isSave.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, true);
                    contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, data);
                } else {
                    if (!X3StringUtils.isEmpty(basicData)) {
                        isSave.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, true);
                        contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, basicData);
                    } else {
                        contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, "");
                    }
                }
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean numberList;
                if (isInterCept) {
                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                    // In recent mode, the tyre answer is cached under the "_TYRE_NEW_LOCAL_KEY_"
                    // marker before the mileage check. A pending mileage confirmation therefore
                    // still leaves the cached value in place.
                    SpHelper.saveData(providerWorkBaseId() + "Alone" + itemId + "_TYRE_NEW_LOCAL_KEY_" + subItemId + "other" + quesitonId + recentPointSuffix, data);
                    if (!needUpdateMile) {
                        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                        SpHelper.saveData(providerWorkBaseId() + "Alone" + itemId + "_TYRE_NEW_LOCAL_KEY_" + subItemId + "other" + quesitonId + recentPointSuffix, data);
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean tyreQuestionBean =
                                getCurrentQuesitonBean(itemList, itemId, subItemId, quesitonId);
                        String description = tyreQuestionBean == null ? "" : tyreQuestionBean.description;
                        String answer = tyreQuestionBean == null ? "" : tyreQuestionBean.answer;
                        // The local tyre answer is read under the key without recentPointSuffix.
                        // That is the editing key, not the recent cache written just above. When
                        // shared preferences return empty, the value is read back from the file at
                        // filePath.
                        String localAnswer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + itemId + "_TYRE_NEW_LOCAL_KEY_" + subItemId + "other" + quesitonId, "");
                        if (X3StringUtils.isEmpty(localAnswer)) {
                            localAnswer = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + itemId + "_TYRE_NEW_LOCAL_KEY_" + subItemId + "other" + quesitonId);
                        }
                        // the locally stored answer wins unless it is empty and the inspection was already submitted
                        if (!X3StringUtils.isEmpty(localAnswer) || !isSubmit) {
                            answer = localAnswer;
                        }
                        // numberList describes the slider position for the resolved answer.
                        // inputList describes the position for the incoming data. Both are derived
                        // from the same deduction entity list, and both go to cuteSliderAlone.
                        numberList = getBeforeCuteSliderAlone(type, tyreQuestionBean == null ? new ArrayList<>() :
                                tyreQuestionBean.questionCarMilesDeductionEntityList, answer);
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean inputList = getBeforeCuteSliderAlone(type, tyreQuestionBean == null ? new ArrayList<>() :
                                tyreQuestionBean.questionCarMilesDeductionEntityList, data);
                        cuteSliderAlone(data, description, numberList, inputList, isInterCept, tyreQuestionBean == null ? new ArrayList<>() : tyreQuestionBean.recentTouchCycleBaseServiceEntityList, !isInterCept, itemId, subItemId, quesitonId);
                    } else {
                        mileDialog = new X3BottomAffirmMileDialog(this);
                        mileDialog.show();
                        mileDialog.setLastMotMiles(lastMotMiles);
                        mileDialog.setLastMotDate(lastMotDate);
                        mileDialog.changeCancel(false);
                        mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                        mileDialog.setiOnClickAffirmMiles((miles, per_miles) -> {
                            needUpdateMile = false;
                            perMiles = Double.parseDouble(X3StringUtils.formatDouble(per_miles));
                            currentMiles = Double.parseDouble(X3StringUtils.formatDouble(miles));
                            SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                            SpHelper.saveData(providerWorkBaseId() + "Alone" + itemId + "_TYRE_NEW_LOCAL_KEY_" + subItemId + "other" + quesitonId + recentPointSuffix, data);
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean tyreQuestionBean =
                                    getCurrentQuesitonBean(itemList, itemId, subItemId, quesitonId);
                            String description = tyreQuestionBean == null ? "" : tyreQuestionBean.description;
                            String answer = tyreQuestionBean == null ? "" : tyreQuestionBean.answer;
                            String localAnswer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + itemId + "_TYRE_NEW_LOCAL_KEY_" + subItemId + "other" + quesitonId, "");
                            if (X3StringUtils.isEmpty(localAnswer)) {
                                localAnswer = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + itemId + "_TYRE_NEW_LOCAL_KEY_" + subItemId + "other" + quesitonId);
                            }
                            // The rule here is the same as in the other tyre paths. An empty local
                            // answer replaces the template answer only while the inspection is not
                            // yet submitted.
                            if (!X3StringUtils.isEmpty(localAnswer) || !isSubmit) {
                                answer = localAnswer;
                            }
                            // A separate name is needed because the lambda cannot assign the
                            // enclosing numberList, which is not effectively final.
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean numberList2 = getBeforeCuteSliderAlone(type, tyreQuestionBean == null ? new ArrayList<>() :
                                    tyreQuestionBean.questionCarMilesDeductionEntityList, answer);
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean inputList = getBeforeCuteSliderAlone(type, tyreQuestionBean == null ? new ArrayList<>() :
                                    tyreQuestionBean.questionCarMilesDeductionEntityList, data);
                            cuteSliderAlone(data, description, numberList2, inputList, isInterCept, tyreQuestionBean == null ? new ArrayList<>() : tyreQuestionBean.recentTouchCycleBaseServiceEntityList, !isInterCept, itemId, subItemId, quesitonId);
                        });
                    }
                } else {
                    // The editable tyre path skips both the mileage dialog and the preference
                    // writes. It only resolves the answer and redraws the slider.
                    AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean tyreQuestionBean =
                            getCurrentQuesitonBean(itemList, itemId, subItemId, quesitonId);
                    String description = tyreQuestionBean == null ? "" : tyreQuestionBean.description;
                    String answer = tyreQuestionBean == null ? "" : tyreQuestionBean.answer;
                    String localAnswer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + itemId + "_TYRE_NEW_LOCAL_KEY_" + subItemId + "other" + quesitonId, "");
                    if (X3StringUtils.isEmpty(localAnswer)) {
                        localAnswer = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + itemId + "_TYRE_NEW_LOCAL_KEY_" + subItemId + "other" + quesitonId);
                    }
                    if (!X3StringUtils.isEmpty(localAnswer) || !isSubmit) {
                        answer = localAnswer;
                    }
                    numberList = getBeforeCuteSliderAlone(type, tyreQuestionBean == null ? new ArrayList<>() :
                            tyreQuestionBean.questionCarMilesDeductionEntityList, answer);
                    AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean inputList = getBeforeCuteSliderAlone(type, tyreQuestionBean == null ? new ArrayList<>() :
                            tyreQuestionBean.questionCarMilesDeductionEntityList, data);
                    cuteSliderAlone(data, description, numberList, inputList, isInterCept, tyreQuestionBean == null ? new ArrayList<>() : tyreQuestionBean.recentTouchCycleBaseServiceEntityList, !isInterCept, itemId, subItemId, quesitonId);
                }
                AloneItemCommentUIBean aloneItemCommentUIBean = commentUIBeanMap.get(aloneNewItemId + "");
                if (aloneItemCommentUIBean != null && aloneItemCommentUIBean.textView != null && aloneItemCommentUIBean.editText != null) {
                    aloneItemCommentUIBean.textView.setVisibility(isInterCept ? View.VISIBLE : View.GONE);
                    aloneItemCommentUIBean.editText.setVisibility(!isInterCept ? View.VISIBLE : View.GONE);
                    aloneItemCommentUIBean.textView.setText(templetQuestionListBean == null ? "" : templetQuestionListBean.recentEvaluation);
                    String evaluation = templetQuestionListBean == null ? "" : templetQuestionListBean.evaluation;
                    if (!X3StringUtils.isEmpty(evaluation)) {
                        aloneItemCommentUIBean.editText.setText(evaluation);
                    } else {
                        String key = providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId;
                        AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(key);
                        if (aloneItemCommentBean != null) {
                            aloneItemCommentUIBean.editText.setText(aloneItemCommentBean.getComment());
                        }
                    }
                }
                break;
            }
            case "CHOICE": {
                if (!X3StringUtils.isEmpty(data)) {
                    contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, data);
                    isSave.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, true);
                } else {
                    if (!X3StringUtils.isEmpty(basicData)) {
                        contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, basicData);
                        isSave.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, true);
                    } else {
                        contentMap.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, "");
                        // CHOICE explicitly marks an empty answer as unsaved. A later rebind with
                        // no value therefore overwrites an earlier true.
                        isSave.put(providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId, false);
                    }
                }
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean choiceQuestionBean =
                        getCurrentQuesitonBean(itemList, itemId, subItemId, quesitonId);
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> numberList = new ArrayList<>();
                if (choiceQuestionBean != null) {
                    numberList = choiceQuestionBean.questionCarMilesDeductionEntityList;
                }
                // answerStatus starts empty, and an empty status is what gets recorded for the
                // item when no option matches.
                String answerStatus = "";
                if (X3StringUtils.isListEmpty(numberList)) {
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean entityListBean : numberList) {
                        // Options are matched against the answer text without regard to case. The
                        // first match's status is used.
                        if (data.equalsIgnoreCase(entityListBean.optionDescription)) {
                            answerStatus = entityListBean.status;
                            break;
                        }
                    }
                }
                // The status is stored per item id before the mileage check, so it is recorded
                // even while the confirmation is still pending.
                AloneAnswerStatusHelper.getInstance().saveStatus(aloneNewItemId, answerStatus);
                if (!needUpdateMile) {
                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                    // isNotMove is passed through here so that choosing an option can avoid other
                    // side effects. It also suppresses refilling the comment field below, which
                    // keeps text the user is typing.
                    choiceToServiceItem(data, isInterCept, templetQuestionListBean == null ? new ArrayList<>() : templetQuestionListBean.recentTouchCycleBaseServiceEntityList, !isInterCept, itemId, subItemId, quesitonId, isNotMove);
                    // Any exception from the cache write, the comment update or the adapter is
                    // caught and only printed. A missing adapter therefore leaves the selection
                    // unrendered without crashing.
                    try {
                        if (isInterCept) {
                            SpHelper.saveData(providerWorkBaseId() + "Alone" + itemId + "_slider_choice" + subItemId + "other" + quesitonId + recentPointSuffix, data);
                        }
                        AloneItemCommentUIBean aloneItemCommentUIBean = commentUIBeanMap.get(aloneNewItemId + "");
                        if (aloneItemCommentUIBean != null && aloneItemCommentUIBean.textView != null && aloneItemCommentUIBean.editText != null) {
                            aloneItemCommentUIBean.textView.setVisibility(isInterCept ? View.VISIBLE : View.GONE);
                            aloneItemCommentUIBean.editText.setVisibility(!isInterCept ? View.VISIBLE : View.GONE);
                            aloneItemCommentUIBean.textView.setText(templetQuestionListBean == null ? "" : templetQuestionListBean.recentEvaluation);
                            String evaluation = templetQuestionListBean == null ? "" : templetQuestionListBean.evaluation;
                            if (!X3StringUtils.isEmpty(evaluation) && !isNotMove) {
                                aloneItemCommentUIBean.editText.setText(evaluation);
                            } else {
                                String key = providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId;
                                AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(key);
                                if (aloneItemCommentBean != null && !isNotMove) {
                                    aloneItemCommentUIBean.editText.setText(aloneItemCommentBean.getComment());
                                }
                            }
                        }
                        // The normal answer layout uses the full choice adapter, which also takes
                        // the recent-mode flag. Any other layout uses the simple model adapter.
                        if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                            aloneChoiceBean.getAloneChoiceAdapter().setHis(isInterCept);
                            aloneChoiceBean.getAloneChoiceAdapter().changeSelectChoice(data);
                        } else {
                            aloneChoiceBean.getSimpleModelChoiceAdapter().changeSelectChoice(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mileDialog = new X3BottomAffirmMileDialog(X3VoiceInspectionActivity.this);
                    mileDialog.show();
                    mileDialog.setLastMotMiles(lastMotMiles);
                    mileDialog.setLastMotDate(lastMotDate);
                    mileDialog.changeCancel(false);
                    mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                    mileDialog.setiOnClickAffirmMiles((miles, per_miles) -> {
                        needUpdateMile = false;
                        perMiles = Double.parseDouble(X3StringUtils.formatDouble(per_miles));
                        currentMiles = Double.parseDouble(X3StringUtils.formatDouble(miles));
                        // After mileage is confirmed, the overload without isNotMove is used. The
                        // comment is always refilled, and the full choice adapter is updated
                        // regardless of the answer layout.
                        choiceToServiceItem(data, isInterCept, templetQuestionListBean == null ? new ArrayList<>() : templetQuestionListBean.recentTouchCycleBaseServiceEntityList, !isInterCept, itemId, subItemId, quesitonId);
                        try {
                            if (isInterCept) {
                                SpHelper.saveData(providerWorkBaseId() + "Alone" + itemId + "_slider_choice" + subItemId + "other" + quesitonId + recentPointSuffix, data);
                            }
                            AloneItemCommentUIBean aloneItemCommentUIBean = commentUIBeanMap.get(aloneNewItemId + "");
                            if (aloneItemCommentUIBean != null && aloneItemCommentUIBean.textView != null && aloneItemCommentUIBean.editText != null) {
                                aloneItemCommentUIBean.textView.setVisibility(isInterCept ? View.VISIBLE : View.GONE);
                                aloneItemCommentUIBean.editText.setVisibility(!isInterCept ? View.VISIBLE : View.GONE);
                                aloneItemCommentUIBean.textView.setText(templetQuestionListBean == null ? "" : templetQuestionListBean.recentEvaluation);
                                String evaluation = templetQuestionListBean == null ? "" : templetQuestionListBean.evaluation;
                                if (!X3StringUtils.isEmpty(evaluation)) {
                                    aloneItemCommentUIBean.editText.setText(evaluation);
                                } else {
                                    String key = providerWorkBaseId() + "_" + itemId + "_" + subItemId + "_" + quesitonId;
                                    AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(key);
                                    if (aloneItemCommentBean != null) {
                                        aloneItemCommentUIBean.editText.setText(aloneItemCommentBean.getComment());
                                    }
                                }
                            }
                            aloneChoiceBean.getAloneChoiceAdapter().setHis(isInterCept);
                            aloneChoiceBean.getAloneChoiceAdapter().changeSelectChoice(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * Scans the whole list without stopping at a match, so when several entries share the same
     * system id and item id, the last one wins; returns null when none match.
     */
    private AloneNewBean.ItemQuestionListBean getCurrentItemQuestionBean(List<AloneNewBean.ItemQuestionListBean> itemQuestionList, long questionDetectionTempletSystemId, long questionToItemId) {
        AloneNewBean.ItemQuestionListBean bean = null;
        for (AloneNewBean.ItemQuestionListBean questionbean : itemQuestionList) {
            if (questionbean.questionDetectionTempletSystemId == questionDetectionTempletSystemId
                    && questionbean.questionToItemId == questionToItemId) {
                bean = questionbean;
            }
        }
        return bean;
    }

    /**
     * Searches every entry matching the system id and item id, but the break only leaves the inner
     * loop, so a later matching entry can overwrite the question found in an earlier one.
     */
    final AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean getCurrentQuesitonBean(List<AloneNewBean.ItemQuestionListBean> itemQuestionList, long questionDetectionTempletSystemId, long questionToItemId, long questionBaseId) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentquesiotnBean = null;
        for (AloneNewBean.ItemQuestionListBean questionbean : itemQuestionList) {
            if (questionbean.questionDetectionTempletSystemId == questionDetectionTempletSystemId
                    && questionbean.questionToItemId == questionToItemId) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList = questionbean.questionDetectionTempletQuestionList;
                if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionList)) {
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean question : questionDetectionTempletQuestionList) {
                        if (question.questionBaseId == questionBaseId) {
                            currentquesiotnBean = question;
                            break;
                        }
                    }
                }
            }
        }
        return currentquesiotnBean;
    }

    /**
     * Returns the first question with the given base id, or null when the list is empty or nothing
     * matches.
     */
    private AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean getCurrentQuesitonBean(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList, long questionBaseId) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentquesiotnBean = null;

        if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionList)) {
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean question : questionDetectionTempletQuestionList) {
                if (question.questionBaseId == questionBaseId) {
                    currentquesiotnBean = question;
                    break;
                }
            }
        }

        return currentquesiotnBean;
    }

    /**
     * Builds image records from the resource list and stores them under one key made of work id,
     * system id, item id and the current suffix. For example, work 12, system 3, item 45 and
     * suffix "_r" give the key "12345_r". Because the numbers are joined with no separator, work 1
     * with system 23 and work 12 with system 3 give the same key.
     */
    private List<AloneImageAndRecordBean> saveRecentPic(List<CommonResourceInfoBean> list, long templetSystemId, long itemId) {
        List<AloneImageAndRecordBean> aloneImageAndRecordBeanList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(list)) {
            for (CommonResourceInfoBean bean : list) {
                // A resource id that cannot be parsed is logged and kept as 0, so the image is
                // still recorded instead of being dropped.
                long resourceId = 0L;
                try {
                    resourceId = Long.parseLong(bean.getResourceId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AloneImageAndRecordBean aloneImageAndRecordBean = new AloneImageAndRecordBean(bean.getUrl(),
                        bean.getUrl(), resourceId, 1);
                aloneImageAndRecordBeanList.add(aloneImageAndRecordBean);
            }
        }

        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().
                searchByImageOnlyLogo(providerWorkBaseId() + "" + templetSystemId + "" + itemId + recentPicSuffix);
        // The first save for a key inserts a new row; later saves replace the whole list, so a
        // call with an empty list clears the images stored earlier.
        if (aloneImageBean == null) {
            aloneImageBean = new AloneImageBean();
            aloneImageBean.setOnlyLogo(providerWorkBaseId() + "" + templetSystemId + "" + itemId + recentPicSuffix);
            aloneImageBean.setMList(aloneImageAndRecordBeanList);
            DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(aloneImageBean);
        } else {
            aloneImageBean.setMList(aloneImageAndRecordBeanList);
            DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
        }
        return aloneImageAndRecordBeanList;

    }

    /**
     * Builds one comment row for a question and adds it to the layout. When scanCar is set the row
     * is read only: the comment goes into a plain text view, no text watcher is attached, and the
     * edit field is not put into commentMap, so saveItemComment never stores it.
     */
    private void addItemComment(LinearLayout itemLayout, String commentId, String comment, long questionBaseId, boolean scanCar, long templetSystemId, long idnum, long workbaseId) {
        View itemCommentView = mLayoutUtils.getItemCommentView();
        EditText comment_tv = itemCommentView.findViewById(R.id.ed_item_comment);
        TextView tv_item_comment = itemCommentView.findViewById(R.id.tv_item_comment);

        TextView tv_ai_gen_label = itemCommentView.findViewById(R.id.tv_ai_gen_label);
        LinearLayout ll_ai_start_gen_comment = itemCommentView.findViewById(R.id.ll_ai_start_gen_comment);
        LinearLayout ll_voice_del = itemCommentView.findViewById(R.id.ll_voice_del);
        RelativeLayout rl_voice_rec_del = itemCommentView.findViewById(R.id.rl_voice_rec_del);
        LinearLayout cl_ai_gen_loading = itemCommentView.findViewById(R.id.cl_ai_gen_loading);
        TextView tv_ai_cancel_gen_comment = itemCommentView.findViewById(R.id.tv_ai_cancel_gen_comment);
        TextView tv_ai_change_comment = itemCommentView.findViewById(R.id.tv_ai_change_comment);
        TextView tv_identify_ing = itemCommentView.findViewById(R.id.tv_identify_ing);
        ImageView iv_status_circle = itemCommentView.findViewById(R.id.iv_status_circle);
        LinearLayout ll_comment_root = itemCommentView.findViewById(R.id.ll_comment_root);
        LinearLayout ll_voice_recognize_progress = itemCommentView.findViewById(R.id.ll_voice_recognize_progress);
        AudioVoiceWaveView awv_voice_wave = itemCommentView.findViewById(R.id.awv_voice_wave);
        TextView tv_voice_time = itemCommentView.findViewById(R.id.tv_voice_time);
        ImageView iv_voice_stop = itemCommentView.findViewById(R.id.iv_voice_stop);


        //设置AI改写和识别过程中摇动动画;
        AIGenCommentHelper.getInstance().setAiGenIngAnimation(tv_ai_gen_label);
        AIGenCommentHelper.getInstance().setAiGenIngAnimation(tv_identify_ing);
        //AI 修改意见时
        AIGenCommentHelper.getInstance().setAiGenIngAnimation(tv_ai_change_comment);
        AIGenCommentHelper.getInstance().setAiGenCommentRote(iv_status_circle);


        EditeTagBean tagBean = new EditeTagBean();
        tagBean.tagName = "itemComment";
        tagBean.questionBaseId = questionBaseId;
        // The tag carries the question base id so the shared focus listener can tell which
        // question's field gained focus.
        comment_tv.setTag(tagBean);
        comment_tv.setTextIsSelectable(true);
        comment_tv.setOnFocusChangeListener(this);

        AloneItemCommentUIBean commentUIBean = new AloneItemCommentUIBean();
        commentUIBean.editText = comment_tv;
        commentUIBean.textView = tv_item_comment;
        commentUIBean.ll_comment_root = ll_comment_root;
        commentUIBean.tv_ai_change_comment = tv_ai_change_comment;
        commentUIBean.ll_ai_start_gen_comment = ll_ai_start_gen_comment;
        commentUIBean.tv_ai_cancel_gen_comment = tv_ai_cancel_gen_comment;
        commentUIBean.ll_voice_del = ll_voice_del;

        // Keyed by question base id, so a second row for the same question replaces the earlier UI
        // entry.
        commentUIBeanMap.put(questionBaseId + "", commentUIBean);

        final View ll_voice = itemCommentView.findViewById(R.id.rrl_voice);
        int voiceItemCommentRate = AiRateHelper.getInstance().getAiRateVisible("AI_RealTimeRecognizer_Check_PointComment");
        // The voice button's visibility comes straight from the rate helper for the point-comment
        // recognizer key.
        ll_voice.setVisibility(voiceItemCommentRate);
        ll_voice.setOnClickListener(view -> {
            preStopVoiceEngine();
            // Each tap first stops any running recognizer; when one was running, the restart is
            // delayed 400 ms so the stop can settle before a new session begins, otherwise it
            // starts at once.
            ll_voice.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The rate is checked again inside the delayed run, so a switch closed during
                    // the delay still stops the recognizer from starting.
                    if (!AiRateHelper.getInstance().checkAiRateOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                        return;
                    }
                    if (comment_tv.getVisibility() != View.VISIBLE) {
                        comment_tv.setVisibility(View.VISIBLE);
                    }
                    X3LogUtils.e("ai_voice_", "开始语音识别111");
                    itemRequestPermission(ll_comment_root, comment_tv, ll_voice, iv_voice_stop, ll_voice_recognize_progress, rl_voice_rec_del, awv_voice_wave, tv_voice_time);
                }
            }, isVoiceRecognizIng ? 400 : 0);
        });

        iv_voice_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (comment_tv.getVisibility() != View.VISIBLE) {
                    comment_tv.setVisibility(View.VISIBLE);
                }
                stopVoiceRecoginze(true, ll_voice_recognize_progress, rl_voice_rec_del, awv_voice_wave, tv_voice_time, comment_tv);
            }
        });

        ll_voice_del.setOnClickListener(new ClearCommentClickListener(this, comment_tv, commentId, ll_voice_del));

        AIGenCommentHelper iaGenHelper = new AIGenCommentHelper();
        // The rewrite and generate listeners share one helper instance, so the cancel handler
        // below stops whichever request is running for this row.
        tv_ai_change_comment.setOnClickListener(new AiGenCommentClickListener(this, comment_tv, templetSystemId, idnum, workbaseId, ll_voice_del, ll_voice, questionBaseId, iaGenHelper, ll_ai_start_gen_comment, cl_ai_gen_loading, tv_ai_change_comment, tv_ai_cancel_gen_comment));

        ll_ai_start_gen_comment.setOnClickListener(new AiCommentClickListener(this, comment_tv, ll_voice_recognize_progress, rl_voice_rec_del, awv_voice_wave, tv_voice_time, ll_ai_start_gen_comment, templetSystemId,idnum, workbaseId, ll_voice_del, ll_voice, questionBaseId, iaGenHelper, cl_ai_gen_loading, tv_ai_change_comment, tv_ai_cancel_gen_comment));
        tv_ai_cancel_gen_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment_tv.getVisibility() != View.VISIBLE) {
                    comment_tv.setVisibility(View.VISIBLE);
                }
                //重置语音录音删除布局
                ll_voice_del.setAlpha(1f);
                ll_voice_del.setClickable(true);
                ll_voice_del.setEnabled(true);

                //重置AI录音开始布局
                ll_voice.setAlpha(1f);
                ll_voice.setClickable(true);
                ll_voice.setEnabled(true);
                tv_ai_cancel_gen_comment.setVisibility(View.GONE);
                // The in-memory map is checked first; only when it holds nothing for this work and
                // question does the stored value under the same key decide whether a generation
                // was in progress.
                String aiGenIng = aiGenCommentMap.get(workBaseId + "" + questionBaseId + "");
                if (X3StringUtils.isEmpty(aiGenIng)) {
                    aiGenIng = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + questionBaseId + "", "");
                }

                //正在AI改写     关闭AI改写的布局
                if (cl_ai_gen_loading.getVisibility() != View.GONE) {
                    cl_ai_gen_loading.setVisibility(View.GONE);
                }
                //取消关闭接口和关闭流式ai接口
                if (iaGenHelper != null) {
                    iaGenHelper.cancleAiGenComment();
                }
                // Only a generation still in progress clears the field and both stored flags;
                // cancelling after a rewrite has finished leaves the text as it is.
                if ("AI_GEN_COMMENT_ING".equals(aiGenIng)) {
                    aiGenCommentMap.put(workBaseId + "" + questionBaseId + "", "");
                    SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + questionBaseId + "", "");
                    comment_tv.setText("");
                }

                X3LogUtils.e("ai_comment_tag", "执行取消扩写操作 " + tv_ai_cancel_gen_comment.toString());
            }
        });

        if (scanCar) {
            ll_voice_del.setVisibility(View.GONE);
            comment_tv.setVisibility(View.GONE);
            tv_item_comment.setVisibility(View.VISIBLE);
            // An empty comment is shown as "" so the text view never displays a null value.
            if (X3StringUtils.isEmpty(comment)) {
                comment = "";
            }
            tv_item_comment.setText(comment);
        } else {
            int rateVisibility;
            // A comment passed in takes precedence; only when it is empty is the saved draft for
            // this comment id loaded from the local store.
            if (!X3StringUtils.isEmpty(comment)) {
                comment_tv.setText(comment);
            } else {
                AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(commentId);
                if (aloneItemCommentBean != null) {
                    comment_tv.setText(aloneItemCommentBean.getComment());
                }
            }

            // The delete button is shown only when the field holds text other than whitespace.
            if (X3StringUtils.isEmpty(comment_tv.getText().toString().trim())) {
                rateVisibility = View.GONE;
            } else {
                rateVisibility = View.VISIBLE;
            }

            ll_voice_del.setVisibility(rateVisibility);

            boolean userOpenAiComent = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
            boolean aiTextCheckPointCommentRate = AiRateHelper.getInstance().isShow("AI_Text_Check_PointComment");
            // When AI text is enabled for point comments, the generate button is shown only if the
            // user has turned on AI generation and the field already holds text. Otherwise the
            // field keeps an 80 dp end margin to leave room for the buttons at its end.
            if (aiTextCheckPointCommentRate) {
                //判断是否打开了AI扩写的开关;
                if (userOpenAiComent && !X3StringUtils.isEmpty(comment_tv.getText().toString().trim())) {
                    changeAiGenCommentUILayoutParams(comment_tv, ll_comment_root);

                    if (X3StringUtils.isEmpty(comment_tv.getText().toString().trim())) {
                        rateVisibility = View.GONE;
                    } else {
                        rateVisibility = View.VISIBLE;
                    }
                    ll_ai_start_gen_comment.setVisibility(rateVisibility);
                }
                if (!userOpenAiComent) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) comment_tv.getLayoutParams();
                    layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(80, X3MyApp.getInstance().getApp()));
                    comment_tv.setLayoutParams(layoutParams);
                }
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) comment_tv.getLayoutParams();
                layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(80, X3MyApp.getInstance().getApp()));
                comment_tv.setLayoutParams(layoutParams);
                ll_ai_start_gen_comment.setVisibility(View.GONE);
            }

            // The saved row is read again here because the branch above keeps it in a local scope;
            // the watcher compares edits with it.
            AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(commentId);
            comment_tv.addTextChangedListener(new CommentTextWatcher(this, comment, comment_tv, aloneItemCommentBean, ll_voice_del, questionBaseId, ll_comment_root, ll_ai_start_gen_comment, tv_ai_cancel_gen_comment, tv_ai_change_comment));
            commentEditextList.add(comment_tv);
            // Keyed by comment id; saveItemComment walks this map to write every editable field
            // back to the store.
            commentMap.put(commentId, comment_tv);
        }
        itemLayout.addView(itemCommentView);
    }

    private void changeAiGenCommentUILayoutParams(EditText comment_tv, LinearLayout ll_comment_root) {
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        comment_tv.setLayoutParams(layoutParams1);

        // The comment root is placed below the field in a post, after the field's new top-aligned
        // parameters have been applied, and sits 5 dp under it.
        comment_tv.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, comment_tv.getId()); // 设置ll_comment_root在comment_tv的下方
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                ll_comment_root.setLayoutParams(layoutParams);
            }
        });
    }

    private void itemRequestPermission(final LinearLayout commentLayout, final EditText comment_tv, final View ll_voice, final View iv_stop, final LinearLayout ll_voice_recognize_progress, final RelativeLayout rl_voice_rec_del, AudioVoiceWaveView awv_voice_wave, TextView tv_voice_time) {
        // Recording and the media-read permissions are requested together; the callback starts
        // recognition for this row's field and wave view.
        XXPermissions.with(this)
                .permission("android.permission.RECORD_AUDIO") // 获取单个权限
                // 获取一组权限
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"})
                .request(new VoiceRecognizePermissionCallback(this, comment_tv, commentLayout, rl_voice_rec_del, ll_voice_recognize_progress, awv_voice_wave, tv_voice_time));
    }

    /**
     * Writes every editable comment back to the store, trimmed. The modified flag for this work
     * and system is set when a stored comment's text changes, ignoring case, or when a new
     * non-empty comment is added; unchanged text never sets it.
     */
    private void saveItemComment() {
        for (Map.Entry<String, EditText> entry : commentMap.entrySet()) {
            AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(entry.getKey());
            if (aloneItemCommentBean != null) {
                aloneItemCommentBean.setCommentId(entry.getKey());
                // A stored comment that is null throws when compared; the exception is caught so
                // the update still runs, but the modified flag is not set in that case.
                try {
                    if (!aloneItemCommentBean.getComment().equalsIgnoreCase(entry.getValue().getText().toString().trim())) {
                        SpHelper.saveData("" + providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                aloneItemCommentBean.setComment(entry.getValue().getText().toString().trim());
                DaoSessionUtils.getInstance().updateAloneItemCommentBean(aloneItemCommentBean);
            } else {
                if (!X3StringUtils.isEmpty(entry.getValue().getText().toString().trim())) {
                    SpHelper.saveData("" + providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                }
                AloneItemCommentBean item = new AloneItemCommentBean();
                item.setCommentId(entry.getKey());
                item.setComment(entry.getValue().getText().toString().trim());
                DaoSessionUtils.getInstance().insertAloneItemCommentBean(item);
            }
        }
    }

    /**
     * Appends the chosen phrase to whichever comment field has focus and moves the cursor to the
     * end; with no focused field nothing changes. The existing text is trimmed first, so a
     * trailing space is lost before the phrase is added.
     */
    private void setHotComment(String comment) {
        if (commentEditextList != null && commentEditextList.size() > 0) {
            for (int i = 0; i < commentEditextList.size(); i++) {
                EditText edittext = commentEditextList.get(i);
                if (edittext.hasFocus()) {
                    String commentStr = edittext.getText().toString().trim();
                    edittext.setText(commentStr + comment);
                    edittext.setSelection(edittext.getText().toString().length());
                }
            }
        }
    }

    private void keyBoardParams() {
        SoftKeyBoardListener.setListener(this,
                new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void keyBoardShow(int height) {
                        Log.e("sc_vh", "onSoftKeyboardOpened111 height= " + height);
                        // The hot comment popup is only placed for an EditText that still holds
                        // focus; other keyboard openings only record the height.
                        if (currentFocusEt != null && currentFocusEt.hasFocus()) {
                            int heightPx = X3ScreenUtils.dip2px(0, X3VoiceInspectionActivity.this);
                            int keyboardHeight = height + heightPx;
                            // On this one model and device pair, a 40 dp extra offset is passed
                            // with the keyboard height; on every other device it is 0.
                            if ("PCGM00".equals(Build.MODEL) && "OP4679".equals(Build.DEVICE)) {
                                adjustBottomViewParams(keyboardHeight, X3ScreenUtils.dip2px(40, X3VoiceInspectionActivity.this));
                            } else {
                                adjustBottomViewParams(keyboardHeight, 0);
                            }
                            keyboardHeightInPx = keyboardHeight;
                            showWindManager(keyboardHeight);

                        }
                        // Only a positive height is stored, so a zero report never overwrites the
                        // last known keyboard height.
                        if (height > 0) {
                            SpHelper.saveData("KEY_BOARD_HEIGHT", height);
                        }
                    }

                    @Override
                    public void keyBoardHide(int height) {
                        dismissWindowManager();
                        Log.d("WindowManager__", "keyBoardHide");
                        adjustBottomViewParams(0, 0);
                    }
                });
    }

    private void adjustBottomViewParams(int height, int heightPx) {

    }

    private void dismissWindowManager() {
        try {
            // Called on every keyboard hide and after a hot word is picked. If the view is null or
            // not attached, the exception is caught and logged. floatRootView is cleared only when
            // the remove succeeds.
            getWindowManager().removeViewImmediate(floatRootView);
            floatRootView = null;
        } catch (Exception e) {
            Log.d("WindowManager__", "Exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void showWindManager(int height) {
        // The popup is added through this activity's WindowManager, so it is only built while this
        // screen is the top activity; otherwise nothing is shown.
        if (!(X3MyApp.getInstance().getTopActivity() instanceof X3VoiceInspectionActivity)) {
            return;
        }
        final WindowManager.LayoutParams floatParams = new WindowManager.LayoutParams();
        floatParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        floatParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatParams.gravity = Gravity.BOTTOM;
        // With bottom gravity, y lifts the popup by the keyboard height so it sits just above the
        // keyboard.
        floatParams.y = height;
        // Not focusable and not touch-modal, so the EditText keeps focus and the keyboard stays
        // open, while touches outside the popup still reach the activity.
        floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        floatRootView = LayoutInflater.from(this).inflate(R.layout.x3_alone_item_comment_history, null);
        ViewPager2 pagerView = floatRootView.findViewById(R.id.vp_comment_new);
        IndicatorView indicatorView = floatRootView.findViewById(R.id.iv_view);
        RelativeLayout rl_indicator = floatRootView.findViewById(R.id.rl_indicator);
        pagerView.setVisibility(View.VISIBLE);
        // Kept invisible when created; the hot comment helper and the scheduled runnable decide
        // when it is shown.
        floatRootView.setVisibility(View.INVISIBLE);

        AloneHotCommentHelper.getInstance().setVp(this, pagerView, indicatorView, rl_indicator, new AloneHotCommentHelper.OnHotClick() {
            @Override
            public void onHotClick(String hotWord) {
                setHotComment(hotWord);
                Log.d("WindowManager__", "onHotClick");
                dismissWindowManager();
            }
        });
        if (mPresenter != null && currentFocusEt != null) {
            // The focused EditText carries an EditeTagBean in its tag; with no tag, no hot
            // comments are scheduled for it.
            EditeTagBean editeTagBean = (EditeTagBean) currentFocusEt.getTag();
            if (editeTagBean != null) {
                pagerView.post(new HotCommentScheduleRunnable(this, editeTagBean));
            }
        }
        // 延迟后重新把热词窗口加到窗口管理器
        keyBoardHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The window may already hold this view from an earlier keyboard show, so it
                    // is removed first; adding a view that is already attached throws, and a
                    // failed remove is only logged so the add below still runs.
                    getWindowManager().removeViewImmediate(floatRootView);
                } catch (Exception e) {
                    Log.d("WindowManager__", "Exception = " + e.getMessage());
                    e.printStackTrace();
                }
                getWindowManager().addView(floatRootView, floatParams);
            }
        }, 250);
    }

    private void addBottomView(int height) {
    }

    /**
     * 添加AI辅助车载视图
     */
    private void aiAssistAddCameraView(String systemSubPartId) {
        X3MyRecyclerview x3MyRecyclerview = mLayoutUtils.getPhotoRecyclerview(false);
        // The decoration is added each time this method runs on the recycler view it returns.
        x3MyRecyclerview.addItemDecoration(new AverageGapItemDecoration(10, 10, 0));
        List<AloneImageAndRecordBean> imagePaths = new ArrayList<>();
        imagePaths.clear();
        imagePaths = getAiAssistPics(systemSubPartId);
        // This camera grid is in AI assist mode for the sub part, with a limit of 9 items.
        X3CameraNewAdapter x3CameraAdapter = new X3CameraNewAdapter(this, true, true, systemSubPartId, 9);
        x3CameraAdapter.setmCurrentType("ALONE_PIC_AI_FAULT");
        x3MyRecyclerview.setAdapter(x3CameraAdapter);
        int uploadCount = 0;
        // Every image whose upload status is not 2 is counted. For example, statuses 1, 2 and 0
        // give a count of 2 for this sub part.
        for (int i = 0; i < imagePaths.size(); i++) {
            if (imagePaths.get(i).getUploadStatus() != 2) {
                uploadCount = uploadCount + 1;
            }
        }
        picCounts.put(systemSubPartId, uploadCount);
        x3CameraAdapter.changeData(imagePaths, false);
        x3CameraAdapter.setOnAiAssistCameraListener(this);
        al_container.addView(x3MyRecyclerview);
        // Keyed by systemSubPartId, so adding the same sub part again replaces its entry in
        // cameraAllList and picCounts, while al_container gets one more view.
        cameraAllList.put(systemSubPartId, new AloneCarBean(x3MyRecyclerview, x3CameraAdapter, null, null));
        x3MyRecyclerview.setVisibility(View.VISIBLE);
    }

    private void addCameraView(final long position, boolean isAiAssistFaultUpdate, long checkSystemId
            , long checkItemId, long packageId) {
        X3LogUtils.e("ai_assist_tag", "checkSystemId = " + checkSystemId + " checkItemId = " + checkItemId);
        //判断是否需要图片，不需要则照片数量为 0
        int photoAmount = 0;
        try {
            // If the question bean cannot be found, the exception is caught here and photoAmount
            // stays 0, so the item is laid out as needing no photos instead of aborting the whole
            // view build.
            photoAmount = getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId).photoAmount;
            boolean needPhoto = getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId).needPhoto;
            // The configured amount only counts when needPhoto is set; otherwise the adapter and
            // tips view get 0 even if photoAmount itself is non-zero.
            photoAmount = needPhoto ? photoAmount : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        //普通作业模式
        if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
            final X3MyRecyclerview photoRecyclerview = mLayoutUtils.getPhotoRecyclerview();
            photoRecyclerview.addItemDecoration(new AverageGapItemDecoration(10.0F, 10.0F, 0.0F));
            final List<AloneImageAndRecordBean> mList = new ArrayList<>();
            mList.clear();
            boolean isUseRecent2Upload = false;
            // The saved "recent" record is looked up by workBaseId, systemId and itemId joined
            // with no separator, plus recentPicSuffix. For example 12, 3 and 45 give "12345" plus
            // the suffix. The in-memory maps below use "12_3_45" instead, so the two key forms
            // must not be mixed.
            final AloneImageBean aloneImageBean2 = DaoSessionUtils.getInstance().
                    searchByImageOnlyLogo(providerWorkBaseId() + "" + checkSystemId
                            + "" + checkItemId + recentPicSuffix);
            final List<AloneImageAndRecordBean> mList2;
            // No saved record means recent resources were not applied to this item, so the item's
            // own pictures are loaded. A record means they were applied earlier, and its stored
            // list is reused.
            if (aloneImageBean2 == null) {
                mList2 = getAloneItemPics(isAiAssistFaultUpdate, photoAmount, checkSystemId, checkItemId);
            } else {
                isUseRecent2Upload = true;
                List<AloneImageAndRecordBean> savedList = aloneImageBean2.getMList();
                if (!X3StringUtils.isListEmpty(savedList)) {
                    for (int i = 0; i < savedList.size(); i++) {
                        AloneImageAndRecordBean pictureBean = savedList.get(i);
                        // Under an AI-assist fault update, pictures still in status 0 are moved to
                        // status 2. The counting loops skip status 2, so these pictures do not
                        // count toward the photo total.
                        if (pictureBean.getUploadStatus() == 0 && isAiAssistFaultUpdate) {
                            pictureBean.setUploadStatus(2);
                        }
                        savedList.remove(i);
                        savedList.add(i, pictureBean);
                        mList.add(pictureBean);
                    }
                }
                mList2 = mList;
            }

            //如果是ai辅助手动状态下，则不需要调照片库
            if (isAiAssistManual()) {
                isUseRecent2Upload = false;
            }

            // picUseHis is the single source the click handler reads to decide which way to
            // toggle, so it must be written before the click listener can fire. The key is
            // "workBaseId_systemId_itemId".
            picUseHis.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, isUseRecent2Upload);
            X3CameraNewAdapter photoAdapter = new X3CameraNewAdapter(this, true, (int) position, 9, photoAmount
                    , aloneNewBeans.get((int) position).fromMobile, checkSystemId, checkItemId, packageId);
            photoAdapter.setmCurrentType("ALONE_PIC_AI_FAULT");
            if (isAIGeneratedDetection || routerReference) {
                photoAdapter.setAddPicShowType("TWO_OP");
            }
            photoRecyclerview.setAdapter(photoAdapter);

            final View recentPic = mLayoutUtils.getRecentPic();
            // These copies exist only so the lambda and the anonymous class can capture them.
            // photoAmount and isUseRecent2Upload are reassigned above, so they are not effectively
            // final.
            final int photoAmount2 = photoAmount;
            final boolean isUseRecent = isUseRecent2Upload;
            final TextView contentText = recentPic.findViewById(R.id.tv_content);
            final RelativeLayout rlBg = recentPic.findViewById(R.id.rl_root);
            final ImageView ivArrow = recentPic.findViewById(R.id.iv_arrow);
            final ImageView ivRecent = recentPic.findViewById(R.id.iv_recent_icon);
            contentText.setText(this.getString(R.string.x3_alone_recent_resource));
            // The recent-resource row is added only when the item has recent resources and they
            // can cover the required photos. For example, needPhoto with photoAmount 4 and 3
            // recent resources hides the row, while 3 or fewer required photos shows it.
            if (!X3StringUtils.isListEmpty(aloneNewBeans.get((int) position).recentResourceInfoList)) {
                if (photoAmount2 > aloneNewBeans.get((int) position).recentResourceInfoList.size()
                        && aloneNewBeans.get((int) position).needPhoto) {
                    //最新资源不够不显示
                } else {
                    al_container.addView(recentPic);
                    if (isUseRecent) {
                        //已使用最新资源
                        String used = this.getString(R.string.x3_alone_recent_pic_used);
                        String revoke = this.getString(R.string.x3_alone_recent_revoke);
                        // The two spans split the text at used.length(). With a 4-char used and a
                        // 2-char revoke, [0,4) gets the first colour and [4,6) the second.
                        SpannableString spannableString = new SpannableString(used + revoke);
                        spannableString.setSpan(new ForegroundColorSpan(
                                        Color.parseColor("#313340"))
                                , 0, used.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(
                                        Color.parseColor("#F64444"))
                                , used.length(), used.length() + revoke.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        contentText.setText(spannableString);
                        ivRecent.setImageResource(R.mipmap.x3_alone_recent_revoke_pic);
                        ivArrow.setImageResource(R.mipmap.x3_used_car_arrow);
                        rlBg.setBackgroundResource(R.drawable.x3_alone_recent_revoke_bg);
                        //初始化
                        if (!X3StringUtils.isListEmpty(aloneNewBeans.get((int) position).resourceUrlList)) {
                            aloneNewBeans.get((int) position).resourceUrlList.clear();
                        }
                        if (!X3StringUtils.isListEmpty(aloneNewBeans.get((int) position).recentResourceInfoList)) {
                            List<String> httpList = new ArrayList<>();
                            for (CommonResourceInfoBean infoBean : aloneNewBeans.get((int) position).recentResourceInfoList) {
                                httpList.add(infoBean.getUrl());
                            }
                            aloneNewBeans.get((int) position).resourceUrlList = httpList;
                        }
                    } else {
                        if (X3AloneUtilsHelper.isRecentAnswerEnable()) {
                            //未使用最新资源
                            contentText.setText(this.getString(R.string.x3_alone_recent_resource));
                            ivRecent.setImageResource(R.mipmap.x3_alone_recent_pic);
                            ivArrow.setImageResource(R.mipmap.x3_alone_recent_arrow);
                            rlBg.setBackgroundResource(R.drawable.x3_alone_recent_bg);
                        } else {
                            recentPic.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // userRecent mirrors the initial toggle state, including the forced false in AI-assist
            // manual mode.
            aloneNewBeans.get((int) position).userRecent = isUseRecent;
            // Each tap toggles between using recent resources and the item's own pictures, based
            // on the current picUseHis value, not the captured isUseRecent.
            contentText.setOnClickListener(v -> {
                interruptVoiceRecogniz();
                boolean isUsedRecent = false;
                if (!picUseHis.isEmpty()
                        && picUseHis.containsKey(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId)) {
                    isUsedRecent = picUseHis.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId);
                }

                // This path reverts from recent resources: it deletes the saved record, reloads
                // the item's own pictures and recounts them.
                if (isUsedRecent) {
                    //移除所有已经选的
                    if (!X3AloneUtilsHelper.isRecentAnswerEnable()) {
                        recentPic.setVisibility(View.GONE);
                    }
                    contentText.setText(this.getString(R.string.x3_alone_recent_resource));
                    ivRecent.setImageResource(R.mipmap.x3_alone_recent_pic);
                    ivArrow.setImageResource(R.mipmap.x3_alone_recent_arrow);
                    rlBg.setBackgroundResource(R.drawable.x3_alone_recent_bg);

                    AloneImageBean aloneImageBean1 = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + ""
                            + checkSystemId + "" + checkItemId + recentPicSuffix);
                    if (aloneImageBean1 != null) {
                        DaoSessionUtils.getInstance().deleteRecentAloneBean(aloneImageBean1);
                    }
                    List<AloneImageAndRecordBean> mListNeed = getAloneItemPics(
                            isAiAssistFaultUpdate, photoAmount2, checkSystemId, checkItemId);
                    // Writes the flipped flag, so the next tap takes the other branch.
                    picUseHis.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, !isUsedRecent);
                    int photoAmount1 = 0;
                    if (!X3StringUtils.isListEmpty(mListNeed)) {
                        for (AloneImageAndRecordBean pictureBean : mListNeed) {
                            if (!"must_need_holder_png".equalsIgnoreCase(pictureBean.getPath())) {
                                if (pictureBean.getUploadStatus() != 2) {
                                    photoAmount1++;
                                }
                            }
                            AloneNewBean.ItemQuestionListBean questionBean = getCurrentItemQuestionBean
                                    (aloneNewBeans, checkSystemId, checkItemId);
                            // Only pictures with a positive id are passed to hisPicRelation, with
                            // false as the flag.
                            if (pictureBean.getId() > 0)
                                hisPicRelation(questionBean == null ? 0 : questionBean.id
                                        , pictureBean.getId(), false);
                        }
                    }
                    picCounts.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, photoAmount1);
                    photoAdapter.changeData(mListNeed, !isUsedRecent);

                    AloneNewBean.ItemQuestionListBean questionBean = getCurrentItemQuestionBean
                            (aloneNewBeans, checkSystemId, checkItemId);
                    List<CommonResourceInfoBean> recentResourceInfoList = questionBean == null
                            ? new ArrayList<>() : questionBean.recentResourceInfoList;
                    if (!X3StringUtils.isListEmpty(recentResourceInfoList)) {
                        for (CommonResourceInfoBean infoBean : questionBean.recentResourceInfoList) {
                            long resourceId2 = 0;
                            try {
                                // A resource id that fails to parse stays 0. It is still written
                                // into unRelationHisPicMap, but the relation call below is skipped
                                // because it requires both ids to be positive.
                                resourceId2 = Long.parseLong(infoBean.getResourceId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The map is keyed by question id, so each resource overwrites the
                            // previous one and only the last id stays.
                            unRelationHisPicMap.put("" + questionBean.id, resourceId2 + "");
                            if (questionBean.id > 0 && resourceId2 > 0)
                                hisPicRelation(questionBean.id, resourceId2, true);
                        }
                    }

                } else {
                    List<AloneImageAndRecordBean> imageList = photoAdapter.getImageList();
                    if (!X3StringUtils.isListEmpty(imageList)) {
                        boolean isUploadSuccess = false;
                        for (AloneImageAndRecordBean bean : imageList) {
                            // Any entry whose path is not the placeholder counts as an existing
                            // picture. Such pictures trigger a confirmation before they are
                            // replaced.
                            if (!"must_need_holder_png".equalsIgnoreCase(bean.getPath())) {
                                isUploadSuccess = true;
                            }
                        }
                        //已有照片时先确认是否覆盖
                        if (isUploadSuccess) {
                            X3CommonOpDialog commonOpDialog = new X3CommonOpDialog(this);
                            commonOpDialog.show();
                            commonOpDialog.init(this.getString(R.string.x3_qa_save_tips), this.getString(R.string.x3_alone_recent_cover));
                            // A final copy for the anonymous listener, because isUsedRecent is
                            // reassigned and cannot be captured directly.
                            final boolean isUsedRecentCopy = isUsedRecent;
                            commonOpDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                                @Override
                                public void onClickOk() {
                                    AloneNewBean.ItemQuestionListBean questionBean = getCurrentItemQuestionBean
                                            (aloneNewBeans, checkSystemId, checkItemId);
                                    // On confirm, hisPicRelation is called with true for every
                                    // picture currently in the adapter, before the recent
                                    // resources replace them.
                                    for (AloneImageAndRecordBean bean : imageList) {
                                        hisPicRelation(questionBean == null ? 0 : questionBean.id
                                                , bean.getId(), true);
                                    }

                                    String used = X3VoiceInspectionActivity.this.getString(R.string.x3_alone_recent_pic_used);
                                    String revoke = X3VoiceInspectionActivity.this.getString(R.string.x3_alone_recent_revoke);
                                    SpannableString spannableString = new SpannableString(used + revoke);
                                    spannableString.setSpan(new ForegroundColorSpan(
                                                    Color.parseColor("#313340"))
                                            , 0, used.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(new ForegroundColorSpan(
                                                    Color.parseColor("#F64444"))
                                            , used.length(), used.length() + revoke.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    contentText.setText(spannableString);
                                    ivRecent.setImageResource(R.mipmap.x3_alone_recent_revoke_pic);
                                    ivArrow.setImageResource(R.mipmap.x3_used_car_arrow);
                                    rlBg.setBackgroundResource(R.drawable.x3_alone_recent_revoke_bg);
                                    List<AloneImageAndRecordBean> mList5 = saveRecentPic(questionBean == null
                                            ? new ArrayList<>() : questionBean.recentResourceInfoList, checkSystemId, checkItemId);

                                    // Only here, on confirm, is the toggle flag flipped.
                                    // Cancelling leaves picUseHis unchanged.
                                    picUseHis.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, !isUsedRecentCopy);
                                    int photoAmount1 = 0;
                                    if (!X3StringUtils.isListEmpty(mList5)) {
                                        for (AloneImageAndRecordBean pictureBean : mList5) {
                                            if (!"must_need_holder_png".equalsIgnoreCase(pictureBean.getPath())) {
                                                if (pictureBean.getUploadStatus() != 2) {
                                                    photoAmount1++;
                                                }
                                            }
                                        }
                                    }

                                    picCounts.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, photoAmount1);
                                    photoAdapter.changeData(mList5, !isUsedRecentCopy);

                                    //清空最新
                                    if (!X3StringUtils.isListEmpty(questionBean.resourceUrlList)) {
                                        questionBean.resourceUrlList.clear();
                                    }
                                    if (!X3StringUtils.isListEmpty(mList5)) {
                                        List<String> httpList = new ArrayList<>();
                                        for (AloneImageAndRecordBean aloneImageBean : mList5) {
                                            httpList.add(aloneImageBean.getHttpPath());
                                            AloneNewBean.ItemQuestionListBean questionBean2 = getCurrentItemQuestionBean
                                                    (aloneNewBeans, checkSystemId, checkItemId);
                                            // Keyed by question id, so after the loop the map
                                            // holds only the last picture's id for this question.
                                            relationHisPicMap.put("" + (questionBean2 == null ? 0 : questionBean2.id)
                                                    , aloneImageBean.getId() + "");
                                            hisPicRelation(questionBean2 == null ? 0 : questionBean2.id, aloneImageBean.getId()
                                                    , false);
                                        }
                                    }
                                }

                                @Override
                                public void onClickCancel() {
                                }
                            });
                            // userRecent is set as soon as the dialog is shown, whichever button
                            // is pressed afterwards. The return skips the direct switch below.
                            AloneNewBean.ItemQuestionListBean questionBean = getCurrentItemQuestionBean
                                    (aloneNewBeans, checkSystemId, checkItemId);
                            if (questionBean != null) {
                                questionBean.userRecent = !isUsedRecent;
                            }
                            return;
                        }
                    }

                    //已使用最新资源
                    String used = this.getString(R.string.x3_alone_recent_pic_used);
                    String revoke = this.getString(R.string.x3_alone_recent_revoke);
                    SpannableString spannableString = new SpannableString(used + revoke);
                    spannableString.setSpan(new ForegroundColorSpan(
                                    Color.parseColor("#313340"))
                            , 0, used.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(
                                    Color.parseColor("#F64444"))
                            , used.length(), used.length() + revoke.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    contentText.setText(spannableString);
                    ivRecent.setImageResource(R.mipmap.x3_alone_recent_revoke_pic);
                    ivArrow.setImageResource(R.mipmap.x3_used_car_arrow);
                    rlBg.setBackgroundResource(R.drawable.x3_alone_recent_revoke_bg);
                    AloneNewBean.ItemQuestionListBean questionBean = getCurrentItemQuestionBean
                            (aloneNewBeans, checkSystemId, checkItemId);
                    List<AloneImageAndRecordBean> mList5 = saveRecentPic(questionBean == null
                            ? new ArrayList<>() : questionBean.recentResourceInfoList, checkSystemId, checkItemId);
                    // Flips the flag, so the next tap takes the revert branch.
                    picUseHis.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, !isUsedRecent);
                    int photoAmount1 = 0;
                    if (!X3StringUtils.isListEmpty(mList5)) {
                        for (AloneImageAndRecordBean pictureBean : mList5) {
                            if (!"must_need_holder_png".equalsIgnoreCase(pictureBean.getPath())) {
                                if (pictureBean.getUploadStatus() != 2) {
                                    photoAmount1++;
                                }
                            }
                        }
                    }

                    picCounts.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, photoAmount1);
                    photoAdapter.changeData(mList5, !isUsedRecent);

                    //清空最新
                    List<String> resourceUrlList = questionBean == null
                            ? new ArrayList<>() : questionBean.resourceUrlList;
                    if (!X3StringUtils.isListEmpty(resourceUrlList)) {
                        questionBean.resourceUrlList.clear();
                    }
                    if (!X3StringUtils.isListEmpty(mList5)) {
                        List<String> httpList = new ArrayList<>();
                        for (AloneImageAndRecordBean aloneImageBean : mList5) {
                            httpList.add(aloneImageBean.getHttpPath());
                            relationHisPicMap.put("" + (questionBean == null ? 0 : questionBean.id)
                                    , aloneImageBean.getId() + "");
                            hisPicRelation(questionBean == null ? 0 : questionBean.id, aloneImageBean.getId()
                                    , false);
                        }
                        // Unlike the confirm path, this path also replaces resourceUrlList with
                        // the new HTTP paths.
                        if (questionBean != null)
                            questionBean.resourceUrlList = httpList;
                    }

                }

                // Runs for both non-dialog paths. The dialog path returns earlier and sets
                // userRecent itself.
                AloneNewBean.ItemQuestionListBean questionBean = getCurrentItemQuestionBean
                        (aloneNewBeans, checkSystemId, checkItemId);
                if (questionBean != null) {
                    questionBean.userRecent = !isUsedRecent;
                }
            });

            // The initial count excludes placeholder entries and status-2 pictures. For example,
            // [placeholder, status 2, status 1] counts as 1.
            int photoAmount1 = 0;
            for (AloneImageAndRecordBean pictureBean : mList2) {
                if (!"must_need_holder_png".equalsIgnoreCase(pictureBean.getPath())) {
                    if (pictureBean.getUploadStatus() != 2) {
                        photoAmount1++;
                    }
                }
            }
            picCounts.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, photoAmount1);
            photoAdapter.changeData(mList2, isUseRecent2Upload);
            photoAdapter.setiOnItemCameraClick(this);
            photoAdapter.setOnClickAlbumReferenceListener(this);
            al_container.addView(photoRecyclerview);
            final View tipsView = mLayoutUtils.getHolderTipsView(this, photoAmount2);
            final RoundLinearLayout tips = tipsView.findViewById(R.id.rll_tips);
            al_container.addView(tipsView);
            tipViews.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, tips);
            // Registers the views and adapter under the same "workBaseId_systemId_itemId" key as
            // picCounts, tipViews and picUseHis. In normal mode the recent row is included.
            cameraAllList.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId,
                    new AloneCarBean(photoRecyclerview, photoAdapter, recentPic, tipsView));
            photoRecyclerview.setVisibility(View.VISIBLE);
        } else {
            //简易模式
            final RecyclerView simplePhotoRecyclerview = mLayoutUtils.getSimplePhotoRecyclerview();
            List<AloneImageAndRecordBean> mList4 = new ArrayList<>();
            mList4.clear();
            boolean isUseRecent4Upload = false;
            final AloneImageBean aloneImageBean4 = DaoSessionUtils.getInstance().
                    searchByImageOnlyLogo(providerWorkBaseId() + "" + checkSystemId
                            + "" + checkItemId + recentPicSuffix);
            if (aloneImageBean4 == null) {
                // In this branch isUseRecent4Upload is already false, so the manual-mode check
                // below changes nothing.
                List<AloneImageAndRecordBean> mList6 = getAloneItemPics(isAiAssistFaultUpdate, photoAmount, checkSystemId, checkItemId);

                //如果是ai辅助手动状态下，则不需要调照片库
                if (isAiAssistManual()) {
                    isUseRecent4Upload = false;
                }

                X3CameraNewAdapter photoAdapter = new X3CameraNewAdapter(this, true, (int) position, 9, photoAmount
                        , aloneNewBeans.get((int) position).fromMobile, checkSystemId, checkItemId, packageId);
                photoAdapter.setmCurrentType("ALONE_PIC_AI_FAULT");
                if (isAIGeneratedDetection || routerReference) {
                    photoAdapter.setAddPicShowType("TWO_OP");
                }
                simplePhotoRecyclerview.setAdapter(photoAdapter);
                int photoAmount1 = 0;
                for (AloneImageAndRecordBean pictureBean : mList6) {
                    if (!"must_need_holder_png".equalsIgnoreCase(pictureBean.getPath())) {
                        if (pictureBean.getUploadStatus() != 2) {
                            photoAmount1++;
                        }
                    }
                }
                picCounts.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, photoAmount1);
                photoAdapter.changeData(mList6, isUseRecent4Upload);
                photoAdapter.setiOnItemCameraClick(this);
                photoAdapter.setOnClickAlbumReferenceListener(this);
                al_container.addView(simplePhotoRecyclerview);
                // The tips view gets the raw photoAmount, which is already 0 when needPhoto is
                // false.
                final View tipsView = mLayoutUtils.getHolderTipsView(this, photoAmount);
                final RoundLinearLayout tips = tipsView.findViewById(R.id.rll_tips);
                al_container.addView(tipsView);
                tipViews.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, tips);
                cameraAllList.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId,
                        new AloneCarBean(simplePhotoRecyclerview, photoAdapter, null, tipsView));
                simplePhotoRecyclerview.setVisibility(View.VISIBLE);
            } else {
                // A saved record makes the adapter start in the recent state, unless AI-assist
                // manual mode overrides it below.
                isUseRecent4Upload = true;
                List<AloneImageAndRecordBean> mListUse = aloneImageBean4.getMList();
                if (!X3StringUtils.isListEmpty(mListUse)) {
                    for (int i = 0; i < mListUse.size(); i++) {
                        AloneImageAndRecordBean bean = mListUse.get(i);
                        // Same status 0 to 2 rule as in normal mode, so these pictures are left
                        // out of photoAmount4.
                        if (bean.getUploadStatus() == 0 && isAiAssistFaultUpdate) {
                            bean.setUploadStatus(2);
                        }
                        mListUse.remove(i);
                        mListUse.add(i, bean);
                        mList4.add(bean);
                    }
                }

                //如果是ai辅助手动状态下，则不需要调照片库
                if (isAiAssistManual()) {
                    isUseRecent4Upload = false;
                }

                X3CameraNewAdapter photoAdapter = new X3CameraNewAdapter(this, true, (int) position, 9, photoAmount,
                        aloneNewBeans.get((int) position).fromMobile, checkSystemId, checkItemId, packageId);
                photoAdapter.setmCurrentType("ALONE_PIC_AI_FAULT");
                if (isAIGeneratedDetection || routerReference) {
                    photoAdapter.setAddPicShowType("TWO_OP");
                }
                simplePhotoRecyclerview.setAdapter(photoAdapter);

                int photoAmount4 = 0;
                for (AloneImageAndRecordBean pictureBean : mList4) {
                    if (!"must_need_holder_png".equalsIgnoreCase(pictureBean.getPath())) {
                        if (pictureBean.getUploadStatus() != 2) {
                            photoAmount4++;
                        }
                    }
                }

                picCounts.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, photoAmount4);
                photoAdapter.changeData(mList4, isUseRecent4Upload);
                photoAdapter.setiOnItemCameraClick(this);
                photoAdapter.setOnClickAlbumReferenceListener(this);
                al_container.addView(simplePhotoRecyclerview);
                final View tipsView = mLayoutUtils.getHolderTipsView(this, photoAmount);
                final RoundLinearLayout tips = tipsView.findViewById(R.id.rll_tips);
                al_container.addView(tipsView);
                tipViews.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, tips);
                cameraAllList.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId,
                        new AloneCarBean(simplePhotoRecyclerview, photoAdapter, null, tipsView));
                simplePhotoRecyclerview.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true when a dialog was shown for pending link or unlink changes, false when both
     * maps are empty and nothing is pending; the actual requests start only after the user
     * confirms.
     */
    private boolean checkRelationPic() {
        if (unRelationHisPicMap.isEmpty() && relationHisPicMap.isEmpty()) {
            return false;
        }
        X3CommonOpDialog x3CommonOpDialog = new X3CommonOpDialog(this);
        x3CommonOpDialog.show();
        x3CommonOpDialog.init(getString(R.string.x3_qa_save_tips),
                getString(R.string.x3_alone_recent_releation_tips), "", getString(R.string.x3_affirm_string), true);
        x3CommonOpDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            @Override
            public void onClickOk() {
                // Re-enables the submit button before the relation requests run; the requests do
                // not wait for this button state.
                if (btn_submit != null) {
                    btn_submit.setClick(true);
                    X3LogUtils.e("ai_upload_", "设置 checkRelationPic = true");
                    btn_submit.changeBtnStatus(true);
                }
                dealRelationPic();
            }

            @Override
            public void onClickCancel() {

            }
        });

        return true;
    }

    private void dealRelationPic() {
        // A resource that appears in both maps is dropped from the relation map first, so the same
        // resource is never sent as both a link and an unlink.
        if (!unRelationHisPicMap.isEmpty()) {
            for (String key : unRelationHisPicMap.keySet()) {
                relationHisPicMap.remove(key);
            }
        }

        if (!relationHisPicMap.isEmpty()) {
            for (String key : relationHisPicMap.keySet()) {
                try {
                    // Ids are parsed from the map strings; a key or value that is not a number
                    // throws and only that entry is skipped, the rest still go out.
                    hisPicRelation(Long.parseLong(key), Long.parseLong(relationHisPicMap.get(key)), false, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (!unRelationHisPicMap.isEmpty()) {
            for (String key : unRelationHisPicMap.keySet()) {
                try {
                    hisPicRelation(Long.parseLong(key), Long.parseLong(unRelationHisPicMap.get(key)), true, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private void hisPicRelation(long resourceId, long extendId, boolean deleteFlag) {
        hisPicRelation(resourceId, extendId, deleteFlag, false);
    }

    private void hisPicRelation(long resourceId, long extendId, boolean deleteFlag, boolean isRequest) {

        // Sends one link or unlink request per resource; the second id of 0 and the work base id
        // go with every call.
        NetWorkHttp.getApi().saveOrUpdateWorkResource(resourceId, extendId, 0L, providerWorkBaseId(), deleteFlag)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<String>("3082") {
                    @Override
                    public void onDone(String s) {
                        // On success the entry is cleared from the map matching deleteFlag, so a
                        // later checkRelationPic does not ask about it again.
                        if (deleteFlag) {
                            unRelationHisPicMap.remove(resourceId + "");
                            return;
                        }
                        relationHisPicMap.remove(resourceId + "");
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String msg) {
                        // Only batch requests from dealRelationPic clear the entry on error, so a
                        // failed single request leaves it pending for another try.
                        if (isRequest) {
                            if (deleteFlag) {
                                unRelationHisPicMap.remove(resourceId + "");
                                return;
                            }
                            relationHisPicMap.remove(resourceId + "");
                        }
                    }
                });
    }

    /**
     * Reads AI assist images from the local store by the given key; if none are stored, it builds
     * them from the first question's server resources and stores that list, so later calls read
     * the local copy.
     */
    private List<AloneImageAndRecordBean> getAiAssistPics(String onlyLogo) {
        List<AloneImageAndRecordBean> mList = new ArrayList<>();
        AloneImageBean aloneImage = DaoSessionUtils.getInstance().searchByImageOnlyLogo(onlyLogo);
        if (aloneImage != null) {
            List<AloneImageAndRecordBean> imageList = aloneImage.getMList();
            if (!X3StringUtils.isListEmpty(imageList)) {
                for (int i = 0; i < imageList.size(); i++) {
                    AloneImageAndRecordBean imageBean = imageList.get(i);
                    // A stored image whose upload status is 0 is moved to status 2 before it is
                    // handed out and written back, so a later read sees 2 rather than 0.
                    if (imageBean.getUploadStatus() == 0) {
                        imageBean.setUploadStatus(2);
                    }
                    // The element is removed and reinserted at the same index, so the list length
                    // stays the same and index i keeps walking forward; the modified status
                    // travels with the list saved below.
                    imageList.remove(i);
                    imageList.add(i, imageBean);
                    mList.add(imageBean);
                }
                aloneImage.setMList(imageList);
                DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImage);
            }
        } else {
            AloneNewBean.ItemQuestionListBean beanitemQuestionList = null;
            try {
                // A null bean or an empty question list is caught here and gives an empty image
                // list; an empty record is still stored for this key.
                beanitemQuestionList = aiAssistAloneNewBean.itemQuestionList.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (beanitemQuestionList != null && !X3StringUtils.isListEmpty(beanitemQuestionList.resourceInfoList)) {
                for (CommonResourceInfoBean resourceInfoBean : beanitemQuestionList.resourceInfoList) {
                    long id = X3StringUtils.getLong(resourceInfoBean.getResourceId());
                    mList.add(new AloneImageAndRecordBean(resourceInfoBean.getUrl(), resourceInfoBean.getUrl(), id, 1));
                }
            }
            aloneImage = new AloneImageBean();
            aloneImage.setOnlyLogo(onlyLogo);
            aloneImage.setMList(mList);
            DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(aloneImage);
        }
        return mList;

    }

    private List<AloneImageAndRecordBean> getAloneItemPics(boolean isUpdate, int defaultImageNum, long questionDetectionTempletSystemId, long questionToItemId) {
        List<AloneImageAndRecordBean> mList = new ArrayList<>();
        // The lookup key joins the work base id, template system id and item id with no separator,
        // and must match the key written at insert below exactly.
        AloneImageBean aloneImage = DaoSessionUtils.getInstance().searchByImageOnlyLogo((providerWorkBaseId() + "" + questionDetectionTempletSystemId + "" + questionToItemId));
        if (aloneImage != null) {
            List<AloneImageAndRecordBean> imageList = aloneImage.getMList();
            if (!X3StringUtils.isListEmpty(imageList)) {
                for (int i = 0; i < imageList.size(); i++) {
                    AloneImageAndRecordBean imageBean = imageList.get(i);
                    // Same status move as in the AI assist path, but only when isUpdate is true;
                    // otherwise status 0 is kept as stored.
                    if (imageBean.getUploadStatus() == 0 && isUpdate) {
                        imageBean.setUploadStatus(2);
                    }
                    // Removing and re-adding at i keeps the list size fixed, so this loop visits
                    // every stored image once.
                    imageList.remove(i);
                    imageList.add(i, imageBean);
                    mList.add(imageBean);
                }
                aloneImage.setMList(imageList);
                // The stored record is written back before padding, so the empty placeholder beans
                // added below are never persisted.
                DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImage);
                // Pads with empty beans up to defaultImageNum, for example 2 stored images and
                // defaultImageNum 4 gives 2 stored plus 2 empty slots; a list already at or above
                // the count is left as is.
                if (mList.size() < defaultImageNum) {
                    for (int i = mList.size(); i < defaultImageNum; i++) {
                        AloneImageAndRecordBean imageAndRecordBean = new AloneImageAndRecordBean();
                        mList.add(imageAndRecordBean);
                    }
                }
            } else {
                //为空
                if (defaultImageNum > 0) {
                    for (int i = 0; i < defaultImageNum; i++) {
                        AloneImageAndRecordBean imageAndRecordBean = new AloneImageAndRecordBean();
                        mList.add(imageAndRecordBean);
                    }
                }

            }
        } else {
            AloneNewBean.ItemQuestionListBean itemQuestionList = getCurrentItemQuestionBean(aloneNewBeans, questionDetectionTempletSystemId, questionToItemId);
            List<String> resourceUrlList = itemQuestionList == null ? new ArrayList<>() : itemQuestionList.resourceUrlList;
            List<Long> resourceIdList = itemQuestionList == null ? new ArrayList<>() : itemQuestionList.resourceIdList;
            if (X3StringUtils.isListEmpty(resourceIdList)) {
                resourceIdList = new ArrayList<>();
            }
            if (X3StringUtils.isListEmpty(resourceUrlList)) {
                resourceUrlList = new ArrayList<>();
            }
            for (int i = 0; i < resourceUrlList.size(); i++) {
                long id = 0L;
                // The id list may be shorter than the URL list; URLs without a matching id get id
                // 0.
                if (resourceIdList != null && i < resourceIdList.size()) {
                    id = resourceIdList.get(i);
                }
                mList.add(new AloneImageAndRecordBean((resourceUrlList.get(i)), (resourceUrlList.get(i)), id, 1));
            }
            aloneImage = new AloneImageBean();
            aloneImage.setOnlyLogo((providerWorkBaseId() + "" + questionDetectionTempletSystemId + "" + questionToItemId));
            aloneImage.setMList(mList);
            // The record is inserted before padding, so only the real resource images are stored
            // and the empty slots exist only in the returned list.
            DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(aloneImage);
            if (!X3StringUtils.isListEmpty(mList)) {
                if (mList.size() < defaultImageNum) {
                    for (int i = mList.size(); i < defaultImageNum; i++) {
                        AloneImageAndRecordBean imageAndRecordBean = new AloneImageAndRecordBean();
                        mList.add(imageAndRecordBean);
                    }
                }
            } else {
                //为空
                if (defaultImageNum > 0) {
                    for (int i = 0; i < defaultImageNum; i++) {
                        AloneImageAndRecordBean imageAndRecordBean = new AloneImageAndRecordBean();
                        mList.add(imageAndRecordBean);
                    }
                }

            }
        }

        return mList;
    }

    /**
     * 跳转到第一个轻微（或严重、危险）状态的项
     */
    private void scrollToMinMaj() {
        // Iteration follows the HashMap order, which is not the screen order, so the jump target
        // is any matching item rather than the first one on screen. Minor jumps take precedence
        // over major ones when both flags are set.
        if (!isStatus.isEmpty()) {
            for (Map.Entry<String, String> entry : isStatus.entrySet()) {
                if (isJump2Min) {
                    if (X3StringUtils.isEmpty(entry.getValue())) {
                        continue;
                    }
                    if ("MINOR".equalsIgnoreCase(entry.getValue())) {
                        onJumpToDesIndex(entry.getKey());
                        return;
                    }
                } else if (isJump2Maj) {
                    if (X3StringUtils.isEmpty(entry.getValue())) {
                        continue;
                    }
                    // Major and dangerous statuses are both treated as targets of the major jump.
                    if ("MAJOR".equalsIgnoreCase(entry.getValue()) || "DANGEROUS".equalsIgnoreCase(entry.getValue())) {
                        onJumpToDesIndex(entry.getKey());
                        return;
                    }
                }
            }
        }
    }

    private void jumpToItem() {
        int pos = -1;
        int ix = -1;
        long toItemId = 0L;
        // The break only leaves the inner loop, so when several groups contain the question id,
        // the last match wins.
        for (int i = 0; i < aloneNewBeans.size(); i++) {
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList = aloneNewBeans.get(i).questionDetectionTempletQuestionList;
            for (int j = 0; j < questionDetectionTempletQuestionList.size(); j++) {
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean = questionDetectionTempletQuestionList.get(j);
                if (jumpIndex == questionDetectionTempletQuestionListBean.questionBaseId) {
                    toItemId = questionDetectionTempletQuestionListBean.questionBaseId;
                    ix = j;
                    pos = i;
                    break;
                }
            }
        }
        Log.e("SSSS", "计算出要跳转哪一项:" + pos + "::" + ix + "::" + jumpIndex);


        if (pos != -1 && ix != -1) {
            // The target key uses the same underscore form as the isSave and contentMap keys: work
            // base id, system id, item id and question id.
            onJumpToDesIndex(providerWorkBaseId() + "_" + aloneNewBeans.get(pos).questionDetectionTempletSystemId + "_" + aloneNewBeans.get(pos).questionToItemId + "_" + toItemId);
        }
    }

    private void jumpToAddPointItem(AloneAddPointNotifyRefreshBean aloneAddPointNotifyRefreshBean) {
    }

    private void choiceToServiceItem(String systemSn, long questionDetectionTempletSystemId, long questionToItemId, long questionBaseId) {
        choiceToServiceItem(systemSn, false, null, questionDetectionTempletSystemId, questionToItemId, questionBaseId);
    }

    private void choiceToServiceItem(String systemSn, boolean isNineGrid, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityListBeans, long questionDetectionTempletSystemId, long questionToItemId, long questionBaseId) {
        choiceToServiceItem(systemSn, isNineGrid, touchCycleBaseServiceEntityListBeans, false, questionDetectionTempletSystemId, questionToItemId, questionBaseId);
    }

    private void choiceToServiceItem(String systemSn, boolean isNineGrid, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityListBeans, boolean isOthers, long questionDetectionTempletSystemId, long questionToItemId, long questionBaseId) {
        choiceToServiceItem(systemSn, isNineGrid, touchCycleBaseServiceEntityListBeans, isOthers, questionDetectionTempletSystemId, questionToItemId, questionBaseId, false);

    }

    /**
     * 记录选择项的内容，刷新滑块与提交状态，非九宫格时保存结果
     */
    private void choiceToServiceItem(String systemSn, boolean isNineGrid, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityListBeans, boolean isOthers, long questionDetectionTempletSystemId, long questionToItemId, long questionBaseId, boolean isOnlySearch) {
        if (!X3StringUtils.isEmpty(systemSn)) {
            // Only a non-empty answer marks this item as saved; an empty one leaves any earlier
            // saved flag unchanged.
            isSave.put(providerWorkBaseId() + "_" + questionDetectionTempletSystemId + "_" + questionToItemId + "_" + questionBaseId, true);
        }

        contentMap.put(providerWorkBaseId() + "_" + questionDetectionTempletSystemId + "_" + questionToItemId + "_" + questionBaseId, systemSn);

        // The earlier answer is read from shared preferences first and from the file at filePath
        // only when that is empty; both use the same key.
        String allBefore = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + questionDetectionTempletSystemId + "_slider_choice" + questionToItemId + "other" + questionBaseId, "");
        if (X3StringUtils.isEmpty(allBefore)) {
            allBefore = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + questionDetectionTempletSystemId + "_slider_choice" + questionToItemId + "other" + questionBaseId);
        }
        String answer = "";
        String description = "";
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> serviceEntityListBeans = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(aloneNewBeans)) {
            for (AloneNewBean.ItemQuestionListBean itemQuestionListBean : aloneNewBeans) {
                if (itemQuestionListBean.questionDetectionTempletSystemId == questionDetectionTempletSystemId && itemQuestionListBean.questionToItemId == questionToItemId) {
                    List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList = itemQuestionListBean.questionDetectionTempletQuestionList;
                    if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionList)) {
                        for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean : questionDetectionTempletQuestionList) {
                            if (questionDetectionTempletQuestionListBean.questionBaseId == questionBaseId) {
                                answer = questionDetectionTempletQuestionListBean.answer;
                                description = questionDetectionTempletQuestionListBean.description;
                                serviceEntityListBeans = questionDetectionTempletQuestionListBean.questionCarMilesDeductionEntityList;
                                break;
                            }
                        }

                    }
                }
            }
        }

        // When nothing was stored locally and the form was already submitted, the server answer is
        // used as the earlier value.
        if (X3StringUtils.isEmpty(allBefore) && isSubmit) {
            allBefore = answer;
        }
        // The earlier and the new answer are both turned into slider values, so the slider can
        // compare the previous choice with the new one.
        cuteSliderAlone(systemSn, description, getBeforeCuteSliderAlone("CHOICE", serviceEntityListBeans, allBefore), getBeforeCuteSliderAlone("CHOICE", serviceEntityListBeans, systemSn), isNineGrid, touchCycleBaseServiceEntityListBeans, isOthers, questionDetectionTempletSystemId, questionToItemId, questionBaseId, isOnlySearch);
        showSubmitItem();
        // Nine grid choices are not kept here; they only refresh the display and the counts.
        if (!isNineGrid) {
            keepAlone("CHOICE", systemSn, questionDetectionTempletSystemId, questionToItemId, questionBaseId);
        }

        answerStatusCount();
    }

    private void inputToServiceItem(String systemSn, View view, View editText, String maxEditText, long questionDetectionTempletSystemId, long questionToItemId, long questionBaseId, long questionCarMilesId) {
        inputToServiceItem(systemSn, view, editText, maxEditText, questionDetectionTempletSystemId, false, null, questionToItemId, questionBaseId, questionCarMilesId);
    }

    private void inputToServiceItem(String systemSn, View view, View editText, String maxEditText, long questionDetectionTempletSystemId, boolean isNineGrid, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityListBeans, long questionToItemId, long questionBaseId, long questionCarMilesId) {
        inputToServiceItem(systemSn, view, editText, maxEditText, questionDetectionTempletSystemId, isNineGrid, touchCycleBaseServiceEntityListBeans, false, questionToItemId, questionBaseId, questionCarMilesId);
    }

    private void inputToServiceItem(String type, View rowView, View pointView, String msg, long answerId, boolean isR, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityListBeans, boolean isChangeType, long questionBaseId, long touchBaseId, long itemBaseId) {
        // replace() strips every '.', not only the trailing one, so "12.5." becomes "125" and
        // "12." becomes "12".
        if (!X3StringUtils.isEmpty(msg) && msg.endsWith(".")) {
            msg = msg.replace(".", "");
        }
        // The key has the form workBaseId_questionBaseId_touchBaseId_itemBaseId, for example
        // "7_3_4_5". It must match the isSave key written at the end of this method.
        contentMap.put(providerWorkBaseId() + "_" + questionBaseId + "_" + touchBaseId + "_" + itemBaseId, msg);
        TextView tv_status = (TextView) rowView.findViewById(R.id.tv_status);
        TextView tv_error = (TextView) rowView.findViewById(R.id.tv_error);
        ImageView iv_error = (ImageView) rowView.findViewById(R.id.iv_error);
        TextView et_number = (EditText) rowView.findViewById(R.id.et_number);
        TextView tv_percent = null;
        // This key has no workBaseId and no separator before the suffix, for example
        // "3_4_5point_answer_status".
        String answerStatusKey = "" + questionBaseId + "_" + touchBaseId + "_" + itemBaseId + "point_answer_status";
        if ("PERCENT_SLIDER".equals(type)) {
            tv_percent = (TextView) rowView.findViewById(R.id.tv_percent);
        }
        iv_error.setVisibility(View.GONE);
        tv_error.setVisibility(View.GONE);
        // An empty value resets the row to its unanswered look, and isSave records false for it
        // below.
        if (X3StringUtils.isEmpty(msg)) {
            et_number.setHint(getString(R.string.x3_please_input));
            tv_status.setVisibility(View.GONE);
            rowView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_choice_no_select_bg));
            View rl_input = rowView.findViewById(R.id.rl_input);
            if (rl_input != null) {
                rl_input.setBackground(null);
            }
            if ("PERCENT_SLIDER".equals(type) && tv_percent != null) {
                tv_percent.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                tv_percent.setTextColor(ContextCompat.getColor(X3VoiceInspectionActivity.this, R.color.c333));
            }
            // findViewById returns null when a row layout has no iv_input_r. The resulting
            // NullPointerException is caught so the other styling still applies.
            try {
                ImageView iv_input_r = (ImageView) rowView.findViewById(R.id.iv_input_r);
                iv_input_r.setImageResource(R.mipmap.x3_alone_input_grey);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if ("PERCENT_SLIDER".equals(type) && tv_percent != null) {
                tv_percent.setGravity(Gravity.CENTER_VERTICAL);
            }
            et_number.setHint("");
            tv_status.setVisibility(View.VISIBLE);

            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean tem = getCurrentQuesitonBean(aloneNewBeans, questionBaseId, touchBaseId, itemBaseId);
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> deductionList;
            if (tem == null) {
                deductionList = new ArrayList<>();
            } else {
                deductionList = tem.questionCarMilesDeductionEntityList;
            }
            // msg is non-empty here but is parsed without a guard; a non-numeric value throws
            // NumberFormatException, which this method does not catch.
            AloneDeductionBean bean = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(msg), deductionList);

            try {
                // A failure to persist the status is swallowed, so the in-memory map below is
                // still updated.
                AloneAnswerStatusHelper.getInstance().saveStatus(answerId, bean.status);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pointAnswerStatus.put(answerStatusKey, bean.status);

            // Each known status sets the colour, background and icon together. Any other status
            // falls through to the error display in the final else.
            if ("MINOR".equals(bean.status)) {
                tv_status.setText("（" + getString(R.string.x3_minor_notice) + "）");
                // isR selects the "_his" variant of each background drawable.
                if (isR) {
                    rowView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_minor_his_bg));
                } else {
                    rowView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_minor_bg));
                }
                et_number.setTextColor(Color.parseColor("#F3850F"));
                tv_status.setTextColor(Color.parseColor("#F3850F"));
                if ("PERCENT_SLIDER".equals(type) && tv_percent != null) {
                    tv_percent.setTextColor(Color.parseColor("#F3850F"));
                }
                try {
                    ImageView iv_input_r = (ImageView) rowView.findViewById(R.id.iv_input_r);
                    iv_input_r.setImageResource(R.mipmap.x3_alone_input_warning);
                    rowView.findViewById(R.id.rl_input).setBackground(null);
                    rowView.findViewById(R.id.ll_error).setVisibility(View.GONE);
                    ImageView iv_input_del = (ImageView) rowView.findViewById(R.id.iv_input_del);
                    iv_input_del.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("MAJOR".equals(bean.status)) {
                tv_status.setText("（" + getString(R.string.x3_major_notice) + "）");
                if (isR) {
                    rowView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_dangerous_his_bg));
                } else {
                    rowView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_dangerous_bg));
                }
                et_number.setTextColor(Color.parseColor("#F64458"));
                tv_status.setTextColor(Color.parseColor("#F64458"));
                if ("PERCENT_SLIDER".equals(type) && tv_percent != null) {
                    tv_percent.setTextColor(Color.parseColor("#F64458"));
                }
                try {
                    ImageView iv_input_r = (ImageView) rowView.findViewById(R.id.iv_input_r);
                    iv_input_r.setImageResource(R.mipmap.x3_alone_input_danger);
                    rowView.findViewById(R.id.rl_input).setBackground(null);
                    rowView.findViewById(R.id.ll_error).setVisibility(View.GONE);
                    ImageView iv_input_del = (ImageView) rowView.findViewById(R.id.iv_input_del);
                    // Only this branch null-checks iv_input_del. The other branches rely on the
                    // surrounding catch.
                    if (iv_input_del != null) {
                        iv_input_del.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("DANGEROUS".equals(bean.status)) {
                tv_status.setText("（" + getString(R.string.x3_error_notice) + "）");
                if (isR) {
                    rowView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_dangerous_his_bg));
                } else {
                    rowView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_dangerous_bg));
                }
                et_number.setTextColor(Color.parseColor("#F64458"));
                tv_status.setTextColor(Color.parseColor("#F64458"));
                if ("PERCENT_SLIDER".equals(type) && tv_percent != null) {
                    tv_percent.setTextColor(Color.parseColor("#F64458"));
                }
                try {
                    ImageView iv_input_r = (ImageView) rowView.findViewById(R.id.iv_input_r);
                    iv_input_r.setImageResource(R.mipmap.x3_alone_input_danger);
                    rowView.findViewById(R.id.rl_input).setBackground(null);
                    rowView.findViewById(R.id.ll_error).setVisibility(View.GONE);
                    ImageView iv_input_del = (ImageView) rowView.findViewById(R.id.iv_input_del);
                    iv_input_del.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("PASS".equals(bean.status)) {
                AloneItemCommentUIBean aloneItemCommentUIBean = commentUIBeanMap.get(itemBaseId + "");
                if (aloneItemCommentUIBean != null && !X3StringUtils.isEmpty(aloneItemCommentUIBean.editText.getText().toString().trim())) {
                    // The ids are joined without a separator: workBaseId 12 and itemBaseId 3 give
                    // "123". The same string is appended to "AI_COMMENT_KEY" for the SpHelper
                    // fallback.
                    String param = aiGenCommentMap.get(workBaseId + "" + itemBaseId + "");
                    if (X3StringUtils.isEmpty(param)) {
                        param = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + itemBaseId + "", "");
                    }
                    // Only a comment marked as AI-generated or still generating is cleared once
                    // the value is normal. A comment typed by hand is kept.
                    if ("AI_GEN_COMMENT".equals(param) || "AI_GEN_COMMENT_ING".equals(param)) {
                        aloneItemCommentUIBean.editText.setText("");
                    }
                }
                tv_status.setText("（" + getString(R.string.x3_normal_notice) + "）");
                if (isR) {
                    rowView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_normal_his_bg));
                } else {
                    rowView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_normal_bg));
                }
                et_number.setTextColor(Color.parseColor("#18BE6B"));
                tv_status.setTextColor(Color.parseColor("#18BE6B"));
                try {
                    ImageView iv_input_r = (ImageView) rowView.findViewById(R.id.iv_input_r);
                    iv_input_r.setImageResource(R.mipmap.x3_alone_input_normal);
                    rowView.findViewById(R.id.rl_input).setBackground(null);
                    rowView.findViewById(R.id.ll_error).setVisibility(View.GONE);
                    ImageView iv_input_del = (ImageView) rowView.findViewById(R.id.iv_input_del);
                    iv_input_del.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ("PERCENT_SLIDER".equals(type) && tv_percent != null) {
                    tv_percent.setTextColor(Color.parseColor("#18BE6B"));
                }
            } else {
                // With an unrecognised status the error icon, text and delete button are shown and
                // the status label is hidden.
                iv_error.setVisibility(View.VISIBLE);
                tv_error.setVisibility(View.VISIBLE);
                et_number.setTextColor(ContextCompat.getColor(this, R.color.c333));
                rowView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_error_notice));

                tv_status.setVisibility(View.GONE);
                if ("PERCENT_SLIDER".equals(type) && tv_percent != null) {
                    tv_percent.setTextColor(ContextCompat.getColor(this, R.color.c333));
                }
                try {
                    rowView.findViewById(R.id.ll_error).setVisibility(View.VISIBLE);
                    ImageView iv_input_del = (ImageView) rowView.findViewById(R.id.iv_input_del);
                    iv_input_del.setVisibility(View.VISIBLE);
                    ImageView iv_input_r = (ImageView) rowView.findViewById(R.id.iv_input_r);
                    iv_input_r.setImageResource(R.mipmap.x3_alone_input_grey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // true means the item has a non-empty answer. showSubmitItem runs right after, so it sees
        // this update.
        isSave.put(providerWorkBaseId() + "_" + questionBaseId + "_" + touchBaseId + "_" + itemBaseId, !X3StringUtils.isEmpty(msg));
        showSubmitItem();
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean aloneNewBean = getCurrentQuesitonBean(aloneNewBeans, questionBaseId, touchBaseId, itemBaseId);
        String initMsg = "";
        String standardValue = aloneNewBean == null ? "" : aloneNewBean.answer;
        String description = aloneNewBean == null ? "" : aloneNewBean.description;
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> deductionList;
        if (aloneNewBean == null) {
            deductionList = new ArrayList<>();
        } else {
            deductionList = aloneNewBean.questionCarMilesDeductionEntityList;
        }
        // CHOICE leaves initMsg empty, so after submission the server answer stays the baseline.
        switch (type) {
            case "NUMBER":
                // The SpHelper key has the form workBaseId + "Alone" + questionBaseId + "_number"
                // + touchBaseId + "other" + itemBaseId. The same string names the file read from
                // filePath when nothing is stored.
                initMsg = (String) SpHelper.getData(providerWorkBaseId() + "" + "Alone" + questionBaseId + "_number" + touchBaseId + "other" + itemBaseId + "", "");
                if (X3StringUtils.isEmpty(initMsg)) {
                    initMsg = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "" + "Alone" + questionBaseId + "_number" + touchBaseId + "other" + itemBaseId + "");
                }
                break;
            case "CHOICE":
                break;
            case "PERCENT_SLIDER":
                // This key uses "_percent_slider" where NUMBER uses "_number"; otherwise the
                // layout is the same.
                initMsg = (String) SpHelper.getData(providerWorkBaseId() + "" + "Alone" + questionBaseId + "_percent_slider" + touchBaseId + "other" + itemBaseId + "", "");
                if (X3StringUtils.isEmpty(initMsg)) {
                    initMsg = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "" + "Alone" + questionBaseId + "_percent_slider" + touchBaseId + "other" + itemBaseId + "");
                }
                break;
        }

        //有本地保存值或未提交时，以保存值作为对比的原值
        if (!X3StringUtils.isEmpty(initMsg) || !isSubmit) {
            standardValue = initMsg;
        }
        // The baseline range and the current range are resolved separately, so cuteSliderAlone can
        // tell whether the value crossed into a different deduction range.
        cuteSliderAlone(msg, description, getBeforeCuteSliderAlone(type, deductionList, standardValue), getBeforeCuteSliderAlone(type, deductionList, msg), isR, touchCycleBaseServiceEntityListBeans, isChangeType, questionBaseId, touchBaseId, itemBaseId);
        // Only rows without the isR flag are persisted by keepAlone.
        if (!isR)
            keepAlone(type, msg, questionBaseId, touchBaseId, itemBaseId);
        // Runs last, after pointAnswerStatus and isSave are updated, so the counts include this
        // answer.
        answerStatusCount();
    }

    /**
     * 功能模块:删除购物车对应单个问题
     */
    private void deleteServiceItem(AloneServiceListBean aloneServiceListBean, long answerId) {
        // With a null service or an empty cart there is nothing to remove, and neither the cart
        // nor the modify flag is touched.
        if (aloneServiceListBean == null) return;
        List<AloneServiceListBean> aloneServiceListBeans = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        if (X3StringUtils.isListEmpty(aloneServiceListBeans)) return;
        Iterator<AloneServiceListBean> iterator = aloneServiceListBeans.iterator();
        while (iterator.hasNext()) {
            AloneServiceListBean serviceBean = iterator.next();
            if (!serviceBean.getTouchServiceSn().equals(aloneServiceListBean.getTouchServiceSn())) {
                continue;
            }
            List<Long> touchQuestionBaseIdList = serviceBean.getTouchQuestionBaseIdList();
            // answerId is a long, so contains() and indexOf() box it to Long. The int from
            // indexOf() then selects remove(int), which drops only the first occurrence.
            if (!X3StringUtils.isListEmpty(touchQuestionBaseIdList) && touchQuestionBaseIdList.contains(answerId)) {
                touchQuestionBaseIdList.remove(touchQuestionBaseIdList.indexOf(answerId));
            }
            List<AloneServiceListBean.IdBean> questionAndOptionIdVOList = serviceBean.getQuestionAndOptionIdVOList();
            if (X3StringUtils.isListEmpty(questionAndOptionIdVOList)) {
                continue;
            }
            Iterator<AloneServiceListBean.IdBean> idIterator = questionAndOptionIdVOList.iterator();
            while (idIterator.hasNext()) {
                // The break removes only the first IdBean for this question; any duplicates stay
                // in the list.
                if (idIterator.next().getQuestionBaseId() == answerId) {
                    idIterator.remove();
                    break;
                }
            }
            // A service leaves the cart only when no touching question is left. The continue above
            // skips this check when the id list is empty, so such a service is kept.
            if (X3StringUtils.isListEmpty(touchQuestionBaseIdList)) {
                iterator.remove();
            }
        }
        // The trimmed cart is persisted before the modify flag and the badge are updated, so both
        // read the saved state.
        AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, aloneServiceListBeans);
        Log.e("save_shop_car", "deleteServiceItem");
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        // The cart is read again so the badge reflects the persisted list. It is hidden when the
        // cart is empty and shows the count otherwise.
        v_shop_car_red_tips.setVisibility(X3StringUtils.isListEmpty(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId)) ? View.GONE : View.VISIBLE);
        try {
            v_shop_car_red_tips.setText(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //功能模块：删除所有增项下购物车数据
    private void delAddPointServiceItem(long addPointId) {
        List<AloneServiceListBean> addPointServices = getAloneServiceBeanByQuestionId(addPointId);
        if (!X3StringUtils.isListEmpty(addPointServices)) {
            for (AloneServiceListBean aloneServiceListBean : addPointServices) {
                List<AloneServiceListBean> aloneServiceListBeans = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                // The return ends the whole method, not just this pass. Remaining services are
                // skipped and the modify flag below is not written.
                if (X3StringUtils.isListEmpty(aloneServiceListBeans)) return;
                Iterator<AloneServiceListBean> iterator = aloneServiceListBeans.iterator();
                while (iterator.hasNext()) {
                    AloneServiceListBean serviceBean = iterator.next();
                    if (!serviceBean.getTouchServiceSn().equals(aloneServiceListBean.getTouchServiceSn())) {
                        continue;
                    }
                    List<Long> touchQuestionBaseIdList = serviceBean.getTouchQuestionBaseIdList();
                    if (!X3StringUtils.isListEmpty(touchQuestionBaseIdList) && touchQuestionBaseIdList.contains(addPointId)) {
                        touchQuestionBaseIdList.remove(touchQuestionBaseIdList.indexOf(addPointId));
                    }
                    List<AloneServiceListBean.IdBean> questionAndOptionIdVOList = serviceBean.getQuestionAndOptionIdVOList();
                    if (X3StringUtils.isListEmpty(questionAndOptionIdVOList)) {
                        continue;
                    }
                    Iterator<AloneServiceListBean.IdBean> idIterator = questionAndOptionIdVOList.iterator();
                    while (idIterator.hasNext()) {
                        if (idIterator.next().getQuestionBaseId() == addPointId) {
                            idIterator.remove();
                            break;
                        }
                    }
                    if (X3StringUtils.isListEmpty(touchQuestionBaseIdList)) {
                        iterator.remove();
                    }
                }
                AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, aloneServiceListBeans);
            }
            // The modify flag is written only while a presenter is attached.
            if (super.mPresenter != null) {
                Log.e("save_shop_car", "deleteServiceItem");
                SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
            }
        }
    }

    private AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean getBeforeCuteSliderAlone(String type, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> touchCycleBaseServiceEntityListBeans, String standardValue) {
        // Types not listed below, and types whose lookup returns nothing else, get this empty
        // bean.
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean mBean = new AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean();
        switch (type) {
            case "NUMBER":
                // An empty or non-numeric value maps to -1, so the lookup runs with a sentinel
                // instead of throwing.
                double msgNumber = X3StringUtils.isEmpty(standardValue) ? -1 : X3StringUtils.isAloneNum(standardValue) ? Double.parseDouble(standardValue) : -1;
                mBean = X3AloneChangePagerUtils.getCurrentNumberTouchList(msgNumber, touchCycleBaseServiceEntityListBeans);
                break;
            case "PERCENT_SLIDER":
                double mPercentSliderValue = X3StringUtils.isEmpty(standardValue) ? -1 : X3StringUtils.isAloneNum(standardValue) ? Double.parseDouble(standardValue) : -1;
                mBean = X3AloneChangePagerUtils.getPercentNumberTouchList(mPercentSliderValue, touchCycleBaseServiceEntityListBeans);
                break;
            case "TYRE_NUMBER":
                // TYRE_NUMBER uses the value from getTyreMinValue with the same number lookup as
                // NUMBER.
                mBean = X3AloneChangePagerUtils.getCurrentNumberTouchList(X3AloneChangePagerUtils.getTyreMinValue(standardValue), touchCycleBaseServiceEntityListBeans);
                break;
            case "CHOICE":
                // CHOICE matches on the raw string, with no numeric parsing.
                mBean = X3AloneChangePagerUtils.getCurrentChoiceTouchList(standardValue, touchCycleBaseServiceEntityListBeans);
                break;
        }
        return mBean;
    }

    private void showPointDesc(String stringPic,
                               List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> deductionEntityList, String mTVPointDesc) {
        answerDialog = new X3BottomAloneAnswerDialog(this);
        answerDialog.show();
        answerDialog.changeData(stringPic, deductionEntityList, mTVPointDesc);
    }

    final void handleVoiceRecognize(LinearLayout mLlRootPt,
                                    RelativeLayout mRlRootPt,
                                    AudioVoiceWaveView mAVWaveView,//声浪
                                    EditText editText,
                                    TextView mTvVoiceDesc) {
    }

    final void startCountTime(TextView mTvVoiceDesc) {

    }

    private void resetCountTime(TextView mTvVoiceDesc) {
    }

    //中断语音识别
    final void interruptVoiceRecogniz() {

    }

    private void stopVoiceEngine() {

    }

    private void preStopVoiceEngine() {

    }

    final void stopVoiceRecoginze(boolean isSent,
                                  LinearLayout mLlRootPt,
                                  RelativeLayout mRlRootPt,
                                  AudioVoiceWaveView mAVWaveView,
                                  TextView mTvVoiceDesc,
                                  EditText editText) {
    }

    private void startItemSoundEdit(EditText editText,View clickBtn,View llAllEdit,View mEtDesc,X3AloneSoundView aloneSoundView,String stringPic){

    }

    private void stopListening() {

    }

    /**
     * Counts the MINOR and MAJOR/DANGEROUS answers for the current work base and system and stores
     * the pair in SpHelper as "minor,major". It also appends the ids of answered points not
     * already stored to the work base's answered-point list. The returned string is always empty.
     */
    private String answerStatusCount() {
        int minorCount = 0;
        int majorCount = 0;
        String saveCount = "";
        StringBuilder pointIds = new StringBuilder();
        List<String> listAnswer = getAnswer();
        List<AloneAnswerStatusBean> answerStatus = AloneAnswerStatusHelper.getInstance().getList();
        if (!X3StringUtils.isListEmpty(answerStatus)) {
            for (AloneAnswerStatusBean itemPoint : answerStatus) {

                if ("MINOR".equalsIgnoreCase(itemPoint.questionBaseStatus)) {
                    minorCount++;
                }
                // DANGEROUS is counted together with MAJOR, so the stored major count covers both
                // levels.
                if ("MAJOR".equalsIgnoreCase(itemPoint.questionBaseStatus)
                        || "DANGEROUS".equalsIgnoreCase(itemPoint.questionBaseStatus)) {
                    majorCount++;
                }
                // Only points with a non-empty status count as answered. Ids already in the stored
                // list are skipped, so a point is added once per call even when it is answered
                // again.
                if (!X3StringUtils.isEmpty(itemPoint.questionBaseStatus)) {
                    if (X3StringUtils.isListEmpty(listAnswer)) {
                        pointIds.append(itemPoint.questionBaseId).append(",");
                    } else {
                        if (!listAnswer.contains(itemPoint.questionBaseId + "")) {
                            pointIds.append(itemPoint.questionBaseId).append(",");
                        }
                    }
                }
            }
        }
        Log.e("minmaj_count","save_ key = " + providerWorkBaseId()+""+providerToSystem() + X3Constent.DETECTION_MINOR_MAJOR_COUNT + " minorCount = " + minorCount + " majorCount = " + majorCount);
        // Key example: work base 12 and system 3 give "123" followed by the constant suffix, with
        // a value such as "2,1".
        SpHelper.saveData(providerWorkBaseId()+""+providerToSystem() + X3Constent.DETECTION_MINOR_MAJOR_COUNT, minorCount + "," + majorCount);

        String saveIds = pointIds.toString();
        // Nothing is written when no new ids were found, so the stored list keeps its last value.
        if (!X3StringUtils.isEmpty(saveIds)) {
            String oldIds = (String) (SpHelper.getData(providerWorkBaseId() + X3Constent.ALREADY_ANSWER_POINT_COUNT, ""));
            Log.e("answer_count","save_ key = " + providerWorkBaseId() + " oldIds = " + oldIds);
            // Only the trailing separator from the loop is dropped; the stored list is then
            // extended as "old,new".
            if (saveIds.endsWith(",")){
                saveIds = saveIds.substring(0, saveIds.length() - 1);
            }
            Log.e("answer_count","ids = " + saveIds);
            String newIds = oldIds + "," + saveIds;
            Log.e("answer_count"," s = " + newIds);
            SpHelper.saveData(providerWorkBaseId() + X3Constent.ALREADY_ANSWER_POINT_COUNT, newIds);
        }
        return saveCount;
    }

    /**
     * Reads the comma-separated answered-point ids stored for the work base. Returns null when
     * nothing is stored. A non-null result comes from Arrays.asList, so it is fixed-size and must
     * not have elements added or removed.
     */
    private List<String> getAnswer() {
        String stringData = (String) SpHelper.getData(providerWorkBaseId() + X3Constent.ALREADY_ANSWER_POINT_COUNT, "");
        List<String> arrayList = null;
        if (!X3StringUtils.isEmpty(stringData)) {
            try {
                String[] split = stringData.split(",");
                if (split == null || split.length <= 0) {
                    return arrayList;
                }
                List<String> temList = Arrays.asList(split);
                arrayList = temList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return arrayList;
    }

    private List<AloneServiceListBean> filterRemoveSystemService() {
        return AloneDetectionServiceCartHelper.getInstance().filterRemoveSystemService(workBaseId);
    }

    private void onJumpToDesIndex(String descIndex) {

    }

    private void onJumpToPic(String picIndex) {

    }

    private void stopAiRecServiceAnimator(long systemId, long itemId, long questionBaseId, boolean isRetry) {
        // The UI state and its animator are both stored under
        // "workBaseId_systemId_itemId_questionBaseId". Both lookups must build the same key or the
        // spinner keeps running.
        AiRecommendServerUIBean remove = aiRecommendServerUIBeanHashMap.get(providerWorkBaseId() + "_" + systemId + "_" + itemId + "_" + questionBaseId);
        if (remove != null) {
            // On retry the add button is shown again so the user can request the recommendation
            // once more. Otherwise it stays hidden.
            if (isRetry) {
                remove.rl_add.setVisibility(View.VISIBLE);
            } else {
                remove.rl_add.setVisibility(View.GONE);
            }
            if (remove.rl_ai_rec_service_gen_loading_root != null) {
                remove.rl_ai_rec_service_gen_loading_root.setVisibility(View.GONE);
            }
            ObjectAnimator remove1 = aiRecommendServerAnimatorMap.get(providerWorkBaseId() + "_" + systemId + "_" + itemId + "_" + questionBaseId);
            if (remove1 != null) {
                // The animator is cancelled and its listeners dropped before it is removed from
                // the map, so no later callback touches the hidden views.
                remove1.cancel();
                remove1.removeAllListeners();
                aiRecommendServerAnimatorMap.remove(providerWorkBaseId() + "_" + systemId + "_" + itemId + "_" + questionBaseId);
            }
        }
    }

    /**
     * The reference image is saved as "<resourceId>.<extension from url>" in the reference folder,
     * and the watermark is applied by the download listener. The method is synchronized, so only
     * one call at a time queues a download for this activity.
     */
    private synchronized void addReferenceWaterMask(CommonResourceInfoParcelableBean commonResourceInfoParcelableBean, long systemId, long itemId) {
        X3LogUtils.e("reference_tag", "url = " + commonResourceInfoParcelableBean.getUrl());
        // 下载参考图到本地，完成后加水印
        PRDownloader.download(X3StringUtils.getImageUrl(commonResourceInfoParcelableBean.getUrl()),
                        X3FileUtils.getStoragePath(this, X3FileUtils.DETECTION_REFERENCE_PATH),
                        commonResourceInfoParcelableBean.resourceId + "." + X3FileUtils.getFileExtensionFromUrl(commonResourceInfoParcelableBean.getUrl()))
                .build()
                .setOnProgressListener(progress -> {
                })
                .start(new ReferenceDownloadListener(this, commonResourceInfoParcelableBean, systemId, itemId));
    }

    /**
     * Deletes at most one picture from the locally stored list keyed by workBaseId + toSystemId +
     * itemId, given as digits joined with no separator. A picture matches by its local grid id or
     * by its server id, and an id of 0 or less is ignored. When nothing matches, the record is
     * still written back unchanged.
     */
    private void delLocalPic(long toSystemId, long itemId, long locResourceNineGridId, long resourceInfo) {
        AloneImageBean searchRecord = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + toSystemId + "" + itemId);
        if (searchRecord != null) {
            List<AloneImageAndRecordBean> mList = searchRecord.getMList();
            int indexCurrentPic = -1;
            if (!X3StringUtils.isListEmpty(mList)) {
                for (int i = 0; i < mList.size(); i++) {
                    AloneImageAndRecordBean aloneImageAndRecordBean = mList.get(i);
                    if ((locResourceNineGridId > 0 && aloneImageAndRecordBean.locResourceNineGridId == locResourceNineGridId) || (resourceInfo > 0 && aloneImageAndRecordBean.getId() == resourceInfo)) {
                        indexCurrentPic = i;
                        break;
                    }
                }
            }
            if (indexCurrentPic > -1) {
                mList.remove(indexCurrentPic);
            }
            searchRecord.setMList(mList);
            DaoSessionUtils.getInstance().updateAloneAndRecord(searchRecord);
        }
    }

    /**
     * Marks one stored picture with the upload state. The server id is written over its id, so
     * later lookups can match it by resourceInfoId as well as by its local grid id.
     */
    private void updateLoaclPicUpLoadStatus(long toSystemId, long toItem, long locResourceNineGridId, long resourceInfoId, int state) {
        AloneImageBean searchRecord = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + toSystemId + "" + toItem);
        if (searchRecord != null) {
            List<AloneImageAndRecordBean> mList = searchRecord.getMList();
            if (!X3StringUtils.isListEmpty(mList)) {
                int indexCurrentPic = -1;
                for (int i = 0; i < mList.size(); i++) {
                    AloneImageAndRecordBean aloneImageAndRecordBean = mList.get(i);
                    if ((locResourceNineGridId > 0 && locResourceNineGridId == aloneImageAndRecordBean.locResourceNineGridId) || (resourceInfoId > 0 && resourceInfoId == aloneImageAndRecordBean.getId())) {
                        indexCurrentPic = i;
                        break;
                    }
                }
                // When resourceInfoId is 0 or less, the picture can only be found by its local
                // grid id, and its id is then set to that value as given.
                if (indexCurrentPic > -1) {
                    AloneImageAndRecordBean aloneImageAndRecordBean = mList.get(indexCurrentPic);
                    aloneImageAndRecordBean.setUploadStatus(state);
                    aloneImageAndRecordBean.setId(resourceInfoId);
                }
            }
            searchRecord.setMList(mList);
            DaoSessionUtils.getInstance().updateAloneAndRecord(searchRecord);
        }
    }

    /**
     * Adds to the existing picture record for this work base, system and item, or creates a record
     * holding just this picture when none exists yet.
     */
    private void insertNewLocalPic(long toSystemId, long itemId, AloneImageAndRecordBean aloneImageAndRecordBean) {
        AloneImageBean searchRecord = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + toSystemId + "" + itemId);
        if (searchRecord != null) {
            List<AloneImageAndRecordBean> mList = searchRecord.getMList();
            mList.add(aloneImageAndRecordBean);
            searchRecord.setMList(mList);
            DaoSessionUtils.getInstance().updateAloneAndRecord(searchRecord);
        } else {
            AloneImageBean aloneImageBean = new AloneImageBean();
            aloneImageBean.setOnlyLogo(providerWorkBaseId() + "" + toSystemId + "" + itemId);
            List<AloneImageAndRecordBean> mList = new ArrayList<AloneImageAndRecordBean>();
            mList.add(aloneImageAndRecordBean);
            aloneImageBean.setMList(mList);
            DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(aloneImageBean);
        }

    }

    /**
     * Opens the album for the item only when all media permissions are granted. Any denial or
     * partial grant sends the user to the permission settings screen instead.
     */
    private void autoObtainStoragePermission(final int systemS, final long systemId, final long checkItemId, final long itemId) {
        XXPermissions.with(this)
                .permission(new String[]{
                        "android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO"})
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            if (cameraAllList != null) {
                                // The camera adapters are keyed by
                                // "workBaseId_systemId_checkItemId". When none exists for this
                                // item, nothing happens.
                                if (cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + checkItemId) != null) {
                                    int i = 9;
                                    List<AloneImageAndRecordBean> imageListAll = new ArrayList<>(cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + checkItemId).getCameraAdapter().getImageList());

                                    int i1 = 0;
                                    List<AloneImageAndRecordBean> imageList = cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + checkItemId).getCameraAdapter().getImageList();
                                    // 占位图不计入已选数量
                                    for (AloneImageAndRecordBean aloneImageAndRecordBean : imageListAll) {
                                        if (aloneImageAndRecordBean.isShowLimitHolder) {
                                            i1++;
                                        }
                                    }
                                    // Slots left out of nine, with placeholders not counted as
                                    // photos: 5 entries of which 1 is a placeholder gives 9 - (5 -
                                    // 1) = 5.
                                    i = i - (imageList.size() - i1);
                                    // With no slot left, the album is not opened and only the
                                    // nine-picture limit message is shown.
                                    if (i == 0) {
                                        X3ToastUtils.showMessage(String.format(getString(R.string.x3_upload_mast_nine), 9));
                                        return;
                                    }
                                    AloneNewBean.ItemQuestionListBean currentItemQuestionBean = getCurrentItemQuestionBean(aloneNewBeans,  systemId, checkItemId);
                                    int photoCount = 0;
                                    // If the current item bean is null, or reading it fails,
                                    // photoCount stays 0. A value of 0 is also used when the item
                                    // does not need photos.
                                    try {
                                        photoCount = currentItemQuestionBean.photoAmount;
                                        if (!currentItemQuestionBean.needPhoto) {
                                            photoCount = 0;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Intent intent = new Intent(X3VoiceInspectionActivity.this, X3CameraPhotoActivity.class);
                                    intent.putExtra("allNum", i);
                                    intent.putExtra("isAlbum", X3Constent.CameraType.AI_GEN_DETECTION_ALBUM_TYPE);
                                    intent.putExtra("itemId", itemId);
                                    intent.putExtra("picCheckSystemId", systemId);
                                    intent.putExtra("picCheckItemId", checkItemId);
                                    intent.putExtra("workBaseId", workBaseId);
                                    intent.putExtra("photoCount", photoCount);
                                    intent.putExtra("requestCode", X3Constent.CameraRequestCode.AI_GEN_DETECTION_ALBUM_REQUEST_CODE);//本地相册 拍照
                                    intent.putExtra("fromMobile", true);
                                    X3VoiceInspectionActivity.this.startActivity(intent);
                                    X3VoiceInspectionActivity.this.overridePendingTransition(R.anim.activity_enter, 0);

                                }
                            }
                        } else {
                            XXPermissions.startPermissionActivity(X3VoiceInspectionActivity.this, permissions);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3VoiceInspectionActivity.this, permissions);
                    }
                });
    }

    /**
     * When the item has no pictures left, the AI error hint under each of its questions is hidden.
     */
    private void hideAiWarningLayout(long systemId, long itemId) {

        List<AloneImageAndRecordBean> aloneItemPics = getAloneItemPics(false, 0, systemId, itemId);
        if (X3StringUtils.isListEmpty(aloneItemPics)) {
            AloneNewBean.ItemQuestionListBean currentItemQuestionBean = getCurrentItemQuestionBean(aloneNewBeans,  systemId, itemId);
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList = new ArrayList<>();
            if (currentItemQuestionBean != null) {
                questionDetectionTempletQuestionList = currentItemQuestionBean.questionDetectionTempletQuestionList;
                if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionList)) {
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean : questionDetectionTempletQuestionList) {
                        // The point layouts are keyed by
                        // "workBaseId_systemId_itemId_questionBaseId". Each question of the item
                        // is expected to have its layout registered under that key.
                        View inflate = pointLayoutMap.get(providerWorkBaseId() + "_" + systemId + "_" + itemId + "_" + bean.questionBaseId);
                        View llAiError = inflate.findViewById(R.id.ll_ai_error);
                        if (llAiError != null) {
                            llAiError.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the full detection context to the AI assist screen. The question bean goes through a
     * Binder rather than as a plain extra, and this screen then finishes.
     */
    private void toAiAssist(AloneNewBean.ItemQuestionListBean questionListBean) {
        if (questionListBean == null) {
            return;
        }
        Intent intent = new Intent(this, X3AiAssistDetectionActivity.class);
        Bundle bundle = new Bundle();
        X3AiListQuestionBinder binder = new X3AiListQuestionBinder();
        binder.setmCurrentListBean(questionListBean);
        // The title list is copied so the bundle holds its own snapshot of the current titles.
        bundle.putParcelableArrayList("aloneTitleBeans", new ArrayList<>(currentAloneTitleBeans));
        bundle.putBinder("mCurrentQuestionListBeanBinder", binder);
        // With isDx the bean's own template system id is sent; otherwise the current system id is
        // used.
        if (isDx) {
            bundle.putLong("questionDetectionTempletSystemId", questionListBean.questionDetectionTempletSystemId);
        } else {
            bundle.putLong("questionDetectionTempletSystemId", currentToSystemId);
        }
        bundle.putString("title", currentTitle);
        bundle.putLong("toSystemId", currentToSystemId);
        bundle.putLong("toSystem", currentToSystem);
        bundle.putLong("workBaseId", providerWorkBaseId());
        bundle.putBoolean("isSubmit", isSubmit);
        bundle.putLong("carId", currentCarId);
        bundle.putString("carNum", carNum);
        bundle.putLong("reportStatus", reportStatus);
        bundle.putString("mgtCreate", mgtCreate);
        bundle.putBoolean("needUpdateMile", needUpdateMile);
        bundle.putSerializable("carBean", carBean);
        bundle.putInt("currentPosition", currentPosition);
        bundle.putBoolean("isDx", isDx);
        bundle.putBoolean("isAIGeneratedDetection", isAIGeneratedDetection);
        bundle.putBoolean("routerReference", routerReference);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(0, 0);
        // 延迟关闭当前页面
        handler.postDelayed(() -> finish(), 1000L);
    }

    /**
     * Returns true only when the waiting dialog is shown, and the caller must then hold off
     * submitting. If upLoadingPicList is empty, it is first rebuilt from every adapter image still
     * at status 0, so photos shown as uploading are not skipped.
     */
    private boolean checkPicUpLoading() {
        allUpLoadingPicCount = 0;
        if (X3StringUtils.isListEmpty(upLoadingPicList)) {
            X3LogUtils.e("ai_upload_", "upLoadingPicList 是空的");
            if (cameraAllList == null || cameraAllList.isEmpty()) {
                return false;
            }
            for (Map.Entry<String, AloneCarBean> entry : cameraAllList.entrySet()) {
                if (entry.getValue() != null && !X3StringUtils.isListEmpty(entry.getValue().getCameraAdapter().getImageList())) {
                    for (AloneImageAndRecordBean item : entry.getValue().getCameraAdapter().getImageList()) {
                        if (item.getUploadStatus() == 0) {
                            X3LogUtils.e("ai_upload_", "upLoadingPicList 是空的 但是界面有数据 向里面添加数据");
                            upLoadingPicList.add(item.getPath());
                        }
                    }
                }
            }
        }

        // allUpLoadingPicCount counts status-0 images across all adapters, not the list size. When
        // it is 0 the submit goes ahead even if stale paths remain in upLoadingPicList.
        if (!X3StringUtils.isListEmpty(upLoadingPicList)) {
            int hasUpdatePicCount = 0;
            for (Map.Entry<String, AloneCarBean> entry : cameraAllList.entrySet()) {
                if (entry.getValue() != null && !X3StringUtils.isListEmpty(entry.getValue().getCameraAdapter().getImageList())) {
                    for (AloneImageAndRecordBean item : entry.getValue().getCameraAdapter().getImageList()) {
                        if (item.getUploadStatus() == 0) {
                            allUpLoadingPicCount++;
                        }
                    }
                }
            }
            if (allUpLoadingPicCount == 0) {
                X3LogUtils.e("ai_upload_", "upLoadingPicList 上传中的数量 allUpLoadingPicCount = 0");
                return false;
            }
            // hasUpdatePicCount is always 0 here, so the dialog opens at 0 of
            // allUpLoadingPicCount.
            upPicWarningDialog = new X3AloneUpPicWarningDialog(this, allUpLoadingPicCount, hasUpdatePicCount);
            upPicWarningDialog.setiBtnClick(new X3AloneUpPicWarningDialog.IBtnClick() {
                @Override
                public void onClickPicWarningCancle() {
                    X3LogUtils.e("ai_upload_", "点击不等了按钮");
                    btn_submit.setClick(false);
                    doOnClickAffirm();

                }

                @Override
                public void onClickPicWarningOk() {
                    X3LogUtils.e("ai_upload_", "点击继续等待按钮");
                    btn_submit.setClick(true);
                    btn_submit.reset();
                }
            });
            upPicWarningDialog.show();
            upPicWarningDialog.changeProgressDialog(hasUpdatePicCount, allUpLoadingPicCount);
            btn_submit.reset();
            X3LogUtils.e("ai_upload_", "upLoadingPicList 不是是空的 开始弹窗");
            return true;
        }

        return false;
    }

    /**
     * Done count is the total minus the paths still pending. For example, 5 total with 2 left
     * shows 3 of 5. Once nothing is left (5 - 0 == 5) the dialog submits by itself. It only acts
     * while the dialog is showing.
     */
    private void changeUploadPicProgress() {
        if (upPicWarningDialog != null && upPicWarningDialog.isShowing()) {
            upPicWarningDialog.changeProgressDialog(allUpLoadingPicCount - upLoadingPicList.size(), allUpLoadingPicCount);
            if (allUpLoadingPicCount - upLoadingPicList.size() == allUpLoadingPicCount) {
                btn_submit.setClick(false);
                doOnClickAffirm();
            }
        }
    }

    /**
     * Adds a freshly taken AI-assist photo to the adapter under saveKey with upload status 0
     * (still uploading). Both branches do the same thing, so whether the adapter list was empty
     * changes only the log line. Nothing is added unless the database already holds an image
     * record for saveKey.
     */
    private void aiAssistUpdateUpLoadingStatusList(String savePath, String saveKey) {
        if (cameraAllList != null && cameraAllList.get(saveKey) != null) {
            List<AloneImageAndRecordBean> imageList = new ArrayList<>(cameraAllList.get(saveKey).getCameraAdapter().getCameraList());
            AloneImageBean info = DaoSessionUtils.getInstance().searchByImageOnlyLogo(saveKey);
            if (info == null) {
                return;
            }
            if (X3StringUtils.isListEmpty(imageList)) {
                cameraAllList.get(saveKey).getCameraAdapter().setmCurrentType("ALONE_HAS_ANSWER");
                AloneImageAndRecordBean bean2 = new AloneImageAndRecordBean(savePath, "", 0L, 0);
                cameraAllList.get(saveKey).getCameraAdapter().addData(bean2);
            } else {
                X3LogUtils.e("ai_tag", "题都答了不-显示扫描");
                cameraAllList.get(saveKey).getCameraAdapter().setmCurrentType("ALONE_HAS_ANSWER");
                AloneImageAndRecordBean bean2 = new AloneImageAndRecordBean(savePath, "", 0L, 0);
                cameraAllList.get(saveKey).getCameraAdapter().addData(bean2);
            }
        }
    }

    /**
     * Starts the upload for one AI-assist photo. The result is always routed to aiAssistSaveKey as
     * it stands when the callback fires, not when the upload starts. The request is tied to the id
     * of the first templet question of the first item question in aiAssistAloneNewBean.
     */
    private synchronized void upLoadAiAssistPic(String savePath) {
        AiAssistUpLoadPicHelper aiAssistUpLoadPicHelper = new AiAssistUpLoadPicHelper();
        aiAssistUpLoadPicHelper.setOnPicUpLoadListener(new AiAssistUpLoadPicHelper.OnPicUpLoadListener() {
            @Override
            public void onPicUpLoadSucListener(X3AiAssistResultBean result, String savePath, int failType) {
                if (result != null) {
                    // Status 1 marks a successful upload. A success callback with a null result is
                    // dropped, so that photo stays in upLoadingPicList.
                    handleAiAssistPicUploadResult(result, savePath, 1, aiAssistSaveKey, true);
                }
            }

            @Override
            public void onPicUpLoadFailListener(String savePath, int failType) {
                // On failure the local path is reused as downloadUrl, and the photo is recorded
                // with status 2 (failed).
                X3AiAssistResultBean result = new X3AiAssistResultBean();
                result.downloadUrl = savePath;
                handleAiAssistPicUploadResult(result, savePath, 2, aiAssistSaveKey, true);
            }
        });
        aiAssistUpLoadPicHelper.savePicture(this, savePath, X3Constent.CameraRequestCode.AI_ASSIST_DETECTION_PIC, X3FileUtils.AI_FUNCTION_PATH, workBaseId, aiAssistAloneNewBean.itemQuestionList.get(0).questionDetectionTempletQuestionList.get(0).id, 0L);
    }

    /**
     * If result.id cannot be parsed, the picture bank id stays 0 and the record is still saved.
     * The path is taken out of upLoadingPicList before the status is applied, so the waiting
     * dialog counts it as finished whether it succeeded or failed.
     */
    private synchronized void handleAiAssistPicUploadResult(X3AiAssistResultBean result, String savePath, int status, String saveKey, boolean isNeedCheckHttpPath) {
        long picBank = 0;
        try {
            picBank = Long.parseLong(result.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AloneImageAndRecordBean bean = new AloneImageAndRecordBean(savePath, result.downloadUrl, picBank, status);
        if (upLoadingPicList.contains(bean.getPath())) {
            X3LogUtils.e("ai_upload_", "删除上传中的记录");
            upLoadingPicList.remove(bean.getPath());
        }
        handleAiAssistPicUpLoadStatus(bean, saveKey, isNeedCheckHttpPath);
    }

    /**
     * Finds the slot this result belongs to, writes it to the database record, and refreshes the
     * adapter. The first placeholder slot (isShowLimitHolder) is taken at once, before any later
     * path match is tried.
     */
    private void handleAiAssistPicUpLoadStatus(AloneImageAndRecordBean bean, String saveKey, boolean isNeedCheckHttpPath) {
        if (cameraAllList == null || cameraAllList.get(saveKey) == null) {
            return;
        }
        List<AloneImageAndRecordBean> originMyList = cameraAllList.get(saveKey).getCameraAdapter().getCameraList();
        AloneImageBean info = DaoSessionUtils.getInstance().searchByImageOnlyLogo(saveKey);
        if (info == null || X3StringUtils.isListEmpty(originMyList)) {
            return;
        }
        int refreshIndex = -1;
        String savePath = bean.getPath();
        String httpPath = bean.getHttpPath();
        for (int i = 0; i < originMyList.size(); i++) {
            String tmpSavePath = originMyList.get(i).getPath();
            String tmpHttpPath = originMyList.get(i).getHttpPath();
            long tmpUpLoadStatus = originMyList.get(i).getUploadStatus();
            boolean isOk = false;
            if (!originMyList.get(i).isShowLimitHolder) {
                Log.e("refreshIndex---", "111111111111111");
                if (X3StringUtils.isEmpty(tmpSavePath) && X3StringUtils.isEmpty(tmpHttpPath)) {
                    Log.e("refreshIndex---", "222222222222");
                    continue;
                }
                // When checking, a match needs the same http path or the same local path, and the
                // existing slot must be pending (0) or failed (2). A slot that already succeeded
                // (1) is never overwritten.
                if (isNeedCheckHttpPath) {
                    if (!(X3StringUtils.isEmpty(httpPath) || !httpPath.equals(tmpHttpPath) || tmpUpLoadStatus != 0 && tmpUpLoadStatus != 2)) {
                        isOk = true;
                    } else if (!(X3StringUtils.isEmpty(savePath) || !savePath.equals(tmpSavePath) || tmpUpLoadStatus != 0 && tmpUpLoadStatus != 2)) {
                        isOk = true;
                    }
                } else {
                    if (!X3StringUtils.isEmpty(httpPath) && httpPath.equals(tmpHttpPath)) {
                        isOk = true;
                    } else if (!X3StringUtils.isEmpty(savePath) && savePath.equals(tmpSavePath)) {
                        isOk = true;
                    }
                }
                if (isOk) {
                    refreshIndex = i;
                    break;
                }
            } else {
                refreshIndex = i;
                break;
            }

        }
        if (refreshIndex == -1) { //为-1表示集合中已经没有了
            Log.e("refreshIndex---", "refreshIndex == -1");
            return;
        }
        // Normalises the status: 0 or 1 becomes 1 and anything else becomes 2. A result that
        // arrives still pending is therefore stored as uploaded.
        if (bean.getUploadStatus() == 1 || bean.getUploadStatus() == 0) {
            bean.setUploadStatus(1);
        } else {
            bean.setUploadStatus(2);
        }
        if (X3StringUtils.isListEmpty(info.getMList())) {
            return;
        }
        List<AloneImageAndRecordBean> list = new ArrayList<>(info.getMList());
        // refreshIndex comes from the adapter list but is applied to the database list. If the
        // database list is shorter, the write is skipped and the record is saved unchanged.
        // Without the check flag the slot is removed instead of replaced.
        if (isNeedCheckHttpPath) {
            if (!X3StringUtils.isListEmpty(list) && refreshIndex < list.size()) {
                list.remove(refreshIndex);
                list.add(refreshIndex, bean);
            }
        } else {
            if (!X3StringUtils.isListEmpty(list) && refreshIndex < list.size()) {
                list.remove(refreshIndex);
            }
        }

        info.setMList(list);
        DaoSessionUtils.getInstance().updateAloneAndRecord(info);

        for (AloneImageAndRecordBean item2 : list) {
            item2.getUploadStatus();
        }
        cameraAllList.get(saveKey).getCameraAdapter().changeData(list);
        showSubmitItem();
        // The 50 ms delay lets the adapter refresh before the progress check, which may submit the
        // form.
        handler.postDelayed(() -> changeUploadPicProgress(), 50);
    }

    /**
     * AI defect identification only runs for items that allow it and only once every question of
     * the item is answered. Each question layout then shows the identifying state. An enabled item
     * whose questions are incomplete goes through the normal upload-status path instead.
     */
    private void handleAiIndentification(AloneImageAndRecordBean item, long mTroubleId, long mQuestionId, long questionDetectionTempletItemId, int questionBaseId) {
        List<String> answeredQuestions = new ArrayList<>();
        boolean isAllQuestionsComplete = checkItemQeustionAnswer(answeredQuestions, mTroubleId, mQuestionId); //检查答案完整
        if (item.isAiIdentifyEnable()) {
            if (isAllQuestionsComplete) {
                DetectionAiIdentificationBean ai = new DetectionAiIdentificationBean();
                ai.answeredQuestions = answeredQuestions;
                ai.resourceId = item.getId();
                ai.questionDetectionTempletItemId = questionDetectionTempletItemId;
                ai.workBaseId = providerWorkBaseId();
                if (mPresenter != null) {
                    mPresenter.defectIdentification(ai, item, mTroubleId, mQuestionId, questionBaseId);
                }
                AloneNewBean.ItemQuestionListBean questionToBean = getCurrentItemQuestionBean(aloneNewBeans, mTroubleId, mQuestionId);
                if (questionToBean != null && !X3StringUtils.isListEmpty(questionToBean.questionDetectionTempletQuestionList)) {
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionItem : questionToBean.questionDetectionTempletQuestionList) {
                        // Layouts are keyed as workBaseId_troubleId_questionId_questionBaseId.
                        X3AloneChangePagerUtils.getInstance().showAiIdentificating(questionItem, providerWorkBaseId(), mTroubleId, mQuestionId, pointLayoutMap.get(providerWorkBaseId() + "_" + mTroubleId + "_" + mQuestionId + "_" + questionItem.questionBaseId), "SHOW_AI_IDENTIFICAT_ING");
                    }
                }
            } else {
                handlePicUpLoadStatus(item, questionBaseId, true, mTroubleId, mQuestionId);
            }
        }
    }

    /**
     * Same slot matching as handleAiAssistPicUpLoadStatus, plus refilling the required photo slots
     * and updating the per-question picture count.
     */
    private void handlePicUpLoadStatus(AloneImageAndRecordBean bean, long questionDetectionTempletQuestionId, boolean isNeedCheckHttpPath, long mTroubleId, long mQuestionId) {
        String saveKey = providerWorkBaseId() + "_" + mTroubleId + "_" + mQuestionId;
        if (cameraAllList == null || cameraAllList.get(saveKey) == null) {
            return;
        }
        List<AloneImageAndRecordBean> originMyList = cameraAllList.get(saveKey).getCameraAdapter().getCameraList();
        // The database record key joins the ids with no separators, while the adapter map uses
        // underscores. Both forms must stay as they are to find existing data.
        AloneImageBean info = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + mTroubleId + "" + mQuestionId);
        if (info == null || X3StringUtils.isListEmpty(originMyList)) {
            return;
        }
        int refreshIndex = -1;
        String savePath = bean.getPath();
        String httpPath = bean.getHttpPath();
        for (int i = 0; i < originMyList.size(); i++) {
            String tmpSavePath = originMyList.get(i).getPath();
            String tmpHttpPath = originMyList.get(i).getHttpPath();
            long tmpUpLoadStatus = originMyList.get(i).getUploadStatus();
            boolean isOk = false;
            if (!originMyList.get(i).isShowLimitHolder) {
                Log.e("refreshIndex---", "111111111111111");
                if (X3StringUtils.isEmpty(tmpSavePath) && X3StringUtils.isEmpty(tmpHttpPath)) {
                    Log.e("refreshIndex---", "222222222222");
                    continue;
                }
                if (isNeedCheckHttpPath) {
                    if (!(X3StringUtils.isEmpty(httpPath) || !httpPath.equals(tmpHttpPath) || tmpUpLoadStatus != 0 && tmpUpLoadStatus != 2)) {
                        isOk = true;
                    } else if (!(X3StringUtils.isEmpty(savePath) || !savePath.equals(tmpSavePath) || tmpUpLoadStatus != 0 && tmpUpLoadStatus != 2)) {
                        isOk = true;
                    }
                } else {
                    if (!X3StringUtils.isEmpty(httpPath) && httpPath.equals(tmpHttpPath)) {
                        isOk = true;
                    } else if (!X3StringUtils.isEmpty(savePath) && savePath.equals(tmpSavePath)) {
                        isOk = true;
                    }
                }
                if (isOk) {
                    refreshIndex = i;
                    break;
                }
            } else {
                refreshIndex = i;
                break;
            }

        }
        if (refreshIndex == -1) { //为-1表示集合中已经没有了
            Log.e("refreshIndex---", "refreshIndex == -1");
            return;
        }
        if (bean.getUploadStatus() == 1 || bean.getUploadStatus() == 0) {
            bean.setUploadStatus(1);
        } else {
            bean.setUploadStatus(2);
        }
        if (X3StringUtils.isListEmpty(info.getMList())) {
            return;
        }
        List<AloneImageAndRecordBean> list = new ArrayList<>(info.getMList());
        if (isNeedCheckHttpPath) {
            if (!X3StringUtils.isListEmpty(list) && refreshIndex < list.size()) {
                list.remove(refreshIndex);
                list.add(refreshIndex, bean);
            }
        } else {
            if (!X3StringUtils.isListEmpty(list) && refreshIndex < list.size()) {
                list.remove(refreshIndex);
            }
        }

        info.setMList(list);
        DaoSessionUtils.getInstance().updateAloneAndRecord(info);

        // If the question cannot be found, the exception is swallowed and needPhotoAmount stays 0.
        // When needPhoto is false no empty slots are required.
        int needPhotoAmount = 0;
        try {
            needPhotoAmount = getCurrentItemQuestionBean(aloneNewBeans, mTroubleId, mQuestionId).photoAmount;
            if (!getCurrentItemQuestionBean(aloneNewBeans, mTroubleId, mQuestionId).needPhoto) {
                needPhotoAmount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, with 3 required photos and 1 in the list, 2 empty beans are appended. These
        // are added after the database save, so they appear only in the adapter.
        if (list.size() < needPhotoAmount) {
            // fill the remaining required photo slots with empty placeholders
            int addCount = needPhotoAmount - list.size();
            for (int i = 0; i < addCount; i++) {
                list.add(new AloneImageAndRecordBean());
            }
        } else {
            // The tip view is hidden only when enough photos exist and it belongs to this
            // question.
            if (questionDetectionTempletQuestionId == tmpTipsIndex && currentShowTipsView != null) {
                currentShowTipsView.setVisibility(View.GONE);
            }
        }

        // Counts real photos that have not failed. The required-photo placeholder path and
        // status-2 entries are excluded.
        int picCount = 0;
        for (AloneImageAndRecordBean item2 : list) {
            if (!"must_need_holder_png".equalsIgnoreCase(item2.getPath())) {
                if (item2.getUploadStatus() != 2) {
                    picCount++;
                }
            }
        }
        // picCounts uses the underscore key, the same one used by cameraAllList.
        picCounts.put(providerWorkBaseId() + "_" + mTroubleId + "_" + mQuestionId, picCount);
        cameraAllList.get(saveKey).getCameraAdapter().changeData(list);
        showSubmitItem();
        handler.postDelayed(() -> changeUploadPicProgress(), 50);
    }

    /**
     * Puts imageUrl into the camera list of one question. Nothing happens unless that question has
     * an adapter in cameraAllList and a stored image record exists for it.
     */
    private void updateUpLoadingStatusList(String imageUrl, long systemId, long questionBaseId, boolean isAiFaultIdentify) {
        if (cameraAllList != null &&
                cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId) != null) {
            // This is a copy, so the placeholder swap below only reaches the adapter through
            // changeData.
            List<AloneImageAndRecordBean> mCameraList = new ArrayList<>(
                    cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().getCameraList()
            );
            // This lookup joins the ids with no separator, unlike the map keys. For example, 12, 3
            // and 45 give "12345".
            if (DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + systemId +
                    "" + questionBaseId) != null) {
                //判断题是否有回答
                boolean isAnswer = checkItemQeustionAnswer(null, systemId, questionBaseId);
                // For an empty list, the adapter mode depends on isAnswer and the image is
                // appended.
                if (X3StringUtils.isListEmpty(mCameraList)) {
                    if (isAnswer) {
                        cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().setmCurrentType("ALONE_PIC_AI_FAULT");
                    } else {
                        cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().setmCurrentType("ALONE_HAS_ANSWER");
                    }

                    cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().addData(new AloneImageAndRecordBean(imageUrl, "", 0, 0, isAiFaultIdentify));
                } else {
                    // Finds the first placeholder slot (isShowLimitHolder). Only that slot is
                    // replaced; any later placeholders stay as they are.
                    int mLastIndex = -1;
                    for (int i = 0; i < mCameraList.size(); i++) {
                        if (mCameraList.get(i).isShowLimitHolder) {
                            mLastIndex = i;
                            break;
                        }
                    }
                    // With no placeholder the image is appended. The isAiFaultIdentify flag is
                    // kept only when isAnswer is true.
                    if (mLastIndex == -1) {
                        if (isAnswer) {
                            X3LogUtils.e("ai_tag", "有没有回答的题显示扫描");
                            cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().setmCurrentType("ALONE_PIC_AI_FAULT");
                            cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().addData(new AloneImageAndRecordBean(imageUrl, "", 0, 0, isAiFaultIdentify));
                        } else {
                            X3LogUtils.e("ai_tag", "题都答了不-显示扫描");
                            cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().setmCurrentType("ALONE_HAS_ANSWER");
                            cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().addData(new AloneImageAndRecordBean(imageUrl, "", 0, 0));
                        }
                    } else {
                        X3LogUtils.e("ai_tag", "更新题都答了不-显示扫描");
                        // The placeholder is replaced in place, so the order of the images does
                        // not change.
                        mCameraList.remove(mLastIndex);
                        mCameraList.add(mLastIndex, new AloneImageAndRecordBean(imageUrl, "", 0, 0));
                        if (isAnswer) {
                            X3LogUtils.e("ai_tag", "更新-有没有回答的题显示扫描");
                            cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().setmCurrentType("ALONE_PIC_AI_FAULT");
                            cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().changeData(mCameraList);
                        } else {
                            X3LogUtils.e("ai_tag", "更新题都答了不-显示扫描");
                            cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().setmCurrentType("ALONE_HAS_ANSWER");
                            cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionBaseId).getCameraAdapter().changeData(mCameraList);
                        }
                    }

                }
            }
        }
    }

    /**
     * 通过题录入的选项 触发点推荐服务
     */
    private void tagToQuestion(HashMap<String, Long> hasChoiceItem) {
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionList =
                aloneNewBeans.get((int) titleIndex).questionDetectionTempletQuestionList;
        if (X3StringUtils.isListEmpty(questionList)) return;
        for (int i = 0; i < questionList.size(); i++) {
            if ("CHOICE".equals(questionList.get(i).type)) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> optionList = questionList.get(i).questionCarMilesDeductionEntityList;
                if (X3StringUtils.isListEmpty(optionList)) continue;
                String option = "";
                int select = -1;
                for (int k = 0; k < optionList.size(); k++) {
                    // hasChoiceItem maps an option description to a rank. The option with the
                    // highest rank wins. On ties the later option wins because the test is <=.
                    if (hasChoiceItem.containsKey(optionList.get(k).optionDescription)) {
                        // The Long is parsed as an int through its string form. A value beyond int
                        // range throws NumberFormatException.
                        if (select <= Integer.parseInt(hasChoiceItem.get(optionList.get(k).optionDescription) + "")) {
                            option = optionList.get(k).optionDescription;
                            select = Integer.parseInt(hasChoiceItem.get(optionList.get(k).optionDescription) + "");
                        }
                    }
                }
                // select stays -1 only when no option of this question appears in hasChoiceItem.
                if (select != -1) {
                    choiceToServiceItem(option, aloneNewBeans.get((int) titleIndex).questionDetectionTempletSystemId,
                            aloneNewBeans.get((int) titleIndex).questionToItemId, questionList.get(i).questionBaseId);
                    // This checks choiceMap but not the map entry. A question with no registered
                    // adapter throws NullPointerException here.
                    if (choiceMap != null &&
                            choiceMap.get(providerWorkBaseId() + "_" + aloneNewBeans.get((int) titleIndex).questionDetectionTempletSystemId + "_" +
                                    aloneNewBeans.get((int) titleIndex).questionToItemId + "_" + questionList.get(i).questionBaseId).getAloneChoiceAdapter() != null
                    ) {
                        choiceMap.get(providerWorkBaseId() + "_" + aloneNewBeans.get((int) titleIndex).questionDetectionTempletSystemId + "_" +
                                aloneNewBeans.get((int) titleIndex).questionToItemId + "_" + questionList.get(i).questionBaseId)
                                .getAloneChoiceAdapter().changeSelectChoice(option);
                    }
                }
            }
        }
    }

    /**
     * 销售ai推荐存储选项或里程时间，更新购物车状态
     *
     * @param touchCycleServiceBaseList 该条cycleBase
     * @param questionBaseId            题id
     */
    private synchronized void aiFaultSellRecommendService(AiIdentificationResultBean.TouchCycleBaseServiceEntityListBean touchCycleServiceBaseList, long questionBaseId
            , String optionDescription
    ) {
        TestRecommendBean recommendService = new TestRecommendBean();
        recommendService.name = touchCycleServiceBaseList.serviceBaseName;
        recommendService.sn = touchCycleServiceBaseList.serviceBaseSn;
        //通过sn判断
        aloneServiceListBean = X3AloneServiceSearchUtils.searchAloneServiceBean(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId), recommendService.sn, questionBaseId);
        //编辑服务的状态
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);

        aloneServiceListBean = getAloneServiceListBean(recommendService, questionBaseId, optionDescription, null);
        //未设置里程时使用当前里程
        if (aloneServiceListBean != null && aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
            aloneServiceListBean.setPerMiles(perMiles);
            aloneServiceListBean.setCurrentMiles(currentMiles);
        }
        // Unlike the guard above, this dereferences without a null check. getAloneServiceListBean
        // never returns null, so this holds.
        aloneServiceListBean.setDetectionPointName(optionDescription);
        // The same AI safe-mileage value is written to both the km field and the plain field.
        aloneServiceListBean.setRecommandSafeMilesKm(touchCycleServiceBaseList.recommandSafeMilesKm);
        aloneServiceListBean.setRecommendSafeMiles(touchCycleServiceBaseList.recommandSafeMilesKm);
        aloneServiceListBean.setReductionType(touchCycleServiceBaseList.reductionType);
        aloneServiceListBean.setWarningDate(touchCycleServiceBaseList.warningDate);
        aloneServiceListBean.setQuestionBaseId(questionBaseId);
        aloneServiceListBean.setAiFaultIndentifyRecommendService(true);
        if (X3StringUtils.isListEmpty(aloneServiceListBean.getTouchQuestionBaseIdList())) {
            ArrayList<Long> list = new ArrayList<>();
            list.add(questionBaseId);
            aloneServiceListBean.setTouchQuestionBaseIdList(list);
        }

        // Replaces the cart entry with this sn and saves the whole cart. aiFaultModifyMileOrTime
        // then matches on both sn and question and saves again.
        List<AloneServiceListBean> mAllList = X3AloneServiceSearchUtils.replaceAloneServiceBean(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId), recommendService.sn, aloneServiceListBean);
        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, mAllList);

        //修改-保存参数状态
        aiFaultModifyMileOrTime(aloneServiceListBean, questionBaseId);
    }

    /**
     * Upserts the bean into the cart, matched on touchServiceSn and questionBaseId. It then
     * redraws the check views.
     */
    private void aiFaultModifyMileOrTime(AloneServiceListBean aloneServiceListBean, long questionBaseId) {
        if (aloneServiceListBean == null) return;

        if (aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
            aloneServiceListBean.setPerMiles(perMiles);
            aloneServiceListBean.setCurrentMiles(currentMiles);
        }

        List<AloneServiceListBean> modifyList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        boolean isAdd = false;
        for (int i = 0; i < modifyList.size(); i++) {
            AloneServiceListBean serviceListBean = modifyList.get(i);
            // getTouchServiceSn of a cart entry must not be null, or equals throws.
            if (serviceListBean.getTouchServiceSn().equals(aloneServiceListBean.getTouchServiceSn())
                    && questionBaseId == serviceListBean.getQuestionBaseId()) {
                modifyList.remove(i);
                modifyList.add(i, aloneServiceListBean);
                isAdd = true;
                break;
            }
        }
        if (!isAdd) {
            modifyList.add(aloneServiceListBean);
        }
        saveService(modifyList);
        Log.e("save_shop_car", "modifyMileOrTim1111111");
        drawAllCheckView(false);
    }

    /**
     * 移除ai指纹推荐数据 修改数据 购物车数据
     */
    private void removeAiFaultRecommendService(long questionBaseId) {
        List<AloneServiceListBean> custom = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        int removePosition = -1;
        for (int i = 0; i < custom.size(); i++) {
            if (questionBaseId == custom.get(i).getQuestionBaseId()) {
                removePosition = i;
                break;
            }
        }
        if (removePosition != -1) {
            custom.remove(removePosition);
        }
        saveService(custom);
        drawAllCheckView(false);
    }

    /**
     * Builds a new bean from recommendService, or merges questionBaseId and optionDescription into
     * the current aloneServiceListBean. The result is stored in the field and returned.
     * serviceOptionList is not read.
     */
    private AloneServiceListBean getAloneServiceListBean(TestRecommendBean recommendService, long questionBaseId, String optionDescription
            , List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> serviceOptionList) {
        List<Long> touchQuestionBaseIdList = new ArrayList<>();
        List<String> touchQuestionBaseDescriptionList = new ArrayList<>();
        //（题-选项）
        List<AloneServiceListBean.IdBean> questionAndOptionIdVOList = new ArrayList<>();
        if (aloneServiceListBean == null) {
            aloneServiceListBean = new AloneServiceListBean();
            aloneServiceListBean.setWorkBaseId(providerWorkBaseId());
            aloneServiceListBean.setRecommendSafeMiles(0);
            aloneServiceListBean.setTouchServiceBaseName(recommendService.name);
            aloneServiceListBean.setTouchServiceSn(recommendService.sn);
            aloneServiceListBean.setCurrentMiles(currentMiles);
            aloneServiceListBean.setPerMiles(perMiles);
            aloneServiceListBean.setReductionType("MILE");
            // Option id 0 marks a link to the question with no specific option.
            questionAndOptionIdVOList.add(new AloneServiceListBean.IdBean(questionBaseId, 0));
            aloneServiceListBean.setQuestionAndOptionIdVOList(questionAndOptionIdVOList);
            if (!touchQuestionBaseIdList.contains(questionBaseId))
                touchQuestionBaseIdList.add(questionBaseId);
            touchQuestionBaseDescriptionList.add(optionDescription);
            aloneServiceListBean.setSystemList(new ArrayList<>());
            aloneServiceListBean.setTouchQuestionBaseDescriptionList(touchQuestionBaseDescriptionList);
            aloneServiceListBean.setTouchQuestionBaseIdList(touchQuestionBaseIdList);
            aloneServiceListBean.setQuestionBaseId(questionBaseId);
        } else {
            // These lists belong to the existing bean. Duplicate ids and descriptions are skipped,
            // but questionAndOptionIdVOList gets a new IdBean on every call.
            touchQuestionBaseIdList = aloneServiceListBean.getTouchQuestionBaseIdList();
            touchQuestionBaseDescriptionList = aloneServiceListBean.getTouchQuestionBaseDescriptionList();
            questionAndOptionIdVOList = aloneServiceListBean.getQuestionAndOptionIdVOList();
            if (X3StringUtils.isListEmpty(questionAndOptionIdVOList)) {
                questionAndOptionIdVOList = new ArrayList<>();
            }
            if (X3StringUtils.isListEmpty(touchQuestionBaseIdList)) {
                touchQuestionBaseIdList = new ArrayList<>();
            }
            if (X3StringUtils.isListEmpty(touchQuestionBaseDescriptionList)) {
                touchQuestionBaseDescriptionList = new ArrayList<>();
            }
            if (!touchQuestionBaseIdList.contains(questionBaseId))
                touchQuestionBaseIdList.add(questionBaseId);
            if (!touchQuestionBaseDescriptionList.contains(optionDescription))
                touchQuestionBaseDescriptionList.add(optionDescription);
            aloneServiceListBean.setTouchQuestionBaseDescriptionList(touchQuestionBaseDescriptionList);
            aloneServiceListBean.setTouchQuestionBaseIdList(touchQuestionBaseIdList);
            questionAndOptionIdVOList.add(new AloneServiceListBean.IdBean(questionBaseId, 0));
            aloneServiceListBean.setQuestionAndOptionIdVOList(questionAndOptionIdVOList);
            aloneServiceListBean.setOptionsId(0);
            aloneServiceListBean.setQuestionBaseId(questionBaseId);
        }
        return aloneServiceListBean;
    }

    /**
     * Opens the mileage/time dialog for the bean. On confirm, the edited bean is upserted into the
     * cart and nextIndex is recommended for this question.
     */
    private void modifyMileOrTime(AloneServiceListBean aloneServiceListBean, String json, long questionBaseId, int nextIndex) {
        if (aloneServiceListBean == null) return;

        if (aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
            aloneServiceListBean.setPerMiles(perMiles);
            aloneServiceListBean.setCurrentMiles(currentMiles);
        }

        X3NewBottomMileOrTimeDialog mileOrTimeDialog = new X3NewBottomMileOrTimeDialog(this, 1);
        mileOrTimeDialog.show();
        mileOrTimeDialog.showCurrentMile(aloneServiceListBean, json);
        mileOrTimeDialog.setiOnAffirmSelect(new X3NewBottomMileOrTimeDialog.IOnAffirmSelect() {
            @Override
            public void iOnAffirmMiles(AloneServiceListBean aloneChoiceItemsBean) {
                // The cart is read again at confirm time, so changes made while the dialog was
                // open are kept.
                List<AloneServiceListBean> modifyList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                boolean isAdd = false;
                for (int i = 0; i < modifyList.size(); i++) {
                    AloneServiceListBean serviceListBean = modifyList.get(i);
                    if (serviceListBean.getTouchServiceSn().equals(aloneChoiceItemsBean.getTouchServiceSn())
                            && questionBaseId == serviceListBean.getQuestionBaseId()) {
                        modifyList.remove(i);
                        modifyList.add(i, aloneChoiceItemsBean);
                        isAdd = true;
                        break;
                    }
                }
                if (!isAdd) {
                    modifyList.add(aloneChoiceItemsBean);
                }
                System.out.println("集合  " + modifyList.toString());
                saveService(modifyList);
                Log.e("save_shop_car", "modifyMileOrTime");
                // systemPointAdapter must be set by the time the user confirms, or this throws.
                systemPointAdapter.recommendAddLocal(nextIndex, questionBaseId);
            }

            @Override
            public void iOnPickerDismiss() {

            }
        });
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public int getLayoutId() {
        EventBus.getDefault().register(this);
        return R.layout.x3_activity_voice_detection;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        super.onCreate(bundle);
    }

    /**
     * 控制占位图显示
     */
    private boolean checkHolderCount() {
        // Stops at the first item that needs photos and is short of them, so only that one item's
        // tip view is shown and the rest are not checked.
        for (int index = 0; index < aloneNewBeans.size(); index++) {
            // tmpTipsIndex is left at the last index visited, which is the short item when this
            // returns true and the last index when it returns false.
            tmpTipsIndex = index;
            AloneNewBean.ItemQuestionListBean item = aloneNewBeans.get(index);
            if (item != null) {
                if (item.photoAmount > 0) {
                    // Items with no entry in picCounts are skipped, so an item counts as short
                    // only when a count was recorded for its key.
                    if (picCounts.get(providerWorkBaseId() + "_" + item.questionDetectionTempletSystemId + "_" + item.questionToItemId) != null) {
                        // Shortage needs both a count below photoAmount and needPhoto set; with
                        // photoAmount 3 and 2 recorded photos, the tip for that item is shown.
                        if (picCounts.get(providerWorkBaseId() + "_" + item.questionDetectionTempletSystemId + "_" + item.questionToItemId) < item.photoAmount && item.needPhoto) {
                            currentShowTipsIndex = index;
                            // The tip view must be registered in tipViews under the same
                            // workBaseId_systemId_itemId key, or the setVisibility below throws on
                            // a null view.
                            View view = tipViews.get(providerWorkBaseId() + "_" + item.questionDetectionTempletSystemId + "_" + item.questionToItemId);
                            if (currentShowTipsView != null) {
                                currentShowTipsView.setVisibility(View.GONE);
                            }
                            currentShowTipsView = view;
                            currentShowTipsView.setVisibility(View.VISIBLE);
                            // Re-enables the submit button and resets it so the user can submit
                            // again after taking the missing photo.
                            btn_submit.setClick(true);
                            btn_submit.reset();

                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns early while any required photo is missing; the submit button is only disabled once
     * the check has passed.
     */
    private void doOnClickAffirm() {
        if (checkHolderCount()) {
            X3LogUtils.e("ai_upload_", "占位图片没有拍摄");
            return;
        }
        if (btn_submit != null) {
            btn_submit.setClick(false);
        }
        // Photo lists and the warning dialog are cleared before saving so a later submission
        // starts from empty state.
        if (totalPicList != null) {
            totalPicList.clear();
        }
        if (upLoadingPicList != null) {
            upLoadingPicList.clear();
        }
        upPicWarningDialog = null;
        stopVoiceEngine();
        // Clears the stored ISRED flag for this workBaseId and system before the save request is
        // sent.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "ISRED", false);
        mPresenter.saveDetectionServiceList(filterRemoveSystemService());
        X3LogUtils.e("ai_upload_", "调用接口保存数据");
    }

    /**
     * With isDelete set, removes every cart entry whose questionBaseId matches a question of this
     * item; otherwise removes, per matching entry, only one whose service sn appears in that
     * question's deduction options.
     */
    private void clearCloneItemServiceItem(AloneNewBean.ItemQuestionListBean alone, boolean isDelete) {
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> beans = alone.questionDetectionTempletQuestionList;
        try {
            for (int currentPoint = 0; currentPoint < beans.size(); currentPoint++) {
                // The cart is reloaded and saved again for each question, so each pass sees the
                // removals of the previous one.
                List<AloneServiceListBean> cart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                Iterator<AloneServiceListBean> iterator = cart.iterator();
                while (iterator.hasNext()) {
                    AloneServiceListBean next = iterator.next();
                    if (isDelete) {
                        // The delete path only compares questionBaseId and never looks at the
                        // service sn.
                        if (next.getQuestionBaseId() == beans.get(currentPoint).questionBaseId) {
                            iterator.remove();
                        }
                        continue;
                    }
                    if (next.getQuestionBaseId() == beans.get(currentPoint).questionBaseId) {
                        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList = beans.get(currentPoint).questionCarMilesDeductionEntityList;
                        if (!X3StringUtils.isListEmpty(questionCarMilesDeductionEntityList)) {
                            exit:
                            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean bean : questionCarMilesDeductionEntityList) {
                                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityList = bean.touchCycleBaseServiceEntityList;
                                if (!X3StringUtils.isListEmpty(touchCycleBaseServiceEntityList)) {
                                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean bean1 : touchCycleBaseServiceEntityList) {
                                        // Entries with an empty service sn are never removed on
                                        // this path.
                                        if (!X3StringUtils.isEmpty(next.getTouchServiceSn()) && next.getTouchServiceSn().equals(bean1.serviceBaseSn)) {
                                            iterator.remove();
                                            // Leaves all deduction options after the first sn
                                            // match, so an entry is removed at most once.
                                            break exit;
                                        }
                                    }
                                }
                            }
                        }
                        continue;
                    }

                }
                AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, cart);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置通过的问题列表
     */
    private void setPassBean(AloneNewBean.ItemQuestionListBean questionListBean, int position) {
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> item = questionListBean.questionDetectionTempletQuestionList;
        if (!X3StringUtils.isListEmpty(item)) {
            for (int index = 0; index < item.size(); index++) {
                String type = item.get(index).type;
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> bean = item.get(index).questionCarMilesDeductionEntityList;
                // A null type would throw here, since a switch on a String dereferences it.
                switch (type) {
                    case "PERCENT_SLIDER":
                    case "NUMBER":
                        break;
                    case "CHOICE":
                        boolean isPassBean = false;
                        String optionDesc = "";
                        if (!X3StringUtils.isListEmpty(bean)) {
                            for (int j = 0; j < bean.size(); j++) {
                                if ("PASS".equals(bean.get(j).status)) {
                                    optionDesc = bean.get(j).optionDescription;
                                    isPassBean = true;
                                    break;
                                }
                            }
                            // A CHOICE question with no PASS option, or no options at all, is not
                            // recorded.
                            if (isPassBean == true) {
                                keepAlone(type, optionDesc, questionListBean.questionDetectionTempletSystemId, questionListBean.questionToItemId, item.get(index).questionBaseId);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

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
            rpvParams.setMargins(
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

    /**
     * 监听语音 WebSocket 连接成功的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceWebSocketConnectedNotifyEvent(X3VoiceWebSocketConnectedBean voiceWebSocketConnectedBean) {
        // The resume prompt is dismissed first, because any connection success means the user no
        // longer has to choose whether to continue.
        if (goonVoiceDetectionDialog != null) {
            goonVoiceDetectionDialog.dismiss();
        }
        // Only connections opened from this detection-point screen drive this page's bottom panel;
        // other source types still close the resume dialog but leave the panel unchanged.
        if (
                "CREATE_FROM_DETECTION_POINT".equals(voiceWebSocketConnectedBean.sourceType)
        ) {
            // 更新UI状态
            rl_bottom_float_start_voice_detection.setVisibility(View.GONE);
            rl_bottom_float_voice_recognizing.setVisibility(View.GONE);
            ll_bottom_float_voice_rec_progress.setVisibility(View.VISIBLE);
            vpv_bottom_samll_voice_Bar.start();
            ttv_bottom_voice_rec_big.start();

            // 自动移动到底部
            if (systemPointAdapter != null) {
                // The loading row is appended before scrolling, so getItemCount() - 1 is the new
                // loading row. For example, with 5 items plus the loading row the target is
                // position 5.
                systemPointAdapter.showRecognitionLoadingAtEnd();
                X3AloneUtilsHelper.smoothMoveToPosition(rlv_detection_point,(LinearLayoutManager) rlv_detection_point.getLayoutManager(), systemPointAdapter.getItemCount() - 1);
            }
            // The id arrives as a string and is parsed only when it is a valid long, so a
            // malformed id leaves the panel switched to the progress state without starting the
            // upload.
            if (mPresenter != null && X3StringUtils.isLong(voiceWebSocketConnectedBean.workBaseId)) {
                mPresenter.audioStart(voiceWebSocketConnectedBean.upLoadId, Long.parseLong(voiceWebSocketConnectedBean.workBaseId));
            }
        }
    }

    /**
     * 监听录音服务存活事件，恢复录音界面并重新开始上传
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWSisLivingEvent(X3VoiceRecrodServiceLivingBean voiceRecrodServiceLivingBean) {
        if (goonVoiceDetectionDialog != null) {
            goonVoiceDetectionDialog.dismiss();
        }
        X3LogUtils.e("audio_resume", "再次开启录音");
        // This mirrors the connection handler, so the recording UI comes back the same way whether
        // the socket is new or the service was already running.
        if (
                "CREATE_FROM_DETECTION_POINT".equals(voiceRecrodServiceLivingBean.sourceType)
        ) {
            // 更新UI状态
            rl_bottom_float_start_voice_detection.setVisibility(View.GONE);
            rl_bottom_float_voice_recognizing.setVisibility(View.GONE);
            ll_bottom_float_voice_rec_progress.setVisibility(View.VISIBLE);
            vpv_bottom_samll_voice_Bar.start();
            ttv_bottom_voice_rec_big.start();
            
            // 自动移动到底部
            if (systemPointAdapter != null) {
                systemPointAdapter.showRecognitionLoadingAtEnd();
                X3AloneUtilsHelper.smoothMoveToPosition(rlv_detection_point,(LinearLayoutManager) rlv_detection_point.getLayoutManager(), systemPointAdapter.getItemCount() - 1);
            }
            X3LogUtils.e("audio_resume", "再次开启录音 bean.workBaseId = " + voiceRecrodServiceLivingBean.workBaseId);
            // This is the same guard as the connect path, so a revived recording service restarts
            // the upload only for a numeric work id.
            if (mPresenter != null && X3StringUtils.isLong(voiceRecrodServiceLivingBean.workBaseId)) {
                X3LogUtils.e("audio_resume", "再次开启录音 audioStart");
                mPresenter.audioStart(voiceRecrodServiceLivingBean.upLoadId, Long.parseLong(voiceRecrodServiceLivingBean.workBaseId));
            }
        }
    }

    /**
     * 监听录音分贝事件，更新分贝数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRecordDBEvent(X3VoiceRecDBBean db) {
        // 更新分贝数
        onRmsChanged((float) db.db);
    }

    @Override
    public void showCurrenMiles(double currentMiles, double perMiles) {
        this.currentMiles = currentMiles;
        this.perMiles = perMiles;
    }

    /**
     * 接收语音检测 WebSocket ACK 响应事件
     * 处理后台返回的语音识别状态更新
     *
     * @param ackBean ACK 响应数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceWebsocketAckResponseEvent(X3WsAckResponseBean ackBean) {
        if ("AUDIO_UPDATE".equals(ackBean.type)) {
            if (mPresenter != null) {
                mPresenter.audioUpdate(ackBean.uploadId, providerWorkBaseId());
            }
        } else if ("AUDIO_END".equals(ackBean.type)) {
            // The file is marked as recognizing before audioFinish is called, so the stored status
            // already shows recognition pending when the presenter handles the end.
            X3VoiceFileStatusHelper.setVoiceStatus(providerWorkBaseId(), ackBean.uploadId, "RecognitionIng", ackBean.fileName, ackBean.filePath);
            if (mPresenter != null) {
                mPresenter.audioFinish(ackBean.uploadId, providerWorkBaseId());
            }
        } else if ("AUDIO_COMPLATE".equals(ackBean.type)) {
            X3VoiceFileStatusHelper.setVoiceStatus(providerWorkBaseId(), ackBean.uploadId, "Success", ackBean.fileName, ackBean.filePath);
			
			// 跳转到问诊列表
            if (providerToSystemId() == 0){
                X3RouterCenter.startVoiceDetectionItemList(workBaseId,receiveBaseId,"crm/vehicle/vehicle-detail.html?carId="+carId);
                finish();
                return;
            }

            if (mPresenter != null) {
                // When a system is open, restarting the presenter reloads its points so the
                // recognized results appear on this page.
                mPresenter.start();
            }
        }
    }

    @Override
    public X3VoiceDetectionPresenter createPresenter() {
        return new X3VoiceDetectionPresenter();
    }

    /*-----------------------------------------------------
     * 点击事件处理
     * 统一管理界面上所有按钮和区域的点击响应
     *-----------------------------------------------------*/
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click ends any ongoing recognition first, including the pause button below, so no
        // tap can leave recognition running behind a dialog or navigation.
        interruptVoiceRecogniz();
        if (id == R.id.iv_back) {
            // 返回按钮：退出语音检测页面
            onExitVoiceActivity();
        } else if (id == R.id.rl_shop_car) {
            // 购物车：查看已选服务
            if (!X3Utils.isFastClickView(rl_shop_car)) {
                showAlreadyAloneDialog();
            }
        } else if (id == R.id.rl_num) {
            // 进度统计：显示问诊进度详情
            statusDialog = null;
            // A new dialog is built on each tap so it shows the current counts. The long counters
            // are narrowed to int, which holds as long as they stay within int range.
            statusDialog = new X3BottomAloneStatusDialog(this);
            statusDialog.setCurrentTitle(providerTitle());
            statusDialog.setWorkBaseId(providerWorkBaseId());
            statusDialog.show();
            statusDialog.changeData(isStatus, aloneNewBeans, contentMap, (int) allNum,
                    (int) aleadyAnswerNum, btn_submit.getTextContent(), btn_submit.getStatus());
            statusDialog.setiOnClickJump(this);
        } else if (id == R.id.iv_pass) {
            // 一键跳过：弹出全部跳过的对话框
            showPassDialog(aloneNewBeans, true);
        } else if (id == R.id.tv_mask_commit) {
            // 提交遮罩：滚动到未完成的问题
            scrollToUnAnswer();
        } else if (id == R.id.tv_add_point) {
            // 添加检测点：跳转到新增检测点页面
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDark", true);
            bundle.putString("title", "");
            bundle.putString("fromType", "Detection_System_Innner_Add");
            // In Dx mode the current id is sent as itemId; otherwise the same value is sent as
            // systemId.
            if (isDx) {
                bundle.putString("path", "point/index.html?id=" + providerWorkBaseId() + "&itemId=" + providerToSystemId());
            } else {
                bundle.putString("path", "point/index.html?id=" + providerWorkBaseId() + "&systemId=" + providerToSystemId());
            }
            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
        } else if (id == R.id.tv_assist_cancle) {
            // 辅助取消：退出页面
            finish();
        } else if (id == R.id.ll_pause_resume) {
            // 暂停/恢复录音按钮
            if (X3Utils.isFastClickView(ll_pause_resume)) {
                return;
            }
            // 添加震动反馈
            VibratorHelper.vibrateOneShot(X3MyApp.getInstance().getApp(), 300);

            // 发送广播通知识别停止/开启  com.belvivia.mechanic_base.service.VOICE_RECORD_CONTROL
            Intent intent = new Intent("com.belvivia.mechanic_base.service.VOICE_RECORD_CONTROL");
            Bundle bundle = new Bundle();

            // 切换状态
            String status = "";
            // The flag holds the state before the tap, so recording sends AUDIO_PAUSE and paused
            // sends AUDIO_RESUME. The icon, label and timer below read the new value.
            if (isRecordingVoiceAndRecognition) {
                status = "AUDIO_PAUSE";  // 当前在录音，切换到暂停
                bundle.putString("control_type", status);
                isRecordingVoiceAndRecognition = false;
                X3LogUtils.e("VoiceInspection", "⏸️ 用户点击暂停按钮");
            } else {
                status = "AUDIO_RESUME";  // 当前已暂停，切换到恢复
                bundle.putString("control_type", status);
                isRecordingVoiceAndRecognition = true;
                X3LogUtils.e("VoiceInspection", "▶️ 用户点击恢复按钮");
            }
            iv_voice_record_status.setImageResource(isRecordingVoiceAndRecognition ? R.mipmap.x3_voice_white_pause : R.mipmap.x3_voice_white_start);
            tv_voice_record_status.setText(isRecordingVoiceAndRecognition ? X3StringUtils.getInstance().getResourcesString(R.string.x3_record_stop) : X3StringUtils.getInstance().getResourcesString(R.string.x3_record_goon));
            if (isRecordingVoiceAndRecognition) {
                ttv_voice_rec_big.resume();
            } else {
                ttv_voice_rec_big.stop();
            }

            // 发送广播
            intent.putExtras(bundle);
            // setPackage keeps the implicit broadcast inside this app, which newer Android
            // versions also require for manifest receivers.
            intent.setPackage(getPackageName());
            X3LogUtils.e("VoiceInspection", "📡 发送" + (status.equals("AUDIO_PAUSE") ? "暂停" : "恢复") + "广播 - Action: " + intent.getAction() + ", Package: " + getPackageName() + ", ControlType: " + status);
            sendBroadcast(intent);
            X3LogUtils.e("VoiceInspection", "✅ " + (status.equals("AUDIO_PAUSE") ? "暂停" : "恢复") + "广播已发送");

            // Returning here stops the pause toggle from reaching any code meant for the other
            // branches.
            return;

        } else if (id == R.id.iv_detection_set) {
        } else if (id == R.id.rl_voice_detection_recognizing) {
            // Both buttons below use the detection-point source type, so their connection events
            // drive this page's panel. This one uses "Recognizing", which the connect handlers
            // above do not act on.
            checkAndRequestPermissions(-1L, workBaseId, "Recognizing", "RESUME_RECORD_VOICE");
        } else if (id == R.id.rl_bottom_float_start_voice_detection) {
            // 底部悬浮开始语音检测按钮
            checkAndRequestPermissions(-1L, workBaseId, "CREATE_FROM_DETECTION_POINT", "RESUME_RECORD_VOICE");
        } else if (id == R.id.rl_bottom_float_voice_recognizing) {
            // 底部悬浮开始语音识别按钮
            checkAndRequestPermissions(-1L, workBaseId, "CREATE_FROM_DETECTION_POINT", "RESUME_RECORD_VOICE");
        } else if (id == R.id.fl_top_right_search) {
        }
    }

    @Override
    public void setCarConfirmLocation(String carConfirmLocation) {
        // The previous stored value is read but not compared. The new location is saved through
        // getNoNUllStr so a null value is not written to preferences.
        String carLocation = (String) SpHelper.getData(X3AloneUtilsHelper.getCheckCarLocationKey(), "");
        this.carConfirmLocation = carConfirmLocation;
        SpHelper.saveData(X3AloneUtilsHelper.getCheckCarLocationKey(), X3StringUtils.getNoNUllStr(carConfirmLocation));
    }

    @Override
    public List<AloneNewBean.ItemQuestionListBean> providerAloneNewBeans() {
        return aloneNewBeans;
    }

    @Override
    public long providerToSystemId() {
        return currentToSystemId;
    }

    @Override
    public String providerContent() {
        // There is no free-text content on this page, so the presenter always gets an empty
        // string.
        return "";
    }

    @Override
    public long providerToSystem() {
        return currentToSystem;
    }

    @Override
    public long providerWorkBaseId() {
        return workBaseId;
    }

    @Override
    public void back() {
        // The page finishes only when checkRelationPic() returns false. When it returns true, the
        // user stays on the page.
        if (!checkRelationPic()) {
            finish();
            // An enter animation of 0 means the page underneath does not animate; only the exit
            // animation plays.
            overridePendingTransition(0, R.anim.activity_exit);
        }
    }

    @Override
    public boolean isDx() {
        return isDx;
    }

    /**
     * Recounts answered questions from isSave, rebuilds isStatus with one status per question key,
     * stores whether any answer differs from its saved answer, and shows the "answered/total"
     * count in tv_num.
     */
    public void showAleadyAnswerNum(List<AloneNewBean.ItemQuestionListBean> datas) {
        // With nothing tracked, the counts, isStatus and tv_num keep whatever the previous call
        // left.
        if (isSave.isEmpty()) {
            return;
        }
        if (statusDialog == null) {
            statusDialog = new X3BottomAloneStatusDialog(X3VoiceInspectionActivity.this);
        }
        allNum = 0;
        aleadyAnswerNum = 0;
        if (null != isStatus) {
            this.isStatus.clear();
        }
        // isStatus is replaced on every call, so keys dropped from isSave do not keep an old
        // status.
        this.isStatus = new HashMap<>();
        boolean isRed = false;
        // The total counts every key in isSave, including keys skipped below because no matching
        // item is found.
        allNum = isSave.size();
        for (Map.Entry<String, Boolean> entry : isSave.entrySet()) {
            // A null value counts as unanswered.
            if (null != entry.getValue() && entry.getValue()) {
                aleadyAnswerNum++;
            }
            long itemId = 0;
            long questionId = 0;
            long questionDetectionTemplateId = 0;
            // Keys are split on "_" and fields 1, 2 and 3 are parsed as item id, question id and
            // template id; field 0 is not used. An empty key leaves all three ids at 0.
            if (!X3StringUtils.isEmpty(entry.getKey())) {
                String[] str = entry.getKey().split("_");
                itemId = Long.parseLong(str[1]);
                questionId = Long.parseLong(str[2]);
                questionDetectionTemplateId = Long.parseLong(str[3]);
            }
            //保存的手写的内容
            String content = contentMap.get(entry.getKey());
            AloneNewBean.ItemQuestionListBean itemBean = getCurrentItemQuestionBean(datas, itemId, questionId);
            if (null == itemBean) {
                // Skipped questions get no entry in isStatus, but they still count toward allNum
                // and, if answered, aleadyAnswerNum.
                continue;
            }
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean = getCurrentQuesitonBean(itemBean.questionDetectionTempletQuestionList, questionDetectionTemplateId);
            String status = "";
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> listsBeans = questionBean.questionCarMilesDeductionEntityList;
            // Types not listed here, and NUMBER or PERCENT_SLIDER input that is not numeric, get
            // an empty status.
            switch (questionBean.type) {
                case "NUMBER":
                    if (!X3StringUtils.isEmpty(content) && X3StringUtils.isAloneNum(content)) {
                        double text = Double.parseDouble(content);
                        status = X3AloneChangePagerUtils.getCurrentNumberStatus(text, listsBeans).status;
                        // Numeric questions are marked red only when some input exists and differs
                        // from the stored answer. CHOICE below is also red when the input is
                        // empty.
                        if (!content.equals(questionBean.answer)) {
                            isRed = true;
                        }
                    }
                    break;
                case "PERCENT_SLIDER":
                    if (!X3StringUtils.isEmpty(content) && X3StringUtils.isAloneNum(content)) {
                        double text = Double.parseDouble(content);
                        status = X3AloneChangePagerUtils.getPercentNumberStatus(text, listsBeans).status;
                        if (!content.equals(questionBean.answer)) {
                            isRed = true;
                        }
                    }
                    break;
                case "TYRE_NUMBER":
                    try {
                        // A null content throws here. The outer catch handles it, so the status
                        // stays empty.
                        String[] values = content.split(",");
                        // A tyre answer needs exactly three comma-separated values, for example
                        // "3.2,3.5,4.0". If any value fails to parse or is negative, the status
                        // stays empty.
                        if (null != values && values.length == 3) {
                            boolean allValid = true;
                            for (int i = 0; i < values.length; i++) {
                                try {
                                    double text = Double.parseDouble(values[i]);
                                    if (text < 0) {
                                        allValid = false;
                                        break;
                                    }
                                } catch (Exception e) {
                                    allValid = false;
                                    e.printStackTrace();
                                }
                            }

                            if (allValid) {
                                String status1 = X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(values[0]), listsBeans).status;
                                String status2 = X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(values[1]), listsBeans).status;
                                String status3 = X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(values[2]), listsBeans).status;

                                // The map acts as a set of the three statuses so the worst one can
                                // be picked: a DANGEROUS or MAJOR status gives DANGEROUS, then
                                // MINOR, then PASS.
                                Map<String, String> status_map = new HashMap<>();
                                status_map.put(status1, status1);
                                status_map.put(status2, status2);
                                status_map.put(status3, status3);
                                if (!X3StringUtils.isEmpty(status_map.get("DANGEROUS")) || !X3StringUtils.isEmpty(status_map.get("MAJOR"))) {
                                    status = "DANGEROUS";
                                } else if (!X3StringUtils.isEmpty(status_map.get("MINOR"))) {
                                    status = "MINOR";
                                } else if (!X3StringUtils.isEmpty(status_map.get("PASS"))) {
                                    status = "PASS";
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "CHOICE":
                    status = X3AloneChangePagerUtils.getCurrentChoiceStatus(content, listsBeans).status;
                    if (X3StringUtils.isEmpty(content) || !content.equals(questionBean.answer)) {
                        isRed = true;
                    }
                    break;
            }
            this.isStatus.put(entry.getKey(), status);
        }
        // The red flag is stored per work base and system by joining both ids with the "ISRED"
        // suffix, and it is overwritten on every call.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "ISRED", isRed);

        // The counts are cast to int before formatting.
        String num = X3StringUtils.formatInteger((int) aleadyAnswerNum) + "";

        String all = "/" + X3StringUtils.formatInteger((int) allNum);

        // Example: 3 of 10 answered gives "3/10". Characters 0 to 1 are blue, and characters 1 to
        // 4 ("/10") are dark at normal size.
        SpannableString spannableString = new SpannableString(num + all);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0077ff")), 0, num.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.0f), num.length(), num.length() + all.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), num.length(), num.length() + all.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        Log.e("selected_status", "综合数量 " + num + all);
        // tv_num may not be bound yet when this runs, so the text is only set once it exists.
        if (null != tv_num) {
            tv_num.setText(spannableString);
        }
    }

    @Override
    public void switchAloneSystem(List<AloneNewBean.ItemQuestionListBean> aloneBeanList, boolean canEdit) {
        hideLoading();
        if ("SOURCE_DETECTION_SYSTEM".equals(sourceType)) {
            ll_parent_bottom.setVisibility(View.VISIBLE);
            ll_bottom_mic_pic_category.setVisibility(View.VISIBLE);
            rl_bottom_float_start_voice_detection.setVisibility(View.VISIBLE);
            ll_voice_bottom_op.setVisibility(View.GONE);
            ll_voice_rec_progress.setVisibility(View.GONE);
            rl_bottom_float_voice_recognizing.setVisibility(View.GONE);
            VoiceDetectionHelper.getInstance().stopAnim();
        }
        // These run before showDetectionPoint, so the list handed to the adapter is already nulled
        // and filtered.
        setAnswerNull(aloneBeanList);
        //重置和技师点击过换标准项的数据
        filterChangeStander(aloneBeanList);
        // The recognition placeholder row is kept while recording is in progress, so the pending
        // result still has a row to land in.
        if (!isRecordingVoiceAndRecognition) {
            //清除识别展位
            systemPointAdapter.hideRecognitionLoadingRow();
        }
        //显示检测项
        showDetectionPoint(aloneBeanList);
        //检测项列表不为空时直接返回
        if (!X3StringUtils.isListEmpty(aloneBeanList)) {
            return;
        }
        // Each map is cleared and then replaced with a new instance. Listeners from the previous
        // build that still hold the old map then write into a detached copy.
        if (pointAnswerErrorCount != null) {
            pointAnswerErrorCount.clear();
        }
        pointAnswerErrorCount = new HashMap<>();
        if (pointAnswerStatus != null) {
            pointAnswerStatus.clear();
        }
        pointAnswerStatus = new HashMap<>();
        if (helpViewMap != null) {
            helpViewMap.clear();
        }
        helpViewMap = new HashMap<>();
        if (isSave != null) {
            isSave.clear();
        }
        isSave = new HashMap<>();
        isStatus = new HashMap<>();
        // hideBeans and the other collections cleared here are assumed to be non-null already;
        // only the four maps above are null-checked.
        hideBeans.clear();
        shapeMap = new HashMap<>();
        choiceMap.clear();
        // All views are removed before rebuilding, because the loop below appends to al_container
        // in display order.
        al_container.removeAllViews();
        contentMap.clear();
        cameraAllList.clear();
        tipViews.clear();
        picCounts.clear();
        picUseHis.clear();
        tyreViews.clear();
        pointLayoutMap.clear();
        recommendMap.clear();
        commentEditextList.clear();
        serviceReferenceBeanList.clear();
        aiRecommendServerUIBeanHashMap.clear();
        aiRecommendServerAnimatorMap.clear();
        pointAiGenServiceMap.clear();

        // Reference data is only used in AI-generated or router-reference mode. The cached JSON
        // key combines the login scope, "REFERENCE_LIST_KEY", the work base id, currentToSystem
        // and currentToSystemId with no separators. A parse failure is only logged, and
        // serviceReferenceBeanList then keeps its previous value.
        if (isAIGeneratedDetection || routerReference) {
            try {
                String mServiceReferenceBeanListJson = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "REFERENCE_LIST_KEY" + providerWorkBaseId() + "" + currentToSystem + "" + currentToSystemId, "");
                if (!X3StringUtils.isEmpty(mServiceReferenceBeanListJson)) {
                    serviceReferenceBeanList = JSON.parseArray(mServiceReferenceBeanListJson, X3ServiceReferenceBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //获取参考数据
            queryServiceBaseReference(aloneBeanList);
            //获取检测点参考图片
            queryReferencePic(aloneBeanList);
        }

        // The loop runs over the field aloneNewBeans, not over the aloneBeanList parameter.
        for (int i = 0; i < aloneNewBeans.size(); i++) {
            aloneBeans = aloneNewBeans.get(i).questionDetectionTempletQuestionList;
            //用来删除已经点击的，添加前面的，不至于点击完后数据不对
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> aloneBeanRecord = new ArrayList<>(aloneNewBeans.get(i).questionDetectionTempletQuestionList);
            // pointCount picks the singular string for exactly 1 point and the plural string
            // otherwise, including for 0.
            int pointCount = X3StringUtils.isListEmpty(aloneBeans) ? 0 : aloneBeans.size();
            String pointTips = pointCount == 1 ? String.format(getString(R.string.x3_check_point_count), pointCount) : String.format(getString(R.string.x3_check_point_counts), pointCount);
            String item = X3StringUtils.formatString(pointTips);
            View view = mLayoutUtils.getParentTitleView(i, aloneNewBeans.get(i).toItemDesc);

            //AI辅助生成模式下隐藏条目标题
            if (isAiAssistManual()) {
                view.setVisibility(View.GONE);
            }
            al_container.addView(view);


            TextView tv_point = view.findViewById(R.id.tv_point);
            TextView tv_study = view.findViewById(R.id.tv_study);
            TextView tv_shoot_strategy = view.findViewById(R.id.tv_shoot_strategy);
            View v_divider_top_title = view.findViewById(R.id.v_divider_top_title);
            View v_shoot_pop_anchor = view.findViewById(R.id.v_shoot_pop_anchor);
            tv_point.setText(item + "");
            // The left drawable is shifted 5dp right by its bounds. With a 20px icon and 5dp =
            // 10px, the bounds are (10, 0, 30, height).
            Drawable drawable_left = ContextCompat.getDrawable(this, R.mipmap.x3_alone_sample_icon);
            drawable_left.setBounds(X3ScreenUtils.dipToPx(5, this), 0, drawable_left.getMinimumWidth() + X3ScreenUtils.dipToPx(5, this), drawable_left.getMinimumHeight());
            final String normalVideoUrl = aloneNewBeans.get(i).normalVideoUrl;
            //没有样本地址时隐藏学习入口
            if (X3StringUtils.isEmpty(normalVideoUrl)) {
                tv_study.setVisibility(View.GONE);
                v_divider_top_title.setVisibility(View.GONE);
            }
            // A click here stops voice recognition before opening the sample, like the other
            // interactive entries on this screen.
            tv_study.setOnClickListener((view1 -> {
                interruptVoiceRecogniz();
                ArrayList<String> urlList = new ArrayList<>();
                urlList.add(normalVideoUrl);
                X3Utils.startShowImage(X3VoiceInspectionActivity.this, urlList, 0);
            }));
            // The shoot strategy entry appears only for VISUAL_INSPECTION items that have
            // suggestion text, in AI or router-reference mode.
            if ((routerReference || isAIGeneratedDetection)
                    && !X3StringUtils.isEmpty(aloneNewBeans.get(i).detectionMethodSuggestion)
                    && "VISUAL_INSPECTION".equals(aloneNewBeans.get(i).detectionMethod)) {
                tv_shoot_strategy.setVisibility(View.VISIBLE);
                v_divider_top_title.setVisibility(View.VISIBLE);
                v_shoot_pop_anchor.setVisibility(View.VISIBLE);
                // The loop index is copied into an effectively final local so the lambda can
                // capture it.
                int index = i;
                tv_shoot_strategy.setOnClickListener((view1 -> {
                    interruptVoiceRecogniz();
                    X3ProcessDesPopup x3ProcessDesPopup = new X3ProcessDesPopup(X3VoiceInspectionActivity.this,
                            X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_shoot_strategy),
                            aloneNewBeans.get(index).detectionMethodSuggestion);
                    x3ProcessDesPopup.setOnOPItemClickListener(() -> x3ProcessDesPopup.dismiss());
                    // The popup width is the screen width minus 34dp, it is centred horizontally,
                    // and it is capped at 250dp high. With animationDuration(0) it appears at
                    // once.
                    new XPopup.Builder(this)
                            .isDestroyOnDismiss(true)
                            .atView(v_shoot_pop_anchor)
                            .isViewMode(true)
                            .popupWidth(X3ScreenUtils.getScreenWidth(X3MyApp.getInstance().getApp()) - X3ScreenUtils.dipToPx(34, X3MyApp.getInstance().getApp()))
                            .maxHeight(X3ScreenUtils.dipToPx(250, X3MyApp.getInstance().getApp()))
                            .isCenterHorizontal(true)
                            .animationDuration(0)
                            .hasShadowBg(false)
                            .asCustom(x3ProcessDesPopup)
                            .show();
                }));
            }

            // Photo area placement, part one: it goes before the points only when
            // aloneItemPicOrder is true. The other case is handled after the points.
            if (aloneItemPicOrder) {
                if (isAiAssistManual()) {
                    aiAssistAddCameraView(aiAssistSaveKey);
                } else {
                    addCameraView(i, canEdit, aloneNewBeans.get(i).questionDetectionTempletSystemId, aloneNewBeans.get(i).questionToItemId, aloneNewBeans.get(i).id);
                }
            }
            LinearLayout parentLinearLayout = mLayoutUtils.getParentLinearLayout();
            List<String> list = new ArrayList<>();
            HashMap<Integer, View> strings = new HashMap<>();
            List<AlonePointTitleBean> alonePointTitleBeanList = new ArrayList<>();
            long systemId = aloneNewBeans.get(i).questionDetectionTempletSystemId;
            long toItemId = aloneNewBeans.get(i).questionToItemId;
            // The loop bound is aloneBeans.size(), while questionBaseId_2 is read from the
            // snapshot aloneBeanRecord. Both lists hold the same entries at this point.
            for (int k = 0; k < aloneBeans.size(); k++) {
                long questionBaseId_2 = aloneBeanRecord.get(k).questionBaseId;
                LinearLayout pointLayout = mLayoutUtils.getPointLinearLayout();
                // The same point key is used for the layout lookup, isSave and contentMap, so the
                // tyre listener can find a point's layout from its ids.
                pointLayoutMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, pointLayout);
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionListBean = aloneBeans.get(k);
                String description = aloneBeans.get(k).description;
                long id = aloneBeans.get(k).id;
                long questionBaseId = aloneBeans.get(k).questionBaseId;
                String recentAnswerM = aloneBeans.get(k).recentAnswer;
                Log.e("alone_id", "questionBaseId = " + questionBaseId);
                View pointView = View.inflate(this, R.layout.x3_alone_title_son_item, null);
                LinearLayout.LayoutParams pointViewParams = new LinearLayout.LayoutParams(-1, -2);
                View v_shape = pointView.findViewById(R.id.v_shape);
                //AI生成图标
                ImageView iv_ai_gen_icon = pointView.findViewById(R.id.iv_ai_gen_icon);
                iv_ai_gen_icon.setVisibility(View.GONE);
                // The process dot view is kept per point index, and shapeMap holds these dots for
                // each item index.
                strings.put(k, v_shape);
                TextView tv_son_title = pointView.findViewById(R.id.tv_son_title);
                ImageView iv_change_stander = pointView.findViewById(R.id.iv_change_stander);
                // The title's maximum width is the screen width minus the fixed dp widths of the
                // margins and icons on the same row, 138dp in total. On a 1080px screen at density
                // 3 that is 1080 - 414 = 666px.
                tv_son_title.setMaxWidth(X3ScreenUtils.getScreenWidth(this)
                        - X3ScreenUtils.dip2px(16 * 2, this)
                        - X3ScreenUtils.dip2px(32, this)
                        - X3ScreenUtils.dip2px(6, this)
                        - X3ScreenUtils.dip2px(6, this)
                        - X3ScreenUtils.dip2px(6, this)
                        - X3ScreenUtils.dip2px(22, this)
                        - X3ScreenUtils.dip2px(28, this)
                        - X3ScreenUtils.dip2px(5, this)
                        - X3ScreenUtils.dip2px(15, this));
                ImageView iv_help = pointView.findViewById(R.id.iv_help);
                ImageView delPointIcon = pointView.findViewById(R.id.iv_del_point);
                pointView.setLayoutParams(pointViewParams);
                AlonePointTitleBean alonePointTitleBean = new AlonePointTitleBean();
                alonePointTitleBean.questionBaseId = questionBaseId;
                alonePointTitleBean.tv_son_title = tv_son_title;
                // Points the user added get a "self input" tag in the title. The label stored in
                // the bean omits the "point N" prefix, so the numbering can be redone when a point
                // is deleted.
                if (aloneBeans.get(k).userAdd) {
                    alonePointTitleBean.label = " (" + getString(R.string.x3_self_input) + ") : " + description;
                    tv_son_title.setText(getString(R.string.x3_check_point) + (k + 1) + " (" + getString(R.string.x3_self_input) + ") : " + description);
                } else {
                    alonePointTitleBean.label = ": " + description;
                    tv_son_title.setText(getString(R.string.x3_check_point) + " " + (k + 1) + ": " + description);
                }
                alonePointTitleBeanList.add(alonePointTitleBean);
                // The delete icon is shown for user-added points, and for every point in
                // AI-generated detection.
                delPointIcon.setVisibility(aloneBeans.get(k).userAdd || isAIGeneratedDetection ? View.VISIBLE : View.GONE);
                //删除新增点
                delPointIcon.setOnClickListener(new DeleteQuestionClickListener(this, aloneBeanRecord, id,
                        systemId, toItemId, questionBaseId_2,
                        view, parentLinearLayout, pointLayout, questionBaseId, questionListBean, alonePointTitleBeanList, tv_point));
                //判断是否显示帮助图标
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> deductionList = aloneBeans.get(k).questionCarMilesDeductionEntityList;
                // The help icon appears only when the point has deduction rules. The guidance text
                // is stored in the tag and read again on click.
                if (X3StringUtils.isListEmpty(deductionList)) {
                    iv_help.setTag("");
                    iv_help.setVisibility(View.GONE);
                } else {
                    iv_help.setVisibility(View.VISIBLE);
                    try {
                        iv_help.setTag(aloneBeans.get(k).detectionGuidance);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String helpKey = systemId + "_" + toItemId + "_" + questionBaseId_2 + "_" + "help_view";
                    // An existing key is removed rather than replaced, so a point that appears
                    // twice with the same ids ends up with no help entry.
                    if (helpViewMap.containsKey(helpKey)) {
                        helpViewMap.remove(helpKey);
                    } else {
                        helpViewMap.put(helpKey, iv_help);
                    }
                    iv_help.setOnClickListener(view1 -> {
                        interruptVoiceRecogniz();
                        showPointDesc(description, deductionList, iv_help.getTag() + "");
                    });
                }

                // There are two ways to change the standard. With replacement entries on the
                // point, those are offered and changeStander gets false. Otherwise a positive
                // questionReplaceId loads the original list and changeStander gets true.
                if (!X3StringUtils.isListEmpty(aloneBeans.get(k).replaceQuestionEntityList)) {
                    iv_change_stander.setVisibility(View.VISIBLE);
                    List changeStander = aloneBeans.get(k).replaceQuestionEntityList;
                    tv_son_title.setOnClickListener((view12 -> {
                        interruptVoiceRecogniz();
                        X3LogUtils.e("replace_id_tag", "replaceId = " + "null");
                        X3BottomAloneChangeStanderDialog x3BottomAloneChangeStanderDialog = new X3BottomAloneChangeStanderDialog(this, changeStander, questionBaseId, id,
                                systemId, toItemId, questionBaseId_2);
                        x3BottomAloneChangeStanderDialog.setOnClickChangeStanderListener((bean, systemId1, id1, toItemId1, pointBaseId, originalId) -> {
                            bean.id = id1;
                            changeStander(bean, systemId1, toItemId1, pointBaseId, originalId, false);
                        });
                        x3BottomAloneChangeStanderDialog.show();
                    }));
                } else {
                    // questionReplaceId is a boxed value and may be null, so it is checked before
                    // unboxing.
                    if (aloneBeans.get(k).questionReplaceId != null && aloneBeans.get(k).questionReplaceId > 0) {
                        iv_change_stander.setVisibility(View.VISIBLE);
                        long replaceId = aloneBeans.get(k).questionReplaceId;
                        tv_son_title.setOnClickListener((view12 -> {
                            X3LogUtils.e("replace_id_tag", "replaceId = " + replaceId);
                            X3BottomAloneChangeStanderDialog x3BottomAloneChangeStanderDialog = new X3BottomAloneChangeStanderDialog(this, getOriginalReplacePointList(replaceId), questionBaseId, id,
                                    systemId, toItemId, questionBaseId_2);
                            x3BottomAloneChangeStanderDialog.setOnClickChangeStanderListener((bean, systemId1, id1, toItemId1, pointBaseId, originalId) -> {
                                bean.id = id1;
                                changeStander(bean, systemId1, toItemId1, pointBaseId, originalId, true);
                            });
                            x3BottomAloneChangeStanderDialog.show();
                        }));
                    } else {
                        iv_change_stander.setVisibility(View.GONE);
                        // Without a replacement standard the title click listener is cleared, so a
                        // listener from an earlier bind does not fire.
                        tv_son_title.setOnClickListener(null);
                    }
                }

                pointLayout.addView(pointView);
                // Each point starts as unsaved. The answer branches below set it to true when a
                // cached or server answer is found.
                isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, false);
                list.add("");
                String type = aloneBeans.get(k).type;
                String answer = aloneBeans.get(k).answer;
                Log.e("alone_a", "answer= " + answer);
                inputAnswer = "";
                // The recent-answer bar is added only when the server has a recent answer and
                // assist mode is off. Each answer type then sets whether it is visible.
                View recentPic = mLayoutUtils.getRecentPic();
                TextView tv_content = recentPic.findViewById(R.id.tv_content);
                RelativeLayout rl_root = recentPic.findViewById(R.id.rl_root);
                ImageView iv_arrow = recentPic.findViewById(R.id.iv_arrow);
                ImageView iv_recent_icon = recentPic.findViewById(R.id.iv_recent_icon);
                String result = getString(R.string.x3_alone_recent_result);
                tv_content.setText(String.format(result, X3StringUtils.isEmpty(aloneBeans.get(k).recentAnswer) ? "" : aloneBeans.get(k).recentAnswer));

                if (!X3StringUtils.isEmpty(aloneBeans.get(k).recentAnswer) && !isAiAssistManual()) {
                    pointLayout.addView(recentPic);
                }
                Log.e("recentPic_tag111", recentPic.toString() + " his = " + aloneBeans.get(k).recentAnswer);
                boolean recentHis = false;
                // Each answer type reads its cache in this order: the recent-answer key with the
                // suffix, then the point's own key without the suffix, then the SD card file under
                // that same key. In assist manual mode the cache is ignored and only the server
                // answer is used.
                switch (type) {
                    case "NUMBER": {
                        String mHisAnswer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_number" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                        boolean his = !X3StringUtils.isEmpty(mHisAnswer);
                        // This reset is done again after the fallbacks below, because they could
                        // otherwise refill the value in assist mode.
                        if (isAiAssistManual()) {
                            his = false;
                            mHisAnswer = "";
                        }
                        recentPic.setVisibility(his ? View.VISIBLE : View.GONE);
                        if (X3StringUtils.isEmpty(mHisAnswer)) {
                            mHisAnswer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_number" + toItemId + "other" + questionBaseId_2, "");
                            if (X3StringUtils.isEmpty(mHisAnswer)) {
                                //在本地文件缓存中
                                String readFileKey = providerWorkBaseId() + "Alone" + systemId + "_number" + toItemId + "other" + questionBaseId_2;
                                mHisAnswer = X3FileUtils.readFromSdCard(filePath, readFileKey);
                            }
                        }
                        if (isAiAssistManual()) {
                            his = false;
                            mHisAnswer = "";
                        }
                        // A cached answer wins over the server answer. Either one marks the point
                        // saved and turns its dot green, and with neither the content is stored as
                        // "".
                        if (!X3StringUtils.isEmpty(mHisAnswer)) {
                            isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, true);
                            v_shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, mHisAnswer);
                        } else if (!X3StringUtils.isEmpty(answer)) {
                            isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, true);
                            v_shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, answer);
                        } else {
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, "");
                        }
                        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList = aloneNewBeans.get(i).questionDetectionTempletQuestionList.get(k).questionCarMilesDeductionEntityList;
                        // A non-empty stored value is parsed with Double.parseDouble, so a value
                        // that is not numeric would throw here.
                        if (!X3StringUtils.isEmpty(contentMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2))) {
                            String choice = X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(contentMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2)), questionCarMilesDeductionEntityList).status;
                            X3AloneUtilsHelper.keepAnswerStatus("NUMBER", choice, systemId, toItemId, questionBaseId_2, this.workBaseId);
                            //AI识别
                            boolean aiTouch = X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(contentMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2)), questionCarMilesDeductionEntityList).aiTouch;
                            X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("NUMBER", aiTouch, systemId, toItemId, questionBaseId_2, this.workBaseId);
                            X3LogUtils.e("answer_status", "2222choice = " + choice + systemId + "_" + toItemId + "_" + questionBaseId_2 + "_" + workBaseId);
                        }
                        // The widget shows the cached value and falls back to the server answer,
                        // while his still says whether a recent answer is being shown.
                        mHisAnswer = X3StringUtils.isEmpty(mHisAnswer) ? answer : mHisAnswer;
                        View numberView = X3AloneChangePagerUtils.aloneNumber(this, mHisAnswer, aloneBeans.get(k).recentAnswer, pointLayout, v_shape, questionCarMilesDeductionEntityList,
                                questionBaseId, his, null);
                        numBerAnswerMap.put("" + questionBaseId, numberView);
                        EditText et_number = numberView.findViewById(R.id.et_number);
                        ImageView iv_input_del = numberView.findViewById(R.id.iv_input_del);
                        LinearLayout ll_his_label = numberView.findViewById(R.id.ll_his_label);
                        TextView tv_his_label = numberView.findViewById(R.id.tv_his_label);
                        ll_his_label.setOnClickListener(view12 -> {
                            tv_content.performClick();
                            List partsSnList = isHasPartsSn(questionListBean);
                            if (!X3StringUtils.isListEmpty(partsSnList)) {
                                toParts(partsSnList, description, questionBaseId_2);
                            }
                        });
                        iv_input_del.setOnClickListener(view12 -> {
                            et_number.setText("");
                            iv_input_del.setVisibility(View.GONE);
                        });
                        // Checks run only when focus is lost and the text is not empty. A wrong
                        // answer clears the input, shows a toast and counts one error. A correct
                        // answer resets the count and opens the parts flow when the point has part
                        // numbers.
                        et_number.setOnFocusChangeListener((View view12, boolean focus) -> {
                            String pointAnswerCorrectErrorKey = systemId + "_" + toItemId + "_" + questionBaseId_2 + "point_answer_error_count";
                            Log.e("pointAnswerCorrectErrorKey", "focus_pointAnswerCorrectErrorKey = " + pointAnswerCorrectErrorKey);
                            String pointAnswerStatusKey = systemId + "_" + toItemId + "_" + questionBaseId_2 + "point_answer_status";
                            if (!focus && !X3StringUtils.isEmpty(et_number.getText().toString().trim())) {
                                boolean answerError = isPointAnswerError(pointAnswerStatusKey);
                                if (!answerError) {
                                    this.pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, 0);
                                    List partsSnList = isHasPartsSn(questionListBean);
                                    if (!X3StringUtils.isListEmpty(partsSnList)) {
                                        toParts(partsSnList, description, questionBaseId_2);
                                    }
                                } else {
                                    et_number.setText("");
                                    X3ToastUtils.showMessage(getString(R.string.x3_number_error));
                                    int identifyAnswerCount = this.pointAnswerErrorCount.get(pointAnswerCorrectErrorKey) == null ? 0 : this.pointAnswerErrorCount.get(pointAnswerCorrectErrorKey);
                                    identifyAnswerCount++;
                                    this.pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, identifyAnswerCount);
                                    if (identifyAnswerCount >= 2) {
                                        this.pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, 0);
                                        String helpKey1 = systemId + "_" + toItemId + "_" + questionBaseId_2 + "_" + "help_view";
                                        if (this.helpViewMap.containsKey(helpKey1)) {
                                            View helpView = this.helpViewMap.get(helpKey1);
                                            if (helpView != null) {
                                                helpView.performClick();
                                            }
                                        }
                                    }
                                }
                                // A "PASS" status removes an AI-generated or in-progress comment
                                // by clearing the text and clicking its cancel button. Any other
                                // status may ask to regenerate the comment for the new value.
                                if ("PASS".equals(this.pointAnswerStatus.get(pointAnswerStatusKey))) {
                                    String aiComment = aiGenCommentMap.get(workBaseId + "" + questionBaseId_2 + "");
                                    if (X3StringUtils.isEmpty(aiComment)) {
                                        aiComment = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + questionBaseId_2 + "", "");
                                    }
                                    //删除ai生成备注
                                    if ("AI_GEN_COMMENT".equals(aiComment) || "AI_GEN_COMMENT_ING".equals(aiComment)) {
                                        AloneItemCommentUIBean aloneItemCommentBean = commentUIBeanMap.get(questionBaseId_2 + "");
                                        aloneItemCommentBean.editText.setText("");
                                        aloneItemCommentBean.tv_ai_cancel_gen_comment.performClick();
                                    }
                                } else {
                                    tipChangeAiGenComment(questionBaseId_2, aiGenCommentAnswerMap.get(questionBaseId_2 + ""), et_number.getText().toString().trim(), "NUMBER");
                                }
                                aiGenCommentAnswerMap.put(questionBaseId_2 + "", et_number.getText().toString().trim());
                            }
                        });
                        // On every text change the stored status and the AI-touch flag are
                        // recomputed from the deduction rules. Empty text stores "" and false. The
                        // same status decides whether the repair-cost view is shown.
                        et_number.addTextChangedListener(new X3EdittextWatcher() {

                            @Override
                            public void textInputAfter(String text) {
                                if (!X3StringUtils.isEmpty(text)) {
                                    // The text is parsed with Double.parseDouble, so input that is
                                    // not numeric throws. The numeric keyboard is relied on to
                                    // prevent it.
                                    boolean status = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(text), questionCarMilesDeductionEntityList).aiTouch;
                                    //AI识别
                                    X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("NUMBER", status, systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                } else {
                                    //AI识别
                                    X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("NUMBER", false, systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                }
                                if (!X3StringUtils.isEmpty(text)) {
                                    String choice = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(text), questionCarMilesDeductionEntityList).status;
                                    X3AloneUtilsHelper.keepAnswerStatus("NUMBER", choice, systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                    if (repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2) != null) {
                                        if (!X3StringUtils.isEmpty(choice) && !"PASS".equals(choice) && X3AloneUtilsHelper.isRepairCostEnable()) {
                                            repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2).setVisibility(View.VISIBLE);
                                        } else {
                                            repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2).setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    X3AloneUtilsHelper.keepAnswerStatus("NUMBER", "", systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                    if (repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2) != null) {
                                        repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2).setVisibility(View.GONE);
                                    }
                                }
                                /*切换数字就需要修改成原来样式*/
                                X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(pointLayout, "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(), systemId, toItemId, questionBaseId_2);
                                // The "recent value" label is shown only while the input is empty,
                                // recent answers are enabled, the answer type is normal and the
                                // server gave a recent answer.
                                if (!X3StringUtils.isEmpty(recentAnswerM)) {
                                    if (X3StringUtils.isEmpty(text) && X3AloneUtilsHelper.isRecentAnswerEnable() && X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                                        tv_his_label.setText(getString(R.string.x3_alone_recent_num_label) + recentAnswerM);
                                        ll_his_label.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_his_label.setVisibility(View.GONE);
                                    }
                                } else {
                                    ll_his_label.setVisibility(View.GONE);
                                }
                                if (X3StringUtils.isEmpty(text)) {
                                    removeAiFaultRecommendService(questionBaseId);
                                }
                                // With no mileage confirmation pending, the edit is recorded right
                                // away. Empty text shows the AI fault button when photos exist and
                                // the feature is on, and removes the progress entry; otherwise the
                                // progress entry is updated.
                                if (!needUpdateMile) {
                                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                    if (X3StringUtils.isEmpty(text)) {
                                        //显示ai故障识别图标
                                        //获取检测点图片
                                        List<AloneImageAndRecordBean> mAll = getAloneItemPics(false, 0, systemId, toItemId);
                                        if (!X3StringUtils.isListEmpty(mAll) && aiFaultIdentificationEnable) {
                                            View ll_ai_error = pointLayout.findViewById(R.id.ll_ai_error);
                                            if (ll_ai_error != null) {
                                                ll_ai_error.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        delProgressStatus(questionBaseId, systemId, toItemId);
                                    } else {
                                        View ll_ai_error = pointLayout.findViewById(R.id.ll_ai_error);
                                        if (ll_ai_error != null) {
                                            ll_ai_error.setVisibility(View.GONE);
                                        }
                                        updateProgressStatus(questionBaseId, systemId, toItemId);
                                    }
                                    inputToServiceItem(type, numberView, v_shape, text, questionBaseId, systemId, toItemId, questionBaseId_2);

                                } else {
                                    // While the mileage is unconfirmed, the dialog cannot be
                                    // cancelled. The confirm callback stores both rounded
                                    // mileages, clears the flag and then applies the same progress
                                    // and service updates.
                                    mileDialog = new X3BottomAffirmMileDialog(X3VoiceInspectionActivity.this);
                                    mileDialog.show();
                                    mileDialog.setLastMotMiles(lastMotMiles);
                                    mileDialog.setLastMotDate(lastMotDate);
                                    mileDialog.changeCancel(false);
                                    mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                                    mileDialog.setiOnClickAffirmMiles((currentMiles1, perMiles1) -> {
                                        View ll_ai_error = pointLayout.findViewById(R.id.ll_ai_error);
                                        if (ll_ai_error != null) {
                                            ll_ai_error.setVisibility(View.GONE);
                                        }
                                        needUpdateMile = false;
                                        perMiles = Double.parseDouble(X3StringUtils.formatDouble(perMiles1));
                                        currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currentMiles1));
                                        if (X3StringUtils.isEmpty(text)) {
                                            delProgressStatus(questionBaseId, systemId, toItemId);
                                        } else {
                                            updateProgressStatus(questionBaseId, systemId, toItemId);
                                        }
                                        inputToServiceItem(type, numberView, v_shape, text, questionBaseId, systemId, toItemId, questionBaseId_2);
                                        List partsSnList = isHasPartsSn(questionListBean);
                                        if (!X3StringUtils.isListEmpty(partsSnList)) {
                                            toParts(partsSnList, description, questionBaseId_2);
                                        }
                                    });
                                }
                            }
                        });
                        recentHis = his;
                        break;
                    }
                    // Same flow as NUMBER under the "_percent_slider" key. Tapping anywhere on the
                    // widget focuses the input and puts the cursor at the end.
                    case "PERCENT_SLIDER": {
                        String mHisAnswerPer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_percent_slider" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                        boolean percent = !X3StringUtils.isEmpty(mHisAnswerPer);
                        if (isAiAssistManual()) {
                            percent = false;
                            mHisAnswerPer = "";
                        }
                        recentPic.setVisibility(percent ? View.VISIBLE : View.GONE);
                        if (X3StringUtils.isEmpty(mHisAnswerPer)) {
                            mHisAnswerPer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_percent_slider" + toItemId + "other" + questionBaseId_2, "");
                            if (X3StringUtils.isEmpty(mHisAnswerPer)) {
                                //在本地文件缓存中
                                String readFileKey = providerWorkBaseId() + "Alone" + systemId + "_percent_slider" + toItemId + "other" + questionBaseId_2;
                                mHisAnswerPer = X3FileUtils.readFromSdCard(filePath, readFileKey);
                            }
                        }
                        if (isAiAssistManual()) {
                            percent = false;
                            mHisAnswerPer = "";
                        }
                        if (!X3StringUtils.isEmpty(mHisAnswerPer)) {
                            isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, true);
                            v_shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, mHisAnswerPer);
                        } else if (!X3StringUtils.isEmpty(answer)) {
                            isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, true);
                            v_shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, answer);
                        } else {
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, "");
                        }
                        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList1 = aloneNewBeans.get(i).questionDetectionTempletQuestionList.get(k).questionCarMilesDeductionEntityList;
                        if (!X3StringUtils.isEmpty(contentMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2))) {
                            //AI识别
                            String choice = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(contentMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2)), questionCarMilesDeductionEntityList1).status;
                            X3AloneUtilsHelper.keepAnswerStatus("PERCENT_SLIDER", choice, systemId, toItemId, questionBaseId_2, this.workBaseId);
                            boolean aiTouch = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(contentMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2)), questionCarMilesDeductionEntityList1).aiTouch;
                            X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("PERCENT_SLIDER", aiTouch, systemId, toItemId, questionBaseId_2, this.workBaseId);
                        }
                        mHisAnswerPer = X3StringUtils.isEmpty(mHisAnswerPer) ? answer : mHisAnswerPer;
                        View numberView = X3AloneChangePagerUtils.alonePercentSlider(this, mHisAnswerPer, aloneBeans.get(k).recentAnswer, pointLayout, v_shape, questionCarMilesDeductionEntityList1,
                                questionBaseId, percent, null);
                        percentAnswerMap.put("" + questionBaseId, numberView);
                        EditText et_number1 = numberView.findViewById(R.id.et_number);
                        LinearLayout ll_his_label1 = numberView.findViewById(R.id.ll_his_label);
                        TextView tv_his_label1 = numberView.findViewById(R.id.tv_his_label);
                        ll_his_label1.setOnClickListener(view12 -> {
                            interruptVoiceRecogniz();
                            tv_content.performClick();
                            List partsSnList = isHasPartsSn(questionListBean);
                            if (!X3StringUtils.isListEmpty(partsSnList)) {
                                toParts(partsSnList, description, questionBaseId_2);
                            }
                        });
                        numberView.setOnClickListener((view5) -> {
                            //显示和申请焦点
                            et_number1.requestFocus();
                            // SHOW_IMPLICIT asks for the keyboard only as a soft request, so the
                            // system may still decline to show it.
                            InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            im.showSoftInput(et_number1, InputMethodManager.SHOW_IMPLICIT);
                            //获取焦点内容
                            String content = et_number1.getText().toString();
                            //不为空时，将光标置于其后
                            if (!X3StringUtils.isEmpty(content)) {
                                et_number1.setSelection(content.length());
                            }
                        });
                        et_number1.setOnFocusChangeListener((View view12, boolean focus) -> {
                            String pointAnswerCorrectErrorKey = systemId + "_" + toItemId + "_" + questionBaseId_2 + "point_answer_error_count";
                            String pointAnswerStatusKey = systemId + "_" + toItemId + "_" + questionBaseId_2 + "point_answer_status";
                            if (!focus && !X3StringUtils.isEmpty(et_number1.getText().toString().trim())) {
                                boolean answerError = isPointAnswerError(pointAnswerStatusKey);
                                if (!answerError) {
                                    this.pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, 0);
                                    List partsSnList = isHasPartsSn(questionListBean);
                                    if (!X3StringUtils.isListEmpty(partsSnList)) {
                                        toParts(partsSnList, description, questionBaseId_2);
                                    }
                                } else {
                                    et_number1.setText("");
                                    X3ToastUtils.showMessage(getString(R.string.x3_number_error));
                                    int identifyAnswerCount = this.pointAnswerErrorCount.get(pointAnswerCorrectErrorKey) == null ? 0 : this.pointAnswerErrorCount.get(pointAnswerCorrectErrorKey);
                                    identifyAnswerCount++;
                                    this.pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, identifyAnswerCount);
                                    if (identifyAnswerCount >= 2) {
                                        this.pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, 0);
                                        String helpKey1 = systemId + "_" + toItemId + "_" + questionBaseId_2 + "_" + "help_view";
                                        if (this.helpViewMap.containsKey(helpKey1)) {
                                            View helpView = this.helpViewMap.get(helpKey1);
                                            if (helpView != null) {
                                                helpView.performClick();
                                            }
                                        }
                                    }
                                }
                                if ("PASS".equals(this.pointAnswerStatus.get(pointAnswerStatusKey))) {
                                    String aiComment = aiGenCommentMap.get(workBaseId + "" + questionBaseId_2 + "");
                                    if (X3StringUtils.isEmpty(aiComment)) {
                                        aiComment = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + questionBaseId_2 + "", "");
                                    }
                                    //删除ai生成备注
                                    if ("AI_GEN_COMMENT".equals(aiComment) || "AI_GEN_COMMENT_ING".equals(aiComment)) {
                                        AloneItemCommentUIBean aloneItemCommentBean = commentUIBeanMap.get(questionBaseId_2 + "");
                                        aloneItemCommentBean.editText.setText("");
                                        aloneItemCommentBean.tv_ai_cancel_gen_comment.performClick();
                                    }
                                } else {
                                    tipChangeAiGenComment(questionBaseId_2, aiGenCommentAnswerMap.get(questionBaseId_2 + ""), et_number1.getText().toString().trim(), "PERCENT_SLIDER");
                                }
                                // This key uses questionBaseId while the lookup above uses
                                // questionBaseId_2. The two only match when both ids are equal.
                                aiGenCommentAnswerMap.put(questionBaseId + "", et_number1.getText().toString().trim());
                            }
                        });

                        // The point index is captured for the mileage callback below.
                        int finalPointIndex = k;
                        et_number1.addTextChangedListener(new X3EdittextWatcher() {
                            @Override
                            public void textInputAfter(String text) {
                                if (!X3StringUtils.isEmpty(text)) {
                                    String choice = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(text), questionCarMilesDeductionEntityList1).status;
                                    X3AloneUtilsHelper.keepAnswerStatus("PERCENT_SLIDER", choice, systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                    if (repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2) != null) {
                                        if (!X3StringUtils.isEmpty(choice) && !"PASS".equals(choice) && X3AloneUtilsHelper.isRepairCostEnable()) {
                                            repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2).setVisibility(View.VISIBLE);
                                        } else {
                                            repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2).setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    X3AloneUtilsHelper.keepAnswerStatus("PERCENT_SLIDER", "", systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                    if (repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2) != null) {
                                        repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2).setVisibility(View.GONE);
                                    }
                                }
                                if (!X3StringUtils.isEmpty(text)) {
                                    //AI识别
                                    boolean aiTouch = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(text), questionCarMilesDeductionEntityList1).aiTouch;
                                    X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("PERCENT_SLIDER", aiTouch, systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                } else {
                                    //AI识别
                                    X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("PERCENT_SLIDER", false, systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                }

                                if (X3StringUtils.isEmpty(text)) {
                                    removeAiFaultRecommendService(questionBaseId);
                                }
                                if (!X3StringUtils.isEmpty(recentAnswerM)) {
                                    /*切换数字就需要修改成原来样式*/
                                    X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(pointLayout, "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(), systemId, toItemId, questionBaseId_2);
                                    if (X3StringUtils.isEmpty(text) && X3AloneUtilsHelper.isRecentAnswerEnable() && X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                                        tv_his_label1.setText(getString(R.string.x3_alone_recent_num_label) + recentAnswerM);

                                        ll_his_label1.setVisibility(View.VISIBLE);
                                    } else {

                                        ll_his_label1.setVisibility(View.GONE);
                                    }
                                } else {

                                    ll_his_label1.setVisibility(View.GONE);
                                }
                                // The recent-label click listener is set again on every text
                                // change, which replaces the one set when the view was built.
                                ll_his_label1.setOnClickListener(view12 -> {
                                    tv_content.performClick();
                                    List partsSnList = isHasPartsSn(questionListBean);
                                    if (!X3StringUtils.isListEmpty(partsSnList)) {
                                        toParts(partsSnList, description, questionBaseId_2);
                                    }
                                });
                                if (!needUpdateMile) {
                                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                    if (X3StringUtils.isEmpty(text)) {
                                        //显示ai故障识别图标
                                        //获取检测点图片
                                        List<AloneImageAndRecordBean> mAll = getAloneItemPics(false, 0, systemId, toItemId);
                                        if (!X3StringUtils.isListEmpty(mAll) && aiFaultIdentificationEnable) {
                                            View ll_ai_error = pointLayout.findViewById(R.id.ll_ai_error);
                                            if (ll_ai_error != null) {
                                                ll_ai_error.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        delProgressStatus(questionBaseId, systemId, toItemId);
                                    } else {
                                        View ll_ai_error = pointLayout.findViewById(R.id.ll_ai_error);
                                        if (ll_ai_error != null) {
                                            ll_ai_error.setVisibility(View.GONE);
                                        }
                                        updateProgressStatus(questionBaseId, systemId, toItemId);
                                    }
                                    inputToServiceItem(type, numberView, v_shape, text, questionBaseId, systemId, toItemId, questionBaseId_2);
                                } else {
                                    mileDialog = new X3BottomAffirmMileDialog(X3VoiceInspectionActivity.this);
                                    mileDialog.show();
                                    mileDialog.setLastMotMiles(lastMotMiles);
                                    mileDialog.setLastMotDate(lastMotDate);
                                    mileDialog.changeCancel(false);
                                    mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                                    mileDialog.setiOnClickAffirmMiles((currentMiles1, perMiles1) -> {
                                        View ll_ai_error = pointLayout.findViewById(R.id.ll_ai_error);
                                        if (ll_ai_error != null) {
                                            ll_ai_error.setVisibility(View.GONE);
                                        }
                                        try {
                                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean = aloneBeans.get(finalPointIndex);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        needUpdateMile = false;
                                        perMiles = Double.parseDouble(X3StringUtils.formatDouble(perMiles1));
                                        currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currentMiles1));
                                        if (X3StringUtils.isEmpty(text)) {
                                            delProgressStatus(questionBaseId, systemId, toItemId);
                                        } else {
                                            updateProgressStatus(questionBaseId, systemId, toItemId);
                                        }
                                        inputToServiceItem(type, numberView, v_shape, text, questionBaseId, systemId, toItemId, questionBaseId_2);
                                        List partsSnList = isHasPartsSn(questionListBean);
                                        if (!X3StringUtils.isListEmpty(partsSnList)) {
                                            toParts(partsSnList, description, questionBaseId_2);
                                        }
                                    });

                                }
                            }
                        });
                        recentHis = percent;
                        break;
                    }
                    // Tyre answers hold several readings in one string, and "-1.0,-1.0,-1.0"
                    // counts as having no reading. isSave follows isAnswerDone on the cached
                    // string rather than simply becoming true.
                    case "TYRE_NUMBER": {
                        String mHisAnswerTyre = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_TYRE_NEW_LOCAL_KEY_" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                        recentHis = !X3StringUtils.isEmpty(mHisAnswerTyre);
                        if (isAiAssistManual()) {
                            recentHis = false;
                            mHisAnswerTyre = "";
                        }
                        recentPic.setVisibility(recentHis ? View.VISIBLE : View.GONE);
                        if (X3StringUtils.isEmpty(mHisAnswerTyre)) {
                            mHisAnswerTyre = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_TYRE_NEW_LOCAL_KEY_" + toItemId + "other" + questionBaseId_2, "");
                            if (X3StringUtils.isEmpty(mHisAnswerTyre)) {
                                //在本地文件缓存中
                                String readFileKey = providerWorkBaseId() + "Alone" + systemId + "_TYRE_NEW_LOCAL_KEY_" + toItemId + "other" + questionBaseId_2;
                                mHisAnswerTyre = X3FileUtils.readFromSdCard(filePath, readFileKey);
                            }
                        }
                        if (isAiAssistManual()) {
                            recentHis = false;
                            mHisAnswerTyre = "";
                        }
                        if (!X3StringUtils.isEmpty(mHisAnswerTyre)) {
                            isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, X3AloneUtilsHelper.getInstance().isAnswerDone(mHisAnswerTyre));
                            v_shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, mHisAnswerTyre);
                        } else if (!X3StringUtils.isEmpty(answer)) {
                            isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, X3AloneUtilsHelper.getInstance().isAnswerDone(mHisAnswerTyre));
                            v_shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, answer);
                        } else {
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, "");
                        }
                        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList3 = aloneNewBeans.get(i).questionDetectionTempletQuestionList.get(k).questionCarMilesDeductionEntityList;

                        mHisAnswerTyre = X3StringUtils.isEmpty(mHisAnswerTyre) ? answer : mHisAnswerTyre;
                        View view2 = X3AloneChangePagerUtils.getInstance().aloneTyreViewNew(this, mHisAnswerTyre, aloneBeans.get(k).recentAnswer, pointLayout, v_shape, questionCarMilesDeductionEntityList3,
                                questionBaseId, recentHis, null, systemId, toItemId, questionBaseId_2, tv_content, questionListBean, description, deductionList, false);
                        tyreAnswerMap.put("" + questionBaseId, view2);
                        // A recent tyre answer counts as complete. Otherwise the completion state
                        // comes from the readings filled so far.
                        if (recentHis) {
                            isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, true);
                            updateProgressStatus(questionBaseId, systemId, toItemId);
                        } else {
                            tyreNewAnswerDoneStatus(mHisAnswerTyre, questionBaseId, systemId, toItemId, questionBaseId_2);
                        }

                        // The listener is set on a shared singleton, so each TYRE_NUMBER point
                        // replaces the previous one. The callbacks rely on the ids they receive
                        // rather than on captured loop variables.
                        X3AloneChangePagerUtils.getInstance().setOnTyreNumListener(new X3AloneChangePagerUtils.OnTyreNumListener() {
                            @Override
                            public void onTyreNumAnswerInputListener(EditText editText, String editAfterValue, boolean isTyreInitAnswer, String allContent, String content, int tyreIndex, long id, long systemId, long toItemId, long questionBaseId, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList, String description) {
                                Log.e("input_tag_", "currentContent = " + content + " allContent = " + allContent + " initValStatus = " + editAfterValue);
                                // The "tyre_init_value" marker comes from the widget filling its
                                // initial value. The tag is cleared and nothing is saved or
                                // counted.
                                if ("tyre_init_value".equalsIgnoreCase(editAfterValue)) {
                                    editText.setTag("");
                                    return;
                                }
                                //判断全部是否为空
                                if (X3StringUtils.isEmpty(allContent)) {
                                    stopAiRecServiceAnimator(systemId, toItemId, questionBaseId, true);
                                }
                                X3LogUtils.e("ai_rec", "InputListener " + allContent);
                                if (!X3StringUtils.isEmpty(allContent) && !("-1.0,-1.0,-1.0".equals(allContent))) {
                                    /*切换数字就需要修改成原来样式*/
                                    X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(pointLayoutMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId),
                                            "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(), systemId, toItemId, questionBaseId);
                                }
                                if (!X3StringUtils.isEmpty(allContent) && !("-1.0,-1.0,-1.0".equals(allContent))) {
                                    /*切换数字就需要修改成原来样式*/
                                    View ll_ai_error = pointLayoutMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId).findViewById(R.id.ll_ai_error);
                                    if (ll_ai_error != null) {
                                        ll_ai_error.setVisibility(View.GONE);
                                    }
                                    X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(pointLayoutMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId),
                                            "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(), systemId, toItemId, questionBaseId);
                                } else {
                                    removeAiFaultRecommendService(id);
                                    List<AloneImageAndRecordBean> all = getAloneItemPics(false, 0, systemId, toItemId);
                                    if (!X3StringUtils.isListEmpty(all) && aiFaultIdentificationEnable) {
                                        View ll_ai_error = pointLayoutMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId).findViewById(R.id.ll_ai_error);
                                        if (ll_ai_error != null) {
                                            ll_ai_error.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                // Without a pending mileage confirmation the answer is applied at
                                // once: progress, submit state, a persisted answer unless this is
                                // the initial fill, deduction handling and status counts. The
                                // method then returns before the dialog code below.
                                if (!needUpdateMile) {
                                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                    if (X3StringUtils.isEmpty(allContent)) {
                                        isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId, false);
                                        delProgressStatus(id, systemId, toItemId);
                                        stopAiRecServiceAnimator(systemId, toItemId, questionBaseId, true);
                                    } else {
                                        tyreNewAnswerDoneStatus(allContent, id, systemId, toItemId, questionBaseId);
                                    }
                                    showSubmitItem();
                                    String hisAnswer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_TYRE_NEW_LOCAL_KEY_" + toItemId + "other" + questionBaseId, "");
                                    if (X3StringUtils.isEmpty(hisAnswer)) {
                                        //在本地文件缓存中
                                        String readFileKey = providerWorkBaseId() + "Alone" + systemId + "_TYRE_NEW_LOCAL_KEY_" + toItemId + "other" + questionBaseId;
                                        hisAnswer = X3FileUtils.readFromSdCard(filePath, readFileKey);
                                    }
                                    // After submit, a point with no cached history compares
                                    // against the server answer instead.
                                    if (X3StringUtils.isEmpty(hisAnswer) && isSubmit) {
                                        hisAnswer = answer;
                                    }
                                    if (!isTyreInitAnswer) {
                                        keepAlone("TYRE_NUMBER", allContent, systemId, toItemId, questionBaseId);
                                    }
                                    cuteSliderAlone(allContent, description, getBeforeCuteSliderAlone("TYRE_NUMBER", questionCarMilesDeductionEntityList, hisAnswer)
                                            , getBeforeCuteSliderAlone("TYRE_NUMBER", questionCarMilesDeductionEntityList
                                                    , allContent), false, null, false, systemId, toItemId, questionBaseId);
                                    answerStatusCount();
                                    return;
                                }
                                mileDialog = new X3BottomAffirmMileDialog(X3VoiceInspectionActivity.this);
                                mileDialog.show();
                                mileDialog.setLastMotMiles(lastMotMiles);
                                mileDialog.setLastMotDate(lastMotDate);
                                mileDialog.changeCancel(false);
                                mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                                mileDialog.setiOnClickAffirmMiles((currentMiles1, perMiles1) -> {
                                    needUpdateMile = false;
                                    perMiles = Double.parseDouble(X3StringUtils.formatDouble(perMiles1));
                                    currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currentMiles1));
                                    if (!X3StringUtils.isEmpty(allContent) && !("-1.0,-1.0,-1.0".equals(allContent))) {
                                        /*切换数字就需要修改成原来样式*/
                                        X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(pointLayout,
                                                "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(), systemId, toItemId, questionBaseId);
                                    }
                                    if (!X3StringUtils.isEmpty(allContent) && !("-1.0,-1.0,-1.0".equals(allContent))) {
                                        View ll_ai_error = pointLayoutMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId).findViewById(R.id.ll_ai_error);
                                        if (ll_ai_error != null) {
                                            ll_ai_error.setVisibility(View.GONE);
                                        }
                                    } else {
                                        List<AloneImageAndRecordBean> all = getAloneItemPics(false, 0, systemId, toItemId);
                                        if (!X3StringUtils.isListEmpty(all) && aiFaultIdentificationEnable) {
                                            View ll_ai_error = pointLayoutMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId).findViewById(R.id.ll_ai_error);
                                            if (ll_ai_error != null) {
                                                ll_ai_error.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                    if (X3StringUtils.isEmpty(allContent)) {
                                        isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId, false);
                                        delProgressStatus(id, systemId, toItemId);
                                    } else {
                                        tyreNewAnswerDoneStatus(allContent, id, systemId, toItemId, questionBaseId);
                                    }
                                    showSubmitItem();
                                    if (!isTyreInitAnswer) {
                                        keepAlone(type, allContent, systemId, toItemId, questionBaseId);
                                    }
                                    answerStatusCount();
                                });

                            }

                            @Override
                            public void onTyreNumHisAnswerListener(boolean showHis, String answer, String
                                    content, int tyreIndex, long questionBaseId, long systemId, long
                                                                           toItemId, TextView tv_content, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean
                                                                           questionListBean, String description) {
                                // The ids in this callback are passed in a different order from
                                // the other tyre callbacks. The keys built here depend on that
                                // parameter order.
                                isSave.put(providerWorkBaseId() + "_" + questionBaseId + "_" + systemId + "_" + toItemId, true);
                                tyreNewAnswerDoneStatus(answer, toItemId, questionBaseId, systemId, toItemId);
                                updateProgressStatus(toItemId, questionBaseId, systemId);
                                showSubmitItem();
                                answerStatusCount();
                                tv_content.performClick();
                                List partsSnList = isHasPartsSn(questionListBean);
                                if (!X3StringUtils.isListEmpty(partsSnList)) {
                                    toParts(partsSnList, description, toItemId);
                                }
                            }

                            @Override
                            public void onTyreFoucesChangeListener(String content, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean
                                    questionListBean, long toItemId, String description, String status) {
                                X3LogUtils.e("ai_rec", "FoucesChangeListener " + content);
                                // Parts and comment handling run only once every tyre reading is
                                // filled.
                                boolean answerDone = X3AloneChangePagerUtils.tyreAnswerDone(content);
                                if (answerDone) {
                                    List partsSnList = isHasPartsSn(questionListBean);
                                    if (!X3StringUtils.isListEmpty(partsSnList)) {
                                        toParts(partsSnList, description, toItemId);
                                    }
                                    if ("PASS".equals(status)) {
                                        String aiComment = aiGenCommentMap.get(workBaseId + "" + questionBaseId_2 + "");
                                        if (X3StringUtils.isEmpty(aiComment)) {
                                            aiComment = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + questionBaseId_2 + "", "");
                                        }
                                        //删除ai生成备注
                                        if ("AI_GEN_COMMENT".equals(aiComment) || "AI_GEN_COMMENT_ING".equals(aiComment)) {
                                            AloneItemCommentUIBean aloneItemCommentBean = commentUIBeanMap.get(questionBaseId_2 + "");
                                            aloneItemCommentBean.editText.setText("");
                                            aloneItemCommentBean.tv_ai_cancel_gen_comment.performClick();
                                        }
                                    } else {
                                        tipChangeAiGenComment(toItemId, aiGenCommentAnswerMap.get(toItemId + ""), content, "TYRE_NUMBER");
                                    }
                                    aiGenCommentAnswerMap.put(toItemId + "", content);
                                }

                            }

                            @Override
                            public void onTyreAnswerStatusListener(long id, long systemId, long toItemId, boolean aiTouch, String status) {
                                X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("TYRE_NUMBER", aiTouch, id, systemId, toItemId, X3VoiceInspectionActivity.this.workBaseId);
                                // In this callback the three ids form the repair-cost key in the
                                // order id_systemId_toItemId.
                                if (repairCostUIMap.get(id + "_" + systemId + "_" + toItemId) != null) {
                                    if (!X3StringUtils.isEmpty(status) && !"PASS".equals(status) && X3AloneUtilsHelper.isRepairCostEnable()) {
                                        repairCostUIMap.get(id + "_" + systemId + "_" + toItemId).setVisibility(View.VISIBLE);
                                    } else {
                                        repairCostUIMap.get(id + "_" + systemId + "_" + toItemId).setVisibility(View.GONE);
                                    }
                                }
                            }

                        });

                        break;
                    }
                    // CHOICE answers are cached under "_slider_choice". The stored status and AI
                    // flag come from the deduction rule whose optionDescription equals the answer.
                    case "CHOICE": {
                        String mHisAnswerChoice = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_slider_choice" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                        recentHis = !X3StringUtils.isEmpty(mHisAnswerChoice);
                        if (isAiAssistManual()) {
                            recentHis = false;
                            mHisAnswerChoice = "";
                        }
                        recentPic.setVisibility(recentHis ? View.VISIBLE : View.GONE);
                        if (X3StringUtils.isEmpty(mHisAnswerChoice)) {
                            mHisAnswerChoice = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_slider_choice" + toItemId + "other" + questionBaseId_2, "");
                            if (X3StringUtils.isEmpty(mHisAnswerChoice)) {
                                //在本地文件缓存中
                                String readFileKey = providerWorkBaseId() + "Alone" + systemId + "_slider_choice" + toItemId + "other" + questionBaseId_2;
                                mHisAnswerChoice = X3FileUtils.readFromSdCard(filePath, readFileKey);
                            }
                        }
                        if (isAiAssistManual()) {
                            recentHis = false;
                            mHisAnswerChoice = "";
                        }
                        if (!X3StringUtils.isEmpty(mHisAnswerChoice)) {
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, mHisAnswerChoice);
                            isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, true);
                            v_shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                        } else if (!X3StringUtils.isEmpty(answer)) {
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, answer);
                            isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, true);
                            v_shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                        } else {
                            contentMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, "");
                        }
                        // The deduction list is looked up again by questionBaseId_2 rather than by
                        // index, so it stays correct after points are changed.
                        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList2 = getCurrentQuesitonBean(aloneBeans, questionBaseId_2).questionCarMilesDeductionEntityList;
                        if (!X3StringUtils.isListEmpty(questionCarMilesDeductionEntityList2)) {
                            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean deductionBean : questionCarMilesDeductionEntityList2) {
                                if (!X3StringUtils.isEmpty(deductionBean.optionDescription)
                                        && deductionBean.optionDescription.equals(contentMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2))) {
                                    X3AloneUtilsHelper.keepAnswerStatus("CHOICE", deductionBean.status, systemId, toItemId, questionBaseId_2, workBaseId);
                                    X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("CHOICE", deductionBean.aiTouch, systemId, toItemId, questionBaseId_2, workBaseId);
                                    X3LogUtils.e("answer_status", "11choice = " + deductionBean.status + systemId + "_" + toItemId + "_" + questionBaseId_2 + "_" + workBaseId);
                                }
                            }
                        }
                        AloneChoiceBean aloneChoiceBean;
                        if (!X3StringUtils.isEmpty(mHisAnswerChoice)) {
                            aloneChoiceBean = X3AloneChangePagerUtils.aloneChoice(this, getCurrentQuesitonBean(aloneBeans, questionBaseId_2), pointLayout, mHisAnswerChoice, recentHis);
                        } else {
                            aloneChoiceBean = X3AloneChangePagerUtils.aloneChoice(this, getCurrentQuesitonBean(aloneBeans, questionBaseId_2), pointLayout, answer, recentHis);
                            // A server answer with no cached one is saved locally only when AI
                            // fault identification is on, but it is always passed to keepAlone2Ai.
                            if (!X3StringUtils.isEmpty(answer) && aiFaultIdentificationEnable) {
                                keepAlone("CHOICE", answer, systemId, toItemId, questionBaseId_2);
                            }
                            if (!X3StringUtils.isEmpty(answer)) {
                                keepAlone2Ai("CHOICE", answer, systemId, toItemId, questionBaseId_2);
                            }
                        }
                        choiceMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, aloneChoiceBean);
                        if (aloneChoiceBean.getAloneChoiceAdapter() != null) {
                            aloneChoiceBean.getAloneChoiceAdapter().setiOnClickAdapter(new X3AloneChoiceAdapter.IOnClickAdapter() {
                                @Override
                                public void showAdapterData(String option, String status, boolean cancel, boolean aiTouch) {
                                    X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(pointLayout, "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(), systemId, toItemId, questionBaseId_2);
                                    // Unselecting an option clears the choice and its status,
                                    // shows the AI fault button when photos exist, removes the
                                    // progress and recommended services, and stops the
                                    // recommendation animation. Cancel flags are stored for the
                                    // point and for the whole system.
                                    SpHelper.saveData("_ALONE_ANSWER_PROGRESS_COUNT_CANCLE" + providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, cancel);
                                    if (cancel) {
                                        X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("CHOICE", false, systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                        SpHelper.saveData("_ALONE_CHOICE_CANCLE" + providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, true);
                                        SpHelper.saveData(mgtCreate + providerWorkBaseId() + "" + providerToSystem() + "_ALONE_ANSWER_COUNT_CANCLE", true);
                                        List<AloneImageAndRecordBean> mAll = getAloneItemPics(false, 0, systemId, toItemId);
                                        if (!X3StringUtils.isListEmpty(mAll) && aiFaultIdentificationEnable) {
                                            View ll_ai_error = pointLayout.findViewById(R.id.ll_ai_error);
                                            if (ll_ai_error != null) {
                                                ll_ai_error.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        initChoiceAndInput(type, v_shape, "", "", pointLayout, questionBaseId, aloneNewBeans, choiceMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2), false, systemId, toItemId, questionBaseId_2, true);
                                        delProgressStatus(questionBaseId, systemId, toItemId);
                                        removeAiFaultRecommendService(questionBaseId);
                                        keepAlone2Ai("CHOICE", "", systemId, toItemId, questionBaseId_2);
                                        stopAiRecServiceAnimator(systemId, toItemId, questionBaseId_2, true);
                                        X3AloneUtilsHelper.keepAnswerStatus("CHOICE", "", systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                        if (repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2) != null) {
                                            repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2).setVisibility(View.GONE);
                                        }
                                    } else {
                                        X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("CHOICE", aiTouch, systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                        View ll_ai_error = pointLayout.findViewById(R.id.ll_ai_error);
                                        if (ll_ai_error != null) {
                                            ll_ai_error.setVisibility(View.GONE);
                                        }
                                        updateProgressStatus(questionBaseId, systemId, toItemId);
                                        removeAiFaultRecommendService(questionBaseId);
                                        selectChoice(questionListBean, option, description, status, questionBaseId, systemId, toItemId, questionBaseId_2);
                                        X3AloneUtilsHelper.keepAnswerStatus("CHOICE", status, systemId, toItemId, questionBaseId_2, X3VoiceInspectionActivity.this.workBaseId);
                                        if (repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2) != null) {
                                            if (!X3StringUtils.isEmpty(status) && !"PASS".equals(status) && X3AloneUtilsHelper.isRepairCostEnable()) {
                                                repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2).setVisibility(View.VISIBLE);
                                            } else {
                                                repairCostUIMap.get(systemId + "_" + toItemId + "_" + questionBaseId_2).setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void usdHisAnswer() {
                                    tv_content.performClick();
                                    List partsSnList = isHasPartsSn(questionListBean);
                                    if (!X3StringUtils.isListEmpty(partsSnList)) {
                                        toParts(partsSnList, description, questionBaseId_2);
                                    }
                                }
                            });
                        }
                        // The simple model adapter only updates progress and the selection,
                        // without the AI and repair-cost handling.
                        if (aloneChoiceBean.getSimpleModelChoiceAdapter() != null) {
                            aloneChoiceBean.getSimpleModelChoiceAdapter().setiOnClickAdapter((option, status) -> {
                                updateProgressStatus(questionBaseId, systemId, toItemId);
                                selectChoice(questionListBean, option, description, status, questionBaseId, systemId, toItemId, questionBaseId_2);
                            });
                        }
                        break;
                    }
                    default:
                        break;
                }
                // When a recent answer was applied, the bar reads as a revoke prompt with a red
                // second half. Otherwise it shows the recent result text.
                if (recentHis) {
                    //如果最近答案的话
                    String recentToast = getString(R.string.x3_alone_recent_answer);
                    String revoked = getString(R.string.x3_alone_recent_revoke);
                    SpannableString spannableHis = new SpannableString(recentToast + revoked);
                    // The spans split the text at recentToast.length(). With a 6-character toast
                    // and a 2-character revoke, 0–6 is dark and 6–8 is red.
                    spannableHis.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), 0, recentToast.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableHis.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), recentToast.length(), recentToast.length() + revoked.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_content.setText(spannableHis);
                    iv_recent_icon.setImageResource(R.mipmap.x3_alone_recent_revoke_pic);
                    iv_arrow.setImageResource(R.mipmap.x3_used_car_arrow);
                    rl_root.setBackgroundResource(R.drawable.x3_alone_recent_revoke_bg);
                } else {
                    String result1 = getString(R.string.x3_alone_recent_result);
                    tv_content.setText(String.format(result1, X3StringUtils.isEmpty(aloneBeans.get(k).recentAnswer) ? "" : aloneBeans.get(k).recentAnswer));
                    iv_recent_icon.setImageResource(R.mipmap.x3_alone_recent_pic);
                    iv_arrow.setImageResource(R.mipmap.x3_alone_recent_arrow);
                    rl_root.setBackgroundResource(R.drawable.x3_alone_recent_bg);
                }


                int finalI = i;
                int finalK = k;
                // The bar toggles. If a recent answer is cached under any type's suffixed key, it
                // is discarded: the own saved answer is restored, the suffixed key is set to ""
                // and userRecent becomes false. Otherwise the server's recent answer is applied
                // and userRecent becomes true.
                tv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        interruptVoiceRecogniz();
                        String recent = "";
                        try {
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentQuesitonBean = getCurrentQuesitonBean(aloneNewBeans, systemId, toItemId, questionBaseId_2);
                            recent = currentQuesitonBean == null ? "" : currentQuesitonBean.recentAnswer;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The suffixed keys of all four types are checked, so a recent cache under
                        // any type counts.
                        String answer1 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_slider_choice" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                        if (X3StringUtils.isEmpty(answer1)) {
                            answer1 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_percent_slider" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                        }
                        if (X3StringUtils.isEmpty(answer1)) {
                            answer1 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_number" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                        }
                        if (X3StringUtils.isEmpty(answer1)) {
                            answer1 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_TYRE_NEW_LOCAL_KEY_" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                        }
                        if (!X3StringUtils.isEmpty(answer1)) {
                            String result1 = getString(R.string.x3_alone_recent_result);
                            tv_content.setText(String.format(result1, X3StringUtils.isEmpty(recent) ? "" : recent));
                            iv_recent_icon.setImageResource(R.mipmap.x3_alone_recent_pic);
                            iv_arrow.setImageResource(R.mipmap.x3_alone_recent_arrow);
                            rl_root.setBackgroundResource(R.drawable.x3_alone_recent_bg);
                            if (type.equalsIgnoreCase("CHOICE")) {
                                recentPic.setVisibility(View.GONE);
                                String mHisAnswerChoice = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_slider_choice" + toItemId + "other" + questionBaseId_2, "");
                                if (X3StringUtils.isEmpty(mHisAnswerChoice)) {
                                    //在本地文件缓存中
                                    String readFileKey = providerWorkBaseId() + "Alone" + systemId + "_slider_choice" + toItemId + "other" + questionBaseId_2;
                                    mHisAnswerChoice = X3FileUtils.readFromSdCard(filePath, readFileKey);
                                }
                                if (X3StringUtils.isEmpty(mHisAnswerChoice)) {
                                    mHisAnswerChoice = X3StringUtils.isEmpty(answer) ? "" : answer;
                                }
                                initChoiceAndInput(type, v_shape, answer, mHisAnswerChoice, pointLayout, questionBaseId, aloneNewBeans, choiceMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2), false, systemId, toItemId, questionBaseId_2);
                                SpHelper.saveData(providerWorkBaseId() + "Alone" + systemId + "_slider_choice" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                            } else if (type.equalsIgnoreCase("PERCENT_SLIDER")) {
                                recentPic.setVisibility(View.GONE);
                                String mHisAnswerPer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_percent_slider" + toItemId + "other" + questionBaseId_2, "");
                                if (X3StringUtils.isEmpty(mHisAnswerPer)) {
                                    //在本地文件缓存中
                                    String readFileKey = providerWorkBaseId() + "Alone" + systemId + "_percent_slider" + toItemId + "other" + questionBaseId_2;
                                    mHisAnswerPer = X3FileUtils.readFromSdCard(filePath, readFileKey);
                                }
                                initChoiceAndInput(type, v_shape, answer, mHisAnswerPer, pointLayout, questionBaseId, aloneNewBeans, choiceMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2), false, systemId, toItemId, questionBaseId_2);
                                SpHelper.saveData(providerWorkBaseId() + "Alone" + systemId + "_percent_slider" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                            } else if (type.equalsIgnoreCase("NUMBER")) {
                                recentPic.setVisibility(View.GONE);
                                // The file read here does not change mHisAnswer. The answer used
                                // below comes from SpHelper only.
                                if (X3StringUtils.isEmpty(recent)) {
                                    //在本地文件缓存中
                                    String readFileKey = providerWorkBaseId() + "Alone" + systemId + "_number" + toItemId + "other" + questionBaseId_2;
                                    X3FileUtils.readFromSdCard(filePath, readFileKey);
                                }
                                String mHisAnswer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_number" + toItemId + "other" + questionBaseId_2, "");
                                initChoiceAndInput(type, v_shape, answer, mHisAnswer, pointLayout, questionBaseId, aloneNewBeans, choiceMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2), false, systemId, toItemId, questionBaseId_2);
                                SpHelper.saveData(providerWorkBaseId() + "Alone" + systemId + "_number" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                            } else if (type.equalsIgnoreCase("TYRE_NUMBER")) {
                                recentPic.setVisibility(View.GONE);
                                String mHisAnswerTyre = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId + "_TYRE_NEW_LOCAL_KEY_" + toItemId + "other" + questionBaseId_2, "");
                                if (X3StringUtils.isEmpty(mHisAnswerTyre)) {
                                    //在本地文件缓存中
                                    String readFileKey = providerWorkBaseId() + "Alone" + systemId + "_TYRE_NEW_LOCAL_KEY_" + toItemId + "other" + questionBaseId_2;
                                    mHisAnswerTyre = X3FileUtils.readFromSdCard(filePath, readFileKey);
                                }
                                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList = aloneNewBeans.get(finalI).questionDetectionTempletQuestionList.get(finalK).questionCarMilesDeductionEntityList;
                                // The tyre widget is rebuilt in place on its existing view.
                                // Progress is then removed and the point marked unsaved until the
                                // readings are filled again.
                                X3AloneChangePagerUtils.getInstance().aloneTyreViewNew(X3VoiceInspectionActivity.this, mHisAnswerTyre, answer1, pointLayout, v_shape, questionCarMilesDeductionEntityList,
                                        questionBaseId, false, tyreAnswerMap.get(questionBaseId + ""), systemId, toItemId, questionBaseId_2, tv_content, questionListBean, description, deductionList, true);
                                initChoiceAndInput(type, v_shape, answer, mHisAnswerTyre, pointLayout, questionBaseId, aloneNewBeans, null, false, systemId, toItemId, questionBaseId_2);
                                SpHelper.saveData(providerWorkBaseId() + "Alone" + systemId + "_TYRE_NEW_LOCAL_KEY_" + toItemId + "other" + questionBaseId_2 + recentPointSuffix, "");
                                delProgressStatus(questionBaseId_2, systemId, toItemId);
                                isSave.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, false);
                                showSubmitItem();
                            }
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentQuesitonBean = getCurrentQuesitonBean(aloneNewBeans, systemId, toItemId, questionBaseId_2);
                            if (currentQuesitonBean != null) {
                                currentQuesitonBean.userRecent = false;
                            }
                        } else {

                            String recentToast = getString(R.string.x3_alone_recent_answer);
                            String revoked = getString(R.string.x3_alone_recent_revoke);
                            SpannableString spannableHis = new SpannableString(recentToast + revoked);
                            spannableHis.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), 0, recentToast.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableHis.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), recentToast.length(), recentToast.length() + revoked.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            tv_content.setText(spannableHis);
                            iv_recent_icon.setImageResource(R.mipmap.x3_alone_recent_revoke_pic);
                            iv_arrow.setImageResource(R.mipmap.x3_used_car_arrow);
                            rl_root.setBackgroundResource(R.drawable.x3_alone_recent_revoke_bg);

                            if (type.equalsIgnoreCase("CHOICE")) {
                                recentPic.setVisibility(View.VISIBLE);
                                initChoiceAndInput(type, v_shape, answer, recent, pointLayout, questionBaseId, aloneNewBeans, choiceMap.get(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2), true, systemId, toItemId, questionBaseId_2);
                            } else if (type.equalsIgnoreCase("PERCENT_SLIDER")) {
                                recentPic.setVisibility(View.VISIBLE);
                                initChoiceAndInput(type, v_shape, answer, recent, pointLayout, questionBaseId, aloneNewBeans, null, true, systemId, toItemId, questionBaseId_2);

                            } else if (type.equalsIgnoreCase("NUMBER")) {
                                recentPic.setVisibility(View.VISIBLE);
                                initChoiceAndInput(type, v_shape, answer, recent, pointLayout, questionBaseId, aloneNewBeans, null, true, systemId, toItemId, questionBaseId_2);

                            } else if (type.equalsIgnoreCase("TYRE_NUMBER")) {
                                Log.e("recentPic_tag", recentPic.toString());
                                recentPic.setVisibility(View.VISIBLE);
                                initChoiceAndInput(type, v_shape, answer, recent, pointLayout, questionBaseId, aloneNewBeans, null, true, systemId, toItemId, questionBaseId_2);
                            }
                            if (aiFaultIdentificationEnable) {
                                X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(pointLayout, "SHOW_AI_IDENTIFICATE_SUC", "",
                                        providerWorkBaseId(), systemId, toItemId, questionBaseId_2);
                            }
                            aloneNewBeans.get(finalI).questionDetectionTempletQuestionList.get(finalK).userRecent = true;
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentQuesitonBean = getCurrentQuesitonBean(aloneNewBeans, systemId, toItemId, questionBaseId_2);
                            if (currentQuesitonBean != null) {
                                currentQuesitonBean.userRecent = true;
                            }

                        }
                    }
                });
                // The service row, the cost estimate, the comment box and the add button exist
                // only for the normal answer type.
                if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                    //检测点下面的加号
                    View checkTitleView = View.inflate(this, R.layout.x3_check_point_service_item, null);
                    TextView tv_check_add = (TextView) checkTitleView.findViewById(R.id.tv_check_add);
                    LinearLayout ll_add_and_loading = checkTitleView.findViewById(R.id.ll_add_and_loading);
                    RelativeLayout rl_add = checkTitleView.findViewById(R.id.rl_add);
                    TextView tv_check = (TextView) checkTitleView.findViewById(R.id.tv_check);
                    LinearLayout ll_check_add = checkTitleView.findViewById(R.id.ll_check_add);
                    RelativeLayout rl_ai_rec_service_gen_loading_root = checkTitleView.findViewById(R.id.rl_ai_rec_service_gen_loading_root);
                    ImageView iv_rec_service_status_circle = checkTitleView.findViewById(R.id.iv_rec_service_status_circle);
                    TextView tv_rec_service_identify_ing = checkTitleView.findViewById(R.id.tv_rec_service_identify_ing);
                    AiRecommendServerUIBean aiRecommendServerUIBean = new AiRecommendServerUIBean();
                    aiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root = rl_ai_rec_service_gen_loading_root;
                    aiRecommendServerUIBean.iv_rec_service_status_circle = iv_rec_service_status_circle;
                    aiRecommendServerUIBean.tv_rec_service_identify_ing = tv_rec_service_identify_ing;
                    aiRecommendServerUIBean.rl_add = rl_add;
                    aiRecommendServerUIBean.tv_check_add = tv_check_add;
                    aiRecommendServerUIBean.tv_check = tv_check;
                    aiRecommendServerUIBean.ll_add_and_loading = ll_add_and_loading;
                    aiRecommendServerUIBean.ll_check_add = ll_check_add;
                    X3Utils.handleTipsColorFont(tv_rec_service_identify_ing);
                    aiRecommendServerUIBeanHashMap.put(providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, aiRecommendServerUIBean);
                    X3LogUtils.e("ai_rec_servicer", "添加进 aiRecommendServerUIBeanHashMap key = " + providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2);

                    pointLayout.addView(checkTitleView);

                    //检查物料清单估价组件
                    if (AiRateHelper.getInstance().isShow("AI_Entry_Check_Estimate")) {
                        View costView = View.inflate(this, R.layout.x3_item_detection_repair_cost, null);
                        RelativeLayout rl_cost_loading_root = costView.findViewById(R.id.rl_cost_loading_root);
                        ImageView iv_cost_circle = costView.findViewById(R.id.iv_cost_circle);
                        TextView tv_estimate_cost_tips = costView.findViewById(R.id.tv_estimate_cost_tips);
                        RelativeLayout rl_const_title = costView.findViewById(R.id.rl_const_title);
                        TextView tv_start_cost = costView.findViewById(R.id.tv_start_cost);
                        RecyclerView rlv_cost = costView.findViewById(R.id.rlv_cost);
                        rlv_cost.setLayoutManager(new LinearLayoutManager(this));
                        RepairCostAdapter repairCostAdapter = new RepairCostAdapter(this);
                        rlv_cost.setAdapter(repairCostAdapter);
                        repairCostAdapter.setOnDelCostListener(new RepairCostAdapter.OnDelCostListener() {
                            @Override
                            public void onDelCostListener(int index, DetectionRepairCostBean.RepairCostBean repairCostBean, List<DetectionRepairCostBean.RepairCostBean> repairCostBeanList) {
                                // Deleting the first line, index 0, resets the button to
                                // "estimate" and clears its tag. The regenerate flag sent with the
                                // next request follows that tag.
                                if (index == 0) {
                                    tv_start_cost.setTag(R.id.x3_estimate_cost, "");
                                    String estimateCost = X3StringUtils.getInstance().getResourcesString(R.string.x3_estimate_label);
                                    tv_start_cost.setText(estimateCost);
                                    X3Utils.handleTipsColorFont2(tv_start_cost);
                                }
                                updateLocCost(repairCostBeanList, systemId, toItemId, questionBaseId_2);
                            }

                            @Override
                            public void onEditeCostListener(List<DetectionRepairCostBean.RepairCostBean> repairCostBeanList) {
                                updateLocCost(repairCostBeanList, systemId, toItemId, questionBaseId_2);
                            }
                        });
                        //设置之前存的单据
                        String estimate_cost_json = (String) SpHelper.getData(providerWorkBaseId() + X3Constent.COMMON_UNDERSCORE + "DETECTION_POINT_COST" + X3Constent.COMMON_UNDERSCORE + systemId + X3Constent.COMMON_UNDERSCORE + toItemId + X3Constent.COMMON_UNDERSCORE + questionBaseId_2, "");
                        List<DetectionRepairCostBean.RepairCostBean> repairCostBeanList = new ArrayList<>();
                        if (!X3StringUtils.isEmpty(estimate_cost_json)) {
                            repairCostBeanList = JSON.parseArray(estimate_cost_json, DetectionRepairCostBean.RepairCostBean.class);
                        } else {
                            repairCostBeanList = aloneBeans.get(k).touchCycleBaseServiceEntityAIPriceList;
                        }
                        if (!X3StringUtils.isListEmpty(repairCostBeanList)) {
                            tv_start_cost.setTag(R.id.x3_estimate_cost, "had_estimate_cost");
                            String retryCost = X3StringUtils.getInstance().getResourcesString(R.string.x3_retry_estimate_label);
                            tv_start_cost.setText(retryCost);
                            repairCostAdapter.setData(repairCostBeanList);
                        }
                        X3Utils.handleTipsColorFont2(tv_start_cost);
                        int finalGroupIndex = i;
                        tv_start_cost.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clicks on this button within 1000ms of each other are ignored.
                                if (X3Utils.isFastClickView(tv_start_cost, 1000)) {
                                    return;
                                }
                                DetectionRepairCostParams detectionRepairCostParams = new DetectionRepairCostParams();
                                detectionRepairCostParams.address = carConfirmLocation;
                                detectionRepairCostParams.questionBaseName = aloneNewBeans.get(finalGroupIndex).toItemDesc;
                                detectionRepairCostParams.toItemName = aloneNewBeans.get(finalGroupIndex).toItemDesc;
                                detectionRepairCostParams.workBaseId = "" + providerWorkBaseId();
                                detectionRepairCostParams.questionBaseId = questionBaseId_2;
                                List<DetectionRepairCostParams.ServiceBaseListBean> serviceBaseListBeans = new ArrayList<>();
                                AloneDetectionServiceCartHelper.getInstance();
                                List<AloneServiceListBean> mAloneServiceListBeanList = AloneDetectionServiceCartHelper.getPointServiceList(providerWorkBaseId(), questionBaseId_2);
                                if (!X3StringUtils.isListEmpty(mAloneServiceListBeanList)) {
                                    for (AloneServiceListBean aloneServiceListBean : mAloneServiceListBeanList) {
                                        DetectionRepairCostParams.ServiceBaseListBean serviceBaseList = new DetectionRepairCostParams.ServiceBaseListBean();
                                        serviceBaseList.serviceBaseName = aloneServiceListBean.getTouchServiceBaseName();
                                        serviceBaseList.serviceBaseSn = aloneServiceListBean.getTouchServiceSn();
                                        serviceBaseListBeans.add(serviceBaseList);
                                    }
                                }
                                detectionRepairCostParams.serviceBaseList = serviceBaseListBeans;
                                // regenerate is true only after an estimate exists, which is shown
                                // by the "had_estimate_cost" tag.
                                if ("had_estimate_cost".equalsIgnoreCase((String) tv_start_cost.getTag(R.id.x3_estimate_cost))) {
                                    detectionRepairCostParams.regenerate = true;
                                } else {
                                    detectionRepairCostParams.regenerate = false;
                                }
                                detectionRepairCostParams.questionBaseStatusCode = AloneAnswerStatusHelper.getInstance().getAnswerStatus(questionBaseId_2);
                                detectionRepairCostParams.questionBaseStatusName = AloneAnswerStatusHelper.getInstance().getStatusDes(detectionRepairCostParams.questionBaseStatusCode);
                                detectionRepairCostParams.options = contentMap.get(providerWorkBaseId() + X3Constent.COMMON_UNDERSCORE + systemId + X3Constent.COMMON_UNDERSCORE + toItemId + X3Constent.COMMON_UNDERSCORE + questionBaseId_2);
                                rl_const_title.setVisibility(View.INVISIBLE);
                                rl_cost_loading_root.setVisibility(View.VISIBLE);
                                X3Utils.handleTipsColorFont2(tv_estimate_cost_tips);
                                // The spinner turns 360° every 500ms with no end. It is passed to
                                // the presenter so the request can stop it.
                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv_cost_circle, "rotation", 0f, 360f);
                                objectAnimator.setDuration(500);
                                // 无限循环
                                objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                                // 匀速旋转
                                objectAnimator.setInterpolator(new LinearInterpolator());
                                // 开启动画
                                objectAnimator.start();
                                mPresenter.aiGeneratedProjectQuotes(detectionRepairCostParams, rl_const_title, rl_cost_loading_root, objectAnimator, repairCostAdapter, tv_start_cost, systemId, toItemId, questionBaseId_2);
                            }
                        });
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMarginStart(X3ScreenUtils.dipToPx(16, this));
                        layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(16, this));
                        layoutParams.topMargin = X3ScreenUtils.dipToPx(0, this);
                        layoutParams.bottomMargin = X3ScreenUtils.dipToPx(0, this);
                        pointLayout.addView(costView, layoutParams);
                        //是否开启维修估价
                        boolean isRepairCostEnable = X3AloneUtilsHelper.isRepairCostEnable();
                        // The cost view starts visible only if repair cost is enabled and the
                        // stored status is not empty and not "PASS". Later answer changes update
                        // it through repairCostUIMap.
                        if (isRepairCostEnable) {
                            String result1 = X3AloneUtilsHelper.getAnswerStatus(systemId, toItemId, questionBaseId_2, workBaseId);
                            X3LogUtils.e("answer_status", "get tmpAnswerStatus  = " + result1 + systemId + "_" + toItemId + "_" + questionBaseId_2 + "_" + workBaseId);
                            if (!X3StringUtils.isEmpty(result1) && !"PASS".equals(result1)) {
                                costView.setVisibility(View.VISIBLE);
                            } else {
                                costView.setVisibility(View.GONE);
                            }
                        } else {
                            costView.setVisibility(View.GONE);
                        }
                        repairCostUIMap.put(systemId + "_" + toItemId + "_" + questionBaseId_2, costView);

                    }

                    String evaluation = aloneNewBeans.get(i).questionDetectionTempletQuestionList.get(k).evaluation;
                    // After a recent answer, the point's recent evaluation is used in the comment
                    // box instead of its evaluation.
                    if (recentHis) {
                        //如果最近答案的话
                        evaluation = aloneNewBeans.get(i).questionDetectionTempletQuestionList.get(k).recentEvaluation;
                    }
                    addItemComment(pointLayout, providerWorkBaseId() + "_" + systemId + "_" + toItemId + "_" + questionBaseId_2, evaluation, questionBaseId, recentHis, systemId, toItemId, questionBaseId_2);
                    // This cast relies on addView having given checkTitleView LinearLayout params,
                    // because pointLayout is a LinearLayout.
                    LinearLayout.LayoutParams checkTitleViewParams = (LinearLayout.LayoutParams) checkTitleView.getLayoutParams();
                    checkTitleViewParams.setMarginStart(X3ScreenUtils.dipToPx(16, this));
                    checkTitleViewParams.setMarginEnd(X3ScreenUtils.dipToPx(16, this));
                    checkTitleViewParams.topMargin = X3ScreenUtils.dipToPx(10, this);
                    checkTitleViewParams.bottomMargin = X3ScreenUtils.dipToPx(20, this);
                    checkTitleView.setLayoutParams(checkTitleViewParams);
                    int finalI1 = i;
                    tv_check_add.setOnClickListener((view89 -> {
                        interruptVoiceRecogniz();
                        // isFastClick returns true when the click is allowed, so a repeated tap
                        // returns early here.
                        if (!X3Utils.isFastClick()) {
                            return;
                        }
                        if (mPresenter != null) {
                            // The deduction rule chosen from inputAnswer supplies the id for the
                            // service lookup. The item index is passed so the result can be shown
                            // under this item.
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean cuteSliderAlone = getBeforeCuteSliderAlone(type, deductionList, inputAnswer);
                            showLoading("");
                            mPresenter.getServiceBaseListLike(questionBaseId, cuteSliderAlone.id, providerWorkBaseId(), finalI1, description, deductionList);
                        }

                    }));
                    ll_add_and_loading.setOnClickListener((view16 -> tv_check_add.performClick()));
                    recommendMap.put(questionBaseId, aiRecommendServerUIBean);
                    X3LogUtils.e("ai_rec_servicer", "添加进recommendMap questionBaseId = " + questionBaseId);
                    List<AloneServiceListBean> pointServiceList = getAloneServiceBeanByQuestionId(questionBaseId);
                    // INVISIBLE keeps the add button's space when there are no services yet, so
                    // the row height stays the same.
                    tv_check_add.setVisibility(X3StringUtils.isListEmpty(pointServiceList) ? View.INVISIBLE : View.VISIBLE);

                    if (!X3StringUtils.isListEmpty(pointServiceList)) {
                        drawCheckService(pointServiceList, questionBaseId);
                    }
                }


                parentLinearLayout.addView(pointLayout);
            }

            // The dots for this item are stored under the item index for later status colouring.
            shapeMap.put(i, strings); //添加检测项序号view
            al_container.addView(parentLinearLayout);
            parentLinearLayout.setVisibility(View.VISIBLE);

            // The collapse state starts expanded and is linked to this item's arrow.
            hideBeans.add(new AloneHideBean(false, parentLinearLayout, view.findViewById(R.id.iv_up)));
            // Photo area placement, part two: when aloneItemPicOrder is false it goes after the
            // points.
            if (!aloneItemPicOrder) {
                if (isAiAssistManual()) {
                    aiAssistAddCameraView(aiAssistSaveKey);
                } else {
                    addCameraView(i, canEdit, aloneNewBeans.get(i).questionDetectionTempletSystemId, aloneNewBeans.get(i).questionToItemId, aloneNewBeans.get(i).id);
                }
            }
            al_container.addView(mLayoutUtils.getTitleLineView());
            addBottomView(i);
        }


        // Jump handling runs after all views exist. A min/major jump takes priority over
        // jumpIndex, and a pending added point is scrolled to once and then cleared.
        showSubmitItem();
        if (isJump2MinMaj) {
            scrollToMinMaj();
        } else if (jumpIndex > 0) {
            jumpToItem();
        }
        if (currentAddPointBean != null) {
            jumpToAddPointItem(currentAddPointBean);
            currentAddPointBean = null;

        }
        // Submit is turned on again only after the rebuild has finished.
        if (btn_submit != null) {
            btn_submit.setClick(true);
        }
        tv_add_point.setVisibility(isAiAssistManual() ? View.GONE : View.VISIBLE);
        tv_add_point.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_alone_add_point));

    }

    @Override
    public void queryServiceBaseReferenceSuc(List<X3ServiceReferenceBean> responseBeans) {
        // The cache is cleared before the empty check, so an empty response leaves the in-memory
        // list empty but keeps any earlier saved copy in SpHelper.
        serviceReferenceBeanList.clear();
        if (X3StringUtils.isListEmpty(responseBeans)) {
            return;
        }
        serviceReferenceBeanList.addAll(responseBeans);
        try {
            // The cache key joins login identity, work order and both target-system ids. So a
            // cached reference list only serves the same user, order and system it was fetched
            // for.
            String saveKey = UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "REFERENCE_LIST_KEY" + providerWorkBaseId() + "" + currentToSystem + "" + currentToSystemId;
            SpHelper.saveData(saveKey, JSON.toJSONString(responseBeans));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void queryServiceBaseReferenceFail() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRepairCostStatusEvent(DetectionRepairCostEnable enable) {
        if (repairCostUIMap.isEmpty()) {
            return;
        }
        // Null views are skipped, so the visibility flag only reaches rows whose cost view exists.
        for (View v : repairCostUIMap.values()) {
            if (v == null) {
                continue;
            }
            // GONE rather than INVISIBLE, so hidden cost rows take up no layout space.
            v.setVisibility(enable.isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlonePartsStatusUpdateBean(AlonePartsStatusUpdateBean bean) {
        isGoShowParts = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetectionSetCloseEvent(X3DetectionSetCloseBean bean) {
        String answerTypeKey = UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE";
        String answerType = (String) SpHelper.getData(answerTypeKey, X3Constent.DetectionModelType.NormalAnswerType);
        // The assistant only reopens when the stored answer mode is AI assist. The mode defaults
        // to the normal type when nothing is saved.
        if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(answerType)) {
            detectionSetClosed = true;
            toAiAssist(aiAssistListBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerUpdateTypeEvent(X3AloneAnswerUpdateTypeBean bean) {
        String answerTypeKey = UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE";
        String answerType = (String) SpHelper.getData(answerTypeKey, X3Constent.DetectionModelType.NormalAnswerType);
        if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(answerType)) {
            // In AI assist mode questions are reloaded from the presenter. isDx decides whether
            // currentToSystemId goes in the second or the third argument, and the other one is 0.
            if (isDx) {
                mPresenter.listQuestion(providerWorkBaseId(), 0, currentToSystemId);
            } else {
                mPresenter.listQuestion(providerWorkBaseId(), currentToSystemId, 0);
            }
        } else {
            // In the normal mode nothing is fetched. The saved camera order, true by default, is
            // applied and the current aloneNewBeans are redrawn.
            String cameraOrderSpKey = UserInfoHelper.getInstance().getLoginMobile() + X3Constent.ALONE_CAMERA_ORDER;
            boolean cameraOrder = (boolean) SpHelper.getData(cameraOrderSpKey, true);
            aloneItemPicOrder = cameraOrder;
            switchAloneSystem(aloneNewBeans, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartsRefresh(CarPartsOilRefreshInAloneBean bean) {
        // Sn lists are only added, never removed, so the same sn can appear more than once.
        if (!X3StringUtils.isListEmpty(bean.snList)){
            modifyCategorySnList.addAll(bean.snList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddPoint(AloneAddPointNotifyRefreshBean bean) {
        // The bean is stored before initView(true) so the rebuild can read the point that was just
        // added.
        currentAddPointBean = bean;
        initView(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAiGenCommentStatusEvent(AiGenCommentStatusBean bean) {
        String saveKey = UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT";
        boolean isOpenAiGenComment = (boolean) SpHelper.getData(saveKey, false);
        if (commentUIBeanMap.isEmpty()) {
            return;
        }
        for (AloneItemCommentUIBean v : commentUIBeanMap.values()) {
            if (v == null) {
                // A null entry ends the whole pass with return, not continue, so later comment
                // rows keep their old layout.
                return;
            }
            try {
                // When AI comment generation is on and the row has text, the edit text moves to
                // the top and the comment buttons go below it. When it is off, the buttons sit at
                // the end and the edit text leaves an 80dp end margin for them.
                if (isOpenAiGenComment) {
                    String comment = v.editText.getText().toString().trim();
                    if (X3StringUtils.isEmpty(comment)){
                        continue;
                    }
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(-1, -2);
                    param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    v.editText.setLayoutParams(param);
                    // The second layout change is posted because RelativeLayout.BELOW refers to
                    // the edit text by id and has to apply after the edit text's new params.
                    v.editText.post(() -> {
                        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(-1, -2);
                        param2.addRule(RelativeLayout.BELOW, v.editText.getId());
                        param2.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                        v.ll_comment_root.setLayoutParams(param2);
                    });
                    // The "has_ai_gen_comment" tag acts as a one-shot flag. It hides the start
                    // button once and resets the tag to "", so the next event shows the button
                    // again.
                    if ("has_ai_gen_comment".equals(v.ll_ai_start_gen_comment.getTag())) {
                        v.ll_ai_start_gen_comment.setTag("");
                        v.ll_ai_start_gen_comment.setVisibility(View.GONE);
                    } else {
                        if (v.tv_ai_change_comment.getVisibility() != View.GONE) {
                            v.tv_ai_change_comment.setVisibility(View.GONE);
                        }
                        v.ll_ai_start_gen_comment.setVisibility(View.VISIBLE);
                    }
                } else {
                    RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(-2, -2);
                    param3.addRule(RelativeLayout.ALIGN_PARENT_END);
                    param3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    v.ll_comment_root.setLayoutParams(param3);
                    RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(-1, -2);
                    param4.addRule(RelativeLayout.CENTER_VERTICAL);
                    param4.setMarginEnd(X3ScreenUtils.dipToPx(80, X3MyApp.getInstance().getApp()));
                    v.editText.setLayoutParams(param4);
                    v.ll_ai_start_gen_comment.setVisibility(View.GONE);
                    v.tv_ai_cancel_gen_comment.setVisibility(View.GONE);
                    v.tv_ai_change_comment.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus is tracked, so currentFocusEt keeps the last EditText that had focus
        // even after it loses it.
        if (!hasFocus) {
            return;
        }
        if (v instanceof EditText) {
            currentFocusEt = (EditText) v;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectReferenceServiceEvent(SelectReferenceServiceBean bean) {
        // True when the new service is already in the cart for referenceServiceQuestionBaseId. In
        // that case the old entry is deleted instead of being renamed.
        boolean existNewServiceBase = false;
        List<AloneServiceListBean> aloneServiceListBeans = getAloneServiceBeanByQuestionId(referenceServiceQuestionBaseId);
        if (!X3StringUtils.isListEmpty(aloneServiceListBeans)) {
            for (AloneServiceListBean tb : aloneServiceListBeans) {
                if (tb.getTouchServiceSn().equals(bean.getServiceBaseSn())) {
                    existNewServiceBase = true;
                    break;
                }
            }
        }
        // Each old service sn is swapped at most once: the loop stops at the first cart entry
        // matching getServiceBaseSnOld(), so duplicates further down keep the old sn.
        List<AloneServiceListBean> serviceCartBeans = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        for (int i = 0; i < serviceCartBeans.size(); i++) {
            AloneServiceListBean tb = serviceCartBeans.get(i);
            if (!tb.getTouchServiceSn().equals(bean.getServiceBaseSnOld())) {
                continue;
            }
            // Removing and reinserting at index i keeps the entry's position in the cart. When the
            // new service already exists under this question, the old entry is only dropped, so
            // the cart never holds the same service twice.
            serviceCartBeans.remove(i);
            if (!existNewServiceBase) {
                tb.setTouchServiceSn(bean.getServiceBaseSn());
                tb.setTouchServiceBaseName(bean.getServiceBaseName());
                serviceCartBeans.add(i, tb);
            }
            break;
        }
        //刷新
        AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, serviceCartBeans);
        List<AloneServiceListBean> newAloneServiceListBeans = getAloneServiceBeanByQuestionId(referenceServiceQuestionBaseId);
        if (!X3StringUtils.isListEmpty(newAloneServiceListBeans)) {
            drawCheckService(newAloneServiceListBeans, referenceServiceQuestionBaseId);
        }
    }

    /**
     * Rebuilds the service rows for one question. In normal answer mode it also toggles the add,
     * loading and list containers. ll_check_add is cleared first, so a redraw replaces the rows
     * and never appends to them. In other modes rows are inflated but never added to the layout;
     * only their listeners and texts are set.
     */
    public void drawCheckService(List<AloneServiceListBean> serviceBeans, long currentQuestionBaseId) {
        AiRecommendServerUIBean currentQuestionBeanAiRecommendServerUIBean = recommendMap.get(currentQuestionBaseId);
        if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {//非快速模式下
            String aiType = pointAiGenServiceMap.get(currentQuestionBaseId + "");
            // When the services for this question come from the AI model, the manual add button is
            // hidden and the loading row is shown instead. This happens even when serviceBeans is
            // already non-empty.
            if ("ai_auto_gen".equalsIgnoreCase(aiType)) {//ai模型自动生成服务
                currentQuestionBeanAiRecommendServerUIBean.rl_add.setVisibility(View.GONE);
                // An empty tag on rl_add appears to mark the button as unused while AI generation
                // runs.
                currentQuestionBeanAiRecommendServerUIBean.rl_add.setTag("");
                if (currentQuestionBeanAiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root != null) {
                    currentQuestionBeanAiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root.setVisibility(View.VISIBLE);
                }
                X3LogUtils.e("ai_rec_servicer", "  recommendMap 中这个 正在显示loading key = " + currentQuestionBaseId);
            } else {
                currentQuestionBeanAiRecommendServerUIBean.rl_add.setVisibility(X3StringUtils.isListEmpty(serviceBeans) ? View.VISIBLE : View.GONE);
                if (X3StringUtils.isListEmpty(serviceBeans)) {
                    X3LogUtils.e("ai_rec_servicer", "  recommendMap 中这个 没有推荐服务 需要显示 手动添加按钮 key = " + currentQuestionBaseId);
                }
            }//ai生成服务和本地添加有点区别


            // An empty or null list shows the add/loading area and hides the list. A non-empty
            // list does the reverse. These three views must stay in sync.
            currentQuestionBeanAiRecommendServerUIBean.ll_add_and_loading.setVisibility(X3StringUtils.isListEmpty(serviceBeans) ? View.VISIBLE : View.GONE);
            currentQuestionBeanAiRecommendServerUIBean.ll_check_add.setVisibility(X3StringUtils.isListEmpty(serviceBeans) ? View.GONE : View.VISIBLE);
            currentQuestionBeanAiRecommendServerUIBean.ll_check_add.removeAllViews();
            currentQuestionBeanAiRecommendServerUIBean.tv_check.setText(X3StringUtils.isListEmpty(serviceBeans) || serviceBeans.size() == 1 ? getString(R.string.x3_service_recommended) : getString(R.string.x3_service_recommendeds));
            currentQuestionBeanAiRecommendServerUIBean.tv_check_add.setVisibility(X3StringUtils.isListEmpty(serviceBeans) ? View.GONE : View.VISIBLE);
        }
        if (!X3StringUtils.isListEmpty(serviceBeans)) {//不为空 逐项添加服务 view
            for (int i = 0; i < serviceBeans.size(); i++) {
                final AloneServiceListBean bean = serviceBeans.get(i);
                if (bean != null) {
                    bean.getOptionsId();
                    View view = View.inflate(this, R.layout.x3_check_add_service_item, null);
                    View vDivider = view.findViewById(R.id.v_divider);
                    // The last row has no divider, so a list of 3 shows dividers under rows 0 and
                    // 1 only.
                    if (i == serviceBeans.size() - 1) {
                        vDivider.setVisibility(View.GONE);
                    }
                    if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                        currentQuestionBeanAiRecommendServerUIBean.ll_check_add.addView(view);
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    if (params != null) {
                        // Only the first row sits flush. Every later row gets a 10dp top margin.
                        if (i == 0) {
                            params.topMargin = 0;
                            params.bottomMargin = 0;
                        } else {
                            params.topMargin = X3ScreenUtils.dipToPx(10, this);
                            params.bottomMargin = 0;
                        }
                        view.setLayoutParams(params);
                    }
                    RelativeLayout relativeLayout = view.findViewById(R.id.rl_container);
                    TextView tvAddService = view.findViewById(R.id.tv_add_service);
                    TextView tvMiles = view.findViewById(R.id.tv_miles);
                    ImageView ivDel = view.findViewById(R.id.iv_del);
                    RelativeLayout rlReferenceTips = view.findViewById(R.id.rl_reference_tips);
                    if (!X3StringUtils.isListEmpty(serviceReferenceBeanList)) {
                        boolean hasReference = false;
                        for (X3ServiceReferenceBean x3ServiceReferenceBean : serviceReferenceBeanList) {
                            // serviceBaseSn is dereferenced, so a reference entry with a null sn
                            // throws here. Matching is by exact string equality with the cart
                            // item's touch service sn.
                            if (x3ServiceReferenceBean.serviceBaseSn.equals(bean.getTouchServiceSn())) {
                                hasReference = true;
                                break;
                            }
                        }
                        rlReferenceTips.setVisibility(hasReference ? View.VISIBLE : View.GONE);
                        if (hasReference) {
                            rlReferenceTips.setOnClickListener(v -> {
                                interruptVoiceRecogniz();
                                Bundle bundle = new Bundle();
                                bundle.putString("path", "serve/serve-detail.html?sn=" + bean.getTouchServiceSn() + "&workBaseId=" + providerWorkBaseId());
                                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
                                try {
                                    List<Long> touchQuestionBaseIdList = bean.getTouchQuestionBaseIdList();
                                    // Remembers which question opened the reference page. Only the
                                    // first id is kept. An empty or null list is swallowed by the
                                    // catch and leaves the previous id in place.
                                    referenceServiceQuestionBaseId = touchQuestionBaseIdList.get(0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            });
                        }
                    }
                    ivDel.setVisibility(View.VISIBLE);
                    ivDel.setOnClickListener(v -> {//删除某项服务
                        interruptVoiceRecogniz();
                        deleteServiceItem(bean, currentQuestionBaseId);
                    });
                    tvAddService.setText(bean.getTouchServiceBaseName());
                    if (!X3StringUtils.isEmpty(bean.getReductionType())) {//不为空
                        if (bean.getReductionType().equals("MILE")) {//里程
                            // Remaining distance is the recommended safe mileage minus the current
                            // mileage, truncated to a whole number. For example, 15000.0 - 12345.6
                            // gives 2654. Zero or a negative value shows the due-now text in red.
                            long remainMiles = (long) (bean.getRecommendSafeMiles() - currentMiles);
                            if (remainMiles <= 0) {
                                tvMiles.setText(getString(R.string.x3_now_to_work));
                                tvMiles.setTextColor(ContextCompat.getColor(this, R.color.bg_F64444));
                            } else {
                                String formatStr = getString(R.string.km_after_notice);
                                tvMiles.setText(String.format(formatStr, (remainMiles + km)));
                            }
                        } else {//MONTH
                            String expireDateStr = bean.getWarningDate();//获取是时间格式
                            try {
                                // Month gap between now and the warning date, which must be in the
                                // form yyyy-MM-dd HH:mm:ss. On a parse failure the mileage text is
                                // left unset.
                                int month = X3DateUtils.getDifferMonth(new Date(System.currentTimeMillis()), X3DateUtils.stringToDate(expireDateStr, "yyyy-MM-dd HH:mm:ss"));
                                // Only exactly 0 gets the due-now text. Negative gaps fall through
                                // to the plural format.
                                if (month == 0) {
                                    tvMiles.setText(getString(R.string.x3_now_to_work));
                                    tvMiles.setTextColor(ContextCompat.getColor(this, R.color.bg_F64444));
                                } else if (month == 1) {
                                    String formatStr = getString(R.string.how_many_month);
                                    tvMiles.setText(String.format(formatStr, month));
                                } else {
                                    String formatStr = getString(R.string.how_many_months);
                                    tvMiles.setText(String.format(formatStr, month));
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    relativeLayout.setOnClickListener(v -> {
                        interruptVoiceRecogniz();
                        // Tapping a row asks for a mileage confirmation only while the mileage
                        // still needs updating. After one confirmation further taps do nothing.
                        if (!needUpdateMile) {
                            return;
                        } else {
                            X3BottomAffirmMileDialog x3BottomAffirmMileDialog = new X3BottomAffirmMileDialog(this);
                            x3BottomAffirmMileDialog.show();
                            x3BottomAffirmMileDialog.setLastMotMiles(lastMotMiles);
                            x3BottomAffirmMileDialog.setLastMotDate(lastMotDate);
                            x3BottomAffirmMileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                            x3BottomAffirmMileDialog.setiOnClickAffirmMiles((newMiles, currentCompensationMiles) -> {//修改了 当前里程数
                                // The flag is cleared before the cart is saved and redrawn, so the
                                // redraw sees the updated mileage state. The remaining-mileage
                                // figures are then recomputed from the new currentMiles.
                                needUpdateMile = false;
                                perMiles = Double.parseDouble(X3StringUtils.formatDouble(currentCompensationMiles));
                                currentMiles = Double.parseDouble(X3StringUtils.formatDouble(newMiles));
                                saveService(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId));//保存服务单 这个对象是所有单
                                Log.e("save_shop_car", "drawCheckService");
                                drawAllCheckView(false);
                            });

                        }
                    });
                }
            }
        }
    }

    /**
     * Returns a new list holding the cart entries for one question. Null entries are skipped. An
     * empty or missing cart gives an empty list, never null.
     */
    public List<AloneServiceListBean> getAloneServiceBeanByQuestionId(long questionBaseId) {
        List<AloneServiceListBean> mList = new ArrayList<>();
        List<AloneServiceListBean> orgList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        // Returns a fresh empty list rather than a shared one, so callers can add to the result.
        if (X3StringUtils.isListEmpty(orgList)) return new ArrayList<>();
        for (int i = 0; i < orgList.size(); i++) {
            AloneServiceListBean bean = orgList.get(i);
            if (bean != null) {
                if (questionBaseId == bean.getQuestionBaseId()) {
                    mList.add(bean);
                }
            }
        }
        return mList;
    }

    /**
     * Persists a raw answer under a key built from work order, item id, answer type, answer value
     * and related service or question id. Unknown types are ignored. A null value throws from the
     * switch.
     */
    public void keepAlone(String value, String key, long id, long answerValue, long serviceOrQuestionId) {
        switch (value) {
            case "NUMBER"://数字
                // The key suffix per type has to match whatever reads these values back. Changing
                // the spelling loses previously saved answers.
                SpHelper.saveData(providerWorkBaseId() + "Alone" + id + "_number" + answerValue + "other" + serviceOrQuestionId, X3StringUtils.getNoNUllStr(key));
                break;
            case "PERCENT_SLIDER"://百分比
                SpHelper.saveData(providerWorkBaseId() + "Alone" + id + "_percent_slider" + answerValue + "other" + serviceOrQuestionId, X3StringUtils.getNoNUllStr(key));
                break;
            case "CHOICE"://滑块
                SpHelper.saveData(providerWorkBaseId() + "Alone" + id + "_slider_choice" + answerValue + "other" + serviceOrQuestionId, X3StringUtils.getNoNUllStr(key));
                break;
            case "TYRE_NUMBER"://轮胎 大项目数字
                SpHelper.saveData(providerWorkBaseId() + "Alone" + id + "_TYRE_NEW_LOCAL_KEY_" + answerValue + "other" + serviceOrQuestionId, X3StringUtils.getNoNUllStr(key));
                break;
        }
    }

    /**
     * Same layout as keepAlone, but with an "Alone_AI" prefix. This keeps AI-produced values
     * separate from manual ones for the same item.
     */
    public void keepAlone2Ai(String value, String key, long id, long answerValue, long serviceOrQuestionId) {
        switch (value) {
            case "NUMBER"://数字
                SpHelper.saveData(providerWorkBaseId() + "Alone_AI" + id + "_number" + answerValue + "other" + serviceOrQuestionId, X3StringUtils.getNoNUllStr(key));
                break;
            case "PERCENT_SLIDER"://百分比
                SpHelper.saveData(providerWorkBaseId() + "Alone_AI" + id + "_percent_slider" + answerValue + "other" + serviceOrQuestionId, X3StringUtils.getNoNUllStr(key));
                break;
            case "CHOICE"://滑块
                SpHelper.saveData(providerWorkBaseId() + "Alone_AI" + id + "_slider_choice" + answerValue + "other" + serviceOrQuestionId, X3StringUtils.getNoNUllStr(key));
                break;
            case "TYRE_NUMBER"://轮胎 大项目数字
                SpHelper.saveData(providerWorkBaseId() + "Alone_AI" + id + "_TYRE_NEW_LOCAL_KEY_" + answerValue + "other" + serviceOrQuestionId, X3StringUtils.getNoNUllStr(key));
                break;
        }
    }

    /**
     * index is narrowed to int and must be a valid position in aloneBeans.
     */
    public void addSubmitData(String options, long index, String questionBaseStatus, String evaluation, long evaluationSoundId) {
        if (!X3StringUtils.isEmpty(options)) {
            aloneBeans.get((int) index).options = options;
            aloneBeans.get((int) index).evaluation = evaluation;
            aloneBeans.get((int) index).evaluationSoundId = evaluationSoundId;
        } else if (!isSubmit) {
            X3ToastUtils.showMessage(getString(R.string.x3_answer_all_after_submit));
            return;
        }
        aloneBeans.get((int) index).questionBaseStatus = questionBaseStatus;
    }

    @Override
    public void submitAlone(List<AloneNewBean.ItemQuestionListBean> newBeans) {
        // In AI-assist manual mode the incoming list is ignored and the list already held by the
        // activity is submitted instead.
        if (!isAiAssistManual()) {
            this.aloneNewBeans = newBeans;
        }
        saveItemComment();
        for (int i = 0; i < aloneNewBeans.size(); i++) {
            aloneBeans = aloneNewBeans.get(i).questionDetectionTempletQuestionList;
            for (int j = 0; j < aloneBeans.size(); j++) {
                String status = "";
                List carDeductions = aloneBeans.get(j).questionCarMilesDeductionEntityList;
                String realAnswer = aloneBeans.get(j).answer;
                //读取穿插点评
                StringBuilder answerItemStatusKeyBuilder = new StringBuilder();
                // The key for the item comment is workBaseId_systemId_itemId_questionBaseId; for
                // example, ids 12, 3, 45 and 678 give "12_3_45_678".
                answerItemStatusKeyBuilder.append(providerWorkBaseId()).append("_")
                        .append(aloneNewBeans.get(i).questionDetectionTempletSystemId).append("_")
                        .append(aloneNewBeans.get(i).questionToItemId).append("_")
                        .append(aloneBeans.get(j).questionBaseId);

                AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(answerItemStatusKeyBuilder.toString());
                if (aloneItemCommentBean == null) {
                    if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()){
                        // With no stored comment under the normal answer type, the whole
                        // submission stops here. updateRunnable is not posted, and questions
                        // handled before this one keep what was already added.
                        return;
                    }
                    aloneItemCommentBean = new AloneItemCommentBean();
                    aloneItemCommentBean.setComment("");
                    aloneItemCommentBean.setEvaluationSoundId(0L);
                }
                // Each answer type reads its locally saved answer from a key of the form
                // workBaseId + "Alone" + systemId + type tag + itemId + "other" + questionBaseId.
                switch (aloneBeans.get(j).type) {
                    case "CHOICE":
                        StringBuilder choiceBuilder = new StringBuilder();
                        choiceBuilder.append(providerWorkBaseId()).append("Alone")
                                .append(aloneNewBeans.get(i).questionDetectionTempletSystemId)
                                .append("_slider_choice").append(aloneNewBeans.get(i).questionToItemId)
                                .append("other").append(aloneBeans.get(j).questionBaseId);
                        String localChoice = (String) SpHelper.getData(choiceBuilder.toString(), "");
                        String localChoiceFile = localChoice;
                        if (X3StringUtils.isEmpty(localChoice)) {
                            localChoiceFile = X3FileUtils.readFromSdCard(filePath, choiceBuilder.toString());
                        }
                        // append() changes choiceBuilder itself, so this reads the base key plus
                        // recentPointSuffix. The reads of the base key must stay above this line
                        // because the builder now holds the longer key.
                        String localChoiceWithoutFile = (String) SpHelper.getData(choiceBuilder.append(recentPointSuffix).toString(), "");
                        // The answer comes from the first non-empty source in this order: the
                        // suffixed key, the plain key, the file on the SD card, and finally the
                        // answer already on the question.
                        if (!X3StringUtils.isEmpty(localChoiceWithoutFile)) {
                            localChoiceFile = localChoiceWithoutFile;
                        }
                        if (!X3StringUtils.isEmpty(localChoiceFile)) {
                            realAnswer = localChoiceFile;
                        }
                        //判断此处选择的状态
                        status = X3AloneChangePagerUtils.getCurrentChoiceStatus(realAnswer, carDeductions).status;
                        //直接存最新的历史点评
                        if (!X3StringUtils.isEmpty(localChoiceWithoutFile)) {
                            long evaluationSoundId = 0L;
                            try {
                                // A missing or non-numeric recentEvaluationSoundId is caught here,
                                // and the sound id stays 0.
                                evaluationSoundId = Long.parseLong(aloneBeans.get(j).recentEvaluationSoundId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            addSubmitData(realAnswer, j, status, aloneBeans.get(j).recentEvaluation, evaluationSoundId);
                        } else {
                            addSubmitData(realAnswer, j, status, aloneItemCommentBean.getComment(), aloneItemCommentBean.getEvaluationSoundId());
                        }
                        break;
                    case "NUMBER":
                        StringBuilder numberBuilder = new StringBuilder();
                        numberBuilder.append(providerWorkBaseId()).append("Alone")
                                .append(aloneNewBeans.get(i).questionDetectionTempletSystemId)
                                .append("_number").append(aloneNewBeans.get(i).questionToItemId)
                                .append("other").append(aloneBeans.get(j).questionBaseId);
                        String localNumber = (String) SpHelper.getData(numberBuilder.toString(), "");
                        String localNumberFile = localNumber;
                        if (X3StringUtils.isEmpty(localNumber)) {
                            localNumberFile = X3FileUtils.readFromSdCard(filePath, numberBuilder.toString());
                        }
                        String localNumberWithoutFile = (String) SpHelper.getData(numberBuilder.append(recentPointSuffix).toString(), "");
                        // If every source is empty, the status is worked out from 0 and the answer
                        // is sent as an empty string.
                        double currentNumber = 0;
                        if (!X3StringUtils.isEmpty(localNumberWithoutFile)) {
                            // Double.parseDouble throws on a non-numeric value, and nothing in
                            // this method catches it. The same holds for the other parse calls in
                            // the NUMBER and PERCENT_SLIDER branches.
                            currentNumber = Double.parseDouble(localNumberWithoutFile);
                            realAnswer = localNumberWithoutFile;
                        } else if (!X3StringUtils.isEmpty(localNumberFile)) {
                            currentNumber = Double.parseDouble(localNumberFile);
                            realAnswer = localNumberFile;
                        } else if (!X3StringUtils.isEmpty(realAnswer)) {
                            currentNumber = Double.parseDouble(realAnswer);
                        } else {
                            realAnswer = "";
                        }
                        //数字检测的状态
                        status = X3AloneChangePagerUtils.getCurrentNumberStatus(currentNumber, carDeductions).status;
                        // An ILLEGAL number stops the whole submission. Questions before this one
                        // have already been passed to addSubmitData, but updateRunnable is not
                        // posted.
                        if ("ILLEGAL".equals(status)) {
                            X3ToastUtils.showMessage(getString(com.belvivia.mechanic_base.R.string.x3_number_error));
                            btn_submit.reset();
                            return;
                        }
                        if (!X3StringUtils.isEmpty(localNumberWithoutFile)) {
                            long evaluationSoundId = 0L;
                            try {
                                evaluationSoundId = Long.parseLong(aloneBeans.get(j).recentEvaluationSoundId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            addSubmitData(realAnswer, j, status, aloneBeans.get(j).recentEvaluation, evaluationSoundId);
                        } else {
                            addSubmitData(realAnswer, j, status, aloneItemCommentBean.getComment(), aloneItemCommentBean.getEvaluationSoundId());
                        }
                        break;
                    case "PERCENT_SLIDER":
                        StringBuilder percentSliderBuilder = new StringBuilder();
                        percentSliderBuilder.append(providerWorkBaseId()).append("Alone")
                                .append(aloneNewBeans.get(i).questionDetectionTempletSystemId)
                                .append("_percent_slider").append(aloneNewBeans.get(i).questionToItemId)
                                .append("other").append(aloneBeans.get(j).questionBaseId);
                        String localPs = (String) SpHelper.getData(percentSliderBuilder.toString(), "");
                        String localPsFile = localPs;
                        if (X3StringUtils.isEmpty(localPs)) {
                            localPsFile = X3FileUtils.readFromSdCard(filePath, percentSliderBuilder.toString());
                        }
                        String localPsWithoutFile = (String) SpHelper.getData(percentSliderBuilder.append(recentPointSuffix).toString(), "");
                        // This uses the same source order and the same 0-on-empty rule as the
                        // NUMBER branch, but takes its status from the percent rule.
                        double currentPercent = 0;
                        if (!X3StringUtils.isEmpty(localPsWithoutFile)) {
                            currentPercent = Double.parseDouble(localPsWithoutFile);
                            realAnswer = localPsWithoutFile;
                        } else if (!X3StringUtils.isEmpty(localPsFile)) {
                            currentPercent = Double.parseDouble(localPsFile);
                            realAnswer = localPsFile;
                        } else if (!X3StringUtils.isEmpty(realAnswer)) {
                            currentPercent = Double.parseDouble(realAnswer);
                        } else {
                            realAnswer = "";
                        }
                        //百分比检测的状态
                        status = X3AloneChangePagerUtils.getPercentNumberStatus(currentPercent, carDeductions).status;
                        if ("ILLEGAL".equals(status)) {
                            X3ToastUtils.showMessage(getString(com.belvivia.mechanic_base.R.string.x3_number_error));
                            btn_submit.reset();
                            return;
                        }
                        if (!X3StringUtils.isEmpty(localPsWithoutFile)) {
                            long evaluationSoundId = 0L;
                            try {
                                evaluationSoundId = Long.parseLong(aloneBeans.get(j).recentEvaluationSoundId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            addSubmitData(realAnswer, j, status, aloneBeans.get(j).recentEvaluation, evaluationSoundId);
                        } else {
                            addSubmitData(realAnswer, j, status, aloneItemCommentBean.getComment(), aloneItemCommentBean.getEvaluationSoundId());
                        }
                        break;
                    case "TYRE_NUMBER":
                        StringBuilder tyreNumberBuilder = new StringBuilder();
                        tyreNumberBuilder.append(providerWorkBaseId()).append("Alone")
                                .append(aloneNewBeans.get(i).questionDetectionTempletSystemId)
                                .append("_TYRE_NEW_LOCAL_KEY_").append(aloneNewBeans.get(i).questionToItemId)
                                .append("other").append(aloneBeans.get(j).questionBaseId);
                        String localNum = (String) SpHelper.getData(tyreNumberBuilder.toString(), "");
                        String localNumFile = localNum;
                        if (X3StringUtils.isEmpty(localNum)) {
                            localNumFile = X3FileUtils.readFromSdCard(filePath, tyreNumberBuilder.toString());
                        }
                        String localNumWithoutFile = (String) SpHelper.getData(tyreNumberBuilder.append(recentPointSuffix).toString(), "");
                        if (!X3StringUtils.isEmpty(localNumWithoutFile)) {
                            realAnswer = localNumWithoutFile;
                        } else if (!X3StringUtils.isEmpty(localNumFile)) {
                            realAnswer = localNumFile;
                        } else if (X3StringUtils.isEmpty(realAnswer)) {
                            realAnswer = "";
                        }

                        try {
                            // The answer must be three comma-separated readings in the order left,
                            // center, right. For example, "1.5,2,3" is reformatted with
                            // formatDouble and then rated one reading at a time.
                            String[] v = realAnswer.split(",");
                            String left = X3StringUtils.formatDouble(Double.parseDouble(v[0]));
                            String center = X3StringUtils.formatDouble(Double.parseDouble(v[1]));
                            String right = X3StringUtils.formatDouble(Double.parseDouble(v[2]));
                            realAnswer = left + "," + center + "," + right;
                            //新轮胎检测的状态
                            status = X3AloneChangePagerUtils.tyreNewStatus(
                                    X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(v[0]), carDeductions).status,
                                    X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(v[1]), carDeductions).status,
                                    X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(v[2]), carDeductions).status);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!X3StringUtils.isEmpty(localNumWithoutFile)) {
                            long evaluationSoundId = 0L;
                            try {
                                evaluationSoundId = Long.parseLong(aloneBeans.get(j).recentEvaluationSoundId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            addSubmitData(realAnswer, j, status, aloneBeans.get(j).recentEvaluation, evaluationSoundId);
                        } else {
                            addSubmitData(realAnswer, j, status, aloneItemCommentBean.getComment(), aloneItemCommentBean.getEvaluationSoundId());
                        }
                        break;
                    default:
                        // Types not listed above are never passed to addSubmitData. They are
                        // marked as answered with options "0" and a PASS status.
                        aloneBeans.get(j).options = 0 + "";
                        aloneBeans.get(j).questionBaseStatus = "PASS";
                        break;
                }
                //维修配件费用
                String repairCostKey = providerWorkBaseId() + X3Constent.COMMON_UNDERSCORE +
                        "DETECTION_POINT_COST" + X3Constent.COMMON_UNDERSCORE +
                        aloneNewBeans.get(i).questionDetectionTempletSystemId + X3Constent.COMMON_UNDERSCORE +
                        aloneNewBeans.get(i).questionToItemId + X3Constent.COMMON_UNDERSCORE +
                        aloneBeans.get(j).questionBaseId;
                String costJson = (String) SpHelper.getData(repairCostKey, "");
                // The stored cost list is attached only when it exists, the AI estimate switch is
                // open and repair cost is enabled.
                if (!X3StringUtils.isEmpty(costJson) && AiRateHelper.getInstance().isOpen("AI_Entry_Check_Estimate") &&
                        X3AloneUtilsHelper.isRepairCostEnable()) {
                    List<DetectionRepairCostBean.RepairCostBean> repairCostBeans = JSON.parseArray(costJson, DetectionRepairCostBean.RepairCostBean.class);
                    aloneBeans.get(j).touchCycleBaseServiceEntityAIPriceList = repairCostBeans;
                }else{
                    // Setting the list to null clears any list left on the bean by an earlier
                    // pass, so no cost goes out when a condition fails.
                    aloneBeans.get(j).touchCycleBaseServiceEntityAIPriceList = null;
                }
                X3LogUtils.e("repair_cost","get key = " + repairCostKey);
                X3LogUtils.e("repair_cost","get costJson = " + costJson);
            }
            
            // After all questions of an item are processed, questions whose options is still empty
            // are dropped from the submitted list.
            if (!X3StringUtils.isListEmpty(aloneBeans)) {
                // The iterator's remove() is used because removing from the list during a for-each
                // loop would throw ConcurrentModificationException.
                Iterator<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> iterator = aloneBeans.iterator();
                while (iterator.hasNext()) {
                    AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean entity = iterator.next();
                    if (X3StringUtils.isEmpty(entity.options + "")) {
                        iterator.remove();
                    }
                }
            }

        }
        // This is reached only when no question stopped the submission. The update runs 200 ms
        // later on the handler.
        handler.postDelayed(updateRunnable, 200);
    }

    @Override
    public void showSuccessDialog() {
        // The answer count is taken before the answer status list is reset further down.
        answerStatusCount();
        //此处保存提交过了
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, false);
        btn_submit.reset();
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "already_Submit", true);
        Log.d("NextParamsTag", "save " + providerWorkBaseId() + " & " + providerToSystem() + " & " + providerTitle());
        //重置答题状态
        AloneAnswerStatusHelper.getInstance().resetList();
        // The change-standard flag is keyed with mgtCreate in front, the same way as the answer
        // amount saved in showSubmitItem.
        SpHelper.saveData(mgtCreate + providerWorkBaseId() + "" + providerToSystem() + "_SYSTEM_HAS_CHANGE_STANDER_", false);
        // The upload counters are cleared before nextHandle so the next system starts with no
        // pending pictures.
        allUpLoadingPicCount = 0;
        upLoadingPicList.clear();
        nextHandle();
    }

    @Override
    public void showItemHotCommentSuc(List<String> comments) {
        // Nothing changes when the list is empty or there is no float view to fill.
        if (X3StringUtils.isListEmpty(comments) || floatRootView == null) return;
        AloneHotCommentHelper.getInstance().changeVpData(comments, floatRootView);
    }

    public void showSubmitItem() {
        // Only entries whose value is true count as saved; false and null values count as not
        // saved. With an empty map both counts are 0, so the mask is hidden and the button is
        // enabled.
        int sumCount = isSave.size();
        int alreadyCount = 0;
        for (Map.Entry<String, Boolean> entry : isSave.entrySet()) {
            if (entry.getValue() != null && entry.getValue()) {
                alreadyCount++;
            }
        }
        // The count of saved answers is stored under mgtCreate + workBaseId + system +
        // "AnswerAmount".
        SpHelper.saveData(mgtCreate + providerWorkBaseId() + "" + providerToSystem() + "AnswerAmount", alreadyCount);
        showAleadyAnswerNum(aloneNewBeans);
        if (alreadyCount == sumCount) {
            if (tv_mask_commit != null) {
                tv_mask_commit.setVisibility(View.GONE);
            }
        } else {
            if (tv_mask_commit != null) {
                tv_mask_commit.setVisibility(View.VISIBLE);
            }
        }

        // In AI-assist manual mode only the AI submit button follows the answer count, and
        // btn_submit is left unchanged.
        if (isAiAssistManual()) {
            if (btn_ai_assist_submit != null) {
                btn_ai_assist_submit.changeBtnStatus(alreadyCount == sumCount);
            }
        } else {
            if (btn_submit != null) {
                btn_submit.changeBtnStatus(alreadyCount == sumCount);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (exitVoiceRecordConfirmDialog != null && exitVoiceRecordConfirmDialog.isShowing()) {
            exitVoiceRecordConfirmDialog.dismiss();
            exitVoiceRecordConfirmDialog = null;
        }
        if (vpv_voice_Record_Recognition_Bar != null) {
            vpv_voice_Record_Recognition_Bar.stop();
        }
        X3LogUtils.e("carts_tag", "back_onDestroy");
        // Carts are saved on exit unless the affirm flow already handled them or this is the
        // AI-assist manual mode; saving here again would overwrite what affirm decided.
        if (!isDoOnClickAffirmNoNeedSaveCarts && !isAiAssistManual()) {
            AloneDetectionServiceCartHelper.getInstance().saveDetectionService(filterRemoveSystemService(), workBaseId);
        }
        // Clear the shared page name so global listeners stop treating this screen as current
        // after it is gone.
        X3Constent.currentPageName = "";
        X3AloneUtilsHelper.getInstance().clearFrameAnimationMap();
        X3AloneChangePagerUtils.getInstance().clearAiLoadingFrameAnimationMap();

        if (modifyCategorySnList != null) {
            modifyCategorySnList.clear();
        }
        // Unregister before the AI-assist refresh post below, so this instance does not receive
        // the event it sends itself.
        EventBus.getDefault().unregister(this);
        // Pending update callbacks must be removed before the handler reference is dropped; once
        // it is nulled they could no longer be cancelled and would run against a destroyed
        // activity.
        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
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


        // The list page is refreshed only when leaving AI-assist manual mode normally; when the
        // detection set was closed, no refresh is posted.
        if (isAiAssistManual() && !detectionSetClosed) {
            // 通知AI辅助检测页面刷新列表
            X3AiRefreshListBean x3AiRefreshListBean = new X3AiRefreshListBean();
            EventBus.getDefault().post(x3AiRefreshListBean);
        }
        // Reset the flag and the global AI fault identify switch because both outlive this
        // instance through shared helpers.
        detectionSetClosed = false;
        X3AloneUtilsHelper.setAiFaultIdentifyEnable(false);
        VoiceDetectionHelper.getInstance().stopAnim();


        super.onDestroy();
    }

    /**
     * Two paths share this callback. A non-empty commentId means an evaluation sound upload: its
     * id is written into the stored comment row, which is created if absent. An empty commentId
     * counts toward the evaluation upload totals: success with a file bumps evaluaAlreadyNum, and
     * anything else lowers evaluaNum so the expected total still matches what can finish.
     */
    @Override
    public void getAwsSoundIdSuccess(boolean success, AwsFileBean fileBean, String commentId) {
        if (!X3StringUtils.isEmpty(commentId)) {
            if (success) {
                if (fileBean != null) {
                    long id = fileBean.id;
                    Log.e("xxx", "id = " + id);
                    AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(commentId);
                    if (aloneItemCommentBean != null) {
                        aloneItemCommentBean.setEvaluationSoundId(id);
                        DaoSessionUtils.getInstance().updateAloneItemCommentBean(aloneItemCommentBean);
                        Log.e("xxxxxxxx", "updateAloneItemCommentBean id = " + id);

                    } else {
                        aloneItemCommentBean = new AloneItemCommentBean();
                        aloneItemCommentBean.setCommentId(commentId);
                        aloneItemCommentBean.setEvaluationSoundId(id);
                        DaoSessionUtils.getInstance().insertAloneItemCommentBean(aloneItemCommentBean);
                        Log.e("xxxxxxxx", "insertAloneItemCommentBean id = " + id);

                    }

                }
            } else {
                Log.i("qiniu", "Upload Fail");
            }
        } else {

            if (success) {
                if (fileBean != null) {
                    evaluaAlreadyNum = evaluaAlreadyNum + 1;
                } else {
                    evaluaNum = evaluaNum - 1;
                }
            } else {
                evaluaNum = evaluaNum - 1;
                Log.i("qiniu", "Upload Fail");
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the exit animation so the screen closes without a transition.
        overridePendingTransition(0, 0);
    }

    public void iOnAloneClickTitle(int index) {


    }

    @Override
    public void iOnClickJumpToIndex(int position, int index, long touchCycleId, long questionId, long touchId) {
        // Key includes touchId, unlike the camera key, because the jump targets a single point
        // rather than the question.
        String key = providerWorkBaseId() + "_" + touchCycleId + "_" + questionId + "_" + touchId;
        onJumpToDesIndex(key);

    }

    @Override
    public void iOnSubmitAlone() {
        iOnClickAffirm();
    }

    @Override
    public void iOnClickPass(int status, int position, int index) {
        // Status 1 passes every question at once; any other status passes only the question at
        // position, which must be a valid index into aloneNewBeans.
        if (status == 1) {
            showPassDialog(aloneNewBeans, true);
        } else {
            List<AloneNewBean.ItemQuestionListBean> passAloneBean = new ArrayList<>();
            passAloneBean.add(aloneNewBeans.get(position));
            showPassDialog(passAloneBean, false);
        }
    }

    @Override
    public void iOnClickOverallCamera(int position, long touchCycleId, long questionId, long touchId) {
        iOnItemCameraClick(position, touchCycleId, questionId, touchId);
        // Camera key stops at questionId, so all points of a question share one image list.
        String key = providerWorkBaseId() + "_" + touchCycleId + "_" + questionId;
        onJumpToPic(key);
    }

    /**
     * Works only on the first question of the AI-assist bean; that list must be non-empty or
     * get(0) throws before any permission is asked.
     */
    public void onAiAssistStartCamera(String key) {

        AloneNewBean.ItemQuestionListBean bean;
        bean = aiAssistAloneNewBean.itemQuestionList.get(0);

        String starId = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
        WaterInfoHelper.getInstance().setServiceStaff(bean == null ? "" : bean.toItemDesc, starId);

        XXPermissions.with(this)
                .permission("android.permission.CAMERA")
                .permission("android.permission.RECORD_AUDIO")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        AloneNewBean.ItemQuestionListBean bean;
                        if (cameraAllList != null && cameraAllList.get(key) != null) {
                            // At most 200 images per camera key. For example, 150 existing images
                            // leave maxCount 50, and 200 leave 0, which stops with a toast.
                            int maxCount = 200 - cameraAllList.get(key).getCameraAdapter().getImageList().size();
                            if (maxCount == 0) {
                                X3ToastUtils.showMessage(String.format(getString(R.string.x3_upload_mast_nine), 200));
                                return;
                            }

                            // all is false when only part of the requested permissions was
                            // granted; the camera needs both, so the user is sent to the system
                            // settings page instead.
                            if (all) {
                                bean = aiAssistAloneNewBean.itemQuestionList.get(0);
                                List<CommonResourceInfoParcelableBean> exampleResourceList;
                                if (bean == null) {
                                    exampleResourceList = new ArrayList<>();
                                } else {
                                    exampleResourceList = bean.exampleResourceList;
                                }
                                List<CommonResourceInfoParcelableBean> refBeans = null;
                                if (!X3StringUtils.isListEmpty(exampleResourceList)) {
                                    // The reference list is copied so the camera screen cannot
                                    // change the bean's own list.
                                    refBeans = new ArrayList<>(bean.exampleResourceList);
                                }
                                int type = 0;

                                // Defaults to true if reading fromMobile fails, so shooting stays
                                // allowed.
                                boolean fromMobile = true;
                                try {
                                    fromMobile = bean.fromMobile;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                mLayoutUtils.setAiAssistManualAnswer(isAiAssistManual());
                                mLayoutUtils.startCamera(X3VoiceInspectionActivity.this, fl_parent,
                                        bean == null ? 0 : bean.id,
                                        providerWorkBaseId(), maxCount,
                                        bean == null ? "" : bean.normalResourceUrl, refBeans, false,
                                        X3VoiceInspectionActivity.this::onGetPictureOrVideo,
                                        type
                                        , fromMobile

                                );

                            } else {
                                X3ToastUtils.showMessage(getString(R.string.x3_camera_permiss) + "");
                                XXPermissions.startPermissionActivity(X3VoiceInspectionActivity.this, permissions);
                            }
                        }
                    }

                    public void onDenied(List<String> permissions, boolean never) {
                        X3ToastUtils.showMessage(getString(R.string.x3_camera_permiss) + "");
                        XXPermissions.startPermissionActivity(X3VoiceInspectionActivity.this, permissions);
                    }
                });

    }

    public void onAiAssistDelPic(String cameraKey, long cameraId, String waterUrl) {


        // Both flags mark this work and system as modified, so later saves know the answer detail
        // changed.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "", true);
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        if (mPresenter != null) {
            // The system id goes into a different argument slot depending on isDx; the other slot
            // is passed as 0.
            if (isDx) {
                mPresenter.deleteResource(providerWorkBaseId(), cameraId, 0, currentToSystemId, waterUrl);
            } else {
                mPresenter.deleteResource(providerWorkBaseId(), cameraId, currentToSystemId, 0, waterUrl);
            }
        }


    }

    public void onAiAssistDelLocPic(String cameraKey, List<AloneImageAndRecordBean> originCameraBeans) {
    }

    public void onAiAssistAgainUpload(String key, String path) {
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        upLoadAiAssistPic(path);
    }

    @Override
    public void listAICheckpointSampleImagesSuc(List<CommonResourceInfoParcelableBean> data, long toItemDesc, long questionId) {

        if (!X3StringUtils.isListEmpty(data)) {
            // Sample images switch the add button to the three-option mode and are cached per
            // question key for the album reference.
            cameraAllList.get(providerWorkBaseId() + "_" + toItemDesc + "_" + questionId).getCameraAdapter().setAddPicShowType("THREE_OP");
            cameraAllList.get(providerWorkBaseId() + "_" + toItemDesc + "_" + questionId).getCameraAdapter().notifyDataSetChanged();
            referencePicMap.put(providerWorkBaseId() + "_" + toItemDesc + "_" + questionId, data);
        }
    }

    @Override
    public void listAICheckpointSampleImagesFail() {

    }

    @Override
    public void aiRecommendServerSuc(AiIdentificationResultBean.AnalysisResult data, long toItemId, long questionId, long pointId) {
        // Drop the in-flight mark for this point so a new recommendation request can start for it.
        pointAiGenServiceMap.remove(pointId + "");
        AiRecommendServerUIBean aiRecommendServerUIBean = aiRecommendServerUIBeanHashMap.get(providerWorkBaseId() + "_" + toItemId + "_" + questionId + "_" + pointId);
        X3LogUtils.e("ai_rec_servicer", "  aiRecommendServerUIBeanHashMap \u4e2d\u8fd9\u4e2a \u6570\u636e\u8bf7\u6c42\u5b8c key = " + providerWorkBaseId() + "_" + toItemId + "_" + questionId + "_" + pointId);
        // 只处理仍在加载中的点位
        if (aiRecommendServerUIBean != null && (aiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root == null || aiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root.getVisibility() == View.VISIBLE)) {
            if (aiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root != null) {
                aiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root.setVisibility(View.GONE);
            }
            if (data == null || X3StringUtils.isListEmpty(data.questionTouchBaseList)) {
                // The final argument true marks the finish as empty or failed, so the animation
                // stops without showing results.
                stopAiRecServiceAnimator(toItemId, questionId, pointId, true);
            } else {
                for (AiIdentificationResultBean.TouchCycleBaseServiceEntityListBean bean : data.questionTouchBaseList) {
                    AloneNewBean.ItemQuestionListBean currentItemQuestionBean = getCurrentItemQuestionBean(aloneNewBeans, toItemId, questionId);
                    aiFaultSellRecommendService(bean, data.questionId, currentItemQuestionBean == null ? "" : X3StringUtils.getNoNUllStr(currentItemQuestionBean.toItemDesc));
                }
                stopAiRecServiceAnimator(toItemId, questionId, pointId, false);

            }
        }
    }

    @Override
    public void aiRecommendServerFail(long toItemId, long questionId, long pointId) {
        pointAiGenServiceMap.remove(pointId + "");
        stopAiRecServiceAnimator(toItemId, questionId, pointId, true);
    }

    @Override
    public void aiGeneratedProjectQuotesSuc(DetectionRepairCostBean data, RelativeLayout rl_estimate_cost, RelativeLayout rl_estimate_loading,
                                            ObjectAnimator objectAnimator, RepairCostAdapter mRepairCostAdapter,
                                            TextView tv_repair_cost, long toItemId, long questionId, long pointId) {
        rl_estimate_cost.setVisibility(View.VISIBLE);
        rl_estimate_loading.setVisibility(View.GONE);
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        if (data != null) {
            if (!X3StringUtils.isListEmpty(data.getServiceBaseList())) {
                // The tag records that an estimate exists, so the button now reads as a retry.
                tv_repair_cost.setTag(R.id.x3_estimate_cost, "had_estimate_cost");
                tv_repair_cost.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_retry_estimate_label));
                X3Utils.handleTipsColorFont2(tv_repair_cost);
                updateLocCost(data.getServiceBaseList(), toItemId, questionId, pointId);
            }
            // The adapter is set even when the service list is empty, which clears any earlier
            // rows.
            mRepairCostAdapter.setData(data.getServiceBaseList());
        }


    }

    @Override
    public void aiGeneratedProjectQuotesFail(RelativeLayout rl_estimate_cost, RelativeLayout rl_estimate_loading, ObjectAnimator objectAnimator,
                                             RepairCostAdapter mRepairCostAdapter, TextView tv_repair_cost,
                                             long toItemId, long questionId, long customQuestionId) {
        rl_estimate_cost.setVisibility(View.VISIBLE);
        rl_estimate_loading.setVisibility(View.GONE);
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }

        // On failure the stored cost for this point is reset to an empty string, so no stale
        // estimate is shown next time.
        SpHelper.saveData(providerWorkBaseId() +
                        X3Constent.COMMON_UNDERSCORE +
                        "DETECTION_POINT_COST" +
                        X3Constent.COMMON_UNDERSCORE + toItemId +
                        X3Constent.COMMON_UNDERSCORE + questionId +
                        X3Constent.COMMON_UNDERSCORE + customQuestionId
                , "");

        mRepairCostAdapter.setData(null);
    }

    @Override
    public void getWorkCreateInfoSuc(X3QuestionEvaluationServiceBean bean) {

    }

    @Override
    public void getWorkCreateInfoFail() {

    }

    @Override
    public void getImgClassificationRelevanceInfoSuc(List<X3PointSortImgBean> data) {

    }

    @Override
    public void getImgClassificationRelevanceInfoFail() {

    }

    @Override
    public void updateImgClassificationRelevanceInfoSuc(int serviceBaseId, int servicesCount, long toItemId, long questionId, long sectionId,
                                                        long touchCycleId, long questionCycleId, long touchPointId) {

    }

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

    /**
     * Retrying an upload counts as an edit, so the modified flag for this work order and system is
     * stored before the upload starts.
     */
    public void iOnAgainUploadImage(String s, int picIndex, int itemIndex, long systemId, long pointId, long picId) {
        interruptVoiceRecogniz();
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        if (null != mPresenter) {
            mPresenter.uploadImageAws(new File(s), picIndex, getUniqueItemId(), systemId, pointId, picId);
        }
    }

    public void iOnDeleteImage(int position, List<AloneImageAndRecordBean> picList, long systemId, long pointId) {
        interruptVoiceRecogniz();
        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + systemId + "" + pointId);
        if (null != aloneImageBean) {
            aloneImageBean.setMList(picList);
            DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
        }
        showSubmitItem();
    }

    @Override
    public void deleteResourceSuc(String filePath) {
        interruptVoiceRecogniz();
        // This bean exists only to carry the deleted file's path into the upload-status handling.
        // The -100 id and 0 status are fixed values, not read from storage.
        AloneImageAndRecordBean picBean = new AloneImageAndRecordBean(filePath, filePath, -100L, 0);
        // The path must leave the in-progress list before the status is recomputed, or the deleted
        // file would still count as uploading.
        if (upLoadingPicList.contains(picBean.getPath())) {
            X3LogUtils.e("ai_upload_", "删除上传中的记录");
            upLoadingPicList.remove(picBean.getPath());
        }
        handleAiAssistPicUpLoadStatus(picBean, aiAssistSaveKey, false);
    }

    @Override
    public void deleteResourceFail() {

    }

    @Override
    public void updateQuestionSuc(Object updateQuestionSucResult) {
        // The screen closes only after the server accepts the update. On failure it stays open
        // (see updateQuestionFail).
        finish();
    }

    @Override
    public void updateQuestionFail(String errorMessage) {
        // Restores the submit button and makes it clickable again so the user can retry after a
        // failed update.
        if (null != btn_ai_assist_submit) {
            btn_ai_assist_submit.reset();
            btn_ai_assist_submit.setClick(true);
        }
    }

    @Override
    public void listQuestionSuc(AloneNewBean.ItemQuestionListBean itemQuestionListBean, long systemId, long pointId) {
        // While the detection set is still open, the result is kept in aiAssistListBean for later
        // instead of opening the AI assist flow now.
        if (!detectionSetClosed) {
            aiAssistListBean = itemQuestionListBean;
            return;
        }
        toAiAssist(itemQuestionListBean);
    }

    @Override
    public void listQuestionFail() {

    }

    @Override
    public void getUpdatePictureSuccess(AloneImageAndRecordBean picBean, int picPosition, boolean isUpload, String itemName, long systemId, long pointId, long templetItemId, long extraId, long picId) {
        if (null == picBean) {
            return;
        }
        // The path is removed from the in-progress list before the item-name check. This way a
        // finished upload is cleared even when its result belongs to another item.
        if (upLoadingPicList.contains(picBean.getPath())) {
            X3LogUtils.e("ai_upload_", "删除上传中的记录");
            upLoadingPicList.remove(picBean.getPath());
        }
        Log.d("titleIndex---", "getUpdatePictureSuccess titleIndex = " + picPosition);
        // Results for items other than the current one only update the in-progress list. Adapter
        // and database state are left alone.
        if (!getUniqueItemId().equalsIgnoreCase(itemName)) {
            return;
        }
        // upload status 2 means the request failed
        if (isUpload) {
            // The stored upload status is written first, so the local record matches before the
            // adapter shows success or failure.
            updateLoaclPicUpLoadStatus(systemId, pointId, picId, picBean.getId(), picBean.getUploadStatus());
            if (2 == picBean.getUploadStatus()) {
                systemPointAdapter.resUpLoadFailStatus(picPosition, picId);
            } else {
                systemPointAdapter.resUpLoadSucStatus(picPosition, picId, picBean.getHttpPath(), picBean.getId());
            }
        } else {
            // A failed delete keeps the picture visible. Only a successful delete removes the
            // local record and updates the adapter.
            if (2 == picBean.getUploadStatus()) {
                systemPointAdapter.resDeleteFailStatus(picPosition, picId, picBean.getId());
            } else {
                delLocalPic(systemId, pointId, picId, picBean.getId());
                systemPointAdapter.resDeleteDoneStatus(picPosition, picId, picBean.getId());
            }
        }
        // The camera map key joins work order, system and point with "_", while the database key
        // below joins them with no separator. For example, 5, 12 and 3 give "5_12_3" and "5123".
        if (null == cameraAllList || null == cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + pointId)) {
            return;
        }
        List<AloneImageAndRecordBean> cameraList = cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + pointId)
                .getCameraAdapter().getCameraList();

        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + systemId + "" + pointId);
        if (null != aloneImageBean && !X3StringUtils.isListEmpty(cameraList)) {
            // AI identification runs only for new uploads that have AI enabled and are not videos.
            // Everything else, including deletes, goes straight to status handling. The AI path
            // updates status later, in defectIdentificationSuc.
            if (isUpload && picBean.isAiIdentifyEnable() && !X3AloneUtilsHelper.isVideo(picBean.getHttpPath())) {
                // titleIndex is passed here, not picPosition.
                handleAiIndentification(picBean, systemId, pointId, templetItemId, (int) titleIndex);
            } else {
                handlePicUpLoadStatus(picBean, titleIndex, isUpload, systemId, pointId);
            }
            // Deleting an AI-enabled picture also hides the AI warning for that point.
            if (!isUpload) {
                if (picBean.isAiIdentifyEnable()) {
                    hideAiWarningLayout(systemId, pointId);
                }
            }
        }
    }

    @Override
    public void onDelPictureSuccess(AloneImageAndRecordBean picBean, int picPosition, boolean isUpload, String itemName, long systemId, long pointId, long templetItemId, long extraId, long picId) {
    }

    /**
     * Returns true if any question of the point has no stored answer. If no question bean is
     * found, or it has no questions, the result is false. The id of each answered question is
     * appended to answerList when that list is non-null.
     */
    public boolean checkItemQeustionAnswer(List<String> answerList, long systemId, long point2DId) {
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList;
        boolean isUnComplete = false;
        AloneNewBean.ItemQuestionListBean itemQuestionListBean = getCurrentItemQuestionBean(aloneNewBeans, systemId, point2DId);
        if (null == itemQuestionListBean
                || X3StringUtils.isListEmpty(itemQuestionListBean.questionDetectionTempletQuestionList)) {
            return false;
        }
        questionDetectionTempletQuestionList = itemQuestionListBean.questionDetectionTempletQuestionList;
        for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean : questionDetectionTempletQuestionList) {
            String questionTypeCurrent = questionBean.type;
            String questionIndex = "";
            switch (questionTypeCurrent) {
                case "CHOICE":
                    // Lookup order is the key with recentPointSuffix first, then the plain key,
                    // then the "Alone_AI" key. A value stored by an earlier step wins over later
                    // ones.
                    String choiceResult = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId
                            + "_slider_choice" + point2DId + "other" + questionBean.questionBaseId + recentPointSuffix, "");
                    questionIndex = choiceResult;
                    if (X3StringUtils.isEmpty(questionIndex)) {
                        questionIndex = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + systemId
                                + "_slider_choice" + point2DId + "other" + questionBean.questionBaseId, "");
                    }
                    if (X3StringUtils.isEmpty(questionIndex)) {
                        questionIndex = (String) SpHelper.getData(providerWorkBaseId() + "Alone_AI" + systemId
                                + "_slider_choice" + point2DId + "other" + questionBean.questionBaseId, "");
                    }
                    break;
                // Tyre, percent and number answers use the same two-step lookup, recent suffix
                // first, but have no AI fallback.
                case "TYRE_NUMBER":
                    String tyreLeftLocalKeyRecent = providerWorkBaseId() + "Alone" + systemId
                            + "_TYRE_NEW_LOCAL_KEY_" + point2DId + "other" + questionBean.questionBaseId + recentPointSuffix;
                    questionIndex = (String) SpHelper.getData(tyreLeftLocalKeyRecent, "");
                    if (X3StringUtils.isEmpty(questionIndex)) {
                        String tyreLeftLocalKey = providerWorkBaseId() + "Alone" + systemId
                                + "_TYRE_NEW_LOCAL_KEY_" + point2DId + "other" + questionBean.questionBaseId;
                        questionIndex = (String) SpHelper.getData(tyreLeftLocalKey, "");
                    }
                    break;
                case "PERCENT_SLIDER":
                    String percentKeyRecent = providerWorkBaseId() + "Alone" + systemId
                            + "_percent_slider" + point2DId + "other" + questionBean.questionBaseId + recentPointSuffix;
                    questionIndex = (String) SpHelper.getData(percentKeyRecent, "");
                    if (X3StringUtils.isEmpty(questionIndex)) {
                        String percentKey = providerWorkBaseId() + "Alone" + systemId
                                + "_percent_slider" + point2DId + "other" + questionBean.questionBaseId;
                        questionIndex = (String) SpHelper.getData(percentKey, "");
                    }
                    break;
                case "NUMBER":
                    String numberKeyRecent = providerWorkBaseId() + "Alone" + systemId
                            + "_number" + point2DId + "other" + questionBean.questionBaseId + recentPointSuffix;
                    questionIndex = (String) SpHelper.getData(numberKeyRecent, "");
                    if (X3StringUtils.isEmpty(questionIndex)) {
                        String numberKey = providerWorkBaseId() + "Alone" + systemId
                                + "_number" + point2DId + "other" + questionBean.questionBaseId;
                        questionIndex = (String) SpHelper.getData(numberKey, "");
                    }
                    break;
                // Unknown question types leave questionIndex empty, so they always count as
                // unanswered.
                default:
                    break;
            }
            // "-1.0,-1.0,-1.0" is the value treated as an unset answer, so it counts as incomplete
            // just like an empty string.
            if (X3StringUtils.isEmpty(questionIndex) || "-1.0,-1.0,-1.0".equals(questionIndex)) {
                isUnComplete = true;
            } else {
                if (null != answerList) {
                    answerList.add("" + questionBean.questionBaseId);
                }
            }
        }
        return isUnComplete;
    }

    /**
     * A null result returns before the picture's upload status is updated, so its path stays in
     * upLoadingPicList.
     */
    @Override
    public void defectIdentificationSuc(AiIdentificationResultBean aiIdentificationResultBean, AloneImageAndRecordBean picBean, long systemId, long pointId, int picPosition) {
        if (null == aiIdentificationResultBean) {
            return;
        }
        List<AiIdentificationResultBean.AnalysisResult> aiResultList;
        AloneNewBean.ItemQuestionListBean itemQuestionListBean = getCurrentItemQuestionBean(aloneNewBeans, systemId, pointId);
        if (!X3StringUtils.isListEmpty(aiIdentificationResultBean.analysisResult)) {
            aiResultList = aiIdentificationResultBean.analysisResult;
            for (AiIdentificationResultBean.AnalysisResult aiResult : aiResultList) {
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean quesitonBean = getCurrentQuesitonBean(aloneNewBeans, systemId, pointId, aiResult.questionId);
                if (null == quesitonBean) {
                    continue;
                }
                // AI results never overwrite a question the user has already answered.
                boolean hasAnswer = X3AloneChangePagerUtils.getInstance().isHasAnswer(quesitonBean, providerWorkBaseId(), systemId, pointId);
                if (hasAnswer) {
                    continue;
                }
                if (!X3StringUtils.isEmpty(aiResult.aiComment)) {
                    String commentKey = providerWorkBaseId() + "_" + systemId + "_" + pointId + "_" + aiResult.questionId;
                    X3AloneChangePagerUtils.getInstance().saveAiIdentificateComment(commentKey, aiResult.aiComment, providerWorkBaseId(), providerToSystem());
                    // The AI-generated comment tag is recorded in memory and in SpHelper 50 ms
                    // after the comment is saved, on the activity's handler. handler must be set
                    // before this runs. The tag key joins workBaseId and questionId with no
                    // separator.
                    handler.postDelayed(() -> {
                        aiGenCommentMap.put(workBaseId + "" + aiResult.questionId + "", "AI_GEN_COMMENT");
                        SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + aiResult.questionId + "", "AI_GEN_COMMENT");
                        X3LogUtils.e("ai_comment_tag", "Ai识别返回的 评论aiResult.questionId = " + aiResult.questionId);
                    }, 50);
                }
                if (!X3StringUtils.isListEmpty(aiResult.questionTouchBaseList)) {
                    List<AiIdentificationResultBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityList = aiResult.questionTouchBaseList;
                    for (AiIdentificationResultBean.TouchCycleBaseServiceEntityListBean touchCycleBaseServiceEntityListBean : touchCycleBaseServiceEntityList) {
                        AloneNewBean.ItemQuestionListBean currentItemQuestionBean = getCurrentItemQuestionBean(aloneNewBeans, systemId, pointId);
                        aiFaultSellRecommendService(touchCycleBaseServiceEntityListBean, aiResult.questionId, null == currentItemQuestionBean ? "" : X3StringUtils.getNoNUllStr(currentItemQuestionBean.toItemDesc));
                    }
                }
                // Tyre questions take optionDescription as a depth in mm. If it does not parse as
                // a double, 0 is used.
                if ("TYRE_NUMBER".equals(quesitonBean.type)) {
                    AloneItemCommentUIBean itemCommentUIBean = commentUIBeanMap.get(aiResult.questionId + "");
                    // The text view is replaced by the editable field so the mechanic can correct
                    // the AI comment.
                    if (null != itemCommentUIBean && null != itemCommentUIBean.textView
                            && null != itemCommentUIBean.editText) {
                        itemCommentUIBean.textView.setVisibility(View.GONE);
                        itemCommentUIBean.editText.setVisibility(View.VISIBLE);
                        itemCommentUIBean.editText.setText(X3StringUtils.getNoNUllStr(aiResult.aiComment));
                    }
                    double leftMM = 0;
                    try {
                        leftMM = Double.parseDouble(aiResult.optionDescription);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> carMilesDeductionEntityList = quesitonBean.questionCarMilesDeductionEntityList;
                    // The layout key has the form workBaseId_systemId_pointId_questionId. It must
                    // match the key the view was registered under in pointLayoutMap, or the lookup
                    // returns null.
                    X3AloneChangePagerUtils.getInstance().setAiResultToTyreViews(pointLayoutMap.get(providerWorkBaseId()
                            + "_" + systemId + "_" + pointId + "_" + aiResult.questionId), leftMM, carMilesDeductionEntityList);
                } else {
                    initChoiceAndInput(quesitonBean.type, null, ""
                            , aiResult.optionDescription, pointLayoutMap.get(providerWorkBaseId()
                            + "_" + systemId + "_" + pointId + "_" + aiResult.questionId), aiResult.questionId, aloneNewBeans
                            , choiceMap.get(providerWorkBaseId() + "_" + systemId + "_" + pointId + "_" + aiResult.questionId)
                            , false, systemId, pointId, aiResult.questionId);
                }
                X3AloneChangePagerUtils.getInstance().showAiIdentificating(quesitonBean, providerWorkBaseId(), systemId, pointId
                        , pointLayoutMap.get(providerWorkBaseId() + "_" + systemId
                                + "_" + pointId + "_" + aiResult.questionId), "SHOW_AI_IDENTIFICATE_SUC");
            }
            // Each question of the point is checked against the AI result list. isHad is reset at
            // the end of every outer pass, so one match does not carry over to later questions.
            if (null != itemQuestionListBean) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> itemQuestionList = itemQuestionListBean.questionDetectionTempletQuestionList;
                boolean isHad = false;
                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean itemQuestionListBean1 : itemQuestionList) {
                    for (AiIdentificationResultBean.AnalysisResult analysisResult : aiResultList) {
                        if (analysisResult.questionId == itemQuestionListBean1.questionBaseId) {
                            isHad = true;
                        }
                    }
                    // questions the AI result did not cover and that have no answer yet are marked as failed
                    if (!isHad && !X3AloneChangePagerUtils.getInstance().isHasAnswer(itemQuestionListBean1, providerWorkBaseId(), systemId, pointId)) {
                        X3AloneChangePagerUtils.getInstance().showAiIdentificating(itemQuestionListBean1, providerWorkBaseId(), systemId, pointId
                                , pointLayoutMap.get(providerWorkBaseId() + "_" + systemId
                                        + "_" + pointId + "_" + itemQuestionListBean1.questionBaseId), "SHOW_AI_IDENTIFICATE_FAIL");
                    }
                    isHad = false;
                }
            }
        } else {
            // When the AI returned no results, every unanswered question of the point is marked as
            // failed.
            if (null != itemQuestionListBean && !X3StringUtils.isListEmpty(itemQuestionListBean.questionDetectionTempletQuestionList)) {
                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean itemQuestionListBeanone : itemQuestionListBean.questionDetectionTempletQuestionList) {
                    boolean hasAnswer = X3AloneChangePagerUtils.getInstance().isHasAnswer(itemQuestionListBeanone, providerWorkBaseId(), systemId, pointId);
                    if (!hasAnswer) {
                        X3AloneChangePagerUtils.getInstance().showAiIdentificating(itemQuestionListBeanone, providerWorkBaseId(), systemId, pointId
                                , pointLayoutMap.get(providerWorkBaseId() + "_" + systemId
                                        + "_" + pointId + "_" + itemQuestionListBeanone.questionBaseId), "SHOW_AI_IDENTIFICATE_FAIL");
                    }
                }
            }
        }
        // The picture stops counting as uploading only once identification has returned. Its
        // status is then refreshed as an upload at picPosition.
        if (upLoadingPicList.contains(picBean.getPath())) {
            X3LogUtils.e("ai_upload_", "ai 识别成功 删除上传中的记录");
            upLoadingPicList.remove(picBean.getPath());
        }
        handlePicUpLoadStatus(picBean, picPosition, true, systemId, pointId);
    }

    @Override
    public void defectIdentificationFail(AloneImageAndRecordBean aloneImageAndRecordBean, long picCheckSystemId, long picCheckItemId, int currentAiIdentificationRetryCount) {
        //ai 识别失败需要单独处理上传队列的 数据
        if (upLoadingPicList.contains(aloneImageAndRecordBean.getPath())) {
            X3LogUtils.e("ai_upload_", "ai 识别失败删除上传中的记录");
            upLoadingPicList.remove(aloneImageAndRecordBean.getPath());
        }

        X3LogUtils.e("ai_upload_", "ai 识别失败刷新界面");
        handlePicUpLoadStatus(aloneImageAndRecordBean, currentAiIdentificationRetryCount, true, picCheckSystemId, picCheckItemId);

        // Returns quietly when the item or its question list is not found. The upload status is
        // still refreshed above.
        AloneNewBean.ItemQuestionListBean currentItemQuestionBean = getCurrentItemQuestionBean(aloneNewBeans, picCheckSystemId, picCheckItemId);
        if (currentItemQuestionBean == null) {
            return;
        }
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionList = currentItemQuestionBean.questionDetectionTempletQuestionList;
        if (X3StringUtils.isListEmpty(questionList)) {
            return;
        }

        for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTequestionBean :
                questionList
        ) {
            // Layouts are looked up by "workBaseId_systemId_itemId_questionBaseId". The key must
            // match the one used when pointLayoutMap was filled. A miss passes null to
            // showAiIdentificating.
            X3AloneChangePagerUtils.getInstance().showAiIdentificating(questionDetectionTequestionBean, providerWorkBaseId(), picCheckSystemId, picCheckItemId,
                    pointLayoutMap.get(providerWorkBaseId() + "_" + picCheckSystemId + "_" + picCheckItemId + "_" + questionDetectionTequestionBean.questionBaseId),
                    "SHOW_AI_IDENTIFICATE_FAIL");
        }
    }

    @Override
    public void saveService(List<AloneServiceListBean> recommendServiceBeans) {
        // The red badge is hidden when the list is null or empty, and the stored cart for this
        // work order is cleared. The count shown afterwards is read back from storage, not from
        // the argument.
        v_shop_car_red_tips.setVisibility(X3StringUtils.isListEmpty(recommendServiceBeans) ? View.GONE : View.VISIBLE);
        if (X3StringUtils.isListEmpty(recommendServiceBeans)) {
            AloneDetectionServiceCartHelper.removeCurrentServiceCartKV(workBaseId);
            return;
        }
        // Each bean is removed and reinserted at the same index after the mileage is set. The list
        // keeps its size and order. All beans get the activity's current perMiles and currentMiles
        // before the cart is saved.
        for (int i = 0; i < recommendServiceBeans.size(); i++) {
            AloneServiceListBean bean = recommendServiceBeans.get(i);
            recommendServiceBeans.remove(i);
            bean.setPerMiles(perMiles);
            bean.setCurrentMiles(currentMiles);
            recommendServiceBeans.add(i, bean);
        }
        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, recommendServiceBeans);

        //显示系统点的推荐服务数量 ， 从 KV 里面 数前台数量
        try {
            v_shop_car_red_tips.setText(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getDetectionServiceListForRefresh(List<AloneServiceListBean> serviceList) {
        // The cart is saved before drawAllCheckView, so redrawn views read the updated cart.
        AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, serviceList);
        Log.e("save_shop_car", "getDetectionServiceListForRefresh");
        drawAllCheckView(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean == null) {
            return;
        }

        // Any camera result marks the current system, and its answer details, as changed. This
        // happens before the result code is checked, so even unknown codes set both flags.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "", true);
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);

        // 160 and 161 bring back pictures or videos. 166 adds a recommended service, 169 tags
        // questions, and 167 reloads the detection data without updating mileage.
        switch ((int) cameraBean.resultCode) {
            case 160:
            case 161:
                if (cameraBean.cameraData == null) {
                    return;
                }
                List<String> pictures = (List<String>) cameraBean.cameraData;
                Map<String, Boolean> ifPhotoMap = cameraBean.ifPhotoMap;
                // The AI-assist manual path stores every picture under the single aiAssistSaveKey
                // and uploads it through upLoadAiAssistPic. The other path stores pictures per
                // system and item and uploads them through the presenter.
                if (isAiAssistManual()) {
                    List<AloneImageAndRecordBean> aloneImageAndRecordBeanList = new ArrayList<>();
                    for (String url :
                            pictures
                    ) {
                        // Entries are skipped when the URL is empty or the presenter is gone.
                        // Nothing is uploaded or stored for them.
                        if (X3StringUtils.isEmpty(url) || mPresenter == null) {
                            continue;
                        }

                        //相册、视频进来的图片需要刷新界面成上传状态
                        aiAssistUpdateUpLoadingStatusList(url, aiAssistSaveKey);

                        showSubmitItem();

                        AloneImageAndRecordBean aloneImageAndRecordBean = new AloneImageAndRecordBean(url, "", 0, 0);
                        aloneImageAndRecordBeanList.add(aloneImageAndRecordBean);
                        //异步上传图片
                        X3LogUtils.e("titleIndex---", "从相册返回上传图片和视频 titleIndex = " + titleIndex);
                        upLoadAiAssistPic(url);
                        // The uploading and total lists hold each path at most once, even if the
                        // same path comes back more than once.
                        if (!upLoadingPicList.contains(url)) {
                            upLoadingPicList.add(url);
                        }

                        if (!totalPicList.contains(url)) {
                            totalPicList.add(url);
                        }

                        // Only result 161 copies pictures to the work pool, and only when this
                        // mobile's sync-to-album setting is on. It defaults to off.
                        if (161L == cameraBean.resultCode && (boolean) SpHelper.getData(mobile + X3Constent.PICS_SYN_TO_ALBUM, false)) {
                            WorkPoolHelper.getInstance().insert(url);
                        }
                    }

                    //从相册返回的拍照信息也需要存一份到数据库
                    AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(aiAssistSaveKey);

                    Log.e("up_load_pic_", "logo= " + providerWorkBaseId() + providerTitle() + titleIndex);
                    // On first use for this key a record is created with the new pictures.
                    // Otherwise they are appended to the existing list and the record is updated.
                    if (aloneImageBean == null) {
                        aloneImageBean = new AloneImageBean();
                        aloneImageBean.setOnlyLogo(aiAssistSaveKey);
                        aloneImageBean.setMList(aloneImageAndRecordBeanList);
                        DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(aloneImageBean);
                    } else {
                        List<AloneImageAndRecordBean> beanList = aloneImageBean.getMList();
                        beanList.addAll(aloneImageAndRecordBeanList);
                        aloneImageBean.setMList(beanList);
                        DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
                    }

                } else {
                    List<AloneImageAndRecordBean> aloneImageAndRecordBeanList = new ArrayList<>();
                    for (String url :
                            pictures
                    ) {
                        String videoPath = url;
                        Log.e("SSSS", "查看视频地址:" + videoPath);

                        if (X3StringUtils.isEmpty(url) || mPresenter == null) {
                            continue;
                        }

                        //相册、视频进来的图片需要刷新界面成上传状态
                        updateUpLoadingStatusList(url, cameraBean.picCheckSystemId, cameraBean.picCheckItemId, cameraBean.isAiFaultIdentify);

                        //region 刷新唯一标志
                        long index = UniqueIdHelper.getINSTANCE().nextId();
                        systemPointAdapter.addNewLocalPhoto(cameraBean.voiceDetectionPicPositionInParent, url, index);
                        //endregion


                        AloneImageAndRecordBean aloneImageAndRecordBean = new AloneImageAndRecordBean(url, "", 0, 0, index);
                        aloneImageAndRecordBeanList.add(aloneImageAndRecordBean);
                        //异步上传图片
                        X3LogUtils.e("titleIndex---", "从相册返回上传图片和视频 titleIndex = " + cameraBean.voiceDetectionPicPositionInParent);

                        // The lock is on the class object and only wraps the posting of the
                        // runnables. The upload itself runs later on the handler's thread, outside
                        // this lock.
                        synchronized (X3VoiceInspectionActivity.class) {
                            if (X3Constent.CameraRequestCode.AI_GEN_DETECTION_ALBUM_REQUEST_CODE == cameraBean.requestCode) {
                                long finalIndex = index;
                                handler.postDelayed(() -> {
                                    X3LogUtils.e("up_load_pic_", "getUniqueItemId() = " + getUniqueItemId());
                                    mPresenter.uploadImageAws(new File(videoPath), cameraBean.voiceDetectionPicPositionInParent, getUniqueItemId(),
                                            cameraBean.picCheckSystemId,
                                            cameraBean.picCheckItemId,
                                            cameraBean.picQuestionDetectionTempletItemId,
                                            cameraBean.questionBaseId,
                                            cameraBean.isAiFaultIdentify(), false, finalIndex
                                    );
                                }, 1);
                            } else {
                                // For a non-AI album request, the boolean sent to uploadImageAws
                                // comes from ifPhotoMap only when the map holds a non-null entry
                                // for this path. A missing or empty map, or an absent or null
                                // entry, always sends true. The AI album request code always sends
                                // false.
                                if (ifPhotoMap != null && !ifPhotoMap.isEmpty()) {
                                    if (ifPhotoMap.containsKey(videoPath) && ifPhotoMap.get(videoPath) != null) {
                                        long finalIndex = index;
                                        handler.postDelayed(() -> {
                                            X3LogUtils.e("up_load_pic_", "getUniqueItemId() = " + getUniqueItemId());
                                            mPresenter.uploadImageAws(new File(videoPath), cameraBean.voiceDetectionPicPositionInParent, getUniqueItemId(),
                                                    cameraBean.picCheckSystemId,
                                                    cameraBean.picCheckItemId,
                                                    cameraBean.picQuestionDetectionTempletItemId,
                                                    cameraBean.questionBaseId,
                                                    cameraBean.isAiFaultIdentify(), ifPhotoMap.get(videoPath), finalIndex
                                            );
                                        }, 1);

                                    } else {
                                        long finalIndex = index;
                                        handler.postDelayed(() -> {
                                            X3LogUtils.e("up_load_pic_", "getUniqueItemId() = " + getUniqueItemId());
                                            mPresenter.uploadImageAws(new File(videoPath), cameraBean.voiceDetectionPicPositionInParent, getUniqueItemId(),
                                                    cameraBean.picCheckSystemId,
                                                    cameraBean.picCheckItemId,
                                                    cameraBean.picQuestionDetectionTempletItemId,
                                                    cameraBean.questionBaseId,
                                                    cameraBean.isAiFaultIdentify(), true, finalIndex
                                            );
                                        }, 1);
                                    }
                                } else {
                                    long finalIndex = index;
                                    handler.postDelayed(() -> {
                                        X3LogUtils.e("up_load_pic_", "getUniqueItemId() = " + getUniqueItemId());
                                        mPresenter.uploadImageAws(new File(videoPath), cameraBean.voiceDetectionPicPositionInParent, getUniqueItemId(),
                                                cameraBean.picCheckSystemId,
                                                cameraBean.picCheckItemId,
                                                cameraBean.picQuestionDetectionTempletItemId,
                                                cameraBean.questionBaseId,
                                                cameraBean.isAiFaultIdentify(), true, finalIndex
                                        );
                                    }, 1);
                                }
                            }
                        }

                        if (!upLoadingPicList.contains(url)) {
                            upLoadingPicList.add(url);
                        }

                        if (!totalPicList.contains(url)) {
                            totalPicList.add(url);
                        }

                        if (161L == cameraBean.resultCode && (boolean) SpHelper.getData(mobile + X3Constent.PICS_SYN_TO_ALBUM, false)) {
                            WorkPoolHelper.getInstance().insert(url);
                        }

                    }

                    //从相册返回的拍照信息也需要存一份到数据库
                    AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" +
                            cameraBean.picCheckSystemId + "" +
                            cameraBean.picCheckItemId);

                    X3LogUtils.e("up_load_pic_", "logo= " + providerWorkBaseId() + providerTitle() + cameraBean.voiceDetectionPicPositionInParent);
                    if (aloneImageBean == null) {
                        aloneImageBean = new AloneImageBean();
                        aloneImageBean.setOnlyLogo(providerWorkBaseId() + "" +
                                cameraBean.picCheckSystemId + "" +
                                cameraBean.picCheckItemId);
                        aloneImageBean.setMList(aloneImageAndRecordBeanList);
                        DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(aloneImageBean);
                    } else {
                        // An existing record is extended, not replaced. A path already stored gets
                        // a second entry, because only the in-memory lists are checked for
                        // duplicates.
                        List<AloneImageAndRecordBean> beanList = aloneImageBean.getMList();
                        beanList.addAll(aloneImageAndRecordBeanList);
                        aloneImageBean.setMList(beanList);
                        DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
                    }
                }
                break;
            case 166:
                X3LogUtils.e("carts_tag", "aloneactivity_refresh_CODE_ALONE_ADD_SERVICE_REQUEST");
                if (cameraBean.cameraData == null) {
                    X3LogUtils.e("carts_tag", "refresh_CODE_ALONE_ADD_SERVICE_REQUEST cameraBean.cameraData == null");
                    return;
                }
                //此时我们返回了新增的服务内容，需要把这个服务加入到 adapter的数组里面 ，然后刷新数据
                SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);

                // The new service is added through the adapter at the parent position given by the
                // event. cameraData must be non-null, but its content is not read here.
                systemPointAdapter.recommendAddLocal(cameraBean.voiceRecServicePositionInParent, cameraBean.questionBaseId);
                break;
            case 169:
                if (cameraBean.cameraData == null) {
                    return;
                }
                // cameraData is cast unchecked to a String-to-Long map. A different map type fails
                // only when its entries are read.
                HashMap map = (HashMap) cameraBean.cameraData;
                if (map == null) {
                    return;
                }
                tagToQuestion((HashMap<String, Long>) map);
                break;
            case 167:
                // The mileage update is cleared before the reload, so data coming back from
                // obtainAloneBean does not set mileage.
                needUpdateMile = false;
                if (mPresenter != null) {
                    mPresenter.obtainAloneBean();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void getEvaluationContent(String evaluation) {
        this.evaluation = evaluation;
    }

    @Override
    public Boolean isViewFinishing() {
        return isFinishing();
    }

    @Override
    public String providerTitle() {
        return currentTitle;
    }

    @Override
    public void getOriginalProcedureQuestionListSuc(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> originalDetectionProcedureResultList) {
        this.originalReplacePointList = originalDetectionProcedureResultList;
    }

    @Override
    public void getOriginalProcedureQuestionListFail() {

    }

    @Override
    public void getServiceBaseListLikeSus(List<TestRecommendBean> testRecommendBeans, long systemId, int currentPosition, String name, long questionBaseId, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> carMilesDeductionEntityList) {
        hideLoading();
        if (!X3StringUtils.isListEmpty(testRecommendBeans)) {
            X3RecommendForYouPopWindow popWindow = new X3RecommendForYouPopWindow(X3VoiceInspectionActivity.this, testRecommendBeans);
            X3RecommendForYouPopWindow popWindowRef = popWindow;

            popWindowRef.showPopupWindow();

            popWindowRef.setOnRfyClick(new X3RecommendForYouPopWindow.IOnRfyClick() {
                @Override
                public void iOnClickAll() {
                    if (popWindowRef != null) {
                        popWindowRef.dismissPop();
                    }
                    showAloneDialog(systemId, currentPosition, name, questionBaseId, carMilesDeductionEntityList);
                }

                @Override
                public void iOnItemClick(TestRecommendBean testRecommendBean) {
                    if (popWindowRef != null) {
                        popWindowRef.dismissPop();
                    }

                    aloneServiceListBean = X3AloneServiceSearchUtils.searchAloneServiceBean(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId), testRecommendBean.sn, systemId);

                    // Mileage is already confirmed, so the chosen service can be written straight
                    // into the cart. Otherwise the mileage dialog is shown first, and the same
                    // steps run only after it is confirmed.
                    if (!needUpdateMile) {
                        boolean isFirstModify = true;
                        // The preference key is workBaseId, then system, then the modify suffix,
                        // joined as strings. It marks that the answer details of this work order
                        // and system were changed.
                        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, isFirstModify);
                        aloneServiceListBean = getAloneServiceListBean(testRecommendBean, systemId, name, carMilesDeductionEntityList);

                        // A service with no current mileage and a per-mile value of at most 1
                        // takes the mileage values held by this screen instead.
                        if (aloneServiceListBean != null && aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
                            aloneServiceListBean.setPerMiles(perMiles);
                            aloneServiceListBean.setCurrentMiles(currentMiles);
                        }

                        // The service is looked up again by its sn and replaced in place inside
                        // the cart. The cart is then saved under workBaseId, so the list always
                        // holds one entry per sn.
                        aloneServiceListBean.setDetectionPointName(name);

                        List<AloneServiceListBean> serviceListBeans = X3AloneServiceSearchUtils.replaceAloneServiceBean(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId),
                                testRecommendBean.sn, aloneServiceListBean);
                        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, serviceListBeans);

                        modifyMileOrTime(aloneServiceListBean, aloneServiceListBean.getReductionType(), systemId, currentPosition);
                    } else {
                        X3BottomAffirmMileDialog dialog = new X3BottomAffirmMileDialog(X3VoiceInspectionActivity.this);
                        dialog.show();
                        dialog.setLastMotMiles(lastMotMiles);
                        dialog.setLastMotDate(lastMotDate);
                        dialog.setWorkBaseId(providerWorkBaseId(), carBean);
                        dialog.setiOnClickAffirmMiles((currentMiles1, perMiles1) -> {

                            // The new mileage is stored, rounded through formatDouble, before the
                            // cart is saved and the check views are redrawn. Both of those read
                            // these fields.
                            needUpdateMile = false;
                            perMiles = Double.parseDouble(X3StringUtils.formatDouble(perMiles1));
                            currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currentMiles1));

                            saveService(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId));

                            Log.e("save_shop_car", "getServiceBaseListLikeSus");
                            drawAllCheckView(false);

                            aloneServiceListBean = getAloneServiceListBean(testRecommendBean, systemId, name, carMilesDeductionEntityList);

                            if (aloneServiceListBean != null && aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
                                aloneServiceListBean.setPerMiles(perMiles);
                                aloneServiceListBean.setCurrentMiles(currentMiles);
                            }

                            aloneServiceListBean.setDetectionPointName(name);

                            List<AloneServiceListBean> serviceListBeans = X3AloneServiceSearchUtils.replaceAloneServiceBean(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId),
                                    testRecommendBean.sn, aloneServiceListBean);
                            AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, serviceListBeans);

                            modifyMileOrTime(aloneServiceListBean, aloneServiceListBean.getReductionType(), systemId, currentPosition);
                            boolean isFirstModify = true;
                            SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, isFirstModify);
                        });
                    }
                }
            });
        } else {
            showAloneDialog(systemId, currentPosition, name, questionBaseId, carMilesDeductionEntityList);
        }
    }

    @Override
    public void getServiceBaseListLikeFail() {
        hideLoading();
    }

    @Override
    public void onErrorOp() {
        hideLoading();
        // Only the button that started the failed request is re-enabled and reset, so the user can
        // submit again.
        if (isAiAssistManual()) {
            if (btn_ai_assist_submit != null) {
                btn_ai_assist_submit.reset();
                btn_ai_assist_submit.setClick(true);
            }
        } else {
            if (btn_submit != null) {
                btn_submit.reset();
                btn_submit.setClick(true);
            }
        }
    }

    @Override
    public void workStatusChange(WorkProcessOwnerBean workProcessHint) {
        // Another user now owns this work process. The hint is shown if present, the state is
        // broadcast, and this screen closes.
        if (!workProcessHint.myself) {
            if (!X3StringUtils.isEmpty(workProcessHint.hintInfo)) {
                X3ToastUtils.showMessage(workProcessHint.hintInfo);
            }
            EventBus.getDefault().post(workProcessHint);
            finish();
        }
    }

    @Override
    public void removeQuestionBaseSuc(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionList, long systemId, long questionToItemId, long questionBaseId, View checkAloneViewAll, LinearLayout line_son_item, LinearLayout sonView, long pointQuestionBaseId, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean, List<AlonePointTitleBean> mTitleBeanLists, TextView tv_question_num) {
        boolean isRemoveTop = false;
        // The camera block for this system and item is stored under the key
        // "workBaseId_systemId_itemId". When this is the last question of the item, the whole item
        // goes: its photo list, recent picture, tips view, header and question container.
        if (questionList.size() == 1
                && cameraAllList.containsKey(providerWorkBaseId() + "_" + systemId + "_" + questionToItemId)
                && cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionToItemId) != null
                && cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionToItemId).getRecyclerView() != null) {
            isRemoveTop = true;
            LinearLayout checkCameraView = (LinearLayout) cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionToItemId).getRecyclerView().getParent();

            checkCameraView.removeView(cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionToItemId).getRecyclerView());

            if (cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionToItemId).getRecentPic() != null) {
                checkCameraView.removeView(cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionToItemId).getRecentPic());
            }

            if (cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionToItemId).getTipsView() != null) {
                checkCameraView.removeView(cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionToItemId).getTipsView());
            }

            al_container.removeView(checkAloneViewAll);
            al_container.removeView(line_son_item);
        } else {
            line_son_item.removeView(sonView);
        }

        // Writing an empty answer for each answer type (choice, slider, number) clears whatever
        // was recorded for this question, whichever type it used.
        keepAlone("CHOICE", "", systemId, questionToItemId, questionBaseId);
        keepAlone("PERCENT_SLIDER", "", systemId, questionToItemId, questionBaseId);
        keepAlone("NUMBER", "", systemId, questionToItemId, questionBaseId);

        delAddPointServiceItem(pointQuestionBaseId);

        // The bean is flagged as removed before it leaves the list. Other references to it (such
        // as the item's own question list) then still report it as removed, and the finish check
        // below reads that flag.
        questionDetectionTempletQuestionListBean.isRemove = true;
        questionList.remove(questionDetectionTempletQuestionListBean);

        if (!X3StringUtils.isListEmpty(aloneNewBeans)) {
            FIRST_FOLLOW:
            for (AloneNewBean.ItemQuestionListBean aloneNewBean : aloneNewBeans) {
                if (aloneNewBean.questionDetectionTempletSystemId == systemId && aloneNewBean.questionToItemId == questionToItemId) {
                    if (isRemoveTop) {
                        // Removing from the list while iterating over it is only allowed here
                        // because the labelled break follows at once. Without the break, the next
                        // step of the iteration would throw a ConcurrentModificationException.
                        aloneNewBeans.remove(aloneNewBean);

                        // The stored image record uses the same three ids joined with no
                        // separator. Its picture list is emptied and written back, so the removed
                        // item's photos are not restored later.
                        AloneImageBean bb = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + systemId + "" + questionToItemId);
                        if (bb != null) {
                            bb.getMList().clear();
                            DaoSessionUtils.getInstance().updateAloneAndRecord(bb);
                        }
                        break FIRST_FOLLOW;
                    } else {
                        aloneNewBean.questionDetectionTempletQuestionList.remove(questionDetectionTempletQuestionListBean);
                        break FIRST_FOLLOW;
                    }
                }
            }
        }

        AloneAnswerStatusHelper.getInstance().removePointAnswerStatus(pointQuestionBaseId);
        answerStatusCount();
        // The save flag key extends the camera key with the questionBaseId, so only this
        // question's entry is dropped.
        isSave.remove(providerWorkBaseId() + "_" + systemId + "_" + questionToItemId + "_" + questionBaseId);

        showSubmitItem();
        // The matching title is dropped, and the remaining point titles are renumbered from 1. For
        // example, removing the second of three turns "3" into "2".
        if (!X3StringUtils.isListEmpty(mTitleBeanLists)) {
            int position = -1;
            for (int i = 0; i < mTitleBeanLists.size(); i++) {
                if (mTitleBeanLists.get(i).questionBaseId == pointQuestionBaseId) {
                    position = i;
                    break;
                }
            }

            if (position != -1) {
                mTitleBeanLists.remove(position);
            }

            if (!X3StringUtils.isListEmpty(mTitleBeanLists)) {
                for (int i = 0; i < mTitleBeanLists.size(); i++) {
                    AlonePointTitleBean b = mTitleBeanLists.get(i);
                    b.tv_son_title.setText(getString(R.string.x3_check_point) + (i + 1) + b.label);
                }
            }
        }
        // The singular string is used only for exactly one remaining point; zero or more than one
        // uses the plural form. This line reads mTitleBeanLists outside the emptiness check above,
        // so that list must not be null here.
        String info = mTitleBeanLists.size() == 1 ? String.format(getString(R.string.x3_main_tain_num), mTitleBeanLists.size()) : String.format(getString(R.string.x3_main_tain_nums), mTitleBeanLists.size());

        tv_question_num.setText(info + "");

        // The screen closes only when every remaining question of every system is flagged as
        // removed. An empty or missing system list also closes it, since nothing is left to
        // answer.
        if (!X3StringUtils.isListEmpty(aloneNewBeans)) {
            boolean showFinishAloneBtn = true;

            NEXT_ONE:

            for (AloneNewBean.ItemQuestionListBean aloneNewBean : aloneNewBeans) {

                if (!X3StringUtils.isListEmpty(aloneNewBean.questionDetectionTempletQuestionList)) {
                    for (int j = 0; j < aloneNewBean.questionDetectionTempletQuestionList.size(); j++) {
                        // The flag becomes false at the first question not removed and never turns
                        // true again. Breaking here stops the scan of this system's list.
                        showFinishAloneBtn = showFinishAloneBtn && aloneNewBean.questionDetectionTempletQuestionList.get(j).isRemove;
                        if (!showFinishAloneBtn) {
                            break;
                        }
                    }
                }

                // The outer loop stops early only after a whole item was removed; otherwise every
                // system is still visited, though the result is already fixed once it is false.
                if (isRemoveTop) {
                    if (!showFinishAloneBtn) {
                        break NEXT_ONE;
                    }
                }
            }

            if (showFinishAloneBtn) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void removeQuestionBaseFail() {

    }

    @Override
    public void removeUserAddQuestionBaseSuc(long systemId, long questionToItemId, long questionBaseId) {

    }

    @Override
    public void saveSoundId(long record_id) {
        evaluaId = record_id;
    }

    @Override
    public void iOnClickAffirm() {
        if (btn_submit != null) {
            btn_submit.setClick(false);
            X3LogUtils.e("ai_upload_", "设置按钮不可点击");
        }
        // The submit button is disabled at once, and the real work runs 50 ms later on the
        // handler. Repeated taps therefore cannot start a second submit. Every early return below
        // must leave the button in a valid state.
        handler.postDelayed(() -> {
            X3LogUtils.e("ai_upload_", "开始执行提交操作");

            // The first confirm after parts were requested only re-enables the button and clears
            // the flag. It does not submit.
            if (isGoShowParts) {
                X3LogUtils.e("ai_upload_", "展示配件");
                this.btn_submit.setClick(true);
                this.btn_submit.reset();
                isGoShowParts = false;
                return;
            }

            // Submitting is skipped while any picture is still uploading.
            if (checkPicUpLoading()) {
                X3LogUtils.e("ai_upload_", "有正在上传中");
                return;
            }

            doOnClickAffirm();
        }, 50);
    }

    @Override
    public void finalSaveDetectionServiceListSuc() {
        // Once the final service list is saved, a later confirm is marked so it does not save the
        // carts again.
        isDoOnClickAffirmNoNeedSaveCarts = true;
    }

    public void iBtnAffirmClick() {
        // This runs only when a pass list exists. With isAll set, every system is marked passed
        // and its cloned service items are cleared. Otherwise only the first passed bean is
        // handled, and only if it is still in aloneNewBeans.
        if (!X3StringUtils.isListEmpty(passAloneBean)) {
            if (isAll) {
                for (int i = 0; i < aloneNewBeans.size(); i++) {
                    AloneNewBean.ItemQuestionListBean bean = aloneNewBeans.get(i);

                    setPassBean(bean, i);

                    clearCloneItemServiceItem(bean, false);
                }

                switchAloneSystem(aloneNewBeans, false);
                // The status dialog is refreshed with the current answer counts and button state
                // after the systems are switched.
                // The status dialog exists only when the pass came from it (iv_pass passes directly).
                if (statusDialog != null) statusDialog.changeData(isStatus, aloneNewBeans, contentMap, (int) allNum, (int) aleadyAnswerNum, btn_submit.getTextContent(), btn_submit.getStatus(), true);

                // The red badge is hidden for an empty cart and otherwise shows the number of cart
                // entries. The setText call is wrapped in a try block because the cart may be
                // null.
                v_shop_car_red_tips.setVisibility(X3StringUtils.isListEmpty(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId)) ? View.GONE : View.VISIBLE);

                try {
                    v_shop_car_red_tips.setText(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AloneNewBean.ItemQuestionListBean bean = passAloneBean.get(0);
                int position = aloneNewBeans.indexOf(bean);

                if (position != -1) {
                    setPassBean(bean, position);

                    clearCloneItemServiceItem(bean, true);

                    switchAloneSystem(aloneNewBeans, false);
                    if (statusDialog != null) statusDialog.changeData(isStatus, aloneNewBeans, contentMap, (int) allNum, (int) aleadyAnswerNum, btn_submit.getTextContent(), btn_submit.getStatus(), true);

                    v_shop_car_red_tips.setVisibility(X3StringUtils.isListEmpty(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId)) ? View.GONE : View.VISIBLE);

                    try {
                        v_shop_car_red_tips.setText(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size() + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back first closes the camera view only while that view exists and is still attached
            // to a parent; the event is then consumed so the activity stays open.
            if (mLayoutUtils.getCv_view() != null && mLayoutUtils.getCv_view().getParent() != null) {
                mLayoutUtils.exitCamera();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // AI fault identification availability is re-evaluated whenever the screen returns.
        super.onResume();
        aiFaultIdentificationEnable();
    }

    @Override
    public void onPause() {
        // The item comment is saved each time the screen leaves the foreground.
        super.onPause();
        saveItemComment();
    }

    /**
     * Back is routed to onExitVoiceActivity instead of the default finish.
     */
    @Override
    public void onBackPressed() {
        onExitVoiceActivity();
    }

    /**
     * AI comment button: stops voice input, then, when the AI rate check and the per-user flag allow,
     * requests a generated comment and updates the status views.
     */
    public static class AiCommentClickListener implements View.OnClickListener {

        public final EditText commentView;
        public final LinearLayout voiceLayout;
        public final RelativeLayout voiceContainer;
        public final AudioVoiceWaveView waveView;
        public final TextView voiceStatusView;
        public final LinearLayout aiCommentButton;
        public final long itemId;
        public final long systemId;
        public final long questionId;
        public final LinearLayout aiGenLayout;
        public final View aiGenIcon;
        public final long questionKey;
        public final AIGenCommentHelper helper;
        public final LinearLayout resultLayout;
        public final TextView tipView;
        public final TextView statusView;
        public final X3VoiceInspectionActivity activity;

        public AiCommentClickListener(X3VoiceInspectionActivity activity, EditText commentView,
                                      LinearLayout voiceLayout, RelativeLayout voiceContainer,
                                      AudioVoiceWaveView waveView, TextView voiceStatusView,
                                      LinearLayout aiCommentButton, long itemId, long systemId, long questionId,
                                      LinearLayout aiGenLayout, View aiGenIcon, long questionKey,
                                      AIGenCommentHelper helper, LinearLayout resultLayout, TextView tipView,
                                      TextView statusView) {
            this.activity = activity;
            this.commentView = commentView;
            this.voiceLayout = voiceLayout;
            this.voiceContainer = voiceContainer;
            this.waveView = waveView;
            this.voiceStatusView = voiceStatusView;
            this.aiCommentButton = aiCommentButton;
            this.itemId = itemId;
            this.systemId = systemId;
            this.questionId = questionId;
            this.aiGenLayout = aiGenLayout;
            this.aiGenIcon = aiGenIcon;
            this.questionKey = questionKey;
            this.helper = helper;
            this.resultLayout = resultLayout;
            this.tipView = tipView;
            this.statusView = statusView;
        }

        @Override
        public void onClick(View v) {
            if (commentView.getVisibility() != View.VISIBLE) {
                commentView.setVisibility(View.VISIBLE);
            }
            // Voice recognition is stopped first so it cannot keep writing into the comment box while
            // a generated comment is requested.
            activity.stopVoiceRecoginze(true,  voiceLayout, voiceContainer, waveView, voiceStatusView, commentView);
            // Nothing further happens while this AI feature is switched off, though voice input has
            // already been stopped.
            if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Text_Check_PointComment")) {
                return ;
            }
            // The tag marks how the click was triggered; "AI_AUTO_COMMENT" means the current text is
            // not sent as the comment.
            String type = (String) aiCommentButton.getTag(R.id.x3_choice_answer);
            // The flag is stored per logged-in area code and mobile and defaults to false, so users
            // who never enabled it return here.
            boolean aiGenFlag = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
            if (!aiGenFlag) {
                return;
            }
            //联动一下生成评论
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentBean =
                    activity.getCurrentQuesitonBean(activity.aloneNewBeans, itemId, systemId, questionId);
            AiGenCommentReqBean reqBean = new AiGenCommentReqBean();
            reqBean.setQuestionBaseName(currentBean == null ? "" : currentBean.description);
            reqBean.setQuestionBaseStatus(currentBean == null ? "" : X3AloneChangePagerUtils.getInstance().getStatusDesContent(
                    X3AloneChangePagerUtils.getInstance().getQuesitonAnswerStatus(currentBean, X3AloneChangePagerUtils.getInstance().getLocAnswer(
                            currentBean.type, activity.workBaseId, itemId, systemId, questionId
                    ))));
            // The tag is cleared right after being read so a later manual click sends the typed
            // comment again.
            if (!"AI_AUTO_COMMENT".equals(type)) {
                reqBean.setComment(currentBean == null ? "" : commentView.getText().toString().trim());
            }
            aiCommentButton.setTag(R.id.x3_choice_answer, "");
            reqBean.setOptions(currentBean == null ? "" : X3AloneChangePagerUtils.getInstance().getLocAnswer(
                    currentBean.type, activity.workBaseId, itemId, systemId, questionId
            ));
            // Always true here, since a false flag returned earlier; the result listener still
            // receives it and takes its true branch.
            if (aiGenFlag) {
                aiGenLayout.setAlpha(0.4f);
                aiGenLayout.setClickable(false);
                aiGenLayout.setEnabled(false);
                aiGenIcon.setAlpha(0.4f);
                aiGenIcon.setClickable(false);
                aiGenIcon.setEnabled(false);
                // This dereferences currentBean without a null check, so a missing question bean
                // throws here.
                activity.aiGenCommentAnswerMap.put(questionKey + "", X3AloneChangePagerUtils.getInstance().getLocAnswer(
                        currentBean.type, activity.workBaseId, itemId, systemId, questionId, true
                ));
            }
            //调接口
            helper.generateAIComment(reqBean);
            helper.setAiGenCommentListener(new AiCommentResultListener(this, aiGenFlag));
            if (aiGenFlag) {
                // The in-memory status is checked first and the persisted one only when it is empty,
                // e.g. after the activity has been recreated.
                String aiCommentMapStatus = activity.aiGenCommentMap.get(activity.workBaseId + "" + questionKey + "");
                if (X3StringUtils.isEmpty(aiCommentMapStatus)) {
                    aiCommentMapStatus = (String) SpHelper.getData("AI_COMMENT_KEY" + activity.workBaseId + "" + questionKey + "", "");
                }
                // While a generation is still marked in progress the status shows the cancel text and
                // the button is hidden rather than removed from the layout.
                if ("AI_GEN_COMMENT_ING".equals(aiCommentMapStatus)) {
                    statusView.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_cancel_info));
                    aiCommentButton.setVisibility(View.INVISIBLE);
                } else {
                    statusView.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_ai_gen_cancle_comment_label));
                    aiCommentButton.setVisibility(View.VISIBLE);
                }
                statusView.setVisibility(View.VISIBLE);
            }
            if (resultLayout.getVisibility() != View.VISIBLE) {
                resultLayout.setVisibility(View.VISIBLE);
            }
            if (tipView.getVisibility() != View.GONE) {
                tipView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Result handler for the AI comment button; the flag chosen at click time decides whether the full
     * result UI is filled or only the text is set.
     */
    public static class AiCommentResultListener implements AIGenCommentHelper.GenerateAICommentListener {

        public final boolean aiGenFlag;
        public final AiCommentClickListener clickListener;

        public AiCommentResultListener(AiCommentClickListener clickListener, boolean aiGenFlag) {
            this.clickListener = clickListener;
            this.aiGenFlag = aiGenFlag;
        }

        @Override
        public void onGenerateAICommentListener(AiGenCommentResultBean body) {
            // True restores the controls disabled by the click and records the question as having an
            // AI comment, in memory and persisted.
            if (aiGenFlag) {
                clickListener.aiGenLayout.setAlpha(1f);
                clickListener.aiGenLayout.setClickable(true);
                clickListener.aiGenLayout.setEnabled(true);
                clickListener.aiGenIcon.setAlpha(1f);
                clickListener.aiGenIcon.setClickable(true);
                clickListener.aiGenIcon.setEnabled(true);
                //将生成数据配置到界面
                AIGenCommentHelper.getInstance().handleAiGenIngComment(body, clickListener.aiCommentButton,
                        clickListener.resultLayout, clickListener.tipView, clickListener.commentView, clickListener.statusView);
                clickListener.activity.aiGenCommentMap.put(clickListener.activity.workBaseId + "" + clickListener.questionKey + "", "AI_GEN_COMMENT");
                SpHelper.saveData("AI_COMMENT_KEY" + clickListener.activity.workBaseId + "" + clickListener.questionKey + "", "AI_GEN_COMMENT");
            } else {
                if (clickListener.resultLayout.getVisibility() != View.GONE) {
                    clickListener.resultLayout.setVisibility(View.GONE);
                }
                clickListener.commentView.setText(X3StringUtils.getNoNUllStr(body.getAiComment()));
            }
        }

    }

    /**
     * Requests an AI-generated comment for one question, disabling the generate controls until the
     * result arrives.
     */
    public static class AiGenCommentClickListener implements View.OnClickListener {

        public final EditText commentView;
        public final long itemId;
        public final long systemId;
        public final long questionId;
        public final LinearLayout aiGenLayout;
        public final View aiGenIcon;
        public final long questionKey;
        public final AIGenCommentHelper helper;
        public final LinearLayout resultLayout;
        public final LinearLayout resultContainer;
        public final TextView generateTextView;
        public final TextView ingTextView;
        public final X3VoiceInspectionActivity activity;

        public AiGenCommentClickListener(X3VoiceInspectionActivity activity, EditText commentView,
                                         long itemId, long systemId, long questionId, LinearLayout aiGenLayout,
                                         View aiGenIcon, long questionKey, AIGenCommentHelper helper,
                                         LinearLayout resultLayout, LinearLayout resultContainer,
                                         TextView generateTextView, TextView ingTextView) {
            this.activity = activity;
            this.commentView = commentView;
            this.itemId = itemId;
            this.systemId = systemId;
            this.questionId = questionId;
            this.aiGenLayout = aiGenLayout;
            this.aiGenIcon = aiGenIcon;
            this.questionKey = questionKey;
            this.helper = helper;
            this.resultLayout = resultLayout;
            this.resultContainer = resultContainer;
            this.generateTextView = generateTextView;
            this.ingTextView = ingTextView;
        }

        @Override
        public void onClick(View v) {
            if (commentView.getVisibility() != View.VISIBLE) {
                commentView.setVisibility(View.VISIBLE);
            }

            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentBean =
                    activity.getCurrentQuesitonBean(activity.aloneNewBeans, itemId, systemId, questionId);
            AiGenCommentReqBean reqBean = new AiGenCommentReqBean();
            // With no question bean found every request field is sent empty.
            reqBean.setQuestionBaseName(currentBean == null ? "" : currentBean.description);
            reqBean.setQuestionBaseStatus(currentBean == null ? "" : X3AloneChangePagerUtils.getInstance().getStatusDesContent(
                    X3AloneChangePagerUtils.getInstance().getQuesitonAnswerStatus(currentBean, X3AloneChangePagerUtils.getInstance().getLocAnswer(
                            currentBean.type, activity.workBaseId, itemId, systemId, questionId
                    ))));
            reqBean.setComment(currentBean == null ? "" : commentView.getText().toString().trim());
            reqBean.setOptions(currentBean == null ? "" : X3AloneChangePagerUtils.getInstance().getLocAnswer(
                    currentBean.type, activity.workBaseId, itemId, systemId, questionId
            ));

            // Both controls are dimmed and disabled so a second request cannot start before the result
            // listener restores them.
            aiGenLayout.setAlpha(0.4f);
            aiGenLayout.setClickable(false);
            aiGenLayout.setEnabled(false);
            aiGenIcon.setAlpha(0.4f);
            aiGenIcon.setClickable(false);
            aiGenIcon.setEnabled(false);

            // Unlike the request fields this line has no null check on currentBean, so a missing
            // question bean throws here.
            activity.aiGenCommentAnswerMap.put(questionKey + "", X3AloneChangePagerUtils.getInstance().getLocAnswer(
                    currentBean.type, activity.workBaseId, itemId, systemId, questionId, true
            ));
            //调接口
            helper.generateAIComment(reqBean);
            // The listener is set after the request is sent, so a reply delivered synchronously would
            // reach the previous listener.
            helper.setAiGenCommentListener(new AiGenCommentResultListener(this));
            generateTextView.setVisibility(View.GONE);
            ingTextView.setVisibility(View.VISIBLE);
            if (resultContainer.getVisibility() != View.VISIBLE) {
                resultContainer.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Clear button for a comment box: shows the box, and only asks for confirmation when there is
     * non-blank text to clear.
     */
    public static class ClearCommentClickListener implements View.OnClickListener {

        public final EditText commentView;
        public final String commentId;
        public final LinearLayout commentLayout;
        public final X3VoiceInspectionActivity activity;

        public ClearCommentClickListener(X3VoiceInspectionActivity activity, EditText commentView, String commentId, LinearLayout commentLayout) {
            this.activity = activity;
            this.commentView = commentView;
            this.commentId = commentId;
            this.commentLayout = commentLayout;
        }

        @Override
        public void onClick(View v) {
            if (commentView.getVisibility() != View.VISIBLE) {
                commentView.setVisibility(View.VISIBLE);
            }
            // Blank or whitespace-only text needs no clearing, so no dialog is shown.
            if (X3StringUtils.isEmpty(commentView.getText().toString().trim())) {
                return;
            }

            // The dialog is shown before init and the listener set, so its texts and actions are
            // filled in after it becomes visible.
            X3CommonOpDialog commonOpDialog = new X3CommonOpDialog(activity);
            commonOpDialog.show();
            commonOpDialog.init(activity.getString(R.string.x3_qa_save_tips), activity.getString(R.string.x3_del_all_comment));
            commonOpDialog.setOnOpClickListener(new ClearCommentConfirmListener(this));
        }

    }

    /**
     * Confirmation action for clearing a comment: empties the text, detaches the stored sound id and
     * hides the comment layout.
     */
    public static class ClearCommentConfirmListener implements X3CommonOpDialog.OnOpClickListener {

        public final ClearCommentClickListener clickListener;

        public ClearCommentConfirmListener(ClearCommentClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClickOk() {
            clickListener.commentView.setText("");
            //点击删除评论时，将 EvaluationSoundId 置为0
            AloneItemCommentBean bean = DaoSessionUtils.getInstance().getAloneItemCommentBean(clickListener.commentId);
            // No stored bean for this comment id means only the view is cleared; nothing is written to
            // the database.
            if (bean != null) {
                bean.setEvaluationSoundId(0L);
                DaoSessionUtils.getInstance().updateAloneItemCommentBean(bean);
                Log.e("xxxxxxxx", "updateAloneItemCommentBean id = " + clickListener.commentId);
            }

            clickListener.commentLayout.setVisibility(View.GONE);
        }

        @Override
        public void onClickCancel() {}

    }

    /**
     * Watches one item's comment field. It marks the answer as modified and switches the layout
     * between the empty and filled states. It also records whether the text is AI-generated or typed
     * by hand.
     */
    public static class CommentTextWatcher implements TextWatcher {
        public final X3VoiceInspectionActivity activity;
        public final String originalComment;
        public final EditText commentEdit;
        public final AloneItemCommentBean commentBean;
        public final LinearLayout aiGenLayout;
        public final long itemId;
        public final LinearLayout actionLayout;
        public final LinearLayout tagLayout;
        public final TextView hintView;
        public final TextView hintView2;

        public CommentTextWatcher(X3VoiceInspectionActivity activity, String originalComment, EditText commentEdit, AloneItemCommentBean commentBean, LinearLayout aiGenLayout, long itemId, LinearLayout actionLayout, LinearLayout tagLayout, TextView hintView, TextView hintView2) {
            this.activity = activity;
            this.originalComment = originalComment;
            this.commentEdit = commentEdit;
            this.commentBean = commentBean;
            this.aiGenLayout = aiGenLayout;
            this.itemId = itemId;
            this.actionLayout = actionLayout;
            this.tagLayout = tagLayout;
            this.hintView = hintView;
            this.hintView2 = hintView2;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            X3LogUtils.e("ai_gen_comment", "输入框编辑完成");
            // The comparison ignores case, so a change only in letter case does not set the modified
            // flag.
            if (!X3StringUtils.isEmpty(originalComment)) {
                if (!originalComment.equalsIgnoreCase(commentEdit.getText().toString())) {
                    // The modified-flag key joins the work base id, providerToSystem() and a constant,
                    // so each work order and system keeps its own flag. The flag is only ever set to
                    // true here, never cleared.
                    SpHelper.saveData(activity.providerWorkBaseId() + "" + activity.providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                }
            } else {
                // When there is no original comment, the saved commentBean comment is used as the
                // baseline instead.
                try {
                    if (commentBean != null) {
                        if (!commentEdit.getText().toString().equalsIgnoreCase(commentBean.getComment())) {
                            SpHelper.saveData(activity.providerWorkBaseId() + "" + activity.providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // AI_GEN_COMMENT is read per logged-in account, using the login mobile with its area code
            // as the key prefix.
            boolean hasAiGenFuncHead = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
            if (X3StringUtils.isEmpty(commentEdit.getText().toString())) {
                if (aiGenLayout.getVisibility() != View.GONE) {
                    aiGenLayout.setVisibility(View.GONE);
                }
                // Clearing the text also clears the AI-comment marker for this item, both in memory
                // and in SharedPreferences.
                activity.aiGenCommentMap.put(activity.workBaseId + "" + itemId + "", "");
                SpHelper.saveData("AI_COMMENT_KEY" + activity.workBaseId + "" + itemId + "", "");

                if (hasAiGenFuncHead || AiRateHelper.getInstance().isOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                    RelativeLayout.LayoutParams actionParams0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    actionParams0.addRule(RelativeLayout.ALIGN_PARENT_END);
                    actionParams0.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    actionLayout.setLayoutParams(actionParams0);

                    RelativeLayout.LayoutParams commentEditParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    commentEditParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    // The 80 dp end margin leaves room for actionLayout, which is aligned to the
                    // parent's end on the same line.
                    commentEditParams.setMarginEnd(X3ScreenUtils.dipToPx(80, X3MyApp.getInstance().getApp()));
                    commentEdit.setLayoutParams(commentEditParams);
                    tagLayout.setVisibility(View.GONE);
                    hintView.setVisibility(View.GONE);
                    hintView2.setVisibility(View.GONE);
                }
            } else {
                if (aiGenLayout.getVisibility() != View.VISIBLE) {
                    aiGenLayout.setVisibility(View.VISIBLE);
                }

                if (hasAiGenFuncHead) {
                    RelativeLayout.LayoutParams commentEditParams0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    commentEditParams0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    commentEdit.setLayoutParams(commentEditParams0);
                    //需要等待 输入框的位置改变后 才data_info_layout才应该随之发生变化
                    commentEdit.post(new CommentInputBelowRunnable(this));

                    //通过是否文字修改标志来判断 是否显示标签
                    if ("has_ai_gen_comment".equals(tagLayout.getTag())) {
                        tagLayout.setTag("");
                        tagLayout.setVisibility(View.GONE);
                    } else {
                        //用户编辑文本 重置 AI_COMMENT_KEY
                        activity.aiGenCommentMap.put(activity.workBaseId + "" + itemId + "", "COMMENT_MANAL_EDITE");
                        SpHelper.saveData("AI_COMMENT_KEY" + activity.workBaseId + "" + itemId + "", "COMMENT_MANAL_EDITE");

                        if (hintView2.getVisibility() != View.GONE) {
                            hintView2.setVisibility(View.GONE);
                        }
                        if (AiRateHelper.getInstance().isShow("AI_Text_Check_PointComment")) {
                            tagLayout.setVisibility(View.VISIBLE);
                        }
                    }

                } else if (AiRateHelper.getInstance().isOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                    RelativeLayout.LayoutParams commentEditParams0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    commentEditParams0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    commentEdit.setLayoutParams(commentEditParams0);
                    commentEdit.post(new CommentInputBelowAltRunnable(this));
                } else {
                    activity.aiGenCommentMap.put(activity.workBaseId + "" + itemId + "", "COMMENT_MANAL_EDITE");
                    SpHelper.saveData("AI_COMMENT_KEY" + activity.workBaseId + "" + itemId + "", "COMMENT_MANAL_EDITE");
                }
            }
        }
    }

    /**
     * Posted to commentEdit's queue so it runs after commentEdit's new top-aligned layout is applied.
     * Only then is BELOW meaningful for actionLayout.
     */
    public static class CommentInputBelowRunnable implements Runnable {
        public final CommentTextWatcher parent;

        public CommentInputBelowRunnable(CommentTextWatcher parent) {
            this.parent = parent;
        }

        @Override
        public void run() {
            RelativeLayout.LayoutParams InputParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            InputParams.addRule(RelativeLayout.BELOW, parent.commentEdit.getId());
            // The 5 dp gap is converted to pixels for the current screen density.
            InputParams.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
            parent.actionLayout.setLayoutParams(InputParams);
        }
    }

    //删除某个问题
    public static class DeleteQuestionClickListener implements View.OnClickListener {
        public final X3VoiceInspectionActivity activity;
        public final List questionList;
        public final long questionBaseId;
        public final long sectionId;
        public final long itemId;
        public final long itemType;
        public final View countView;
        public final LinearLayout rowLayout;
        public final LinearLayout extraLayout;
        public final long sortIndex;
        public final AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean;
        public final List tagList;
        public final TextView countView2;

        public DeleteQuestionClickListener(X3VoiceInspectionActivity activity, List questionList, long questionBaseId, long sectionId, long itemId, long itemType, View countView, LinearLayout rowLayout, LinearLayout extraLayout, long sortIndex, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean, List tagList, TextView countView2) {
            this.activity = activity;
            this.questionList = questionList;
            this.questionBaseId = questionBaseId;
            this.sectionId = sectionId;
            this.itemId = itemId;
            this.itemType = itemType;
            this.countView = countView;
            this.rowLayout = rowLayout;
            this.extraLayout = extraLayout;
            this.sortIndex = sortIndex;
            this.questionBean = questionBean;
            this.tagList = tagList;
            this.countView2 = countView2;
        }

        @Override
        public void onClick(View v) {
            // Voice recognition is interrupted first, so dictation cannot keep writing into the row
            // while the confirm dialog is open or after the row is gone.
            activity.interruptVoiceRecogniz();
            final X3CommonOpDialog commonOpDialog = new X3CommonOpDialog(activity);
            // show() runs before init(); init then fills in the title and message on the dialog that
            // is already showing.
            commonOpDialog.show();
            commonOpDialog.init(
                    activity.getString(R.string.x3_qa_save_tips),
                    activity.getString(R.string.x3_alone_self_del_tips)
            );
            // The delete itself happens only in DeleteConfirmClickListener.onClickOk, never on this
            // click.
            commonOpDialog.setOnOpClickListener(new DeleteConfirmClickListener(this));
        }
    }

    /**
     * Download callback for one reference image; carries the item and system ids the resulting picture
     * is attached to once it has been watermarked.
     */
    public static class ReferenceDownloadListener implements OnDownloadListener {

        public final CommonResourceInfoParcelableBean resourceInfo;
        public final long checkItemId;
        public final long checkSystemId;
        public final X3VoiceInspectionActivity activity;

        public ReferenceDownloadListener(X3VoiceInspectionActivity activity,
                                         CommonResourceInfoParcelableBean resourceInfo,
                                         long checkItemId, long checkSystemId) {
            this.activity = activity;
            this.resourceInfo = resourceInfo;
            this.checkItemId = checkItemId;
            this.checkSystemId = checkSystemId;
        }

        /**
         * Runs on the downloader's callback thread; the watermarking is handed to the work pool so
         * this returns at once.
         */
        @Override
        public void onDownloadComplete() {
            //需要给图片加水印，会比较耗时，放到一个工作线程处理
            WorkPoolHelper.getInstance().runWork(new WatermarkSaveTask(this));
        }

        /**
         * A failed download is dropped silently, so no picture reaches the activity for this item.
         */
        @Override
        public void onError(com.downloader.Error error) {}

    }

    /**
     * Asks the activity's presenter for the tagged question's hot comments. A null presenter
     * throws when this runs.
     */
    public static class HotCommentFetchRunnable implements Runnable {
        public final HotCommentScheduleRunnable parent;

        public HotCommentFetchRunnable(HotCommentScheduleRunnable parent) {
            this.parent = parent;
        }

        @Override
        public void run() {
            parent.activity.mPresenter.getItemHotComment(parent.tagBean.questionBaseId);
        }
    }

    /**
     * Handles the generated comment: re-enables the controls, fills the result views and records that
     * this question has an AI comment.
     */
    public static class AiGenCommentResultListener implements AIGenCommentHelper.GenerateAICommentListener {

        public final AiGenCommentClickListener clickListener;

        public AiGenCommentResultListener(AiGenCommentClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onGenerateAICommentListener(AiGenCommentResultBean body) {
            clickListener.aiGenLayout.setAlpha(1f);
            clickListener.aiGenLayout.setClickable(true);
            clickListener.aiGenLayout.setEnabled(true);
            clickListener.aiGenIcon.setAlpha(1f);
            clickListener.aiGenIcon.setClickable(true);
            clickListener.aiGenIcon.setEnabled(true);
            //将生成数据配置到界面
            AIGenCommentHelper.getInstance().handleAiGenIngComment(body, clickListener.resultLayout,
                    clickListener.resultContainer, clickListener.generateTextView,
                    clickListener.commentView, clickListener.ingTextView);
            // The key is workBaseId followed by questionKey, e.g. 12 and 34 give "1234"; the same
            // status is also persisted with an "AI_COMMENT_KEY" prefix.
            clickListener.activity.aiGenCommentMap.put(clickListener.activity.workBaseId + "" + clickListener.questionKey + "", "AI_GEN_COMMENT");
            SpHelper.saveData("AI_COMMENT_KEY" + clickListener.activity.workBaseId + "" + clickListener.questionKey + "", "AI_GEN_COMMENT");
        }

    }

    /**
     * Used on the real-time recognizer path without AI_GEN_COMMENT. It places actionLayout below
     * commentEdit after commentEdit has been re-laid out.
     */
    public static class CommentInputBelowAltRunnable implements Runnable {
        public final CommentTextWatcher parent;

        public CommentInputBelowAltRunnable(CommentTextWatcher parent) {
            this.parent = parent;
        }

        @Override
        public void run() {
            RelativeLayout.LayoutParams InputParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            InputParams.addRule(RelativeLayout.BELOW, parent.commentEdit.getId());
            // The 5 dp top margin matches CommentInputBelowRunnable, so both paths give the same
            // spacing.
            InputParams.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
            parent.actionLayout.setLayoutParams(InputParams);
        }
    }

    /**
     * Handles the confirm dialog opened by DeleteQuestionClickListener. It reads every value for the
     * delete request from that parent.
     */
    public static class DeleteConfirmClickListener implements X3CommonOpDialog.OnOpClickListener {
        public final DeleteQuestionClickListener parent;

        public DeleteConfirmClickListener(DeleteQuestionClickListener parent) {
            this.parent = parent;
        }

        @Override
        public void onClickOk() {
            //确定
            //删除
            if (parent.questionList != null && parent.activity.mPresenter != null) {
                X3VoiceDetectionPresenter presenter = parent.activity.mPresenter;
                // The views and lists are passed along so the presenter can update the row, the
                // counters and the tag list after the removal.
                presenter.removeQuestionBase(
                        parent.questionBaseId,
                        parent.activity.providerWorkBaseId(),
                        parent.questionList,
                        parent.sectionId,
                        parent.itemId,
                        parent.itemType,
                        parent.countView,
                        parent.rowLayout,
                        parent.extraLayout,
                        parent.sortIndex,
                        parent.questionBean,
                        parent.tagList,
                        parent.countView2);
            }
        }

        /**
         * Cancel does nothing. Whatever the dialog does on cancel is left to the dialog itself.
         */
        @Override
        public void onClickCancel() {
            //取消

        }
    }

    /**
     * Reads the downloaded file, tiles a text watermark over it, saves it as a PNG and passes that
     * path to the activity on the UI thread.
     */
    public static class WatermarkSaveTask implements Runnable {

        public final ReferenceDownloadListener downloadListener;

        public WatermarkSaveTask(ReferenceDownloadListener downloadListener) {
            this.downloadListener = downloadListener;
        }

        @Override
        public void run() {
            String subFolder = X3FileUtils.getStoragePath(downloadListener.activity, X3FileUtils.DETECTION_REFERENCE_PATH);
            // Must match the name the download was saved under: resourceId plus the URL's extension,
            // e.g. "42.jpg" for a ".jpg" URL.
            String filepath = subFolder + downloadListener.resourceInfo.resourceId + "." +
                    X3FileUtils.getFileExtensionFromUrl(downloadListener.resourceInfo.getUrl());
            File file = new File(filepath);
            X3LogUtils.e("reference_tag", "download url = " + downloadListener.resourceInfo.getUrl() + " file = " + filepath);
            // If the download left no file there is nothing to watermark, and the activity is never
            // told.
            if (!file.exists()) {
                return;
            }
            Bitmap iconBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            //给图片添加水印
            WatermarkText watermarkText = new WatermarkText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(),
                    R.string.x3_reference_mask), new WatermarkPosition(0.5d, 0.5d))
                    .setPositionX(0.5).setPositionY(0.5).setTextColor(Color.WHITE).setTextAlpha(185)
                    .setRotation(-30d).setTextSize(12)
                    .setPaddingX(X3ScreenUtils.dip2px(35, X3MyApp.getInstance().getApp()))
                    .setPaddingY(X3ScreenUtils.dip2px(35, X3MyApp.getInstance().getApp()));

            // Tile mode repeats the text across the whole image rather than placing it once at the
            // centre.
            Bitmap outputWaterBitmap = WatermarkBuilder.create(downloadListener.activity, iconBitmap)
                    .setTileMode(true).loadWatermarkText(watermarkText).getWatermark().getOutputImage();
            // The output is named by the MD5 of the URL, so the same reference URL always overwrites
            // the same PNG instead of adding copies.
            X3FileUtils.saveBitmap(X3FileUtils.getStoragePath(downloadListener.activity, X3FileUtils.DETECTION_REFERENCE_PATH),
                    X3MD5Utils.getMD5String(downloadListener.resourceInfo.getUrl()) + ".png",
                    outputWaterBitmap);
            List<String> filePaths = new ArrayList<>();
            // This path must be built the same way as the save call above, or the activity receives a
            // path to no file.
            filePaths.add(X3FileUtils.getStoragePath(downloadListener.activity, X3FileUtils.DETECTION_REFERENCE_PATH)
                    + X3MD5Utils.getMD5String(downloadListener.resourceInfo.getUrl()) + ".png");
            // The activity treats this bean like a camera result; these fixed codes and the -1
            // template item id are what it receives for a reference picture.
            CameraBean cameraBean = new CameraBean(161L, filePaths);
            cameraBean.resultCode = 160L;
            cameraBean.picCheckItemId = downloadListener.checkItemId;
            cameraBean.picCheckSystemId = downloadListener.checkSystemId;
            cameraBean.picQuestionDetectionTempletItemId = -1L;
            // The activity updates its views, so the result is delivered on the UI thread rather than
            // the worker.
            downloadListener.activity.runOnUiThread(() -> {
                downloadListener.activity.onGetPictureOrVideo(cameraBean);
            });
        }

    }

    /**
     * Queues the hot-comment fetch on keyBoardHandler 50 ms later, so the keyboard or layout change
     * can settle first.
     */
    public static class HotCommentScheduleRunnable implements Runnable{
        public final X3VoiceInspectionActivity activity;
        public final EditeTagBean tagBean;

        public HotCommentScheduleRunnable(X3VoiceInspectionActivity activity, EditeTagBean tagBean) {
            this.activity = activity;
            this.tagBean = tagBean;
        }

        @Override
        public void run() {
            activity.keyBoardHandler.postDelayed(new HotCommentFetchRunnable(this), 50);
        }

    }

    /**
     * Permission callback that opens the voice detection dialog. It is created only once the request
     * is issued, so detectionId, taskName, serviceFunType and workBaseId are fixed at that moment.
     */
    public static class VoiceDialogPermissionCallback implements OnPermissionCallback {
        public final X3VoiceInspectionActivity activity;
        public final long detectionId;
        public final String taskName;
        public final String serviceFunType;
        public final long workBaseId;

        public VoiceDialogPermissionCallback(X3VoiceInspectionActivity activity, long detectionId, String taskName, String serviceFunType, long workBaseId) {
            this.activity = activity;
            this.detectionId = detectionId;
            this.taskName = taskName;
            this.serviceFunType = serviceFunType;
            this.workBaseId = workBaseId;
        }

        @Override
        public void onGranted(List<String> permissions, boolean all) {
            if (all) {
                // The dialog is stored on the activity so the activity can reach it later. A new grant
                // replaces the stored reference without closing the old dialog.
                activity.goonVoiceDetectionDialog = new X3VoiceDetectionDialog(activity, detectionId, activity.carId, taskName);
                activity.goonVoiceDetectionDialog.setServiceFunType(serviceFunType);
                activity.goonVoiceDetectionDialog.setWorkBaseId(workBaseId);
                activity.goonVoiceDetectionDialog.show();
            } else {
                // A partial grant is treated like a denial: the user is sent to the system permission
                // screen to enable the rest.
                XXPermissions.startPermissionActivity(activity, permissions);
            }
        }

        @Override
        public void onDenied(List<String> permissions, boolean never) {
            XXPermissions.startPermissionActivity(activity, permissions);
        }
    }

    /**
     * Permission callback for voice input. On a full grant it rearranges the comment area, starts the
     * wave animation and the timer, and starts recognition.
     */
    public static class VoiceRecognizePermissionCallback implements OnPermissionCallback {
        public final X3VoiceInspectionActivity activity;
        public final EditText commentEdit;
        public final LinearLayout voiceLayout;
        public final RelativeLayout textLayout;
        public final LinearLayout waveLayout;
        public final AudioVoiceWaveView waveView;
        public final TextView timeView;

        public VoiceRecognizePermissionCallback(X3VoiceInspectionActivity activity, EditText commentEdit, LinearLayout voiceLayout, RelativeLayout textLayout, LinearLayout waveLayout, AudioVoiceWaveView waveView, TextView timeView) {
            this.activity = activity;
            this.commentEdit = commentEdit;
            this.voiceLayout = voiceLayout;
            this.textLayout = textLayout;
            this.waveLayout = waveLayout;
            this.waveView = waveView;
            this.timeView = timeView;
        }

        @Override
        public void onGranted(List<String> permissions, boolean all) {
            if (all) {
                if (X3StringUtils.isEmpty(commentEdit.getText().toString())) {
                    // The empty field is made INVISIBLE, not GONE, so it keeps its layout space while
                    // voiceLayout moves to the top.
                    commentEdit.setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams voiceParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    voiceParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    voiceLayout.setLayoutParams(voiceParams);
                } else {
                    boolean hasAiGenFuncHead = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
                    // With AI_GEN_COMMENT on, the current layout is left as it is. Without it, the
                    // text gets its own row and the voice bar goes below it.
                    if (!hasAiGenFuncHead) {
                        //有语音-》有文本-》文本单独一行-》语音一行
                        RelativeLayout.LayoutParams commentEditParams0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        commentEditParams0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        commentEdit.setLayoutParams(commentEditParams0);
                        commentEdit.post(new VoiceInputBelowRunnable(this));
                    }
                }
                textLayout.setVisibility(View.GONE);
                waveLayout.setVisibility(View.VISIBLE);
                //delay一下启动波浪组件
                activity.voiceHandler.postDelayed(() -> {
                    if (waveView != null) {
                        X3LogUtils.e("ai_voice_", "开始启动波浪线");
                        waveView.startAutoScroll();
                    }
                }, 100);
                activity.startCountTime(timeView);
                activity.handleVoiceRecognize(waveLayout, textLayout, waveView, commentEdit, timeView);
            } else {
                // If permission is not fully granted, the comment field is shown again in case an
                // earlier attempt hid it.
                activity.voiceHandler.post(new ShowVoiceViewRunnable(this));
                XXPermissions.startPermissionActivity(activity, permissions);
            }
        }

        @Override
        public void onDenied(List<String> permissions, boolean never) {
            activity.voiceHandler.post(new ShowVoiceViewRetryRunnable(this));
            XXPermissions.startPermissionActivity(activity, permissions);
        }
    }

    /**
     * Makes the comment field visible again after a partial grant.
     */
    public static class ShowVoiceViewRunnable implements Runnable {
        public final VoiceRecognizePermissionCallback parent;

        public ShowVoiceViewRunnable(VoiceRecognizePermissionCallback parent) {
            this.parent = parent;
        }

        @Override
        public void run() {
            if (parent.commentEdit.getVisibility() != View.VISIBLE) {
                parent.commentEdit.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Makes the comment field visible again after a denial.
     */
    public static class ShowVoiceViewRetryRunnable implements Runnable{
        public final VoiceRecognizePermissionCallback parent;

        public ShowVoiceViewRetryRunnable(VoiceRecognizePermissionCallback parent) {
            this.parent = parent;
        }

        @Override
        public void run() {
            if (parent.commentEdit.getVisibility() != View.VISIBLE){
                parent.commentEdit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs after commentEdit has been re-laid out, then places voiceLayout 5 dp below it.
     */
    public static class VoiceInputBelowRunnable implements Runnable {
        public final VoiceRecognizePermissionCallback parent;

        public VoiceInputBelowRunnable(VoiceRecognizePermissionCallback parent) {
            this.parent = parent;
        }

        @Override
        public void run() {
            RelativeLayout.LayoutParams InputParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            InputParams.addRule(RelativeLayout.BELOW, parent.commentEdit.getId());
            InputParams.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
            parent.voiceLayout.setLayoutParams(InputParams);
        }
    }
}
