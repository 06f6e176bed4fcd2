package com.belvivia.mechanic_base.bean.alone;

import java.util.List;

/**
 * A system a new check point can be added to, with its items.
 */
public class AloneAddSystemBean {
    public String toSystemDesc;
    public List<ItemListBean> itemList;

    /** An item of the system; also the request that adds the check points to it. */
    public static class ItemListBean {
        /**
         * This is a String here, while most other requests send workBaseId as a long.
         */
        public String workBaseId;
        public long questionToItemId;
        public String toItemDesc;
        public long questionDetectionTempletItemId;
        public boolean itemGroup;
        /**
         * These ids are strings, though AloneAddPointBean reads point ids as longs.
         */
        public List<String> questionBaseIdList;
    }
}
