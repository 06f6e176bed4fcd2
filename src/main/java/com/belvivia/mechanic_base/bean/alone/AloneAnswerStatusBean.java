package com.belvivia.mechanic_base.bean.alone;

/**
 * The answered status of a point (PASS, MINOR, MAJOR, DANGEROUS...).
 */
public class AloneAnswerStatusBean {
    public long questionBaseId;
    /**
     * The status is a code string (PASS, MINOR...), compared as text rather than as an enum.
     */
    public String questionBaseStatus;
}
