package com.belvivia.mechanic_base.widget.voicedetection;

import android.content.Context;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.voicedetection.X3CreateStartVoiceHelper;
import com.belvivia.mechanic_base.widget.X3WidgetDialog;

/**
 * Offers to go on recording the voice inspection of a detection item. Start opens the recording
 * service for the work order with the source type and mode the screen hands in (codes that select
 * how the screen follows the recording); the screen closes the dialog once the recording is
 * connected. Cancel just closes it.
 */
public class X3VoiceDetectionDialog extends X3WidgetDialog {
    private String mode;
    /**
     * Stays 0 until setWorkBaseId is called, and is sent as a decimal string.
     */
    private long workBaseId;

    /** sourceType is where the recording is started from, e.g. "CREATE_FROM_DETECTION_POINT". */
    public X3VoiceDetectionDialog(Context context, long detectionId, long carId, String sourceType) {
        super(context, R.layout.x3_widget_voice_detection_dialog, true);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.x3_widget_voice_title);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.x3_widget_voice_content);
        X3StartVoiceButtonView startButton = findViewById(R.id.svb_start);
        startButton.setDescriptionText(context.getString(R.string.x3_widget_voice_goon));
        // Reads workBaseId and mode when clicked, not when built, so the setters may be called
        // after construction.
        startButton.setOnClickListener(v -> {
            X3CreateStartVoiceHelper helper = new X3CreateStartVoiceHelper();
            helper.setReceiveBaseId(-1);
            helper.setCarId(carId);
            helper.setSourceType(sourceType);
            helper.startAudioService(workBaseId + "", sourceType, mode);
            // Stays disabled so repeated taps cannot start the service again while the dialog is
            // still open.
            startButton.setEnabled(false);
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    /** How recording goes on, e.g. "RESUME_RECORD_VOICE" to add to the order's earlier recordings. */
    public void setServiceFunType(String serviceFunType) {
        // Passed as is to startAudioService, and null if never set.
        this.mode = serviceFunType;
    }

    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }
}
