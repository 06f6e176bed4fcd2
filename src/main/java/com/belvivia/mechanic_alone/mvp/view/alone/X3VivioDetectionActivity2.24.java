package com.belvivia.mechanic_alone.mvp.view.alone;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AlonePointTitleBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.service.X3ReUploadVoice2ParseService;
import com.belvivia.mechanic_base.service.X3VivioUpLoadClassifiyImgService;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VoiceFileStatusHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioVoiceImgTaskDialog;
import java.util.List;

/**
 * VIVIO检测
 */
@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew> implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener, X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener, X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener, X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener, X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {

    TextView tv_title;
    private X3AloneLayoutUtils mLayoutUtils;
    private long evaluaId = 0L;
    Handler handler;
    X3VivioVoiceImgTaskDialog voiceImgTaskDialog;


    @Override
    public void saveSoundId(long evaluaId) {
        this.evaluaId = evaluaId;
    }

    @Override
    public void iOnClickAffirm() {
        // Runs after a 50 ms delay so that a parts-display callback can set isGoShowParts first.
        // If that flag is set, this one confirm is swallowed and the flag is cleared. A pending
        // picture upload also blocks the submit, without retrying.
        handler.postDelayed(() -> {
            X3LogUtils.e("ai_upload_","开始执行提交操作");
            if(isGoShowParts){
                X3LogUtils.e("ai_upload_","展示配件");
                isGoShowParts = false;
                return;
            }
            if(checkPicUpLoading()){
                X3LogUtils.e("ai_upload_","有正在上传中");
                return;
            }
            doOnClickAffirm();
        }, 50);
    }

    @Override
    public void iBtnAffirmClick() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open camera view and consumes the key. The activity handles back
        // only when no camera view is attached.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 如果正在展示cv,关闭cv的展示
            if ((mLayoutUtils.getCv_view() != null) && mLayoutUtils.getCv_view().getParent() != null) {
                mLayoutUtils.exitCamera();

                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 来源类型
     */
    private String sourceType;
    /**
     * 当前是否跳转到检车系统检测
     */
    private volatile boolean isJump2CheckSystem = false;

    /**
     * 是否去展示配件，展示配件时会回调确认方法，此时跳过一次提交
     */
    private boolean isGoShowParts;

    /**
     * 记录时间计算
     */
    public static class VoiceTimeTicker implements Runnable {
        public TextView tv_voice_time;
        public int elapsedSeconds = 0;
        public Handler handler;

        /**
         * A one-second ticker on the given handler. It reschedules itself on every run until the
         * caller removes its callbacks. tv_voice_time must be set before the first run, or run
         * fails.
         */
        public VoiceTimeTicker(Handler h) {
            this.handler = h;
        }

        @Override
        public void run() {
            // Formats the time as minutes and zero-padded seconds, for example 75 seconds shows as
            // "1:15". The value is shown first, then incremented, so the first tick shows "0:00".
            int minutes = elapsedSeconds / 60;
            int seconds = elapsedSeconds % 60;
            String timeStr = String.format("%d:%02d", minutes, seconds);
            tv_voice_time.setText(timeStr);
            elapsedSeconds++;
            handler.postDelayed(this, 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        aiFaultIdentificationEnable();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves item comments each time the screen leaves the foreground.
        saveItemComment();
    }

    @Override
    public void onBackPressed() {
        // All back navigation goes through onExitVoiceActivity instead of the default finish.
        onExitVoiceActivity();
    }

    /**
     * 闭环和审核是否启动
     */
    public static class ServiceCommentPollingStatus {
        public long questionBaseId;
        public long itemId;
        public boolean evaluationPending;
        public boolean serverPending;

        /**
         * Idle only when neither evaluation nor server polling is pending.
         */
        public boolean isIdle(){
            return !evaluationPending && !serverPending;
        }
    }

    // 语音上传轮询结果广播
    public class VoiceUploadPollingBroadcastReceiver extends BroadcastReceiver {
        public final X3VivioDetectionActivity2 activity = X3VivioDetectionActivity2.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            if ("VIVIO_VOICE_UPLOAD_POLLING_RESULT".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    X3LogUtils.e("X3VivioDetectionActivity2", "VoicePollingReceiver: bundle is null");
                    return;
                }

                int type = bundle.getInt("KEY_BROADCAST_TYPE", 0);
                long workBaseId = bundle.getLong("KEY_WORK_BASE_ID", 0);
                String uploadId = bundle.getString("KEY_UPLOAD_ID");
                boolean success = bundle.getBoolean("KEY_SUCCESS", false);

                // 验证workBaseId是否匹配
                if (workBaseId != activity.providerWorkBaseId()) {
                    X3LogUtils.e("X3VivioDetectionActivity2", 
                        "VoicePollingReceiver: 非当前工单，忽略, 收到的workBaseId=" + workBaseId + 
                        ", 当前workBaseId=" + activity.providerWorkBaseId());
                    return;
                }

                X3LogUtils.e("X3VivioDetectionActivity2", 
                    "VoicePollingReceiver: 收到广播, type=" + type + 
                    ", workBaseId=" + workBaseId + 
                    ", uploadId=" + uploadId + 
                    ", success=" + success);

                switch (type) {
                    case 1:
                        // 语音上传完成（上传模块返回）
                        X3LogUtils.e("X3VivioDetectionActivity2", "VoicePollingReceiver: 语音上传完成");
                        break;

                    case 2:
                        // 语音生成接口调用完成
                        X3LogUtils.e("X3VivioDetectionActivity2", "VoicePollingReceiver: 语音生成接口调用完成");
                        break;
                    case 3:
                        // 语音分析完成（轮询返回）
                        X3LogUtils.e("X3VivioDetectionActivity2", "VoicePollingReceiver: 语音分析完成, uploadId=" + uploadId);
                        X3LogUtils.e("detection_system_enter", "轮询完成广播触发 audioAnaylDone，workBaseId=" + workBaseId + ", uploadId=" + uploadId + ", isJump2CheckSystem=" + isJump2CheckSystem + ", sourceType=" + sourceType);
                        ((Activity) activity).runOnUiThread(() -> {
                            // Drops a repeat analysis-done broadcast that arrives within 2000 ms
                            // of the last one, so audioAnaylDone runs only once per burst.
                            // tv_title is the throttle key.
                            if (X3Utils.isFrequentlyExecute(tv_title, 2000)) {
                                return;
                            }
                            activity.audioAnaylDone();
                        });
                        break;

                    case 4:
                        break;

                    case 5:
                        // 任务失败
                        String error = bundle.getString("KEY_ERROR_MSG", "");
                        X3LogUtils.e("X3VivioDetectionActivity2", "VoicePollingReceiver: 任务失败, error=" + error);
                        ((Activity) activity).runOnUiThread(() -> {
                            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_upload_failed));
                        });
                        break;

                    default:
                        X3LogUtils.e("X3VivioDetectionActivity2", "VoicePollingReceiver: 未知的广播类型 - " + type);
                        break;
                }
            }
        }
    }

    // 广播接收重新上传语音文件解析
    public class ReUploadVoiceBroadcastReceiver extends BroadcastReceiver {
        public final X3VivioDetectionActivity2 activity = X3VivioDetectionActivity2.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            // Type codes: 1 to 3 are upload results, 20 and 21 are generate-call results, and 10
            // to 13 are polling results. Only 1, 2, 10, 20 and 21 are acted on.
            if ("RE_UPLOAD_VOICE_2_PARSE_TASK_RESULT".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    X3LogUtils.e("X3VivioDetectionActivity2", "ReUploadVoiceReceiver: bundle is null");
                    return;
                }

                int type = bundle.getInt("KEY_BROADCAST_TYPE", 0);
                long workBaseId = bundle.getLong("KEY_WORK_BASE_ID", 0);
                String uploadId = bundle.getString("KEY_UPLOAD_ID");
                boolean success = bundle.getBoolean("KEY_SUCCESS", false);

                // 验证workBaseId是否匹配
                if (workBaseId != activity.providerWorkBaseId()) {
                    X3LogUtils.e("X3VivioDetectionActivity2",
                            "ReUploadVoiceReceiver: 非当前工单，忽略, 收到的workBaseId=" + workBaseId +
                                    ", 当前workBaseId=" + activity.providerWorkBaseId());
                    return;
                }

                X3LogUtils.e("X3VivioDetectionActivity2",
                        "ReUploadVoiceReceiver: 收到广播, type=" + type +
                                ", workBaseId=" + workBaseId +
                                ", uploadId=" + uploadId +
                                ", success=" + success);

                if (type == 1) {
                    // 上传结果
                    handleUploadSuccess(bundle, workBaseId, uploadId);
                } else if (type == 2) {
                    // 上传失败
                    handleUploadFailure(bundle, workBaseId, uploadId);
                } else if (type == 3) {
                    // 上传已取消
                    X3LogUtils.e("X3VivioDetectionActivity2",
                            "ReUploadVoiceReceiver: 上传已取消, uploadId=" + uploadId);
                } else if (type == 20) {
                    // 语音生成接口调用成功
                    handleGenerateSuccess(bundle, workBaseId, uploadId);
                } else if (type == 21) {
                    // 语音生成接口调用失败
                    handleGenerateFailure(bundle, workBaseId, uploadId);
                } else if (type == 10) {
                    // 轮询成功
                    notifyVoiceAnalysisComplete(bundle, workBaseId, uploadId);
                    // After the voice analysis completes, the activity re-checks the overall
                    // analysis status.
                    activity.pollingAnalyeStatus();
                } else if (type == 12) {
                    // 轮询已取消
                    X3LogUtils.e("X3VivioDetectionActivity2",
                            "ReUploadVoiceReceiver: 轮询已取消, uploadId=" + uploadId);
                } else if (type == 11 || type == 13) {
                    // 无需处理
                } else {
                    X3LogUtils.e("X3VivioDetectionActivity2",
                            "ReUploadVoiceReceiver: 未知的广播类型 - " + type);
                }
            }
        }

        /**
         * 处理上传成功
         */
        public final void handleUploadSuccess(Bundle bundle, long workBaseId, String uploadId) {
            X3LogUtils.e("X3VivioDetectionActivity2",
                    "ReUploadVoiceReceiver: 语音上传成功, workBaseId=" + workBaseId + ", uploadId=" + uploadId);
            // 获取 Binder 中的结果
            X3ReUploadVoice2ParseService.TaskResultBinder binder = (X3ReUploadVoice2ParseService.TaskResultBinder) 
                bundle.getBinder("KEY_RESULT_BINDER");
            // The resource id is only logged here. A missing binder or file bean is ignored.
            if(binder != null && binder.getAwsFileBean() != null){
                long resourceId = binder.getAwsFileBean().id;
                X3LogUtils.e("X3VivioDetectionActivity2",
                        "ReUploadVoiceReceiver: 上传成功, resourceId=" + resourceId);
            }
        }

        /**
         * 处理上传失败
         */
        public final void handleUploadFailure(Bundle bundle, long workBaseId, String uploadId) {
            String error = bundle.getString("KEY_ERROR_MSG", "");
            X3LogUtils.e("X3VivioDetectionActivity2",
                    "ReUploadVoiceReceiver: 语音上传失败, workBaseId=" + workBaseId + 
                    ", uploadId=" + uploadId + ", error=" + error);
            ((Activity) activity).runOnUiThread(() -> {
                X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_upload_failed));
            });
        }

        /**
         * 处理生成接口调用成功
         */
        public final void handleGenerateSuccess(Bundle bundle, long workBaseId, String uploadId) {
            X3LogUtils.e("X3VivioDetectionActivity2",
                    "ReUploadVoiceReceiver: 生成接口调用成功, workBaseId=" + workBaseId + ", uploadId=" + uploadId);
            // 获取 Binder 中的结果
            X3ReUploadVoice2ParseService.TaskResultBinder binder = 
                (X3ReUploadVoice2ParseService.TaskResultBinder) bundle.getBinder("KEY_RESULT_BINDER");
            // Defaults used when no binder came with the bundle. Empty ids skip the id migration
            // below.
            long resourceId = 0;
            String resourceUrl = "";
            String newUploadId = "";
            String oldUploadId = "";
            if(binder != null){
                resourceId = binder.getResourceId();
                resourceUrl = binder.getResourceUrl();
                newUploadId = binder.getUploadId();
                oldUploadId = binder.getOldUpLoadId();
                X3LogUtils.e("X3VivioDetectionActivity2",
                        "ReUploadVoiceReceiver: 生成成功, resourceId=" + resourceId + 
                        ", newUpLoadId=" + newUploadId + ", oldUpLoadId=" + oldUploadId);
            }
            //在存在生成的上传文件id不一致的情况下，需要更新oldId的相关信息到newId中
            if(!X3StringUtils.isEmpty(oldUploadId)
                    && !X3StringUtils.isEmpty(newUploadId)
                    && !oldUploadId.equals(newUploadId)
            ){
                //处理本地存储的上传记录文件状态
                boolean duplicateResult;
                duplicateResult = X3VoiceFileStatusHelper.duplicateVoiceRecordWithNewUploadId(workBaseId, oldUploadId, newUploadId);
                X3LogUtils.e("X3VivioDetectionActivity2",
                        "ReUploadVoiceReceiver: 本地存储复制记录结果=" + duplicateResult);
                //处理已经展示的Dialog
                if(voiceImgTaskDialog != null){
                    duplicateResult = voiceImgTaskDialog.updateTaskUploadId(oldUploadId, newUploadId);
                    X3LogUtils.e("X3VivioDetectionActivity2",
                            "ReUploadVoiceReceiver: Dialog uploadId 更新结果=" + duplicateResult);
                }

            }
            // 启动轮询，优先使用新的上传ID
            String pollingUploadId = X3StringUtils.isEmpty(newUploadId) ? uploadId : newUploadId;
            X3ReUploadVoice2ParseService.startPollingTask(activity, workBaseId, pollingUploadId);
            X3LogUtils.e("X3VivioDetectionActivity2",
                    "ReUploadVoiceReceiver: 已启动轮询, workBaseId=" + workBaseId + ", uploadId=" + uploadId);
        }

        /**
         * 处理生成接口调用失败
         */
        public final void handleGenerateFailure(Bundle bundle, long workBaseId, String uploadId) {
            String error = bundle.getString("KEY_ERROR_MSG", "");
            X3LogUtils.e("X3VivioDetectionActivity2",
                    "ReUploadVoiceReceiver: 生成接口调用失败, workBaseId=" + workBaseId + 
                    ", uploadId=" + uploadId + ", error=" + error);
        }
    }

    public class VivioUploadClassifiyPicBroadcastReceiver extends BroadcastReceiver {
        public final X3VivioDetectionActivity2 activity = X3VivioDetectionActivity2.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            if ("VIVIO_CLASSIFICATION_UPLOAD_PIC_RESULT".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    X3LogUtils.e("X3VivioDetectionActivity2", "VivioUploadReceiver: bundle is null");
                    return;
                }

                int type = bundle.getInt("VIVIO_BROADCAST_TYPE", 0);

                // VIVIO_BROADCAST_TYPE is 0 for a single upload result and 1 for a classification
                // polling result. Other values are ignored.
                if (type == 0) {
                    // 处理上传结果
                    handleUploadResult(bundle);
                } else if (type == 1) {
                    // 处理轮询结果
                    handlePollingResult(bundle);
                }
            }
        }

        /**
         * 处理上传结果
         */
        public final void handleUploadResult(Bundle bundle) {
            String path = bundle.getString("VIVIO_ORIGIN_PATH");
            long workBaseId = bundle.getLong("VIVIO_WORK_BASE_ID", 0);
            long requestCode = bundle.getLong("VIVIO_REQUEST_CODE", 0);
            boolean success = bundle.getBoolean("VIVIO_UPLOAD_SUCCESS", false);

            // 检查是否是当前工单
            long currentWorkBaseId = activity.providerWorkBaseId();
            if (workBaseId != currentWorkBaseId) {
                return;
            }

            // 从 Binder 获取完整的 AwsFileBean
            X3VivioUpLoadClassifiyImgService.VivioUploadPicBinder binder = (X3VivioUpLoadClassifiyImgService.VivioUploadPicBinder) bundle.getBinder("vivio_upload_binder");
            // A missing binder passes a null bean through to handleVivioUploadResult.
            AwsFileBean awsFileBean = binder != null ? binder.getAwsFileBean() : null;

            X3LogUtils.e("X3VivioDetectionActivity2", "VivioUploadReceiver: 收到上传结果, path=" + path + ", success=" + success + ", workBaseId=" + workBaseId + ", requestCode=" + requestCode + ", downloadUrl=" + (awsFileBean != null ? awsFileBean.downloadUrl : "null"));

            // 使用 final 变量确保在 lambda 中正确捕获
            final String finalPath = path;
            final AwsFileBean finalAwsFileBean = awsFileBean;
            final boolean finalSuccess = success;

            // 切换到主线程执行
            ((Activity) activity).runOnUiThread(() -> {
                activity.handleVivioUploadResult(finalPath, finalAwsFileBean, finalSuccess);
            });
        }

        /**
         * 处理轮询结果
         */
        public final void handlePollingResult(Bundle bundle) {
            long workBaseId = bundle.getLong("VIVIO_WORK_BASE_ID", 0);
            boolean allFinished = bundle.getBoolean("VIVIO_POLLING_ALL_FINISHED", false);

            // 检查是否是当前工单
            long currentWorkBaseId = activity.providerWorkBaseId();
            if (workBaseId != currentWorkBaseId) {
                return;
            }

            // 从 Binder 获取轮询结果
            X3VivioUpLoadClassifiyImgService.PollingResultBinder binder = (X3VivioUpLoadClassifiyImgService.PollingResultBinder) bundle.getBinder("vivio_polling_result_binder");
            // Polling results without a binder or result are dropped silently.
            if (binder == null || binder.getResult() == null) {
                return;
            }

            X3LogUtils.e("X3VivioDetectionActivity2", "VivioUploadReceiver: 收到轮询分类结果, workBaseId=" + workBaseId + ", allFinished=" + allFinished);

            // 切换到主线程执行
            ((Activity) activity).runOnUiThread(() -> {
                activity.handlePollingClassificationResult(binder.getResult());
            });
        }
    }

    private boolean isDoOnClickAffirmNoNeedSaveCarts;

    @Override
    public void removeQuestionBaseFail() {
        hideLoading();
    }

    @Override
    public void removeQuestionBaseSuc(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> lists, long questionBaseId, long questionBaseId1, long itemId, View vImg, LinearLayout llAll, LinearLayout llImgRoot, long aImgId, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBase, List<AlonePointTitleBean> systemPointTitleList, TextView tvTitle) {

    }

    @Override
    public void removeUserAddQuestionBaseSuc(long questionBaseId, long workBaseId, long itemId) {
        hideLoading();
        // Removes the user-added point locally only after the server confirms the removal.
        doDeleteUserAddPoint(itemId, questionBaseId, workBaseId);
    }

    @Override
    public void finalSaveDetectionServiceListSuc() {
        // Set when the final save succeeds, so the confirm flow can skip saving carts again.
        isDoOnClickAffirmNoNeedSaveCarts = true;
    }
}
