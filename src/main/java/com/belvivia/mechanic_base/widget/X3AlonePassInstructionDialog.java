/*
 * Shows a notice dialog with a fixed title and a body text that setSourceType can switch, and its
 * one button closes it.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;

/**
 * Explains what passing points does; voice inspection, which has no pass, gets an explanation of
 * its point list instead.
 */
public class X3AlonePassInstructionDialog extends X3WidgetDialog {
    private final TextView contentText;

    public X3AlonePassInstructionDialog(Context context) {
        super(context, R.layout.x3_widget_notice_dialog, false);
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.x3_widget_pass_instruction_title);
        contentText = findViewById(R.id.tv_content);
        // This default text is what shows when setSourceType is never called.
        contentText.setText(R.string.x3_widget_pass_instruction);
        findViewById(R.id.btn_content).setOnClickListener(v -> dismiss());
    }

    public void setSourceType(String sourceType) {
        // A type other than exactly "voice_detection", null included, puts the default text back,
        // so later calls can switch the text either way.
        contentText.setText("voice_detection".equals(sourceType)
                ? R.string.x3_widget_pass_instruction_voice : R.string.x3_widget_pass_instruction);
    }
}
