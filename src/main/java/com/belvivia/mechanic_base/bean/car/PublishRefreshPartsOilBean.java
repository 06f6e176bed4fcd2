package com.belvivia.mechanic_base.bean.car;

/**
 * Event: the parts/oil were confirmed, so the report is published.
 */
public class PublishRefreshPartsOilBean {
}
