package com.belvivia.mechanic_base.bean.main;

/**
 * What the plate recognition found about the car: its last MOT date and mileage.
 */
public class CarNumRecognitionBean {
    public String lastMotDate;
    /**
     * An int, so a mileage above 2147483647 cannot be held.
     */
    public int lastMotMiles;

    public String getLastMotDate() {
        return lastMotDate;
    }

    public int getLastMotMiles() {
        return lastMotMiles;
    }
}
