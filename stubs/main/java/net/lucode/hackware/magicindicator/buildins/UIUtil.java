package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

/**
 * STAND-IN for MagicIndicator (net.lucode.hackware.magicindicator), not the library itself:
 * density conversion.
 */
public final class UIUtil {

    private UIUtil() {
    }

    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }
}
