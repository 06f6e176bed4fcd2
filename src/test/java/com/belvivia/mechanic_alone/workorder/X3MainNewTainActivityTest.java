/*
 * End-to-end Robolectric tests of the work-order screen, run against data served by the shared
 * backend. Each test first edits backend rows (status, answers, staff or extra rows) and opens the
 * screen through WorkOrderTestBase. It then taps through views and dialogs and asserts on the
 * intents started, the views shown, or the rows the screen wrote back. Ids, counts and texts
 * asserted here come from the seed order. Tests that open items call inProgress first, because
 * items stay closed until the service starts.
 */
package com.belvivia.mechanic_alone.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_alone.mvp.view.alone.X3AiAssistDetectionActivity;
import com.belvivia.mechanic_alone.mvp.view.alone.X3AloneActivity;
import com.belvivia.mechanic_alone.mvp.view.alone.X3AloneProgressIndicatorActivity;
import com.belvivia.mechanic_alone.mvp.view.maintain.X3MainNewTainActivity;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.widget.X3BottomAffirmCarDialog;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3BottomAlreadyAloneServiceDialog;
import com.belvivia.mechanic_base.widget.X3BottomChangeStaffDialog;
import com.belvivia.mechanic_base.widget.X3BottomStaffDialog;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3UnCompleteDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomCancelPopUpWindow;
import com.belvivia.mechanic_base.widget.alone.X3EditeDetectionNameDialog;
import com.belvivia.mechanic_base.widget.car.X3PublishPartsOilPopUpWindow;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class X3MainNewTainActivityTest extends WorkOrderTestBase {

    /**
     * Reads a TextView's text as a String for the header assertions.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RecyclerView items(android.app.Activity activity) {
        return activity.findViewById(R.id.rlv_main_tain);
    }

    @Test
    public void showsTheHeaderAndTheItems() throws Exception {
        X3MainNewTainActivity activity = open();
        assertEquals("KX19 PLT", text(activity, R.id.tv_car_num));
        assertTrue(text(activity, R.id.tv_car_brand).startsWith("Toyota"));
        assertEquals("Sam Carter", text(activity, R.id.tv_header_one));
        assertEquals("Vehicle health check, Engine oil service", text(activity, R.id.dx_top_tv_one));
        // Nothing is answered yet, so the done count is 0 of the 11 shown as the total.
        assertEquals("0", text(activity, R.id.tv_done));
        assertEquals("11", text(activity, R.id.tv_all_count));
        // Not started yet: "start early" instead of submit; grouped mode lists the check items.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_before).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_submit).getVisibility());
        assertEquals(6, items(activity).getAdapter().getItemCount());
        assertNotNull(row(items(activity), "Lights"));
    }

    @Test
    public void startsTheServiceEarly() throws Exception {
        X3MainNewTainActivity activity = open();
        // Starting early writes status 1 to the order. Once the reply arrives, the submit button
        // replaces the early-start button.
        activity.findViewById(R.id.btn_before).performClick();
        waitUntil(() -> activity.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
        assertEquals(1, workBase().get("workBaseStatus").getAsInt());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_before).getVisibility());
    }

    @Test
    public void opensAnItemToAnswerIt() throws Exception {
        inProgress();
        grantMedia();
        X3MainNewTainActivity activity = open();
        // Front brakes is item 13, and system 203 belongs to it. Both are checked in the intent
        // extras below.
        tapRow(items(activity), "Front brakes");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(X3AloneActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Front brakes", started.getStringExtra("title"));
        assertEquals(13, started.getLongExtra("toSystemId", 0));
        assertEquals(203, started.getLongExtra("toSystem", 0));
        assertEquals(1, started.getLongExtra("workBaseId", 0));
        assertEquals(1, started.getLongExtra("carId", 0));
        assertTrue(started.getBooleanExtra("isDx", false));
        // The intent carries a list of six title entries, the same count as the rows of the item
        // list.
        assertEquals(6, started.getParcelableArrayListExtra("aloneTitleBeans").size());
    }

    @Test
    public void opensAnItemInAiAssistMode() throws Exception {
        inProgress();
        grantMedia();
        // In AI_ASSIST mode a tapped item opens the AI detection screen instead of the item
        // screen.
        workBase().addProperty("mechVieModel", "AI_ASSIST");
        X3MainNewTainActivity activity = open();
        tapRow(items(activity), "Tyres");
        // In this mode the next screen is started only after further work, so the test waits for
        // it rather than reading at once.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(X3AiAssistDetectionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Tyres", started.getStringExtra("title"));
        assertEquals(14, started.getLongExtra("questionDetectionTempletItemId", 0));
        // The current question list reaches the detection screen as a binder in the extras.
        assertNotNull(started.getExtras().getBinder("mCurrentQuestionListBeanBinder"));
    }

    @Test
    public void submittingAnItemInAiAssistModeOpensTheNextItem() throws Exception {
        inProgress();
        grantMedia();
        workBase().addProperty("mechVieModel", "AI_ASSIST");
        backend.find("questions", 103).addProperty("answer", "Clean sweep");
        backend.find("questions", 104).addProperty("answer", "No damage");
        X3MainNewTainActivity activity = open();
        tapRow(items(activity), "Wipers and windscreen");
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Thread.sleep(600); // opening an item ignores a call within 500 ms of the last tap
        // The detection screen is built from the intent the main screen started. Its submit then
        // makes the main screen start the next item.
        Robolectric.buildActivity(X3AiAssistDetectionActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get().findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Item 15 is the item after the one just submitted.
        assertEquals(15, next.getLongExtra("questionDetectionTempletItemId", 0));
        // Fluids is the third row of the list, the first group's third item.
        assertEquals(2, next.getIntExtra("currentPosition", -1));
    }

    @Test
    public void itemsStayClosedUntilTheServiceStarts() throws Exception {
        grantMedia();
        X3MainNewTainActivity activity = open();
        // Without inProgress the order has not started, so a tap only shows a toast and starts
        // nothing.
        tapRow(items(activity), "Lights");
        assertEquals(activity.getString(R.string.x3_update_work_to_do), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void switchesGroupTabs() throws Exception {
        // Adds a fourth group that has no items, to cover a tab with no row to scroll to.
        JsonObject emptyGroup = new JsonObject();
        emptyGroup.addProperty("id", 4);
        emptyGroup.addProperty("workBaseId", 1);
        emptyGroup.addProperty("itemGroupName", "Inside the car");
        backend.table("itemGroups").add(emptyGroup);
        X3MainNewTainActivity activity = open();
        RecyclerView tabs = activity.findViewById(R.id.rlv_top_tab);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        tapRow(tabs, "Under the car");
        // Lets the scroll and the tab selection finish before they are read.
        settle();
        assertTrue(row(tabs, "Under the car").findViewById(R.id.tv_name).isSelected());
        assertFalse(row(tabs, "Around the car").findViewById(R.id.tv_name).isSelected());
        // The list starts at the group's first item (the four items of the first group come before).
        assertEquals(4, ((LinearLayoutManager) items(activity).getLayoutManager()).findFirstVisibleItemPosition());
        // A group without items is selected and has no row to scroll to.
        tapRow(tabs, "Inside the car");
        settle();
        assertTrue(row(tabs, "Inside the car").findViewById(R.id.tv_name).isSelected());
        assertEquals(4, ((LinearLayoutManager) items(activity).getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void publishesTheReportThroughPartsAndMileage() throws Exception {
        inProgress();
        answerAll();
        // Marks the first product category of question 105 as selected before the screen loads the
        // questions.
        backend.find("questions", 105).getAsJsonArray("productCategoryList").get(0).getAsJsonObject().addProperty("select", true);
        X3MainNewTainActivity activity = open();
        X3MemberButtonView submit = activity.findViewById(R.id.btn_submit);
        assertTrue(submit.getStatus());
        submit.performClick();
        X3PublishPartsOilPopUpWindow parts = dialog(X3PublishPartsOilPopUpWindow.class);
        parts.findViewById(R.id.tv_ok).performClick();
        X3BottomAffirmMileDialog miles = dialog(X3BottomAffirmMileDialog.class);
        // The dialog is prefilled with car 1's stored mileage, 48200. The typed 48350 is what gets
        // written back to the car row.
        assertEquals("48200", ((EditText) miles.findViewById(R.id.et_current_miles)).getText().toString());
        ((EditText) miles.findViewById(R.id.et_current_miles)).setText("48350");
        miles.findViewById(R.id.tv_ok).performClick();
        // The screen finishes only at the end of the publish chain. By then the backend holds
        // status 2 and the new mileage.
        waitUntil(activity::isFinishing);
        assertEquals(2, workBase().get("workBaseStatus").getAsInt());
        assertEquals(48350, backend.find("cars", 1).get("estimateCurrentMiles").getAsInt());
    }

    @Test
    public void quickCheckPublishesAfterTheCarIsConfirmed() throws Exception {
        inProgress();
        answerAll();
        // With quickCheck set, submit leads to the car-confirm dialog, which takes the VIN and
        // mileage.
        workBase().addProperty("quickCheck", true);
        X3MainNewTainActivity activity = open();
        ((X3MemberButtonView) activity.findViewById(R.id.btn_submit)).performClick();
        X3BottomAffirmCarDialog car = dialog(X3BottomAffirmCarDialog.class);
        // The VIN field is filled only after a backend answer, so the test waits for it before
        // typing the mileage.
        waitUntil(() -> "SB1ZS3JE70E012345".equals(((EditText) car.findViewById(R.id.et_vin)).getText().toString()));
        ((EditText) car.findViewById(R.id.et_current_miles)).setText("48400");
        car.findViewById(R.id.btn_affirm).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(2, workBase().get("workBaseStatus").getAsInt());
        assertEquals(48400, backend.find("cars", 1).get("estimateCurrentMiles").getAsInt());
    }

    @Test
    public void showsTheOpenPointsAndJumpsToOne() throws Exception {
        inProgress();
        X3MainNewTainActivity activity = open();
        X3MemberButtonView submit = activity.findViewById(R.id.btn_submit);
        // With nothing answered, submit is inactive. Clicking it lists the open points instead of
        // publishing.
        assertFalse(submit.getStatus());
        submit.performClick();
        X3UnCompleteDialog open = dialog(X3UnCompleteDialog.class);
        // Each row shows an item name and its count after the dot, here 2 for Front brakes.
        assertNotNull(row(open.findViewById(R.id.rlv_list), "Front brakes · 2"));
        tapRow(open.findViewById(R.id.rlv_list), "Front brakes");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(X3AloneActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(13, started.getLongExtra("toSystemId", 0));
        // It opens at the item's first open point (its question base).
        assertEquals(305, started.getLongExtra("jumpIndex", 0));
    }

    @Test
    public void cancelsTheTickedReceptions() throws Exception {
        X3MainNewTainActivity activity = open();
        // The cancel popup lists the order's receptions. Ticking some and confirming cancels only
        // those.
        activity.findViewById(R.id.iv_cancel).performClick();
        X3BottomCancelPopUpWindow popup = dialog(X3BottomCancelPopUpWindow.class);
        tapRow(popup.findViewById(R.id.rlv_reason), "Engine oil service");
        popup.findViewById(R.id.tv_confirm).performClick();
        waitUntil(activity::isFinishing);
        // Only reception 2, the oil service, is cancelled. Reception 1 stays, and the order keeps
        // status 0.
        assertTrue(backend.where("receiveVariants", "receiveVariantId", 2).get(0).get("cancelled").getAsBoolean());
        assertFalse(backend.where("receiveVariants", "receiveVariantId", 1).get(0).get("cancelled").getAsBoolean());
        assertEquals(0, workBase().get("workBaseStatus").getAsInt());
        assertEquals(activity.getString(R.string.x3_cancel_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingEveryReceptionCancelsTheOrder() throws Exception {
        X3MainNewTainActivity activity = open();
        activity.findViewById(R.id.iv_cancel).performClick();
        X3BottomCancelPopUpWindow popup = dialog(X3BottomCancelPopUpWindow.class);
        View confirm = popup.findViewById(R.id.tv_confirm);
        RecyclerView receptions = popup.findViewById(R.id.rlv_reason);
        tapRow(receptions, "Vehicle health check");
        tapRow(receptions, "Engine oil service");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        waitUntil(activity::isFinishing);
        // With every reception ticked, the whole order is cancelled and its status becomes 3.
        assertEquals(3, workBase().get("workBaseStatus").getAsInt());
    }

    @Test
    public void assignsStaff() throws Exception {
        X3MainNewTainActivity activity = open();
        // Tapping the header opens the staff picker.
        activity.findViewById(R.id.rl_header).performClick();
        X3BottomStaffDialog staff = dialog(X3BottomStaffDialog.class);
        tapRow(staff.findViewById(R.id.rlv_list), "Priya Shah");
        staff.findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> "Priya Shah".equals(text(activity, R.id.tv_header_two)));
        // The picked staff id 2 is added after staff 1, who is already on the order.
        assertEquals(array(1, 2), workBase().get("staffIds"));
    }

    @Test
    public void changesStaffAfterConfirming() throws Exception {
        for (JsonElement person : backend.table("staff")) {
            person.getAsJsonObject().addProperty("portrait", "staff.png");
        }
        X3MainNewTainActivity activity = open();
        activity.findViewById(R.id.rl_header).performClick();
        X3BottomStaffDialog staff = dialog(X3BottomStaffDialog.class);
        tapRow(staff.findViewById(R.id.rlv_list), "Tom Walsh");
        staff.findViewById(R.id.tv_ok).performClick();
        // Picking staff 3 goes through a change-staff confirmation, unlike the plain add in
        // assignsStaff, and ends with staff 1 and 3.
        X3BottomChangeStaffDialog confirm = dialog(X3BottomChangeStaffDialog.class);
        confirm.findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> activity.getString(R.string.work_click_change_staff_suc).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(array(1, 3), workBase().get("staffIds"));
    }

    @Test
    public void showsTheServiceCart() throws Exception {
        inProgress();
        // A cart line for order 1 makes the service count badge show, and the cart dialog lists
        // the line.
        JsonObject line = new JsonObject();
        line.addProperty("workBaseId", 1);
        line.addProperty("touchServiceSn", "S005");
        line.addProperty("touchServiceBaseName", "Front brake pads replacement");
        backend.table("touchServices").add(line);
        X3MainNewTainActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_service_num).getVisibility());
        activity.findViewById(R.id.iv_service_car).performClick();
        X3BottomAlreadyAloneServiceDialog cart = dialog(X3BottomAlreadyAloneServiceDialog.class);
        assertNotNull(row(cart.findViewById(R.id.rlv_list), "Front brake pads replacement"));
    }

    @Test
    public void progressPageOpensTheTappedQuestion() throws Exception {
        inProgress();
        grantMedia();
        X3MainNewTainActivity activity = open();
        activity.findViewById(R.id.ll_progress).performClick();
        Intent progress = shadowOf(activity).getNextStartedActivity();
        assertEquals(X3AloneProgressIndicatorActivity.class.getName(), progress.getComponent().getClassName());
        // The progress page is built from the intent the main screen started. Tapping a question
        // there finishes the page and has the main screen open that question's item.
        X3AloneProgressIndicatorActivity page = Robolectric.buildActivity(X3AloneProgressIndicatorActivity.class, progress).setup().get();
        tapRow(page.findViewById(R.id.rlv_process), "Tyre pressure");
        assertTrue(page.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(X3AloneActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(14, started.getLongExtra("toSystemId", 0));
        // Tyre pressure is in item 14, and jumpIndex 308 points at that question.
        assertEquals(308, started.getLongExtra("jumpIndex", 0));
    }

    @Test
    public void lowMileageBannerCloses() throws Exception {
        // A low estimated mileage of 3000 on car 1 makes the low-mileage banner show.
        backend.find("cars", 1).addProperty("estimateCurrentMiles", 3000);
        X3MainNewTainActivity activity = open();
        View banner = activity.findViewById(R.id.ll_low_mile_root);
        assertEquals(View.VISIBLE, banner.getVisibility());
        activity.findViewById(R.id.tv_low_mile_close).performClick();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void lowMileageBannerMarksAllNormal() throws Exception {
        backend.find("cars", 1).addProperty("estimateCurrentMiles", 3000);
        X3MainNewTainActivity activity = open();
        activity.findViewById(R.id.tv_low_mile_mark).performClick();
        // Confirming marks every point normal: the done count reaches 11, the banner hides, and
        // question 108 is answered Correct.
        dialog(X3CommonOpDialog.class).findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> "11".equals(text(activity, R.id.tv_done)));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_low_mile_root).getVisibility());
        assertEquals("Correct", backend.find("questions", 108).get("answer").getAsString());
    }

    @Test
    public void renamesAnAiGeneratedChecklist() throws Exception {
        // AI-generated checklists show the edit icon for renaming.
        workBase().addProperty("isAIGenerated", true);
        X3MainNewTainActivity activity = open();
        View edit = activity.findViewById(R.id.dx_top_iv_edite_detection_name);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        X3EditeDetectionNameDialog rename = dialog(X3EditeDetectionNameDialog.class);
        ((EditText) rename.findViewById(R.id.ed_input)).setText("Spring check");
        rename.findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> "Spring check".equals(text(activity, R.id.dx_top_tv_one)));
        // The new name is stored on the order row as well as shown in the header.
        assertEquals("Spring check", workBase().get("questionDetectionTempletName").getAsString());
    }
}
