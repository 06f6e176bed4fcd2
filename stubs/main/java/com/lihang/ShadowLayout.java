package com.lihang;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * STAND-IN for ShadowLayout (com.lihang), not the library itself. A FrameLayout on a white
 * rounded fill that casts the framework's elevation shadow. A background set in the layout is
 * kept until setLayoutBackground gives the fill a colour.
 */
public class ShadowLayout extends FrameLayout {

    private final GradientDrawable fill = new GradientDrawable();

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        fill.setColor(0xFFFFFFFF);
        fill.setCornerRadius(8 * density);
        if (getBackground() == null) {
            setBackground(fill);
        }
        setElevation(4 * density);
    }

    /** Colour of the rounded fill. */
    public void setLayoutBackground(int color) {
        fill.setColor(color);
        setBackground(fill);
    }
}
