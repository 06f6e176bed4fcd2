package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;

import com.belvivia.mechanic_base.adapter.X3TitleTabAdapter;
import com.belvivia.mechanic_base.bean.alone.NewServiceHeaderBean;

import java.util.List;

/**
 * The shop categories of the selected service set in the maintenance plan; tapping one selects
 * it and reports its name.
 */
public class X3NewAloneTitleAdapter extends X3TitleTabAdapter<NewServiceHeaderBean.AllSerViceListBean.ListBeanX> {
    private IOnShowTilte iOnShowTilte;

    public X3NewAloneTitleAdapter(Context context) {
        super(context);
    }

    public void changeTitleList(List<NewServiceHeaderBean.AllSerViceListBean.ListBeanX> list) {
        // A new list always starts on its first category, so an index from the previous list does
        // not carry over.
        selected = 0;
        setTabs(list);
    }

    /** Marks the category at index as selected, without reporting it. */
    public void changeTitleSelectList(int index) {
        // Redraws every tab, because the old and the new selected tab both change look.
        selected = index;
        notifyDataSetChanged();
    }

    public void setiOnShowTilte(IOnShowTilte iOnShowTilte) {
        this.iOnShowTilte = iOnShowTilte;
    }

    @Override
    protected String nameOf(NewServiceHeaderBean.AllSerViceListBean.ListBeanX item) {
        return item.shopCategoryName;
    }

    @Override
    protected void onTabClick(NewServiceHeaderBean.AllSerViceListBean.ListBeanX item, int position) {
        // Selects before reporting, so the listener already sees the tapped tab marked.
        changeTitleSelectList(position);
        // The listener is optional; without one a tap only moves the selection.
        if (iOnShowTilte != null) {
            iOnShowTilte.iOnShowTitleItem(item.shopCategoryName);
        }
    }

    public interface IOnShowTilte {
        void iOnShowTitleItem(String name);
    }
}
