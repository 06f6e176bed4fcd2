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

/**
 * The choices offered when cancelling a work order; tapping one picks it and asks for the
 * cancellation.
 */
public class X3TainCancelAdapter extends RecyclerView.Adapter<X3TainCancelAdapter.Holder> {
    private final Context context;
    private final List<String> data = new ArrayList<>();
    private int selected = -1;
    private IOnClick iOnClick;

    public X3TainCancelAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        selected = -1;
        notifyDataSetChanged();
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
        holder.tv_name.setText(data.get(position));
        holder.tv_name.setSelected(position == selected);
        holder.itemView.setOnClickListener(v -> {
            selected = holder.getAdapterPosition();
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
