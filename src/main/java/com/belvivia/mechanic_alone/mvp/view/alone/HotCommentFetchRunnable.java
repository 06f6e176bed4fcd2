package com.belvivia.mechanic_alone.mvp.view.alone;

import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;

/**
 * Second step of the chain started by TagPostRunnable, which fetches the hot comment for the tag's
 * question.
 */
public class HotCommentFetchRunnable implements Runnable {
    public final TagPostRunnable tagPostRunnable;

    public HotCommentFetchRunnable(TagPostRunnable tagPostRunnable) {
        this.tagPostRunnable = tagPostRunnable;
    }

    @Override
    public void run() {
        // The cast fails if the activity's presenter is some other type, and a null presenter
        // throws here.
        X3VivioDetectionPresenterNew presenterNew = (X3VivioDetectionPresenterNew) tagPostRunnable.activity.mPresenter;
        presenterNew.getItemHotComment(tagPostRunnable.bean.questionBaseId);
    }
}
