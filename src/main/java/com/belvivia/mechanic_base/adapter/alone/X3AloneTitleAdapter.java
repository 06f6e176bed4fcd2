package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.ServiceHeaderBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of service category names; tapping one selects it and reports its name.
 */
public class X3AloneTitleAdapter extends RecyclerView.Adapter<X3AloneTitleAdapter.Holder> {
    private final Context context;
    private final List<ServiceHeaderBean.ShopCategoryEntityBean> data = new ArrayList<>();
    private int selected;
    private IOnShowTilte iOnShowTilte;

    public X3AloneTitleAdapter(Context context) {
        this.context = context;
    }

    public void changeTitleList(List<ServiceHeaderBean.ShopCategoryEntityBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        selected = 0;
        notifyDataSetChanged();
    }

    /** Marks the category at index as selected, without reporting it. */
    public void changeTitleSelectList(int index) {
        selected = index;
        notifyDataSetChanged();
    }

    public void setiOnShowTilte(IOnShowTilte iOnShowTilte) {
        this.iOnShowTilte = iOnShowTilte;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.x3_item_title_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String name = data.get(position).getName();
        holder.tv_name.setText(X3StringUtils.getNoNUllStr(name));
        holder.tv_name.setSelected(position == selected);
        holder.itemView.setOnClickListener(v -> {
            changeTitleSelectList(holder.getAdapterPosition());
            if (iOnShowTilte != null) {
                iOnShowTilte.iOnShowTitleItem(name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tv_name;

        Holder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface IOnShowTilte {
        void iOnShowTitleItem(String title);

        /** The cart services linked to a point, as the host keeps them. */
        List<AloneServiceListBean> getAloneServiceBeanByQuestionId(long questionBaseId);
    }
}
