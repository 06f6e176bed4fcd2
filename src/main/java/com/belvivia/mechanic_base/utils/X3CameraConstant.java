package com.belvivia.mechanic_base.utils;

/**
 * Process-wide state of the live video work: whether a recorded video is being merged or
 * uploaded right now. The work-order screen sets the flags and the live menu reads them.
 */
public class X3CameraConstant {
    /**
     * Plain static flags that no one resets here; they stay set until the screen clears them.
     */
    public static boolean LIVE_MERGE_VIDEO = false;
    public static boolean LIVE_UP_LOADING_VIDEO = false;
}
