package com.belvivia.mechanic_base.widget.first;

import android.content.Context;
import android.widget.EditText;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.widget.X3WidgetDialog;

/**
 * Asked when a report with abnormal items is published: the user may write why. Submit passes
 * the reason to the listener, Skip passes "". Either way the dialog closes.
 */
public class X3BottomAddReasonDialog extends X3WidgetDialog {
    private OnClickReasonOpListener listener;

    /**
     * The ids name the order and the type names where the reason is asked ("publish_add"); the
     * reason itself goes to the listener.
     */
    public X3BottomAddReasonDialog(Context context, long workBaseId, long receiveBaseId, String type) {
        super(context, R.layout.x3_widget_add_reason_dialog, true);
        // Back and outside taps cannot close it, so the user must press one of the two buttons and
        // the listener always hears the outcome.
        setCancelable(false);
        EditText reasonInput = findViewById(R.id.et_reason);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish(""));
        findViewById(R.id.tv_ok).setOnClickListener(v -> finish(reasonInput.getText().toString().trim()));
    }

    /**
     * Always closes, with or without a listener. Skip gives "", and so does Submit with a blank or
     * all-space reason, so the listener cannot tell the two apart.
     */
    private void finish(String reason) {
        dismiss();
        if (listener != null) {
            listener.OnClickReasonOpListener(reason);
        }
    }

    public void setOnClickReasonOpListener(OnClickReasonOpListener listener) {
        this.listener = listener;
    }

    public interface OnClickReasonOpListener {
        void OnClickReasonOpListener(String reason);
    }
}
