package com.belvivia.mechanic_base.bean.alone;

import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;

/**
 * One picture or video of a check item: its local path, its uploaded address and resource id,
 * and its upload state (0 uploading, 1 uploaded, 2 failed).
 */
public class AloneImageAndRecordBean {
    /** Path of a bean built empty: a required slot not filled yet, which the screens skip when they count pictures. */
    public static final String HOLDER_PATH = "must_need_holder_png";

    /** HOLDER_PATH (not null) in an empty required slot, so callers compare paths without a null check. */
    public String path = HOLDER_PATH;
    public String httpPath = "";
    /**
     * 0 on a bean built empty, until a resource id is set.
     */
    public long id;
    /** 1 (uploaded) unless set: a bean built empty is a required slot or a picture the server already holds. */
    public int uploadStatus = 1;
    /** Whether the AI fault identification runs on this picture once it is uploaded. */
    public boolean aiIdentifyEnable;
    /** A placeholder cell standing for a photo the item still needs. */
    public boolean isShowLimitHolder;
    /** Local id of the picture in the recording-first screen's photo grid. */
    public long locResourceNineGridId;

    /**
     * Leaves path at HOLDER_PATH and uploadStatus at 1, which is the shape of a required slot.
     */
    public AloneImageAndRecordBean() {
    }

    /**
     * Leaves aiIdentifyEnable false and locResourceNineGridId 0; use the longer overloads to set
     * them.
     */
    public AloneImageAndRecordBean(String path, String httpPath, long id, int uploadStatus) {
        this.path = path;
        this.httpPath = httpPath;
        this.id = id;
        this.uploadStatus = uploadStatus;
    }

    /**
     * The type of the last argument picks the overload: a boolean sets aiIdentifyEnable, a long
     * sets the grid id. An int argument widens to long, so it lands in locResourceNineGridId.
     */
    public AloneImageAndRecordBean(String path, String httpPath, long id, int uploadStatus, boolean aiIdentifyEnable) {
        this(path, httpPath, id, uploadStatus);
        this.aiIdentifyEnable = aiIdentifyEnable;
    }

    public AloneImageAndRecordBean(String path, String httpPath, long id, int uploadStatus, long locResourceNineGridId) {
        this(path, httpPath, id, uploadStatus);
        this.locResourceNineGridId = locResourceNineGridId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHttpPath() {
        return httpPath;
    }

    public void setHttpPath(String httpPath) {
        this.httpPath = httpPath;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public boolean isAiIdentifyEnable() {
        return aiIdentifyEnable;
    }

    /**
     * There is no setter, so callers write the field directly.
     */
    public boolean isShowLimitHolder() {
        return isShowLimitHolder;
    }

    /** An example picture of a point. */
    public static class ExampleResourceListBean extends CommonResourceInfoParcelableBean {
    }
}
