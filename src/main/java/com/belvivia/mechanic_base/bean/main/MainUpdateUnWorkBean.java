package com.belvivia.mechanic_base.bean.main;

/**
 * Event: a work order was cancelled, so the list of open work orders reloads.
 */
public class MainUpdateUnWorkBean {
}
