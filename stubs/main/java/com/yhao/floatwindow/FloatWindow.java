package com.yhao.floatwindow;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for FloatWindow (com.yhao.floatwindow), not the library itself. Builds floating
 * windows (an overlay view over the app, see IFloatWindowImpl) and keeps them by tag until
 * destroyed.
 */
public final class FloatWindow {

    private static final Map<String, IFloatWindowImpl> WINDOWS = new HashMap<>();

    private FloatWindow() {
    }

    public static B with(Context context) {
        return new B(context.getApplicationContext());
    }

    /** The window built under this tag, or null. */
    public static IFloatWindowImpl get(String tag) {
        return WINDOWS.get(tag);
    }

    /** Removes the window built under this tag from the screen and forgets it. */
    public static void destroy(String tag) {
        IFloatWindowImpl window = WINDOWS.remove(tag);
        if (window != null) {
            window.destroy();
        }
    }

    /** Collects how the window looks and behaves; {@link #build()} makes it (not yet shown). */
    public static final class B {
        final Context context;
        View view;
        String tag = "default_float_window_tag";
        int x;
        int y;
        int parentHeight;
        int moveType;
        boolean filterShow = true;
        Class<?>[] filterActivities;
        boolean desktopShow;

        B(Context context) {
            this.context = context;
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        /** Height the window may be dragged within, from the top of the screen. */
        public B setParentHeight(int parentHeight) {
            this.parentHeight = parentHeight;
            return this;
        }

        public B setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** 0-1: stays put; 2: can be dragged; 3: can be dragged and then slides to the nearer side. */
        public B setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        /** show true: only over these activities; false: over all but these. */
        public B setFilter(boolean show, Class<?>... activities) {
            this.filterShow = show;
            this.filterActivities = activities;
            return this;
        }

        public B setX(int x) {
            this.x = x;
            return this;
        }

        public B setY(int y) {
            this.y = y;
            return this;
        }

        /** Whether the window stays on screen while the app is in the background. */
        public B setDesktopShow(boolean desktopShow) {
            this.desktopShow = desktopShow;
            return this;
        }

        public void build() {
            // A tag already in use just has its entry replaced here; the library throws
            // IllegalArgumentException instead.
            WINDOWS.put(tag, new IFloatWindowImpl(this));
        }
    }
}
