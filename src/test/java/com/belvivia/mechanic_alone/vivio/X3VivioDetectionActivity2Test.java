package com.belvivia.mechanic_alone.vivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_alone.BackendTestBase;
import com.belvivia.mechanic_alone.mvp.view.alone.X3VivioDetectionActivity2;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3WsAckResponseBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.mvp.view.processnew.X3VivioDetectionSetActivity;
import com.belvivia.mechanic_base.service.X3AudioStreamFgService;
import com.belvivia.mechanic_base.service.X3ReUploadVoice2ParseService;
import com.belvivia.mechanic_base.service.X3VivioUpLoadClassifiyImgService;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.stubs.backend.BackendStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class X3VivioDetectionActivity2Test extends BackendTestBase {

    private X3VivioDetectionActivity2 open(String sourceType) {
        // Most tests use work order 1.
        return open(sourceType, 1L);
    }

    /** Work order 2 is a recording-first one: each check item is one point (its question base is the item's). */
    private X3VivioDetectionActivity2 open(String sourceType, long workBaseId) {
        Intent intent = new Intent().putExtra(X3Constent.DETECTION_SOURCE_TYPE, sourceType).putExtra("workBaseId", workBaseId)
                .putExtra("receiveBaseId", backend.workBase(workBaseId).get("receiveBaseId").getAsLong()).putExtra("carId", 1L)
                .putExtra("carNum", "KX19 PLT").putExtra("isDx", false);
        // The component is set by name in the base module's package instead of through a Context.
        intent.setClassName("com.belvivia.mechanic_base", X3VivioDetectionActivity2.class.getName());
        org.robolectric.android.controller.ActivityController<X3VivioDetectionActivity2> controller =
                Robolectric.buildActivity(X3VivioDetectionActivity2.class, intent).setup();
        // Kept for closeScreens, which tears down every screen a test opened.
        opened.add(controller);
        return controller.get();
    }

    private final List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /** Screens of one test must not hear the events of the next (EventBus is process-wide). */
    @org.junit.After
    public void closeScreens() {
        for (org.robolectric.android.controller.ActivityController<?> controller : opened) {
            // Screens already destroyed are skipped; the others go through pause, stop and destroy
            // before the next test runs.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    @Test
    public void opensWithTheRecordingPanel() throws Exception {
        X3VivioDetectionActivity2 activity = open(null);
        // The recording panel is the dialog holding the stop button.
        waitUntil(() -> showing(R.id.tv_record_stop) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_parent_bottom).getVisibility());
    }

    @Test
    public void buildsThePointsOfTheWorkOrder() throws Exception {
        X3VivioDetectionActivity2 activity = open("SOURCE_DETECTION_SYSTEM");
        RecyclerView list = activity.findViewById(R.id.rlv_detection_point);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        X3VivioDetectionSystemPointAdapter adapter = (X3VivioDetectionSystemPointAdapter) list.getAdapter();
        // Six check items, each a photo row followed by its points: 6 + 11 rows.
        assertEquals(17, adapter.getFullDataList().size());
        // Points are looked up by question base id; 301 carries the Headlights description.
        assertEquals("Headlights", adapter.findPointBeanByQuestionBaseId(301).voiceRecognitionPoint.description);
        // With the system source type the bottom bar is shown, unlike the recording-first opening.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_parent_bottom).getVisibility());
    }

    /**
     * Granted before the tests that record.
     */
    private static final String[] RECORD_PERMISSIONS = {"android.permission.RECORD_AUDIO",
            "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
            "android.permission.READ_MEDIA_AUDIO", "android.permission.BLUETOOTH_CONNECT"};

    /** The audio service the screen started, run as the system would. */
    private X3AudioStreamFgService runStartedAudioService() {
        // Pops the next service start the screen asked for; the assertion makes sure it is the
        // audio service.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(X3AudioStreamFgService.class.getName(), started.getComponent().getClassName());
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, as the system would
        // after startService.
        return Robolectric.buildService(X3AudioStreamFgService.class, started).create().startCommand(0, 1).get();
    }

    /** The showing dialog that holds the view. */
    static Dialog showing(int viewId) {
        // ShadowDialog lists every dialog shown so far, dismissed ones included, so isShowing
        // filters out closed ones; the first match wins and null means none yet.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Whether a screen's loading (a dialog holding a progress bar) is showing. */
    private static boolean loadingShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Loading is recognised only by a ProgressBar somewhere under the dialog's decor view.
            if (dialog.isShowing() && holdsProgressBar(dialog.getWindow().getDecorView())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first walk of the view tree, returning true at the first ProgressBar found.
     */
    private static boolean holdsProgressBar(View view) {
        if (view instanceof android.widget.ProgressBar) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (holdsProgressBar(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject audioRecord() {
        JsonArray records = backend.store().getAsJsonArray("audioRecords");
        return records.size() == 0 ? null : records.get(0).getAsJsonObject();
    }

    @Test
    public void recordsAndReportsTheRecordingToTheBackend() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_PERMISSIONS);
        X3VivioDetectionActivity2 activity = open("SOURCE_DETECTION_SYSTEM");
        RecyclerView list = activity.findViewById(R.id.rlv_detection_point);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);

        // Without a connected headset, tapping record first raises a confirm dialog.
        activity.findViewById(R.id.ll_bottom_voice_rec).performClick();
        // No headset under test: the screen asks, the mechanic records through the phone.
        waitUntil(() -> showing(R.id.tv_ok) != null);
        showing(R.id.tv_ok).findViewById(R.id.tv_ok).performClick();
        // The recording starts only once the audio service runs.
        runStartedAudioService();
        waitUntil(() -> audioRecord() != null && showing(R.id.tv_record_stop) != null);
        assertEquals("Recording", audioRecord().get("status").getAsString());

        Dialog panel = showing(R.id.tv_record_stop);
        // A level of 60 scales the meter to 0.6 of its width, checked within 0.01.
        activity.onRmsChanged(60f);
        assertEquals(0.6f, panel.findViewById(R.id.v_record_level).getScaleX(), 0.01f);

        X3WsAckResponseBean update = new X3WsAckResponseBean();
        update.type = "AUDIO_UPDATE";
        // The acknowledgement names the recording under way by its uploadId.
        update.uploadId = audioRecord().get("uploadId").getAsString();
        org.greenrobot.eventbus.EventBus.getDefault().post(update);
        waitUntil(() -> audioRecord().has("updates"));

        panel.findViewById(R.id.tv_record_stop).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sl_voice_analyzing).getVisibility());
        waitUntil(() -> "Success".equals(audioRecord().get("status").getAsString()));
        assertTrue(!panel.isShowing());
    }

    /** A seed question answered in the store. */
    private void answer(long questionId, String answer) {
        // Sets the answer on every stored question with this id; it must run before the screen
        // loads its points.
        for (com.google.gson.JsonElement q : backend.store().getAsJsonArray("questions")) {
            if (q.getAsJsonObject().get("id").getAsLong() == questionId) {
                q.getAsJsonObject().addProperty("answer", answer);
            }
        }
    }

    /** The seed's battery point (question base 311, alone in its item), answered 20% in the store. */
    private void answerBatteryWeak() {
        // Question 111 answered 20.
        answer(111, "20");
    }

    /** The shown point of a question base's evaluation. */
    private static String comment(X3VivioDetectionSystemPointAdapter adapter, long questionBaseId) {
        return adapter.findPointBeanByQuestionBaseId(questionBaseId).voiceRecognitionPoint.evaluation;
    }

    @Test
    public void pollsTheCommentsAndServicesOfThePoints() throws Exception {
        // Both answers are stored before the screen opens, so its polling finds them.
        answer(121, "Not working"); // lights (point 221)
        answer(123, "20"); // battery (point 223); the tyres (222) stay open
        X3VivioDetectionActivity2 activity = open("SOURCE_DETECTION_SYSTEM", 2L);
        X3VivioDetectionSystemPointAdapter adapter = (X3VivioDetectionSystemPointAdapter)
                ((RecyclerView) activity.findViewById(R.id.rlv_detection_point)).getAdapter();
        // An answer of 20 falls in the 0%~40% option, which the evaluation text names.
        waitUntil(() -> adapter.findPointBeanByQuestionBaseId(223) != null && "Battery: 0%~40%".equals(comment(adapter, 223)));
        assertEquals("Lights: Not working", comment(adapter, 221));
        // The unanswered tyres point has no evaluation.
        assertTrue(com.belvivia.mechanic_base.utils.X3StringUtils.isEmpty(comment(adapter, 222)));
        List<AloneServiceListBean> cart = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(2L);
        // The cart of work order 2 holds two services after the answered points are polled.
        assertEquals(2, cart.size());
    }

    /** Runs the services the screen started, as the system would; true when one ran. */
    private boolean runStartedServices() {
        boolean ran = false;
        Intent started;
        // Drains the whole queue; starts of other services are popped and dropped without running.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(X3VivioUpLoadClassifiyImgService.class.getName())) {
                // Each service runs onCreate and onStartCommand once.
                Robolectric.buildService(X3VivioUpLoadClassifiyImgService.class, started).create().startCommand(0, 1);
                ran = true;
            } else if (started.getComponent().getClassName().equals(X3ReUploadVoice2ParseService.class.getName())) {
                Robolectric.buildService(X3ReUploadVoice2ParseService.class, started).create().startCommand(0, 1);
                ran = true;
            }
        }
        return ran;
    }

    /** Takes a photo with the bottom camera and waits until the backend has sorted it. */
    private void takePhoto(X3VivioDetectionActivity2 activity) throws InterruptedException {
        // Counted first so the wait below looks only for this photo's classification.
        int before = backend.store().getAsJsonArray("imgClassifications").size();
        activity.findViewById(R.id.ll_bottom_pic_category).performClick();
        // The camera screen the bottom button launched; setting it up lets it deliver its picture.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(X3CameraPhotoActivity.class, camera).setup();
        waitUntil(() -> {
            runStartedServices();
            JsonArray sorted = backend.store().getAsJsonArray("imgClassifications");
            return sorted.size() == before + 1 && sorted.get(before).getAsJsonObject().has("classificationStatus");
        });
    }

    @Test
    public void takesPhotosThatAreUploadedSortedAndLinkedToPoints() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        X3VivioDetectionActivity2 activity = open("SOURCE_DETECTION_SYSTEM", 2L);
        RecyclerView list = activity.findViewById(R.id.rlv_detection_point);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);

        takePhoto(activity);
        JsonObject sorted = backend.store().getAsJsonArray("imgClassifications").get(0).getAsJsonObject();
        assertTrue(sorted.get("classificationStatus").getAsBoolean());
        assertEquals(21, sorted.get("itemId").getAsLong()); // the first open item, "Lights"
        // A resource link ties the photo to item 21 with the same resource id.
        JsonObject link = backend.store().getAsJsonArray("workResources").get(0).getAsJsonObject();
        assertEquals(21, link.get("questionDetectionTempletItemId").getAsLong());
        long resourceId = sorted.get("resourceId").getAsLong();
        assertEquals(resourceId, link.get("resourceId").getAsLong());
        // The screen shows it in the photo row of the Lights point, and only there.
        X3VivioDetectionSystemPointAdapter adapter = (X3VivioDetectionSystemPointAdapter) list.getAdapter();
        // The photo shows only in the photo row of point 221.
        waitUntil(() -> photoIds(photoRow(adapter, 221)).contains(resourceId));
        assertTrue(photoIds(photoRow(adapter, 222)).isEmpty());
        // The row is scrolled into view and laid out before its view holder is read.
        int position = adapter.getDataList().indexOf(photoRow(adapter, 221));
        list.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView photos = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rlv_pics);
        assertEquals(2, photos.getAdapter().getItemCount()); // the photo, then the add cell
    }

    @Test
    public void aPhotoOfTheRecordingPanelOpensInTheViewer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        X3VivioDetectionActivity2 activity = open("SOURCE_DETECTION_SYSTEM", 2L);
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.rlv_detection_point)).getAdapter().getItemCount() > 0);
        // A photo exists before recording starts, so the recording panel has one to show.
        takePhoto(activity);
        activity.findViewById(R.id.ll_bottom_voice_rec).performClick();
        waitUntil(() -> showing(R.id.tv_ok) != null);
        showing(R.id.tv_ok).findViewById(R.id.tv_ok).performClick();
        runStartedAudioService();
        waitUntil(() -> showing(R.id.rv_record_photos) != null);
        RecyclerView photos = showing(R.id.rv_record_photos).findViewById(R.id.rv_record_photos);
        // Taps the first photo in the panel.
        photos.getChildAt(0).findViewById(R.id.iv_record_photo).performClick();
        // The photo's file goes to the viewer as a content address it may read, not a plain file one.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("content", viewer.getData().getScheme());
        // The Intent carries read permission for the content address.
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aPhotoSortedInTwoBatchesIsLinkedToOneItem() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        X3VivioDetectionActivity2 activity = open("SOURCE_DETECTION_SYSTEM", 2L);
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.rlv_detection_point)).getAdapter().getItemCount() > 0);
        takePhoto(activity); // sorted to "Lights", the first open item
        answer(121, "Working"); // the first open item is now "Tyres"
        takePhoto(activity);
        // Both photos are sorted by now; the first one's links are checked.
        long first = backend.store().getAsJsonArray("imgClassifications").get(0).getAsJsonObject().get("resourceId").getAsLong();
        // Rows of workResources whose resourceId equals the first photo's.
        List<JsonObject> links = backend.where("workResources", "resourceId", first);
        assertEquals(1, links.size());
        // Still exactly one link, to item 21, after the second batch.
        assertEquals(21, links.get(0).get("questionDetectionTempletItemId").getAsLong());
    }

    /** The photo row of an item (of its point, in a recording-first work order). */
    private static com.belvivia.mechanic_base.bean.alone.AloneNewBean.ItemQuestionListBean photoRow(
            X3VivioDetectionSystemPointAdapter adapter, long questionToItemId) {
        // Searches the full data list, so the row is found even when not displayed; null if no
        // photo row has this item id.
        for (com.belvivia.mechanic_base.bean.alone.AloneNewBean.ItemQuestionListBean row : adapter.getFullDataList()) {
            if ("SYSTEM_TITLE_PIC".equals(row.voiceDataType) && row.questionToItemId == questionToItemId) {
                return row;
            }
        }
        return null;
    }

    /**
     * Gives an empty list for a null row or a row without pictures.
     */
    private static List<Long> photoIds(com.belvivia.mechanic_base.bean.alone.AloneNewBean.ItemQuestionListBean row) {
        List<Long> ids = new java.util.ArrayList<>();
        if (row != null && row.voiceDetectionPicList != null) {
            for (com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean pic : row.voiceDetectionPicList) {
                ids.add(pic.getId());
            }
        }
        return ids;
    }

    @Test
    public void listsTheTasksAndParsesAFailedRecordingAgain() throws Exception {
        // An uploaded recording that the backend could not parse.
        BackendStandIn.Upload file = new BackendStandIn.Upload();
        file.fileName = "headlights.m4a";
        file.bytes = new byte[]{1, 2, 3};
        JsonObject resource = backend.storeFile(file);
        JsonObject failed = new JsonObject();
        failed.addProperty("uploadId", "u-failed");
        failed.addProperty("workBaseId", 1);
        failed.add("resourceId", resource.get("id"));
        // The Fail status and the failed and parsed flags make it a recording the backend could
        // not parse.
        failed.addProperty("status", "Fail");
        failed.addProperty("failed", true);
        failed.addProperty("parsed", false);
        backend.store().getAsJsonArray("audioRecords").add(failed);

        X3VivioDetectionActivity2 activity = open("SOURCE_DETECTION_SYSTEM");
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.rlv_detection_point)).getAdapter().getItemCount() > 0);
        // The analysing circle opens the task list dialog.
        activity.findViewById(R.id.fl_analyzing_circle).performClick();
        // The only task is the seeded recording.
        waitUntil(() -> showing(R.id.rlv_list) != null
                && ((RecyclerView) showing(R.id.rlv_list).findViewById(R.id.rlv_list)).getChildCount() == 1);
        View task = ((RecyclerView) showing(R.id.rlv_list).findViewById(R.id.rlv_list)).getChildAt(0);
        // A failed recording offers retry as its action.
        assertEquals(activity.getString(R.string.x3_widget_task_retry),
                ((TextView) task.findViewById(R.id.tv_action)).getText().toString());

        task.findViewById(R.id.tv_action).performClick();
        // Retrying starts upload services; they are run on each poll until the first stored
        // recording reads Success.
        waitUntil(() -> {
            runStartedServices();
            JsonObject record = audioRecord();
            return record != null && "Success".equals(record.get("status").getAsString());
        });
        JsonObject parsed = audioRecord();
        // The parsed recording is a new upload, not the seeded one.
        assertTrue(!"u-failed".equals(parsed.get("uploadId").getAsString()));
        // Its first question id is 101.
        assertEquals(101, parsed.getAsJsonArray("questionIdList").get(0).getAsLong());
    }

    /**
     * Opens work order 1 and waits until its points are listed.
     */
    private X3VivioDetectionActivity2 openWithPoints() throws InterruptedException {
        X3VivioDetectionActivity2 activity = open("SOURCE_DETECTION_SYSTEM");
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.rlv_detection_point)).getAdapter().getItemCount() > 0);
        return activity;
    }

    @Test
    public void showsTheAiRecommendedServicesInTheCart() throws Exception {
        answerBatteryWeak();
        X3VivioDetectionActivity2 activity = openWithPoints();
        // The weak battery answer leads to one service in the cart of work order 1 before the cart
        // button is tapped.
        waitUntil(() -> AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(1L).size() == 1);
        activity.findViewById(R.id.sl_shop_cart).performClick();
        waitUntil(() -> showing(R.id.tv_delete) != null);
        RecyclerView lines = showing(R.id.tv_delete).findViewById(R.id.rlv_list);
        // The cart dialog, found by its delete button, shows that one line.
        assertEquals(1, lines.getChildCount());
        assertEquals("Battery replacement", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void showsTheProgressOfThePoints() throws Exception {
        X3VivioDetectionActivity2 activity = openWithPoints();
        activity.findViewById(R.id.sl_answer_progress).performClick();
        waitUntil(() -> showing(R.id.rlv_answer) != null);
        // None of the 11 points of work order 1 is answered yet.
        assertEquals("0/11", ((TextView) showing(R.id.rlv_answer).findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void opensTheSettings() throws Exception {
        X3VivioDetectionActivity2 activity = openWithPoints();
        activity.findViewById(R.id.fl_top_set).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(X3VivioDetectionSetActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen gets the work order id.
        assertEquals(1L, settings.getLongExtra("workBaseId", 0));
    }

    @Test
    public void exitsWithBack() throws Exception {
        X3VivioDetectionActivity2 activity = openWithPoints();
        activity.findViewById(R.id.fl_back).performClick();
        // Back with no recording under way closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void asksToStopTheRecordingBeforeLeaving() throws Exception {
        X3VivioDetectionActivity2 activity = open(null);
        waitUntil(() -> showing(R.id.tv_record_stop) != null);
        // Back while the recording panel is up does not close the screen; a dialog asks to stop
        // first.
        activity.findViewById(R.id.fl_back).performClick();
        assertTrue(!activity.isFinishing());
        assertEquals(activity.getString(R.string.x3_back_stop),
                ((TextView) showing(R.id.tv_content).findViewById(R.id.tv_content)).getText().toString());
    }

    /** Every seed point answered with its PASS option, in the store. */
    private void answerAllPass() {
        for (com.google.gson.JsonElement element : backend.store().getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            // Every option of the question is scanned; if several are PASS, the last one sets the
            // answer.
            for (com.google.gson.JsonElement option : question.getAsJsonArray("questionCarMilesDeductionEntityList")) {
                JsonObject o = option.getAsJsonObject();
                if ("PASS".equals(o.get("status").getAsString())) {
                    String text = o.get("optionDescription").getAsString();
                    // Choice questions take the option text itself; others take the number before
                    // the tilde with the percent sign removed, so an option text of 60%~100% gives
                    // 60.
                    question.addProperty("answer", "CHOICE".equals(question.get("type").getAsString())
                            ? text : text.split("~")[0].replace("%", ""));
                }
            }
        }
    }

    @Test
    public void publishesTheReport() throws Exception {
        // Every point is answered before opening, so the screen allows publishing.
        answerAllPass();
        X3VivioDetectionActivity2 activity = openWithPoints();
        activity.findViewById(R.id.sl_publish_report).performClick();
        // Publishing first asks for the mileage.
        waitUntil(() -> showing(R.id.et_current_miles) != null);
        showing(R.id.et_current_miles).findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> backend.workBase(1).get("reportStatus").getAsInt() == 1);
    }

    @Test
    public void doesNotPublishWhilePointsAreOpen() throws Exception {
        X3VivioDetectionActivity2 activity = openWithPoints();
        activity.findViewById(R.id.sl_publish_report).performClick();
        // Half a second lets any background work from the click finish before the checks.
        Thread.sleep(500);
        waitUntil(() -> true);
        // No mileage dialog appeared and the report status stays 0 while points are open.
        assertTrue(showing(R.id.et_current_miles) == null);
        assertEquals(0, backend.workBase(1).get("reportStatus").getAsInt());
    }

    /** The row view of a point (scrolled into view). */
    private static View pointRow(X3VivioDetectionActivity2 activity, long questionBaseId) {
        RecyclerView list = activity.findViewById(R.id.rlv_detection_point);
        // The adapter maps the question base id to a list position.
        int position = ((X3VivioDetectionSystemPointAdapter) list.getAdapter()).getAdapterPositionForQuestionBaseId(questionBaseId);
        list.scrollToPosition(position);
        // Idling lays out the scrolled list so the view holder exists.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the more-menu of a point and picks an entry in it. */
    private static void pointMenu(X3VivioDetectionActivity2 activity, long questionBaseId, int entryId) {
        pointRow(activity, questionBaseId).findViewById(R.id.tv_op).performClick();
        // The more-menu is a popup window; the entry is clicked inside its content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(entryId).performClick();
    }

    @Test
    public void theHeaderPercentFollowsTheAnswers() throws Exception {
        X3VivioDetectionActivity2 activity = open("SOURCE_DETECTION_SYSTEM", 2L);
        X3VivioDetectionSystemPointAdapter adapter = (X3VivioDetectionSystemPointAdapter)
                ((RecyclerView) activity.findViewById(R.id.rlv_detection_point)).getAdapter();
        // Waits for the last of the three points of work order 2.
        waitUntil(() -> adapter.findPointBeanByQuestionBaseId(223) != null);
        TextView percent = activity.findViewById(R.id.tv_answer_percent);
        assertEquals("0%", percent.getText().toString());
        firstOption(activity, 221).performClick();
        // One of three points answered shows 33%.
        assertEquals("33%", percent.getText().toString());
        firstOption(activity, 222).performClick();
        firstOption(activity, 223).performClick();
        // All three answered shows 100%.
        assertEquals("100%", percent.getText().toString());
    }

    private static View firstOption(X3VivioDetectionActivity2 activity, long questionBaseId) {
        // The first option button in the point's option row.
        return ((android.view.ViewGroup) pointRow(activity, questionBaseId).findViewById(R.id.ll_options)).getChildAt(0);
    }

    @Test
    public void renamesAPoint() throws Exception {
        X3VivioDetectionActivity2 activity = openWithPoints();
        pointMenu(activity, 301, R.id.tv_edit);
        // The rename entry opens an AlertDialog whose view is the text field.
        android.app.AlertDialog rename = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) shadowOf(rename).getView()).setText("Headlamps");
        rename.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        X3VivioDetectionSystemPointAdapter adapter = (X3VivioDetectionSystemPointAdapter)
                ((RecyclerView) activity.findViewById(R.id.rlv_detection_point)).getAdapter();
        // The adapter now holds the new description.
        assertEquals("Headlamps", adapter.findPointBeanByQuestionBaseId(301).voiceRecognitionPoint.description);
    }

    @Test
    public void deletesAPoint() throws Exception {
        X3VivioDetectionActivity2 activity = openWithPoints();
        pointMenu(activity, 301, R.id.tv_delete);
        // The confirm dialog is found by its content text view.
        showing(R.id.tv_content).findViewById(R.id.tv_ok).performClick();
        X3VivioDetectionSystemPointAdapter adapter = (X3VivioDetectionSystemPointAdapter)
                ((RecyclerView) activity.findViewById(R.id.rlv_detection_point)).getAdapter();
        // The point leaves the adapter, and no stored question keeps question base 301.
        waitUntil(() -> adapter.findPointBeanByQuestionBaseId(301) == null);
        for (com.google.gson.JsonElement q : backend.store().getAsJsonArray("questions")) {
            assertTrue(q.getAsJsonObject().get("questionBaseId").getAsLong() != 301);
        }
    }

    @Test
    public void showsAPointAddedOnTheAddPage() throws Exception {
        X3VivioDetectionActivity2 activity = openWithPoints();
        // The add page (a web page of another module) stores the point and tells the screen.
        JsonObject added = backend.store().getAsJsonArray("questions").get(10).getAsJsonObject().deepCopy();
        added.addProperty("id", 112);
        added.addProperty("questionBaseId", 312);
        added.addProperty("description", "Battery terminals");
        backend.store().getAsJsonArray("questions").add(added);
        // The screen reloads its points when this event arrives.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.belvivia.mechanic_base.bean.alone.AloneAddPointNotifyRefreshBean());
        X3VivioDetectionSystemPointAdapter adapter = (X3VivioDetectionSystemPointAdapter)
                ((RecyclerView) activity.findViewById(R.id.rlv_detection_point)).getAdapter();
        waitUntil(() -> adapter.findPointBeanByQuestionBaseId(312) != null);
    }

    @Test
    public void letsTheMechanicSortAPhotoTheBackendCouldNot() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        answerAllPass(); // nothing open and nothing named in the photo: the backend cannot sort it
        X3VivioDetectionActivity2 activity = openWithPoints();
        takePhoto(activity);
        assertTrue(!backend.store().getAsJsonArray("imgClassifications").get(0).getAsJsonObject()
                .get("classificationStatus").getAsBoolean());
        // The screen then shows a tip inviting the mechanic to sort it.
        waitUntil(() -> activity.findViewById(R.id.sl_photo_classification_tips).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.sl_photo_classification_tips).performClick();
        waitUntil(() -> showing(R.id.tv_assigned) != null);
        Dialog sort = showing(R.id.tv_assigned);
        RecyclerView items = sort.findViewById(R.id.rlv_list);
        items.getChildAt(2).performClick(); // "Front brakes"
        sort.findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> backend.store().getAsJsonArray("imgClassifications").get(0).getAsJsonObject()
                .get("classificationStatus").getAsBoolean());
        // The photo ends up linked to item 13.
        assertEquals(13, backend.store().getAsJsonArray("workResources").get(0).getAsJsonObject()
                .get("questionDetectionTempletItemId").getAsLong());
    }

    @Test
    public void recordsAtOnceWhenAHeadsetIsConnected() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_PERMISSIONS);
        android.media.AudioManager audio = (android.media.AudioManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE);
        // A wired headset is registered as an output device.
        shadowOf(audio).addOutputDevice(org.robolectric.shadows.AudioDeviceInfoBuilder.newBuilder()
                .setType(android.media.AudioDeviceInfo.TYPE_WIRED_HEADSET).build(), false);
        X3VivioDetectionActivity2 activity = openWithPoints();
        activity.findViewById(R.id.ll_bottom_voice_rec).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With a headset connected, no confirm dialog appears and the audio service starts at
        // once.
        assertTrue(showing(R.id.tv_ok) == null);
        runStartedAudioService();
    }

    @Test
    public void goesToTheItemListOnceTheRecordingIsParsed() throws Exception {
        X3VivioDetectionActivity2 activity = open(null);
        waitUntil(() -> showing(R.id.tv_record_stop) != null);
        // The calling screen started the recording as it opened this one.
        new com.belvivia.mechanic_base.utils.voicedetection.X3CreateStartVoiceHelper().startAudioService("1", "CREATE", "NEW");
        // Runs the audio service that call started.
        runStartedAudioService();
        // The screen shows its loading until the backend's answer to the recording's start reaches
        // it (that answer opens the panel again): the mechanic can stop only after that.
        waitUntil(() -> audioRecord() != null && !loadingShown());

        showing(R.id.tv_record_stop).findViewById(R.id.tv_record_stop).performClick();
        // Stopping closes the screen once the recording is parsed.
        waitUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.x3_voice_parse_done), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Intent itemList = shadowOf(activity).getNextStartedActivity();
        // The item list screen opens for work order 1 with the voice detection source type.
        assertEquals("com.belvivia.mechanic_alone.mvp.view.maintain.X3VoiceMainNewTainActivity", itemList.getComponent().getClassName());
        assertEquals(1L, itemList.getLongExtra("id", 0));
        assertEquals("VOICE_DETECTION_POINT", itemList.getStringExtra("sourceType"));
    }
}
