package com.belvivia.mechanic_base.bean.main;

/**
 * The car picture uploaded for a work order.
 */
public class CarPicAndColorBean {
    /**
     * Only the picture address is kept; it is null until set.
     */
    public String carPicUrl;
}
