package com.belvivia.mechanic_base.bean.alone;

import java.util.List;

/**
 * The result of adding a custom service: the services created, each with its category.
 */
public class AddCustomeServiceResultBean {
    /**
     * One entry per service created; its category is given only by name.
     */
    public List<ServiceBean> serviceBaseList;

    /** A created service. */
    public static class ServiceBean {
        public String sn;
        public String serviceBaseName;
        public String serviceCategoryName;
    }
}
