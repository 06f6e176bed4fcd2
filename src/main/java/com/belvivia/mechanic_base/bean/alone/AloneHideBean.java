package com.belvivia.mechanic_base.bean.alone;

import android.view.View;
import android.widget.ImageView;

/**
 * A foldable group of points: whether it is folded, its content and its arrow.
 */
public class AloneHideBean {
    /**
     * This is mutable so that a tap can flip it in place. Keep contentView and arrowView in step
     * with it.
     */
    public boolean isHide;
    public View contentView;
    public ImageView arrowView;

    public AloneHideBean(boolean isHide, View contentView, ImageView arrowView) {
        this.isHide = isHide;
        this.contentView = contentView;
        this.arrowView = arrowView;
    }
}
