package com.belvivia.mechanic_base.bean.alone.voicedetection;

import java.util.List;

/**
 * The request to classify a batch of uploaded pictures of a work order.
 */
public class X3BatchClassificationImgBean {
    public long workBaseId;
    public long receiveBaseId;
    /**
     * The ids are boxed Longs, so the list can hold null entries as well as ids.
     */
    public List<Long> resourceIdList;
}
