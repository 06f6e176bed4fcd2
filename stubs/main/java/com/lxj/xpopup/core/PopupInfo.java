package com.lxj.xpopup.core;

import android.view.View;

/**
 * STAND-IN for XPopup (com.lxj.xpopup), not the library itself: how one popup is shown, filled
 * in by XPopup.Builder.
 */
public class PopupInfo {

    /** The view the popup opens under. */
    public View atView;
    /** Width in pixels; 0 means as wide as its content. */
    public int popupWidth;
    /** Height limit in pixels; 0 means none. */
    public int maxHeight;
    public int offsetY;
    /** Centre the popup horizontally on atView rather than aligning their left edges. */
    public boolean isCenterHorizontal;
    /** 0 shows and hides without animation; any other value keeps the system's popup animation. */
    public int animationDuration = -1;
    /** Drop the popup window on dismiss, so the next show builds a fresh one. */
    public boolean isDestroyOnDismiss;
}
