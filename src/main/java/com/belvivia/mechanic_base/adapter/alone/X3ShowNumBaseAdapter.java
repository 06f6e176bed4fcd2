/*
 * Flattens check items and their points into one RecyclerView list. setItems rebuilds rows: a
 * one-element array is an item header, and a two-element array points at one point of one item.
 * Headers show the item's name, or the current title when it has none, along with the pass and
 * camera buttons; point rows show the answer from answerOf, or a not-answered text, and a status
 * from statusOf. Each tap goes to an abstract method with the index into items. setWorkBaseId and
 * setCurrentTitle do not redraw, so call them before setItems.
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
import com.belvivia.mechanic_base.adapter.X3AnswerStatusStyle;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer overview of the status sheets: per check item a header (name, photo button, pass
 * button), then its points with answer and status. Subclasses say where answers and statuses come
 * from and whom to tell about taps.
 */
abstract class X3ShowNumBaseAdapter extends RecyclerView.Adapter<X3ShowNumBaseAdapter.Holder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_POINT = 1;
    protected final Context context;
    protected long workBaseId;
    /**
     * Starts empty, so a header without a name shows no text until setCurrentTitle has been
     * called.
     */
    protected String currentTitle = "";
    protected final List<AloneNewBean.ItemQuestionListBean> items = new ArrayList<>();
    /** Flattened rows: an item index, or an item index and a point index. */
    private final List<int[]> rows = new ArrayList<>();

    X3ShowNumBaseAdapter(Context context) {
        this.context = context;
    }

    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }

    public void setCurrentTitle(String currentTitle) {
        this.currentTitle = currentTitle;
    }

    /**
     * A null list leaves no rows. For example, one item with 3 points followed by one item with no
     * points gives the rows {0},{0,0},{0,1},{0,2},{1}, five in all.
     */
    protected void setItems(List<AloneNewBean.ItemQuestionListBean> list) {
        items.clear();
        rows.clear();
        if (list != null) {
            items.addAll(list);
        }
        for (int i = 0; i < items.size(); i++) {
            rows.add(new int[]{i});
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> points = items.get(i).questionDetectionTempletQuestionList;
            // A null point list is skipped, so that item gets only its header row.
            for (int j = 0; points != null && j < points.size(); j++) {
                rows.add(new int[]{i, j});
            }
        }
        notifyDataSetChanged();
    }

    /** The title shown for an item without a name of its own. */
    protected String title() {
        return currentTitle;
    }

    /** The key of a point's answer and status: workBaseId_systemId_itemId_questionBaseId. */
    protected String key(AloneNewBean.ItemQuestionListBean item, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point) {
        // For example, workBaseId 7, system 3, item 12 and point 40 give 7_3_12_40. The key
        // includes workBaseId, so it must be set before rows are bound.
        return workBaseId + "_" + item.questionDetectionTempletSystemId + "_" + item.questionToItemId + "_" + point.questionBaseId;
    }

    protected abstract String answerOf(AloneNewBean.ItemQuestionListBean item, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point);

    protected abstract String statusOf(AloneNewBean.ItemQuestionListBean item, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point);

    /** Whether items offer the pass button. */
    protected abstract boolean showPass();

    protected abstract void onPointClick(int itemIndex, int pointIndex, AloneNewBean.ItemQuestionListBean item, long questionBaseId);

    protected abstract void onItemPass(int itemIndex);

    protected abstract void onItemCamera(int itemIndex, AloneNewBean.ItemQuestionListBean item);

    @Override
    public int getItemViewType(int position) {
        // The array length alone decides the type, matching the two shapes that setItems adds.
        return rows.get(position).length == 1 ? TYPE_ITEM : TYPE_POINT;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ITEM ? R.layout.x3_item_show_num_item : R.layout.x3_item_show_num_point;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        int[] row = rows.get(position);
        // row[0] is an index into items, and row[1] an index into that item's point list.
        AloneNewBean.ItemQuestionListBean item = items.get(row[0]);
        if (row.length == 1) {
            String name = X3StringUtils.isEmpty(item.toItemDesc) ? title() : item.toItemDesc;
            holder.tv_name.setText(X3StringUtils.getNoNUllStr(name));
            holder.tv_pass.setVisibility(showPass() ? View.VISIBLE : View.GONE);
            // Listeners are set again on every bind and capture this row's item index, because
            // holders are recycled across rows.
            holder.tv_pass.setOnClickListener(v -> onItemPass(row[0]));
            holder.tv_camera.setOnClickListener(v -> onItemCamera(row[0], item));
            return;
        }
        // row[1] is in range because setItems built it from this same list. If an item's point
        // list changes, setItems must run again before binding.
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = item.questionDetectionTempletQuestionList.get(row[1]);
        holder.tv_name.setText(X3StringUtils.getNoNUllStr(point.description));
        String answer = answerOf(item, point);
        // A null or empty answer, as judged by X3StringUtils.isEmpty, shows the not-answered text.
        holder.tv_answer.setText(X3StringUtils.isEmpty(answer) ? context.getString(R.string.x3_ai_assist_not_answered) : answer);
        X3AnswerStatusStyle.show(holder.tv_status, statusOf(item, point));
        // A point tap passes both indexes and the point's id, so the subclass need not look the
        // point up again.
        holder.itemView.setOnClickListener(v -> onPointClick(row[0], row[1], item, point.questionBaseId));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * One holder class serves both layouts; a view that is missing from a layout is null.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView tv_name;
        final TextView tv_answer;
        final TextView tv_status;
        final TextView tv_pass;
        final TextView tv_camera;

        Holder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_answer = itemView.findViewById(R.id.tv_answer);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_pass = itemView.findViewById(R.id.tv_pass);
            tv_camera = itemView.findViewById(R.id.tv_camera);
        }
    }
}
