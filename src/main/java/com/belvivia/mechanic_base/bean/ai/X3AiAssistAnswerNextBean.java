package com.belvivia.mechanic_base.bean.ai;

/**
 * Event: the AI-assist photos of a system were submitted; the work order opens the next system
 * or item after the given one.
 */
public class X3AiAssistAnswerNextBean {
    public boolean isDx;
    /**
     * Position of the system just submitted; the work order moves on from there.
     */
    public int currentPos;
    public long itemGroupId;
    public long jumpToQuestionDetectionItemId;
    public long questionDetectionTempletSystemId;
}
