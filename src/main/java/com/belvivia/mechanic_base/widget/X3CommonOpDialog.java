package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;

/**
 * Confirm dialog with a title, a message and Cancel / OK buttons (or OK only). Either button
 * closes the dialog and then tells the listener.
 */
public class X3CommonOpDialog extends X3WidgetDialog {
    private final TextView titleText;
    private final TextView contentText;
    private final TextView cancelText;
    private final TextView okText;
    private OnOpClickListener listener;

    public X3CommonOpDialog(Context context) {
        super(context, R.layout.x3_widget_dialog_two_buttons, false);
        titleText = findViewById(R.id.tv_title);
        contentText = findViewById(R.id.tv_content);
        cancelText = findViewById(R.id.tv_cancel);
        okText = findViewById(R.id.tv_ok);
        // Closes before calling the listener, so anything the listener opens comes up after this
        // dialog is gone. The listener is read at tap time, so it may be set after construction.
        cancelText.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClickCancel();
            }
        });
        okText.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClickOk();
            }
        });
    }

    /** Title and message with the default Cancel / OK buttons. */
    public void init(String title, String content) {
        // Leaves the button texts and the Cancel visibility as an earlier init set them.
        titleText.setText(title);
        contentText.setText(content);
    }

    /** Title, message and button texts; onlyOk hides the Cancel button. */
    public void init(String title, String content, String cancel, String ok, boolean onlyOk) {
        init(title, content);
        cancelText.setText(cancel);
        okText.setText(ok);
        // Only Cancel is hidden; OK always stays visible.
        cancelText.setVisibility(onlyOk ? View.GONE : View.VISIBLE);
    }

    /** Title, message and a single button. */
    public void initOnlyOneOp(String title, String content, String ok) {
        // The Cancel text is empty because that button is hidden.
        init(title, content, "", ok, true);
    }

    /** Colours the OK button, e.g. red for a destructive action. */
    public void setOkColor(String color) {
        // Color.parseColor takes "#RRGGBB", "#AARRGGBB" or a colour name, and throws
        // IllegalArgumentException on anything else. This tints the current background rather than
        // replacing it.
        okText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
    }

    public void setOnOpClickListener(OnOpClickListener listener) {
        this.listener = listener;
    }

    public interface OnOpClickListener {
        void onClickOk();

        void onClickCancel();
    }
}
