/*
 * Shows the service sets as tabs through X3TitleTabAdapter, keeping the tapped tab's index in the
 * inherited selected field. getSelectAloneService hands out the categories of that set.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;

import com.belvivia.mechanic_base.adapter.X3TitleTabAdapter;
import com.belvivia.mechanic_base.bean.alone.NewServiceHeaderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The service sets of the maintenance plan as tabs; tapping one selects it and reports its
 * position.
 */
public class X3NewAloneSerViceSetAdapter extends X3TitleTabAdapter<NewServiceHeaderBean.AllSerViceListBean> {
    private IOnClick iOnClick;

    public X3NewAloneSerViceSetAdapter(Context context) {
        super(context);
    }

    public void changeServiceSet(List<NewServiceHeaderBean.AllSerViceListBean> list) {
        // A new set list always starts on its first tab.
        selected = 0;
        setTabs(list);
    }

    /** The categories of the selected set (empty when there is none). */
    public List<NewServiceHeaderBean.AllSerViceListBean.ListBeanX> getSelectAloneService() {
        // With no tabs, selected 0 is not below size 0, so an empty list is returned instead of
        // failing; a set with no categories also yields an empty list.
        if (selected >= data.size() || data.get(selected).list == null) {
            return new ArrayList<>();
        }
        return data.get(selected).list;
    }

    public void setiOnClick(IOnClick iOnClick) {
        this.iOnClick = iOnClick;
    }

    @Override
    protected String nameOf(NewServiceHeaderBean.AllSerViceListBean item) {
        return item.name;
    }

    @Override
    protected void onTabClick(NewServiceHeaderBean.AllSerViceListBean item, int position) {
        // Sets the index directly, unlike onTabClick in the title adapter, then redraws all tabs
        // before reporting.
        selected = position;
        notifyDataSetChanged();
        if (iOnClick != null) {
            iOnClick.iOnClickItem(selected);
        }
    }

    public interface IOnClick {
        void iOnClickItem(int position);
    }
}
