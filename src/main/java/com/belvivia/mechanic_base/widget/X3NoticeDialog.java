package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;

/**
 * Notice with a message and one button (btn_content) that closes it; callers may give the button
 * their own click handler.
 */
public class X3NoticeDialog extends X3WidgetDialog {
    private final TextView btnContent;

    public X3NoticeDialog(Context context, String content, String button) {
        super(context, R.layout.x3_widget_notice_dialog, false);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        btnContent = findViewById(R.id.btn_content);
        btnContent.setText(button);
        // A handler set through getBtn_content() replaces this one, so it has to close the dialog
        // itself.
        btnContent.setOnClickListener(v -> dismiss());
    }

    public TextView getBtn_content() {
        return btnContent;
    }

    public View getView(int id) {
        // Looks up any view of the notice layout.
        return findViewById(id);
    }
}
