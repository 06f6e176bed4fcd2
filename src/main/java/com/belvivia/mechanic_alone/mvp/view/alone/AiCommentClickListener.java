/*
 * Starts AI comment generation for one question when the generate control is tapped. onClick looks
 * up the question in the activity's data and builds an AiGenCommentReqBean from four values: the
 * question description, its answer status, its locally stored answer and the typed comment. It
 * then hands the request to AIGenCommentHelper. While the request is out, the generate button and
 * icon are dimmed and disabled and a generating hint is shown. AiCommentResultListener, built from
 * this object, reads its public fields to undo that and show the result.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentReqBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.alone.AIGenCommentHelper;

public class AiCommentClickListener implements View.OnClickListener{

    /**
     * AiCommentResultListener reads these public final fields directly when the result arrives, so
     * they must stay pointing at the views of the question that was tapped.
     */
    public final EditText commentInput;
    public final long itemId;
    public final long systemId;
    public final long templetId;
    public final LinearLayout generateButton;
    public final View generateIconView;
    /**
     * Used as text: questionKey 7 becomes "7" in aiGenCommentAnswerMap, and
     * AiCommentResultListener appends it to workBaseId for its generated-comment markers.
     */
    public final long questionKey;
    public final AIGenCommentHelper aiGenCommentHelper;
    public final LinearLayout resultContainer;
    public final LinearLayout panelContainer;
    public final TextView generateHint;
    public final TextView generatingHint;
    public final X3AloneActivity activity;

    public AiCommentClickListener(X3AloneActivity activity, EditText commentInput, long itemId, long systemId, long templetId, LinearLayout generateButton, View generateIconView, long questionKey, AIGenCommentHelper aiGenCommentHelper, LinearLayout resultContainer, LinearLayout panelContainer, TextView generateHint, TextView generatingHint) {
        this.activity = activity;
        this.commentInput = commentInput;
        this.itemId = itemId;
        this.systemId = systemId;
        this.templetId = templetId;
        this.generateButton = generateButton;
        this.generateIconView = generateIconView;
        this.questionKey = questionKey;
        this.aiGenCommentHelper = aiGenCommentHelper;
        this.resultContainer = resultContainer;
        this.panelContainer = panelContainer;
        this.generateHint = generateHint;
        this.generatingHint = generatingHint;
    }

    @Override
    public void onClick(View view) {
        // Makes sure the comment input is showing; the same input is later passed to the result
        // handler.
        if (commentInput.getVisibility() != View.VISIBLE) {
            commentInput.setVisibility(View.VISIBLE);
        }
        // May return null. Every request field below then falls back to an empty string, so the
        // request is still sent with blank values.
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean = activity.getCurrentQuesitonBean(activity.aloneNewBeans, itemId, systemId, templetId);
        AiGenCommentReqBean aiGenCommentReqBean = new AiGenCommentReqBean();
        aiGenCommentReqBean.setQuestionBaseName(questionBean == null ? "" : questionBean.description);
        // The status text is derived in three steps: the locally stored answer for this question's
        // type and ids, then the answer status computed from that answer, then the description of
        // that status.
        aiGenCommentReqBean.setQuestionBaseStatus(questionBean == null ? "" : X3AloneChangePagerUtils.getInstance().getStatusDesContent(X3AloneChangePagerUtils.getInstance().getQuesitonAnswerStatus(questionBean, X3AloneChangePagerUtils.getInstance().getLocAnswer(questionBean.type, activity.workBaseId, itemId, systemId, templetId))));
        // Trimmed, so a comment of only spaces goes out as an empty string.
        aiGenCommentReqBean.setComment(questionBean == null ? "" : commentInput.getText().toString().trim());
        aiGenCommentReqBean.setOptions(questionBean == null ? "" : X3AloneChangePagerUtils.getInstance().getLocAnswer(questionBean.type, activity.workBaseId, itemId, systemId, templetId));
        // Dimmed to 0.4 and disabled to block repeat taps while generating.
        // AiCommentResultListener restores alpha 1 and re-enables both the button and the icon.
        generateButton.setAlpha(0.4f);
        generateButton.setClickable(false);
        generateButton.setEnabled(false);
        generateIconView.setAlpha(0.4f);
        generateIconView.setClickable(false);
        generateIconView.setEnabled(false);
        // The local answer is only recorded when a question bean was found.
        if (questionBean != null) {
            // This lookup passes an extra true flag, unlike the lookup used for the request
            // options. The map key is questionKey as a string.
            activity.aiGenCommentAnswerMap.put(questionKey + "", X3AloneChangePagerUtils.getInstance().getLocAnswer(questionBean.type, activity.workBaseId, itemId, systemId, templetId, true));
        }
        aiGenCommentHelper.generateAIComment(aiGenCommentReqBean);
        // When a result arrives, AiCommentResultListener restores the controls and passes the
        // result to the helper's display routine.
        aiGenCommentHelper.setAiGenCommentListener(new AiCommentResultListener(this));
        // Swaps the idle hint for the generating hint, then makes sure the panel holding them is
        // shown.
        generateHint.setVisibility(View.GONE);
        generatingHint.setVisibility(View.VISIBLE);
        if (panelContainer.getVisibility() != View.VISIBLE) {
            panelContainer.setVisibility(View.VISIBLE);
        }
    }
}
