/*
 * Adds a voice-and-photo task list, custom row clicks and live-stream choices to the maintenance
 * work-order screen. Tapping the task-list view sets a busy flag, shows loading and sends two
 * presenter requests. Each success or failure callback stores its list and bumps a shared counter,
 * and the second return either opens the one task dialog or hands the lists to the dialog's own
 * refresh callback. Retrying a voice task starts the re-upload service and turns on the analysing
 * loader, which a local broadcast for this work order turns off. The receiver is registered in
 * initView and unregistered in onDestroy, and row clicks are rewired after each list load.
 */
package com.belvivia.mechanic_alone.mvp.view.maintain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioAloneAdapter;
import com.belvivia.mechanic_base.adapter.maintain.X3AloneAdapter;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.bean.alone.AloneDxGroupTitleBean;
import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioTaskBean;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.service.X3ReUploadVoice2ParseService;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.widget.X3PointDialog;
import com.belvivia.mechanic_base.widget.X3SelectLiveTypeDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioAudioDetailDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioVoiceImgTaskDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import java.util.List;

/**
 * The work order of a voice inspection: the work-order screen whose rows, live choice and
 * voice/photo task actions go through the listeners nested here.
 */
@Route(path = "/newtain/alone/X3VoiceMainNewTainActivity")
public class X3VoiceMainNewTainActivity extends X3MainNewTainActivity {
    /**
     * One dialog instance serves the whole screen; each opening sets its id, lists, data provider
     * and action listener again before showing it.
     */
    private final X3VivioVoiceImgTaskDialog voiceImgTaskDialog = X3VivioVoiceImgTaskDialog.newInstance();
    /**
     * Set while an opening is pending, so repeated taps on the task-list view start no second pair
     * of requests; cleared once both lists are back.
     */
    private boolean isRequestingTaskDialogData;
    /**
     * How many of the two list requests have returned since the last fetch; at 2 the dialog opens
     * or the pending poll is answered.
     */
    private int taskDialogApiReturnCount;
    /**
     * Latest recording list, null after a failed request; replaced on every fetch and handed to
     * the dialog as it is, as is the sorting list below.
     */
    private List<X3VivioAudioRecInfoBean> taskDialogAudioList;
    private List<X3VivioImgClassifyInfoBean> taskDialogClassifyList;
    /** The task list's own fetch while it is shown; null when the lists are for opening it. */
    private X3VivioVoiceImgTaskDialog.TaskDataCallback pollingCallback;

    /** The re-parse service's reports: once parsing is asked for it is polled; its end ends the analysing state. */
    private final BroadcastReceiver reUploadVoiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type extra reads as 0 and a missing work-order id as 0, so such a
            // broadcast is dropped unless this screen's id is also 0.
            int type = intent.getIntExtra("KEY_BROADCAST_TYPE", 0);
            long workBaseId = intent.getLongExtra("KEY_WORK_BASE_ID", 0);
            // Broadcasts for another work order, and those of type 1, are ignored; with this order
            // at 512, a broadcast carrying 513 returns here whatever its type.
            if (workBaseId != providerWorkBaseId() || type == 1) {
                return;
            }
            // Type 20 hands the carried upload id to the service to poll; every other type that
            // gets this far, 0 included, hides the loader a retry showed.
            if (type == 20) {
                X3ReUploadVoice2ParseService.startPollingTask(context, workBaseId, intent.getStringExtra("KEY_UPLOAD_ID"));
            } else {
                toggleAnalyzingStatus(false);
            }
        }
    };

    @Override
    public void initView() {
        super.initView();
        // The task-list view is made visible and routed to this screen's onClick, where its id
        // opens the task dialog.
        View taskList = findViewById(R.id.tv_task_list);
        taskList.setVisibility(View.VISIBLE);
        taskList.setOnClickListener(this);
        // LocalBroadcastManager delivers only within this process; the registration is paired with
        // the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(reUploadVoiceReceiver,
                new IntentFilter(X3ReUploadVoice2ParseService.ACTION_RESULT));
    }

    @Override
    public void onDestroy() {
        // Without this the manager would keep the receiver, and through it this destroyed screen,
        // after the screen has gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reUploadVoiceReceiver);
        super.onDestroy();
    }

    @Override
    public void getAlone(List<AloneTitleBean> result) {
        super.getAlone(result);
        // After super has taken the rows, the list's click handling is pointed at this screen's
        // listener; the grouped rows below get the same.
        registerItemClick();
    }

    @Override
    public void getDxAlone(List<AloneDxGroupTitleBean> result) {
        super.getDxAlone(result);
        registerItemClick();
    }

    /** The rows of the list open their items through this screen's listener. */
    private void registerItemClick() {
        RecyclerView list = findViewById(R.id.rlv_main_tain);
        // Any other adapter, or none yet, is left as it is; the listener gets aloneTitleBeans as
        // it stands now, and the permission callback later reads a row's submit state from it by
        // position.
        if (list.getAdapter() instanceof X3AloneAdapter) {
            ((X3AloneAdapter) list.getAdapter()).setIOnClickItem(new AloneItemClickListener(this, aloneTitleBeans));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both live icons open the same choice dialog; its listener is set after show, and each
        // choice runs in LiveTypeSelectListener.
        if (id == R.id.dx_top_iv_live || id == R.id.iv_normal_live) {
            X3SelectLiveTypeDialog selectLiveTypeDialog = new X3SelectLiveTypeDialog(this);
            selectLiveTypeDialog.show();
            selectLiveTypeDialog.setIonSelectOnclick(new LiveTypeSelectListener(this));
            return;
        }
        // Each tap fetches fresh lists rather than reopening the dialog with old ones; ids not
        // matched here go to super.
        if (id == R.id.tv_task_list) {
            requestVivioTaskDialogData();
            return;
        }
        super.onClick(view);
    }

    /** Asks for the order's recordings and photo sortings; the task list opens once both are back. */
    private void requestVivioTaskDialogData() {
        if (isRequestingTaskDialogData) {
            return;
        }
        isRequestingTaskDialogData = true;
        // Loading stays up until checkAndShowVivioTaskDialog has seen both returns; the null
        // callback marks this fetch as an opening, not a poll.
        showLoading("");
        fetchTaskDialogData(null);
    }

    private void fetchTaskDialogData(X3VivioVoiceImgTaskDialog.TaskDataCallback callback) {
        // Opening and polling share the one callback field, counter and list fields, so a new poll
        // replaces a pending poll's callback and an opening clears it.
        pollingCallback = callback;
        // The counter restarts so that the two returns of this fetch, not those of an earlier one,
        // complete it.
        taskDialogApiReturnCount = 0;
        // Both requests go out at once; their callbacks may arrive in either order, and each ends
        // in checkAndShowVivioTaskDialog.
        mPresenter.listAudioInfoByWorkBaseId(providerWorkBaseId());
        mPresenter.listClassifyInfoByWorkBaseId(providerWorkBaseId());
    }

    /** Counts the returns of the two lists; after both, the task list's fetch gets them or the task list opens. */
    private void checkAndShowVivioTaskDialog() {
        // Example: audio returns first, the count becomes 1 and this returns; classify returns
        // next, the count becomes 2 and the lists are delivered.
        if (++taskDialogApiReturnCount < 2) {
            return;
        }
        if (pollingCallback != null) {
            // When both requests failed, the poll gets nothing and the dialog keeps what it shows;
            // the callback is still cleared.
            if (taskDialogAudioList != null || taskDialogClassifyList != null) {
                pollingCallback.onSuccess(taskDialogAudioList, taskDialogClassifyList);
            }
            pollingCallback = null;
        } else if (isRequestingTaskDialogData) {
            hideLoading();
            isRequestingTaskDialogData = false;
            showVivioTaskDialogWithData(taskDialogAudioList, taskDialogClassifyList);
        }
    }

    private void showVivioTaskDialogWithData(List<X3VivioAudioRecInfoBean> audioList, List<X3VivioImgClassifyInfoBean> classifyList) {
        voiceImgTaskDialog.setWorkBaseId(providerWorkBaseId());
        voiceImgTaskDialog.setAudioList(audioList);
        voiceImgTaskDialog.setClassifyList(classifyList);
        // The provider ignores the id the dialog passes and refetches for providerWorkBaseId(),
        // with the dialog's callback marking the fetch as a poll.
        voiceImgTaskDialog.setDataProvider((workBaseId, callback) -> fetchTaskDialogData(callback));
        voiceImgTaskDialog.setOnTaskActionListener(new VivioTaskActionListener(this));
        voiceImgTaskDialog.showSafely(getSupportFragmentManager());
    }

    @Override
    public void listAudioInfoByWorkBaseIdSuc(List<X3VivioAudioRecInfoBean> audioList) {
        taskDialogAudioList = audioList;
        checkAndShowVivioTaskDialog();
    }

    @Override
    public void listAudioInfoByWorkBaseIdFail() {
        // A failure stores null and still counts as a return, so the dialog opens, or the poll
        // completes, with whatever the other request brought.
        listAudioInfoByWorkBaseIdSuc(null);
    }

    @Override
    public void listClassifyInfoByWorkBaseIdSuc(List<X3VivioImgClassifyInfoBean> classifyList) {
        taskDialogClassifyList = classifyList;
        checkAndShowVivioTaskDialog();
    }

    @Override
    public void listClassifyInfoByWorkBaseIdFail() {
        // As with audio, a failed sorting request counts as a null return.
        listClassifyInfoByWorkBaseIdSuc(null);
    }

    /** Shows the loading view while a recording is analysed again, and hides it after. */
    void toggleAnalyzingStatus(boolean analyzing) {
        // ToggleAnalyzingRunnable turns this on after a retry starts, and the receiver turns it
        // off.
        if (analyzing) {
            showLoading(getString(R.string.x3_voice_analyzing));
        } else {
            hideLoading();
        }
    }

    /** Uploads the local recording again and has it parsed under a new upload id. */
    void startAudioReParseService(long workBaseId, String filePath, String oldUploadId) {
        // Each call takes a fresh upload id from VoiceDetectionHelper and passes the task's old id
        // alongside it.
        X3ReUploadVoice2ParseService.startUploadWithGenerateTask(this, workBaseId, filePath,
                VoiceDetectionHelper.getUpLoadId(), oldUploadId);
    }

    /**
     * Parses an already uploaded recording again; an id that is not a number is refused.
     * Returns whether the re-parse was started.
     */
    boolean startAudioReParseByResourceId(long workBaseId, String resourceId, String oldUploadId) {
        // The id is parsed as an argument before callGenerateApi runs, so an id such as "abc"
        // throws before the service is called and lands in the catch.
        try {
            X3ReUploadVoice2ParseService.callGenerateApi(this, workBaseId, VoiceDetectionHelper.getUpLoadId(),
                    oldUploadId, Long.parseLong(resourceId), true);
            return true;
        } catch (NumberFormatException e) {
            X3ToastUtils.showMessage(getString(R.string.x3_voice_upload_failed));
            return false;
        }
    }

    void showAudioDetailDialog(X3VivioTaskBean task) {
        // Tasks without a recording bean open nothing; onHelpClick calls this only for voice
        // tasks.
        if (task != null && task.audioRecInfoBean != null) {
            X3VivioAudioDetailDialog.newInstance(task).showSafely(getSupportFragmentManager());
        }
    }

    /**
     * 子项点击监听器 - 处理子功能项的点击事件
     * <p>
     * 包括：原始item点击、权限请求等
     */
     static class AloneItemClickListener implements X3VivioAloneAdapter.IOnItemClick {

        /**
         * Held so the click and permission callbacks can read the activity's order state and start
         * the item page.
         */
        final X3VoiceMainNewTainActivity activity;
        /**
         * Read by row position when permission is granted, so it must still hold that row then.
         */
        final List<AloneTitleBean> titleList;

        AloneItemClickListener(X3VoiceMainNewTainActivity activity, List<AloneTitleBean> titleList) {
            this.activity = activity;
            this.titleList = titleList;
        }

        /**
         * Stores false under a key built from the login mobile, the work-order id and
         * _LOW_MILE_PASS_SHOW, so the flag is per user and per order, then hides the panel and
         * passes the tap to handleOnItemClickListener.
         */
        @Override
        public void iOnItemClickListener(int position, String name, long toSystem, long toSystemId,
                                        String mgtCreate) {
            // 隐藏低里程弹窗
            SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + activity.providerWorkBaseId() + "_LOW_MILE_PASS_SHOW", false);
            activity.ll_low_mile_root.setVisibility(View.GONE);

            // 调用handleOnItemClickListener方法处理业务逻辑
            activity.handleOnItemClickListener(position, name, toSystem, toSystemId, mgtCreate);
        }

        /**
         * Goes on only when isFastClick returns true. The checks then run in order: a status above
         * 1, a user not in the order, or an order not started each shows its toast and stops, so a
         * status of 2 reports the incorrect-order message even if the order is also not started.
         * When all three pass, the image, video and audio media permissions are requested, and the
         * callback carries every tap argument.
         */
        @Override
        public void iOnItemClickListener(int position, String name, long toSystem, long toSystemId,
                                        String mgtCreate, boolean isJump2Min, boolean isJump2Maj) {
            // 防止快速重复点击
            if (!X3Utils.isFastClick()) {
                return;
            }

            // 状态校验
            if (activity.workBaseStatus > 1) {
                X3ToastUtils.showMessage(activity.getString(R.string.x3_work_order_incorrect));
                return;
            }
            if (!activity.isContainMe) {
                X3ToastUtils.showMessage(activity.getString(R.string.x3_user_no_index));
                return;
            }
            if (!activity.isStart) {
                X3ToastUtils.showMessage(activity.getString(R.string.x3_update_work_to_do));
                return;
            }

            // 申请媒体读取权限
            XXPermissions.with(activity)
                    .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                            "android.permission.READ_MEDIA_AUDIO"})
                    .request(new AloneItemPermissionCallback(this, name, toSystemId, toSystem, position,
                            mgtCreate, isJump2Min, isJump2Maj));
        }
    }

    /**
     * 子项权限请求回调 - 权限授予结果处理
     * <p>
     * 权限请求完成后的回调处理，启动对应的功能页面
     */
     static class AloneItemPermissionCallback implements OnPermissionCallback {
        /**
         * Copies of the tap's arguments, kept so they are at hand when the permission result
         * arrives.
         */
        private final String title;
        private final long toSystemId;
        private final long toSystem;
        private final int position;
        private final String mgtCreate;
        private final boolean isJump2Min;
        private final boolean isJump2Maj;
        /**
         * Gives access to the activity and title list of the listener that asked.
         */
        private final AloneItemClickListener owner;

        AloneItemPermissionCallback(AloneItemClickListener owner, String title, long toSystemId, long toSystem,
                                   int position, String mgtCreate, boolean isJump2Min, boolean isJump2Maj) {
            this.owner = owner;
            this.title = title;
            this.toSystemId = toSystemId;
            this.toSystem = toSystem;
            this.position = position;
            this.mgtCreate = mgtCreate;
            this.isJump2Min = isJump2Min;
            this.isJump2Maj = isJump2Maj;
        }

        @Override
        public void onGranted(List<String> permissions, boolean allGranted) {
            // Only a full grant opens the item; a partial grant does nothing, and so does
            // onDenied. The submit state is read from the title list at this moment, by the tapped
            // position.
            if (allGranted) {
                owner.activity.startAlone(title, toSystemId, toSystem, owner.titleList.get(position).isIfSubmit(),
                        mgtCreate, -1, position, isJump2Min, isJump2Maj);
            }
        }

        @Override
        public void onDenied(List<String> permissions, boolean allGranted) {
            // 权限被拒绝后的处理（目前不处理）
        }
    }

    /**
     * 直播方式选择回调
     */
     static class LiveTypeSelectListener implements X3SelectLiveTypeDialog.IonSelectClickListener {
        final X3VoiceMainNewTainActivity activity;

        LiveTypeSelectListener(final X3VoiceMainNewTainActivity target) {
            this.activity = target;
        }

        @Override
        public void iOnselectLocal() {
            // Saves 0 under livetype before asking; the other-device choice saves 1.
            SpHelper.saveData("livetype", 0);
            X3PointDialog mDialog = new X3PointDialog(activity, "", activity.getString(R.string.confirm_go_live), activity.getString(com.belvivia.mechanic_base.R.string.x3_cancel_info) + "", activity.getString(com.belvivia.mechanic_base.R.string.x3_affirm_info));
            mDialog.show();
            // Confirming starts a local live session through the presenter; cancelling does
            // nothing.
            mDialog.setiBtnClick(new LocalGoLiveConfirmListener(LiveTypeSelectListener.this));
        }

        @Override
        public void iOnselectUploadVideo() {
            // While a merge is running, no upload page or camera opens.
            if (X3CameraConstant.LIVE_MERGE_VIDEO) {
                X3ToastUtils.showMessage(activity.getString(com.belvivia.mechanic_base.R.string.x3_work_export_merging));
                return;
            }

            String workBaseIdKey = "workBaseId" + activity.providerWorkBaseId();
            // The stored id under "workBaseId" plus this order's id defaults to 0L, so a missing
            // entry never matches this order.
            Long workBaseId = (Long) SpHelper.getData(workBaseIdKey, 0L);
            // The upload page opens when an upload is already running, when the stored id equals
            // this order, or when the order has videos waiting; with nothing stored and an empty
            // list, the camera opens in album mode to pick one video instead.
            if (X3CameraConstant.LIVE_UP_LOADING_VIDEO || (workBaseId != 0L && workBaseId == activity.providerWorkBaseId()) ||
                    (!X3StringUtils.isListEmpty(activity.uploadVideoList) && activity.uploadVideoList.size() > 0)) {
                Bundle bundle = new Bundle();
                bundle.putLong("workBaseId", activity.providerWorkBaseId());
                bundle.putLong("carId", activity.carId);

                bundle.putString("videoHeadUrl", activity.videoHeadUrl);

                X3RouterCenter.startNavigate("/uploadvideo/UploadVideoLiveActivity", bundle);
            } else {
                Intent intent = new Intent(activity, X3CameraPhotoActivity.class);
                intent.putExtra("isAlbum", 1); //是否从相册进入
                intent.putExtra("allNum", 1);  //相册选择张数
                intent.putExtra("showVideo", 1); //是否显示视频选择
                intent.putExtra("fromLiveRecordVideo", true);
                activity.startActivity(intent);
                activity.isUploadVideo = true;
                activity.overridePendingTransition(R.anim.activity_enter, 0);
            }
        }

        // 直播录像
        @Override
        public void onRecordVideo() {
            // Unlike the upload choice, a running upload also blocks recording, so the routing
            // below checks only the stored id and the pending list.
            if (X3CameraConstant.LIVE_UP_LOADING_VIDEO || X3CameraConstant.LIVE_MERGE_VIDEO) {
                X3ToastUtils.showMessage(activity.getString(com.belvivia.mechanic_base.R.string.x3_work_export_merging));
                return;
            }
            String workBaseIdKey = "workBaseId" + activity.providerWorkBaseId();
            Long workBaseId = (Long) SpHelper.getData(workBaseIdKey, 0L);
            if ((workBaseId != 0L && workBaseId == activity.providerWorkBaseId()) ||
                    (!X3StringUtils.isListEmpty(activity.uploadVideoList) && activity.uploadVideoList.size() > 0)) {
                Bundle bundle = new Bundle();
                bundle.putLong("workBaseId", activity.providerWorkBaseId());
                bundle.putLong("carId", activity.carId);
                bundle.putString("videoHeadUrl", activity.videoHeadUrl);
                X3RouterCenter.startNavigate("/uploadvideo/UploadVideoLiveActivity", bundle);
            } else {
                // The camera gets isAlbum 8 and requestCode 30001 as plain extras; the request
                // code travels only as an extra, since the screen is started with startActivity.
                Intent intent = new Intent(activity, X3CameraPhotoActivity.class);
                intent.putExtra("allNum", 1);  //相册选择张数
                intent.putExtra("isAlbum", 8); //是否录像
                intent.putExtra("requestCode", 30001); //请求码
                intent.putExtra("fromLiveRecordVideo", true);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_enter, 0);
            }
        }

        @Override
        public void iOnselectOther() {
            // Saves 1 under livetype and opens the live-scan page for this order.
            SpHelper.saveData("livetype", 1);
            Bundle bundle = new Bundle();
            bundle.putLong("workBaseId", activity.providerWorkBaseId());
            X3RouterCenter.startNavigate("/livescan/LiveScanActivity", bundle);
        }
    }

    /**
     * 本地直播弹窗按钮回调
     */
     static class LocalGoLiveConfirmListener implements X3PointDialog.IBtnClick {
        private final LiveTypeSelectListener listener;

        LocalGoLiveConfirmListener(final LiveTypeSelectListener target) {
            this.listener = target;
        }

        @Override
        public void iBtnAffirmClick() {
            // With no presenter, confirming does nothing.
            if (listener.activity.mPresenter != null) {
                listener.activity.mPresenter.generateLiveInfoOnLocal(listener.activity.carId, true, listener.activity.providerWorkBaseId());
            }
        }

        @Override
        public void iBtnCancelClick() {
        }
    }

    /**
     * Vivio任务列表操作监听器
     */
     static class VivioTaskActionListener implements X3VivioVoiceImgTaskDialog.OnTaskActionListener {
        final X3VoiceMainNewTainActivity activity;

        VivioTaskActionListener(final X3VoiceMainNewTainActivity target) {
            this.activity = target;
        }

        @Override
        public void onTaskClick(X3VivioTaskBean task, int position) {
            X3LogUtils.e("maintainviviopics", "任务点击: taskType=" + task.taskType + ", position=" + position);
        }

        @Override
        public void onRetryTask(X3VivioTaskBean task, int position) {
            X3LogUtils.e("maintainviviopics", "重试任务开始: taskType=" + task.taskType + ", position=" + position);
            // 从 task 中获取必要信息
            X3VivioAudioRecInfoBean infoBean = task.audioRecInfoBean;
            // Only voice tasks carry the recording bean that a retry needs.
            if (infoBean == null) {
                X3LogUtils.e("maintainviviopics", "重试任务: infoBean is null");
                return;
            }

            try {
                // 获取重试所需的信息
                String oldUploadId = infoBean.getUploadId();
                String localFilePath = infoBean.getLocalFilePath();
                String resourceId = infoBean.getResourceId();
                String workBaseId = infoBean.getWorkBaseId();
                X3LogUtils.e("maintainviviopics", "重试任务: oldUploadId=" + oldUploadId + ", localFilePath=" + localFilePath + ", resourceId=" + resourceId + ", workBaseId=" + workBaseId);
                // The bean's id is a string; a null or non-numeric id throws here, and the catch
                // below only logs, so no retry starts and the loader stays off.
                long workBaseIdLong = Long.parseLong(workBaseId);

                // 场景ⅰ：有本地文件，重新上传并解析
                if (!X3StringUtils.isEmpty(localFilePath)) {
                    // A local file wins over a resource id: with both present, the file is
                    // uploaded again rather than the stored resource being parsed.
                    X3LogUtils.e("maintainviviopics", "重试任务: 本地文件存在，执行重新上传并解析");
                    activity.startAudioReParseService(workBaseIdLong, localFilePath, oldUploadId);
                }
                // 场景ⅱ：无本地文件，使用 resourceId 重新解析
                else if (!X3StringUtils.isEmpty(resourceId)) {
                    X3LogUtils.e("maintainviviopics", "重试任务: 本地文件不存在但 resourceId 存在，直接调用生成接口重新解析");
                    if (!activity.startAudioReParseByResourceId(workBaseIdLong, resourceId, oldUploadId)) {
                        // A refused id starts no re-parse, so the analysing state stays off.
                        return;
                    }
                } else {
                    // 两个字段都为空，无法重试
                    X3LogUtils.e("maintainviviopics", "重试任务: localFilePath 和 resourceId 都为空，无法重试");
                    // With neither a path nor an id, the user gets a toast and the loader is not
                    // shown.
                    X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_file_not_found));
                    return;
                }

                // 在UI线程中切换解析状态为处理中
                activity.runOnUiThread(new ToggleAnalyzingRunnable(this));
            } catch (Exception e) {
                // Any exception from the steps above, the service calls included, ends the retry
                // with a log line only; if it comes before the loader is turned on, the loader
                // stays off.
                X3LogUtils.e("maintainviviopics", "重试任务异常: " + e.getMessage());
            }
        }

        @Override
        public void onHelpClick(X3VivioTaskBean task, int position) {
            X3LogUtils.e("maintainviviopics", "帮助点击: taskType=" + task.taskType + ", position=" + position);
            // Only voice tasks open the detail dialog; other tasks are only logged.
            if (task.isVoiceTask()) {
                activity.showAudioDetailDialog(task);
            }
        }

        /**
         * Only logs; no service is stopped from here, and cancelling a retry below likewise only
         * logs.
         */
        @Override
        public void onStopTask(X3VivioTaskBean task, int position) {
            X3LogUtils.e("maintainviviopics", "停止任务: taskType=" + task.taskType + ", position=" + position);
        }

        @Override
        public void onCancelRetryTask(X3VivioTaskBean task, int position) {
            X3LogUtils.e("maintainviviopics", "取消重试任务: taskType=" + task.taskType + ", position=" + position);
        }
    }

    /**
     * 重新解析任务 - 切换解析状态
     */
     static class ToggleAnalyzingRunnable implements Runnable {
        private final VivioTaskActionListener listener;

        ToggleAnalyzingRunnable(final VivioTaskActionListener target) {
            this.listener = target;
        }

        @Override
        public void run() {
            // Runs through runOnUiThread because the loader is a view; when the caller is already
            // on the UI thread, it runs at once.
            listener.activity.toggleAnalyzingStatus(true);
        }
    }
}
