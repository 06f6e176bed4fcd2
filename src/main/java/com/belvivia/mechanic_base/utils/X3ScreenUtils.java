package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes and dp to pixel conversion.
 */
public class X3ScreenUtils {
    /** Pixels of the given dp on this screen, rounded. */
    public static int dipToPx(float dp, Context context) {
        // With density 2.75, 10 dp is 27.5 px, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Same as {@link #dipToPx}. */
    public static int dip2px(float dp, Context context) {
        return dipToPx(dp, context);
    }

    /** Width of the app's display area in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of the app's display area in pixels (without system bars). */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Full physical height of the screen in pixels, system bars included. */
    public static int getScreenHeight3(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics measures the whole display, unlike getDisplayMetrics used above.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
