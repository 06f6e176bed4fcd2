/*
 * When run, schedules a HotCommentLoadRunnable on the activity's keyBoardHandler 50 ms later. The
 * hot-comment request for tagBean's question therefore goes out after that extra delay.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import com.belvivia.mechanic_base.bean.alone.EditeTagBean;

    public class HotCommentDelayRunnable implements Runnable {
        public final X3AloneActivity activity;
        public final EditeTagBean tagBean;
        public HotCommentDelayRunnable(X3AloneActivity activity, EditeTagBean tagBean) {
            this.activity = activity;
            this.tagBean = tagBean;
        }
        @Override
        public void run() {
            activity.keyBoardHandler.postDelayed(new HotCommentLoadRunnable(HotCommentDelayRunnable.this), 50);
        }
    }
