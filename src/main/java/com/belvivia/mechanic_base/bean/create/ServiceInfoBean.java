package com.belvivia.mechanic_base.bean.create;

import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;

import java.util.List;

/**
 * The services of a work order.
 */
public class ServiceInfoBean {

    /** The work order with its staff; also the request that saves the staff picked. */
    public static class WorkBaseBean {
        public long workBaseId;
        /**
         * Each mechanic carries its selected flag; with serviceListItemAddStaff false, the service
         * items are left as they are.
         */
        public List<WorkBaseHeaderBean.StaffBaseEntityListBean> staffBaseEntityList;
        /** The picked staff are also put on each service item of the order. */
        public boolean serviceListItemAddStaff;
    }
}
