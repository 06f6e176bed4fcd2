package com.belvivia.mechanic_base.bean.alone;

/**
 * A new check point that a mechanic applies for: its name and what an abnormal finding looks like.
 */
public class ApplySelfPointBean {
    public long workBaseId;
    public String description;
    /**
     * The normal value is not sent here; it follows in the second step, ApplyUpdatePointBean.
     */
    public String unNormalValue;
}
