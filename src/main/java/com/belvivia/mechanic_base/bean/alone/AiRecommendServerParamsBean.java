package com.belvivia.mechanic_base.bean.alone;

/**
 * The request for AI service recommendations of a point: the point, its answer and status.
 */
public class AiRecommendServerParamsBean {
    public long workBaseId;
    public long questionBaseId;
    public String questionBaseName;
    /**
     * Holds the spoken text when freeVoice is set, and the chosen answer otherwise.
     */
    public String answer;
    public String status;
    /** The answer came from free speech rather than from a choice. */
    public boolean freeVoice;
}
