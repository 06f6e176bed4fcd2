/*
 * Runs one voice recording's backend work in a started service and reports each stage by
 * in-process broadcast. A start either uploads the file and then requests parsing with the
 * returned resource id, or, when the resource id is above 0, goes straight to the parse request.
 * After an accepted request it may hand the recording to the shared Poller. running counts upload
 * and parse requests in flight, the Poller tracks polls, and the service stops itself only when
 * both are empty.
 */
package com.belvivia.mechanic_base.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvivia.mechanic_base.bean.common.AwsFileBean;

import java.io.File;

/**
 * Takes a voice recording made without network through to its parsed points: uploads the file
 * (unless a resource id is given), asks the backend to parse it, and (if asked) polls until it is
 * parsed. Reports by local broadcast VIVIO_VOICE_UPLOAD_POLLING_RESULT with KEY_BROADCAST_TYPE
 * 1 uploaded, 2 parse requested, 3 parsed, 5 failed (KEY_ERROR_MSG), and KEY_WORK_BASE_ID,
 * KEY_UPLOAD_ID, KEY_SUCCESS.
 */
public class X3VivioUploadPollingVoiceService extends Service {
    public static final String ACTION_RESULT = "VIVIO_VOICE_UPLOAD_POLLING_RESULT";
    private static final String ACTION_UPLOAD = "com.belvivia.mechanic_base.service.UPLOAD_POLLING_VOICE";
    private static final String ACTION_STOP_POLLING = "com.belvivia.mechanic_base.service.STOP_POLLING_VOICE";

    /**
     * One Poller per service instance; its map of active polls keeps the service alive while it
     * waits, and stopPollingTask reaches it through onStartCommand.
     */
    private final X3VoiceTask.Poller poller = new X3VoiceTask.Poller();
    private int running;

    /**
     * Uploads filePath (skipped when resourceId is above 0), requests parsing under uploadId and,
     * with poll, waits until it is parsed.
     */
    public static void startUploadTask(Context context, long workBaseId, String filePath, String uploadId, long resourceId, boolean poll) {
        Intent intent = new Intent(context, X3VivioUploadPollingVoiceService.class).setAction(ACTION_UPLOAD);
        intent.putExtra("workBaseId", workBaseId);
        intent.putExtra("filePath", filePath);
        intent.putExtra("uploadId", uploadId);
        intent.putExtra("resourceId", resourceId);
        intent.putExtra("poll", poll);
        context.startService(intent);
    }

    /** Stops waiting for the recording uploadId. */
    public static void stopPollingTask(Context context, long workBaseId, String uploadId) {
        Intent intent = new Intent(context, X3VivioUploadPollingVoiceService.class).setAction(ACTION_STOP_POLLING);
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
        if (intent != null) {
            long workBaseId = intent.getLongExtra("workBaseId", 0);
            String uploadId = intent.getStringExtra("uploadId");
            if (ACTION_UPLOAD.equals(intent.getAction())) {
                // poll defaults to true when the extra is absent.
                boolean poll = intent.getBooleanExtra("poll", true);
                long resourceId = intent.getLongExtra("resourceId", 0);
                // A positive resourceId means the file is already uploaded, so only parsing is
                // requested; 0, the default, means upload first.
                if (resourceId > 0) {
                    generate(workBaseId, uploadId, resourceId, poll);
                } else {
                    upload(workBaseId, intent.getStringExtra("filePath"), uploadId, poll);
                }
            } else if (ACTION_STOP_POLLING.equals(intent.getAction())) {
                // Removes the poll without calling its step, so no type 3 or 5 broadcast follows;
                // an unknown key is ignored.
                poller.stop(workBaseId, uploadId);
            }
        }
        // Runs after any new work was counted or registered, so it only stops the service when
        // nothing is left, for example after a stop start that removed the last poll.
        stopWhenIdle();
        return START_NOT_STICKY;
    }

    private void upload(long workBaseId, String filePath, String uploadId, boolean poll) {
        running++;
        // A null path becomes an empty path because the File constructor does not accept null.
        X3VoiceTask.upload(new File(filePath == null ? "" : filePath), workBaseId, uploadId, new X3VoiceTask.Step<AwsFileBean>() {
            @Override
            public void done(AwsFileBean file) {
                // The count is lowered here and generate raises it again before anything checks
                // it, so the service cannot stop between the two steps.
                running--;
                report(1, workBaseId, uploadId, true, "");
                // file is never null here, because X3VoiceTask.upload turns a null answer into
                // failed.
                generate(workBaseId, uploadId, file.id, poll);
            }

            @Override
            public void failed(String msg) {
                running--;
                report(5, workBaseId, uploadId, false, msg);
                stopWhenIdle();
            }
        });
    }

    private void generate(long workBaseId, String uploadId, long resourceId, boolean poll) {
        running++;
        // An empty old upload id and reParse false request a first parse rather than a second
        // parse of a failed recording.
        X3VoiceTask.generate(workBaseId, uploadId, "", resourceId, false, new X3VoiceTask.Step<Object>() {
            @Override
            public void done(Object result) {
                running--;
                report(2, workBaseId, uploadId, true, "");
                if (poll) {
                    // The poll is registered in the Poller before stopWhenIdle runs, so the
                    // service stays up while it waits.
                    poll(workBaseId, uploadId);
                }
                stopWhenIdle();
            }

            @Override
            public void failed(String msg) {
                running--;
                report(5, workBaseId, uploadId, false, msg);
                stopWhenIdle();
            }
        });
    }

    private void poll(long workBaseId, String uploadId) {
        poller.start(workBaseId, uploadId, new X3VoiceTask.Step<Boolean>() {
            @Override
            public void done(Boolean parsed) {
                report(3, workBaseId, uploadId, true, "");
                stopWhenIdle();
            }

            @Override
            public void failed(String msg) {
                // Covers a parse reported as failed, a timeout after MAX_POLLS and a failed status
                // request, each sent as type 5 with its message.
                report(5, workBaseId, uploadId, false, msg);
                stopWhenIdle();
            }
        });
    }

    private void report(int type, long workBaseId, String uploadId, boolean success, String error) {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_BROADCAST_TYPE", type);
        bundle.putLong("KEY_WORK_BASE_ID", workBaseId);
        bundle.putString("KEY_UPLOAD_ID", uploadId);
        bundle.putBoolean("KEY_SUCCESS", success);
        // Successes carry an empty message.
        bundle.putString("KEY_ERROR_MSG", error);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_RESULT).putExtras(bundle));
    }

    private void stopWhenIdle() {
        if (running == 0 && poller.isEmpty()) {
            stopSelf();
        }
    }
}
