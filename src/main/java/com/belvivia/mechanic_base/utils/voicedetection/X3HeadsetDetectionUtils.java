package com.belvivia.mechanic_base.utils.voicedetection;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

/**
 * Tells whether a headset (wired, USB or Bluetooth) is connected, so voice inspection can record
 * through its microphone instead of the phone's speaker side.
 */
public class X3HeadsetDetectionUtils {

    public static boolean isHeadsetConnected(Context context) {
        // No audio service means no headset.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        // Only outputs are listed, and getDevices needs Android 6 (API 23). Any Bluetooth audio
        // output counts, A2DP or SCO.
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            switch (device.getType()) {
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }
}
