/*
 * Base for Robolectric tests of the work-order screen. open() builds the activity for order 1,
 * waits until its item list has rows, then settles so any backend calls the first answers set off
 * can finish. Helpers such as inProgress and answerAll edit backend rows before the screen is
 * opened, so the screen loads that state. Other helpers find the top dialog or a list row while a
 * test taps through. The controller field links open() to the @After hook, so the most recently
 * opened screen is torn down after each test.
 */
package com.belvivia.mechanic_alone.workorder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_alone.BackendTestBase;
import com.belvivia.mechanic_alone.mvp.view.maintain.X3MainNewTainActivity;
import com.belvivia.mechanic_base.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Opens the work order of the seed data the way the order list does, and helps play the user. */
abstract class WorkOrderTestBase extends BackendTestBase {
    /**
     * Last screen built by open(). It stays null when a test opens none, and the teardown checks
     * for that.
     */
    private ActivityController<? extends Activity> controller;

    @After
    public void closeScreen() {
        if (controller != null) {
            // Runs the activity through pause, stop and destroy, so its lifecycle ends before the
            // next test starts.
            controller.pause().stop().destroy();
        }
    }

    <T extends X3MainNewTainActivity> T open(Class<T> screen) throws InterruptedException {
        // Both extras are 1, the same id that workBase() looks up, so the screen and the helpers
        // refer to the same order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", 1L).putExtra("receiveBaseId", 1L);
        // setup() runs create, start, resume and visible, so the screen has already asked for its
        // data when the wait below begins.
        ActivityController<T> built = Robolectric.buildActivity(screen, intent).setup();
        // The controller is stored before waiting, so the @After hook still tears the screen down
        // if the wait throws.
        controller = built;
        T activity = built.get();
        RecyclerView list = activity.findViewById(R.id.rlv_main_tain);
        // The list fills only after the backend answers. settle() then lets any further calls
        // triggered by that answer finish too.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        settle();
        return activity;
    }

    X3MainNewTainActivity open() throws InterruptedException {
        // Shortcut for the plain screen. Tests of a subclass of the activity call open(Class)
        // instead.
        return open(X3MainNewTainActivity.class);
    }

    /** Idles until the app has asked the backend nothing new for a while (chains of calls ended). */
    void settle() throws InterruptedException {
        // -1 never equals a request count, so the first pass always resets the quiet timer.
        int seen = -1;
        long quietSince = System.currentTimeMillis();
        // Returns only after 400 ms of wall time with no change in the request count, and each new
        // request restarts the window. For example, requests at 0, 150 and 300 ms end the wait at
        // about 700 ms.
        while (System.currentTimeMillis() - quietSince < 400) {
            // The real sleep lets work on other threads progress. Idling the main looper by the
            // same 20 ms then runs the callbacks that work posted.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (backend.requestCount() != seen) {
                seen = backend.requestCount();
                quietSince = System.currentTimeMillis();
            }
        }
    }

    JsonObject workBase() {
        return backend.find("workBases", 1);
    }

    /** The order is running: started now, due in an hour. */
    void inProgress() {
        // Status 1 is the value read back after an early start, so the screen treats the order as
        // running.
        workBase().addProperty("workBaseStatus", 1);
        long now = System.currentTimeMillis();
        workBase().addProperty("startTime", format(now));
        // 3,600,000 ms is one hour after the start time.
        workBase().addProperty("completeTime", format(now + 3_600_000));
    }

    private static String format(long time) {
        // Locale.ROOT keeps the digits and separators fixed whatever the default locale is.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date(time));
    }

    /** Every point answered with its normal option and every item submitted. */
    void answerAll() {
        // For each question, every option whose status is PASS sets the answer. If several options
        // pass, the last one wins.
        for (JsonElement row : backend.table("questions")) {
            JsonObject question = row.getAsJsonObject();
            for (JsonElement option : question.getAsJsonArray("questionCarMilesDeductionEntityList")) {
                JsonObject o = option.getAsJsonObject();
                if ("PASS".equals(o.get("status").getAsString())) {
                    String text = o.get("optionDescription").getAsString();
                    // Drops percent signs and keeps the part before '~', so a range option such as
                    // "30~50%" gives 30.
                    String from = text.replace("%", "").split("~")[0];
                    String type = question.get("type").getAsString();
                    // CHOICE questions take the option text itself. TYRE_NUMBER questions take the
                    // lower bound three times, joined by commas (30,30,30). Every other type takes
                    // the lower bound alone.
                    question.addProperty("answer", "CHOICE".equals(type) ? text
                            : "TYRE_NUMBER".equals(type) ? from + "," + from + "," + from : from);
                }
            }
        }
        // Marks every item as submitted too. The publishing tests assert that the submit button is
        // active after this.
        for (JsonElement item : backend.table("items")) {
            item.getAsJsonObject().addProperty("ifSubmit", true);
        }
    }

    static void grantMedia() {
        // Grants the three media read permissions on the Robolectric application, so screens that
        // check them skip the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
    }

    /** Waits for a dialog of the class to be the one on top. */
    @SuppressWarnings("unchecked")
    <D extends Dialog> D dialog(Class<D> type) throws InterruptedException {
        // Checks both the class and isShowing, because the latest dialog may be of another type or
        // already dismissed.
        waitUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        // The cast holds because the wait returns only once the latest dialog is an instance of
        // type.
        return (D) ShadowDialog.getLatestDialog();
    }

    /** Taps the row of a list whose text starts with the given text. */
    static void tapRow(RecyclerView list, String text) throws InterruptedException {
        // Waits until row finds a match before clicking. The row is then looked up again for the
        // click itself.
        waitUntil(() -> row(list, text) != null);
        row(list, text).performClick();
    }

    /**
     * Builds the JSON array that staffIds is compared against. For example, array(1, 2) gives
     * [1,2].
     */
    static JsonArray array(long... values) {
        JsonArray array = new JsonArray();
        for (long value : values) {
            array.add(value);
        }
        return array;
    }

    static ViewGroup root(Dialog dialog) {
        // The decor view is the top view of the dialog's window, so every view of the dialog lies
        // beneath it.
        return (ViewGroup) dialog.getWindow().getDecorView();
    }
}
