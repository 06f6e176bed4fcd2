package com.belvivia.mechanic_base.widget.voicedetection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Live voice-level bars: while running, new bars enter on the right at the current level and
 * scroll left. The level (setLevel, the recogniser's RMS dB, 0..10 treated as silent..loud) is
 * smoothed (setEmaAlpha) and shaped (setHysteresis) before it becomes a bar height.
 */
public class X3VoiceRecognitionProgressView extends View {
    /**
     * Levels are divided by this and clamped. Level 5 gives 0.5; 14 gives 1; a negative level
     * gives 0.
     */
    private static final float LOUDEST_LEVEL = 10f;
    /** One bar step about every display frame. */
    private static final long FRAME_MS = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Oldest bar first. The last one is drawn at the right edge.
     */
    private final ArrayDeque<Float> bars = new ArrayDeque<>();
    private final float density;
    private float barWidthPx;
    private float gapPx;
    private float minRatio = 0.1f;
    private float speedPxPerSecond;
    private int riseStep = 100;
    private int fallStep = 100;
    private int deadBand;
    private int holdFrames;
    private float emaAlpha = 1f;
    private float smoothed;
    /**
     * Current bar height in percent (0..100), moved towards the target one bar at a time.
     */
    private float shown;
    private int heldFrames;
    /**
     * Pixels scrolled since the last bar was added. It is always below one pitch after advance().
     */
    private float scrolled;
    private long lastFrameAt;
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            advance();
            invalidate();
            // Reposts itself. Only stop() or detaching removes it.
            postDelayed(this, FRAME_MS);
        }
    };

    public X3VoiceRecognitionProgressView(Context context) {
        this(context, null);
    }

    public X3VoiceRecognitionProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.parseColor("#0077FF"));
        setGeometryDp(2f, 2.5f, 0.1f);
        setSpeedDpPerSecond(60f);
    }

    /** Bar width and gap in dp, and the height of a silent bar as a share of the view height. */
    public X3VoiceRecognitionProgressView setGeometryDp(float barWidthDp, float gapDp, float minHeightRatio) {
        barWidthPx = barWidthDp * density;
        gapPx = gapDp * density;
        minRatio = minHeightRatio;
        return this;
    }

    public X3VoiceRecognitionProgressView setSpeedDpPerSecond(float speedDp) {
        speedPxPerSecond = speedDp * density;
        return this;
    }

    /**
     * Shapes the bar height, in percent of full height: it rises by at most riseStep and falls by
     * at most fallStep per bar, ignores changes under deadBand, and holds a peak for holdFrames
     * bars before falling.
     */
    public X3VoiceRecognitionProgressView setHysteresis(int riseStep, int fallStep, int deadBand, int holdFrames) {
        this.riseStep = riseStep;
        this.fallStep = fallStep;
        this.deadBand = deadBand;
        this.holdFrames = holdFrames;
        return this;
    }

    /** Weight of a new level in the running average (1 = no smoothing). */
    public X3VoiceRecognitionProgressView setEmaAlpha(float alpha) {
        emaAlpha = alpha;
        return this;
    }

    public void setLevel(int level) {
        float ratio = Math.max(0f, Math.min(1f, level / LOUDEST_LEVEL));
        // Exponential average. With alpha 0.3, a previous value of 0.5 and level 10: 0.3*1 +
        // 0.7*0.5 = 0.65.
        smoothed = emaAlpha * ratio + (1 - emaAlpha) * smoothed;
    }

    /** The level (0..1 of the loudest) the next bars are drawn towards. */
    public float getLevel() {
        return smoothed;
    }

    public void start() {
        // A second start would post a second loop and double the scrolling speed.
        if (running) {
            return;
        }
        running = true;
        // Counts time from now, so the pause before start does not turn into a burst of bars.
        lastFrameAt = SystemClock.uptimeMillis();
        postDelayed(frame, FRAME_MS);
    }

    /** Stops scrolling and clears the bars. */
    public void stop() {
        running = false;
        removeCallbacks(frame);
        bars.clear();
        smoothed = 0;
        shown = 0;
        invalidate();
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        // Time based, so late frames do not slow the scroll. At 60 dp/s and density 2 that is 120
        // px/s. With a pitch of (2 + 2.5) * 2 = 9 px, a bar is added about every 75 ms.
        scrolled += speedPxPerSecond * (now - lastFrameAt) / 1000f;
        lastFrameAt = now;
        float pitch = barWidthPx + gapPx;
        // Adds several bars at once after a long gap between frames.
        while (scrolled >= pitch) {
            scrolled -= pitch;
            bars.addLast(nextBarHeight());
        }
        // Keeps just enough bars to span the width, plus two partly visible ones. With a width of
        // 900 px and a 9 px pitch that is 102; before layout it is 2.
        int max = (int) (getWidth() / pitch) + 2;
        while (bars.size() > max) {
            bars.removeFirst();
        }
    }

    private float nextBarHeight() {
        float target = smoothed * 100f;
        float diff = target - shown;
        // Changes smaller than deadBand leave the height and the hold count untouched.
        if (Math.abs(diff) >= deadBand) {
            if (diff > 0) {
                // For example, with riseStep 20, shown 10 and target 80, the bar becomes 30.
                shown += Math.min(diff, riseStep);
                heldFrames = 0;
            } else if (heldFrames < holdFrames) {
                heldFrames++;
            } else {
                shown += Math.max(diff, -fallStep);
            }
        }
        return shown / 100f;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the loop but keeps the bars, unlike stop(). Clearing running lets a later start()
        // post the loop again.
        removeCallbacks(frame);
        running = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float mid = height / 2f;
        float pitch = barWidthPx + gapPx;
        // The newest bar is shifted left by the scroll so far, so motion is smooth between bar
        // additions.
        float x = getWidth() - scrolled - barWidthPx;
        Iterator<Float> it = bars.descendingIterator();
        // Stops once a bar would lie wholly past the left edge.
        while (it.hasNext() && x > -barWidthPx) {
            // A silent bar is still drawn at minRatio of the height.
            float ratio = Math.max(minRatio, it.next());
            float half = height * ratio / 2f;
            canvas.drawRoundRect(x, mid - half, x + barWidthPx, mid + half, barWidthPx / 2, barWidthPx / 2, paint);
            x -= pitch;
        }
    }
}
