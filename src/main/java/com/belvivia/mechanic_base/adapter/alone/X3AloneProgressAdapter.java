/*
 * Shows the answering progress of a work order as a fixed list, built from the list given to the
 * constructor. There is no data setter, so new progress needs a new adapter. The constructor
 * flattens the systems into rows, each holding one index for a header or two for a point, and
 * every position lookup reads them. Headers count their answered points when bound. Points show
 * answered or open in two colors and report taps together with their system.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneProgressBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The answering progress of a work order: for each system a header with answered / total, then
 * its points marked answered or open. Tapping a point reports it with its system.
 */
public class X3AloneProgressAdapter extends RecyclerView.Adapter<X3AloneProgressAdapter.Holder> {
    private static final int TYPE_SYSTEM = 0;
    private static final int TYPE_POINT = 1;
    private final Context context;
    /**
     * Copied at construction, but the beans are shared, so a changed answerOrNot shows on the next
     * bind while added or removed points never reach rows.
     */
    private final List<AloneProgressBean> systems = new ArrayList<>();
    /** Flattened rows: a system index, or a system index and a point index. */
    private final List<int[]> rows = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public X3AloneProgressAdapter(Context context, List<AloneProgressBean> list) {
        this.context = context;
        if (list != null) {
            systems.addAll(list);
        }
        for (int i = 0; i < systems.size(); i++) {
            rows.add(new int[]{i});
            List<AloneProgressBean.QuestionListBean> points = systems.get(i).questionList;
            // The null check sits in the loop condition, so a system with no question list still
            // gets its header. Example: systems with 2 points and with null give rows [0], [0,0],
            // [0,1], [1].
            for (int j = 0; points != null && j < points.size(); j++) {
                rows.add(new int[]{i, j});
            }
        }
    }

    public void setOnSystemItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).length == 1 ? TYPE_SYSTEM : TYPE_POINT;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_SYSTEM ? R.layout.x3_item_progress_system : R.layout.x3_item_progress_point;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        int[] row = rows.get(position);
        AloneProgressBean system = systems.get(row[0]);
        if (row.length == 1) {
            // Counted at bind time, not stored: 3 of 5 points answered shows "3/5", and a system
            // with no list shows "0/0".
            int answered = 0;
            int total = system.questionList == null ? 0 : system.questionList.size();
            for (int j = 0; j < total; j++) {
                if (system.questionList.get(j).answerOrNot) {
                    answered++;
                }
            }
            holder.tv_name.setText(X3StringUtils.getNoNUllStr(system.name));
            holder.tv_status.setText(answered + "/" + total);
            // Header holders never get a click listener, and because headers have their own view
            // type, a point holder that has one is never bound here.
            return;
        }
        AloneProgressBean.QuestionListBean point = system.questionList.get(row[1]);
        holder.tv_name.setText(X3StringUtils.getNoNUllStr(point.description));
        // The text is set from a string resource id, so it follows the app's locale.
        holder.tv_status.setText(point.answerOrNot ? R.string.x3_progress_answered : R.string.x3_progress_open);
        holder.tv_status.setTextColor(context.getResources().getColor(point.answerOrNot ? R.color.color_34C759 : R.color.color_FF9500));
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at tap time, so it reflects where the row is when tapped.
                onItemClickListener.onItemClickListener(system, point, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tv_name;
        final TextView tv_status;

        Holder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_status = itemView.findViewById(R.id.tv_status);
        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(AloneProgressBean item, AloneProgressBean.QuestionListBean itemSon, int position);
    }
}
