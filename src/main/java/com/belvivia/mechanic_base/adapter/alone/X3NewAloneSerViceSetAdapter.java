package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.NewServiceHeaderBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The service sets of the maintenance plan as tabs; tapping one selects it and reports its
 * position.
 */
public class X3NewAloneSerViceSetAdapter extends RecyclerView.Adapter<X3NewAloneSerViceSetAdapter.Holder> {
    private final Context context;
    private final List<NewServiceHeaderBean.AllSerViceListBean> data = new ArrayList<>();
    private int selected;
    private IOnClick iOnClick;

    public X3NewAloneSerViceSetAdapter(Context context) {
        this.context = context;
    }

    public void changeServiceSet(List<NewServiceHeaderBean.AllSerViceListBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        selected = 0;
        notifyDataSetChanged();
    }

    /** The categories of the selected set (empty when there is none). */
    public List<NewServiceHeaderBean.AllSerViceListBean.ListBeanX> getSelectAloneService() {
        if (selected >= data.size() || data.get(selected).list == null) {
            return new ArrayList<>();
        }
        return data.get(selected).list;
    }

    public void setiOnClick(IOnClick iOnClick) {
        this.iOnClick = iOnClick;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.x3_item_title_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.tv_name.setText(X3StringUtils.getNoNUllStr(data.get(position).name));
        holder.tv_name.setSelected(position == selected);
        holder.itemView.setOnClickListener(v -> {
            selected = holder.getAdapterPosition();
            notifyDataSetChanged();
            if (iOnClick != null) {
                iOnClick.iOnClickItem(selected);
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

    public interface IOnClick {
        void iOnClickItem(int position);
    }
}
