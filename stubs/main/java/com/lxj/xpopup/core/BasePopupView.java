package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

/**
 * STAND-IN for XPopup (com.lxj.xpopup), not the library itself. Base of the popups: a FrameLayout
 * holding the subclass's content (getImplLayoutId, inflated in this constructor, so a subclass
 * can find its views right after super), shown in a PopupWindow under popupInfo.atView as
 * XPopup.Builder set it up. A touch outside or the back key dismisses it.
 */
public abstract class BasePopupView extends FrameLayout {

    /** Set by XPopup.Builder.asCustom. */
    public PopupInfo popupInfo = new PopupInfo();
    private PopupWindow window;

    public BasePopupView(@NonNull Context context) {
        super(context);
        int layout = getImplLayoutId();
        if (layout != 0) {
            LayoutInflater.from(context).inflate(layout, this, true);
        }
    }

    /** Layout resource of the popup's content, or 0 for a subclass that adds its views itself. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Shows the popup under popupInfo.atView (which must be set); does nothing while it shows. */
    public BasePopupView show() {
        if (window != null && window.isShowing()) {
            return this;
        }
        final PopupInfo info = popupInfo;
        int width = info.popupWidth > 0 ? info.popupWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
        measure(info.popupWidth > 0 ? MeasureSpec.makeMeasureSpec(info.popupWidth, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = info.maxHeight > 0 && getMeasuredHeight() > info.maxHeight
                ? info.maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (window == null) {
            window = new PopupWindow(this, width, height, true);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setOutsideTouchable(true);
            if (info.animationDuration == 0) {
                window.setAnimationStyle(0);
            }
            window.setOnDismissListener(() -> {
                if (info.isDestroyOnDismiss) {
                    window = null;
                }
            });
        } else {
            window.setWidth(width);
            window.setHeight(height);
        }
        View anchor = info.atView;
        int xOffset = info.isCenterHorizontal ? (anchor.getWidth() - getMeasuredWidth()) / 2 : 0;
        window.showAsDropDown(anchor, xOffset, info.offsetY);
        return this;
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }
}
