package com.belvivia.mechanic_base.bean.alone.voicedetection;

/**
 * Event: the work order was handed to another mechanic, so the recording screen stops.
 */
public class VivioChangeStaffNotMyself {
}
