package com.belvivia.mechanic_base.bean.main;

/**
 * The car owner after the receive data was updated: names, picture and car.
 */
public class UpadateReceBean {
    /**
     * Only firstName has a setter; the other fields are set through their public fields.
     */
    public long carId;
    public String firstName;
    public String lastName;
    public String carOwnerUserImgUrl;

    public long getCarId() {
        return carId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCarOwnerUserImgUrl() {
        return carOwnerUserImgUrl;
    }
}
