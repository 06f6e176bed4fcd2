package com.belvivia.mechanic_base.utils;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a screen's root view and tells its listeners when the soft keyboard opens (with its
 * height in pixels) and closes: the keyboard is taken as open while the root view's visible
 * area is more than a fifth shorter than the view.
 */
public class SoftKeyboardStateHelper {
    private final View rootView;
    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private boolean open;

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    public SoftKeyboardStateHelper(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayout);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    private void onLayout() {
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);
        int fullHeight = rootView.getRootView().getHeight();
        // Example: root height 2000 and visible bottom 1200 give 800. That is more than 2000/5 =
        // 400, so the keyboard counts as open.
        int keyboardHeight = fullHeight - frame.bottom;
        // The open flag makes each change of state be reported once, however many layouts follow.
        if (!open && keyboardHeight > fullHeight / 5) {
            open = true;
            // The callbacks run over a copy, so a listener may add listeners without a
            // ConcurrentModificationException.
            for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                listener.onSoftKeyboardOpened(keyboardHeight);
            }
        } else if (open && keyboardHeight <= fullHeight / 5) {
            open = false;
            for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                listener.onSoftKeyboardClosed();
            }
        }
    }
}
