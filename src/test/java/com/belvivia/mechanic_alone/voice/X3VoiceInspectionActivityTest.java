/*
 * Robolectric tests of the voice inspection screen, run against the backend fixture from
 * BackendTestBase. intent builds the screen's extras, including one title per row of the backend's
 * "systems" table. start and open build the screen and record every controller so that
 * closeScreens can destroy them after the test. row and option find views by their shown text.
 * Tests click options or call the screen's confirm callbacks, post EventBus events, and then wait
 * for the saved records to appear in the backend's tables. Recording is driven by running the
 * started audio service by hand and checking the control broadcasts the screen sends.
 */
package com.belvivia.mechanic_alone.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_alone.BackendTestBase;
import com.belvivia.mechanic_alone.mvp.view.alone.X3VoiceInspectionActivity;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.belvivia.mechanic_base.service.X3AudioStreamFgService;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The voice inspection of a system, opened as a detection-system source (non-grouped mode). */
@RunWith(RobolectricTestRunner.class)
public class X3VoiceInspectionActivityTest extends BackendTestBase {

    /**
     * sourceType selects the screen's mode: open uses "SOURCE_DETECTION_SYSTEM", and the recording
     * tests use "SOURCE_VOICE_CREATE", in which the pause and long-press stop controls are present
     * from the start.
     */
    private Intent intent(String sourceType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X3VoiceInspectionActivity.class)
                .putExtra("workBaseId", 1L).putExtra("receiveBaseId", 1L).putExtra("carId", 1L)
                .putExtra("carNum", "KX19 PLT").putExtra("toSystemId", 1L).putExtra("toSystem", 101L)
                .putExtra("title", "Exterior").putExtra("isDx", false)
                .putExtra(X3Constent.DETECTION_SOURCE_TYPE, sourceType);
        // The work order's systems (non-grouped mode), this one first.
        java.util.ArrayList<AloneTitleBean> titles = new java.util.ArrayList<>();
        // Each row of the backend's systems table becomes one title, in table order;
        // currentPosition 0 makes the first row the system shown.
        for (com.google.gson.JsonElement element : backend.table("systems")) {
            JsonObject system = element.getAsJsonObject();
            AloneTitleBean title = new AloneTitleBean();
            title.id = system.get("id").getAsLong();
            title.questionToSystemId = system.get("questionToSystemId").getAsLong();
            title.toSystemDesc = system.get("toSystemDesc").getAsString();
            title.mgtCreate = "";
            titles.add(title);
        }
        intent.putParcelableArrayListExtra("aloneTitleBeans", titles).putExtra("currentPosition", 0);
        return intent;
    }

    /**
     * Every controller built in the current test, including screens opened with start that the
     * test never waits on.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<X3VoiceInspectionActivity>> opened = new java.util.ArrayList<>();

    private X3VoiceInspectionActivity start(String sourceType) {
        return start(intent(sourceType));
    }

    private X3VoiceInspectionActivity start(Intent intent) {
        // setup() brings the screen to resumed without waiting for any data; callers that need the
        // list use open.
        org.robolectric.android.controller.ActivityController<X3VoiceInspectionActivity> controller =
                Robolectric.buildActivity(X3VoiceInspectionActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Screens left open would go on receiving the next test's events. */
    @org.junit.After
    public void closeScreens() {
        for (org.robolectric.android.controller.ActivityController<X3VoiceInspectionActivity> controller : opened) {
            try {
                // A screen that has already finished itself, for example after back, may throw
                // when driven again. The exception is swallowed so the remaining controllers are
                // still closed.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    private X3VoiceInspectionActivity open() throws InterruptedException {
        return open(intent("SOURCE_DETECTION_SYSTEM"));
    }

    private X3VoiceInspectionActivity open(Intent intent) throws InterruptedException {
        X3VoiceInspectionActivity activity = start(intent);
        RecyclerView list = activity.findViewById(R.id.rlv_detection_point);
        // The list is filled asynchronously, so open returns only once the adapter has at least
        // one point.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return activity;
    }

    /** The row view of the list whose name is this text (scrolled into view). */
    private static View row(X3VoiceInspectionActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.rlv_detection_point);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A RecyclerView binds holders only for laid-out positions. Each position is therefore
            // scrolled to and the list is measured and laid out at 1080x1920 before its holder is
            // looked up.
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A position can still have no holder after layout; it is skipped rather than failing.
            if (holder != null) {
                TextView tv = holder.itemView.findViewById(R.id.tv_name);
                if (tv != null && name.equals(tv.getText().toString())) {
                    return holder.itemView;
                }
            }
        }
        // When no row's tv_name exactly equals the name, the method throws AssertionError rather
        // than returning null.
        throw new AssertionError("no row " + name);
    }

    private static boolean hasRow(X3VoiceInspectionActivity activity, String name) {
        try {
            // Turns row's AssertionError into false so the check can be polled inside waitUntil.
            return row(activity, name) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    private static TextView option(View row, String text) {
        ViewGroup options = row.findViewById(R.id.ll_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            // The option is matched by exact text among the children of ll_options.
            if (text.equals(((TextView) options.getChildAt(i)).getText().toString())) {
                return (TextView) options.getChildAt(i);
            }
        }
        throw new AssertionError("no option " + text);
    }

    private JsonObject question(long id) {
        // The record is reread on every call, so waitUntil predicates see saves made after the
        // test started.
        return backend.find("questions", id);
    }

    private static void idle() {
        // Runs the tasks that clicks posted to the main looper, so assertions see their effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsThePointsOfTheSystem() throws Exception {
        X3VoiceInspectionActivity activity = open();
        assertNotNull(row(activity, "Lights"));
        assertNotNull(row(activity, "Headlights"));
        // In detection-system mode the screen offers the floating start button for voice
        // detection.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bottom_float_start_voice_detection).getVisibility());
    }

    @Test
    public void anAnswerIsShownAndSubmitted() throws Exception {
        X3VoiceInspectionActivity activity = open();
        option(row(activity, "Headlights"), "Dim or misaligned").performClick();
        // Clicking an option marks it selected; the row is looked up again because rows are
        // rebound.
        assertTrue(option(row(activity, "Headlights"), "Dim or misaligned").isSelected());
        activity.iOnClickAffirm();
        // iOnClickAffirm submits the answers; question 101 is the Headlights point, and its
        // "answer" must become the option's text.
        waitUntil(() -> "Dim or misaligned".equals(question(101).get("answer").getAsString()));
        // Saved, the screen goes on to the next system.
        waitUntil(() -> activity.providerToSystemId() == 2L);
        waitUntil(() -> hasRow(activity, "Front brakes"));
    }

    @Test
    public void recordingStartsUpdatesAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted up front so that the start flow has them.
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO", "android.permission.BLUETOOTH_CONNECT");
        X3VoiceInspectionActivity activity = open();
        activity.findViewById(R.id.rl_bottom_float_start_voice_detection).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.svb_start).performClick();
        // The screen starts the service through the application, and Robolectric only records that
        // intent. The test builds the service from the intent and calls onStartCommand itself to
        // make recording begin.
        Intent started = shadowOf(app).getNextStartedService();
        X3AudioStreamFgService service = Robolectric.buildService(X3AudioStreamFgService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        // Starting the recording creates exactly one audio record, closes the dialog and shows the
        // progress bar.
        waitUntil(() -> backend.table("audioRecords").size() == 1);
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom_float_voice_rec_progress).getVisibility());
        JsonObject record = backend.table("audioRecords").get(0).getAsJsonObject();
        waitUntil(() -> record.has("updates"));

        // Holding the level bar for two seconds stops the recording; the backend parses it.
        View bar = activity.findViewById(R.id.ll_bottom_float_voice_rec_progress);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, at the current uptime. Idling the main looper 2100 ms moves
        // past the two-second hold, which stops the recording without any ACTION_UP.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bottom_float_voice_recognizing).getVisibility());
        // The recognizing view shows at once; the record's status turns "Success" once the backend
        // has parsed it.
        waitUntil(() -> "Success".equals(record.get("status").getAsString()));
    }

    @Test
    public void recordingPausesAndExitIsBlockedUntilItStops() throws Exception {
        // start is used because this test needs only the recording controls, not the loaded list.
        X3VoiceInspectionActivity activity = start("SOURCE_VOICE_CREATE");
        View pause = activity.findViewById(R.id.ll_pause_resume);
        assertEquals(View.VISIBLE, pause.getVisibility());
        pause.performClick();
        idle();
        // The pause click sends a broadcast whose first intent has control_type AUDIO_PAUSE, and
        // the status text switches to the resume label.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("AUDIO_PAUSE", sent.getStringExtra("control_type"));
        assertEquals(activity.getString(R.string.x3_record_goon), ((TextView) activity.findViewById(R.id.tv_voice_record_status)).getText().toString());

        // While the recording is only paused, back does not finish the screen; it shows a dialog
        // instead.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPhotoIsTakenAndUploadedForTheItem() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        X3VoiceInspectionActivity activity = open();
        RecyclerView grid = row(activity, "Wipers and windscreen").findViewById(R.id.rlv_pics);
        // The picture grid is measured and laid out by hand so that its first holder, the camera
        // cell, exists.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 400);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_camera).performClick();
        activity.findViewById(R.id.tv_camera_shoot).performClick();
        activity.findViewById(R.id.tv_camera_done).performClick();
        // Shooting and confirming the photo must upload at least one resource to the backend.
        waitUntil(() -> backend.table("resources").size() > 0);
    }

    @Test
    public void aTypedCommentGoesWithTheAnswer() throws Exception {
        X3VoiceInspectionActivity activity = open();
        option(row(activity, "Headlights"), "Working").performClick();
        ((TextView) row(activity, "Headlights").findViewById(R.id.et_comment)).setText("Both beams fine");
        activity.iOnClickAffirm();
        waitUntil(() -> "Both beams fine".equals(question(101).get("evaluation").getAsString()));
    }

    @Test
    public void aProblemAnswerOpensServicePickingForThePoint() throws Exception {
        X3VoiceInspectionActivity activity = open();
        // A problem answer shows the add-service link on the row.
        option(row(activity, "Headlights"), "Not working").performClick();
        View add = row(activity, "Headlights").findViewById(R.id.tv_add_service);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // No service is named like the point, so the service picking screen opens for it.
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the one-element array keeps
        // the intent the predicate found.
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(com.belvivia.mechanic_alone.mvp.view.alone.X3NewAloneServiceActivity.class.getName(),
                started[0].getComponent().getClassName());
        // The picking screen receives the point's question id, 301, and the work order id, 1.
        assertEquals(301L, started[0].getLongExtra("questionBaseId", 0));
        assertEquals(1L, started[0].getLongExtra("workBaseId", 0));
    }

    @Test
    public void theCartAndTheProgressOpen() throws Exception {
        X3VoiceInspectionActivity activity = open();
        activity.findViewById(R.id.rl_shop_car).performClick();
        idle();
        // The cart opens as a dialog; it is dismissed so the next dialog can be told apart from
        // it.
        Dialog cart = ShadowDialog.getLatestDialog();
        assertTrue(cart.isShowing());
        cart.dismiss();
        activity.findViewById(R.id.rl_num).performClick();
        idle();
        // The progress control must open a different dialog from the cart.
        assertTrue(ShadowDialog.getLatestDialog() != cart && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void passAllShowsAndSavesEveryChoicePointWithItsPassOption() throws Exception {
        X3VoiceInspectionActivity activity = open();
        // Headlights is first set to a problem answer, so the test shows that pass-all overrides
        // an existing choice.
        option(row(activity, "Headlights"), "Not working").performClick();
        activity.findViewById(R.id.iv_pass).performClick();
        idle();
        // iBtnAffirmClick confirms the pass-all prompt; the row then shows its pass option,
        // "Working", as selected.
        activity.iBtnAffirmClick();
        idle();
        assertTrue(option(row(activity, "Headlights"), "Working").isSelected());
        activity.iOnClickAffirm();
        waitUntil(() -> "Working".equals(question(101).get("answer").getAsString()));
    }

    @Test
    public void switchingToAiAssistOpensItWithThePoints() throws Exception {
        // The answer type is stored under the login mobile plus "ALONE_ANSWER_TYPE" before the
        // screen starts, so the screen reads AI assist mode.
        com.belvivia.mechanic_base.utils.SpHelper.saveData(
                com.belvivia.mechanic_base.utils.UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE",
                X3Constent.DetectionModelType.AiAssistAnswerType);
        X3VoiceInspectionActivity activity = start("SOURCE_DETECTION_SYSTEM");
        int before = backend.requestCount();
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.belvivia.mechanic_base.adapter.alone.X3AloneAnswerUpdateTypeBean());
        // The answer type update event must make the screen send at least one more request to the
        // backend.
        waitUntil(() -> backend.requestCount() > before + 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Posting the close event after a 500 ms idle makes the screen open the AI assist screen.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.belvivia.mechanic_base.adapter.alone.X3DetectionSetCloseBean());
        Intent[] startedOnce = new Intent[1];
        waitUntil(() -> (startedOnce[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Intent started = startedOnce[0];
        assertEquals(com.belvivia.mechanic_alone.mvp.view.alone.X3AiAssistDetectionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1L, started.getLongExtra("workBaseId", 0));
        assertEquals(1L, started.getLongExtra("questionDetectionTempletSystemId", 0));
        // The AI assist screen gets the work order id, system id 1 and the current question list
        // as a binder extra.
        assertNotNull(started.getExtras().getBinder("mCurrentQuestionListBeanBinder"));
    }

    @Test
    public void aFinishedRecordingLetsTheScreenClose() throws Exception {
        X3VoiceInspectionActivity activity = start("SOURCE_VOICE_CREATE");
        View stop = activity.findViewById(R.id.fl_long_press_stop);
        long now = SystemClock.uptimeMillis();
        stop.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_voice_detection_recognizing).getVisibility());
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("AUDIO_END", sent.getStringExtra("control_type"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chosenReferencePicturesAreWatermarkedAndUploadedForTheItem() throws Exception {
        // A 64x48 PNG is stored in the backend first; its id and URL become the chosen reference
        // picture.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        com.belvivia.stubs.backend.BackendStandIn.Upload upload = new com.belvivia.stubs.backend.BackendStandIn.Upload();
        upload.fileName = "reference.png";
        upload.contentType = "image/png";
        upload.bytes = png.toByteArray();
        JsonObject stored = backend.storeFile(upload);
        X3VoiceInspectionActivity activity = open();

        com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean picture =
                new com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean();
        picture.resourceId = stored.get("id").getAsString();
        picture.url = stored.get("url").getAsString();
        com.belvivia.mechanic_base.bean.ai.X3AiReferencePicBean chosen = new com.belvivia.mechanic_base.bean.ai.X3AiReferencePicBean();
        // The chosen pictures are for system 1, item 12.
        chosen.checkSystemId = 1L;
        chosen.checkItemId = 12L;
        chosen.picList = java.util.Collections.singletonList(picture);
        org.greenrobot.eventbus.EventBus.getDefault().post(chosen);
        // The downloaded picture comes back as a new png (the watermarked copy) and is uploaded.
        waitUntil(() -> backend.table("resources").size() == 2);
        assertTrue(backend.table("resources").get(1).getAsJsonObject().get("name").getAsString().endsWith(".png"));
    }

    @Test
    public void aPointServiceIsRescheduledOrDeletedFromItsRow() throws Exception {
        com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean service = new com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean();
        service.setWorkBaseId(1L);
        service.setQuestionBaseId(301L);
        service.setTouchServiceSn("S002");
        service.setTouchServiceBaseName("Air filter replacement");
        service.setReductionType("MILE");
        service.setRecommendSafeMiles(60000);
        service.setTouchQuestionBaseIdList(new java.util.ArrayList<>(java.util.Arrays.asList(301L)));
        service.setSystemList(new java.util.ArrayList<>());
        // The work order's cart as the backend holds it (the screen takes it at start).
        backend.table("touchServices").add(new com.google.gson.Gson().toJsonTree(service));
        // needUpdateMile makes the first edit ask for the car's mileage before the reminder
        // picker.
        X3VoiceInspectionActivity activity = open(intent("SOURCE_DETECTION_SYSTEM").putExtra("needUpdateMile", true));

        // The car's mileage is confirmed first (once), then the reminder is picked.
        ((ViewGroup) row(activity, "Headlights").findViewById(R.id.ll_services)).getChildAt(0).findViewById(R.id.tv_edit).performClick();
        Dialog mileage = ShadowDialog.getLatestDialog();
        assertTrue(mileage instanceof com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog);
        ((TextView) mileage.findViewById(R.id.et_current_miles)).setText("52000");
        ((TextView) mileage.findViewById(R.id.et_per_miles)).setText("1500");
        mileage.findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.belvivia.mechanic_base.widget.X3NewBottomMileOrTimeDialog);
        // Confirming 52000 current miles writes it to car 1 and opens the mile-or-time picker.
        assertEquals(52000, backend.get("cars", 1).get("estimateCurrentMiles").getAsDouble(), 0);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.tv_by_time).performClick();
        picker.findViewById(R.id.tv_ok).performClick();
        // The local cart must then hold one service for work order 1 and point 301, switched to
        // TIME and carrying 52000 as its current miles.
        java.util.List<com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean> services =
                com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper.getPointServiceList(1L, 301L);
        assertEquals(1, services.size());
        assertEquals("TIME", services.get(0).getReductionType());
        assertEquals(52000, services.get(0).getCurrentMiles(), 0);
        ((ViewGroup) row(activity, "Headlights").findViewById(R.id.ll_services)).getChildAt(0).findViewById(R.id.tv_edit).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.belvivia.mechanic_base.widget.X3NewBottomMileOrTimeDialog);
        ShadowDialog.getLatestDialog().dismiss();

        ((ViewGroup) row(activity, "Headlights").findViewById(R.id.ll_services)).getChildAt(0).findViewById(R.id.tv_delete).performClick();
        idle();
        // Deleting removes the service from the local cart and its view from the row.
        assertTrue(com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper.getPointServiceList(1L, 301L).isEmpty());
        assertEquals(0, ((ViewGroup) row(activity, "Headlights").findViewById(R.id.ll_services)).getChildCount());
    }

    @Test
    public void anAddedPointShowsInTheList() throws Exception {
        X3VoiceInspectionActivity activity = open();
        com.belvivia.mechanic_base.bean.alone.AloneAddSystemBean.ItemListBean item = new com.belvivia.mechanic_base.bean.alone.AloneAddSystemBean.ItemListBean();
        item.workBaseId = "1";
        item.questionDetectionTempletItemId = 11L;
        // Template item 11 with question 312 is added through the API, and the response is posted
        // as the refresh event; the screen must then show a "Horn" row.
        item.questionBaseIdList = java.util.Arrays.asList("312");
        com.belvivia.mechanic_base.bean.alone.AloneAddPointNotifyRefreshBean added =
                com.belvivia.mechanic_base.mapi.api.NetWorkHttp.getApi().addQuestionBase(item).blockingFirst().data;
        org.greenrobot.eventbus.EventBus.getDefault().post(added);
        waitUntil(() -> hasRow(activity, "Horn"));
    }
}
