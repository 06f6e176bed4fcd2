package com.belvivia.mechanic_base.bean.car;

/**
 * Which car details the store requires before a quick check is published.
 */
public class CarCreateConfigBean {
    /**
     * Both default to false, so neither is required unless set.
     */
    public boolean vinRequired;
    public boolean ownerRequired;
}
