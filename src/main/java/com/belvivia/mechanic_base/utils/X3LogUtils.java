package com.belvivia.mechanic_base.utils;

import android.util.Log;

/**
 * The app's log.
 */
public class X3LogUtils {
    public static void e(String tag, String msg) {
        // String.valueOf logs a null message as "null".
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        // All messages without a tag share the tag "X3".
        Log.e("X3", String.valueOf(msg));
    }
}
