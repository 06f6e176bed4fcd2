package com.belvivia.mechanic_base.bean.alone.voicedetection;

/**
 * Event: the file of a recording is ready.
 */
public class X3VivioRecordInfoBean {
    /**
     * uploadId names the recording whose file, fileName at filePath, is ready.
     */
    public String uploadId;
    public String fileName;
    public String filePath;
}
