/*
 * Shows the group titles of a grouped work order as tabs on the shared title-tab base class.
 * ChangeAloneTitle hands the groups to the base, each tab is labelled with its group's
 * itemGroupName, and a tap is passed on with the group and its position to the listener that
 * setIOnClickItem stores.
 */
package com.belvivia.mechanic_base.adapter.maintain;

import android.content.Context;

import com.belvivia.mechanic_base.adapter.X3TitleTabAdapter;
import com.belvivia.mechanic_base.bean.alone.AloneDxGroupTitleBean;

import java.util.List;

/**
 * The group tabs of a grouped ("Dx") work order; tapping one reports the group and its index.
 */
public class X3AloneTitleTabAdapter extends X3TitleTabAdapter<AloneDxGroupTitleBean> {
    private IOnTopTabItemClick iOnTopTabItemClick;

    public X3AloneTitleTabAdapter(Context context) {
        super(context);
    }

    public void ChangeAloneTitle(List<AloneDxGroupTitleBean> list) {
        setTabs(list);
    }

    /**
     * Writes the base's selected field directly and redraws every tab without going through
     * onTabClick, so the listener is not told of this change.
     */
    public void setSelectIndex(int selectIndex) {
        selected = selectIndex;
        notifyDataSetChanged();
    }

    public void setIOnClickItem(IOnTopTabItemClick iOnTopTabItemClick) {
        this.iOnTopTabItemClick = iOnTopTabItemClick;
    }

    @Override
    protected String nameOf(AloneDxGroupTitleBean item) {
        return item.itemGroupName;
    }

    @Override
    protected void onTabClick(AloneDxGroupTitleBean item, int position) {
        // With no listener set, a tap is dropped here.
        if (iOnTopTabItemClick != null) {
            iOnTopTabItemClick.iOnTopTabItemClickListener(item, position);
        }
    }

    public interface IOnTopTabItemClick {
        void iOnTopTabItemClickListener(AloneDxGroupTitleBean bean, int position);
    }
}
