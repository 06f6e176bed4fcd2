package com.belvivia.mechanic_base.bean.alone;

/**
 * The request to let the AI write or polish a point's comment: the point, its status, the chosen
 * answer and the comment typed so far.
 */
public class AiGenCommentReqBean {
    public String questionBaseName;
    public String questionBaseStatus;
    /**
     * The chosen answer, given as text.
     */
    public String options;
    /**
     * What the user has typed so far, so the AI can polish it rather than start from nothing.
     */
    public String comment;

    public void setQuestionBaseName(String questionBaseName) {
        this.questionBaseName = questionBaseName;
    }

    public void setQuestionBaseStatus(String questionBaseStatus) {
        this.questionBaseStatus = questionBaseStatus;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
