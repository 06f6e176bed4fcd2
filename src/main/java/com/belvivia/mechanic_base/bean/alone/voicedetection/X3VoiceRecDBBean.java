package com.belvivia.mechanic_base.bean.alone.voicedetection;

/**
 * Event: the loudness (dB) of the recording just now.
 */
public class X3VoiceRecDBBean {
    /**
     * A double, so a fractional reading such as 42.5 dB is kept.
     */
    public double db;
}
