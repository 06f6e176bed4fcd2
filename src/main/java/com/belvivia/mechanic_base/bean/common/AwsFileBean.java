package com.belvivia.mechanic_base.bean.common;

/**
 * An uploaded file: its resource id, address and the extra string sent with the upload.
 */
public class AwsFileBean {
    public long id;
    public String downloadUrl;
    /**
     * Comes back as it was sent with the upload.
     */
    public String extendStr;
}
