package com.belvivia.mechanic_base.bean.alone.voicedetection;

/**
 * The request for a work order's picture classification results (failedFlag: the failed ones).
 */
public class X3PollingClassificationImgParamsBean {
    public long workBaseId;
    public long receiveBaseId;
    /**
     * Defaults to false, so the failed results are asked for only when it is set.
     */
    public boolean failedFlag;
}
