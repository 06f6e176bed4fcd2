package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;

import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

/**
 * The answer overview of an AI-assisted check item: each point shows its own answer and the
 * status of the matching option. There is no pass button.
 */
public class X3AiAssistShowNumAdapter extends X3ShowNumBaseAdapter {
    private IOnClickJump iOnClickJump;

    public X3AiAssistShowNumAdapter(Context context) {
        super(context);
    }

    public void setiOnClickJump(IOnClickJump iOnClickJump) {
        this.iOnClickJump = iOnClickJump;
    }

    /** isEdit tells a refresh after an edit. */
    public void changeData(List<AloneNewBean.ItemQuestionListBean> list, boolean isEdit) {
        setItems(list);
    }

    @Override
    protected String title() {
        // Without a listener the base title is used.
        return iOnClickJump != null ? iOnClickJump.providerTitle() : super.title();
    }

    @Override
    protected String answerOf(AloneNewBean.ItemQuestionListBean item, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point) {
        return point.answer;
    }

    @Override
    protected String statusOf(AloneNewBean.ItemQuestionListBean item, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point) {
        // No answer or no options gives an empty status.
        if (X3StringUtils.isEmpty(point.answer) || point.questionCarMilesDeductionEntityList == null) {
            return "";
        }
        for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean option : point.questionCarMilesDeductionEntityList) {
            // Exact, case-sensitive match of answer and option text; the first matching option
            // wins, and no match gives an empty status.
            if (point.answer.equals(option.optionDescription)) {
                return option.status;
            }
        }
        return "";
    }

    @Override
    protected boolean showPass() {
        return false;
    }

    @Override
    protected void onPointClick(int itemIndex, int pointIndex, AloneNewBean.ItemQuestionListBean item, long questionBaseId) {
        if (iOnClickJump != null) {
            // System and item ids come from the item; the work order id is asked of the listener
            // at tap time.
            iOnClickJump.iOnClickJumpToIndex(itemIndex, pointIndex, item.questionDetectionTempletSystemId, item.questionToItemId,
                    iOnClickJump.providerWorkBaseId());
        }
    }

    @Override
    protected void onItemPass(int itemIndex) {
        if (iOnClickJump != null) {
            // Always passes type 0 with the item index.
            iOnClickJump.iOnClickItemPass(itemIndex, 0);
        }
    }

    @Override
    protected void onItemCamera(int itemIndex, AloneNewBean.ItemQuestionListBean item) {
        if (iOnClickJump != null) {
            iOnClickJump.iOnClickOverallCamera(itemIndex, iOnClickJump.providerWorkBaseId(), item.questionDetectionTempletSystemId, item.questionToItemId);
        }
    }

    public interface IOnClickJump {
        /** A point was tapped: item index, point index, system id, item id, work order id. */
        void iOnClickJumpToIndex(int questionIndex, int itemIndex, long questionId, long itemId, long workBaseId);

        void iOnClickItemPass(int questionIndex, int type);

        /** The item's photo button: item index, work order id, system id, item id. */
        void iOnClickOverallCamera(int index, long workBaseId, long questionId, long itemId);

        /**
         * Asked on every tap, not stored.
         */
        long providerWorkBaseId();

        String providerTitle();
    }
}
