package com.belvivia.mechanic_base.utils.voicedetection;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on a given looper: every interval ms it reports the time left, and when the
 * duration has run out it reports the finish once. Each tick is scheduled against the start time,
 * so late ticks do not add up to drift.
 */
public class HighPrecisionTimerHelper {

    /** What the timer reports, on the looper's thread. */
    public interface Listener {
        void onTick(long remainingMillis);

        void onFinish();

        void onCancel();
    }

    private final long intervalMillis;
    private final Handler handler;
    private Listener listener;
    private long startTime;
    private long endTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // This drops a tick that still runs after cancel or finish.
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            long remaining = endTime - now;
            if (remaining <= 0) {
                // Clearing running first means finish is reported only once, and a later cancel
                // reports nothing.
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            if (listener != null) {
                listener.onTick(remaining);
            }
            // The next tick falls on the next whole interval counted from the start, or on the
            // end itself when that comes first.
            long next = startTime + ((now - startTime) / intervalMillis + 1) * intervalMillis;
            // postAtTime counts in uptimeMillis, which is why every time here uses that clock.
            handler.postAtTime(this, Math.min(next, endTime));
        }
    };

    /**
     * intervalMillis must be above 0, because a value of 0 makes the tick's division throw.
     */
    public HighPrecisionTimerHelper(long intervalMillis, Looper looper) {
        this.intervalMillis = intervalMillis;
        this.handler = new Handler(looper);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Starts (or restarts) the countdown of durationMillis. */
    public void start(long durationMillis) {
        // The pending tick is removed before restarting, so that two tick chains never run at
        // once.
        handler.removeCallbacks(tick);
        startTime = SystemClock.uptimeMillis();
        endTime = startTime + durationMillis;
        running = true;
        // The first tick runs right away and reports the full duration. A duration of 0 or less
        // reports only onFinish.
        handler.post(tick);
    }

    /** Stops a running countdown; onCancel is reported only when one was running. */
    public void cancel() {
        handler.removeCallbacks(tick);
        if (running) {
            running = false;
            if (listener != null) {
                listener.onCancel();
            }
        }
    }
}
