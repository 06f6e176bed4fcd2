package com.belvivia.mechanic_alone.mvp.view.alone;

import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;

/**
 * The cast assumes the activity's presenter is an X3VoiceDetectionPresenter. A null presenter
 * throws when this runs.
 */
public class HotCommentFetchRunnable implements Runnable {
    public final HotCommentScheduleRunnable parent;

    public HotCommentFetchRunnable(HotCommentScheduleRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ((X3VoiceDetectionPresenter) ((X3BaseActivity) parent.activity).mPresenter).getItemHotComment(parent.tagBean.questionBaseId);
    }
}
