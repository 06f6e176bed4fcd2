package com.belvivia.mechanic_base.bean.alone.voicedetection;

/**
 * A message of the speech service about a recording (AUDIO_UPDATE, AUDIO_END, ...), with the
 * recording's file.
 */
public class X3WsAckResponseBean {
    /**
     * Plain text rather than an enum, so any type value gets through this bean.
     */
    public String type;
    public String uploadId;
    public String fileName;
    public String filePath;
    public boolean isLocalOnlyMode;
}
