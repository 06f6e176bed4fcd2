package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;

import com.belvivia.mechanic_base.adapter.X3TitleTabAdapter;
import com.belvivia.mechanic_base.bean.alone.ServiceHeaderBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;

import java.util.List;

/**
 * A strip of service category names; tapping one selects it and reports its name.
 */
public class X3AloneTitleAdapter extends X3TitleTabAdapter<ServiceHeaderBean.ShopCategoryEntityBean> {
    private IOnShowTilte iOnShowTilte;

    public X3AloneTitleAdapter(Context context) {
        super(context);
    }

    public void changeTitleList(List<ServiceHeaderBean.ShopCategoryEntityBean> list) {
        // A new list always starts with the first category selected.
        selected = 0;
        setTabs(list);
    }

    /** Marks the category at index as selected, without reporting it. */
    public void changeTitleSelectList(int index) {
        // Callers must keep index within the list. The strip is redrawn but the listener is not
        // told.
        selected = index;
        notifyDataSetChanged();
    }

    public void setiOnShowTilte(IOnShowTilte iOnShowTilte) {
        this.iOnShowTilte = iOnShowTilte;
    }

    @Override
    protected String nameOf(ServiceHeaderBean.ShopCategoryEntityBean item) {
        return item.getName();
    }

    @Override
    protected void onTabClick(ServiceHeaderBean.ShopCategoryEntityBean item, int position) {
        // The selection is drawn before the listener hears. Only the name is reported, so two
        // categories with the same name look alike to the listener.
        changeTitleSelectList(position);
        if (iOnShowTilte != null) {
            iOnShowTilte.iOnShowTitleItem(item.getName());
        }
    }

    public interface IOnShowTilte {
        void iOnShowTitleItem(String title);

        /** The cart services linked to a point, as the host keeps them. */
        List<AloneServiceListBean> getAloneServiceBeanByQuestionId(long questionBaseId);
    }
}
