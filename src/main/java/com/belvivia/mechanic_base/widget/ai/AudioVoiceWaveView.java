/*
 * Draws evenly spaced round-capped vertical bars centred on the view's middle line. It animates
 * them with a Runnable that advances a phase, redraws and posts itself again every 50 ms. The
 * scrolling flag keeps the loop from being posted twice, and onDraw reads it to choose between
 * wave heights and flat bars.
 */
package com.belvivia.mechanic_base.widget.ai;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Voice-input wave: a row of bars whose heights follow a travelling wave while listening
 * (startAutoScroll) and lie flat when reset (resetWave).
 */
public class AudioVoiceWaveView extends View {
    private static final long FRAME_MS = 50;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float phase;
    private boolean scrolling;

    /**
     * Each run posts itself again, so the loop continues until resetWave or onDetachedFromWindow
     * removes it.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            phase += 0.35f;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public AudioVoiceWaveView(Context context) {
        this(context, null);
    }

    public AudioVoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.parseColor("#0077FF"));
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** Starts the wave moving. */
    public void startAutoScroll() {
        // Without this guard, a second start would post a second loop and the wave would advance
        // twice as fast.
        if (scrolling) {
            return;
        }
        scrolling = true;
        post(frame);
    }

    /** Stops the wave and lays the bars flat. */
    public void resetWave() {
        scrolling = false;
        removeCallbacks(frame);
        // Resetting the phase makes the next start begin from the same wave shape.
        phase = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting loop once the view leaves the window; clearing scrolling lets a
        // later startAutoScroll start it again.
        removeCallbacks(frame);
        scrolling = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar pitch is twice the stroke width: at density 2 the stroke is 6 px and the step 12
        // px, so a 360 px wide view gets 30 bars, the first centred at x = 6.
        float step = barPaint.getStrokeWidth() * 2;
        float mid = getHeight() / 2f;
        float minHalf = barPaint.getStrokeWidth() / 2;
        int count = (int) (getWidth() / step);
        for (int i = 0; i < count; i++) {
            float half = minHalf;
            if (scrolling) {
                double wave = Math.abs(Math.sin(i * 0.45 + phase) * Math.sin(i * 0.13 + phase * 0.5));
                // The product of two sines at different frequencies gives uneven heights between 0
                // and 1. Taking minHalf off mid leaves room for the round cap, which adds half the
                // stroke width at each end, so the tallest bar just reaches the top and bottom
                // edges.
                half = Math.max(minHalf, (float) (wave * (mid - minHalf)));
            }
            float x = step / 2 + i * step;
            canvas.drawLine(x, mid - half, x, mid + half, barPaint);
        }
    }
}
