package com.kproduce.roundcorners;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/**
 * STAND-IN for RoundCorners (com.kproduce.roundcorners), not the library itself: a LinearLayout with
 * rounded corners (see RoundCorners).
 */
public class RoundLinearLayout extends LinearLayout {

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        RoundCorners.apply(this);
    }
}
