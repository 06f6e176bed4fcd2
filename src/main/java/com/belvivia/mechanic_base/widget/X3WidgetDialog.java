package com.belvivia.mechanic_base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The base of the widget dialogs: a dialog without a title bar holding its own layout, either
 * centred at 85% of the screen width or across the bottom of the screen. The views exist as soon
 * as the dialog is made, so callers may fill them before or after show().
 */
public class X3WidgetDialog extends Dialog {

    public X3WidgetDialog(Context context, int layoutId, boolean atBottom) {
        super(context);
        // The window feature has to be requested before setContentView; the platform throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background keeps the default dialog frame from showing around
            // the layout's own background.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = atBottom ? ViewGroup.LayoutParams.MATCH_PARENT
                    : (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(atBottom ? Gravity.BOTTOM : Gravity.CENTER);
        }
    }
}
