package com.belvivia.mechanic_base.bean.alone;

/**
 * Event: the page of a category takes in the custom services added under it.
 */
public class HandleAddCustomeServiceBean {
    /**
     * Each category page compares this name and takes in only its own services.
     */
    public String serviceCategoryName;
    public AddCustomeServiceResultBean addBean;
}
