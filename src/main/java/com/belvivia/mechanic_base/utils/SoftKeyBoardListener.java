package com.belvivia.mechanic_base.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.RequiresApi;

/**
 * Reports the soft keyboard of a screen opening and closing, with its height in pixels: either
 * from the change of the window's visible area (setListener) or, from Android 11 on, from the
 * keyboard's window insets (android11).
 */
public class SoftKeyBoardListener {
    /** A change of the visible area smaller than this is not taken for the keyboard. */
    private static final int MIN_KEYBOARD_HEIGHT_PX = 200;
    private final View rootView;
    private int visibleHeight;
    private int keyboardHeight;
    private OnSoftKeyBoardChangeListener listener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
    }

    /** Reports the keyboard of the activity to the listener, from the visible area's changes. */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener helper = new SoftKeyBoardListener(activity);
        helper.setOnSoftKeyBoardChangeListener(listener);
        // Only this listener holds the helper. It stays registered on the decor view for as long
        // as that view tree lives.
        helper.rootView.getViewTreeObserver().addOnGlobalLayoutListener(helper::onLayout);
    }

    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    /** Reports the keyboard of the activity to the listener, from the keyboard's window insets. */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public void android11(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setOnApplyWindowInsetsListener((v, insets) -> {
            boolean shown = insets.isVisible(WindowInsets.Type.ime());
            int height = insets.getInsets(WindowInsets.Type.ime()).bottom;
            // A change of height while the keyboard stays shown is reported as a new show. The
            // same height is reported only once.
            if (shown && height != keyboardHeight) {
                keyboardHeight = height;
                if (listener != null) {
                    listener.keyBoardShow(height);
                }
            } else if (!shown && keyboardHeight != 0) {
                // Hide reports the last height that was shown.
                int lastHeight = keyboardHeight;
                keyboardHeight = 0;
                if (listener != null) {
                    listener.keyBoardHide(lastHeight);
                }
            }
            // The insets are passed on to the view's own handling, so the decor still lays out for
            // them.
            return v.onApplyWindowInsets(insets);
        });
        // Asks for an inset pass now, so a keyboard that is already open is reported.
        decor.requestApplyInsets();
    }

    private void onLayout() {
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);
        int height = frame.height();
        // The first layout only sets the baseline and reports nothing.
        if (visibleHeight == 0) {
            visibleHeight = height;
            return;
        }
        // Example: the visible height falls from 2000 to 1200, so show(800) fires and the baseline
        // becomes 1200. Going back to 2000 gives hide(800). Changes of 200 px or less leave the
        // baseline unchanged.
        if (visibleHeight - height > MIN_KEYBOARD_HEIGHT_PX) {
            keyboardHeight = visibleHeight - height;
            visibleHeight = height;
            if (listener != null) {
                listener.keyBoardShow(keyboardHeight);
            }
        } else if (height - visibleHeight > MIN_KEYBOARD_HEIGHT_PX) {
            int lastHeight = height - visibleHeight;
            keyboardHeight = 0;
            visibleHeight = height;
            if (listener != null) {
                listener.keyBoardHide(lastHeight);
            }
        }
    }
}
