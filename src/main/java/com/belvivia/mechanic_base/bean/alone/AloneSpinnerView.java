package com.belvivia.mechanic_base.bean.alone;

import android.view.View;

/**
 * A tyre-size picker shown for a point: its view, whether it is open, its type and the key of
 * the point it belongs to.
 */
public class AloneSpinnerView {
    public View view;
    public boolean isShow;
    public int currentType;
    /**
     * Ties the picker to its point; compare it with equals, since it is a String.
     */
    public String fullUuid;

    public AloneSpinnerView(View view, boolean isShow, int currentType, String fullUuid) {
        this.view = view;
        this.isShow = isShow;
        this.currentType = currentType;
        this.fullUuid = fullUuid;
    }
}
