/*
 * Receives a generated AI comment for an AiGenCommentClickListener and applies it in one of two
 * ways, chosen by aiGenerated at construction. When aiGenerated is true, it re-enables that
 * listener's generate controls and lets AIGenCommentHelper render the result into its layouts. It
 * also marks the comment as AI-generated in the activity's map and in SpHelper storage. When
 * aiGenerated is false, it only hides the result layout and writes the comment text into the
 * input.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.view.View;

import com.belvivia.mechanic_base.bean.alone.AiGenCommentResultBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AIGenCommentHelper;

public class AiCommentFillListener implements AIGenCommentHelper.GenerateAICommentListener{

    public final boolean aiGenerated;
    public final AiGenCommentClickListener listener;

    public AiCommentFillListener(AiGenCommentClickListener listener, boolean aiGenerated) {
        this.listener = listener;
        this.aiGenerated = aiGenerated;
    }

    @Override
    public void onGenerateAICommentListener(AiGenCommentResultBean result) {
        // Restores full alpha and re-enables both generate controls that were dimmed while the
        // request ran.
        if (aiGenerated) {
            listener.aiGenButtonLayout.setAlpha(1f);
            listener.aiGenButtonLayout.setClickable(true);
            listener.aiGenButtonLayout.setEnabled(true);
            listener.aiGenButton.setAlpha(1f);
            listener.aiGenButton.setClickable(true);
            listener.aiGenButton.setEnabled(true);
            AIGenCommentHelper.getInstance().handleAiGenIngComment(result, listener.answerLayout, listener.resultLayout, listener.hintText, listener.commentEditText, listener.actionText);
            // The key is workBaseId followed by answerKey as text; for example, 12 and 5 give
            // "125". The stored preference key adds the AI_COMMENT_KEY prefix, giving
            // "AI_COMMENT_KEY125".
            listener.activity.aiGenCommentMap.put(listener.activity.workBaseId + "" + listener.answerKey + "", "AI_GEN_COMMENT");
            SpHelper.saveData("AI_COMMENT_KEY" + listener.activity.workBaseId + "" + listener.answerKey + "", "AI_GEN_COMMENT");
        } else {
            // 直接把生成的评论填入输入框
            if (listener.resultLayout.getVisibility() != View.GONE) {
                listener.resultLayout.setVisibility(View.GONE);
            }
            // Overwrites whatever the user had typed with the generated comment.
            listener.commentEditText.setText(X3StringUtils.getNoNUllStr(result.getAiComment()));
        }
    }
}
