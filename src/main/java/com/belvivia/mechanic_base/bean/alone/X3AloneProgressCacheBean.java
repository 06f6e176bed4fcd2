package com.belvivia.mechanic_base.bean.alone;

/**
 * Whether a point is answered, kept locally: key is the work order, searchKey the point.
 */
public class X3AloneProgressCacheBean {
    public String key;
    public String searchKey;
    /**
     * False both for an unanswered point and for a flag never set, since booleans default to
     * false.
     */
    public boolean answerOrNot;
}
