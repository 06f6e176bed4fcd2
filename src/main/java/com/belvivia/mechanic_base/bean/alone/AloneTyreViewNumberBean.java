package com.belvivia.mechanic_base.bean.alone;

/**
 * The value of one tyre tread gauge: the last inspection's value, the current and shown values,
 * whether the user changed it and whether it is empty.
 */
public class AloneTyreViewNumberBean {
    public double hisValue;
    public double currentValue;
    public double showValue;
    public boolean hasModify;
    public boolean isEmpty;
}
