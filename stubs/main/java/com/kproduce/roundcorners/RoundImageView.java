package com.kproduce.roundcorners;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * STAND-IN for RoundCorners (com.kproduce.roundcorners), not the library itself: an AppCompatImageView with
 * rounded corners (see RoundCorners).
 */
public class RoundImageView extends AppCompatImageView {

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RoundCorners.apply(this);
    }
}
