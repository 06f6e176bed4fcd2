/*
 * Places belowEditLayout full width under the watcher's comment field, 5 dp below it.
 * CommentTextWatcher posts it on the AI-comment-flow path after pinning the field to the parent's
 * top.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.widget.RelativeLayout;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

    public class CommentInputBelowRunnable implements Runnable {
        public final CommentTextWatcher watcher;
        public CommentInputBelowRunnable(CommentTextWatcher watcher) {
            this.watcher = watcher;
        }
        @Override
        public void run() {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.BELOW, watcher.commentEditText.getId());
            // The 5 dp gap is converted to pixels with the application context's density.
            params.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
            watcher.belowEditLayout.setLayoutParams(params);
        }
    }
