/*
 * Holds one user's recent service searches as a plain bean with getters and setters; the name and
 * the list stay null until they are set.
 */
package com.belvivia.mechanic_base.bean.alone;

import java.util.List;

/**
 * A user's recent service searches, kept locally.
 */
public class AloneSearchBean {
    public String userName;
    public List<String> mList;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public List<String> getMList() {
        return mList;
    }

    public void setMList(List<String> mList) {
        this.mList = mList;
    }
}
