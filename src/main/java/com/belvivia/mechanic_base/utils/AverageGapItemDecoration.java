package com.belvivia.mechanic_base.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps for a grid: every column gets the same width, with the horizontal gap between
 * columns, the vertical gap between rows and the edge gap around the grid (all in dp). A
 * horizontal list is treated as one row.
 */
public class AverageGapItemDecoration extends RecyclerView.ItemDecoration {
    private final float horizontalGapDp;
    private final float verticalGapDp;
    private final float edgeGapDp;

    /**
     * All three gaps are in dp and turned into pixels on every offset pass, so a change of screen
     * density is picked up without a new decoration.
     */
    public AverageGapItemDecoration(float horizontalGapDp, float verticalGapDp, float edgeGapDp) {
        this.horizontalGapDp = horizontalGapDp;
        this.verticalGapDp = verticalGapDp;
        this.edgeGapDp = edgeGapDp;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position (for example one being removed) keeps empty offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        int gapH = X3ScreenUtils.dipToPx(horizontalGapDp, parent.getContext());
        int gapV = X3ScreenUtils.dipToPx(verticalGapDp, parent.getContext());
        int edge = X3ScreenUtils.dipToPx(edgeGapDp, parent.getContext());
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spanCount;
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
        } else if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
            // All items of a horizontal list form one row. The floor of 1 keeps the divisions
            // below from dividing by zero when the count is 0.
            spanCount = Math.max(count, 1);
        } else {
            spanCount = 1;
        }
        int column = position % spanCount;
        int row = position / spanCount;
        int lastRow = (count - 1) / spanCount;
        // Each item gives up the same share of the edges and gaps of its row.
        int share = (2 * edge + (spanCount - 1) * gapH) / spanCount;
        // Example with 4 columns, edge 10 and gapH 8: share 11 gives left/right of 10/1, 7/4, 4/7
        // and 1/10. Neighbouring sides add up to 8, and both edges are 10.
        outRect.left = edge + column * (gapH - share);
        outRect.right = share - outRect.left;
        outRect.top = row == 0 ? edge : gapV;
        // With a count of 0, lastRow is 0, because Java division truncates toward zero.
        outRect.bottom = row == lastRow ? edge : 0;
    }
}
