package com.belvivia.mechanic_alone.mvp.view.alone;

import com.belvivia.mechanic_base.bean.alone.EditeTagBean;

/**
 * Queues the hot-comment fetch on keyBoardHandler 50 ms later, so the keyboard or layout change
 * can settle first.
 */
public class HotCommentScheduleRunnable implements Runnable{
    public final X3VoiceInspectionActivity activity;
    public final EditeTagBean tagBean;

    public HotCommentScheduleRunnable(X3VoiceInspectionActivity activity, EditeTagBean tagBean) {
        this.activity = activity;
        this.tagBean = tagBean;
    }

    @Override
    public void run() {
        activity.keyBoardHandler.postDelayed(new HotCommentFetchRunnable(this), 50);
    }

}
