package com.belvivia.mechanic_base.utils.voicedetection;

import com.belvivia.mechanic_base.utils.SpHelper;

/**
 * The comments voice inspection wrote for its points, kept in the settings per work order,
 * system, item and point, with whether the comment rates the point as good.
 */
public class VoiceDetectionCacheManager {
    private static final VoiceDetectionCacheManager INSTANCE = new VoiceDetectionCacheManager();
    private static final String COMMENT_KEY = "VOICE_DETECTION_COMMENT_";
    private static final String GOOD_KEY = "VOICE_DETECTION_COMMENT_GOOD_";

    public static VoiceDetectionCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Joins the four ids with "_", e.g. 12, 3, 45, 678 give "12_3_45_678". A key starts with a
     * digit or "-", so a comment key never runs into a "GOOD_" key.
     */
    private static String key(long workBaseId, long systemId, long itemId, long questionBaseId) {
        return workBaseId + "_" + systemId + "_" + itemId + "_" + questionBaseId;
    }

    /** Keeps the point's comment and its rating. */
    public void saveComment(long workBaseId, long systemId, long itemId, long questionBaseId, String comment, boolean isGood) {
        String key = key(workBaseId, systemId, itemId, questionBaseId);
        // A null comment is kept as "", so getComment can tell a cleared comment from one never
        // kept.
        SpHelper.saveData(COMMENT_KEY + key, comment == null ? "" : comment);
        SpHelper.saveData(GOOD_KEY + key, isGood);
    }

    /** Replaces the point's comment, keeping its rating. */
    public void updateComment(long workBaseId, long systemId, long itemId, long questionBaseId, String comment) {
        SpHelper.saveData(COMMENT_KEY + key(workBaseId, systemId, itemId, questionBaseId), comment == null ? "" : comment);
    }

    /** The point's kept comment; null when none was ever kept ("" when it was cleared). */
    public String getComment(long workBaseId, long systemId, long itemId, long questionBaseId) {
        return (String) SpHelper.getData(COMMENT_KEY + key(workBaseId, systemId, itemId, questionBaseId), null);
    }
}
