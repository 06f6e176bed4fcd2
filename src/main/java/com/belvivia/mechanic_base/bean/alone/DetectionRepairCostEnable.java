package com.belvivia.mechanic_base.bean.alone;

/**
 * Event: the repair-cost quote was switched on or off.
 */
public class DetectionRepairCostEnable {
    /**
     * True shows the quote and false hides it. The event names no point, so it applies to every
     * point.
     */
    public boolean isShow;
}
