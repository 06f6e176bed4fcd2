package com.belvivia.mechanic_base.bean.alone;

/**
 * Event: the user asked to add a check point to the work order.
 */
public class AloneAddNotifyBean {
}
