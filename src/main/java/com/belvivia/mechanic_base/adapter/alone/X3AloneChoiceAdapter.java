package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.X3AnswerStatusStyle;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a choice point as a list. Tapping an option answers with it, tapping the chosen
 * one again clears the answer. While the recent answer is shown (history), a tap asks to leave it
 * instead.
 */
public class X3AloneChoiceAdapter extends BaseAdapter {
    private final Context context;
    /**
     * A copy of the given options, fixed for the adapter's life.
     */
    private final List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> options = new ArrayList<>();
    private String selected;
    private boolean isHis;
    private IOnClickAdapter iOnClickAdapter;

    public X3AloneChoiceAdapter(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean question,
                                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list,
                                Context context, String value, boolean isHistory) {
        this.context = context;
        if (list != null) {
            options.addAll(list);
        }
        this.selected = value;
        this.isHis = isHistory;
    }

    public void setiOnClickAdapter(IOnClickAdapter iOnClickAdapter) {
        this.iOnClickAdapter = iOnClickAdapter;
    }

    /** Whether the shown answer is the recent (history) one. */
    public void setHis(boolean isHis) {
        // Redraws so the history mark and the tap behaviour change at once.
        this.isHis = isHis;
        notifyDataSetChanged();
    }

    /** Shows value as the chosen option ("" for none). */
    public void changeSelectChoice(String value) {
        this.selected = value;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views keep their old listener and state, so all of them are set again below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.x3_item_alone_choice, parent, false);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvStatus = view.findViewById(R.id.tv_status);
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean option = options.get(position);
        String description = X3StringUtils.getNoNUllStr(option.optionDescription);
        // An empty selection matches no option; matching is exact on the shown text.
        boolean chosen = !X3StringUtils.isEmpty(selected) && selected.equals(description);
        tvName.setText(description);
        view.setSelected(chosen);
        // Activated marks the chosen option only while it is the recent answer.
        view.setActivated(chosen && isHis);
        // Only the chosen option shows its status; the others are cleared in case the view was
        // reused.
        X3AnswerStatusStyle.show(tvStatus, chosen ? option.status : "");
        view.setOnClickListener(v -> {
            if (iOnClickAdapter == null) {
                return;
            }
            // While history is shown, a tap never changes the choice; the listener decides whether
            // to leave it.
            if (isHis) {
                iOnClickAdapter.usdHisAnswer();
                return;
            }
            // chosen is the state at bind time; every change below redraws the list, so it stays
            // current.
            if (chosen) {
                changeSelectChoice("");
                // Clearing still reports the option's own status and aiTouch.
                iOnClickAdapter.showAdapterData(description, option.status, true, option.aiTouch);
            } else {
                changeSelectChoice(description);
                iOnClickAdapter.showAdapterData(description, option.status, false, option.aiTouch);
            }
        });
        return view;
    }

    public interface IOnClickAdapter {
        /**
         * An option was answered (isCancel false) or cleared (isCancel true); aiTouch is the
         * option's flag that a finding with it asks the AI for recommended services.
         */
        void showAdapterData(String choiceAnswer, String status, boolean isCancel, boolean aiTouch);

        /** A tap while the recent answer is shown. */
        void usdHisAnswer();
    }
}
