/*
 * Drives the detection screen for one work order. It shows the car, staff and service header,
 * lists the detection items (flat, or grouped under tabs when isDx is set), routes taps to the
 * answering screens, and then submits, completes or cancels the order. Data arrives through
 * presenter callbacks on the View contract (getWorkBaseHeaderInfo, getAlone or getDxAlone,
 * getUnCompleteQuestionList1226Suc and others). These fill shared fields such as workBaseStatus,
 * isContainMe, isDx, carId and aloneTitleBeans, which later taps and events read. onResume calls
 * requestAllData, so every return to the screen reloads header, status, unread count and progress,
 * while EventBus subscribers and one local broadcast add further triggers. The submit path ends in
 * doSubmit, guarded by the enableNext flag, and leads either to completeWorkBase or, for quick
 * checks, to the car-confirmation dialog.
 */
package com.belvivia.mechanic_alone.mvp.view.maintain;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.belvivia.mechanic_alone.mvp.contract.maintain.X3MainNewTainContract;
import com.belvivia.mechanic_alone.mvp.presenter.maintain.X3MainNewTainPresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.X3AiAssistDetectionActivity;
import com.belvivia.mechanic_alone.mvp.view.alone.X3AloneActivity;
import com.belvivia.mechanic_alone.mvp.view.alone.X3AloneProgressIndicatorActivity;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.maintain.X3AloneAdapter;
import com.belvivia.mechanic_base.adapter.maintain.X3AloneTitleTabAdapter;
import com.belvivia.mechanic_base.adapter.maintain.X3TainCancelAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3AiAssistAnswerNextBean;
import com.belvivia.mechanic_base.bean.ai.X3UpdateDetectionNameBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddNotifyBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointOutBean;
import com.belvivia.mechanic_base.bean.alone.AloneDxGroupTitleBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AloneProgressBean;
import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.belvivia.mechanic_base.bean.alone.BusinessModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.alone.SimpleModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.alone.UnCompleteBean;
import com.belvivia.mechanic_base.bean.alone.X3AloneChangeStanderBean;
import com.belvivia.mechanic_base.bean.alone.X3AloneProgressCacheBean;
import com.belvivia.mechanic_base.bean.alone.X3BeforeCompleteValidateCarInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PointSortImgBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3QuestionEvaluationServiceBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceRecrodServiceLivingBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.car.PublishRefreshPartsOilBean;
import com.belvivia.mechanic_base.bean.car.RelationShipRefreshBean;
import com.belvivia.mechanic_base.bean.common.UploadVideoBean;
import com.belvivia.mechanic_base.bean.create.SaveWorkSuccessBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceNewBean;
import com.belvivia.mechanic_base.bean.live.FetchLiveBean;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.main.MainUpdateUnWorkBean;
import com.belvivia.mechanic_base.bean.main.UpadateReceBean;
import com.belvivia.mechanic_base.bean.main.UpdateReceiveCarBean;
import com.belvivia.mechanic_base.bean.maintain.AdvanceTimeBean;
import com.belvivia.mechanic_base.bean.maintain.CancelWorkBean;
import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.bean.upload.X3MergeLiveVideoBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.mvp.view.camera.X3HomeCameraActivity;
import com.belvivia.mechanic_base.mvp.view.car.X3CarDetailInfoActivity;
import com.belvivia.mechanic_base.service.UploadVideoService;
import com.belvivia.mechanic_base.service.X3AiListQuestionBinder;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3BaseDialogUtil;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3MD5Utils;
import com.belvivia.mechanic_base.utils.X3Permission;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3TimeUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.AloneCarDetailHelper;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.alone.CenterLayoutManager;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.car.CarCreateConfigHelper;
import com.belvivia.mechanic_base.widget.X3BottomAffirmCarDialog;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3BottomAlreadyAloneServiceDialog;
import com.belvivia.mechanic_base.widget.X3BottomChangeStaffDialog;
import com.belvivia.mechanic_base.widget.X3BottomStaffDialog;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3HomeNoticePop;
import com.belvivia.mechanic_base.widget.X3MarqueeText;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.X3ModifyHeaderView;
import com.belvivia.mechanic_base.widget.X3NoticeDialog;
import com.belvivia.mechanic_base.widget.X3SelectLiveTypeDialog;
import com.belvivia.mechanic_base.widget.X3UnCompleteDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomCancelPopUpWindow;
import com.belvivia.mechanic_base.widget.alone.X3EditeDetectionNameDialog;
import com.belvivia.mechanic_base.widget.car.X3PublishPartsOilPopUpWindow;
import com.belvivia.mechanic_base.widget.first.X3BottomAddReasonDialog;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.android.material.appbar.AppBarLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.IFloatWindowImpl;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The route path lets the router open this activity. Callers pass the work base id as the "id"
 * extra and the receive base id as "receiveBaseId", which providerWorkBaseId and
 * providerReceiveBaseId read back on every call. The implemented listener interfaces let the
 * dialogs, popups and tab adapter call back into this single object.
 */
@Route(path = "/newtain/alone/MainNewTainActivity")
public class X3MainNewTainActivity extends X3BaseActivity<X3MainNewTainPresenter> implements X3MainNewTainContract.View, X3BottomCancelPopUpWindow.IOpenCameraClick,
        X3TainCancelAdapter.IOnClick, X3UnCompleteDialog.IOnJumpToItem, X3BottomStaffDialog.IOnSaveWorkBase, X3BottomChangeStaffDialog.OnChangeStaffListener, X3AloneTitleTabAdapter.IOnTopTabItemClick, View.OnClickListener {


    @Override
    public int getLayoutId() {
        // EventBus registration happens here, before the layout id is returned, so every
        // @Subscribe method below receives events for the activity's whole life; onDestroy holds
        // the matching unregister.
        EventBus.getDefault().register(this);
        return R.layout.x3_activity_main_new_tain;
    }


    /**
     * Binds every view field through getFindView and routes their clicks to the single onClick
     * below. initView and the presenter callbacks read these fields, so the binding has to be in
     * place before any of them run.
     */
    @Override
    public void initializationViews() {
        super.initializationViews();
        rlv_main_tain = getFindView(R.id.rlv_main_tain);
        tv_title = getFindView(R.id.tv_title);
        btn_submit = getFindView(R.id.btn_submit);
        app_bar = getFindView(R.id.app_bar);
        iv_cancel = getFindView(R.id.iv_cancel);
        btn_before = getFindView(R.id.btn_before);
        iv_preview = getFindView(R.id.iv_preview);
        dx_top_iv_preview = getFindView(R.id.dx_top_iv_preview);
        iv_header_one = getFindView(R.id.iv_header_one);
        iv_header_two = getFindView(R.id.iv_header_two);
        tv_header_one = getFindView(R.id.tv_header_one);
        tv_change_staff = getFindView(R.id.tv_change_staff);
        tv_header_two = getFindView(R.id.tv_header_two);
        v_header_two = getFindView(R.id.v_header_two);
        cl_header = getFindView(R.id.x3_layout_root);
        iv_service_car = getFindView(R.id.iv_service_car);
        tv_service_num = getFindView(R.id.tv_service_num);
        lav = getFindView(R.id.lav);
        rl_header = getFindView(R.id.rl_header);
        rl_dx_top_rv_header = getFindView(R.id.rl_dx_top_rv_header);
        dx_top_tv_one = getFindView(R.id.dx_top_tv_one);
        tv_one = getFindView(R.id.tv_one);
        rl_normal_top_header = getFindView(R.id.rl_normal_top_header);
        rlv_top_tab = getFindView(R.id.rlv_top_tab);
        v_indicator_divider = getFindView(R.id.v_indicator_divider);
        tv_car_num = getFindView(R.id.tv_car_num);
        tv_car_brand = getFindView(R.id.tv_car_brand);
        iv_car_logo = getFindView(R.id.iv_car_logo);
        rtv_apply_num = getFindView(R.id.rtv_apply_num);
        dx_top_iv_live = getFindView(R.id.dx_top_iv_live);
        iv_normal_live = getFindView(R.id.iv_normal_live);
        tv_done = getFindView(R.id.tv_done);
        tv_all_count = getFindView(R.id.tv_all_count);
        ll_low_mile_root = getFindView(R.id.ll_low_mile_root);
        iv_back = getFindView(R.id.iv_back);
        ll_car_info = getFindView(R.id.ll_car_info);
        ll_progress = getFindView(R.id.ll_progress);
        tv_low_mile_close = getFindView(R.id.tv_low_mile_close);
        tv_low_mile_mark = getFindView(R.id.tv_low_mile_mark);
        iv_normal_edite_detection_name = getFindView(R.id.iv_normal_edite_detection_name);
        dx_top_iv_edite_detection_name = getFindView(R.id.dx_top_iv_edite_detection_name);

        // Each of these views is dispatched by id in onClick. The staff header rl_header is the
        // exception: getWorkBaseHeaderInfo gives it its own lambda.
        iv_back.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        iv_preview.setOnClickListener(this);
        dx_top_iv_preview.setOnClickListener(this);
        dx_top_iv_live.setOnClickListener(this);
        iv_normal_live.setOnClickListener(this);
        tv_one.setOnClickListener(this);
        dx_top_tv_one.setOnClickListener(this);
        iv_service_car.setOnClickListener(this);
        ll_car_info.setOnClickListener(this);
        ll_progress.setOnClickListener(this);
        tv_low_mile_close.setOnClickListener(this);
        tv_low_mile_mark.setOnClickListener(this);
        iv_normal_edite_detection_name.setOnClickListener(this);
        dx_top_iv_edite_detection_name.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Turns the AI fault identification flag off globally each time the screen is built.
        X3AloneUtilsHelper.setAiFaultIdentifyEnable(false);
        // The IS_OPEN_SDK preference is kept as isNotSupportLive. When it is true, live room start
        // and stop, the floating live window and the live video list are skipped, and
        // completeSuccess hands control to the app-level callback instead of opening the finish
        // screen.
        isNotSupportLive = (boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);
        carDetailUrl = getIntent().getStringExtra("carDetailUrl");
        sourceType = getIntent().getStringExtra("sourceType");
        // Falls back to the URL stored in AloneCarDetailHelper when the intent carried no
        // carDetailUrl.
        if (X3StringUtils.isEmpty(carDetailUrl)) {
            carDetailUrl = AloneCarDetailHelper.getInstance().getCarDetailUrl();
        }
        liveEnterVisiable(isDx, isNotSupportLive ? View.GONE : View.VISIBLE);
        // Pads the header root by the status bar height, so content sits below the status bar
        // whose icons darkMode then styles.
        cl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        X3LogUtils.e("edge_tag", "top " + X3StatusBarUtil.getStatusBarHeight(this));
        X3StatusBarUtil.darkMode(this);
        rlv_main_tain.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created while isDx still has its default false; showAloneList calls setDx
        // later with the value taken from the header response.
        aloneAdapter = new X3AloneAdapter(this, providerWorkBaseId(), isDx);
        rlv_main_tain.setAdapter(aloneAdapter);
        // Keeps the top group tab in step with scrolling in grouped mode. itemTopIndexMap maps
        // each flat item position to its group index and is filled in getDxAlone; positions
        // missing from the map change nothing, which covers flat mode, where the map stays empty.
        rlv_main_tain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isFinishing() && rlv_main_tain != null && rlv_main_tain.getLayoutManager() != null) {
                    // 获取当前第一个可见
                    int visPos = ((LinearLayoutManager) rlv_main_tain.getLayoutManager()).findFirstVisibleItemPosition();
                    Log.d("iOnTopTabItemClickListener", "第一个可见 visPos = " + visPos);
                    if (itemTopIndexMap.containsKey(visPos)) {
                        int index = itemTopIndexMap.get(visPos);
                        if(aloneTitleTabAdapter != null){
                            // When a tab tap jumped further than the list could reach, the tapped
                            // tab is selected this time and the remembered index drops to the
                            // group actually visible, so the following scroll events track the
                            // list again; defaultSelectIndex is handled the same way. Example:
                            // after a tap on tab 3, if group 2 is still first visible, tab 3 stays
                            // selected and currentTitleTabIndex becomes 2.
                            if(currentTitleTabIndex > index){
                                aloneTitleTabAdapter.setSelectIndex(currentTitleTabIndex);
                                rvScrollToPos(currentTitleTabIndex);
                                currentTitleTabIndex = index;
                            }else if(defaultSelectIndex > index){
                                aloneTitleTabAdapter.setSelectIndex(defaultSelectIndex);
                                rvScrollToPos(defaultSelectIndex);
                                defaultSelectIndex = index;
                            }else{
                                aloneTitleTabAdapter.setSelectIndex(index);
                                rvScrollToPos(index);
                            }
                        }
                    }
                }
            }
        });

        isChina = LanguageUtiles.isZhRCN();
        // The receiver registered in registerLocalBroadcast is removed again in onDestroy through
        // unregisterLocalBroadcast.
        initBtn();
        registerLocalBroadcast();
    }

    /**
     * Wires the two member buttons. btn_before starts service early; btn_submit has one handler
     * for its disabled state and one for its enabled state.
     */
    private void initBtn() {
        btn_before.setiOnClickAffirm(() -> {
            // Only the assigned staff member may start early. isContainMe comes from setContainMe.
            if (!isContainMe) {
                X3ToastUtils.showMessage(getString(R.string.x3_user_no_index));
                return;
            }
            if (mPresenter != null) {
                mPresenter.updateAdavancService();
            }
        });

        // A tap on the disabled submit button clears the locally cached service cart for this
        // order, then asks for the uncomplete list so that getUnCompleteListSuccess can point at
        // unanswered items. disableNext makes doSubmit ignore calls until the presenter calls
        // enableNext.
        btn_submit.setiOnNoClickAffirm(() -> {
            AloneDetectionServiceCartHelper.removeCurrentServiceCartKV(providerWorkBaseId());
            if (X3Utils.isFastClickView(btn_submit)) {
                return;
            }
            if (mPresenter != null) {
                disableNext();
                mPresenter.getUnCompleteList(providerWorkBaseId());
            }
        });
        // The enabled handler refuses to continue while a live video is still uploading or
        // merging; those flags are set in onGetPictureOrVideo and mergeVideo. It resets the button
        // so the user can tap again.
        btn_submit.setiOnClickAffirm(() -> {
            if (X3CameraConstant.LIVE_UP_LOADING_VIDEO || X3CameraConstant.LIVE_MERGE_VIDEO) {
                X3ToastUtils.showMessage(getString(R.string.x3_work_export_merging));
                btn_submit.reset();
                return;
            }
            if (X3Utils.isFastClickView(btn_submit)) {
                return;
            }
            // Submission starts by fetching detection parts. getDetectionPartsListSuc opens the
            // parts/oil popup when parts exist; an empty list or a failure goes straight to
            // doSubmit.
            if (mPresenter != null) {
                mPresenter.getDetectionPartsList(providerWorkBaseId());
            }
        });
    }

    /**
     * Gate for doSubmit: disableNext clears it and the presenter sets it back through enableNext,
     * so overlapping submits are dropped.
     */
    private boolean enableNext = true;
    /**
     * Start and planned completion times as "yyyy-MM-dd HH:mm:ss" strings, taken from the header
     * or from the early-start result; showServiceTime and showStartServiceTime parse them.
     */
    private String startTime;
    private String completeTime;
    /**
     * Planned total duration in milliseconds: completeTime minus startTime, recomputed whenever
     * the timers are evaluated.
     */
    private long allTime;
    private List<String> titleList;
    /**
     * Milliseconds past the planned completion. showServiceTime seeds it, and runnable then adds
     * 1000 every second while the order is overdue.
     */
    private long timeOutNum;
    private boolean isChina;
    /**
     * Order status from the header. 0 leads to changeToobarColor(0) and hides the service-car
     * icon; 1 allows the detection service list fetch; anything above 1 blocks item taps and turns
     * submit into a view-report button.
     */
    long workBaseStatus;
    long carId;
    /**
     * Owner last name from the receive base. updateReceiveSuccess compares against it to decide
     * whether a new avatar must be generated.
     */
    private String lastName;
    /**
     * Set once the first header response has issued the progress request. requestAllData(true)
     * from onResume only asks for progress after that point, when isDx is known.
     */
    private boolean hasRequestHeaderInfo;


    /**
     * Header video URL from the header response, cleared when the header has no video head.
     * checkHeaderVideoFile downloads it, and mergeVideo looks for that download.
     */
    String videoHeadUrl;
    List<UploadVideoBean> uploadVideoList;


    private X3HomeNoticePop noticePop;
    private X3BaseDialogUtil dialogUtil;

    /**
     * Whether the cancel popup chose a single item. iCancelOnClickListener stores it together with
     * cancelList, and getCancelWorkList passes it to affirmCancelWork.
     */
    private boolean isOne;
    /**
     * True when the current user is assigned to the order. It gates starting early, opening items,
     * submitting and the add-point page.
     */
    boolean isContainMe;
    /**
     * When set, confirming the car dialog updates production date and miles instead of completing
     * the order.
     */
    private boolean needUpdateMileAndDate;
    private HomeMainCarBean carBean;
    /**
     * Tells getWorkBaseSuccess to open the staff dialog in no-arrangement mode. The header sets it
     * from whether the staff portrait is empty, or to true when no staff is listed.
     */
    private boolean isNoArrangeSelectStaff;
    private List<WorkBaseHeaderBean.StaffBaseEntityListBean> staffList;


    /**
     * Set once the detection service list has arrived, so neither the header path nor the
     * receive-base path asks for it again; onDestroy clears it.
     */
    private boolean isRequestDetectionList;


    /**
     * External order id handed to the app-level callback when the order is completed or cancelled.
     */
    private String externalInspectionOrderId;

    /**
     * Quick-check orders confirm the car info through getReceiveBase with the dialog before
     * completing, and never show the low-mileage banner.
     */
    private boolean quickCheck;
    /**
     * Non-zero when the store has a live room. The floating live window is only shown for a
     * non-zero id.
     */
    private long liveRoomId;
    private String reportUrl;
    private String mobile;

    /**
     * Report status. 0 labels the submit button as submit-report and any other value as
     * publish-report; the value is also passed to the answering screens.
     */
    private long reportStatus;
    private boolean isNotSupportLive;
    /**
     * Service names joined with commas for the header; completeSuccess passes them to the finish
     * screen.
     */
    private String aloneNames = "";

    /**
     * True when the header's estimated current miles is at most 5000. showAloneList combines it
     * with a per-user, per-order preference to decide whether the mark-all-normal banner is shown.
     */
    private boolean showLowMilePassAll;

    /**
     * Grouped mode, set from !prioritySelf in the header. It selects the V2 progress request and
     * the grouped header, matches items by questionDetectionTempletItemId instead of id, and
     * changes which ids listQuestion receives.
     */
    private boolean isDx = false;


    /**
     * From the header: it shows the edit-name icons and is forwarded to the answering screens.
     */
    private boolean isAIGenerated = false;
    public boolean routerReference;


    /**
     * Header value forwarded to the finish screen as shareCarNum.
     */
    private String starNum;

    @Override
    public void showErrorStatus(long errorStatus) {
        hideLoading();
        // Every error status hides the loading view. Only 1995 opens a dialog that cannot be
        // dismissed, and its button forces completion through the presenter, which answers in
        // completeWorkForceSuccess.
        if (errorStatus != 1995) {
            return;
        }
        //强制退出刷新界面
        noticeDialog = new X3NoticeDialog(this, getString(R.string.x3_force_quit_main_new), getString(R.string.x3_force_quit));
        noticeDialog.show();
        noticeDialog.getBtn_content().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.setCancelable(false);
        noticeDialog.getBtn_content().setOnClickListener(v -> {
            if (mPresenter != null) {
                mPresenter.completeWorkForce();
            }
        });
    }

    @Override
    public void completeWorkForceSuccess() {
        // Posts the order-refresh string event before closing, so listening screens reload their
        // lists.
        EventBus.getDefault().post("UPDATE_CNACEL_ORDER");
        finish();
    }

    @Override
    public void getStoreLiveRoomSuccess(long result) {
        // With live disabled nothing happens. A result of 0 destroys the floating window tagged
        // "Live"; any other result builds that window once and shows it only when liveRoomId is
        // non-zero.
        if (isNotSupportLive) return;
        if (result == 0) {
            //关闭直播
            if (FloatWindow.get("Live") != null)
                FloatWindow.destroy("Live");
            liveEnterVisiable(isDx, View.VISIBLE);
            return;
        }
        // Nothing below runs when X3Permission reports that the request did not pass.
        if (X3Permission.requestPermission(this, 24)) {
            if (FloatWindow.get("Live") == null) {
                View buildFloat = View.inflate(this, R.layout.x3_live_float_view, null);
                // The window is built on the application context, filtered to this activity class
                // and kept off the desktop, placed 105dp from the right edge and at 80% of the
                // screen height. Example: on a 1080x2400 screen at density 3, x = 1080 - 315 = 765
                // and y = 2400 * 8 / 10 = 1920.
                FloatWindow.with(getApplicationContext())
                        .setView(buildFloat)
                        .setParentHeight(X3ScreenUtils.getScreenHeight(this))
                        .setTag("Live")
                        .setMoveType(3)
                        .setFilter(true, X3MainNewTainActivity.class)
                        .setX(X3ScreenUtils.getScreenWidth(this) - X3ScreenUtils.dipToPx(105, this))
                        .setY(X3ScreenUtils.getScreenHeight(this) * 8 / 10)
                        .setDesktopShow(false)
                        .build();
            }
            if (FloatWindow.get("Live") != null && liveRoomId != 0)
                FloatWindow.get("Live").show();

            // The floating view gets the live-on text and an animated GIF icon; onResume repeats
            // this when the window already exists.
            View view = FloatWindow.get("Live").getView();
            if (view != null) {
                X3MarqueeText infoText = view.findViewById(R.id.tv_content);
                infoText.setText(getString(R.string.x3_live_on));
                ImageView imageView = view.findViewById(R.id.iv_icon);
                Glide.with(this).asGif().load(R.drawable.x3_live_play).into(imageView);
            }
            // Tapping the floating window opens the live car list.
            IFloatWindowImpl iFloatWindow = (IFloatWindowImpl) FloatWindow.get("Live");
            if (iFloatWindow != null) {
                iFloatWindow.setiOnClickFloat(() -> {
                    X3RouterCenter.startNavigate("/livecarlist/LiveCarListActivity", null);
                });
            }
        }
    }

    /**
     * Caches the car bean, last name and needUpdateMileAndDate. Without isShowConfig it only hides
     * loading. With it, the config helper is asked, and its listener opens the car-confirmation
     * dialog; doSubmit takes this path for quick checks.
     */
    @Override
    public void getReceiveBase(HomeMainCarBean carBean, boolean isShowConfig) {
        if (carBean == null) {
            return;
        }
        this.carBean = carBean;
        lastName = carBean.getLastName();
        needUpdateMileAndDate = carBean.isNeedUpdateMileAndDate();
        if (!isShowConfig) {
            hideLoading();
            return;
        }
        CarCreateConfigHelper.getInstance().setOnCreateCarShowConfigListener(new CarCreateConfigHelper.OnCreateCarShowConfigListener() {
            @Override
            public void onCreateCarShowConfigListener(CarCreateConfigBean carBean) {
                showAffirmCarInfo(carBean);
            }
        });
        CarCreateConfigHelper.getInstance().getIfShowConfig(X3StringUtils.getSysUniqueId());
    }

    /**
     * Builds the bottom car-confirmation dialog. Dismissing it resets the submit button. Its VIN,
     * plate-photo and confirm hooks lead to onActivityResult with codes 307 and 306 and to
     * presenter requests.
     */
    private void showAffirmCarInfo(CarCreateConfigBean carBean) {
        carDialog = new X3BottomAffirmCarDialog(this, this);
        carDialog.setCarCreateConfigBean(carBean);
        carDialog.show();
        carDialog.setCarInfo(providerReceiveBaseId(), needUpdateMileAndDate);
        carDialog.setOnDismissListener(dialog -> {
            btn_submit.reset();
        });
        carDialog.setiOnClick(() -> {
            // Camera and media permissions are requested together. VIN capture starts only when
            // all are granted; otherwise the system permission page opens.
            XXPermissions.with(this).permission(Permission.CAMERA).permission(
                    Permission.READ_MEDIA_IMAGES,
                    Permission.READ_MEDIA_VIDEO,
                    Permission.READ_MEDIA_AUDIO).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean allGranted) {
                    if (allGranted) {
                        String vinPath = X3FileUtils.getStoragePath(X3MainNewTainActivity.this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH);
                        // Appends work_tain<millis>.jpg to the photo storage folder, so every
                        // capture writes a new file.
                        vinPath += "work_tain" + System.currentTimeMillis() + ".jpg";
                        // In China the router VIN screen opens with request code 307 and returns
                        // "vinResult"; elsewhere startVin is used. onActivityResult handles code
                        // 307 for both cases, reading the VIN directly in China and otherwise
                        // compressing the returned image path for requestVin.
                        if (X3Constent.isChina()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", getString(R.string.x3_recognize_vin));
                            bundle.putString("path", vinPath);
                            X3RouterCenter.startNavigateWithResult(X3MainNewTainActivity.this, "/homevin/X3HomeVinActivity", bundle, 307);
                        } else {
                            X3RouterCenter.startVin(X3MainNewTainActivity.this);
                        }
                    } else {
                        XXPermissions.startPermissionActivity(X3MainNewTainActivity.this, permissions);
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                    XXPermissions.startPermissionActivity(X3MainNewTainActivity.this, permissions);
                }
            });
        });
        // Confirm callback. When miles and production date must be updated, the order id is added
        // to the map and the update request replaces completion; otherwise completeWorkBase is
        // called with the signature and true.
        carDialog.setiOnUpdate((signature, profuctionAndMiles) -> {
            if (needUpdateMileAndDate) {
                if (mPresenter != null) {
                    profuctionAndMiles.put("workBaseId", providerWorkBaseId());
                    mPresenter.updateCarProductionAndMiles(profuctionAndMiles, signature);
                }
                return;
            }
            if (mPresenter != null)
                mPresenter.completeWorkBase(providerWorkBaseId(), signature, true);
        });

        carDialog.setOnClickTakeCarNumListener(() -> {
            carNumCamera();
        });
    }

    /**
     * Opens the in-app camera for a plate photo with request code 306. The result is compressed in
     * onActivityResult and recognized through requestCarNum.
     */
    private void carNumCamera() {
        XXPermissions.with(this).permission(Permission.READ_MEDIA_IMAGES,
                Permission.READ_MEDIA_VIDEO,
                Permission.READ_MEDIA_AUDIO).permission(Permission.CAMERA).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                if (allGranted) {
                    // Returns without opening the camera when isFastClick reports false, which
                    // drops repeated taps.
                    if (!X3Utils.isFastClick()) return;
                    String vinPath = X3FileUtils.getStoragePath(X3MainNewTainActivity.this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH);
                    vinPath += "work_tain" + System.currentTimeMillis() + ".jpg";
                    Intent intent = new Intent(X3MainNewTainActivity.this, X3HomeCameraActivity.class);
                    intent.putExtra("path", vinPath);
                    intent.putExtra("title", getString(R.string.x3_recognize_car_number));
                    intent.putExtra("type", true);
                    intent.putExtra("isFromCarNum", true);
                    startActivityForResult(intent, 306);
                } else {
                    XXPermissions.startPermissionActivity(X3MainNewTainActivity.this, permissions);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                XXPermissions.startPermissionActivity(X3MainNewTainActivity.this, permissions);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent ends handling, so a cancelled capture changes nothing.
        if (data == null) return;
        // Code 306: the plate photo is compressed with Luban (images under 100 KB are left as they
        // are, and GIFs or empty paths are filtered out), then sent to requestCarNum. getCarNumSuc
        // or getCarNumFail later hides the loading shown here; a compression error hides it
        // directly.
        if (requestCode == 306) {
            final String path = data.getStringExtra("path");
            showLoading("");
            Luban.with(this).load(path).ignoreBy(100).setTargetDir(X3FileUtils.getStoragePath(this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH)).filter(path1 -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"))).setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File file) {
                    requestPicData(file);
                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                }
            }).launch();
            return;
        }
        // Code 307 is only handled while the car dialog exists, because the recognized VIN is
        // written into it.
        if (requestCode == 307 && carDialog != null) {
            if (X3Constent.isChina()) {
                String vin = data.getStringExtra("vinResult");
                System.out.println("识别vin码" + vin);
                carDialog.setVin(vin);
            } else {
                final String path = data.getStringExtra("path");
                Luban.with(this).load(path).ignoreBy(100).setTargetDir(X3FileUtils.getStoragePath(this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH)).filter(path1 -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"))).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        if (mPresenter != null)
                            mPresenter.requestVin(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }
                }).launch();
            }

        }
    }

    @Override
    public void getCarNumSuc(String carNum) {
        hideLoading();
        // The recognized plate is written into the open car dialog; with no dialog only the
        // loading view is hidden.
        if (carDialog != null)
            carDialog.setCarNum(carNum);
    }

    @Override
    public void getCarNumFail(String error) {
        hideLoading();
    }

    /**
     * These View callbacks, down to listClassifyInfoByWorkBaseIdFail, have empty bodies; this
     * screen ignores their results.
     */
    @Override
    public void updateQuestionDetectionTempletNameSuc() {

    }

    @Override
    public void updateQuestionDetectionTempletNameFail() {

    }

    @Override
    public void audioStartSuc(X3VoiceRecrodServiceLivingBean livingBean) {

    }

    @Override
    public void audioStartFail(X3VoiceRecrodServiceLivingBean livingBean) {

    }


    @Override
    public void batchClassificationByResourceIdSuc() {

    }

    @Override
    public void batchClassificationByResourceIdFail(String error) {

    }

    @Override
    public void getImgClassificationRelevanceInfoSuc(List<X3PointSortImgBean> picSortBeans) {

    }

    @Override
    public void getImgClassificationRelevanceInfoFail() {

    }

    @Override
    public void saveImgClassificationRelevanceInfoSuc() {

    }

    @Override
    public void saveImgClassificationRelevanceInfoFail(String error) {

    }

    @Override
    public void getWorkCreateInfoSuc(X3QuestionEvaluationServiceBean infoBean) {

    }

    @Override
    public void getWorkCreateInfoFail() {

    }

    @Override
    public void listAudioInfoByWorkBaseIdSuc(List<X3VivioAudioRecInfoBean> audiopInfoBean) {

    }

    @Override
    public void listAudioInfoByWorkBaseIdFail() {

    }

    @Override
    public void listClassifyInfoByWorkBaseIdSuc(List<X3VivioImgClassifyInfoBean> classifyInfoBeans) {

    }

    @Override
    public void listClassifyInfoByWorkBaseIdFail() {

    }

    @Override
    public void uploadCarPicSuccess(CarPicAndColorBean carPicAndColorBean) {
        // A null bean means the car cut failed. A toast is shown, and the dialog is told of both
        // outcomes, receiving null on failure.
        if (carPicAndColorBean == null) {
            X3ToastUtils.showMessage(getString(R.string.x3_car_cut_fail));
            if (carDialog != null)
                carDialog.uploadCarCutSuccess(null);
        } else {
            if (carDialog != null)
                carDialog.uploadCarCutSuccess(carPicAndColorBean);
        }
    }


    private void requestPicData(File file) {
        if (mPresenter != null)
            mPresenter.requestCarNum(file);
    }

    @Override
    public void getVin(String vin) {
        hideLoading();
        if (carDialog == null) return;
        carDialog.setVin(vin);
    }

    @Override
    public void jumpComplete(ProcessCompleteWorkBean processCompleteWorkBean) {
        if (carDialog != null)
            carDialog.dismiss();
        // Closes the car dialog first. When the result flags exception issues, a reason is
        // requested in a bottom dialog before completeSuccess runs; without issues completion
        // follows at once.
        if (processCompleteWorkBean.hasExceptionIssuses) {
            X3BottomAddReasonDialog bottomAddReasonDialog = new X3BottomAddReasonDialog(this, providerWorkBaseId(), providerReceiveBaseId(), "publish_add");
            bottomAddReasonDialog.setOnClickReasonOpListener(new X3BottomAddReasonDialog.OnClickReasonOpListener() {
                @Override
                public void OnClickReasonOpListener(String reason) {
                    completeSuccess();
                }
            });
            bottomAddReasonDialog.show();
        } else {
            completeSuccess();
        }
    }

    @Override
    public void updateReceiveSuccess(UpadateReceBean upadateReceBean) {
        // Regenerates the owner avatar when the receive base has no owner image or the last name
        // differs from the cached one. carId is stored first so that providerCarId can serve the
        // upload, and X3ModifyHeaderView builds an image file from the last and first name, which
        // is then uploaded.
        if (X3StringUtils.isEmpty(upadateReceBean.getCarOwnerUserImgUrl()) || !upadateReceBean.getLastName().equals(lastName)) {
            carId = upadateReceBean.getCarId();
            String bigHeader = X3ModifyHeaderView.setName(upadateReceBean.getLastName(), upadateReceBean.getFirstName(), this);
            if (!X3StringUtils.isEmpty(bigHeader)) {
                Log.e("TAG", "-------生成的头像路径------" + bigHeader + "------" + upadateReceBean.getLastName() + "------" + lastName);
                mPresenter.uploadHeaderAws(new File(bigHeader));
            }
        }
    }

    @Override
    public long providerCarId() {
        return carId;
    }

    @Override
    public void resetButton() {
        if (carDialog != null)
            carDialog.resetButtonRest();
        if (btn_submit != null)
            btn_submit.reset();
    }

    @Override
    public void getSaveService(long result) {
        hideLoading();
        // Shows the service badge only for a non-zero result. The text is always blank, so the
        // badge acts as a dot.
        if (result == 0) {
            tv_service_num.setVisibility(View.GONE);
        } else {
            tv_service_num.setVisibility(View.VISIBLE);
        }
        tv_service_num.setText("");
    }

    @Override
    public void getLiveInfoSuccess(FetchLiveBean fetchLiveBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("FetchLiveBean", fetchLiveBean);
        X3RouterCenter.startNavigate("/live/main/X3LiveActivity", bundle);
    }

    @Override
    public void getUploadVideoSuccess(List<UploadVideoBean> uploadVideoBean) {
        uploadVideoList = uploadVideoBean;
    }

    @Override
    public void onCompleteWork() {
        EventBus.getDefault().post("UPDATE_CNACEL_ORDER");
    }

    @Override
    public void getUnCompleteListSuccess(List<UnCompleteBean> unCompleteBeans) {
        // Filters out items already answered on this device. getAnswer returns the ids stored
        // under this order's answered-point key, and any uncomplete bean whose id string appears
        // there is dropped. Example: the server lists ids 11, 12 and 13 and the preference holds
        // "12,13", so only 11 reaches the dialog. Nothing is shown when the list is empty before
        // or after filtering.
        if (X3StringUtils.isListEmpty(unCompleteBeans)) {
            return;
        }
        List<UnCompleteBean> removeList = new ArrayList<>();
        removeList.clear();
        List<String> answers = getAnswer();
        if (!X3StringUtils.isListEmpty(answers)) {
            for (int i = 0; i < unCompleteBeans.size(); i++) {
                UnCompleteBean bean = unCompleteBeans.get(i);
                if (answers.contains(bean.id + "")) {
                    removeList.add(bean);
                }
            }
        }
        // The matches are collected first and removed after the loop, so the list is not changed
        // while it is being iterated.
        unCompleteBeans.removeAll(removeList);
        if (X3StringUtils.isListEmpty(unCompleteBeans)) {
            return;
        }
        unCompleteDialog = new X3UnCompleteDialog(this, isDx);
        unCompleteDialog.setiOnJumpToItem(this);
        unCompleteDialog.show();
        unCompleteDialog.showUnComplete(unCompleteBeans);
    }

    /**
     * Returns null, not an empty list, when the preference is missing or empty, so callers check
     * it with isListEmpty. Arrays.asList gives a fixed-size list, which is only read here.
     */
    private List<String> getAnswer() {
        String pointAnswer = (String) SpHelper.getData(providerWorkBaseId() + X3Constent.ALREADY_ANSWER_POINT_COUNT, "");
        List<String> answer = null;
        if (!X3StringUtils.isEmpty(pointAnswer)) {
            try {
                String[] answers = pointAnswer.split(",");
                if (answers == null) return answer;
                if (answers.length <= 0) return answer;
                answer = Arrays.asList(answers);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return answer;
    }

    @Override
    public void getWorkBaseSuccess(ServiceInfoBean.WorkBaseBean workBaseBean) {
        // Opens the staff dialog once the presenter has loaded the work base, as requested from
        // the header tap or from iOnJumpToWorkDetail. The order id is filled in first. In
        // no-arrangement mode the dialog adds staff to the service list item; otherwise it assigns
        // staff within the receive base.
        if (workBaseBean == null) return;
        workBaseBean.workBaseId = providerWorkBaseId();
        staffDialog = new X3BottomStaffDialog(this);
        staffDialog.setiOnSaveWork(this);
        if (isNoArrangeSelectStaff) {
            staffDialog.ifServiceListItemAddStaff = true;
        }
        staffDialog.show();
        if (isNoArrangeSelectStaff) {
            staffDialog.assignStaffNoArrange(workBaseBean, true, true);
        } else {
            staffDialog.assignStaff(workBaseBean, providerReceiveBaseId(), true, false, true);
        }
    }

    @Override
    public void enableNext() {
        enableNext = true;
    }

    @Override
    public void getWorkBaseStatusSuc(WorkProcessOwnerBean workProcessOwnerBean) {
        // Closes the screen, showing the server hint when there is one, as soon as the order no
        // longer belongs to the current user. workStatusChange applies the same rule to completion
        // results.
        if (!workProcessOwnerBean.myself) {
            //不属于自己
            if (!X3StringUtils.isEmpty(workProcessOwnerBean.hintInfo))
                X3ToastUtils.showMessage(workProcessOwnerBean.hintInfo);
            finish();
            return;
        }
    }

    @Override
    public void getWorkBaseStatusFail(String errorMsg) {

    }

    @Override
    public void workStatusChange(ProcessCompleteWorkBean completeWorkBean) {
        if (!completeWorkBean.myself) {
            //不属于自己
            if (!X3StringUtils.isEmpty(completeWorkBean.hintInfo))
                X3ToastUtils.showMessage(completeWorkBean.hintInfo);
            finish();
            return;
        }
    }

    @Override
    public void getDetectionPartsListSuc(List<CarPartsOilCategoryBean> carPartsOilCategoryBean) {
        // A non-empty parts list opens the publish popup, and submission then resumes through
        // onPublishRefreshPartsOilEvent.
        if (!X3StringUtils.isListEmpty(carPartsOilCategoryBean)) {
            X3PublishPartsOilPopUpWindow x3PublishPartsOilPopUpWindow = new X3PublishPartsOilPopUpWindow(this, carPartsOilCategoryBean);
            x3PublishPartsOilPopUpWindow.show();
        } else {
            //直接提交
            doSubmit();
        }
    }

    @Override
    public void getDetectionPartsListFail(String errorMsg) {
        //直接提交
        doSubmit();
    }

    @Override
    public void getAmountUnReadOfCheckListSuc(long result) {
        // The red unread marker appears only for a positive count, and the count is also saved in
        // preferences under ALONE_POINT_APPLY_RESULT.
        rtv_apply_num.setVisibility(result > 0 ? View.VISIBLE : View.GONE);
        SpHelper.saveData("ALONE_POINT_APPLY_RESULT", result);
    }

    @Override
    public void getAmountUnReadOfCheckListFail(String errorMsg) {

    }

    @Override
    public void getUnCompleteQuestionList1226Suc(List<AloneProgressBean> progressBeans) {
        // Copied into an ArrayList because onClick later hands it to the progress screen as a
        // parcelable list.
        this.progressList = new ArrayList<>(progressBeans);
        /*数据库中存放的签过名的数据*/
        List<X3AloneProgressCacheBean> searchAloneProgressCache = DaoSessionUtils.getInstance().searchAloneProgressCache(providerWorkBaseId() + "");
        // Locally cached answered flags for this order, keyed by
        // workBaseId_questionId_systemId_itemId. They override the server's answerOrNot below.
        Map<String, Boolean> progressCacheBooleas = new HashMap<>();
        if (!X3StringUtils.isListEmpty(searchAloneProgressCache)) {
            /*已经签名的数据*/
            for (X3AloneProgressCacheBean ac : searchAloneProgressCache) {
                progressCacheBooleas.put(ac.searchKey, ac.answerOrNot);
            }
        }

        /*该工单置换的数据*/
        List<X3AloneChangeStanderBean> changeStanderLists = DaoSessionUtils.getInstance().searchChangeStanderList(providerWorkBaseId() + "");
        // Replacement records for this order, keyed by the id of the question that was replaced.
        Map<String, X3AloneChangeStanderBean> changeStanderBeans = new HashMap<>();
        if (!X3StringUtils.isListEmpty(changeStanderLists)) {
            for (X3AloneChangeStanderBean bean : changeStanderLists) {
                changeStanderBeans.put(bean.replaceQuestionId + "", bean);
            }
        }


        if (!X3StringUtils.isListEmpty(progressList)) {
            for (AloneProgressBean absbean : progressList) {
                List<AloneProgressBean.QuestionListBean> questionList = absbean.questionList;
                if (X3StringUtils.isListEmpty(questionList)) continue;
                // A question cancelled on this device stays unanswered whatever the caches say.
                // Its preference key joins the order id, system id, item id and question id with
                // underscores.
                for (AloneProgressBean.QuestionListBean bean : questionList) {

                    /*取消的置为false*/
                    if ((boolean) SpHelper.getData("_ALONE_ANSWER_PROGRESS_COUNT_CANCLE" + providerWorkBaseId() + "_" + bean.questionDetectionTempletSystemId + "_" + bean.questionToItemId + "_" + bean.id, false)) {
                        bean.answerOrNot = false;
                        continue;
                    }

                    /*该工单被置换的*/
                    if (changeStanderBeans.containsKey(bean.id + "")) {
                        // A replaced question takes the id of its replacement. Its answered state
                        // is then read from the cache under the new id, and is false when that
                        // entry is absent.
                        bean.id = changeStanderBeans.get(bean.id + "").currentQuestionId;
                        /*置换之后需要重新找到置换之后的题目是否答题了*/
                        if (progressCacheBooleas.containsKey(providerWorkBaseId() + "_" + bean.id + "_" + bean.questionDetectionTempletSystemId + "_" + bean.questionToItemId)) {
                            bean.answerOrNot = progressCacheBooleas.get(providerWorkBaseId() + "_" + bean.id + "_" + bean.questionDetectionTempletSystemId + "_" + bean.questionToItemId);
                        } else {
                            bean.answerOrNot = false;
                        }
                    }
                    // The plain cache lookup then applies to every question not skipped as
                    // cancelled, replaced or not, and wins over the server flag. Example:
                    // workBaseId 7, question 42, system 3 and item 0 look up the key 7_42_3_0.
                    if (progressCacheBooleas.containsKey(providerWorkBaseId() + "_" + bean.id + "_" + bean.questionDetectionTempletSystemId + "_" + bean.questionToItemId)) {
                        bean.answerOrNot = progressCacheBooleas.get(providerWorkBaseId() + "_" + bean.id + "_" + bean.questionDetectionTempletSystemId + "_" + bean.questionToItemId);
                    }
                }
            }
        }
        if (X3StringUtils.isListEmpty(progressList)) {
            tv_done.setText(X3StringUtils.formatInteger(0));
            tv_all_count.setText(X3StringUtils.formatInteger(0));
        } else {
            // Counts every question in every group and how many of them are answered.
            // changeToobarColor later parses these two labels back and enables submit only when
            // they are equal and both above zero.
            int allPoints = 0;
            int answerPoints = 0;
            for (AloneProgressBean absbean : progressList) {
                List<AloneProgressBean.QuestionListBean> items = absbean.questionList;
                if (X3StringUtils.isListEmpty(items)) continue;
                allPoints += items.size();
                for (AloneProgressBean.QuestionListBean bean : items) {
                    if (bean.answerOrNot) {
                        answerPoints += 1;
                    }
                }
            }

            tv_done.setText(X3StringUtils.formatInteger(answerPoints) + "");
            tv_all_count.setText(X3StringUtils.formatInteger(allPoints) + "");
        }
    }

    @Override
    public void getUnCompleteQuestionList1226Fail(String error) {

    }

    @Override
    public void markAllNormalSuc() {
        // Saving false under the per-user, per-order key hides the low-mileage banner for good.
        // Everything is then reloaded because the answers changed.
        SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + providerWorkBaseId() + "_LOW_MILE_PASS_SHOW", false);
        ll_low_mile_root.setVisibility(View.GONE);
        X3LogUtils.e("check_first", "markAllNormalSuc requestAllData  ");
        X3LogUtils.e("un_read_check", "markAllNormalSuc getAmountUnReadOfCheckList ");
        requestAllData();
    }

    @Override
    public void markAllNormalFail() {
        hideLoading();
    }

    @Override
    public void getTouchServiceListSuc(List<AloneServiceNewBean> serviceNewBeans) {
        // Marks the list as fetched, then reconciles the server's service list with the local cart
        // for this order.
        isRequestDetectionList = true;
        /*后台车检单接口的数据*/
        List<AloneServiceNewBean> currentServiceList = X3AloneLayoutUtils.getCurrentServiceList(serviceNewBeans);
        List<AloneServiceNewBean> currentServiceCart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(providerWorkBaseId());
        // An empty local cart, or a server list at least as long as the cart, is overwritten with
        // server data; a longer local cart is kept. Example: server 3 and local 2 saves the server
        // data, while server 2 and local 3 keeps the local cart.
        if (X3StringUtils.isListEmpty(currentServiceCart)) {
            /*数据为空那么取后台数据，将后台的数据放进数据库*/
            X3LogUtils.e("service_count_tag", "本地数据为空，后台数据覆盖本地数据");
            AloneDetectionServiceCartHelper.saveServiceCart(providerWorkBaseId(), currentServiceList);
            return;
        }
        // 后台的>=本地的
        if (currentServiceList.size() >= currentServiceCart.size()) {
            /*数据不为空那么取后台数据，将后台的数据放进数据库*/
            AloneDetectionServiceCartHelper.saveServiceCart(providerWorkBaseId(), currentServiceList);
            X3LogUtils.e("service_count_tag", "本地数据比后台少，后台数据覆盖本地数据");
            return;
        }
        X3LogUtils.e("service_count_tag", "本地数据比后台多，后台数据不能覆盖本地数据");
    }

    /**
     * AI-assist path, continued from startAlone after listQuestion. It opens the assist screen
     * with the loaded question list inside an X3AiListQuestionBinder put into the bundle, so the
     * object travels through the binder reference rather than being parceled field by field.
     */
    @Override
    public void listQuestionSuc(AloneNewBean.ItemQuestionListBean questionListBean, long questionDetectionTempletSystemId, long questionDetectionTempletItemId, long toSystem, boolean isSubmit, String title,
                                String mgtCreate, int currentPosition) {
        hideLoading();
        Intent intent = new Intent(this, X3AiAssistDetectionActivity.class);
        Bundle bundle = new Bundle();
        X3AiListQuestionBinder binder = new X3AiListQuestionBinder();
        binder.setmCurrentListBean(questionListBean);
        bundle.putParcelableArrayList("aloneTitleBeans", aloneTitleBeans);

        bundle.putBinder("mCurrentQuestionListBeanBinder", binder);
        // In grouped mode both system ids come from the question list itself, and the item id is
        // passed as toSystemId; in flat mode the system id fills both keys.
        if (isDx) {
            bundle.putLong("questionDetectionTempletSystemId", questionListBean.questionDetectionTempletSystemId);
            bundle.putLong("toSystemId", questionDetectionTempletItemId);
        } else {
            bundle.putLong("questionDetectionTempletSystemId", questionDetectionTempletSystemId);
            bundle.putLong("toSystemId", questionDetectionTempletSystemId);
        }
        bundle.putLong("questionDetectionTempletItemId", questionDetectionTempletItemId);

        bundle.putString("title", title);
        bundle.putLong("toSystem", toSystem);
        bundle.putLong("workBaseId", providerWorkBaseId());
        bundle.putBoolean("isSubmit", isSubmit);
        bundle.putLong("carId", carId);
        bundle.putString("carNum", carNum);
        bundle.putLong("reportStatus", reportStatus);
        bundle.putString("mgtCreate", mgtCreate);
        bundle.putBoolean("needUpdateMile", needUpdateMileAndDate);
        bundle.putSerializable("carBean", carBean);
        bundle.putInt("currentPosition", currentPosition);
        bundle.putBoolean("isDx", isDx);
        bundle.putBoolean("isAIGeneratedDetection", isAIGenerated);
        bundle.putBoolean("routerReference", routerReference);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void listQuestionFail() {
        hideLoading();
    }

    @Override
    public void validateCarInfos(long receiveBaseId, UpdateReceiveCarBean updateReceiveCarBean, boolean isNeedAffirm, X3BeforeCompleteValidateCarInfoBean validateCarInfoBean) {
        // Asks the user to confirm mileage, pre-filled with the server's production date, current
        // miles and per-day miles. Completion only continues on confirm, through
        // obtainCompleteWork with the arguments this callback received.
        X3BottomAffirmMileDialog affirmMileDialog = new X3BottomAffirmMileDialog(this);
        affirmMileDialog.show();
        affirmMileDialog.changeCancel(false);
        //接口传递过来的默认数据放到这里
        HomeMainCarBean bean = new HomeMainCarBean();
        bean.setCarProductionDate(validateCarInfoBean.productionDate);
        bean.setEstimateCurrentMiles(validateCarInfoBean.currentMiles + "");
        bean.setPerMiles(validateCarInfoBean.perMiles + "");
        bean.setCustomSet(false);
        affirmMileDialog.setWorkBaseId(providerWorkBaseId(), bean);
        affirmMileDialog.setiOnClickAffirmMiles((miles, productTime) -> {
            mPresenter.obtainCompleteWork(receiveBaseId, updateReceiveCarBean, isNeedAffirm);
        });
    }


    /**
     * Main-thread handler shared by the overtime counter and the delayed tab scrolls in
     * rvScrollToPos.
     */
    private Handler mHandler = new Handler();
    /**
     * Overtime counter: each run adds 1000 ms to timeOutNum and reposts itself a second later.
     * changeToobarColor(2) removes any queued copy before posting, and onDestroy removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timeOutNum += 1000;
            mHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Counts down to the planned completion. countDownTime cancels the previous timer before
     * creating a new one, so only one runs.
     */
    private CountDownTimer timer;
    private X3AloneAdapter aloneAdapter;
    private X3AloneTitleTabAdapter aloneTitleTabAdapter;
    private int defaultSelectIndex = 0;
    private int currentTitleTabIndex = 0;
    /**
     * Grouped-mode map from a tab index to that group's first flat list position, used by tab
     * taps. getDxAlone only adds to it, and repeated loads overwrite the same keys.
     */
    private Map<Integer, Integer> headerStartIndexMap = new HashMap<>();
    /**
     * Grouped-mode map from each flat list position to its group index, read by the scroll
     * listener in initView.
     */
    private Map<Integer, Integer> itemTopIndexMap = new HashMap<>();
    RecyclerView rlv_main_tain;
    X3MarqueeText tv_title;
    X3MemberButtonView btn_submit;
    AppBarLayout app_bar;
    ImageView iv_cancel;
    X3MemberButtonView btn_before;
    ImageView iv_preview;
    ImageView dx_top_iv_preview;
    ImageView iv_header_one;
    ImageView iv_header_two;
    TextView tv_header_one;
    TextView tv_change_staff;
    TextView tv_header_two;
    View v_header_two;
    CoordinatorLayout cl_header;
    ImageView iv_service_car;
    TextView tv_service_num;
    LottieAnimationView lav;
    RelativeLayout rl_header;
    RelativeLayout rl_dx_top_rv_header;
    X3MarqueeText dx_top_tv_one;
    X3MarqueeText tv_one;
    RelativeLayout rl_normal_top_header;
    RecyclerView rlv_top_tab;
    View v_indicator_divider;
    TextView tv_car_num;
    TextView tv_car_brand;
    ImageView iv_car_logo;
    TextView rtv_apply_num;
    ImageView dx_top_iv_live;
    ImageView iv_normal_live;
    TextView tv_done;
    TextView tv_all_count;
    LinearLayout ll_low_mile_root;
    ImageView iv_back;
    LinearLayout ll_car_info;
    LinearLayout ll_progress;
    TextView tv_low_mile_close;
    TextView tv_low_mile_mark;
    ImageView iv_normal_edite_detection_name;
    ImageView dx_top_iv_edite_detection_name;

    /**
     * Parses the start time, completion time and now with one pattern and picks the header state.
     * Status 0 shows the pre-start layout and hides the service icon. Otherwise, time left above
     * zero enters state 1 and starts the countdown, and no time left records the overtime and
     * enters state 2.
     */
    private void showServiceTime() {
        //获取当前系统时间戳
        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis()));
        try {
            long startTimeStamp = X3TimeUtils.stringToLong(startTime, "yyyy-MM-dd HH:mm:ss");
            long completeTimeStamp = X3TimeUtils.stringToLong(completeTime, "yyyy-MM-dd HH:mm:ss");
            long currentTimeStamp = X3TimeUtils.stringToLong(currentTime, "yyyy-MM-dd HH:mm:ss");
            //正常计时总时间
            allTime = completeTimeStamp - startTimeStamp;
            //当前剩余时间
            long currentTime1 = completeTimeStamp - currentTimeStamp;
            // With status 0 the method returns before any timer starts.
            if (0 == workBaseStatus) {
                //计时组件归0
                changeToobarColor(0);
                liveEnterVisiable(isDx, View.GONE);
                iv_service_car.setVisibility(View.GONE);
                return;
            } else {
                boolean gone = isDx ? liveRoomId == 0 && !isNotSupportLive : liveRoomId == 0 && !isNotSupportLive;
                liveEnterVisiable(isDx, gone ? View.VISIBLE : View.GONE);
            }
            if (currentTime1 > 0) {
                changeToobarColor(1);
                countTime(currentTime1);
            } else {
                // Example: completion at 10:30:00 and now at 10:45:00 give currentTime1 = -900000
                // ms, so timeOutNum starts at 900000 and grows from there.
                timeOutNum = currentTimeStamp - completeTimeStamp;
                changeToobarColor(2);
            }
        } catch (ParseException e) {
            // A time string that does not match the pattern ends here and leaves the header state
            // unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Same calculation after an early start, without the status-0 branch and without seeding
     * timeOutNum.
     */
    private void showStartServiceTime() {
        //获取当前系统时间戳
        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis()));
        try {
            long startTimeStamp = X3TimeUtils.stringToLong(startTime, "yyyy-MM-dd HH:mm:ss");
            long completeTimeStamp = X3TimeUtils.stringToLong(completeTime, "yyyy-MM-dd HH:mm:ss");
            long currentTimeStamp = X3TimeUtils.stringToLong(currentTime, "yyyy-MM-dd HH:mm:ss");
            //正常计时总时间
            allTime = completeTimeStamp - startTimeStamp;
            //当前剩余时间
            long currentTime1 = completeTimeStamp - currentTimeStamp;
            if (currentTime1 > 0) {
                changeToobarColor(1);
                countTime(currentTime1);
            } else {
                changeToobarColor(2);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void countTime(long currentTime) {
        // A negative remainder goes straight to overtime state 2 instead of creating a timer.
        if (currentTime < 0) {
            changeToobarColor(2);
            return;
        }
        countDownTime(currentTime);
    }

    private void showLowMilePassDialog() {
        // Confirming marks every point normal through the presenter. markAllNormalSuc or
        // markAllNormalFail then hides the loading shown here.
        X3CommonOpDialog mDialog = new X3CommonOpDialog(this);
        mDialog.show();
        mDialog.init(getString(R.string.x3_low_mile_tips_mark), getString(R.string.x3_low_mile_tips_des), getString(R.string.x3_cancel_info),
                getString(R.string.x3_affirm_string), false);
        mDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            @Override
            public void onClickCancel() {

            }

            @Override
            public void onClickOk() {
                if (mPresenter != null) {
                    showLoading("");
                    mPresenter.markAllNormal(providerWorkBaseId());
                }
            }
        });
    }

    private void showAlreadyAloneDialog() {
        // The dialog loads this order's detection list. When it closes, setServiceNum recounts the
        // local cart so the badge matches whatever the dialog left in it.
        alreadyAloneServiceDialog = new X3BottomAlreadyAloneServiceDialog(this);
        alreadyAloneServiceDialog.show();
        alreadyAloneServiceDialog.getCurrentDetectionList(providerWorkBaseId(), needUpdateMileAndDate, carBean);
        alreadyAloneServiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setServiceNum();
            }
        });
    }

    private void countDownTime(long time) {
        if (timer != null) timer.cancel();
        // Ticks every second, but the ticks do nothing. Only onFinish matters, switching to
        // overtime state 2 unless the activity is finishing.
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isFinishing()) return;
            }

            @Override
            public void onFinish() {
              if(isFinishing())return;
                changeToobarColor(2);
            }
        };
        timer.start();
    }


    private void showAloneList(List<AloneTitleBean> aloneTitleBeans) {
        // Renders the item list. It sets the banner visibility, copies the items into
        // aloneTitleBeans (the list that the answering screens and all matching code index into),
        // opens a pending add-point item, and then rebinds the adapter with a fresh click
        // listener.
        hideLoading();
        boolean showLowMilePassUI = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + providerWorkBaseId() + "_LOW_MILE_PASS_SHOW", true);
        // The banner needs all three conditions: low mileage from the header, the per-user,
        // per-order preference still true, and an order that is not a quick check.
        ll_low_mile_root.setVisibility(showLowMilePassAll && showLowMilePassUI && !quickCheck ? View.VISIBLE : View.GONE);
        this.aloneTitleBeans.clear();
        this.aloneTitleBeans.addAll(aloneTitleBeans);
        aloneAdapter.setDx(isDx);
        checkJumpToAddPoint(aloneTitleBeans);
        aloneAdapter.ChangeAloneTitle(aloneTitleBeans);
        aloneAdapter.setIOnClickItem(new AloneItemClickListener(this, aloneTitleBeans));
        // Only for orders at status 0 or 1. Submit is enabled when every item is submitted, the
        // user is assigned and no system carries the changed-standard flag. The call sits inside
        // the loop, so the last iteration's result stands. Example: 3 items, all submitted, and no
        // flag give count 3 == size 3, so submit is enabled.
        if (workBaseStatus <= 1) {
            int count = 0;
            boolean hasShowStander = false;
            for (int i = 0; i < aloneTitleBeans.size(); i++) {
                if (aloneTitleBeans.get(i).isIfSubmit()) {
                    count++;
                }
                // Once a flag has been found, later items skip the preference read and keep true.
                hasShowStander = hasShowStander ? hasShowStander : (boolean) SpHelper.getData(aloneTitleBeans.get(i).getMgtCreate() + providerWorkBaseId() + "" + aloneTitleBeans.get(i).getQuestionToSystemId() + "_SYSTEM_HAS_CHANGE_STANDER_", false);
                if (isContainMe && !hasShowStander) {
                    btn_submit.changeBtnStatus(count == aloneTitleBeans.size());
                } else {
                    btn_submit.changeBtnStatus(false);
                }
            }
        }
    }

    /**
     * Entry without a target question: -1 is passed on as the jump index.
     */
    final void handleOnItemClickListener(int position, String title, long toSystem, long toSystemId, String mgtCreate) {
        handleOnItemClickListener(position, title, toSystem, toSystemId, mgtCreate, -1);
    }

    private void handleOnItemClickListener(int position, String title, long toSystem, long toSystemId, String mgtCreate, long questionBaseId) {
        // Gate before opening an item. The fast-click guard, a finished order, an unassigned user
        // or a not-yet-started order each stop here, the last three with a toast. Media
        // permissions are then requested, and startAlone runs only on a full grant, with the
        // item's submitted flag read at that moment.
        if (!X3Utils.isFastClick()) return;
        if (workBaseStatus > 1) {
            X3ToastUtils.showMessage(getString(R.string.x3_work_order_incorrect));
            return;
        }
        if (!isContainMe) {
            X3ToastUtils.showMessage(getString(R.string.x3_user_no_index));
            return;
        }
        // changeToobarColor sets isStart: false in state 0, true in states 1 and 2, and
        // getWorkBaseHeaderInfo sets it true for finished orders.
        if (!isStart) {
            X3ToastUtils.showMessage(getString(R.string.x3_update_work_to_do));
            return;
        }
        XXPermissions.with(this).permission(
                Permission.READ_MEDIA_IMAGES,
                Permission.READ_MEDIA_VIDEO,
                Permission.READ_MEDIA_AUDIO).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                if (allGranted) {
                    startAlone(title, toSystemId, toSystem, aloneTitleBeans.get(position).isIfSubmit(), mgtCreate, questionBaseId, position);
                } else {
                    XXPermissions.startPermissionActivity(X3MainNewTainActivity.this, permissions);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                XXPermissions.startPermissionActivity(X3MainNewTainActivity.this, permissions);
            }
        });
    }

    /**
     * Pending add-point target posted by onAloneAddPointOutEvent. The next showAloneList consumes
     * it once.
     */
    private AloneAddPointOutBean mAloneAddPointOutBean;

    private void checkJumpToAddPoint(List<AloneTitleBean> aloneTitleBeans) {
        // Finds the item that matches the pending target (by item id in grouped mode, by system id
        // otherwise) and opens it at the target question. The target is cleared afterwards whether
        // or not a match was found.
        if (mAloneAddPointOutBean == null || X3StringUtils.isListEmpty(aloneTitleBeans)) {
            return;
        }
        for (int i = 0; i < aloneTitleBeans.size(); i++) {
            AloneTitleBean ab = aloneTitleBeans.get(i);
            if (isDx ? ab.questionDetectionTempletItemId == mAloneAddPointOutBean.questionDetectionTempletItemId
                    : ab.id == mAloneAddPointOutBean.questionDetectionTempletSystemId) {
                handleOnItemClickListener(i,isDx?aloneTitleBeans.get(i).toItemDesc: aloneTitleBeans.get(i).getToSystemDesc(),
                        isDx?aloneTitleBeans.get(i).questionToItemId: aloneTitleBeans.get(i).getQuestionToSystemId(),
                        isDx?aloneTitleBeans.get(i).questionDetectionTempletItemId: aloneTitleBeans.get(i).getId(),
                        aloneTitleBeans.get(i).getMgtCreate(),mAloneAddPointOutBean.questionBaseId);
                break;
            }
        }
        mAloneAddPointOutBean = null;
    }

    private UploadPicBroadcastReceiver uploadPicBroadcastReceiver;

    /**
     * LocalBroadcastManager keeps this broadcast inside the app process.
     */
    private void registerLocalBroadcast() {
        uploadPicBroadcastReceiver = new UploadPicBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(X3Constent.AI_ASSIST_UPLOAD_PIC_RESULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadPicBroadcastReceiver, intentFilter);
    }

    private void unregisterLocalBroadcast() {
        if (uploadPicBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadPicBroadcastReceiver);
            uploadPicBroadcastReceiver = null;
        }
    }


    public class UploadPicBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On the AI-assist upload result, everything is reloaded, but only while this screen
            // is in front: isTopActivity is set in onResume and cleared in onStop.
            if (action.equals(X3Constent.AI_ASSIST_UPLOAD_PIC_RESULT) && isTopActivity) {
                requestAllData(false);
                X3LogUtils.e("pct__", "2212111接收到广播= 开始处理上传的图片状态" + Thread.currentThread().getName());
            }
        }
    }

    private void startAlone(String title, long toSystemId, long toSystem, boolean isSubmit, String mgtCreate, long questionBaseId, int position) {
        // Opens the answering flow for one item, after resetting the shared answer-status helper.
        // In AI-assist mode the questions are loaded through the presenter and the flow continues
        // in listQuestionSuc; otherwise X3AloneActivity starts directly with the full item list
        // and jumpIndex.
        AloneAnswerStatusHelper.getInstance().resetList();
        if (isAiAssistAnswer()) {
            if (mPresenter != null) {
                showLoading("");
                // Grouped mode passes the id as the item id with system id 0; flat mode does the
                // reverse.
                if (isDx) {
                    mPresenter.listQuestion(providerWorkBaseId(), 0, toSystemId, toSystem, isSubmit, title, mgtCreate, position);
                } else {
                    mPresenter.listQuestion(providerWorkBaseId(), toSystemId, 0, toSystem, isSubmit, title, mgtCreate, position);
                }
            }
        } else {
            Intent intent = new Intent(this, X3AloneActivity.class);
            intent.putParcelableArrayListExtra("aloneTitleBeans", aloneTitleBeans);
            intent.putExtra("title", title);
            intent.putExtra("toSystemId", toSystemId);
            intent.putExtra("toSystem", toSystem);
            intent.putExtra("workBaseId", providerWorkBaseId());
            intent.putExtra("isSubmit", isSubmit);
            intent.putExtra("carId", carId);
            intent.putExtra("carNum", carNum);
            intent.putExtra("currentPosition", position);
            intent.putExtra("reportStatus", reportStatus);
            intent.putExtra("mgtCreate", mgtCreate);
            intent.putExtra("needUpdateMile", needUpdateMileAndDate);
            intent.putExtra("carBean", carBean);
            intent.putExtra("jumpIndex", questionBaseId);
            intent.putExtra("isDx", isDx);
            intent.putExtra("isAIGeneratedDetection", isAIGenerated);
            intent.putExtra("routerReference", routerReference);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_enter, 0);
        }
        Log.d("alone_info_parent", "title= " + title + " toSystemId= " + toSystemId + " workBaseId = " + providerWorkBaseId() + " carId = "
                + carId + " currentPosition = " + position + " reportStatus = " + reportStatus + " mgtCreate = " + mgtCreate);

    }

    /**
     * Variant for jumps to minor or major items. The branches are the same, but the direct path
     * also sets isJump2MinMaj and the two flags, while the AI-assist path does not pass them.
     */
    final void startAlone(String title, long toSystemId, long toSystem, boolean isSubmit, String mgtCreate, long questionBaseId, int position, boolean isJump2Min, boolean isJump2Maj) {
        AloneAnswerStatusHelper.getInstance().resetList();
        if (isAiAssistAnswer()) {
            if (mPresenter != null) {
                showLoading("");
                if (isDx) {
                    mPresenter.listQuestion(providerWorkBaseId(), 0, toSystemId, toSystem, isSubmit, title, mgtCreate, position);
                } else {
                    mPresenter.listQuestion(providerWorkBaseId(), toSystemId, 0, toSystem, isSubmit, title, mgtCreate, position);
                }
            }
            return;
        }
        Intent intent = new Intent(this, X3AloneActivity.class);
        intent.putParcelableArrayListExtra("aloneTitleBeans", aloneTitleBeans);
        intent.putExtra("title", title);
        intent.putExtra("toSystemId", toSystemId);
        intent.putExtra("toSystem", toSystem);
        intent.putExtra("workBaseId", providerWorkBaseId());
        intent.putExtra("isSubmit", isSubmit);
        intent.putExtra("isJump2MinMaj", true);
        intent.putExtra("isJump2Min", isJump2Min);
        intent.putExtra("isJump2Maj", isJump2Maj);
        intent.putExtra("carId", carId);
        intent.putExtra("carNum", carNum);
        intent.putExtra("currentPosition", position);
        intent.putExtra("reportStatus", reportStatus);
        intent.putExtra("mgtCreate", mgtCreate);
        intent.putExtra("needUpdateMile", needUpdateMileAndDate);
        intent.putExtra("carBean", carBean);
        intent.putExtra("jumpIndex", questionBaseId);
        intent.putExtra("isDx", isDx);
        intent.putExtra("isAIGeneratedDetection", isAIGenerated);
        intent.putExtra("routerReference", routerReference);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, 0);
    }


    /**
     * ai_assist  问答模式
     */
    private boolean isAiAssistAnswer() {
        // getWorkBaseHeaderInfo stores the answer type per mobile from mechVieModel. The
        // comparison ignores case, and a missing value reads as an empty string, which selects the
        // direct path.
        String type = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE", "");
        if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(type)) {
            return true;
        }
        return false;
    }

    /**
     * state 0 待到店 1 进行中 2 已超时
     */
    private void changeToobarColor(int state) {
        // States 1 and 2 both show preview and submit, hide the start button, and enable submit
        // only when the parsed done and all counts are equal and above zero; unparsable labels
        // count as 0 and keep submit disabled. State 2 also restarts the overtime runnable,
        // removing any queued copy first so only one copy runs.
        switch (state) {
            case 0:
                isStart = false;
                iv_preview.setVisibility(View.GONE);
                btn_submit.setVisibility(View.GONE);
                btn_before.setVisibility(View.VISIBLE);
                btn_before.changeBtnStatus(isContainMe);
                break;
            case 1:
                //右上角预览按钮
                isStart = true;
                iv_preview.setVisibility(View.VISIBLE);
                //我来了按钮变为完成按钮
                btn_submit.setVisibility(View.VISIBLE);
                btn_before.setVisibility(View.GONE);
                int done = 0;
                int all = 0;
                try {
                    done = Integer.parseInt(tv_done.getText().toString().trim());
                    all = Integer.parseInt(tv_all_count.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (done > 0 && all > 0 && done == all) {
                    btn_submit.changeBtnStatus(true);
                } else {
                    btn_submit.changeBtnStatus(false);
                }
                break;
            case 2:
                isStart = true;
                iv_preview.setVisibility(View.VISIBLE);
                //我来了按钮变为完成按钮
                btn_submit.setVisibility(View.VISIBLE);
                btn_before.setVisibility(View.GONE);
                int done1 = 0;
                int all1 = 0;
                try {
                    done1 = Integer.parseInt(tv_done.getText().toString().trim());
                    all1 = Integer.parseInt(tv_all_count.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (done1 > 0 && all1 > 0 && done1 == all1) {
                    btn_submit.changeBtnStatus(true);
                } else {
                    btn_submit.changeBtnStatus(false);
                }
                if (null != mHandler) {
                    mHandler.removeCallbacks(runnable);
                }
                mHandler.post(runnable);
                break;
        }
    }

    public void iOnTopTabItemClickListener(AloneDxGroupTitleBean bean, int currentTitlePosition) {
        // A tab tap records the tapped group, so the scroll listener keeps that tab selected while
        // the list travels. It then collapses the app bar and scrolls the list so the group's
        // first item is at the top. Example: groups of 2 and 3 items map tab 0 to position 0 and
        // tab 1 to position 2.
        this.currentTitleTabIndex = currentTitlePosition;
        if (aloneTitleTabAdapter != null) {
            aloneTitleTabAdapter.setSelectIndex(currentTitlePosition);
        }
        if (rlv_main_tain == null || rlv_main_tain.getLayoutManager() == null) {
            return;
        }
        // Unboxes the mapped start position. A tab without an entry from getDxAlone (an empty
        // group) has nothing to scroll to.
        if (!headerStartIndexMap.containsKey(currentTitlePosition)) {
            return;
        }
        int pos = headerStartIndexMap.get(currentTitlePosition);
        Log.d("iOnTopTabItemClickListener", bean.itemGroupName + " rvPos = " + pos);
        if (pos >= 0) {
            app_bar.setExpanded(false, true);
        }
        ((LinearLayoutManager) rlv_main_tain.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
    }

    private void refresh() {
        if (mPresenter != null) {
            // Reloads the work base and posts a refresh event for other listeners; it serves both
            // the staff change and saving the work.
            mPresenter.obtainWorkBase();
        }
        X3LogUtils.e("req_tag_", "refresh ========= 22222222");
        EventBus.getDefault().post(new DeleteFriends("refresh"));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
            return;
        }
        if (id == R.id.iv_cancel) {
            // The cancel popup receives the start and entry times and the current status. Its
            // choices come back through iCancelOnClickListener, and its confirm comes back through
            // iOnClick.
            if (X3Utils.isFastClickView(iv_cancel)) return;
            cancelPopUpWindow = new X3BottomCancelPopUpWindow(this, startTime, entryTime);
            cancelPopUpWindow.providerReceive(providerReceiveBaseId(), providerWorkBaseId(), 0);
            cancelPopUpWindow.setiOnItemCameraClick(this);
            cancelPopUpWindow.showWorkStatus(workBaseStatus);
            cancelPopUpWindow.show();
            return;
        }
        // Both preview icons open the report page in the web container, with this order's id and
        // plate in the query.
        if (id == R.id.iv_preview || id == R.id.dx_top_iv_preview) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDark", false);
            bundle.putString("title", "检测单预览检测报告页");
            bundle.putString("path", "report/report-index.html?workBaseId=" + providerWorkBaseId() + "&carNum=" + carNum + "&source=APP");
            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
            return;
        }
        // The chosen live type is handled by a LiveTypeSelectListener bound to this activity.
        if (id == R.id.dx_top_iv_live || id == R.id.iv_normal_live) {
            System.out.println("直播" + providerCarId() + " carId " + carId + " workBaseId " + providerWorkBaseId());
            X3SelectLiveTypeDialog selectLiveTypeDialog = new X3SelectLiveTypeDialog(this);
            selectLiveTypeDialog.show();
            selectLiveTypeDialog.setIonSelectOnclick(new LiveTypeSelectListener(this));
            return;
        }
        if (id == R.id.tv_one || id == R.id.dx_top_tv_one) {
            // The notice popup is built once and then reused.
            if (noticePop == null)
                noticePop = new X3HomeNoticePop(this, getString(R.string.x3_detection_moudle), getString(R.string.x3_detection_notice));
            noticePop.fromType(0);
            noticePop.show();
            return;
        }
        if (id == R.id.iv_service_car) {
            if (X3Utils.isFastClickView(iv_service_car)) return;
            showAlreadyAloneDialog();
            return;
        }
        if (id == R.id.ll_car_info) {
            Bundle carBundle = new Bundle();
            carBundle.putLong("carId", carId);
            carBundle.putLong("receiveBaseId", providerReceiveBaseId());
            Intent it = new Intent(this, X3CarDetailInfoActivity.class);
            it.putExtras(carBundle);
            startActivity(it);
            return;
        }
        // Passes the progress list built by getUnCompleteQuestionList1226Suc. Before that callback
        // has run, the list is null.
        if (id == R.id.ll_progress) {
            Intent mintent = new Intent(this, X3AloneProgressIndicatorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("progressList", progressList);
            mintent.putExtras(bundle);
            startActivity(mintent);
            overridePendingTransition(R.anim.activity_enter, 0);
            return;
        }
        if (id == R.id.tv_low_mile_close) {
            // Close hides the banner and saves false, so showAloneList keeps it hidden for this
            // user and order.
            SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + providerWorkBaseId() + "_LOW_MILE_PASS_SHOW", false);
            ll_low_mile_root.setVisibility(View.GONE);
            return;
        }
        if (id == R.id.tv_low_mile_mark) {
            showLowMilePassDialog();
            return;
        }
        // Rename fills the dialog with the current header title. On confirm, the new name and the
        // order id go to the presenter, whose success and failure callbacks are empty here.
        if (id == R.id.iv_normal_edite_detection_name || id == R.id.dx_top_iv_edite_detection_name) {

            X3EditeDetectionNameDialog dialog = new X3EditeDetectionNameDialog(this);
            dialog.setOldName(tv_one.getText().toString().trim());

            dialog
                    .setAdjustInputMethod(true)
                    .setBackPressEnable(true)
                    .setAutoShowInputMethod((EditText) dialog.findViewById(R.id.ed_input), false)
                    .setAdjustInputMode(R.id.ed_input, 655360)
                    .showPopupWindow();

            dialog.setOnClickConfirmListener((isConfirm, name) -> {
                if (isConfirm){

                    X3UpdateDetectionNameBean bean = new X3UpdateDetectionNameBean();
                    bean.questionDetectionTempletName = name;
                    bean.workBaseId = providerWorkBaseId();

                    mPresenter.updateQuestionDetectionTempletName(bean);
                }

            });

        }

    }


    @Override
    public X3MainNewTainPresenter createPresenter() {
        return new X3MainNewTainPresenter();
    }


    boolean isStart;
    private X3BottomAlreadyAloneServiceDialog alreadyAloneServiceDialog;
    private X3BottomCancelPopUpWindow cancelPopUpWindow;
    private List<CancelWorkBean> cancelList;


    ArrayList<AloneTitleBean> aloneTitleBeans = new ArrayList<>();
    private String carNum;
    private String carDetailUrl;
    private String sourceType;
    private String entryTime;


    private X3BottomStaffDialog staffDialog;
    private X3UnCompleteDialog unCompleteDialog;
    private X3NoticeDialog noticeDialog;

    @Override
    public void onDestroy() {
        // Clears the request flag and the process-wide merge flag for this order, detaches
        // EventBus and the local receiver, then stops the overtime runnable and the countdown so
        // neither can touch views after destruction.
        isRequestDetectionList = false;
        X3CameraConstant.LIVE_MERGE_VIDEO = false;
        EventBus.getDefault().unregister(this);
        unregisterLocalBroadcast();
        super.onDestroy();
        if (null != mHandler) {
            mHandler.removeCallbacks(runnable);
        }
        if (null != timer) {
            timer.cancel();
        }
    }

    private X3BottomAffirmCarDialog carDialog;

    private boolean isTopActivity;

    @Override
    public void getWorkBaseHeaderInfo(WorkBaseHeaderBean headerBean) {
        // Main header callback. It copies the order state into fields, stores per-user flags in
        // preferences, issues the progress request once, and then fills the staff, title, car and
        // timer parts of the UI.
        hideLoading();
        // isDx is only known from here on, which is why the progress request below is chosen after
        // this line.
        isDx = !headerBean.prioritySelf;
        isAIGenerated = headerBean.isAIGenerated;
        routerReference = headerBean.routerReference;
        starNum = headerBean.starNum;
        startTime = headerBean.getStartTime();
        entryTime = headerBean.getReceiveBaseTime();
        completeTime = headerBean.getCompleteTime();
        carNum = headerBean.getCarNum();
        carId = headerBean.getCarId();
        workBaseStatus = headerBean.getWorkBaseStatus();
        reportStatus = headerBean.getReportStatus();
        quickCheck = headerBean.isQuickCheck();
        liveRoomId = headerBean.getLiveRoomId();
        videoHeadUrl = headerBean.getVideoHeadUrl();
        reportUrl = headerBean.getReportUrl();
        freeTemplate = headerBean.isFreeTemplate();
        X3AloneUtilsHelper.setRepairCostEnable(headerBean.aiGeneratedProjectQuotesEnabled);
        // Keys combine the login identity with the order or feature name, so each value is kept
        // per user.
        SpHelper.saveData("OLD_CAMERA" + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "_" + providerWorkBaseId(), headerBean.useOldCamera);
        // Example: 4800 estimated miles sets the flag; 5200 does not.
        showLowMilePassAll = headerBean.estimateCurrentMiles <= 5000;
        SpHelper.saveData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", headerBean.aiCommentEnabled);
        SpHelper.saveData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT_COUNT", X3StringUtils.getNoNUllStr(headerBean.aiCommentWordCount));
        // Without a video head the URL is blanked, so checkHeaderVideoFile returns early and
        // mergeVideo uploads recordings as they are.
        if (!headerBean.isVideoHead()) {
            videoHeadUrl = "";
        }
        X3LogUtils.e("check_first", "getWorkBaseHeaderInfo 获取 未提交的获取未提交的检测点 = isDx = " + isDx);
        if (!hasRequestHeaderInfo) {//防止多次请求不同接口导致的问题
            hasRequestHeaderInfo = true;
            if (isDx) {
                mPresenter.getUnCompleteQuestionList1226V2(providerWorkBaseId());
            } else {
                mPresenter.getUnCompleteQuestionList1226V1(providerWorkBaseId());
            }
        }
        SpHelper.saveData("APPLY_POINT_KEY", headerBean.isCanApplyForPoint());
        // The answer type and the auto-comment switch are keyed by this mobile: the enterprise
        // mobile for an enterprise login, otherwise the plain mobile.
        if ((boolean) SpHelper.getData(X3Constent.IS_ENTERPRISE_LOGIN, false)) {
            mobile = (String) SpHelper.getData(X3Constent.ENTERPRISE_MOBILE, "");
        } else {
            mobile = (String) SpHelper.getData("mobile", "");
        }
        SpHelper.saveData(mobile + "ALONE_ANSWER_TYPE", X3StringUtils.getNoNUllStr(headerBean.mechVieModel));
        SpHelper.saveData(mobile + "AI_ASSIST_AUTO_COMMENT_SWITCH", headerBean.isAutoComment());
        checkHeaderVideoFile(videoHeadUrl);
        externalInspectionOrderId = headerBean.getExternalInspectionOrderId();
        // The service list is fetched only while the badge is hidden, the order is at status 1 and
        // the list has not been fetched yet.
        if (tv_service_num.getVisibility() == View.GONE) {
            if (workBaseStatus == 1 && mPresenter != null && !isRequestDetectionList) {
                X3LogUtils.e("cart_tag", "getWorkBaseHeaderInfo1111");
                mPresenter.getDetectionServiceList();
            }
        }

        // Report status 0 labels the button as submit-report and anything else as publish-report;
        // finished orders relabel it again further down.
        if (reportStatus == 0) {
            btn_submit.changeText(getString(R.string.x3_submit_report));
        } else {
            btn_submit.changeText(getString(R.string.x3_publish_report));
        }
        staffList = headerBean.getStaffBaseEntityList();
        // Staff header: a second avatar row appears only with exactly two staff. For the first
        // staff member, a selected one makes the header tappable to change staff, and an
        // unselected one with a name leaves the hint blank. Every loop pass overwrites
        // isNoArrangeSelectStaff, so the last staff member's portrait decides it.
        if (!X3StringUtils.isListEmpty(staffList)) {
            iv_header_two.setVisibility(staffList.size() == 2 ? View.VISIBLE : View.GONE);
            tv_header_two.setVisibility(staffList.size() == 2 ? View.VISIBLE : View.GONE);
            v_header_two.setVisibility(staffList.size() == 2 ? View.VISIBLE : View.GONE);
            for (int i = 0; i < staffList.size(); i++) {
                if (i == 0) {
                    tv_change_staff.setTextColor(Color.parseColor("#b1b3bd"));
                    if (!staffList.get(i).selected && !X3StringUtils.isEmpty(staffList.get(i).getName())) {
                        if (X3StringUtils.isEmpty(staffList.get(i).getName())) {
                            tv_change_staff.setTextColor(Color.parseColor("#b1b3bd"));
                            tv_change_staff.setText(getString(R.string.work_click_change_staff));
                        } else {
                            tv_change_staff.setText("");
                        }
                    } else {
                        // The lambda reads staffList.get(0).selected at tap time, so a later
                        // header response that replaces staffList is respected.
                        rl_header.setOnClickListener(v -> {
                            if (!staffList.get(0).selected || X3Utils.isFastClickView(rl_header)) return;
                            isChangeStaff = true;
                            if (mPresenter != null) {
                                mPresenter.getWorkBase();
                            }
                        });
                        tv_change_staff.setText(getString(R.string.work_click_change_staff));
                    }
                    if (X3StringUtils.isEmpty(staffList.get(i).getName())) {
                        tv_header_one.setText(getString(R.string.x3_mini_no_arrange));
                    } else {
                        tv_header_one.setText(staffList.get(i).getName());
                    }
                    X3GlideNewUtils.loadCircleImage(this, X3StringUtils.getImageUrl(staffList.get(i).getPortrait()), iv_header_one, R.mipmap.x3_car_owner_header);
                    isNoArrangeSelectStaff = X3StringUtils.isEmpty(staffList.get(i).getPortrait());
                } else {
                    tv_header_two.setText(staffList.get(i).getName());
                    isNoArrangeSelectStaff = X3StringUtils.isEmpty(staffList.get(i).getPortrait());
                    X3GlideNewUtils.loadCircleImage(this, X3StringUtils.getImageUrl(staffList.get(i).getPortrait()), iv_header_two, R.mipmap.x3_car_owner_header);
                }
            }
        } else {
            iv_header_two.setVisibility(View.GONE);
            tv_header_two.setVisibility(View.GONE);
            isNoArrangeSelectStaff = true;
            tv_header_one.setText(getString(R.string.x3_mini_no_arrange));
            tv_change_staff.setText(getString(R.string.work_click_change_staff));
            tv_change_staff.setTextColor(Color.parseColor("#b1b3bd"));
            // With no staff, tapping the header always opens the staff dialog in no-arrangement
            // mode.
            rl_header.setOnClickListener(v -> {
                if (X3Utils.isFastClickView(rl_header)) return;
                isNoArrangeSelectStaff = true;
                if (mPresenter != null) {
                    mPresenter.getWorkBase();
                }
            });
            iv_header_one.setImageResource(R.mipmap.x3_car_owner_header);
            isNoArrangeSelectStaff = true;
        }
        titleList = headerBean.getServiceBaseNameList();
        String title = "";
        // Removes blank names in place, stepping i back after each removal so the next entry is
        // not skipped, then joins the rest with ", ". Example: ["Oil", "", "Tyre"] becomes "Oil,
        // Tyre".
        if (titleList != null && titleList.size() > 0) {
            for (int i = 0; i < titleList.size(); i++) {
                if (X3StringUtils.isEmpty(titleList.get(i))) {
                    titleList.remove(i);
                    i--;
                }
            }
            for (int i = 0; i < titleList.size(); i++) {
                if (i == 0) {
                    title = titleList.get(i);
                } else {
                    title = title + ", " + titleList.get(i);
                }
            }
        }
        tv_car_num.setText(carNum);
        String carBrand = "";
        // Brand and style are joined without a separator, and "--" is shown when both are empty.
        if (!X3StringUtils.isEmpty(headerBean.getCarBrandName())) {
            carBrand = carBrand + headerBean.getCarBrandName();
        }
        if (!X3StringUtils.isEmpty(headerBean.getCarStyleName())) {
            carBrand = carBrand + headerBean.getCarStyleName();
        }
        if (X3StringUtils.isEmpty(carBrand)){
            carBrand = "--";
        }
        tv_car_brand.setText(carBrand);
        X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(headerBean.getCarBrandImgUrl()), iv_car_logo, R.mipmap.x3_car_icon_no);
        aloneNames = title;
        dx_top_tv_one.setText(title);
        tv_one.setText(title);
        // Finished orders hide live and preview, turn submit into an enabled view-report button
        // and skip the timers; all other orders go through showServiceTime.
        if (headerBean.getWorkBaseStatus() > 1) {
            liveEnterVisiable(isDx, View.GONE);
            iv_preview.setVisibility(View.INVISIBLE);
            btn_submit.changeBtnStatus(true);
            btn_submit.changeText(getString(R.string.x3_view_report));
            isStart = true;
            iv_service_car.setVisibility(View.GONE);
        } else {
            showServiceTime();
            iv_service_car.setVisibility(View.VISIBLE);
        }
        if(isAIGenerated){
            dx_top_iv_edite_detection_name.setVisibility(View.VISIBLE);
            iv_normal_edite_detection_name.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 跳转工单详情页
     */
    @Override
    public void iOnJumpToWorkDetail() {
        //判断工单状态
        switch ((int) workBaseStatus) {
            // Status 0 or 1 loads the work base for the staff dialog; any other status opens the
            // order detail page in the web container.
            case 0:
            case 1:
                if (mPresenter != null) {
                    mPresenter.getWorkBase();
                }
                break;
            default:
                //跳转到工单详情页
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("isDark", true);
                bundle1.putString("title", "施工单详情页");
                bundle1.putString("path", "receive/add-work/add-work.html?workBaseId=" + providerWorkBaseId());
                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle1);
                break;

        }
    }

    /**
     * 获取到是否待接车或者已到店去上传订单，完成订单
     * true 当前工单承接人是我
     *
     * @param containMe
     */
    @Override
    public void setContainMe(boolean containMe) {
        // Stores the assignment and then calls getReceiveBase, so every containment result is
        // followed by the receive base request and, when needed, the service list request.
        isContainMe = containMe;
        X3LogUtils.e("cart_tag", "setContainMe");
        getReceiveBase();
    }


    @Override
    public void completeSuccess() {
        // With live disabled, the host app's callback is told of the completion and the screen
        // simply closes. Otherwise the finish screen opens with the report data, and two refresh
        // events are posted for the home lists.
        if (isNotSupportLive) {
            if (X3MyApp.getInstance().iAloneEventCallback != null)
                X3MyApp.getInstance().iAloneEventCallback.iOnCompleteWork(providerWorkBaseId(), externalInspectionOrderId);
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("workBaseId", providerWorkBaseId());
        bundle.putLong("receiveBaseId", providerReceiveBaseId());
        bundle.putString("carNum", carNum);
        bundle.putString("shareCarNum", starNum);
        bundle.putString("aloneNames", aloneNames);
        bundle.putLong("reportStatus", reportStatus);
        bundle.putString("reportUrl", reportUrl);
        bundle.putInt("type", 1);
        X3RouterCenter.startNavigate("/work/finish/X3DetectionFinishActivity", bundle);
        X3LogUtils.e("req_tag_", "+++++++++++++发送——请求工单0000");
        SimpleModelRefreshHomeListBean bean = new SimpleModelRefreshHomeListBean();
        EventBus.getDefault().post(bean);
        BusinessModelRefreshHomeListBean refreshHomeListBean = new BusinessModelRefreshHomeListBean();
        EventBus.getDefault().post(refreshHomeListBean);
        finish();
    }

    private void getReceiveBase() {
        // Loads the receive base with isShowConfig false, so getReceiveBase only caches the car
        // data. The service list is requested for orders at status 1 that have not fetched it yet.
        mPresenter.getReceiveBase(providerReceiveBaseId(), false);
        //获取服务项
        if (workBaseStatus == 1 && !isRequestDetectionList) {
            X3LogUtils.e("cart_tag", "getReceiveBase11111");
            mPresenter.getDetectionServiceList();
        }
    }


    boolean isUploadVideo = false;
    private boolean isChangeStaff = false;


    @Override
    public long providerReceiveBaseId() {
        // 0 when the extra is missing.
        return getIntent().getLongExtra("receiveBaseId", 0);
    }

    private void liveEnterVisiable(boolean isDx, int visiable) {
        if (isDx) {
            dx_top_iv_live.setVisibility(View.GONE);
        } else {
            iv_normal_live.setVisibility(View.GONE);
        }
    }

    @Override
    public void iOnClick() {
        // Cancel popup confirm: the presenter fetches the cancel list, and getCancelWorkList then
        // confirms the cancellation.
        if (mPresenter != null) {
            mPresenter.getCancelWork();
        }
    }

    @Override
    public boolean isDx() {
        return isDx;
    }

    @Override
    public long providerWorkBaseId() {
        // 0 when there is no intent or no "id" extra. Every preference key and request for this
        // order is built from this value.
        if (getIntent() == null) return 0;
        return getIntent().getLongExtra("id", 0);
    }

    @Override
    public void changeStaffRefresh() {
        X3ToastUtils.showMessage(getString(R.string.work_click_change_staff_suc));
        refresh();
    }

    @Override
    public void finishCurrent() {

        // After a cancel succeeds, the host callback is informed, several refresh events are
        // posted (a string, a DeleteFriends, a MainUpdateUnWorkBean and a RelationShipRefreshBean
        // with the cancel type), and the screen closes.
        X3ToastUtils.showMessage(getString(R.string.x3_cancel_success));
        if (X3MyApp.getInstance().iAloneEventCallback != null)
            X3MyApp.getInstance().iAloneEventCallback.iOnCancelWork(providerWorkBaseId(), externalInspectionOrderId);
        EventBus.getDefault().post(new DeleteFriends("UPDATE_CNACEL_ORDER"));
        EventBus.getDefault().post("UPDATE_CNACEL_ORDER");
        X3LogUtils.e("getNotWorkList_", "1111111 发送刷新 EventBus刷新");
        MainUpdateUnWorkBean updateUnWorkBean = new MainUpdateUnWorkBean();
        EventBus.getDefault().post(updateUnWorkBean);
        RelationShipRefreshBean bean = new RelationShipRefreshBean();
        bean.type = "DETECTCION_CACNLE_TYPE";
        EventBus.getDefault().post(bean);
        finish();
    }

    @Override
    public void showExitPager() {

    }

    /**
     * 提前服务下的
     */
    @Override
    public void showAdvanceWork() {
        // Early start is waiting, so the header switches to the pre-start layout.
        hideLoading();
        changeToobarColor(0);
    }

    /**
     * 不能提前服务弹窗提示
     */
    @Override
    public void showPointDialog(String message) {
        // Early start was refused. The dialog button closes the screen, and the header is put into
        // the pre-start layout with the start button disabled.
        noticeDialog = new X3NoticeDialog(this, message, getString(R.string.x3_already_know));
        noticeDialog.show();
        noticeDialog.getView(R.id.btn_content).setOnClickListener(v -> {
            finish();
        });
        iv_preview.setVisibility(View.GONE);
        btn_submit.setVisibility(View.GONE);
        btn_before.setVisibility(View.VISIBLE);
        btn_before.changeBtnStatus(false);
    }


    /**
     * 刷新时钟
     */
    @Override
    public void updateAfterWork(AdvanceTimeBean result) {
        // Early start accepted: start-order refresh events are posted and the header switches to
        // state 1. The new start and completion times then restart the countdown in
        // showStartServiceTime.
        EventBus.getDefault().post("UPDATE_START_ORDER");
        EventBus.getDefault().post(new DeleteFriends("UPDATE_START_ORDER"));
        changeToobarColor(1);
        startTime = result.getStartTime();
        completeTime = result.getCompleteTime();
        showStartServiceTime();
    }

    @Override
    public void iOnJumpToItem(UnCompleteBean bean) {
        // Opens the item chosen in the uncomplete dialog. It finds the item's position in
        // aloneTitleBeans (by item id in grouped mode, by system id otherwise) and starts
        // answering at that question id, with the item treated as not submitted. Without a match,
        // position stays -1 and, in grouped mode, toItem stays -1 as well.
        long toItem = -1;
        int position = -1;
        if (isDx) {
            if (!X3StringUtils.isListEmpty(aloneTitleBeans)) {
                for (int i = 0; i < aloneTitleBeans.size(); i++) {
                    AloneTitleBean ab = aloneTitleBeans.get(i);
                    Log.e("id------", "ab.questionDetectionTempletItemId = " + ab.questionDetectionTempletItemId + " id= " + bean.questionDetectionTempletItemId);
                    if (ab.questionDetectionTempletItemId == bean.questionDetectionTempletItemId) {
                        toItem = ab.questionToItemId;
                        Log.e("id------", " parentPos = " + i);
                        position = i;
                        break;
                    }
                }
            }
            startAlone(bean.toItemDesc, bean.questionDetectionTempletItemId, toItem, false, bean.mgtCreate, bean.id, position);
        } else {
            if (!X3StringUtils.isListEmpty(aloneTitleBeans)) {
                for (int i = 0; i < aloneTitleBeans.size(); i++) {
                    AloneTitleBean ab = aloneTitleBeans.get(i);
                    Log.e("id------", "ab.id = " + ab.id + " id= " + bean.questionDetectionTempletSystemId);
                    if (ab.id == bean.questionDetectionTempletSystemId) {
                        Log.e("id------", " parentPos = " + i);
                        position = i;
                        break;
                    }
                }
            }
            startAlone(bean.toSystemDesc, bean.questionDetectionTempletSystemId, bean.questionToSystemId, false, bean.mgtCreate, bean.id, position);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared so that the upload broadcast does not reload data while another screen is in
        // front.
        isTopActivity = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the screen as front, shows the live window again, resets the car-name field,
        // reloads everything, restarts live room tracking and refreshes the badge; onPause undoes
        // the live room part.
        isTopActivity = true;
        MobclickAgent.onPageStart("检测单详情页");
        if (FloatWindow.get("Live") != null && !isNotSupportLive) {
            FloatWindow.get("Live").show();
            View view = FloatWindow.get("Live").getView();
            if (view != null) {
                X3MarqueeText infoText = view.findViewById(R.id.tv_content);
                infoText.setText(getString(R.string.x3_live_on));
                ImageView imageView = view.findViewById(R.id.iv_icon);
                Glide.with(this).asGif().load(R.drawable.x3_live_play).into(imageView);
            }
        }
        if (carDialog != null)
            carDialog.resetEtCarName();
        if (mPresenter != null) {
            showLoading("");
            X3LogUtils.e("check_first", "onResume requestAllData  123");
            X3LogUtils.e("un_read_check", "onResume getAmountUnReadOfCheckList ");
            // isResume true delays the progress request until the first header response, which
            // issues that request itself.
            requestAllData(true);
        }
        // The live room start here is matched by endStoreLiveRoom in onPause, and both are skipped
        // when live is disabled.
        if (mPresenter != null && !isNotSupportLive) {
            mPresenter.startStoreLiveRoom();
            mPresenter.listLiveUploadVideo(providerWorkBaseId());
        }
        setServiceNum();
    }

    private void setServiceNum() {

        // The badge follows the local cart size. An exception from the cart helper is printed and
        // leaves the badge unchanged.
        try {
            if (AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(providerWorkBaseId()).size() == 0) {
                tv_service_num.setVisibility(View.GONE);
            } else {
                tv_service_num.setVisibility(View.VISIBLE);
            }
            tv_service_num.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean freeTemplate;

    private void requestAllData() {
        requestAllData(false);
    }

    private void requestAllData(boolean isResume) {
        // Requests, in order: work base, order status, unread count, then progress. With isResume
        // false (upload broadcast, mark-all-normal) progress is requested unconditionally, using
        // the current isDx.
        mPresenter.obtainWorkBase();
        mPresenter.getWorkBaseStatus(providerWorkBaseId());
        X3LogUtils.e("un_read_check", "requestAllData getAmountUnReadOfCheckList");
        mPresenter.getAmountUnReadOfCheckList();
        X3LogUtils.e("check_first", "requestAllData 获取 未提交的获取未提交的检测点 = isDx = " + isDx);
        if (isResume) {
            if (hasRequestHeaderInfo) {//防止多次请求不同接口导致的问题
                if (isDx) {
                    mPresenter.getUnCompleteQuestionList1226V2(providerWorkBaseId());
                } else {
                    mPresenter.getUnCompleteQuestionList1226V1(providerWorkBaseId());
                }
            }
        } else {
            if (isDx) {
                mPresenter.getUnCompleteQuestionList1226V2(providerWorkBaseId());
            } else {
                mPresenter.getUnCompleteQuestionList1226V1(providerWorkBaseId());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("检测单详情页");
        // For quick orders the start-order refresh is posted every time the screen pauses.
        if (getIntent().getBooleanExtra("isQuick", false))
            EventBus.getDefault().post("UPDATE_START_ORDER");

        if (mPresenter != null && !isNotSupportLive) {
            mPresenter.endStoreLiveRoom();
        }
        if (carDialog != null)
            carDialog.resetEtCarName();
    }

    @Override
    public void navigateTain(String type) {
        hideLoading();
        finish();
    }

    @Override
    public void getCancelWorkList(List<CancelWorkBean> cancelList) {
        if (mPresenter != null) {
            // The selection stored from the popup wins over the fetched list when it exists.
            mPresenter.affirmCancelWork(this.cancelList != null ? this.cancelList : cancelList, isOne);
        }
    }

    @Override
    public void iCancelOnClickListener(List<CancelWorkBean> list, boolean isOne) {
        cancelList = list;
        this.isOne = isOne;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishRefreshPartsOilEvent(PublishRefreshPartsOilBean partsOilBean) {
        // The parts/oil popup has finished, so the submit started by the enabled submit button
        // continues.
        doSubmit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAloneAddPointOutEvent(AloneAddPointOutBean pointOutBean) {
        // Only stores the target; checkJumpToAddPoint opens it the next time the list is shown.
        mAloneAddPointOutBean = pointOutBean;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAloneAddNotifyBeanEvent(AloneAddNotifyBean notifyBean) {
        // An add-point request from another screen opens the point page only for the assigned
        // user.
        if (!isContainMe) {
            X3ToastUtils.showMessage(getString(R.string.x3_user_no_index));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDark", true);
        bundle.putString("title", "");
        bundle.putString("path", "point/index.html?id=" + providerWorkBaseId());
        X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAloneOwnerBeanEvent(WorkProcessOwnerBean ownerBean) {
        // Closes the screen on any ownership event, without checking its contents.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressClickEvent(AloneProgressBean.QuestionListBean questionListBean) {
        // A tap on the progress screen. The question's group is matched by item id in grouped mode
        // and by system id otherwise, and the item is opened at that question; unknown groups are
        // ignored.
        int position = -1;
        if (!X3StringUtils.isListEmpty(aloneTitleBeans)) {
            for (int i = 0; i < aloneTitleBeans.size(); i++) {
                boolean findIndex = isDx ? aloneTitleBeans.get(i).questionDetectionTempletItemId == questionListBean.questionDetectionTempletItemId : aloneTitleBeans.get(i).id == questionListBean.questionDetectionTempletSystemId;
                if (findIndex) {
                    position = i;
                    break;
                }
            }
        }
        if(position != -1 ){
            if(isDx){
                handleOnItemClickListener(position,aloneTitleBeans.get(position).toItemDesc,
                        aloneTitleBeans.get(position).questionToItemId,
                        aloneTitleBeans.get(position).questionDetectionTempletItemId,
                        aloneTitleBeans.get(position).getMgtCreate(), questionListBean.id);
            }else{
                handleOnItemClickListener(position,aloneTitleBeans.get(position).getToSystemDesc(),
                        aloneTitleBeans.get(position).getQuestionToSystemId(),
                        aloneTitleBeans.get(position).getId(),
                        aloneTitleBeans.get(position).getMgtCreate(), questionListBean.id);
            }
        }
    }

    private List<AloneDxGroupTitleBean> mDxAloneTitleBeans;
    private CenterLayoutManager centerLayoutManager;
    /**
     * Progress groups from the last progress response; onClick passes them on.
     */
    private ArrayList<AloneProgressBean> progressList;

    @Override
    public void getAlone(List<AloneTitleBean> result) {
        // Flat-mode result: shows the normal header and the list as it is.
        dxHeaderUI(false);
        showAloneList(result);
    }

    /**
     * dx 获取检测点
     *
     * @param result
     */
    @Override
    public void getDxAlone(List<AloneDxGroupTitleBean> result) {

        // Grouped result. When the first group has a name, groups become tabs and are flattened
        // into one list while recording each group's start and each item's group. Example: groups
        // A (2 items), B (empty) and C (3 items) give A positions 0-1 and C positions 2-4,
        // headerStartIndexMap {0:0, 2:2} and itemTopIndexMap {0:0, 1:0, 2:2, 3:2, 4:2}. An unnamed
        // first group shows only its own items under the flat header.
        this.mDxAloneTitleBeans = result;
        if (!X3StringUtils.isListEmpty(result)) {
            if (!X3StringUtils.isEmpty(result.get(0).itemGroupName)) {
                dxHeaderUI(true);
                dxTopTabRv(result);
                // Runs before the list is filled below, and does nothing while the default index
                // is 0.
                initDefaultSelectPos(defaultSelectIndex);
                List<AloneTitleBean> aloneTitleBeans = new ArrayList<>();
                aloneTitleBeans.clear();
                for (int i = 0; i < result.size(); i++) {
                    if (X3StringUtils.isListEmpty(result.get(i).itemList)) {
                        continue;
                    }
                    // The first non-skipped group is added only at i == 0; a later first group
                    // goes through the else branch, whose start is its current size, which gives
                    // the same result.
                    if (i == 0) {
                        aloneTitleBeans.addAll(result.get(i).itemList);
                        headerStartIndexMap.put(i, 0);
                        for (int j = 0; j < result.get(i).itemList.size(); j++) {
                            itemTopIndexMap.put(j, i);
                        }
                    } else {
                        headerStartIndexMap.put(i, aloneTitleBeans.size());
                        for (int j = 0; j < result.get(i).itemList.size(); j++) {
                            itemTopIndexMap.put(aloneTitleBeans.size() + j, i);
                        }
                        aloneTitleBeans.addAll(result.get(i).itemList);
                    }
                }
                showAloneList(aloneTitleBeans);
            } else {
                dxHeaderUI(false);
                showAloneList(result.get(0).itemList);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAiAssistNextEvent(X3AiAssistAnswerNextBean nextBean) {
        // Moves on after the AI-assist screen. In grouped mode the item whose item id equals
        // jumpToQuestionDetectionItemId opens if it is not yet submitted. In flat mode the scan
        // starts at currentPos, finds the current system id and opens the first unsubmitted item
        // after it. Either way the low-mileage banner is hidden for good.
        if (nextBean.isDx) {
            if (!X3StringUtils.isListEmpty(mDxAloneTitleBeans)) {
                boolean keepSearching = true;
                int groupStart = 0;
                for (int i = 0; i < mDxAloneTitleBeans.size() && keepSearching; i++) {
                    AloneDxGroupTitleBean groupBean = mDxAloneTitleBeans.get(i);
                    if (X3StringUtils.isListEmpty(groupBean.itemList)) {
                        continue;
                    }
                    for (int j = 0; j < groupBean.itemList.size(); j++) {
                        AloneTitleBean ab = groupBean.itemList.get(j);
                        if (nextBean.jumpToQuestionDetectionItemId == ab.questionDetectionTempletItemId
                                && !ab.isIfSubmit() && keepSearching) {
                            SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + providerWorkBaseId() + "_LOW_MILE_PASS_SHOW", false);
                            ll_low_mile_root.setVisibility(View.GONE);
                            keepSearching = false;
                            // The item's flat position is passed: the group's start plus j.
                            handleOnItemClickListener(groupStart + j, ab.toItemDesc, ab.questionToItemId,
                                    ab.questionDetectionTempletItemId, ab.getMgtCreate());
                            break;
                        }
                    }
                    // groupStart grows by each non-empty group's size, matching the flattening in
                    // getDxAlone. Example: with groups of 2 and 3, a match at j = 1 in the second
                    // group opens flat position 2 + 1 = 3.
                    groupStart += groupBean.itemList.size();
                }
            }
        } else if (!X3StringUtils.isListEmpty(aloneTitleBeans)) {
            boolean foundCurrent = false;
            // Example: ids 5, 6 and 7 where 6 is submitted, with currentPos 0 and current id 5,
            // skip 6 and open 7 at position 2; nothing opens if every later item is submitted.
            for (int currentPos = nextBean.currentPos; currentPos < aloneTitleBeans.size(); currentPos++) {
                AloneTitleBean ab = aloneTitleBeans.get(currentPos);
                if (nextBean.questionDetectionTempletSystemId == ab.id) {
                    foundCurrent = true;
                } else if (foundCurrent && !ab.isIfSubmit() && nextBean.questionDetectionTempletSystemId != ab.id) {
                    SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + providerWorkBaseId() + "_LOW_MILE_PASS_SHOW", false);
                    ll_low_mile_root.setVisibility(View.GONE);
                    handleOnItemClickListener(currentPos, aloneTitleBeans.get(currentPos).getToSystemDesc(),
                            aloneTitleBeans.get(currentPos).getQuestionToSystemId(),
                            aloneTitleBeans.get(currentPos).getId(), aloneTitleBeans.get(currentPos).getMgtCreate());
                    return;
                }
            }
        }
    }

    private void initDefaultSelectPos(int defaultSelectIndex) {
        // A non-zero default selects that tab and scrolls the main list to the same number, used
        // there as a flat position.
        if (defaultSelectIndex == 0) {
            return;
        }
        if (aloneTitleTabAdapter != null) {
            aloneTitleTabAdapter.setSelectIndex(defaultSelectIndex);
        }
        ((LinearLayoutManager) rlv_main_tain.getLayoutManager()).scrollToPositionWithOffset(defaultSelectIndex, 0);
    }

    private void dxHeaderUI(boolean isDx) {
        // The parameter only chooses the header layout; it shadows the isDx field and leaves it
        // unchanged.
        if (isDx) {
            rl_normal_top_header.setVisibility(View.GONE);
            rl_dx_top_rv_header.setVisibility(View.VISIBLE);
            v_indicator_divider.setVisibility(View.VISIBLE);
            rlv_top_tab.setVisibility(View.VISIBLE);
        } else {
            rl_normal_top_header.setVisibility(View.VISIBLE);
            rl_dx_top_rv_header.setVisibility(View.GONE);
            v_indicator_divider.setVisibility(View.GONE);
            rlv_top_tab.setVisibility(View.GONE);
        }
    }

    /**
     * 标题栏
     *
     * @param result
     */
    private void dxTopTabRv(List<AloneDxGroupTitleBean> result) {
        // Rebuilds the tab layout manager and adapter on every grouped result. Taps come back
        // through iOnTopTabItemClickListener.
        centerLayoutManager = new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rlv_top_tab.setLayoutManager(centerLayoutManager);
        aloneTitleTabAdapter = new X3AloneTitleTabAdapter(this);
        rlv_top_tab.setAdapter(aloneTitleTabAdapter);
        aloneTitleTabAdapter.ChangeAloneTitle(result);
        aloneTitleTabAdapter.setIOnClickItem(this);
        // Scrolls the tab strip to the last tapped tab so a reload keeps the same group in view.
        centerLayoutManager.smoothScrollToPosition(rlv_top_tab, new RecyclerView.State(), currentTitleTabIndex);
    }

    private void rvScrollToPos(int pos) {
        Log.d("calculateDtToFit", "pos= " + pos);
        // Skipped until dxTopTabRv has created the layout manager. The scroll that centers the tab
        // runs 200 ms later on the shared handler.
        if (rlv_top_tab == null || centerLayoutManager == null) {
            return;
        }
        mHandler.postDelayed(() -> {
            centerLayoutManager.smoothScrollToPosition(rlv_top_tab, new RecyclerView.State(), pos);
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String str) {

        // String events toggle a looping Lottie animation: "isshowred" starts it and
        // "iscancelshowred" stops and hides it. Other strings, including those this screen posts
        // itself, fall through unchanged.
        switch (str) {
            case "isshowred":
                isshowred = true;
                lav.setVisibility(View.VISIBLE);
                lav.setVisibility(View.VISIBLE);
                lav.setAnimation("data001.json");
                lav.setRepeatCount(LottieDrawable.INFINITE);
                lav.playAnimation();
                break;
            case "iscancelshowred":
                lav.cancelAnimation();
                lav.setVisibility(View.GONE);
                isshowred = false;
                break;
        }
    }

    private boolean isshowred = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean != null) {

            // Request code 30001 is treated as a recording to merge: the merge flag is set and the
            // first path goes to mergeVideo.
            if (cameraBean.requestCode == 30001) {
                List<String> result = (List<String>) cameraBean.cameraData;
                if (X3StringUtils.isListEmpty(result)) return;
                X3CameraConstant.LIVE_MERGE_VIDEO = true;
                mergeVideo(result.get(0));
                return;
            }

            // Result code 160 is acted on only while isUploadVideo is set. The first path opens
            // the upload page, is saved for this order and starts UploadVideoService; then the
            // flag is cleared and the uploading flag is set, which blocks submit.
            if ((int) cameraBean.resultCode == 160) {
                if (cameraBean.cameraData == null) return;
                if (isUploadVideo) {
                    List<String> result = (List<String>) cameraBean.cameraData;
                    if (X3StringUtils.isListEmpty(result)) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("path", result.get(0));
                    bundle.putLong("workBaseId", providerWorkBaseId());
                    bundle.putLong("carId", carId);
                    bundle.putString("videoHeadUrl", videoHeadUrl);
                    X3RouterCenter.startNavigate("/uploadvideo/UploadVideoLiveActivity", bundle);
                    SpHelper.saveData("workBaseId" + providerWorkBaseId(), result.get(0));
                    Intent intent = new Intent(this, UploadVideoService.class);
                    intent.putExtra("path", result.get(0));
                    intent.putExtra("carId", carId);
                    intent.putExtra("workBaseId", providerWorkBaseId());
                    intent.putExtra("isGoon", true);
                    startService(intent);
                    isUploadVideo = false;
                    X3CameraConstant.LIVE_UP_LOADING_VIDEO = true;
                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteFriends str) {
        // CarCut events are handled only while the car dialog exists. The new cut is shown in the
        // dialog and uploaded, and uploadCarPicSuccess reports back.
        if ("CarCut".equals(str.getType())) {
            String imgPath = str.getImgPath();
            // These locals shadow the fields; the event's own car id and plate are used for the
            // upload.
            long carId = str.getCarId();
            String carNum = str.getCarNum();
            if (carDialog != null) {
                X3ToastUtils.showMessage(getString(R.string.x3_upload_car_cut_notice));
                carDialog.changeLastCarCut(imgPath + "");
                if (mPresenter != null)
                    mPresenter.uploadCarPic(carId, imgPath, carNum);
            }
        }

    }

    public void iOnRefreshData() {
        // Staff-dialog callbacks and saving the work both lead to refresh.
        refresh();
    }

    public void iOnSaveWorkSuccess(SaveWorkSuccessBean successBean, boolean fromCompanySave) {
        iOnRefreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindOwner(CarSelectBean.BindOwnerInfo bindOwnerInfo){
        if(carDialog != null){
            carDialog.setBindOwnerInfo(bindOwnerInfo);
        }
    }

    private void checkHeaderVideoFile(String str) {
        // Caches the header video in the live record folder under the MD5 of its URL plus
        // "vh.mp4", and downloads it only when that file is missing; mergeVideo rebuilds the same
        // name to find it.
        if (X3StringUtils.isEmpty(str)) {
            return;
        }
        String prefix = X3MD5Utils.getMD5String(str);
        String path = X3FileUtils.getStoragePath(this, X3FileUtils.ALONE_LIVE_RECORD_VIDEO) + prefix + "vh.mp4";
        File headerVideoFile = new File(path);
        Log.e("pct__", "checkHeaderVideoFile fileName = " + prefix);
        Log.e("pct__", "checkHeaderVideoFile videoHeadUrl = " + str);
        if (!headerVideoFile.exists()) {
            // The progress and completion listeners are empty, so the screen is not told when the
            // download ends.
            PRDownloader.download(X3StringUtils.getImageUrl(str), X3FileUtils.getStoragePath(this, X3FileUtils.ALONE_LIVE_RECORD_VIDEO), prefix + "vh.mp4")
                    .build()
                    .setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {

                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {

                        }

                        @Override
                        public void onError(com.downloader.Error error) {

                        }
                    });
        }

    }

    @SuppressLint("CheckResult")
    private void mergeVideo(String videoPath1) {
        // Without a header URL or its downloaded file, the recording is uploaded as it is.
        // Otherwise a merge request carrying the order id, header URL and recording path is posted
        // on EventBus.
        File oldFile = null;
        try {
            if (!X3StringUtils.isEmpty(videoHeadUrl)) {
                String fileName = X3MD5Utils.getMD5String(videoHeadUrl);
                String oldPath = X3FileUtils.getStoragePath(this, X3FileUtils.ALONE_LIVE_RECORD_VIDEO) + fileName + "vh.mp4";
                oldFile = new File(oldPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flags switch from merging to uploading, so the submit check still sees video work in
        // progress.
        if (X3StringUtils.isEmpty(videoHeadUrl) || oldFile == null || !oldFile.exists()) {
            X3CameraConstant.LIVE_MERGE_VIDEO = false;
            X3CameraConstant.LIVE_UP_LOADING_VIDEO = true;
            upLoadVideoFile(videoPath1);
            return;
        }
        X3MergeLiveVideoBean videoBean = new X3MergeLiveVideoBean();
        videoBean.workBaseId = providerWorkBaseId();
        videoBean.videoHeadUrl = videoHeadUrl;
        videoBean.vPath = videoPath1;
        EventBus.getDefault().post(videoBean);
    }

    /**
     * 只上传视频，不合成视频
     *
     * @param videoPath1
     */
    private void upLoadVideoFile(String videoPath1) {
        // Saves the path and a recorded-video marker for this order before starting the upload
        // service, with isGoon true as in onGetPictureOrVideo.
        SpHelper.saveData("workBaseId" + providerWorkBaseId(), videoPath1);
        SpHelper.saveData("live_rec_video" + providerWorkBaseId(), true);
        Intent intent = new Intent(this, UploadVideoService.class);
        intent.putExtra("path", videoPath1);
        intent.putExtra("carId", carId);
        intent.putExtra("workBaseId", providerWorkBaseId());
        intent.putExtra("isGoon", true);
        startService(intent);
    }

    private void upLoadVideoFile() {
        // Passes an empty path to the upload.
        upLoadVideoFile("");
    }

    private void doSubmit() {
        // Final submit step, reached from the parts list, its failure or the parts popup event.
        // Finished orders re-enable at once and open the report preview, unassigned users get a
        // toast, quick checks load the receive base with the confirm dialog, and all others
        // complete directly without a signature.
        if (!enableNext) return;
        disableNext();
        if (workBaseStatus > 1) {
            enableNext();
            //重新预览
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDark", true);
            bundle.putString("title", "检测单预览检测报告页");
            bundle.putString("path", "report/report-index.html?workBaseId=" + providerWorkBaseId() + "&carNum=" + carNum + "&type=preview");
            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
            return;
        }
        if (!isContainMe) {
            X3ToastUtils.showMessage(getString(R.string.x3_user_no_index));
            return;
        }
        if (quickCheck) {
            if (mPresenter != null)
                mPresenter.getReceiveBase(providerReceiveBaseId(), true);
        } else {
            if (mPresenter != null)
                mPresenter.completeWorkBase(providerWorkBaseId(), null, false);
        }
    }

    private void disableNext() {
        // Only the presenter's enableNext callback, or the finished-order branch of doSubmit, sets
        // the flag back.
        enableNext = false;
    }
}
