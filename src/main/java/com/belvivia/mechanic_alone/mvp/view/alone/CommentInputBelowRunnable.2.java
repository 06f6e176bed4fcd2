package com.belvivia.mechanic_alone.mvp.view.alone;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

/**
 * Posted to commentEdit's queue so it runs after commentEdit's new top-aligned layout is applied.
 * Only then is BELOW meaningful for actionLayout.
 */
public class CommentInputBelowRunnable implements Runnable {
    public final CommentTextWatcher parent;

    public CommentInputBelowRunnable(CommentTextWatcher parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams InputParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        InputParams.addRule(RelativeLayout.BELOW, parent.commentEdit.getId());
        // The 5 dp gap is converted to pixels for the current screen density.
        InputParams.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
        parent.actionLayout.setLayoutParams(InputParams);
    }
}
