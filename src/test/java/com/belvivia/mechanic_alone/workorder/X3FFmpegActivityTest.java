/*
 * Robolectric tests of the media screen's run button. With all three media permissions granted, a
 * click renders the number card image and hides the button. With only images granted, denying the
 * permission request opens the app's details settings page, and the card stays hidden. The class
 * does not extend WorkOrderTestBase: it builds the screen directly and borrows only the static
 * grantMedia helper.
 */
package com.belvivia.mechanic_alone.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.belvivia.mechanic_alone.mvp.view.maintain.X3FFmpegActivity;
import com.belvivia.mechanic_base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class X3FFmpegActivityTest {

    @Test
    public void rendersTheNumberCardWhenMediaIsGranted() {
        WorkOrderTestBase.grantMedia();
        X3FFmpegActivity activity = Robolectric.setupActivity(X3FFmpegActivity.class);
        activity.findViewById(R.id.tv_run).performClick();
        ImageView card = activity.findViewById(R.id.iv_num);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The rendered card bitmap is expected to be 1080 pixels wide.
        assertEquals(1080, ((BitmapDrawable) card.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_run).getVisibility());
    }

    @Test
    public void opensThePermissionSettingsWhenRefused() {
        // Only images is granted, so the click has to request the other permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        X3FFmpegActivity activity = Robolectric.setupActivity(X3FFmpegActivity.class);
        activity.findViewById(R.id.tv_run).performClick();
        // Idles the main looper so the permission request posted by the click is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        // Every requested permission is answered as denied, as if the user refused the whole
        // request.
        int[] refused = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Robolectric records permission requests but does not answer them, so the result is
        // delivered by hand.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_num).getVisibility());
    }
}
