package com.belvivia.mechanic_base.bean.ai;

/**
 * The request to rename an AI-generated checklist of a work order.
 */
public class X3UpdateDetectionNameBean {
    public long workBaseId;
    /**
     * The new name; the checklist is found by workBaseId alone.
     */
    public String questionDetectionTempletName;
}
