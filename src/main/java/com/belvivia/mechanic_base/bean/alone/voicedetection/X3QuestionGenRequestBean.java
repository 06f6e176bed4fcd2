package com.belvivia.mechanic_base.bean.alone.voicedetection;

import java.util.List;

/**
 * The request to generate comments and/or services for points of a work order.
 */
public class X3QuestionGenRequestBean {
    public long workBaseId;
    public List<QuestionInfo> idList;

    /** A point and what to generate for it. */
    public static class QuestionInfo {
        public long id;
        /**
         * Each flag can be set alone; with both false, nothing is asked for that point.
         */
        public boolean selectEvaluation;
        public boolean selectServer;
    }
}
