package com.belvivia.mechanic_base.utils;

import android.widget.Toast;

import com.belvivia.mechanic_base.app.X3MyApp;

/**
 * Short messages to the user.
 */
public class X3ToastUtils {
    public static void showMessage(String msg) {
        // A null or empty message shows nothing at all.
        if (msg == null || msg.isEmpty()) {
            return;
        }
        // The application context lets callers that hold no Activity show a toast.
        Toast.makeText(X3MyApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
