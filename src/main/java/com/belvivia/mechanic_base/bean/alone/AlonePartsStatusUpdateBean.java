package com.belvivia.mechanic_base.bean.alone;

/**
 * Event: the parts popup was closed, so it may be shown again.
 */
public class AlonePartsStatusUpdateBean {
}
