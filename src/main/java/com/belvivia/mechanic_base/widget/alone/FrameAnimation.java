/*
 * Plays frames from a main-looper Handler: the constructor posts the first nextFrame, and each
 * call shows one frame and posts the next after duration ms. The listener is read at each
 * callback, so one set right after construction on the main thread still hears onAnimationStart,
 * because the first frame runs on a later pass of the looper. Once release() is called, the
 * instance never plays again.
 */
package com.belvivia.mechanic_base.widget.alone;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Plays image frames on an ImageView, one every `duration` ms, starting as soon as it is made;
 * with repeat it loops until release().
 */
public class FrameAnimation {
    private final ImageView imageView;
    private final int[] frames;
    private final int duration;
    private final boolean repeat;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AnimationListener listener;
    private int index;
    private boolean started;
    private boolean released;

    public FrameAnimation(ImageView imageView, int[] frames, int duration, boolean repeat) {
        this.imageView = imageView;
        this.frames = frames;
        this.duration = duration;
        this.repeat = repeat;
        handler.post(this::nextFrame);
    }

    private void nextFrame() {
        // An empty frames array shows nothing, calls no listener and posts nothing more.
        if (released || frames.length == 0) {
            return;
        }
        if (!started) {
            started = true;
            if (listener != null) {
                listener.onAnimationStart();
            }
        }
        imageView.setImageResource(frames[index]);
        index++;
        // With 3 frames and no repeat, frames 0, 1 and 2 are shown; index then reaches 3,
        // onAnimationEnd fires and nothing more is posted. With repeat, index goes back to 0 and
        // frame 0 follows after another duration.
        if (index == frames.length) {
            if (!repeat) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
                return;
            }
            index = 0;
            if (listener != null) {
                listener.onAnimationRepeat();
            }
        }
        handler.postDelayed(this::nextFrame, duration);
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    /** Stops the animation where it is; the listener hears onAnimationPause. */
    public void release() {
        released = true;
        // Clears every pending post on this handler, which only this object uses; the listener
        // hears onAnimationPause even if playback had already ended.
        handler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.onAnimationPause();
        }
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();

        void onAnimationPause();
    }
}
