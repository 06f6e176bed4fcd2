package com.belvivia.mechanic_base.bean.alone.voicedetection;

/**
 * Event: the service cart changed, so the recording screen updates its cart count.
 */
public class X3VivioShopCarUpdateBean {
}
