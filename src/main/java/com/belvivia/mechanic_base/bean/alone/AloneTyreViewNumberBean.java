package com.belvivia.mechanic_base.bean.alone;

/**
 * The value of one tyre tread gauge: the last inspection's value, the current and shown values,
 * whether the user changed it and whether it is empty.
 */
public class AloneTyreViewNumberBean {
    /** -1 is "no reading", as the tyre answer "-1.0,-1.0,-1.0" has it. */
    public double hisValue = -1;
    public double currentValue = -1;
    public double showValue = -1;
    public boolean hasModify;
    /**
     * Starts true, in step with the -1 defaults above.
     */
    public boolean isEmpty = true;
}
