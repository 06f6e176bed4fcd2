/*
 * Draws the options of a choice point as chips and tracks the choice by description text, not by
 * index: a chip is drawn chosen when its description equals the selected value. A tap first
 * redraws every chip with the new choice through changeSelectChoice, then reports the description
 * and the option's status to the listener. Callers can also set or clear the choice from outside
 * with changeSelectChoice.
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
 * The options of a choice point in the simple answer mode: a row of chips, the chosen one drawn
 * in its status colour. Tapping a chip answers with it.
 */
public class X3AloneSimpleModelChoiceAdapter extends RecyclerView.Adapter<X3AloneSimpleModelChoiceAdapter.Holder> {
    private final Context context;
    /**
     * Filled once by the constructor; later changes to the caller's list do not show here.
     */
    private final List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> options = new ArrayList<>();
    /**
     * A description, not a position; null or empty means no chip is chosen.
     */
    private String selected;
    private IOnClickAdapter iOnClickAdapter;

    public X3AloneSimpleModelChoiceAdapter(Context context, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean question,
                                           boolean isHistory,
                                           List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list,
                                           String value) {
        this.context = context;
        if (list != null) {
            options.addAll(list);
        }
        this.selected = value;
    }

    public void setiOnClickAdapter(IOnClickAdapter iOnClickAdapter) {
        this.iOnClickAdapter = iOnClickAdapter;
    }

    /** Shows value as the chosen option ("" for none). */
    public void changeSelectChoice(String value) {
        this.selected = value;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.x3_item_alone_choice_chip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean option = options.get(position);
        String description = X3StringUtils.getNoNUllStr(option.optionDescription);
        // Matching is by text. So if two options are both described "Good" and selected is "Good",
        // both chips are drawn chosen.
        boolean chosen = !X3StringUtils.isEmpty(selected) && selected.equals(description);
        holder.tv_name.setText(description);
        holder.tv_name.setSelected(chosen);
        // Only the chosen chip takes its option's status colour; every other chip uses the fixed
        // R.color.color_333333.
        holder.tv_name.setTextColor(context.getResources().getColor(
                chosen ? X3AnswerStatusStyle.colorRes(option.status) : R.color.color_333333));
        // The choice is set before the listener hears of it. Tapping the chip that is already
        // chosen keeps it chosen and reports it again; there is no way to unselect by tapping.
        holder.itemView.setOnClickListener(v -> {
            changeSelectChoice(description);
            if (iOnClickAdapter != null) {
                iOnClickAdapter.showAdapterData(description, option.status);
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tv_name;

        Holder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * choiceAnswer is the tapped option's description text, and status is that option's own
     * status.
     */
    public interface IOnClickAdapter {
        void showAdapterData(String choiceAnswer, String status);
    }
}
