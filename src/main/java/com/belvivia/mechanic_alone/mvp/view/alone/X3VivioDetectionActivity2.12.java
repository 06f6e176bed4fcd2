package com.belvivia.mechanic_alone.mvp.view.alone;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioTaskBean;
import com.belvivia.mechanic_base.bean.common.LocaleBean;
import com.belvivia.mechanic_base.service.X3AudioStreamFgService;
import com.belvivia.mechanic_base.service.X3ReUploadVoice2ParseService;
import com.belvivia.mechanic_base.service.X3VivioUploadPollingVoiceService;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3ClassificationImgHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VoiceFileStatusHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioAudioDetailDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioVoiceImgTaskDialog;
import java.util.List;

@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew>
        implements X3VoiceDetectionContract.View,
        X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener,
        X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener,
        X3CameraNewAdapter.OnClickAlbumReferenceListener,
        X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener,
        X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener,
        X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener,
        X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {


    private long workBaseId = 0;
    public long receiveBaseId;
    private String carNum;
    private String voiceLan = "";
    private String currentFinishUploadId;

    X3VivioVoiceImgTaskDialog voiceImgTaskDialog;

    // 任务列表弹窗数据请求回调
    private X3VivioVoiceImgTaskDialog.TaskDataCallback pollingCallback;
    private List<X3VivioAudioRecInfoBean> pollingAudioList;
    private List<X3VivioImgClassifyInfoBean> pollingClassifyList;
    private int pollingApiReturnCount;
    private List<X3VivioAudioRecInfoBean> taskDialogAudioList;
    private List<X3VivioImgClassifyInfoBean> taskDialogClassifyList;
    private int taskDialogApiReturnCount;
    private boolean isRequestingTaskDialogData;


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
                        toggleAnalyzingLoading(true);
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
     * otherwise the user is shown the upload-failed toast and nothing is started.
     */
    private void startAudioReParseByResourceId(long workBaseId, String resourceId, String oldUploadId) {
        String newUpLoadId = VoiceDetectionHelper.getUpLoadId();
        X3LogUtils.e("X3VivioDetectionActivity2", "startAudioReParseByResourceId: 通过 resourceId 重新解析, workBaseId=" + workBaseId +
                ", resourceId=" + resourceId + ", oldUpLoadId=" + oldUploadId + ", newUpLoadId=" + newUpLoadId);

        try {
            long resourceIdLong = Long.parseLong(resourceId);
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


}
