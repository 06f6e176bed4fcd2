package com.belvivia.mechanic_alone.mvp.view.alone;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneHideBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.main.CarNumRecognitionBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.service.X3VivioUpLoadClassifiyImgService;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.dialog.X3HeadsetNotConnectedDialogFragment;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew> implements X3VoiceDetectionContract.View,
        X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump
        , X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener,
        X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener,
        X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener,
        X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener,
        X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener,
        X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {

    TextView tv_title;

    private List<AloneNewBean.ItemQuestionListBean> detectionInfoList;              //系统检测点

    private List<AloneHideBean> hideBeans;
    private String filePath;
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> aloneBeans;

    private Gson gson;

    private X3AloneLayoutUtils mLayoutUtils;

    private String km;

    private long workBaseId = 0;

    public long carId;
    public long receiveBaseId;
    private String mobile;

    private String lastMotDate = "";        //mot上次年审日期
    private int lastMotMiles;               //mot上次年审里程

    private String sourceType;

    private X3VivioDetectionRecordDialogHelper voiceRecHelper;
    private boolean isRecrodingVoice;

    private TextView tv_tips;
    private LinearLayout ll_no_point_start_record;
    private FrameLayout flAnalyzingCircle;
    private FrameLayout fl_analyzing_done;
    Handler mHandler = new Handler();

    /**
     * 是否已跳转到检测项列表页的标记，防止重复跳转
     */
    private volatile boolean isJump2CheckSystem;

    private X3HeadsetNotConnectedDialogFragment headsetNotConnectedDialog;

    /**
     * 录音识别状态标记
     */
    private boolean
            isRecordingVoiceAndRecognition = true, isRecordingVoiceAndRecognitionFinish = true;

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

    int tmpTipsIndex ;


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


}
