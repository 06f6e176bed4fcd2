package com.belvivia.mechanic_alone.mvp.view.alone;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

/**
 * Used on the real-time recognizer path without AI_GEN_COMMENT. It places actionLayout below
 * commentEdit after commentEdit has been re-laid out.
 */
public class CommentInputBelowAltRunnable implements Runnable {
    public final CommentTextWatcher parent;

    public CommentInputBelowAltRunnable(CommentTextWatcher parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams InputParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        InputParams.addRule(RelativeLayout.BELOW, parent.commentEdit.getId());
        // The 5 dp top margin matches CommentInputBelowRunnable, so both paths give the same
        // spacing.
        InputParams.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
        parent.actionLayout.setLayoutParams(InputParams);
    }
}
