package com.belvivia.mechanic_base.bean.main;

/**
 * A car picked by the user.
 */
public class CarSelectBean {

    /** The owner bound to the car. */
    public static class BindOwnerInfo {
        /**
         * The name is split in two, and either part may be null.
         */
        public String lastName;
        public String firstName;
    }
}
