package com.belvivia.mechanic_base.bean.maintain;

/**
 * A receive entry of a work order that can be cancelled.
 */
public class CancelWorkBean {
    /**
     * receiveVariantId, not name, is the only id of the entry to cancel.
     */
    public long receiveVariantId;
    /** What the reception is for, e.g. the service booked. */
    public String name;

    public long getReceiveVariantId() {
        return receiveVariantId;
    }
}
