package com.belvivia.mechanic_base.bean.alone;

/**
 * A point's comment kept locally (by comment id) until the answers are submitted, with the id of
 * its voice recording (0 for none).
 */
public class AloneItemCommentBean {
    /**
     * The key is a String, not the point's long id, so look comments up by this text.
     */
    public String commentId;
    /**
     * The text is kept apart from evaluationSoundId, so a comment can hold text, a recording, both
     * or neither.
     */
    public String comment;
    public long evaluationSoundId;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getEvaluationSoundId() {
        return evaluationSoundId;
    }

    public void setEvaluationSoundId(long evaluationSoundId) {
        this.evaluationSoundId = evaluationSoundId;
    }
}
