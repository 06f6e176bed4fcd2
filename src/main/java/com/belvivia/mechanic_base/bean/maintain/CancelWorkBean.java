package com.belvivia.mechanic_base.bean.maintain;

/**
 * A receive entry of a work order that can be cancelled.
 */
public class CancelWorkBean {
    public long receiveVariantId;

    public long getReceiveVariantId() {
        return receiveVariantId;
    }
}
