package com.belvivia.mechanic_base.bean.alone;

/**
 * Event: a work order was completed, so the business-mode home list reloads.
 */
public class BusinessModelRefreshHomeListBean {
}
