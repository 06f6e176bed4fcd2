/*
 * Asks the activity's presenter for hot comments of the questionBaseId held in the tagBean of the
 * HotCommentDelayRunnable that scheduled it.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

    public class HotCommentLoadRunnable implements Runnable {
        public final HotCommentDelayRunnable delayRunnable;
        public HotCommentLoadRunnable(HotCommentDelayRunnable delayRunnable) {
            this.delayRunnable = delayRunnable;
        }
        @Override
        public void run() {
            delayRunnable.activity.mPresenter.getItemHotComment(delayRunnable.tagBean.questionBaseId);
        }
    }
