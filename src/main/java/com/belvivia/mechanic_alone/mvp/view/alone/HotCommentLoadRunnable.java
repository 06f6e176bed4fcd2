package com.belvivia.mechanic_alone.mvp.view.alone;

import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;

    /**
     * Loads hot comments for the tag's question base id through the activity's presenter.
     */
    public class HotCommentLoadRunnable implements Runnable {
        public final HotCommentDelayRunnable delayRunnable;
        public HotCommentLoadRunnable(HotCommentDelayRunnable delayRunnable) {
            this.delayRunnable = delayRunnable;
        }
        @Override
        public void run() {
            ((X3AlonePresenter)((X3BaseActivity) delayRunnable.activity).mPresenter).getItemHotComment(delayRunnable.tagBean.questionBaseId);
        }
    }
