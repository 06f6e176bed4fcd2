/*
 * Places belowEditLayout full width directly under the watcher's comment field, with a 5 dp top
 * margin. CommentTextWatcher posts it on the real-time recognizer path, right after moving the
 * field to the parent's top, so it runs after that callback returns.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.widget.RelativeLayout;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

    public class CommentInputAltRunnable implements Runnable {
        public final CommentTextWatcher watcher;
        public CommentInputAltRunnable(CommentTextWatcher watcher) {
            this.watcher = watcher;
        }
        @Override
        public void run() {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // The BELOW rule refers to the edit text's id, so the field needs an id for the rule
            // to take effect.
            params.addRule(RelativeLayout.BELOW, watcher.commentEditText.getId());
            params.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
            watcher.belowEditLayout.setLayoutParams(params);
        }
    }
