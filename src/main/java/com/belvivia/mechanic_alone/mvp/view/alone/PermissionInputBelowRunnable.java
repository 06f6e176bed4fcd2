/*
 * Posted by PermissionGrantCallback when every permission is granted, the field already has text
 * and the AI comment flow is off. It places commentLayout full width under the comment field with
 * a 5 dp top margin, after the field has been pinned to the parent's top.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.widget.RelativeLayout;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

    public class PermissionInputBelowRunnable implements Runnable {
        public final PermissionGrantCallback callback;
        public PermissionInputBelowRunnable(PermissionGrantCallback callback) {
            this.callback = callback;
        }
        @Override
        public void run() {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.BELOW, callback.commentEditText.getId());
            params.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
            callback.commentLayout.setLayoutParams(params);
        }
    }
