package com.belvivia.mechanic_alone.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvivia.mechanic_alone.mvp.view.alone.X3AloneActivity;
import com.belvivia.mechanic_alone.mvp.view.alone.X3AiAssistDetectionActivity;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3AloneAnswerUpdateTypeBean;
import com.belvivia.mechanic_base.adapter.alone.X3DetectionSetCloseBean;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.service.X3AiListQuestionBinder;
import com.belvivia.stubs.backend.BackendStandIn;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.mvp.view.alone.X3SamplePicActivity;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class X3AloneActivityTest extends InspectionTestBase {

    /**
     * Reads a row of the backend "questions" table by id. Tests read its "answer" field to see
     * what the screen sent on submit, and find returns null once a row has been deleted.
     */
    private JsonObject question(long id) {
        return backend.find("questions", id);
    }

    @Test
    public void loadsTheItemsPoints() throws Exception {
        X3AloneActivity activity = openItem(11);
        View content = activity.findViewById(R.id.al_container);
        // Waiting for the second point before checking the first gives the list time to render in
        // full. "0/2" on tv_num means none of the item's two points has an answer yet.
        waitUntil(() -> findText(content, "Point 2: Brake lights") != null);
        assertNotNull(findText(content, "Point 1: Headlights"));
        assertNotNull(findText(content, "One not working"));
        assertEquals("0/2", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void choiceAnswersAreSubmittedAndTheNextItemOpens() throws Exception {
        X3AloneActivity activity = openItem(11);
        View content = activity.findViewById(R.id.al_container);
        // Answering both choice points raises the answered counter from 0/2 to 2/2, and the test
        // waits for that before it submits.
        click(pointView(content, "Point 1: Headlights"), "Working");
        click(pointView(content, "Point 2: Brake lights"), "One not working");
        waitUntil(() -> "2/2".equals(((TextView) activity.findViewById(R.id.tv_num)).getText().toString()));
        activity.findViewById(R.id.btn_submit).performClick();
        // Question 102 backs the second point and 101 the first. The test waits for 102's answer
        // to reach the backend and then checks 101 without waiting again.
        waitUntil(() -> "One not working".equals(question(102).get("answer").getAsString()));
        assertEquals("Working", question(101).get("answer").getAsString());
        // After a submit the screen moves on to the next item, and its title becomes "Wipers and
        // windscreen".
        waitUntil(() -> "Wipers and windscreen".equals(((TextView) activity.findViewById(R.id.tv_title)).getText().toString()));
    }

    @Test
    public void aNumberAnswerShowsItsLevel() throws Exception {
        X3AloneActivity activity = openItem(13);
        View point = pointView(activity.findViewById(R.id.al_container), "Point 1: Front brake pad thickness (mm)");
        ((EditText) point.findViewById(R.id.et_number)).setText("2");
        // A reading of 2 mm shows the major-level notice in full-width brackets. One of two points
        // is now answered, so the counter reads 1/2.
        waitUntil(() -> point.findViewById(R.id.tv_status).getVisibility() == View.VISIBLE);
        assertEquals("（" + activity.getString(R.string.x3_major_notice) + "）",
                ((TextView) point.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void aPercentAnswerShowsItsLevel() throws Exception {
        X3AloneActivity activity = openItem(15);
        View point = pointView(activity.findViewById(R.id.al_container), "Point 1: Engine oil level");
        ((EditText) point.findViewById(R.id.et_number)).setText("30");
        // A reading of 30 on this percent point maps to the minor-level notice, not the major one.
        waitUntil(() -> point.findViewById(R.id.tv_status).getVisibility() == View.VISIBLE);
        assertEquals("（" + activity.getString(R.string.x3_minor_notice) + "）",
                ((TextView) point.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void oneTyreReadingAnswersAllThreePositions() throws Exception {
        X3AloneActivity activity = openItem(14);
        View content = activity.findViewById(R.id.al_container);
        // A photo is taken before the points are answered so that the submit below goes through
        // for item 14.
        takePhoto(activity);
        View point = pointView(content, "Point 1: Tyre tread depth (mm)");
        ((EditText) point.findViewById(R.id.et_inner)).setText("5");
        // Entering only the inner reading is enough for the point to count as answered (1/2).
        waitUntil(() -> "1/2".equals(((TextView) activity.findViewById(R.id.tv_num)).getText().toString()));
        click(pointView(content, "Point 2: Tyre pressure"), "Correct");
        activity.findViewById(R.id.btn_submit).performClick();
        // That single inner reading of 5 is sent as the answer for all three positions,
        // comma-joined as "5,5,5".
        waitUntil(() -> "5,5,5".equals(question(107).get("answer").getAsString()));
    }

    /** Takes one photo for the item through the camera and waits until it is uploaded. */
    private void takePhoto(X3AloneActivity activity) throws InterruptedException {
        // Granting camera and audio permissions on the application shadow lets the camera open
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        View content = activity.findViewById(R.id.al_container);
        click(content, "Camera");
        activity.findViewById(R.id.tv_camera_shoot).performClick();
        activity.findViewById(R.id.tv_camera_done).performClick();
        // The upload counts as done when a delete button shows for the photo and no "uploading"
        // label is left in the content.
        waitUntil(() -> findShownById(content, R.id.tv_delete) != null
                && findContaining(content, activity.getString(R.string.x3_photo_uploading)) == null);
    }

    @Test
    public void passAllMarksEveryChoicePointNormal() throws Exception {
        X3AloneActivity activity = openItem(11);
        // The pass-all dialog states how many answers it will fill in: 2 here, the two choice
        // points of item 11. Confirming it answers both.
        activity.findViewById(R.id.iv_pass).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(String.format(activity.getString(R.string.x3_pass_num_answers), 2),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> "2/2".equals(((TextView) activity.findViewById(R.id.tv_num)).getText().toString()));
    }

    @Test
    public void theStatusSheetListsThePointsAndJumpsToOne() throws Exception {
        X3AloneActivity activity = openItem(11);
        click(pointView(activity.findViewById(R.id.al_container), "Point 1: Headlights"), "Working");
        // The status sheet repeats the counter (1/2 after one answer) and lists every point.
        // Tapping a point's row closes the sheet.
        activity.findViewById(R.id.rl_num).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View sheet = dialog.getWindow().getDecorView();
        waitUntil(() -> findContaining(sheet, "Brake lights") != null);
        assertEquals("1/2", ((TextView) dialog.findViewById(R.id.tv_num)).getText().toString());
        click(sheet, findContaining(sheet, "Brake lights").getText().toString());
        waitUntil(() -> !dialog.isShowing());
    }

    @Test
    public void aUserAddedPointCanBeDeleted() throws Exception {
        // The row is marked as user-added before the item opens, so the screen titles the point
        // with the self-input label in the "Point2 (…) : " form.
        question(102).addProperty("userAdd", true);
        X3AloneActivity activity = openItem(11);
        View content = activity.findViewById(R.id.al_container);
        View point = pointView(content, "Point2 (" + activity.getString(R.string.x3_self_input) + ") : Brake lights");
        point.findViewById(R.id.iv_del_point).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Confirming the delete removes the question row from the backend and the point from the
        // list. The counter then reads 0/1.
        waitUntil(() -> backend.find("questions", 102) == null);
        waitUntil(() -> findContaining(content, "Brake lights") == null);
        assertEquals("0/1", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void aCommentIsKeptWhenTheScreenPausesAndCanBeCleared() throws Exception {
        // The activity is built through a controller instead of openItem so the test can pause it.
        // The controller goes into the inherited started list with the other opened screens.
        ActivityController<X3AloneActivity> controller = Robolectric.buildActivity(X3AloneActivity.class, aloneIntent(11)).setup();
        started.add(controller);
        waitUntil(() -> controller.get().providerAloneNewBeans() != null && !controller.get().providerAloneNewBeans().isEmpty());
        View point = pointView(controller.get().findViewById(R.id.al_container), "Point 1: Headlights");
        ((EditText) point.findViewById(R.id.ed_item_comment)).setText("Left lens cloudy");
        // Pausing the first screen is the step that keeps the typed comment, and the second
        // opening of item 11 shows it.
        controller.pause();

        X3AloneActivity again = openItem(11);
        View samePoint = pointView(again.findViewById(R.id.al_container), "Point 1: Headlights");
        EditText comment = samePoint.findViewById(R.id.ed_item_comment);
        assertEquals("Left lens cloudy", comment.getText().toString());
        // The clear button asks for confirmation, and the comment is empty only after tv_ok is
        // tapped.
        samePoint.findViewById(R.id.ll_voice_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("", comment.getText().toString());
    }

    @Test
    public void aPhotoIsTakenUploadedLinkedAndDeleted() throws Exception {
        X3AloneActivity activity = openItem(12);
        takePhoto(activity);
        // Exactly one link row exists after the upload, tied to item 12 through
        // questionDetectionTempletItemId. Deleting the photo removes that row again.
        assertEquals(1, backend.table("workResources").size());
        assertEquals(12, backend.table("workResources").get(0).getAsJsonObject().get("questionDetectionTempletItemId").getAsLong());
        findShownById(activity.findViewById(R.id.al_container), R.id.tv_delete).performClick();
        waitUntil(() -> backend.table("workResources").size() == 0);
    }

    @Test
    public void aMajorAnswerPutsItsServiceInTheCartWhichIsSavedOnSubmit() throws Exception {
        X3AloneActivity activity = openItem(11);
        View content = activity.findViewById(R.id.al_container);
        // Choosing "Not working" adds the point's service to the cart. The badge then shows 1 and
        // the service is listed under the point.
        click(pointView(content, "Point 1: Headlights"), "Not working");
        TextView badge = activity.findViewById(R.id.v_tips);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
        assertNotNull(findContaining(pointView(content, "Point 1: Headlights"), "Headlight bulb replacement"));
        // The cart sheet is opened to check that the service appears there, then dismissed so the
        // point views can be clicked again.
        activity.findViewById(R.id.rl_shop_car).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitUntil(() -> findContaining(sheet, "Headlight bulb replacement") != null);
        ShadowDialog.getLatestDialog().dismiss();
        click(pointView(content, "Point 2: Brake lights"), "Working");
        activity.findViewById(R.id.btn_submit).performClick();
        // Submitting stores the cart in the "touchServices" table, and the test recognises it by
        // the service code "S011".
        waitUntil(() -> backend.table("touchServices").toString().contains("S011"));
    }

    @Test
    public void addingServicesToAPointOpensTheServiceScreenByItsRoute() throws Exception {
        X3AloneActivity activity = openItem(11);
        View point = pointView(activity.findViewById(R.id.al_container), "Point 1: Headlights");
        click(point, "Not working");
        Thread.sleep(600); // the add button ignores a tap within 500 ms of the last one
        point.findViewById(R.id.tv_check_add).performClick();
        // A one-slot array holds the intent because the lambda can only capture effectively final
        // variables. The intent is stored inside the condition because getNextStartedActivity
        // removes it from the queue.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(com.belvivia.mechanic_alone.mvp.view.alone.X3NewAloneServiceActivity.class.getName(),
                started[0].getComponent().getClassName());
        // The service screen receives the base question id of the point, which is 301 for
        // Headlights.
        assertEquals(301L, started[0].getLongExtra("questionBaseId", 0));
    }

    @Test
    public void aPointsStandardCanBeSwapped() throws Exception {
        X3AloneActivity activity = openItem(14);
        View content = activity.findViewById(R.id.al_container);
        // Tapping the point title opens the list of standards. Picking one and pressing btn_ok
        // raises a confirmation dialog, and only confirming that swaps the point's title.
        findText(content, "Point 1: Tyre tread depth (mm)").performClick();
        Dialog standards = ShadowDialog.getLatestDialog();
        View list = standards.findViewById(R.id.rlv_point);
        waitUntil(() -> findContaining(list, "Winter tyre tread depth") != null);
        click(list, findContaining(list, "Winter tyre tread depth").getText().toString());
        standards.findViewById(R.id.btn_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> findContaining(content, "Winter tyre tread depth (mm)") != null);
    }

    @Test
    public void aiPolishRewritesTheCommentFromTheAnswer() throws Exception {
        X3AloneActivity activity = openItem(11);
        View point = pointView(activity.findViewById(R.id.al_container), "Point 1: Headlights");
        click(point, "Not working");
        EditText comment = point.findViewById(R.id.ed_item_comment);
        comment.setText("left lamp out");
        point.findViewById(R.id.tv_ai_change_comment).performClick();
        // The rewrite starts with the point title and the chosen answer, and it ends with the
        // typed comment turned into a sentence ("left lamp out" becomes "Left lamp out."). The
        // assertion message prints the whole text if the check fails.
        waitUntil(() -> comment.getText().toString().startsWith("Headlights: Not working"));
        assertTrue(comment.getText().toString(), comment.getText().toString().endsWith("Left lamp out."));
    }

    @Test
    public void anItemNeedingAPhotoIsNotSubmittedWithoutOne() throws Exception {
        X3AloneActivity activity = openItem(12);
        View content = activity.findViewById(R.id.al_container);
        // Both points are answered but no photo is taken, so the submit shows the rll_tips
        // warning. Question 103's answer stays empty.
        click(pointView(content, "Point 1: Wiper blades"), "Clean sweep");
        click(pointView(content, "Point 2: Windscreen"), "No damage");
        activity.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> findShownById(content, R.id.rll_tips) != null);
        assertEquals("", question(103).get("answer").getAsString());
    }

    @Test
    public void aiGenerateWritesTheCommentFromTheAnswer() throws Exception {
        // Turns on AI comment generation for the logged-in user, keyed by area code and mobile. It
        // is set before the item opens so the screen can read it.
        SpHelper.saveData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", true);
        X3AloneActivity activity = openItem(11);
        View point = pointView(activity.findViewById(R.id.al_container), "Point 1: Headlights");
        click(point, "Not working");
        point.findViewById(R.id.ll_ai_start_gen_comment).performClick();
        EditText comment = point.findViewById(R.id.ed_item_comment);
        // The generated comment begins with the title, the answer and an opening bracket.
        waitUntil(() -> comment.getText().toString().startsWith("Headlights: Not working ("));
    }

    /** Opens an item as the work order does when the order came from a reference (AI-generated orders alike). */
    private X3AloneActivity openWithReferences(long itemId) throws InterruptedException {
        // Adds the routerReference extra to the usual intent for the item, then waits until the
        // screen has its point beans before returning.
        X3AloneActivity activity = start(X3AloneActivity.class, aloneIntent(itemId).putExtra("routerReference", true));
        waitUntil(() -> activity.providerAloneNewBeans() != null && !activity.providerAloneNewBeans().isEmpty());
        return activity;
    }

    @Test
    public void aServiceWithAReferenceShowsTheReferenceTip() throws Exception {
        X3AloneActivity activity = openWithReferences(11);
        View point = pointView(activity.findViewById(R.id.al_container), "Point 1: Headlights");
        click(point, "Not working");
        // With references on, choosing a fault shows the reference tip for the point's service.
        waitUntil(() -> findShownById(point, R.id.rl_reference_tips) != null);
        assertNotNull(findContaining(point, "Headlight bulb replacement"));
    }

    @Test
    public void samplePicturesOfOtherOrdersOpenInTheSampleScreen() throws Exception {
        // Seeds a stored picture and a link row that belongs to another work order (workBaseId 2,
        // item 99, question 303). This gives item 12 a sample picture from outside its own order.
        JsonObject resource = new JsonObject();
        resource.addProperty("id", backend.nextId("resources"));
        resource.addProperty("url", "http://example.invalid/files/wiper.jpg");
        backend.table("resources").add(resource);
        JsonObject link = new JsonObject();
        link.addProperty("workBaseId", 2L);
        link.addProperty("questionDetectionTempletItemId", 99L);
        link.addProperty("questionBaseId", 303L);
        link.add("resourceId", resource.get("id"));
        backend.table("workResources").add(link);
        X3AloneActivity activity = openWithReferences(12);
        View content = activity.findViewById(R.id.al_container);
        waitUntil(() -> findShownById(content, R.id.tv_reference) != null);
        findShownById(content, R.id.tv_reference).performClick();
        Intent sample = shadowOf(activity).getNextStartedActivity();
        assertEquals(X3SamplePicActivity.class.getName(), sample.getComponent().getClassName());
        // The sample screen gets the seeded picture's URL in referenceList and the check item id
        // 202.
        ArrayList<CommonResourceInfoParcelableBean> references = sample.getParcelableArrayListExtra("referenceList");
        assertEquals("http://example.invalid/files/wiper.jpg", references.get(0).getUrl());
        assertEquals(202L, sample.getLongExtra("checkItemId", 0));
    }

    @Test
    public void aRepairCostQuoteIsShownForTheServicesOfAFault() throws Exception {
        // Turns on repair-cost quotes before the item opens, so the quote button can appear once a
        // fault is chosen.
        X3AloneUtilsHelper.setRepairCostEnable(true);
        X3AloneActivity activity = openItem(11);
        View point = pointView(activity.findViewById(R.id.al_container), "Point 1: Headlights");
        click(point, "Not working");
        waitUntil(() -> findShownById(point, R.id.tv_start_cost) != null);
        findShownById(point, R.id.tv_start_cost).performClick();
        View costs = point.findViewById(R.id.rlv_cost);
        waitUntil(() -> findContaining(costs, "Headlight bulb replacement") != null);
        // After a quote the list shows the service and its price of 25.00, and the button label
        // changes to the retry text.
        assertNotNull(findContaining(costs, "25.00"));
        assertEquals(activity.getString(R.string.x3_retry_estimate_label),
                ((TextView) point.findViewById(R.id.tv_start_cost)).getText().toString());
    }

    @Test
    public void aFaultGetsTheServicesTheAiRecommends() throws Exception {
        X3AloneActivity activity = openItem(12);
        View point = pointView(activity.findViewById(R.id.al_container), "Point 2: Windscreen");
        // Choosing the crack answer makes two recommended services appear under the point.
        click(point, "Crack in the driver's view");
        waitUntil(() -> findContaining(point, "Windscreen chip repair") != null);
        assertNotNull(findContaining(point, "Windscreen replacement"));
    }

    @Test
    public void switchingToAiAssistOpensItForThisItem() throws Exception {
        X3AloneActivity activity = openItem(12);
        // Stores the AI-assist answer type for the user, then posts the type-change event followed
        // by the close event. The new type is saved first so the screen can act on it.
        SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE",
                X3Constent.DetectionModelType.AiAssistAnswerType);
        EventBus.getDefault().post(new X3AloneAnswerUpdateTypeBean());
        EventBus.getDefault().post(new X3DetectionSetCloseBean());
        // Peeking leaves the intent in the queue, so getNextStartedActivity on the next line still
        // returns it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(X3AiAssistDetectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, next.getLongExtra("questionDetectionTempletSystemId", 0));
        assertEquals(12L, next.getLongExtra("toSystemId", 0));
        // The question list goes across as a binder extra, and here it carries the two questions
        // of item 12.
        X3AiListQuestionBinder binder = (X3AiListQuestionBinder) next.getExtras().getBinder("mCurrentQuestionListBeanBinder");
        assertEquals(2, binder.getmCurrentListBean().questionDetectionTempletQuestionList.size());
        // Handing over to AI assist also finishes this screen.
        waitUntil(activity::isFinishing);
    }

    @Test
    public void theStatusSheetPassesOneItem() throws Exception {
        X3AloneActivity activity = openItem(11);
        activity.findViewById(R.id.rl_num).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Passing one item from the status sheet, then confirming, answers both of its points, so
        // the counter reads 2/2.
        waitUntil(() -> findShownById(sheet, R.id.tv_pass) != null);
        findShownById(sheet, R.id.tv_pass).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> "2/2".equals(((TextView) activity.findViewById(R.id.tv_num)).getText().toString()));
    }

    @Test
    public void aFailedUploadIsRetriedByTappingThePhoto() throws Exception {
        // Swaps in an upload route that first puts back the original route and then throws. Only
        // the first upload fails, and the retry goes to the original route.
        java.util.function.Function<BackendStandIn.Call, Object> upload = backend.route("oss/uploadFileAws2");
        backend.route("oss/uploadFileAws2", call -> {
            backend.route("oss/uploadFileAws2", upload);
            throw new BackendStandIn.Failure(1, "Storage busy");
        });
        // The camera steps are written out here instead of calling takePhoto, because takePhoto
        // waits for an upload to succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        X3AloneActivity activity = openItem(12);
        View content = activity.findViewById(R.id.al_container);
        click(content, "Camera");
        activity.findViewById(R.id.tv_camera_shoot).performClick();
        activity.findViewById(R.id.tv_camera_done).performClick();
        String failed = activity.getString(R.string.x3_photo_upload_failed);
        waitUntil(() -> findText(content, failed) != null);
        // A failed upload leaves no link row. Tapping the failure label retries the upload, and
        // then exactly one row exists.
        assertEquals(0, backend.table("workResources").size());
        click(content, failed);
        waitUntil(() -> backend.table("workResources").size() == 1);
    }
}
