package com.belvivia.mechanic_base.bean.alone;

/**
 * The comment the AI wrote for a point.
 */
public class AiGenCommentResultBean {
    /**
     * The text the AI wrote; nothing in this class stores it against the point.
     */
    public String aiComment;

    public String getAiComment() {
        return aiComment;
    }

    public void setAiComment(String aiComment) {
        this.aiComment = aiComment;
    }
}
