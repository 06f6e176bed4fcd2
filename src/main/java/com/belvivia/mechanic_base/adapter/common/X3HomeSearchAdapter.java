/*
 * Shows the saved search words in a RecyclerView, one text row each, and hands the word of a
 * tapped row to the listener set with setiOnSaveClick; changeSearch replaces the whole list and
 * redraws it, and a null list leaves it empty.
 */
package com.belvivia.mechanic_base.adapter.common;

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

/**
 * The saved search words; tapping one searches for it again.
 */
public class X3HomeSearchAdapter extends RecyclerView.Adapter<X3HomeSearchAdapter.Holder> {
    private final Context context;
    private final List<String> data = new ArrayList<>();
    private IOnSaveClick iOnSaveClick;

    public X3HomeSearchAdapter(Context context) {
        this.context = context;
    }

    /**
     * The words are copied into this adapter's own list, so later changes to the caller's list
     * show only after another call.
     */
    public void changeSearch(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setiOnSaveClick(IOnSaveClick iOnSaveClick) {
        this.iOnSaveClick = iOnSaveClick;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.x3_item_search_word, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String word = data.get(position);
        holder.tv_name.setText(word);
        // The listener is read when the row is tapped, not when it is bound, so one set after
        // binding still gets the taps; until then taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (iOnSaveClick != null) {
                iOnSaveClick.iOnSaveClick(word);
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

    public interface IOnSaveClick {
        void iOnSaveClick(String content);
    }
}
