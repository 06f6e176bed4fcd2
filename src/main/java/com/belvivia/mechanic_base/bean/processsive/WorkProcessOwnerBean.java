package com.belvivia.mechanic_base.bean.processsive;

/**
 * Whether the current user owns the work order's step; if not, the hint to show.
 */
public class WorkProcessOwnerBean {
    /**
     * The answer of getWorkBaseStatus and saveDetectionServiceList in Api.
     */
    public boolean myself;
    public String hintInfo;
}
