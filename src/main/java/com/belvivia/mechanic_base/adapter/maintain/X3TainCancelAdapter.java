/*
 * Lists reception names as rows and tracks which positions are ticked. setData replaces the names
 * and clears every tick, and a click on a row toggles its position in the set and redraws.
 * getSelected returns a copy of the ticked positions in ascending order. The listener is only told
 * that the ticks changed and reads them through getSelected.
 */
package com.belvivia.mechanic_base.adapter.maintain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The receptions of a work order offered for cancelling, each ticked or not; tapping one ticks or
 * unticks it and tells the listener.
 */
public class X3TainCancelAdapter extends RecyclerView.Adapter<X3TainCancelAdapter.Holder> {
    private final Context context;
    private final List<String> data = new ArrayList<>();
    /**
     * A TreeSet keeps positions sorted, so ticking 3 and then 0 makes getSelected return [0, 3].
     */
    private final Set<Integer> selected = new TreeSet<>();
    private IOnClick iOnClick;

    public X3TainCancelAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // Ticks are positions, not names, so they are cleared along with the names; kept, they
        // would mark whatever rows now sit at those positions.
        selected.clear();
        notifyDataSetChanged();
    }

    /** The positions ticked, in order. */
    public List<Integer> getSelected() {
        return new ArrayList<>(selected);
    }

    public void setiOnClick(IOnClick iOnClick) {
        this.iOnClick = iOnClick;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.x3_item_search_word, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        boolean ticked = selected.contains(position);
        // A ticked row shows its name with " ✓" appended and is put in the selected state.
        holder.tv_name.setText(ticked ? data.get(position) + " \u2713" : data.get(position));
        holder.tv_name.setSelected(ticked);
        holder.itemView.setOnClickListener(v -> {
            // The holder's current position is read at click time rather than the bound position,
            // because the holder may have been rebound since.
            int at = holder.getAdapterPosition();
            // remove returns false when the position was not ticked, so one call both unticks and
            // decides when to tick instead.
            if (!selected.remove(at)) {
                selected.add(at);
            }
            // Every row is redrawn, because only the set changed and no single row was updated.
            notifyDataSetChanged();
            if (iOnClick != null) {
                iOnClick.iOnClick();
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
        void iOnClick();
    }
}
