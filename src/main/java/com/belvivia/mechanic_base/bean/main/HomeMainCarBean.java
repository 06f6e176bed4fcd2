/*
 * Carries a work order's car, owner names, mileage and production date; it implements
 * Serializable, so it can be passed on whole.
 */
package com.belvivia.mechanic_base.bean.main;

import java.io.Serializable;

/**
 * The car of a work order with its owner, mileage and production date.
 */
public class HomeMainCarBean implements Serializable {
    public String carNum;
    public String vin;
    public String carPicUrl;
    public String lastName;
    public String firstName;
    public boolean needUpdateMileAndDate;
    public boolean customSet;
    /**
     * Mileage values are kept as strings; nothing here checks that they are numeric or non-null.
     */
    public String estimateCurrentMiles;
    public String perMiles;
    public String carProductionDate;

    public String getLastName() {
        return lastName;
    }

    public boolean isNeedUpdateMileAndDate() {
        return needUpdateMileAndDate;
    }

    /**
     * customSet has a setter but no getter in this class, so it can only be read through the
     * public field.
     */
    public void setCustomSet(boolean customSet) {
        this.customSet = customSet;
    }

    public String getEstimateCurrentMiles() {
        return estimateCurrentMiles;
    }

    public void setEstimateCurrentMiles(String estimateCurrentMiles) {
        this.estimateCurrentMiles = estimateCurrentMiles;
    }

    public String getPerMiles() {
        return perMiles;
    }

    public void setPerMiles(String perMiles) {
        this.perMiles = perMiles;
    }

    public String getCarProductionDate() {
        return carProductionDate;
    }

    public void setCarProductionDate(String carProductionDate) {
        this.carProductionDate = carProductionDate;
    }
}
