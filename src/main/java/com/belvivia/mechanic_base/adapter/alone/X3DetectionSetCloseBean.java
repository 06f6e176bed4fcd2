package com.belvivia.mechanic_base.adapter.alone;

/**
 * EventBus event: the inspection settings screen was closed, so open screens re-read the
 * stored answer mode.
 */
public class X3DetectionSetCloseBean {
}
