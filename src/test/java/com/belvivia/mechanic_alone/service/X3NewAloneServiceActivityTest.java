package com.belvivia.mechanic_alone.service;

import static com.belvivia.mechanic_alone.service.ServiceScreens.cart;
import static com.belvivia.mechanic_alone.service.ServiceScreens.click;
import static com.belvivia.mechanic_alone.service.ServiceScreens.dialog;
import static com.belvivia.mechanic_alone.service.ServiceScreens.entry;
import static com.belvivia.mechanic_alone.service.ServiceScreens.inCart;
import static com.belvivia.mechanic_alone.service.ServiceScreens.row;
import static com.belvivia.mechanic_alone.service.ServiceScreens.text;
import static com.belvivia.mechanic_alone.service.ServiceScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.mechanic_alone.BackendTestBase;
import com.belvivia.mechanic_alone.mvp.view.alone.X3AloneSearchActivity;
import com.belvivia.mechanic_alone.mvp.view.alone.X3NewAloneServiceActivity;
import com.belvivia.mechanic_alone.mvp.view.alone.fragment.X3AloneServiceFragment;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3BottomAlreadyAloneServiceDialog;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3NewBottomMileOrTimeDialog;
import com.belvivia.mechanic_base.widget.X3PointDialog;
import com.belvivia.mechanic_base.widget.quote.X3QuoteAddSelfServiceDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class X3NewAloneServiceActivityTest extends BackendTestBase {

    /** The extras X3AloneActivity puts when it opens the service screen for point 301 ("Headlights"). */
    static Intent serviceIntent(boolean needUpdateMile) {
        // An option id of 0 means the point was not opened from an answer option.
        return serviceIntent(needUpdateMile, 0L);
    }

    /** The same, for the point answered with that option. */
    static Intent serviceIntent(boolean needUpdateMile, long questionOptionId) {
        HomeMainCarBean carBean = new HomeMainCarBean();
        carBean.carNum = "KX19 PLT";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X3NewAloneServiceActivity.class);
        intent.putExtra("workBaseId", 1L);
        intent.putExtra("questionBaseId", 301L);
        intent.putExtra("decTitle", "Headlights");
        intent.putExtra("carId", 1L);
        intent.putExtra("needUpdateMile", needUpdateMile);
        intent.putExtra("questionOptionId", questionOptionId);
        intent.putExtra("carBean", carBean);
        // The point's cart entries are read when the Intent is built, so cartOf must run before
        // this call; the cast picks the Serializable overload of putExtra.
        intent.putExtra("currentTouchList", (Serializable) AloneDetectionServiceCartHelper.getPointServiceList(1L, 301L));
        return intent;
    }

    /** Opens the screen and waits for the first category's services. */
    private X3NewAloneServiceActivity open(boolean needUpdateMile) throws Exception {
        return open(serviceIntent(needUpdateMile));
    }

    private X3NewAloneServiceActivity open(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist when the
        // waits below begin.
        X3NewAloneServiceActivity activity = Robolectric.buildActivity(X3NewAloneServiceActivity.class, intent).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.vp_alone);
        // Category data loads asynchronously; the pager counts as ready once its adapter reports
        // both pages.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 2);
        waitUntil(() -> page(activity, 0) != null && page(activity, 0).getChildCount() > 0);
        return activity;
    }

    /** The service list of the category page at that index. */
    static RecyclerView page(X3NewAloneServiceActivity activity, int index) {
        X3AloneServiceFragment fragment = fragment(activity, index);
        // Null until the page's fragment has been added and its view created, which is why callers
        // wrap it in waitUntil.
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.rlv_service);
    }

    static X3AloneServiceFragment fragment(X3NewAloneServiceActivity activity, int index) {
        // Finds a page by the tag ViewPager2's FragmentStateAdapter gives it: "f" plus the item
        // id, which equals the position unless the adapter overrides getItemId.
        return (X3AloneServiceFragment) activity.getSupportFragmentManager().findFragmentByTag("f" + index);
    }

    private static void cartOf(AloneServiceListBean... entries) {
        // Saves these entries as the cart of work order 1 before the screen reads it.
        AloneDetectionServiceCartHelper.saveServiceCart(1L, new ArrayList<>(Arrays.asList(entries)));
    }

    @Test
    public void showsEachCategoryAsAPageOfItsServices() throws Exception {
        X3NewAloneServiceActivity activity = open(false);
        assertEquals("Engine oil and filter change", text(page(activity, 0), 0, R.id.tv_name));
        // The second page is built later than the first, so its rows are awaited separately.
        waitUntil(() -> page(activity, 1) != null && page(activity, 1).getChildCount() > 0);
        assertEquals("Front brake pads replacement", text(page(activity, 1), 0, R.id.tv_name));
    }

    @Test
    public void theServicePagesComeBackWhenTheScreenIsRecreated() throws Exception {
        org.robolectric.android.controller.ActivityController<X3NewAloneServiceActivity> controller =
                Robolectric.buildActivity(X3NewAloneServiceActivity.class, serviceIntent(false)).setup();
        waitUntil(() -> page(controller.get(), 0) != null && page(controller.get(), 0).getChildCount() > 0);
        // Recreating the activity, as on a configuration change, must bring the pages back with
        // their rows rather than empty.
        controller.recreate();
        X3NewAloneServiceActivity activity = controller.get();
        waitUntil(() -> page(activity, 0) != null && page(activity, 0).getChildCount() > 0);
        assertEquals("Engine oil and filter change", text(page(activity, 0), 0, R.id.tv_name));
    }

    @Test
    public void tickingAServicePutsItInTheCartWithItsReminder() throws Exception {
        X3NewAloneServiceActivity activity = open(false);
        // A reminder sheet cancelled leaves its service unticked.
        row(page(activity, 0), "Coolant top-up").performClick();
        click(dialog(X3NewBottomMileOrTimeDialog.class), R.id.tv_cancel);
        // Idling the main looper runs pending UI work before the check mark is read.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(row(page(activity, 0), "Coolant top-up").findViewById(R.id.iv_check).isSelected());
        row(page(activity, 0), "Air filter replacement").performClick();
        click(dialog(X3NewBottomMileOrTimeDialog.class), R.id.tv_ok);
        shadowOf(activity.getMainLooper()).idle();

        // Due again after the catalogue's distance (30 000 km) from the car's mileage.
        AloneServiceListBean service = inCart(1L, "S002");
        assertEquals(30000, service.getRecommendSafeMiles(), 0);
        assertEquals("Remind at 30000 km", ((TextView) row(page(activity, 0), "Air filter replacement").findViewById(R.id.tv_remind)).getText().toString());
        // The link to the point and its title come from the Intent's questionBaseId and decTitle
        // extras.
        assertEquals(Arrays.asList(301L), service.getTouchQuestionBaseIdList());
        assertEquals(Arrays.asList("Headlights"), service.getTouchQuestionBaseDescriptionList());
        TextView badge = activity.findViewById(R.id.tv_shop_num);
        // The badge counts the services in the cart: one after the single confirmed tick.
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void servicesTickedOnTwoCategoryPagesShareOneCart() throws Exception {
        X3NewAloneServiceActivity activity = open(false);
        row(page(activity, 0), "Air filter replacement").performClick();
        click(dialog(X3NewBottomMileOrTimeDialog.class), R.id.tv_ok);
        waitUntil(() -> page(activity, 1) != null && page(activity, 1).getChildCount() > 0);
        row(page(activity, 1), "Wheel alignment").performClick();
        click(dialog(X3NewBottomMileOrTimeDialog.class), R.id.tv_ok);
        shadowOf(activity.getMainLooper()).idle();

        // Both pages tick into the same cart of work order 1, so both service numbers are found
        // there.
        assertNotNull(inCart(1L, "S002"));
        assertNotNull(inCart(1L, "S010"));
        activity.findViewById(R.id.rl_shop).performClick();
        RecyclerView rows = dialog(X3BottomAlreadyAloneServiceDialog.class).findViewById(R.id.rlv_list);
        // The cart sheet fills its list after showing, so the looper must idle before its rows are
        // counted.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(2, rows.getChildCount());
    }

    @Test
    public void untickingAServiceOnlyThisPointAskedForTakesItOutOfTheCart() throws Exception {
        // Each link is a pair of point id and answer option id, 0 marking a link made by hand;
        // this service is linked by hand to point 301 only.
        cartOf(entry("S001", "Engine oil and filter change", new long[][]{{301, 0}}, "Headlights"));
        X3NewAloneServiceActivity activity = open(false);
        View ticked = row(page(activity, 0), "Engine oil and filter change");
        assertTrue(ticked.findViewById(R.id.iv_check).isSelected());
        ticked.performClick();
        // Confirming the point dialog removes the only link, and the service with it.
        click(dialog(X3PointDialog.class), R.id.tv_ok);
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(cart(1L).isEmpty());
    }

    @Test
    public void deleteRules() throws Exception {
        // The point was answered with option 9.
        cartOf(entry("S001", "Engine oil and filter change", new long[][]{{301, 77}}, "Headlights"),
                entry("S002", "Air filter replacement", new long[][]{{301, 0}, {302, 0}}, "Headlights", "Brake lights"),
                entry("S003", "Coolant top-up", new long[][]{{301, 9}, {302, 0}}, "Headlights", "Brake lights"),
                entry("S004", "Screen wash top-up", new long[][]{{301, 0}, {302, 55}}, "Headlights", "Brake lights"));
        // Opened as if point 301 was answered with option 9, which decides which links count as
        // coming from that answer.
        X3NewAloneServiceActivity activity = open(serviceIntent(false, 9L));
        RecyclerView list = page(activity, 0);
        // Only this point asked for it, through an answer option: it cannot be taken out by hand.
        row(list, "Engine oil and filter change").performClick();
        click(dialog(X3PointDialog.class), R.id.tv_ok);
        assertEquals(activity.getString(R.string.no_can_delete_item), ShadowToast.getTextOfLatestToast());
        assertNotNull(inCart(1L, "S001"));

        // Other points asked for it too: the dialog names them, and "no" unlinks this point only.
        row(list, "Air filter replacement").performClick();
        X3PointDialog shared = dialog(X3PointDialog.class);
        assertTrue(((TextView) shared.findViewById(R.id.tv_content)).getText().toString().contains("Brake lights"));
        click(shared, R.id.tv_cancel);
        shadowOf(activity.getMainLooper()).idle();
        // Cancelling leaves only the link to 302.
        assertEquals(Arrays.asList(302L), inCart(1L, "S002").getTouchQuestionBaseIdList());

        // ... unless this point's link came from the option it is answered with.
        ShadowToast.reset();
        // S003's link to point 301 carries option 9, the option this screen was opened with.
        row(list, "Coolant top-up").performClick();
        click(dialog(X3PointDialog.class), R.id.tv_cancel);
        assertEquals(activity.getString(R.string.no_can_delete_item), ShadowToast.getTextOfLatestToast());
        // Both links stay after the refusal.
        assertEquals(2, inCart(1L, "S003").getQuestionAndOptionIdVOList().size());

        // Dismissed without a choice, the dialog changes nothing.
        row(list, "Screen wash top-up").performClick();
        // Back dismisses the dialog without either button being chosen.
        dialog(X3PointDialog.class).onBackPressed();
        assertEquals(Arrays.asList("Headlights", "Brake lights"), inCart(1L, "S004").getTouchQuestionBaseDescriptionList());

        // "yes" drops every link made by hand and keeps those an option made.
        row(list, "Screen wash top-up").performClick();
        click(dialog(X3PointDialog.class), R.id.tv_ok);
        shadowOf(activity.getMainLooper()).idle();
        AloneServiceListBean kept = inCart(1L, "S004");
        // Only the option-55 link to point 302 survives.
        assertEquals(1, kept.getQuestionAndOptionIdVOList().size());
        assertEquals(55, kept.getQuestionAndOptionIdVOList().get(0).getOptionsId());
        assertEquals(Arrays.asList("Brake lights"), kept.getTouchQuestionBaseDescriptionList());
    }

    @Test
    public void mileageDialogBranches() throws Exception {
        // needUpdateMile true makes the first tick ask for the car's mileage before the reminder
        // sheet.
        X3NewAloneServiceActivity activity = open(true);
        RecyclerView list = page(activity, 0);
        // The car's mileage is asked for first; what is not a mileage is refused.
        row(list, "Engine oil and filter change").performClick();
        X3BottomAffirmMileDialog mileDialog = dialog(X3BottomAffirmMileDialog.class);
        // A non-numeric mileage is refused with a toast even though the per-distance field holds a
        // number, and nothing reaches the cart.
        type(mileDialog, R.id.et_current_miles, "abc");
        type(mileDialog, R.id.et_per_miles, "900");
        click(mileDialog, R.id.tv_ok);
        assertEquals(activity.getString(R.string.x3_widget_mile_invalid), ShadowToast.getTextOfLatestToast());
        assertNull(inCart(1L, "S001"));

        // Confirmed: stored for the car, then the reminder counts from it.
        type(mileDialog, R.id.et_current_miles, "50000");
        click(mileDialog, R.id.tv_ok);
        waitUntil(() -> ServiceScreens.dialog(android.app.Dialog.class) instanceof X3NewBottomMileOrTimeDialog);
        // The confirmed mileage is written to car 1 in the backend before the reminder sheet
        // appears.
        assertEquals(50000, backend.get("cars", 1).get("estimateCurrentMiles").getAsDouble(), 0);
        click(dialog(X3NewBottomMileOrTimeDialog.class), R.id.tv_ok);
        // 55 000 is 5 000 past the confirmed 50 000 km.
        assertEquals(55000, inCart(1L, "S001").getRecommendSafeMiles(), 0);

        // The next service takes the confirmed mileage without asking again; by time sets a date.
        row(list, "Air filter replacement").performClick();
        X3NewBottomMileOrTimeDialog timeDialog = dialog(X3NewBottomMileOrTimeDialog.class);
        click(timeDialog, R.id.tv_by_time);
        click(timeDialog, R.id.tv_ok);
        AloneServiceListBean byTime = inCart(1L, "S002");
        // The by-time button switches the reminder type to TIME and sets a warning date, while the
        // confirmed mileage is still stored with the service.
        assertEquals("TIME", byTime.getReductionType());
        assertNotNull(byTime.getWarningDate());
        assertEquals(50000, byTime.getCurrentMiles(), 0);
    }

    @Test
    public void theCartDialogListsAndRemovesTheCartsServices() throws Exception {
        // One hand-linked service, so the cart sheet has one row.
        cartOf(entry("S001", "Engine oil and filter change", new long[][]{{301, 0}}, "Headlights"));
        X3NewAloneServiceActivity activity = open(false);
        activity.findViewById(R.id.rl_shop).performClick();
        X3BottomAlreadyAloneServiceDialog cartDialog = dialog(X3BottomAlreadyAloneServiceDialog.class);
        RecyclerView rows = cartDialog.findViewById(R.id.rlv_list);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("Engine oil and filter change", text(rows, 0, R.id.tv_name));
        // The row names the points the service is linked to.
        assertEquals("Headlights", text(rows, 0, R.id.tv_points));
        rows.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // Deleting asks for confirmation; the cart is emptied only after OK.
        click(dialog(X3CommonOpDialog.class), R.id.tv_ok);
        assertTrue(cart(1L).isEmpty());
        // The page hears of it and unticks the row.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(row(page(activity, 0), "Engine oil and filter change").findViewById(R.id.iv_check).isSelected());
    }

    @Test
    public void searchOpensTheSearchScreenForThePoint() throws Exception {
        cartOf(entry("S001", "Engine oil and filter change", new long[][]{{301, 0}}, "Headlights"));
        X3NewAloneServiceActivity activity = open(false);
        // The search screen gets the same work order, point and title, plus the point's current
        // cart entries.
        activity.findViewById(R.id.tv_search).performClick();
        shadowOf(activity.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(X3AloneSearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1L, started.getLongExtra("workBaseId", 0));
        assertEquals(301L, started.getLongExtra("questionBaseId", 0));
        assertEquals("Headlights", started.getStringExtra("decTitle"));
        // One entry: the service seeded by cartOf.
        assertEquals(1, ((java.util.List<?>) started.getSerializableExtra("currentTouchList")).size());
    }

    @Test
    public void aCustomServiceOfAnotherCategoryIsAddedOnThatCategorysPage() throws Exception {
        X3NewAloneServiceActivity activity = open(false);
        // Called directly on page 0's fragment with that page's category name, which opens the
        // add-service dialog.
        fragment(activity, 0).addCustomeService("Maintenance");
        waitUntil(() -> ServiceScreens.dialog(android.app.Dialog.class) instanceof X3QuoteAddSelfServiceDialog);
        X3QuoteAddSelfServiceDialog addDialog = dialog(X3QuoteAddSelfServiceDialog.class);
        type(addDialog, R.id.et_name, "Roof rack fitting");
        RecyclerView categories = addDialog.findViewById(R.id.rlv_list);
        shadowOf(activity.getMainLooper()).idle();
        // The second category in the dialog's list is Repair, not the page's own Maintenance.
        assertEquals("Repair", ((TextView) categories.getChildAt(1)).getText().toString());
        categories.getChildAt(1).performClick();
        click(addDialog, R.id.tv_ok);

        // The screen turns to the Repair page, which shows the new service ticked and asks for its reminder.
        waitUntil(() -> ServiceScreens.dialog(android.app.Dialog.class) instanceof X3NewBottomMileOrTimeDialog);
        // Page 1 is the Repair page.
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.vp_alone)).getCurrentItem());
        click(dialog(X3NewBottomMileOrTimeDialog.class), R.id.tv_ok);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("Roof rack fitting", text(page(activity, 1), 0, R.id.tv_name));
        AloneServiceListBean custom = cart(1L).get(0);
        assertEquals("Roof rack fitting", custom.getTouchServiceBaseName());
        // A service typed by hand gets a number starting with SELF_ rather than a catalogue
        // number.
        assertTrue(custom.getTouchServiceSn().startsWith("SELF_"));
        // Adding the service must not close the screen.
        assertFalse(activity.isFinishing());
    }
}
