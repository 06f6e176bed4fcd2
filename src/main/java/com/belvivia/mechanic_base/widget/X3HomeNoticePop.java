package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;

/**
 * Explanation popup opened from a title: a heading, a text and a "got it" button.
 */
public class X3HomeNoticePop extends X3WidgetDialog {

    public X3HomeNoticePop(Context context, String title, String content) {
        super(context, R.layout.x3_widget_notice_dialog, false);
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText(title);
        // X3NoticeDialog uses the same layout and leaves the title as the layout sets it; this
        // popup always shows it.
        titleText.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.btn_content).setOnClickListener(v -> dismiss());
    }

    /**
     * Which screen opens the popup (0 = the work order). The popup looks the same for every
     * screen.
     */
    public X3HomeNoticePop fromType(int type) {
        // Returns this so it can be chained before show(). The type changes nothing.
        return this;
    }
}
