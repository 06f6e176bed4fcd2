/*
 * Holds the header of one work order as public fields, with getters for many of them and no
 * setters, so values are set by writing the fields directly. Times are kept as strings and status
 * as a number compared against ranges. The nested StaffBaseEntityListBean describes one mechanic
 * and has a selected flag.
 */
package com.belvivia.mechanic_base.bean.maintain;

import java.util.List;

/**
 * The header of a work order: the car, times, status, staff, planned services and the settings
 * that shape the inspection (grouped mode, AI comments and quotes, camera...).
 */
public class WorkBaseHeaderBean {
    public long carId;
    public String carNum;
    public String starNum;
    public String carBrandName;
    public String carStyleName;
    public String carBrandImgUrl;
    public String receiveBaseTime;
    public String startTime;
    public String completeTime;
    /** 0 not started, 1 started, above 1 completed. */
    public long workBaseStatus;
    public long reportStatus;
    public String reportUrl;
    public long liveRoomId;
    public boolean videoHead;
    public String videoHeadUrl;
    public boolean quickCheck;
    public boolean freeTemplate;
    public String externalInspectionOrderId;
    /**
     * This field and the mode, AI and camera flags below have no getters, so code reads them as
     * public fields; when never set they stay false or 0.0.
     */
    public double estimateCurrentMiles;
    /** Items are answered one by one rather than in groups ("Dx" mode). */
    public boolean prioritySelf;
    public boolean isAIGenerated;
    public boolean routerReference;
    public String mechVieModel;
    public boolean autoComment;
    public boolean aiCommentEnabled;
    public String aiCommentWordCount;
    public boolean aiGeneratedProjectQuotesEnabled;
    public boolean canApplyForPoint;
    public boolean useOldCamera;
    /**
     * Both lists are null, not empty, when never set, so loops over getServiceBaseNameList or
     * getStaffBaseEntityList need a null check.
     */
    public List<String> serviceBaseNameList;
    public List<StaffBaseEntityListBean> staffBaseEntityList;

    public long getCarId() {
        return carId;
    }

    public String getCarNum() {
        return carNum;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public String getCarStyleName() {
        return carStyleName;
    }

    public String getCarBrandImgUrl() {
        return carBrandImgUrl;
    }

    public String getReceiveBaseTime() {
        return receiveBaseTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    /**
     * Returns the raw number; callers decide the state from it, e.g. 2 counts as completed because
     * it is above 1.
     */
    public long getWorkBaseStatus() {
        return workBaseStatus;
    }

    public long getReportStatus() {
        return reportStatus;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public long getLiveRoomId() {
        return liveRoomId;
    }

    public boolean isVideoHead() {
        return videoHead;
    }

    public String getVideoHeadUrl() {
        return videoHeadUrl;
    }

    public boolean isQuickCheck() {
        return quickCheck;
    }

    public boolean isFreeTemplate() {
        return freeTemplate;
    }

    public String getExternalInspectionOrderId() {
        return externalInspectionOrderId;
    }

    public boolean isAutoComment() {
        return autoComment;
    }

    public boolean isCanApplyForPoint() {
        return canApplyForPoint;
    }

    public List<String> getServiceBaseNameList() {
        return serviceBaseNameList;
    }

    public List<StaffBaseEntityListBean> getStaffBaseEntityList() {
        return staffBaseEntityList;
    }

    /** A mechanic of the work order. */
    public static class StaffBaseEntityListBean {
        public String name;
        public String portrait;
        /**
         * selected has no getter or setter, so it is read and written as a field; it starts as
         * false.
         */
        public boolean selected;

        public String getName() {
            return name;
        }

        public String getPortrait() {
            return portrait;
        }
    }
}
