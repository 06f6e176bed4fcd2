/*
 * Keeps elapsed time as the total of finished runs plus the live span since the last resume,
 * measured with SystemClock.elapsedRealtime(). A self-reposting Runnable redraws the text every
 * 500 ms. stop() folds the live span into the total and removes the Runnable.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Recording timer shown as mm:ss. start() counts from zero, stop() freezes it, resume() goes on
 * from the frozen time, reset() puts it back to 00:00.
 */
public class X3TimerTextView extends AppCompatTextView {
    private long elapsedBefore;
    private long runningSince;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showTime();
            postDelayed(this, 500);
        }
    };

    public X3TimerTextView(Context context) {
        this(context, null);
    }

    public X3TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTime();
    }

    public void start() {
        elapsedBefore = 0;
        // Cleared so that resume() does not return early when start() is called during a run.
        running = false;
        resume();
    }

    public void resume() {
        if (running) {
            return;
        }
        running = true;
        runningSince = SystemClock.elapsedRealtime();
        removeCallbacks(tick);
        post(tick);
    }

    public void stop() {
        if (running) {
            elapsedBefore += SystemClock.elapsedRealtime() - runningSince;
            running = false;
        }
        removeCallbacks(tick);
        showTime();
    }

    public void reset() {
        elapsedBefore = 0;
        // While running, the live span also restarts here, so the count goes on from 00:00.
        runningSince = SystemClock.elapsedRealtime();
        showTime();
    }

    private void showTime() {
        long ms = elapsedBefore + (running ? SystemClock.elapsedRealtime() - runningSince : 0);
        long seconds = ms / 1000;
        // Minutes are not wrapped into hours: 125,400 ms shows 02:05, and 3,600 s shows 60:00.
        setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the redraw loop once the view leaves its window; the running flag stays set.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
