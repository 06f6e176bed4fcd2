package com.kproduce.roundcorners;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * STAND-IN for RoundCorners (com.kproduce.roundcorners), not the library itself: an AppCompatButton with
 * rounded corners (see RoundCorners).
 */
public class RoundButton extends AppCompatButton {

    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        RoundCorners.apply(this);
    }
}
