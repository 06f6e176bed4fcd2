package com.belvivia.mechanic_base.bean.upload;

/**
 * A live video of a work order to merge with its header video and upload.
 */
public class X3MergeLiveVideoBean {
    /**
     * This is 0 and the strings are null until they are set.
     */
    public long workBaseId;
    public String vPath;
    public String videoHeadUrl;
}
