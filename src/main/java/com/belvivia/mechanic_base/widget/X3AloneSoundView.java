package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row that holds a point comment's recorded sound, laid out horizontally.
 */
public class X3AloneSoundView extends LinearLayout {

    public X3AloneSoundView(Context context) {
        this(context, null);
    }

    public X3AloneSoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The sound views added to this row sit side by side.
        setOrientation(HORIZONTAL);
    }
}
