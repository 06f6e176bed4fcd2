package com.belvivia.mechanic_base.utils.voicedetection;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.service.X3AudioStreamFgService;
import com.belvivia.mechanic_base.utils.LanguageUtiles;

import java.util.Locale;

/**
 * Starts a voice inspection recording: it hands a new upload id and the work order's details to
 * the foreground audio service, which records from the microphone and streams the recording to
 * the backend for parsing (the recording itself happens in that service).
 */
public class X3CreateStartVoiceHelper {
    /**
     * receiveBaseId and carId go out as 0 when their setters were never called.
     */
    private long receiveBaseId;
    private long carId;
    private String sourceType;

    /** The reception the recording belongs to; -1 when it is started from a check point. */
    public void setReceiveBaseId(long receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }

    /** Where the recording was started from, e.g. "CREATE_FROM_DETECTION_POINT". */
    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Starts recording for the work order.
     *
     * @param workBaseId the work order
     * @param type       what the recording is for; its source type when none was set
     * @param mode       how recording goes on, e.g. "RESUME_RECORD_VOICE" to add to the order's
     *                   earlier recordings
     */
    public void startAudioService(String workBaseId, String type, String mode) {
        Context context = X3MyApp.getInstance();
        String uploadId = VoiceDetectionHelper.getUpLoadId();
        Locale locale = LanguageUtiles.getAppLocale(context).locale;

        Intent service = new Intent(context, X3AudioStreamFgService.class);
        service.setAction(X3AudioStreamFgService.ACTION_START);
        service.putExtra("workBaseId", workBaseId);
        service.putExtra("uploadId", uploadId);
        service.putExtra("receiveBaseId", receiveBaseId);
        service.putExtra("carId", carId);
        // A source type set on the helper wins over type.
        service.putExtra("sourceType", sourceType == null ? type : sourceType);
        service.putExtra("mode", mode);
        // Language and country joined, e.g. "zh-CN". With no country the value ends in "-".
        service.putExtra("lang", locale.getLanguage() + "-" + locale.getCountry());
        // The file is named after the upload id so the two can be matched.
        service.putExtra("fileName", uploadId + ".m4a");
        // From Android 8 a service started from the background must be started as a foreground
        // service, and it then has to call startForeground soon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }
}
