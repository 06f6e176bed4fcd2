package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * STAND-IN for XPopup (com.lxj.xpopup), not the library itself: base of popups that open at a
 * view (XPopup.Builder.atView); all the showing is BasePopupView's.
 */
public abstract class AttachPopupView extends BasePopupView {

    public AttachPopupView(@NonNull Context context) {
        super(context);
    }
}
