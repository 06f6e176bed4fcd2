package com.belvivia.mechanic_base.bean.alone;

/**
 * A service recommended for a point (by name search or by the AI).
 */
public class TestRecommendBean {
    /**
     * This bean sets no values of its own, so either field may be null.
     */
    public String sn;
    public String name;
}
