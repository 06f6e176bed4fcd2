package com.belvivia.mechanic_base.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Special permissions granted in the system settings rather than by a runtime dialog.
 */
public class X3Permission {
    /** App-op code of drawing over other apps (floating windows). */
    public static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /**
     * Whether the app holds the permission of the given app-op code; when it does not, the
     * system screen that grants it is opened and false is returned. Only drawing over other
     * apps ({@link #OP_SYSTEM_ALERT_WINDOW}) is granted this way; other codes count as held.
     */
    public static boolean requestPermission(Activity activity, int op) {
        // Codes other than OP_SYSTEM_ALERT_WINDOW are reported as held without any check.
        if (op != OP_SYSTEM_ALERT_WINDOW || Settings.canDrawOverlays(activity)) {
            return true;
        }
        // Opens the settings page of this package and does not wait for the user. The caller must
        // check again when the screen returns.
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
        // False means the permission is not held yet, not that it was refused.
        return false;
    }
}
