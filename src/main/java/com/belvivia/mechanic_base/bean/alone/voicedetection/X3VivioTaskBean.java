package com.belvivia.mechanic_base.bean.alone.voicedetection;

/**
 * A row of the recording screen's task list: a voice recording being analysed or a picture
 * classification.
 */
public class X3VivioTaskBean {
    public static final int TASK_TYPE_VOICE = 1;
    public static final int TASK_TYPE_IMAGE = 2;

    public int taskType;
    /** The recording, for a voice task. */
    public X3VivioAudioRecInfoBean audioRecInfoBean;
    /** The picture classification, for an image task. */
    public X3VivioImgClassifyInfoBean imgClassifyInfoBean;

    public boolean isVoiceTask() {
        return taskType == TASK_TYPE_VOICE;
    }
}
