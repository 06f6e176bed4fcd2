package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One-line text that scrolls sideways when it is too long, without needing focus.
 */
public class X3MarqueeText extends AppCompatTextView {

    public X3MarqueeText(Context context) {
        this(context, null);
    }

    public X3MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the scroll without end.
        setMarqueeRepeatLimit(-1);
    }

    /** Always reports focus, which is what makes the marquee run. */
    @Override
    public boolean isFocused() {
        // TextView runs a marquee only while it is focused or selected. Reporting true keeps it
        // scrolling even when another view has the real focus.
        return true;
    }
}
