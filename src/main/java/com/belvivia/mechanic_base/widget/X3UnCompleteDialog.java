/*
 * Groups the open check points passed to showUnComplete into one list per detection item when isDx
 * is set, otherwise one per system. It keeps those lists in the groups field, which GroupAdapter
 * reads to draw one row per group. Until showUnComplete runs, the sheet has no rows. A row click
 * dismisses the sheet and hands that group's first bean to IOnJumpToItem.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.UnCompleteBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom sheet listing where check points are still unanswered: one row per detection item
 * (grouped mode) or system, with how many points are open. Tapping a row closes the sheet and asks
 * the listener to open that item at its first open point.
 */
public class X3UnCompleteDialog extends X3WidgetDialog {
    /**
     * Fixed for the dialog's life, it picks both the grouping key and the row label (toItemDesc or
     * toSystemDesc).
     */
    private final boolean isDx;
    private final TextView titleText;
    /**
     * Every inner list has at least one bean, because a group is created only just before a bean
     * is added to it; GroupAdapter relies on this when it calls get(0).
     */
    private final List<List<UnCompleteBean>> groups = new ArrayList<>();
    private final GroupAdapter adapter = new GroupAdapter();
    private IOnJumpToItem iOnJumpToItem;

    public X3UnCompleteDialog(Context context, boolean isDx) {
        super(context, R.layout.x3_widget_bottom_list, true);
        this.isDx = isDx;
        titleText = findViewById(R.id.tv_title);
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        RecyclerView list = findViewById(R.id.rlv_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
    }

    public void showUnComplete(List<UnCompleteBean> unCompleteBeans) {
        // LinkedHashMap keeps groups in the order their first bean appears: points for items 7, 3,
        // 7 give a row for item 7 with 2 points, then a row for item 3 with 1.
        Map<String, List<UnCompleteBean>> byPlace = new LinkedHashMap<>();
        for (UnCompleteBean bean : unCompleteBeans) {
            // The "item" or "system" prefix combined with the id gives a string key, so beans with
            // equal ids land in one group.
            String key = isDx ? "item" + bean.questionDetectionTempletItemId : "system" + bean.questionDetectionTempletSystemId;
            List<UnCompleteBean> group = byPlace.get(key);
            if (group == null) {
                group = new ArrayList<>();
                byPlace.put(key, group);
            }
            group.add(bean);
        }
        // groups is final and the adapter reads it directly, so it is cleared and refilled rather
        // than replaced; each call shows only the latest list.
        groups.clear();
        groups.addAll(byPlace.values());
        // The title counts points, not rows: three open points spread over two items show 3.
        titleText.setText(getContext().getString(R.string.x3_widget_uncomplete_title, unCompleteBeans.size()));
        adapter.notifyDataSetChanged();
    }

    public void setiOnJumpToItem(IOnJumpToItem iOnJumpToItem) {
        this.iOnJumpToItem = iOnJumpToItem;
    }

    public interface IOnJumpToItem {
        void iOnJumpToItem(UnCompleteBean bean);
    }

    private class GroupAdapter extends X3TextRowAdapter {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            List<UnCompleteBean> group = groups.get(position);
            // The first bean is the earliest one for that place in the input order; it gives both
            // the label and the jump target.
            UnCompleteBean first = group.get(0);
            String place = isDx ? first.toItemDesc : first.toSystemDesc;
            ((TextView) holder.itemView).setText(holder.itemView.getContext()
                    .getString(R.string.x3_widget_uncomplete_row, place == null ? "" : place, group.size()));
            holder.itemView.setOnClickListener(v -> {
                dismiss();
                if (iOnJumpToItem != null) {
                    iOnJumpToItem.iOnJumpToItem(first);
                }
            });
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }
    }
}
