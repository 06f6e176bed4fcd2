package com.belvivia.mechanic_base.bean.alone.voicedetection;

import java.util.List;

/**
 * The comments and recommended services generated for the points of a work order.
 */
public class X3QuestionEvaluationServiceBean {
    public List<QuestionItemIdListBean> questionItemIdList;

    /** One point: its comment and services, each with whether it is ready. */
    public static class QuestionItemIdListBean {
        public long id;
        /**
         * evaluationStatus tells whether evaluation is ready; serverStatus does the same for
         * questionTouchBaseList.
         */
        public boolean evaluationStatus;
        public String evaluation;
        public boolean serverStatus;
        public List<QuestionTouchBaseListBean> questionTouchBaseList;
    }

    /** A service recommended for a point. */
    public static class QuestionTouchBaseListBean {
        public String serviceBaseSn;
        public String serviceBaseName;
        public String reductionType;
        /**
         * A double in km; the cart entry has a field of the same name to take it.
         */
        public double recommandSafeMilesKm;
        public String warningDate;
    }
}
