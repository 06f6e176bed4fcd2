/*
 * Tests the maintenance plan screen for car 1. It covers the catalogue shown by category tab and
 * title with planned services ticked, ticking and unticking, changing a reminder, the rules for
 * saving and leaving, and adding a service found through the search screen. Each test opens the
 * screen with open(), which waits for the first service rows from the asynchronous load. The car's
 * stored plan is read back from the "maintenancePlans" table with planned() and plannedLine().
 * Saving goes through save(), which taps the save button and waits for the screen to finish, so
 * checks made after saving rely on that finish.
 */
package com.belvivia.mechanic_alone.service;

import static com.belvivia.mechanic_alone.service.ServiceScreens.click;
import static com.belvivia.mechanic_alone.service.ServiceScreens.dialog;
import static com.belvivia.mechanic_alone.service.ServiceScreens.row;
import static com.belvivia.mechanic_alone.service.ServiceScreens.text;
import static com.belvivia.mechanic_alone.service.ServiceScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_alone.BackendTestBase;
import com.belvivia.mechanic_alone.mvp.view.alone.X3NewAloneSearchActivity;
import com.belvivia.mechanic_alone.mvp.view.alone.X3WebAloneServiceActivity;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.NewServiceHeaderBean;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3NewBottomMileOrTimeDialog;
import com.belvivia.mechanic_base.widget.X3PointDialog;
import com.google.gson.JsonElement;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class X3WebAloneServiceActivityTest extends BackendTestBase {

    /** The plan page's start extras for car 1 (its ids are read as ints). */
    private static Intent planIntent(boolean needUpdateMile) {
        HomeMainCarBean carBean = new HomeMainCarBean();
        carBean.carNum = "KX19 PLT";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X3WebAloneServiceActivity.class);
        intent.putExtra("carBean", carBean);
        intent.putExtra("workBaseId", 1);
        intent.putExtra("questionBaseId", 301);
        intent.putExtra("questionOptionId", 0);
        intent.putExtra("decTitle", "Headlights");
        intent.putExtra("needUpdateMile", needUpdateMile);
        // carId, unlike the other ids, is put as a long.
        intent.putExtra("carId", 1L);
        return intent;
    }

    private X3WebAloneServiceActivity open(boolean needUpdateMile) throws Exception {
        X3WebAloneServiceActivity activity = Robolectric.buildActivity(X3WebAloneServiceActivity.class, planIntent(needUpdateMile)).setup().get();
        RecyclerView services = activity.findViewById(R.id.rlv_service);
        // Waits for the asynchronous catalogue load; tests then read the rows without polling.
        waitUntil(() -> services.getChildCount() > 0);
        return activity;
    }

    /** The services of the car's stored plan. */
    private List<String> planned() {
        List<String> sns = new ArrayList<>();
        // Reads the first plan stored for car 1; with no plan, get(0) fails.
        for (JsonElement line : backend.where("maintenancePlans", "carId", 1L).get(0).getAsJsonArray("alreadyInPlanList")) {
            sns.add(line.getAsJsonObject().get("serviceBaseSn").getAsString());
        }
        return sns;
    }

    private JsonObject plannedLine(String sn) {
        for (JsonElement line : backend.where("maintenancePlans", "carId", 1L).get(0).getAsJsonArray("alreadyInPlanList")) {
            if (sn.equals(line.getAsJsonObject().get("serviceBaseSn").getAsString())) {
                return line.getAsJsonObject();
            }
        }
        // Null when no line has that sn, which is how the unticking test shows a service has left
        // the plan.
        return null;
    }

    /** Hears the plan page's refresh event. */
    public static class RefreshListener {
        /**
         * The type of each DeleteFriends event, in arrival order.
         */
        final List<String> types = new ArrayList<>();

        @Subscribe
        public void onEvent(DeleteFriends event) {
            types.add(event.type);
        }
    }

    private void save(X3WebAloneServiceActivity activity) throws Exception {
        activity.findViewById(R.id.tv_btn).performClick();
        // Finishing is the sign that the save request went through.
        waitUntil(activity::isFinishing);
    }

    @Test
    public void showsTheCatalogueByCategoryWithThePlannedServicesTicked() throws Exception {
        X3WebAloneServiceActivity activity = open(false);
        RecyclerView tabs = activity.findViewById(R.id.rlv_header);
        RecyclerView titles = activity.findViewById(R.id.rlv_second);
        RecyclerView services = activity.findViewById(R.id.rlv_service);
        assertEquals("Maintenance", text(tabs, 0, R.id.tv_name));
        assertEquals("Repair", text(tabs, 1, R.id.tv_name));
        assertEquals("Fluids", text(titles, 1, R.id.tv_name));
        // S001 comes ticked from the stored plan; S002 is not in it.
        assertTrue(row(services, "Engine oil and filter change").findViewById(R.id.iv_check).isSelected());
        assertFalse(row(services, "Air filter replacement").findViewById(R.id.iv_check).isSelected());

        // Switching to the second tab reloads services and titles; idling runs that update before
        // they are read.
        tabs.getChildAt(1).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertNotNull(row(services, "Front brake pads replacement"));
        assertEquals("Brakes", text(titles, 0, R.id.tv_name));
    }

    @Test
    public void aServiceTickedAndSavedIsInTheStoredPlan() throws Exception {
        RefreshListener listener = new RefreshListener();
        // Registered only in this test and unregistered in finally, so a failing assertion does
        // not leave it on the default bus.
        EventBus.getDefault().register(listener);
        try {
            X3WebAloneServiceActivity activity = open(false);
            RecyclerView services = activity.findViewById(R.id.rlv_service);
            // A reminder sheet cancelled leaves its service unticked and out of the plan.
            row(services, "Coolant top-up").performClick();
            click(dialog(X3NewBottomMileOrTimeDialog.class), R.id.tv_cancel);
            // Idling lets the tick state redraw before it is read.
            shadowOf(activity.getMainLooper()).idle();
            assertFalse(row(services, "Coolant top-up").findViewById(R.id.iv_check).isSelected());
            row(services, "Air filter replacement").performClick();
            click(dialog(X3NewBottomMileOrTimeDialog.class), R.id.tv_ok);
            shadowOf(activity.getMainLooper()).idle();
            assertTrue(row(services, "Air filter replacement").findViewById(R.id.iv_check).isSelected());
            save(activity);
            // Three lines: the plan's S001 and S007 plus the new S002.
            assertEquals(3, planned().size());
            // 5000 km is the picker's first offer, the same value the search screen test sees.
            assertEquals(5000, plannedLine("S002").get("nextReplaceCycleKm").getAsDouble(), 0);
            // Saving posts the refresh event with type REFRESH_GROUND.
            assertEquals("REFRESH_GROUND", listener.types.get(0));
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void aServiceUntickedAndSavedLeavesThePlan() throws Exception {
        X3WebAloneServiceActivity activity = open(false);
        RecyclerView services = activity.findViewById(R.id.rlv_service);
        row(services, "Engine oil and filter change").performClick();
        // Confirming the X3PointDialog unticks S001; after saving it is gone while S007 stays.
        click(dialog(X3PointDialog.class), R.id.tv_ok);
        save(activity);
        assertNull(plannedLine("S001"));
        assertNotNull(plannedLine("S007"));
    }

    @Test
    public void theReminderOfAPlannedServiceCanBeChangedAndSaved() throws Exception {
        X3WebAloneServiceActivity activity = open(false);
        RecyclerView services = activity.findViewById(R.id.rlv_service);
        row(services, "Engine oil and filter change").findViewById(R.id.tv_remind).performClick();
        X3NewBottomMileOrTimeDialog picker = dialog(X3NewBottomMileOrTimeDialog.class);
        click(picker, R.id.tv_by_time);
        click(picker, R.id.tv_ok);
        save(activity);
        assertEquals("TIME", plannedLine("S001").get("reductionType").getAsString());
        // Only requires the stored warning date to differ from the plan's earlier value.
        assertFalse("2025-11-14 00:00:00".equals(plannedLine("S001").get("warningDate").getAsString()));
    }

    @Test
    public void savingAndLeavingRules() throws Exception {
        X3WebAloneServiceActivity activity = open(false);
        // Nothing changed: nothing to save.
        activity.findViewById(R.id.tv_btn).performClick();
        // Saving with no change shows the add_maintance toast and keeps the screen open.
        assertEquals(activity.getString(R.string.add_maintance), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A key other than back does not leave; leaving after a change asks first, then hands RESULT_OK back.
        RecyclerView services = activity.findViewById(R.id.rlv_service);
        row(services, "Air filter replacement").performClick();
        click(dialog(X3NewBottomMileOrTimeDialog.class), R.id.tv_ok);
        // A volume key is not back, so the screen must stay.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());
        // Back after a change only opens the confirmation dialog.
        activity.findViewById(R.id.iv_back).performClick();
        assertFalse(activity.isFinishing());
        click(dialog(X3PointDialog.class), R.id.tv_ok);
        assertTrue(activity.isFinishing());
        // Confirming leaves with RESULT_OK but without saving: the plan still holds only S001 and
        // S007.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(java.util.Arrays.asList("S001", "S007"), planned());
    }

    @Test
    public void aServiceFoundBySearchingFromThePlanIsSavedInIt() throws Exception {
        // needUpdateMile is true here, so the search screen below asks for the mileage.
        X3WebAloneServiceActivity plan = open(true);
        plan.findViewById(R.id.tv_search).performClick();
        // Started for a result, so the search's picks come back through the result intent.
        ShadowActivity.IntentForResult started = shadowOf(plan).getNextStartedActivityForResult();
        assertEquals(X3NewAloneSearchActivity.class.getName(), started.intent.getComponent().getClassName());

        // Built by hand from the recorded intent, since Robolectric does not launch it.
        X3NewAloneSearchActivity search = Robolectric.buildActivity(X3NewAloneSearchActivity.class, started.intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("brake");
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView results = search.findViewById(R.id.rlv_service);
        waitUntil(() -> row(results, "Front brake pads replacement") != null);
        // Services already in the plan come ticked.
        assertTrue(row(results, "Brake fluid change").findViewById(R.id.iv_check).isSelected());

        // The car's mileage is confirmed for the plan's work order first.
        row(results, "Front brake pads replacement").performClick();
        X3BottomAffirmMileDialog mileDialog = dialog(X3BottomAffirmMileDialog.class);
        type(mileDialog, R.id.et_current_miles, "50000");
        type(mileDialog, R.id.et_per_miles, "12000");
        click(mileDialog, R.id.tv_ok);
        waitUntil(() -> ServiceScreens.dialog(Dialog.class) instanceof X3NewBottomMileOrTimeDialog);
        // The entered 50000 is stored on car 1 before the reminder picker opens.
        assertEquals(50000, backend.get("cars", 1).get("estimateCurrentMiles").getAsDouble(), 0);
        click(dialog(X3NewBottomMileOrTimeDialog.class), R.id.tv_ok);

        // Back hands the picks to the plan screen as the result intent.
        search.findViewById(R.id.iv_back).performClick();
        Intent picked = shadowOf(search).getResultIntent();
        @SuppressWarnings("unchecked")
        List<NewServiceHeaderBean.AlreadyInPlanListBean> resultList =
                (List<NewServiceHeaderBean.AlreadyInPlanListBean>) picked.getSerializableExtra("resultList");
        // The list handed back marks S005 as selected.
        assertTrue(resultList.stream().anyMatch(bean -> "S005".equals(bean.serviceBaseSn) && bean.seleced));

        // receiveResult delivers the picks to the plan screen as if the search had returned.
        shadowOf(plan).receiveResult(started.intent, Activity.RESULT_OK, picked);
        save(plan);
        // 55000 equals the confirmed 50000 plus the picker's first offer of 5000; S001 stays in
        // the plan.
        assertEquals(55000, plannedLine("S005").get("nextReplaceCycleKm").getAsDouble(), 0);
        assertNotNull(plannedLine("S001"));
    }
}
