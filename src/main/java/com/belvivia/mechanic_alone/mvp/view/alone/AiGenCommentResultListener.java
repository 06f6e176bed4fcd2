package com.belvivia.mechanic_alone.mvp.view.alone;

import com.belvivia.mechanic_base.bean.alone.AiGenCommentResultBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.alone.AIGenCommentHelper;

/**
 * Handles the generated comment: re-enables the controls, fills the result views and records that
 * this question has an AI comment.
 */
public class AiGenCommentResultListener implements AIGenCommentHelper.GenerateAICommentListener {

    public final AiGenCommentClickListener clickListener;

    public AiGenCommentResultListener(AiGenCommentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onGenerateAICommentListener(AiGenCommentResultBean body) {
        clickListener.aiGenLayout.setAlpha(1f);
        clickListener.aiGenLayout.setClickable(true);
        clickListener.aiGenLayout.setEnabled(true);
        clickListener.aiGenIcon.setAlpha(1f);
        clickListener.aiGenIcon.setClickable(true);
        clickListener.aiGenIcon.setEnabled(true);
        //将生成数据配置到界面
        AIGenCommentHelper.getInstance().handleAiGenIngComment(body, clickListener.resultLayout,
                clickListener.resultContainer, clickListener.generateTextView,
                clickListener.commentView, clickListener.ingTextView);
        // The key is workBaseId followed by questionKey, e.g. 12 and 34 give "1234"; the same
        // status is also persisted with an "AI_COMMENT_KEY" prefix.
        clickListener.activity.aiGenCommentMap.put(clickListener.activity.workBaseId + "" + clickListener.questionKey + "", "AI_GEN_COMMENT");
        SpHelper.saveData("AI_COMMENT_KEY" + clickListener.activity.workBaseId + "" + clickListener.questionKey + "", "AI_GEN_COMMENT");
    }

}
