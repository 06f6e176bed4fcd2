package com.belvivia.mechanic_base.bean.alone.voicedetection;

/**
 * A system of the recording screen and how many pictures were sorted to it.
 */
public class X3PointSortImgBean {
    public long id;
    public String name;
    /**
     * Starts at 0 for a system with no sorted pictures.
     */
    public int picCount;
}
