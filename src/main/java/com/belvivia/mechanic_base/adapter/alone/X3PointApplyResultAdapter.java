/*
 * Shows the submitted point applications as a RecyclerView list. setData replaces the whole list
 * held in data and redraws it. Each row shows the description, the unusual value and a status
 * label; the label's text and colour are picked from two parallel arrays indexed by the bean's
 * status.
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
import com.belvivia.mechanic_base.bean.alone.AlonePointResultBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The submitted point applications, each with its review state.
 */
public class X3PointApplyResultAdapter extends RecyclerView.Adapter<X3PointApplyResultAdapter.Holder> {
    private final Context context;
    /**
     * The adapter's own list. setData copies the caller's list into it, so later adds or removes
     * on the caller's list do not show until setData is called again.
     */
    private final List<AlonePointResultBean> data = new ArrayList<>();

    public X3PointApplyResultAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces every row at once. addAll needs a non-null list, and an empty list clears the
     * screen.
     */
    public void setData(List<AlonePointResultBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.x3_item_point_apply_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AlonePointResultBean bean = data.get(position);
        holder.tv_name.setText(X3StringUtils.getNoNUllStr(bean.description));
        holder.tv_desc.setText(X3StringUtils.getNoNUllStr(bean.unNormalValue));
        // Index i of states and colors go together: 0 is the wait text, 1 the pass text and 2 the
        // refuse text, each with the colour at the same index.
        int[] states = {R.string.x3_add_point_apply_wait, R.string.x3_add_point_apply_pass, R.string.x3_add_point_apply_refuse};
        int[] colors = {R.color.color_FF9500, R.color.color_34C759, R.color.color_FF3B30};
        // Any status outside 0..2 falls back to 0. For example, status 5 or -1 shows the wait text
        // and colour, so the arrays are never indexed out of range.
        int state = bean.status >= 0 && bean.status < states.length ? bean.status : 0;
        holder.tv_status.setText(states[state]);
        holder.tv_status.setTextColor(context.getResources().getColor(colors[state]));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tv_name;
        final TextView tv_desc;
        final TextView tv_status;

        Holder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_status = itemView.findViewById(R.id.tv_status);
        }
    }
}
