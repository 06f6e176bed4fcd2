package com.belvivia.mechanic_base.widget.alone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Tread-depth profile of a tyre: the inner, centre and outer depths as points joined by a line
 * over a grey baseline, scaled to a maximum depth. Callers colour the line through linePaint.
 */
public class TyreView extends View {
    /** Paint of the profile line; its colour tells the tyre's status. */
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Float> values = new ArrayList<>();
    private final Path path = new Path();
    /**
     * 12 is the depth drawn at the top until setMaxValue is called.
     */
    private float maxValue = 12f;

    public TyreView(Context context) {
        this(context, null);
    }

    public TyreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * density);
        linePaint.setColor(Color.parseColor("#18BE6B"));
        basePaint.setStyle(Paint.Style.STROKE);
        basePaint.setStrokeWidth(density);
        basePaint.setColor(Color.parseColor("#B1B3BD"));
    }

    /** Depth that reaches the top of the view. */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    /** Depths from inner to outer. */
    public void update(List<Float> depths) {
        values.clear();
        values.addAll(depths);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The inset equals the stroke width, which is also the radius of the point rings, so the
        // rings and the line are not cut at the edges.
        float pad = linePaint.getStrokeWidth();
        float w = getWidth() - 2 * pad;
        float h = getHeight() - 2 * pad;
        // The baseline is drawn even when there are no values.
        canvas.drawLine(pad, pad + h, pad + w, pad + h, basePaint);
        // A zero or negative maximum would break the ratio below, so then only the baseline is
        // drawn.
        if (values.isEmpty() || maxValue <= 0) {
            return;
        }
        path.reset();
        for (int i = 0; i < values.size(); i++) {
            // Points are spread evenly across the width. With w = 300, three values sit at pad,
            // pad + 150 and pad + 300; a single value is centred.
            float x = values.size() == 1 ? pad + w / 2 : pad + w * i / (values.size() - 1);
            // Depths are clamped to 0..1 of the maximum. With a maximum of 12, a depth of 15 is
            // drawn at the top and a negative depth on the baseline.
            float ratio = Math.max(0f, Math.min(1f, values.get(i) / maxValue));
            float y = pad + h * (1 - ratio);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            // linePaint strokes, so each point is drawn as a ring.
            canvas.drawCircle(x, y, pad, linePaint);
        }
        canvas.drawPath(path, linePaint);
    }
}
