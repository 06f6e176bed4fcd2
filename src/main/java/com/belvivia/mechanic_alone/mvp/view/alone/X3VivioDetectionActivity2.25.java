package com.belvivia.mechanic_alone.mvp.view.alone;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.voicedetection.X3ClassificationImgHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VoiceFileStatusHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.vivio.X3VivioAudioCompleteDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioVoiceImgTaskDialog;
import java.util.List;

/**
 * Route path registered with ARouter; its casing differs from the class name, so lookups must use
 * this exact string, not one derived from the class.
 */
@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew> implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener, X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener, X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener, X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener, X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {

    /**
     * 语音和图片任务对话框
     */
    X3VivioVoiceImgTaskDialog voiceImgTaskDialog;

    // 语音解析完成弹窗
    private X3VivioAudioCompleteDialog reParseAudioCompleteDialog;

    // 录音上传广播的接收者
    public class ReUploadVoiceBroadcastReceiver extends BroadcastReceiver {
        public final X3VivioDetectionActivity2 activity;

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
}
