/*
 * Shows each point of an AI-assisted check item with a status line chosen from its
 * aiGenerateStatus and answer, plus an AI tag on AI-made answers. initData keeps the caller's list
 * itself, not a copy, and getmList returns that same list. Callers therefore change beans in place
 * and then notify. A tap passes the tapped bean to the listener.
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
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of an AI-assisted check item with their answers: each row shows the point and its
 * AI state (identifying, answered, not recognised) or the answer. Tapping a row opens the point
 * for manual answering. The list is the callers' own (getmList), which they change and notify.
 */
public class X3AiAssistAnswerAdapter extends RecyclerView.Adapter<X3AiAssistAnswerAdapter.Holder> {
    private final Context context;
    /**
     * Replaced by initData, which turns null into a new empty list, so getItemCount and getmList
     * never see null.
     */
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> mList = new ArrayList<>();
    private OnAiAssistPointItemClickListener listener;

    public X3AiAssistAnswerAdapter(Context context, long workBaseId) {
        this.context = context;
    }

    public void initData(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> list) {
        mList = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    public List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> getmList() {
        return mList;
    }

    public void setOnAiAssistPointItemClickListener(OnAiAssistPointItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.x3_item_ai_assist_point, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean = mList.get(position);
        holder.tv_name.setText(X3StringUtils.getNoNUllStr(bean.description));
        // aiGenerateStatus: 0 none, 1 identifying, 2 answered by AI, 3 not recognised.
        int color = R.color.color_333333;
        String state;
        // Order matters: identifying wins even when an answer exists, and status 3 means not
        // recognised only while the answer is empty. Example: status 3 with answer "OK" shows "OK"
        // in the default color; status 0 with no answer shows the not-answered text.
        if (bean.aiGenerateStatus == 1) {
            state = context.getString(R.string.x3_ai_assist_identifying);
            color = R.color.color_007AFF;
        } else if (bean.aiGenerateStatus == 3 && X3StringUtils.isEmpty(bean.answer)) {
            state = context.getString(R.string.x3_ai_assist_not_recognised);
            color = R.color.color_FF9500;
        } else if (!X3StringUtils.isEmpty(bean.answer)) {
            state = bean.answer;
        } else {
            state = context.getString(R.string.x3_ai_assist_not_answered);
            color = R.color.color_999999;
        }
        holder.tv_answer.setText(state);
        holder.tv_answer.setTextColor(context.getResources().getColor(color));
        // The tag needs both the isAIGenerated flag and a non-empty answer, so a flagged point
        // whose answer was cleared shows no tag.
        holder.tv_ai.setVisibility(bean.isAIGenerated && !X3StringUtils.isEmpty(bean.answer) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The bean itself is passed, so edits the listener makes change the same object
                // held in mList.
                listener.onAiAssistPointItemClickListener(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tv_name;
        final TextView tv_answer;
        final TextView tv_ai;

        Holder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_answer = itemView.findViewById(R.id.tv_answer);
            tv_ai = itemView.findViewById(R.id.tv_ai);
        }
    }

    public interface OnAiAssistPointItemClickListener {
        void onAiAssistPointItemClickListener(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean);
    }
}
