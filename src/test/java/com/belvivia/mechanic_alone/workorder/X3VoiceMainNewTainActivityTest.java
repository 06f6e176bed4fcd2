/*
 * Robolectric tests of the voice variant of the work-order screen, opened through the same
 * WorkOrderTestBase.open. One test taps an item's minor-points view and checks that the intent
 * asks the item screen to jump to the minor points of a submitted item. The other adds a failed
 * recording and photo-sorting rows, one of them for another order, then opens the task list and
 * retries the recording. Each parse service started is run by hand until the loading dialog
 * closes, and the recording row is then checked as parsed under a new upload id.
 */
package com.belvivia.mechanic_alone.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_alone.mvp.view.alone.X3AloneActivity;
import com.belvivia.mechanic_alone.mvp.view.maintain.X3VoiceMainNewTainActivity;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.service.X3ReUploadVoice2ParseService;
import com.belvivia.mechanic_base.widget.X3WidgetDialog;
import com.belvivia.stubs.backend.BackendStandIn;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class X3VoiceMainNewTainActivityTest extends WorkOrderTestBase {

    @Test
    public void opensAnItemAtItsMinorPoints() throws Exception {
        inProgress();
        grantMedia();
        // Item 13 is marked submitted, so the started intent carries isSubmit true.
        backend.find("items", 13).addProperty("ifSubmit", true);
        X3VoiceMainNewTainActivity activity = open(X3VoiceMainNewTainActivity.class);
        RecyclerView items = activity.findViewById(R.id.rlv_main_tain);
        View brakes = row(items, "Front brakes");
        // The tap goes to the row's minor-points view, not the row itself, and that is what sets
        // isJump2Min.
        brakes.findViewById(R.id.tv_minor).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(X3AloneActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(13, started.getLongExtra("toSystemId", 0));
        assertEquals(203, started.getLongExtra("toSystem", 0));
        assertTrue(started.getBooleanExtra("isJump2Min", false));
        assertTrue(started.getBooleanExtra("isSubmit", false));
    }

    @Test
    public void listsTheOrdersRecordingsAndPhotosAndParsesAFailedRecordingAgain() throws Exception {
        BackendStandIn.Upload file = new BackendStandIn.Upload();
        file.fileName = "headlights.m4a";
        file.bytes = new byte[]{1, 2, 3};
        JsonObject failed = new JsonObject();
        failed.addProperty("uploadId", "u-failed");
        failed.addProperty("workBaseId", 1);
        // Links the failed record to the stored audio file, through the id the backend gave it.
        failed.add("resourceId", backend.storeFile(file).get("id"));
        failed.addProperty("status", "Fail");
        backend.table("audioRecords").add(failed);
        JsonObject photo = new JsonObject();
        photo.addProperty("workBaseId", 1);
        backend.table("imgClassifications").add(photo);
        JsonObject otherOrders = photo.deepCopy();
        // The copy belongs to order 2. The list below still has exactly two entries, so rows of
        // other orders are left out.
        otherOrders.addProperty("workBaseId", 2);
        backend.table("imgClassifications").add(otherOrders);

        X3VoiceMainNewTainActivity activity = open(X3VoiceMainNewTainActivity.class);
        activity.findViewById(R.id.tv_task_list).performClick();
        RecyclerView tasks = dialog(X3WidgetDialog.class).findViewById(R.id.rlv_list);
        waitUntil(() -> row(tasks, "Recording 1") != null && row(tasks, "Photo sorting 2") != null);
        assertEquals(2, tasks.getAdapter().getItemCount());

        row(tasks, "Recording 1").findViewById(R.id.tv_action).performClick();
        // The retry shows a loading dialog at once, and it must carry the analysing text exactly
        // once.
        Dialog loading = ShadowDialog.getLatestDialog();
        ArrayList<View> analysing = new ArrayList<>();
        loading.getWindow().getDecorView().findViewsWithText(analysing, activity.getString(R.string.x3_voice_analyzing), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(loading.isShowing() && analysing.size() == 1);
        // Robolectric only records started services, so each queued start is taken off and run by
        // hand until the loading dialog closes.
        waitUntil(() -> {
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Robolectric.buildService(X3ReUploadVoice2ParseService.class, started).create().startCommand(0, 1);
            }
            return !loading.isShowing();
        });
        JsonObject parsed = backend.where("audioRecords", "workBaseId", 1).get(0);
        assertEquals("Success", parsed.get("status").getAsString());
        // The parsed record carries a new upload id rather than the failed one.
        assertTrue(!"u-failed".equals(parsed.get("uploadId").getAsString()));
    }
}
