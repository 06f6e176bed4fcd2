package com.belvivia.mechanic_base.bean.alone;

import java.util.List;

/**
 * The repair-cost quote the AI made for a point: a priced line per service.
 */
public class DetectionRepairCostBean {
    public List<RepairCostBean> serviceBaseList;

    public List<RepairCostBean> getServiceBaseList() {
        return serviceBaseList;
    }

    /** One priced service of the quote. */
    public static class RepairCostBean {
        public String serviceBaseName;
        /**
         * The price comes as text, so parse it before doing any sums.
         */
        public String price;
    }
}
