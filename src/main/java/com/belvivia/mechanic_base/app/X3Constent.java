package com.belvivia.mechanic_base.app;

import com.belvivia.mechanic_base.utils.LanguageUtiles;

/**
 * Shared keys and codes of the base module: settings keys (and key suffixes joined after ids),
 * extra names, broadcast actions, camera request and type codes, answer modes.
 */
public class X3Constent {
    /** Separator of the parts of composite keys. */
    public static final String COMMON_UNDERSCORE = "_";

    // Settings of the signed-in user.
    public static final String IS_ENTERPRISE_LOGIN = "IS_ENTERPRISE_LOGIN";
    /**
     * Per-user keys such as ALONE_CAMERA_ORDER start with "_" and are appended to this mobile.
     * Work-order suffixes are appended to ids in the same way, so id 42 gives "42_RECENT_POINT"
     * and no extra COMMON_UNDERSCORE is needed.
     */
    public static final String ENTERPRISE_MOBILE = "ENTERPRISE_MOBILE";
    /** Whether the host runs without the live SDK (the live entry is then hidden). */
    public static final String IS_OPEN_SDK = "IS_OPEN_SDK";
    /** Address of the shop's brand logo, shown on reference pictures. */
    public static final String BRAND_ICON = "BRAND_ICON";
    /** Suffix of the login mobile: whether new photos go first in a point's photo row. */
    public static final String ALONE_CAMERA_ORDER = "_ALONE_CAMERA_ORDER";
    /** Suffix of the login mobile: whether album pictures are also copied to the gallery. */
    public static final String PICS_SYN_TO_ALBUM = "_PICS_SYN_TO_ALBUM";

    // Suffixes after work-order (and system / point) ids.
    /** Whether the answers of a system were changed since last saved. */
    public static final String DETECTION_ANSWER_DETAIL_MODIFY = "_DETECTION_ANSWER_DETAIL_MODIFY";
    /** "minor,major" counts of a system's findings. */
    public static final String DETECTION_MINOR_MAJOR_COUNT = "_DETECTION_MINOR_MAJOR_COUNT";
    /** Comma-separated ids of the points answered in a work order. */
    public static final String ALREADY_ANSWER_POINT_COUNT = "_ALREADY_ANSWER_POINT_COUNT";
    /** The answer reused from the point's most recent inspection. */
    public static final String DETECTION_RECENT_POINT_SUFFIX = "_RECENT_POINT";
    /** The photos reused from the item's most recent inspection. */
    public static final String DETECTION_RECENT_PIC_SUFFIX = "_RECENT_PIC";
    /** Whether a work order was answered with AI assistance. */
    public static final String DETECTION_QUESTION_AI_ASSIST_ANSWERED = "_AI_ASSIST_ANSWERED";
    /** Whether AI assistance is recognising the photos of a system. */
    public static final String IN_AI_ASSIST_ING = "_IN_AI_ASSIST_ING";
    /** The photos of a point answered by hand inside AI-assist mode. */
    public static final String AI_ASSIST_MANUAL_ANSWER_LOC_PIC = "_AI_ASSIST_MANUAL_ANSWER_LOC_PIC";

    /** Extra naming where an inspection screen was opened from. */
    public static final String DETECTION_SOURCE_TYPE = "DETECTION_SOURCE_TYPE";
    /** DETECTION_SOURCE_TYPE of a point opened by hand from the AI-assist screen. */
    public static final String AI_ASSIST_MANUAL_DETECTION_TYPE = "AI_ASSIST_MANUAL_DETECTION";

    /** Local broadcast of the AI recognition result of an uploaded AI-assist photo. */
    public static final String AI_ASSIST_UPLOAD_PIC_RESULT = "com.belvivia.mechanic_base.AI_ASSIST_UPLOAD_PIC_RESULT";

    /** Name of the inspection page in front ("" when none); set by the pages themselves. */
    public static String currentPageName = "";

    /** Whether the app runs in simplified Chinese for mainland China (China-only features). */
    public static boolean isChina() {
        // This is asked afresh on every call and nothing is cached here. China-only features
        // follow the current language whenever they are checked.
        return LanguageUtiles.isZhRCN();
    }

    /** Request codes the camera hands back in CameraBean.requestCode. */
    public static class CameraRequestCode {
        /** Photos for AI-assisted answering. */
        public static final int AI_ASSIST_DETECTION_PIC = 3540;
        /** Album pictures for an AI-generated checklist's point. */
        public static final int AI_GEN_DETECTION_ALBUM_REQUEST_CODE = 3541;
    }

    /** How the camera opens ("isAlbum" extra, next to 1 album and 8 video recording). */
    public static class CameraType {
        /** Photos of an inspection point. */
        public static final int DETECTION_CAMERA_TYPE = 2;
        /** Photos for AI-assisted answering. */
        public static final int AI_ASSIST_ANSWER_TYPE = 3;
        /** Album pick for an AI-generated checklist's point. */
        public static final int AI_GEN_DETECTION_ALBUM_TYPE = 9;
        /** Photos taken during voice inspection (handed back with result code 3538). */
        public static final int VIVIO_DETECTION_CAMERA_TYPE = 10;
    }

    /** Answer modes of a work order, as the backend names them (header "mechVieModel"). */
    public static class DetectionModelType {
        /**
         * These strings are the backend's own names and are sent as header values. Changing their
         * spelling changes what the server receives.
         */
        public static final String NormalAnswerType = "NORMAL";
        /**
         * Must match the backend's spelling exactly, like NORMAL.
         */
        public static final String AiAssistAnswerType = "AI_ASSIST";
    }
}
