package com.belvivia.mechanic_base.bean.alone;

/**
 * A submitted point application and its review: status 0 waiting, 1 accepted, 2 refused.
 */
public class AlonePointResultBean {
    public long id;
    public String description;
    /**
     * unNormalValue is sent in the first application step (ApplySelfPointBean), and normalValue in
     * the second (ApplyUpdatePointBean).
     */
    public String unNormalValue;
    public String normalValue;
    public String typeName;
    public int status;
    public String checkRemark;
}
