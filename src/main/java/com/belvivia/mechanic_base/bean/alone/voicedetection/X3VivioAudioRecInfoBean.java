package com.belvivia.mechanic_base.bean.alone.voicedetection;

/**
 * A voice recording of a work order: its upload id, local file and uploaded resource.
 */
public class X3VivioAudioRecInfoBean {
    public String uploadId;
    /**
     * Ids are kept as strings here, unlike the long ids of most other beans.
     */
    public String workBaseId;
    public String localFilePath;
    public String resourceId;
    /** The analysis state: Success, Fail, or still running. */
    public String status;

    /**
     * Only getters are given; the fields are public and are set directly.
     */
    public String getUploadId() {
        return uploadId;
    }

    public String getWorkBaseId() {
        return workBaseId;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getStatus() {
        return status;
    }
}
