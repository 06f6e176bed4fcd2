/*
 * Builds a two-button prompt on the centred form of the base dialog and sends each button click
 * either to a handler the caller set or to the default path of closing and then notifying the
 * IBtnClick listener. The click lambdas read leftClick, rightClick and iBtnClick only when a
 * button is pressed, so the setters may be called before or after show().
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;

/**
 * Prompt with an optional title, a message and a left / right button. A click handler set for a
 * button replaces its default, which is to close the dialog and tell the IBtnClick listener
 * (left = cancel, right = affirm).
 */
public class X3PointDialog extends X3WidgetDialog {
    private IBtnClick iBtnClick;
    private View.OnClickListener leftClick;
    private View.OnClickListener rightClick;

    public X3PointDialog(Context context, String title, String content, String left, String right) {
        super(context, R.layout.x3_widget_dialog_two_buttons, false);
        TextView titleText = findViewById(R.id.tv_title);
        TextView leftText = findViewById(R.id.tv_cancel);
        TextView rightText = findViewById(R.id.tv_ok);
        titleText.setText(title);
        // A null or empty title hides the title view so the message sits at the top of the dialog.
        titleText.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        leftText.setText(left);
        rightText.setText(right);
        leftText.setOnClickListener(v -> {
            // With a handler set, the dialog stays open and iBtnClick is not called; that handler
            // has to dismiss the dialog itself if it should close.
            if (leftClick != null) {
                leftClick.onClick(v);
                return;
            }
            // The dialog is dismissed before the listener runs, and a null listener only closes
            // it.
            dismiss();
            if (iBtnClick != null) {
                iBtnClick.iBtnCancelClick();
            }
        });
        rightText.setOnClickListener(v -> {
            if (rightClick != null) {
                rightClick.onClick(v);
                return;
            }
            dismiss();
            if (iBtnClick != null) {
                iBtnClick.iBtnAffirmClick();
            }
        });
    }

    /**
     * Passing null brings back the default close-and-cancel behaviour, because the click lambda
     * checks the field on every press.
     */
    public void setLeftClick(View.OnClickListener leftClick) {
        this.leftClick = leftClick;
    }

    public void setRightClick(View.OnClickListener rightClick) {
        this.rightClick = rightClick;
    }

    public void setiBtnClick(IBtnClick iBtnClick) {
        this.iBtnClick = iBtnClick;
    }

    public interface IBtnClick {
        void iBtnAffirmClick();

        void iBtnCancelClick();
    }
}
