package com.belvivia.mechanic_alone.mvp.view.alone;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentReqBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.alone.AIGenCommentHelper;

/**
 * Requests an AI-generated comment for one question, disabling the generate controls until the
 * result arrives.
 */
public class AiGenCommentClickListener implements View.OnClickListener {

    public final EditText commentView;
    public final long itemId;
    public final long systemId;
    public final long questionId;
    public final LinearLayout aiGenLayout;
    public final View aiGenIcon;
    public final long questionKey;
    public final AIGenCommentHelper helper;
    public final LinearLayout resultLayout;
    public final LinearLayout resultContainer;
    public final TextView generateTextView;
    public final TextView ingTextView;
    public final X3VoiceInspectionActivity activity;

    public AiGenCommentClickListener(X3VoiceInspectionActivity activity, EditText commentView,
                                     long itemId, long systemId, long questionId, LinearLayout aiGenLayout,
                                     View aiGenIcon, long questionKey, AIGenCommentHelper helper,
                                     LinearLayout resultLayout, LinearLayout resultContainer,
                                     TextView generateTextView, TextView ingTextView) {
        this.activity = activity;
        this.commentView = commentView;
        this.itemId = itemId;
        this.systemId = systemId;
        this.questionId = questionId;
        this.aiGenLayout = aiGenLayout;
        this.aiGenIcon = aiGenIcon;
        this.questionKey = questionKey;
        this.helper = helper;
        this.resultLayout = resultLayout;
        this.resultContainer = resultContainer;
        this.generateTextView = generateTextView;
        this.ingTextView = ingTextView;
    }

    @Override
    public void onClick(View v) {
        if (commentView.getVisibility() != View.VISIBLE) {
            commentView.setVisibility(View.VISIBLE);
        }

        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentBean =
                activity.getCurrentQuesitonBean(activity.aloneNewBeans, itemId, systemId, questionId);
        AiGenCommentReqBean reqBean = new AiGenCommentReqBean();
        // With no question bean found every request field is sent empty.
        reqBean.setQuestionBaseName(currentBean == null ? "" : currentBean.description);
        reqBean.setQuestionBaseStatus(currentBean == null ? "" : X3AloneChangePagerUtils.getInstance().getStatusDesContent(
                X3AloneChangePagerUtils.getInstance().getQuesitonAnswerStatus(currentBean, X3AloneChangePagerUtils.getInstance().getLocAnswer(
                        currentBean.type, activity.workBaseId, itemId, systemId, questionId
                ))));
        reqBean.setComment(currentBean == null ? "" : commentView.getText().toString().trim());
        reqBean.setOptions(currentBean == null ? "" : X3AloneChangePagerUtils.getInstance().getLocAnswer(
                currentBean.type, activity.workBaseId, itemId, systemId, questionId
        ));

        // Both controls are dimmed and disabled so a second request cannot start before the result
        // listener restores them.
        aiGenLayout.setAlpha(0.4f);
        aiGenLayout.setClickable(false);
        aiGenLayout.setEnabled(false);
        aiGenIcon.setAlpha(0.4f);
        aiGenIcon.setClickable(false);
        aiGenIcon.setEnabled(false);

        // Unlike the request fields this line has no null check on currentBean, so a missing
        // question bean throws here.
        activity.aiGenCommentAnswerMap.put(questionKey + "", X3AloneChangePagerUtils.getInstance().getLocAnswer(
                currentBean.type, activity.workBaseId, itemId, systemId, questionId, true
        ));
        //调接口
        helper.generateAIComment(reqBean);
        // The listener is set after the request is sent, so a reply delivered synchronously would
        // reach the previous listener.
        helper.setAiGenCommentListener(new AiGenCommentResultListener(this));
        generateTextView.setVisibility(View.GONE);
        ingTextView.setVisibility(View.VISIBLE);
        if (resultContainer.getVisibility() != View.VISIBLE) {
            resultContainer.setVisibility(View.VISIBLE);
        }
    }

}
