/*
 * Lists alternative points by description, with a state icon marking at most one picked row. A
 * tap, while the list is enabled, stores the tapped row's position, redraws the list and hands the
 * tapped point to the listener. setEnable(false) turns later taps into no-ops but keeps the
 * current mark.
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
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The points a point's standard can be swapped for; one can be picked while the list is enabled.
 */
public class X3ChangeStanderAdapter extends RecyclerView.Adapter<X3ChangeStanderAdapter.Holder> {
    private final Context context;
    /**
     * Copied from the constructor argument, so the rows stay fixed after construction.
     */
    private final List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> data = new ArrayList<>();
    /**
     * -1 marks no row, so a fresh list shows nothing picked.
     */
    private int selected = -1;
    private boolean enable = true;
    private OnClickChangeStanderListener listener;

    public X3ChangeStanderAdapter(Context context, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> list) {
        this.context = context;
        if (list != null) {
            data.addAll(list);
        }
    }

    public void setOnClickChangeStanderListener(OnClickChangeStanderListener listener) {
        this.listener = listener;
    }

    /** While disabled, taps change nothing. */
    public void setEnable(boolean enable) {
        // Redraws nothing; it only decides how later taps are handled.
        this.enable = enable;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.x3_item_change_stander, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean = data.get(position);
        holder.tv_name.setText(X3StringUtils.getNoNUllStr(bean.description));
        holder.iv_state.setSelected(position == selected);
        holder.itemView.setOnClickListener(v -> {
            if (!enable) {
                return;
            }
            // Reads the holder's current position at tap time rather than the bound one, so the
            // mark follows the row if positions shift.
            selected = holder.getAdapterPosition();
            notifyDataSetChanged();
            if (listener != null) {
                // The point passed on is the one captured when this row was bound.
                listener.onClickChangeStanderListener(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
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

    public interface OnClickChangeStanderListener {
        void onClickChangeStanderListener(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean question);
    }
}
