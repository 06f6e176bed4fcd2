package com.belvivia.mechanic_alone.mvp.view.alone;

import com.belvivia.mechanic_base.widget.voicedetection.X3VoiceDetectionDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Permission callback that opens the voice detection dialog. It is created only once the request
 * is issued, so detectionId, taskName, serviceFunType and workBaseId are fixed at that moment.
 */
public class VoiceDialogPermissionCallback implements OnPermissionCallback {
    public final X3VoiceInspectionActivity activity;
    public final long detectionId;
    public final String taskName;
    public final String serviceFunType;
    public final long workBaseId;

    public VoiceDialogPermissionCallback(X3VoiceInspectionActivity activity, long detectionId, String taskName, String serviceFunType, long workBaseId) {
        this.activity = activity;
        this.detectionId = detectionId;
        this.taskName = taskName;
        this.serviceFunType = serviceFunType;
        this.workBaseId = workBaseId;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        if (all) {
            // The dialog is stored on the activity so the activity can reach it later. A new grant
            // replaces the stored reference without closing the old dialog.
            activity.goonVoiceDetectionDialog = new X3VoiceDetectionDialog(activity, detectionId, activity.carId, taskName);
            activity.goonVoiceDetectionDialog.setServiceFunType(serviceFunType);
            activity.goonVoiceDetectionDialog.setWorkBaseId(workBaseId);
            activity.goonVoiceDetectionDialog.show();
        } else {
            // A partial grant is treated like a denial: the user is sent to the system permission
            // screen to enable the rest.
            XXPermissions.startPermissionActivity(activity, permissions);
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        XXPermissions.startPermissionActivity(activity, permissions);
    }
}
