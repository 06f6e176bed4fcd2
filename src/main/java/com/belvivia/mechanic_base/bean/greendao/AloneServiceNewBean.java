package com.belvivia.mechanic_base.bean.greendao;

/**
 * A service of a work order as the backend lists it (getTouchServiceList); it has the fields of
 * a service-cart entry, so it can go into the cart as it is.
 */
public class AloneServiceNewBean extends AloneServiceListBean {
}
