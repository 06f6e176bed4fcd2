/*
 * Shows a point's repair cost rows, each with a service name, an editable price and a delete
 * control, held in a list the adapter fills from what setData is given. Price edits write straight
 * into the row's bean, and a delete removes the row at its current position. Either way, the
 * listener then gets a fresh copy of the remaining rows. Each holder's text watcher is attached
 * once and follows whichever bean the holder is bound to at the time.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostBean;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The estimated repair costs of a point: one row per service with an editable price and a delete
 * button. Edits and deletions are reported with the whole remaining list.
 */
public class RepairCostAdapter extends RecyclerView.Adapter<RepairCostAdapter.Holder> {
    private final Context context;
    /**
     * Filled by addAll, so deleting rows here leaves the caller's list intact, though the beans
     * are shared and prices are edited in place.
     */
    private final List<DetectionRepairCostBean.RepairCostBean> data = new ArrayList<>();
    private OnDelCostListener onDelCostListener;

    public RepairCostAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the rows; null clears them. */
    public void setData(List<DetectionRepairCostBean.RepairCostBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnDelCostListener(OnDelCostListener onDelCostListener) {
        this.onDelCostListener = onDelCostListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.x3_item_repair_cost, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DetectionRepairCostBean.RepairCostBean bean = data.get(position);
        // Cleared before setText because setting the price fires the holder's watcher; with no
        // bean bound, that text is neither stored nor reported as an edit.
        holder.bound = null;
        holder.tv_name.setText(X3StringUtils.getNoNUllStr(bean.serviceBaseName));
        holder.et_price.setText(X3StringUtils.getNoNUllStr(bean.price));
        holder.bound = bean;
        // The click reads the holder's position when tapped, because deletions shift rows without
        // rebinding them: after row 0 of three is deleted, the old row 2 sits at index 1, which is
        // what a tap on it then removes.
        holder.tv_delete.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            DetectionRepairCostBean.RepairCostBean removed = data.remove(index);
            notifyItemRemoved(index);
            if (onDelCostListener != null) {
                onDelCostListener.onDelCostListener(index, removed, new ArrayList<>(data));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    final class Holder extends RecyclerView.ViewHolder {
        final TextView tv_name;
        final EditText et_price;
        final TextView tv_delete;
        /** The row's bean while it is bound; null while the text is being set. */
        DetectionRepairCostBean.RepairCostBean bound;

        Holder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            et_price = itemView.findViewById(R.id.et_price);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            // One watcher per holder, added here rather than on each bind, so recycled rows do not
            // pile up watchers.
            et_price.addTextChangedListener(new X3EdittextWatcher() {
                @Override
                public void textInputAfter(String text) {
                    // Text equal to the bean's price is skipped; typing "120" into "1250" sets the
                    // bean to "1250" and reports all rows.
                    if (bound == null || text.equals(bound.price)) {
                        return;
                    }
                    bound.price = text;
                    if (onDelCostListener != null) {
                        onDelCostListener.onEditeCostListener(new ArrayList<>(data));
                    }
                }
            });
        }
    }

    /** Reports a deleted row and edited prices; both pass the rows that remain. */
    public interface OnDelCostListener {
        void onDelCostListener(int position, DetectionRepairCostBean.RepairCostBean bean,
                               List<DetectionRepairCostBean.RepairCostBean> costBeans);

        void onEditeCostListener(List<DetectionRepairCostBean.RepairCostBean> costBeans);
    }
}
