package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that shows all its rows at full height, for lists inside a scrolling page.
 */
public class X3MyListView extends ListView {

    public X3MyListView(Context context) {
        this(context, null);
    }

    public X3MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A size small enough for a MeasureSpec's 30 size bits. With AT_MOST, the ListView
        // measures every row instead of filling the parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
