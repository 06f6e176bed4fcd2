package com.belvivia.mechanic_base.bean.alone;

/**
 * The car check before a work order is completed: whether mileage and production date need
 * confirming, and the values known.
 */
public class X3BeforeCompleteValidateCarInfoBean {
    public boolean needConfirm;
    /**
     * Mileage is whole numbers here (long), unlike the double miles of the service beans.
     */
    public long currentMiles;
    public long perMiles;
    public String productionDate;
}
