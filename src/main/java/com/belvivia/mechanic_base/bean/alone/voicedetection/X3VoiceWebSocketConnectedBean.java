package com.belvivia.mechanic_base.bean.alone.voicedetection;

/**
 * Event: the recording's connection to the speech service is up (or it runs in local mode).
 */
public class X3VoiceWebSocketConnectedBean {
    public String workBaseId;
    public String upLoadId;
    public String sourceType;
    /**
     * True means there is no speech connection and the recording runs locally.
     */
    public boolean isLocalMode;
}
