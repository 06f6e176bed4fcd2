package com.belvivia.mechanic_base.bean.alone;

/**
 * Event: a work order was completed, so the simple-mode home list reloads.
 */
public class SimpleModelRefreshHomeListBean {
}
