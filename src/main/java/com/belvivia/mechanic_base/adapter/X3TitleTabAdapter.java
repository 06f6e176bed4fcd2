package com.belvivia.mechanic_base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of tabs, one name each, the tab at {@link #selected} shown as selected. Subclasses name
 * their items and say what a tap does.
 */
public abstract class X3TitleTabAdapter<T> extends RecyclerView.Adapter<X3TitleTabAdapter.Holder> {
    protected final Context context;
    protected final List<T> data = new ArrayList<>();
    /**
     * An index into data, not an item. setTabs leaves it alone, so after a shorter list it can
     * point past the end, and then no tab shows selected.
     */
    protected int selected;

    protected X3TitleTabAdapter(Context context) {
        this.context = context;
    }

    /** Shows these tabs; the selection stays where it is. */
    protected void setTabs(List<T> list) {
        // The list is copied, so later changes to the caller's list do not reach the tabs.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    protected abstract String nameOf(T item);

    /** A tap on the tab of item, now at position. */
    protected abstract void onTabClick(T item, int position);

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.x3_item_title_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        T item = data.get(position);
        holder.tv_name.setText(X3StringUtils.getNoNUllStr(nameOf(item)));
        holder.tv_name.setSelected(position == selected);
        // The item is fixed at bind, but the position is read at tap time. It is
        // RecyclerView.NO_POSITION (-1) when the row has left the adapter.
        holder.itemView.setOnClickListener(v -> onTabClick(item, holder.getAdapterPosition()));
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
}
