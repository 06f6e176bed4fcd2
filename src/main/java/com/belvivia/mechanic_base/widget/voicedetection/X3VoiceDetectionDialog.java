package com.belvivia.mechanic_base.widget.voicedetection;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.voicedetection.X3CreateStartVoiceHelper;
import com.belvivia.mechanic_base.widget.X3WidgetDialog;

/**
 * Offers to go on recording the voice inspection of a detection item. Start opens the recording
 * service for the work order (as a resumed recording from a detection point); the screen closes
 * the dialog once the recording is connected. Cancel just closes it.
 */
public class X3VoiceDetectionDialog extends X3WidgetDialog {
    private static final String SOURCE_TYPE = "CREATE_FROM_DETECTION_POINT";
    private final TextView contentText;
    private long workBaseId;

    /** detectionId is the detection item the recording goes on with; its name heads the dialog. */
    public X3VoiceDetectionDialog(Context context, long detectionId, long carId, String detectionName) {
        super(context, R.layout.x3_widget_voice_detection_dialog, true);
        ((TextView) findViewById(R.id.tv_title)).setText(detectionName);
        contentText = findViewById(R.id.tv_content);
        contentText.setVisibility(View.GONE);
        X3StartVoiceButtonView startButton = findViewById(R.id.svb_start);
        startButton.setDescriptionText(context.getString(R.string.x3_widget_voice_goon));
        startButton.setOnClickListener(v -> {
            X3CreateStartVoiceHelper helper = new X3CreateStartVoiceHelper();
            helper.setReceiveBaseId(-1);
            helper.setCarId(carId);
            helper.setSourceType(SOURCE_TYPE);
            helper.startAudioService(workBaseId + "", SOURCE_TYPE, "RESUME_RECORD_VOICE");
            startButton.setEnabled(false);
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    /** The system and item being inspected, shown under the title. */
    public void setServiceFunType(String serviceFunType) {
        contentText.setText(serviceFunType);
        contentText.setVisibility(serviceFunType == null || serviceFunType.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }
}
