/*
 * Shows a paged list of question bases as tappable rows. When the stored "APPLY_POINT_KEY" setting
 * is true, one extra row after them asks to apply for a new point. setData replaces the rows for a
 * first page, setMoreData appends a further page, and both redraw the whole list. Row type follows
 * from position alone, and taps on either kind go to the one OnClickPointListener, if set.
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
import com.belvivia.mechanic_base.bean.alone.AloneAddPointBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The question bases that can be added as check points, paged. When applying for new points is
 * enabled (setting "APPLY_POINT_KEY") a last row offers to apply for a point that is not listed.
 */
public class X3AddAlonePointAdapter extends RecyclerView.Adapter<X3AddAlonePointAdapter.Holder> {
    private static final int TYPE_POINT = 0;
    private static final int TYPE_APPLY = 1;
    private final Context context;
    /**
     * The adapter's own list: callers' lists are copied in with addAll, so later adds or removes
     * on a caller's list don't show until it is passed again.
     */
    private final List<AloneAddPointBean.ListBean> data = new ArrayList<>();
    private OnClickPointListener onClickPointListener;

    public X3AddAlonePointAdapter(Context context) {
        this.context = context;
    }

    /** The first page: replaces the rows. */
    public void setData(List<AloneAddPointBean.ListBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** A further page: appends its rows. */
    public void setMoreData(List<AloneAddPointBean.ListBean> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnClickPointListener(OnClickPointListener onClickPointListener) {
        this.onClickPointListener = onClickPointListener;
    }

    /**
     * Read on every call, with false passed as the default value, so the apply row comes or goes
     * with the stored setting at the next count.
     */
    private boolean showApply() {
        return (boolean) SpHelper.getData("APPLY_POINT_KEY", false);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 points and the setting on, positions 0 to 2 are points and position 3 is
        // the apply row.
        return position < data.size() ? TYPE_POINT : TYPE_APPLY;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_POINT ? R.layout.x3_item_add_point : R.layout.x3_item_add_point_apply;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        if (getItemViewType(position) == TYPE_APPLY) {
            holder.itemView.setOnClickListener(v -> {
                if (onClickPointListener != null) {
                    onClickPointListener.onApplyPointListener();
                }
            });
            return;
        }
        // The bean is captured at bind time, but the reported position is read from the holder
        // when tapped, so it is where the row is at the tap.
        AloneAddPointBean.ListBean bean = data.get(position);
        holder.tv_name.setText(X3StringUtils.getNoNUllStr(bean.description));
        holder.itemView.setOnClickListener(v -> {
            if (onClickPointListener != null) {
                onClickPointListener.onClickPointListener(bean, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // One more row only when showApply returns true; an empty page with the setting on still
        // shows the apply row.
        return data.size() + (showApply() ? 1 : 0);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tv_name;

        Holder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnClickPointListener {
        /** A question base was tapped. */
        void onClickPointListener(AloneAddPointBean.ListBean data, int position);

        /** The "apply for a new point" row was tapped. */
        void onApplyPointListener();
    }
}
