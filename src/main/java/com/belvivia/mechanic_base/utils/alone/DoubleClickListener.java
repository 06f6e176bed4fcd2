package com.belvivia.mechanic_base.utils.alone;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that reports two taps on the same view within {@link #DOUBLE_TAP_TIME} ms as a
 * double click; single taps do nothing.
 */
public abstract class DoubleClickListener implements View.OnClickListener {
    /** Longest gap between the two taps of a double click. */
    private static final long DOUBLE_TAP_TIME = 300;
    /**
     * Each listener has its own time, so two views only share a pair if they share one listener. A
     * value of 0 means no tap is waiting.
     */
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        // Uptime is not changed when the wall clock is set, so a clock change cannot make or break
        // a pair.
        long now = SystemClock.uptimeMillis();
        // A gap of exactly 300 ms still counts as a double click.
        if (lastClickTime != 0 && now - lastClickTime <= DOUBLE_TAP_TIME) {
            // The pair is used up, so a third quick tap starts a new pair.
            lastClickTime = 0;
            onDoubleClick(v);
        } else {
            lastClickTime = now;
        }
    }

    public abstract void onDoubleClick(View v);
}
