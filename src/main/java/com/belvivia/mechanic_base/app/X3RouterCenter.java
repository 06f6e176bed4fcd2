package com.belvivia.mechanic_base.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.mvp.view.camera.X3HomeCameraActivity;
import com.belvivia.mechanic_base.utils.X3FileUtils;


/**
 * Opens screens: pages by their ARouter path (a path no loaded module serves ends at ARouter's
 * "no route"), the base module's camera by its class.
 */
public class X3RouterCenter {
    /** Route of the voice variant of the work-order screen. */
    private static final String VOICE_MAIN_NEW_TAIN = "/newtain/alone/X3VoiceMainNewTainActivity";
    /** Request code the work-order screen reads the VIN photo back with. */
    private static final int VIN_REQUEST_CODE = 307;

    /** Opens the page of the path with the extras of bundle (may be null). */
    public static void startNavigate(String path, Bundle bundle) {
        // Starts from the screen in front so the new page joins its task. With no screen up, the
        // application is used instead.
        build(path).with(bundle).navigation(X3MyApp.getInstance().getTopContext());
    }

    /** Opens the page of the path for a result that comes back to activity with requestCode. */
    public static void startNavigateWithResult(Activity activity, String path, Bundle bundle, int requestCode) {
        // The result only comes back to this activity, so pass the screen that handles
        // requestCode, not just any context.
        build(path).with(bundle).navigation(activity, requestCode);
    }

    /**
     * Takes a photo of the VIN plate (outside China, where no on-device VIN reader is used); the
     * photo's path comes back to activity as extra "path" with request code 307.
     */
    public static void startVin(Activity activity) {
        Intent intent = new Intent(activity, X3HomeCameraActivity.class);
        // Every shot gets a fresh file name from the current time in milliseconds
        // ("vin<millis>.jpg"), so an earlier VIN photo is never overwritten.
        intent.putExtra("path", X3FileUtils.getStoragePath(activity, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH)
                + "vin" + System.currentTimeMillis() + ".jpg");
        intent.putExtra("title", activity.getString(R.string.x3_recognize_vin));
        intent.putExtra("type", true);
        activity.startActivityForResult(intent, VIN_REQUEST_CODE);
    }

    /**
     * Opens the camera of voice inspection over the screen in front; its photos come back as a
     * CameraBean (result 3538) carrying requestCode.
     */
    public static void startVivioCamera(int requestCode) {
        Context context = X3MyApp.getInstance().getTopContext();
        Intent intent = new Intent(context, X3CameraPhotoActivity.class);
        intent.putExtra("isAlbum", X3Constent.CameraType.VIVIO_DETECTION_CAMERA_TYPE);
        intent.putExtra("requestCode", requestCode);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity. getTopContext returns the application when no screen is up.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the item list of a voice-inspected work order (the voice work-order screen). */
    public static void startVoiceDetectionItemList(long workBaseId, long receiveBaseId, String carDetailUrl) {
        // With no source given, the screen receives a null "sourceType".
        startVoiceDetectionItemList(workBaseId, receiveBaseId, carDetailUrl, null);
    }

    /** As above, telling the screen where it was opened from (extra "sourceType"). */
    public static void startVoiceDetectionItemList(long workBaseId, long receiveBaseId, String carDetailUrl,
                                                   String sourceType) {
        build(VOICE_MAIN_NEW_TAIN)
                .withLong("id", workBaseId)
                .withLong("receiveBaseId", receiveBaseId)
                .withString("carDetailUrl", carDetailUrl)
                .withString("sourceType", sourceType)
                .navigation(X3MyApp.getInstance().getTopContext());
    }

    /**
     * The module's route tables name no interceptors, and without ARouter's class scan (the Maven
     * build has no route-register plugin) its interceptor service is not loaded: routes go
     * straight to their screens.
     */
    private static Postcard build(String path) {
        return ARouter.getInstance().build(path).greenChannel();
    }
}
