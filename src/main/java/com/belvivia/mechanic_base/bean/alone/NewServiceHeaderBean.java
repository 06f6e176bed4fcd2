package com.belvivia.mechanic_base.bean.alone;

import java.io.Serializable;
import java.util.List;

/**
 * The services of the web service page: all services by category and the ones already planned.
 */
public class NewServiceHeaderBean {
    public long carId;
    public List<AllSerViceListBean> allSerViceList;
    public List<AlreadyInPlanListBean> alreadyInPlanList;

    /** A service category. */
    public static class AllSerViceListBean {
        public String name;
        public List<ListBeanX> list;

        /** A shop category of the service category, with its services. */
        public static class ListBeanX {
            public String shopCategoryName;
            /**
             * This reuses AlreadyInPlanListBean, so a service has the same shape in the catalogue
             * and in the plan.
             */
            public List<AlreadyInPlanListBean> list;
        }
    }

    /** A service and when it is due again (by mileage or by date). */
    public static class AlreadyInPlanListBean implements Serializable {
        public String serviceBaseSn;
        public String serviceBaseName;
        public long carId;
        public String reductionType;
        public double currentMiles;
        public double perMiles;
        /**
         * Applies when the service is due by mileage; warningDate applies when it is due by date.
         */
        public double nextReplaceCycleKm;
        public String warningDate;
        public boolean seleced;
    }
}
