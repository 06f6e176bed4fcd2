package com.belvivia.mechanic_base.bean.car;

import java.util.List;

/**
 * Event: parts/oil categories were changed; the inspection screens note the changed ones.
 */
public class CarPartsOilRefreshInAloneBean {
    /**
     * The sns of the changed categories; null when none were set.
     */
    public List<String> snList;
}
