/*
 * Runs one AI-assisted detection screen: the user photographs a group of question points, and AI
 * results that come back for those photos fill in answers and update a per-work-order service
 * cart. The isDx flag picks between item mode and system mode, and each id, request and
 * SharedPreferences key is chosen to match that mode. getLayoutId registers with EventBus and
 * reads the intent extras first, so initView can build the adapters and fill the screen through
 * initUIData. A captured photo goes through onGetPictureOrVideo into uploadingMap and
 * UploadDetectionPicService, and the points are marked as identifying. Each upload result arrives
 * as a local broadcast and is handled by changePointIdentifyStatus, updatePointSucStatus and
 * pointListIdentifyStatus, which then recount answers in answerCount. onDestroy saves the filtered
 * services and unregisters EventBus and the receiver that getLayoutId and initView set up.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_alone.mvp.contract.alone.X3AIAssistDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AiAssistDetectionPresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAiAssistStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3AiAssistAnswerAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3AiAssistBottomCameraAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3AloneAnswerUpdateTypeBean;
import com.belvivia.mechanic_base.adapter.alone.X3DetectionSetCloseBean;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3AiAssistAnswerNextBean;
import com.belvivia.mechanic_base.bean.ai.X3AiAssistResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AiRefreshListBean;
import com.belvivia.mechanic_base.bean.alone.AiIdentificationResultBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceNewBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.view.processnew.X3ProcessInnerSetActivity;
import com.belvivia.mechanic_base.service.UploadDetectionPicService;
import com.belvivia.mechanic_base.service.X3AiListQuestionBinder;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.upload.AiAssistUpLoadPicHelper;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.utils.work.ViewPagerBottomSheetBehavior;
import com.belvivia.mechanic_base.widget.X3BottomAlreadyAloneServiceDialog;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.X3AiChangeAnswerTypeDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives the presenter callbacks through X3AIAssistDetectionContract.View, clicks on its own
 * views through View.OnClickListener, and point-row taps from X3AiAssistAnswerAdapter.
 */
public class X3AiAssistDetectionActivity extends X3BaseActivity<X3AiAssistDetectionPresenter> implements X3AIAssistDetectionContract.View, View.OnClickListener, X3AiAssistAnswerAdapter.OnAiAssistPointItemClickListener {
    private RelativeLayout rl_parent;
    //检测项
    private ImageView iv_back;
    private ImageView iv_left;
    private TextView tv_title;
    //检测状态
    private RecyclerView rlv_detection_status;

    //没有照片的状态
    private FrameLayout fl_no_pic_to_camera;

    //展示照片状态
    private RelativeLayout rl_parent_root;
    private CoordinatorLayout cl_camera_bottom;
    private RelativeLayout rl_camera_bottom;

    private View v_camera_bg;
    private RecyclerView rlv_bottom_camera;
    private TextView tv_clear_pic;
    private TextView tv_clear_answer;

    private RelativeLayout rl_shop_car;
    private View v_shop_car_tips;
    private RelativeLayout rl_num;
    private TextView tv_answer_count;
    private TextView tv_mask_commit;
    private TextView tv_change_model;

    private X3MemberButtonView btn_submit;

    private NestedScrollView nsv_point;

    private String mTitle;
    private X3AiAssistAnswerAdapter assistAnswerAdapter;
    private X3AloneLayoutUtils layoutUtils;
    private ViewPagerBottomSheetBehavior<RelativeLayout> bottomPicsSheetBehavior;

    private X3AiAssistBottomCameraAdapter mBottomCameraAdapter;
    /**
     * Photos behind the bottom grid. Server resources fill it in initPointPics and new captures
     * are appended in handlePicShowAndUpLoad. onUploadDoneStatus replaces entries in place, and it
     * is emptied on a list reload or after clearing pictures.
     */
    private List<AloneImageAndRecordBean> mCurrentAiPicList;
    private long mWorkBaseId;
    /**
     * Used as the group id in system mode (isDx false). In item mode it is passed as 0 and
     * questionDetectionTempletItemId takes its place.
     */
    private long questionDetectionTempletSystemId;
    private AloneNewBean.ItemQuestionListBean mCurrentListBean;
    /**
     * Sent to the presenter's clearAiData and compared again in clearAiDataSuc, so the success
     * callback can tell a picture clear from an answer clear.
     */
    private String clearPicType = "picture";
    private String clearAnswerType = "answer";
    /**
     * Passed to deleteResource only in item mode, where the system id argument is 0.
     */
    private long toSystem;
    private long questionDetectionTempletItemId;
    private boolean ifSubmit;
    private HomeMainCarBean carBean;
    private boolean needUpdateMile;


    private boolean isDx = false;
    /**
     * Replaced by the intent's parcelable list, which is null if the extra is missing. Every
     * lookup by currentPosition is wrapped in try/catch for that case and for an index out of
     * range.
     */
    private List<AloneTitleBean> currentAloneTitleBeans = new ArrayList<>();
    /**
     * Stays -1 when the intent has no "currentPosition" extra.
     */
    private int currentPosition;
    /**
     * Boxed so that a failed lookup in initParams leaves it null; isIfSubmit turns null into
     * false.
     */
    private Boolean isSubmit;
    /**
     * Null when the list size could not be read; Boolean.TRUE.equals then treats it as "not last".
     */
    private Boolean isLastOne;
    private boolean isJump2MinMaj;
    /**
     * Local paths whose upload result has not yet arrived. Each key maps to itself, so a path
     * added twice is counted once. When the map becomes empty, the latest result is the final one
     * for the batch.
     */
    private Map<String, String> uploadingMap = new HashMap<>();
    private UploadPicBroadcastReceiver uploadPicBroadcastReceiver;
    /**
     * The no-argument constructor binds to the looper of the thread that builds the activity. It
     * is used only to delay finish() after switching modes.
     */
    private Handler mHandler = new Handler();
    private X3BottomAiAssistStatusDialog statusDialog;
    private X3BottomAlreadyAloneServiceDialog alreadyAloneServiceDialog;
    private boolean isFirstShowPointIdentifyStatus = true;
    /**
     * Keyed by workBaseId followed by questionId. The value is "AI_GEN_COMMENT" when the AI result
     * carried a comment and empty otherwise. It is handed to X3AloneActivity in getQuestionSuc.
     */
    private HashMap<String, String> aiGenCommentMap = new HashMap<>();

    /**
     * Besides returning the layout, it registers for EventBus events and fills the fields from the
     * intent. initView reads mTitle, mWorkBaseId and mCurrentListBean straight from these fields.
     */
    public int getLayoutId() {
        EventBus.getDefault().register(this);
        initParams();
        return R.layout.x3_activity_ai_assist_camera;
    }

    /**
     * Unboxes isSubmit; both null and false give false.
     */
    private boolean isIfSubmit() {
        if (isSubmit == null) {
            return false;
        }
        return isSubmit;
    }

    /**
     * Binds every view field. initView and the helpers below use these fields without null checks,
     * so binding must come first.
     */
    @Override
    public void initializationViews() {
        super.initializationViews();
        rl_parent = getFindView(R.id.rl_parent);
        //检测项
        iv_back = getFindView(R.id.iv_back);
        iv_left = getFindView(R.id.iv_left);
        tv_title = getFindView(R.id.tv_title);
        //检测状态
        rlv_detection_status = getFindView(R.id.rlv_detection_status);

        //没有照片的状态
        fl_no_pic_to_camera = getFindView(R.id.fl_no_pic_to_camera);

        //展示照片状态
        rl_parent_root = getFindView(R.id.x3_layout_root);
        cl_camera_bottom = getFindView(R.id.cl_camera_bottom);
        rl_camera_bottom = getFindView(R.id.rl_camera_bottom);

        v_camera_bg = getFindView(R.id.v_camera_bg);
        rlv_bottom_camera = getFindView(R.id.rlv_bottom_camera);
        tv_clear_pic = getFindView(R.id.tv_clear_pic);
        tv_clear_answer = getFindView(R.id.tv_clear_answer);

        rl_shop_car = getFindView(R.id.rl_shop_car);
        v_shop_car_tips = getFindView(R.id.v_tips);
        rl_num = getFindView(R.id.rl_num);
        tv_answer_count = getFindView(R.id.tv_num);
        tv_mask_commit = getFindView(R.id.tv_mask_commit);
        btn_submit = getFindView(R.id.btn_submit);
        tv_change_model = getFindView(R.id.tv_change_model);
        nsv_point = getFindView(R.id.nsv_point);
    }

    @Override
    public void initView() {
        X3StatusBarUtil.darkMode(this);
        // Starts listening for upload results; the matching unregister is in onDestroy.
        registerLocalBroadcast();
        tv_title.setText(X3StringUtils.getNoNUllStr(mTitle));

        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.mipmap.x3_home_set_icon);
        iv_back.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        tv_clear_pic.setOnClickListener(this);
        tv_clear_answer.setOnClickListener(this);
        rl_shop_car.setOnClickListener(this);
        rl_num.setOnClickListener(this);
        tv_change_model.setOnClickListener(this);

        assistAnswerAdapter = new X3AiAssistAnswerAdapter(this, mWorkBaseId);
        rlv_detection_status.setLayoutManager(new LinearLayoutManager(this));
        rlv_detection_status.setAdapter(assistAnswerAdapter);

        assistAnswerAdapter.setOnAiAssistPointItemClickListener(this);
        fl_no_pic_to_camera.setOnClickListener(this);
        v_camera_bg.setOnClickListener(this);
        layoutUtils = new X3AloneLayoutUtils(this);
        layoutUtils.setCameraType(X3Constent.CameraType.AI_ASSIST_ANSWER_TYPE);
        initBottomPicsSheet();

        // Four-column photo grid. startCameraUtils passes 200 minus the current photo count, the
        // same 200 this adapter is given.
        rlv_bottom_camera.setLayoutManager(new GridLayoutManager(this, 4));
        mBottomCameraAdapter = new X3AiAssistBottomCameraAdapter(this, true, 200);
        rlv_bottom_camera.setAdapter(mBottomCameraAdapter);
        mBottomCameraAdapter.setiOnItemCameraClick(new X3AiAssistBottomCameraAdapter.IOnItemCameraClick() {
            @Override
            public void iOnItemCameraClick(int pos) {
                // Passes the current photo count so the camera request is reduced by what is
                // already taken.
                startCameraUtils(getCurrentCameraCount(), X3Constent.CameraRequestCode.AI_ASSIST_DETECTION_PIC);
            }

            @Override
            public void iOnDeleteClick(long id, int pos, String picPath) {
                if (mPresenter != null) {
                    // Item mode sends toSystem with a system id of 0; system mode sends the system
                    // id with 0 in that slot. The success path comes back with the path in
                    // deleteResourceSuc.
                    if (isDx) {
                        mPresenter.deleteResource(mWorkBaseId, id, 0, toSystem, picPath);
                    } else {
                        mPresenter.deleteResource(mWorkBaseId, id, questionDetectionTempletSystemId, 0, picPath);
                    }
                }
            }

            @Override
            public void iOnAgainUploadImage(String path) {
                // A retry wraps the one path in a list and sets isAgainUpload.
                // handlePicShowAndUpLoad then swaps the entry whose http path matches instead of
                // appending it.
                List<String> list = new ArrayList<>();
                list.add(path);
                doSavePic(list, true);
            }

            @Override
            public void iOnDeleteImage(List<AloneImageAndRecordBean> deleteList) {

            }
        });

        // Builds the point list, photos, counters and buttons from the bean that initParams took
        // out of the binder.
        initUIData(mCurrentListBean);

        // The screen is finished in every case. The last group, or a jump to MinMaj, stops there.
        // Otherwise an X3AiAssistAnswerNextBean is posted on EventBus for whichever subscriber
        // moves on to the next group.
        btn_submit.setiOnClickAffirm(() -> {
            finish();
            if (Boolean.TRUE.equals(isLastOne) || isJump2MinMaj) {
                return;
            } else {
                // Item mode sends the first title bean's item group id, or -1 if that lookup
                // throws, together with the current bean's jump target. System mode sends the
                // system id instead.
                if (isDx) {
                    long itemGroupId = -1;
                    try {
                        itemGroupId = currentAloneTitleBeans.get(0).getItemGroupId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    X3AiAssistAnswerNextBean x3AlonePercentBean = new X3AiAssistAnswerNextBean();
                    x3AlonePercentBean.isDx = isDx;
                    x3AlonePercentBean.itemGroupId = itemGroupId;
                    x3AlonePercentBean.currentPos = currentPosition;
                    x3AlonePercentBean.jumpToQuestionDetectionItemId = mCurrentListBean.jumpToQuestionDetectionItemId;
                    EventBus.getDefault().post(x3AlonePercentBean);
                } else {
                    X3AiAssistAnswerNextBean x3AlonePercentBean = new X3AiAssistAnswerNextBean();
                    x3AlonePercentBean.isDx = isDx;
                    x3AlonePercentBean.currentPos = currentPosition;
                    x3AlonePercentBean.questionDetectionTempletSystemId = questionDetectionTempletSystemId;
                    EventBus.getDefault().post(x3AlonePercentBean);
                }
            }
        });
        // The result lands in getTouchServiceListSuc, which overwrites the stored cart and the red
        // dot.
        mPresenter.getDetectionServiceList(mWorkBaseId);

        btn_submit.changeText(isIfSubmit() ? getString(R.string.x3_alone_again_submit) : getString(R.string.x3_btn_submit));
        tv_mask_commit.setText(isIfSubmit() ? getString(R.string.x3_alone_again_submit) : getString(R.string.x3_btn_submit));

        // Last group: "submit", or "submit again" once already submitted. Other groups: "save and
        // next", or "update and next" once submitted. The button and its mask always show the same
        // text.
        if (Boolean.TRUE.equals(isLastOne)) {
            btn_submit.changeText(isIfSubmit() ? getString(R.string.x3_alone_again_submit) : getString(R.string.x3_btn_submit));
            tv_mask_commit.setText(isIfSubmit() ? getString(R.string.x3_alone_again_submit) : getString(R.string.x3_btn_submit));

        } else {
            btn_submit.changeText(isIfSubmit() ? getString(R.string.alone_update_next_2) : getString(R.string.alone_save_next_2));
            tv_mask_commit.setText(isIfSubmit() ? getString(R.string.alone_update_next_2) : getString(R.string.alone_save_next_2));
        }
        // Reads the online staff name from SharedPreferences, default empty, and hands it to the
        // watermark helper with an empty first argument.
        String staffName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
        WaterInfoHelper.getInstance().setServiceStaff("", staffName);
    }

    /**
     * Removes the first grid entry whose local path equals the deleted path, then refreshes the
     * grid and the "clear pictures" button. Local picture records for all points of the group are
     * then deleted, and the empty or filled camera layout is picked from what the adapter still
     * holds.
     */
    @Override
    public void deleteResourceSuc(String picPath) {
        if (!X3StringUtils.isListEmpty(mCurrentAiPicList)) {
            int index = -1;
            for (int i = 0; i < mCurrentAiPicList.size(); i++) {
                if (mCurrentAiPicList.get(i).getPath().equals(picPath)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mCurrentAiPicList.remove(index);
            }
            mBottomCameraAdapter.changeData(mCurrentAiPicList);
            checkClearAllPicsVisiable();
        }
        checkClearAllPicsVisiable();

        clearAllLocAiAssistPics(mCurrentListBean);
        clearAllLocPics(mCurrentListBean);
        checkCameraUI();

    }

    @Override
    public void deleteResourceFail() {

    }


    /**
     * ai人工指导关闭，回调消息，刷新列表
     *
     * @param aiRefreshListBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAiAssistManualAnswerClose(X3AiRefreshListBean aiRefreshListBean) {
        if (mPresenter != null) {
            if (isDx) {
                mPresenter.listQuestion(mWorkBaseId, 0, questionDetectionTempletItemId, -1, false, "", "");
            } else {
                mPresenter.listQuestion(mWorkBaseId, questionDetectionTempletSystemId, 0, -1, false, "", "");
            }
        }
    }

    @Override
    public X3AiAssistDetectionPresenter createPresenter() {
        return new X3AiAssistDetectionPresenter();
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; each branch handles one control.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.fl_no_pic_to_camera) {
            startCameraUtils(getCurrentCameraCount(), X3Constent.CameraRequestCode.AI_ASSIST_DETECTION_PIC);
        } else if (id == R.id.v_camera_bg) {
            v_camera_bg.setVisibility(View.GONE);
            if (bottomPicsSheetBehavior.getState() == ViewPagerBottomSheetBehavior.STATE_EXPANDED) {
                bottomPicsSheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
            }
        } else if (id == R.id.tv_clear_pic) {
            // After the user confirms, it clears server-side pictures for the current group. The
            // item id or the system id is sent depending on isDx, and the result comes back
            // through clearAiDataSuc.
            X3CommonOpDialog x3CommonOpDialog = new X3CommonOpDialog(this);
            x3CommonOpDialog.show();
            x3CommonOpDialog.init(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_qa_save_tips),
                    X3StringUtils.getInstance().getResourcesString(this, R.string.x3_clear_all_tip));
            x3CommonOpDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                @Override
                public void onClickOk() {
                    if (mPresenter != null) {
                        mPresenter.clearAiData(mWorkBaseId, isDx ? questionDetectionTempletItemId : questionDetectionTempletSystemId, clearPicType);
                    }
                }

                @Override
                public void onClickCancel() {

                }
            });
        } else if (id == R.id.tv_clear_answer) {
            // Same confirm flow as for pictures, but it sends the answer clear type, so
            // clearAiDataSuc takes its answer-reset branch.
            X3CommonOpDialog x3CommonOpDialog = new X3CommonOpDialog(this);
            x3CommonOpDialog.show();
            x3CommonOpDialog.init(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_qa_save_tips),
                    X3StringUtils.getInstance().getResourcesString(this, R.string.x3_clear_all_tip));
            x3CommonOpDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                @Override
                public void onClickOk() {
                    if (mPresenter != null) {
                        mPresenter.clearAiData(mWorkBaseId, isDx ? questionDetectionTempletItemId : questionDetectionTempletSystemId, clearAnswerType);
                    }
                }

                @Override
                public void onClickCancel() {

                }
            });
        } else if (id == R.id.iv_left) {
            // Opens the process settings screen for this work order.
            Intent intent = new Intent(this, X3ProcessInnerSetActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putLong("workBaseId", mWorkBaseId);
            mBundle.putString("", "");
            intent.putExtras(mBundle);
            startActivity(intent);
        } else if (id == R.id.rl_shop_car) {
            // Ignores repeated taps on the cart within the helper's fast-click window.
            if (X3Utils.isFastClickView(rl_shop_car)) {
                return;
            }
            showAlreadyAloneDialog();
        } else if (id == R.id.rl_num) {
            //显示弹框
            if (isDx) {
                showAnswerNum(0, questionDetectionTempletItemId);
            } else {
                showAnswerNum(questionDetectionTempletSystemId, 0);
            }
        } else if (id == R.id.tv_change_model) {
            X3AiChangeAnswerTypeDialog dialog = new X3AiChangeAnswerTypeDialog(this);
            dialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerUpdateTypeEvent(X3DetectionSetCloseBean x3DetectionSetCloseBean) {
        String model = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE", X3Constent.DetectionModelType.NormalAnswerType);
        if (!X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(model)) {
            SpHelper.saveData(mWorkBaseId + "" + X3Constent.DETECTION_QUESTION_AI_ASSIST_ANSWERED, true);
            Intent intent = new Intent(this, X3AloneActivity.class);
            intent.putExtras(getIntent().getExtras());
            intent.putExtra("change_from_ai_assist_model", true);
            startActivity(intent);
            this.overridePendingTransition(0, 0);
            mHandler.postDelayed(() -> finish(), 1200);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogAnswerUpdateTypeEvent(X3AloneAnswerUpdateTypeBean x3AloneAnswerUpdateTypeBean) {
        // Only events whose source is "ai_assist_change_type_dialog" trigger the mode check;
        // events from any other source are ignored.
        if (!"ai_assist_change_type_dialog".equals(x3AloneAnswerUpdateTypeBean.source)) {
            return;
        }
        onAnswerUpdateTypeEvent(null);
    }

    /**
     * Calls the API directly instead of going through the presenter. The single returned group is
     * wrapped in a one-element list for the status dialog, which is built fresh on each success.
     * The loading indicator is hidden on success, error and no-network.
     */
    private void showAnswerNum(long systemId, long itemId) {
        showLoading("");
        NetWorkHttp.getApi().listQuestion(mWorkBaseId, systemId, itemId).compose(RxSchedulersHelper.defaultComposeRequest()).compose(bindToLife()).
                subscribe(new HttpCallBack<AloneNewBean.ItemQuestionListBean>(HttpStatusHelper.getHttpUrlCode("mechanic/listQuestion")) {
                    @Override
                    public void onDone(AloneNewBean.ItemQuestionListBean aloneNewBean) {
                        hideLoading();
                        statusDialog = new X3BottomAiAssistStatusDialog(X3AiAssistDetectionActivity.this);
                        statusDialog.setCurrentTitle(mTitle);
                        statusDialog.setWorkBaseId(mWorkBaseId);
                        statusDialog.show();

                        List<AloneNewBean.ItemQuestionListBean> newBean = new ArrayList<>();
                        newBean.add(aloneNewBean);
                        statusDialog.changeData(newBean);
                    }

                    public void showError(String msg) {
                        hideLoading();
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                    }
                });
    }

    /**
     * Does nothing without an intent or extras. Missing longs default to 0, and isDx keeps its
     * prior false value.
     */
    private void initParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle mBundle = intent.getExtras();
        if (mBundle != null) {
            mTitle = mBundle.getString("title");
            mWorkBaseId = mBundle.getLong("workBaseId");
            carBean = (HomeMainCarBean) mBundle.getSerializable("carBean");
            questionDetectionTempletSystemId = mBundle.getLong("questionDetectionTempletSystemId");
            questionDetectionTempletItemId = mBundle.getLong("questionDetectionTempletItemId");
            toSystem = mBundle.getLong("toSystem");
            needUpdateMile = mBundle.getBoolean("needUpdateMile", false);
            isJump2MinMaj = mBundle.getBoolean("isJump2MinMaj", false);
            isDx = mBundle.getBoolean("isDx", isDx);

            // Both of these read from getIntent() rather than from the bundle; currentPosition
            // falls back to -1.
            currentAloneTitleBeans = getIntent().getParcelableArrayListExtra("aloneTitleBeans");
            currentPosition = getIntent().getIntExtra("currentPosition", -1);

            // The question list arrives inside a binder. If it is absent, mCurrentListBean stays
            // null.
            X3AiListQuestionBinder mAiListQuestionBinder = (X3AiListQuestionBinder) mBundle.getBinder("mCurrentQuestionListBeanBinder");
            if (mAiListQuestionBinder != null) {
                mCurrentListBean = mAiListQuestionBinder.getmCurrentListBean();
            }

            // Throws and is caught when the title list is null or currentPosition is out of range,
            // and isSubmit then stays null.
            try {
                isSubmit = currentAloneTitleBeans.get(currentPosition).isIfSubmit();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //判断是否是最后一组 进而判断按钮文字应该显示什么
            try {
                if (currentPosition == currentAloneTitleBeans.size() - 1) {
                    isLastOne = true;
                } else {
                    isLastOne = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The adapter is loaded first because checkClearAllAnswerOpVisiable reads its list.
     * answerCount runs before submitBtnStatus, so for an empty question list the latter's
     * mask-visible branch decides the final state.
     */
    private void initUIData(AloneNewBean.ItemQuestionListBean itemQuestionListBean) {
        initPointList(itemQuestionListBean);
        checkClearAllAnswerOpVisiable();
        initPointPics(itemQuestionListBean);
        answerCount(itemQuestionListBean.questionDetectionTempletQuestionList);
        checkClearAllPicsVisiable();
        submitBtnStatus(itemQuestionListBean);
        showCarRedTips();
    }

    /**
     * Chooses the empty-camera or photo layout from what the grid adapter currently holds, not
     * from mCurrentAiPicList.
     */
    private void checkCameraUI() {
        if (mBottomCameraAdapter != null) {
            boolean isHasPic = !X3StringUtils.isListEmpty(mBottomCameraAdapter.getImageList());
            cameraPicVisiableStatus(isHasPic);
        }
    }

    /**
     * Ties the dim overlay to the photo sheet. While sliding, the overlay is shown with alpha
     * equal to the slide offset, so 0.5 gives half opacity. A collapse hides it again.
     */
    private void initBottomPicsSheet() {
        bottomPicsSheetBehavior = ViewPagerBottomSheetBehavior.from(rl_camera_bottom);
        bottomPicsSheetBehavior.setBottomSheetCallback(new ViewPagerBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == ViewPagerBottomSheetBehavior.STATE_COLLAPSED) {
                    v_camera_bg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                if (!Double.isNaN(slideOffset)) {
                    v_camera_bg.setVisibility(View.VISIBLE);
                    v_camera_bg.setAlpha(slideOffset);
                }
            }
        });
    }


    /**
     * Appends rather than replaces, which is why listQuestionSuc clears the list first. Each
     * server resource becomes an entry whose local and http paths are both the URL, and the id is
     * set only when resourceId parses as a long. With no resources the layout is left as it was.
     */
    private void initPointPics(AloneNewBean.ItemQuestionListBean listBean) {
        if (mCurrentAiPicList == null) {
            mCurrentAiPicList = new ArrayList<>();
        }
        List<CommonResourceInfoBean> resourceInfoList = listBean.resourceInfoList;
        if (!X3StringUtils.isListEmpty(resourceInfoList)) {
            cameraPicVisiableStatus(true);
            for (CommonResourceInfoBean infoBean : resourceInfoList) {
                AloneImageAndRecordBean aloneImageAndRecordBean = new AloneImageAndRecordBean();
                aloneImageAndRecordBean.setHttpPath(infoBean.getUrl());
                aloneImageAndRecordBean.setPath(infoBean.getUrl());
                if (X3StringUtils.isLong(infoBean.getResourceId())) {
                    aloneImageAndRecordBean.setId(Long.parseLong(infoBean.getResourceId()));
                }
                mCurrentAiPicList.add(aloneImageAndRecordBean);
            }
        }

        mBottomCameraAdapter.changeData(mCurrentAiPicList);
    }

    private void initPointList(AloneNewBean.ItemQuestionListBean listBean) {
        if (listBean != null) {
            assistAnswerAdapter.initData(listBean.questionDetectionTempletQuestionList);
        }
    }

    /**
     * A null or empty question list only shows the mask and returns. Otherwise the button is
     * enabled only when every point has a non-empty answer.
     */
    private void submitBtnStatus(AloneNewBean.ItemQuestionListBean listBean) {
        if (listBean == null || X3StringUtils.isListEmpty(listBean.questionDetectionTempletQuestionList)) {
            tv_mask_commit.setVisibility(View.VISIBLE);
            return;
        }
        boolean answerAll = true;
        for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean :
                listBean.questionDetectionTempletQuestionList) {
            if (X3StringUtils.isEmpty(questionDetectionTempletQuestionListBean.answer)) {
                answerAll = false;
                break;
            }
        }
        btn_submit.changeBtnStatus(answerAll);
        tv_mask_commit.setVisibility(answerAll ? View.GONE : View.VISIBLE);
        X3LogUtils.e("submit_status", "answerAll = " + answerAll);
        // In item mode the key uses the title's item id, otherwise its system id; it is 0 when the
        // lookup fails. The "detail modify" flag is stored as the inverse of answerAll.
        long toPartsBaseId = 0L;
        try {//isDx 时取检测项的 toid，否则取系统的 toid
            toPartsBaseId = isDx ? currentAloneTitleBeans.get(currentPosition).questionToItemId : currentAloneTitleBeans.get(currentPosition).getQuestionToSystemId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpHelper.saveData(mWorkBaseId + "" + toPartsBaseId + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, !answerAll);


        // When everything is answered, the in-AI-assist flag for this group is cleared; it is left
        // untouched otherwise.
        if (answerAll) {
            SpHelper.saveData(mWorkBaseId + "" + toPartsBaseId + X3Constent.IN_AI_ASSIST_ING, false);
        }
    }


    /**
     * Example: 3 of 5 points answered gives "3/5", with "3" in blue and "/5" in dark grey. A null
     * or empty list gives "0/0". Since 0 equals 0 in that case, the button is enabled and the
     * in-progress flag is cleared.
     */
    private void answerCount(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList) {
        int aleady = 0;
        int all = 0;
        String not = "0";
        String count = "/0";
        if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionList)) {
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean :
                    questionDetectionTempletQuestionList) {
                if (!X3StringUtils.isEmpty(questionDetectionTempletQuestionListBean.answer)) {
                    aleady++;
                }
            }
            not = aleady + "";
            count = "/" + questionDetectionTempletQuestionList.size();
            all = questionDetectionTempletQuestionList.size();
        }

        SpannableString spannableString = new SpannableString(not + count);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0077ff")), 0,
                not.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // A scale of 1.0 keeps the count at normal size.
        spannableString.setSpan(new RelativeSizeSpan(1.0f), not.length(), not.length() + count.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), not.length(),
                not.length() + count.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        X3LogUtils.e("selected_status", "综合数量 " + not + count);
        if (tv_answer_count != null) {
            tv_answer_count.setText(spannableString);
        }
        btn_submit.changeBtnStatus(aleady == all);
        tv_mask_commit.setVisibility(aleady == all ? View.GONE : View.VISIBLE);
        X3LogUtils.e("submit_status", "aleady  = " + aleady + "  all = " + all);
        if (aleady == all) {
            setSysInAiAssisting(false);
        }
    }

    /**
     * Passing -1 as the id selects the apply-to-all branch below, which keeps the existing answer.
     */
    private void pointListIdentifyStatus(int status) {
        pointListIdentifyStatus(-1, "", status, -1);
    }

    /**
     * Status values used in this class are 1 after a capture, 2 when the AI matched a point, and 3
     * when no result came. With id -1, every point gets the new status except those already at 2
     * with an answer.
     */
    private void pointListIdentifyStatus(long questionBaseId, String aiAnswer, int status, int position) {
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionLists = assistAnswerAdapter.getmList();
        if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionLists)) {
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionListBean : questionDetectionTempletQuestionLists) {
                if (questionBaseId == -1) {
                    if (!(2 == questionListBean.aiGenerateStatus && !X3StringUtils.isEmpty(questionListBean.answer))) {
                        questionListBean.aiGenerateStatus = status;
                    }
                } else {
                    // For a specific id, the first case fills an untouched, unanswered point that
                    // has no AI answer. The second lets a later status-2 result overwrite an
                    // earlier AI answer for the same point. In both cases the AI answer is
                    // written, and status 2 also marks the point as AI-generated.
                    if ((2 != questionListBean.aiGenerateStatus && questionListBean.questionBaseId == questionBaseId && !questionListBean.isAIGenerated
                            && X3StringUtils.isEmpty(questionListBean.answer)) ||
                            (!X3StringUtils.isEmpty(aiAnswer) && !X3StringUtils.isEmpty(questionListBean.answer)
                                    && 2 == questionListBean.aiGenerateStatus && 2 == status && questionListBean.questionBaseId == questionBaseId
                                    && questionListBean.isAIGenerated)
                    ) {
                        questionListBean.aiGenerateStatus = status;
                        questionListBean.answer = aiAnswer;
                        if (2 == status) {
                            questionListBean.isAIGenerated = true;
                        }
                    }
                }
            }
        }
        // A position of -1 redraws the whole list; otherwise only that row is redrawn. The answer
        // counter is recomputed either way.
        if (position == -1) {
            assistAnswerAdapter.notifyDataSetChanged();
        } else {
            assistAnswerAdapter.notifyItemChanged(position);
        }
        answerCount(assistAnswerAdapter.getmList());
    }

    /**
     * First removes the result's local path from the pending map. If nothing is pending, this was
     * the batch's last result: points with a match get answers, and the rest are set to status 3.
     * With uploads still pending, only the matched points are updated and the others keep their
     * current status.
     */
    private synchronized void changePointIdentifyStatus(X3AiAssistResultBean resultBean) {
        delUploadingPic(resultBean.locPath);
        if (uploadingMap.isEmpty()) {
            if (resultBean.aiResultVO != null && !X3StringUtils.isListEmpty(resultBean.aiResultVO.analysisResult)) {
                updatePointSucStatus(resultBean, true);
            } else {
                pointListIdentifyStatus(3);
            }
        } else {
            if (resultBean.aiResultVO != null && !X3StringUtils.isListEmpty(resultBean.aiResultVO.analysisResult)) {
                updatePointSucStatus(resultBean);
            }
        }
        checkClearAllAnswerOpVisiable();
    }

    private void updatePointSucStatus(X3AiAssistResultBean resultBean) {
        updatePointSucStatus(resultBean, false);
    }

    /**
     * Callers pass this only after checking that aiResultVO and its analysisResult are non-empty,
     * because the loop reads them without checks. The loop index i doubles as the adapter row to
     * redraw.
     */
    private synchronized void updatePointSucStatus(X3AiAssistResultBean resultBean, boolean uploadDoneFinish) {
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionLists =
                assistAnswerAdapter.getmList();
        if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionLists)) {
            for (int i = 0; i < questionDetectionTempletQuestionLists.size(); i++) {
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean =
                        questionDetectionTempletQuestionLists.get(i);
                boolean isContain = false;

                List<AiIdentificationResultBean.AnalysisResult> analysisResult = resultBean.aiResultVO.analysisResult;
                for (AiIdentificationResultBean.AnalysisResult result : analysisResult) {
                    if (questionDetectionTempletQuestionListBean.questionBaseId == result.questionId) {
                        isContain = true;
                        // Writes the chosen option's description as the point's answer with status
                        // 2.
                        pointListIdentifyStatus(questionDetectionTempletQuestionListBean.questionBaseId, result.optionDescription, 2, i);

                        //服务遍历
                        List<AloneServiceListBean> currentServiceCart = AloneDetectionServiceCartHelper.getInstance().
                                getCurrentServiceCart(mWorkBaseId);
                        List<AloneServiceListBean> currentPointServiceList = AloneDetectionServiceCartHelper.getInstance().
                                getPointServiceList(mWorkBaseId, result.questionId);


                        // Gathers the services of every option of this question, and separately
                        // those of the option whose id equals the AI's optionId.
                        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> currentPointAllService = new ArrayList<>();
                        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> currentOptionService = new ArrayList<>();
                        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList = questionDetectionTempletQuestionListBean.questionCarMilesDeductionEntityList;
                        if (!X3StringUtils.isListEmpty(questionCarMilesDeductionEntityList)) {
                            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean questionCarMilesDeductionEntityListBean : questionCarMilesDeductionEntityList) {
                                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityList = questionCarMilesDeductionEntityListBean.touchCycleBaseServiceEntityList;
                                if (!X3StringUtils.isListEmpty(touchCycleBaseServiceEntityList)) {
                                    currentPointAllService.addAll(touchCycleBaseServiceEntityList);
                                }
                                if (questionCarMilesDeductionEntityListBean.id == result.optionId && !X3StringUtils.isListEmpty(touchCycleBaseServiceEntityList)) {
                                    currentOptionService.addAll(touchCycleBaseServiceEntityList);
                                }
                            }
                        }

                        //从购物车移除当前检测点已有的服务
                        if (!X3StringUtils.isListEmpty(currentPointServiceList)) {

                            Iterator<AloneServiceListBean> iterator = currentServiceCart.iterator();
                            while (iterator.hasNext()) {
                                AloneServiceListBean entity = iterator.next();

                                for (AloneServiceListBean qustionId : currentPointServiceList
                                ) {
                                    if (qustionId.getQuestionBaseId() == entity.getQuestionBaseId()) {
                                        iterator.remove();
                                        break;
                                    }
                                }
                            }
                        }
                        //移除当前检测点Option的所有服务
                        if (!X3StringUtils.isListEmpty(currentPointAllService)) {
                            Iterator<AloneServiceListBean> iterator = currentPointServiceList.iterator();
                            while (iterator.hasNext()) {
                                AloneServiceListBean entity = iterator.next();
                                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean touchBaseId : currentPointAllService
                                ) {
                                    if (touchBaseId.serviceBaseSn.equals(entity.getTouchServiceSn())) {
                                        iterator.remove();
                                        break;
                                    }

                                }
                            }
                        }

                        //添加当前的服务
                        if (!X3StringUtils.isListEmpty(currentOptionService)) {
                            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean service :
                                    currentOptionService) {
                                List<Long> touchQuestionBaseIdList = new ArrayList<>();
                                List<String> touchQuestionBaseDescriptionList = new ArrayList<>();
                                List<AloneServiceListBean.IdBean> questionAndOptionIdVOList = new ArrayList<>();
                                AloneServiceListBean serviceListBean = new AloneServiceListBean();
                                serviceListBean.setWorkBaseId(mWorkBaseId);
                                serviceListBean.setRecommendSafeMiles(0.0);
                                serviceListBean.setTouchServiceBaseName(service.serviceBaseName);
                                serviceListBean.setTouchServiceSn(service.serviceBaseSn);
                                serviceListBean.setCurrentMiles(service.currentMiles);
                                serviceListBean.setPerMiles(service.perMiles);
                                serviceListBean.setReductionType(service.reductionType);

                                AloneServiceListBean.IdBean idBean = new AloneServiceListBean.IdBean(questionDetectionTempletQuestionListBean.questionBaseId,
                                        0L);
                                questionAndOptionIdVOList.add(idBean);
                                serviceListBean.setQuestionAndOptionIdVOList(questionAndOptionIdVOList);
                                if (!touchQuestionBaseIdList.contains(questionDetectionTempletQuestionListBean.questionBaseId)) {
                                    touchQuestionBaseIdList.add(questionDetectionTempletQuestionListBean.questionBaseId);
                                }
                                touchQuestionBaseDescriptionList.add(mCurrentListBean.toItemDesc);
                                serviceListBean.setSystemList(new ArrayList<>());
                                serviceListBean.setTouchQuestionBaseDescriptionList(touchQuestionBaseDescriptionList);
                                serviceListBean.setTouchQuestionBaseIdList(touchQuestionBaseIdList);
                                serviceListBean.setQuestionBaseId(questionDetectionTempletQuestionListBean.questionBaseId);
                                currentPointServiceList.add(serviceListBean);
                            }
                        }
                        //添加到总的服务
                        if (!X3StringUtils.isListEmpty(currentPointServiceList)) {
                            currentServiceCart.addAll(currentPointServiceList);
                        }
                        //保存购物车
                        AloneDetectionServiceCartHelper.saveServiceCart(mWorkBaseId, currentServiceCart);
                        showCarRedTips();
                    }
                }
                // Only on the batch's last result, a point with no match is marked status 3 with
                // an empty answer. pointListIdentifyStatus applies this only if the point is not
                // at status 2, has no AI answer and is unanswered.
                if (!isContain && uploadDoneFinish) {
                    pointListIdentifyStatus(questionDetectionTempletQuestionListBean.questionBaseId, "", 3, i);
                }
            }
        }
    }


    /**
     * 所有检测点上传插入 等待上传队列
     *
     * @param uploadingList
     */
    private synchronized void insertUploadingPic(List<String> uploadingList) {
        if (!X3StringUtils.isListEmpty(uploadingList)) {
            for (String key : uploadingList) {
                if (!X3StringUtils.isEmpty(key)) {
                    uploadingMap.put(key, key);
                }
            }
        }
    }


    /**
     * 检测点上传完成，移除等待上传队列
     *
     * @param uploadDoneUrl
     */
    private synchronized void delUploadingPic(String uploadDoneUrl) {
        if (!X3StringUtils.isEmpty(uploadDoneUrl)
                && uploadingMap.containsKey(uploadDoneUrl)) {
            uploadingMap.remove(uploadDoneUrl);
        }
    }

    /**
     * 注册上传图片状态更新广播
     */
    private void registerLocalBroadcast() {
        uploadPicBroadcastReceiver = new UploadPicBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(X3Constent.AI_ASSIST_UPLOAD_PIC_RESULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadPicBroadcastReceiver, intentFilter);
    }


    @Override
    public void uploadAiAssistImageSuc(AwsFileBean awsFileBean) {

    }

    @Override
    public void uploadAiAssistImageFail() {

    }

    /**
     * Picture clear: hides the overlay, empties the photo list, shows the empty-camera layout and
     * deletes local picture records for all points.
     */
    @Override
    public void clearAiDataSuc(String clearType) {
        if (clearPicType.equals(clearType)) {
            v_camera_bg.setVisibility(View.GONE);
            if (mCurrentAiPicList != null) {
                mCurrentAiPicList.clear();
            }
            cameraPicVisiableStatus(false);
            clearAllLocPics(mCurrentListBean);
            clearAllLocAiAssistPics(mCurrentListBean);
        } else {
            // Answer clear: resets every point's answer, AI flag and status. It then refreshes the
            // submit state and hides the clear button.
            isFirstShowPointIdentifyStatus = true;
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionLists = assistAnswerAdapter.getmList();
            if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionLists)) {
                for (int i = 0; i < questionDetectionTempletQuestionLists.size(); i++) {
                    AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean = questionDetectionTempletQuestionLists.get(i);
                    questionDetectionTempletQuestionListBean.answer = "";
                    questionDetectionTempletQuestionListBean.isAIGenerated = false;
                    questionDetectionTempletQuestionListBean.aiGenerateStatus = 0;
                }
            }
            submitBtnStatus(mCurrentListBean);
            assistAnswerAdapter.notifyDataSetChanged();
            tv_clear_answer.setVisibility(View.GONE);
            AloneAnswerStatusHelper.getInstance().resetList();
            // Recounts answer status for the title's item or system id, or for 0 if the lookup
            // fails, after the helper's list is reset.
            long toPartsBaseId = 0L;
            try {//isDx 时取检测项的 toid，否则取系统的 toid
                toPartsBaseId = isDx ? currentAloneTitleBeans.get(currentPosition).questionToItemId : currentAloneTitleBeans.get(currentPosition).getQuestionToSystemId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            X3AloneUtilsHelper.answerStatusCount(X3AloneUtilsHelper.getAnswer(mWorkBaseId), mWorkBaseId, toPartsBaseId);

            //移除点里面的数据
            clearAllLocPointAnswer(mCurrentListBean);
            setSysInAiAssisting(false);
            AloneDetectionServiceCartHelper.removeCurrentServiceCartKV(mWorkBaseId);
            v_shop_car_tips.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearAiDataFail(String msg) {

    }

    @Override
    public void getQuestionSuc(AloneNewBean x3DefectListBean) {
        hideLoading();
        SpHelper.saveData(mWorkBaseId + "" + X3Constent.DETECTION_QUESTION_AI_ASSIST_ANSWERED, true);
        Intent intent = new Intent(this, X3AloneActivity.class);
        X3AiListQuestionBinder x3AiListQuestionBinder = new X3AiListQuestionBinder();
        x3AiListQuestionBinder.setPointDetectionBean(x3DefectListBean);
        Bundle mBundle = new Bundle();
        mBundle.putBinder("mPointDetectionBinder", x3AiListQuestionBinder);
        mBundle.putString(X3Constent.DETECTION_SOURCE_TYPE, X3Constent.AI_ASSIST_MANUAL_DETECTION_TYPE);
        mBundle.putSerializable("aiGenCommentMap", aiGenCommentMap);
        if (getIntent() != null && getIntent().getExtras() != null) {
            mBundle.putAll(getIntent().getExtras());
        }
        intent.putExtras(mBundle);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void getQuestionFail() {
        hideLoading();
    }

    /**
     * initPointPics appends to mCurrentAiPicList, so the list is cleared before the screen is
     * rebuilt from the new bean.
     */
    @Override
    public void listQuestionSuc(AloneNewBean.ItemQuestionListBean itemQuestionListBean, long questionDetectionTempletSystemId,
                                long questionDetectionTempletItemId, boolean needEdite, String questionBaseIds, String resourceIds) {
        mCurrentAiPicList.clear();
        mCurrentListBean = itemQuestionListBean;
        initUIData(mCurrentListBean);
    }

    @Override
    public void listQuestionFail() {

    }

    /**
     * Converts the server's service list into cart entries and overwrites the stored cart for this
     * work order.
     */
    @Override
    public void getTouchServiceListSuc(List<AloneServiceNewBean> initServiceCartList) {
        List<AloneServiceListBean> currentServiceList = X3AloneLayoutUtils.getCurrentServiceList(initServiceCartList);
        AloneDetectionServiceCartHelper.saveServiceCart(mWorkBaseId, currentServiceList);
        showCarRedTips();
    }

    /**
     * A new dialog is built for each tap; it loads the order's services itself, using the mileage
     * flag and car bean from the intent.
     */
    private void showAlreadyAloneDialog() {
        alreadyAloneServiceDialog = new X3BottomAlreadyAloneServiceDialog(this);
        alreadyAloneServiceDialog.show();
        alreadyAloneServiceDialog.getCurrentDetectionList(mWorkBaseId, needUpdateMile, carBean);
    }

    /**
     * Shows the red dot only when the stored cart for this work order has at least one entry.
     */
    private void showCarRedTips() {
        v_shop_car_tips.setVisibility(X3StringUtils.isListEmpty(AloneDetectionServiceCartHelper.getInstance().
                getCurrentServiceCart(mWorkBaseId)) ? View.GONE : View.VISIBLE);
    }

    private int getCurrentCameraCount() {
        if (X3StringUtils.isListEmpty(mCurrentAiPicList)) {
            return 0;
        }
        return mCurrentAiPicList.size();
    }

    /**
     * Asks for the camera and media-read permissions together. Only when all are granted does the
     * camera open, with 200 minus the current count; for example, 5 photos gives 195. Its result
     * goes straight to onGetPictureOrVideo. Partial grant or denial opens the permission settings
     * page for the listed permissions.
     */
    private void startCameraUtils(int currentCount, int requestCode) {
        XXPermissions.with(this)
                .permission("android.permission.CAMERA")
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"})
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            layoutUtils.startCamera(X3AiAssistDetectionActivity.this, rl_parent_root, 0,
                                    0, 200 - currentCount, "", false, bean -> {
                                        onGetPictureOrVideo(bean);
                                    }, requestCode);
                        } else {
                            XXPermissions.startPermissionActivity(X3AiAssistDetectionActivity.this, permissions);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3AiAssistDetectionActivity.this, permissions);
                    }
                });

    }


    private void doSavePic(List<String> pList) {
        doSavePic(pList, false);
    }

    /**
     * Hands the upload service a copy of the paths, the compression folder and the AI request
     * code, plus all of this activity's extras. Results come back through the
     * AI_ASSIST_UPLOAD_PIC_RESULT broadcast. The grid is updated at once with the local paths.
     */
    private void doSavePic(List<String> pList, boolean isAgainUpload) {
        final Intent service = new Intent(this, UploadDetectionPicService.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("SERVICE_UP_LOAD_PIC_PATH_LIST", new ArrayList<>(pList));
        bundle.putString("compressFileSavePath", X3FileUtils.AI_FUNCTION_PATH);
        bundle.putInt("SERVICE_UP_LOAD_PIC_REQUEST_CODE", X3Constent.CameraRequestCode.AI_ASSIST_DETECTION_PIC);
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle.putAll(getIntent().getExtras());
        }
        service.putExtras(bundle);
        startService(service);
        handlePicShowAndUpLoad(pList, isAgainUpload);
    }

    private void handlePicShowAndUpLoad(List<String> pList, boolean isAgainUpload) {
        if (X3StringUtils.isListEmpty(pList)) {
            return;
        }
        // A retry looks up the entry whose http path equals the retried path and moves it to the
        // end, with id 0 and status 0. If no entry matches, the list is unchanged.
        if (isAgainUpload) {
            String againUploadPicPath = pList.get(0);
            if (mCurrentAiPicList == null) {
                mCurrentAiPicList = new ArrayList<>();
            }
            if (!X3StringUtils.isListEmpty(mCurrentAiPicList)) {
                int index = -1;
                for (int i = 0; i < mCurrentAiPicList.size(); i++) {
                    AloneImageAndRecordBean aloneImageAndRecordBean = mCurrentAiPicList.get(i);
                    if (aloneImageAndRecordBean != null && againUploadPicPath.equals(aloneImageAndRecordBean.getHttpPath())) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    mCurrentAiPicList.remove(index);
                    mCurrentAiPicList.add(new AloneImageAndRecordBean(againUploadPicPath, againUploadPicPath, 0L, 0));
                }
            }
        } else {
            // New captures are appended as entries with id 0 and status 0, and their local path
            // also fills the http path.
            List<AloneImageAndRecordBean> tempList = new ArrayList<>();

            for (String path : pList) {
                tempList.add(new AloneImageAndRecordBean(path, path, 0L, 0));
            }
            if (mCurrentAiPicList == null) {
                mCurrentAiPicList = new ArrayList<>();
            }
            if (!X3StringUtils.isListEmpty(tempList)) {
                mCurrentAiPicList.addAll(tempList);
            }
        }
        mBottomCameraAdapter.changeData(mCurrentAiPicList);
    }


    /**
     * If no photos are tracked, the service's list is shown as is without being stored. Otherwise
     * each uploaded entry replaces, in place, the tracked entry with the same path, and also the
     * same id when the tracked id is positive. If any entry finds no match, the method returns
     * without refreshing the grid. Replacements made before that point remain in
     * mCurrentAiPicList.
     */
    private void onUploadDoneStatus(List<AloneImageAndRecordBean> uploadingStatusList) {
        if (X3StringUtils.isListEmpty(uploadingStatusList)) {
            return;
        }
        List<AloneImageAndRecordBean> tempList = new ArrayList<>();
        if (X3StringUtils.isListEmpty(mCurrentAiPicList)) {
            tempList = new ArrayList<>(uploadingStatusList);
        } else {
            for (AloneImageAndRecordBean aloneImageAndRecordBean : uploadingStatusList) {
                int index = -1;
                for (int i = 0; i < mCurrentAiPicList.size(); i++) {
                    if (mCurrentAiPicList.get(i).getId() > 0) {
                        if (mCurrentAiPicList.get(i).getPath().equals(aloneImageAndRecordBean.getPath()) &&
                                mCurrentAiPicList.get(i).getId() == aloneImageAndRecordBean.getId()) {
                            X3LogUtils.e("edite_pic", "修改相同的图片 = " + mCurrentAiPicList.get(i).getPath());
                            index = i;
                            break;
                        }
                    } else {
                        if (mCurrentAiPicList.get(i).getPath().equals(aloneImageAndRecordBean.getPath())) {
                            index = i;
                            break;
                        }
                    }
                }
                if (index == -1) {
                    return;
                }
                mCurrentAiPicList.remove(index);
                mCurrentAiPicList.add(index, new AloneImageAndRecordBean(aloneImageAndRecordBean.getPath(),
                        aloneImageAndRecordBean.getHttpPath(), aloneImageAndRecordBean.getId(),
                        aloneImageAndRecordBean.getUploadStatus()));
            }
            tempList.addAll(mCurrentAiPicList);
        }
        mBottomCameraAdapter.changeData(tempList);
        checkClearAllPicsVisiable();
    }

    /**
     * With photos, the placeholder is hidden, the sheet container is shown and the point list gets
     * a 280dp bottom margin. Without photos, the placeholder returns and the margin is 200dp. The
     * margin is changed only when the container's visibility actually flips.
     */
    private void cameraPicVisiableStatus(boolean isHasPic) {
        if (isHasPic) {
            if (fl_no_pic_to_camera.getVisibility() != View.GONE) {
                fl_no_pic_to_camera.setVisibility(View.GONE);
            }
            if (cl_camera_bottom.getVisibility() != View.VISIBLE) {
                cl_camera_bottom.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nsv_point.getLayoutParams();
                if (layoutParams.bottomMargin != X3ScreenUtils.dip2px(280, this)) {
                    layoutParams.bottomMargin = X3ScreenUtils.dip2px(280, this);
                    nsv_point.setLayoutParams(layoutParams);
                }
            }
        } else {
            if (fl_no_pic_to_camera.getVisibility() != View.VISIBLE) {
                fl_no_pic_to_camera.setVisibility(View.VISIBLE);
            }
            if (cl_camera_bottom.getVisibility() != View.GONE) {
                cl_camera_bottom.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nsv_point.getLayoutParams();
                if (layoutParams.bottomMargin != X3ScreenUtils.dip2px(200, this)) {
                    layoutParams.bottomMargin = X3ScreenUtils.dip2px(200, this);
                    nsv_point.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Shows "clear answers" as soon as any point has a non-empty answer.
     */
    private void checkClearAllAnswerOpVisiable() {
        boolean hasAnswer = false;
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionLists =
                assistAnswerAdapter.getmList();
        if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionLists)) {
            for (int i = 0; i < questionDetectionTempletQuestionLists.size(); i++) {
                if (!X3StringUtils.isEmpty(questionDetectionTempletQuestionLists.get(i).answer)) {
                    hasAnswer = true;
                    break;
                }
            }
        }
        tv_clear_answer.setVisibility(hasAnswer ? View.VISIBLE : View.GONE);
    }


    /**
     * Driven by the adapter's image list, so it matches what the grid shows.
     */
    private void checkClearAllPicsVisiable() {
        if (mBottomCameraAdapter != null) {
            tv_clear_pic.setVisibility(X3StringUtils.isListEmpty(mBottomCameraAdapter.getImageList()) ?
                    View.GONE : View.VISIBLE);
        }
    }

    /**
     * Marks every unanswered point as identifying in the upload helper's shared map, under
     * workBaseId_titleId_questionBaseId. The try sits inside the loop, so a failed title lookup
     * skips only that point.
     */
    public void setPointIdentifingStatus() {
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionListBeans =
                assistAnswerAdapter.getmList();
        if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionListBeans)) {
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionListBean :
                    questionDetectionTempletQuestionListBeans) {
                if (X3StringUtils.isEmpty(questionListBean.answer)) {
                    try {
                        X3LogUtils.e("ai_point_uploading_", "add key = " + mWorkBaseId + "_" +
                                currentAloneTitleBeans.get(currentPosition).getId() + "_" +
                                questionListBean.questionBaseId + "");
                        AiAssistUpLoadPicHelper.getInstance().aiAssistPointIdentifingMap.put(mWorkBaseId + "_" +
                                currentAloneTitleBeans.get(currentPosition).getId() + "_" +
                                questionListBean.questionBaseId + "", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onAiAssistPointItemClickListener(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean) {
        if (mPresenter != null) {
            showLoading("");
            mPresenter.getQuestion(mWorkBaseId, questionDetectionTempletQuestionListBean.id);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean != null && (cameraBean.resultCode == 160 || cameraBean.resultCode == 161) && cameraBean.cameraData != null) {
            List<String> pList = (List<String>) cameraBean.cameraData;
            if (!X3StringUtils.isListEmpty(pList)) {
                cameraPicVisiableStatus(true);
                X3LogUtils.e("pct__", "pList.size() = " + pList.size());
                // Uploading and pending tracking happen only for the AI request code. Marking
                // points as status 1, setting the in-progress flag and marking points as
                // identifying happen for any accepted capture.
                if (X3Constent.CameraRequestCode.AI_ASSIST_DETECTION_PIC == cameraBean.requestCode) {
                    insertUploadingPic(pList);
                    doSavePic(pList);
                    bottomPicsSheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_EXPANDED);
                }
                pointListIdentifyStatus(1);
                //此系统在人工指导中
                setSysInAiAssisting(true);
                setPointIdentifingStatus();
                // In system mode, a per-title counter is kept in the helper's
                // upLoadingIdentifingMap, starting at 1 and rising by one per capture batch. Item
                // mode does not touch it.
                try {
                    if (!isDx) {
                        if (AiAssistUpLoadPicHelper.getInstance().upLoadingIdentifingMap.containsKey(mWorkBaseId + "" + currentAloneTitleBeans.get(currentPosition).getId() + X3Constent.IN_AI_ASSIST_ING)) {
                            int count = (int) AiAssistUpLoadPicHelper.getInstance().upLoadingIdentifingMap.get(mWorkBaseId + "" + currentAloneTitleBeans.get(currentPosition).getId() + X3Constent.IN_AI_ASSIST_ING);
                            count++;
                            AiAssistUpLoadPicHelper.getInstance().upLoadingIdentifingMap.put(mWorkBaseId + "" + currentAloneTitleBeans.get(currentPosition).getId() + X3Constent.IN_AI_ASSIST_ING, count);
                            X3LogUtils.e("ai_assist_uploading", "add key = " + mWorkBaseId + "" + currentAloneTitleBeans.get(currentPosition).getId() + X3Constent.IN_AI_ASSIST_ING + "  count = " + count);
                        } else {
                            AiAssistUpLoadPicHelper.getInstance().upLoadingIdentifingMap.put(mWorkBaseId + "" + currentAloneTitleBeans.get(currentPosition).getId() + X3Constent.IN_AI_ASSIST_ING, 1);
                            X3LogUtils.e("ai_assist_uploading", "add empty key = " + mWorkBaseId + "" + currentAloneTitleBeans.get(currentPosition).getId() + X3Constent.IN_AI_ASSIST_ING + "  count = " + 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //设置此系统正在人工指导
    private void setSysInAiAssisting(boolean status) {
        long partsBaseId = 0;
        try {
            if (isDx) {
                partsBaseId = currentAloneTitleBeans.get(currentPosition).questionToItemId;
            } else {
                partsBaseId = currentAloneTitleBeans.get(currentPosition).getQuestionToSystemId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpHelper.saveData(mWorkBaseId + "" + partsBaseId + X3Constent.IN_AI_ASSIST_ING, status);
    }

    //清除图片
    private void clearAllLocAiAssistPics(AloneNewBean.ItemQuestionListBean resultVO) {
        //把集合中每个点，一个一个清除
        if (resultVO != null && !X3StringUtils.isListEmpty(resultVO.questionDetectionTempletQuestionList)) {
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean :
                    resultVO.questionDetectionTempletQuestionList) {
                String logo = mWorkBaseId + "_" + questionDetectionTempletQuestionListBean.questionDetectionTempletSystemId +
                        "_" + questionDetectionTempletQuestionListBean.questionToItemId +
                        "_" + questionDetectionTempletQuestionListBean.questionBaseId + X3Constent.AI_ASSIST_MANUAL_ANSWER_LOC_PIC;
                AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(logo);
                if (aloneImageBean != null) {
                    DaoSessionUtils.getInstance().deleteRecentAloneBean(aloneImageBean);
                }
            }
        }
    }

    /**
     * The key here joins workBaseId, the group's system id and the point's item id with no
     * separators. Both that record and its "recent" variant are deleted when found.
     */
    private void clearAllLocPics(AloneNewBean.ItemQuestionListBean resultVO) {
        if (resultVO == null) {
            return;
        }
        long sysPartsBaseId = resultVO.questionDetectionTempletSystemId;
        if (!X3StringUtils.isListEmpty(resultVO.questionDetectionTempletQuestionList)) {
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean :
                    resultVO.questionDetectionTempletQuestionList) {
                String logo = mWorkBaseId + "" + sysPartsBaseId + "" +
                        questionDetectionTempletQuestionListBean.questionToItemId;
                AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(logo);
                if (aloneImageBean != null) {
                    DaoSessionUtils.getInstance().deleteRecentAloneBean(aloneImageBean);
                }
                String recentLogo = logo + X3Constent.DETECTION_RECENT_PIC_SUFFIX;
                AloneImageBean recentAloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(recentLogo);
                if (recentAloneImageBean != null) {
                    DaoSessionUtils.getInstance().deleteRecentAloneBean(recentAloneImageBean);
                }
            }
        }
    }

    /**
     * For each point, writes empty strings to the slider-choice, percent-slider and number keys,
     * both with and without the recent-point suffix.
     */
    private void clearAllLocPointAnswer(AloneNewBean.ItemQuestionListBean resultVO) {
        if (resultVO == null) {
            return;
        }
        long sysPartsBaseId = resultVO.questionDetectionTempletSystemId;
        if (!X3StringUtils.isListEmpty(resultVO.questionDetectionTempletQuestionList)) {
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean :
                    resultVO.questionDetectionTempletQuestionList) {
                SpHelper.saveData(mWorkBaseId + "Alone" + sysPartsBaseId + "_slider_choice" + questionDetectionTempletQuestionListBean.questionToItemId + "other" + questionDetectionTempletQuestionListBean.questionBaseId + X3Constent.DETECTION_RECENT_POINT_SUFFIX,
                        "");
                SpHelper.saveData(mWorkBaseId + "Alone" + sysPartsBaseId + "_slider_choice" + questionDetectionTempletQuestionListBean.questionToItemId + "other" + questionDetectionTempletQuestionListBean.questionBaseId,
                        "");
                SpHelper.saveData(mWorkBaseId + "Alone" + sysPartsBaseId + "_percent_slider" + questionDetectionTempletQuestionListBean.questionToItemId + "other" + questionDetectionTempletQuestionListBean.questionBaseId + X3Constent.DETECTION_RECENT_POINT_SUFFIX,
                        "");
                SpHelper.saveData(mWorkBaseId + "Alone" + sysPartsBaseId + "_percent_slider" + questionDetectionTempletQuestionListBean.questionToItemId + "other" + questionDetectionTempletQuestionListBean.questionBaseId,
                        "");
                SpHelper.saveData(mWorkBaseId + "Alone" + sysPartsBaseId + "_number" + questionDetectionTempletQuestionListBean.questionToItemId + "other" + questionDetectionTempletQuestionListBean.questionBaseId + X3Constent.DETECTION_RECENT_POINT_SUFFIX,
                        "");
                SpHelper.saveData(mWorkBaseId + "Alone" + sysPartsBaseId + "_number" + questionDetectionTempletQuestionListBean.questionToItemId + "other" + questionDetectionTempletQuestionListBean.questionBaseId,
                        "");
                SpHelper.getData(mWorkBaseId + "Alone" + sysPartsBaseId + "_TYRE_NEW_LOCAL_KEY_" + questionDetectionTempletQuestionListBean.questionToItemId + "other" + questionDetectionTempletQuestionListBean.questionBaseId + X3Constent.DETECTION_RECENT_POINT_SUFFIX, "");
                SpHelper.getData(mWorkBaseId + "Alone" + sysPartsBaseId + "_TYRE_NEW_LOCAL_KEY_" + questionDetectionTempletQuestionListBean.questionToItemId + "other" + questionDetectionTempletQuestionListBean.questionBaseId, "");

            }
        }
    }


    /**
     * Saves the service list after the cart helper filters system services out of it. Then it
     * unregisters what getLayoutId and initView registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清除点服务
        AloneDetectionServiceCartHelper.getInstance().
                saveDetectionService(AloneDetectionServiceCartHelper.getInstance().filterRemoveSystemService(mWorkBaseId), mWorkBaseId);
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(X3AiAssistDetectionActivity.this).unregisterReceiver(uploadPicBroadcastReceiver);
    }

    /**
     * Inner class, so it also reaches mPresenter, mWorkBaseId and aiGenCommentMap of the enclosing
     * activity.
     */
    public class UploadPicBroadcastReceiver extends BroadcastReceiver {

        public final X3AiAssistDetectionActivity activity;

        public UploadPicBroadcastReceiver() {
            super();
            activity = X3AiAssistDetectionActivity.this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(X3Constent.AI_ASSIST_UPLOAD_PIC_RESULT)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    UploadDetectionPicService.UploadPicBinder binder = (UploadDetectionPicService.UploadPicBinder)
                            bundle.getBinder("upload_service_pic_binder");
                    // Two separate tasks are queued on the UI thread, so point statuses update
                    // before the photo grid does.
                    X3AiAssistResultBean resultBean = bundle.getParcelable("ai_assist_result");
                    activity.runOnUiThread(() -> {
                        activity.changePointIdentifyStatus(resultBean);
                        if (resultBean != null && resultBean.aiResultVO != null
                                && !X3StringUtils.isListEmpty(resultBean.aiResultVO.analysisResult)) {
                            // When the AI matched points, it re-fetches the service list, marks
                            // the order as AI-answered and records for each question whether the
                            // AI supplied a comment.
                            mPresenter.getDetectionServiceList(mWorkBaseId);
                            SpHelper.saveData(mWorkBaseId + "" + X3Constent.DETECTION_QUESTION_AI_ASSIST_ANSWERED, true);
                            List<AiIdentificationResultBean.AnalysisResult> analysisResult = resultBean.aiResultVO.analysisResult;
                            for (AiIdentificationResultBean.AnalysisResult result : analysisResult) {
                                aiGenCommentMap.put(mWorkBaseId + "" + result.questionId + "", X3StringUtils.isEmpty(result.aiComment) ? "" : "AI_GEN_COMMENT");
                            }
                        }
                    });
                    if (binder != null) {
                        // The upload list is read from the binder on the receiving thread and
                        // handed to the UI thread.
                        List<AloneImageAndRecordBean> uploadStatusList = binder.getUploadFileList();
                        activity.runOnUiThread(() -> {
                            X3LogUtils.e("pct__", "接收到广播= 开始处理上传的图片状态111" + Thread.currentThread().getName());
                            activity.onUploadDoneStatus(uploadStatusList);
                        });
                    }
                }
                X3LogUtils.e("pct__", "接收到广播= 开始处理上传的图片状态" + Thread.currentThread().getName());
            }
        }
    }
}
