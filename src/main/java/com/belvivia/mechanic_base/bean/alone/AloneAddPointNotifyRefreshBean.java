package com.belvivia.mechanic_base.bean.alone;

/**
 * The check point just added, and where it went; also posted so screens refresh and jump to it.
 */
public class AloneAddPointNotifyRefreshBean {
    /**
     * The ids lead from the system to the item and then to the point itself.
     */
    public long questionBaseId;
    public long questionDetectionTempletSystemId;
    public long questionDetectionTempletItemId;
    public long questionToItemId;
}
