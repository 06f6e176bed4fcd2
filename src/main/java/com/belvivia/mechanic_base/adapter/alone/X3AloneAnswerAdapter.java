/*
 * Lists the answer options of one point, each with its description and the status that option
 * gives, styled by X3AnswerStatusStyle. changeData copies the given options into the adapter's own
 * list and redraws everything. Rows have no click handling.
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
 * The possible answers of a point, each with the status it gives.
 */
public class X3AloneAnswerAdapter extends RecyclerView.Adapter<X3AloneAnswerAdapter.Holder> {
    private final Context context;
    /**
     * Filled only by changeData, which clears it first, so passing null or an empty list empties
     * the view.
     */
    private final List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> data = new ArrayList<>();

    public X3AloneAnswerAdapter(Context context) {
        this.context = context;
    }

    public void changeData(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.x3_item_alone_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean bean = data.get(position);
        holder.tv_name.setText(X3StringUtils.getNoNUllStr(bean.optionDescription));
        X3AnswerStatusStyle.show(holder.tv_status, bean.status);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The two text views are looked up once per inflated row and reused each time the holder is
     * bound again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView tv_name;
        final TextView tv_status;

        Holder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_status = itemView.findViewById(R.id.tv_status);
        }
    }
}
