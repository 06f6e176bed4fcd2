package com.yhao.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.util.Arrays;

/**
 * STAND-IN for FloatWindow (com.yhao.floatwindow), not the library itself. One floating window:
 * its view is added to the WindowManager as an application overlay (the caller checks the
 * overlay permission first) at x, y. It is on screen while shown and the resumed activity passes
 * the filter; unless desktopShow, it leaves the screen when the app's activities pause. A tap
 * calls the click callback; a drag moves it (move type 2 or 3), and with move type 3 it then
 * slides to the nearer side of the screen.
 */
public class IFloatWindowImpl implements Application.ActivityLifecycleCallbacks {

    /** Told about taps on the floating view. */
    public interface IOnClickFloat {
        void onClick();
    }

    private final FloatWindow.B config;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private boolean shown;
    private boolean allowedHere = true;
    private boolean attached;
    private IOnClickFloat onClickFloat;

    IFloatWindowImpl(FloatWindow.B config) {
        this.config = config;
        windowManager = (WindowManager) config.context.getSystemService(Context.WINDOW_SERVICE);
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = config.x;
        params.y = config.y;
        config.view.setOnTouchListener(new DragListener());
        ((Application) config.context).registerActivityLifecycleCallbacks(this);
    }

    public void show() {
        shown = true;
        update();
    }

    public void hide() {
        shown = false;
        update();
    }

    public View getView() {
        return config.view;
    }

    public void setiOnClickFloat(IOnClickFloat onClickFloat) {
        this.onClickFloat = onClickFloat;
    }

    void destroy() {
        shown = false;
        update();
        ((Application) config.context).unregisterActivityLifecycleCallbacks(this);
    }

    private void update() {
        boolean visible = shown && allowedHere;
        if (visible && !attached) {
            windowManager.addView(config.view, params);
            attached = true;
        } else if (!visible && attached) {
            windowManager.removeViewImmediate(config.view);
            attached = false;
        }
    }

    private boolean passesFilter(Activity activity) {
        boolean listed = config.filterActivities != null
                && Arrays.asList(config.filterActivities).contains(activity.getClass());
        return listed == config.filterShow;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        allowedHere = passesFilter(activity);
        update();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!config.desktopShow) {
            allowedHere = false;
            update();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /** Moves the window with the finger; a touch that hardly moves is a tap. */
    private class DragListener implements View.OnTouchListener {
        private final int slop = ViewConfiguration.get(config.context).getScaledTouchSlop();
        private float downRawX;
        private float downRawY;
        private int downX;
        private int downY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downX = params.x;
                    downY = params.y;
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    dragging |= Math.hypot(dx, dy) > slop;
                    if (dragging && config.moveType >= 2) {
                        moveTo(downX + (int) dx, downY + (int) dy);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        if (onClickFloat != null) {
                            onClickFloat.onClick();
                        }
                    } else if (config.moveType == 3) {
                        int screenWidth = config.context.getResources().getDisplayMetrics().widthPixels;
                        boolean left = params.x + v.getWidth() / 2 < screenWidth / 2;
                        moveTo(left ? 0 : screenWidth - v.getWidth(), params.y);
                    }
                    return true;
                default:
                    return false;
            }
        }

        private void moveTo(int x, int y) {
            params.x = x;
            params.y = config.parentHeight > 0
                    ? Math.max(0, Math.min(y, config.parentHeight - config.view.getHeight())) : y;
            if (attached) {
                windowManager.updateViewLayout(config.view, params);
            }
        }
    }
}
