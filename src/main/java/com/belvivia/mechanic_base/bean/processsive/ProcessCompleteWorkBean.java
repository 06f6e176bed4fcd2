package com.belvivia.mechanic_base.bean.processsive;

/**
 * The check before a work order is completed: whether the user owns it, whether abnormal findings
 * remain, and the hint to show.
 */
public class ProcessCompleteWorkBean {
    /**
     * The answer of obtainCompleteWork in Api.
     */
    public boolean myself;
    public boolean hasExceptionIssuses;
    public String hintInfo;
}
