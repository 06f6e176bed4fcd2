/*
 * Posted on voiceHandler after a partial permission grant. It makes the comment field visible
 * again before the settings screen opens, because onGranted may have left it INVISIBLE.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.view.View;

    public class PermissionShowViewRunnable implements Runnable {
        public final PermissionGrantCallback callback;
        public PermissionShowViewRunnable(PermissionGrantCallback callback) {
            this.callback = callback;
        }
        @Override
        public void run() {
            if(callback.commentEditText.getVisibility() != View.VISIBLE){
                callback.commentEditText.setVisibility(View.VISIBLE);
            }
        }
    }
