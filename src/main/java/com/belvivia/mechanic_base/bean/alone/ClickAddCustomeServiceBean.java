package com.belvivia.mechanic_base.bean.alone;

/**
 * Event: custom services were added under a category; the service screen shows that category.
 */
public class ClickAddCustomeServiceBean {
    /**
     * Same two fields as HandleAddCustomeServiceBean; the name picks the category.
     */
    public String serviceCategoryName;
    public AddCustomeServiceResultBean addBean;
}
