package com.belvivia.mechanic_base.bean.alone.voicedetection;

/**
 * A picture taken on the recording screen: its local path, upload state (0 waiting, 1 uploaded,
 * 2 failed), resource id, and its classification to an item.
 */
public class X3ClassifyPicUpLoadStatusBean {
    public String originPath;
    public long workBaseId;
    public long id;
    public long itemId;
    public long resourceId;
    public String downloadUrl;
    public long uploadTime;
    /**
     * Starts at 0, waiting, since int fields default to 0; isUpLoadSuc is set apart from it.
     */
    public int upLoadingStatus;
    public boolean isUpLoadSuc;
    public boolean hasTriggerBinding;
    public boolean hasClassificationResult;
    public boolean classificationStatus;
    /** A detection photo of the work order (taken on the recording screen). */
    public boolean ifDetection;

    public X3ClassifyPicUpLoadStatusBean() {
    }

    /**
     * Sets only the path, work order and upload result; the ids and state stay 0 and ifDetection
     * false until set.
     */
    public X3ClassifyPicUpLoadStatusBean(String originPath, long workBaseId, boolean isUpLoadSuc) {
        this.originPath = originPath;
        this.workBaseId = workBaseId;
        this.isUpLoadSuc = isUpLoadSuc;
    }

    public void setIfDetection(boolean ifDetection) {
        this.ifDetection = ifDetection;
    }
}
