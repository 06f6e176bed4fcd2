package com.belvivia.mechanic_base.bean.alone.voicedetection;

/**
 * Event: the recording switched into or out of local mode (no network), with what caused it and
 * the recording's upload id.
 */
public class X3LocalModeChangedBean {
    /**
     * True when the recording entered local mode, false when it left it.
     */
    public boolean isLocalMode;
    public String sourceType;
    public String uploadId;
}
