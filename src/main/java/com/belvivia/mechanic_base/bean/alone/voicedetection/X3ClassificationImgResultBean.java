package com.belvivia.mechanic_base.bean.alone.voicedetection;

import java.util.List;

/**
 * The picture classification of a work order: whether it is finished and which item each picture
 * belongs to.
 */
public class X3ClassificationImgResultBean {
    public long workBaseId;
    /**
     * allFinished can be true while some pictures still have classificationStatus false.
     */
    public boolean allFinished;
    /** The pictures of the latest batch. */
    public List<DetectionImgClassificationListBean> detectionImgClassificationList;
    /** All pictures of the work order. */
    public List<DetectionImgClassificationListBean> allDetectionImgClassificationList;

    public long getWorkBaseId() {
        return workBaseId;
    }

    public boolean isAllFinished() {
        return allFinished;
    }

    /**
     * Both getters return the lists held, not copies.
     */
    public List<DetectionImgClassificationListBean> getDetectionImgClassificationList() {
        return detectionImgClassificationList;
    }

    public List<DetectionImgClassificationListBean> getAllDetectionImgClassificationList() {
        return allDetectionImgClassificationList;
    }

    /** One picture and the item it was classified to (classificationStatus false: not classified). */
    public static class DetectionImgClassificationListBean {
        /**
         * itemId and described mean nothing while classificationStatus is false.
         */
        public long resourceId;
        public String url;
        public long itemId;
        public String described;
        public boolean classificationStatus;
    }
}
