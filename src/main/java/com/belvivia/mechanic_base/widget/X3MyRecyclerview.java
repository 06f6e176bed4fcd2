package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that shows all its rows at full height and leaves scrolling to the page around it
 * (used for photo grids inside a scrolling page).
 */
public class X3MyRecyclerview extends RecyclerView {

    public X3MyRecyclerview(Context context) {
        this(context, null);
    }

    public X3MyRecyclerview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Lets a fling pass to the scrolling page around the list instead of stopping here.
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // As in X3MyListView, an AT_MOST size larger than any real height, so every row is laid
        // out at full height.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
