package com.belvivia.mechanic_base.bean.alone;

/**
 * Event: a check point was added, so the add-point screens close.
 */
public class AloneAddCloseBean {
}
