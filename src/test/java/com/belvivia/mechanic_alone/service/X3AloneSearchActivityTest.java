/*
 * Exercises the search screen opened from a point's service list: keyword search over the service
 * catalogue, the search history kept through DaoSessionUtils, ticking and unticking services in
 * the cart held by AloneDetectionServiceCartHelper, and adding a custom service. Every test opens
 * the screen for work order 1 and point 301 through searchIntent(), whose currentTouchList is read
 * from the cart when the intent is built. A cart seeded by cartOfAirFilter() must therefore be
 * saved before open(). Helpers from ServiceScreens find rows by name and pick the dialog on top.
 */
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.mechanic_alone.BackendTestBase;
import com.belvivia.mechanic_alone.mvp.view.alone.X3AloneSearchActivity;
import com.belvivia.mechanic_alone.mvp.view.alone.X3NewAloneServiceActivity;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneSearchBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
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

@RunWith(RobolectricTestRunner.class)
public class X3AloneSearchActivityTest extends BackendTestBase {

    /** The extras the service screen's search puts for point 301 ("Headlights"). */
    private static Intent searchIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X3AloneSearchActivity.class);
        intent.putExtra("workBaseId", 1L);
        intent.putExtra("questionBaseId", 301L);
        intent.putExtra("decTitle", "Headlights");
        intent.putExtra("needUpdateMile", false);
        intent.putExtra("questionOptionId", 0L);
        intent.putExtra("positionInParent", -1);
        // The cart's current services for point 301 are read at this moment and cast to
        // Serializable for the extra.
        intent.putExtra("currentTouchList", (Serializable) AloneDetectionServiceCartHelper.getPointServiceList(1L, 301L));
        return intent;
    }

    private static X3AloneSearchActivity open() {
        return Robolectric.buildActivity(X3AloneSearchActivity.class, searchIntent()).setup().get();
    }

    /** Types the keyword and taps search; waits for the results to show that service. */
    private RecyclerView search(X3AloneSearchActivity activity, String keyword, String expected) throws Exception {
        ((EditText) activity.findViewById(R.id.et_search)).setText(keyword);
        // Typing fills the box; the tap on tv_search starts the search.
        activity.findViewById(R.id.tv_search).performClick();
        RecyclerView results = activity.findViewById(R.id.rlv_service);
        // Polls until the expected name is among the rows, because results come from an
        // asynchronous request.
        waitUntil(() -> row(results, expected) != null);
        return results;
    }

    private static void cartOfAirFilter() {
        // One cart entry, S002, linked to point 301 with option 0 and saved under work order 1.
        AloneDetectionServiceCartHelper.saveServiceCart(1L, new ArrayList<>(Arrays.asList(
                entry("S002", "Air filter replacement", new long[][]{{301, 0}}, "Headlights"))));
    }

    @Test
    public void searchesTheCatalogueByKeywordAndKeepsTheKeyword() throws Exception {
        X3AloneSearchActivity activity = open();
        RecyclerView results = search(activity, "brake", "Front brake pads replacement");
        assertNotNull(row(results, "Brake fluid change"));
        assertNull(row(results, "Air filter replacement"));
        // The search stored its keyword in the history kept under user name "", read back here as
        // a one-item list.
        assertEquals(Arrays.asList("brake"), DaoSessionUtils.getInstance().selectAloneBean("").getMList());
    }

    @Test
    public void aKeywordOfTheHistorySearchesAgainAndTheHistoryCanBeCleared() throws Exception {
        AloneSearchBean history = new AloneSearchBean();
        history.setUserName("");
        history.setMList(new ArrayList<>(Arrays.asList("wiper", "tyre")));
        // History is seeded before the screen opens, so it is shown from the start.
        DaoSessionUtils.getInstance().insertAloneSearch(history);
        X3AloneSearchActivity activity = open();
        RecyclerView words = activity.findViewById(R.id.rlv_result);
        // Idling runs the pending layout so the history rows exist before the first one is read.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("wiper", text(words, 0, R.id.tv_name));

        // Tapping a history word fills the box and searches again with it.
        words.getChildAt(0).performClick();
        RecyclerView results = activity.findViewById(R.id.rlv_service);
        waitUntil(() -> row(results, "Wiper blades replacement") != null);
        assertEquals("wiper", ((EditText) activity.findViewById(R.id.et_search)).getText().toString());

        activity.findViewById(R.id.tv_del).performClick();
        // Deleting removes the whole history record, so the lookup returns null.
        assertNull(DaoSessionUtils.getInstance().selectAloneBean(""));
        ((EditText) activity.findViewById(R.id.et_search)).setText("");
        // An empty search box hides the result area.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_result).getVisibility());
    }

    @Test
    public void tickingAFoundServiceAddsItToThePointsCart() throws Exception {
        X3AloneSearchActivity activity = open();
        RecyclerView results = search(activity, "air", "Air filter replacement");
        // Tapping an unticked service opens the reminder picker; confirming it adds the service.
        row(results, "Air filter replacement").performClick();
        click(dialog(X3NewBottomMileOrTimeDialog.class), R.id.tv_ok);
        AloneServiceListBean added = inCart(1L, "S002");
        // The new entry is linked only to the point the screen was opened for.
        assertEquals(Arrays.asList(301L), added.getTouchQuestionBaseIdList());
        // Due after the picker's first offer (5 000 km): the search does not carry the catalogue's distance.
        assertEquals(5000, added.getRecommendSafeMiles(), 0);
    }

    @Test
    public void theReminderOfAServiceInTheCartCanBeChanged() throws Exception {
        // Seeded before open(), so the entry is part of currentTouchList.
        cartOfAirFilter();
        X3AloneSearchActivity activity = open();
        RecyclerView results = search(activity, "air", "Air filter replacement");
        // tv_remind opens the picker for a service already in the cart without unticking it.
        row(results, "Air filter replacement").findViewById(R.id.tv_remind).performClick();
        X3NewBottomMileOrTimeDialog picker = dialog(X3NewBottomMileOrTimeDialog.class);
        click(picker, R.id.tv_by_time);
        click(picker, R.id.tv_ok);
        AloneServiceListBean changed = inCart(1L, "S002");
        // Switching to by-time sets the TIME type and fills a warning date.
        assertEquals("TIME", changed.getReductionType());
        assertNotNull(changed.getWarningDate());
    }

    @Test
    public void untickingAServiceTakesItOutOfTheCart() throws Exception {
        cartOfAirFilter();
        X3AloneSearchActivity activity = open();
        RecyclerView results = search(activity, "air", "Air filter replacement");
        // Tapping a service already in the cart asks for confirmation through X3PointDialog
        // instead of the picker.
        row(results, "Air filter replacement").performClick();
        click(dialog(X3PointDialog.class), R.id.tv_ok);
        assertTrue(cart(1L).isEmpty());
    }

    @Test
    public void aCustomServiceIsAddedOnTheServiceScreen() throws Exception {
        // The service screen is opened first and its first page awaited, because the custom
        // service is added there once the search screen closes.
        X3NewAloneServiceActivity services = Robolectric.buildActivity(X3NewAloneServiceActivity.class,
                X3NewAloneServiceActivityTest.serviceIntent(false)).setup().get();
        waitUntil(() -> X3NewAloneServiceActivityTest.page(services, 0) != null
                && X3NewAloneServiceActivityTest.page(services, 0).getChildCount() > 0);
        X3AloneSearchActivity activity = open();
        // tv_apply opens the dialog for a self-made service.
        activity.findViewById(R.id.tv_apply).performClick();
        waitUntil(() -> ServiceScreens.dialog(Dialog.class) instanceof X3QuoteAddSelfServiceDialog);
        X3QuoteAddSelfServiceDialog addDialog = dialog(X3QuoteAddSelfServiceDialog.class);
        type(addDialog, R.id.et_name, "Sump guard fitting");
        RecyclerView categories = addDialog.findViewById(R.id.rlv_list);
        // Idling lets the category list lay out before its first row is tapped.
        shadowOf(activity.getMainLooper()).idle();
        categories.getChildAt(0).performClick();
        click(addDialog, R.id.tv_ok);
        // Confirming the dialog closes the search screen at once.
        assertTrue(activity.isFinishing());

        // Once the search screen has closed, a reminder picker appears for the new service;
        // confirming it adds the service.
        waitUntil(() -> ServiceScreens.dialog(Dialog.class) instanceof X3NewBottomMileOrTimeDialog);
        click(dialog(X3NewBottomMileOrTimeDialog.class), R.id.tv_ok);
        shadowOf(activity.getMainLooper()).idle();
        // The service screen stays on page 0, and the new service is the first row there and the
        // first entry in the cart.
        assertEquals(0, ((ViewPager2) services.findViewById(R.id.vp_alone)).getCurrentItem());
        assertEquals("Sump guard fitting", text(X3NewAloneServiceActivityTest.page(services, 0), 0, R.id.tv_name));
        assertEquals("Sump guard fitting", cart(1L).get(0).getTouchServiceBaseName());
    }
}
