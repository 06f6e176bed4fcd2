package com.belvivia.mechanic_base.adapter.maintain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The inspection systems (or, in grouped "Dx" mode, check items) of a work order. A row shows
 * its name and whether it is submitted; tapping it opens it, and on a submitted row the minor /
 * major links open it at its first minor or major point.
 */
public class X3AloneAdapter extends RecyclerView.Adapter<X3AloneAdapter.Holder> {
    private final Context context;
    private final List<AloneTitleBean> data = new ArrayList<>();
    /**
     * Chooses which fields of AloneTitleBean a row shows and hands on: item fields in Dx mode,
     * system fields otherwise.
     */
    private boolean isDx;
    private IOnItemClick iOnItemClick;

    public X3AloneAdapter(Context context, long workBaseId, boolean isDx) {
        this.context = context;
        this.isDx = isDx;
    }

    /**
     * Does not refresh the rows; the new mode shows only once rows are bound again, for example
     * after ChangeAloneTitle.
     */
    public void setDx(boolean isDx) {
        this.isDx = isDx;
    }

    public void ChangeAloneTitle(List<AloneTitleBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setIOnClickItem(IOnItemClick iOnItemClick) {
        this.iOnItemClick = iOnItemClick;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.x3_item_alone_system, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AloneTitleBean bean = data.get(position);
        // The ids handed on: the system (or item) the points hang under, and the template id.
        String name = isDx ? bean.toItemDesc : bean.getToSystemDesc();
        // In Dx mode toSystem is questionToItemId and toSystemId is
        // questionDetectionTempletItemId; otherwise they are the system id and the bean's own id.
        long toSystem = isDx ? bean.questionToItemId : bean.getQuestionToSystemId();
        long toSystemId = isDx ? bean.questionDetectionTempletItemId : bean.getId();
        holder.tv_name.setText(X3StringUtils.getNoNUllStr(name));
        boolean submitted = bean.isIfSubmit();
        holder.tv_status.setText(submitted ? R.string.x3_alone_item_submitted : R.string.x3_alone_item_to_check);
        holder.tv_status.setTextColor(context.getResources().getColor(submitted ? R.color.color_34C759 : R.color.color_007AFF));
        // Minor and major links exist only on submitted rows; GONE removes them from the layout on
        // the others.
        holder.tv_minor.setVisibility(submitted ? View.VISIBLE : View.GONE);
        holder.tv_major.setVisibility(submitted ? View.VISIBLE : View.GONE);
        // The listeners use the values captured at this bind, so a mode change without rebinding
        // sends the old ids.
        holder.itemView.setOnClickListener(v -> {
            if (iOnItemClick != null) {
                // getAdapterPosition is read at tap time and can be -1 while the row has no
                // current position.
                iOnItemClick.iOnItemClickListener(holder.getAdapterPosition(), name, toSystem, toSystemId, bean.getMgtCreate());
            }
        });
        holder.tv_minor.setOnClickListener(v -> {
            if (iOnItemClick != null) {
                // Exactly one of the two flags is true: minor here, major in the tv_major
                // listener.
                iOnItemClick.iOnItemClickListener(holder.getAdapterPosition(), name, toSystem, toSystemId, bean.getMgtCreate(), true, false);
            }
        });
        holder.tv_major.setOnClickListener(v -> {
            if (iOnItemClick != null) {
                iOnItemClick.iOnItemClickListener(holder.getAdapterPosition(), name, toSystem, toSystemId, bean.getMgtCreate(), false, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tv_name;
        final TextView tv_status;
        final TextView tv_minor;
        final TextView tv_major;

        Holder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_minor = itemView.findViewById(R.id.tv_minor);
            tv_major = itemView.findViewById(R.id.tv_major);
        }
    }

    public interface IOnItemClick {
        /** A row was tapped: its position, name, system id, template id and creator. */
        void iOnItemClickListener(int position, String name, long toSystem, long toSystemId, String mgtCreate);

        /**
         * A minor or major link was tapped: its position, name, system id, template id, creator,
         * and whether to jump to the first minor or the first major point.
         */
        void iOnItemClickListener(int position, String name, long toSystem, long toSystemId, String mgtCreate,
                                  boolean isJump2Min, boolean isJump2Maj);
    }
}
