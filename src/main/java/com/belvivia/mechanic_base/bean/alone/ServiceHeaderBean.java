/*
 * Holds one service category of the service picker as three nested levels: the category's name and
 * value, its shop categories, and each shop category's services with their cart flag and reminder
 * data. The classes only store values; nothing here computes a reminder from the mileage fields or
 * keeps the levels consistent with one another. The two nested levels implement Serializable while
 * the outer class does not, so only shop categories and services can be serialized on their own.
 */
package com.belvivia.mechanic_base.bean.alone;

import java.io.Serializable;
import java.util.List;

/**
 * A service category of the service picker, with its shop categories and their services.
 */
public class ServiceHeaderBean {
    /**
     * The outer class has no setters, so its three fields can only be filled by assigning them
     * directly.
     */
    public String serviceCategoryName;
    public String serviceCategoryValue;
    /**
     * Each shop category in this list carries its own service list; the getter hands out this same
     * list object, not a copy.
     */
    public List<ShopCategoryEntityBean> shopCategoryEntityList;

    public String getServiceCategoryName() {
        return serviceCategoryName;
    }

    public String getServiceCategoryValue() {
        return serviceCategoryValue;
    }

    public List<ShopCategoryEntityBean> getShopCategoryEntityList() {
        return shopCategoryEntityList;
    }

    /** A shop category and its services. */
    public static class ShopCategoryEntityBean implements Serializable {
        public String name;
        public List<ServiceBaseEntityBean> serviceBaseEntityList;

        public String getName() {
            return name;
        }

        public List<ServiceBaseEntityBean> getServiceBaseEntityList() {
            return serviceBaseEntityList;
        }

        /**
         * Replaces the whole service list of this shop category with the given list object.
         */
        public void setServiceBaseEntityList(List<ServiceBaseEntityBean> serviceBaseEntityList) {
            this.serviceBaseEntityList = serviceBaseEntityList;
        }

        /** A service, whether it is in the cart, and when it is due again. */
        public static class ServiceBaseEntityBean implements Serializable {
            public String sn;
            public String name;
            public String serviceCategoryName;
            /**
             * A plain flag set by the caller; nothing here checks it against the cart itself.
             */
            public boolean touched;
            /** "MILE" or "TIME". */
            public String remildType;
            /**
             * Mileage values are stored as given and none is derived from another, so a caller
             * that changes currentMiles or perMiles must set recommendSafeMiles itself.
             */
            public double currentMiles;
            public double perMiles;
            public double recommendSafeMiles;
            /**
             * Kept as a String; this class neither parses it nor checks its format.
             */
            public String warningDate;

            public String getSn() {
                return sn;
            }

            public void setSn(String sn) {
                this.sn = sn;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setServiceCategoryName(String serviceCategoryName) {
                this.serviceCategoryName = serviceCategoryName;
            }

            public boolean isTouched() {
                return touched;
            }

            public void setTouched(boolean touched) {
                this.touched = touched;
            }

            public String getRemildType() {
                return remildType;
            }

            public void setRemildType(String remildType) {
                this.remildType = remildType;
            }

            public double getCurrentMiles() {
                return currentMiles;
            }

            public void setCurrentMiles(double currentMiles) {
                this.currentMiles = currentMiles;
            }

            public double getPerMiles() {
                return perMiles;
            }

            public void setPerMiles(double perMiles) {
                this.perMiles = perMiles;
            }

            public double getRecommendSafeMiles() {
                return recommendSafeMiles;
            }

            public void setRecommendSafeMiles(double recommendSafeMiles) {
                this.recommendSafeMiles = recommendSafeMiles;
            }

            public String getWarningDate() {
                return warningDate;
            }

            public void setWarningDate(String warningDate) {
                this.warningDate = warningDate;
            }
        }
    }
}
