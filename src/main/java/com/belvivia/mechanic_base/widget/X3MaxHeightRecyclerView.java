package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that wraps its content but grows no taller than half the screen, scrolling beyond
 * that, so a bottom sheet with a long list keeps its buttons on screen.
 */
public class X3MaxHeightRecyclerView extends RecyclerView {

    public X3MaxHeightRecyclerView(Context context) {
        this(context, null);
    }

    public X3MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int maxHeight = getResources().getDisplayMetrics().heightPixels / 2;
        int mode = MeasureSpec.getMode(heightSpec);
        // For example, a 2400 px screen gives a 1200 px cap. AT_MOST 1800 becomes AT_MOST 1200,
        // UNSPECIFIED becomes AT_MOST 1200, and EXACTLY 900 stays 900.
        int limit = mode == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(maxHeight, MeasureSpec.getSize(heightSpec));
        // An exact height stays exact but is still capped. Other modes become AT_MOST, so the list
        // wraps its rows up to the cap.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(limit, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST));
    }
}
