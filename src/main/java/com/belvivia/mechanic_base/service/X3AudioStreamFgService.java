package com.belvivia.mechanic_base.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioRecordInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceRecrodServiceLivingBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceWebSocketConnectedBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3WsAckResponseBean;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

/**
 * The foreground service of a voice inspection recording (ACTION_START with extras workBaseId as
 * text, uploadId, sourceType, fileName). It reports on EventBus as the screens expect: the
 * recording's file (X3VivioRecordInfoBean), that the stream is open (X3VoiceWebSocketConnectedBean,
 * or X3VoiceRecrodServiceLivingBean when a screen starts it again while it records), and the
 * stream's steps as X3WsAckResponseBean: AUDIO_UPDATE when a part of the recording is taken, AUDIO_END when the recording ends (broadcast
 * VOICE_RECORD_CONTROL, control_type AUDIO_END; AUDIO_PAUSE / AUDIO_RESUME pause it), and
 * AUDIO_COMPLATE once the backend has parsed it. With sourceType "VOICE_RE_PARSE" it has an
 * uploaded recording parsed again (AUDIO_END_RE_PARSE, then AUDIO_COMPLATE).
 * <p>
 * The microphone and the live speech stream are devices outside this module: the recording file
 * is created empty and no sound levels are reported; the states and events are the real ones.
 */
public class X3AudioStreamFgService extends Service {
    public static final String ACTION_START = "com.belvivia.mechanic_base.service.ACTION_START";
    private static final String ACTION_CONTROL = "com.belvivia.mechanic_base.service.VOICE_RECORD_CONTROL";
    private static final String CHANNEL_ID = "x3_voice_record";
    /**
     * A fixed id, so every ACTION_START replaces the same single notification.
     */
    private static final int NOTIFICATION_ID = 3101;

    private final X3VoiceTask.Poller poller = new X3VoiceTask.Poller();
    private String workBaseId;
    private String uploadId;
    private String sourceType;
    private File file;
    private boolean recording;
    /** While paused the (device) microphone is not recording. */
    private boolean paused;

    private final BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String control = intent.getStringExtra("control_type");
            if ("AUDIO_PAUSE".equals(control)) {
                paused = true;
            } else if ("AUDIO_RESUME".equals(control)) {
                paused = false;
            } else if ("AUDIO_END".equals(control)) {
                endRecording();
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(ACTION_CONTROL);
        // RECEIVER_NOT_EXPORTED keeps other apps from sending the control broadcast. The flag
        // exists from API 33, and apps targeting API 34 must pass one.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(controlReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(controlReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action is ignored, and the service does not go foreground.
        if (intent == null || !ACTION_START.equals(intent.getAction())) {
            return START_NOT_STICKY;
        }
        // Goes foreground on every ACTION_START, including the repeat start below.
        goForeground();
        String newUploadId = intent.getStringExtra("uploadId");
        // A start with the uploadId being recorded only announces that the recording is still
        // running. A different uploadId replaces the fields and starts afresh; no AUDIO_END is
        // sent for the earlier one.
        if (recording && newUploadId != null && newUploadId.equals(uploadId)) {
            X3VoiceRecrodServiceLivingBean living = new X3VoiceRecrodServiceLivingBean();
            living.upLoadId = uploadId;
            living.workBaseId = workBaseId;
            living.sourceType = sourceType;
            EventBus.getDefault().post(living);
            return START_NOT_STICKY;
        }
        workBaseId = intent.getStringExtra("workBaseId");
        uploadId = newUploadId;
        sourceType = intent.getStringExtra("sourceType");
        String fileName = intent.getStringExtra("fileName");
        // Without a file name the default is uploadId + ".m4a", e.g. files/voice/u7.m4a. A null
        // uploadId gives "null.m4a".
        file = new File(new File(getFilesDir(), "voice"), fileName == null ? uploadId + ".m4a" : fileName);
        // Re-parsing leaves recording false, so an AUDIO_END control is ignored during it.
        if ("VOICE_RE_PARSE".equals(sourceType)) {
            connected();
            ack("AUDIO_END_RE_PARSE");
            waitUntilParsed();
        } else {
            startRecording();
        }
        return START_NOT_STICKY;
    }

    private void goForeground() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26 (O). Creating an existing channel again is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.x3_voice_record_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_btn_speak_now)
                .setContentTitle(getString(R.string.x3_voice_record_notice))
                .setOngoing(true)
                .build();
        // The microphone type is passed from API 29 (Q), where foreground service types begin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    private void startRecording() {
        File dir = file.getParentFile();
        try {
            // If the directory or file cannot be made, the error is only printed. An existing file
            // is kept as it is, because createNewFile then returns false.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // The device microphone would write the sound here; the file stays empty.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Set even when the file could not be created, so AUDIO_END is still accepted.
        recording = true;
        paused = false;
        X3VivioRecordInfoBean info = new X3VivioRecordInfoBean();
        info.uploadId = uploadId;
        info.fileName = file.getName();
        info.filePath = file.getAbsolutePath();
        EventBus.getDefault().post(info);
        connected();
        // The stream acknowledges the first part of the recording it took.
        ack("AUDIO_UPDATE");
    }

    private void connected() {
        X3VoiceWebSocketConnectedBean connected = new X3VoiceWebSocketConnectedBean();
        connected.isLocalMode = false;
        connected.upLoadId = uploadId;
        connected.workBaseId = workBaseId;
        connected.sourceType = sourceType;
        EventBus.getDefault().post(connected);
    }

    private void endRecording() {
        // Ignores an AUDIO_END before a recording starts, during a re-parse, or after the first
        // AUDIO_END.
        if (!recording) {
            return;
        }
        recording = false;
        ack("AUDIO_END");
        waitUntilParsed();
    }

    private void ack(String type) {
        X3WsAckResponseBean ack = new X3WsAckResponseBean();
        ack.type = type;
        ack.uploadId = uploadId;
        ack.fileName = file.getName();
        ack.filePath = file.getAbsolutePath();
        EventBus.getDefault().post(ack);
    }

    private void waitUntilParsed() {
        long id;
        try {
            // workBaseId arrives as text. When it is missing or not a number, the service stops
            // without AUDIO_COMPLATE.
            id = Long.parseLong(workBaseId);
        } catch (NumberFormatException e) {
            stop();
            return;
        }
        poller.start(id, uploadId, new X3VoiceTask.Step<Boolean>() {
            @Override
            public void done(Boolean parsed) {
                // The parsed value is not looked at; any done reports completion.
                ack("AUDIO_COMPLATE");
                stop();
            }

            @Override
            public void failed(String msg) {
                stop();
            }
        });
    }

    private void stop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Removes the notification as well; this constant exists from API 24 (N).
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(controlReceiver);
        super.onDestroy();
    }
}
