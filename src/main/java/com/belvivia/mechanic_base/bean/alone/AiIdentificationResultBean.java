package com.belvivia.mechanic_base.bean.alone;

import java.io.Serializable;
import java.util.List;

/**
 * What the AI found on an item's picture: for each point the answer it picked, a comment and the
 * services it recommends.
 */
public class AiIdentificationResultBean implements Serializable {
    /**
     * Null when the server sends no results, so check it before looping over the points.
     */
    public List<AnalysisResult> analysisResult;

    /** The AI's answer for one point. */
    public static class AnalysisResult implements Serializable {
        public long questionId;
        public long optionId;
        public String optionDescription;
        public String aiComment;
        /**
         * This class has the same fields as AloneNewBean's TouchCycleBaseServiceEntityListBean,
         * but the two are separate types, so copy fields from one to the other rather than
         * casting.
         */
        public List<TouchCycleBaseServiceEntityListBean> questionTouchBaseList;
    }

    /** A service the AI recommends for a point. */
    public static class TouchCycleBaseServiceEntityListBean implements Serializable {
        public String serviceBaseSn;
        public String serviceBaseName;
        public String reductionType;
        public double amount;
        public double recommandSafeMilesKm;
        public String warningDate;
        public double currentMiles;
        public double perMiles;
    }
}
