package com.belvivia.mechanic_base.adapter.maintain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneDxGroupTitleBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The group tabs of a grouped ("Dx") work order; tapping one reports the group and its index.
 */
public class X3AloneTitleTabAdapter extends RecyclerView.Adapter<X3AloneTitleTabAdapter.Holder> {
    private final Context context;
    private final List<AloneDxGroupTitleBean> data = new ArrayList<>();
    private int selectIndex;
    private IOnTopTabItemClick iOnTopTabItemClick;

    public X3AloneTitleTabAdapter(Context context) {
        this.context = context;
    }

    public void ChangeAloneTitle(List<AloneDxGroupTitleBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    public void setIOnClickItem(IOnTopTabItemClick iOnTopTabItemClick) {
        this.iOnTopTabItemClick = iOnTopTabItemClick;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.x3_item_title_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AloneDxGroupTitleBean bean = data.get(position);
        holder.tv_name.setText(X3StringUtils.getNoNUllStr(bean.itemGroupName));
        holder.tv_name.setSelected(position == selectIndex);
        holder.itemView.setOnClickListener(v -> {
            if (iOnTopTabItemClick != null) {
                iOnTopTabItemClick.iOnTopTabItemClickListener(bean, holder.getAdapterPosition());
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

    public interface IOnTopTabItemClick {
        void iOnTopTabItemClickListener(AloneDxGroupTitleBean bean, int position);
    }
}
