package com.belvivia.mechanic_base.bean.maintain;

/**
 * The start and completion time of a work order after the service was started early.
 */
public class AdvanceTimeBean {
    /**
     * Both times are text and are not parsed here.
     */
    public String startTime;
    public String completeTime;

    public String getStartTime() {
        return startTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }
}
