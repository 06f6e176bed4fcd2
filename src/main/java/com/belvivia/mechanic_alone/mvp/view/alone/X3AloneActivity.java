package com.belvivia.mechanic_alone.mvp.view.alone;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import butterknife.BindView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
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
import com.belvivia.mechanic_base.bean.alone.AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean.ItemQuestionListBean;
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
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilRefreshInAloneBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.CarNumRecognitionBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.view.alone.X3AlonePartsOilCategoryActivity;
import com.belvivia.mechanic_base.mvp.view.alone.X3SamplePicActivity;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.mvp.view.processnew.X3ProcessInnerSetActivity;
import com.belvivia.mechanic_base.service.X3AiListQuestionBinder;
import com.belvivia.mechanic_base.utils.AverageGapItemDecoration;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SoftKeyBoardListener;
import com.belvivia.mechanic_base.utils.SoftKeyboardStateHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.WorkPoolHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3AloneServiceSearchUtils;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.AIGenCommentHelper;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.alone.DoubleClickListener;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.upload.AiAssistUpLoadPicHelper;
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
import com.downloader.PRDownloader;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.lxj.xpopup.XPopup;
import com.zhpan.indicator.IndicatorView;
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
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 独立检测详情
 * <p>
 * Screen for answering one inspection work order (workBaseId) system by system. Each answer type
 * (choice, percent slider, number, tyre number) is saved through keepAlone, and AI-written point
 * comments are tracked per question.
 * <p>
 * Activity that builds the per-item inspection photo area; all per-item state (cameraAllList,
 * tipViews, picCounts, picUseHis) is keyed by providerWorkBaseId() + "_" + checkSystemId + "_" +
 * checkItemId.
 * <p>
 * 单独检测
 * <p>
 * Describe:单机版X3
 * <p>
 * 单项主页页面
 * <p>
 * 功能描述：检测系统详情
 */
@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter>
        implements X3AloneContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick,
        View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener {

    ScrollView sl_content; // ScrollView内容区域

    LinearLayout al_container; // 普通容器布局

    LinearLayout ll_bottom; // 普通底部

    LinearLayout ll_ai_assist_bottom;

    FrameLayout fl_parent; // 帧布局容器

    TextView tv_add_point;

    ImageView iv_service_car; // 服务车图标

    X3MemberButtonView btn_submit; // 提交按钮

    X3MemberButtonView btn_ai_assist_submit; // AI辅助表格提交

    TextView tv_mask_commit;  // 遮罩层提交文字

    TextView tv_assist_cancle;

    ImageView iv_back; // 返回按钮

    ImageView iv_pass; // 跳过按钮

    TextView tv_title; // 标题

    RelativeLayout rl_header;

    View rl_shop_car; // 购物车布局

    TextView v_shop_car_red_tips; // 购物车红点提示

    TextView tv_num; // 购物车数字

    RelativeLayout rl_num;  // 数字容器

    private HashMap<String, AloneCarBean> cameraAllList; // 相机列表（键：相机ID，值：相机Bean）
    private Map<String, List<CommonResourceInfoParcelableBean>> referencePicMap = new HashMap<>();  // 相机列表中的参考图map
    private HashMap<String, RoundLinearLayout> tipViews; // 提示视图（键：相关ID，值：布局）
    private HashMap<String, Integer> picCounts;  // 图片数量统计（键：相机ID，值：数量）

    private boolean aloneItemPicOrder = false;  // 替换点图片排序
    // 是否开启ai故障识别
    private boolean aiFaultIdentificationEnable = false;

    private HashMap<String, Boolean> picUseHis; // 图片使用记录（键：相机ID，值：是否是历史照片）
    private int evaluaNum = 0; // 评估数量
    private int evaluaAlreadyNum = 0; // 已评估数量
    private List<View> tyreViews; // 轮胎视图列表
    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;// 当前体检数据
    private AloneNewBean aiAssistAloneNewBean; // ai辅助表格数据
    private String aiAssistSaveKey; // 保存ai辅助表格数据的key
    private List<AloneHideBean> hideBeans; // 隐藏类型的视图数据列表
    private Map<String, Integer> pointAnswerErrorCount = new HashMap<>(); // 替换点回答错误次数记录
    private Map<String, String> pointAnswerStatus = new HashMap<>(); // 替换点状态

    private Map<String, View> helpViewMap;  // 帮助视图映射（键：唯一标识，值：视图）
    private boolean isAIGeneratedDetection = false;
    private Map<String, Boolean> isSave; // 是否保存
    private HashMap<String, LinearLayout> pointLayoutMap = new HashMap<>(); // 替换点父布局映射
    private HashMap<Integer, HashMap<Integer, View>> shapeMap = new HashMap<>(); // 形状图标映射
    private HashMap<Long, AiRecommendServerUIBean> recommendMap = new HashMap<>(); // ai推荐对象
    private HashMap<String, String> pointAiGenServiceMap = new HashMap<>(); // ai体检标记到ui的映射
    private HashMap<String, View> repairCostUIMap = new HashMap<>(); // 维修费用ui组件map
    private HashMap<String, AiRecommendServerUIBean> aiRecommendServerUIBeanHashMap = new HashMap<>();  // 按问题点，ai推荐ui所属
    private HashMap<String, ObjectAnimator> aiRecommendServerAnimatorMap = new HashMap<>();  // ai推荐ui动画集合
    private HashMap<String, AloneChoiceBean> choiceMap = new HashMap<>();// 选中选择题选项回答内容hashmap,id:当前选项id
    private Map<String, String> isStatus = new HashMap<>();
    private List<EditText> commentEditextList = new ArrayList<>();
    private HashMap<String, EditText> commentMap = new HashMap<>(); // 备注id
    private HashMap<String, AloneItemCommentUIBean> commentUIBeanMap = new HashMap<>(); // key：备注id
    HashMap<String, String> aiGenCommentMap = new HashMap<>();
    HashMap<String, String> aiGenCommentAnswerMap = new HashMap<>();
    private Map<String, View> numBerAnswerMap = new HashMap<>();
    private Map<String, View> percentAnswerMap = new HashMap<>();
    private Map<String, View> tyreAnswerMap = new HashMap<>();
    private Map<String, String> relationHisPicMap = new HashMap<>(); // key替换点ID value临时缓存地址 历史照片
    private Map<String, String> unRelationHisPicMap = new HashMap<>(); // key替换点ID value临时缓存地址 非历史的照片类型
    private String filePath; // 文件路径
    private boolean isSubmit; // 是否提交
    private Map<String, String> contentMap = new HashMap<>();
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> aloneBeans; // 当前数据
    private long titleIndex = 0; // 标题索引
    private Gson gson;
    private String evaluaFile;
    private long evaluaId = 0;
    private X3AloneLayoutUtils mLayoutUtils;
    private double currentMiles, perMiles;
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
    private long jumpIndex;
    private X3BottomAffirmMileDialog mileDialog;
    private boolean isJump2MinMaj; // 是否跳转min、maj
    private boolean isJump2Min; // 是否跳转问题
    private boolean isJump2Maj; // 是否跳转缺陷

    // 当前相机EdittextFocuse
    private EditText currentFocusEt;
    // 语音文件地址map
    private HashMap<String, String> itemVoiceFileMap = new HashMap<>();
    // 当前全部menu 列表
    private List<AloneTitleBean> currentAloneTitleBeans = new ArrayList<>();
    // 当前车辆ID
    private long currentCarId;
    // 当前体检系统id
    private long currentToSystemId;
    // 当前体检系统在列表中的位置
    private int currentPosition = -1;
    private String currentTitle = "";
    // 当前体检系统id
    private long currentToSystem;
    // 当前调用接口参数
    long workBaseId = 0;
    private String currentUpdateItemId;
    private String mobile;
    // 图片上传的时候，保存该次上传的照片地址
    private List<String> upLoadingPicList = new ArrayList<>();
    // 图片上传的时候，所有照片地址，包括检测和预约
    private List<String> totalPicList = new ArrayList<>();
    // 当前显示提示视图索引index
    private long currentShowTipsIndex = -1;
    // 当前显示提示视图
    private View currentShowTipsView;
    private String carNum;
    private String lastMotDate = "";
    private int lastMotMiles;
    private String sourceType;
    private boolean changeFromAiAssist;
    public boolean routerReference;
    // 底盘照位置
    public String carConfirmLocation;
    private boolean isDx = true;
    private boolean isLastOne = false;
    private List<X3ServiceReferenceBean> serviceReferenceBeanList = new ArrayList<>();
    // 检测项是否关闭，为true表示关闭/隐藏/置灰了
    private boolean detectionSetClosed;
    private boolean isGoShowParts;
    // 如果跳转的时候，编辑过类目的内容，这个要记录下来，退出的时候判断是否要调接口
    private List<String> modifyCategorySnList = new ArrayList<>();
    private AloneAddPointNotifyRefreshBean currentAddPointBean;

    private String recentPointSuffix = X3Constent.DETECTION_RECENT_POINT_SUFFIX;

    private String recentPicSuffix = X3Constent.DETECTION_RECENT_PIC_SUFFIX;

    // 在Activity中添加视图布局的引用
    View floatRootView;
    // 软键盘高度
    int keyboardHeightInPx;
    // 软键盘弹出、隐藏辅助类
    SoftKeyboardStateHelper softKeyboardStateHelper;

    Handler keyBoardHandler = new Handler();

    int ey;

    private long referenceServiceQuestionBaseId;

    Handler voiceHandler = new Handler();

    private boolean isVoiceRecognizIng;

    private int elapsedTime = 0;
    private Handler timeHandler;
    private CountTimeRunnable timeRunnable;
    // 延时更新/提交体检数据
    Runnable updateRunnable;
    Handler handler;

    private AloneNewBean.ItemQuestionListBean aiAssistListBean;
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> originalReplacePointList;
    int allUpLoadingPicCount;
    X3AloneUpPicWarningDialog upPicWarningDialog;
    int tmpTipsIndex;
    private boolean isDoOnClickAffirmNoNeedSaveCarts;

    private final static String KEY_BOARD_HEIGHT = "KEY_BOARD_HEIGHT";
    private static final String APP_TAG = "sc_vh";

    /**
     * Handlers created here are bound to the thread that builds the activity, so the timer, the
     * deferred update and the keyboard callbacks all post back to that thread.
     */
    public X3AloneActivity() {
        timeHandler = new Handler();
        timeRunnable = new CountTimeRunnable(timeHandler);
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.removeCallbacks(this);
                }
                if (mPresenter != null) {
                    // In AI-assist manual mode only the first question of the first item in
                    // aiAssistAloneNewBean is updated, and the method returns before the normal
                    // submit. This path expects both lists to be non-empty, or get(0) throws.
                    if (isAiAssistManual()) {
                        mPresenter.updateQuestion(aloneNewBeans, providerWorkBaseId(),
                                aiAssistAloneNewBean
                                        .itemQuestionList
                                        .get(0)
                                        .questionDetectionTempletQuestionList
                                        .get(0)
                                        .id);
                        return;
                    }
                    // Normal mode submits every loaded question list with 0L as the second
                    // argument. Nothing runs when mPresenter is null, for example before the
                    // presenter is attached.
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
     * 语音识别计时，每秒刷新一次显示的时长
     */
    public static class CountTimeRunnable implements Runnable {
        public TextView tv_voice_time;
        public int elapsedSeconds = 0;
        public Handler handler;

        public CountTimeRunnable(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // elapsedSeconds is split into minutes and a two-digit seconds field, so 75 seconds
            // shows as "1:15" and 5 seconds shows as "0:05". The counter is bumped after the text
            // is drawn, so the first tick shows 0:00.
            int minutes = elapsedSeconds / 60;
            int seconds = elapsedSeconds % 60;
            String timeString = String.format("%d:%02d", minutes, seconds);
            tv_voice_time.setText(timeString);
            elapsedSeconds++;
            handler.postDelayed(this, 1000);
        }
    }

    /**
     * When pass is true, the page is re-entered through the back path. One-time setup is skipped:
     * the layout utils, the status bar, the common params and the plate lookup. The loading dialog
     * is also not shown. Per-page maps and lists are still rebuilt below.
     */
    private void initView(boolean pass) {
        // Any voice session running on the previous page is stopped before the views are rebuilt.
        stopVoiceEngine();

        mobile = X3AloneUtilsHelper.getMobile();
        AloneAnswerStatusHelper.getInstance().resetList();
        // 判断是否直接通过后退方式到达
        if (!pass) {
            initCommonParams();
            X3StatusBarUtil.darkMode(this);
            mLayoutUtils = new X3AloneLayoutUtils(this);
            mLayoutUtils.setCameraType(X3Constent.CameraType.DETECTION_CAMERA_TYPE);
            mLayoutUtils.setiOnAloneClick(this);

            requestCarNumRecognition(carNum);
        }

        cameraOrder();

        km = (String) SpHelper.getData("MileageUnit", "km");
        gson = new Gson();
        // Each collection is cleared before it is replaced. Anything still holding the old
        // instance then sees it empty rather than filled with stale data from the previous system.
        if (cameraAllList != null) {
            cameraAllList.clear();
        }
        cameraAllList = new HashMap<>();
        if (tipViews != null) {
            tipViews.clear();
        }
        tipViews = new HashMap<>();
        if (picCounts != null) {
            picCounts.clear();
        }
        picCounts = new HashMap<>();
        if (picUseHis != null) {
            picUseHis.clear();
        }
        picUseHis = new HashMap<>();
        // -1 means no tip index is selected yet.
        tmpTipsIndex = -1;
        if (aloneBeans != null) {
            aloneBeans.clear();
        }
        aloneBeans = new ArrayList<>();
        if (hideBeans != null) {
            hideBeans.clear();
        }
        hideBeans = new ArrayList<>();
        if (tyreViews != null) {
            tyreViews.clear();
        }
        tyreViews = new ArrayList<>();

        filePath = X3FileUtils.getStoragePath(this, X3FileUtils.ALONE_STORAGE_PATH);
        // Text is set here and then set again below according to isLastOne. The later call wins,
        // so the last system reads submit and any other reads save-and-next.
        btn_submit.changeText(!isSubmit ? getString(R.string.x3_btn_submit) :
                getString(R.string.x3_alone_again_submit));
        btn_submit.setiOnClickAffirm(this);

        if (isAiAssistManual()) {
            btn_ai_assist_submit.setiOnClickAffirm(() -> {
                if (mPresenter != null) {
                    // The save is refused while placeholder pictures are still not taken. The
                    // button is disabled before the save request, so repeated taps cannot send a
                    // second save.
                    if (checkHolderCount()) {
                        X3LogUtils.e("ai_upload_", "占位图片没有拍摄");
                        return;
                    }
                    if (btn_ai_assist_submit != null) {
                        btn_ai_assist_submit.setClick(false);
                    }
                    if (totalPicList != null) {
                        totalPicList.clear();
                    }
                    if (upLoadingPicList != null) {
                        upLoadingPicList.clear();
                    }
                    upPicWarningDialog = null;
                    // The key is workBaseId joined to the system id plus "ISRED". The flag is
                    // reset to false whenever an AI-assist save starts.
                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "ISRED", false);
                    mPresenter.saveDetectionServiceList(filterRemoveSystemService());
                    X3LogUtils.e("ai_upload_", "调用接口保存数据");
                }
            });
        }

        tv_mask_commit.setText(!isSubmit ? getString(R.string.x3_btn_submit) :
                getString(R.string.x3_alone_again_submit));
        if (isLastOne) {
            btn_submit.changeText(!isSubmit ? getString(R.string.x3_btn_submit) :
                    getString(R.string.x3_alone_again_submit));
            tv_mask_commit.setText(!isSubmit ? getString(R.string.x3_btn_submit) :
                    getString(R.string.x3_alone_again_submit));
        } else {
            btn_submit.changeText(!isSubmit ? getString(R.string.alone_save_next_2) :
                    getString(R.string.alone_update_next_2));
            tv_mask_commit.setText(!isSubmit ? getString(R.string.alone_save_next_2) :
                    getString(R.string.alone_update_next_2));
        }

        if (isAiAssistManual()) {
            tv_title.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_edite_point));
        } else {
            tv_title.setText(currentTitle);
        }

        tv_title.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {
                interruptVoiceRecogniz();
                // The scroll is posted so it runs after the current layout pass; scrolling at once
                // could use stale content height.
                sl_content.post(() -> sl_content.fullScroll(ScrollView.FOCUS_UP));
            }
        });

        if ((mPresenter != null)) {
            if (isAiAssistManual()) {
                // The mileage fields come from the first question of the AI-assist data. An empty
                // or missing list throws, and that is only logged, so the page keeps loading
                // without mileage shown.
                try {
                    showCurrenMiles(aiAssistAloneNewBean
                            .itemQuestionList
                            .get(0)
                            .questionDetectionTempletQuestionList
                            .get(0)
                            .currentMiles,
                            aiAssistAloneNewBean
                                    .itemQuestionList
                                    .get(0)
                                    .questionDetectionTempletQuestionList
                                    .get(0)
                                    .perMiles);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iv_service_car.setVisibility(View.INVISIBLE);
                // AI-assist mode builds the page from data already in memory, with no request. The
                // normal mode below loads through the presenter.
                switchAloneSystem(aiAssistAloneNewBean.itemQuestionList, true);
            } else {
                // 非后退方式到达时需要显示loading
                if (!pass) {
                    showLoading("");
                }
                mPresenter.start();
            }
        }

        try {
            // A second posted scroll resets position after the content is filled. The null check
            // covers the view being gone by the time the post runs.
            sl_content.post(new Runnable() {
                @Override
                public void run() {
                    if (sl_content != null) {
                        sl_content.fullScroll(ScrollView.FOCUS_UP);
                    }
                }
            });
        } catch (Exception e) {
        }
        //设置键盘弹出弹入逻辑
        keyBoardParams();
        // 获取替换点列表
        if (mPresenter != null) {
            // The replace-point list is requested on every entry, including back navigation, using
            // the current workBaseId.
            mPresenter.getOriginalProcedureQuestionList(workBaseId);
        }

        // 底部显示
        ll_bottom.setVisibility(isAiAssistManual() ? View.GONE : View.VISIBLE);
        ll_ai_assist_bottom.setVisibility(isAiAssistManual() ? View.VISIBLE : View.GONE);
    }

    /**
     * The result only fills lastMotDate and lastMotMiles. A null bean leaves the old values, and
     * errors are ignored without a message.
     */
    private void requestCarNumRecognition(String carNum) {
        NetWorkHttp.getApi()
                .getCarNumRecognition(carNum)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<CarNumRecognitionBean>("3055") {
                    @Override
                    public void onDone(CarNumRecognitionBean bean) {
                        if (bean != null) {
                            lastMotDate = bean.getLastMotDate();
                            // A null date is stored as "" so later string use does not hit null.
                            if (lastMotDate == null) {
                                lastMotDate = "";
                            }
                            lastMotMiles = bean.getLastMotMiles();

                        }

                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String error) {

                    }
                });


    }

    /**
     * 切换到下一个体检系统，已是最后一个时返回
     */
    private void nextHandle() {
        // 如果已到最后一个
        if (currentPosition >= currentAloneTitleBeans.size() - 1) {
            back();
            return;
        } else {
            // AI fault identification and the cached frame animations are reset before the next
            // system's params load, so state from this system does not carry over.
            X3AloneUtilsHelper.setAiFaultIdentifyEnable(false);
            X3AloneUtilsHelper.getInstance().clearFrameAnimationMap();
            X3AloneChangePagerUtils.getInstance().clearAiLoadingFrameAnimationMap();
            initNextParams();
        }
    }

    private void initNextParams() {
        Log.e("id------", " initNextParams currentPosition = " + currentPosition);
        // A position of -1 means no title list was passed in, so the current title and ids from
        // the intent are kept unchanged and the same screen is just rebuilt.
        if (currentPosition != -1) {
            Log.e("id------", " 增加 currentPosition = " + currentPosition);
            currentPosition++;
            // Running past the end of the title list closes the screen rather than wrapping; the
            // recursion below relies on this to stop once every remaining item is answered or
            // submitted.
            if (currentPosition >= currentAloneTitleBeans.size()) {
                finish();
                return;
            }
            AloneTitleBean titleBean = currentAloneTitleBeans.get(currentPosition);
            // For isDx items the title and ids come from the item-level fields (toItemDesc,
            // questionToItemId); otherwise they come from the system-level getters. This choice
            // has to match the one made by the screen that built the list.
            if (isDx) {
                currentTitle = titleBean.toItemDesc;
                currentToSystem = titleBean.questionToItemId;
                currentToSystemId = titleBean.questionDetectionTempletItemId;
            } else {
                currentTitle = titleBean.getToSystemDesc();
                currentToSystem = titleBean.getQuestionToSystemId();
                currentToSystemId = titleBean.getId();
            }

            // The key is built from the fields just assigned above, so these assignments must come
            // before this lookup. For example, workBaseId 12 and toSystem 34 give the key
            // "1234already_Submit".
            boolean hasAnswer = (boolean) SpHelper.getData(providerWorkBaseId() + "" + providerToSystem() +"already_Submit" , false);
            isSubmit = titleBean.isIfSubmit();
            Log.d("NextParamsTag", "check " + providerWorkBaseId() + " & " + providerToSystem() + " & " + providerTitle() + " isAnswer= " + hasAnswer + " isSubmit = " + isSubmit + " currentPosition = " + currentPosition);
            // An item counts as done if either the locally stored "already_Submit" flag or the
            // bean's own ifSubmit is set; such items are skipped by recursing, so one call can
            // advance several positions.
            if (hasAnswer || isSubmit) {
                // After the recursive call returns, this frame still goes on to set isLastOne and
                // mgtCreate from its own stale titleBean and to call initView again. The values
                // written by the deeper frame are partly overwritten, and the view is initialised
                // once per skipped item.
                initNextParams();
            }
            if (currentPosition == currentAloneTitleBeans.size() - 1) {
                isLastOne = true;
            } else {
                isLastOne = false;
            }
            mgtCreate = titleBean.getMgtCreate();
        }
        Log.e("alone_info_", "currentTitle = " + currentTitle + " currentToSystemId= " + currentToSystemId +
                " currentToSystem= " + currentToSystem + " workBaseId=" + providerWorkBaseId() + "  isSubmit= "
                + isSubmit + " currentCarId=" + currentCarId + " currentPosition= " + currentPosition +
                " reportStatus= " + reportStatus + " mgtCreate= " + mgtCreate + " needUpdateMile= " + needUpdateMile +
                " jumpIndex= " + jumpIndex + " isDx= " + isDx);
        // The unique item id depends on the title and the two system ids, so it must be recomputed
        // after they change and before initView reads it.
        updateUniqueItemId();
        initView(true);
    }

    private void initCommonParams() {
        isSubmit = getIntent().getBooleanExtra("isSubmit", false);
        // isDx defaults to true when the extra is absent, unlike the other flags, which default to
        // false.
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
        currentCarId = getIntent().getLongExtra("carId", 0L);
        carNum = getIntent().getStringExtra("carNum");
        currentAloneTitleBeans = getIntent().getParcelableArrayListExtra("aloneTitleBeans");
        currentPosition = getIntent().getIntExtra("currentPosition", -1);
        Log.e("id------", " currentPosition = " + currentPosition);
        currentToSystemId = getIntent().getLongExtra("toSystemId", 0L);
        currentTitle = getIntent().getStringExtra("title");
        currentToSystem = getIntent().getLongExtra("toSystem", 0L);
        workBaseId = getIntent().getLongExtra("workBaseId", 0L);
        //检测来源类型
        sourceType = getIntent().getStringExtra(X3Constent.DETECTION_SOURCE_TYPE);
        //是否从智能辅助检测切换而来
        changeFromAiAssist = getIntent().getBooleanExtra("change_from_ai_assist_model", false);
        if (isAiAssistManual()) {
            // This assumes the extras carry a binder of type X3AiListQuestionBinder under
            // "mPointDetectionBinder". If it is missing or of another type, the call fails here,
            // outside the try below.
            aiAssistAloneNewBean = ((X3AiListQuestionBinder) (getIntent().getExtras().getBinder("mPointDetectionBinder"))).getPointDetectionBean();
            aiGenCommentMap = (HashMap<String, String>) getIntent().getExtras().getSerializable("aiGenCommentMap");
            // The key needs the first question of the first item; an empty list or a null bean is
            // caught and only printed, which leaves aiAssistSaveKey null.
            try {
                aiAssistSaveKey = providerWorkBaseId() + "_" +
                        (aiAssistAloneNewBean.itemQuestionList.get(0)).questionDetectionTempletQuestionList.get(0).questionDetectionTempletSystemId + "_" +
                        (aiAssistAloneNewBean.itemQuestionList.get(0)).questionDetectionTempletQuestionList.get(0).questionToItemId + "_" +
                        (aiAssistAloneNewBean.itemQuestionList.get(0)).questionDetectionTempletQuestionList.get(0).questionBaseId + X3Constent.AI_ASSIST_MANUAL_ANSWER_LOC_PIC;
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPresenter.setAiAssist(true);
        }
        // An empty or null title list, or any position other than the final index, means this is
        // not the last item. A position of -1 therefore never counts as last.
        if (X3StringUtils.isListEmpty(currentAloneTitleBeans) || currentPosition != currentAloneTitleBeans.size() - 1) {
            isLastOne = false;
        } else {
            isLastOne = true;
        }
        updateUniqueItemId();
    }

    //是否是智能辅助检测打开独立检测
    private boolean isAiAssistManual() {
        return X3Constent.AI_ASSIST_MANUAL_DETECTION_TYPE.equals(sourceType);
    }

    private String updateUniqueItemId() {
        // The three values are concatenated as text with no separator, so different combinations
        // can yield the same id. For example, 1 + "2" + 3 and 12 + "" + 3 both give "123".
        return currentUpdateItemId = currentToSystemId + currentTitle + currentToSystem;
    }

    // currentToSystemId + currentTitle + currentToSystem 标识唯一性
    private String getUniqueItemId() {
        return updateUniqueItemId();
    }

    private void cameraOrder() {
        String mobile = X3AloneUtilsHelper.getMobile();
        // The photo-order setting is stored per mobile number and defaults to true when nothing
        // has been saved.
        aloneItemPicOrder = (boolean) SpHelper.getData(mobile + X3Constent.ALONE_CAMERA_ORDER, true);
        Log.e("camera_order", "aloneItemPicOrder = " + aloneItemPicOrder);
        Log.e("camera_order", "mobile() = " + mobile);
        Log.e("camera_order", "providerWorkBaseId() = " + providerWorkBaseId());
    }

    private void aiFaultIdentificationEnable() {
        // This setting is stored per login mobile and defaults to false.
        aiFaultIdentificationEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "DETECTION_AI_FAULT_IDENTIFICATION", false);

    }

    private void cuteSliderAlone(String value, String questionName, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean questionBean,
                                 AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean questionBean_maj, boolean isSelectAdd, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> minList,
                                 boolean isMin, long toSystemId, long questionToItemId, long questionBaseId) {
        // The short form never clears; only CHOICE looks at the clear flag.
        cuteSliderAlone(value, questionName, questionBean, questionBean_maj, isSelectAdd, minList, isMin, toSystemId, questionToItemId, questionBaseId, false);
    }

    private void cuteSliderAlone(String value, String questionName, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean questionBean,
                                 AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean questionBean_maj, boolean isSelectAdd, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> minList,
                                 boolean isMin, long toSystemId, long questionToItemId, long questionBaseId, boolean clear) {


        // With no question data loaded there is nothing to match, so the redraw at the end is
        // skipped as well.
        if (X3StringUtils.isListEmpty(aloneNewBeans)) {
            return;
        }
        List<String> canUpdateLevelList = new ArrayList<>();
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list = new ArrayList<>();
        // 匹配到的题目 id，未匹配到时为 0
        long matchedQuestionBaseId = 0L;
        String type = "";

        if (!X3StringUtils.isListEmpty(aloneNewBeans)) {
            for (AloneNewBean.ItemQuestionListBean itemQuestionListBean : aloneNewBeans) {
                // Only the entry whose system id and item id both match is searched. The inner
                // break leaves only the question loop, so a later matching entry would overwrite
                // the result.
                if (itemQuestionListBean.questionDetectionTempletSystemId != toSystemId || itemQuestionListBean.questionToItemId != questionToItemId) {
                    continue;
                }

                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> itemQuestionBeans = itemQuestionListBean.questionDetectionTempletQuestionList;
                if (X3StringUtils.isListEmpty(itemQuestionBeans)) {
                    continue;
                }
                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBeantemp : itemQuestionBeans) {
                    if (questionBeantemp.questionBaseId == questionBaseId) {
                        list = questionBeantemp.questionCarMilesDeductionEntityList;
                        type = questionBeantemp.type;
                        // Stays 0 when nothing matches. In that case type stays "", no case of the
                        // switch runs, and only the redraw happens.
                        matchedQuestionBaseId = questionBeantemp.questionBaseId;
                        break;
                    }
                }
            }
        }

        // questionBean and questionBean_maj are dereferenced without a check, so callers must pass
        // non-null beans even for CHOICE with clear set.
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> mainMinList = questionBean.touchCycleBaseServiceEntityList;
        if (X3StringUtils.isListEmpty(mainMinList)) {
            // A replacement empty list is local only, so removals from it do not reach the bean.
            mainMinList = new ArrayList<>();
        }

        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> mainMajList = questionBean_maj.touchCycleBaseServiceEntityList;
        if (X3StringUtils.isListEmpty(mainMajList)) {
            mainMajList = new ArrayList<>();
        }

        switch (type) {
            case "NUMBER":
                // -1 marks a missing or non-numeric value. How -1 is graded is left to
                // getCurrentNumberStatus.
                double value_minotr = -1;
                if (!X3StringUtils.isEmpty(value) && X3StringUtils.isAloneNum(value)) {
                    value_minotr = Double.parseDouble(value);
                }
                AloneDeductionBean nowaloneDeducrionBean_minor = X3AloneChangePagerUtils.getCurrentNumberStatus(value_minotr, list);
                // Old services for this question are always removed before adding, so repeated
                // slider moves replace the entry instead of stacking duplicates.
                if (isMin) {
                    removeSelectService(minList, matchedQuestionBaseId);
                } else {
                    removeSelectService(mainMinList, matchedQuestionBaseId);
                }
                // isSelectAdd sends the new service to minList; otherwise it goes to the bean's
                // major list after the AI recommendation check.
                if (isSelectAdd) {
                    addSelectService(minList, matchedQuestionBaseId, questionName, nowaloneDeducrionBean_minor.id);
                } else {
                    // The empty check is taken before addSelectService fills mainMajList, so it
                    // reports whether the list was empty before this answer.
                    aiRecommendServer(X3StringUtils.isListEmpty(mainMajList), value, questionName, matchedQuestionBaseId, toSystemId, questionToItemId);

                    addSelectService(mainMajList, matchedQuestionBaseId, questionName, nowaloneDeducrionBean_minor.id);
                }
                break;

            case "PERCENT_SLIDER":
                double percentValue = -1;
                if (!X3StringUtils.isEmpty(value) && X3StringUtils.isAloneNum(value)) {
                    percentValue = Double.parseDouble(value);
                }
                AloneDeductionBean nowaloneDeducrionBeanpercent = X3AloneChangePagerUtils.getPercentNumberStatus(percentValue, list);

                if (isMin) {
                    removeSelectService(minList, matchedQuestionBaseId);
                } else {
                    removeSelectService(mainMinList, matchedQuestionBaseId);
                }
                if (isSelectAdd) {
                    addSelectService(minList, matchedQuestionBaseId, questionName, nowaloneDeducrionBeanpercent.id);
                } else {

                    aiRecommendServer(X3StringUtils.isListEmpty(mainMajList), value, questionName, matchedQuestionBaseId, toSystemId, questionToItemId);
                    addSelectService(mainMajList, matchedQuestionBaseId, questionName, nowaloneDeducrionBeanpercent.id);
                }
                break;

            case "TYRE_NUMBER": //计算三个轮胎最小值
                // The tyre value is reduced to its minimum reading and then graded like a plain
                // number.
                AloneDeductionBean nowaloneDeducrionBeanTyre = X3AloneChangePagerUtils.getCurrentNumberStatus(X3AloneChangePagerUtils.getTyreMinValue(value), list);
                if (isMin) {
                    removeSelectService(minList, matchedQuestionBaseId);
                } else {
                    removeSelectService(mainMinList, matchedQuestionBaseId);
                }
                if (isSelectAdd) {
                    addSelectService(minList, matchedQuestionBaseId, questionName, nowaloneDeducrionBeanTyre.id);
                } else {
                    aiRecommendServer(X3StringUtils.isListEmpty(mainMajList), value, questionName, matchedQuestionBaseId, toSystemId, questionToItemId);
                    addSelectService(mainMajList, matchedQuestionBaseId, questionName, nowaloneDeducrionBeanTyre.id);
                }
                break;
            case "CHOICE":
                if (X3StringUtils.isEmpty(value)) {
                    value = "";
                }
                AloneDeductionBean nowalone = X3AloneChangePagerUtils.getCurrentChoiceStatus(value, list);
                // With clear set, the old service is removed from the bean's minor list and
                // nothing is added back.
                if (clear) {
                    removeSelectService(mainMinList, matchedQuestionBaseId);
                } else {
                    if (isMin) {
                        removeSelectService(minList, matchedQuestionBaseId);
                    } else {
                        removeSelectService(mainMinList, matchedQuestionBaseId);
                    }
                }
                if (!clear) {
                    if (isSelectAdd) {
                        addSelectService(minList, matchedQuestionBaseId, questionName, nowalone.id);
                    } else {
                        aiRecommendServer(X3StringUtils.isListEmpty(mainMajList), value, questionName, matchedQuestionBaseId, toSystemId, questionToItemId);
                        addSelectService(mainMajList, matchedQuestionBaseId, questionName, nowalone.id);
                    }
                }
                break;
        }
        Log.e("save_shop_car", "cuteSliderAlone");

        // Runs for every matched or unmatched type once the list is non-empty, so the check views
        // reflect the removals even when no case applied.
        drawAllCheckView(false);
    }

    /**
     * 答案异常时请求后台ai推荐服务，并显示loading动画
     */
    private void aiRecommendServer(boolean isEnable, String answer, String questionBaseName, long questionBaseId,
                                   long questionId, long optionId) {
        X3LogUtils.e("ai_rec", "aiRecommendServer isEnable = " + isEnable + " answer " + answer
                + " questionBaseName = " + questionBaseName);
        // When the point is no longer in an error state, any running loading spinner for it is
        // stopped and no request is sent, even if an answer is present.
        if (!AloneAnswerStatusHelper.getInstance().isErrorStatus(questionBaseId)) {
            stopAiRecServiceAnimator(questionId, optionId, questionBaseId, true);
            return;
        }
        // A request is sent only when the answer is non-empty, is not the tyre default value, the
        // per-answer AI flag is set, the AI entry switch is open, and the point is still in error.
        // The error check repeats the guard above.
        if (!X3StringUtils.isEmpty(answer) && !X3AloneChangePagerUtils.Tyre_Default_Value.equalsIgnoreCase(answer)
                && X3AloneUtilsHelper.getAnswerAiRecServiceStatus(questionId, optionId, questionBaseId, workBaseId)
                && AiRateHelper.getInstance().isOpen("AI_Entry_CheckAetting_Serviceitem")
                && AloneAnswerStatusHelper.getInstance().isErrorStatus(questionBaseId)) {
            if (mPresenter != null) {
                // The key has the form workBaseId_questionId_optionId_pointId, for example
                // "12_34_56_78". It must match the key used when the view was registered and the
                // key under which the animator is stored below, or the spinner can't be found and
                // stopped later.
                AiRecommendServerUIBean serverUIBean = aiRecommendServerUIBeanHashMap.get(providerWorkBaseId()
                        + "_" + questionId + "_" + optionId + "_" + questionBaseId);
                if (serverUIBean != null) {
                    serverUIBean.rl_add.setVisibility(View.GONE);
                    serverUIBean.rl_add.setTag("ai_auto_gen");
                    View loadingRoot = serverUIBean.rl_ai_rec_service_gen_loading_root;
                    if (loadingRoot != null) {
                        loadingRoot.setVisibility(View.VISIBLE);
                    }
                    pointAiGenServiceMap.put(questionBaseId + "", "ai_auto_gen");
                    X3LogUtils.e("ai_rec_servicer", "  aiRecommendServerUIBeanHashMap 中这个 开始显示loading key = "
                            + providerWorkBaseId() + "_" + questionId + "_" + optionId + "_" + questionBaseId);
                    ImageView statusCircle = serverUIBean.iv_rec_service_status_circle;
                    // 循环旋转的loading
                    ObjectAnimator animator = ObjectAnimator.ofFloat(statusCircle, "rotation", 0f, 360f);
                    animator.setDuration(500L);
                    // A repeat count of -1 means infinite. The spinner keeps turning one full
                    // circle every 500 ms until it is cancelled through
                    // aiRecommendServerAnimatorMap.
                    animator.setRepeatCount(-1);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.start();
                    aiRecommendServerAnimatorMap.put(providerWorkBaseId() + "_" + questionId + "_" + optionId
                            + "_" + questionBaseId, animator);
                }
                AiRecommendServerParamsBean paramsBean = new AiRecommendServerParamsBean();
                paramsBean.answer = answer;
                paramsBean.questionBaseName = questionBaseName;
                paramsBean.questionBaseId = questionBaseId;
                paramsBean.status = AloneAnswerStatusHelper.getInstance().getAnswerStatus(questionBaseId);
                paramsBean.workBaseId = providerWorkBaseId();
                // The request is sent even when no view bean is registered for the key. In that
                // case no loading spinner is shown.
                mPresenter.aiRecommendServer(paramsBean, questionId, optionId, questionBaseId);
                return;
            }
        } else if (X3StringUtils.isEmpty(answer) || X3AloneChangePagerUtils.Tyre_Default_Value.equalsIgnoreCase(answer)) {
            stopAiRecServiceAnimator(questionId, optionId, questionBaseId, true);
        }
    }

    /**
     * @param isAlreadySave 是否已经保存
     */
    private void drawAllCheckView(boolean isAlreadySave) {
        Log.e("save_shop_car", "isAlreadySave = " + isAlreadySave);
        if (recommendMap != null) {
            // Redraws the recommended-service state of every point in every item. aloneNewBeans
            // must be set before this runs, because it is dereferenced without a null check.
            for (int i = 0; i < aloneNewBeans.size(); i++) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> question = aloneNewBeans.get(i).questionDetectionTempletQuestionList;
                if (!X3StringUtils.isListEmpty(question)) {
                    for (int j = 0; j < question.size(); j++) {
                        long questionBaseId = question.get(j).questionBaseId;
                        drawCheckService(getAloneServiceBeanByQuestionId(questionBaseId), questionBaseId);
                    }
                }
            }

            // Only when the cart has not yet been saved: time-based reminders whose date has
            // already passed are moved to today, and the whole cart is written back once.
            if (mPresenter != null && !isAlreadySave) {
                List<AloneServiceListBean> tempAloneBean = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                // 按时间提醒的服务，提醒日期已过期的改为今天
                for (AloneServiceListBean aloneServiceListBean : tempAloneBean) {
                    if ("TIME".equals(aloneServiceListBean.getReductionType())) {
                        String wd = aloneServiceListBean.getWarningDate();
                        Log.e("wd_tag", "wd = " + wd);
                        try {
                            long wt = X3DateUtils.getDate2Mil(wd);
                            Log.e("wd_tag", "wt = " + wt);
                            // If the date can't be parsed, the exception is caught and that entry
                            // keeps its original warning date.
                            if (wt < System.currentTimeMillis()) {
                                Log.e("wd_tag", "wt = " + "小于当前时间");
                                aloneServiceListBean.setWarningDate(X3DateUtils.getDateString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                Log.e("save_shop_car", "drawCheckService");
                // 最后存储一遍缓存
                AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, tempAloneBean);
            }

            // The red badge is hidden when the cart is empty and otherwise shows the number of
            // services. For example, three cart entries show "3".
            if (X3StringUtils.isListEmpty(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId))) {
                v_shop_car_red_tips.setVisibility(View.GONE);
            } else {
                v_shop_car_red_tips.setVisibility(View.VISIBLE);
            }
            try {
                v_shop_car_red_tips.setText(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * 把推荐的服务加入当前诊断的服务购物车
     *
     * @param list
     * @param questionId
     * @param status     服务对应的点位描述
     */
    private void addSelectService(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> list,
                                  long questionId, String status, long pointId) {


        if (X3StringUtils.isListEmpty(list)) {
            return;
        }
        // The cart is re-read and saved on every loop pass, so each service sees the changes made
        // for the earlier ones in the same list.
        for (int i = 0; i < list.size(); i++) {
            List<AloneServiceListBean> tempCurrentCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
            AloneServiceListBean aloneServiceListBean = X3AloneServiceSearchUtils.searchAloneServiceBean(tempCurrentCart, list.get(i).serviceBaseSn, questionId);
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean bean = list.get(i);
            List<Long> questionIds = new ArrayList<>();
            List<String> dis = new ArrayList<>();
            if (aloneServiceListBean == null) {
                AloneServiceListBean serviceBean = new AloneServiceListBean();
                serviceBean.setWorkBaseId(providerWorkBaseId());
                serviceBean.setTouchServiceBaseName(bean.serviceBaseName);
                serviceBean.setTouchServiceSn(bean.serviceBaseSn);
                serviceBean.setCurrentMiles(currentMiles);
                serviceBean.setPerMiles(perMiles);
                serviceBean.setReductionType(bean.reductionType);
                // questionIds is new on each pass, so this check always passes. A newly added
                // service starts with exactly one trigger question.
                if (!questionIds.contains(questionId)) {
                    questionIds.add(questionId);
                }
                serviceBean.setTouchQuestionBaseIdList(questionIds);
                dis.add(status);
                serviceBean.setTouchQuestionBaseDescriptionList(dis);
                List<AloneServiceListBean.IdBean> idBeans = new ArrayList<>();
                idBeans.add(new AloneServiceListBean.IdBean(questionId, pointId));
                serviceBean.setQuestionAndOptionIdVOList(idBeans);
                // For "MILE", the safe mileage is the current mileage plus amount, for example
                // 30000 + 5000 = 35000. Any other type is treated as months added to today, with
                // amount cast to int, so 6.0 becomes six months from now.
                if ("MILE".equals(bean.reductionType)) {
                    serviceBean.setRecommendSafeMiles(currentMiles + bean.amount);
                    Log.e("warndate_", "MILE 1");
                } else {
                    Log.e("warndate_", "date 1");
                    serviceBean.setWarningDate(X3DateUtils.addMonth(new Date(System.currentTimeMillis()), (int) bean.amount));
                }
                serviceBean.setDetectionPointName(status);
                serviceBean.setQuestionBaseId(questionId);
                tempCurrentCart.add(serviceBean);

            } else {
                // For an existing entry, the reminder is recomputed from this recommendation,
                // replacing any earlier value. The description is added only if it is not already
                // there.
                aloneServiceListBean.setReductionType(bean.reductionType);
                List<String> tempDis = aloneServiceListBean.getTouchQuestionBaseDescriptionList();
                if (X3StringUtils.isListEmpty(tempDis)) {
                    tempDis = new ArrayList<>();
                }
                if (!tempDis.contains(status)) {
                    tempDis.add(status);
                }
                if ("MILE".equals(bean.reductionType)) {
                    aloneServiceListBean.setRecommendSafeMiles(currentMiles + bean.amount);
                    Log.e("warndate_", "MILE 2");
                } else {
                    Log.e("warndate_", "date 2");
                    aloneServiceListBean.setWarningDate(X3DateUtils.addMonth(new Date(System.currentTimeMillis()), (int) bean.amount));
                }
                List<AloneServiceListBean.IdBean> idBeans;
                if (!X3StringUtils.isListEmpty(aloneServiceListBean.getQuestionAndOptionIdVOList())) {
                    idBeans = aloneServiceListBean.getQuestionAndOptionIdVOList();
                } else {
                    idBeans = new ArrayList<>();
                }
                // Id pairs are appended without a duplicate check, so adding the same question and
                // point twice stores the pair twice.
                idBeans.add(new AloneServiceListBean.IdBean(questionId, pointId));
                aloneServiceListBean.setQuestionAndOptionIdVOList(idBeans);
                // The trigger id list is replaced with only the current question, so ids from
                // other questions are dropped here. The description list keeps them.
                questionIds.add(questionId);
                aloneServiceListBean.setCurrentMiles(currentMiles);
                aloneServiceListBean.setPerMiles(perMiles);
                aloneServiceListBean.setTouchQuestionBaseDescriptionList(tempDis);
                aloneServiceListBean.setTouchQuestionBaseIdList(questionIds);
                aloneServiceListBean.setDetectionPointName(status);
                aloneServiceListBean.setQuestionBaseId(questionId);
                tempCurrentCart = X3AloneServiceSearchUtils
                        .replaceAloneServiceBean(tempCurrentCart, list.get(i).serviceBaseSn,
                                aloneServiceListBean);
            }
            AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, tempCurrentCart);
        }
    }

    /**
     * @param questionId 取消推荐服务的问题id
     */
    private void removeSelectService(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> list,
                                     long questionId) {

        if (X3StringUtils.isListEmpty(list)) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            List<AloneServiceListBean> tempCurrentCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
            AloneServiceListBean aloneServiceListBean = X3AloneServiceSearchUtils.searchAloneServiceBean(tempCurrentCart, list.get(i).serviceBaseSn, questionId);
            if (aloneServiceListBean == null || X3StringUtils.isListEmpty(aloneServiceListBean.getQuestionAndOptionIdVOList())) {
                continue;
            }


            List<AloneServiceListBean.IdBean> idBeans = aloneServiceListBean.getQuestionAndOptionIdVOList();
            // 取消勾选的话，删除一下
            Iterator<AloneServiceListBean.IdBean> temp = idBeans.iterator();
            // Removes this question's own option links, and also every link whose option id is 0,
            // whatever question it belongs to. A service linked only through option-0 entries
            // therefore loses all of them and is dropped from the cart below.
            while (temp.hasNext()) {
                AloneServiceListBean.IdBean idBean = temp.next();
                if (idBean.getQuestionBaseId() == questionId && idBean.getOptionsId() != 0) {
                    temp.remove();
                } else if (idBean.getOptionsId() == 0) {
                    temp.remove();
                }
            }

            // An empty link list means no selected point still recommends this service, so the
            // whole cart entry is deleted. Otherwise only this question's id is taken out of the
            // trigger list and the entry is kept.
            if (X3StringUtils.isListEmpty(idBeans)) {
                // 说明没有被推荐的点位选中了
                tempCurrentCart = X3AloneServiceSearchUtils.deleteAloneServiceBean(tempCurrentCart, aloneServiceListBean.getTouchServiceSn(), questionId);
                AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, tempCurrentCart);
            } else {
                // 说明还有其他点位 可以满足这个推荐服务，只是修改触发的点位questionList
                List<Long> questionIds = aloneServiceListBean.getTouchQuestionBaseIdList();
                if (!X3StringUtils.isListEmpty(questionIds)) {
                    if (questionIds.contains(questionId)) {
                        // Passing through a HashSet also merges duplicate ids and loses the
                        // original order, so [5, 3, 5, 7] with id 3 removed can come back as [5,
                        // 7] in any order.
                        HashSet<Long> set = new HashSet<>();
                        set.addAll(questionIds);
                        set.remove(questionId);
                        questionIds = new ArrayList<Long>(set);
                    }
                }
                aloneServiceListBean.setTouchQuestionBaseIdList(questionIds);
                aloneServiceListBean.setQuestionAndOptionIdVOList(idBeans);
                tempCurrentCart = X3AloneServiceSearchUtils.replaceAloneServiceBean(tempCurrentCart, list.get(i).serviceBaseSn, aloneServiceListBean);
                AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, tempCurrentCart);
            }
        }
    }

    /**
     * 跳转到第一个还没有答案的点位
     */
    private void scrollToUnAnswer() {
        // HashMap iteration order is not insertion order, so "first" here means the first
        // unanswered entry found, not necessarily the first one on the page.
        if (isStatus.isEmpty()) return;
        Iterator<Map.Entry<String, String>> it = isStatus.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> next = it.next();
            // 如果是空 说明还没有答案
            if (X3StringUtils.isEmpty(next.getValue())) {
                onJumpToDesIndex(next.getKey());
                return;
            }
        }
    }

    /**
     * 显示二次确认弹窗
     *
     * @param passAloneBean
     * @param isAll
     */
    private void showPassDialog(List<AloneNewBean.ItemQuestionListBean> passAloneBean, boolean isAll) {
        // The arguments are stored before the empty check, so an empty list still overwrites the
        // earlier passAloneBean and isAll, and no dialog is shown.
        this.isAll = isAll;
        this.passAloneBean = passAloneBean;
        if (X3StringUtils.isListEmpty(passAloneBean)) return;
        int pass_num = 0;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < passAloneBean.size(); i++) {
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList = passAloneBean.get(i).questionDetectionTempletQuestionList;
            for (int j = 0; j < questionDetectionTempletQuestionList.size(); j++) {
                String type = questionDetectionTempletQuestionList.get(j).type;
                String description = questionDetectionTempletQuestionList.get(j).description;
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityListBeans = questionDetectionTempletQuestionList.get(j).questionCarMilesDeductionEntityList;
                // Switching on a null type throws a NullPointerException. NUMBER and
                // PERCENT_SLIDER questions always count as needing input. A CHOICE question counts
                // as passed when at least one deduction entry has status "PASS".
                switch (type) {
                    case "NUMBER":
                        list.add(description);
                        break;
                    case "PERCENT_SLIDER":
                        list.add(description);
                        break;
                    case "CHOICE":
                        if (X3StringUtils.isListEmpty(questionCarMilesDeductionEntityListBeans)) {
                            list.add(description);
                            break;
                        }
                        int count = 0;
                        for (int k = 0; k < questionCarMilesDeductionEntityListBeans.size(); k++) {
                            if ("PASS".equals(questionCarMilesDeductionEntityListBeans.get(k).status))
                                count++;
                        }
                        if (count >= 1) pass_num++;
                        else list.add(description);
                        break;
                }
            }
        }
        passDialog = new X3AlonePassDialog(this);
        passDialog.show();
        // There are three outcomes. If everything passed, the dialog shows the pass count, using
        // the singular text when the count is 1. If some passed, it shows the count plus a
        // comma-joined list of the remaining descriptions, for example "Brake,Tyre". If nothing
        // passed, it shows the no-pass text, with the last argument set to true.
        if (pass_num > 0) {
            if (X3StringUtils.isListEmpty(list)) {
                try {
                    passDialog.changePassDialog(getString(R.string.x3_all_pass), String.format(pass_num == 1 ? getString(R.string.x3_pass_num_answer) : getString(R.string.x3_pass_num_answers), pass_num), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                String des = "";
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        des = list.get(i);
                    } else {
                        des += "," + list.get(i);
                    }
                }
                passDialog.changePassDialog(getString(R.string.x3_all_pass), String.format(getString(R.string.x3_pass_num_input), pass_num, des), false);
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

    /**
     * 打开检测点对应的服务页面
     */
    private void showAloneDialog(long questionBaseId, long position, String decTitle, long questionOptionId
            , List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> deductionList) {
        // Remembers which point opened the service page.
        titleIndex = position;
        Bundle bundle = new Bundle();
        // The work base id comes from providerWorkBaseId(), not the workBaseId field, which
        // filterChangeStander uses for its lookup.
        bundle.putLong("workBaseId", providerWorkBaseId());
        bundle.putLong("questionBaseId", questionBaseId);
        bundle.putString("decTitle", decTitle);
        bundle.putLong("carId", currentCarId);
        bundle.putBoolean("needUpdateMile", needUpdateMile);
        bundle.putLong("questionOptionId", questionOptionId);
        bundle.putDouble("currentMiles", currentMiles);
        bundle.putDouble("perMiles", perMiles);
        bundle.putSerializable("carBean", carBean);
        bundle.putSerializable("deductionList", (Serializable) deductionList);
        List<?> currentTouchListBeans = getAloneServiceBeanByQuestionId(questionBaseId);
        // currentTouchList is only added when non-empty, so the target page must handle the key
        // being absent.
        if (!X3StringUtils.isListEmpty(currentTouchListBeans)) {
            bundle.putSerializable("currentTouchList", (Serializable) currentTouchListBeans);
        }
        X3RouterCenter.startNavigate("/newalone/NewAloneServiceActivity", bundle);
    }

    /**
     * 清空已取消选择的单选题答案
     *
     * @param aloneNewBeans
     */
    private void setAnswerNull(List<AloneNewBean.ItemQuestionListBean> aloneNewBeans) {
        for (int i = 0; i < aloneNewBeans.size(); i++) {
            AloneNewBean.ItemQuestionListBean bean = aloneNewBeans.get(i);
            long pointId = bean.questionDetectionTempletSystemId;
            long taskId = bean.questionToItemId;
            // Assumes every item has a non-null question list; a null list throws here.
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean : bean.questionDetectionTempletQuestionList) {
                // The cancel flag is read per question under _ALONE_CHOICE_CANCLE plus
                // workBaseId_pointId_taskId_questionBaseId. Only CHOICE questions are blanked;
                // other types keep their answer even when the flag is set.
                boolean isCancel = (Boolean) SpHelper.getData("_ALONE_CHOICE_CANCLE" + providerWorkBaseId() + "_" + pointId + "_" + taskId + "_" + questionBean.questionBaseId, Boolean.FALSE);
                if (isCancel && "CHOICE".equals(questionBean.type)) {
                    questionBean.answer = "";
                }
            }
        }
    }

    /**
     * 过滤用户的更换信息
     *
     * @param aloneNewBeans
     */
    private void filterChangeStander(List<AloneNewBean.ItemQuestionListBean> aloneNewBeans) {
        List<X3AloneChangeStanderBean> changeList = DaoSessionUtils.getInstance().searchChangeStanderList(workBaseId + "");
        if (X3StringUtils.isListEmpty(changeList)) {
            // With no stored replacements the list is kept as is; either way this.aloneNewBeans
            // ends up holding the given list, whose question lists may have been rewritten in
            // place.
            this.aloneNewBeans = aloneNewBeans;
            return;
        }
        for (int i = 0; i < aloneNewBeans.size(); i++) {
            AloneNewBean.ItemQuestionListBean bean = aloneNewBeans.get(i);
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionList = bean.questionDetectionTempletQuestionList;
            // Edits go into a copy so the list being iterated by index j is never structurally
            // changed mid-loop.
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> newQuestionList = new ArrayList<>(questionList);
            if (!X3StringUtils.isListEmpty(questionList)) {
                for (int j = 0; j < questionList.size(); j++) {
                    AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean = questionList.get(j);
                    for (X3AloneChangeStanderBean changeBean : changeList) {
                        if (changeBean.replaceQuestionId == questionBean.questionBaseId) {
                            // Remove by index j and re-add at j so the replacement keeps the
                            // original question's position. This only works because
                            // newQuestionList starts as a copy of questionList and the loop always
                            // keeps the same length at each j: a removal is either matched by an
                            // insert at the same index, or it shrinks the list, and then later
                            // indexes in the copy shift by one relative to the source.
                            newQuestionList.remove(j);
                            if (!X3StringUtils.isListEmpty(questionBean.replaceQuestionEntityList)) {
                                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean item : questionBean.replaceQuestionEntityList) {
                                    if (changeBean.currentQuestionId == item.questionBaseId) {
                                        // The replacement takes over the replaced question's id,
                                        // so cached answers and progress keyed by id still point
                                        // at this slot, and questionReplaceId records which
                                        // question it stands in for.
                                        item.questionReplaceId = changeBean.replaceQuestionId;
                                        item.id = questionBean.id;
                                        newQuestionList.add(j, item);
                                        break;
                                    }
                                }
                            }
                            // Only the first change record matching this question is applied;
                            // further records for the same replaceQuestionId are ignored.
                            break;
                        }
                    }
                }
            }
            bean.questionDetectionTempletQuestionList = newQuestionList;
        }
        this.aloneNewBeans = aloneNewBeans;
    }

    /**
     * 基础服务工单更新维修工时费
     *
     * @param details
     * @param systemId
     * @param taskId
     * @param questionId
     */
    private void updateLocCost(List<DetectionRepairCostBean.RepairCostBean> details, long systemId, long taskId, long questionId) {
        // Cost key layout: workBaseId_DETECTION_POINT_COST_systemId_taskId_questionId.
        String costKey = providerWorkBaseId() + X3Constent.COMMON_UNDERSCORE
                + "DETECTION_POINT_COST" + X3Constent.COMMON_UNDERSCORE + systemId + X3Constent.COMMON_UNDERSCORE
                + taskId + X3Constent.COMMON_UNDERSCORE + questionId;
        if (!X3StringUtils.isListEmpty(details)) {
            String valueStr = JSON.toJSONString(details);
            if (!X3StringUtils.isEmpty(valueStr)) {
                X3LogUtils.e("repair_cost", "key = " + costKey);
                X3LogUtils.e("repair_cost", "costJson = " + valueStr);
                SpHelper.saveData(costKey, valueStr);
            }
        } else {
            // An empty or null detail list stores an empty string rather than removing the key, so
            // a lookup reads "" instead of a stale cost.
            SpHelper.saveData(costKey, "");
        }
    }

    /**
     * 查询所有基础数据参考信息
     *
     * @param aloneNewBeans
     */
    private void queryServiceBaseReference(List<AloneNewBean.ItemQuestionListBean> aloneNewBeans) {
        if (X3StringUtils.isListEmpty(aloneNewBeans)) {
            return;
        }
        List<String> serviceSnList = new ArrayList<>();
        for (AloneNewBean.ItemQuestionListBean bean : aloneNewBeans) {
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionList = bean.questionDetectionTempletQuestionList;
            if (X3StringUtils.isListEmpty(questionList)) {
                continue;
            }
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean item : questionList) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> carMileList = item.questionCarMilesDeductionEntityList;
                if (X3StringUtils.isListEmpty(carMileList)) {
                    continue;
                }
                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean single : carMileList) {
                    List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> serviceList = single.touchCycleBaseServiceEntityList;
                    if (X3StringUtils.isListEmpty(serviceList)) {
                        continue;
                    }
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean serBean : serviceList) {
                        // Service numbers are collected without removing duplicates, so the same
                        // number can be sent more than once.
                        serviceSnList.add(serBean.serviceBaseSn);
                    }
                }
            }
        }
        // The presenter is only called when at least one service number was found.
        if (X3StringUtils.isListEmpty(serviceSnList)) {
            return;
        }
        if (mPresenter != null) {
            mPresenter.queryServiceBaseReference(serviceSnList);
        }
    }

    /**
     * 查询当前车辆诊断参考图片
     *
     * @param aloneNewBeans
     */
    private void queryReferencePic(List<AloneNewBean.ItemQuestionListBean> aloneNewBeans) {
        if (X3StringUtils.isListEmpty(aloneNewBeans)) {
            return;
        }
        List<AloneNewBean.ItemQuestionListBean> itemList = new ArrayList<>();
        for (AloneNewBean.ItemQuestionListBean bean : aloneNewBeans) {
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionList = bean.questionDetectionTempletQuestionList;
            if (!X3StringUtils.isListEmpty(questionList)) {
                List<X3ListSampleImagesBean.QuestionBean> pointList = new ArrayList<>();
                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean item : questionList) {
                    X3ListSampleImagesBean.QuestionBean itemBean = new X3ListSampleImagesBean.QuestionBean();
                    itemBean.questionBaseName = item.description;
                    pointList.add(itemBean);
                    itemBean.questionBaseId = item.questionBaseId;
                }
                X3ListSampleImagesBean sampleImagesBean = new X3ListSampleImagesBean();
                sampleImagesBean.questionList = pointList;
                if (mPresenter != null) {
                    // One sample-image request is sent per point that has questions, not one
                    // batched request.
                    mPresenter.listAICheckpointSampleImages(sampleImagesBean, bean.questionDetectionTempletSystemId, bean.questionToItemId);
                }
            }
        }
    }

    /**
     * 当前的填写答案是否有错误
     *
     * @param pointKey
     */
    private boolean isPointAnswerError(String pointKey) {
        String checkVal = pointAnswerStatus.get(pointKey);
        // Only the exact value ILLEGAL counts as an error; a missing key or any other status
        // counts as valid.
        if ("ILLEGAL".equals(checkVal)) {
            return true;
        }
        return false;
    }

    /**
     * 获取轮胎填写数据的完成状态
     *
     * @param answer
     */
    private void tyreNewAnswerDoneStatus(String answer, long id, long systemId, long taskId, long questionId) {
        try {
            // A tyre answer must be exactly three comma-separated numbers, for example
            // "8.0,7.5,250". Anything else clears the saved flag, the progress row and the cached
            // content for this question.
            String[] itemResult = answer.split(",");
            if (itemResult == null || itemResult.length != 3) {
                // isSave and contentMap share the key workBaseId_systemId_taskId_questionId.
                // isSave is never initialised here, so it must be set before this runs, or the put
                // throws and the outer catch swallows it silently.
                isSave.put(providerWorkBaseId() + "_" + systemId
                        + "_" + taskId + "_" + questionId, false);
                delProgressStatus(id, systemId, taskId);
                contentMap.put(providerWorkBaseId() + "_"
                        + systemId + "_" + taskId + "_" + questionId, "");
                return;
            }
            boolean isUsable = true;
            for (int i = 0; i < itemResult.length; i++) {
                try {
                    // Any negative or unparsable part makes the whole answer unusable. Parse
                    // failures do not break the loop, so every part is still checked.
                    if (Double.parseDouble(itemResult[i]) < 0) {
                        isUsable = false;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isUsable = false;
                }
            }
            if (isUsable) {
                isSave.put(providerWorkBaseId() + "_" + systemId
                        + "_" + taskId + "_" + questionId, true);
                updateProgressStatus(id, systemId, taskId);
                contentMap.put(providerWorkBaseId() + "_" + systemId
                        + "_" + taskId + "_" + questionId, answer);
            } else {
                isSave.put(providerWorkBaseId() + "_"
                        + systemId + "_" + taskId + "_" + questionId, false);
                delProgressStatus(id, systemId, taskId);
                contentMap.put(providerWorkBaseId() + "_" + systemId
                        + "_" + taskId + "_" + questionId, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新巡检保养迄今为止的状态
     *
     * @param id
     * @param systemId
     * @param taskId
     */
    private void updateProgressStatus(long id, long systemId, long taskId) {
        // Progress rows are keyed workBaseId_id_systemId_taskId, with no question id. One row
        // therefore covers every question under that id, system and task, and deleting it for one
        // question clears it for all of them.
        String searchKey = providerWorkBaseId() + "_" + id
                + "_" + systemId + "_" + taskId;
        X3AloneProgressCacheBean cacheBean = DaoSessionUtils.getInstance().searchSingleAloneProgressCache(searchKey);
        if (cacheBean == null) {
            cacheBean = new X3AloneProgressCacheBean();
            cacheBean.answerOrNot = true;
            // key holds only the work base id, so all progress rows of one work order can be found
            // together.
            cacheBean.key = providerWorkBaseId() + "";
            cacheBean.searchKey = searchKey;
            DaoSessionUtils.getInstance().insertAloneProgressCache(cacheBean);
        } else {
            cacheBean.answerOrNot = true;
            DaoSessionUtils.getInstance().updateAloneProgressCache(cacheBean);
        }
    }

    /**
     * 删除巡检保养迄今为止的状态
     *
     * @param id
     * @param systemId
     * @param taskId
     */
    private void delProgressStatus(long id, long systemId, long taskId) {
        String searchKey = providerWorkBaseId() + "_" + id
                + "_" + systemId + "_" + taskId;
        X3AloneProgressCacheBean cacheBean = DaoSessionUtils.getInstance().searchSingleAloneProgressCache(searchKey);
        if (cacheBean != null) {
            DaoSessionUtils.getInstance().deleteAloneProgressCache(cacheBean);
        }
    }

    /**
     * Swaps a question for its replacement standard, or undoes the swap when isDel is true. The
     * swap is recorded in the local database keyed by workBaseId, so it can be found again when
     * the change is undone.
     */
    private void changeStander(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean
            , long replaceId, long systemId, long itemId, long sectionId, boolean isDel) {


        // Swap path. questionBean takes over the slot of the question whose questionBaseId equals
        // replaceId, so its position in the list is kept.
        if (!isDel) {
            questionBean.questionReplaceId = replaceId;

            boolean flag = false;
            int indexSystem = -1;
            int indexItem = -1;
            // The outer loop stops at the first match through flag, and the inner break ends the
            // inner scan, so only the first occurrence is replaced. If nothing matches, both
            // indexes stay -1 and no change is made.
            for (int i = 0; !flag && i < aloneNewBeans.size(); i++) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> itemQuestionListBeans = aloneNewBeans.get(i).questionDetectionTempletQuestionList;
                if (!X3StringUtils.isListEmpty(itemQuestionListBeans)) {
                    for (int j = 0; j < itemQuestionListBeans.size(); j++) {
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean = itemQuestionListBeans.get(j);
                        if (replaceId == bean.questionBaseId) {
                            flag = true;
                            indexSystem = i;
                            indexItem = j;
                            break;
                        }
                    }
                }
            }

            if (indexSystem != -1) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionBeanList =
                        aloneNewBeans.get(indexSystem).questionDetectionTempletQuestionList;
                if (indexItem != -1 && !X3StringUtils.isListEmpty(questionBeanList)) {
                    // Removing and then inserting at the same index keeps the order of the other
                    // questions in that system.
                    questionBeanList.remove(indexItem);
                    questionBeanList.add(indexItem, questionBean);

                    // Service items added for the replaced question's answer are dropped, because
                    // that answer no longer applies.
                    delAddPointServiceItem(replaceId);

                    // Clears the stored answer for replaceId under every answer type. The old
                    // question's type is not known here, so all four are blanked.
                    keepAlone("CHOICE","", systemId, itemId, replaceId);
                    keepAlone("PERCENT_SLIDER","", systemId, itemId, replaceId);
                    keepAlone("NUMBER","", systemId, itemId, replaceId);
                    keepAlone("TYRE_NUMBER","", systemId, itemId, replaceId);

                    X3AloneChangeStanderBean standerBean = new X3AloneChangeStanderBean();
                    // The search key is the bare workBaseId. The undo path looks it up with the
                    // same string.
                    standerBean.searchKey = workBaseId + "";
                    standerBean.currentQuestionId = questionBean.questionBaseId;
                    standerBean.replaceQuestionId = replaceId;
                    DaoSessionUtils.getInstance().insertChangeStanderBean(standerBean);
                }
            }

        } else {

            // Undo path. Only the first stored record whose currentQuestionId equals replaceId is
            // deleted, and its answers are cleared. Here replaceId holds the id of the replacement
            // question that is now showing.
            List<X3AloneChangeStanderBean> list = DaoSessionUtils.getInstance().searchChangeStanderList(workBaseId + "");

            if (!X3StringUtils.isListEmpty(list)) {
                for (X3AloneChangeStanderBean bean : list) {
                    if (bean.currentQuestionId == replaceId) {
                        DaoSessionUtils.getInstance().delChangeStanderBean(bean);

                        keepAlone("CHOICE","", systemId, itemId, replaceId);
                        keepAlone("PERCENT_SLIDER","", systemId, itemId, replaceId);
                        keepAlone("NUMBER","", systemId, itemId, replaceId);
                        keepAlone("TYRE_NUMBER","", systemId, itemId, replaceId);
                        break;
                    }
                }
            }

            // Every system is scanned, not just the first match. A copy of the list is edited and
            // then assigned back, so the list being iterated is never changed during iteration.
            for (int i = 0; i < aloneNewBeans.size(); i++) {

                AloneNewBean.ItemQuestionListBean listBean = aloneNewBeans.get(i);
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> itemQuestionListBeans = listBean.questionDetectionTempletQuestionList;

                // Building the copy needs a non-null list. A system whose question list is null
                // would throw here before the empty check below.
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> newItemQuestions = new ArrayList<>(itemQuestionListBeans);

                if (!X3StringUtils.isListEmpty(itemQuestionListBeans)) {
                    for (int j = 0; j < itemQuestionListBeans.size(); j++) {
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean = itemQuestionListBeans.get(j);
                        if (bean.questionBaseId == replaceId) {

                            delAddPointServiceItem(replaceId);

                            newItemQuestions.remove(j);

                            // The original question is looked up by questionBean.questionBaseId in
                            // originalReplacePointList. If none is found, the slot is removed and
                            // nothing is put back, so the system ends up one question shorter.
                            if (!X3StringUtils.isListEmpty(getOriginalReplacePointList(questionBean.questionBaseId))) {
                                newItemQuestions.add(j, getOriginalReplacePointList(questionBean.questionBaseId).get(0));
                            }

                            break;
                        }
                    }
                }

                listBean.questionDetectionTempletQuestionList = newItemQuestions;
            }
        }


        // The steps below run on both paths. Answer status, the per-section saved flag and
        // progress for replaceId are reset, so the changed slot counts as unanswered again.
        AloneAnswerStatusHelper.getInstance().removePointAnswerStatus(replaceId);

        // The isSave key has the form "<workBaseId>_<systemId>_<itemId>_<sectionId>". For example,
        // 12_3_45_6.
        if (isSave.containsKey(providerWorkBaseId() + "_" + systemId + "_" +
                itemId + "_" + sectionId)) {
            isSave.remove(providerWorkBaseId() + "_" + systemId + "_" +
                    itemId + "_" + sectionId);
        }

        answerStatusCount();

        delProgressStatus(replaceId,systemId, itemId);

        // Marks that this system had a standard change in this work order. The key is mgtCreate,
        // then workBaseId, then providerToSystem(), then a suffix.
        SpHelper.saveData(mgtCreate + providerWorkBaseId() + "" + providerToSystem() + "_SYSTEM_HAS_CHANGE_STANDER_", true);

        // Rebuilds the system view from the edited aloneNewBeans, so the swap shows on screen.
        switchAloneSystem(aloneNewBeans, false);

        // The cart badge is hidden when the cart is empty, otherwise it shows the item count. The
        // try block covers the case where getCurrentServiceCart returns null for size().
        v_shop_car_red_tips.setVisibility(X3StringUtils.isListEmpty(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId)) ? View.GONE : View.VISIBLE);

        try {
            int num = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size();
            v_shop_car_red_tips.setText(num + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a list holding at most one element: the first original question whose questionBaseId
     * equals currentQuestionId. The list is empty when nothing matches.
     */
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> getOriginalReplacePointList(long currentQuestionId) {
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> list = new ArrayList<>();

        if (!X3StringUtils.isListEmpty(originalReplacePointList)) {
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean : originalReplacePointList) {
                if (currentQuestionId == bean.questionBaseId) {
                    list.add(bean);
                    break;
                }
            }
        }

        return list;
    }

    /**
     * Handles a choice answer. When the mileage still needs confirming, all follow-up work waits
     * for the mileage dialog's confirm callback. Without confirmation, service items, the AI
     * comment and the parts prompt are never triggered.
     */
    private void selectChoice(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionListBean
            , String id, String choice, String choiceCode, long systemId, long itemId, long sectionId,
                             long questionId) {

        AloneAnswerStatusHelper.getInstance().saveStatus(systemId, choiceCode);

        if (needUpdateMile) {
            mileDialog = new X3BottomAffirmMileDialog(this);
            mileDialog.show();
            mileDialog.setLastMotMiles(lastMotMiles);
            mileDialog.setLastMotDate(lastMotDate);
            mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
            // needUpdateMile is cleared only after confirmation, so dismissing the dialog makes it
            // appear again on the next choice. Mileage values go through formatDouble before
            // parsing, so a formatted string must come back.
            mileDialog.setiOnClickAffirmMiles((currentMiles, perMiles) -> {
                needUpdateMile = false;
                X3AloneActivity.this.perMiles = Double.parseDouble(X3StringUtils.formatDouble(perMiles));
                X3AloneActivity.this.currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currentMiles));

                String locAnswer = X3AloneChangePagerUtils.getInstance()
                        .getLocAnswer(questionListBean.type, providerWorkBaseId(), itemId, sectionId, questionId);

                tipChangeAiGenComment(questionId, locAnswer, id);
                choiceToServiceItem(id, itemId, sectionId, questionId);

                // The pointLayoutMap key has the form
                // "<workBaseId>_<itemId>_<sectionId>_<questionId>". If the layout was never
                // registered, get returns null and findViewById throws.
                View errorView = pointLayoutMap.get(providerWorkBaseId() + "_" + itemId + "_" + sectionId + "_" +
                        questionId).findViewById(R.id.ll_ai_error);
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }


                List<String> sn = isHasPartsSn(questionListBean);
                if (!X3StringUtils.isListEmpty(sn)) {
                    toParts(sn, choice, questionId);
                }

                X3LogUtils.e("ai_gen_comment", "选择答案2");
            });
        } else {

            SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);

            choiceToServiceItem(id, itemId, sectionId, questionId);

            // Choosing PASS stops any AI comment for this question. A generation that is still
            // running is cancelled by clicking its cancel view, and the comment text is cleared.
            if ("PASS".equals(choiceCode)) {
                // The in-memory map is checked first. SharedPreferences is the fallback, so the
                // state survives the activity being recreated.
                String aiGenComment = aiGenCommentMap.get(workBaseId + "" + questionId + "");

                if (X3StringUtils.isEmpty(aiGenComment)) {
                    aiGenComment = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + questionId + "", "");
                    X3LogUtils.e("ai_comment_tag", "选择答案后 questionId = " + questionId);
                }

                X3LogUtils.e("ai_comment_tag", "开始调用执行取消扩写操作 aiGenComment = " + aiGenComment);

                if ("AI_GEN_COMMENT".equals(aiGenComment) || "AI_GEN_COMMENT_ING".equalsIgnoreCase(aiGenComment)) {

                    AloneItemCommentUIBean commentBean = commentUIBeanMap.get(questionId + "");

                    // This return also skips hiding the error view and the parts prompt below for
                    // this PASS choice.
                    if (commentBean == null) return;

                    // The state is reset in both places before cancelling, so the checks below do
                    // not see a generation still running.
                    aiGenCommentMap.put(workBaseId + "" + questionId + "", "");

                    SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + questionId + "", "");

                    if ("AI_GEN_COMMENT_ING".equalsIgnoreCase(aiGenComment)) {
                        commentBean.tv_ai_cancel_gen_comment.performClick();
                    }

                    commentBean.editText.setText("");

                    X3LogUtils.e("ai_comment_tag", "开始调用执行取消扩写操作 " + commentBean.tv_ai_cancel_gen_comment.toString());
                }

            } else {
                String locAnswer = X3AloneChangePagerUtils.getInstance()
                        .getLocAnswer(questionListBean.type, providerWorkBaseId(), itemId, sectionId, questionId);

                tipChangeAiGenComment(questionId, locAnswer, id);
            }

            View errorView = pointLayoutMap.get(providerWorkBaseId() + "_" + itemId + "_" + sectionId + "_" +
                    questionId).findViewById(R.id.ll_ai_error);
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }

            List<String> sn = isHasPartsSn(questionListBean);
            if (!X3StringUtils.isListEmpty(sn)) {
                toParts(sn, choice, questionId);
            }

            X3LogUtils.e("ai_gen_comment", "选择答案");
        }
    }

    private void tipChangeAiGenComment(long questionId, String locAnswer, String curAnswer) {
        tipChangeAiGenComment(questionId, locAnswer, curAnswer, "");
    }

    /**
     * Decides whether to start an AI comment. The comparison branches above have empty bodies and
     * do nothing. Generation needs both the remote switch and the user's stored opt-in flag.
     */
    private void tipChangeAiGenComment(long questionId, String locAnswer, String curAnswer, String type) {
        boolean noCheck = "PERCENT_SLIDER".equals(type) || "NUMBER".equals(type) || "TYRE_NUMBER".equals(type);

        if (isAiAssistManual()) {
            if ("NUMBER".equals(type)) {
                if (!X3StringUtils.isEmpty(locAnswer) && !locAnswer.equals(curAnswer)) {
                    if (!X3StringUtils.isEmpty(curAnswer)) {
                    }
                }
            } else {
                if (!X3StringUtils.isEmpty(curAnswer)) {
                    if (!curAnswer.equals(locAnswer)) {
                    }
                }
            }
        } else {
            if (noCheck) {
                if (!X3StringUtils.isEmpty(curAnswer)) {
                    if (!curAnswer.equals(locAnswer)) {
                    }
                }
            } else {
                if (!X3StringUtils.isEmpty(locAnswer) && !locAnswer.equals(curAnswer)) {
                    if (!X3StringUtils.isEmpty(curAnswer)) {

                    }
                }
            }
        }

        boolean cn = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
        if (!AiRateHelper.getInstance().isOpen("AI_Text_Check_PointComment") || !cn) {
            return;
        }

        String aiGenComment = aiGenCommentMap.get(workBaseId + "" + questionId + "");

        if (X3StringUtils.isEmpty(aiGenComment)) {
            aiGenComment = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + questionId + "", "");
        }

        AloneItemCommentUIBean commentBean = commentUIBeanMap.get(questionId + "");

        // The comment layout is changed only while the comment box is empty, so text the user
        // typed is never moved or replaced.
        if (commentBean != null && commentBean.editText != null &&
                X3StringUtils.isEmpty(commentBean.editText.getText().toString().trim())) {

            if (commentBean.ll_voice_del.getVisibility() != View.VISIBLE) {
                commentBean.ll_voice_del.setVisibility(View.VISIBLE);
            }

            if (cn) {
                RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                rootLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                commentBean.editText.setLayoutParams(rootLp);

                // Posted so the comment root is placed below editText after editText has received
                // its new layout params.
                commentBean.editText.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.BELOW, commentBean.editText.getId());
                        lp.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                        commentBean.ll_comment_root.setLayoutParams(lp);
                    }
                });

                // The "has_ai_gen_comment" tag is used once. The start button is hidden and the
                // tag is cleared, so the next call shows the button again.
                if ("has_ai_gen_comment".equals(commentBean.ll_ai_start_gen_comment.getTag())) {
                    commentBean.ll_ai_start_gen_comment.setTag("");
                    commentBean.ll_ai_start_gen_comment.setVisibility(View.GONE);

                } else {
                    if (commentBean.tv_ai_change_comment.getVisibility() != View.GONE) {
                        commentBean.tv_ai_change_comment.setVisibility(View.GONE);
                    }

                    commentBean.ll_ai_start_gen_comment.setVisibility(View.VISIBLE);

                }
            }
        }
        // Auto generation starts only when no comment exists or the state is generating or
        // generated. The state is set to generating in memory and in preferences before the
        // simulated click, so a repeat call sees the generation as already running.
        if (commentBean != null && commentBean.ll_ai_start_gen_comment != null &&
                (X3StringUtils.isEmpty(aiGenComment) || "AI_GEN_COMMENT".equals(aiGenComment) || "AI_GEN_COMMENT_ING".equals(aiGenComment))
                && AiRateHelper.getInstance().checkAiRateOpen("AI_Text_Check_PointComment", false)
        ) {
            // This tag tells the start button's click handler that the click is automatic and not
            // made by the user.
            commentBean.ll_ai_start_gen_comment.setTag(R.id.x3_choice_answer, "AI_AUTO_COMMENT");
            aiGenCommentMap.put(workBaseId + "" + questionId + "", "AI_GEN_COMMENT_ING");

            SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + questionId + "", "AI_GEN_COMMENT_ING");

            commentBean.ll_ai_start_gen_comment.performClick();
        }
    }

    /**
     * Opens the parts category screen for the categories that are not yet selected. isGoShowParts
     * is set before leaving, so the screen knows about the trip when the user returns.
     */
    private void toParts(List<String> sn, String item, long questionId) {
        X3LogUtils.e("ai_upload_", "开始展示配件");

        isGoShowParts = true;

        Intent intent = new Intent(this, X3AlonePartsOilCategoryActivity.class);
        Bundle bundle = new Bundle();

        bundle.putStringArrayList("snList",new ArrayList<>(sn));
        bundle.putLong("carId",currentCarId);
        bundle.putLong("questionBaseId",questionId);
        bundle.putLong("workBaseId",workBaseId);
        bundle.putString("pointName",item);

        intent.putExtras(bundle);

        startActivity(intent);

        overridePendingTransition(R.anim.activity_enter, 0);
    }

    /**
     * Returns the category sns that are not selected and not already in modifyCategorySnList. The
     * list is empty when parts tips are turned off for this work order.
     */
    private List<String> isHasPartsSn(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean detectionTempletQuestionListBean) {
        List<String> list = new ArrayList<>();

        boolean noTipsParts = (boolean) SpHelper.getData("NO_TIPS_PARTS_" + workBaseId, false);

        if (!noTipsParts) {
            if (detectionTempletQuestionListBean != null) {
                List<AloneNewBean.ProductCategoryBean> productCategoryList = detectionTempletQuestionListBean.productCategoryList;
                if (!X3StringUtils.isListEmpty(productCategoryList)) {
                    for (AloneNewBean.ProductCategoryBean productCategoryBean : productCategoryList) {
                        if (productCategoryBean.select) {

                        } else {
                            if (!modifyCategorySnList.contains(productCategoryBean.productCategorySn)) {
                                list.add(productCategoryBean.productCategorySn);
                            }
                        }
                    }
                }
            }
        }

        return list;
    }

    private void initChoiceAndInput(String itemType, View ll_choice, String value, String itemId, LinearLayout ll_keep
            , long sectionId, List<AloneNewBean.ItemQuestionListBean> aloneNewBeans, AloneChoiceBean choiceBean, boolean showRefRec,
                                    long systemId, long itemId1, long sectionId1) {
        initChoiceAndInput(itemType, ll_choice, value, itemId, ll_keep, sectionId
                , aloneNewBeans, choiceBean, showRefRec, systemId, itemId1, sectionId1, false);
    }

    /**
     * Binds one answer row of type NUMBER, PERCENT_SLIDER, TYRE_NUMBER or CHOICE to its saved
     * value, its service-item side effects and its comment box. The key
     * providerWorkBaseId()_first_second_third identifies the answer in isSave, contentMap and the
     * comment store; for example work base 12 with first 3, second 0 and third 7 gives "12_3_0_7".
     * Any other type falls through to default and changes nothing.
     */
    private void initChoiceAndInput(String type, View view, String recent, String local, LinearLayout container, long itemId, List<AloneNewBean.ItemQuestionListBean> questionListBeans,
                                    AloneChoiceBean bean, boolean isHis, long first, long second, long third, boolean fromSimple) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean =
                getCurrentQuesitonBean(questionListBeans, first, second, third);
        switch (type) {
            case "NUMBER":
                String showText = "";
                if (!X3StringUtils.isEmpty(local)) {
                    showText = local;
                    // isSave must be non-null before this runs. It is never initialised in this
                    // class, unlike contentMap.
                    isSave.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, true);
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, showText);
                } else if (!X3StringUtils.isEmpty(recent)) {
                    showText = recent;
                    isSave.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, true);
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, showText);
                } else {
                    // NUMBER, PERCENT_SLIDER and TYRE_NUMBER leave isSave untouched when there is
                    // no value. CHOICE writes false instead, so keys for numeric types may stay
                    // absent rather than false.
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, "");
                }

                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> deductionList = questionBean == null ? new ArrayList<>() : questionBean.questionCarMilesDeductionEntityList;
                // Local input wins over the recent value, matching the showText choice above. This
                // value seeds the widget and, outside history mode, the service item.
                String now = !X3StringUtils.isEmpty(local) ? local : recent;
                View numberView = numBerAnswerMap.get(itemId + "");
                X3AloneChangePagerUtils.aloneNumber(this, now, recent, container, null, deductionList, itemId, isHis, numberView);

                EditText numberEdit = numberView.findViewById(R.id.et_number);
                ImageView deleteIcon = numberView.findViewById(R.id.iv_input_del);
                if (isHis) {
                    if (!needUpdateMile) {
                        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                        // In history mode the local value is cached under the NUMBER-specific
                        // recent-point key. This key pattern must stay in step with whatever later
                        // reads the "number" key.
                        SpHelper.saveData(providerWorkBaseId() + "" + "Alone" + first + "_" + "number" + second + "other" + third + recentPointSuffix, local);
                        // In history mode the local value is sent even when it is empty, unlike
                        // the live branch, which sends the merged value "now". The last flag is
                        // !isHis, so it is always false here.
                        inputToServiceItem(type, numberView, null, local, itemId, isHis, questionBean == null
                                ? new ArrayList<>() : questionBean.recentTouchCycleBaseServiceEntityList, !isHis, first, second, third);
                    } else {
                        mileDialog = new X3BottomAffirmMileDialog(this);
                        mileDialog.show();
                        mileDialog.setLastMotMiles(lastMotMiles);
                        mileDialog.setLastMotDate(lastMotDate);
                        mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);

                        // Runs only after the mileage dialog is confirmed, so the SpHelper writes
                        // and inputToServiceItem are deferred until then. needUpdateMile is
                        // cleared first, so later edits in this activity skip the dialog. If the
                        // dialog is dismissed without confirming, nothing in this block runs and
                        // the answer is not pushed.
                        mileDialog.setiOnClickAffirmMiles((currntmilestr, permilestr) -> {
                            needUpdateMile = false;
                            // Both mileage strings pass through formatDouble before parseDouble.
                            // The parse throws NumberFormatException if the formatted text is not
                            // a number, and that would abort the rest of the callback.
                            perMiles = Double.parseDouble(X3StringUtils.formatDouble(permilestr));
                            currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currntmilestr));
                            SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                            SpHelper.saveData(providerWorkBaseId() + "" + "Alone" + first + "_" + "number" + second + "other" + third + recentPointSuffix, local);
                            inputToServiceItem(type, numberView, null, local, itemId, isHis, questionBean == null
                                    ? new ArrayList<>() : questionBean.recentTouchCycleBaseServiceEntityList, !isHis, first, second, third);
                        });
                    }
                } else {
                    // The service item is fed before setText. The text watcher is only attached
                    // afterwards, so setting the initial text does not fire textInputAfter or open
                    // the mileage dialog.
                    inputToServiceItem(type, numberView, null, now, itemId, isHis, questionBean == null
                            ? new ArrayList<>() : questionBean.recentTouchCycleBaseServiceEntityList, !isHis, first, second, third);
                    // setText runs before the listeners are added, so the initial value is not
                    // treated as a user edit and DETECTION_ANSWER_DETAIL_MODIFY is not set by it.
                    numberEdit.setText(now);
                    deleteIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any running voice recognition is stopped before clearing, so
                            // recognised text cannot refill the field just emptied.
                            interruptVoiceRecogniz();
                            // Clearing the text also fires the watcher added below, which pushes
                            // an empty value.
                            numberEdit.setText("");
                            deleteIcon.setVisibility(View.GONE);
                        }
                    });
                    numberEdit.addTextChangedListener(new X3EdittextWatcher() {
                        @Override
                        public void textInputAfter(String text) {
                            // This check runs on every text change. While needUpdateMile is still
                            // true, each keystroke opens a new mileage dialog and replaces
                            // mileDialog, so only the latest dialog is reachable through the
                            // field.
                            if (!needUpdateMile) {
                                SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                inputToServiceItem(type, numberView, null, text, itemId, first, second, third);
                            } else {
                                mileDialog = new X3BottomAffirmMileDialog(X3AloneActivity.this);
                                mileDialog.show();
                                mileDialog.setLastMotMiles(lastMotMiles);
                                mileDialog.setLastMotDate(lastMotDate);
                                mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                                // This callback captures the text typed when the dialog opened. If
                                // the user keeps typing before confirming, the value pushed here
                                // can lag behind the field.
                                mileDialog.setiOnClickAffirmMiles((currntmilestr, permilestr) -> {
                                    needUpdateMile = false;
                                    perMiles = Double.parseDouble(X3StringUtils.formatDouble(permilestr));
                                    currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currntmilestr));
                                    inputToServiceItem(type, numberView, null, text, itemId, first, second, third);
                                });
                            }
                        }
                    });
                }

                AloneItemCommentUIBean uiBean = commentUIBeanMap.get(itemId + "");
                if (uiBean != null) {
                    if (uiBean.textView != null && uiBean.editText != null) {
                        // History mode shows the read-only recent evaluation and hides the
                        // editable comment. Live mode does the reverse.
                        uiBean.textView.setVisibility(isHis ? View.VISIBLE : View.GONE);
                        uiBean.editText.setVisibility(isHis ? View.GONE : View.VISIBLE);
                        uiBean.textView.setText(questionBean == null ? "" : questionBean.recentEvaluation);
                        String evaluation = questionBean == null ? "" : questionBean.evaluation;
                        // A server evaluation takes precedence. Only when it is empty is the
                        // locally stored comment for this answer key loaded from the database.
                        if (!X3StringUtils.isEmpty(evaluation)) {
                            uiBean.editText.setText(evaluation);
                        } else {
                            String uniqueItem = providerWorkBaseId() + "_" + first + "_" + second + "_" + third;
                            AloneItemCommentBean commentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(uniqueItem);
                            if (commentBean != null) {
                                uiBean.editText.setText(commentBean.getComment());
                            }
                        }
                    }
                }

                break;
            case "PERCENT_SLIDER":
                String showText1 = "";
                if (!X3StringUtils.isEmpty(local)) {
                    showText1 = local;
                    isSave.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, true);
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, showText1);
                } else if (!X3StringUtils.isEmpty(recent)) {
                    showText1 = recent;
                    isSave.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, true);
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, showText1);
                } else {
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, "");
                }

                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> percentDeduction
                        = questionBean == null ? new ArrayList<>() : questionBean.questionCarMilesDeductionEntityList;
                String now1 = !X3StringUtils.isEmpty(local) ? local : recent;
                View percentView = percentAnswerMap.get(itemId + "");
                X3AloneChangePagerUtils.alonePercentSlider(this, now1, recent, container, null, percentDeduction, itemId, isHis, percentView);
                if (isHis) {
                    if (!needUpdateMile) {
                        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                        // The key segment "percent_slider" keeps slider answers apart from NUMBER
                        // answers that have the same first, second and third ids.
                        SpHelper.saveData(providerWorkBaseId() + "" + "Alone" + first + "_" + "percent_slider" + second + "other" + third + recentPointSuffix, local);
                        inputToServiceItem(type, percentView, null, local, itemId, isHis, questionBean == null
                                ? new ArrayList<>() : questionBean.recentTouchCycleBaseServiceEntityList, !isHis, first, second, third);
                    } else {
                        mileDialog = new X3BottomAffirmMileDialog(this);
                        mileDialog.show();
                        mileDialog.setLastMotMiles(lastMotMiles);
                        mileDialog.setLastMotDate(lastMotDate);
                        mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);

                        mileDialog.setiOnClickAffirmMiles((currntmilestr, permilestr) -> {
                            needUpdateMile = false;
                            perMiles = Double.parseDouble(X3StringUtils.formatDouble(permilestr));
                            currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currntmilestr));
                            // Unlike the non-dialog branch, this deferred path does not set
                            // DETECTION_ANSWER_DETAIL_MODIFY.
                            SpHelper.saveData(providerWorkBaseId() + "" + "Alone" + first + "_" + "percent_slider" + second + "other" + third + recentPointSuffix, local);
                            inputToServiceItem(type, percentView, null, local, itemId, isHis, questionBean == null
                                    ? new ArrayList<>() : questionBean.recentTouchCycleBaseServiceEntityList, !isHis, first, second, third);
                        });
                    }
                } else {
                    // The live slider is fed with local only, not the merged local-or-recent value
                    // used to draw it.
                    inputToServiceItem(type, percentView, null, local, itemId, isHis, questionBean == null
                            ? new ArrayList<>() : questionBean.recentTouchCycleBaseServiceEntityList, !isHis, first, second, third);
                    EditText percentInputEdit = percentView.findViewById(R.id.et_number);
                    // Tapping anywhere on the row focuses the inner input and asks for the soft
                    // keyboard. SHOW_IMPLICIT lets the system decline if the keyboard was not
                    // explicitly requested.
                    percentView.setOnClickListener(v -> {
                        percentInputEdit.requestFocus();
                        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(percentInputEdit, InputMethodManager.SHOW_IMPLICIT);
                        String str = percentInputEdit.getText().toString();
                        // When the text is empty, setSelection(0) puts the cursor at the start.
                        if (X3StringUtils.isEmpty(str)) {
                            percentInputEdit.setSelection(str.length());
                        }
                    });
                    percentInputEdit.addTextChangedListener(new X3EdittextWatcher() {
                        @Override
                        public void textInputAfter(String text) {
                            if (!needUpdateMile) {
                                SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                inputToServiceItem(type, percentView, null, text, itemId, first, second, third);
                            } else {
                                mileDialog = new X3BottomAffirmMileDialog(X3AloneActivity.this);
                                mileDialog.show();
                                mileDialog.setLastMotMiles(lastMotMiles);
                                mileDialog.setLastMotDate(lastMotDate);
                                mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                                mileDialog.setiOnClickAffirmMiles((currntmilestr, permilestr) -> {
                                    needUpdateMile = false;
                                    perMiles = Double.parseDouble(X3StringUtils.formatDouble(permilestr));
                                    currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currntmilestr));
                                    inputToServiceItem(type, percentView, null, text, itemId, first, second, third);
                                });
                            }
                        }
                    });
                }

                AloneItemCommentUIBean uiBean1 = commentUIBeanMap.get(itemId + "");
                if (uiBean1 != null) {
                    if (uiBean1.textView != null && uiBean1.editText != null) {
                        uiBean1.textView.setVisibility(isHis ? View.VISIBLE : View.GONE);
                        uiBean1.editText.setVisibility(isHis ? View.GONE : View.VISIBLE);
                        uiBean1.textView.setText(questionBean == null ? "" : questionBean.recentEvaluation);
                        String evaluation = questionBean == null ? "" : questionBean.evaluation;
                        if (!X3StringUtils.isEmpty(evaluation)) {
                            uiBean1.editText.setText(evaluation);
                        } else {
                            String uniqueItem = providerWorkBaseId() + "_" + first + "_" + second + "_" + third;
                            AloneItemCommentBean commentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(uniqueItem);
                            if (commentBean != null) {
                                uiBean1.editText.setText(commentBean.getComment());
                            }
                        }
                    }
                }

                break;
            case "TYRE_NUMBER":
                String showText3 = "";
                if (!X3StringUtils.isEmpty(local)) {
                    showText3 = local;
                    isSave.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, true);
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, showText3);
                } else if (!X3StringUtils.isEmpty(recent)) {
                    showText3 = recent;
                    isSave.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, true);
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, showText3);
                } else {
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, "");
                }

                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> tyreDeduction
                        = questionBean == null ? new ArrayList<>() : questionBean.questionCarMilesDeductionEntityList;
                if (isHis) {
                    // These two writes repeat inside the !needUpdateMile branch. The history write
                    // therefore happens even when the mileage dialog is still pending.
                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                    SpHelper.saveData(providerWorkBaseId() + "" + "Alone" + first + "_" + "TYRE_NEW" + "_LOCAL_KEY_" + second + "other" + third + recentPointSuffix, local);
                    if (!needUpdateMile) {
                        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                        SpHelper.saveData(providerWorkBaseId() + "" + "Alone" + first + "_" + "TYRE_NEW" + "_LOCAL_KEY_" + second + "other" + third + recentPointSuffix, local);
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean quesTemp = getCurrentQuesitonBean(questionListBeans, first, second, third);
                        String des = quesTemp == null ? "" : quesTemp.description;
                        String str = quesTemp == null ? "" : quesTemp.answer;
                        // The saved tyre answer is looked up in order: preferences, then the file
                        // under filePath, then, only after submission, the server answer. The
                        // preference key has no recentPointSuffix, so it differs from the key
                        // written above.
                        String saveStr = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + first + "_" + "TYRE_NEW" + "_LOCAL_KEY_" + second + "other" + third, "");
                        if (X3StringUtils.isEmpty(saveStr)) {
                            saveStr = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + first + "_" + "TYRE_NEW" + "_LOCAL_KEY_" + second + "other" + third);
                        }
                        // The server answer is used as a fallback only once isSubmit is true, so
                        // before submission a missing local value stays empty.
                        if (X3StringUtils.isEmpty(saveStr) && isSubmit) {
                            saveStr = str;
                        }
                        // finalStr is built from the stored answer and sendStr from the current
                        // local value. Both go through the same deduction list, so cuteSliderAlone
                        // can compare them on a common scale.
                        QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean finalStr = getBeforeCuteSliderAlone(type, quesTemp.questionCarMilesDeductionEntityList, saveStr);
                        QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean sendStr = getBeforeCuteSliderAlone(type, quesTemp.questionCarMilesDeductionEntityList, local);
                        cuteSliderAlone(local, des, finalStr, sendStr, isHis, quesTemp.recentTouchCycleBaseServiceEntityList,
                                !isHis, first, second, third);
                    } else {
                        mileDialog = new X3BottomAffirmMileDialog(this);
                        mileDialog.show();
                        mileDialog.setLastMotMiles(lastMotMiles);
                        mileDialog.setLastMotDate(lastMotDate);
                        mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                        mileDialog.setiOnClickAffirmMiles((currntmilestr, permilestr) -> {
                            needUpdateMile = false;
                            perMiles = Double.parseDouble(X3StringUtils.formatDouble(permilestr));
                            currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currntmilestr));
                            SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                            SpHelper.saveData(providerWorkBaseId() + "" + "Alone" + first + "_" + "TYRE_NEW" + "_LOCAL_KEY_" + second + "other" + third + recentPointSuffix, local);
                            // The question is fetched again inside the callback so the deferred
                            // path uses the same lookup as the immediate one.
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean quesTemp = getCurrentQuesitonBean(questionListBeans, first, second, third);
                            String des = quesTemp == null ? "" : quesTemp.description;
                            String str = quesTemp == null ? "" : quesTemp.answer;
                            String saveStr = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + first + "_" + "TYRE_NEW" + "_LOCAL_KEY_" + second + "other" + third, "");
                            if (X3StringUtils.isEmpty(saveStr)) {
                                saveStr = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + first + "_" + "TYRE_NEW" + "_LOCAL_KEY_" + second + "other" + third);
                            }
                            if (X3StringUtils.isEmpty(saveStr) && isSubmit) {
                                saveStr = str;
                            }
                            QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean finalStr = getBeforeCuteSliderAlone(type, quesTemp.questionCarMilesDeductionEntityList, saveStr);
                            QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean sendStr = getBeforeCuteSliderAlone(type, quesTemp.questionCarMilesDeductionEntityList, local);
                            cuteSliderAlone(local, des, finalStr, sendStr, isHis, quesTemp.recentTouchCycleBaseServiceEntityList,
                                    !isHis, first, second, third);
                        });
                    }
                } else {
                    // The live tyre path reads the stored value the same way as history mode, but
                    // without writing any recent-point keys.
                    AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean quesTemp = getCurrentQuesitonBean(questionListBeans, first, second, third);
                    String des = quesTemp == null ? "" : quesTemp.description;
                    String str = quesTemp == null ? "" : quesTemp.answer;
                    String saveStr = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + first + "_" + "TYRE_NEW" + "_LOCAL_KEY_" + second + "other" + third, "");
                    if (X3StringUtils.isEmpty(saveStr)) {
                        saveStr = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + first + "_" + "TYRE_NEW" + "_LOCAL_KEY_" + second + "other" + third);
                    }
                    if (X3StringUtils.isEmpty(saveStr) && isSubmit) {
                        saveStr = str;
                    }
                    QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean finalStr = getBeforeCuteSliderAlone(type, quesTemp.questionCarMilesDeductionEntityList, saveStr);
                    QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean sendStr = getBeforeCuteSliderAlone(type, quesTemp.questionCarMilesDeductionEntityList, local);
                    cuteSliderAlone(local, des, finalStr, sendStr, isHis, quesTemp.recentTouchCycleBaseServiceEntityList,
                            !isHis, first, second, third);
                }

                AloneItemCommentUIBean uiBean2 = commentUIBeanMap.get(itemId + "");
                if (uiBean2 != null) {
                    if (uiBean2.textView != null && uiBean2.editText != null) {
                        uiBean2.textView.setVisibility(isHis ? View.VISIBLE : View.GONE);
                        uiBean2.editText.setVisibility(isHis ? View.GONE : View.VISIBLE);
                        uiBean2.textView.setText(questionBean == null ? "" : questionBean.recentEvaluation);
                        String evaluation = questionBean == null ? "" : questionBean.evaluation;
                        if (!X3StringUtils.isEmpty(evaluation)) {
                            uiBean2.editText.setText(evaluation);
                        } else {
                            String uniqueItem = providerWorkBaseId() + "_" + first + "_" + second + "_" + third;
                            AloneItemCommentBean commentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(uniqueItem);
                            if (commentBean != null) {
                                uiBean2.editText.setText(commentBean.getComment());
                            }
                        }
                    }
                }

                break;
            case "CHOICE":
                String recent1 = "";
                if (!X3StringUtils.isEmpty(local)) {
                    recent1 = local;
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, recent1);
                    isSave.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, true);
                } else if (!X3StringUtils.isEmpty(recent)) {
                    recent1 = recent;
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, recent1);
                    isSave.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, true);
                } else {
                    contentMap.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, "");
                    // CHOICE is the only type that writes isSave false when both local and recent
                    // are empty.
                    isSave.put(providerWorkBaseId() + "_" + first + "_" + second + "_" + third, false);
                }

                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean choiceQuestion =
                        getCurrentQuesitonBean(questionListBeans, first, second, third);
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> choiceDeduction
                        = choiceQuestion == null ? new ArrayList<>() : choiceQuestion.questionCarMilesDeductionEntityList;

                String choiceStatus = "";
                // The loop below only runs when isListEmpty returns true for choiceDeduction.
                // Otherwise choiceStatus stays "" and that empty status is saved for the item.
                if (X3StringUtils.isListEmpty(choiceDeduction)) {
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean deductionBean : choiceDeduction) {
                        // The option match ignores case. A null local here would throw before any
                        // status is saved.
                        if (local.equalsIgnoreCase(deductionBean.optionDescription)) {
                            choiceStatus = deductionBean.status;
                            break;
                        }
                    }
                }

                // The status is saved per itemId before the mileage check, so it is stored even if
                // the dialog is later dismissed.
                AloneAnswerStatusHelper.getInstance().saveStatus(itemId, choiceStatus);

                if (!needUpdateMile) {
                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                    choiceToServiceItem(local, isHis, questionBean == null ? new ArrayList<>()
                                    : questionBean.recentTouchCycleBaseServiceEntityList, !isHis, first, second, third,
                            fromSimple);
                    // Exceptions from the comment binding or the adapters are only logged, so one
                    // failing row does not stop the rest of the page from binding.
                    try {
                        if (isHis) {
                            SpHelper.saveData(providerWorkBaseId() + "" + "Alone" + first + "_" + "slider_choice" + second + "other" + third + recentPointSuffix, local);
                        }
                        AloneItemCommentUIBean uiBean3 = commentUIBeanMap.get(itemId + "");
                        if (uiBean3 != null) {
                            if (uiBean3.textView != null && uiBean3.editText != null) {
                                uiBean3.textView.setVisibility(isHis ? View.VISIBLE : View.GONE);
                                uiBean3.editText.setVisibility(isHis ? View.GONE : View.VISIBLE);
                                uiBean3.textView.setText(questionBean == null ? "" : questionBean.recentEvaluation);
                                String evaluation = questionBean == null ? "" : questionBean.evaluation;
                                // When fromSimple is true, neither the server evaluation nor the
                                // stored comment is written into the edit box.
                                if (!X3StringUtils.isEmpty(evaluation) && !fromSimple) {
                                    uiBean3.editText.setText(evaluation);
                                } else {
                                    String uniqueItem = providerWorkBaseId() + "_" + first + "_" + second + "_" + third;
                                    AloneItemCommentBean commentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(uniqueItem);
                                    if (commentBean != null && !fromSimple) {
                                        uiBean3.editText.setText(commentBean.getComment());
                                    }
                                }
                            }
                        }
                        // The normal answer type uses the full choice adapter, which also receives
                        // the history flag. The simple type only updates its selection.
                        if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                            bean.getAloneChoiceAdapter().setHis(isHis);
                            bean.getAloneChoiceAdapter().changeSelectChoice(local);
                        } else {
                            bean.getSimpleModelChoiceAdapter().changeSelectChoice(local);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mileDialog = new X3BottomAffirmMileDialog(this);
                    mileDialog.show();
                    mileDialog.setLastMotMiles(lastMotMiles);
                    mileDialog.setLastMotDate(lastMotDate);
                    mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                    mileDialog.setiOnClickAffirmMiles((currntmilestr, permilestr) -> {
                        needUpdateMile = false;
                        perMiles = Double.parseDouble(X3StringUtils.formatDouble(permilestr));
                        currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currntmilestr));
                        // The deferred CHOICE path uses the overload without fromSimple, and
                        // always uses the normal choice adapter regardless of the answer type.
                        choiceToServiceItem(local, isHis, questionBean == null ? new ArrayList<>()
                                        : questionBean.recentTouchCycleBaseServiceEntityList, !isHis, first,
                                second, third);
                        try {
                            if (isHis) {
                                SpHelper.saveData(providerWorkBaseId() + "" + "Alone" + first + "_" + "slider_choice" + second + "other" + third + recentPointSuffix, local);
                            }
                            AloneItemCommentUIBean uiBean3 = commentUIBeanMap.get(itemId + "");
                            if (uiBean3 != null) {
                                if (uiBean3.textView != null && uiBean3.editText != null) {
                                    uiBean3.textView.setVisibility(isHis ? View.VISIBLE : View.GONE);
                                    uiBean3.editText.setVisibility(isHis ? View.GONE : View.VISIBLE);
                                    uiBean3.textView.setText(questionBean == null ? "" : questionBean.recentEvaluation);
                                    String evaluation = questionBean == null ? "" : questionBean.evaluation;
                                    if (!X3StringUtils.isEmpty(evaluation)) {
                                        uiBean3.editText.setText(evaluation);
                                    } else {
                                        String uniqueItem = providerWorkBaseId() + "_" + first + "_" + second + "_" + third;
                                        AloneItemCommentBean commentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(uniqueItem);
                                        if (commentBean != null) {
                                            uiBean3.editText.setText(commentBean.getComment());
                                        }
                                    }
                                }
                            }

                            bean.getAloneChoiceAdapter().setHis(isHis);
                            bean.getAloneChoiceAdapter().changeSelectChoice(local);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }

                break;
            default:
        }
    }

    //获取已保存的试题
    private AloneNewBean.ItemQuestionListBean getCurrentItemQuestionBean(List<AloneNewBean.ItemQuestionListBean> aloneQuestionTypelist, long questionDetectionTempletSystemId, long questionToItemId) {
        AloneNewBean.ItemQuestionListBean bean = null;
        for (AloneNewBean.ItemQuestionListBean mBean : aloneQuestionTypelist) {
            if (mBean.questionDetectionTempletSystemId == questionDetectionTempletSystemId && mBean.questionToItemId == questionToItemId) {
                bean = mBean;
            }
        }
        return bean;
    }

    //获取已保存的题
    final AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean getCurrentQuesitonBean(List<AloneNewBean.ItemQuestionListBean> aloneQuestionTypelist, long questionDetectionTempletSystemId, long questionToItemId, long questionBaseId) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean = null;
        for (AloneNewBean.ItemQuestionListBean mBean : aloneQuestionTypelist) {
            //匹配到子项
            if (mBean.questionDetectionTempletSystemId == questionDetectionTempletSystemId && mBean.questionToItemId == questionToItemId) {
                //获取此题
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList = mBean.questionDetectionTempletQuestionList;
                if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionList)) {
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean mQuestionBean : questionDetectionTempletQuestionList) {
                        if (mQuestionBean.questionBaseId == questionBaseId) {
                            bean = mQuestionBean;
                            break;
                        }
                    }
                }
            }
        }
        return bean;
    }

    /**
     * Same lookup as above, but on one item's question list. Returns the first question with that
     * questionBaseId, or null for a null or empty list.
     */
    private AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean getCurrentQuesitonBean(
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList, long questionBaseId) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean = null;
        if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionList)) {
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean mQuestionBean : questionDetectionTempletQuestionList) {
                if (mQuestionBean.questionBaseId == questionBaseId) {
                    bean = mQuestionBean;
                    break;
                }
            }
        }
        return bean;
    }

    /**
     * 保存最近常用的图片
     *
     * @param recentPics
     */
    private List<AloneImageAndRecordBean> saveRecentPic(List<CommonResourceInfoBean> recentPics, long questionDetectionTempletSystemId, long questionToItemId) {
        List<AloneImageAndRecordBean> mList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(recentPics)) {
            for (CommonResourceInfoBean item : recentPics) {
                long resourceId = 0L;
                try {
                    // A resource id that is not a number is logged and stored as 0, so one bad id
                    // does not drop the picture.
                    resourceId = Long.parseLong(item.getResourceId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mList.add(new AloneImageAndRecordBean(item.getUrl(), item.getUrl(), resourceId, 1));
            }
        }
        // The record key joins the ids with no separator, e.g. workBaseId 12, system id 3 and item
        // id 45 give "12345" followed by the suffix. The same key must be built when writing a new
        // record below.
        AloneImageBean recentImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + questionDetectionTempletSystemId + "" + questionToItemId + recentPicSuffix);
        if (recentImageBean == null) {
            recentImageBean = new AloneImageBean();
            recentImageBean.setOnlyLogo(providerWorkBaseId() + "" + questionDetectionTempletSystemId + "" + questionToItemId + recentPicSuffix);
            recentImageBean.setMList(mList);
            DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(recentImageBean);
        } else {
            recentImageBean.setMList(mList);
            DaoSessionUtils.getInstance().updateAloneAndRecord(recentImageBean);
        }
        return mList;
    }

    //评论区
    private void addItemComment(LinearLayout ll_item_comment, String comentId, String itemCommentContent,
                                long questionBaseId, boolean readOnly, long questionDetectionTempletSystemId
            , long questionToItemId, long titleType) {
        View recordItem = mLayoutUtils.getItemCommentView();
        EditText ed_item_comment = recordItem.findViewById(R.id.ed_item_comment);
        TextView tv_item_comment = recordItem.findViewById(R.id.tv_item_comment);

        TextView tv_ai_gen_label = recordItem.findViewById(R.id.tv_ai_gen_label);
        LinearLayout ll_ai_start_gen_comment = recordItem.findViewById(R.id.ll_ai_start_gen_comment);
        LinearLayout ll_voice_del = recordItem.findViewById(R.id.ll_voice_del);
        RelativeLayout rl_voice_rec_del = recordItem.findViewById(R.id.rl_voice_rec_del);
        LinearLayout cl_ai_gen_loading = recordItem.findViewById(R.id.cl_ai_gen_loading);
        TextView tv_ai_cancel_gen_comment = recordItem.findViewById(R.id.tv_ai_cancel_gen_comment);

        /********************ai生成评论UI********************/
        TextView tv_ai_change_comment = recordItem.findViewById(R.id.tv_ai_change_comment);
        TextView tv_identify_ing = recordItem.findViewById(R.id.tv_identify_ing);
        ImageView iv_status_circle = recordItem.findViewById(R.id.iv_status_circle);
        LinearLayout ll_comment_root = recordItem.findViewById(R.id.ll_comment_root);
        /********************ai生成评论UI********************/

        LinearLayout ll_voice_recognize_progress = recordItem.findViewById(R.id.ll_voice_recognize_progress);
        AudioVoiceWaveView awv_voice_wave = recordItem.findViewById(R.id.awv_voice_wave);
        TextView tv_voice_time = recordItem.findViewById(R.id.tv_voice_time);
        ImageView iv_voice_stop = recordItem.findViewById(R.id.iv_voice_stop);

        //加载转圈动画
        AIGenCommentHelper.getInstance().setAiGenIngAnimation(tv_ai_gen_label);
        //ai语音识别中转圈
        AIGenCommentHelper.getInstance().setAiGenIngAnimation(tv_identify_ing);
        //ai点我生成评论状态
        AIGenCommentHelper.getInstance().setAiGenIngAnimation(tv_ai_change_comment);

        //评论框旋转
        AIGenCommentHelper.getInstance().setAiGenCommentRote(iv_status_circle);

        // The tag carries questionBaseId so the shared focus listener can tell which question's
        // comment got focus.
        EditeTagBean editeTagBean = new EditeTagBean();
        editeTagBean.tagName = "itemComment";
        editeTagBean.questionBaseId = questionBaseId;
        ed_item_comment.setTag(editeTagBean);
        ed_item_comment.setTextIsSelectable(true);
        ed_item_comment.setOnFocusChangeListener(this);

        AloneItemCommentUIBean item_comment_ui = new AloneItemCommentUIBean();
        item_comment_ui.editText = ed_item_comment;
        item_comment_ui.textView = tv_item_comment;

        item_comment_ui.ll_comment_root = ll_comment_root;
        item_comment_ui.tv_ai_change_comment = tv_ai_change_comment;

        item_comment_ui.ll_ai_start_gen_comment = ll_ai_start_gen_comment;
        item_comment_ui.tv_ai_cancel_gen_comment = tv_ai_cancel_gen_comment;
        item_comment_ui.ll_voice_del = ll_voice_del;

        // Keyed by questionBaseId as a string, so a second row for the same question replaces the
        // earlier UI entry.
        commentUIBeanMap.put(questionBaseId + "", item_comment_ui);


        //语音识别按钮
        View ll_voice = recordItem.findViewById(R.id.rrl_voice);
        // Stops any running voice engine first. When recognition is in progress the restart waits
        // 400 ms, otherwise it runs at once.
        ll_voice.setOnClickListener(v -> {

            //先停止语音引擎 正在识别时等待400ms再启动
            preStopVoiceEngine();
            ll_voice.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //开启语音识别 检测ai语音识别是否填写 没填写直接不显示相关页面
                    if (!AiRateHelper.getInstance().checkAiRateOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                        return;
                    }
                    if (ed_item_comment.getVisibility() != View.VISIBLE) {
                        ed_item_comment.setVisibility(View.VISIBLE);
                    }
                    X3LogUtils.e("ai_voice_", "开始语音识别111");
                }
            }, isVoiceRecognizIng ? 400 : 0);
        });


        iv_voice_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ed_item_comment.getVisibility() != View.VISIBLE) {
                    ed_item_comment.setVisibility(View.VISIBLE);
                }
                stopVoiceRecoginze(true, ll_voice_recognize_progress, rl_voice_rec_del, awv_voice_wave, tv_voice_time, ed_item_comment);

            }
        });

        //评论删除按钮
        ll_voice_del.setOnClickListener(new ClearCommentClickListener(this, ed_item_comment, comentId, ll_voice_del));
        // One helper per row, shared by the polish, generate and cancel buttons, so cancel
        // interrupts this row's request.
        AIGenCommentHelper aiGenCommentHelper = new AIGenCommentHelper();
        //ai优化评论
        tv_ai_change_comment.setOnClickListener(new AiCommentClickListener(
                this, ed_item_comment, questionDetectionTempletSystemId, questionToItemId, titleType, ll_voice_del, ll_voice, questionBaseId
                , aiGenCommentHelper, ll_ai_start_gen_comment, cl_ai_gen_loading, tv_ai_change_comment, tv_ai_cancel_gen_comment));
        //点我生成
        ll_ai_start_gen_comment.setOnClickListener(new AiGenCommentClickListener(this, ed_item_comment, ll_voice_recognize_progress,
                rl_voice_rec_del, awv_voice_wave, tv_voice_time, ll_ai_start_gen_comment, questionDetectionTempletSystemId
                , questionToItemId, titleType, ll_voice_del, ll_voice, questionBaseId
                , aiGenCommentHelper, cl_ai_gen_loading, tv_ai_change_comment, tv_ai_cancel_gen_comment));

        //取消ai生成评论
        tv_ai_cancel_gen_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (ed_item_comment.getVisibility() != View.VISIBLE) {
                    ed_item_comment.setVisibility(View.VISIBLE);
                }

                //删除按钮可见 可点击
                ll_voice_del.setAlpha((float) 1);
                ll_voice_del.setClickable(true);
                ll_voice_del.setEnabled(true);
                //语音按钮
                ll_voice.setAlpha((float) 1);
                ll_voice.setClickable(true);
                ll_voice.setEnabled(true);
                //取消优化按钮隐藏
                tv_ai_cancel_gen_comment.setVisibility(View.GONE);

                // The in-memory map is tried first and the preference store second. Both use the
                // key workBaseId followed by questionBaseId, e.g. 7 and 15 give "715".
                String comment = aiGenCommentMap.get(workBaseId + "" + questionBaseId + "");
                if (X3StringUtils.isEmpty(comment)) {
                    comment = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + questionBaseId + "", "");
                }


                if (cl_ai_gen_loading.getVisibility() != View.GONE) {
                    cl_ai_gen_loading.setVisibility(View.GONE);
                }

                //中断当前任务 停止请求
                if (aiGenCommentHelper != null) {
                    aiGenCommentHelper.cancleAiGenComment();
                }
                //正在生成中则清空评论
                if ("AI_GEN_COMMENT_ING".equals(comment)) {
                    comment = "";
                    aiGenCommentMap.put(workBaseId + "" + questionBaseId + "", comment);
                    SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + questionBaseId + "", comment);
                    ed_item_comment.setText(comment);
                }

                X3LogUtils.e("ai_comment_tag", "执行取消扩写操作 " + tv_ai_cancel_gen_comment.toString());
            }
        });


        // Read-only rows show plain text, hide the edit field and the clear button, and get no
        // text watcher.
        if (readOnly) {
            ll_voice_del.setVisibility(View.GONE);
            ed_item_comment.setVisibility(View.GONE);
            tv_item_comment.setVisibility(View.VISIBLE);
            tv_item_comment.setText(X3StringUtils.isEmpty(itemCommentContent) ? "" : itemCommentContent);
        } else {
            // A comment passed in wins. Otherwise the locally stored comment for comentId is
            // loaded, if there is one.
            if (!X3StringUtils.isEmpty(itemCommentContent)) {
                ed_item_comment.setText(itemCommentContent);
            } else {
                AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(comentId);
                if (aloneItemCommentBean != null) {
                    ed_item_comment.setText(aloneItemCommentBean.getComment());
                }
            }
            // The clear button is shown only when the trimmed text is not empty.
            ll_voice_del.setVisibility(X3StringUtils.isEmpty(ed_item_comment.getText().toString().trim()) ? View.GONE : View.VISIBLE);

            // The per-user switch is read under the user's area code and mobile plus
            // "AI_GEN_COMMENT". It defaults to off.
            boolean settingIsOpen = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);

            //是否显示ai生成评论
            if (AiRateHelper.getInstance().isShow("AI_Text_Check_PointComment")) {
                //检测是否有文字 有文字才可以做ai润色
                if (settingIsOpen) {
                    // The layout change and the generate button apply only when there is text to
                    // polish.
                    if (!X3StringUtils.isEmpty(ed_item_comment.getText().toString().trim())) {
                        //改变ui 布局改成相对布局之后可以更加灵活的支持约束
                        changeAiGenCommentUILayoutParams(ed_item_comment, ll_comment_root);
                        ll_ai_start_gen_comment.setVisibility(X3StringUtils.isEmpty(ed_item_comment.getText().toString().trim()) ? View.GONE : View.VISIBLE);
                    }
                }
                // With the switch off, an 80 dp end margin is reserved on the edit field, the same
                // as when AI is hidden entirely.
                if (!settingIsOpen) {
                    //ed_item_comment右边距
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ed_item_comment.getLayoutParams();
                    layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(80, X3MyApp.getInstance().getApp()));
                    ed_item_comment.setLayoutParams(layoutParams);
                }
            } else {
                //ed_item_comment右边距修改
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ed_item_comment.getLayoutParams();
                layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(80, X3MyApp.getInstance().getApp()));
                ed_item_comment.setLayoutParams(layoutParams);
                //ai生成按钮
                ll_ai_start_gen_comment.setVisibility(View.GONE);
            }


            // Read again after the initial text is set. The watcher is added only after that, so
            // loading the saved text does not fire it.
            AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(comentId);

            ed_item_comment.addTextChangedListener(new CommentTextWatcher(this, itemCommentContent, ed_item_comment, aloneItemCommentBean, ll_voice_del, questionBaseId, ll_comment_root, ll_ai_start_gen_comment, tv_ai_cancel_gen_comment, tv_ai_change_comment));

            // Only editable rows are registered. commentMap is keyed by comentId, so a second row
            // with the same id replaces the first for saving.
            commentEditextList.add(ed_item_comment);
            commentMap.put(comentId, ed_item_comment);
        }
        ll_item_comment.addView(recordItem);
    }

    //修改ui布局 解决改变评论页面ui
    private void changeAiGenCommentUILayoutParams(EditText ed_item_comment, LinearLayout ll_comment_root) {
        RelativeLayout.LayoutParams rootEditTextLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,//宽
                RelativeLayout.LayoutParams.WRAP_CONTENT//高
        );
        rootEditTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        //更改edittext布局
        ed_item_comment.setLayoutParams(rootEditTextLayoutParams);

        // Posted so the bar's BELOW rule is applied after the edit field's new layout params. The
        // rule needs the edit field to have an id.
        ed_item_comment.post(new Runnable() {
            @Override
            public void run() {
                //获取ed_item_comment的位置
                RelativeLayout.LayoutParams commentRootLayoutParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,//宽
                        RelativeLayout.LayoutParams.WRAP_CONTENT//高
                );
                // BELOW needs ed_item_comment to carry a view id from the layout.
                commentRootLayoutParam.addRule(RelativeLayout.BELOW, ed_item_comment.getId());
                commentRootLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_END);
                commentRootLayoutParam.setMargins(0,
                        X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);

                //更改root布局
                ll_comment_root.setLayoutParams(commentRootLayoutParam);
            }
        });
    }

    //评论栏申请权限
    private void itemRequestPermission(LinearLayout ll_voice_recognize_progress,
                                       EditText et_voice, View ll_ai_start_gen_comment, View tv_voice_action,
                                       LinearLayout ll_voice_del, RelativeLayout rl_voice_rec_del,
                                       AudioVoiceWaveView awv_voice_wave, TextView tv_voice_time) {
        //获取录音和媒体权限
        XXPermissions.with(this)
                .permission("android.permission.RECORD_AUDIO")
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"})
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Partial grants count as refusal: the recognition bar is hidden and
                        // nothing starts.
                        if (!all) {
                            ll_voice_recognize_progress.setVisibility(View.GONE);
                            return;
                        }
                        //开启语音识别 检测ai语音识别是否填写 没填写直接不显示相关页面
                        if (!AiRateHelper.getInstance().checkAiRateOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                            return;
                        }
                        //显示输入框和录音栏
                        et_voice.setVisibility(View.VISIBLE);
                        ll_voice_recognize_progress.setVisibility(View.VISIBLE);
                        rl_voice_rec_del.setVisibility(View.VISIBLE);
                        // This flag is what makes the next voice tap wait 400 ms before
                        // restarting.
                        isVoiceRecognizIng = true;
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // After a permanent denial the app's permission settings page is opened,
                        // because the system will not ask again.
                        if (never) {
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(X3AloneActivity.this, permissions);
                        }
                        ll_voice_recognize_progress.setVisibility(View.GONE);
                    }
                });
    }

    //评论栏保存
    private void saveItemComment() {

        for (Map.Entry<String, EditText> entry : commentMap.entrySet()) {
            // 处理每个值
            AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(entry.getKey());
            if (aloneItemCommentBean != null) {
                aloneItemCommentBean.setCommentId(entry.getKey());
                try {
                    // The comparison ignores case and trims. Changing only letter case does not
                    // mark answers as modified, though the new text is still saved.
                    if (!aloneItemCommentBean.getComment().equalsIgnoreCase(entry.getValue().getText().toString().trim())) {
                        //标记答案已修改
                        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                aloneItemCommentBean.setComment(entry.getValue().getText().toString().trim());
                DaoSessionUtils.getInstance().updateAloneItemCommentBean(aloneItemCommentBean);
            } else {
                // A new record marks answers as modified only when its text is not empty. The
                // record is inserted even when empty.
                if (!X3StringUtils.isEmpty(entry.getValue().getText().toString().trim())) {
                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                }
                AloneItemCommentBean bean = new AloneItemCommentBean();
                bean.setCommentId(entry.getKey());
                bean.setComment(entry.getValue().getText().toString().trim());
                DaoSessionUtils.getInstance().insertAloneItemCommentBean(bean);
            }
        }
    }

    /**
     * Appends the hot comment to the focused field only. Nothing happens when no editable comment
     * rows exist.
     */
    private void setHotComment(String hotComment) {
        if (commentEditextList == null || commentEditextList.size() <= 0) {
            return;
        }
        for (int i = 0; i < commentEditextList.size(); i++) {
            if (commentEditextList.get(i).hasFocus()) {
                String oldComment = commentEditextList.get(i).getText().toString().trim();
                // The old text is trimmed before appending, so trailing spaces are lost, e.g.
                // "Brake worn " plus "ok" gives "Brake wornok".
                commentEditextList.get(i).setText(oldComment + hotComment);
                // The cursor moves to the end so typing continues after the appended text.
                commentEditextList.get(i).setSelection(commentEditextList.get(i).getText().toString().length());
            }
        }
    }

    private void showWindManager(int keyboardHeightInPx) {

        // Only attaches the overlay while this screen is on top, so a keyboard event arriving
        // after navigation away does not add a window over another activity.
        if (X3MyApp.getInstance().getTopActivity() instanceof X3AloneActivity) {

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 控件的包裹大小.
            layoutParams.gravity = Gravity.BOTTOM; // 控件显示的位置.
            // With BOTTOM gravity, y is the offset from the bottom edge, so the overlay sits
            // directly on top of the keyboard.
            layoutParams.y = keyboardHeightInPx; // 控件显示的位置.
            // The overlay must never take focus or swallow outside touches, or the focused
            // EditText would lose the keyboard.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            // 初始化控件,取得布局.
            View rootView = LayoutInflater.from(this).inflate(R.layout.x3_alone_item_comment_history, null);
            floatRootView = rootView;
            ViewPager2 viewPager2 = rootView.findViewById(R.id.vp_comment_new);
            IndicatorView indicatorView = rootView.findViewById(R.id.iv_view);
            RelativeLayout relativeLayout = rootView.findViewById(R.id.rl_indicator);
            viewPager2.setVisibility(View.VISIBLE);
            // Kept invisible until the hot-comment data arrives and the helper decides to show it.
            rootView.setVisibility(View.INVISIBLE);


            AloneHotCommentHelper.getInstance().setVp(this, viewPager2, indicatorView, relativeLayout, new AloneHotCommentHelper.OnHotClick() {
                @Override
                public void onHotClick(String hot) {
                    setHotComment(hot);
                    Log.d("WindowManager__","onHotClick");
                    dismissWindowManager();
                }

            });

            if (mPresenter != null && currentFocusEt != null) {
                EditeTagBean tagBean;
                // The focused input's tag selects which hot comments to load; inputs without an
                // EditeTagBean tag get an empty overlay.
                if ((tagBean = (EditeTagBean) currentFocusEt.getTag()) != null) {
                    viewPager2.post(new HotCommentDelayRunnable(this, tagBean));
                    // 设置模块 评论模块ViewPager
                }
            }
            // Attach the floating view after a short delay, replacing any earlier attachment
            keyBoardHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Removing first keeps one attachment at a time; when floatRootView was
                        // never added, removeViewImmediate throws and the catch swallows it so
                        // addView still runs.
                        getWindowManager().removeViewImmediate(floatRootView);
                    }catch (Exception e){
                        Log.d("WindowManager__","Exception = "+e.getMessage());
                        e.printStackTrace();
                    }
                    getWindowManager().addView(floatRootView, layoutParams);
                }
            }, 250);

        }

    }

    private void keyBoardParams() {

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            public void keyBoardShow(int height) {

                Log.e(APP_TAG, "onSoftKeyboardOpened111 height= " + height);

                // Only reacts when the tracked input still has focus; a keyboard opened for
                // another view leaves the overlay alone.
                if (currentFocusEt != null && currentFocusEt.hasFocus()) {
                    int adjustedHeight = height + X3ScreenUtils.dip2px(0.0F, X3AloneActivity.this);

                    // Device-specific extra offset
                    if ("PCGM00".equals(Build.MODEL) && "OP4679".equals(Build.DEVICE)) {
                        adjustBottomViewParams(adjustedHeight, X3ScreenUtils.dip2px(40.0F, X3AloneActivity.this));
                    } else {
                        adjustBottomViewParams(adjustedHeight, 0);
                    }
                    keyboardHeightInPx = adjustedHeight;

                    showWindManager(adjustedHeight);
                }
                // Only positive heights are stored, so a zero report never overwrites the last
                // known keyboard height.
                if (height > 0) {
                    SpHelper.saveData(KEY_BOARD_HEIGHT, height);
                }
            }

            public void keyBoardHide(int height) {

                // Removes the overlay and resets scrolling whenever the keyboard closes.
                dismissWindowManager();

                Log.d("WindowManager__","keyBoardHide");
                adjustBottomViewParams(0, 0);
            }
        });
    }

    private void adjustBottomViewParams(int height, int extra) {

        if (currentFocusEt != null) {
            currentFocusEt.getTag();
            int[] location = new int[2];
            currentFocusEt.getLocationOnScreen(location);
            ey = location[1];
            ey += currentFocusEt.getHeight();
            if (sl_content != null) {
                // Scroll so the focused input stays above the keyboard
                sl_content.post(() -> {

                    int screenHeight = X3ScreenUtils.getScreenHeight(X3AloneActivity.this);
                    int sl_scroll = sl_content.getScrollY();
                    // This branch is unreachable from the shown callers, which pass only the
                    // adjusted keyboard height or 0; it scrolls a fixed 40dp using the stored
                    // keyboardHeightInPx.
                    if (-10_000 == height) {
                        if (height != 0) {
                            // Compares against keyboardHeightInPx, the last height saved by
                            // keyBoardShow, not the height argument.
                            if (ey > screenHeight - keyboardHeightInPx - X3ScreenUtils.dipToPx(100, X3AloneActivity.this)) {
                                sl_content.smoothScrollTo(0, sl_scroll + X3ScreenUtils.dipToPx(40, X3AloneActivity.this));
                            }
                        }
                    } else {
                        if (height != 0) {
                            if (ey > screenHeight - height - X3ScreenUtils.dipToPx(100, X3AloneActivity.this)) {
                                Log.e(APP_TAG, "sl_content.getScrollY() = " + sl_scroll);
                                Log.e(APP_TAG, "sl_conte = " + (sl_scroll + height + X3ScreenUtils.dipToPx(100, X3AloneActivity.this)));
                                // Scrolls just enough to put the input's bottom edge 100dp plus
                                // extra above the keyboard top. Example: screen 2000, keyboard
                                // 800, ey 1300, 100dp = 300px, extra 0 gives 800+300+1300-2000 =
                                // 400px more scroll.
                                sl_content.smoothScrollTo(0, sl_scroll + (extra + height + X3ScreenUtils.dipToPx(100, X3AloneActivity.this) + ey - screenHeight));
                            }
                        }
                    }

                });
            }

        }
    }

    /**
     * Safe to call repeatedly; removing a view that is not attached only logs the exception.
     */
    private void dismissWindowManager() {
        try {
            getWindowManager().removeViewImmediate(floatRootView);
            // Cleared only after a successful removal; on failure the old reference stays and the
            // next removal attempt retries it.
            floatRootView = null;
        }catch (Exception e){
            Log.d("WindowManager__","Exception = "+e.getMessage());
            e.printStackTrace();
        }
    }

    private void addBottomView(int type) {

    }

    private void aiAssistAddCameraView(String currentType) {
        X3MyRecyclerview frontRecyclerView = mLayoutUtils.getPhotoRecyclerview(false);
        frontRecyclerView.addItemDecoration(new AverageGapItemDecoration(10.0F, 10.0F, 0.0F));
        new ArrayList<AloneImageAndRecordBean>().clear();
        List<AloneImageAndRecordBean> currentTypes = getAiAssistPics(currentType);
        X3CameraNewAdapter adapter = new X3CameraNewAdapter(X3AloneActivity.this, true, true, currentType, 9);
        // 将标识全部标记为故障图片
        adapter.setmCurrentType("ALONE_PIC_AI_FAULT");
        frontRecyclerView.setAdapter(adapter);
        int count = 0;
        for (AloneImageAndRecordBean bean : currentTypes) {
            // Counts every picture whose upload status is not 2 and stores it per type in
            // picCounts.
            if (bean.getUploadStatus() != 2) {
                count++;
            }
        }
        picCounts.put(currentType, count);
        adapter.changeData(currentTypes, false);
        adapter.setOnAiAssistCameraListener(this);
        al_container.addView(frontRecyclerView);
        // Registers the list and its adapter under currentType; calling again with the same type
        // replaces the earlier entry while the old view stays in al_container.
        cameraAllList.put(currentType, new AloneCarBean(frontRecyclerView, adapter, null, null));
        frontRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 动态添加View
     * checkSystemId 系统id
     * checkItemId 检测项目id
     * resourceId 传给相机适配器的资源id
     */
    private void addCameraView(long position, boolean isUpload, long checkSystemId, long checkItemId, long resourceId) {
        // Builds the photo list, recent-photo row and tips view for one inspection item. position
        // must be a valid index into aloneNewBeans, because it is cast to int and passed to get()
        // without a check.
        X3LogUtils.e("ai_assist_tag","checkSystemId = "+checkSystemId+" checkItemId = "+checkItemId);
        //获取该检测项需要的照片数量
        int photoAmount = 0;
        // If the item lookup throws (for example on a null result), photoAmount stays 0 and the
        // item is built as needing no photos.
        try {
            photoAmount = getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId).photoAmount;
            // An item that does not need photos counts as needing 0, whatever photoAmount says.
            if (!getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId).needPhoto) {
                photoAmount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //普通answer_type类型上传图片
        if(X3AloneUtilsHelper.getInstance().isNormalAnswerType()){
            X3MyRecyclerview photo_recyclerview = mLayoutUtils.getPhotoRecyclerview();
            // A new decoration is added on every call, so the recyclerview returned here must be a
            // new one each time, or the gaps would stack up.
            photo_recyclerview.addItemDecoration(new AverageGapItemDecoration(10, 10, 0));
            List<AloneImageAndRecordBean> mList = new ArrayList<>();
            mList.clear();
            // A cached row under the recent suffix means recent photos were applied to this item
            // earlier, so the cached list replaces the item's own photos.
            AloneImageBean searchByImageOnlyLogo = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + checkSystemId + "" + checkItemId + recentPicSuffix + "");
            boolean isUseRecnet;
            if (searchByImageOnlyLogo == null) {//未用过最近拍摄----》普通显示布局
                isUseRecnet = false;
                mList = getAloneItemPics(isUpload, photoAmount, checkSystemId, checkItemId);
            } else {//曾经用过最近拍摄/有最近拍摄的图片
                isUseRecnet = true;
                List<AloneImageAndRecordBean> mDataSource = searchByImageOnlyLogo.getMList();
                if (!X3StringUtils.isListEmpty(mDataSource)) {
                    for (int i = 0; i < mDataSource.size(); i++) {
                        AloneImageAndRecordBean aloneImageAndRecordBean = mDataSource.get(i);
                        // When isUpload is true, cached photos still at status 0 are moved to
                        // status 2, which the picture counts below then skip.
                        if (aloneImageAndRecordBean.getUploadStatus() == 0 && isUpload) {
                            aloneImageAndRecordBean.setUploadStatus(2);
                        }
                        // Removing and re-adding at the same index leaves the list order unchanged
                        // while the status is updated on the same object.
                        mDataSource.remove(i);
                        mDataSource.add(i, aloneImageAndRecordBean);
                        mList.add(aloneImageAndRecordBean);
                    }
                }
            }
            //手动识别按钮出现，默认没有复用
            if(isAiAssistManual()){
                // While manual AI assist is showing, reuse is always treated as off, even if a
                // cached recent row exists.
                isUseRecnet = false;
                //缓存最近拍摄图片使用状态数据-》false为默认普通，true代表曾经使用过
                picUseHis.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, false);
            }else{
                //缓存最近拍摄图片使用状态数据-》false为默认普通，true代表曾经使用过
                picUseHis.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, isUseRecnet);
            }

            // A final copy is needed because mList is reassigned above and the list is used after
            // the listener is created.
            final List<AloneImageAndRecordBean> finalMList = mList;

            int index = (int) position;

            // Nine is passed as the adapter's fixed fourth argument; photoAmount is the count this
            // item needs.
            X3CameraNewAdapter x3CameraAdapter = new X3CameraNewAdapter(this, true, index, 9, photoAmount,
                    aloneNewBeans.get(index).fromMobile, checkSystemId, checkItemId, resourceId);
            //当前类型
            x3CameraAdapter.setmCurrentType("ALONE_PIC_AI_FAULT");

            //ai生成检测||更多功能
            if (isAIGeneratedDetection || routerReference) {
                x3CameraAdapter.setAddPicShowType("TWO_OP");
            }
            photo_recyclerview.setAdapter(x3CameraAdapter);


            View viewRecentPic = mLayoutUtils.getRecentPic();
            TextView tvRecentContent = viewRecentPic.findViewById(R.id.tv_content);
            RelativeLayout rlRoot = viewRecentPic.findViewById(R.id.rl_root);
            ImageView ivMore = viewRecentPic.findViewById(R.id.iv_arrow);
            ImageView ivRecentIcon = viewRecentPic.findViewById(R.id.iv_recent_icon);
            //默认显示最近拍摄文案
            tvRecentContent.setText(getString(R.string.x3_alone_recent_resource));
            //最近拍摄的图片不少于所需张数或无需拍照时，才显示最近拍摄这一行
            if (!X3StringUtils.isListEmpty(aloneNewBeans.get(index).recentResourceInfoList) &&
                    (photoAmount <= aloneNewBeans.get(index).recentResourceInfoList.size() || !aloneNewBeans.get(index).needPhoto)) {
                al_container.addView(viewRecentPic);
                //如果使用了最近拍摄的图片，则显示红色的“撤销最近拍摄图片”文案
                if (isUseRecnet) {
                    // Left part in dark text, "revoke" part in red; the second span ends at the
                    // full string length.
                    String strLeft = getString(R.string.x3_alone_recent_pic_used);
                    String strRight = getString(R.string.x3_alone_recent_revoke);
                    SpannableString ss = new SpannableString(strLeft + strRight);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), 0, strLeft.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), strLeft.length(), strRight.length() + strLeft.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvRecentContent.setText(ss);
                    ivRecentIcon.setImageResource(R.mipmap.x3_alone_recent_revoke_pic);
                    ivMore.setImageResource(R.mipmap.x3_used_car_arrow);
                    rlRoot.setBackgroundResource(R.drawable.x3_alone_recent_revoke_bg);
                    //使用了最近拍摄的图片，记录最近拍摄图片的地址
                    if (!X3StringUtils.isListEmpty(aloneNewBeans.get(index).resourceUrlList)) {
                        // In reuse mode, the answer's resourceUrlList is replaced by the recent
                        // photos' URLs, so answers point at the reused photos.
                        aloneNewBeans.get(index).resourceUrlList.clear();
                    }
                    if (!X3StringUtils.isListEmpty(aloneNewBeans.get(index).recentResourceInfoList)) {
                        List<String> tempList = new ArrayList<>();
                        for (CommonResourceInfoBean temp : aloneNewBeans.get(index).recentResourceInfoList) {
                            tempList.add(temp.getUrl());
                        }
                        aloneNewBeans.get(index).resourceUrlList = tempList;
                    }
                } else {//默认拍摄
                    if (X3AloneUtilsHelper.isRecentAnswerEnable()) {
                        tvRecentContent.setText(getString(R.string.x3_alone_recent_resource));
                        ivRecentIcon.setImageResource(R.mipmap.x3_alone_recent_pic);
                        ivMore.setImageResource(R.mipmap.x3_alone_recent_arrow);
                        rlRoot.setBackgroundResource(R.drawable.x3_alone_recent_bg);
                    } else {
                        // When recent answers are disabled, the row stays in the layout but is
                        // hidden.
                        viewRecentPic.setVisibility(View.GONE);
                    }
                }
            }
            //如果使用了历史
            aloneNewBeans.get(index).userRecent = isUseRecnet;
            // Final copy of photoAmount so the click handler can use it when it rebuilds the
            // item's own photos.
            final int photoCount = photoAmount;
            // Toggles between reusing recent photos and this item's own photos; picUseHis, not
            // isUseRecnet, holds the current state across clicks.
            tvRecentContent.setOnClickListener(v -> {
                //无论做任何操作，当前都打断语音识别
                interruptVoiceRecogniz();
                boolean isUseRecnet1 = false;
                if (!picUseHis.isEmpty()) {
                    if (picUseHis.containsKey(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId)) {
                        isUseRecnet1 = picUseHis.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId);
                    }
                }
                // The dialog callback runs later, so the state before the click is captured here
                // for it to invert.
                final boolean wasUsingRecent = isUseRecnet1;
                if (!isUseRecnet1) {//如果曾经没有使用过最近拍摄图片，就使用最近拍摄的图片
                    Dialog dialog = null;
                    // If any real (non-placeholder) photo already exists, reuse waits for the user
                    // to confirm the overwrite; only one dialog is shown, because of the break
                    // below.
                    List<AloneImageAndRecordBean> imageList = x3CameraAdapter.getImageList();
                    if (!X3StringUtils.isListEmpty(imageList)) {
                        for (AloneImageAndRecordBean imageAndRecordBean : imageList) {
                            if ("must_need_holder_png".equalsIgnoreCase(imageAndRecordBean.getPath())) {
                                continue;
                            }
                            dialog = new X3CommonOpDialog(this);
                            dialog.show();
                            ((X3CommonOpDialog) dialog).init(getString(R.string.x3_qa_save_tips)
                                    , getString(R.string.x3_alone_recent_cover));
                            final Dialog tempDialog = dialog;
                            ((X3CommonOpDialog) tempDialog).setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                                @Override
                                public void onClickOk() {
                                    AloneNewBean.ItemQuestionListBean itemQuestionListBean =
                                            getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId);
                                    for (AloneImageAndRecordBean recordBean : imageList) {
                                        //缓存照片id数据
                                        hisPicRelation(itemQuestionListBean == null ? 0 : itemQuestionListBean.id, recordBean.getId(), true);
                                    }
                                    //显示撤销最近拍摄文案
                                    String strLeft = getString(R.string.x3_alone_recent_pic_used);
                                    String strRight = getString(R.string.x3_alone_recent_revoke);
                                    SpannableString ss = new SpannableString(strLeft + strRight);
                                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), 0, strLeft.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), strLeft.length(), strRight.length() + strLeft.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    tvRecentContent.setText(ss);

                                    ivRecentIcon.setImageResource(R.mipmap.x3_alone_recent_revoke_pic);
                                    ivMore.setImageResource(R.mipmap.x3_used_car_arrow);
                                    rlRoot.setBackgroundResource(R.drawable.x3_alone_recent_revoke_bg);

                                    // saveRecentPic builds the recent-photo list that the adapter
                                    // then shows in place of the item's own photos.
                                    List<AloneImageAndRecordBean> mList1 = saveRecentPic(itemQuestionListBean == null ? new ArrayList<>() : itemQuestionListBean.recentResourceInfoList, checkSystemId, checkItemId);

                                    //缓存图片使用状态
                                    picUseHis.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, !wasUsingRecent);

                                    //计算有多少张图片
                                    int cachePicCount = 0;
                                    if (!X3StringUtils.isListEmpty(mList1)) {
                                        for (AloneImageAndRecordBean aloneImageAndRecordBean : mList1) {
                                            if ("must_need_holder_png".equalsIgnoreCase(aloneImageAndRecordBean.getPath())) {
                                                continue;
                                            }
                                            if (aloneImageAndRecordBean.getUploadStatus() == 2) {
                                                continue;
                                            }
                                            cachePicCount++;
                                        }
                                    }
                                    //缓存图片数据数量
                                    picCounts.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, cachePicCount);
                                    // The second argument tells the adapter whether the list shown
                                    // is the recent-reuse list.
                                    x3CameraAdapter.changeData(mList1, !wasUsingRecent);

                                    // itemQuestionListBean is dereferenced here without a null
                                    // check, unlike the other uses in this callback.
                                    if (!X3StringUtils.isListEmpty(itemQuestionListBean.resourceUrlList)) {
                                        itemQuestionListBean.resourceUrlList.clear();
                                    }

                                    //存本次最近拍摄的图片
                                    List<String> tempList = new ArrayList<>();
                                    if (!X3StringUtils.isListEmpty(mList1)) {
                                        for (AloneImageAndRecordBean aloneImageAndRecordBean : mList1) {
                                            tempList.add(aloneImageAndRecordBean.getHttpPath());
                                            AloneNewBean.ItemQuestionListBean currentQuestionBean =
                                                    getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId);
                                            //保存需要填报的最近拍摄图片id
                                            relationHisPicMap.put(currentQuestionBean == null ? "0" : currentQuestionBean.id + "", aloneImageAndRecordBean.getId() + "");

                                            //保存上报的历史图片信息
                                            hisPicRelation(currentQuestionBean == null ? 0 : currentQuestionBean.id, aloneImageAndRecordBean.getId(), false);
                                        }
                                        if (itemQuestionListBean != null)
                                            itemQuestionListBean.resourceUrlList = tempList;
                                    }
                                }

                                @Override
                                public void onClickCancel() {

                                }
                            });
                            // Stops after the first real photo so only one confirmation dialog
                            // opens.
                            break;
                        }
                    }
                    // No real photos exist, so recent photos are applied at once with no prompt.
                    if (dialog == null) {//显示撤销最近拍摄文案
                        String strLeft = getString(R.string.x3_alone_recent_pic_used);
                        String strRight = getString(R.string.x3_alone_recent_revoke);
                        SpannableString ss = new SpannableString(strLeft + strRight);
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), 0, strLeft.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), strLeft.length(), strRight.length() + strLeft.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvRecentContent.setText(ss);

                        ivRecentIcon.setImageResource(R.mipmap.x3_alone_recent_revoke_pic);
                        ivMore.setImageResource(R.mipmap.x3_used_car_arrow);
                        rlRoot.setBackgroundResource(R.drawable.x3_alone_recent_revoke_bg);

                        AloneNewBean.ItemQuestionListBean itemQuestionListBean =
                                getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId);
                        List<AloneImageAndRecordBean> mList1 = saveRecentPic(itemQuestionListBean == null ? new ArrayList<>() : itemQuestionListBean.recentResourceInfoList, checkSystemId, checkItemId);

                        //false代表没使用过，true代表用过最近拍摄图片
                        picUseHis.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, !isUseRecnet1);
                        int cachePicCount = 0;//计算有多少张图片（不算有加号的最后一张）
                        if (!X3StringUtils.isListEmpty(mList1)) {
                            for (AloneImageAndRecordBean aloneImageAndRecordBean : mList1) {
                                if ("must_need_holder_png".equalsIgnoreCase(aloneImageAndRecordBean.getPath())) {
                                    continue;
                                }
                                if (aloneImageAndRecordBean.getUploadStatus() == 2) {
                                    continue;
                                }
                                cachePicCount++;
                            }
                        }
                        //缓存图片数据数量
                        picCounts.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, cachePicCount);
                        x3CameraAdapter.changeData(mList1, !isUseRecnet1);

                        //存本次最近拍摄的图片
                        List<String> tempList = itemQuestionListBean == null ? new ArrayList<>() : itemQuestionListBean.resourceUrlList;
                        if (!X3StringUtils.isListEmpty(tempList)) {
                            itemQuestionListBean.resourceUrlList.clear();
                        }
                        if (!X3StringUtils.isListEmpty(mList1)) {
                            tempList = new ArrayList<>();
                            for (AloneImageAndRecordBean aloneImageAndRecordBean : mList1) {
                                tempList.add(aloneImageAndRecordBean.getHttpPath());
                                //保存需要填报的最近拍摄图片id
                                relationHisPicMap.put(itemQuestionListBean == null ? "0" : itemQuestionListBean.id + "", aloneImageAndRecordBean.getId() + "");
                                //保存上报的历史图片信息
                                hisPicRelation(itemQuestionListBean == null ? 0 : itemQuestionListBean.id, aloneImageAndRecordBean.getId(), false);
                            }
                            if (itemQuestionListBean != null)
                                itemQuestionListBean.resourceUrlList = tempList;
                        }
                    }
                } else {//如果曾经使用过，撤销最近拍摄图片，加载本地图片
                    // Revoking reuse: the cached recent row is deleted, so on the next rebuild
                    // this item loads its own photos again.
                    if (!X3AloneUtilsHelper.isRecentAnswerEnable()) {
                        viewRecentPic.setVisibility(View.GONE);
                    }
                    tvRecentContent.setText(getString(R.string.x3_alone_recent_resource));
                    ivRecentIcon.setImageResource(R.mipmap.x3_alone_recent_pic);
                    ivMore.setImageResource(R.mipmap.x3_alone_recent_arrow);
                    rlRoot.setBackgroundResource(R.drawable.x3_alone_recent_bg);

                    //删除本地缓存的最近拍摄图片
                    AloneImageBean recentImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + checkSystemId + "" + checkItemId + recentPicSuffix);
                    if (recentImageBean != null) {
                        DaoSessionUtils.getInstance().deleteRecentAloneBean(recentImageBean);
                    }

                    // Rebuilds the item's own photos with the photoAmount captured when the view
                    // was built.
                    List<AloneImageAndRecordBean> mList1 = getAloneItemPics(isUpload, photoCount, checkSystemId, checkItemId);

                    //false代表没使用过，true代表用过最近拍摄图片
                    picUseHis.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, !isUseRecnet1);
                    int cachePicCount = 0;//计算有多少张图片（不算有加号的最后一张）
                    if (!X3StringUtils.isListEmpty(mList1)) {
                        for (AloneImageAndRecordBean aloneImageAndRecordBean : mList1) {
                            if (!"must_need_holder_png".equalsIgnoreCase(aloneImageAndRecordBean.getPath())
                                    && aloneImageAndRecordBean.getUploadStatus() != 2) {
                                cachePicCount++;
                            }
                            AloneNewBean.ItemQuestionListBean currentQuestionBean =
                                    getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId);
                            //保存上报的历史图片信息
                            if (aloneImageAndRecordBean.getId() > 0) {
                                hisPicRelation(currentQuestionBean == null ? 0 : currentQuestionBean.id, aloneImageAndRecordBean.getId(), false);
                            }
                        }
                    }
                    //缓存图片数据数量
                    picCounts.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, cachePicCount);
                    x3CameraAdapter.changeData(mList1, !isUseRecnet1);

                    //记录未关联的最近拍摄图片id
                    AloneNewBean.ItemQuestionListBean itemQuestionListBean =
                            getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId);
                    List<CommonResourceInfoBean> recentInfoList = itemQuestionListBean == null ? new ArrayList<>() : itemQuestionListBean.recentResourceInfoList;
                    if (!X3StringUtils.isListEmpty(recentInfoList)) {
                        for (CommonResourceInfoBean infoBean : itemQuestionListBean.recentResourceInfoList) {
                            // A resource id that cannot be parsed is recorded as 0 in
                            // unRelationHisPicMap and is not passed to hisPicRelation.
                            long picId = 0;
                            try {
                                picId = Long.parseLong(infoBean.getResourceId());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Keyed by item id, so only the last recent photo's id stays stored
                            // per item.
                            unRelationHisPicMap.put(itemQuestionListBean.id + "", picId + "");
                            if (itemQuestionListBean.id > 0 && picId > 0) {
                                hisPicRelation(itemQuestionListBean.id, picId, true);
                            }
                        }
                    }
                }
                //记录用户是否使用最近拍摄
                AloneNewBean.ItemQuestionListBean itemQuestionListBean =
                        getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId);
                if(itemQuestionListBean!=null){
                    // Kept in step with the new picUseHis value so that answers report the reuse
                    // state.
                    itemQuestionListBean.userRecent = !isUseRecnet1;
                }
            });
            // Initial count uses the list built before any click; the click handler recomputes it
            // later.
            int pictureCount = 0;
            for (AloneImageAndRecordBean aloneImageAndRecordBean : finalMList) {
                if ("must_need_holder_png".equalsIgnoreCase(aloneImageAndRecordBean.getPath())) {
                    continue;
                }
                if (aloneImageAndRecordBean.getUploadStatus() == 2) {
                    continue;
                }
                pictureCount++;
            }
            //缓存图片数据数量
            picCounts.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, pictureCount);
            x3CameraAdapter.changeData(finalMList, isUseRecnet);
            x3CameraAdapter.setiOnItemCameraClick(this);
            x3CameraAdapter.setOnClickAlbumReferenceListener(this);
            // Views are added in this order: recent row (if shown), photos, tips.
            al_container.addView(photo_recyclerview);
            View tipsView = mLayoutUtils.getHolderTipsView(this, photoAmount);
            RoundLinearLayout view = tipsView.findViewById(R.id.rll_tips);
            al_container.addView(tipsView);
            tipViews.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, view);
            cameraAllList.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, new AloneCarBean(photo_recyclerview, x3CameraAdapter, viewRecentPic, tipsView));
            photo_recyclerview.setVisibility(View.VISIBLE);
        }else {//非普通answer_type类型上传图片
            // Non-normal answer types have no recent-photo row and no toggle; reuse state is only
            // read from the cache and never saved to picUseHis.
            RecyclerView photo_recyclerview = mLayoutUtils.getSimplePhotoRecyclerview();

            List<AloneImageAndRecordBean> mList = new ArrayList<>();
            mList.clear();
            AloneImageBean searchByImageOnlyLogo = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + checkSystemId + "" + checkItemId + recentPicSuffix + "");
            boolean isUseRecnet;
            if (searchByImageOnlyLogo == null) {//未用过最近拍摄----》普通显示布局
                isUseRecnet = false;
                mList = getAloneItemPics(isUpload, photoAmount, checkSystemId, checkItemId);
            } else {//曾经用过最近拍摄/有最近拍摄的图片
                isUseRecnet = true;
                List<AloneImageAndRecordBean> mDataSource = searchByImageOnlyLogo.getMList();
                if (!X3StringUtils.isListEmpty(mDataSource)) {
                    for (int i = 0; i < mDataSource.size(); i++) {
                        AloneImageAndRecordBean aloneImageAndRecordBean = mDataSource.get(i);
                        if (aloneImageAndRecordBean.getUploadStatus() == 0 && isUpload) {
                            aloneImageAndRecordBean.setUploadStatus(2);
                        }
                        mDataSource.remove(i);
                        mDataSource.add(i, aloneImageAndRecordBean);
                        mList.add(aloneImageAndRecordBean);
                    }
                }
            }
            //手动识别按钮出现，默认没有复用
            if(isAiAssistManual()){
                isUseRecnet = false;
            }

            // position must be a valid index into aloneNewBeans.
            int index = (int) position;
            X3CameraNewAdapter x3CameraAdapter = new X3CameraNewAdapter(this, true, index, 9, photoAmount,
                    aloneNewBeans.get(index).fromMobile, checkSystemId, checkItemId, resourceId);
            //当前类型
            x3CameraAdapter.setmCurrentType("ALONE_PIC_AI_FAULT");

            //ai生成检测||更多功能
            if (isAIGeneratedDetection || routerReference) {
                x3CameraAdapter.setAddPicShowType("TWO_OP");
            }
            photo_recyclerview.setAdapter(x3CameraAdapter);


            int pictureCount = 0;
            for (AloneImageAndRecordBean aloneImageAndRecordBean : mList) {
                if ("must_need_holder_png".equalsIgnoreCase(aloneImageAndRecordBean.getPath())) {
                    continue;
                }
                if (aloneImageAndRecordBean.getUploadStatus() == 2) {
                    continue;
                }
                pictureCount++;
            }
            //缓存图片数据数量
            picCounts.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, pictureCount);
            x3CameraAdapter.changeData(mList, isUseRecnet);
            x3CameraAdapter.setiOnItemCameraClick(this);
            x3CameraAdapter.setOnClickAlbumReferenceListener(this);
            al_container.addView(photo_recyclerview);
            View tipsView = mLayoutUtils.getHolderTipsView(this, photoAmount);
            RoundLinearLayout view = tipsView.findViewById(R.id.rll_tips);
            al_container.addView(tipsView);
            tipViews.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, view);
            // Null recent-row view, so code that reads AloneCarBean must handle a missing row for
            // this type.
            cameraAllList.put(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, new AloneCarBean(photo_recyclerview, x3CameraAdapter, null, tipsView));
            photo_recyclerview.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Returns true when some link or unlink change is still pending. In that case a confirm dialog
     * is shown and the caller should hold its own action. Choosing OK switches the submit button
     * to its clickable state and then applies the changes. Cancel does nothing.
     */
    private boolean checkRelationPic() {
        if (!unRelationHisPicMap.isEmpty() || !relationHisPicMap.isEmpty()) {
            X3CommonOpDialog dialog = new X3CommonOpDialog(this);
            dialog.show();
            dialog.init(getString(R.string.x3_qa_save_tips), getString(R.string.x3_alone_recent_releation_tips), "", getString(R.string.x3_affirm_string), true);
            dialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                @Override
                public void onClickOk() {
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
        return false;
    }

    /**
     * Applies pending link and unlink changes as separate requests. A key present in both maps is
     * dropped from the link map first, so a picture linked and then unlinked within the session
     * sends only the unlink request.
     */
    private void dealRelationPic() {
        // 首先取交集 如果关联又取消关联的 不要 直接删除掉 减少数据量
        if (!unRelationHisPicMap.isEmpty()) {
            for (String key : unRelationHisPicMap.keySet()) {
                if (relationHisPicMap.containsKey(key)) {
                    relationHisPicMap.remove(key);
                }
            }
        }
        if (!relationHisPicMap.isEmpty()) {
            for (String key : relationHisPicMap.keySet()) {
                try {
                    // Map keys and values are parsed as longs. A value that fails to parse throws
                    // NumberFormatException, which is caught, so that entry is skipped and the
                    // loop continues.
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

    /**
     * Single, non-batch form. On a failed request the map entry is kept, so the change can be
     * retried.
     */
    private void hisPicRelation(long hisId, long same_vin_work_id, boolean isUnRelation) {
        hisPicRelation(hisId, same_vin_work_id, isUnRelation, false);
    }

    private void hisPicRelation(long hisId, long same_vin_work_id, boolean isUnRelation, boolean isBatch) {
        NetWorkHttp.getApi().saveOrUpdateWorkResource(
                hisId,
                same_vin_work_id,
                0L,
                providerWorkBaseId(),
                isUnRelation)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<String>("3082") {
                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String show) {
                        // For a batch call, the failed entry is still removed from its pending
                        // map. On failure a single (non-batch) call leaves its entry in place, so
                        // that entry stays pending.
                        if (isBatch) {
                            if (isUnRelation) {
                                unRelationHisPicMap.remove(hisId + "");
                            } else {
                                relationHisPicMap.remove(hisId + "");
                            }
                            return;
                        }
                    }

                    @Override
                    public void onDone(String bean) {
                        if (isUnRelation) {
                            unRelationHisPicMap.remove(hisId + "");
                        } else {
                            relationHisPicMap.remove(hisId + "");
                        }
                    }
                });

    }

    /**
     * Loads the cached picture list for the AI-assist flag. When a cached record exists, items
     * with upload status 0 are set to 2 and the record is written back. When none exists, the list
     * is built from the first question's resource list and stored under the flag, so later calls
     * read the cache. If that first question is absent, an empty list is stored and returned.
     */
    private List<AloneImageAndRecordBean> getAiAssistPics(String aiAssFlag) {
        List<AloneImageAndRecordBean> aloneImageAndRecordBeans = new ArrayList<>();
        AloneImageBean imageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(aiAssFlag);
        if (imageBean != null) {
            List<AloneImageAndRecordBean> needUploadList = imageBean.getMList();
            if (!X3StringUtils.isListEmpty(needUploadList)) {
                for (int i = 0; i < needUploadList.size(); i++) {
                    AloneImageAndRecordBean bean = needUploadList.get(i);
                    if (bean.getUploadStatus() == 0) {
                        bean.setUploadStatus(2);
                    }
                    // Removing and re-inserting at the same index keeps the list size and order
                    // unchanged, so the loop index stays valid.
                    needUploadList.remove(i);
                    needUploadList.add(i, bean);
                    aloneImageAndRecordBeans.add(bean);
                }
                imageBean.setMList(needUploadList);
                DaoSessionUtils.getInstance().updateAloneAndRecord(imageBean);
            }
        } else {
            // 图片
            AloneNewBean.ItemQuestionListBean picBean = null;
            try {
                picBean = aiAssistAloneNewBean.itemQuestionList.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (picBean != null) {
                List<CommonResourceInfoBean> resourceList = picBean.resourceInfoList;
                if (!X3StringUtils.isListEmpty(resourceList)) {

                    for (CommonResourceInfoBean bean : resourceList) {
                        long resourceId = X3StringUtils.getLong(bean.getResourceId());
                        AloneImageAndRecordBean recordBean = new AloneImageAndRecordBean(bean.getUrl(), bean.getUrl(), resourceId, 1);
                        aloneImageAndRecordBeans.add(recordBean);
                    }
                }
            }
            AloneImageBean aloneImageBean = new AloneImageBean();
            aloneImageBean.setOnlyLogo(aiAssFlag);
            aloneImageBean.setMList(aloneImageAndRecordBeans);
            DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(aloneImageBean);
        }
        return aloneImageAndRecordBeans;
    }

    /**
     * The cache key joins the work base id, service id and question id with no separator. For
     * example, 12, 3 and 45 give "12345", and so do 123, 4 and 5. The result is padded with empty
     * beans up to number slots. For example, 2 cached pictures with number 5 give 2 real beans
     * followed by 3 empty ones. When number is 0 or less, no padding is added.
     */
    private List<AloneImageAndRecordBean> getAloneItemPics(boolean isSubmit, int number, long serviceId, long questionId) {
        List<AloneImageAndRecordBean> itemPicBeans = new ArrayList<>();
        AloneImageBean pictureBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + serviceId + "" + questionId);
        if (pictureBean != null) {
            List<AloneImageAndRecordBean> mList = pictureBean.getMList();
            if (!X3StringUtils.isListEmpty(mList)) {
                for (int i = 0; i < mList.size(); i++) {
                    AloneImageAndRecordBean bean = mList.get(i);
                    // Pending uploads (status 0) are moved to status 2 only on submit. Otherwise
                    // the statuses are left as they are.
                    if (bean.getUploadStatus() == 0 && isSubmit) {
                        bean.setUploadStatus(2);
                    }
                    mList.remove(i);
                    mList.add(i, bean);
                    itemPicBeans.add(bean);
                }
                pictureBean.setMList(mList);
                DaoSessionUtils.getInstance().updateAloneAndRecord(pictureBean);
                if (itemPicBeans.size() < number) {
                    for (int i = itemPicBeans.size(); i < number; i++) {
                        itemPicBeans.add(new AloneImageAndRecordBean());
                    }
                }
            } else {
                if (number > 0) {
                    for (int i = 0; i < number; i++) {
                        itemPicBeans.add(new AloneImageAndRecordBean());
                    }
                }
            }
        } else {
            // 获取当前serviceId和questionId对应的图片
            AloneNewBean.ItemQuestionListBean currentbean = getCurrentItemQuestionBean(aloneNewBeans, serviceId, questionId);
            List<String> mImgList = (null == currentbean ? new ArrayList<>() : currentbean.resourceUrlList);
            List<Long> resourceIdList = (null == currentbean ? new ArrayList<>() : currentbean.resourceIdList);
            if (X3StringUtils.isListEmpty(resourceIdList)) {
                resourceIdList = new ArrayList<>();
            }
            if (X3StringUtils.isListEmpty(mImgList)) {
                mImgList = new ArrayList<>();
            }
            for (int i = 0; i < mImgList.size(); i++) {
                long id = 0L;
                // The URL and id lists are paired by index. A URL that has no matching id gets id
                // 0.
                if (resourceIdList != null && i < resourceIdList.size()) {
                    id = resourceIdList.get(i);
                }
                AloneImageAndRecordBean bean = new AloneImageAndRecordBean(mImgList.get(i), mImgList.get(i), id, 1);
                itemPicBeans.add(bean);
            }
            AloneImageBean aloneImage = new AloneImageBean();
            aloneImage.setOnlyLogo(providerWorkBaseId() + "" + serviceId + "" + questionId);
            aloneImage.setMList(itemPicBeans);
            // Only the real pictures are stored in the cache. The empty padding beans are appended
            // after the insert.
            DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(aloneImage);
            if (X3StringUtils.isListEmpty(itemPicBeans)) {
                if (number > 0) {
                    for (int i = 0; i < number; i++) {
                        itemPicBeans.add(new AloneImageAndRecordBean());
                    }
                }
            } else {
                if (itemPicBeans.size() < number) {
                    for (int i = itemPicBeans.size(); i < number; i++) {
                        itemPicBeans.add(new AloneImageAndRecordBean());
                    }
                }
            }
        }
        return itemPicBeans;
    }

    /**
     * Scrolls to the first entry in the status map that matches the requested severity. For minor
     * this means MINOR. For major it means MAJOR or DANGEROUS. The minor flag takes precedence
     * when both are set. HashMap order is not defined, so which match counts as "first" is
     * arbitrary.
     */
    private void scrollToMinMaj() {
        if (!isStatus.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = isStatus.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                if (isJump2Min) {
                    if (!X3StringUtils.isEmpty(next.getValue()) && "MINOR".equalsIgnoreCase(next.getValue())) {
                        onJumpToDesIndex(next.getKey());
                        break;
                    }
                } else if (isJump2Maj) {
                    if (!X3StringUtils.isEmpty(next.getValue())) {
                        if ("MAJOR".equalsIgnoreCase(next.getValue()) || "DANGEROUS".equalsIgnoreCase(next.getValue())) {
                            onJumpToDesIndex(next.getKey());
                            break;
                        }
                    }
                }
            }

        }
    }

    /**
     * Finds the question whose questionBaseId equals jumpIndex. The break only leaves the inner
     * loop, so if the id occurs under more than one parent, the last match wins. If there is no
     * match, no jump happens.
     */
    private void jumpToItem() {
        int jumpSystemIdIndex = -1, jumpItemIdIndex = -1;
        long jumpQuestionBaseId = 0L;
        for (int i = 0; i < aloneNewBeans.size(); i++) {
            AloneNewBean.ItemQuestionListBean fatherItemBean = aloneNewBeans.get(i);
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList = fatherItemBean.questionDetectionTempletQuestionList;
            for (int j = 0; j < questionDetectionTempletQuestionList.size(); j++) {
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean = questionDetectionTempletQuestionList.get(j);
                if (jumpIndex == bean.questionBaseId) {
                    jumpSystemIdIndex = i;
                    jumpItemIdIndex = j;
                    jumpQuestionBaseId = bean.questionBaseId;
                    break;
                }
            }
        }
        Log.e("SSSS", "计算出要跳转哪一项:" + jumpSystemIdIndex + "::" + jumpItemIdIndex + "::" + jumpIndex);
        if (jumpSystemIdIndex != -1 && jumpItemIdIndex != -1) {
            // Jump keys take the form workBaseId_systemId_itemId_questionBaseId, the same form
            // used for the isSave and contentMap keys.
            onJumpToDesIndex(providerWorkBaseId() + "_" + aloneNewBeans.get(jumpSystemIdIndex).questionDetectionTempletSystemId + "_" + aloneNewBeans.get(jumpSystemIdIndex).questionToItemId + "_" + jumpQuestionBaseId);
        }
    }

    private void jumpToAddPointItem(AloneAddPointNotifyRefreshBean refreshBean) {
        if (isDx) {
            // In this mode the view scrolls to the bottom instead of to a keyed item. The short
            // delay lets the layout settle first, so fullScroll sees the newly added content.
            sl_content.postDelayed(() -> sl_content.fullScroll(ScrollView.FOCUS_DOWN), 10);
        } else {
            onJumpToDesIndex(providerWorkBaseId() + "_" + refreshBean.questionDetectionTempletSystemId + "_" + refreshBean.questionToItemId + "_" + refreshBean.questionBaseId);
        }
    }

    private void choiceToServiceItem(String answer, long serviceId, long itemId, long questionBaseId) {
        choiceToServiceItem(answer, false, null, serviceId, itemId, questionBaseId);
    }

    private void choiceToServiceItem(String answer, boolean isAi, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> questionCarMilesDeductionTouchCycleBaseServiceEntityList, long serviceId, long itemId, long questionBaseId) {
        choiceToServiceItem(answer, isAi, questionCarMilesDeductionTouchCycleBaseServiceEntityList, false, serviceId, itemId, questionBaseId);
    }

    private void choiceToServiceItem(String answer, boolean isAi, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> questionCarMilesDeductionTouchCycleBaseServiceEntityList, boolean isAiAssistFlag, long serviceId, long itemId, long questionBaseId) {
        choiceToServiceItem(answer, isAi, questionCarMilesDeductionTouchCycleBaseServiceEntityList, isAiAssistFlag, serviceId, itemId, questionBaseId, false);
    }

    // 记录选择题答案，刷新里程滑块及提交状态
    private void choiceToServiceItem(String answer, boolean isAi, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> questionCarMilesDeductionTouchCycleBaseServiceEntityList, boolean isAiAssistFlag, long serviceId, long itemId, long questionBaseId, boolean isImproveOtherDesc) {
        if (!X3StringUtils.isEmpty(answer)) {
            // Only a non-empty answer marks the item as saved. An empty answer is still written to
            // contentMap, which clears any previous content.
            isSave.put(providerWorkBaseId() + "_" + serviceId + "_" + itemId + "_" + questionBaseId, true);
        }
        contentMap.put(providerWorkBaseId() + "_" + serviceId + "_" + itemId + "_" + questionBaseId, answer);
        // This key locates the previous answer, first in SpHelper and then in the file at filePath
        // as a fallback.
        String key = providerWorkBaseId() + "Alone" + serviceId + "_slider_choice" + itemId + "other" + questionBaseId;
        String beforeOtherOldFixDesc = (String) SpHelper.getData(key, "");
        if (X3StringUtils.isEmpty(beforeOtherOldFixDesc)) {
            beforeOtherOldFixDesc = X3FileUtils.readFromSdCard(filePath, key);
        }
        String beforeFixAnswer = "", beforeFixDesc = "";
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(aloneNewBeans)) {
            for (AloneNewBean.ItemQuestionListBean bean : aloneNewBeans) {
                if (bean.questionDetectionTempletSystemId == serviceId && bean.questionToItemId == itemId) {
                    List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> question = bean.questionDetectionTempletQuestionList;
                    if (!X3StringUtils.isListEmpty(question)) {
                        for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean q : question) {
                            if (q.questionBaseId == questionBaseId) {
                                beforeFixAnswer = q.answer;
                                beforeFixDesc = q.description;
                                questionCarMilesDeductionEntityList = q.questionCarMilesDeductionEntityList;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // When no stored previous answer exists and the form has already been submitted, the
        // server's answer stands in as the previous value for the slider calculation.
        if (X3StringUtils.isEmpty(beforeOtherOldFixDesc)) {
            if (isSubmit) {
                beforeOtherOldFixDesc = beforeFixAnswer;
            }
        }
        // The slider is recalculated from both the previous answer and the new one, so the mileage
        // deduction can be moved from the old choice to the new one.
        cuteSliderAlone(answer, beforeFixDesc, getBeforeCuteSliderAlone("CHOICE", questionCarMilesDeductionEntityList, beforeOtherOldFixDesc), getBeforeCuteSliderAlone("CHOICE", questionCarMilesDeductionEntityList, answer), isAi, questionCarMilesDeductionTouchCycleBaseServiceEntityList, isAiAssistFlag, serviceId, itemId, questionBaseId, isImproveOtherDesc);
        showSubmitItem();
        // AI-supplied answers are not written to local storage here. Only manual choices are kept.
        if (!isAi) {
            keepAlone("CHOICE", answer, serviceId, itemId, questionBaseId);
        }
        answerStatusCount();
    }

    /**
     * Convenience overload for a manual input: no AI flag and no service list.
     */
    private void inputToServiceItem(String answer, View inputView, View unitView, String wrongTips, long questionCarMilesDeductionEntityList, long serviceId, long itemId, long questionBaseId) {
        inputToServiceItem(answer, inputView, unitView, wrongTips, questionCarMilesDeductionEntityList, false, null, serviceId, itemId, questionBaseId);
    }

    private void inputToServiceItem(String answer, View inputView, View unitView, String wrongTips, long questionCarMilesDeductionEntityList, boolean isAi, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> questionCarMilesDeductionTouchCycleBaseServiceEntityList, long serviceId, long itemId, long questionBaseId) {
        inputToServiceItem(answer, inputView, unitView, wrongTips, questionCarMilesDeductionEntityList, isAi, questionCarMilesDeductionTouchCycleBaseServiceEntityList, false, serviceId, itemId, questionBaseId);
    }

    private void inputToServiceItem(String currentChildType, View currentChildView, View v_parent, String numberValue, long currentChildId, boolean imageView, List<QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> questionCarMilesDeductionEntityList, boolean isNewInput, long typeId, long workbaseId, long itemId) {
        // A trailing dot left by unfinished typing is stripped before parsing. Note that replace()
        // removes every dot, so "12.5." becomes "125", not "12.5".
        if (!X3StringUtils.isEmpty(numberValue) && numberValue.endsWith(".")) {
            numberValue = numberValue.replace(".", "");
        }
        // The raw input is cached per point under a key made of the work base id and the three
        // point ids. For example, 7_1_2_3 is work base 7, type 1, workbase 2 and item 3.
        contentMap.put(providerWorkBaseId() + "_" + typeId + "_" + workbaseId + "_" + itemId, numberValue);
        TextView tv_status = (TextView) currentChildView.findViewById(R.id.tv_status);
        TextView tv_error = (TextView) currentChildView.findViewById(R.id.tv_error);
        ImageView tv_error_view = (ImageView) currentChildView.findViewById(R.id.iv_error);
        TextView et_number = (EditText) currentChildView.findViewById(R.id.et_number);
        // This key carries no work base prefix, unlike the contentMap and isSave keys. Status for
        // the same type, workbase and item overwrites across work bases.
        String localChildKey = typeId + "_" + workbaseId + "_" + itemId + "point_answer_status";
        TextView tv_percent = null;
        if ("PERCENT_SLIDER".equals(currentChildType)) {
            tv_percent = currentChildView.findViewById(R.id.tv_percent);
        }
        tv_error_view.setVisibility(View.GONE);

        tv_error.setVisibility(View.GONE);
        String currentInputAnswer = numberValue;

        // An empty input resets the point to its unselected look. No status is computed and none
        // is stored in pointAnswerStatus.
        if (X3StringUtils.isEmpty(currentInputAnswer)) {
            et_number.setHint(getString(R.string.x3_please_input));
            tv_status.setVisibility(View.GONE);
            currentChildView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_choice_no_select_bg));
            View rl_input;
            if ((rl_input = currentChildView.findViewById(R.id.rl_input)) != null) {
                rl_input.setBackground(null);
            }
            if ("PERCENT_SLIDER".equals(currentChildType) && null != tv_percent) {
                tv_percent.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                tv_percent.setTextColor(ContextCompat.getColor(this, R.color.c333));
            }
            try {
                ImageView iv_input_r = currentChildView.findViewById(R.id.iv_input_r);
                iv_input_r.setImageResource(R.mipmap.x3_alone_input_grey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if ("PERCENT_SLIDER".equals(currentChildType) && null != tv_percent) {
                tv_percent.setGravity(Gravity.CENTER_VERTICAL);
            }
            et_number.setHint("");
            tv_status.setVisibility(View.VISIBLE);
            QuestionDetectionTempletQuestionListBean statusQuestionBean = getCurrentQuesitonBean(aloneNewBeans, typeId, workbaseId, itemId);
            List<QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> numberStatusList = statusQuestionBean == null ? new ArrayList<QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean>() : statusQuestionBean.questionCarMilesDeductionEntityList;
            // Only reached with non-empty input. The value must parse as a double, because
            // parseDouble throws here on text such as "abc" or "-". The resulting status decides
            // every colour and icon below.
            AloneDeductionBean deductionBean = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(currentInputAnswer), numberStatusList);
            try {
                AloneAnswerStatusHelper.getInstance().saveStatus(currentChildId, deductionBean.status);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pointAnswerStatus.put(localChildKey, deductionBean.status);
            if ("MINOR".equals(deductionBean.status)) {//轻微
                tv_status.setText("（" + getString(R.string.x3_minor_notice) + "）");
                if (imageView) {
                    currentChildView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_minor_his_bg));
                } else {
                    currentChildView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_minor_bg));
                }
                et_number.setTextColor(Color.parseColor("#F3850F"));
                tv_status.setTextColor(Color.parseColor("#F3850F"));
                if ("PERCENT_SLIDER".equals(currentChildType) && null != tv_percent) {
                    tv_percent.setTextColor(Color.parseColor("#F3850F"));
                }
                try {
                    ImageView iv_input_r = currentChildView.findViewById(R.id.iv_input_r);
                    iv_input_r.setImageResource(R.mipmap.x3_alone_input_warning);
                    View rl_input = currentChildView.findViewById(R.id.rl_input);
                    rl_input.setBackground(null);
                    View llError = currentChildView.findViewById(R.id.ll_error);
                    llError.setVisibility(View.GONE);
                    ImageView iv_input_del = currentChildView.findViewById(R.id.iv_input_del);
                    iv_input_del.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("MAJOR".equals(deductionBean.status)) {//中度
                tv_status.setText("（" + getString(R.string.x3_major_notice) + "）");
                if (imageView) {
                    currentChildView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_dangerous_his_bg));
                } else {
                    currentChildView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_dangerous_bg));
                }
                et_number.setTextColor(Color.parseColor("#F64458"));
                tv_status.setTextColor(Color.parseColor("#F64458"));
                if ("PERCENT_SLIDER".equals(currentChildType) && null != tv_percent) {
                    tv_percent.setTextColor(Color.parseColor("#F64458"));
                }
                try {
                    ImageView iv_input_r = currentChildView.findViewById(R.id.iv_input_r);
                    iv_input_r.setImageResource(R.mipmap.x3_alone_input_danger);
                    View rl_input = currentChildView.findViewById(R.id.rl_input);
                    rl_input.setBackground(null);
                    View llError = currentChildView.findViewById(R.id.ll_error);
                    llError.setVisibility(View.GONE);
                    ImageView iv_input_del = currentChildView.findViewById(R.id.iv_input_del);
                    // Only this branch checks iv_input_del for null. The other branches rely on
                    // the surrounding catch when the view is absent.
                    if (null != iv_input_del) {
                        iv_input_del.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("DANGEROUS".equals(deductionBean.status)) {//重度
                tv_status.setText("（" + getString(R.string.x3_error_notice) + "）");
                if (imageView) {
                    currentChildView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_dangerous_his_bg));
                } else {
                    currentChildView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_dangerous_bg));
                }
                et_number.setTextColor(Color.parseColor("#F64458"));
                tv_status.setTextColor(Color.parseColor("#F64458"));
                if ("PERCENT_SLIDER".equals(currentChildType) && null != tv_percent) {
                    tv_percent.setTextColor(Color.parseColor("#F64458"));
                }
                try {
                    ImageView iv_input_r = currentChildView.findViewById(R.id.iv_input_r);
                    iv_input_r.setImageResource(R.mipmap.x3_alone_input_danger);
                    View rl_input = currentChildView.findViewById(R.id.rl_input);
                    rl_input.setBackground(null);
                    View llError = currentChildView.findViewById(R.id.ll_error);
                    llError.setVisibility(View.GONE);
                    ImageView iv_input_del = currentChildView.findViewById(R.id.iv_input_del);
                    iv_input_del.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("PASS".equals(deductionBean.status)) {//正常
                // A normal result clears a comment that is only an AI placeholder or still being
                // generated. Text the user typed is kept. The in-memory map is checked first, and
                // the persisted SpHelper flag is used when that map has nothing for the point.
                AloneItemCommentUIBean commentUIBean = commentUIBeanMap.get(itemId + "");
                if (null != commentUIBean && !X3StringUtils.isEmpty(commentUIBean.editText.getText().toString().trim())) {
                    String tips = aiGenCommentMap.get(workBaseId + "" + itemId + "");
                    if (X3StringUtils.isEmpty(tips)) {
                        tips = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + itemId + "", "");
                    }
                    if ("AI_GEN_COMMENT".equals(tips) || "AI_GEN_COMMENT_ING".equals(tips)) {
                        commentUIBean.editText.setText("");
                    }
                }
                tv_status.setText("（" + getString(R.string.x3_normal_notice) + "）");
                if (imageView) {
                    currentChildView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_normal_his_bg));
                } else {
                    currentChildView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_normal_bg));
                }
                et_number.setTextColor(Color.parseColor("#18BE6B"));
                tv_status.setTextColor(Color.parseColor("#18BE6B"));
                try {
                    ImageView iv_input_r = currentChildView.findViewById(R.id.iv_input_r);
                    iv_input_r.setImageResource(R.mipmap.x3_alone_input_normal);
                    View rl_input = currentChildView.findViewById(R.id.rl_input);
                    rl_input.setBackground(null);
                    View llError = currentChildView.findViewById(R.id.ll_error);
                    llError.setVisibility(View.GONE);
                    ImageView iv_input_del = currentChildView.findViewById(R.id.iv_input_del);
                    iv_input_del.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ("PERCENT_SLIDER".equals(currentChildType) && null != tv_percent) {
                    tv_percent.setTextColor(Color.parseColor("#18BE6B"));
                }
            } else {
                tv_error_view.setVisibility(View.VISIBLE);
                tv_error.setVisibility(View.VISIBLE);
                et_number.setTextColor(ContextCompat.getColor(this, R.color.c333));
                currentChildView.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_number_error_notice));
                tv_status.setVisibility(View.GONE);
                if ("PERCENT_SLIDER".equals(currentChildType) && null != tv_percent) {
                    tv_percent.setTextColor(ContextCompat.getColor(this, R.color.c333));
                }
                try {
                    View llError = currentChildView.findViewById(R.id.ll_error);
                    llError.setVisibility(View.VISIBLE);
                    ImageView iv_input_del = currentChildView.findViewById(R.id.iv_input_del);
                    iv_input_del.setVisibility(View.VISIBLE);
                    ImageView iv_input_r = currentChildView.findViewById(R.id.iv_input_r);
                    iv_input_r.setImageResource(R.mipmap.x3_alone_input_grey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The save flag is keyed the same way as contentMap: work base id, type id, workbase id
        // and item id joined with underscores. It is true only when the answer is non-empty, so
        // clearing an input marks the point as unsaved again.
        isSave.put(providerWorkBaseId() + "_" + typeId + "_" + workbaseId + "_" + itemId, !X3StringUtils.isEmpty(numberValue));

        // The submit entry is refreshed before the deduction and persistence steps, using the save
        // flag just written.
        showSubmitItem();
        //实时扣费展示
        QuestionDetectionTempletQuestionListBean currentQuesitonBean = getCurrentQuesitonBean(aloneNewBeans, typeId, workbaseId, itemId);
        String currentAnser = currentQuesitonBean == null ? "" : currentQuesitonBean.answer;
        String des = currentQuesitonBean == null ? "" : currentQuesitonBean.description;
        List<QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> beanList = currentQuesitonBean == null ? new ArrayList<QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean>() : currentQuesitonBean.questionCarMilesDeductionEntityList;
        String savedAnswer = "";
        switch (currentChildType) {
            case "NUMBER":
                savedAnswer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + typeId + "_number" + workbaseId + "other" + itemId, "");
                if (X3StringUtils.isEmpty(savedAnswer)) {
                    savedAnswer = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + typeId + "_number" + workbaseId + "other" + itemId);
                }
                break;
            case "PERCENT_SLIDER":
                savedAnswer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + typeId + "_percent_slider" + workbaseId + "other" + itemId, "");
                if (X3StringUtils.isEmpty(savedAnswer)) {
                    savedAnswer = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + typeId + "_percent_slider" + workbaseId + "other" + itemId);
                }
                break;
            default:
                break;
        }
        // The previously stored answer replaces the template answer whenever one is stored
        // locally. It also replaces it when the sheet has not been submitted, even if that leaves
        // it empty. Only a submitted sheet with nothing stored keeps the template answer as the
        // "before" value.
        if (!X3StringUtils.isEmpty(savedAnswer) || !isSubmit) {
            currentAnser = savedAnswer;
        }
        // The deduction range is looked up twice, once for the old answer and once for the new
        // one. cuteSliderAlone receives both, so it can compare the range the point was in with
        // the range it moves to.
        QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean before = getBeforeCuteSliderAlone(currentChildType, beanList, currentAnser);
        QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean after = getBeforeCuteSliderAlone(currentChildType, beanList, numberValue);
        cuteSliderAlone(numberValue, des, before, after, imageView,
                questionCarMilesDeductionEntityList, isNewInput, typeId, workbaseId, itemId);
        // Only inputs not marked as image points are persisted here. Points with imageView set
        // still refresh the deduction view but are not stored by keepAlone.
        if (!imageView) {//新点位录入的
            keepAlone(currentChildType, numberValue, typeId, workbaseId, itemId);
        }
        // Counting runs last, so pointAnswerStatus already holds the status written above for this
        // point.
        answerStatusCount();
    }

    private void deleteServiceItem(AloneServiceListBean aloneServiceListBean, long questionId) {
        List<AloneServiceListBean> serviceListBeans;
        // Nothing is done if there is no service to remove or the cart for this work base is
        // empty.
        if (null == aloneServiceListBean
                || X3StringUtils.isListEmpty(serviceListBeans = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId))) {
            return;
        }
        Iterator<AloneServiceListBean> iterable = serviceListBeans.iterator();
        while (iterable.hasNext()) {
            AloneServiceListBean item = iterable.next();
            // Cart entries are matched by service serial number, so every entry with the same
            // serial is processed.
            if (!item.getTouchServiceSn().equals(aloneServiceListBean.getTouchServiceSn())) {
                continue;
            }
            List<Long> touchQuestionBaseIdList = item.getTouchQuestionBaseIdList();
            if (!X3StringUtils.isListEmpty(touchQuestionBaseIdList)) {
                // The id is removed through its index so that the Long value is not mistaken for
                // an int position in List.remove.
                if (touchQuestionBaseIdList.contains(questionId))
                    touchQuestionBaseIdList.remove(touchQuestionBaseIdList.indexOf(questionId));
            }
            List<AloneServiceListBean.IdBean> idBeans = item.getQuestionAndOptionIdVOList();
            if (X3StringUtils.isListEmpty(idBeans)) {
                continue;
            }
            Iterator<AloneServiceListBean.IdBean> idBeanIterable = idBeans.iterator();
            while (idBeanIterable.hasNext()) {
                AloneServiceListBean.IdBean idBean = idBeanIterable.next();
                if (idBean.getQuestionBaseId() == questionId) {
                    idBeanIterable.remove();
                    // Only the first matching question/option pair is removed per cart entry.
                    break;
                }
            }
            // A service stays in the cart while any question still references it. It is dropped
            // only when its question list is empty. An entry whose question/option list was
            // already empty skips this check because of the continue above.
            if (X3StringUtils.isListEmpty(touchQuestionBaseIdList)) {
                iterable.remove();
            }
        }
        // The whole cart list is written back after the loop, including entries that were not
        // touched.
        AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, serviceListBeans);
        drawCheckService(getAloneServiceBeanByQuestionId(questionId), questionId);
        if (null != mPresenter) {
            Log.e("save_shop_car", "deleteServiceItem");
            // The modified flag is written only when a presenter exists. The badge below is
            // updated in both cases.
            SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        }
        // The badge re-reads the saved cart, so it shows the count after removal and is hidden
        // when the cart is empty.
        v_shop_car_red_tips.setVisibility(X3StringUtils.isListEmpty(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId)) ? View.GONE : View.VISIBLE);
        try {
            v_shop_car_red_tips.setText(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //从服务购物车中移除该点位关联的服务
    private void delAddPointServiceItem(long questionId) {
        List<AloneServiceListBean> serviceListBeans;

        // Every service related to this question is removed, not just one. Unlike
        // deleteServiceItem, the cart view and badge are not redrawn here.
        List<AloneServiceListBean> aloneServiceBeanByQuestionId = getAloneServiceBeanByQuestionId(questionId);
        if (X3StringUtils.isListEmpty(aloneServiceBeanByQuestionId)) {
            return;
        }
        for (AloneServiceListBean aloneServiceListBean : aloneServiceBeanByQuestionId) {
            // The cart is read again for each related service, so every pass sees the list saved
            // by the previous pass. If the cart becomes empty, the method returns before setting
            // the modified flag.
            if (X3StringUtils.isListEmpty(serviceListBeans = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId))) {
                return;
            }
            Iterator<AloneServiceListBean> iterable = serviceListBeans.iterator();
            while (iterable.hasNext()) {
                AloneServiceListBean item = iterable.next();
                if (!item.getTouchServiceSn().equals(aloneServiceListBean.getTouchServiceSn())) {
                    continue;
                }
                List<Long> touchQuestionBaseIdList = item.getTouchQuestionBaseIdList();
                if (!X3StringUtils.isListEmpty(touchQuestionBaseIdList)) {
                    if (touchQuestionBaseIdList.contains(questionId))
                        touchQuestionBaseIdList.remove(touchQuestionBaseIdList.indexOf(questionId));
                }
                List<AloneServiceListBean.IdBean> idBeans = item.getQuestionAndOptionIdVOList();
                if (X3StringUtils.isListEmpty(idBeans)) {
                    continue;
                }
                Iterator<AloneServiceListBean.IdBean> idBeanIterable = idBeans.iterator();
                while (idBeanIterable.hasNext()) {
                    AloneServiceListBean.IdBean idBean = idBeanIterable.next();
                    if (idBean.getQuestionBaseId() == questionId) {
                        idBeanIterable.remove();
                        break;
                    }
                }
                if (X3StringUtils.isListEmpty(touchQuestionBaseIdList)) {
                    iterable.remove();
                }
            }
            AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, serviceListBeans);
        }
        if (null != mPresenter) {
            Log.e("save_shop_car", "deleteServiceItem");
            SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        }
    }

    /**
     * 根据题型和答案获取对应的扣费区间
     */
    private QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean getBeforeCuteSliderAlone(String currentChildType, List<QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> beanList, String currentAnser) {
        QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean before = new QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean();
        switch (currentChildType) {
            case "NUMBER":
                // A value of -1 stands for a missing or non-numeric answer. It is passed to the
                // range lookup instead of failing to parse.
                double beforeNumber = -1;
                if (!X3StringUtils.isEmpty(currentAnser) && X3StringUtils.isAloneNum(currentAnser)) {
                    beforeNumber = Double.parseDouble(currentAnser);
                }
                return X3AloneChangePagerUtils.getCurrentNumberTouchList(beforeNumber, beanList);
            case "PERCENT_SLIDER":
                double percent = -1;
                if (!X3StringUtils.isEmpty(currentAnser) && X3StringUtils.isAloneNum(currentAnser)) {
                    percent = Double.parseDouble(currentAnser);
                }
                return X3AloneChangePagerUtils.getPercentNumberTouchList(percent, beanList);
            case "CHOICE":
                return X3AloneChangePagerUtils.getCurrentChoiceTouchList(currentAnser, beanList);
            case "TYRE_NUMBER":
                // Tyre answers are matched against number ranges using the minimum value that
                // getTyreMinValue takes from the answer.
                return X3AloneChangePagerUtils.getCurrentNumberTouchList(X3AloneChangePagerUtils.getTyreMinValue(currentAnser), beanList);
            default:
                // For an unknown question type, an empty deduction bean is returned rather than
                // null.
                return before;
        }
    }

    /**
     * 底部展示点位答案提示框
     */
    private void showPointDesc(String status, List<QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> touchList, String des) {
        // A new dialog is created on every call, and the field keeps only the latest one.
        answerDialog = new X3BottomAloneAnswerDialog(this);
        answerDialog.show();
        // The data is set after show(), once the dialog is displayed.
        answerDialog.changeData(status, touchList, des);
    }

    /**
     * 开始计时
     */
    final void startCountTime(TextView tv_voice_time) {
        timeRunnable.tv_voice_time = tv_voice_time;
        timeHandler.post(timeRunnable);
    }

    /**
     * Removes every callback on timeHandler, not only the timer, and resets the count so the next
     * start shows 0:00.
     */
    private void resetCountTime(TextView tv) {
        timeRunnable.elapsedSeconds = 0;
        timeHandler.removeCallbacksAndMessages(null);
        if (tv != null) {
            tv.setText("0:00");
        }
    }

    /**
     * 取消语音识别
     */
    final void interruptVoiceRecogniz() {
        X3LogUtils.e("interruptVoiceRecogniz_tag", "开始调用打断-");
        if (isVoiceRecognizIng) {
            X3LogUtils.e("interruptVoiceRecogniz_tag", "打断-");
            stopVoiceEngine();
        }
    }

    private void stopVoiceEngine() {
        isVoiceRecognizIng = false;
        timeRunnable.elapsedSeconds = 0;
        timeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops the timer but leaves isVoiceRecognizIng set, unlike stopVoiceEngine.
     */
    private void preStopVoiceEngine() {
        timeRunnable.elapsedSeconds = 0;
        timeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The flag is cleared at once while the view reset is posted; the posted block also clears any
     * other pending voiceHandler work.
     */
    final void stopVoiceRecoginze(boolean isLoseFocus, LinearLayout ll_voiceing, RelativeLayout rl_voice_unopen, AudioVoiceWaveView audioVoiceWaveView, TextView tv_voice_time, EditText auto_etText) {
        isVoiceRecognizIng = false;
        voiceHandler.post(() -> {
            ll_voiceing.setVisibility(View.GONE);
            rl_voice_unopen.setVisibility(View.VISIBLE);
            voiceHandler.removeCallbacksAndMessages(null);
            audioVoiceWaveView.resetWave();
            resetCountTime(tv_voice_time);
            if (auto_etText.getVisibility() != View.VISIBLE) {
                auto_etText.setVisibility(View.VISIBLE);
            }
        });
    }

    private void startItemSoundEdit(EditText etText, View ll_default_status_detection, View iv_voice_sound, View rl_item_voice_ready, X3AloneSoundView ll_camera_sound, String subItem) {

    }

    private void stopListening() {
    }

    /**
     * 统计轻微/严重检测点个数，并保存已作答检测点的id
     */
    private String answerStatusCount() {
        int minorCount = 0;
        int majorCount = 0;
        // 保存的是尚未保存过的已作答检测点id
        StringBuilder saveIds = new StringBuilder();
        List<String> ids = getAnswer();
        List<AloneAnswerStatusBean> list = AloneAnswerStatusHelper.getInstance().getList();
        if (!X3StringUtils.isListEmpty(list)) {
            for (AloneAnswerStatusBean statusBean : list) {
                if ("MINOR".equalsIgnoreCase(statusBean.questionBaseStatus)) {
                    minorCount++;
                }
                // DANGEROUS is folded into the major count, so the stored pair is "minor,major"
                // with dangerous points inside major.
                if ("MAJOR".equalsIgnoreCase(statusBean.questionBaseStatus)
                        || "DANGEROUS".equalsIgnoreCase(statusBean.questionBaseStatus)) {
                    majorCount++;
                }
                // Any point with a non-empty status counts as answered, not only MINOR, MAJOR or
                // DANGEROUS; ids already stored under ALREADY_ANSWER_POINT_COUNT are skipped so
                // they are not appended twice.
                if (!X3StringUtils.isEmpty(statusBean.questionBaseStatus)) {
                    if (X3StringUtils.isListEmpty(ids)) {
                        saveIds.append(statusBean.questionBaseId).append(",");
                    } else {
                        if(!ids.contains(statusBean.questionBaseId + "")){
                            saveIds.append(statusBean.questionBaseId).append(",");
                        }
                    }
                }
            }
        }

        Log.e("minmaj_count", "save_ key = " + providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_MINOR_MAJOR_COUNT + " minorCount = " + minorCount + " majorCount = " + majorCount);
        // Keyed by work base id and system concatenated without a separator, then the count
        // suffix; the value is "minorCount,majorCount".
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_MINOR_MAJOR_COUNT, minorCount + "," + majorCount);

        String idsStr = saveIds.toString();
        if(!X3StringUtils.isEmpty(idsStr)){
            String oldSaveIds = (String) SpHelper.getData(providerWorkBaseId() + X3Constent.ALREADY_ANSWER_POINT_COUNT, "");
            Log.e("answer_count", "save_ key = " + providerWorkBaseId() + " oldIds = " + oldSaveIds);
            if (idsStr.endsWith(",")) {
                idsStr = idsStr.substring(0, idsStr.length() - 1);
            }
            Log.e("answer_count", "ids = " + idsStr);
            // The new ids are appended to the stored string with a comma, so an empty old value
            // yields a leading comma, e.g. "" + "," + "12,15" gives ",12,15".
            String s = oldSaveIds + "," + idsStr;
            Log.e("answer_count", " s = " + s);
            SpHelper.saveData(providerWorkBaseId() + X3Constent.ALREADY_ANSWER_POINT_COUNT, s);
        }


        // Always returns an empty string; callers get the effect only through the
        // SharedPreferences writes above.
        return "";
    }

    /**
     * Returns null, not an empty list, when nothing is stored; answerStatusCount checks for both
     * through isListEmpty.
     */
    private List<String> getAnswer() {
        String oldData = (String) SpHelper.getData(providerWorkBaseId() + X3Constent.ALREADY_ANSWER_POINT_COUNT, "");
        if (!X3StringUtils.isEmpty(oldData)) {
            try {
                String[] split = oldData.split(",");
                if (split != null && split.length > 0) {
                    // Arrays.asList gives a fixed-size list backed by the split array, so callers
                    // cannot add to or remove from it.
                    return Arrays.asList(split);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private List<AloneServiceListBean> filterRemoveSystemService() {

        return AloneDetectionServiceCartHelper.getInstance().filterRemoveSystemService(workBaseId);
    }

    /**
     * Points are keyed as workBaseId_systemId_itemId_questionBaseId, as built in
     * stopAiRecServiceAnimator and hideAiWarningLayout.
     */
    private void onJumpToDesIndex(String key) {
        if (pointLayoutMap.isEmpty()) {
            return;
        }

        // Scrolling to the top first makes getLocationOnScreen inside the posted block give an
        // offset from the top of the content, so it can be used directly as the scroll target.
        sl_content.scrollTo(0, 0);
        sl_content.post(() -> {
            LinearLayout v = pointLayoutMap.get(key);
            if (v == null) {
                // An unknown key scrolls to the bottom instead of doing nothing.
                sl_content.fullScroll(ScrollView.FOCUS_DOWN);
            } else {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int top = location[1];
                // Subtracts 50dp and the status bar height so the point lands below the top bar
                // instead of under it.
                sl_content.smoothScrollTo(0, top - X3ScreenUtils.dipToPx(50, this) - X3StatusBarUtil.getStatusBarHeight(this));
            }
        });

    }

    /**
     * cameraAllList may be null before it is filled; this method calls isEmpty without a null
     * check, unlike autoObtainStoragePermission.
     */
    private void onJumpToPic(String key) {
        if (cameraAllList.isEmpty()) {
            return;
        }

        sl_content.scrollTo(0, 0);
        sl_content.post(() -> {
            try {
                // Camera entries use a three-part key without questionBaseId; a missing key throws
                // inside the try and is swallowed.
                AloneCarBean aloneCarBean = cameraAllList.get(key);
                View v = aloneCarBean.getRecyclerView();
                if (v == null) {
                    return;
                }
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int top = location[1];
                // Uses an extra 60dp over onJumpToDesIndex so the photo row shows with some room
                // above it.
                sl_content.smoothScrollTo(0, top - X3ScreenUtils.dipToPx(50, this) - X3StatusBarUtil.getStatusBarHeight(this) - X3ScreenUtils.dipToPx(60, this));
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

    }

    /**
     * The UI bean and its animator share one four-part key; the animator is cancelled and its
     * listeners removed before it leaves the map, so no end callback runs on a view already
     * hidden.
     */
    private void stopAiRecServiceAnimator(long picCheckSystemId, long picCheckItemId, long questionBaseId, boolean isShow) {

        AiRecommendServerUIBean ui = aiRecommendServerUIBeanHashMap.get(providerWorkBaseId() + "_" + picCheckSystemId + "_" + picCheckItemId + "_" + questionBaseId);
        if (ui != null) {
            if (isShow) {
                ui.rl_add.setVisibility(View.VISIBLE);
            } else {
                ui.rl_add.setVisibility(View.GONE);
            }

            View rl_ai_rec_service_gen_loading_root = ui.rl_ai_rec_service_gen_loading_root;
            if (rl_ai_rec_service_gen_loading_root != null) {
                rl_ai_rec_service_gen_loading_root.setVisibility(View.GONE);
            }

            ObjectAnimator animator = aiRecommendServerAnimatorMap.get(providerWorkBaseId() + "_" + picCheckSystemId + "_" + picCheckItemId + "_" + questionBaseId);
            if (animator != null) {
                animator.cancel();
                animator.removeAllListeners();
                aiRecommendServerAnimatorMap.remove(providerWorkBaseId() + "_" + picCheckSystemId + "_" + picCheckItemId + "_" + questionBaseId);
            }
        }
    }

    /**
     * Only the Android 13 media permissions are requested; the image picker starts only when all
     * three are granted, and a partial grant sends the user to the settings screen.
     */
    private void autoObtainStoragePermission(int allNum, long picCheckSystemId, long picCheckItemId, long itemId) {
        XXPermissions.with(X3AloneActivity.this)
                .permission(
                        Permission.READ_MEDIA_IMAGES,
                        Permission.READ_MEDIA_VIDEO,
                        Permission.READ_MEDIA_AUDIO)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        if (all) {
                            if (cameraAllList == null) {
                                return;
                            }
                            AloneCarBean aloneCarBean = cameraAllList.get(providerWorkBaseId() + "_" + picCheckSystemId + "_" + picCheckItemId);
                            if (aloneCarBean == null) {
                                return;
                            }
                            // The copy is iterated while the original list's size is used as the
                            // count; placeholder entries (isShowLimitHolder) are subtracted so
                            // only real images count toward the limit.
                            List<AloneImageAndRecordBean> data = new ArrayList<>(cameraAllList.get(providerWorkBaseId() + "_" + picCheckSystemId + "_" + picCheckItemId).getCameraAdapter().getImageList());
                            int picEditLeftWidth = cameraAllList.get(providerWorkBaseId() + "_" + picCheckSystemId + "_" + picCheckItemId).getCameraAdapter().getImageList().size();
                            for (AloneImageAndRecordBean videoInfoSearchBean : data) {
                                if (videoInfoSearchBean.isShowLimitHolder) {
                                    picEditLeftWidth--;
                                }
                            }
                            // Remaining slots out of a nine-image cap, e.g. 7 entries with 1
                            // placeholder gives 6 real images and 9 - 6 = 3 slots left.
                            picEditLeftWidth = 9 - picEditLeftWidth;

                            // Only an exact zero stops here; a negative remainder falls through
                            // and is passed on as allNum.
                            if(picEditLeftWidth == 0){
                                X3ToastUtils.showMessage(String.format(getString(R.string.x3_upload_mast_nine),9));
                                return;
                            }

                            AloneNewBean.ItemQuestionListBean currentItemBean = getCurrentItemQuestionBean(aloneNewBeans, picCheckSystemId, picCheckItemId);

                            int photoAmount = 0;
                            try {
                                // A null currentItemBean throws here and is caught, leaving
                                // photoAmount at 0; photoAmount is also 0 when needPhoto is false.
                                photoAmount = currentItemBean.photoAmount;
                                if (!currentItemBean.needPhoto) {
                                    photoAmount = 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(X3AloneActivity.this, X3CameraPhotoActivity.class);
                            intent.putExtra("allNum", picEditLeftWidth);
                            intent.putExtra("isAlbum", X3Constent.CameraType.AI_GEN_DETECTION_ALBUM_TYPE);
                            intent.putExtra("itemId", itemId);
                            intent.putExtra("picCheckSystemId", picCheckSystemId);
                            intent.putExtra("picCheckItemId", picCheckItemId);
                            intent.putExtra("workBaseId", workBaseId);
                            intent.putExtra("photoCount", photoAmount);
                            intent.putExtra("requestCode", X3Constent.CameraRequestCode.AI_GEN_DETECTION_ALBUM_REQUEST_CODE);
                            intent.putExtra("fromMobile", true);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_enter, 0);
                        } else {
                            // 部分权限未正常授予
                            XXPermissions.startPermissionActivity(X3AloneActivity.this, permissions);
                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        // 权限请求失败
                        XXPermissions.startPermissionActivity(X3AloneActivity.this, permissions);
                    }
                });
    }

    // 只支持 网图
    private synchronized void addReferenceWaterMask(CommonResourceInfoParcelableBean commonResourceInfoParcelableBean, long itemId, long questionBaseId) {
        X3LogUtils.e("reference_tag", "url = " + commonResourceInfoParcelableBean.getUrl());
        PRDownloader.download(X3StringUtils.getImageUrl(commonResourceInfoParcelableBean.getUrl()), X3FileUtils.getStoragePath(this, X3FileUtils.DETECTION_REFERENCE_PATH), commonResourceInfoParcelableBean.resourceId + "." + X3FileUtils.getFileExtensionFromUrl(commonResourceInfoParcelableBean.getUrl()))
                .build()
                .setOnProgressListener(progress -> {

                })
                .start(new ReferenceDownloadListener(this, commonResourceInfoParcelableBean, itemId, questionBaseId));
    }

    /**
     * All screen state is copied into the bundle because this activity finishes about one second
     * after starting the next screen; the question bean goes through a binder instead of being
     * parcelled.
     */
    private void toAiAssist(AloneNewBean.ItemQuestionListBean mCurrentListBean) {
        if (mCurrentListBean == null) return;
        Intent intent = new Intent(this, X3AiAssistDetectionActivity.class);
        Bundle bundle = new Bundle();
        X3AiListQuestionBinder x3AiListQuestionBinder = new X3AiListQuestionBinder();
        x3AiListQuestionBinder.setmCurrentListBean(mCurrentListBean);
        bundle.putParcelableArrayList("aloneTitleBeans", new ArrayList<>(currentAloneTitleBeans));
        bundle.putBinder("mCurrentQuestionListBeanBinder", x3AiListQuestionBinder);
        // With isDx the template system id comes from the question bean, otherwise the current
        // system id is used.
        if (isDx) {
            bundle.putLong("questionDetectionTempletSystemId", mCurrentListBean.questionDetectionTempletSystemId);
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
        // Uses the handler field, which must be set before this runs.
        handler.postDelayed(() -> finish(), 1000);
    }

    /**
     * Warnings are hidden only when the item has no pictures left.
     */
    private void hideAiWarningLayout(long picCheckSystemId, long picCheckItemId) {
        List<AloneImageAndRecordBean> picInfoList = getAloneItemPics(false, 0, picCheckSystemId, picCheckItemId);
        if (!X3StringUtils.isListEmpty(picInfoList)) {
            return;
        }

        AloneNewBean.ItemQuestionListBean itemQuestionListBean = getCurrentItemQuestionBean(aloneNewBeans, picCheckSystemId, picCheckItemId);
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList = new ArrayList<>();
        if (itemQuestionListBean != null) {
            questionDetectionTempletQuestionList = itemQuestionListBean.questionDetectionTempletQuestionList;
            if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionList)) {
                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean : questionDetectionTempletQuestionList) {
                    // Assumes every question of the item has a layout in pointLayoutMap; a missing
                    // entry throws on findViewById.
                    View v1 = pointLayoutMap.get(providerWorkBaseId() + "_" + picCheckSystemId + "_" + picCheckItemId + "_" + questionDetectionTempletQuestionListBean.questionBaseId);
                    View ll_ai_error = v1.findViewById(R.id.ll_ai_error);
                    if (ll_ai_error != null) {
                        ll_ai_error.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    //TODO 点击单项以后的刷新
    private void handlePicUpLoadStatus(AloneImageAndRecordBean imageAndRecordBean, long tipsIndex, boolean isEdit, long questionTemplateItemId, long questionBaseId) {
        //判断 没问题就展示出来
        String mapKey = providerWorkBaseId() + "_" + questionTemplateItemId + "_" + questionBaseId;
        if (cameraAllList == null || cameraAllList.get(mapKey) == null)
            return;
        List<AloneImageAndRecordBean> cameraList = cameraAllList.get(mapKey).getCameraAdapter().getCameraList();

        // The database record is looked up by the three ids joined with no separator, while the
        // adapter map uses the same ids joined with "_"; both keys must keep their own format.
        AloneImageBean searchBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + questionTemplateItemId + "" + questionBaseId);

        //集合为空的保护
        if (null == searchBean || X3StringUtils.isListEmpty(cameraList))
            return;

        int refreshIndex = -1;

        String replacePath = imageAndRecordBean.getPath();
        String replaceHttpPath = imageAndRecordBean.getHttpPath();
        for (int i = 0; i < cameraList.size(); i++) {
            String path = cameraList.get(i).getPath();
            String httpPath = cameraList.get(i).getHttpPath();
            long uploadStatus = cameraList.get(i).getUploadStatus();
            // A limit placeholder entry is taken as the target right away, before any path check,
            // so the first placeholder wins over later real matches.
            if (!cameraList.get(i).isShowLimitHolder) {
                Log.e("refreshIndex---", "111111111111111");
                if (X3StringUtils.isEmpty(path) && X3StringUtils.isEmpty(httpPath)) {
                    Log.e("refreshIndex---", "222222222222");
                    continue;
                }
                if (isEdit) {
                    //编辑
                    if ((!X3StringUtils.isEmpty(replaceHttpPath) && replaceHttpPath.equals(httpPath) && (uploadStatus == 0 || uploadStatus == 2)) || (!X3StringUtils.isEmpty(replacePath) && replacePath.equals(path)) && (uploadStatus == 0 || uploadStatus == 2)) {
                        refreshIndex = i;
                        break;
                    }
                } else {
                    //添加
                    if ((!X3StringUtils.isEmpty(replaceHttpPath) && replaceHttpPath.equals(httpPath)) || (!X3StringUtils.isEmpty(replacePath) && replacePath.equals(path))) {
                        refreshIndex = i;
                        break;
                    }
                }
            } else {
                refreshIndex = i;
                break;
            }
        }
        if (refreshIndex == -1) {
            Log.e("refreshIndex---", "refreshIndex == -1");
            return;
        }
        //TODO 上传完成 给適配器的数据
        int uploadStatus = imageAndRecordBean.getUploadStatus();
        // Status 0 is uploading and 2 is a failed upload; any 0 or 1 here becomes 1 and every
        // other value becomes 2, so the stored record never stays at "uploading" once this
        // callback runs.
        imageAndRecordBean.setUploadStatus((uploadStatus == 0 || uploadStatus == 1) ? 1 : 2);

        //TODO 更新单例數據庫
        if (X3StringUtils.isListEmpty(searchBean.getMList())) {
            return;
        }
        // The list is copied so the record's own list is replaced in one step by setMList, not
        // changed in place.
        List<AloneImageAndRecordBean> searchImageAndRecordBeans = new ArrayList<>(searchBean.getMList());
        if (isEdit) {
            // refreshIndex comes from the adapter list but is applied to the stored list, so it is
            // bounds checked; if it is out of range the stored list is saved unchanged.
            if (!X3StringUtils.isListEmpty(searchImageAndRecordBeans) && refreshIndex < searchImageAndRecordBeans.size()) {
                searchImageAndRecordBeans.remove(refreshIndex);
                searchImageAndRecordBeans.add(refreshIndex, imageAndRecordBean);
            }
        } else {
            // When not editing, the matched entry is only dropped from the stored list and nothing
            // is put in its place.
            if (!X3StringUtils.isListEmpty(searchImageAndRecordBeans) && refreshIndex < searchImageAndRecordBeans.size()) {
                searchImageAndRecordBeans.remove(refreshIndex);
            }
        }
        searchBean.setMList(searchImageAndRecordBeans);
        DaoSessionUtils.getInstance().updateAloneAndRecord(searchBean);

        //判断是否够了要求的数量
        int photoAmount = 0;
        try {
            // A missing question bean throws here and leaves photoAmount at 0, so no placeholders
            // are added and the tips view may be hidden.
            photoAmount = getCurrentItemQuestionBean(aloneNewBeans, questionTemplateItemId, questionBaseId).photoAmount;
            boolean needPhoto = getCurrentItemQuestionBean(aloneNewBeans, questionTemplateItemId, questionBaseId).needPhoto;
            if (!needPhoto) photoAmount = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Empty beans are added until the list reaches the required photo count; for example, 2
        // stored images with photoAmount 4 add 2 placeholders.
        if (searchImageAndRecordBeans.size() < photoAmount) {
            int addCount = photoAmount - searchImageAndRecordBeans.size();
            for (int i = 0; i < addCount; i++) {
                AloneImageAndRecordBean aloneImageAndRecordBean = new AloneImageAndRecordBean();
                searchImageAndRecordBeans.add(aloneImageAndRecordBean);
            }
        } else {
            //收回提示
            if (tipsIndex == tmpTipsIndex && null != currentShowTipsView) {
                currentShowTipsView.setVisibility(View.GONE);
            }
        }

        //更新案件表里的记录的图片数
        int num = 0;
        // Placeholder images and failed uploads (status 2) are left out, so the stored picture
        // count includes only uploading or uploaded images.
        for (AloneImageAndRecordBean bean : searchImageAndRecordBeans) {
            //占位图
            if ("must_need_holder_png".equalsIgnoreCase(bean.getPath())) continue;
            //上传失败
            if (bean.getUploadStatus() == 2) continue;
            num++;
        }

        // The count is stored under the same "_" joined key as the adapter map so the submit
        // button check can read it back.
        picCounts.put(providerWorkBaseId() + "_" + questionTemplateItemId + "_" + questionBaseId, num);

        cameraAllList.get(providerWorkBaseId() + "_" + questionTemplateItemId + "_" + questionBaseId).getCameraAdapter().changeData(searchImageAndRecordBeans);
        //更新按钮
        showSubmitItem();

        // The progress check is posted 50 ms later, after the adapter and button have been
        // refreshed.
        handler.postDelayed(() -> {
            //检测一遍上传中的list
            changeUploadPicProgress();
        }, 50);
    }

    /**
     * aitag 调AI识别接口
     */
    private void handleAiIndentification(AloneImageAndRecordBean imageAndRecordBean, long templetItemId, long questionId, long questionDetectionTempletItemId, int tipsIndex) {
        List<String> tempBeans = new ArrayList<>();
        // tempBeans is filled by the check with the answered questions, and that list is sent as
        // answeredQuestions in the identification request.
        boolean checkItemQeustionAnswer = checkItemQeustionAnswer(tempBeans, templetItemId, questionId);
        if (imageAndRecordBean.isAiIdentifyEnable()) {
            //需要调用AI-aitag---
            if (!checkItemQeustionAnswer) {
                //当前项还没有答案
                handlePicUpLoadStatus(imageAndRecordBean, tipsIndex, true, templetItemId, questionId);
            } else {
                //当前项至少有一道题有答案,可以去调接口
                DetectionAiIdentificationBean detactionAiIdentificationBean = new DetectionAiIdentificationBean();
                detactionAiIdentificationBean.answeredQuestions = tempBeans;
                detactionAiIdentificationBean.resourceId = imageAndRecordBean.getId();
                detactionAiIdentificationBean.questionDetectionTempletItemId = questionDetectionTempletItemId;
                detactionAiIdentificationBean.workBaseId = providerWorkBaseId();
                if (null != mPresenter) {
                    mPresenter.defectIdentification(detactionAiIdentificationBean, imageAndRecordBean, templetItemId, questionId, tipsIndex);
                }
                //添加lodingUI
                AloneNewBean.ItemQuestionListBean oldBean = getCurrentItemQuestionBean(aloneNewBeans, templetItemId, questionId);
                if (oldBean != null && !X3StringUtils.isListEmpty(oldBean.questionDetectionTempletQuestionList)) {
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean small : oldBean.questionDetectionTempletQuestionList) {
                        X3AloneChangePagerUtils.getInstance().showAiIdentificating(small, providerWorkBaseId(), templetItemId, questionId, pointLayoutMap.get(providerWorkBaseId() + "_" + templetItemId + "_" + questionId + "_" + small.questionBaseId), "SHOW_AI_IDENTIFICAT_ING");
                    }
                }
            }
        }
    }

    /**
     * @return 有上传中的图片时弹窗并返回true
     */
    private boolean checkPicUpLoading() {
        // The count is reset on every call, because changeUploadPicProgress uses it as the total
        // for the progress bar.
        allUpLoadingPicCount = 0;
        // If the pending list is empty, it is rebuilt from every adapter image that still has
        // status 0, so pictures shown as uploading but never recorded still block submitting.
        if (X3StringUtils.isListEmpty(upLoadingPicList)) {
            //先遍历集合把upLoadingPicList 赋值
            X3LogUtils.e("ai_upload_", "upLoadingPicList 是空的");
            if (cameraAllList == null || cameraAllList.isEmpty()) {
                return false;
            }
            for (Map.Entry<String, AloneCarBean> mapItem : cameraAllList.entrySet()) {
                if ((mapItem != null) && (mapItem.getValue() != null)) {
                    List<AloneImageAndRecordBean> imageAndRecordBeans = mapItem.getValue().getCameraAdapter().getImageList();
                    if (!X3StringUtils.isListEmpty(imageAndRecordBeans)) {
                        for (AloneImageAndRecordBean aloneImageAndRecordBean : imageAndRecordBeans) {
                            if (aloneImageAndRecordBean.getUploadStatus() == 0) {
                                X3LogUtils.e("ai_upload_", "upLoadingPicList 是空的 但是界面有数据 向里面添加数据");
                                upLoadingPicList.add(aloneImageAndRecordBean.getPath());
                            }
                        }
                    }
                }
            }
        }

        // The dialog opens only if at least one adapter image is still uploading; stale entries in
        // the pending list alone do not open it.
        if (!X3StringUtils.isListEmpty(upLoadingPicList)) {
            int hasUploadedPicCount = 0;
            //统计上传中的数量
            for (Map.Entry<String, AloneCarBean> mapItem : cameraAllList.entrySet()) {
                if ((mapItem != null) && (mapItem.getValue() != null)) {
                    List<AloneImageAndRecordBean> imageAndRecordBeans = mapItem.getValue().getCameraAdapter().getImageList();
                    if (!X3StringUtils.isListEmpty(imageAndRecordBeans)) {
                        for (AloneImageAndRecordBean aloneImageAndRecordBean : imageAndRecordBeans) {
                            if (aloneImageAndRecordBean.getUploadStatus() == 0) {
                                allUpLoadingPicCount++;
                            }
                        }
                    }
                }
            }
            if (allUpLoadingPicCount == 0) {
                X3LogUtils.e("ai_upload_", "upLoadingPicList 上传中的数量 allUpLoadingPicCount = 0");
                return false;
            }
            //确认按钮复原
            upPicWarningDialog = new X3AloneUpPicWarningDialog(this, allUpLoadingPicCount, hasUploadedPicCount);
            upPicWarningDialog.setiBtnClick(new X3AloneUpPicWarningDialog.IBtnClick() {
                @Override
                public void onClickPicWarningCancle() {
                    // "Don't wait" submits right away, even though uploads are still running.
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
            upPicWarningDialog.changeProgressDialog(hasUploadedPicCount, allUpLoadingPicCount);
            // The submit button is reset while the dialog is open, so a second tap cannot start
            // another submit.
            btn_submit.reset();
            X3LogUtils.e("ai_upload_", "upLoadingPicList 不是是空的 开始弹窗");
            return true;
        }
        return false;
    }

    /**
     * 改变进度
     */
    private void changeUploadPicProgress() {
        //判断弹窗还在存在
        if (upPicWarningDialog == null || !upPicWarningDialog.isShowing())
            return;
        //弹窗存在。更改弹窗进度条
        upPicWarningDialog.changeProgressDialog(allUpLoadingPicCount - upLoadingPicList.size(), allUpLoadingPicCount);
        // This holds only when the pending list is empty, i.e. uploaded = total; for example,
        // total 3 with 0 pending gives 3 - 0 = 3, and the submit goes ahead on its own.
        if ((allUpLoadingPicCount - upLoadingPicList.size()) == allUpLoadingPicCount) {
            //全部上传完成,继续提交
            btn_submit.setClick(false);
            doOnClickAffirm();
        }
    }

    /**
     * 上传AI辅助图片
     *
     * @param pathSelect 图片路径
     */
    private synchronized void upLoadAiAssistPic(String pathSelect) {
        AiAssistUpLoadPicHelper aiAssistUpLoadPicHelper = new AiAssistUpLoadPicHelper();
        aiAssistUpLoadPicHelper.setOnPicUpLoadListener(new AiAssistUpLoadPicHelper.OnPicUpLoadListener() {
            @Override
            public void onPicUpLoadSucListener(X3AiAssistResultBean imageBean, String path, int UPLAOD_IMG_TYPE) {
                //上传成功
                if (null != imageBean) {
                    handleAiAssistPicUploadResult(imageBean, path, 1, aiAssistSaveKey, true);
                }
            }

            @Override
            public void onPicUpLoadFailListener(String path, int UPLAOD_IMG_TYPE) {
                //上传失败---保存数据库
                X3AiAssistResultBean imageBean = new X3AiAssistResultBean();
                // On failure the local path is stored as the download url, so the record keeps a
                // path that points at the local image.
                imageBean.downloadUrl = path;
                handleAiAssistPicUploadResult(imageBean, path, 2, aiAssistSaveKey, true);
            }
        });
        // The template id is read from the first item and the first sub question, so
        // aiAssistAloneNewBean must be set with both lists non empty before this runs.
        aiAssistUpLoadPicHelper.savePicture(this, pathSelect, X3Constent.CameraRequestCode.AI_ASSIST_DETECTION_PIC, X3FileUtils.AI_FUNCTION_PATH, workBaseId, aiAssistAloneNewBean.itemQuestionList.get(0).questionDetectionTempletQuestionList.get(0).id, 0L);

    }

    /**
     * 改变图片状态
     *
     * @param resultBeanResult 图片信息
     */
    private synchronized void handleAiAssistPicUploadResult(X3AiAssistResultBean resultBeanResult, String path, int uploadStatus, String mapKey, boolean isAdd) {
        long id = 0;
        try {
            // An id that is missing or not numeric leaves the record id at 0 and does not stop the
            // update.
            id = Long.parseLong(resultBeanResult.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AloneImageAndRecordBean imageBean = new AloneImageAndRecordBean(path, resultBeanResult.downloadUrl, id, uploadStatus);
        //移出上传中的记录
        if (upLoadingPicList.contains(imageBean.getPath())) {
            X3LogUtils.e("ai_upload_", "删除上传中的记录");
            upLoadingPicList.remove(imageBean.getPath());
        }
        handleAiAssistPicUpLoadStatus(imageBean, mapKey, isAdd);
    }

    //aitag 更改辅助案件

    private void handleAiAssistPicUpLoadStatus(AloneImageAndRecordBean imageAndRecordBean, String mapKey, boolean isAdd) {
        //判断 没问题就展示出来
        if (cameraAllList == null || cameraAllList.get(mapKey) == null)
            return;

        List<AloneImageAndRecordBean> cameraList = cameraAllList.get(mapKey).getCameraAdapter().getCameraList();

        AloneImageBean searchBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(mapKey);

        //集合为空的保护
        if (null == searchBean || X3StringUtils.isListEmpty(cameraList))
            return;

        int refreshIndex = -1;

        String replacePath = imageAndRecordBean.getPath();
        String replaceHttpPath = imageAndRecordBean.getHttpPath();
        for (int i = 0; i < cameraList.size(); i++) {
            String path = cameraList.get(i).getPath();
            String httpPath = cameraList.get(i).getHttpPath();
            long uploadStatus = cameraList.get(i).getUploadStatus();
            // A limit placeholder entry is taken as the target right away, before any path check,
            // so the first placeholder wins over later real matches.
            if (!cameraList.get(i).isShowLimitHolder) {
                Log.e("refreshIndex---", "111111111111111");
                if (X3StringUtils.isEmpty(path) && X3StringUtils.isEmpty(httpPath)) {
                    Log.e("refreshIndex---", "222222222222");
                    continue;
                }
                if (isAdd) {
                    // An existing entry matches only while it is still uploading (0) or has failed
                    // (2), by remote path or local path, so a finished entry with the same path is
                    // not replaced twice.
                    if ((!X3StringUtils.isEmpty(replaceHttpPath) && replaceHttpPath.equals(httpPath) && (uploadStatus == 0 || uploadStatus == 2)) || (!X3StringUtils.isEmpty(replacePath) && replacePath.equals(path)) && (uploadStatus == 0 || uploadStatus == 2)) {
                        refreshIndex = i;
                        break;
                    }
                } else {
                    if ((!X3StringUtils.isEmpty(replaceHttpPath) && replaceHttpPath.equals(httpPath)) || (!X3StringUtils.isEmpty(replacePath) && replacePath.equals(path))) {
                        refreshIndex = i;
                        break;
                    }
                }
            } else {
                refreshIndex = i;
                break;
            }
        }
        if (refreshIndex == -1) {
            Log.e("refreshIndex---", "refreshIndex == -1");
            return;
        }

        //TODO 上传完成 给適配器的数据
        int uploadStatus = imageAndRecordBean.getUploadStatus();
        // Status 0 is uploading and 2 is a failed upload; any 0 or 1 here becomes 1 and every
        // other value becomes 2, so the stored record never stays at "uploading".
        imageAndRecordBean.setUploadStatus((uploadStatus == 0 || uploadStatus == 1) ? 1 : 2);

        //TODO 更新单例數據庫
        if (X3StringUtils.isListEmpty(searchBean.getMList())) {
            return;
        }
        List<AloneImageAndRecordBean> searchImageAndRecordBeans = new ArrayList<>(searchBean.getMList());
        // With isAdd the matched entry is replaced by the new result at the same position;
        // otherwise it is only removed.
        if (isAdd) {
            //添加
            if (!X3StringUtils.isListEmpty(searchImageAndRecordBeans) && refreshIndex < searchImageAndRecordBeans.size()) {
                searchImageAndRecordBeans.remove(refreshIndex);
                searchImageAndRecordBeans.add(refreshIndex, imageAndRecordBean);
            }
        } else {
            //编辑 - 上传失败或者成功都是已经存在
            if (!X3StringUtils.isListEmpty(searchImageAndRecordBeans) && refreshIndex < searchImageAndRecordBeans.size()) {
                searchImageAndRecordBeans.remove(refreshIndex);
            }
        }
        searchBean.setMList(searchImageAndRecordBeans);
        DaoSessionUtils.getInstance().updateAloneAndRecord(searchBean);

        //上传中的图片数
        int num = 0;
        // This counts only images still uploading; the result is not used further in this method.
        for (AloneImageAndRecordBean bean : searchImageAndRecordBeans) {
            if (bean.getUploadStatus() == 0) num++;
        }

        cameraAllList.get(mapKey).getCameraAdapter().changeData(searchImageAndRecordBeans);
        //更新按钮
        showSubmitItem();

        handler.postDelayed(() -> {
            //检测一遍上传中的list
            changeUploadPicProgress();
        }, 50);
    }

    private void aiAssistUpdateUpLoadingStatusList(String path, String mapKey) {
        if (null == cameraAllList || null == cameraAllList.get(mapKey)) {
            return;
        }
        // The adapter list is copied, so the emptiness check is not affected by later changes to
        // the adapter.
        List<AloneImageAndRecordBean> cameraList = new ArrayList<>(cameraAllList.get(mapKey).getCameraAdapter().getCameraList());
        AloneImageBean searchByImageOnlyLogo = DaoSessionUtils.getInstance().searchByImageOnlyLogo(mapKey);

        if (null == searchByImageOnlyLogo) {
            return;
        }
        if (X3StringUtils.isListEmpty(cameraList)) {
            //添加到
            cameraAllList.get(mapKey).getCameraAdapter().setmCurrentType("ALONE_HAS_ANSWER");
            // A new image is added with status 0 (uploading), empty remote path and id 0, so later
            // callbacks can match it by its local path.
            cameraAllList.get(mapKey).getCameraAdapter().addData(new AloneImageAndRecordBean(path, "", 0L, 0));
            return;
        }
        X3LogUtils.e("ai_tag", "题都答了不-显示扫描");
        //添加到
        cameraAllList.get(mapKey).getCameraAdapter().setmCurrentType("ALONE_HAS_ANSWER");
        cameraAllList.get(mapKey).getCameraAdapter().addData(new AloneImageAndRecordBean(path, "", 0L, 0));
    }

    private void updateUpLoadingStatusList(String imagePath, long systemId, long itemId, boolean isAiFaultIdentify) {

        // Camera entries are keyed as workBaseId_systemId_itemId; nothing is done when the map or
        // the entry is absent.
        if (cameraAllList == null || cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId) == null)
            return;

        // Works on a copy of the adapter's list, so edits below reach the adapter only through
        // changeData.
        List<AloneImageAndRecordBean> imageAndRecordBeans = new ArrayList<>(cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().getCameraList());


        // This lookup key joins the ids with no separator, unlike the underscore keys used for the
        // maps.
        Object baseHelper = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + systemId + "" + itemId);

        if (baseHelper == null)
            return;

        //判断是否应该显示扫描
        boolean showAiScanIcon = checkItemQeustionAnswer(null, systemId, itemId);


        // With no images yet, the new picture is simply appended after the adapter type is set.
        if (X3StringUtils.isListEmpty(imageAndRecordBeans)) {
            if (showAiScanIcon) {
                cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().setmCurrentType("ALONE_PIC_AI_FAULT");
            } else {
                cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().setmCurrentType("ALONE_HAS_ANSWER");
            }
            cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().addData(new AloneImageAndRecordBean(imagePath, "", 0, 0, isAiFaultIdentify));
        } else {
            // Finds the first "show more" placeholder; -1 means the list holds no placeholder.
            int lastHolderIndex = -1;

            //获取显示更多占位的index
            for (int i = 0; i < imageAndRecordBeans.size(); i++) {
                if (imageAndRecordBeans.get(i).isShowLimitHolder) {
                    lastHolderIndex = i;
                    break;
                }
            }

            // Without a placeholder the picture is appended; only the AI branch passes
            // isAiFaultIdentify, the other uses the constructor without it.
            if (lastHolderIndex == -1) {
                if (showAiScanIcon) {
                    X3LogUtils.e("ai_tag", "有没有回答的题显示扫描");
                    cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().setmCurrentType("ALONE_PIC_AI_FAULT");
                    cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().addData(new AloneImageAndRecordBean(imagePath, "", 0, 0, isAiFaultIdentify));
                } else {
                    X3LogUtils.e("ai_tag", "题都答了不-显示扫描");
                    cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().setmCurrentType("ALONE_HAS_ANSWER");
                    cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().addData(new AloneImageAndRecordBean(imagePath, "", 0, 0));
                }

            } else {
                X3LogUtils.e("ai_tag", "更新题都答了不-显示扫描");
                // The placeholder slot is replaced in place by the new picture, so list order and
                // size stay the same.
                imageAndRecordBeans.remove(lastHolderIndex);
                imageAndRecordBeans.add(lastHolderIndex, new AloneImageAndRecordBean(imagePath, "", 0, 0));
                if (showAiScanIcon) {
                    X3LogUtils.e("ai_tag", "更新-有没有回答的题显示扫描");
                    cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().setmCurrentType("ALONE_PIC_AI_FAULT");
                    cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().changeData(imageAndRecordBeans);
                } else {
                    X3LogUtils.e("ai_tag", "更新题都答了不-显示扫描");
                    cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().setmCurrentType("ALONE_HAS_ANSWER");
                    cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId).getCameraAdapter().changeData(imageAndRecordBeans);
                }

            }
        }


    }

    private void tagToQuestion(HashMap<String, Long> map) {
        // Reads the item at titleIndex, so titleIndex must be a valid index into aloneNewBeans;
        // the long is narrowed to int for the lookup.
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionListBeans = aloneNewBeans.get((int) titleIndex).questionDetectionTempletQuestionList;

        if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionListBeans)) {
            for (int i = 0; i < questionDetectionTempletQuestionListBeans.size(); i++) {
                if ("CHOICE".equals(questionDetectionTempletQuestionListBeans.get(i).type)) {
                    //多选和单选
                    List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityListBeans = questionDetectionTempletQuestionListBeans.get(i).questionCarMilesDeductionEntityList;
                    if (!X3StringUtils.isListEmpty(questionCarMilesDeductionEntityListBeans)) {
                        // -1 marks "no option matched"; any parsed mileage from the map replaces
                        // it because the test uses <=.
                        int safedMiles = -1;
                        String answer = "";

                        for (int j = 0; j < questionCarMilesDeductionEntityListBeans.size(); j++) {
                            String optionDescription = questionCarMilesDeductionEntityListBeans.get(j).optionDescription;
                            //寻找最合适的距离
                            if (map.containsKey(optionDescription) && safedMiles <= Integer.parseInt(map.get(optionDescription) + "")) {
                                safedMiles = Integer.parseInt(map.get(optionDescription) + "");
                                answer = optionDescription;
                            }

                        }


                        // Only applies an answer when at least one option description was found in
                        // the map.
                        if (safedMiles != -1) {
                            choiceToServiceItem(answer, aloneNewBeans.get((int) titleIndex).questionDetectionTempletSystemId, aloneNewBeans.get((int) titleIndex).questionToItemId, questionDetectionTempletQuestionListBeans.get(i).questionBaseId);
                            // The choice key is workBaseId_systemId_itemId_questionBaseId; if no
                            // entry exists for that key, get returns null and the chained call
                            // throws.
                            if (choiceMap != null && choiceMap.get(providerWorkBaseId() + "_" + aloneNewBeans.get((int) titleIndex).questionDetectionTempletSystemId + "_" + aloneNewBeans.get((int) titleIndex).questionToItemId + "_" + questionDetectionTempletQuestionListBeans.get(i).questionBaseId).getAloneChoiceAdapter() != null) {
                                choiceMap.get(providerWorkBaseId() + "_" + aloneNewBeans.get((int) titleIndex).questionDetectionTempletSystemId + "_" + aloneNewBeans.get((int) titleIndex).questionToItemId + "_" + questionDetectionTempletQuestionListBeans.get(i).questionBaseId).getAloneChoiceAdapter().changeSelectChoice(answer);
                            }
                        }
                    }

                }
            }
        }


    }

    /**
     * AI识别推荐服务
     */
    private synchronized void aiFaultSellRecommendService(AiIdentificationResultBean.TouchCycleBaseServiceEntityListBean testRecommendBean, long questionBaseId, String name) {
        TestRecommendBean newBean = new TestRecommendBean();
        newBean.name = testRecommendBean.serviceBaseName;
        newBean.sn = testRecommendBean.serviceBaseSn;

        // This search result is overwritten by getAloneServiceListBean two lines below.
        aloneServiceListBean = X3AloneServiceSearchUtils.searchAloneServiceBean(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId), newBean.sn, questionBaseId);

        //设置onItem修改
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);


        // Reuses the aloneServiceListBean field; when it is already set, this question is merged
        // into it instead of building a new entry.
        aloneServiceListBean = getAloneServiceListBean(newBean, questionBaseId, name, null);


        if (aloneServiceListBean != null) {
            // A bean with no current mileage and an interval of at most 1 is treated as unset and
            // gets the activity's current and per-interval mileage.
            if (aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
                aloneServiceListBean.setPerMiles(perMiles);
                aloneServiceListBean.setCurrentMiles(currentMiles);
            }
        }
        //设置是AI识别回来的推荐
        aloneServiceListBean.setDetectionPointName(name);
        aloneServiceListBean.setRecommandSafeMilesKm(testRecommendBean.recommandSafeMilesKm);

        // The same km value is written to both the km field and the recommended safe mileage.
        aloneServiceListBean.setRecommendSafeMiles(testRecommendBean.recommandSafeMilesKm);

        aloneServiceListBean.setReductionType(testRecommendBean.reductionType);
        aloneServiceListBean.setWarningDate(testRecommendBean.warningDate);
        aloneServiceListBean.setQuestionBaseId(questionBaseId);
        aloneServiceListBean.setAiFaultIndentifyRecommendService(true);


        // Ensures the triggering question is listed when the bean has no question ids yet.
        if (X3StringUtils.isListEmpty(aloneServiceListBean.getTouchQuestionBaseIdList())) {
            List<Long> touchQuestionBaseIdList = new ArrayList<>();
            touchQuestionBaseIdList.add(questionBaseId);
            aloneServiceListBean.setTouchQuestionBaseIdList(touchQuestionBaseIdList);
        }

        // Swaps the bean into the cart by service sn, and the result is saved as the cart for this
        // work order.
        List<AloneServiceListBean> replaceBeans = X3AloneServiceSearchUtils.replaceAloneServiceBean(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId), newBean.sn, aloneServiceListBean);


        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, replaceBeans);


        //对AI识别推荐的推荐服务进行修改
        aiFaultModifyMileOrTime(aloneServiceListBean, questionBaseId);


    }

    /**
     * AI识别推荐服务修改里程
     */
    private void aiFaultModifyMileOrTime(AloneServiceListBean aloneServiceListBean1, long questionBaseId) {
        // A null bean is ignored so the cart stays unchanged.
        if (aloneServiceListBean1 == null)
            return;

        if (aloneServiceListBean1.getCurrentMiles() <= 0 && aloneServiceListBean1.getPerMiles() <= 1) {
            aloneServiceListBean1.setPerMiles(perMiles);
            aloneServiceListBean1.setCurrentMiles(currentMiles);
        }


        List<AloneServiceListBean> aloneServiceListBeans = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);

        boolean replaced = false;
        for (int i = 0; i < aloneServiceListBeans.size(); i++) {
            // An entry matches only when both service sn and question id agree, so one service can
            // appear once per question.
            if (aloneServiceListBeans.get(i).getTouchServiceSn().equals(aloneServiceListBean1.getTouchServiceSn()) && questionBaseId == aloneServiceListBeans.get(i).getQuestionBaseId()) {
                // Replaces at the same index so the cart order is kept.
                aloneServiceListBeans.remove(i);
                aloneServiceListBeans.add(i, aloneServiceListBean1);
                replaced = true;
                break;
            }
        }

        //没有找到则追加到末尾
        if (!replaced) {
            aloneServiceListBeans.add(aloneServiceListBean1);
        }

        saveService(aloneServiceListBeans);
        Log.e("save_shop_car", "modifyMileOrTim1111111");
        drawAllCheckView(false);
    }

    /**
     * 删除ai识别推荐的推荐服务
     */
    private void removeAiFaultRecommendService(long questionBaseId) {
        // Removes only the first entry linked to this question; any later entries with the same
        // question id stay.
        List<AloneServiceListBean> serviceList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        int tmpIndex = -1;
        for (int i = 0; i < serviceList.size(); i++) {
            if (questionBaseId == serviceList.get(i).getQuestionBaseId()) {
                tmpIndex = i;
                break;
            }
        }
        // When no entry matches, the unchanged cart is still saved and redrawn.
        if (tmpIndex != -1)
            serviceList.remove(tmpIndex);

        saveService(serviceList);
        drawAllCheckView(false);
    }

    private AloneServiceListBean getAloneServiceListBean(TestRecommendBean testDetailServiceBean, long questionBaseId, String name, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityListBeans) {

        List<Long> touchQuestionBaseIds = new ArrayList<>();
        List<String> descriptions = new ArrayList<>();
        //选项id
        List<AloneServiceListBean.IdBean> longList = new ArrayList<>();

        // A new bean starts with the MILE reduction type, zero recommended miles, the activity's
        // mileage values and a single question-option pair whose option id is 0.
        if (aloneServiceListBean == null) {

            aloneServiceListBean = new AloneServiceListBean();

            aloneServiceListBean.setWorkBaseId(providerWorkBaseId());

            aloneServiceListBean.setRecommendSafeMiles(0);
            aloneServiceListBean.setTouchServiceBaseName(testDetailServiceBean.name);
            aloneServiceListBean.setTouchServiceSn(testDetailServiceBean.sn);
            aloneServiceListBean.setCurrentMiles(currentMiles);
            aloneServiceListBean.setPerMiles(perMiles);
            aloneServiceListBean.setReductionType("MILE");

            longList.add(new AloneServiceListBean.IdBean(questionBaseId, 0));

            aloneServiceListBean.setQuestionAndOptionIdVOList(longList);

            // The list was just created, so this check always passes here.
            if (!touchQuestionBaseIds.contains(questionBaseId)) {
                touchQuestionBaseIds.add(questionBaseId);
            }
            descriptions.add(name);

            aloneServiceListBean.setSystemList(new ArrayList<>());
            aloneServiceListBean.setTouchQuestionBaseDescriptionList(descriptions);
            aloneServiceListBean.setTouchQuestionBaseIdList(touchQuestionBaseIds);
            aloneServiceListBean.setQuestionBaseId(questionBaseId);


        } else {

            List<Long> needTouchQuestionBaseIds = aloneServiceListBean.getTouchQuestionBaseIdList();
            List<String> needDescriptions = aloneServiceListBean.getTouchQuestionBaseDescriptionList();

            List<AloneServiceListBean.IdBean> aloneQuestionAndOptionIdBeans = aloneServiceListBean.getQuestionAndOptionIdVOList();

            // Empty or missing lists are replaced with new ones so the merge below can add to
            // them.
            if (X3StringUtils.isListEmpty(aloneQuestionAndOptionIdBeans)) {
                aloneQuestionAndOptionIdBeans = new ArrayList<>();
            }

            if (X3StringUtils.isListEmpty(needTouchQuestionBaseIds)) {
                needTouchQuestionBaseIds = new ArrayList<>();
            }
            if (X3StringUtils.isListEmpty(needDescriptions)) {
                needDescriptions = new ArrayList<>();
            }


            // Question ids and descriptions are added without duplicates, but the id pair below is
            // appended every time, so repeated calls for one question add repeated pairs.
            if (!needTouchQuestionBaseIds.contains(questionBaseId)) {
                needTouchQuestionBaseIds.add(questionBaseId);
            }
            if (!needDescriptions.contains(name)) {
                needDescriptions.add(name);
            }

            aloneServiceListBean.setTouchQuestionBaseDescriptionList(needDescriptions);

            aloneServiceListBean.setTouchQuestionBaseIdList(needTouchQuestionBaseIds);

            aloneQuestionAndOptionIdBeans.add(new AloneServiceListBean.IdBean(questionBaseId, 0));

            aloneServiceListBean.setQuestionAndOptionIdVOList(aloneQuestionAndOptionIdBeans);

            //保持是一个
            aloneServiceListBean.setOptionsId(0);
            // The bean's current question becomes the most recent one merged in.
            aloneServiceListBean.setQuestionBaseId(questionBaseId);
        }


        return aloneServiceListBean;

    }

    /**
     * 修改里程
     */
    private void modifyMileOrTime(AloneServiceListBean currentAloneListBean, String name) {
        if (currentAloneListBean == null)
            return;


        // Same fill-in rule as above: an unset mileage pair falls back to the activity values
        // before the dialog shows them.
        if (currentAloneListBean.getCurrentMiles() <= 0 && currentAloneListBean.getPerMiles() <= 1) {
            currentAloneListBean.setPerMiles(perMiles);
            currentAloneListBean.setCurrentMiles(currentMiles);
        }

        X3NewBottomMileOrTimeDialog mileOrTimeDialog = new X3NewBottomMileOrTimeDialog(X3AloneActivity.this, 1);
        mileOrTimeDialog.show();
        mileOrTimeDialog.showCurrentMile(currentAloneListBean, name);

        mileOrTimeDialog.setiOnAffirmSelect(new X3NewBottomMileOrTimeDialog.IOnAffirmSelect() {
            @Override
            public void iOnAffirmMiles(AloneServiceListBean aloneServiceListBeans) {

                List<AloneServiceListBean> aloneServiceListBeans1 = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);

                boolean replaced = false;
                for (int i = 0; i < aloneServiceListBeans1.size(); i++) {
                    // This match uses the service sn alone, unlike the AI path, so the first entry
                    // with that sn is replaced whatever its question.
                    if (aloneServiceListBeans1.get(i).getTouchServiceSn().equals(aloneServiceListBeans.getTouchServiceSn())) {
                        aloneServiceListBeans1.remove(i);
                        aloneServiceListBeans1.add(i, aloneServiceListBeans);
                        replaced = true;
                        break;
                    }
                }

                //没有找到则追加到末尾
                if (!replaced) {
                    aloneServiceListBeans1.add(aloneServiceListBeans);
                }

                System.out.println("集合  " + aloneServiceListBeans1.toString());

                saveService(aloneServiceListBeans1);
                Log.e("save_shop_car", "modifyMileOrTime");
                drawAllCheckView(false);
            }


            @Override
            public void iOnPickerDismiss() {

            }
        });

    }

    private boolean checkHolderCount() {
        // Stops at the first item, in list order, that needs photos and has fewer than its
        // required count; tmpTipsIndex is left at the last index checked.
        for (int i = 0; i < aloneNewBeans.size(); i++) {
            tmpTipsIndex = i;
            AloneNewBean.ItemQuestionListBean itemQuestionListBean = aloneNewBeans.get(i);
            // Items with no recorded count in picCounts are skipped, as are items needing no
            // photos.
            if (itemQuestionListBean != null && itemQuestionListBean.photoAmount > 0 && picCounts.get(providerWorkBaseId() + "_" + itemQuestionListBean.questionDetectionTempletSystemId + "_" + itemQuestionListBean.questionToItemId) != null &&
                    picCounts.get(providerWorkBaseId() + "_" + itemQuestionListBean.questionDetectionTempletSystemId + "_" + itemQuestionListBean.questionToItemId) < itemQuestionListBean.photoAmount) {
                //当前需要必须，展现提示并滚动到到指定地点
                if (itemQuestionListBean.needPhoto) {
                    currentShowTipsIndex = i;
                    RoundLinearLayout r = tipViews.get(providerWorkBaseId() + "_" + itemQuestionListBean.questionDetectionTempletSystemId + "_" + itemQuestionListBean.questionToItemId);
                    // Only one tip is shown at a time; the earlier one is hidden first.
                    if (currentShowTipsView != null) {
                        currentShowTipsView.setVisibility(View.GONE);
                    }
                    currentShowTipsView = r;
                    currentShowTipsView.setVisibility(View.VISIBLE);
                    // Scrolls to the top first so the screen position read after layout is
                    // measured from a known origin.
                    sl_content.scrollTo(0, 0);
                    // Posted so the position is read after the scroll and layout have run.
                    sl_content.post(() -> {
                        try {
                            View v = cameraAllList.get(providerWorkBaseId() + "_" + itemQuestionListBean.questionDetectionTempletSystemId + "_" + itemQuestionListBean.questionToItemId).getRecyclerView();
                            if (v != null) {
                                int[] location1 = new int[2];
                                v.getLocationOnScreen(location1);
                                // Leaves 100dp plus the status bar height above the photo list.
                                // For example, a list at y=900px with 100dp=300px and a 75px
                                // status bar scrolls to 525.
                                sl_content.smoothScrollTo(0, location1[1] - X3ScreenUtils.dipToPx(100, this) - X3StatusBarUtil.getStatusBarHeight(this));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    // Puts the submit button back into a clickable state, since submission stops
                    // here.
                    btn_submit.setClick(true);
                    btn_submit.reset();
                    // True means an item is missing required photos and submission should not go
                    // on.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Submit is refused while any placeholder photo is still untaken. Otherwise the button is
     * disabled before the save call so a second tap cannot send a duplicate request, and the
     * picture lists and warning dialog are reset so stale upload state is not reused.
     */
    private void doOnClickAffirm() {
        if (checkHolderCount()) {
            X3LogUtils.e("ai_upload_", "占位图片没有拍摄");
            return;
        }
        if (btn_submit != null) {
            btn_submit.setClick(false);
        }
        if (totalPicList != null) {
            totalPicList.clear();
        }
        if (upLoadingPicList != null) {
            upLoadingPicList.clear();
        }

        upPicWarningDialog = null;

        //停止语音引擎
        stopVoiceEngine();

        // The flag key joins the work base id and the system id as text, for example 12 and 3 give
        // "123ISRED". Different pairs can produce the same key, as 1 and 23 also give "123ISRED".
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "ISRED", false);

        // Only the filtered service list is sent, so system-bound services removed by the filter
        // are not saved.
        mPresenter.saveDetectionServiceList(filterRemoveSystemService());
        X3LogUtils.e("ai_upload_", "调用接口保存数据");
    }

    /**
     * Removes cart entries tied to this item's questions and saves the cart once per question.
     * With isBack true, every entry whose questionBaseId matches a question is dropped. Otherwise
     * a matching entry is dropped only if its touch service sn equals a serviceBaseSn under one of
     * the question's deduction options. Any exception is printed and swallowed, so a partial cart
     * may already have been saved.
     */
    private void clearCloneItemServiceItem(AloneNewBean.ItemQuestionListBean itemAloneBean, boolean isBack) {
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionListBeans = itemAloneBean.questionDetectionTempletQuestionList;
        try {
            for (int i = 0; i < questionDetectionTempletQuestionListBeans.size(); i++) {
                // The cart is re-read and re-saved on every pass, so removals from earlier
                // questions carry over into later passes.
                List<AloneServiceListBean> currentServiceCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
                Iterator<AloneServiceListBean> it = currentServiceCart.iterator();
                while (it.hasNext()) {
                    AloneServiceListBean next = it.next();
                    if (isBack) {
                        if (next.getQuestionBaseId() == questionDetectionTempletQuestionListBeans.get(i).questionBaseId) {
                            // Removal goes through the iterator because the list is being walked;
                            // calling remove on the list itself would throw
                            // ConcurrentModificationException.
                            it.remove();
                        }
                    } else {
                        if (next.getQuestionBaseId() == questionDetectionTempletQuestionListBeans.get(i).questionBaseId) {
                            boolean isBindSystem = true;

                            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList = questionDetectionTempletQuestionListBeans.get(i).questionCarMilesDeductionEntityList;
                            if (!X3StringUtils.isListEmpty(questionCarMilesDeductionEntityList)) {
                                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean questionCarMilesDeductionEntityListBean : questionCarMilesDeductionEntityList) {
                                    // Once one entry has been removed, later deduction options are
                                    // skipped, so an entry is removed at most once and it.remove()
                                    // is never called twice for the same element.
                                    if (!isBindSystem)
                                        break;
                                    List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityList = questionCarMilesDeductionEntityListBean.touchCycleBaseServiceEntityList;
                                    if (!X3StringUtils.isListEmpty(touchCycleBaseServiceEntityList)) {
                                        for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean touchCycleBaseServiceEntityListBean : touchCycleBaseServiceEntityList) {
                                            // An entry with an empty touch service sn never
                                            // matches, so it stays in the cart.
                                            if (!X3StringUtils.isEmpty(next.getTouchServiceSn()) && next.getTouchServiceSn().equals(touchCycleBaseServiceEntityListBean.serviceBaseSn)) {
                                                isBindSystem = false;
                                                it.remove();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, currentServiceCart);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For CHOICE questions only, finds the first deduction option whose status is "PASS" and
     * records its description through keepAlone. NUMBER and PERCENT_SLIDER questions are left
     * unanswered. The int parameter is not read here.
     */
    private void setPassBean(AloneNewBean.ItemQuestionListBean item, int i) {
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionListBeans = item.questionDetectionTempletQuestionList;
        if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionListBeans)) {
            for (int j = 0; j < questionDetectionTempletQuestionListBeans.size(); j++) {
                String type = questionDetectionTempletQuestionListBeans.get(j).type;
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityLists = questionDetectionTempletQuestionListBeans.get(j).questionCarMilesDeductionEntityList;
                // Switching on a null type throws NullPointerException, so every question is
                // expected to carry a type.
                switch (type) {
                    case "NUMBER":

                        break;
                    case "PERCENT_SLIDER":

                        break;
                    case "CHOICE":
                        if (!X3StringUtils.isListEmpty(questionCarMilesDeductionEntityLists)) {
                            boolean isPass = false;
                            String optionDescription = "";
                            for (int k = 0; k < questionCarMilesDeductionEntityLists.size(); k++) {
                                String workAnswerType = "PASS";
                                // The constant is the receiver of equals, so a null status is
                                // treated as not passing instead of throwing.
                                if (workAnswerType.equals(questionCarMilesDeductionEntityLists.get(k).status)) {
                                    isPass = true;
                                    optionDescription = questionCarMilesDeductionEntityLists.get(k).optionDescription;
                                    break;
                                }
                            }
                            // If no option is PASS, nothing is recorded and any existing answer is
                            // kept.
                            if (isPass) {
                                keepAlone(type, optionDescription, item.questionDetectionTempletSystemId, item.questionToItemId, questionDetectionTempletQuestionListBeans.get(j).questionBaseId);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * EventBus registration happens here, which relies on the base class calling getLayoutId
     * exactly once per instance. A second call would register again and EventBus would throw.
     */
    public int getLayoutId() {
        EventBus.getDefault().register(this);
        return R.layout.x3_alone_container_fragment;
    }

    public boolean isTransparent() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // This must run before super.onCreate so the base class reads the flag while it sets up
        // insets.
        setNeedSetBottomInsets(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initializationViews() {
        super.initializationViews();
        tv_title = (TextView) getFindView(R.id.tv_title);
        btn_submit = (X3MemberButtonView) getFindView(R.id.btn_submit);
        tv_mask_commit = (TextView) getFindView(R.id.tv_mask_commit);
        al_container = (LinearLayout) getFindView(R.id.al_container);
        sl_content = (ScrollView) getFindView(R.id.sl_content);
        v_shop_car_red_tips = (TextView) getFindView(R.id.v_tips);
        tv_num = (TextView) getFindView(R.id.tv_num);
        ll_bottom = (LinearLayout) getFindView(R.id.ll_bottom);
        ll_ai_assist_bottom = (LinearLayout) getFindView(R.id.ll_ai_assist_bottom);
        fl_parent = (FrameLayout) getFindView(R.id.x3_layout_root);
        rl_shop_car = getFindView(R.id.rl_shop_car);
        tv_add_point = (TextView) getFindView(R.id.tv_add_point);
        iv_service_car = (ImageView) getFindView(R.id.iv_service_car);
        btn_ai_assist_submit = (X3MemberButtonView) getFindView(R.id.btn_ai_assist_submit);
        tv_assist_cancle = (TextView) getFindView(R.id.tv_assist_cancle);
        iv_back = (ImageView) getFindView(R.id.iv_back);
        rl_num = (RelativeLayout) getFindView(R.id.rl_num);
        iv_pass = (ImageView) getFindView(R.id.iv_pass);
        rl_header = (RelativeLayout) getFindView(R.id.rl_header);

        iv_back.setOnClickListener(this);
        iv_service_car.setOnClickListener(this);
        rl_num.setOnClickListener(this);
        iv_pass.setOnClickListener(this);
        rl_shop_car.setOnClickListener(this);
        tv_mask_commit.setOnClickListener(this);
        tv_assist_cancle.setOnClickListener(this);
        tv_add_point.setOnClickListener(this);

        // The cast picks the View listener type for the lambda. Any scroll, including a
        // programmatic one, stops voice input.
        sl_content.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            //滑动页面的停止语音输入
            interruptVoiceRecogniz();
        });
    }

    public void initView() {

        // On Android 15 the header is padded by the status bar height so it is not drawn beneath
        // the status bar.
        if (X3Utils.isAndroid15()) {
            rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        // Other code can read this global page name to tell that this page is in front.
        X3Constent.currentPageName = "ALONE_PAGE_NAME";
        initView(false);
    }

    @Override
    public void showCurrenMiles(double currentMiles, double perMiles) {
        this.currentMiles = currentMiles;
        this.perMiles = perMiles;
    }

    @Override
    public X3AlonePresenter createPresenter() {
        return new X3AlonePresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        interruptVoiceRecogniz();
        if (id == R.id.iv_back) {
            back();
        } else if (id == R.id.rl_shop_car) {
            // This branch opens the dialog only when isFastClickView returns false; a true result
            // is treated as a rapid repeat tap and ignored.
            if (!X3Utils.isFastClickView(rl_shop_car)) {
                showAlreadyAloneDialog();
                return;
            }
        } else if (id == R.id.iv_service_car) {

            Intent intent = new Intent(X3AloneActivity.this, X3ProcessInnerSetActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("workBaseId", workBaseId);
            bundle.putString("", "");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.rl_num) {
            // A new dialog is built on every tap, so it always shows the current answers, counts
            // and button state. The long counts are cast to int.
            statusDialog = null;
            statusDialog = new X3BottomAloneStatusDialog(this);
            statusDialog.setCurrentTitle(providerTitle());
            statusDialog.setWorkBaseId(providerWorkBaseId());
            statusDialog.show();
            // changeData is called after show, so the dialog's views exist before the data is
            // bound.
            statusDialog.changeData(isStatus, aloneNewBeans, contentMap, (int) allNum, (int) aleadyAnswerNum, btn_submit.getTextContent(), btn_submit.getStatus());
            statusDialog.setiOnClickJump(this);
        } else if (id == R.id.iv_pass) {
            showPassDialog(aloneNewBeans, true);
        } else if (id == R.id.tv_mask_commit) {
            scrollToUnAnswer();
        } else if (id == R.id.tv_add_point) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDark", true);
            bundle.putString("title", "");
            bundle.putString("fromType", "Detection_System_Innner_Add");
            //根据isDx 判断当前平台
            if (isDx) {
                bundle.putString("path", "point/index.html?id=" + providerWorkBaseId() + "&itemId=" + providerToSystemId());
            } else {
                bundle.putString("path", "point/index.html?id=" + providerWorkBaseId() + "&systemId=" + providerToSystemId());
            }
            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
        } else if (id == R.id.tv_assist_cancle) {
            finish();
        }
    }

    @Override
    public void setCarConfirmLocation(String carConfirmLocation) {
        // The old location is read but never used, and the new value is stored null-safe under the
        // shared key.
        String oldCarLocation = (String) SpHelper.getData(X3AloneUtilsHelper.getCheckCarLocationKey(), "");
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
        // Leaving is blocked while checkRelationPic reports pending related pictures. The exit
        // animation is applied right after finish so it replaces the default transition.
        if (checkRelationPic()) {
            return;
        }
        finish();
        overridePendingTransition(0, R.anim.activity_exit);
    }

    @Override
    public boolean isDx() {
        return isDx;
    }

    /**
     * 统计已答数量和每一题的状态，并显示已答/总数
     *
     * @param aleadyAnswer
     */
    public void showAleadyAnswerNum(List<AloneNewBean.ItemQuestionListBean> aleadyAnswer) {
        // With no entries the counter text and the ISRED flag are left untouched rather than reset
        // to zero.
        if (!isSave.isEmpty()) {
            if (statusDialog == null) {
                statusDialog = new X3BottomAloneStatusDialog(this);
            }
            // Counters restart from zero on each call, so the displayed totals always reflect the
            // current isSave and never add up across calls.
            allNum = 0;
            aleadyAnswerNum = 0;
            //每次清空上次的Map
            if (isStatus != null) {
                isStatus.clear();
            }
            isStatus = new HashMap<>();
            boolean isRed = false;
            // The total counts every key in isSave, including ones skipped below, so skipped
            // questions still count toward the total.
            allNum = isSave.size();
            Iterator<Map.Entry<String, Boolean>> iterator = isSave.entrySet().iterator();
            while (iterator.hasNext()) {
                long itemid = 0;
                long singleitemid = 0;
                long questionId = 0;
                Map.Entry<String, Boolean> next = iterator.next();
                // A null value counts as unanswered.
                if (next.getValue() != null && next.getValue())
                    aleadyAnswerNum++;//统计已经答题的数量
                //key 形如 x_itemId_singleItemId_questionId
                if (!X3StringUtils.isEmpty(next.getKey())) {
                    String[] split = next.getKey().split("_");
                    // Keys are expected as prefix_itemId_singleItemId_questionId; index 0 is
                    // ignored. A key with fewer than four parts throws
                    // ArrayIndexOutOfBoundsException, and a non-numeric part throws
                    // NumberFormatException; neither is caught here.
                    itemid = Long.parseLong(split[1]);
                    singleitemid = Long.parseLong(split[2]);
                    questionId = Long.parseLong(split[3]);
                }

                String s = contentMap.get(next.getKey());
                AloneNewBean.ItemQuestionListBean currentItemQuestionBean = getCurrentItemQuestionBean(aleadyAnswer, itemid, singleitemid);
                // Entries whose item cannot be matched in the supplied list get no entry in
                // isStatus at all, unlike unknown types, which store an empty status.
                if (null == currentItemQuestionBean) {
                    continue;
                }
                // Only the item lookup is null-checked; this question lookup is used directly.
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentQuesitonBean = getCurrentQuesitonBean(currentItemQuestionBean.questionDetectionTempletQuestionList, questionId);
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList = currentQuesitonBean.questionCarMilesDeductionEntityList;
                String status = "";
                switch (currentQuesitonBean.type) {
                    case "NUMBER":
                        // An empty or non-numeric input keeps status empty and does not set isRed.
                        if (!X3StringUtils.isEmpty(s) && X3StringUtils.isAloneNum(s)) {
                            //根据输入结果，返回当前的状态
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean currentNumberStatus = X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(s),
                                    questionCarMilesDeductionEntityList);
                            status = currentNumberStatus.status;
                            // isRed marks that at least one entry differs from the stored answer.
                            // Once set it stays true for the rest of the loop.
                            if (!s.equals(currentQuesitonBean.answer)){
                                isRed=true;
                            }
                        }

                        break;
                    case "PERCENT_SLIDER":
                        if (!X3StringUtils.isEmpty(s) && X3StringUtils.isAloneNum(s)) {
                            //根据输入结果，返回当前的状态
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean currentNumberStatus = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(s),
                                    questionCarMilesDeductionEntityList);
                            status = currentNumberStatus.status;
                            if (!s.equals(currentQuesitonBean.answer)){
                                isRed=true;
                            }
                        }
                        break;
                    case "TYRE_NUMBER":
                        try {
                            // The null check below can never be true because split never returns
                            // null.
                            String[] s1 = s.split(",");
                            if (null == s1) {
                                break;
                            }
                            //轮胎问题下，如果是推荐 需要用3个状态共同判断结果
                            if (s1.length == 3) {
                                // One non-numeric or negative reading cancels the whole status, so
                                // all three must parse as non-negative numbers before any lookup.
                                boolean conditions = true;
                                for (int i = 0; i < s1.length; i++) {
                                    double datas;
                                    //是否填写的不是数字
                                    try {
                                        datas = Double.parseDouble(s1[i]);
                                    } catch (Exception e) {
                                        conditions = false;
                                        e.printStackTrace();
                                        continue;
                                    }
                                    //填写数字<0
                                    if (datas < 0) {
                                        conditions = false;
                                        break;
                                    }
                                }
                                if (conditions) {
                                    String status1 = X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(s1[0]),
                                            questionCarMilesDeductionEntityList).status;
                                    String status2 = X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(s1[1]),
                                            questionCarMilesDeductionEntityList).status;
                                    String status3 = X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(s1[2]),
                                            questionCarMilesDeductionEntityList).status;
                                    Map<String, String> resultMap = new HashMap<>();
                                    resultMap.put(status1, status1);
                                    resultMap.put(status2, status2);
                                    resultMap.put(status3, status3);
                                    // Tyre rollup keeps the worst of the three readings: any
                                    // DANGEROUS or MAJOR becomes DANGEROUS, else MINOR, else PASS.
                                    // Example: PASS, MINOR, MAJOR gives DANGEROUS. Statuses
                                    // outside these four leave status empty.
                                    if (!X3StringUtils.isEmpty(resultMap.get("DANGEROUS")) || !X3StringUtils.isEmpty(resultMap.get("MAJOR"))) {
                                        status = "DANGEROUS";
                                    } else {
                                        if (!X3StringUtils.isEmpty(resultMap.get("MINOR"))) {
                                            status = "MINOR";
                                        } else if (!X3StringUtils.isEmpty(resultMap.get("PASS"))) {
                                            status = "PASS";
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "CHOICE":
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean currentChoiceStatus = X3AloneChangePagerUtils.getCurrentChoiceStatus(s, questionCarMilesDeductionEntityList);
                        status = currentChoiceStatus.status;
                        // Unlike the numeric types, an empty choice also counts as differing and
                        // sets isRed.
                        if (X3StringUtils.isEmpty(s) || !s.equals(currentQuesitonBean.answer)){
                            isRed=true;
                        }
                        break;
                    default:
                        // Unknown question types store an empty status, so this key still appears
                        // in isStatus.
                        status = "";
                        break;
                }

                isStatus.put(next.getKey(), status);

            }
            // The flag is stored under work base id plus system plus "ISRED", so each work order
            // and system keeps its own value. It is written on every call, including false, which
            // clears an earlier true.
            SpHelper.saveData(providerWorkBaseId()+""+providerToSystem()+"ISRED",isRed);

            // The counts are cast to int for formatting; with answer totals this size they never
            // exceed int range.
            String today = X3StringUtils.formatInteger((int) aleadyAnswerNum) + "";
            String sumNum = "/" + X3StringUtils.formatInteger((int) allNum);
            // Example: 3 answered out of 10 gives "3/10", where "3" is drawn in blue and "/10" in
            // dark grey at normal size.
            SpannableString spannableString = new SpannableString(today + sumNum);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0077ff")), 0, today.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1f), today.length(), today.length() + sumNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), today.length(), today.length() + sumNum.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            Log.e("selected_status", "综合数量 " + today + sumNum);
            // The text is only set when the view exists, though the counting and the saved flag
            // are done either way.
            if (null != tv_num) {
                tv_num.setText(spannableString);
            }
        }

    }

    @Override
    public void switchAloneSystem(List<AloneNewBean.ItemQuestionListBean> list, boolean addCamera) {
        hideLoading();
        //恢复默认answer值
        setAnswerNull(list);

        filterChangeStander(list);

        //数据初始化
        if (pointAnswerErrorCount != null) {
            pointAnswerErrorCount.clear();
        }
        // Each map is cleared first and then replaced. Any other holder of the old reference
        // therefore sees it empty, and the listeners built below, which read the fields, see the
        // fresh map.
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
        hideBeans.clear();
        shapeMap = new HashMap<>();
        choiceMap.clear();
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

        // The service references are stored per login identity, work order, system and system id.
        // A parse failure leaves the list empty, because it was cleared above.
        if (isAIGeneratedDetection || routerReference) {
            try {
                String jsonValue = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "REFERENCE_LIST_KEY" + providerWorkBaseId() + "" + currentToSystem + "" + currentToSystemId, "");
                if (!X3StringUtils.isEmpty(jsonValue)) {
                    serviceReferenceBeanList = JSON.parseArray(jsonValue, X3ServiceReferenceBean.class);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            queryServiceBaseReference(list);
            queryReferencePic(list);
        }

        // The loop runs over the aloneNewBeans field, not the list parameter. One iteration builds
        // one group: its title, optional camera block, points, divider line and bottom view.
        for (int i = 0; i < aloneNewBeans.size(); i++) {
            aloneBeans = aloneNewBeans.get(i).questionDetectionTempletQuestionList;
            //获取每个点位的基础数据结构 先备份
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList =
                    new ArrayList<>(aloneNewBeans.get(i).questionDetectionTempletQuestionList);
            //获取总的item项
            int pointSize = X3StringUtils.isListEmpty(aloneBeans) ? 0 : aloneBeans.size();
            //分组下面的检测点总数
            String totalText = pointSize == 1 ? String.format(getString(R.string.x3_check_point_count), pointSize) : String.format(getString(R.string.x3_check_point_counts), pointSize);
            // This is final because the video click listener captures it. It is assigned inside
            // the emptiness check below.
            final String videoUrl;
            String strStatus = X3StringUtils.formatString(totalText);
            View parentTitleView = mLayoutUtils.getParentTitleView(i, aloneNewBeans.get(i).toItemDesc);
            if (isAiAssistManual()) {
                parentTitleView.setVisibility(View.GONE);
            }
            al_container.addView(parentTitleView);
            TextView tvPoint = parentTitleView.findViewById(R.id.tv_point);
            TextView tvStudy = parentTitleView.findViewById(R.id.tv_study);
            TextView tvShootStrategy = parentTitleView.findViewById(R.id.tv_shoot_strategy);
            View vDividerTop = parentTitleView.findViewById(R.id.v_divider_top_title);
            View vShootPopAnchor = parentTitleView.findViewById(R.id.v_shoot_pop_anchor);
            tvPoint.setText(strStatus + "");
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.x3_alone_sample_icon);
            // The icon bounds are shifted 5dp to the right while keeping the icon's own size. This
            // leaves a gap from the preceding text.
            drawable.setBounds(X3ScreenUtils.dipToPx(5, this), 0, drawable.getMinimumWidth() + X3ScreenUtils.dipToPx(5, this),
                    drawable.getMinimumHeight());
            if (X3StringUtils.isEmpty(videoUrl = aloneNewBeans.get(i).normalVideoUrl)) {
                tvStudy.setVisibility(View.GONE);
                vDividerTop.setVisibility(View.GONE);
            }
            tvStudy.setOnClickListener(v -> {
                interruptVoiceRecogniz();
                ArrayList<String> videoUrls = new ArrayList<>();
                videoUrls.add(videoUrl);
                X3Utils.startShowImage(this, videoUrls, 0);
            });
            // The shooting strategy popup is offered only in AI-generated or reference mode, for
            // visual-inspection groups that carry a suggestion text.
            if ((routerReference || isAIGeneratedDetection) && !X3StringUtils.isEmpty(aloneNewBeans.get(i).detectionMethodSuggestion)
                    && "VISUAL_INSPECTION".equals(aloneNewBeans.get(i).detectionMethod)) {
                tvShootStrategy.setVisibility(View.VISIBLE);
                vDividerTop.setVisibility(View.VISIBLE);
                vShootPopAnchor.setVisibility(View.VISIBLE);
                final int finalIndex = i;
                tvShootStrategy.setOnClickListener(v -> {
                    interruptVoiceRecogniz();
                    X3ProcessDesPopup processDesPopup = new X3ProcessDesPopup(this,
                            X3StringUtils.getInstance()
                                    .getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_shoot_strategy),
                            aloneNewBeans.get(finalIndex).detectionMethodSuggestion);
                    processDesPopup.setOnOPItemClickListener(() -> processDesPopup.dismiss());
                    new XPopup.Builder(this).
                            isDestroyOnDismiss(true)
                            .atView(vShootPopAnchor)
                            .isViewMode(true)
                            .popupWidth(X3ScreenUtils.getScreenWidth(X3MyApp.getInstance().getApp())
                                    - X3ScreenUtils.dipToPx(34, X3MyApp.getInstance().getApp()))
                            .maxHeight(X3ScreenUtils.dipToPx(250, X3MyApp.getInstance().getApp()))
                            .isCenterHorizontal(true)
                            .animationDuration(0)
                            .hasShadowBg(false)
                            .asCustom(processDesPopup)
                            .show();
                });
            }
            //点位图片在点位列表之前
            if (aloneItemPicOrder) {
                if (isAiAssistManual()) {
                    aiAssistAddCameraView(aiAssistSaveKey);
                } else {
                    //先去图片 再去点位列表
                    addCameraView(i, addCamera, aloneNewBeans.get(i).questionDetectionTempletSystemId,
                            aloneNewBeans.get(i).questionToItemId, aloneNewBeans.get(i).id);
                }
            }

            LinearLayout itemContainers = mLayoutUtils.getParentLinearLayout();
            List<String> firstAnswerList = new ArrayList<>();
            //该项目的shape数组 key: 检测点的下标 value: shape布局
            HashMap<Integer, View> shapes = new HashMap<>();
            List<AlonePointTitleBean> datas = new ArrayList<>();
            long tSystemId = aloneNewBeans.get(i).questionDetectionTempletSystemId;
            long tItemId = aloneNewBeans.get(i).questionToItemId;
            for (int j = 0; j < aloneBeans.size(); j++) {
                long questionBaseId = questionDetectionTempletQuestionList.get(j).questionBaseId;
                LinearLayout itemContainer = mLayoutUtils.getPointLinearLayout();
                // The point container is stored under workBaseId_systemId_itemId_questionBaseId.
                // The tyre callbacks below look up the container by these ids.
                pointLayoutMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, itemContainer);
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean tmpPoint = aloneBeans.get(j);
                String des = aloneBeans.get(j).description;
                long id = aloneBeans.get(j).id;
                long tmpQuestionBaseId = aloneBeans.get(j).questionBaseId;
                String recentDetection = aloneBeans.get(j).recentAnswer;

                Log.e("alone_id", "questionBaseId = " + tmpQuestionBaseId);
                View child = View.inflate(this, R.layout.x3_alone_title_son_item, null);
                LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                final View shape = child.findViewById(R.id.v_shape);
                ImageView ivAiGen = child.findViewById(R.id.iv_ai_gen_icon);
                ivAiGen.setVisibility(View.GONE);
                shapes.put(j, shape);
                TextView tvSonTitle = child.findViewById(R.id.tv_son_title);
                ImageView ivChangeStander = child.findViewById(R.id.iv_change_stander);
                //设置标题的最大宽度
                tvSonTitle.setMaxWidth(X3ScreenUtils.getScreenWidth(this) - X3ScreenUtils.dip2px(32.0F, this)
                        - X3ScreenUtils.dip2px(32.0F, this) - X3ScreenUtils.dip2px(6.0F, this)
                        - X3ScreenUtils.dip2px(6.0F, this) - X3ScreenUtils.dip2px(6.0F, this)
                        - X3ScreenUtils.dip2px(22.0F, this) - X3ScreenUtils.dip2px(28.0F, this)
                        - X3ScreenUtils.dip2px(5.0F, this) - X3ScreenUtils.dip2px(15.0F, this));
                final ImageView ivIcon = child.findViewById(R.id.iv_help);
                ImageView ivDel = child.findViewById(R.id.iv_del_point);
                child.setLayoutParams(childParams);
                AlonePointTitleBean pointTitleBean = new AlonePointTitleBean();
                pointTitleBean.questionBaseId = tmpQuestionBaseId;
                pointTitleBean.tv_son_title = tvSonTitle;
                if ((aloneBeans.get(j).userAdd)) {
                    pointTitleBean.label = " (" + getString(R.string.x3_self_input) + ") : " + des;
                    tvSonTitle.setText(getString(R.string.x3_check_point) + (j + 1) + " (" + getString(R.string.x3_self_input) + ") : " + des);
                } else {
                    pointTitleBean.label = ": " + des;
                    tvSonTitle.setText(getString(R.string.x3_check_point) + " " + (j + 1) + ": " + des);
                }
                datas.add(pointTitleBean);
                // The delete icon is shown only for user-added points or in AI-generated
                // detection.
                ivDel.setVisibility((aloneBeans.get(j).userAdd || isAIGeneratedDetection) ? View.VISIBLE : View.GONE);
                ivDel.setOnClickListener(new DeleteQuestionClickListener(this, questionDetectionTempletQuestionList, id, tSystemId, tItemId, questionBaseId,
                        parentTitleView, itemContainers, itemContainer, tmpQuestionBaseId, tmpPoint, datas, tvPoint));
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> deductionEntityList = aloneBeans.get(j).questionCarMilesDeductionEntityList;
                if (X3StringUtils.isListEmpty(deductionEntityList)) {
                    ivIcon.setTag("");
                    ivIcon.setVisibility(View.GONE);
                } else {
                    ivIcon.setVisibility(View.VISIBLE);
                    try {
                        ivIcon.setTag(aloneBeans.get(j).detectionGuidance);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Registering a key that is already present removes it instead of replacing
                    // it. helpViewMap is recreated at the start of this method, so the first point
                    // with a given system, item and question key always registers its help icon.
                    String key = tSystemId + "_" + tItemId + "_" + questionBaseId + "_help_view";
                    if (helpViewMap.containsKey(key)) {
                        helpViewMap.remove(key);
                    } else {
                        helpViewMap.put(key, ivIcon);
                    }
                    //正常点位 自主添加点位 有帮助图标 操作还是完全相同
                    ivIcon.setOnClickListener(v -> {
                        interruptVoiceRecogniz();
                        showPointDesc(des, deductionEntityList, ivIcon.getTag() + "");
                    });
                }
                List replaceQuestionEntityList = aloneBeans.get(j).replaceQuestionEntityList;
                if (!X3StringUtils.isListEmpty(replaceQuestionEntityList)) {
                    //根据questionBaseId去获取替换标准列表
                    ivChangeStander.setVisibility(View.VISIBLE);
                    tvSonTitle.setOnClickListener(v -> {
                        interruptVoiceRecogniz();
                        X3LogUtils.e("replace_id_tag", "replaceId = null");
                        X3BottomAloneChangeStanderDialog dialog = new X3BottomAloneChangeStanderDialog(this,
                                replaceQuestionEntityList, tmpQuestionBaseId,
                                id, tSystemId, tItemId, questionBaseId);
                        dialog.setOnClickChangeStanderListener((replaceQuestionEntityListBean, tmpTouchServiceSn,
                                questionReplaceId, replaceServiceBaseName, replaceServiceBaseId, roleServicBaseId) -> {
                            replaceQuestionEntityListBean.id = questionReplaceId;
                            changeStander(replaceQuestionEntityListBean, tmpTouchServiceSn, replaceServiceBaseName,
                                    replaceServiceBaseId, roleServicBaseId, false);
                        });
                        dialog.show();
                    });
                } else {
                    // When there is no replacement list, a positive questionReplaceId means this
                    // point already replaced another one. The dialog then offers the original
                    // list, and changeStander is called with true.
                    Long replaceId = tmpPoint.questionReplaceId;
                    if (replaceId != null && replaceId > 0) {
                        ivChangeStander.setVisibility(View.VISIBLE);
                        tvSonTitle.setOnClickListener(v -> {
                            X3LogUtils.e("replace_id_tag", "replaceId = " + replaceId);
                            X3BottomAloneChangeStanderDialog dialog = new X3BottomAloneChangeStanderDialog(this,
                                    getOriginalReplacePointList(replaceId), tmpQuestionBaseId,
                                    id, tSystemId, tItemId, questionBaseId);
                            dialog.setOnClickChangeStanderListener((tmpPoint1, tmpTouchServiceSn,
                                                                    questionReplaceId, replaceServiceBaseName, replaceServiceBaseId, roleServicBaseId) -> {
                                tmpPoint1.id = questionReplaceId;
                                changeStander(tmpPoint1, tmpTouchServiceSn, replaceServiceBaseName, replaceServiceBaseId,
                                        roleServicBaseId, true);
                            });
                            dialog.show();
                        });
                    } else {
                        ivChangeStander.setVisibility(View.GONE);
                        tvSonTitle.setOnClickListener(null);
                    }
                }
                itemContainer.addView(child);
                // Every point starts as unsaved. The type branches below set it to true only when
                // an answer was found.
                isSave.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, false);
                firstAnswerList.add("");
                String type = aloneBeans.get(j).type;
                String answer = aloneBeans.get(j).answer;
                Log.e("alone_a", "answer= " + answer);
                // This is a field, reset for each point. The add-service click reads it later
                // through the field, not as a captured copy.
                inputAnswer = "";
                View recentDetectionView = mLayoutUtils.getRecentPic();
                //最近检测结果
                TextView tvRecentContent = recentDetectionView.findViewById(R.id.tv_content);
                RelativeLayout rlRecentRevoke = recentDetectionView.findViewById(R.id.rl_root);
                ImageView iVRecentArrow = recentDetectionView.findViewById(R.id.iv_arrow);
                ImageView iVRecentIcon = recentDetectionView.findViewById(R.id.iv_recent_icon);
                String recentValueStr = getString(R.string.x3_alone_recent_result);
                recentValueStr = String.format(recentValueStr, X3StringUtils.isEmpty(aloneBeans.get(j).recentAnswer) ? "" : aloneBeans.get(j).recentAnswer);
                tvRecentContent.setText(recentValueStr);
                // The recent-result row is added only when a recent answer exists and the screen
                // is not in AI-assist manual mode.
                if (!X3StringUtils.isEmpty(aloneBeans.get(j).recentAnswer) && !isAiAssistManual()) {
                    itemContainer.addView(recentDetectionView);
                }
                Log.e("recentPic_tag111", recentDetectionView.toString() + " his = " + aloneBeans.get(j).recentAnswer);
                boolean isVideoRecentAnswer = false;
                switch (type) {
                    case "NUMBER": {
                        // Saved answers are looked up in a fixed order. First comes the key with
                        // recentPointSuffix, whose presence marks a "recent answer" and shows the
                        // revoke bar. Then the plain preference key, then the copy on the SD card
                        // under filePath, and finally the server answer. The first non-empty value
                        // wins.
                        String numberData = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_number" + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                        boolean isRecentNumber = !X3StringUtils.isEmpty(numberData);
                        if (isAiAssistManual()) {
                            isRecentNumber = false;
                            numberData = "";
                        }
                        recentDetectionView.setVisibility(isRecentNumber ? View.VISIBLE : View.GONE);
                        if (X3StringUtils.isEmpty(numberData)) {
                            numberData = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_number" + tItemId + "other" + questionBaseId, "");
                            if (X3StringUtils.isEmpty(numberData)) {
                                numberData = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + tSystemId + "_number" + tItemId + "other" + questionBaseId);
                            }
                        }
                        // The reset is repeated after the fallbacks because the preference and SD
                        // card reads above could refill numberData. In AI-assist manual mode the
                        // point must always start empty.
                        if (isAiAssistManual()) {
                            isRecentNumber = false;
                            numberData = "";
                        }
                        if (!X3StringUtils.isEmpty(numberData)) {
                            isSave.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, true);
                            shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                            contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, numberData);
                        } else {
                            if (!X3StringUtils.isEmpty(answer)) {
                                isSave.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, true);
                                shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                                contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, answer);
                            } else {
                                contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, "");
                            }
                        }
                        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> milesDeductionEntityList = aloneNewBeans.get(i).questionDetectionTempletQuestionList.get(j).questionCarMilesDeductionEntityList;
                        if (!X3StringUtils.isEmpty(contentMap.get(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId))) {
                            String inputAnswers = contentMap.get(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId);
                            // parseDouble throws NumberFormatException if the stored or server
                            // answer is not numeric. Nothing here catches it, so a bad stored
                            // value aborts the whole rebuild.
                            String choice = X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(inputAnswers), milesDeductionEntityList).status;
                            X3AloneUtilsHelper.keepAnswerStatus("NUMBER", choice, tSystemId, tItemId, questionBaseId, workBaseId);
                            X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("NUMBER", X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(inputAnswers), milesDeductionEntityList).aiTouch, tSystemId, tItemId,
                                    questionBaseId, workBaseId);
                            X3LogUtils.e("answer_status", "2222choice = " + choice + tSystemId + "_" + tItemId + "_" + questionBaseId + "_" + workBaseId);
                        }
                        // From here on an empty local value falls back to the server answer. This
                        // is only for filling the input view.
                        if (X3StringUtils.isEmpty(numberData)) {
                            numberData = answer;
                        }
                        View answerViewNumber = X3AloneChangePagerUtils.aloneNumber(this, numberData, aloneBeans.get(j).recentAnswer, itemContainer, shape,
                                milesDeductionEntityList, tmpQuestionBaseId, isRecentNumber, null);
                        numBerAnswerMap.put("" + tmpQuestionBaseId, answerViewNumber);
                        EditText etNumber = answerViewNumber.findViewById(R.id.et_number);
                        ImageView ivNumberDel = answerViewNumber.findViewById(R.id.iv_input_del);
                        LinearLayout llNumberHis = answerViewNumber.findViewById(R.id.ll_his_label);
                        TextView tvNumberHis = answerViewNumber.findViewById(R.id.tv_his_label);
                        llNumberHis.setOnClickListener(v -> {
                            //最近答题
                            tvRecentContent.performClick();
                            List partInfos = isHasPartsSn(tmpPoint);
                            if (!X3StringUtils.isListEmpty(partInfos)) {
                                toParts(partInfos, des, questionBaseId);
                            }
                        });
                        ivNumberDel.setOnClickListener(v -> {
                            etNumber.setText("");
                            ivNumberDel.setVisibility(View.GONE);
                        });
                        etNumber.setOnFocusChangeListener((v, hasFocus) -> {
                            // These keys carry no workBaseId prefix, unlike the isSave and
                            // contentMap keys. pointAnswerErrorCount and pointAnswerStatus are
                            // rebuilt empty on every system switch, so they only span the current
                            // screen.
                            String pointAnswerCorrectErrorKey = tSystemId + "_" + tItemId + "_" + questionBaseId + "point_answer_error_count";
                            Log.e("pointAnswerCorrectErrorKey", "focus_pointAnswerCorrectErrorKey = " + pointAnswerCorrectErrorKey);
                            String pointAnswerCorrectStatusKey = tSystemId + "_" + tItemId + "_" + questionBaseId + "point_answer_status";
                            if (!hasFocus && !X3StringUtils.isEmpty(etNumber.getText().toString().trim())) {
                                if (!isPointAnswerError(pointAnswerCorrectStatusKey)) {
                                    pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, 0);
                                    List partInfos = isHasPartsSn(tmpPoint);
                                    if (!X3StringUtils.isListEmpty(partInfos)) {
                                        toParts(partInfos, des, questionBaseId);
                                    }
                                } else {
                                    etNumber.setText("");
                                    X3ToastUtils.showMessage(getString(R.string.x3_number_error));
                                    // The count of wrong values is kept per point, and every
                                    // correct value resets it to 0. Example: first wrong entry
                                    // gives 1, second gives 2. At 2 the count goes back to 0 and
                                    // the help icon is clicked, so the guidance opens on every
                                    // second consecutive miss.
                                    int errorCount = (pointAnswerErrorCount.get(pointAnswerCorrectErrorKey) == null ? 0 : pointAnswerErrorCount.get(pointAnswerCorrectErrorKey)) + 1;
                                    pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, errorCount);
                                    if (errorCount >= 2) {
                                        pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, 0);
                                        String helpViewKey = tSystemId + "_" + tItemId + "_" + questionBaseId + "_help_view";
                                        if (helpViewMap.containsKey(helpViewKey)) {
                                            View helpView = helpViewMap.get(helpViewKey);
                                            if (helpView != null) {
                                                helpView.performClick();
                                            }
                                        }
                                    }
                                }
                                //如果改题通过
                                if ("PASS".equals(pointAnswerStatus.get(pointAnswerCorrectStatusKey))) {
                                    //获取改题 点位通过时 本地是否存在AI生成过评论
                                    String aiCommentKeyTmp = aiGenCommentMap.get(workBaseId + "" + questionBaseId + "");
                                    if (X3StringUtils.isEmpty(aiCommentKeyTmp)) {
                                        aiCommentKeyTmp = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + questionBaseId + "", "");
                                    }
                                    if ("AI_GEN_COMMENT".equals(aiCommentKeyTmp) || "AI_GEN_COMMENT_ING".equals(aiCommentKeyTmp)) {
                                        // This relies on the comment row for this point having
                                        // been registered in commentUIBeanMap by addItemComment.
                                        AloneItemCommentUIBean tmpItemCommentUIBean = commentUIBeanMap.get(questionBaseId + "");
                                        tmpItemCommentUIBean.editText.setText("");
                                        tmpItemCommentUIBean.tv_ai_cancel_gen_comment.performClick();
                                    }
                                } else {
                                    //修改ai评论
                                    tipChangeAiGenComment(questionBaseId, aiGenCommentAnswerMap.get(questionBaseId + ""),
                                            etNumber.getText().toString().trim(), "NUMBER");
                                }
                                // The last value is remembered so that the next focus loss can
                                // compare it against the new one when changing the AI comment.
                                aiGenCommentAnswerMap.put(questionBaseId + "", etNumber.getText().toString().trim());
                            }
                        });
                        etNumber.addTextChangedListener(new X3EdittextWatcher() {
                            @Override
                            public void textInputAfter(String s) {
                                // An empty input clears the AI recommendation flag and the answer
                                // status. It also hides the repair cost block.
                                if (!X3StringUtils.isEmpty(s)) {
                                    X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("NUMBER", X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(s), milesDeductionEntityList).aiTouch, tSystemId, tItemId,
                                            questionBaseId, workBaseId);
                                } else {
                                    X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("NUMBER", false, tSystemId, tItemId, questionBaseId, workBaseId);
                                }
                                if (!X3StringUtils.isEmpty(s)) {
                                    //获取对错状态
                                    String choice = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(s), milesDeductionEntityList).status;
                                    X3AloneUtilsHelper.keepAnswerStatus("NUMBER", choice, tSystemId, tItemId, questionBaseId, workBaseId);
                                    if (repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId) != null) {
                                        if (!X3StringUtils.isEmpty(choice) && !"PASS".equals(choice) && X3AloneUtilsHelper.isRepairCostEnable()) {
                                            repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId).setVisibility(View.VISIBLE);
                                        } else {
                                            repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId).setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    X3AloneUtilsHelper.keepAnswerStatus("NUMBER", "", tSystemId, tItemId,
                                            questionBaseId, workBaseId);
                                    if (repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId) != null) {
                                        repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId).setVisibility(View.GONE);
                                    }
                                }
                                X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(itemContainer, "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(),
                                        tSystemId, tItemId, questionBaseId
                                );
                                if (!X3StringUtils.isEmpty(recentDetection)) {

                                    //显示最近答题
                                    if (X3StringUtils.isEmpty(s) && X3AloneUtilsHelper.isRecentAnswerEnable()
                                            && X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                                        tvNumberHis.setText(getString(R.string.x3_alone_recent_num_label) + recentDetection);
                                        llNumberHis.setVisibility(View.VISIBLE);
                                    } else {
                                        llNumberHis.setVisibility(View.GONE);
                                    }
                                } else {
                                    llNumberHis.setVisibility(View.GONE);
                                }

                                if (X3StringUtils.isEmpty(s)) {
                                    removeAiFaultRecommendService(tmpQuestionBaseId);
                                }

                                // The first edit after opening, while needUpdateMile is set, does
                                // not process the answer straight away. It opens the mileage
                                // confirmation dialog, and the progress, service and parts steps
                                // run only inside its confirm callback. That callback clears
                                // needUpdateMile, so later edits take the direct branch below.
                                if (!needUpdateMile) {
                                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                    if (X3StringUtils.isEmpty(s)) {
                                        //清空答案 如果存在答案点位图片 那么 才显示
                                        if (!X3StringUtils.isListEmpty(getAloneItemPics(false,
                                                0, tSystemId, tItemId))) {
                                            if (aiFaultIdentificationEnable) {
                                                View itemAiErrorView = itemContainer.findViewById(R.id.ll_ai_error);
                                                if (itemAiErrorView != null) {
                                                    itemAiErrorView.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                        delProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);
                                    } else {
                                        View itemAiErrorView = itemContainer.findViewById(R.id.ll_ai_error);
                                        if (itemAiErrorView != null) {
                                            itemAiErrorView.setVisibility(View.GONE);
                                        }
                                        updateProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);
                                    }
                                    inputToServiceItem(type, answerViewNumber, shape, s, tmpQuestionBaseId,
                                            tSystemId, tItemId, questionBaseId);
                                } else {
                                    mileDialog = new X3BottomAffirmMileDialog(X3AloneActivity.this);
                                    mileDialog.show();
                                    mileDialog.setLastMotMiles(lastMotMiles);
                                    mileDialog.setLastMotDate(lastMotDate);
                                    mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                                    mileDialog.setiOnClickAffirmMiles((inputMiles, inputPerMiles) -> {
                                        View itemAiErrorView = itemContainer.findViewById(R.id.ll_ai_error);
                                        if (itemAiErrorView != null) {
                                            itemAiErrorView.setVisibility(View.GONE);
                                        }
                                        needUpdateMile = false;
                                        // The values are formatted first and then parsed, so the
                                        // stored mileage uses the formatted precision.
                                        perMiles = Double.parseDouble(X3StringUtils.formatDouble(inputPerMiles));
                                        X3AloneActivity.this.currentMiles = Double.parseDouble(X3StringUtils.formatDouble(inputMiles));

                                        if (X3StringUtils.isEmpty(s)) {
                                            delProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);
                                        } else {
                                            updateProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);
                                        }
                                        inputToServiceItem(type, answerViewNumber, shape, s, tmpQuestionBaseId,
                                                tSystemId, tItemId, questionBaseId);
                                        List partInfos = isHasPartsSn(tmpPoint);
                                        if (!X3StringUtils.isListEmpty(partInfos)) {
                                            toParts(partInfos, des, questionBaseId);
                                        }
                                    });
                                }
                            }
                        });
                        isVideoRecentAnswer = isRecentNumber;
                        break;
                    }
                    case "PERCENT_SLIDER": {
                        String percentData = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_percent_slider" + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                        // Percent answers follow the same lookup order and manual-mode reset as
                        // number answers, only under "_percent_slider" keys.
                        boolean isRecentPercent = !X3StringUtils.isEmpty(percentData);
                        if (isAiAssistManual()) {
                            isRecentPercent = false;
                            percentData = "";
                        }
                        recentDetectionView.setVisibility(isRecentPercent ? View.VISIBLE : View.GONE);
                        if (X3StringUtils.isEmpty(percentData)) {
                            percentData = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_percent_slider" + tItemId + "other" + questionBaseId, "");
                            if (X3StringUtils.isEmpty(percentData)) {
                                percentData = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + tSystemId + "_percent_slider" + tItemId + "other" + questionBaseId);
                            }
                        }
                        if (isAiAssistManual()) {
                            isRecentPercent = false;
                            percentData = "";
                        }
                        if (!X3StringUtils.isEmpty(percentData)) {
                            isSave.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, true);
                            shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                            contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId,
                                    percentData);
                        } else {
                            if (!X3StringUtils.isEmpty(answer)) {
                                isSave.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, true);
                                shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                                contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, answer);
                            } else {
                                contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, "");
                            }
                        }
                        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> dataPercentSliders = aloneNewBeans.get(i).questionDetectionTempletQuestionList.get(j).questionCarMilesDeductionEntityList;
                        if (!X3StringUtils.isEmpty(contentMap.get(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId))) {
                            String inputAnswers = contentMap.get(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId);
                            String choice = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(inputAnswers), dataPercentSliders).status;
                            X3AloneUtilsHelper.keepAnswerStatus("PERCENT_SLIDER", choice, tSystemId, tItemId, questionBaseId, workBaseId);
                            X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("PERCENT_SLIDER", X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(inputAnswers), dataPercentSliders).aiTouch, tSystemId, tItemId,
                                    questionBaseId, workBaseId);
                        }
                        if (X3StringUtils.isEmpty(percentData)) {
                            percentData = answer;
                        }
                        View answerViewPercent = X3AloneChangePagerUtils.alonePercentSlider(this, percentData, aloneBeans.get(j).recentAnswer,
                                itemContainer, shape, dataPercentSliders, tmpQuestionBaseId, isRecentPercent, null);
                        percentAnswerMap.put("" + tmpQuestionBaseId, answerViewPercent);
                        EditText etPercent = answerViewPercent.findViewById(R.id.et_number);
                        LinearLayout llPercentSliderHis = answerViewPercent.findViewById(R.id.ll_his_label);
                        TextView tvPercentSliderHistory = answerViewPercent.findViewById(R.id.tv_his_label);

                        llPercentSliderHis.setOnClickListener(v -> {
                            interruptVoiceRecogniz();
                            //最近答题
                            tvRecentContent.performClick();
                            List partInfos = isHasPartsSn(tmpPoint);
                            if (!X3StringUtils.isListEmpty(partInfos)) {
                                toParts(partInfos, des, questionBaseId);
                            }
                        });
                        // Tapping anywhere on the slider row focuses the input and opens the
                        // keyboard. The cursor goes to the end of any existing text.
                        answerViewPercent.setOnClickListener(v -> {
                            etPercent.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(etPercent, InputMethodManager.SHOW_IMPLICIT);
                            String tmp = etPercent.getText().toString();
                            if (!X3StringUtils.isEmpty(tmp)) {
                                etPercent.setSelection(tmp.length());
                            }
                        });
                        etPercent.setOnFocusChangeListener((v, hasFocus) -> {
                            String pointAnswerCorrectErrorKey = tSystemId + "_" + tItemId + "_" + questionBaseId + "point_answer_error_count";
                            String pointAnswerCorrectStatusKey = tSystemId + "_" + tItemId + "_" + questionBaseId + "point_answer_status";
                            if (!hasFocus && !X3StringUtils.isEmpty(etPercent.getText().toString().trim())) {
                                if (!isPointAnswerError(pointAnswerCorrectStatusKey)) {
                                    pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, 0);

                                    List partInfos = isHasPartsSn(tmpPoint);
                                    if (!X3StringUtils.isListEmpty(partInfos)) {
                                        toParts(partInfos, des, questionBaseId);
                                    }
                                } else {
                                    etPercent.setText("");
                                    X3ToastUtils.showMessage(getString(R.string.x3_number_error));
                                    int errorCount = (pointAnswerErrorCount.get(pointAnswerCorrectErrorKey) == null ? 0 : pointAnswerErrorCount.get(pointAnswerCorrectErrorKey)) + 1;
                                    pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, errorCount);
                                    if (errorCount >= 2) {
                                        pointAnswerErrorCount.put(pointAnswerCorrectErrorKey, 0);
                                        String helpViewKey = tSystemId + "_" + tItemId + "_" + questionBaseId + "_help_view";
                                        if (helpViewMap.containsKey(helpViewKey)) {
                                            View helpView = helpViewMap.get(helpViewKey);
                                            if (helpView != null) {
                                                helpView.performClick();
                                            }
                                        }
                                    }
                                }
                                //如果改题通过
                                if ("PASS".equals(pointAnswerStatus.get(pointAnswerCorrectStatusKey))) {
                                    //获取改题 点位通过时 本地是否存在AI生成过评论
                                    String aiCommentKeyTmp = aiGenCommentMap.get(workBaseId + "" + questionBaseId + "");
                                    if (X3StringUtils.isEmpty(aiCommentKeyTmp)) {
                                        aiCommentKeyTmp = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + questionBaseId + "", "");
                                    }
                                    if ("AI_GEN_COMMENT".equals(aiCommentKeyTmp) || "AI_GEN_COMMENT_ING".equals(aiCommentKeyTmp)) {
                                        AloneItemCommentUIBean tmpItemCommentUIBean = commentUIBeanMap.get(questionBaseId + "");
                                        tmpItemCommentUIBean.editText.setText("");
                                        tmpItemCommentUIBean.tv_ai_cancel_gen_comment.performClick();
                                    }
                                } else {
                                    //修改ai评论
                                    tipChangeAiGenComment(questionBaseId, aiGenCommentAnswerMap.get(questionBaseId + ""),
                                            etPercent.getText().toString().trim(), "PERCENT_SLIDER");
                                }
                                // This uses tmpQuestionBaseId, which comes from the same bean as
                                // questionBaseId.
                                aiGenCommentAnswerMap.put(tmpQuestionBaseId + "", etPercent.getText().toString().trim());
                            }
                        });
                        final int percentIndex = j;
                        etPercent.addTextChangedListener(new X3EdittextWatcher() {
                            @Override
                            public void textInputAfter(String s) {
                                if (!X3StringUtils.isEmpty(s)) {
                                    String choice = X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(s), dataPercentSliders).status;
                                    X3AloneUtilsHelper.keepAnswerStatus("PERCENT_SLIDER", choice, tSystemId, tItemId, questionBaseId, workBaseId);
                                    if (repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId) != null) {
                                        if (!X3StringUtils.isEmpty(choice) && !"PASS".equals(choice) && X3AloneUtilsHelper.isRepairCostEnable()) {
                                            repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId).setVisibility(View.VISIBLE);
                                        } else {
                                            repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId).setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    X3AloneUtilsHelper.keepAnswerStatus("PERCENT_SLIDER", "", tSystemId, tItemId, questionBaseId, workBaseId);
                                    if (repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId) != null) {
                                        repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId).setVisibility(View.GONE);
                                    }
                                }
                                if (!X3StringUtils.isEmpty(s)) {
                                    X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("PERCENT_SLIDER", X3AloneChangePagerUtils.getPercentNumberStatus(Double.parseDouble(s), dataPercentSliders).aiTouch, tSystemId, tItemId,
                                            questionBaseId, workBaseId);
                                } else {
                                    X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("PERCENT_SLIDER", false, tSystemId, tItemId,
                                            questionBaseId, workBaseId);
                                }
                                if (X3StringUtils.isEmpty(s)) {
                                    removeAiFaultRecommendService(tmpQuestionBaseId);
                                }
                                if (!X3StringUtils.isEmpty(recentDetection)) {
                                    X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(itemContainer, "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(),
                                            tSystemId, tItemId, questionBaseId);
                                    if (X3StringUtils.isEmpty(s) && X3AloneUtilsHelper.isRecentAnswerEnable()
                                            && X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                                        tvPercentSliderHistory.setText(getString(R.string.x3_alone_recent_num_label) + recentDetection);
                                        llPercentSliderHis.setVisibility(View.VISIBLE);
                                    } else {
                                        llPercentSliderHis.setVisibility(View.GONE);
                                    }
                                } else {
                                    llPercentSliderHis.setVisibility(View.GONE);
                                }
                                llPercentSliderHis.setOnClickListener(v -> {
                                    //最近答题
                                    tvRecentContent.performClick();
                                    List partInfos = isHasPartsSn(tmpPoint);
                                    if (!X3StringUtils.isListEmpty(partInfos)) {
                                        toParts(partInfos, des, questionBaseId);
                                    }
                                });
                                if (!needUpdateMile) {
                                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                    if (X3StringUtils.isEmpty(s)) {
                                        //清空答案 如果存在答案点位图片 那么 才显示
                                        if (!X3StringUtils.isListEmpty(getAloneItemPics(false,
                                                0, tSystemId, tItemId))) {
                                            if (aiFaultIdentificationEnable) {
                                                View itemAiErrorView = itemContainer.findViewById(R.id.ll_ai_error);
                                                if (itemAiErrorView != null) {
                                                    itemAiErrorView.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                        delProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);
                                    } else {
                                        View itemAiErrorView = itemContainer.findViewById(R.id.ll_ai_error);
                                        if (itemAiErrorView != null) {
                                            itemAiErrorView.setVisibility(View.GONE);
                                        }
                                        updateProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);
                                    }
                                    inputToServiceItem(type, answerViewPercent, shape, s, tmpQuestionBaseId,
                                            tSystemId, tItemId, questionBaseId);
                                } else {
                                    mileDialog = new X3BottomAffirmMileDialog(X3AloneActivity.this);
                                    mileDialog.show();
                                    mileDialog.setLastMotMiles(lastMotMiles);
                                    mileDialog.setLastMotDate(lastMotDate);
                                    mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                                    mileDialog.setiOnClickAffirmMiles((inputMiles, inputPerMiles) -> {
                                        View itemAiErrorView = itemContainer.findViewById(R.id.ll_ai_error);
                                        if (itemAiErrorView != null) {
                                            itemAiErrorView.setVisibility(View.GONE);
                                        }
                                        try {
                                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean tmpResult = aloneBeans.get(percentIndex);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        needUpdateMile = false;
                                        perMiles = Double.parseDouble(X3StringUtils.formatDouble(inputPerMiles));
                                        X3AloneActivity.this.currentMiles = Double.parseDouble(X3StringUtils.formatDouble(inputMiles));
                                        if (X3StringUtils.isEmpty(s)) {
                                            delProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);
                                        } else {
                                            updateProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);
                                        }
                                        inputToServiceItem(type, answerViewPercent, shape, s, tmpQuestionBaseId,
                                                tSystemId, tItemId, questionBaseId);

                                        List partInfos = isHasPartsSn(tmpPoint);
                                        if (!X3StringUtils.isListEmpty(partInfos)) {
                                            toParts(partInfos, des, questionBaseId);
                                        }
                                    });
                                }
                            }
                        });
                        isVideoRecentAnswer = isRecentPercent;
                        break;
                    }
                    case "TYRE_NUMBER": {
                        //检测点如果含有最近答题 判断是否已经答完
                        String tyreData = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_TYRE_NEW_LOCAL_KEY_" + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                        // For tyre and choice points, the presence of a recent-suffix value
                        // directly sets isVideoRecentAnswer. That value drives the styling and the
                        // comment choice below.
                        isVideoRecentAnswer = !X3StringUtils.isEmpty(tyreData);
                        if (isAiAssistManual()) {
                            isVideoRecentAnswer = false;
                            tyreData = "";
                        }
                        recentDetectionView.setVisibility(isVideoRecentAnswer ? View.VISIBLE : View.GONE);

                        if (X3StringUtils.isEmpty(tyreData)) {
                            tyreData = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_TYRE_NEW_LOCAL_KEY_" + tItemId + "other" + questionBaseId, "");
                            if (X3StringUtils.isEmpty(tyreData)) {
                                tyreData = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + tSystemId + "_TYRE_NEW_LOCAL_KEY_" + tItemId + "other" + questionBaseId);
                            }
                        }
                        if (isAiAssistManual()) {
                            isVideoRecentAnswer = false;
                            tyreData = "";
                        }
                        // For tyres, "saved" means all tyre positions are answered, not just that
                        // some data exists.
                        if (!X3StringUtils.isEmpty(tyreData)) {
                            isSave.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId,
                                    X3AloneUtilsHelper.getInstance().isAnswerDone(tyreData));
                            shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                            contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, tyreData);
                        } else {
                            if (!X3StringUtils.isEmpty(answer)) {
                                isSave.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId,
                                        X3AloneUtilsHelper.getInstance().isAnswerDone(tyreData));
                                shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                                contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, answer);
                            } else {
                                contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, "");
                            }
                        }
                        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> dataTyre = aloneNewBeans.get(i).questionDetectionTempletQuestionList.get(j).questionCarMilesDeductionEntityList;
                        if (X3StringUtils.isEmpty(tyreData)) {
                            tyreData = answer;
                        }
                        View answerViewTyre = X3AloneChangePagerUtils.getInstance().aloneTyreViewNew(this, tyreData, aloneBeans.get(j).recentAnswer,
                                itemContainer, shape, dataTyre, tmpQuestionBaseId, isVideoRecentAnswer, null,
                                tSystemId, tItemId, questionBaseId, tvRecentContent, tmpPoint, des, deductionEntityList, false);
                        tyreAnswerMap.put("" + tmpQuestionBaseId, answerViewTyre);
                        // A point showing a recent answer counts as done immediately. Otherwise
                        // the done state is worked out from the tyre values.
                        if (isVideoRecentAnswer) {
                            isSave.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, true);
                            updateProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);
                        } else {
                            tyreNewAnswerDoneStatus(tyreData, tmpQuestionBaseId, tSystemId, tItemId, questionBaseId);
                        }
                        // The listener's callbacks take system, item and point ids from their
                        // parameters, so one listener serves any tyre point.
                        X3AloneChangePagerUtils.getInstance().setOnTyreNumListener(new X3AloneChangePagerUtils.OnTyreNumListener() {
                            @Override
                            public void onTyreNumAnswerInputListener(EditText tyreEditText, String initValStatus, boolean hasFocus, String allContent,
                                                                     String currentContent, int position, long pointBaseId, long sysId, long itemId,
                                                                     long pointId, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> deductionList,
                                                                     String description) {
                                Log.e("input_tag_", "currentContent = " + currentContent + " allContent = " + allContent + " initValStatus = " + initValStatus);
                                // Values filled in from maintenance data or preset answers arrive
                                // tagged "tyre_init_value". They only clear the tag and return, so
                                // they neither mark the answer as modified nor trigger the mileage
                                // dialog.
                                if ("tyre_init_value".equalsIgnoreCase(initValStatus)) {
                                    //保养信息和预置答案进来的数据 不走改逻辑
                                    tyreEditText.setTag("");
                                    return;
                                }
                                if (X3StringUtils.isEmpty(allContent)) {
                                    stopAiRecServiceAnimator(sysId, itemId, pointId, true);
                                }
                                X3LogUtils.e("ai_rec", "InputListener " + allContent);
                                // "-1.0,-1.0,-1.0" counts as no tyre answer, the same as an empty
                                // string. Both conditions must stay identical to the ones in the
                                // mileage callback further down.
                                if (!X3StringUtils.isEmpty(allContent) && !"-1.0,-1.0,-1.0".equals(allContent)) {
                                    X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(pointLayoutMap.get(providerWorkBaseId() + "_" + sysId + "_" + itemId + "_" + pointId),
                                            "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(),
                                            sysId, itemId, pointId
                                    );
                                }
                                if (!X3StringUtils.isEmpty(allContent) && !"-1.0,-1.0,-1.0".equals(allContent)) {
                                    View itemAiErrorView = pointLayoutMap.get(providerWorkBaseId() + "_" + sysId + "_" + itemId + "_" + pointId).findViewById(R.id.ll_ai_error);
                                    if (itemAiErrorView != null) {
                                        itemAiErrorView.setVisibility(View.GONE);
                                    }
                                    X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(pointLayoutMap.get(providerWorkBaseId() + "_" + sysId + "_" + itemId + "_" + pointId),
                                            "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(),
                                            sysId, itemId, pointId
                                    );
                                } else {
                                    removeAiFaultRecommendService(pointBaseId);
                                    if (!X3StringUtils.isListEmpty(getAloneItemPics(false,
                                            0, sysId, itemId))) {
                                        if (aiFaultIdentificationEnable) {
                                            View itemAiErrorView = pointLayoutMap.get(providerWorkBaseId() + "_" + sysId + "_" + itemId + "_" + pointId).findViewById(R.id.ll_ai_error);
                                            if (itemAiErrorView != null) {
                                                itemAiErrorView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                                if (!needUpdateMile) {
                                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                    if (X3StringUtils.isEmpty(allContent)) {
                                        isSave.put(providerWorkBaseId() + "_" + sysId + "_" + itemId + "_" + pointId, false);
                                        delProgressStatus(pointBaseId, sysId, itemId);
                                        stopAiRecServiceAnimator(sysId, itemId, pointId, true);
                                    } else {
                                        tyreNewAnswerDoneStatus(allContent, pointBaseId, sysId, itemId, pointId);
                                    }
                                    showSubmitItem();
                                    String recentDataSp = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + sysId + "_TYRE_NEW_LOCAL_KEY_" + itemId + "other" + pointId, "");
                                    if (X3StringUtils.isEmpty(recentDataSp)) {
                                        recentDataSp = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + sysId + "_TYRE_NEW_LOCAL_KEY_" + itemId + "other" + pointId);
                                    }
                                    if (X3StringUtils.isEmpty(recentDataSp)) {
                                        // If nothing is stored locally and the detection was
                                        // already submitted, the server answer becomes the
                                        // baseline. That baseline is what the status-change
                                        // comparison below uses.
                                        if (isSubmit) {
                                            recentDataSp = answer;
                                        }
                                    }
                                    // The answer is persisted only when the field loses focus, so
                                    // typing does not write storage on every keystroke. The status
                                    // and progress updates above still run on every change.
                                    if (!hasFocus) {
                                        keepAlone("TYRE_NUMBER", allContent, sysId, itemId, pointId);
                                    }
                                    cuteSliderAlone(allContent, description, getBeforeCuteSliderAlone("TYRE_NUMBER", deductionList, recentDataSp),
                                            getBeforeCuteSliderAlone("TYRE_NUMBER", deductionList, allContent), false, null,
                                            false, sysId, itemId, pointId);
                                    answerStatusCount();
                                } else {
                                    mileDialog = new X3BottomAffirmMileDialog(X3AloneActivity.this);
                                    mileDialog.show();
                                    mileDialog.setLastMotMiles(lastMotMiles);
                                    mileDialog.setLastMotDate(lastMotDate);
                                    mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                                    mileDialog.setiOnClickAffirmMiles((inputMiles, inputPerMiles) -> {
                                        needUpdateMile = false;
                                        perMiles = Double.parseDouble(X3StringUtils.formatDouble(inputPerMiles));
                                        X3AloneActivity.this.currentMiles = Double.parseDouble(X3StringUtils.formatDouble(inputMiles));
                                        if (!X3StringUtils.isEmpty(allContent) && !"-1.0,-1.0,-1.0".equals(allContent)) {
                                            X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(itemContainer,
                                                    "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(),
                                                    sysId, itemId, pointId
                                            );
                                        }
                                        if (!X3StringUtils.isEmpty(allContent) && !"-1.0,-1.0,-1.0".equals(allContent)) {
                                            View itemAiErrorView = pointLayoutMap.get(providerWorkBaseId() + "_" + sysId + "_" + itemId + "_" + pointId).findViewById(R.id.ll_ai_error);
                                            if (itemAiErrorView != null) {
                                                itemAiErrorView.setVisibility(View.GONE);
                                            }
                                        } else {
                                            if (!X3StringUtils.isListEmpty(getAloneItemPics(false,
                                                    0, sysId, itemId))) {
                                                if (aiFaultIdentificationEnable) {
                                                    View itemAiErrorView = pointLayoutMap.get(providerWorkBaseId() + "_" + sysId + "_" + itemId + "_" + pointId).findViewById(R.id.ll_ai_error);
                                                    if (itemAiErrorView != null) {
                                                        itemAiErrorView.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }
                                        }
                                        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                                        if (X3StringUtils.isEmpty(allContent)) {
                                            isSave.put(providerWorkBaseId() + "_" + sysId + "_" + itemId + "_" + pointId, false);
                                            delProgressStatus(pointBaseId, sysId, itemId);
                                        } else {
                                            tyreNewAnswerDoneStatus(allContent, pointBaseId, sysId, itemId, pointId);
                                        }
                                        showSubmitItem();
                                        if (!hasFocus) {
                                            // In this case block type is always "TYRE_NUMBER", so
                                            // this matches the direct branch above.
                                            keepAlone(type, allContent, sysId, itemId, pointId);
                                        }
                                        answerStatusCount();
                                    });
                                }
                            }

                            @Override
                            public void onTyreNumHisAnswerListener(boolean hasFocus, String currentValues, String splitValue, int position, long sysId,
                                                                   long itemId, long pointId, TextView tvHisAnswer, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean hisPoint,
                                                                   String description) {
                                isSave.put(providerWorkBaseId() + "_" + sysId + "_" + itemId + "_" + pointId, true);
                                tyreNewAnswerDoneStatus(currentValues, pointId, sysId, itemId, pointId);
                                updateProgressStatus(pointId, sysId, itemId);
                                showSubmitItem();
                                answerStatusCount();
                                //最近答题
                                tvHisAnswer.performClick();
                                List partInfos = isHasPartsSn(hisPoint);
                                if (!X3StringUtils.isListEmpty(partInfos)) {
                                    toParts(partInfos, description, pointId);
                                }
                            }

                            @Override
                            public void onTyreFoucesChangeListener(String tyreAnswer, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean focusPoint, long pointId,
                                                                   String description, String status) {
                                X3LogUtils.e("ai_rec", "FoucesChangeListener " + tyreAnswer);
                                if (X3AloneChangePagerUtils.tyreAnswerDone(tyreAnswer)) {
                                    List partInfos = isHasPartsSn(focusPoint);
                                    if (!X3StringUtils.isListEmpty(partInfos)) {
                                        toParts(partInfos, description, pointId);
                                    }

                                    //如果改题通过
                                    if ("PASS".equals(status)) {
                                        //获取改题 点位通过时 本地是否存在AI生成过评论
                                        String aiCommentKeyTmp = aiGenCommentMap.get(workBaseId + "" + questionBaseId + "");
                                        if (X3StringUtils.isEmpty(aiCommentKeyTmp)) {
                                            aiCommentKeyTmp = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + questionBaseId + "", "");
                                        }
                                        if ("AI_GEN_COMMENT".equals(aiCommentKeyTmp) || "AI_GEN_COMMENT_ING".equals(aiCommentKeyTmp)) {
                                            AloneItemCommentUIBean tmpItemCommentUIBean = commentUIBeanMap.get(questionBaseId + "");
                                            tmpItemCommentUIBean.editText.setText("");
                                            tmpItemCommentUIBean.tv_ai_cancel_gen_comment.performClick();
                                        }
                                    } else {
                                        //修改ai评论
                                        tipChangeAiGenComment(pointId, aiGenCommentAnswerMap.get(pointId + ""),
                                                tyreAnswer, "TYRE_NUMBER");
                                    }
                                    aiGenCommentAnswerMap.put(pointId + "", tyreAnswer);
                                }
                            }

                            @Override
                            public void onTyreAnswerStatusListener(long sysId, long itemId, long pointId, boolean aiTouch, String status) {
                                X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("TYRE_NUMBER", aiTouch,
                                        sysId, itemId, pointId, workBaseId);
                                if (repairCostUIMap.get(sysId + "_" + itemId + "_" + pointId) != null) {
                                    if (!X3StringUtils.isEmpty(status) && !"PASS".equals(status) && X3AloneUtilsHelper.isRepairCostEnable()) {
                                        repairCostUIMap.get(sysId + "_" + itemId + "_" + pointId).setVisibility(View.VISIBLE);
                                    } else {
                                        repairCostUIMap.get(sysId + "_" + itemId + "_" + pointId).setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                        break;
                    }
                    case "CHOICE": {
                        // Choice answers follow the same lookup order and manual-mode reset as the
                        // other types, under "_slider_choice" keys.
                        String key8 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_slider_choice" + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                        isVideoRecentAnswer = !X3StringUtils.isEmpty(key8);
                        if (isAiAssistManual()) {
                            isVideoRecentAnswer = false;
                            key8 = "";
                        }
                        recentDetectionView.setVisibility(isVideoRecentAnswer ? View.VISIBLE : View.GONE);
                        if (X3StringUtils.isEmpty(key8)) {
                            key8 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_slider_choice" + tItemId + "other" + questionBaseId, "");
                            if (X3StringUtils.isEmpty(key8)) {
                                key8 = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + tSystemId + "_slider_choice" + tItemId + "other" + questionBaseId);
                            }
                        }
                        if (isAiAssistManual()) {
                            isVideoRecentAnswer = false;
                            key8 = "";
                        }
                        if (!X3StringUtils.isEmpty(key8)) {
                            contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, key8);
                            isSave.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, true);
                            shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                        } else {
                            if (!X3StringUtils.isEmpty(answer)) {
                                contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, answer);
                                isSave.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, true);
                                shape.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_process_green));
                            } else {
                                contentMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, "");
                            }
                        }
                        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> choiceList =
                                getCurrentQuesitonBean(aloneBeans, questionBaseId).questionCarMilesDeductionEntityList;
                        // The stored status and AI flag come from the option whose description
                        // equals the current answer text. Without a match, nothing is stored.
                        if (!X3StringUtils.isListEmpty(choiceList)) {
                            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean item : choiceList) {
                                if (!X3StringUtils.isEmpty(item.optionDescription) && item.optionDescription.equals(contentMap.get(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId))) {
                                    X3AloneUtilsHelper.keepAnswerStatus("CHOICE", item.status, tSystemId, tItemId, questionBaseId, workBaseId);
                                    X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("CHOICE", item.aiTouch, tSystemId, tItemId,
                                            questionBaseId, workBaseId);
                                    X3LogUtils.e("answer_status", "11choice = " + item.status + tSystemId + "_" + tItemId + "_" + questionBaseId + "_" + workBaseId);
                                }
                            }
                        }
                        AloneChoiceBean aloneChoiceBean;
                        if (!X3StringUtils.isEmpty(key8)) {
                            aloneChoiceBean = X3AloneChangePagerUtils.aloneChoice(this, getCurrentQuesitonBean(aloneBeans, questionBaseId),
                                    itemContainer, key8, isVideoRecentAnswer);
                        } else {
                            aloneChoiceBean = X3AloneChangePagerUtils.aloneChoice(this, getCurrentQuesitonBean(aloneBeans, questionBaseId),
                                    itemContainer, answer, isVideoRecentAnswer);
                            // A server answer is written locally only with AI fault identification
                            // on. It is always passed to the AI state when it is non-empty.
                            if (!X3StringUtils.isEmpty(answer) && aiFaultIdentificationEnable) {
                                keepAlone("CHOICE", answer, tSystemId, tItemId, questionBaseId);
                            }
                            if (!X3StringUtils.isEmpty(answer)) {
                                keepAlone2Ai("CHOICE", answer, tSystemId, tItemId, questionBaseId);
                            }
                        }
                        choiceMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId,
                                aloneChoiceBean);
                        if (aloneChoiceBean.getAloneChoiceAdapter() != null) {
                            aloneChoiceBean.getAloneChoiceAdapter().setiOnClickAdapter(new X3AloneChoiceAdapter.IOnClickAdapter() {
                                @Override
                                public void showAdapterData(String choiceAnswer, String status, boolean isCancel, boolean aiTouch) {
                                    X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(itemContainer, "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(),
                                            tSystemId, tItemId, questionBaseId);
                                    // The cancel state is persisted per point, and a cancel also
                                    // sets a work-order-wide cancel flag.
                                    SpHelper.saveData("_ALONE_ANSWER_PROGRESS_COUNT_CANCLE" + providerWorkBaseId()
                                            + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, isCancel);
                                    // Cancelling resets the point to empty, removes its progress
                                    // and AI recommendations, stops the spinner and hides the cost
                                    // block. The photo AI error hint comes back if photos exist.
                                    if (isCancel) {
                                        X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("CHOICE", false, tSystemId, tItemId,
                                                questionBaseId, workBaseId);
                                        SpHelper.saveData("_ALONE_CHOICE_CANCLE" + providerWorkBaseId() + "_" + tSystemId
                                                + "_" + tItemId + "_" + questionBaseId, true);
                                        SpHelper.saveData(mgtCreate + providerWorkBaseId() + "" + providerToSystem()
                                                + "_ALONE_ANSWER_COUNT_CANCLE", true);
                                        if (!X3StringUtils.isListEmpty(getAloneItemPics(false,
                                                0, tSystemId, tItemId))) {
                                            if (aiFaultIdentificationEnable) {
                                                View itemAiErrorView = itemContainer.findViewById(R.id.ll_ai_error);
                                                if (itemAiErrorView != null) {
                                                    itemAiErrorView.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }

                                        initChoiceAndInput(type, shape, "", "", itemContainer, tmpQuestionBaseId,
                                                aloneNewBeans, choiceMap.get(providerWorkBaseId() + "_" + tSystemId
                                                + "_" + tItemId + "_" + questionBaseId), false,
                                                tSystemId, tItemId, questionBaseId, true);
                                        delProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);
                                        removeAiFaultRecommendService(tmpQuestionBaseId);

                                        keepAlone2Ai("CHOICE", "", tSystemId, tItemId, questionBaseId);
                                        stopAiRecServiceAnimator(tSystemId, tItemId, questionBaseId, true);

                                        X3AloneUtilsHelper.keepAnswerStatus("CHOICE", "", tSystemId, tItemId, questionBaseId, workBaseId);
                                        if (repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId) != null) {
                                            repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId).setVisibility(View.GONE);
                                        }
                                    } else {
                                        X3AloneUtilsHelper.keepAnswerAiRecServiceStatus("CHOICE", aiTouch, tSystemId, tItemId,
                                                questionBaseId, workBaseId);
                                        View itemAiErrorView = itemContainer.findViewById(R.id.ll_ai_error);
                                        if (itemAiErrorView != null) {
                                            itemAiErrorView.setVisibility(View.GONE);
                                        }
                                        updateProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);

                                        removeAiFaultRecommendService(tmpQuestionBaseId);
                                        selectChoice(tmpPoint, choiceAnswer, des, status, tmpQuestionBaseId, tSystemId, tItemId, questionBaseId);

                                        X3AloneUtilsHelper.keepAnswerStatus("CHOICE", status, tSystemId, tItemId, questionBaseId, workBaseId);
                                        if (repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId) != null) {
                                            if (!X3StringUtils.isEmpty(status) && !"PASS".equals(status) && X3AloneUtilsHelper.isRepairCostEnable()) {
                                                repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId).setVisibility(View.VISIBLE);
                                            } else {
                                                repairCostUIMap.get(tSystemId + "_" + tItemId + "_" + questionBaseId).setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void usdHisAnswer() {
                                    //最近答题
                                    tvRecentContent.performClick();
                                    List partInfos = isHasPartsSn(tmpPoint);
                                    if (!X3StringUtils.isListEmpty(partInfos)) {
                                        toParts(partInfos, des, questionBaseId);
                                    }
                                }
                            });
                        }
                        // The simple-mode choice adapter only updates progress and the selection.
                        // It does not touch the AI or cost state.
                        if (aloneChoiceBean.getSimpleModelChoiceAdapter() != null) {
                            aloneChoiceBean.getSimpleModelChoiceAdapter().setiOnClickAdapter((choiceAnswer, status) -> {
                                updateProgressStatus(tmpQuestionBaseId, tSystemId, tItemId);
                                selectChoice(tmpPoint, choiceAnswer, des, status, tmpQuestionBaseId, tSystemId, tItemId, questionBaseId);
                            });
                        }
                        break;
                    }
                    default:
                        break;
                }
                // The answer label is drawn in dark text and the revoke label in red. Example:
                // label lengths 6 and 2 give spans [0,6) and [6,8). The spans are inclusive at the
                // start, so text typed at the front of a span takes that span's colour.
                if (isVideoRecentAnswer) {
                    String recentValue = getString(R.string.x3_alone_recent_answer);
                    String recentRevoke = getString(R.string.x3_alone_recent_revoke);
                    SpannableString ss = new SpannableString(recentValue + recentRevoke);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), 0, recentValue.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), recentValue.length(), recentValue.length() + recentRevoke.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvRecentContent.setText(ss);
                    iVRecentIcon.setImageResource(R.mipmap.x3_alone_recent_revoke_pic);
                    iVRecentArrow.setImageResource(R.mipmap.x3_used_car_arrow);
                    rlRecentRevoke.setBackgroundResource(R.drawable.x3_alone_recent_revoke_bg);
                } else {
                    String recentValues = getString(R.string.x3_alone_recent_result);
                    recentValues = String.format(recentValues, X3StringUtils.isEmpty(aloneBeans.get(j).recentAnswer) ? "" : aloneBeans.get(j).recentAnswer);
                    tvRecentContent.setText(recentValues);
                    iVRecentIcon.setImageResource(R.mipmap.x3_alone_recent_pic);
                    iVRecentArrow.setImageResource(R.mipmap.x3_alone_recent_arrow);
                    rlRecentRevoke.setBackgroundResource(R.drawable.x3_alone_recent_bg);
                }
                final int finalRecentPos = i;
                final int finalJ = j;
                // This tap toggles between the recent answer and the user's own answer. If a
                // recent-suffix key exists, the user's own saved answer is restored, the suffix
                // key is cleared to "", and userRecent is set to false. Otherwise the recent
                // answer is applied, the revoke styling is shown, and userRecent is set to true.
                tvRecentContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        interruptVoiceRecogniz();
                        //最近答题回退
                        String value = "";
                        try {
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean result = getCurrentQuesitonBean(aloneNewBeans, tSystemId, tItemId, questionBaseId);
                            value = result == null ? "" : result.recentAnswer;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The recent-suffix keys are checked for all four answer types, whatever
                        // this point's type. Any of them being non-empty means a recent answer is
                        // currently applied.
                        String recentDetection8 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_slider_choice" + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                        if (X3StringUtils.isEmpty(recentDetection8)) {
                            recentDetection8 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_percent_slider" + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                        }
                        if (X3StringUtils.isEmpty(recentDetection8)) {
                            recentDetection8 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_number" + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                        }
                        if (X3StringUtils.isEmpty(recentDetection8)) {
                            recentDetection8 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_TYRE_NEW_LOCAL_KEY_" + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                        }
                        if (!X3StringUtils.isEmpty(recentDetection8)) {
                            tvRecentContent.setText(String.format(getString(R.string.x3_alone_recent_result), X3StringUtils.isEmpty(value) ? "" : value));
                            iVRecentIcon.setImageResource(R.mipmap.x3_alone_recent_pic);
                            iVRecentArrow.setImageResource(R.mipmap.x3_alone_recent_arrow);
                            rlRecentRevoke.setBackgroundResource(R.drawable.x3_alone_recent_bg);
                            if (type.equalsIgnoreCase("CHOICE")) {
                                recentDetectionView.setVisibility(View.GONE);
                                String recentDetectionView31 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_slider_choice" + tItemId + "other" + questionBaseId, "");
                                if (X3StringUtils.isEmpty(recentDetectionView31)) {
                                    recentDetectionView31 = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + tSystemId + "_slider_choice" + tItemId + "other" + questionBaseId);
                                }
                                if (X3StringUtils.isEmpty(recentDetectionView31)) {
                                    // With nothing stored, the server answer is restored;
                                    // otherwise the point is restored as empty.
                                    if (X3StringUtils.isEmpty(answer)) {
                                        recentDetectionView31 = "";
                                    } else {
                                        recentDetectionView31 = answer;
                                    }
                                }
                                initChoiceAndInput(type, shape, answer, recentDetectionView31, itemContainer, tmpQuestionBaseId,
                                        aloneNewBeans, choiceMap.get(providerWorkBaseId() + "_" + tSystemId
                                                + "_" + tItemId + "_" + questionBaseId), false,
                                        tSystemId, tItemId, questionBaseId);
                                SpHelper.saveData(providerWorkBaseId() + "Alone" + tSystemId + "_slider_choice"
                                        + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                            } else if (type.equalsIgnoreCase("PERCENT_SLIDER")) {
                                recentDetectionView.setVisibility(View.GONE);
                                String recentDetectionView15 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_percent_slider"
                                        + tItemId + "other" + questionBaseId, "");
                                if (X3StringUtils.isEmpty(recentDetectionView15)) {
                                    recentDetectionView15 = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + tSystemId + "_percent_slider"
                                            + tItemId + "other" + questionBaseId);
                                }
                                initChoiceAndInput(type, shape, answer, recentDetectionView15, itemContainer, tmpQuestionBaseId,
                                        aloneNewBeans, choiceMap.get(providerWorkBaseId() + "_" + tSystemId
                                                + "_" + tItemId + "_" + questionBaseId), false, tSystemId, tItemId, questionBaseId);
                                SpHelper.saveData(providerWorkBaseId() + "Alone" + tSystemId + "_percent_slider"
                                        + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                            } else if (type.equalsIgnoreCase("NUMBER")) {
                                recentDetectionView.setVisibility(View.GONE);
                                if (X3StringUtils.isEmpty(value)) {
                                    X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + tSystemId + "_number"
                                            + tItemId + "other" + questionBaseId);
                                }
                                String recentDetectionView8 = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_number"
                                        + tItemId + "other" + questionBaseId, "");
                                initChoiceAndInput(type, shape, answer, recentDetectionView8, itemContainer, tmpQuestionBaseId,
                                        aloneNewBeans, choiceMap.get(providerWorkBaseId() + "_" + tSystemId
                                                + "_" + tItemId + "_" + questionBaseId), false,
                                        tSystemId, tItemId, questionBaseId);
                                SpHelper.saveData(providerWorkBaseId() + "Alone" + tSystemId + "_number"
                                        + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                            } else if (type.equalsIgnoreCase("TYRE_NUMBER")) {
                                recentDetectionView.setVisibility(View.GONE);
                                String recentDetectionViewTyre = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + tSystemId + "_TYRE_NEW_LOCAL_KEY_" + tItemId + "other" + questionBaseId, "");
                                if (X3StringUtils.isEmpty(recentDetectionViewTyre)) {
                                    recentDetectionViewTyre = X3FileUtils.readFromSdCard(filePath, providerWorkBaseId() + "Alone" + tSystemId + "_TYRE_NEW_LOCAL_KEY_" + tItemId + "other" + questionBaseId);
                                }
                                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> dataTyreChoice = aloneNewBeans.get(finalRecentPos).questionDetectionTempletQuestionList.get(finalJ).questionCarMilesDeductionEntityList;
                                X3AloneChangePagerUtils.getInstance().aloneTyreViewNew(X3AloneActivity.this, recentDetectionViewTyre, recentDetection8,
                                        itemContainer, shape, dataTyreChoice, tmpQuestionBaseId, false,
                                        tyreAnswerMap.get(tmpQuestionBaseId + ""),
                                        tSystemId, tItemId, questionBaseId, tvRecentContent, tmpPoint, des, deductionEntityList, true);
                                initChoiceAndInput(type, shape, answer, recentDetectionViewTyre, itemContainer, tmpQuestionBaseId,
                                        aloneNewBeans, null, false,
                                        tSystemId, tItemId, questionBaseId);
                                // Clearing the suffix key makes the next tap take the "apply
                                // recent" branch again. The tyre point is also marked unsaved,
                                // because the restored values may be incomplete.
                                SpHelper.saveData(providerWorkBaseId() + "Alone" + tSystemId + "_TYRE_NEW_LOCAL_KEY_" + tItemId + "other" + questionBaseId + recentPointSuffix, "");
                                delProgressStatus(questionBaseId, tSystemId, tItemId);
                                isSave.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, false);
                                showSubmitItem();
                            }
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentQuesitonBean = getCurrentQuesitonBean(aloneNewBeans, tSystemId, tItemId, questionBaseId);
                            if (currentQuesitonBean != null) {
                                currentQuesitonBean.userRecent = false;
                            }
                        } else {
                            //最近答题
                            String recentAnswerText = getString(R.string.x3_alone_recent_answer);
                            String recentRevokeText = getString(R.string.x3_alone_recent_revoke);
                            SpannableString ss = new SpannableString(recentAnswerText + recentRevokeText);
                            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), 0, recentAnswerText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), recentAnswerText.length(), recentAnswerText.length() + recentRevokeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            tvRecentContent.setText(ss);
                            iVRecentIcon.setImageResource(R.mipmap.x3_alone_recent_revoke_pic);
                            iVRecentArrow.setImageResource(R.mipmap.x3_used_car_arrow);
                            rlRecentRevoke.setBackgroundResource(R.drawable.x3_alone_recent_revoke_bg);
                            if (type.equalsIgnoreCase("CHOICE")) {
                                recentDetectionView.setVisibility(View.VISIBLE);
                                initChoiceAndInput(type, shape, answer, value, itemContainer, tmpQuestionBaseId,
                                        aloneNewBeans, choiceMap.get(providerWorkBaseId() + "_" + tSystemId
                                                + "_" + tItemId + "_" + questionBaseId), true,
                                        tSystemId, tItemId, questionBaseId);
                            } else if (type.equalsIgnoreCase("PERCENT_SLIDER")) {
                                recentDetectionView.setVisibility(View.VISIBLE);
                                initChoiceAndInput(type, shape, answer, value, itemContainer, tmpQuestionBaseId,
                                        aloneNewBeans, null, true,
                                        tSystemId, tItemId, questionBaseId);
                            } else if (type.equalsIgnoreCase("NUMBER")) {
                                recentDetectionView.setVisibility(View.VISIBLE);
                                initChoiceAndInput(type, shape, answer, value, itemContainer, tmpQuestionBaseId,
                                        aloneNewBeans, null, true,
                                        tSystemId, tItemId, questionBaseId);
                            } else if (type.equalsIgnoreCase("TYRE_NUMBER")) {
                                Log.e("recentPic_tag", recentDetectionView.toString());
                                recentDetectionView.setVisibility(View.VISIBLE);
                                initChoiceAndInput(type, shape, answer, value, itemContainer, tmpQuestionBaseId,
                                        aloneNewBeans, null, true,
                                        tSystemId, tItemId, questionBaseId);
                            }
                            if (aiFaultIdentificationEnable) {
                                X3AloneChangePagerUtils.getInstance().aiLoadingVisiable(itemContainer, "SHOW_AI_IDENTIFICATE_SUC", "", providerWorkBaseId(),
                                        tSystemId, tItemId, questionBaseId);
                            }
                            // The recent flag is set on both the indexed bean and the bean found
                            // by ids, so both stay in sync.
                            aloneNewBeans.get(finalRecentPos).questionDetectionTempletQuestionList.get(finalJ).userRecent = true;
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentQuesitonBean = getCurrentQuesitonBean(aloneNewBeans, tSystemId, tItemId, questionBaseId);
                            if (currentQuesitonBean != null) {
                                currentQuesitonBean.userRecent = true;
                            }
                        }
                    }
                });

                // The recommended service, cost estimate and comment rows exist only for the
                // normal answer type.
                if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                    View aiRecommendService = View.inflate(this, R.layout.x3_check_point_service_item, null);
                    TextView tvCheckAdd = aiRecommendService.findViewById(R.id.tv_check_add);
                    RelativeLayout rlAdd = aiRecommendService.findViewById(R.id.rl_add);

                    LinearLayout ll_add_and_loading = aiRecommendService.findViewById(R.id.ll_add_and_loading);
                    TextView tv_check = aiRecommendService.findViewById(R.id.tv_check);
                    LinearLayout llCheckAdd = aiRecommendService.findViewById(R.id.ll_check_add);
                    RelativeLayout rl_ai_rec_service_gen_loading_root = aiRecommendService.findViewById(R.id.rl_ai_rec_service_gen_loading_root);
                    ImageView iv_rec_service_status_circle = aiRecommendService.findViewById(R.id.iv_rec_service_status_circle);
                    TextView tv_rec_service_identify_ing = aiRecommendService.findViewById(R.id.tv_rec_service_identify_ing);
                    AiRecommendServerUIBean uiBean = new AiRecommendServerUIBean();
                    uiBean.rl_ai_rec_service_gen_loading_root = rl_ai_rec_service_gen_loading_root;
                    uiBean.iv_rec_service_status_circle = iv_rec_service_status_circle;
                    uiBean.tv_rec_service_identify_ing = tv_rec_service_identify_ing;
                    uiBean.rl_add = rlAdd;
                    uiBean.tv_check_add = tvCheckAdd;
                    uiBean.tv_check = tv_check;
                    uiBean.ll_add_and_loading = ll_add_and_loading;
                    uiBean.ll_check_add = llCheckAdd;
                    X3Utils.handleTipsColorFont(tv_rec_service_identify_ing);
                    aiRecommendServerUIBeanHashMap.put(providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId, uiBean);
                    X3LogUtils.e("ai_rec_servicer", "添加进 aiRecommendServerUIBeanHashMap key = " + providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId);
                    itemContainer.addView(aiRecommendService);
                    //处理估算模块的UI显示
                    if (AiRateHelper.getInstance().isShow("AI_Entry_Check_Estimate")) {
                        View costHasNoData = View.inflate(this, R.layout.x3_item_detection_repair_cost, null);

                        RelativeLayout rlCostLoadingRoot = costHasNoData.findViewById(R.id.rl_cost_loading_root);
                        ImageView ivCostCircle = costHasNoData.findViewById(R.id.iv_cost_circle);
                        TextView tvEstimateCost = costHasNoData.findViewById(R.id.tv_estimate_cost_tips);
                        RelativeLayout rlConstTitle = costHasNoData.findViewById(R.id.rl_const_title);
                        TextView tvStartCost = costHasNoData.findViewById(R.id.tv_start_cost);
                        RecyclerView rlvCost = costHasNoData.findViewById(R.id.rlv_cost);
                        rlvCost.setLayoutManager(new LinearLayoutManager(this));
                        RepairCostAdapter repairCostAdapter = new RepairCostAdapter(this);
                        rlvCost.setAdapter(repairCostAdapter);
                        repairCostAdapter.setOnDelCostListener(new RepairCostAdapter.OnDelCostListener() {
                            @Override
                            public void onDelCostListener(int position, DetectionRepairCostBean.RepairCostBean bean,
                                                          List<DetectionRepairCostBean.RepairCostBean> costBeans) {
                                // Deleting the first row resets the tag, so the next estimate
                                // request is sent with regenerate false.
                                if (position == 0) {
                                    tvStartCost.setTag(R.id.x3_estimate_cost, "");
                                    tvStartCost.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_estimate_label));
                                    X3Utils.handleTipsColorFont2(tvStartCost);
                                }
                                updateLocCost(costBeans, tSystemId, tItemId, questionBaseId);
                            }

                            @Override
                            public void onEditeCostListener(List<DetectionRepairCostBean.RepairCostBean> costBeans) {
                                updateLocCost(costBeans, tSystemId, tItemId, questionBaseId);
                            }
                        });
                        // A locally edited cost list takes priority over the AI price list from
                        // the server.
                        String localCostJson = (String) SpHelper.getData(providerWorkBaseId() + X3Constent.COMMON_UNDERSCORE + "DETECTION_POINT_COST" + X3Constent.COMMON_UNDERSCORE + tSystemId + X3Constent.COMMON_UNDERSCORE + tItemId + X3Constent.COMMON_UNDERSCORE + questionBaseId, "");
                        List costList;
                        if (!X3StringUtils.isEmpty(localCostJson)) {
                            costList = JSON.parseArray(localCostJson, DetectionRepairCostBean.RepairCostBean.class);
                        } else {
                            costList = tmpPoint.touchCycleBaseServiceEntityAIPriceList;
                        }
                        if (!X3StringUtils.isListEmpty(costList)) {
                            tvStartCost.setTag(R.id.x3_estimate_cost, "had_estimate_cost");
                            tvStartCost.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_retry_estimate_label));
                            repairCostAdapter.setData(costList);
                        }
                        X3Utils.handleTipsColorFont2(tvStartCost);
                        final int finalI = i;
                        tvStartCost.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Repeated taps within 1000 ms are ignored.
                                if (X3Utils.isFastClickView(tvStartCost, 1000)) {
                                    return;
                                }
                                DetectionRepairCostParams repairCostParams = new DetectionRepairCostParams();
                                repairCostParams.address = carConfirmLocation;
                                repairCostParams.questionBaseName = aloneNewBeans.get(finalI).toItemDesc;
                                repairCostParams.toItemName = aloneNewBeans.get(finalI).toItemDesc;
                                repairCostParams.workBaseId = "" + providerWorkBaseId();
                                repairCostParams.questionBaseId = questionBaseId;
                                List<DetectionRepairCostParams.ServiceBaseListBean> serviceBaseListBeans = new ArrayList<>();
                                List<AloneServiceListBean> aloneServiceListBeans = AloneDetectionServiceCartHelper.getInstance().getPointServiceList(providerWorkBaseId(),
                                        questionBaseId);
                                if (!X3StringUtils.isListEmpty(aloneServiceListBeans)) {
                                    for (AloneServiceListBean aloneServiceListBean : aloneServiceListBeans) {
                                        DetectionRepairCostParams.ServiceBaseListBean tmp = new DetectionRepairCostParams.ServiceBaseListBean();
                                        tmp.serviceBaseName = aloneServiceListBean.getTouchServiceBaseName();
                                        tmp.serviceBaseSn = aloneServiceListBean.getTouchServiceSn();

                                        serviceBaseListBeans.add(tmp);
                                    }
                                }
                                repairCostParams.serviceBaseList = serviceBaseListBeans;
                                // regenerate is true only after an estimate was shown, that is,
                                // when the tag is "had_estimate_cost".
                                if ("had_estimate_cost".equalsIgnoreCase((String) tvStartCost.getTag(R.id.x3_estimate_cost))) {
                                    repairCostParams.regenerate = true;
                                } else {
                                    repairCostParams.regenerate = false;
                                }
                                repairCostParams.questionBaseStatusCode = AloneAnswerStatusHelper.getInstance().getAnswerStatus(questionBaseId);
                                repairCostParams.questionBaseStatusName = AloneAnswerStatusHelper.getInstance().getStatusDes(repairCostParams.questionBaseStatusCode);
                                repairCostParams.options = contentMap.get(providerWorkBaseId() + X3Constent.COMMON_UNDERSCORE + tSystemId + X3Constent.COMMON_UNDERSCORE + tItemId + X3Constent.COMMON_UNDERSCORE + questionBaseId);

                                rlConstTitle.setVisibility(View.INVISIBLE);
                                rlCostLoadingRoot.setVisibility(View.VISIBLE);
                                X3Utils.handleTipsColorFont2(tvEstimateCost);
                                // The spinner turns once every 500 ms with no end. The presenter
                                // gets the animator so that it can stop it when the quote returns.
                                ObjectAnimator circleAnimator = ObjectAnimator.ofFloat(ivCostCircle, "rotation", 0.0f, 360f);
                                circleAnimator.setDuration(500);
                                circleAnimator.setRepeatCount(-1);
                                circleAnimator.setInterpolator(new LinearInterpolator());
                                circleAnimator.start();
                                mPresenter.aiGeneratedProjectQuotes(repairCostParams, rlConstTitle, rlCostLoadingRoot, circleAnimator, repairCostAdapter,
                                        tvStartCost, tSystemId, tItemId, questionBaseId);
                            }
                        });
                        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        linearLayoutParams.setMarginStart(X3ScreenUtils.dipToPx(16, this));
                        linearLayoutParams.setMarginEnd(X3ScreenUtils.dipToPx(16, this));
                        linearLayoutParams.topMargin = X3ScreenUtils.dipToPx(0, this);
                        linearLayoutParams.bottomMargin = X3ScreenUtils.dipToPx(0, this);
                        itemContainer.addView(costHasNoData, linearLayoutParams);
                        // The cost block is visible only when repair cost is enabled and the
                        // stored status is non-empty and not PASS.
                        if (X3AloneUtilsHelper.isRepairCostEnable()) {
                            String statusValues = X3AloneUtilsHelper.getAnswerStatus(tSystemId,
                                    tItemId, questionBaseId, workBaseId);
                            X3LogUtils.e("answer_status", "get tmpAnswerStatus  = " + statusValues + tSystemId + "_" + tItemId + "_" +
                                    questionBaseId + "_" + workBaseId);
                            if (!X3StringUtils.isEmpty(statusValues) && !"PASS".equals(statusValues)) {
                                costHasNoData.setVisibility(View.VISIBLE);
                            } else {
                                costHasNoData.setVisibility(View.GONE);
                            }
                        } else {
                            costHasNoData.setVisibility(View.GONE);
                        }
                        repairCostUIMap.put(tSystemId + "_" + tItemId + "_" + questionBaseId, costHasNoData);
                    }
                    String itemComment = aloneNewBeans.get(i).questionDetectionTempletQuestionList.get(j).evaluation;
                    // While a recent answer is shown, the comment row starts with the recent
                    // evaluation instead of the current one.
                    if (isVideoRecentAnswer) {
                        String recentComment = aloneNewBeans.get(i).questionDetectionTempletQuestionList.get(j).recentEvaluation;
                        itemComment = recentComment;
                    }
                    addItemComment(itemContainer, providerWorkBaseId() + "_" + tSystemId + "_" + tItemId + "_" + questionBaseId,
                            itemComment, tmpQuestionBaseId, isVideoRecentAnswer, tSystemId, tItemId, questionBaseId);

                    // This cast works only because the view was added to itemContainer above. It
                    // was inflated with a null parent, so it has no LinearLayout.LayoutParams
                    // until addView supplies them. Moving this block before the addView call would
                    // break the cast.
                    LinearLayout.LayoutParams layoutParams =
                            (LinearLayout.LayoutParams) aiRecommendService.getLayoutParams();
                    layoutParams.setMarginStart(X3ScreenUtils.dipToPx(16, this));
                    layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(16, this));
                    layoutParams.topMargin = X3ScreenUtils.dipToPx(10, this);
                    layoutParams.bottomMargin = X3ScreenUtils.dipToPx(20, this);
                    aiRecommendService.setLayoutParams(layoutParams);

                    final int finalI1 = i;
                    tvCheckAdd.setOnClickListener(v -> {
                        interruptVoiceRecogniz();
                        // The handler goes on only when isFastClick returns true.
                        if (!X3Utils.isFastClick()) {
                            return;
                        }
                        if (super.mPresenter == null) {
                            return;
                        }
                        // The option is resolved from the inputAnswer field, not from the text
                        // currently in this point's input.
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean beforeCuteSliderAlone = getBeforeCuteSliderAlone(type, deductionEntityList, inputAnswer);
                        showLoading("");
                        mPresenter.getServiceBaseListLike(tmpQuestionBaseId, beforeCuteSliderAlone.id, providerWorkBaseId(), finalI1, des, deductionEntityList);
                    });
                    ll_add_and_loading.setOnClickListener(v -> tvCheckAdd.performClick());

                    recommendMap.put(tmpQuestionBaseId, uiBean);
                    X3LogUtils.e("ai_rec_servicer", "添加进recommendMap questionBaseId = " + tmpQuestionBaseId);
                    List aloneServiceListBeans = getAloneServiceBeanByQuestionId(tmpQuestionBaseId);

                    // INVISIBLE keeps the button's space, so the row height does not change when
                    // services appear.
                    tvCheckAdd.setVisibility(X3StringUtils.isListEmpty(aloneServiceListBeans) ? View.INVISIBLE : View.VISIBLE);
                    if (!X3StringUtils.isListEmpty(aloneServiceListBeans)) {
                        drawCheckService(aloneServiceListBeans, tmpQuestionBaseId);
                    }
                }
                itemContainers.addView(itemContainer);
            }
            // The shapes are keyed by group index, then by point index within the group.
            shapeMap.put(i, shapes);
            al_container.addView(itemContainers);
            itemContainers.setVisibility(View.VISIBLE);
            // hideBeans are added in group order, so index i matches group i.
            hideBeans.add(new AloneHideBean(false, itemContainers, (ImageView) parentTitleView.findViewById(R.id.iv_up)));
            //点位图片在点位列表之后
            if (!aloneItemPicOrder) {
                //先去点位列表 再去图片
                if (isAiAssistManual()) {
                    aiAssistAddCameraView(aiAssistSaveKey);
                } else {
                    addCameraView(i, addCamera, aloneNewBeans.get(i).questionDetectionTempletSystemId,
                            aloneNewBeans.get(i).questionToItemId, aloneNewBeans.get(i).id);
                }
            }
            al_container.addView(mLayoutUtils.getTitleLineView());
            addBottomView(i);
        }

        showSubmitItem();

        // Jumping to the min/maj point takes priority over jumpIndex. jumpIndex is used only when
        // positive.
        if (isJump2MinMaj) {
            scrollToMinMaj();
        } else if (jumpIndex > 0) {
            jumpToItem();
        }
        // The pending added-point bean is consumed once, so the next rebuild does not jump to it
        // again.
        if (currentAddPointBean != null) {
            jumpToAddPointItem(currentAddPointBean);
            currentAddPointBean = null;
        }
        // The submit button is enabled only after the rebuild has finished.
        if (btn_submit != null) {
            //刷新后 才可以点击
            btn_submit.setClick(true);
        }
        // Adding points is hidden in AI-assist manual mode.
        tv_add_point.setVisibility(isAiAssistManual() ? View.GONE : View.VISIBLE);
        tv_add_point.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_alone_add_point));
    }

    @Override
    public void queryServiceBaseReferenceSuc(List<X3ServiceReferenceBean> referenceBeanList) {
        // The list is cleared first so that a reply with no references hides every reference tip
        // that drawCheckService would otherwise keep showing from the previous query.
        serviceReferenceBeanList.clear();
        if (!X3StringUtils.isListEmpty(referenceBeanList)) {
            serviceReferenceBeanList.addAll(referenceBeanList);
            try {
                // The key combines the login's enterprise/area/mobile prefix, the work order id
                // and both current system ids, so each order and system view keeps its own cached
                // reference list; the cache is written only for a non-empty result, so an empty
                // reply clears the in-memory list but leaves any earlier cached copy in place.
                SpHelper.saveData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "REFERENCE_LIST_KEY" + providerWorkBaseId() + "" + currentToSystem + "" + currentToSystemId, JSON.toJSONString(referenceBeanList));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void queryServiceBaseReferenceFail() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRepairCostStatusEvent(DetectionRepairCostEnable event) {
        if (!repairCostUIMap.isEmpty()) {
            for (View view : repairCostUIMap.values()) {
                if (view != null) {
                    view.setVisibility(event.isShow ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlonePartsStatusUpdateBean(AlonePartsStatusUpdateBean event) {
        isGoShowParts = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetectionSetCloseEvent(X3DetectionSetCloseBean event) {
        // The answer type is read per login mobile and defaults to normal answering; only the
        // AI-assist type reopens the AI-assist flow, for the question last stored in
        // aiAssistListBean.
        String getData = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE", X3Constent.DetectionModelType.NormalAnswerType);
        if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(getData)) {
            detectionSetClosed = true;
            toAiAssist(aiAssistListBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerUpdateTypeEvent(X3AloneAnswerUpdateTypeBean event) {
        String getData = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE", X3Constent.DetectionModelType.NormalAnswerType);
        if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(getData)) {
            // isDx decides which listQuestion argument carries currentToSystemId; the other one is
            // passed as 0.
            if (isDx) {
                mPresenter.listQuestion(providerWorkBaseId(), 0L, currentToSystemId);
            } else {
                mPresenter.listQuestion(providerWorkBaseId(), currentToSystemId, 0L);
            }
        } else {
            // In normal answering the camera order flag is reloaded, defaulting to true, before
            // the system is redrawn, so the redrawn camera views use the current setting.
            aloneItemPicOrder = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + X3Constent.ALONE_CAMERA_ORDER, true);
            /**来此处是为了刷新相机的切换*/
            switchAloneSystem(aloneNewBeans, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartsRefresh(CarPartsOilRefreshInAloneBean carPartsOilRefreshInAloneBean) {
        if (!X3StringUtils.isListEmpty(carPartsOilRefreshInAloneBean.snList)) {
            // Sn lists from successive events accumulate; nothing here removes them or checks for
            // duplicates.
            modifyCategorySnList.addAll(carPartsOilRefreshInAloneBean.snList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddPoint(AloneAddPointNotifyRefreshBean aloneBean) {
        this.currentAddPointBean = aloneBean;
        // The added point is stored before initView runs so that the rebuild can use it.
        initView(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAiGenCommentStatusEvent(AiGenCommentStatusBean aiGetServiceDescriptionStatus) {
        boolean getData = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
        if (!commentUIBeanMap.isEmpty()) {
            for (AloneItemCommentUIBean commentBean : commentUIBeanMap.values()) {
                // A null entry ends the whole loop with return, not continue, so comment views
                // after it in the map are left unchanged.
                if (commentBean == null) return;
                if (getData) {
                    try {
                        // With AI comment generation on, a comment box that is still empty keeps
                        // its current layout; only boxes with text are moved to the top with the
                        // AI controls placed below.
                        if (X3StringUtils.isEmpty(commentBean.editText.getText().toString().trim()))
                            continue;
                        RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        l2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        commentBean.editText.setLayoutParams(l2);
                        // The controls are placed below the edit text in a posted runnable, after
                        // the edit text has taken its new layout params, and they rely on the edit
                        // text's id for the BELOW rule.
                        commentBean.editText.post(() -> {
                            RelativeLayout.LayoutParams l3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            l3.addRule(RelativeLayout.BELOW, commentBean.editText.getId());
                            l3.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                            commentBean.ll_comment_root.setLayoutParams(l3);

                        });
                        // The "has_ai_gen_comment" tag marks a box that already holds a generated
                        // comment: the tag is reset and the start-generation control is hidden
                        // instead of shown, so it is not offered again for that text.
                        if ("has_ai_gen_comment".equals(commentBean.ll_ai_start_gen_comment.getTag())) {
                            commentBean.ll_ai_start_gen_comment.setTag("");
                            commentBean.ll_ai_start_gen_comment.setVisibility(View.GONE);
                            continue;
                        }
                        if (commentBean.tv_ai_change_comment.getVisibility() != View.GONE) {
                            commentBean.tv_ai_change_comment.setVisibility(View.GONE);
                        }
                        commentBean.ll_ai_start_gen_comment.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // With AI generation off, the controls go back to the end of the row,
                        // vertically centred, and the edit text keeps an 80dp end margin so the
                        // two do not overlap; every AI control is hidden.
                        RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        l2.addRule(RelativeLayout.ALIGN_PARENT_END);
                        l2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        commentBean.ll_comment_root.setLayoutParams(l2);
                        RelativeLayout.LayoutParams editLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        editLp.addRule(RelativeLayout.CENTER_VERTICAL);
                        editLp.setMarginEnd(X3ScreenUtils.dipToPx(80, X3MyApp.getInstance().getApp()));
                        commentBean.editText.setLayoutParams(editLp);
                        commentBean.ll_ai_start_gen_comment.setVisibility(View.GONE);
                        commentBean.tv_ai_cancel_gen_comment.setVisibility(View.GONE);
                        commentBean.tv_ai_change_comment.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v instanceof EditText) {
                currentFocusEt = (EditText) v;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectReferenceServiceEvent(SelectReferenceServiceBean eventBean) {
        /** 先用选中的添加到数据库中*/
        boolean hasAdd = false;
        // Checks whether the newly chosen service is already among the services attached to the
        // question whose reference page was opened; if it is, the old entry is removed below and
        // not replaced, so the cart never holds the same service twice.
        List<AloneServiceListBean> aloneServiceBeanList = getAloneServiceBeanByQuestionId(referenceServiceQuestionBaseId);
        if (!X3StringUtils.isListEmpty(aloneServiceBeanList)) {
            for (AloneServiceListBean bean : aloneServiceBeanList) {
                if (bean.getTouchServiceSn().equals(eventBean.getServiceBaseSn())) {
                    hasAdd = true;
                    break;
                }
            }
        }
        List<AloneServiceListBean> currentServiceCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        // Only the first cart entry matching the old service sn is touched; when replaced, it is
        // reinserted at the same index so the cart order, and therefore the drawn order, stays the
        // same.
        for (int i = 0; i < currentServiceCart.size(); i++) {
            AloneServiceListBean aloneServiceListBean = currentServiceCart.get(i);
            if (aloneServiceListBean.getTouchServiceSn().equals(eventBean.getServiceBaseSnOld())) {
                currentServiceCart.remove(i);
                if (!hasAdd) {
                    aloneServiceListBean.setTouchServiceSn(eventBean.getServiceBaseSn());
                    aloneServiceListBean.setTouchServiceBaseName(eventBean.getServiceBaseName());
                    currentServiceCart.add(i, aloneServiceListBean);
                }
                break;
            }
        }
        // The cart is saved before the question's services are read back, because
        // getAloneServiceBeanByQuestionId is called again afterwards and the redraw must see the
        // swapped entry.
        AloneDetectionServiceCartHelper.getInstance().saveServiceCart(workBaseId, currentServiceCart);
        List<AloneServiceListBean> aloneServiceBeanBeans = getAloneServiceBeanByQuestionId(referenceServiceQuestionBaseId);
        // When the swap leaves the question with no services, no redraw happens here.
        if (!X3StringUtils.isListEmpty(aloneServiceBeanBeans)) {
            drawCheckService(aloneServiceBeanBeans, referenceServiceQuestionBaseId);
        }
    }

    public void drawCheckService(List<AloneServiceListBean> aloneServiceBeanList, long pointId) {
        // recommendMap must already hold the UI bean for pointId; the normal-answer branch below
        // dereferences it without a null check.
        AiRecommendServerUIBean recommendServerUIBean = recommendMap.get(pointId);
        if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
            // While the AI service generation for this point is marked "ai_auto_gen", the manual
            // add button is hidden and its tag cleared, and the loading view is shown instead,
            // whether or not services already exist.
            if ("ai_auto_gen".equalsIgnoreCase(pointAiGenServiceMap.get(pointId + ""))) {
                recommendServerUIBean.rl_add.setVisibility(View.GONE);
                recommendServerUIBean.rl_add.setTag("");
                if (recommendServerUIBean.rl_ai_rec_service_gen_loading_root != null)
                    recommendServerUIBean.rl_ai_rec_service_gen_loading_root.setVisibility(View.VISIBLE);
                X3LogUtils.e("ai_rec_servicer", "  recommendMap 中这个 正在显示loading key = " + pointId);
            } else {
                recommendServerUIBean.rl_add.setVisibility(X3StringUtils.isListEmpty(aloneServiceBeanList) ? View.VISIBLE : View.GONE);
                if (X3StringUtils.isListEmpty(aloneServiceBeanList)) {
                    X3LogUtils.e("ai_rec_servicer", "  recommendMap 中这个 没有推荐服务 需要显示 手动添加按钮 key = " + pointId);
                }
            }

            X3StringUtils.isListEmpty(aloneServiceBeanList);

            recommendServerUIBean.ll_add_and_loading.setVisibility(X3StringUtils.isListEmpty(aloneServiceBeanList) ? View.VISIBLE : View.GONE);
            recommendServerUIBean.ll_check_add.setVisibility(X3StringUtils.isListEmpty(aloneServiceBeanList) ? View.GONE : View.VISIBLE);

            // Old service rows are removed before redrawing, so calling this again for the same
            // point replaces the rows rather than adding to them.
            recommendServerUIBean.ll_check_add.removeAllViews();
            // The singular title is used for zero or one service and the plural one for two or
            // more.
            recommendServerUIBean.tv_check.setText(X3StringUtils.isListEmpty(aloneServiceBeanList) || aloneServiceBeanList.size() == 1 ? getString(R.string.x3_service_recommended) : getString(R.string.x3_service_recommendeds));
            recommendServerUIBean.tv_check_add.setVisibility(X3StringUtils.isListEmpty(aloneServiceBeanList) ? View.GONE : View.VISIBLE);
        }
        if (!X3StringUtils.isListEmpty(aloneServiceBeanList)) {
            for (int i = 0; i < aloneServiceBeanList.size(); i++) {
                AloneServiceListBean aloneServiceBeanBean = aloneServiceBeanList.get(i);
                if (aloneServiceBeanBean == null)
                    continue;
                aloneServiceBeanBean.getOptionsId();
                View view = View.inflate(this, R.layout.x3_check_add_service_item, null);
                View v_divider = view.findViewById(R.id.v_divider);
                // The last row has no divider; the first row gets no top margin and each later row
                // a 10dp top margin.
                if (i == aloneServiceBeanList.size() - 1) {
                    v_divider.setVisibility(View.GONE);
                }
                // Rows are only attached in normal answering; in other answer types they are
                // inflated but never added to the container.
                if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                    recommendServerUIBean.ll_check_add.addView(view);
                }
                LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) view.getLayoutParams();
                if (l != null) {
                    if (i == 0) {
                        l.topMargin = 0;
                        l.bottomMargin = 0;
                    } else {
                        l.topMargin = X3ScreenUtils.dipToPx(10, this);
                        l.bottomMargin = 0;
                    }
                    view.setLayoutParams(l);
                }
                RelativeLayout rl_container = view.findViewById(R.id.rl_container);
                TextView tv_add_service = view.findViewById(R.id.tv_add_service);
                TextView tv_miles = view.findViewById(R.id.tv_miles);
                ImageView iv_del = view.findViewById(R.id.iv_del);
                RelativeLayout rl_reference_tips = view.findViewById(R.id.rl_reference_tips);


                if (!X3StringUtils.isListEmpty(serviceReferenceBeanList)) {
                    boolean needShowReference = false;
                    for (X3ServiceReferenceBean todoTaskBean : serviceReferenceBeanList) {
                        // The reference tip is shown only when this service's sn appears in the
                        // latest reference list from queryServiceBaseReferenceSuc.
                        if (todoTaskBean.serviceBaseSn.equals(aloneServiceBeanBean.getTouchServiceSn())) {
                            needShowReference = true;
                            break;
                        }
                    }
                    rl_reference_tips.setVisibility(needShowReference ? View.VISIBLE : View.GONE);
                    if (needShowReference) {
                        rl_reference_tips.setOnClickListener(v -> {
                            interruptVoiceRecogniz();
                            Bundle bundle = new Bundle();
                            bundle.putString("path", "serve/serve-detail.html?sn=" + aloneServiceBeanBean.getTouchServiceSn() + "&workBaseId=" + providerWorkBaseId());
                            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
                            try {
                                // The first question id of the service is kept so that, when a new
                                // service is picked on the reference page,
                                // onSelectReferenceServiceEvent knows which question to redraw.
                                referenceServiceQuestionBaseId = (Long) aloneServiceBeanBean.getTouchQuestionBaseIdList().get(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }


                iv_del.setVisibility(View.VISIBLE);
                iv_del.setOnClickListener(v -> {
                    interruptVoiceRecogniz();
                    deleteServiceItem(aloneServiceBeanBean, pointId);
                });

                tv_add_service.setText(aloneServiceBeanBean.getTouchServiceBaseName());
                String reductionType = aloneServiceBeanBean.getReductionType();
                if (!X3StringUtils.isEmpty(reductionType)) {
                    // For "MILE" services the distance left is the recommended safe mileage minus
                    // the current mileage, truncated to a long; for example 15000 - 12345.6 gives
                    // 2654. Zero or less is shown as due now in red.
                    if (reductionType.equals("MILE")) {
                        long showMile = (long) (aloneServiceBeanBean.getRecommendSafeMiles() - currentMiles);
                        if (showMile <= 0) {
                            tv_miles.setText(getString(R.string.x3_now_to_work));
                            tv_miles.setTextColor(ContextCompat.getColor(this, R.color.bg_F64444));
                        } else {
                            tv_miles.setText(String.format(getString(R.string.km_after_notice), showMile + km));
                        }
                    } else {
                        String warningDate = aloneServiceBeanBean.getWarningDate();
                        try {
                            // Any other non-empty reduction type is counted in months until the
                            // warning date, in the "yyyy-MM-dd HH:mm:ss" format; 0 months is shown
                            // as due now, 1 in the singular and more in the plural. If the date
                            // cannot be parsed, the label is left unchanged.
                            int differMonth = X3DateUtils.getDifferMonth(new Date(System.currentTimeMillis()), X3DateUtils.stringToDate(warningDate, "yyyy-MM-dd HH:mm:ss"));
                            if (differMonth == 0) {
                                tv_miles.setText(getString(R.string.x3_now_to_work));
                                tv_miles.setTextColor(ContextCompat.getColor(this, R.color.bg_F64444));
                            } else if (differMonth == 1) {
                                tv_miles.setText(String.format(getString(R.string.how_many_month), differMonth));
                            } else {
                                tv_miles.setText(String.format(getString(R.string.how_many_months), differMonth));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }

                rl_container.setOnClickListener(v -> {
                    interruptVoiceRecogniz();
                // Once the mileage has been confirmed, a tap edits the mileage or time directly;
                // until then the mileage confirmation dialog is shown first.
                if (!needUpdateMile) {
                    modifyMileOrTime(aloneServiceBeanBean, aloneServiceBeanBean.getReductionType());
                    return;
                }
                X3BottomAffirmMileDialog affirmMileDialog = new X3BottomAffirmMileDialog(this);
                affirmMileDialog.show();
                affirmMileDialog.setLastMotMiles(lastMotMiles);
                affirmMileDialog.setLastMotDate(lastMotDate);
                affirmMileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
                affirmMileDialog.setiOnClickAffirmMiles((mile, perMile) -> {
                    //需要确认公里
                    needUpdateMile = false;
                    perMiles = Double.parseDouble(X3StringUtils.formatDouble(perMile));
                    currentMiles = Double.parseDouble(X3StringUtils.formatDouble(mile));
                    saveService(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId));
                    Log.e("save_shop_car", "drawCheckService");
                    drawAllCheckView(false);
                    modifyMileOrTime(aloneServiceBeanBean, aloneServiceBeanBean.getReductionType());
                });
            });
            }
        }
    }

    /**
     * Returns the cart entries of the current workBaseId whose questionBaseId matches. It never
     * returns null; the result is empty when the cart is empty or has no match. Null entries are
     * skipped.
     */
    public List<AloneServiceListBean> getAloneServiceBeanByQuestionId(long questionBaseId) {
        List<AloneServiceListBean> carts = new ArrayList<>();
        List<AloneServiceListBean> serviceCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        if (X3StringUtils.isListEmpty(serviceCart)) {
            return new ArrayList<>();
        }
        for (int i = 0; i < serviceCart.size(); i++) {
            AloneServiceListBean aloneServiceListBean = serviceCart.get(i);
            if (aloneServiceListBean != null && questionBaseId == aloneServiceListBean.getQuestionBaseId()) {
                carts.add(aloneServiceListBean);
            }
        }
        return carts;
    }

    /**
     * Saves a local answer under workBaseId + "Alone" + systemId + a type tag + itemId + "other" +
     * subItemId. submitAlone rebuilds the same keys to read the answer back, so the tags must stay
     * in step. Unknown types save nothing, and a null str is stored as a non-null string.
     */
    public void keepAlone(String type, String str, long itemSystemId, long itemId, long subItemId) {
        String key;
        switch (type) {
            case "NUMBER":
                key = providerWorkBaseId() + "Alone" + itemSystemId + "_number" + itemId + "other" + subItemId;
                SpHelper.saveData(key, X3StringUtils.getNoNUllStr(str));
                break;
            case "PERCENT_SLIDER":
                key = providerWorkBaseId() + "Alone" + itemSystemId + "_percent_slider" + itemId + "other" + subItemId;
                SpHelper.saveData(key, X3StringUtils.getNoNUllStr(str));
                break;
            case "CHOICE":
                key = providerWorkBaseId() + "Alone" + itemSystemId + "_slider_choice" + itemId + "other" + subItemId;
                SpHelper.saveData(key, X3StringUtils.getNoNUllStr(str));
                break;
            case "TYRE_NUMBER":
                key = providerWorkBaseId() + "Alone" + itemSystemId + "_TYRE_NEW_LOCAL_KEY_" + itemId + "other" + subItemId;
                SpHelper.saveData(key, X3StringUtils.getNoNUllStr(str));
                break;
        }
    }

    /**
     * Same key layout as keepAlone, but with the "Alone_AI" prefix. submitAlone never reads these
     * keys, so values saved here are not submitted by it.
     */
    public void keepAlone2Ai(String type, String str, long itemSystemId, long itemId, long subItemId) {
        String key;
        switch (type) {
            case "NUMBER":
                key = providerWorkBaseId() + "Alone_AI" + itemSystemId + "_number" + itemId + "other" + subItemId;
                SpHelper.saveData(key, X3StringUtils.getNoNUllStr(str));
                break;
            case "PERCENT_SLIDER":
                key = providerWorkBaseId() + "Alone_AI" + itemSystemId + "_percent_slider" + itemId + "other" + subItemId;
                SpHelper.saveData(key, X3StringUtils.getNoNUllStr(str));
                break;
            case "CHOICE":
                key = providerWorkBaseId() + "Alone_AI" + itemSystemId + "_slider_choice" + itemId + "other" + subItemId;
                SpHelper.saveData(key, X3StringUtils.getNoNUllStr(str));
                break;
            case "TYRE_NUMBER":
                key = providerWorkBaseId() + "Alone_AI" + itemSystemId + "_TYRE_NEW_LOCAL_KEY_" + itemId + "other" + subItemId;
                SpHelper.saveData(key, X3StringUtils.getNoNUllStr(str));
                break;
        }
    }

    // 每循环 一个问题调用一次
    public void addSubmitData(String options, long position, String questionBaseStatus, String evaluation, long evaluationSoundId) {
        // Writes to aloneBeans at index position, so aloneBeans must already point at the current
        // item's question list. An empty answer leaves the earlier options untouched. When
        // isSubmit is false, it also returns before the status is set, after showing the "answer
        // all" message.
        if (!X3StringUtils.isEmpty(options)) {
            aloneBeans.get((int) position).options = options;
            aloneBeans.get((int) position).evaluation = evaluation;
            aloneBeans.get((int) position).evaluationSoundId = evaluationSoundId;
        } else {
            // isSubmit is never set to true in this class, so an empty answer always shows the
            // message here.
            if (!isSubmit) {
                X3ToastUtils.showMessage(getString(R.string.x3_answer_all_after_submit));
                return;
            }
        }
        aloneBeans.get((int) position).questionBaseStatus = questionBaseStatus;
    }

    @Override
    public void submitAlone(List<AloneNewBean.ItemQuestionListBean> list) {
        if (!isAiAssistManual()) {
            aloneNewBeans = list;
        }
        saveItemComment();
        for (int i = 0; i < aloneNewBeans.size(); i++) {
            // The aloneBeans field is reassigned to each item's question list, because
            // addSubmitData indexes aloneBeans by the inner loop counter j. Run the loops in any
            // other order and answers are written into the wrong item.
            aloneBeans = aloneNewBeans.get(i).questionDetectionTempletQuestionList;
            // 每一个子项
            for (int j = 0; j < aloneBeans.size(); j++) {
                // 每一个子项
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList
                        = aloneBeans.get(j).questionCarMilesDeductionEntityList;

                String answer = aloneBeans.get(j).answer;
                // The comment record key is workBaseId_systemId_itemId_questionBaseId. The extra
                // "" concatenation does not change the key.
                AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(providerWorkBaseId() + "_" + "" + aloneNewBeans.get(i).questionDetectionTempletSystemId + "_" + aloneNewBeans.get(i).questionToItemId + "_" + aloneBeans.get(j).questionBaseId);

                if (aloneItemCommentBean == null) {
                    if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                        // When a question has no saved comment and the helper reports the normal
                        // answer type, the whole submission stops here. The delayed update is not
                        // posted, and later questions and items are left unprocessed.
                        return;
                    }
                    aloneItemCommentBean = new AloneItemCommentBean();
                    aloneItemCommentBean.setComment("");
                    aloneItemCommentBean.setEvaluationSoundId(0L);
                }

                String status = "";

                switch (aloneBeans.get(j).type) {
                    case "NUMBER":
                        // Must match the key built by keepAlone for "NUMBER", or a saved value
                        // will not be found.
                        String key1 = providerWorkBaseId() + "Alone" + aloneNewBeans.get(i).questionDetectionTempletSystemId + "_number" + aloneNewBeans.get(i).questionToItemId + "other" + aloneBeans.get(j).questionBaseId;
                        String p = (String) SpHelper.getData(key1, "");
                        if (X3StringUtils.isEmpty(p)) {
                            // Preferences win; the file under filePath is read only when the
                            // preference value is empty.
                            p = X3FileUtils.readFromSdCard(filePath, key1);
                        }
                        // The value stored under key + recentPointSuffix takes precedence over
                        // both local sources. When it is used, the recent evaluation and sound id
                        // are submitted instead of the saved comment.
                        String zj = (String) SpHelper.getData(key1 + recentPointSuffix, "");
                        double qz = 0;
                        if (!X3StringUtils.isEmpty(zj)) {
                            // Throws NumberFormatException on a non-numeric stored string, and
                            // nothing in this method catches it. When all three sources are empty,
                            // qz stays 0 and the answer is "".
                            qz = Double.parseDouble(zj);
                            answer = zj;
                        } else if (!X3StringUtils.isEmpty(p)) {
                            qz = Double.parseDouble(p);
                            answer = p;
                        } else if (!X3StringUtils.isEmpty(answer)) {
                            qz = Double.parseDouble(answer);
                        } else {
                            answer = "";
                        }
                        status = X3AloneChangePagerUtils.getCurrentNumberStatus(qz, questionCarMilesDeductionEntityList).status;
                        // An ILLEGAL number aborts the whole submission and resets the submit
                        // button. Beans already updated in earlier iterations keep their new
                        // values.
                        if ("ILLEGAL".equals(status)) {
                            X3ToastUtils.showMessage(getString(R.string.x3_number_error));
                            btn_submit.reset();
                            return;
                        }
                        if (!X3StringUtils.isEmpty(zj)) {
                            long recentId = 0;
                            try {
                                // A missing or non-numeric recent sound id falls back to 0 instead
                                // of failing the submit.
                                recentId = Long.parseLong(aloneBeans.get(j).recentEvaluationSoundId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            addSubmitData(answer, j, status, aloneBeans.get(j).recentEvaluation, recentId);
                        } else {
                            addSubmitData(answer, j, status, aloneItemCommentBean.getComment(), aloneItemCommentBean.getEvaluationSoundId());
                        }
                        break;
                    case "PERCENT_SLIDER":
                        // Same lookup order as NUMBER: recent value, then preferences, then file,
                        // then the server answer. The only difference is that the status comes
                        // from the percent rule.
                        String key2 = providerWorkBaseId() + "Alone" + aloneNewBeans.get(i).questionDetectionTempletSystemId + "_percent_slider" + aloneNewBeans.get(i).questionToItemId + "other" + aloneBeans.get(j).questionBaseId;
                        String p2 = (String) SpHelper.getData(key2, "");
                        if (X3StringUtils.isEmpty(p2)) {
                            p2 = X3FileUtils.readFromSdCard(filePath, key2);
                        }
                        double qz2 = 0;
                        String zj2 = (String) SpHelper.getData(key2 + recentPointSuffix, "");

                        if (!X3StringUtils.isEmpty(zj2)) {
                            qz2 = Double.parseDouble(zj2);
                            answer = zj2;
                        } else if (!X3StringUtils.isEmpty(p2)) {
                            qz2 = Double.parseDouble(p2);
                            answer = p2;
                        } else if (!X3StringUtils.isEmpty(answer)) {
                            qz2 = Double.parseDouble(answer);
                        } else {
                            answer = "";
                        }
                        status = X3AloneChangePagerUtils.getPercentNumberStatus(qz2, questionCarMilesDeductionEntityList).status;
                        if ("ILLEGAL".equals(status)) {
                            X3ToastUtils.showMessage(getString(R.string.x3_number_error));
                            btn_submit.reset();
                            return;
                        }
                        if (!X3StringUtils.isEmpty(zj2)) {
                            long recentId = 0;
                            try {
                                recentId = Long.parseLong(aloneBeans.get(j).recentEvaluationSoundId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            addSubmitData(answer, j, status, aloneBeans.get(j).recentEvaluation, recentId);
                        } else {
                            addSubmitData(answer, j, status, aloneItemCommentBean.getComment(), aloneItemCommentBean.getEvaluationSoundId());
                        }
                        break;
                    case "TYRE_NUMBER":
                        // Must match keepAlone's "TYRE_NUMBER" key.
                        String key3 = providerWorkBaseId() + "Alone" + aloneNewBeans.get(i).questionDetectionTempletSystemId + "_TYRE_NEW_LOCAL_KEY_" + aloneNewBeans.get(i).questionToItemId + "other" + aloneBeans.get(j).questionBaseId;
                        String position = (String) SpHelper.getData(key3, "");
                        if (X3StringUtils.isEmpty(position)) {
                            position = X3FileUtils.readFromSdCard(filePath, key3);
                        }

                        String zj3 = (String) SpHelper.getData(key3 + recentPointSuffix, "");
                        if (!X3StringUtils.isEmpty(zj3)) {
                            answer = zj3;
                        } else if (!X3StringUtils.isEmpty(position)) {
                            answer = position;
                        } else if (X3StringUtils.isEmpty(answer)) {
                            answer = "";
                        }
                        try {
                            // Expects three comma-separated numbers, for example "1.5,2,3". Each
                            // part is reformatted with formatDouble and checked separately, and
                            // tyreNewStatus merges the three statuses into one. On fewer parts or
                            // bad numbers, the exception is swallowed and status stays "", while
                            // answer keeps its unformatted value.
                            String[] split = answer.split(",");
                            String x = X3StringUtils.formatDouble(Double.parseDouble(split[0]));
                            String y = X3StringUtils.formatDouble(Double.parseDouble(split[1]));
                            String z = X3StringUtils.formatDouble(Double.parseDouble(split[2]));
                            answer = x + "," + y + "," + z;

                            String status1 = X3AloneChangePagerUtils.getCurrentNumberStatus(Double.parseDouble(split[0]), questionCarMilesDeductionEntityList).status;
                            String status2 = X3AloneChangePagerUtils
                                    .getCurrentNumberStatus(Double.parseDouble(split[1]), questionCarMilesDeductionEntityList).status;
                            String status3 = X3AloneChangePagerUtils
                                    .getCurrentNumberStatus(Double.parseDouble(split[2]), questionCarMilesDeductionEntityList).status;
                            status = X3AloneChangePagerUtils.tyreNewStatus(status1, status2, status3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!X3StringUtils.isEmpty(zj3)) {
                            long recentId = 0;
                            try {
                                recentId = Long.parseLong(aloneBeans.get(j).recentEvaluationSoundId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            addSubmitData(answer, j, status, aloneBeans.get(j).recentEvaluation, recentId);
                        } else {
                            addSubmitData(answer, j, status, aloneItemCommentBean.getComment(), aloneItemCommentBean.getEvaluationSoundId());
                        }

                        break;
                    case "CHOICE":
                        String key4 = providerWorkBaseId() + "Alone" + aloneNewBeans.get(i).questionDetectionTempletSystemId + "_slider_choice" + aloneNewBeans.get(i).questionToItemId + "other" + aloneBeans.get(j).questionBaseId;
                        String p4 = (String) SpHelper.getData(key4, "");
                        if (X3StringUtils.isEmpty(p4)) {
                            p4 = X3FileUtils.readFromSdCard(filePath, key4);
                        }
                        String zj4 = (String) SpHelper.getData(key4 + recentPointSuffix, "");
                        // The recent choice overrides the locally saved one. If both are empty,
                        // the server answer is kept and passed to getCurrentChoiceStatus, which
                        // may be null or empty.
                        if (!X3StringUtils.isEmpty(zj4)) {
                            p4 = zj4;
                        }
                        if (!X3StringUtils.isEmpty(p4)) {
                            answer = p4;
                        }
                        status = X3AloneChangePagerUtils.getCurrentChoiceStatus(answer, questionCarMilesDeductionEntityList).status;

                        if (!X3StringUtils.isEmpty(zj4)) {
                            long recentId = 0;
                            try {
                                recentId = Long.parseLong(aloneBeans.get(j).recentEvaluationSoundId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            addSubmitData(answer, j, status, aloneBeans.get(j).recentEvaluation, recentId);
                        } else {
                            addSubmitData(answer, j, status, aloneItemCommentBean.getComment(), aloneItemCommentBean.getEvaluationSoundId());
                        }

                        break;
                    default:
                        // Types without a local answer are always submitted as option "0" with
                        // status PASS.
                        aloneBeans.get(j).options = "0";
                        aloneBeans.get(j).questionBaseStatus = "PASS";
                        break;
                }

                // The key is workBaseId, "DETECTION_POINT_COST", systemId, itemId and
                // questionBaseId joined by COMMON_UNDERSCORE.
                String key = providerWorkBaseId() + X3Constent.COMMON_UNDERSCORE
                        + "DETECTION_POINT_COST" + X3Constent.COMMON_UNDERSCORE
                        + aloneNewBeans.get(i).questionDetectionTempletSystemId + X3Constent.COMMON_UNDERSCORE
                        + aloneNewBeans.get(i).questionToItemId + X3Constent.COMMON_UNDERSCORE
                        + aloneBeans.get(j).questionBaseId;
                String touchCycleBaseServiceEntityAIPriceList = (String) SpHelper.getData(key, "");
                // The cost list is attached only when JSON is stored, the
                // "AI_Entry_Check_Estimate" AI switch is open, and repair cost is enabled.
                // Otherwise it is cleared to null, so a stale list is never sent.
                if (!X3StringUtils.isEmpty(touchCycleBaseServiceEntityAIPriceList)
                        && AiRateHelper.getInstance().isOpen("AI_Entry_Check_Estimate")
                        && X3AloneUtilsHelper.isRepairCostEnable()
                ) {
                    List<DetectionRepairCostBean.RepairCostBean> touchCycleBaseServiceEntityAIPriceList1 = JSON.parseArray(touchCycleBaseServiceEntityAIPriceList, DetectionRepairCostBean.RepairCostBean.class);
                    aloneBeans.get(j).touchCycleBaseServiceEntityAIPriceList = touchCycleBaseServiceEntityAIPriceList1;
                } else {
                    aloneBeans.get(j).touchCycleBaseServiceEntityAIPriceList = null;
                }

                X3LogUtils.e("repair_cost", "get key = " + key);
                X3LogUtils.e("repair_cost", "get costJson = " + touchCycleBaseServiceEntityAIPriceList);
            }
            if (!X3StringUtils.isListEmpty(aloneBeans)) {
                Iterator<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> it = aloneBeans.iterator();
                while (it.hasNext()) {
                    // Appending "" turns a null options into the text "null", which is not empty,
                    // so only questions whose options are an actual empty string are removed. This
                    // runs after the inner loop, so the indexes j used by addSubmitData stay valid
                    // while they are being written.
                    if (X3StringUtils.isEmpty(it.next().options + "")) {
                        it.remove();//使用迭代器的删除方法删除
                    }
                }
            }
        }
        // The update runs 200 ms later on handler. It is reached only when every question passes
        // the checks above.
        handler.postDelayed(updateRunnable, 200);
    }

    @Override
    public void showSuccessDialog() {
        answerStatusCount();
        // The modified flag is cleared and the submitted flag is set before upload tracking is
        // reset. nextHandle runs last, so it sees the finished state.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, false);
        btn_submit.reset();
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "already_Submit", true);
        Log.d("NextParamsTag", "save " + providerWorkBaseId() + " & " + providerToSystem() + " & " + providerTitle());
        // The answer status list and the stored standard-change flag are reset, so the next system
        // starts with no carried-over answers.
        AloneAnswerStatusHelper.getInstance().resetList();
        SpHelper.saveData(mgtCreate + providerWorkBaseId() + "" + providerToSystem() + "_SYSTEM_HAS_CHANGE_STANDER_", false);
        allUpLoadingPicCount = 0;
        upLoadingPicList.clear();
        //新的跳转逻辑
        nextHandle();
    }

    @Override
    public void showItemHotCommentSuc(List<String> itemQuestionList) {
        if (!X3StringUtils.isListEmpty(itemQuestionList) && floatRootView != null) {
            AloneHotCommentHelper.getInstance().changeVpData(itemQuestionList, floatRootView);
        }
    }

    /**
     * 统计已答数量并刷新提交按钮状态
     */
    public void showSubmitItem() {
        // Every entry in isSave is one question. Only a TRUE value counts as answered, and a null
        // or false value counts as open. An empty map gives 0 == 0, so the mask is hidden and
        // submit is enabled.
        int size = isSave.size();
        int answeredCount = 0;
        for (Map.Entry<String, Boolean> entry : isSave.entrySet()) {
            if (entry.getValue() != null && entry.getValue()) {
                answeredCount++;
            }
        }
        // The answered count is stored under the creator, work base and system key so it can be
        // read back without this screen.
        SpHelper.saveData(mgtCreate + providerWorkBaseId() + "" + providerToSystem() + "AnswerAmount", answeredCount);
        this.showAleadyAnswerNum(aloneNewBeans);
        if (answeredCount == size) {
            if (tv_mask_commit != null) {
                tv_mask_commit.setVisibility(View.GONE);
            }
        } else {
            if (tv_mask_commit != null) {
                tv_mask_commit.setVisibility(View.VISIBLE);
            }
        }
        // Only the submit button for the current mode is updated. The AI assist button is used in
        // manual AI assist mode, and the normal one otherwise.
        if (isAiAssistManual()) {
            if (btn_ai_assist_submit != null) {
                btn_ai_assist_submit.changeBtnStatus(answeredCount == size);
            }
        } else {
            if (btn_submit != null) {
                btn_submit.changeBtnStatus(answeredCount == size);
            }
        }
    }

    @Override
    public void onDestroy() {
        X3LogUtils.e("carts_tag", "back_onDestroy");
        // Service cart selections are saved when the screen is destroyed, except after a confirm
        // that needs no cart save, or in AI assist manual mode.
        if (!isDoOnClickAffirmNoNeedSaveCarts && !isAiAssistManual()) {
            AloneDetectionServiceCartHelper.getInstance().saveDetectionService(filterRemoveSystemService(), workBaseId);
        }
        //reset 当前pageName
        X3Constent.currentPageName = "";
        X3AloneUtilsHelper.getInstance().clearFrameAnimationMap();
        X3AloneChangePagerUtils.getInstance().clearAiLoadingFrameAnimationMap();
        if (modifyCategorySnList != null) {
            modifyCategorySnList.clear();
        }

        EventBus.getDefault().unregister(this);
        // Pending callbacks are removed before the handler reference is dropped. Once it is null,
        // the queued runnable could no longer be cancelled.
        if (null != handler) {
            handler.removeCallbacks(updateRunnable);
        }
        if (alreadyAloneServiceDialog != null) {
            alreadyAloneServiceDialog.dismiss();
        }

        hideLoading();
        if (this.handler != null) {
            this.handler = null;
        }
        if (mLayoutUtils != null) {
            mLayoutUtils.onDestory();
        }
        // In AI assist manual mode, the list screen is told to refresh unless the detection set
        // was closed. The flag is then reset for the next use.
        if (isAiAssistManual() && !detectionSetClosed) {
            X3AiRefreshListBean aiRefreshListBean = new X3AiRefreshListBean();
            EventBus.getDefault().post(aiRefreshListBean);
        }
        detectionSetClosed = false;
        // AI fault identification is switched off on exit so it does not carry into the next
        // screen.
        X3AloneUtilsHelper.setAiFaultIdentifyEnable(false);
        super.onDestroy();
    }

    @Override
    public void getAwsSoundIdSuccess(boolean isSuccess, AwsFileBean awsFileBean, String commentId) {
        // A non-empty commentId means this upload is a voice note for a comment. The returned file
        // id is written to the local comment row, and a new row is inserted if none exists yet.
        // This path returns before the evaluation counters are touched.
        if (!X3StringUtils.isEmpty(commentId)) {
            if (isSuccess) {
                if (null != awsFileBean) {
                    long id = awsFileBean.id;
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
            return;
        }
        // Without a commentId, this is one of the evaluation uploads. A success with a file bean
        // counts toward evaluaAlreadyNum. A failure, or a success with no bean, lowers evaluaNum
        // so the expected total shrinks and the two counters can still meet.
        if (isSuccess) {
            if (null != awsFileBean) {
                evaluaAlreadyNum = evaluaAlreadyNum + 1;
            } else {
                evaluaNum = evaluaNum - 1;
            }
        } else {
            evaluaNum = evaluaNum - 1;
            Log.i("qiniu", "Upload Fail");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }

    public void iOnAloneClickTitle(int ttleIndex) {

    }

    @Override
    public void iOnClickJumpToIndex(int type, int ttleIndex, long systemId, long questionId, long itemId) {
        // Jump targets are keyed as workBaseId_systemId_questionId_itemId.
        onJumpToDesIndex(providerWorkBaseId() + "_" + systemId + "_" + questionId + "_" + itemId);
    }

    @Override
    public void iOnSubmitAlone() {
        iOnClickAffirm();
    }

    @Override
    public void iOnClickPass(int type, int index, int parentIndex) {
        // Type 1 passes every question at once. Any other type passes only the question at index.
        if (type == 1) {
            showPassDialog(aloneNewBeans, true);
        } else {
            List<AloneNewBean.ItemQuestionListBean> passAloneBean = new ArrayList<>();
            passAloneBean.add(aloneNewBeans.get(index));
            showPassDialog(passAloneBean, false);
        }
    }

    @Override
    public void iOnClickOverallCamera(int type, long systemId, long itemId, long adpterDataSize) {
        iOnItemCameraClick(type, systemId, itemId, adpterDataSize);
        // Photo targets use the shorter key workBaseId_systemId_itemId.
        onJumpToPic(providerWorkBaseId() + "_" + systemId + "_" + itemId);
    }

    public void onAiAssistStartCamera(String key) {
        // This assumes the AI assist bean has at least one question. Only the first one is used
        // for the watermark and the camera.
        AloneNewBean.ItemQuestionListBean itemQuestionListBean = aiAssistAloneNewBean.itemQuestionList.get(0);
        String staffName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
        WaterInfoHelper.getInstance().setServiceStaff(itemQuestionListBean == null ? "" : itemQuestionListBean.toItemDesc, staffName);
        XXPermissions.with(this).permission("android.permission.CAMERA").permission("android.permission.RECORD_AUDIO").request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (cameraAllList != null && cameraAllList.get(key) != null) {
                    // 每个检测点最多 200 张
                    int i = 200 - cameraAllList.get(key).getCameraAdapter().getImageList().size();
                    if (i == 0) {
                        X3ToastUtils.showMessage(String.format(getString(R.string.x3_upload_mast_nine), 200));
                    } else {
                        // Camera and audio must both be granted. With only some of them granted,
                        // the user is sent to the permission settings.
                        if (all) {
                            List<CommonResourceInfoParcelableBean> exampleResourceList = null;
                            AloneNewBean.ItemQuestionListBean beans = aiAssistAloneNewBean.itemQuestionList.get(0);
                            // Example images are copied into a new list only when present.
                            // Otherwise null is passed to the camera.
                            List<CommonResourceInfoParcelableBean> resourceList = beans == null ? new ArrayList<>() : beans.exampleResourceList;
                            if (!X3StringUtils.isListEmpty(resourceList)) {
                                exampleResourceList = new ArrayList<>(beans.exampleResourceList);
                            }
                            mLayoutUtils.setAiAssistManualAnswer(isAiAssistManual());
                            boolean fromMobile = true;
                            // Reading fromMobile fails when beans is null. The exception is
                            // caught, and the default of true is kept.
                            try {
                                fromMobile = beans.fromMobile;
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            mLayoutUtils.startCamera(X3AloneActivity.this, fl_parent, beans == null ? 0 : beans.id, providerWorkBaseId(), i, beans == null ? "" : beans.normalResourceUrl, exampleResourceList, false, path -> X3AloneActivity.this.onGetPictureOrVideo(path), 0, fromMobile);
                        } else {
                            X3ToastUtils.showMessage(getString(R.string.x3_camera_permiss) + "");
                            XXPermissions.startPermissionActivity(X3AloneActivity.this, permissions);
                        }
                    }
                }
            }

            public void onDenied(List<String> permissions, boolean never) {
                X3ToastUtils.showMessage(getString(R.string.x3_camera_permiss) + "");
                XXPermissions.startPermissionActivity(X3AloneActivity.this, permissions);
            }
        });
    }

    public void onAiAssistDelPic(String key, long position, String picIndexName) {
        // Deleting a picture marks this work base and system as changed before the server delete
        // is requested.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "", true);
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        if (mPresenter != null) {
            // isDx decides which argument slot carries currentToSystemId. The other slot is set to
            // 0.
            if (isDx) {
                mPresenter.deleteResource(providerWorkBaseId(), position, 0, currentToSystemId, picIndexName);
            } else {
                mPresenter.deleteResource(providerWorkBaseId(), position, currentToSystemId, 0, picIndexName);
            }
        }
    }

    public void onAiAssistDelLocPic(String key, List<AloneImageAndRecordBean> datas) {
    }

    public void onAiAssistAgainUpload(String key, String picPath) {
        // A retried upload also counts as a modification of the answers.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        upLoadAiAssistPic(picPath);
    }

    @Override
    public void listAICheckpointSampleImagesSuc(List<CommonResourceInfoParcelableBean> data, long systemId, long questionId) {
        if (!X3StringUtils.isListEmpty(data)) {
            // The key is workBaseId_systemId_questionId. It is assumed to be in cameraAllList, and
            // an empty sample list leaves the adapter as it was.
            cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionId).getCameraAdapter().setAddPicShowType("THREE_OP");
            cameraAllList.get(providerWorkBaseId() + "_" + systemId + "_" + questionId).getCameraAdapter().notifyDataSetChanged();
            // Sample images are kept per point so the album reference can show them later.
            referencePicMap.put(providerWorkBaseId() + "_" + systemId + "_" + questionId, data);
        }
    }

    @Override
    public void listAICheckpointSampleImagesFail() {

    }

    @Override
    public void aiRecommendServerSuc(AiIdentificationResultBean.AnalysisResult aiRecommendService, long systemId, long questionId, long itemId) {
        // The pending marker for this item is removed before any early return, so a discarded
        // result still frees the item for a new request.
        pointAiGenServiceMap.remove(itemId + "");
        AiRecommendServerUIBean aiRecommendServerUIBean = aiRecommendServerUIBeanHashMap.get(providerWorkBaseId() + "_" + systemId + "_" + questionId + "_" + itemId);
        X3LogUtils.e("ai_rec_servicer", "  aiRecommendServerUIBeanHashMap 中这个 数据请求完 key = " + providerWorkBaseId() + "_" + systemId + "_" + questionId + "_" + itemId);
        // The result is dropped when no UI holder is registered for this point, or when its
        // loading view is no longer visible. In either case the answer is no longer awaited, and
        // nothing is added to the list.
        if (aiRecommendServerUIBean == null || (aiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root != null && aiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root.getVisibility() != View.VISIBLE)) {
            return;
        }
        if (aiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root != null) {
            aiRecommendServerUIBean.rl_ai_rec_service_gen_loading_root.setVisibility(View.GONE);
        }

        //创建服务 添加到数据列表中
        if (aiRecommendService == null ||
                X3StringUtils.isListEmpty(aiRecommendService.questionTouchBaseList)) {
            stopAiRecServiceAnimator(systemId, questionId, itemId, true);
            return;
        }
        for (AiIdentificationResultBean.TouchCycleBaseServiceEntityListBean aiRecService : aiRecommendService.questionTouchBaseList) {
            AloneNewBean.ItemQuestionListBean currentItemQuestionBean = getCurrentItemQuestionBean(aloneNewBeans, systemId, questionId);
            aiFaultSellRecommendService(aiRecService, aiRecommendService.questionId, currentItemQuestionBean == null ? "" : X3StringUtils.getNoNUllStr(currentItemQuestionBean.toItemDesc));
        }
        stopAiRecServiceAnimator(systemId, questionId, itemId, false);
    }

    @Override
    public void aiRecommendServerFail(long systemId, long questionId, long itemId) {
        // Failure clears the pending marker the same way as success, so the item can be requested
        // again.
        pointAiGenServiceMap.remove(itemId + "");
        stopAiRecServiceAnimator(systemId, questionId, itemId, true);
    }

    @Override
    public void aiGeneratedProjectQuotesSuc(DetectionRepairCostBean data, RelativeLayout rl_position_content_root, RelativeLayout rl_gen_loading_root, ObjectAnimator objectAnimator, RepairCostAdapter repairCostAdapter, TextView tv_estimate_repair_cost_tip, long systemId, long questionId, long itemId) {
        rl_position_content_root.setVisibility(View.VISIBLE);
        rl_gen_loading_root.setVisibility(View.GONE);
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        if (data != null) {
            if (!X3StringUtils.isListEmpty(data.getServiceBaseList())) {
                // The tag records that an estimate already exists, and the label changes to offer
                // a retry.
                tv_estimate_repair_cost_tip.setTag(R.id.x3_estimate_cost, "had_estimate_cost");
                tv_estimate_repair_cost_tip.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_retry_estimate_label));
                X3Utils.handleTipsColorFont2(tv_estimate_repair_cost_tip);
                updateLocCost(data.getServiceBaseList(), systemId, questionId, itemId);
            }
            // The adapter receives the service list even when it is empty, so an old estimate is
            // cleared.
            repairCostAdapter.setData(data.getServiceBaseList());
        }
    }

    @Override
    public void aiGeneratedProjectQuotesFail(RelativeLayout rl_position_content_root, RelativeLayout rl_gen_loading_root, ObjectAnimator objectAnimator, RepairCostAdapter repairCostAdapter, TextView tv_estimate_repair_cost_tip, long systemId, long questionId, long itemId) {
        rl_position_content_root.setVisibility(View.VISIBLE);
        rl_gen_loading_root.setVisibility(View.GONE);
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        // On failure, the stored cost for this point is overwritten with an empty string, so a
        // stale estimate is not shown again.
        SpHelper.saveData(providerWorkBaseId() + X3Constent.COMMON_UNDERSCORE + "DETECTION_POINT_COST" + X3Constent.COMMON_UNDERSCORE + systemId + X3Constent.COMMON_UNDERSCORE +
                questionId + X3Constent.COMMON_UNDERSCORE + itemId, "");
        repairCostAdapter.setData(null);
    }

    public void onClickAlbumOpListener(int type, long systemId, long questionId, long itemId) {
        // The album type is kept in titleIndex before storage permission is requested.
        titleIndex = type;
        autoObtainStoragePermission(type, systemId, questionId, itemId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectReferenceEvent(X3AiReferencePicBean bean) {
        // Events with no pictures are dropped, so an empty selection never adds a watermark pass.
        if (bean == null || X3StringUtils.isListEmpty(bean.picList)) {
            return;
        }

        // Each picked reference picture is watermarked and attached to the item identified by
        // checkItemId and checkSystemId in the event.
        for (int i = 0; i < bean.picList.size(); i++) {
            CommonResourceInfoParcelableBean itemBean = bean.picList.get(i);
            addReferenceWaterMask(itemBean, bean.checkItemId, bean.checkSystemId);
        }
    }

    @Override
    public void onClickReferenceOpListener(int titleIndex, long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {

        this.titleIndex = titleIndex;

        // Reference pictures and camera adapters share the key
        // workBaseId_checkSystemId_checkItemId, with underscores. The local database key on lines
        // 200 and 268 joins the same ids without separators, so the two key styles must not be
        // mixed.
        List<CommonResourceInfoParcelableBean> localList = referencePicMap.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId);

        // Nothing opens when no camera adapter is registered for this item.
        if (cameraAllList != null && cameraAllList.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId) != null) {
            List<AloneImageAndRecordBean> imageList = cameraAllList.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId).getCameraAdapter().getImageList();
            int count = 0;
            // Loops over a copy so the adapter's own image list is not touched while counting.
            ArrayList<AloneImageAndRecordBean> imageNoLimitList = new ArrayList<>(imageList);// 使得列表数据不会影响到imageList
            // 列表中存在就需要刨除点，就需要刨除点
            for (AloneImageAndRecordBean imageAndRecordBean : imageNoLimitList) {
                if (imageAndRecordBean.isShowLimitHolder) {
                    count--;
                }
            }
            count = 9 - imageList.size() - count;
            Intent intent = new Intent(this, X3SamplePicActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("referenceList", new ArrayList<>(localList));
            bundle.putInt("photoCount", count);
            bundle.putLong("checkSystemId", checkSystemId);
            bundle.putLong("checkItemId", checkItemId);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void iOnItemCameraClick(int titleIndex, long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {
        interruptVoiceRecogniz();
        this.titleIndex = titleIndex;
        String brandIcon = (String) SpHelper.getData(X3Constent.BRAND_ICON, "");
        AloneNewBean.ItemQuestionListBean currentItemQuestionBean = getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId);

        String staffName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
        WaterInfoHelper.getInstance().setServiceStaff(currentItemQuestionBean == null ? "" : currentItemQuestionBean.toItemDesc, staffName);

        // Camera and microphone are requested together because the capture screen can take both
        // pictures and video.
        XXPermissions.with(X3AloneActivity.this).permission("android.permission.CAMERA").permission("android.permission.RECORD_AUDIO").request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (cameraAllList != null && cameraAllList.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId) != null) {
                    int count = 0;
                    List<AloneImageAndRecordBean> imageList = cameraAllList.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId).getCameraAdapter().getImageList();
                    // Loops over a copy so the adapter's own image list is not touched while
                    // counting.
                    ArrayList<AloneImageAndRecordBean> imageNoLimitList = new ArrayList<>(imageList);// 使得列表数据不会影响到imageList
                    // The limit counts only real media. Placeholder entries flagged
                    // isShowLimitHolder are taken out, so 5 entries with 1 placeholder give
                    // absCount 4 and leave room for 9 - 4 = 5 more.
                    int absCount = imageList.size();
                    // 列表中存在就需要刨除点，就需要刨除点
                    for (AloneImageAndRecordBean imageAndRecordBean : imageNoLimitList) {
                        if (imageAndRecordBean.isShowLimitHolder) {
                            absCount--;
                        }
                    }
                    count = 9 - absCount;
                    // With 9 real pictures already taken, the camera is not opened and the user is
                    // told about the limit of nine.
                    if (count == 0) {
                        X3ToastUtils.showMessage(String.format(getString(R.string.x3_upload_mast_nine), 9));
                        return;
                    }
                    // All requested permissions must be granted. A partial grant falls through to
                    // the toast and the permission settings screen.
                    if (all) {
                        AloneNewBean.ItemQuestionListBean itemQuestionBean = getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId);
                        List<AloneNewBean.ItemQuestionListBean.ExampleResourceListBean> beans = itemQuestionBean == null ? new ArrayList<AloneNewBean.ItemQuestionListBean.ExampleResourceListBean>() : itemQuestionBean.exampleResourceList;
                        int minCount = 0;
                        boolean fromMobile = true;
                        // itemQuestionBean may be null. The catch then keeps the defaults of no
                        // minimum and fromMobile true instead of crashing.
                        try {
                            minCount = itemQuestionBean.photoAmount;
                            // An item that does not need photos has no minimum count, whatever
                            // photoAmount says.
                            if (!itemQuestionBean.needPhoto) {
                                minCount = 0;
                            }
                            fromMobile = itemQuestionBean.fromMobile;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // The picture target ids are set on mLayoutUtils before the camera starts,
                        // so captured results are tied to this item.
                        mLayoutUtils.setPicCheckSystemId(checkSystemId);
                        mLayoutUtils.setPicCheckItemId(checkItemId);
                        mLayoutUtils.setPicQuestionDetectionTempletItemId(questionDetectionTempletItemId);
                        mLayoutUtils.setWorkBaseId(workBaseId);
                        //是否开启ai识图功能: routerReference或AI生成的检测, 且检测方式为目视检查
                        if ((routerReference || isAIGeneratedDetection) && currentItemQuestionBean != null && "VISUAL_INSPECTION".equals(currentItemQuestionBean.detectionMethod))
                            X3AloneUtilsHelper.setAiFaultIdentifyEnable(true);
                        // count is the remaining capacity, so the camera cannot push the item past
                        // nine pictures.
                        mLayoutUtils.startCamera(X3AloneActivity.this, fl_parent, itemQuestionBean == null ? 0 : itemQuestionBean.id, providerWorkBaseId(), count, itemQuestionBean == null ? "" : itemQuestionBean.normalResourceUrl, X3StringUtils.isListEmpty(beans) ? null : new ArrayList<>(itemQuestionBean.exampleResourceList), false, cameraBean -> onGetPictureOrVideo(cameraBean), minCount, fromMobile);
                        return;
                    }
                    X3ToastUtils.showMessage(getString(R.string.x3_camera_permiss) + "");
                    XXPermissions.startPermissionActivity(X3AloneActivity.this, permissions);
                }

            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                X3ToastUtils.showMessage(getString(R.string.x3_camera_permiss) + "");
                XXPermissions.startPermissionActivity(X3AloneActivity.this, permissions);
            }
        });

    }

    @Override
    public void iOnDeleteClick(long imageId, int titleIndex, int position, String httpPath, long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {
        interruptVoiceRecogniz();
        // Deleting marks this work base and system as changed, both in general and in answer
        // detail.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "", true);
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        if (mPresenter != null)
            mPresenter.saveOrUpdateWorkResource(imageId, position, false, httpPath, getUniqueItemId(), checkSystemId, checkItemId, questionDetectionTempletItemId, false);
    }

    @Override
    public void iOnAgainUploadImage(String path, int titleIndex, int position, long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {
        interruptVoiceRecogniz();
        // A retried upload also marks the answer detail as changed.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        if (mPresenter != null)
            mPresenter.uploadImageAws(new File(path), titleIndex, getUniqueItemId(), checkSystemId, checkItemId, questionDetectionTempletItemId);
    }

    /**
     * 在本地删除图片
     */
    @Override
    public void iOnDeleteImage(int titleIndex, List<AloneImageAndRecordBean> muList, long checkSystemId, long checkItemId) {
        interruptVoiceRecogniz();
        // The local record is updated only if one exists. showSubmitItem still runs so the submit
        // state follows the deletion.
        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + checkSystemId + "" + checkItemId);
        if (aloneImageBean != null) {
            aloneImageBean.setMList(muList);
            DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
        }
        showSubmitItem();
    }

    @Override
    public void deleteResourceSuc(String path) {
        interruptVoiceRecogniz();
        // This bean is built only to carry the path. It can be matched against pending uploads and
        // the AI assist status.
        AloneImageAndRecordBean imageAndRecordBean = new AloneImageAndRecordBean(path, path, -100, 0);
        // The path is cleared from the in-progress upload list so it no longer counts as
        // uploading.
        if (upLoadingPicList.contains(imageAndRecordBean.getPath())) {
            X3LogUtils.e("ai_upload_", "删除上传中的记录");
            upLoadingPicList.remove(imageAndRecordBean.getPath());
        }
        handleAiAssistPicUpLoadStatus(imageAndRecordBean, aiAssistSaveKey, false);
    }

    @Override
    public void deleteResourceFail() {
    }

    @Override
    public void updateQuestionSuc(Object result) {
        // The screen closes once the question update succeeds.
        finish();
    }

    @Override
    public void updateQuestionFail(String errorMsg) {
        // After a failure, the submit button is reset and made clickable again so the user can
        // retry.
        if (btn_ai_assist_submit != null) {
            btn_ai_assist_submit.reset();
            btn_ai_assist_submit.setClick(true);
        }
    }

    @Override
    public void listQuestionSuc(AloneNewBean.ItemQuestionListBean listBeans, long checkSystemId, long checkItemId) {
        //检测设置未关闭时先保存, 否则直接进入AI辅助
        if (!detectionSetClosed) {
            this.aiAssistListBean = listBeans;
        } else {
            toAiAssist(listBeans);
        }
    }

    @Override
    public void listQuestionFail() {

    }

    @Override
    public void getUpdatePictureSuccess(AloneImageAndRecordBean originBean, long titleIndex, boolean isSaveResource, String itemId, long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {

        // Without an origin bean there is no path to match, so nothing is done.
        if (originBean == null) {
            return;
        }
        //移除上传中的记录
        if (upLoadingPicList.contains(originBean.getPath())) {
            X3LogUtils.e("ai_upload_", "删除上传中的记录");
            upLoadingPicList.remove(originBean.getPath());
        }

        Log.d("titleIndex---", "getUpdatePictureSuccess titleIndex = " + titleIndex);
        // Results that belong to a different unique item are ignored, apart from clearing the
        // pending upload.
        if (getUniqueItemId().equalsIgnoreCase(itemId)) {
            if (cameraAllList != null && cameraAllList.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId) != null) {
                List<AloneImageAndRecordBean> recordBeanList = cameraAllList.get(providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId).getCameraAdapter().getCameraList();
                AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + checkSystemId + "" + checkItemId);
                // A status update needs both the stored database record and a non-empty camera
                // list.
                if (aloneImageBean == null || X3StringUtils.isListEmpty(recordBeanList)) {
                    return;
                }
                //视频不予AI检测
                if (isSaveResource && originBean.isAiIdentifyEnable() && !X3AloneUtilsHelper.isVideo(originBean.getHttpPath()))
                    handleAiIndentification(originBean, checkSystemId, checkItemId, questionDetectionTempletItemId, (int) titleIndex);
                else
                    handlePicUpLoadStatus(originBean, titleIndex, isSaveResource, checkSystemId, checkItemId);

                //失败的时候, 删除对应图片的标记为正在识别
                if (!isSaveResource && originBean.isAiIdentifyEnable())
                    hideAiWarningLayout(checkSystemId, checkItemId);

            }
        }
    }

    /**
     * 检查当前项的问题是否都已作答, 已作答的questionBaseId加入answeredIds
     *
     * @return 存在未作答的问题时返回true
     */
    public boolean checkItemQeustionAnswer(List<String> answeredIds, long checkSystemId, long checkItemId) {
        // With no current item or no questions, the result is false, meaning nothing is
        // unanswered.
        boolean hasUnanswered = false;
        AloneNewBean.ItemQuestionListBean currentItemQuestionBean = getCurrentItemQuestionBean(aloneNewBeans, checkSystemId, checkItemId);
        if (currentItemQuestionBean == null || X3StringUtils.isListEmpty(currentItemQuestionBean.questionDetectionTempletQuestionList)) {
            return hasUnanswered;
        }
        for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean : currentItemQuestionBean.questionDetectionTempletQuestionList) {
            // Types outside the four handled cases keep an empty answer and so always count as
            // unanswered.
            String answer = "";
            switch (questionBean.type) {
                case "NUMBER":
                    // The key carrying recentPointSuffix is read first. The plain key is the
                    // fallback when that answer is empty.
                    answer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + checkSystemId + "_number" + checkItemId + "other" + questionBean.questionBaseId + recentPointSuffix, "");
                    if (X3StringUtils.isEmpty(answer)) {
                        answer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + checkSystemId + "_number" + checkItemId + "other" + questionBean.questionBaseId, "");
                    }
                    break;
                case "PERCENT_SLIDER":
                    answer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + checkSystemId + "_percent_slider" + checkItemId + "other" + questionBean.questionBaseId + recentPointSuffix, "");
                    if (X3StringUtils.isEmpty(answer)) {
                        answer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + checkSystemId + "_percent_slider" + checkItemId + "other" + questionBean.questionBaseId, "");
                    }
                    break;
                case "TYRE_NUMBER":
                    answer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + checkSystemId + "_TYRE_NEW_LOCAL_KEY_" + checkItemId + "other" + questionBean.questionBaseId + recentPointSuffix, "");
                    if (X3StringUtils.isEmpty(answer)) {
                        answer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + checkSystemId + "_TYRE_NEW_LOCAL_KEY_" + checkItemId + "other" + questionBean.questionBaseId, "");
                    }
                    break;
                case "CHOICE":
                    answer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + checkSystemId + "_slider_choice" + checkItemId + "other" + questionBean.questionBaseId + recentPointSuffix, "");
                    if (X3StringUtils.isEmpty(answer)) {
                        answer = (String) SpHelper.getData(providerWorkBaseId() + "Alone" + checkSystemId + "_slider_choice" + checkItemId + "other" + questionBean.questionBaseId, "");
                    }
                    //AI生成的选择题答案
                    if (X3StringUtils.isEmpty(answer)) {
                        // For choice questions, an AI generated answer is used as a last resort
                        // when no manual answer is stored.
                        answer = (String) SpHelper.getData(providerWorkBaseId() + "Alone_AI" + checkSystemId + "_slider_choice" + checkItemId + "other" + questionBean.questionBaseId, "");
                    }
                    break;
                default:
                    break;
            }
            // The value "-1.0,-1.0,-1.0" is treated the same as an empty answer. Only real answers
            // add their questionBaseId to answeredIds, and a null list is allowed.
            if (!X3StringUtils.isEmpty(answer) && !"-1.0,-1.0,-1.0".equals(answer)) {
                if (answeredIds != null) {
                    answeredIds.add("" + questionBean.questionBaseId);
                }
            } else {
                hasUnanswered = true;
            }
        }
        return hasUnanswered;
    }

    /**
     * Applies an AI result for one photo: fills each unanswered question it names, hides the
     * identifying state for questions it does not name, then clears the photo's upload record.
     * With an empty result list, every unanswered question of the point is marked as failed.
     */
    @Override
    public void defectIdentificationSuc(AiIdentificationResultBean resultBean, AloneImageAndRecordBean imageAndRecordBean, long itemBaseId, long pointBaseId, int position) {
        // A null result returns before the upload record is cleared, so the photo stays in
        // upLoadingPicList and its upload status is not refreshed.
        if (resultBean == null) {
            return;
        }
        // May be null; the error pass below is then skipped but the fill pass still runs.
        AloneNewBean.ItemQuestionListBean itemQuestionListBean = getCurrentItemQuestionBean(aloneNewBeans, itemBaseId, pointBaseId);

        if (!X3StringUtils.isListEmpty(resultBean.analysisResult)) {//返回的结果s
            for (AiIdentificationResultBean.AnalysisResult aiResult : resultBean.analysisResult) {
                // A separate local copy is kept so the delayed lambda below reads this loop pass's
                // question id.
                AiIdentificationResultBean.AnalysisResult cacheAiResult = aiResult;
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean = getCurrentQuesitonBean(aloneNewBeans, itemBaseId, pointBaseId, cacheAiResult.questionId);
                if (pointBean == null){
                    continue;
                }

                // A question that already has an answer, or already showed the identifying state,
                // is left alone so an AI result never overwrites user input.
                boolean isHasAnswer = X3AloneChangePagerUtils.getInstance().isHasAnswer(pointBean,  providerWorkBaseId(), itemBaseId, pointBaseId);
                if (isHasAnswer) {//填写过答案 或者显示过AI识别中
                    continue;
                }
                //评论
                if (!X3StringUtils.isEmpty(aiResult.aiComment)) {
                    // The key joins work, item, point and question ids with "_", the same shape
                    // used for pointLayoutMap and choiceMap lookups below, so a question's cached
                    // AI comment and its views line up only while all these keys are built the
                    // same way.
                    String cacheAiCommentKey = providerWorkBaseId() + "_" + itemBaseId + "_" + pointBaseId + "_" + aiResult.questionId;
                    X3AloneChangePagerUtils.getInstance().saveAiIdentificateComment(cacheAiCommentKey, aiResult.aiComment, providerWorkBaseId(), providerToSystem());
                    // The flag is written 50 ms later, on the handler, so it lands after the
                    // comment has been saved; handler must be set before any AI result arrives or
                    // this line throws.
                    handler.postDelayed(() -> {
                        // This key has no separators and uses the field workBaseId rather than
                        // providerWorkBaseId(), so it matches only other places that build it the
                        // same way; work 1 with question 23 gives "123", as does work 12 with
                        // question 3.
                        aiGenCommentMap.put(workBaseId + "" + cacheAiResult.questionId + "", "AI_GEN_COMMENT");
                        SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + cacheAiResult.questionId + "", "AI_GEN_COMMENT")
                                ;
                        X3LogUtils.e("ai_comment_tag", "Ai识别返回的 评论aiResult.questionId = " + cacheAiResult.questionId);
                    }, 50);
                }
                //服务
                if (!X3StringUtils.isListEmpty(aiResult.questionTouchBaseList)) {
                    for (AiIdentificationResultBean.TouchCycleBaseServiceEntityListBean touchBean : aiResult.questionTouchBaseList) {
                        // Looked up again per service with the same ids, so it gives the same bean
                        // as itemQuestionListBean above; a null bean sends an empty description.
                        AloneNewBean.ItemQuestionListBean currentItemQuestionBean = getCurrentItemQuestionBean(aloneNewBeans, itemBaseId, pointBaseId);
                        aiFaultSellRecommendService(touchBean, aiResult.questionId, currentItemQuestionBean == null ?   "" : X3StringUtils.getNoNUllStr(currentItemQuestionBean.toItemDesc));
                    }
                }
                //查看问题的类型
                String type = pointBean.type;
                // Tyre tread questions take a number, not an option, so the result goes through
                // the tyre views and the comment box is forced open.
                if ("TYRE_NUMBER".equals(type)) {//胎胎数要单独处理
                    AloneItemCommentUIBean commentUIBean = commentUIBeanMap.get(aiResult.questionId + "");
                    //显示备注
                    if (commentUIBean != null && commentUIBean.textView != null && commentUIBean.editText != null) {
                        commentUIBean.textView.setVisibility(View.GONE);
                        commentUIBean.editText.setVisibility(View.VISIBLE);
                        commentUIBean.editText.setText(X3StringUtils.getNoNUllStr(aiResult.aiComment));
                    }
                    // An unparsable or missing option description leaves the value at 0 rather
                    // than aborting the rest of the results.
                    double optinDes = 0;
                    try {
                        optinDes = Double.parseDouble(aiResult.optionDescription);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list = pointBean.questionCarMilesDeductionEntityList;
                    X3AloneChangePagerUtils.getInstance().
                            setAiResultToTyreViews(pointLayoutMap.get(providerWorkBaseId()  + "_" + itemBaseId + "_" + pointBaseId + "_" + aiResult.questionId), optinDes, list);
                } else {
                    //AI识别返回的答案 自动填充到选项中
                    initChoiceAndInput(pointBean.type, null, "", aiResult.optionDescription,
                            pointLayoutMap.get(providerWorkBaseId() + "_" + itemBaseId + "_" + pointBaseId + "_" + aiResult.questionId), aiResult.questionId,
                            aloneNewBeans, choiceMap.get(providerWorkBaseId() + "_" + itemBaseId + "_" + pointBaseId + "_" + aiResult.questionId), false, itemBaseId, pointBaseId, aiResult.questionId);
                }
                // Runs for every handled question, both tyre and option types, to switch it to the
                // success state.
                X3AloneChangePagerUtils.getInstance().showAiIdentificating(pointBean, providerWorkBaseId(), itemBaseId, pointBaseId,
                        pointLayoutMap.get(providerWorkBaseId() + "_" + itemBaseId + "_" + pointBaseId + "_" + aiResult.questionId), "SHOW_AI_IDENTIFICATE_SUC");

            }
            //错误结果
            if (itemQuestionListBean != null) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> allQuestionLists = itemQuestionListBean.questionDetectionTempletQuestionList;
                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean : allQuestionLists) {
                    boolean isInResult = false;
                    for (AiIdentificationResultBean.AnalysisResult aiResult : resultBean.analysisResult) {
                        // Ids are compared as numbers with ==; the loop does not break, so
                        // duplicate ids in the result change nothing.
                        if (aiResult.questionId == pointBean.questionBaseId) {
                            isInResult = true;
                        }
                    }
                    if (!isInResult && !X3AloneChangePagerUtils.getInstance().isHasAnswer(pointBean,  providerWorkBaseId(), itemBaseId, pointBaseId)) {
                        //隐藏
                        X3AloneChangePagerUtils.getInstance().showAiIdentificating(pointBean, providerWorkBaseId(), itemBaseId, pointBaseId,
                                pointLayoutMap.get(providerWorkBaseId() + "_" + itemBaseId + "_" + pointBaseId + "_" + pointBean.questionBaseId), "SHOW_AI_IDENTIFICATE_FAIL");
                    }
                }
            }
        } else {
            //错误结果  全部隐藏掉
            if (itemQuestionListBean != null && !X3StringUtils.isListEmpty(itemQuestionListBean.questionDetectionTempletQuestionList)) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> allQuestionLists = itemQuestionListBean.questionDetectionTempletQuestionList;
                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean : allQuestionLists) {
                    boolean isHasAnswer = X3AloneChangePagerUtils.getInstance().isHasAnswer(pointBean,  providerWorkBaseId(), itemBaseId, pointBaseId);
                    if ((!isHasAnswer)) {
                        //隐藏
                        X3AloneChangePagerUtils.getInstance().showAiIdentificating(pointBean, providerWorkBaseId(), itemBaseId, pointBaseId,
                                pointLayoutMap.get(providerWorkBaseId() + "_" + itemBaseId + "_" + pointBaseId + "_" + pointBean.questionBaseId), "SHOW_AI_IDENTIFICATE_FAIL");
                    }
                }
            }
        }
        // The path must match the one added when the upload began, or the record stays in the
        // list.
        if (upLoadingPicList.contains(imageAndRecordBean.getPath())){
            X3LogUtils.e("ai_upload_", "ai 识别成功 删除上传中的记录");
            upLoadingPicList.remove(imageAndRecordBean.getPath());
        }
        //处理上传状态
        handlePicUpLoadStatus(imageAndRecordBean, position, true, itemBaseId, pointBaseId);
    }

    /**
     * On failure the upload record is cleared first, then every question of the point gets the
     * failure state, including ones that already have answers, unlike the success path.
     */
    @Override
    public void defectIdentificationFail(AloneImageAndRecordBean imageAndRecordBean, long itemBaseId, long pointBaseId, int position) {
        if (upLoadingPicList.contains(imageAndRecordBean.getPath())){
            X3LogUtils.e("ai_upload_", "ai 识别失败删除上传中的记录");
            upLoadingPicList.remove(imageAndRecordBean.getPath());
        }
        X3LogUtils.e("ai_upload_", "ai 识别失败刷新界面");
        //处理上传状态
        handlePicUpLoadStatus(imageAndRecordBean, position, true, itemBaseId, pointBaseId);
        AloneNewBean.ItemQuestionListBean currentItemQuestionBean = getCurrentItemQuestionBean(aloneNewBeans, itemBaseId, pointBaseId);
        if (currentItemQuestionBean != null && !X3StringUtils.isListEmpty(currentItemQuestionBean.questionDetectionTempletQuestionList)) {
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> allQuestionLists = currentItemQuestionBean.questionDetectionTempletQuestionList;
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean : allQuestionLists) {
                //隐藏
                X3AloneChangePagerUtils.getInstance().showAiIdentificating(pointBean, providerWorkBaseId(), itemBaseId, pointBaseId,
                        pointLayoutMap.get(providerWorkBaseId() + "_" + itemBaseId + "_" + pointBaseId + "_" + pointBean.questionBaseId), "SHOW_AI_IDENTIFICATE_FAIL");
            }
        }
    }

    /**
     * Only stores the list for later use; nothing here copies it, so later changes to the caller's
     * list show through.
     */
    @Override
    public void getOriginalProcedureQuestionListSuc(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> pointList) {
        this.originalReplacePointList = pointList;
    }

    @Override
    public void getOriginalProcedureQuestionListFail() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean == null) {
            return;
        }
        // Both flags are written before the result code is looked at, so every camera or album
        // result, including the service and mileage codes, marks this work order and system as
        // modified.
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + "", true);
        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
        //在这里处理接收到的图片路径
        switch ((int) cameraBean.resultCode) {
            // 160 and 161 both carry a list of file paths. Only 161 also runs the save-to-album
            // step below, which the existing comment ties to picks from the album.
            case 160:
            case 161:
                if (cameraBean.cameraData != null) {
                    List<String> picList = (List<String>) cameraBean.cameraData;
                    Map<String, Boolean> ifPhotoMap = cameraBean.ifPhotoMap;
                    // In AI-assist manual mode the photos belong to the single aiAssistSaveKey
                    // rather than to a system or check item. They are uploaded through
                    // upLoadAiAssistPic, and the stored record is keyed by that same value.
                    if (isAiAssistManual()) {
                        List<AloneImageAndRecordBean> mList = new ArrayList<>();
                        for (String picPath : picList) {
                            // Empty paths are dropped. When the presenter is gone, every path is
                            // dropped, yet an empty record list can still be written under the
                            // logo below.
                            if (!X3StringUtils.isEmpty(picPath) && mPresenter != null) {
                                aiAssistUpdateUpLoadingStatusList(picPath, aiAssistSaveKey);
                                showSubmitItem();
                                AloneImageAndRecordBean recordBean = new AloneImageAndRecordBean(picPath, "", 0, 0);
                                mList.add(recordBean);
                                X3LogUtils.e("titleIndex---","从相册返回上传图片和视频 titleIndex = " + titleIndex);
                                this.upLoadAiAssistPic(picPath);
                                // Both lists take each path only once, so a repeated result does
                                // not add it twice. upLoadingPicList is appended here before any
                                // upload has finished.
                                if (!upLoadingPicList.contains(picPath)) {
                                    upLoadingPicList.add(picPath);
                                }
                                if (!totalPicList.contains(picPath)) {
                                    totalPicList.add(picPath);
                                }
                                //如果从相册选的，需要判断其是否需要保存到相册
                                if (161L == cameraBean.resultCode) {
                                    // The preference is stored per mobile, so two accounts on one
                                    // device can have different album sync settings.
                                    boolean isSaveToAlbum = (boolean) SpHelper.getData(mobile + X3Constent.PICS_SYN_TO_ALBUM, false);
                                    if (isSaveToAlbum) {
                                        WorkPoolHelper.getInstance().insert(picPath);
                                    }
                                }
                            }
                        }
                        //先查logo
                        AloneImageBean bean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(aiAssistSaveKey);
                        Log.e("up_load_pic_","logo= " + providerWorkBaseId() +providerTitle() + titleIndex);
                        // There is one AloneImageBean per logo key. The first batch inserts it and
                        // later batches append to its list, so records pile up across calls and
                        // are never replaced.
                        if (bean == null) {
                            bean = new AloneImageBean();
                            bean.setOnlyLogo(aiAssistSaveKey);
                            bean.setMList(mList);
                            DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(bean);
                        } else {
                            List<AloneImageAndRecordBean> beanList = bean.getMList();
                            //有logo 追加到其中
                            beanList.addAll(mList);
                            bean.setMList(beanList);
                            DaoSessionUtils.getInstance().updateAloneAndRecord(bean);
                        }
                    } else {
                        List<AloneImageAndRecordBean> mList = new ArrayList<>();
                        for (String picPath : picList) {
                            Log.e("SSSS","查看视频地址:" + picPath);
                            // Each returned path is checked against the photos already shown for
                            // this check item, and a path that is already there (compared ignoring
                            // case) is skipped so the same file is not uploaded or stored twice.
                            // The map key is workBaseId, system id and item id joined by "_", and
                            // it must already be present, or this line throws.
                            List<AloneImageAndRecordBean> recordBeanList = new ArrayList<>(cameraAllList.get(providerWorkBaseId() + "_" + cameraBean.picCheckSystemId + "_" + cameraBean.picCheckItemId).getCameraAdapter().getCameraList());
                            if (!X3StringUtils.isListEmpty(recordBeanList)) {
                                boolean isContinue = false;
                                for (AloneImageAndRecordBean bean : recordBeanList) {
                                    if (bean.getPath().equalsIgnoreCase(picPath)) {
                                        isContinue = true;
                                        break;
                                    }
                                }
                                if (isContinue) {
                                    continue;
                                }
                            }
                            if (!X3StringUtils.isEmpty(picPath) && mPresenter != null) {
                                updateUpLoadingStatusList(picPath,cameraBean.picCheckSystemId,cameraBean.picCheckItemId, cameraBean.isAiFaultIdentify());
                                showSubmitItem();
                                AloneImageAndRecordBean recordBean = new AloneImageAndRecordBean(picPath, "", 0, 0);
                                mList.add(recordBean);
                                X3LogUtils.e("titleIndex---","从相册返回上传图片和视频 titleIndex = " + titleIndex);
                                // This lock is on the class, not the instance, so it only covers
                                // the decision of which upload to post. The upload itself runs
                                // later on the handler, outside the lock.
                                synchronized (X3AloneActivity.class) {
                                    if (X3Constent.CameraRequestCode.AI_GEN_DETECTION_ALBUM_REQUEST_CODE == cameraBean.requestCode) {
                                        // Each upload is posted 1 ms later instead of running
                                        // directly. The lambda reads titleIndex and
                                        // getUniqueItemId() when it runs, so it gets the values at
                                        // that moment, not the ones logged here.
                                        handler.postDelayed(() -> {
                                            X3LogUtils.e("up_load_pic_","getUniqueItemId() = " + getUniqueItemId());
                                            mPresenter.uploadImageAws(
                                                    new File(picPath),
                                                    titleIndex,
                                                    getUniqueItemId(),
                                                    cameraBean.picCheckSystemId,
                                                    cameraBean.picCheckItemId,
                                                    cameraBean.picQuestionDetectionTempletItemId,
                                                    cameraBean.isAiFaultIdentify(),
                                                    false);
                                        }, 1);
                                    } else {
                                        // The last upload argument is the photo flag for this
                                        // path, taken from ifPhotoMap. When the map is missing or
                                        // empty, or has no non-null entry for the path, the flag
                                        // defaults to true. The AI-generated album request code
                                        // always passes false.
                                        if (ifPhotoMap != null && !ifPhotoMap.isEmpty()) {
                                            //判断当前图片是否存在
                                            if (ifPhotoMap.containsKey(picPath) && ifPhotoMap.get(picPath) != null) {
                                                handler.postDelayed(() -> {
                                                    X3LogUtils.e("up_load_pic_","getUniqueItemId() = " + getUniqueItemId());
                                                    mPresenter.uploadImageAws(
                                                            new File(picPath),
                                                            titleIndex,
                                                            getUniqueItemId(),
                                                            cameraBean.picCheckSystemId,
                                                            cameraBean.picCheckItemId,
                                                            cameraBean.picQuestionDetectionTempletItemId,
                                                            cameraBean.isAiFaultIdentify(),
                                                            ifPhotoMap.get(picPath));
                                                }, 1);
                                            } else {
                                                handler.postDelayed(() -> {
                                                    X3LogUtils.e("up_load_pic_","getUniqueItemId() = " + getUniqueItemId());
                                                    mPresenter.uploadImageAws(
                                                            new File(picPath),
                                                            titleIndex,
                                                            getUniqueItemId(),
                                                            cameraBean.picCheckSystemId,
                                                            cameraBean.picCheckItemId,
                                                            cameraBean.picQuestionDetectionTempletItemId,
                                                            cameraBean.isAiFaultIdentify(),
                                                            true);
                                                }, 1);
                                            }
                                        } else {
                                            handler.postDelayed(() -> {
                                                X3LogUtils.e("up_load_pic_","getUniqueItemId() = " + getUniqueItemId());
                                                mPresenter.uploadImageAws(
                                                        new File(picPath),
                                                        titleIndex,
                                                        getUniqueItemId(),
                                                        cameraBean.picCheckSystemId,
                                                        cameraBean.picCheckItemId,
                                                        cameraBean.picQuestionDetectionTempletItemId,
                                                        cameraBean.isAiFaultIdentify(),
                                                        true);
                                            }, 1);
                                        }
                                    }
                                }
                                if (!upLoadingPicList.contains(picPath)) {
                                    upLoadingPicList.add(picPath);
                                }
                                if (!totalPicList.contains(picPath)) {
                                    totalPicList.add(picPath);
                                }
                                //如果从相册选的，需要判断其是否需要保存到相册
                                if (161L == cameraBean.resultCode) {
                                    boolean isSaveToAlbum = (boolean) SpHelper.getData(mobile + X3Constent.PICS_SYN_TO_ALBUM, false);
                                    if (isSaveToAlbum) {
                                        WorkPoolHelper.getInstance().insert(picPath);
                                    }
                                }
                            }
                        }
                        //先查logo
                        AloneImageBean bean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + cameraBean.picCheckSystemId + "" + cameraBean.picCheckItemId);
                        X3LogUtils.e("up_load_pic_","logo= " + providerWorkBaseId() +providerTitle() + titleIndex);
                        if (bean == null) {
                            bean = new AloneImageBean();
                            bean.setOnlyLogo(providerWorkBaseId() + "" + cameraBean.picCheckSystemId + "" +
                                    cameraBean.picCheckItemId);
                            bean.setMList(mList);
                            DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(bean);
                        } else {
                            List<AloneImageAndRecordBean> beanList = bean.getMList();
                            //有logo 追加到其中
                            beanList.addAll(mList);
                            bean.setMList(beanList);
                            DaoSessionUtils.getInstance().updateAloneAndRecord(bean);
                        }
                    }
                }
                break;
            case 169:
                if (cameraBean.cameraData != null) {
                    // Code 169 sends a map from sub-tag to question id. The unchecked cast means a
                    // payload of a different type only fails later, when entries are read.
                    HashMap<String, Long> subTagQuestionMap = (HashMap<String, Long>) cameraBean.cameraData;
                    if (subTagQuestionMap != null) {
                        tagToQuestion(subTagQuestionMap);
                    }
                }
                break;
            case 166:
                X3LogUtils.e("carts_tag","aloneactivity_refresh_CODE_ALONE_ADD_SERVICE_REQUEST");
                // Code 166 returns early when there is no payload, so the modify flag and the
                // redraw below are skipped. The flags written at the top of this method have
                // already been set by then.
                if (cameraBean.cameraData == null) {
                    X3LogUtils.e("carts_tag","refresh_CODE_ALONE_ADD_SERVICE_REQUEST cameraBean.cameraData == null");

                    return;
                }
                String answerModifiedKey = providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY;
                SpHelper.saveData(answerModifiedKey, true);
                drawAllCheckView(true);
                break;
            case 167:
                // Code 167 clears needUpdateMile before reloading, so the next recommended service
                // is added straight away without the mileage dialog.
                needUpdateMile = false;
                if (mPresenter != null) {
                    mPresenter.obtainAloneBean();
                }
                break;
        }
    }

    /**
     * 获取页面销毁状态
     */
    @Override
    public Boolean isViewFinishing() {
        return this.isFinishing();
    }

    /**
     * 提供当前页面的中心title
     */
    @Override
    public String providerTitle() {
        return currentTitle;
    }

    @Override
    public void saveService(List<AloneServiceListBean> mCurrentServiceList) {
        // The red badge follows whether the list is empty. An empty list also deletes the stored
        // cart for this workBaseId.
        v_shop_car_red_tips.setVisibility(X3StringUtils.isListEmpty(mCurrentServiceList) ? View.GONE : View.VISIBLE);
        if (X3StringUtils.isListEmpty(mCurrentServiceList)) {
            //清空数据库
            AloneDetectionServiceCartHelper.removeCurrentServiceCartKV(workBaseId);
            return;
        }
        // Each element is removed and put back at the same index, so the size and order do not
        // change. The real effect is that every service gets the current perMiles and
        // currentMiles.
        for (int i = 0; i < mCurrentServiceList.size(); i++) {
            AloneServiceListBean newBean = mCurrentServiceList.get(i);
            mCurrentServiceList.remove(i);
            newBean.setPerMiles(perMiles);
            newBean.setCurrentMiles(currentMiles);
            mCurrentServiceList.add(i, newBean);
        }
        //数据存进数据库 key是workBaseId 存组合状态的服务
        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, mCurrentServiceList);
        //购物车展示多少项服务
        try {
            // The badge shows the size of the cart as read back after saving. If that read fails,
            // the exception is swallowed and the previous count stays on screen.
            v_shop_car_red_tips.setText(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getDetectionServiceListForRefresh(List<AloneServiceListBean> mCurrentServiceList) {
        // This call's result is discarded. Only the singleton's creation happens before the static
        // save.
        AloneDetectionServiceCartHelper.getInstance();
        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, mCurrentServiceList);

        Log.e("save_shop_car", "getDetectionServiceListForRefresh");
        //重置checkview
        drawAllCheckView(true);
    }

    @Override
    public void getEvaluationContent(String result) {
        this.evaluation = result;
    }

    @Override
    public Context getContext() {
        return this;
    }

    //推荐服务列表返回
    @Override
    public void getServiceBaseListLikeSus(List<TestRecommendBean> recommendBeanList, long questionId,
                                          long projId, String projName, long standardItemId,
                                          List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList) {
        // Loading is hidden before anything else. An empty recommendation list skips the pop-up
        // and goes straight to the full service dialog.
        this.hideLoading();
        if (X3StringUtils.isListEmpty(recommendBeanList)) {
            showAloneDialog(questionId, projId, projName, standardItemId, questionCarMilesDeductionEntityList);
            return;
        }
        X3RecommendForYouPopWindow popWindow = new X3RecommendForYouPopWindow(this, recommendBeanList);
        popWindow.showPopupWindow();
        popWindow.setOnRfyClick(new X3RecommendForYouPopWindow.IOnRfyClick() {
            @Override
            public void iOnClickAll() {
                if (popWindow != null) {
                    popWindow.dismissPop();
                }
                showAloneDialog(questionId, projId, projName, standardItemId, questionCarMilesDeductionEntityList);
            }

            @Override
            public void iOnItemClick(TestRecommendBean bean) {
                if (popWindow != null) {
                    popWindow.dismissPop();
                }
                // This lookup is overwritten in both branches below before it is read again, so
                // the value it finds is not used.
                aloneServiceListBean = X3AloneServiceSearchUtils.searchAloneServiceBean(
                        AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId),
                        bean.sn, questionId);
                // When no mileage update is pending, the service is built and saved right away.
                // Otherwise the user must first confirm current and per-period mileage in a
                // dialog, and the same steps then run inside its callback.
                if (!needUpdateMile) {
                    String answerModifiedKey = providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY;
                    SpHelper.saveData(answerModifiedKey, true);
                    //新建对象
                    aloneServiceListBean = getAloneServiceListBean(bean, questionId, projName, questionCarMilesDeductionEntityList);
                    // Only a new bean with no mileage of its own, meaning currentMiles <= 0 and
                    // perMiles <= 1, takes the activity's mileage. Example: a bean at 0 and 1
                    // gets, say, 52000 and 5000 from the activity. If getAloneServiceListBean
                    // returns null, setDetectionPointName throws on the next line.
                    if (aloneServiceListBean != null && aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
                        aloneServiceListBean.setPerMiles(perMiles);
                        aloneServiceListBean.setCurrentMiles(currentMiles);
                    }
                    aloneServiceListBean.setDetectionPointName(projName);
                    AloneServiceListBean newBean = aloneServiceListBean;
                    // The cart entry with the same sn is replaced by the new bean. The whole cart
                    // is then written back under workBaseId, and the record's reduction type
                    // drives the change to mileage or time.
                    List<AloneServiceListBean> serviceCartList = X3AloneServiceSearchUtils
                            .replaceAloneServiceBean(
                                    AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId),
                                    bean.sn,
                                    aloneServiceListBean);
                    //数据存进数据库 key是workBaseId 存组合状态的服务
                    AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, serviceCartList);
                    modifyMileOrTime(newBean, newBean.getReductionType());
                } else {
                    X3BottomAffirmMileDialog dialog = new X3BottomAffirmMileDialog(X3AloneActivity.this);
                    dialog.show();
                    dialog.setLastMotMiles(lastMotMiles);
                    dialog.setLastMotDate(lastMotDate);
                    dialog.setWorkBaseId(providerWorkBaseId(), carBean);
                    dialog.setiOnClickAffirmMiles((currentMilesStr, perMilesStr) -> {
                        needUpdateMile = false;
                        // The inputs go through formatDouble before parsing, and a result that is
                        // not numeric throws here. Both mileage values are set before saveService
                        // so that it writes them onto every item in the cart.
                        perMiles = Double.parseDouble(X3StringUtils.formatDouble(perMilesStr));
                        currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currentMilesStr));
                        saveService(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId));

                        Log.e("save_shop_car", "getServiceBaseListLikeSus");

                        // This redraw passes false while the other refresh paths pass true. It
                        // also runs before the new service is written to the cart.
                        drawAllCheckView(false);
                        //新建对象
                        aloneServiceListBean = getAloneServiceListBean(bean, questionId, projName, questionCarMilesDeductionEntityList);
                        if (aloneServiceListBean != null && aloneServiceListBean.getCurrentMiles() <= 0 && aloneServiceListBean.getPerMiles() <= 1) {
                            aloneServiceListBean.setPerMiles(perMiles);
                            aloneServiceListBean.setCurrentMiles(currentMiles);
                        }
                        aloneServiceListBean.setDetectionPointName(projName);
                        AloneServiceListBean newBean = aloneServiceListBean;
                        List<AloneServiceListBean> serviceCartList = X3AloneServiceSearchUtils
                                .replaceAloneServiceBean(
                                        AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId),
                                        bean.sn,
                                        aloneServiceListBean);
                        //数据存进数据库 key是workBaseId 存组合状态的服务
                        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, serviceCartList);
                        modifyMileOrTime(newBean, newBean.getReductionType());
                        String answerModifiedKey = providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY;
                        SpHelper.saveData(answerModifiedKey, true);
                    });

                }
            }
        });
    }

    @Override
    public void getServiceBaseListLikeFail() {
        this.hideLoading();
    }

    @Override
    public void onErrorOp() {
        // Loading is hidden, and the submit button for the current mode is reset and made
        // clickable again so the user can retry after a failure.
        this.hideLoading();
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
    public void workStatusChange(WorkProcessOwnerBean workProcessBean) {
        if (!workProcessBean.myself) {
            if (!X3StringUtils.isEmpty(workProcessBean.hintInfo)) {
                X3ToastUtils.showMessage(workProcessBean.hintInfo);
            }
            EventBus.getDefault().post(workProcessBean);
            finish();
        }
    }

    @Override
    public void removeQuestionBaseSuc(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questions,
            long templateSystemId, long questionToItemId, long questionBaseId, View itemView, LinearLayout parentLayout, LinearLayout view, long pointQuestionBaseId
            , AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean thisC, List<AlonePointTitleBean> alonePointTitleBeanList, TextView tvTitle) {
        boolean isRemoveItem = false;
        // Only a section's last remaining question tears down the whole block. That covers the
        // photo list, its recent-picture and tips views, and the item and point layouts. Otherwise
        // only this question's row is removed from parentLayout. The camera map key is
        // "workBaseId_templateSystemId_questionToItemId", for example "12_34_56".
        if (questions.size() == 1 && cameraAllList.containsKey(providerWorkBaseId() + "_" + templateSystemId + "_" + questionToItemId) &&
                cameraAllList.get(providerWorkBaseId() + "_" + templateSystemId + "_" + questionToItemId) != null
                && cameraAllList.get(providerWorkBaseId() + "_" + templateSystemId + "_" + questionToItemId).getRecyclerView() != null) {
            isRemoveItem = true;
            //移除底部图片
            LinearLayout layout = (LinearLayout) cameraAllList.get(providerWorkBaseId() + "_" + templateSystemId + "_" + questionToItemId).getRecyclerView().getParent();
            layout.removeView(cameraAllList.get(providerWorkBaseId() + "_" + templateSystemId + "_" + questionToItemId).getRecyclerView());
            if (cameraAllList.get(providerWorkBaseId() + "_" + templateSystemId + "_" + questionToItemId).getRecentPic() != null) {
                layout.removeView(cameraAllList.get(providerWorkBaseId() + "_" + templateSystemId + "_" + questionToItemId).getRecentPic());
            }
            if (cameraAllList.get(providerWorkBaseId() + "_" + templateSystemId + "_" + questionToItemId).getTipsView() != null) {
                layout.removeView(cameraAllList.get(providerWorkBaseId() + "_" + templateSystemId + "_" + questionToItemId).getTipsView());
            }
            al_container.removeView(itemView);
            al_container.removeView(parentLayout);
        } else {
            parentLayout.removeView(view);
        }
        /*清除选项cart,重置cart*/
        keepAlone("CHOICE", "", templateSystemId, questionToItemId, questionBaseId);
        keepAlone("PERCENT_SLIDER", "", templateSystemId, questionToItemId, questionBaseId);
        keepAlone("NUMBER", "", templateSystemId, questionToItemId, questionBaseId);
        /*清除添加项报价cart*/
        delAddPointServiceItem(pointQuestionBaseId);
        
        // The question is flagged isRemove as well as removed from the list. The "remove all"
        // check below reads this flag on any other list that may still hold the question.
        thisC.isRemove = true;
        questions.remove(thisC);
        /*清除整体*/
        if (!X3StringUtils.isListEmpty(aloneNewBeans)) {
            for (AloneNewBean.ItemQuestionListBean aloneNewBean : aloneNewBeans) {
                if (aloneNewBean.questionDetectionTempletSystemId == templateSystemId &&
                        aloneNewBean.questionToItemId == questionToItemId) {
                    if (isRemoveItem) {
                        // Removing from aloneNewBeans inside the for-each is followed at once by
                        // break. Continuing to iterate after the removal would throw
                        // ConcurrentModificationException.
                        aloneNewBeans.remove(aloneNewBean);
                        // This image lookup key has no separators. It differs from the "_" form
                        // used for cameraAllList and isSave, for example "123456" rather than
                        // "12_34_56".
                        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + templateSystemId + "" + questionToItemId);
                        if (aloneImageBean != null) {
                            aloneImageBean.getMList().clear();
                            DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
                        }
                    } else {
                        aloneNewBean.questionDetectionTempletQuestionList.remove(thisC);
                    }
                    break;
                }
            }
        }
        
        AloneAnswerStatusHelper.getInstance().removePointAnswerStatus(pointQuestionBaseId);
        answerStatusCount();
        // The isSave key adds questionBaseId to the camera key, for example "12_34_56_7".
        isSave.remove(providerWorkBaseId() + "_" + templateSystemId + "_" + questionToItemId + "_" + questionBaseId);
        showSubmitItem();
        /*最终移除标题的名称*/
        if (!X3StringUtils.isListEmpty(alonePointTitleBeanList)) {
            int index = -1;
            // The removed point's title entry is found by pointQuestionBaseId. The remaining entries
            // are then renumbered from 1 so the labels have no gaps.
            for (int i = 0; i < alonePointTitleBeanList.size(); i++) {
                if (alonePointTitleBeanList.get(i).questionBaseId == pointQuestionBaseId) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                alonePointTitleBeanList.remove(index);
            }
            /*重新赋值显示标题*/
            if (!X3StringUtils.isListEmpty(alonePointTitleBeanList)) {
                for (int i = 0; i < alonePointTitleBeanList.size(); i++) {
                    AlonePointTitleBean alonePointTitleBean = alonePointTitleBeanList.get(i);
                    alonePointTitleBean.tv_son_title.setText(getString(R.string.x3_check_point) + (i + 1) + alonePointTitleBean.label);
                }
            }
        }
        
        String msgNums;
        /*重新赋值检测项目*/
        if (alonePointTitleBeanList.size() == 1) {
            String main_tain_num = getString(R.string.x3_main_tain_num);
            msgNums = String.format(main_tain_num, alonePointTitleBeanList.size());
        } else {
            String main_tain_num = getString(R.string.x3_main_tain_nums);
            msgNums = String.format(main_tain_num, alonePointTitleBeanList.size());
        }
        tvTitle.setText(msgNums + "");
        
        if (!X3StringUtils.isListEmpty(aloneNewBeans)) {
            // The screen closes only when every remaining question across all sections is flagged
            // isRemove. A list that is already empty also closes it.
            boolean isRemoveAll = true;
            for (AloneNewBean.ItemQuestionListBean aloneNewBean : aloneNewBeans) {
                if (!X3StringUtils.isListEmpty(aloneNewBean.questionDetectionTempletQuestionList)) {
                    for (int i = 0; i < aloneNewBean.questionDetectionTempletQuestionList.size(); i++) {
                        //存在某一个没被删除,则还需要等待
                        isRemoveAll &= aloneNewBean.questionDetectionTempletQuestionList.get(i).isRemove;
                    }
                }
            }
            if (isRemoveAll) {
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
    public void saveSoundId(long evaluaId) {
        this.evaluaId = evaluaId;
    }

    @Override
    public void iOnClickAffirm() {
        // The button is disabled before the delayed submit so repeated taps cannot queue duplicate
        // submissions.
        if (btn_submit != null) {
            btn_submit.setClick(false);
            X3LogUtils.e("ai_upload_", "设置按钮不可点击");
        }
        // The 50 ms delay lets other events run first, for example one that sets isGoShowParts.
        // When isGoShowParts is set, the button is re-enabled and the flag is consumed instead of
        // submitting. While a picture upload is running, the button stays disabled and nothing is
        // submitted.
        handler.postDelayed(() -> {
                    X3LogUtils.e("ai_upload_", "开始执行提交操作");
                    if (isGoShowParts) {
                        X3LogUtils.e("ai_upload_", "展示配件");
                        btn_submit.setClick(true);
                        btn_submit.reset();
                        isGoShowParts = false;
                        return;
                    }
                    if (checkPicUpLoading()) {
                        X3LogUtils.e("ai_upload_", "有正在上传中");
                        return;
                    }
                    doOnClickAffirm();
                }
                , 50);
        
    }

    @Override
    public void finalSaveDetectionServiceListSuc() {
        // After the detection service list has been saved, later confirm handling is flagged as
        // needing no second cart save.
        isDoOnClickAffirmNoNeedSaveCarts = true;
    }

    /**
     * 移除了通过
     */
    public void iBtnAffirmClick() {
        // isAll selects between passing every section and passing only the first entry of
        // passAloneBean. The single-section path does nothing when that entry is no longer in
        // aloneNewBeans.
        if (X3StringUtils.isListEmpty(passAloneBean)) {
            return;
        }
        if (isAll) {
            //移除全部通过的数据
            for (int i = 0; i < aloneNewBeans.size(); i++) {
                AloneNewBean.ItemQuestionListBean aloneNewBean = aloneNewBeans.get(i);
                setPassBean(aloneNewBean, i);
                //移除cart
                clearCloneItemServiceItem(aloneNewBean, false);
            }
            switchAloneSystem(aloneNewBeans, false);
            statusDialog.changeData(isStatus, aloneNewBeans, contentMap, (int) allNum, (int) aleadyAnswerNum, btn_submit.getTextContent(), btn_submit.getStatus(), true);
            // The cart badge is hidden when the current work base's cart is empty. The count is
            // set inside a try so a failure to read the cart cannot break the pass flow.
            v_shop_car_red_tips.setVisibility(X3StringUtils.isListEmpty(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId)) ? View.GONE : View.VISIBLE);
            try {
                v_shop_car_red_tips.setText(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AloneNewBean.ItemQuestionListBean aloneNewBean = passAloneBean.get(0);
            int index = aloneNewBeans.indexOf(aloneNewBean);
            if (index != -1) {
                setPassBean(aloneNewBean, index);
                //移除cart
                clearCloneItemServiceItem(aloneNewBean, true);
                switchAloneSystem(aloneNewBeans, false);
                statusDialog.changeData(isStatus, aloneNewBeans, contentMap, (int) allNum, (int) aleadyAnswerNum, btn_submit.getTextContent(), btn_submit.getStatus(), true);
                v_shop_car_red_tips.setVisibility(X3StringUtils.isListEmpty(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId)) ? View.GONE : View.VISIBLE);
                try {
                    v_shop_car_red_tips.setText(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // When the camera view is attached, Back closes the camera and consumes the key
            // instead of leaving the screen.
            if (mLayoutUtils.getCv_view() != null && mLayoutUtils.getCv_view().getParent() != null) {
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
        MobclickAgent.onPageStart("检测系统详情页");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Item comments are saved on every pause so typed input is kept if the screen is left or
        // killed.
        saveItemComment();
        MobclickAgent.onPageEnd("检测系统详情页");
    }

}
