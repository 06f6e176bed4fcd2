/*
 * Runs the photo work of a voice inspection in the background and reports each step through
 * in-process broadcasts. An upload start sends every path through Luban compression and then a
 * multipart upload, and falls back to the original file when compression fails. A classify start
 * sends one request and may then poll on a main-thread timer. Both paths share the counter
 * running: each started job raises it once and lowers it once when it ends, and the service stops
 * itself whenever the counter is back at zero.
 */
package com.belvivia.mechanic_base.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvivia.mechanic_base.bean.alone.voicedetection.X3BatchClassificationImgBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PollingClassificationImgParamsBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.upload.AwsUploadParts;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The photos of a voice inspection, which the backend sorts to the check items by itself. Started
 * with a path list (SERVICE_UP_LOAD_PIC_PATH_LIST) it compresses and uploads each photo; started
 * by {@link #startBatchClassification} it asks the backend to classify uploaded photos and polls
 * until all are classified. Reports by local broadcast VIVIO_CLASSIFICATION_UPLOAD_PIC_RESULT:
 * VIVIO_BROADCAST_TYPE 0 for one upload (VIVIO_ORIGIN_PATH, VIVIO_UPLOAD_SUCCESS,
 * VIVIO_REQUEST_CODE, the file in vivio_upload_binder), 1 for a classification poll
 * (VIVIO_POLLING_ALL_FINISHED, the result in vivio_polling_result_binder); both with
 * VIVIO_WORK_BASE_ID.
 */
public class X3VivioUpLoadClassifiyImgService extends Service {
    public static final String ACTION_RESULT = "VIVIO_CLASSIFICATION_UPLOAD_PIC_RESULT";
    private static final String ACTION_CLASSIFY = "com.belvivia.mechanic_base.service.VIVIO_BATCH_CLASSIFICATION";
    /**
     * With MAX_POLLS this bounds polling to 100 polls with 99 waits of 3 s between them, about 297
     * s plus request time.
     */
    private static final long POLL_INTERVAL_MS = 3000;
    /** About five minutes of polling before giving up. */
    private static final int MAX_POLLS = 100;

    /**
     * Main-looper handler that schedules the next poll; onDestroy clears it so no queued poll runs
     * after the service is gone.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Uploads, classification requests and polls still running. */
    private int running;

    /**
     * Asks the backend to classify the uploaded photos resourceIdList of the work order; with
     * polling the result is polled until every photo is classified.
     */
    public static void startBatchClassification(Context context, boolean polling, long workBaseId, long receiveBaseId, List<Long> resourceIdList) {
        Intent intent = new Intent(context, X3VivioUpLoadClassifiyImgService.class).setAction(ACTION_CLASSIFY);
        intent.putExtra("VIVIO_WORK_BASE_ID", workBaseId);
        intent.putExtra("KEY_RECEIVE_BASE_ID", receiveBaseId);
        intent.putExtra("polling", polling);
        // The list is copied into a long array so it can travel as a long[] extra; an empty list
        // gives an empty array.
        long[] ids = new long[resourceIdList.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = resourceIdList.get(i);
        }
        intent.putExtra("resourceIdList", ids);
        // onStartCommand tells this start apart by ACTION_CLASSIFY; any intent without that action
        // is treated as an upload start.
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; callers only start the service and listen for its broadcasts.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent no work starts, so the stopWhenIdle call below stops the service if
        // nothing else is running.
        if (intent != null) {
            // Both ids default to 0 when the extra is absent and are passed on without a check.
            long workBaseId = intent.getLongExtra("VIVIO_WORK_BASE_ID", 0);
            long receiveBaseId = intent.getLongExtra("KEY_RECEIVE_BASE_ID", 0);
            if (ACTION_CLASSIFY.equals(intent.getAction())) {
                // polling defaults to true, so a caller that leaves the extra out gets polling.
                classify(workBaseId, receiveBaseId, intent.getLongArrayExtra("resourceIdList"), intent.getBooleanExtra("polling", true));
            } else {
                List<String> paths = intent.getStringArrayListExtra("SERVICE_UP_LOAD_PIC_PATH_LIST");
                String saveDir = intent.getStringExtra("VIVIO_SAVE_FILE_PATH");
                long requestCode = intent.getLongExtra("VIVIO_REQUEST_CODE", 0);
                // A missing path list is treated as empty; each path starts its own
                // compress-and-upload job without waiting for the previous one.
                for (String path : paths == null ? new ArrayList<String>() : paths) {
                    compressAndUpload(path, saveDir, workBaseId, receiveBaseId, requestCode);
                }
            }
        }
        // This runs after the jobs above have raised running, so it only stops the service when
        // this start added no work and none is left from earlier starts.
        stopWhenIdle();
        return START_NOT_STICKY;
    }

    private void compressAndUpload(String path, String saveDir, long workBaseId, long receiveBaseId, long requestCode) {
        // Raised before Luban starts, so the stopWhenIdle in onStartCommand already sees this job;
        // the single uploaded call for this path lowers it again.
        running++;
        // Compresses into the storage directory that X3FileUtils derives from saveDir;
        // ignoreBy(100) is Luban's size limit in KB below which a file is not compressed.
        Luban.with(this).load(path).ignoreBy(100).setTargetDir(X3FileUtils.getStoragePath(this, saveDir))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        upload(file, path, workBaseId, receiveBaseId, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If compression fails, the original file is uploaded instead, so the
                        // photo is still sent, uncompressed.
                        upload(new File(path), path, workBaseId, receiveBaseId, requestCode);
                    }
                }).launch();
    }

    private void upload(File file, String path, long workBaseId, long receiveBaseId, long requestCode) {
        MultipartBody.Part part;
        try {
            // When the file part cannot be built, the photo is reported as failed at once through
            // uploaded, which also releases this job's count.
            part = AwsUploadParts.filePart(file, "image/*");
        } catch (UnsupportedEncodingException e) {
            uploaded(path, workBaseId, requestCode, null);
            return;
        }
        Map<String, RequestBody> params = AwsUploadParts.texts("voice inspection photo", "SERVICE_PIC");
        Map<String, Object> query = new HashMap<>();
        query.put("workBaseId", workBaseId);
        query.put("receiveBaseId", receiveBaseId);
        query.put("ifPhoto", true);
        NetWorkHttp.getApi().uploadFileAws(params, part, query)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new X3ServiceCallBack<AwsFileBean>("oss/uploadFileAws") {
                    @Override
                    public void onDone(AwsFileBean bean) {
                        uploaded(path, workBaseId, requestCode, bean);
                    }

                    @Override
                    void failed(String msg) {
                        // Any failure, including no network, reports a null file, which becomes
                        // VIVIO_UPLOAD_SUCCESS false.
                        uploaded(path, workBaseId, requestCode, null);
                    }
                });
    }

    private void uploaded(String path, long workBaseId, long requestCode, AwsFileBean file) {
        // Lowered before the broadcast so that stopWhenIdle at the end sees the updated count; the
        // broadcast is still sent before the service may stop.
        running--;
        Bundle bundle = new Bundle();
        bundle.putInt("VIVIO_BROADCAST_TYPE", 0);
        bundle.putString("VIVIO_ORIGIN_PATH", path);
        bundle.putLong("VIVIO_WORK_BASE_ID", workBaseId);
        bundle.putLong("VIVIO_REQUEST_CODE", requestCode);
        bundle.putBoolean("VIVIO_UPLOAD_SUCCESS", file != null);
        // The file travels as a Binder because a local broadcast stays in this process, so the
        // receiver gets the same holder object without parcelling the bean; the holder contains
        // null on failure.
        bundle.putBinder("vivio_upload_binder", new VivioUploadPicBinder(file));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_RESULT).putExtras(bundle));
        stopWhenIdle();
    }

    private void classify(long workBaseId, long receiveBaseId, long[] ids, boolean polling) {
        X3BatchClassificationImgBean bean = new X3BatchClassificationImgBean();
        bean.workBaseId = workBaseId;
        bean.receiveBaseId = receiveBaseId;
        bean.resourceIdList = new ArrayList<>();
        // A missing id array gives an empty list, and the request is still sent.
        for (long id : ids == null ? new long[0] : ids) {
            bean.resourceIdList.add(id);
        }
        // One count covers the whole classification: the request and, with polling, every later
        // poll.
        running++;
        NetWorkHttp.getApi().batchClassificationByResourceId(bean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new X3ServiceCallBack<Object>("mechanic/batchClassificationByResourceId") {
                    @Override
                    public void onDone(Object result) {
                        // Called only after the backend accepts the request, with the same ids
                        // that were sent.
                        VoiceDetectionHelper.setTriggerBinding(workBaseId, bean.resourceIdList);
                        if (polling) {
                            // Polling starts at once with count 1; this count, not running, tracks
                            // how many polls have run.
                            poll(workBaseId, receiveBaseId, 1);
                        } else {
                            running--;
                            stopWhenIdle();
                        }
                    }

                    @Override
                    void failed(String msg) {
                        running--;
                        stopWhenIdle();
                    }
                });
    }

    /** One poll of the classification; the next follows until all are classified or MAX_POLLS. */
    private void poll(long workBaseId, long receiveBaseId, int count) {
        X3PollingClassificationImgParamsBean params = new X3PollingClassificationImgParamsBean();
        params.workBaseId = workBaseId;
        params.receiveBaseId = receiveBaseId;
        NetWorkHttp.getApi().getDetectionImgClassificationResult(params)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new X3ServiceCallBack<X3ClassificationImgResultBean>("mechanic/getDetectionImgClassificationResult") {
                    @Override
                    public void onDone(X3ClassificationImgResultBean result) {
                        // A null result counts as not finished, so polling goes on.
                        boolean finished = result != null && result.isAllFinished();
                        Bundle bundle = new Bundle();
                        bundle.putInt("VIVIO_BROADCAST_TYPE", 1);
                        bundle.putLong("VIVIO_WORK_BASE_ID", workBaseId);
                        bundle.putBoolean("VIVIO_POLLING_ALL_FINISHED", finished);
                        bundle.putBinder("vivio_polling_result_binder", new PollingResultBinder(result));
                        LocalBroadcastManager.getInstance(X3VivioUpLoadClassifiyImgService.this)
                                .sendBroadcast(new Intent(ACTION_RESULT).putExtras(bundle));
                        // Every successful poll is broadcast, finished or not, so receivers see
                        // each intermediate result.
                        next(finished);
                    }

                    @Override
                    void failed(String msg) {
                        // A failed poll sends no broadcast, but it still counts toward MAX_POLLS
                        // and is retried after the usual wait.
                        next(false);
                    }

                    private void next(boolean finished) {
                        // Example: the 100th poll comes back unfinished, so count 100 >= MAX_POLLS
                        // ends polling and releases the count held since classify; with count 42
                        // the next poll runs as count 43 after 3 s.
                        if (finished || count >= MAX_POLLS) {
                            running--;
                            stopWhenIdle();
                        } else {
                            handler.postDelayed(() -> poll(workBaseId, receiveBaseId, count + 1), POLL_INTERVAL_MS);
                        }
                    }
                });
    }

    private void stopWhenIdle() {
        if (running == 0) {
            // Stops the service whenever no job is counted, whichever start the jobs came from.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // Drops any queued poll, so none runs after the service is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** One uploaded photo's file (null when the upload failed). */
    public static class VivioUploadPicBinder extends Binder {
        private final AwsFileBean awsFileBean;

        VivioUploadPicBinder(AwsFileBean awsFileBean) {
            this.awsFileBean = awsFileBean;
        }

        public AwsFileBean getAwsFileBean() {
            return awsFileBean;
        }
    }

    /** One classification poll's result. */
    public static class PollingResultBinder extends Binder {
        /**
         * Null when the poll request succeeded but returned no body.
         */
        private final X3ClassificationImgResultBean result;

        PollingResultBinder(X3ClassificationImgResultBean result) {
            this.result = result;
        }

        public X3ClassificationImgResultBean getResult() {
            return result;
        }
    }
}
