package com.belvivia.mechanic_base.bean.alone.voicedetection;

/**
 * A picture classification task of a work order.
 */
public class X3VivioImgClassifyInfoBean {
}
