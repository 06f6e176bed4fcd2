package com.belvivia.mechanic_base.widget.voicedetection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Bottom panel that can be dragged down by its handle. While dragging it reports how far it has
 * gone (0 = open, 1 = fully down); past a third of its height it reports the threshold once, and a
 * release there asks for dismissal when swipe-dismiss is allowed. Otherwise it springs back.
 */
public class X3VoiceBottomPanelView extends LinearLayout {
    /**
     * Share of the panel height the drag must reach. For a 300 px panel that is 99 px down.
     */
    private static final float THRESHOLD = 0.33f;
    private PanelCallback panelCallback;
    private boolean allowSwipeDismiss;
    private float downRawY;
    /**
     * Cleared on every ACTION_DOWN, so onDragThresholdReached fires at most once per drag.
     */
    private boolean thresholdReported;

    public X3VoiceBottomPanelView(Context context) {
        this(context, null);
    }

    public X3VoiceBottomPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setPanelCallback(PanelCallback panelCallback) {
        this.panelCallback = panelCallback;
    }

    public void setAllowSwipeDismiss(boolean allowSwipeDismiss) {
        this.allowSwipeDismiss = allowSwipeDismiss;
    }

    /** Makes the given view the drag handle; null leaves the panel without one. */
    @SuppressLint("ClickableViewAccessibility")
    public void setDragHandleView(View handle) {
        if (handle == null) {
            return;
        }
        handle.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawY = event.getRawY();
                    thresholdReported = false;
                    // Stops a spring-back that is still running. Otherwise it would keep
                    // overwriting the translation this drag sets.
                    animate().cancel();
                    if (panelCallback != null) {
                        panelCallback.onDragStart();
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Uses screen (raw) Y, because the view's own coordinates move with the
                    // translation. Clamped at 0 so the panel never rises above its open position.
                    setTranslationY(Math.max(0f, event.getRawY() - downRawY));
                    float offset = dragOffset();
                    if (panelCallback != null) {
                        panelCallback.onDragProgress(offset);
                        if (!thresholdReported && offset >= THRESHOLD) {
                            thresholdReported = true;
                            panelCallback.onDragThresholdReached();
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // CANCEL counts as a release. Dismissal needs all three conditions; with no
                    // callback set, the panel always springs back.
                    if (dragOffset() >= THRESHOLD && allowSwipeDismiss && panelCallback != null) {
                        panelCallback.onDismissRequested();
                    } else {
                        forceSnapToExpanded();
                    }
                    return true;
                default:
                    return false;
            }
        });
    }

    /** Springs the panel back to fully open. */
    public void forceSnapToExpanded() {
        animate().translationY(0f).setDuration(200).start();
    }

    private float dragOffset() {
        // Before layout the height is 0, so the offset is 0 rather than a division by zero. It is
        // capped at 1.
        return getHeight() > 0 ? Math.min(1f, getTranslationY() / getHeight()) : 0f;
    }

    public interface PanelCallback {
        void onDragStart();

        /** How far the panel is dragged: 0 open, 1 fully down. */
        void onDragProgress(float offset);

        void onDragThresholdReached();

        void onDismissRequested();
    }
}
