/*
 * Drives the AI-assisted detection screen for item 12 against the backend. The tests cover its
 * questions, taking photos with the in-app camera buttons and running the upload service, the
 * photo grid, the status and cart sheets, switching to the normal answer mode, clearing answers,
 * opening a question for manual answering, and submitting. Each screen opens with the extras the
 * work order passes, including the item's question list, which is fetched from the backend first
 * and carried in a binder. The checks look both at what the screen shows and at what the backend's
 * tables hold afterwards.
 */
package com.belvivia.mechanic_alone.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_alone.mvp.view.alone.X3AiAssistDetectionActivity;
import com.belvivia.mechanic_alone.mvp.view.alone.X3AloneActivity;
import com.belvivia.mechanic_alone.mvp.view.maintain.X3MainNewTainActivity;
import com.belvivia.mechanic_alone.widget.X3BottomAiAssistStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.bean.ai.X3AiAssistAnswerNextBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.service.X3AiListQuestionBinder;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.service.UploadDetectionPicService;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class X3AiAssistDetectionActivityTest extends InspectionTestBase {

    /** The extras X3MainNewTainActivity.listQuestionSuc puts (grouped mode) for an item. */
    private Intent assistIntent(long itemId) {
        ArrayList<AloneTitleBean> titles = titles();
        int position = 0;
        // Same position search as aloneIntent: the item's index in the grouped list, which goes
        // into currentPosition.
        while (titles.get(position).id != itemId) {
            position++;
        }
        // Fetches the question list through the app's own API client, which the base class has
        // pointed at the backend. blockingFirst waits on this thread, so the bean is complete
        // before the bundle is built.
        AloneNewBean.ItemQuestionListBean bean = NetWorkHttp.getApi().listQuestion(1, 0, itemId).blockingFirst().data;
        X3AiListQuestionBinder binder = new X3AiListQuestionBinder();
        binder.setmCurrentListBean(bean);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("aloneTitleBeans", titles);
        // The question list goes into the bundle inside a binder object rather than as a
        // parcelable, under the key mCurrentQuestionListBeanBinder.
        bundle.putBinder("mCurrentQuestionListBeanBinder", binder);
        bundle.putLong("questionDetectionTempletSystemId", bean.questionDetectionTempletSystemId);
        bundle.putLong("toSystemId", itemId);
        bundle.putLong("questionDetectionTempletItemId", itemId);
        bundle.putString("title", titles.get(position).toItemDesc);
        bundle.putLong("toSystem", titles.get(position).questionToItemId);
        bundle.putLong("workBaseId", 1L);
        bundle.putBoolean("isSubmit", false);
        bundle.putLong("carId", 1L);
        bundle.putString("carNum", "KX19 PLT");
        bundle.putLong("reportStatus", 0L);
        bundle.putString("mgtCreate", "");
        bundle.putBoolean("needUpdateMile", false);
        // An empty car bean, unlike aloneIntent, which sets the car number on its bean.
        bundle.putSerializable("carBean", new HomeMainCarBean());
        bundle.putInt("currentPosition", position);
        bundle.putBoolean("isDx", true);
        bundle.putBoolean("isAIGeneratedDetection", false);
        bundle.putBoolean("routerReference", false);
        return new Intent(RuntimeEnvironment.getApplication(), X3AiAssistDetectionActivity.class).putExtras(bundle);
    }

    private X3AiAssistDetectionActivity open(long itemId) {
        // Opens through start() so the screen is destroyed after the test.
        return start(X3AiAssistDetectionActivity.class, assistIntent(itemId));
    }

    @Test
    public void showsTheItemsQuestions() throws Exception {
        X3AiAssistDetectionActivity activity = open(12);
        View list = activity.findViewById(R.id.rlv_detection_status);
        // Windscreen appears once the question list is bound; Wiper blades must then be present in
        // the same list.
        waitUntil(() -> findText(list, "Windscreen") != null);
        assertNotNull(findText(list, "Wiper blades"));
    }

    /** Takes one photo with the camera stand-in and runs the upload service the screen starts. */
    private void uploadPhoto(X3AiAssistDetectionActivity activity) throws InterruptedException {
        uploadPhotos(activity, 1);
    }

    /** Takes photos in one camera session and runs the upload service the screen starts. */
    private void uploadPhotos(X3AiAssistDetectionActivity activity, int count) throws InterruptedException {
        // Grants the camera and media-read permissions beforehand, so the photo flow is not held
        // up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        // Opens the camera from the empty-grid frame, takes count shots, then ends the session.
        // All the photos belong to one session.
        activity.findViewById(R.id.fl_no_pic_to_camera).performClick();
        for (int i = 0; i < count; i++) {
            activity.findViewById(R.id.tv_camera_shoot).performClick();
        }
        activity.findViewById(R.id.tv_camera_done).performClick();
        // Robolectric only records the service start. The test builds the service from the
        // recorded intent and runs its start command itself, with flags 0 and start id 1.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadDetectionPicService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UploadDetectionPicService.class, service).create().startCommand(0, 1);
        // One resources row per photo; for example, two shots must leave exactly two rows.
        waitUntil(() -> backend.table("resources").size() == count);
        View grid = activity.findViewById(R.id.rlv_bottom_camera);
        // Uploading is finished when a delete button is shown and no uploading label is left
        // anywhere in the grid.
        waitUntil(() -> findShownById(grid, R.id.tv_delete) != null
                && findText(grid, activity.getString(R.string.x3_photo_uploading)) == null);
    }

    @Test
    public void aPhotoIsUploadedByTheServiceAndTheResultComesBack() throws Exception {
        X3AiAssistDetectionActivity activity = open(12);
        int before = backend.requestCount();
        uploadPhoto(activity);
        // A higher request count shows the upload reached the backend.
        assertTrue(backend.requestCount() > before);
    }

    @Test
    public void twoPicturesTakenTogetherShowOnceEachInTheGrid() throws Exception {
        X3AiAssistDetectionActivity activity = open(12);
        uploadPhotos(activity, 2);
        RecyclerView grid = activity.findViewById(R.id.rlv_bottom_camera);
        // Without a measure and layout the RecyclerView creates no child rows. Measuring at 1080
        // wide and up to 4000 tall lays out every tile for counting.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
        int pictures = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only tiles that show a delete button are counted as pictures.
            if (findShownById(grid.getChildAt(i), R.id.tv_delete) != null) {
                pictures++;
            }
        }
        // Two shots in one session must give exactly two tiles; a repeated entry would push the
        // count to 3.
        assertEquals(2, pictures);
    }

    /** The status ("Submitted" / "To check") of an item's row in the work order's list. */
    private static String rowStatus(X3MainNewTainActivity workOrder, String item) {
        View row = row(workOrder.findViewById(R.id.rlv_main_tain), item);
        // An empty string, rather than an exception, when the row is not laid out yet, so
        // waitUntil keeps polling.
        return row == null ? "" : ((TextView) row.findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void theAiFindingsOfAPhotoOfOnesOwnAreKept() throws Exception {
        // A small 8x8 JPEG written to the cache directory becomes the test's own picture, handed
        // over through the camera.picture system property.
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "torn_wiper_stone_chip.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.RGB_565)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        System.setProperty("camera.picture", picture.getPath());
        try {
            X3AiAssistDetectionActivity activity = open(12);
            uploadPhoto(activity);
            // rl_num opens the status sheet. The test waits until the latest dialog is that sheet,
            // then until the finding shows in it.
            activity.findViewById(R.id.rl_num).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof X3BottomAiAssistStatusDialog);
            View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            waitUntil(() -> findText(sheet, "Torn rubber") != null);
            // The backend holds the recorded service S014 and a work resource linked to item 12.
            assertEquals("S014", backend.table("touchServices").get(0).getAsJsonObject().get("touchServiceSn").getAsString());
            assertEquals(12, backend.table("workResources").get(0).getAsJsonObject().get("questionDetectionTempletItemId").getAsLong());
            // Both questions answered: the work order shows the item submitted and counts it.
            ActivityController<X3MainNewTainActivity> workOrder = Robolectric.buildActivity(X3MainNewTainActivity.class,
                    new Intent(activity, X3MainNewTainActivity.class).putExtra("id", 1L).putExtra("receiveBaseId", 1L)).setup();
            String submitted = activity.getString(R.string.x3_alone_item_submitted);
            waitUntil(() -> submitted.equals(rowStatus(workOrder.get(), "Wipers and windscreen")));
            // tv_done shows 2, the count the work order gives once the item is submitted.
            waitUntil(() -> "2".equals(((TextView) workOrder.get().findViewById(R.id.tv_done)).getText().toString()));
            // Clearing the answers opens the item again.
            workOrder.pause();
            activity.findViewById(R.id.tv_clear_answer).performClick();
            // Confirms the clear in the dialog it opens.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            waitUntil(() -> backend.find("questions", 103).get("answer").getAsString().isEmpty());
            workOrder.resume();
            waitUntil(() -> activity.getString(R.string.x3_alone_item_to_check).equals(rowStatus(workOrder.get(), "Wipers and windscreen")));
        } finally {
            // Cleared in finally so later tests do not get this picture, even if an assertion
            // fails.
            System.clearProperty("camera.picture");
        }
    }

    @Test
    public void aPhotoCanBeDeleted() throws Exception {
        X3AiAssistDetectionActivity activity = open(12);
        uploadPhoto(activity);
        View grid = activity.findViewById(R.id.rlv_bottom_camera);
        // Deleting the only photo removes its tile and brings back the empty frame for the camera.
        findShownById(grid, R.id.tv_delete).performClick();
        waitUntil(() -> findShownById(grid, R.id.tv_delete) == null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_no_pic_to_camera).getVisibility());
    }

    @Test
    public void theStatusSheetShowsEachQuestionsAnswer() throws Exception {
        // Set before the screen opens, so its first load carries this answer; a question left
        // unanswered shows the not-answered label.
        backend.find("questions", 103).addProperty("answer", "Clean sweep");
        X3AiAssistDetectionActivity activity = open(12);
        activity.findViewById(R.id.rl_num).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof X3BottomAiAssistStatusDialog);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitUntil(() -> findText(sheet, "Clean sweep") != null);
        assertNotNull(findText(sheet, activity.getString(R.string.x3_ai_assist_not_answered)));
    }

    @Test
    public void theCartDialogShowsTheWorkOrdersServices() throws Exception {
        // A service row for work order 1 is added before the screen opens. The tips dot becoming
        // visible shows the screen has loaded it.
        JsonObject service = new JsonObject();
        service.addProperty("workBaseId", 1L);
        service.addProperty("touchServiceSn", "S014");
        service.addProperty("touchServiceBaseName", "Wiper blades replacement");
        backend.table("touchServices").add(service);
        X3AiAssistDetectionActivity activity = open(12);
        waitUntil(() -> activity.findViewById(R.id.v_tips).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.rl_shop_car).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitUntil(() -> findText(sheet, "Wiper blades replacement") != null);
    }

    @Test
    public void switchingTheAnswerModeOpensTheItemScreen() throws Exception {
        // Saves the per-login answer mode (login mobile plus ALONE_ANSWER_TYPE) as AI assist
        // before the screen opens.
        SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE",
                X3Constent.DetectionModelType.AiAssistAnswerType);
        X3AiAssistDetectionActivity activity = open(12);
        activity.findViewById(R.id.tv_change_model).performClick();
        // Picks the normal-answer option by its text; click() climbs to the option's clickable
        // view.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.x3_widget_answer_normal));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(X3AloneActivity.class.getName(), next.getComponent().getClassName());
        // The item screen is told it was opened from the AI-assist mode and gets the same item id,
        // 12, while this screen finishes.
        assertTrue(next.getBooleanExtra("change_from_ai_assist_model", false));
        assertEquals(12L, next.getLongExtra("toSystemId", 0));
        waitUntil(activity::isFinishing);
    }

    @Test
    public void clearingTheAnswersClearsThemOnTheBackend() throws Exception {
        backend.find("questions", 103).addProperty("answer", "Clean sweep");
        backend.find("questions", 101).addProperty("answer", "Working");
        X3AiAssistDetectionActivity activity = open(12);
        waitUntil(() -> activity.findViewById(R.id.tv_clear_answer).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tv_clear_answer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> backend.find("questions", 103).get("answer").getAsString().isEmpty());
        // Question 101 keeps its answer, so the clear does not reach every question.
        assertEquals("Working", backend.find("questions", 101).get("answer").getAsString());
    }

    @Test
    public void aQuestionOpensForManualAnswering() throws Exception {
        X3AiAssistDetectionActivity activity = open(12);
        View list = activity.findViewById(R.id.rlv_detection_status);
        waitUntil(() -> findText(list, "Windscreen") != null);
        // Clicks the question's row. peekNextStartedActivity only checks for the intent, and
        // getNextStartedActivity then takes it.
        click(list, "Windscreen");
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(X3AloneActivity.class.getName(), next.getComponent().getClassName());
        // Opens the item screen with that same intent, through start() so it is destroyed after
        // the test.
        X3AloneActivity alone = start(X3AloneActivity.class, next);
        waitUntil(() -> findContaining(alone.findViewById(R.id.al_container), "Windscreen") != null);
    }

    public static class NextCatcher {
        final List<X3AiAssistAnswerNextBean> beans = new ArrayList<>();

        @Subscribe
        public void onNext(X3AiAssistAnswerNextBean bean) {
            beans.add(bean);
        }
    }

    @Test
    public void submittingPostsTheNextItemAndCloses() throws Exception {
        // Questions 103 and 104 are answered before the screen opens.
        backend.find("questions", 103).addProperty("answer", "Clean sweep");
        backend.find("questions", 104).addProperty("answer", "No damage");
        NextCatcher catcher = new NextCatcher();
        // Registered before the screen opens and unregistered in finally, so the catcher does not
        // outlive the test.
        EventBus.getDefault().register(catcher);
        try {
            X3AiAssistDetectionActivity activity = open(12);
            activity.findViewById(R.id.btn_submit).performClick();
            // Checked right after the click, with no wait: finishing and posting the event both
            // happen within the click.
            assertTrue(activity.isFinishing());
            assertEquals(1, catcher.beans.size());
            assertEquals(1, catcher.beans.get(0).currentPos);
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
    }
}
