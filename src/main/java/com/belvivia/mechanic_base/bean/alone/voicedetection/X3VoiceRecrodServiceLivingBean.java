package com.belvivia.mechanic_base.bean.alone.voicedetection;

/**
 * Event: the recording service is (still) running, for the work order and recording given.
 */
public class X3VoiceRecrodServiceLivingBean {
    /**
     * Ids are strings, as in X3VivioAudioRecInfoBean, not longs.
     */
    public String workBaseId;
    public String upLoadId;
    public String sourceType;
}
