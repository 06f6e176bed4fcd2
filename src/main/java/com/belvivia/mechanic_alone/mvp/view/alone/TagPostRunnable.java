package com.belvivia.mechanic_alone.mvp.view.alone;

import com.belvivia.mechanic_base.bean.alone.EditeTagBean;

public class TagPostRunnable implements Runnable {
    public final EditeTagBean bean;
    public final X3VivioDetectionActivity2 activity;

    public TagPostRunnable(X3VivioDetectionActivity2 activity, EditeTagBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void run() {
        // Fetches the hot comment 50 ms later on the activity's keyboard handler instead of at
        // once.
        activity.keyBoardHandler.postDelayed(new HotCommentFetchRunnable(this), 50L);
    }
}
