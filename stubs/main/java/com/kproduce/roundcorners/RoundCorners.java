package com.kproduce.roundcorners;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * STAND-IN for RoundCorners (com.kproduce.roundcorners), not the library itself: the shared
 * rounding of the Round* views. It clips a view (background and content) to a rectangle with
 * {@link #RADIUS_DP} rounded corners through the framework's outline clipping.
 */
final class RoundCorners {

    /**
     * Every Round* view gets this one radius here, while the library reads the radius from the
     * view's layout attributes.
     */
    static final float RADIUS_DP = 8;

    private RoundCorners() {
    }

    static void apply(View view) {
        final float radius = RADIUS_DP * view.getResources().getDisplayMetrics().density;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
