package com.belvivia.mechanic_base.bean.create;

/**
 * The work order saved by the car-confirm dialog.
 */
public class SaveWorkSuccessBean {
}
