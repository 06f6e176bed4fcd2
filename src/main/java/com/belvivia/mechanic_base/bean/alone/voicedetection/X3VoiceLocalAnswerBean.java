package com.belvivia.mechanic_base.bean.alone.voicedetection;

/**
 * A point's answer taken from a recording, kept locally: the answer, its status and the point's
 * name as spoken.
 */
public class X3VoiceLocalAnswerBean {
    public String answer;
    public String status;
    /**
     * All three are text; nothing here checks status against a fixed set of values.
     */
    public String pointName;
}
