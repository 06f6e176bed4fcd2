package com.belvivia.mechanic_base.bean.ai;

import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;

import java.util.List;

/**
 * Event: reference pictures were chosen for an item; they get a watermark and are added to it.
 */
public class X3AiReferencePicBean {
    public long checkSystemId;
    public long checkItemId;
    /**
     * These go to item checkItemId inside system checkSystemId.
     */
    public List<CommonResourceInfoParcelableBean> picList;
}
