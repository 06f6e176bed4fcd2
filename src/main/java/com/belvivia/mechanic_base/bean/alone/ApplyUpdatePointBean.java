package com.belvivia.mechanic_base.bean.alone;

/**
 * The second step of a point application: its type and what a normal finding looks like.
 */
public class ApplyUpdatePointBean {
    /**
     * The id of the application, as AlonePointResultBean lists it.
     */
    public long id;
    public String type;
    public String normalValue;
}
