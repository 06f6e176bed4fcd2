package com.belvivia.mechanic_alone.mvp.view.maintain;

/**
 * 重新解析任务 - 切换解析状态
 */
class ToggleAnalyzingRunnable implements Runnable {
    /**
     * Only the activity is used, which is reached through the listener.
     */
    private final VivioTaskActionListener listener;

    ToggleAnalyzingRunnable(final VivioTaskActionListener target) {
        this.listener = target;
    }

    @Override
    public void run() {
        // true marks analysis as in progress. This must run on the UI thread because it changes
        // views.
        listener.activity.toggleAnalyzingStatus(true);
    }
}
