package com.belvivia.mechanic_base.bean.alone;

import java.util.List;

/**
 * The request for the AI to check an item's picture for faults, with the points already answered.
 */
public class DetectionAiIdentificationBean {
    public long workBaseId;
    /**
     * Needs the uploaded picture's resource id, so the picture must be uploaded first.
     */
    public long resourceId;
    public long questionDetectionTempletItemId;
    public List<String> answeredQuestions;
}
