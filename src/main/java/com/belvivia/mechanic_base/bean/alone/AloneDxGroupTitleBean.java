package com.belvivia.mechanic_base.bean.alone;

import java.util.List;

/**
 * A group of inspection items (grouped "Dx" mode): its name and items.
 */
public class AloneDxGroupTitleBean {
    public String itemGroupName;
    /**
     * Each entry stands for one item of the group, not a whole system.
     */
    public List<AloneTitleBean> itemList;
}
