package com.belvivia.mechanic_base.utils.upload;

/**
 * Voice upload helper of voice inspection. The screen only holds one for the time it is open: the
 * recordings themselves are uploaded by the voice services (X3VivioUploadPollingVoiceService,
 * X3ReUploadVoice2ParseService), so it has no work of its own here.
 */
public class UpLoadVoiceHelper {
}
