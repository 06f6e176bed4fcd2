package com.belvivia.mechanic_base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * The status bar: drawn transparent over the screen, with dark or light icons.
 */
public class X3StatusBarUtil {
    /** Lets the screen lay out under a transparent status bar; screens pad their headers by its height. */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        // The bar is made transparent, so the header drawn beneath shows through it.
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // The flags are OR-ed in, so a light-icon flag set by darkMode before or after survives.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Dark icons, for light headers. */
    public static void darkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The flag is only ever added here, never cleared, so the icons stay dark until other code
        // clears it.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the system has no such dimension, and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
