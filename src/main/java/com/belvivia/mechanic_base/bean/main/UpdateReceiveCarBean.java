package com.belvivia.mechanic_base.bean.main;

/**
 * The request to update the car and owner of a work order before it is completed.
 */
public class UpdateReceiveCarBean {
    /**
     * receiveBaseId picks the reception to update; it is 0 when unset.
     */
    public long receiveBaseId;
    public String carNum;
    public String vin;
    public String lastName;
    public String firstName;

    public String getFirstName() {
        return firstName;
    }
}
