package com.belvivia.mechanic_base.bean.common;

/**
 * One choice of a picker: the label shown and the value sent.
 */
public class CommonKVParamBean {
    /**
     * Both are text, so a numeric value is sent as a string.
     */
    public String label;
    public String value;
}
