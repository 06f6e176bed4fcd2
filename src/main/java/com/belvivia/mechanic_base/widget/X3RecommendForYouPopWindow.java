/*
 * Shows the recommended services as bottom-sheet rows through the shared text-row adapter and
 * passes taps to an IOnRfyClick listener. Only the close button dismisses by itself: row taps and
 * "all" leave the sheet open until the caller calls dismissPop. The adapter reads recommendList
 * when it binds, and nothing tells the RecyclerView when that list changes.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.TestRecommendBean;

import java.util.List;

/**
 * Bottom sheet of services recommended for a check point: tapping one hands it to the listener,
 * "all services" asks for the full service list. The listener closes the sheet (dismissPop).
 */
public class X3RecommendForYouPopWindow extends X3WidgetDialog {
    private final List<TestRecommendBean> recommendList;
    private IOnRfyClick onRfyClick;

    public X3RecommendForYouPopWindow(Context context, List<TestRecommendBean> recommendList) {
        super(context, R.layout.x3_widget_recommend_pop, true);
        // The field holds the caller's own list, not a copy, so the rows show whatever that list
        // contains when they are bound.
        this.recommendList = recommendList;
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        // This click does not dismiss the sheet; with no listener set, it does nothing.
        findViewById(R.id.tv_all).setOnClickListener(v -> {
            if (onRfyClick != null) {
                onRfyClick.iOnClickAll();
            }
        });
        RecyclerView list = findViewById(R.id.rlv_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecommendAdapter());
    }

    public void showPopupWindow() {
        show();
    }

    public void dismissPop() {
        dismiss();
    }

    public void setOnRfyClick(IOnRfyClick onRfyClick) {
        this.onRfyClick = onRfyClick;
    }

    public interface IOnRfyClick {
        /** Show every service, not just the recommended ones. */
        void iOnClickAll();

        void iOnItemClick(TestRecommendBean bean);
    }

    private class RecommendAdapter extends X3TextRowAdapter {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TestRecommendBean bean = recommendList.get(position);
            ((TextView) holder.itemView).setText(bean.name);
            // Each bind sets a new listener holding that position's bean, so a recycled row never
            // hands on the item it showed before.
            holder.itemView.setOnClickListener(v -> {
                if (onRfyClick != null) {
                    onRfyClick.iOnItemClick(bean);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list gives an empty sheet, so onBindViewHolder is never called with a null
            // list.
            return recommendList == null ? 0 : recommendList.size();
        }
    }
}
