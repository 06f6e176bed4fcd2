package com.belvivia.mechanic_alone.mvp.view.alone;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneAnswerDialog;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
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
import com.belvivia.mechanic_base.bean.main.CarNumRecognitionBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.SoftKeyboardStateHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.DoubleClickListener;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3AloneUpPicWarningDialog;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3BottomAlreadyAloneServiceDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.google.gson.Gson;
import com.kproduce.roundcorners.RoundLinearLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

}
