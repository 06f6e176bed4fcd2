package com.belvivia.mechanic_base.bean.alone;

import java.util.List;

/**
 * The pictures kept locally under one key (work order, system, item and a suffix).
 */
public class AloneImageBean {
    public String onlyLogo;
    /**
     * Entries may be required-slot holders (path HOLDER_PATH), which don't count as pictures.
     */
    public List<AloneImageAndRecordBean> mList;

    public String getOnlyLogo() {
        return onlyLogo;
    }

    public void setOnlyLogo(String onlyLogo) {
        this.onlyLogo = onlyLogo;
    }

    public List<AloneImageAndRecordBean> getMList() {
        return mList;
    }

    public void setMList(List<AloneImageAndRecordBean> mList) {
        this.mList = mList;
    }
}
