/*
 * Handles the result of a generation started by AiCommentClickListener, reading that listener's
 * views and keys. It re-enables the generate button and icon that were dimmed when the request was
 * sent. It then passes the result, the result container, the panel, both hints and the comment
 * input to AIGenCommentHelper.handleAiGenIngComment. Finally it records the question as
 * AI-generated in the activity's aiGenCommentMap and in SpHelper storage.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import com.belvivia.mechanic_base.bean.alone.AiGenCommentResultBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.alone.AIGenCommentHelper;

public class AiCommentResultListener implements AIGenCommentHelper.GenerateAICommentListener{

    public final AiCommentClickListener listener;

    public AiCommentResultListener(AiCommentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGenerateAICommentListener(AiGenCommentResultBean result) {
        listener.generateButton.setAlpha(1f);
        listener.generateButton.setClickable(true);
        listener.generateButton.setEnabled(true);
        listener.generateIconView.setAlpha(1f);
        listener.generateIconView.setClickable(true);
        listener.generateIconView.setEnabled(true);
        AIGenCommentHelper.getInstance().handleAiGenIngComment(result, listener.resultContainer, listener.panelContainer, listener.generateHint, listener.commentInput, listener.generatingHint);
        // The key is workBaseId followed by questionKey as text: 12 and 5 give "125", which is
        // stored in preferences as "AI_COMMENT_KEY125".
        listener.activity.aiGenCommentMap.put(listener.activity.workBaseId + "" + listener.questionKey + "", "AI_GEN_COMMENT");
        SpHelper.saveData("AI_COMMENT_KEY" + listener.activity.workBaseId + "" + listener.questionKey + "", "AI_GEN_COMMENT");
    }
}
