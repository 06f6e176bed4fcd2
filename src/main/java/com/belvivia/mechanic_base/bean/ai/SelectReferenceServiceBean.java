package com.belvivia.mechanic_base.bean.ai;

/**
 * Event: the user picked a service from a reference list to replace a service of the cart.
 */
public class SelectReferenceServiceBean {
    /**
     * The sn fields identify services; serviceBaseSnOld names the cart entry that this choice
     * replaces.
     */
    public String serviceBaseSn;
    public String serviceBaseName;
    /** The service it replaces. */
    public String serviceBaseSnOld;

    public String getServiceBaseSn() {
        return serviceBaseSn;
    }

    public String getServiceBaseName() {
        return serviceBaseName;
    }

    public String getServiceBaseSnOld() {
        return serviceBaseSnOld;
    }
}
