/*
 * Holds one service-cart entry as private fields behind plain getters and setters, with no logic
 * beyond storing and returning values. The entry ties a service (sn and name) to a work order and
 * car, carries the mileage and date data for when it is due, and links back to the check points
 * that recommended it, both as bare ids and as point/option pairs in IdBean. Both classes
 * implement Serializable, so an entry and its IdBean list can be written out together.
 */
package com.belvivia.mechanic_base.bean.greendao;

import java.io.Serializable;
import java.util.List;

/**
 * One service in a work order's service cart: which service, when it is due again (by mileage or
 * by date) and which check points (and answer options) recommended it.
 */
public class AloneServiceListBean implements Serializable {
    /**
     * Primitive ids and numbers default to 0 until set; the string and list fields stay null until
     * their setters run, so readers must handle null.
     */
    private long workBaseId;
    private long carId;
    private String touchServiceSn;
    private String touchServiceBaseName;
    private String detectionPointName;
    private long questionBaseId;
    private long optionsId;
    /** "MILE" when the service is due by mileage, "TIME" when by date. */
    private String reductionType;
    private double currentMiles;
    private double perMiles;
    private double recommendSafeMiles;
    private double recommandSafeMilesKm;
    private String warningDate;
    /**
     * A plain flag with no link to the other fields; only setSeleced changes it, and it starts as
     * false.
     */
    private boolean seleced;
    private boolean aiFaultIndentifyRecommendService;
    /**
     * Held apart from touchQuestionBaseDescriptionList and questionAndOptionIdVOList; nothing in
     * this class keeps their lengths or order in step, so each setter can leave them different.
     */
    private List<Long> touchQuestionBaseIdList;
    private List<String> touchQuestionBaseDescriptionList;
    private List<IdBean> questionAndOptionIdVOList;
    /**
     * Elements are typed Object, so when the entry goes through Java serialization every element
     * put here must itself be Serializable, or writing it throws NotSerializableException.
     */
    private List<Object> systemList;

    public long getWorkBaseId() {
        return workBaseId;
    }

    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }

    public long getCarId() {
        return carId;
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }

    public String getTouchServiceSn() {
        return touchServiceSn;
    }

    public void setTouchServiceSn(String touchServiceSn) {
        this.touchServiceSn = touchServiceSn;
    }

    public String getTouchServiceBaseName() {
        return touchServiceBaseName;
    }

    public void setTouchServiceBaseName(String touchServiceBaseName) {
        this.touchServiceBaseName = touchServiceBaseName;
    }

    public String getDetectionPointName() {
        return detectionPointName;
    }

    public void setDetectionPointName(String detectionPointName) {
        this.detectionPointName = detectionPointName;
    }

    public long getQuestionBaseId() {
        return questionBaseId;
    }

    public void setQuestionBaseId(long questionBaseId) {
        this.questionBaseId = questionBaseId;
    }

    public long getOptionsId() {
        return optionsId;
    }

    public void setOptionsId(long optionsId) {
        this.optionsId = optionsId;
    }

    public String getReductionType() {
        return reductionType;
    }

    public void setReductionType(String reductionType) {
        this.reductionType = reductionType;
    }

    public double getCurrentMiles() {
        return currentMiles;
    }

    public void setCurrentMiles(double currentMiles) {
        this.currentMiles = currentMiles;
    }

    public double getPerMiles() {
        return perMiles;
    }

    public void setPerMiles(double perMiles) {
        this.perMiles = perMiles;
    }

    public double getRecommendSafeMiles() {
        return recommendSafeMiles;
    }

    public void setRecommendSafeMiles(double recommendSafeMiles) {
        this.recommendSafeMiles = recommendSafeMiles;
    }

    public double getRecommandSafeMilesKm() {
        return recommandSafeMilesKm;
    }

    public void setRecommandSafeMilesKm(double recommandSafeMilesKm) {
        this.recommandSafeMilesKm = recommandSafeMilesKm;
    }

    public String getWarningDate() {
        return warningDate;
    }

    public void setWarningDate(String warningDate) {
        this.warningDate = warningDate;
    }

    public boolean isSeleced() {
        return seleced;
    }

    public void setSeleced(boolean seleced) {
        this.seleced = seleced;
    }

    public boolean isAiFaultIndentifyRecommendService() {
        return aiFaultIndentifyRecommendService;
    }

    public void setAiFaultIndentifyRecommendService(boolean aiFaultIndentifyRecommendService) {
        this.aiFaultIndentifyRecommendService = aiFaultIndentifyRecommendService;
    }

    /** The ids of the points that recommended the service; callers read them as Long or as String. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getTouchQuestionBaseIdList() {
        // The cast converts nothing: T is taken from the caller's target type, and if it does not
        // match the stored Long values the ClassCastException only comes when an element is read,
        // e.g. String s = bean.<String>getTouchQuestionBaseIdList().get(0) fails on a stored 12L;
        // a null list comes back as null.
        return (List<T>) touchQuestionBaseIdList;
    }

    public void setTouchQuestionBaseIdList(List<Long> touchQuestionBaseIdList) {
        // Keeps the caller's list object itself, so later changes to that list show up here.
        this.touchQuestionBaseIdList = touchQuestionBaseIdList;
    }

    public List<String> getTouchQuestionBaseDescriptionList() {
        return touchQuestionBaseDescriptionList;
    }

    public void setTouchQuestionBaseDescriptionList(List<String> touchQuestionBaseDescriptionList) {
        this.touchQuestionBaseDescriptionList = touchQuestionBaseDescriptionList;
    }

    public List<IdBean> getQuestionAndOptionIdVOList() {
        return questionAndOptionIdVOList;
    }

    public void setQuestionAndOptionIdVOList(List<IdBean> questionAndOptionIdVOList) {
        this.questionAndOptionIdVOList = questionAndOptionIdVOList;
    }

    public List<Object> getSystemList() {
        return systemList;
    }

    public void setSystemList(List<Object> systemList) {
        this.systemList = systemList;
    }

    /** A point (and the answer option, 0 for none) that recommended the service. */
    public static class IdBean implements Serializable {
        /**
         * Set only by the constructor; with no setters an IdBean does not change after it is
         * built.
         */
        private long questionBaseId;
        private long optionsId;

        public IdBean(long questionBaseId, long optionsId) {
            this.questionBaseId = questionBaseId;
            this.optionsId = optionsId;
        }

        public long getQuestionBaseId() {
            return questionBaseId;
        }

        public long getOptionsId() {
            return optionsId;
        }
    }
}
