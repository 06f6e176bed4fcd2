package com.belvivia.mechanic_base.bean.common;

/**
 * A live video uploaded for a work order.
 */
public class UploadVideoBean {
}
