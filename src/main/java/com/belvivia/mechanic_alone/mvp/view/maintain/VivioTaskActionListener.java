package com.belvivia.mechanic_alone.mvp.view.maintain;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioTaskBean;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioVoiceImgTaskDialog;

/**
 * Vivio任务列表操作监听器
 */
class VivioTaskActionListener implements X3VivioVoiceImgTaskDialog.OnTaskActionListener {
    /**
     * Shared with ToggleAnalyzingRunnable, which reads it to toggle the analyzing state.
     */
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
        // Without the record info there is nothing to retry, so it returns without any message to
        // the user.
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
            // Throws on a null or non-numeric id. The catch below only logs it, so no retry starts
            // and no toast is shown.
            long workBaseIdLong = Long.parseLong(workBaseId);

            // 场景ⅰ：有本地文件，重新上传并解析
            if (!X3StringUtils.isEmpty(localFilePath)) {
                X3LogUtils.e("maintainviviopics", "重试任务: 本地文件存在，执行重新上传并解析");
                activity.startAudioReParseService(workBaseIdLong, localFilePath, oldUploadId);
            }
            // 场景ⅱ：无本地文件，使用 resourceId 重新解析
            else if (!X3StringUtils.isEmpty(resourceId)) {
                X3LogUtils.e("maintainviviopics", "重试任务: 本地文件不存在但 resourceId 存在，直接调用生成接口重新解析");
                activity.startAudioReParseByResourceId(workBaseIdLong, resourceId, oldUploadId);
            } else {
                // 两个字段都为空，无法重试
                X3LogUtils.e("maintainviviopics", "重试任务: localFilePath 和 resourceId 都为空，无法重试");
                X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_file_not_found));
                // Returns early so the analyzing state is not switched on when no retry was
                // started.
                return;
            }

            // 在UI线程中切换解析状态为处理中
            activity.runOnUiThread(new ToggleAnalyzingRunnable(this));
        } catch (Exception e) {
            X3LogUtils.e("maintainviviopics", "重试任务异常: " + e.getMessage());
        }
    }

    @Override
    public void onHelpClick(X3VivioTaskBean task, int position) {
        X3LogUtils.e("maintainviviopics", "帮助点击: taskType=" + task.taskType + ", position=" + position);
        // Help shows details only for voice tasks; for other task types it just logs.
        if (task.isVoiceTask()) {
            activity.showAudioDetailDialog(task);
        }
    }

    @Override
    public void onStopTask(X3VivioTaskBean task, int position) {
        X3LogUtils.e("maintainviviopics", "停止任务: taskType=" + task.taskType + ", position=" + position);
    }

    @Override
    public void onCancelRetryTask(X3VivioTaskBean task, int position) {
        X3LogUtils.e("maintainviviopics", "取消重试任务: taskType=" + task.taskType + ", position=" + position);
    }
}
