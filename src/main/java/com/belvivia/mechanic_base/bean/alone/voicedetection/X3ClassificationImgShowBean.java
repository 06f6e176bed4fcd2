package com.belvivia.mechanic_base.bean.alone.voicedetection;

import java.util.List;

/**
 * What the classification shows: whether it is finished, whether all pictures were classified,
 * and the pictures left unclassified.
 */
public class X3ClassificationImgShowBean {
    public boolean allFinished;
    /**
     * allFinished can be true while isAllClassifiedSuc is false; the pictures left over are then
     * in unclassifiedList.
     */
    public boolean isAllClassifiedSuc;
    public List<X3ClassifyPicUpLoadStatusBean> unclassifiedList;
}
