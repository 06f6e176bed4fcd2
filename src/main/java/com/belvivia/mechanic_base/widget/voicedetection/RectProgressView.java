/*
 * Draws a 0-to-1 progress value as part of a pill-shaped outline. startAnimation() drives progress
 * linearly with a ValueAnimator whose updates invalidate the view. onDraw() rebuilds the border
 * from the current size and strokes only the leading fraction of its length. A per-run cancel flag
 * keeps a stopped run from reaching the listener.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Long-press progress: a line that runs once round the view's rounded border in two seconds and
 * then tells the listener; stopAnimation() before that cancels it without telling.
 */
public class RectProgressView extends View {
    private static final long DURATION_MS = 2000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path border = new Path();
    private final Path drawn = new Path();
    private final PathMeasure measure = new PathMeasure();
    private float progress;
    private ValueAnimator animator;
    private OnAnimationCompleteListener listener;

    public RectProgressView(Context context) {
        this(context, null);
    }

    public RectProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke is 3 dp; onDraw insets the border by half of it so the line is not clipped at the
        // view edges.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#F64444"));
    }

    public void setOnAnimationCompleteListener(OnAnimationCompleteListener listener) {
        this.listener = listener;
    }

    public void startAnimation() {
        // Cancels any running animator first, so two runs never write progress at once.
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Fresh for each run: ValueAnimator.cancel() calls onAnimationCancel and then
            // onAnimationEnd, so this flag is what stops a cancelled run from reporting
            // completion.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onAnimationComplete();
                }
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress <= 0) {
            return;
        }
        float half = paint.getStrokeWidth() / 2;
        RectF rect = new RectF(half, half, getWidth() - half, getHeight() - half);
        // Half the height as radius gives round ends. A 200 x 60 px view with a 9 px stroke yields
        // a 191 x 51 rect, radius 25.5, and a length of about 2 x 140 + pi x 51 = 440 px, so
        // progress 0.5 draws about 220 px.
        float radius = rect.height() / 2;
        border.reset();
        border.addRoundRect(rect, radius, radius, Path.Direction.CW);
        measure.setPath(border, true);
        drawn.reset();
        measure.getSegment(0, measure.getLength() * progress, drawn, true);
        canvas.drawPath(drawn, paint);
    }

    public interface OnAnimationCompleteListener {
        void onAnimationComplete();
    }
}
