/*
 * Robolectric tests for the voice detection screen. The first test starts the foreground audio
 * service the way a calling screen would, then opens this screen through its own start helper and
 * waits for the detection dialog. It then posts EventBus loudness and acknowledgement events and
 * checks three things: the dialog's level bar, the first audio record in the backend fixture, and
 * that stopping shows the analyzing view and removes the dialog. The controller field is shared
 * between open and closeScreen, which tears the screen down after each test.
 */
package com.belvivia.mechanic_alone.vivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belvivia.mechanic_alone.BackendTestBase;
import com.belvivia.mechanic_alone.mvp.view.alone.X3ViVioDetectionActivity;
import com.belvivia.mechanic_alone.mvp.view.alone.fragment.X3VivioDetectionDialogFragment;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceRecDBBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3WsAckResponseBean;
import com.belvivia.mechanic_base.service.X3AudioStreamFgService;
import com.belvivia.mechanic_base.widget.voicedetection.X3VoiceRecognitionProgressView;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class X3ViVioDetectionActivityTest extends BackendTestBase {

    /**
     * Holds the screen built by open so closeScreen can drive it through its lifecycle; it stays
     * null in a test that never opens one.
     */
    private org.robolectric.android.controller.ActivityController<X3ViVioDetectionActivity> controller;

    private X3ViVioDetectionActivity open(Intent started) {
        // setup() runs create, start and resume, so the screen is live and subscribed before the
        // test posts events.
        controller = Robolectric.buildActivity(X3ViVioDetectionActivity.class, started).setup();
        return controller.get();
    }

    /** The screen of one test must not hear the events of the next (EventBus is process-wide). */
    @org.junit.After
    public void closeScreen() {
        // A screen that is already destroyed is skipped, so destroy is not driven a second time.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void recordsWithTheDialogAndReportsToTheBackend() throws Exception {
        // The calling screen has the recording running when it opens this one.
        Intent record = new Intent(X3AudioStreamFgService.ACTION_START)
                .putExtra("workBaseId", "1").putExtra("uploadId", "u-old").putExtra("sourceType", "CREATE");
        // The service is started with upload id "u-old"; the AUDIO_UPDATE event posted later names
        // the same id.
        Robolectric.buildService(X3AudioStreamFgService.class, record).create().startCommand(0, 1);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        X3ViVioDetectionActivity.start(caller, 1L, 1L);
        // Robolectric records the intent that start() sends rather than launching it, so the test
        // takes it from the caller's shadow and builds the screen from it.
        Intent started = shadowOf(caller).getNextStartedActivity();
        X3ViVioDetectionActivity activity = open(started);
        // The dialog fragment and its Dialog both appear asynchronously, and both must exist
        // before isShowing can be read.
        waitUntil(() -> dialog(activity) != null && dialog(activity).getDialog() != null);
        X3VivioDetectionDialogFragment dialog = dialog(activity);
        assertTrue(dialog.getDialog().isShowing());

        X3VoiceRecDBBean loudness = new X3VoiceRecDBBean();
        // A loudness of 7 is posted; the dialog's level view must then report a level above zero.
        loudness.db = 7;
        EventBus.getDefault().post(loudness);
        X3VoiceRecognitionProgressView level = dialog.getDialog().findViewById(R.id.vpv_voice_Record_Recognition_Bar);
        assertTrue(level.getLevel() > 0);

        X3WsAckResponseBean update = new X3WsAckResponseBean();
        update.type = "AUDIO_UPDATE";
        update.uploadId = "u-old";
        EventBus.getDefault().post(update);
        // record() is null until the backend holds a record, so it is checked first; one
        // AUDIO_UPDATE must raise the record's "updates" count to exactly 1.
        waitUntil(() -> record() != null && record().get("updates").getAsInt() == 1);

        dialog.getDialog().findViewById(R.id.fl_stop).performClick();
        // The analyzing view shows at once on stop; the backend's "parsed" flag and the dialog's
        // removal come later.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sl_voice_analyzing).getVisibility());
        waitUntil(() -> record().get("parsed").getAsBoolean());
        assertFalse(dialog.isAdded());
    }

    private static X3VivioDetectionDialogFragment dialog(X3ViVioDetectionActivity activity) {
        // Looks the fragment up by its tag, giving null until the screen has added it.
        return (X3VivioDetectionDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("voice_detection_dialog");
    }

    private JsonObject record() {
        // Returns null while "audioRecords" is empty so waitUntil predicates can guard on it;
        // otherwise it returns only the first record.
        return backend.store().getAsJsonArray("audioRecords").size() == 0 ? null
                : backend.store().getAsJsonArray("audioRecords").get(0).getAsJsonObject();
    }

    @Test
    public void closesWithBack() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        X3ViVioDetectionActivity.start(caller, 1L, 1L);
        X3ViVioDetectionActivity activity = open(shadowOf(caller).getNextStartedActivity());
        activity.findViewById(R.id.fl_back).performClick();
        // The back button only has to start finishing the screen; no backend state is checked.
        assertTrue(activity.isFinishing());
    }
}
