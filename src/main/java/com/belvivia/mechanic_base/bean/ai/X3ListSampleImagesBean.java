package com.belvivia.mechanic_base.bean.ai;

import java.util.List;

/**
 * The request for the AI sample pictures of points.
 */
public class X3ListSampleImagesBean {
    /**
     * One entry per point whose sample pictures are wanted; both its id and its name are sent.
     */
    public List<QuestionBean> questionList;

    /** A point. */
    public static class QuestionBean {
        public long questionBaseId;
        public String questionBaseName;
    }
}
