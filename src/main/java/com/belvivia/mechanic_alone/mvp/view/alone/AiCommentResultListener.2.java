package com.belvivia.mechanic_alone.mvp.view.alone;

import android.view.View;

import com.belvivia.mechanic_base.bean.alone.AiGenCommentResultBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AIGenCommentHelper;

/**
 * Result handler for the AI comment button; the flag chosen at click time decides whether the full
 * result UI is filled or only the text is set.
 */
public class AiCommentResultListener implements AIGenCommentHelper.GenerateAICommentListener {

    public final boolean aiGenFlag;
    public final AiCommentClickListener clickListener;

    public AiCommentResultListener(AiCommentClickListener clickListener, boolean aiGenFlag) {
        this.clickListener = clickListener;
        this.aiGenFlag = aiGenFlag;
    }

    @Override
    public void onGenerateAICommentListener(AiGenCommentResultBean body) {
        // True restores the controls disabled by the click and records the question as having an
        // AI comment, in memory and persisted.
        if (aiGenFlag) {
            clickListener.aiGenLayout.setAlpha(1f);
            clickListener.aiGenLayout.setClickable(true);
            clickListener.aiGenLayout.setEnabled(true);
            clickListener.aiGenIcon.setAlpha(1f);
            clickListener.aiGenIcon.setClickable(true);
            clickListener.aiGenIcon.setEnabled(true);
            //将生成数据配置到界面
            AIGenCommentHelper.getInstance().handleAiGenIngComment(body, clickListener.aiCommentButton,
                    clickListener.resultLayout, clickListener.tipView, clickListener.commentView, clickListener.statusView);
            clickListener.activity.aiGenCommentMap.put(clickListener.activity.workBaseId + "" + clickListener.questionKey + "", "AI_GEN_COMMENT");
            SpHelper.saveData("AI_COMMENT_KEY" + clickListener.activity.workBaseId + "" + clickListener.questionKey + "", "AI_GEN_COMMENT");
        } else {
            if (clickListener.resultLayout.getVisibility() != View.GONE) {
                clickListener.resultLayout.setVisibility(View.GONE);
            }
            clickListener.commentView.setText(X3StringUtils.getNoNUllStr(body.getAiComment()));
        }
    }

}
