/*
 * Lists systems as headers that open or close to show their check items, and lets one item be
 * picked across the whole list. setData stores the systems, opens every one when formType is
 * "system_inner_add", and then calls buildRows. buildRows flattens the open systems into the rows
 * list that every position lookup reads. Tapping a header toggles it and rebuilds the rows.
 * Tapping an item writes its key to the X3AloneAddPointHelper instance, redraws, and reports the
 * item. The pick lives in that helper, so setData does not clear it.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneAddSystemBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.X3AloneAddPointHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The systems and their check items a new point can be attached to: a system row opens or closes
 * its items, an item row is picked (one at a time, remembered in X3AloneAddPointHelper's
 * selectedKey) and reported. Inside a system ("system_inner_add") every system starts open.
 */
public class X3AddSystemAdapter extends RecyclerView.Adapter<X3AddSystemAdapter.Holder> {
    private static final int TYPE_SYSTEM = 0;
    private static final int TYPE_ITEM = 1;
    private final Context context;
    private final String formType;
    private final List<AloneAddSystemBean> systems = new ArrayList<>();
    /**
     * Indexes into systems of the headers now open; setData clears it because the indexes referred
     * to the previous list.
     */
    private final Set<Integer> openSystems = new HashSet<>();
    /** Flattened rows: a system index, or a system index and an item index. */
    private final List<int[]> rows = new ArrayList<>();
    private OnSystemItemClickListener onSystemItemClickListener;

    public X3AddSystemAdapter(Context context) {
        // With an empty formType no system starts open.
        this(context, "");
    }

    public X3AddSystemAdapter(Context context, String formType) {
        this.context = context;
        this.formType = formType;
    }

    public void setData(List<AloneAddSystemBean> list) {
        systems.clear();
        openSystems.clear();
        if (list != null) {
            systems.addAll(list);
        }
        if ("system_inner_add".equals(formType)) {
            for (int i = 0; i < systems.size(); i++) {
                openSystems.add(i);
            }
        }
        buildRows();
    }

    public void setOnSystemItemClickListener(OnSystemItemClickListener onSystemItemClickListener) {
        this.onSystemItemClickListener = onSystemItemClickListener;
    }

    /**
     * Rebuilt from scratch each time, so rows always matches systems and openSystems. Example: two
     * systems with 2 and 3 items, only the second open, give rows [0], [1], [1,0], [1,1], [1,2]. A
     * system with a null itemList adds only its header.
     */
    private void buildRows() {
        rows.clear();
        for (int i = 0; i < systems.size(); i++) {
            rows.add(new int[]{i});
            List<AloneAddSystemBean.ItemListBean> items = systems.get(i).itemList;
            if (openSystems.contains(i) && items != null) {
                for (int j = 0; j < items.size(); j++) {
                    rows.add(new int[]{i, j});
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).length == 1 ? TYPE_SYSTEM : TYPE_ITEM;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_SYSTEM ? R.layout.x3_item_add_system : R.layout.x3_item_add_system_item;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        int[] row = rows.get(position);
        AloneAddSystemBean system = systems.get(row[0]);
        if (row.length == 1) {
            holder.tv_name.setText(X3StringUtils.getNoNUllStr(system.toSystemDesc));
            holder.iv_state.setSelected(openSystems.contains(row[0]));
            holder.itemView.setOnClickListener(v -> {
                // Set.remove returns false when the index was absent, so this one step closes an
                // open system or else opens it.
                if (!openSystems.remove(row[0])) {
                    openSystems.add(row[0]);
                }
                buildRows();
            });
            return;
        }
        AloneAddSystemBean.ItemListBean item = system.itemList.get(row[1]);
        // The key joins the system index and the item id, e.g. "1_57", so the same item id under
        // two systems is picked separately.
        String key = row[0] + "_" + item.questionToItemId;
        holder.tv_name.setText(X3StringUtils.getNoNUllStr(item.toItemDesc));
        holder.iv_state.setSelected(key.equals(X3AloneAddPointHelper.getInstance().selectedKey));
        holder.itemView.setOnClickListener(v -> {
            X3AloneAddPointHelper.getInstance().selectedKey = key;
            // The whole list is redrawn because the row holding the previous key must turn
            // unselected and its position isn't tracked.
            notifyDataSetChanged();
            if (onSystemItemClickListener != null) {
                onSystemItemClickListener.onSystemItemClickListener(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tv_name;
        final ImageView iv_state;

        Holder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_state = itemView.findViewById(R.id.iv_state);
        }
    }

    public interface OnSystemItemClickListener {
        void onSystemItemClickListener(AloneAddSystemBean.ItemListBean itemListBean);
    }
}
