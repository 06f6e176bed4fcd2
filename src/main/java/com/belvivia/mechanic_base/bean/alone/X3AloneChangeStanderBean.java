package com.belvivia.mechanic_base.bean.alone;

/**
 * A point whose standard was swapped in a work order: the original point and the one now used.
 */
public class X3AloneChangeStanderBean {
    /** The work order. */
    public String searchKey;
    /**
     * Both ids are points of the work order named by searchKey; an unset one reads 0.
     */
    public long replaceQuestionId;
    public long currentQuestionId;
}
