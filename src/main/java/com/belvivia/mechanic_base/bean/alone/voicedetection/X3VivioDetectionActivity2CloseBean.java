package com.belvivia.mechanic_base.bean.alone.voicedetection;

/**
 * Event: the recording-first inspection screen closed.
 */
public class X3VivioDetectionActivity2CloseBean {
}
