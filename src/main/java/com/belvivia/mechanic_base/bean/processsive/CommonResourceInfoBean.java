package com.belvivia.mechanic_base.bean.processsive;

/**
 * A stored picture or video of a work order: its resource id and its address.
 */
public class CommonResourceInfoBean {
    /**
     * The fields are public and the getters add nothing, so both give the same value.
     */
    public String resourceId;
    public String url;

    public String getResourceId() {
        return resourceId;
    }

    public String getUrl() {
        return url;
    }
}
