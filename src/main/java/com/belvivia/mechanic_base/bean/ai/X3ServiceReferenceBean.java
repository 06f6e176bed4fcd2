package com.belvivia.mechanic_base.bean.ai;

/**
 * A service that has reference pictures.
 */
public class X3ServiceReferenceBean {
    /**
     * The service is identified by its sn alone.
     */
    public String serviceBaseSn;
}
