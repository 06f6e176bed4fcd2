package com.belvivia.mechanic_base.bean.alone.voicedetection;

/**
 * Event: the network came or went during a recording (local mode when it is gone).
 */
public class X3VivioNetChangedBean {
    /**
     * True when the network is gone, so the recording goes on in local mode.
     */
    public boolean isLocalMode;
}
