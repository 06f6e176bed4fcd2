package com.belvivia.mechanic_base.widget.vivio;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.widget.X3WidgetDialog;

/**
 * Tells the user that the recording has been analysed again and the points are updated.
 */
public class X3VivioAudioCompleteDialog extends X3WidgetDialog {
    /**
     * Kept so safeShow() can check the screen's state when it is called.
     */
    private final Activity activity;

    public X3VivioAudioCompleteDialog(Activity activity) {
        super(activity, R.layout.x3_widget_notice_dialog, false);
        this.activity = activity;
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText(R.string.x3_widget_audio_complete_title);
        titleText.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.x3_widget_audio_complete);
        findViewById(R.id.btn_content).setOnClickListener(v -> dismiss());
    }

    /** Shows the dialog unless its screen is closing. */
    public void safeShow() {
        // Showing a dialog on a finishing or destroyed activity fails with a bad window token, so
        // it is quietly skipped.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            show();
        }
    }
}
