package com.belvivia.mechanic_base.bean.alone;

/**
 * Event: a check point was added from outside an inspection screen; the work order opens it.
 */
public class AloneAddPointOutBean {
    /**
     * Unlike AloneAddPointNotifyRefreshBean, this carries no questionToItemId.
     */
    public long questionBaseId;
    public long questionDetectionTempletSystemId;
    public long questionDetectionTempletItemId;
}
