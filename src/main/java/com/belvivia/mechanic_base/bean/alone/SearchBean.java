package com.belvivia.mechanic_base.bean.alone;

/**
 * A service search of a work order.
 */
public class SearchBean {
    /**
     * Left unset, the id is 0 and the keyword null, as for any Java field.
     */
    public long workBaseId;
    public String keyword;
}
