package com.belvivia.mechanic_base.bean.alone;

import java.util.List;

/**
 * The request for an AI repair-cost quote of a point: the point, its status and answer, the shop's
 * address and the services in the cart for it.
 */
public class DetectionRepairCostParams {
    /**
     * This is a String here, while most other requests send workBaseId as a long.
     */
    public String workBaseId;
    public long questionBaseId;
    public String questionBaseName;
    public String toItemName;
    public String questionBaseStatusCode;
    public String questionBaseStatusName;
    public String options;
    public String address;
    /** Ask for a new quote instead of the stored one. */
    public boolean regenerate;
    /**
     * Only sn and name are sent; the prices come back in DetectionRepairCostBean.
     */
    public List<ServiceBaseListBean> serviceBaseList;

    /** A service of the cart to price. */
    public static class ServiceBaseListBean {
        public String serviceBaseSn;
        public String serviceBaseName;
    }
}
