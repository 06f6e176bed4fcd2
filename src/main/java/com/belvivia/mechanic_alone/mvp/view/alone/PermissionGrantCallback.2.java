package com.belvivia.mechanic_alone.mvp.view.alone;

import com.belvivia.mechanic_base.widget.voicedetection.X3VoiceDetectionDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Shows the voice detection dialog on the given activity once every requested permission is
 * granted; in all other cases it opens the permission settings screen.
 */
public class PermissionGrantCallback implements OnPermissionCallback {
    public final X3VivioDetectionActivity2 activity;
    public final long detectionId;
    public final String detectionName;
    public final String serviceFunType;
    public final long workBaseId;

    public PermissionGrantCallback(X3VivioDetectionActivity2 activity, long detectionId, String detectionName, String serviceFunType, long workBaseId) {
        this.activity = activity;
        this.detectionId = detectionId;
        this.detectionName = detectionName;
        this.serviceFunType = serviceFunType;
        this.workBaseId = workBaseId;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        if (all) {
            // The dialog is stored on the activity so that it stays reachable there; carId comes
            // from the activity, the other values from this callback.
            activity.goonVoiceDetectionDialog = new X3VoiceDetectionDialog(activity, detectionId, activity.carId, detectionName);
            activity.goonVoiceDetectionDialog.setServiceFunType(serviceFunType);
            activity.goonVoiceDetectionDialog.setWorkBaseId(workBaseId);
            activity.goonVoiceDetectionDialog.show();
        } else {
            // A partial grant is handled the same way as a denial.
            XXPermissions.startPermissionActivity(activity, permissions);
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        XXPermissions.startPermissionActivity(activity, permissions);
    }
}
