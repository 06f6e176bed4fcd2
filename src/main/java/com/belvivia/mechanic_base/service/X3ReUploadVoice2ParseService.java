/*
 * A started service that runs the steps of a voice re-parse. The static starters each send one
 * action, and onStartCommand routes it to upload, generate or poll. A successful upload chains
 * straight into generate with reParse false. Uploads and parse requests are counted in running,
 * polls are tracked by the poller, and the service stops only when both are empty. Each step's
 * outcome goes out as one local broadcast built by report.
 */
package com.belvivia.mechanic_base.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvivia.mechanic_base.bean.common.AwsFileBean;

import java.io.File;

/**
 * Parses a voice recording again after its first parse failed: uploads the kept file (or takes an
 * already uploaded one), asks the backend to parse it under a new upload id, and polls until it
 * is parsed. Every step is reported by local broadcast RE_UPLOAD_VOICE_2_PARSE_TASK_RESULT with
 * KEY_BROADCAST_TYPE: 1 uploaded, 2 upload failed, 20 parse requested, 21 request failed, 10
 * parsed, 11 polling failed; plus KEY_WORK_BASE_ID, KEY_UPLOAD_ID, KEY_SUCCESS, KEY_ERROR_MSG
 * and the details in KEY_RESULT_BINDER ({@link TaskResultBinder}).
 */
public class X3ReUploadVoice2ParseService extends Service {
    /**
     * Public so receivers can register for the result broadcasts.
     */
    public static final String ACTION_RESULT = "RE_UPLOAD_VOICE_2_PARSE_TASK_RESULT";
    /**
     * The three private actions route each start to one step; an unknown action runs nothing.
     */
    private static final String ACTION_UPLOAD = "com.belvivia.mechanic_base.service.RE_UPLOAD_VOICE";
    private static final String ACTION_GENERATE = "com.belvivia.mechanic_base.service.RE_PARSE_VOICE";
    private static final String ACTION_POLL = "com.belvivia.mechanic_base.service.POLL_VOICE";

    private final X3VoiceTask.Poller poller = new X3VoiceTask.Poller();
    /** Uploads and parse requests still running. */
    private int running;

    /** Uploads the recording at filePath, then asks for it to be parsed under newUploadId. */
    public static void startUploadWithGenerateTask(Context context, long workBaseId, String filePath, String newUploadId, String oldUploadId) {
        Intent intent = new Intent(context, X3ReUploadVoice2ParseService.class).setAction(ACTION_UPLOAD);
        intent.putExtra("workBaseId", workBaseId);
        intent.putExtra("filePath", filePath);
        intent.putExtra("uploadId", newUploadId);
        intent.putExtra("oldUploadId", oldUploadId);
        // Each call is a separate start, delivered to onStartCommand.
        context.startService(intent);
    }

    /** Asks for the uploaded recording resourceId to be parsed under newUploadId. */
    public static void callGenerateApi(Context context, long workBaseId, String newUploadId, String oldUploadId, long resourceId, boolean reParse) {
        Intent intent = new Intent(context, X3ReUploadVoice2ParseService.class).setAction(ACTION_GENERATE);
        intent.putExtra("workBaseId", workBaseId);
        intent.putExtra("uploadId", newUploadId);
        intent.putExtra("oldUploadId", oldUploadId);
        intent.putExtra("resourceId", resourceId);
        intent.putExtra("reParse", reParse);
        context.startService(intent);
    }

    /** Polls until the recording uploadId is parsed. */
    public static void startPollingTask(Context context, long workBaseId, String uploadId) {
        Intent intent = new Intent(context, X3ReUploadVoice2ParseService.class).setAction(ACTION_POLL);
        intent.putExtra("workBaseId", workBaseId);
        intent.putExtra("uploadId", uploadId);
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent runs no step and only stops the service if nothing else is in flight.
        if (intent == null) {
            stopWhenIdle();
            return START_NOT_STICKY;
        }
        // workBaseId defaults to 0 and the upload ids may be null when the intent lacks them.
        long workBaseId = intent.getLongExtra("workBaseId", 0);
        String uploadId = intent.getStringExtra("uploadId");
        String oldUploadId = intent.getStringExtra("oldUploadId");
        if (ACTION_UPLOAD.equals(intent.getAction())) {
            upload(workBaseId, intent.getStringExtra("filePath"), uploadId, oldUploadId);
        } else if (ACTION_GENERATE.equals(intent.getAction())) {
            // This path has no resource address, so its type-20 binder carries a null resourceUrl;
            // reParse defaults to true here.
            generate(workBaseId, uploadId, oldUploadId, intent.getLongExtra("resourceId", 0), null,
                    intent.getBooleanExtra("reParse", true));
        } else if (ACTION_POLL.equals(intent.getAction())) {
            poll(workBaseId, uploadId);
        }
        // The step has already counted itself in running, or registered with the poller, before
        // this check, so the service stays up while it runs; an unknown action leaves nothing in
        // flight, so the service stops.
        stopWhenIdle();
        return START_NOT_STICKY;
    }

    private void upload(long workBaseId, String filePath, String uploadId, String oldUploadId) {
        running++;
        // A null filePath becomes an empty path, because new File(null) would throw.
        X3VoiceTask.upload(new File(filePath == null ? "" : filePath), workBaseId, uploadId, new X3VoiceTask.Step<AwsFileBean>() {
            @Override
            public void done(AwsFileBean file) {
                // running is lowered and then raised again by generate right away, with no
                // stopWhenIdle in between, so the service cannot stop between the upload and the
                // parse request.
                running--;
                // Type 1 carries the uploaded file, its id and its address in the binder.
                report(1, workBaseId, uploadId, true, "", new TaskResultBinder(file, file.id, file.downloadUrl, uploadId, oldUploadId));
                // Chained requests use the resource and address just uploaded, and reParse false.
                generate(workBaseId, uploadId, oldUploadId, file.id, file.downloadUrl, false);
            }

            @Override
            public void failed(String msg) {
                running--;
                // Type 2 goes out without a binder, and the chain ends here.
                report(2, workBaseId, uploadId, false, msg, null);
                stopWhenIdle();
            }
        });
    }

    private void generate(long workBaseId, String uploadId, String oldUploadId, long resourceId, String resourceUrl, boolean reParse) {
        running++;
        X3VoiceTask.generate(workBaseId, uploadId, oldUploadId, resourceId, reParse, new X3VoiceTask.Step<Object>() {
            @Override
            public void done(Object result) {
                running--;
                // Type 20 carries no file object, only the resource id, its address (if known) and
                // both upload ids.
                report(20, workBaseId, uploadId, true, "", new TaskResultBinder(null, resourceId, resourceUrl, uploadId, oldUploadId));
                stopWhenIdle();
            }

            @Override
            public void failed(String msg) {
                running--;
                report(21, workBaseId, uploadId, false, msg, null);
                stopWhenIdle();
            }
        });
    }

    private void poll(long workBaseId, String uploadId) {
        // Polls are not counted in running; stopWhenIdle relies on poller.isEmpty to keep the
        // service alive while they wait.
        poller.start(workBaseId, uploadId, new X3VoiceTask.Step<Boolean>() {
            @Override
            public void done(Boolean parsed) {
                // Type 10 reports the recording parsed, type 11 reports that polling failed;
                // neither carries a binder.
                report(10, workBaseId, uploadId, true, "", null);
                stopWhenIdle();
            }

            @Override
            public void failed(String msg) {
                report(11, workBaseId, uploadId, false, msg, null);
                stopWhenIdle();
            }
        });
    }

    private void report(int type, long workBaseId, String uploadId, boolean success, String error, TaskResultBinder binder) {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_BROADCAST_TYPE", type);
        bundle.putLong("KEY_WORK_BASE_ID", workBaseId);
        bundle.putString("KEY_UPLOAD_ID", uploadId);
        bundle.putBoolean("KEY_SUCCESS", success);
        bundle.putString("KEY_ERROR_MSG", error);
        // Only types 1 and 20 pass a binder; the other broadcasts have no KEY_RESULT_BINDER extra.
        if (binder != null) {
            bundle.putBinder("KEY_RESULT_BINDER", binder);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_RESULT).putExtras(bundle));
    }

    private void stopWhenIdle() {
        // The service stops only when no upload or parse request is counted and the poller holds
        // no poll.
        if (running == 0 && poller.isEmpty()) {
            stopSelf();
        }
    }

    /** What a step produced: the uploaded file, the recording's resource, its new and old upload ids. */
    public static class TaskResultBinder extends Binder {
        private final AwsFileBean awsFileBean;
        private final long resourceId;
        private final String resourceUrl;
        private final String uploadId;
        private final String oldUpLoadId;

        TaskResultBinder(AwsFileBean awsFileBean, long resourceId, String resourceUrl, String uploadId, String oldUpLoadId) {
            this.awsFileBean = awsFileBean;
            this.resourceId = resourceId;
            this.resourceUrl = resourceUrl;
            this.uploadId = uploadId;
            this.oldUpLoadId = oldUpLoadId;
        }

        public AwsFileBean getAwsFileBean() {
            return awsFileBean;
        }

        public long getResourceId() {
            return resourceId;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public String getUploadId() {
            return uploadId;
        }

        public String getOldUpLoadId() {
            return oldUpLoadId;
        }
    }
}
