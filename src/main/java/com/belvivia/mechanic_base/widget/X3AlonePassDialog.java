package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;

/**
 * Second confirmation before passing points: shows how many points will pass. OK tells the
 * listener to apply the pass; when nothing can pass there is a single button that only closes.
 */
public class X3AlonePassDialog extends X3WidgetDialog {
    private final TextView titleText;
    private final TextView contentText;
    private final TextView cancelText;
    private final TextView okText;
    private IBtnClick iBtnClick;
    /**
     * Set by changePassDialog; false until it is called.
     */
    private boolean noPass;

    public X3AlonePassDialog(Context context) {
        super(context, R.layout.x3_widget_dialog_two_buttons, false);
        titleText = findViewById(R.id.tv_title);
        contentText = findViewById(R.id.tv_content);
        cancelText = findViewById(R.id.tv_cancel);
        okText = findViewById(R.id.tv_ok);
        cancelText.setOnClickListener(v -> dismiss());
        okText.setOnClickListener(v -> {
            // The dialog closes before the listener applies the pass.
            dismiss();
            // When nothing can pass, OK only closes and the listener is not called.
            if (!noPass && iBtnClick != null) {
                iBtnClick.iBtnAffirmClick();
            }
        });
    }

    /**
     * Fills the dialog; noPass means no point can pass, so only a "got it" button is left.
     */
    public void changePassDialog(String title, String content, boolean noPass) {
        this.noPass = noPass;
        titleText.setText(title);
        contentText.setText(content);
        // With cancel hidden, the single remaining button only closes the dialog.
        cancelText.setVisibility(noPass ? View.GONE : View.VISIBLE);
        okText.setText(noPass ? R.string.x3_widget_know : R.string.x3_widget_ok);
    }

    public void setiBtnClick(IBtnClick iBtnClick) {
        this.iBtnClick = iBtnClick;
    }

    public interface IBtnClick {
        void iBtnAffirmClick();
    }
}
