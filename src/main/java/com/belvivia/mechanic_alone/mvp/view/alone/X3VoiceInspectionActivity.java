package com.belvivia.mechanic_alone.mvp.view.alone;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneAnswerDialog;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3ServiceReferenceBean;
import com.belvivia.mechanic_base.bean.alone.AiRecommendServerUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointNotifyRefreshBean;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneChoiceBean;
import com.belvivia.mechanic_base.bean.alone.AloneHideBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.utils.SoftKeyboardStateHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.voicedetection.HighPrecisionTimerHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3AloneUpPicWarningDialog;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3BottomAlreadyAloneServiceDialog;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.voicedetection.RectProgressView;
import com.belvivia.mechanic_base.widget.voicedetection.X3StartVoiceButtonView;
import com.belvivia.mechanic_base.widget.voicedetection.X3TimerTextView;
import com.belvivia.mechanic_base.widget.voicedetection.X3VoiceDetectionDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3VoiceRecognitionProgressView;
import com.google.gson.Gson;
import com.kproduce.roundcorners.RoundLinearLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
}
