package com.belvivia.mechanic_base.bean.car;

/**
 * Event: car/owner relations changed (type tells why), so lists showing them reload.
 */
public class RelationShipRefreshBean {
    /**
     * Plain text; nothing here limits its values.
     */
    public String type;
}
