/*
 * Posted on voiceHandler when permissions are denied. It makes the comment field visible again,
 * undoing the INVISIBLE state that onGranted sets for empty text.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.view.View;

    public class PermissionDeniedRunnable implements Runnable {
        public final PermissionGrantCallback callback;
        public PermissionDeniedRunnable(PermissionGrantCallback callback) {
            this.callback = callback;
        }
        @Override
        public void run() {
            if(callback.commentEditText.getVisibility() != View.VISIBLE){
                callback.commentEditText.setVisibility(View.VISIBLE);
            }
        }
    }
