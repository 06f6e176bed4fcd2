/*
 * Drives the screen that adds a check point (a question base) to a work order, using Robolectric
 * against the backend fixture inherited from BackendTestBase. Each test starts
 * X3AddCheckQuestionActivity through start(), which packs workBaseId, isDx,
 * questionDetectionTempletItemId and formType into the intent, then waits for the list rows
 * because they arrive from an asynchronous request. The Events subscriber is registered on the
 * default EventBus before each test and unregistered after it, so its lists only hold what one
 * test's screens posted. Each add is checked twice: on the stored "questions" table through
 * lastQuestion(), and on the events the screens post.
 */
package com.belvivia.mechanic_alone.pointapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_alone.BackendTestBase;
import com.belvivia.mechanic_alone.mvp.view.alone.X3AddCheckQuestionActivity;
import com.belvivia.mechanic_alone.mvp.view.alone.X3AddPointSystemActivity;
import com.belvivia.mechanic_alone.mvp.view.alone.X3PointApplyActivity;
import com.belvivia.mechanic_alone.widget.X3BottomAddSystemDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneAddCloseBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointNotifyRefreshBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointOutBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class X3AddCheckQuestionActivityTest extends BackendTestBase {

    /** Plays the part of the screens that listen for the add-point events. */
    public static class Events {
        /**
         * Each refresh bean posted, kept in posting order; the tests read index 0 as the first
         * add.
         */
        final List<AloneAddPointNotifyRefreshBean> refreshed = new ArrayList<>();
        final List<AloneAddPointOutBean> out = new ArrayList<>();
        /**
         * Close events are only counted, not kept; a finished add is expected to post exactly one.
         */
        int closed;

        @Subscribe
        public void onRefresh(AloneAddPointNotifyRefreshBean bean) {
            refreshed.add(bean);
        }

        @Subscribe
        public void onClose(AloneAddCloseBean bean) {
            closed++;
        }

        @Subscribe
        public void onOut(AloneAddPointOutBean bean) {
            out.add(bean);
        }
    }

    /**
     * JUnit builds a new test object for each test method, so this instance and its lists start
     * empty every time.
     */
    private final Events events = new Events();

    @Before
    public void listen() {
        // Registered before the test body calls start(), so events posted while the screen
        // finishes are not missed.
        EventBus.getDefault().register(events);
    }

    @After
    public void stopListening() {
        // The default bus outlives the test, so without unregistering it would keep delivering to
        // this instance during later tests.
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void searchesTheQuestionBasesAndLoadsThemAllAtOnce() throws Exception {
        // Plain mode: no group flag, template item 1 and no formType.
        X3AddCheckQuestionActivity screen = start(1L, false, 1L, null);
        RecyclerView list = screen.findViewById(R.id.rlv_item);
        // Five is the unfiltered number of bases; polling is needed because the rows come from an
        // asynchronous request.
        waitUntil(() -> list.getChildCount() == 5);
        // With no apply flag saved, the apply entry stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_apply).getVisibility());
        // The first page asks for everything, so there is nothing more to load.
        int requests = backend.requestCount();
        // autoLoadMore() returning false, together with an unchanged request count, shows that no
        // second page was fetched.
        assertFalse(((SmartRefreshLayout) screen.findViewById(R.id.sl_view)).autoLoadMore());
        assertEquals(requests, backend.requestCount());

        ((EditText) screen.findViewById(R.id.edt_search)).setText("brake");
        // Filtering by "brake" leaves two rows; the asserted order is the order the screen shows
        // them.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Rear brake pad thickness (mm)", name(list, 0));
        assertEquals("Brake fluid level", name(list, 1));

        ((EditText) screen.findViewById(R.id.edt_search)).setText("");
        // Clearing the search box brings back all five rows.
        waitUntil(() -> list.getChildCount() == 5);
    }

    @Test
    public void inGroupModeATappedBaseIsAddedToTheTemplateItemAtOnce() throws Exception {
        // isDx true with item 11 is group mode, where one tap adds the base with no sheet and no
        // next page.
        X3AddCheckQuestionActivity screen = start(1L, true, 11L, null);
        RecyclerView list = screen.findViewById(R.id.rlv_item);
        waitUntil(() -> list.getChildCount() == 5);
        // Row 0 is base 312, as the assertions below show.
        list.getChildAt(0).performClick();
        // The screen finishes once the add has gone through, so waiting on isFinishing also waits
        // for the stored row.
        waitUntil(screen::isFinishing);

        JsonObject added = lastQuestion();
        // The stored row ties base 312 to template item 11 and work order 1, both taken from the
        // intent extras.
        assertEquals(312, added.get("questionBaseId").getAsLong());
        assertEquals(11, added.get("questionDetectionTempletItemId").getAsLong());
        assertEquals(1, added.get("workBaseId").getAsLong());
        assertEquals(1, events.refreshed.size());
        assertEquals(312, events.refreshed.get(0).questionBaseId);
        assertEquals(screen.getString(R.string.x3_alone_add_point_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void insideASystemTheItemIsPickedInTheBottomSheet() throws Exception {
        // formType "system_inner_add" makes a tap open a bottom sheet of systems instead of adding
        // at once.
        X3AddCheckQuestionActivity screen = start(1L, false, 1L, "system_inner_add");
        RecyclerView list = screen.findViewById(R.id.rlv_item);
        waitUntil(() -> list.getChildCount() == 5);
        // Row 1 is base 313.
        list.getChildAt(1).performClick();

        // (the other dialogs shown are the loading views of the requests)
        Dialog dialog = ShadowDialog.getShownDialogs().stream()
                .filter(shown -> shown instanceof X3BottomAddSystemDialog).findFirst().get();
        RecyclerView systems = dialog.findViewById(R.id.rlv_system);
        // Every system starts open: Exterior, Lights, Wipers and windscreen.
        waitUntil(() -> systems.getChildCount() == 3);
        assertEquals("Wipers and windscreen", name(systems, 2));
        // Ticks the third system; rtv_ok then confirms the pick and adds.
        systems.getChildAt(2).performClick();
        dialog.findViewById(R.id.rtv_ok).performClick();
        waitUntil(() -> !dialog.isShowing());

        JsonObject added = lastQuestion();
        assertEquals(313, added.get("questionBaseId").getAsLong());
        // Template item 12 comes from the system picked in the sheet, not from the intent's item
        // 1.
        assertEquals(12, added.get("questionDetectionTempletItemId").getAsLong());
        assertEquals(1, events.refreshed.size());
        assertEquals(202, events.refreshed.get(0).questionToItemId);
        // The close event is posted once, and the screen itself also finishes.
        assertEquals(1, events.closed);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void otherwiseTheSystemPageSearchesPicksAndAddsThePoint() throws Exception {
        // Item 0, no group mode and no formType send a tap to the separate system page.
        X3AddCheckQuestionActivity screen = start(1L, false, 0L, null);
        RecyclerView list = screen.findViewById(R.id.rlv_item);
        waitUntil(() -> list.getChildCount() == 5);
        // Row 4 is base 316; tapping it only starts the system page with that id, without adding
        // anything.
        list.getChildAt(4).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(X3AddPointSystemActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(316, next.getLongExtra("questionBaseId", 0));

        // Robolectric records started activities without launching them, so the test builds the
        // system page from the captured intent.
        X3AddPointSystemActivity systemPage = Robolectric.buildActivity(X3AddPointSystemActivity.class, next).setup().get();
        RecyclerView systems = systemPage.findViewById(R.id.rlv_system);
        waitUntil(() -> systems.getChildCount() == 4);
        ((EditText) systemPage.findViewById(R.id.edt_search)).setText("brake");
        // The search narrows the four systems to one, "Brakes".
        waitUntil(() -> systems.getChildCount() == 1);
        assertEquals("Brakes", name(systems, 0));
        // Tapping the system expands it, so a second row, its item, appears; that row is then
        // ticked and confirmed.
        systems.getChildAt(0).performClick();
        waitUntil(() -> systems.getChildCount() == 2);
        systems.getChildAt(1).performClick();
        systemPage.findViewById(R.id.rtv_ok).performClick();
        waitUntil(systemPage::isFinishing);

        JsonObject added = lastQuestion();
        assertEquals(316, added.get("questionBaseId").getAsLong());
        // The add lands on template item 13 under system 2, and the out event carries both ids.
        assertEquals(13, added.get("questionDetectionTempletItemId").getAsLong());
        assertEquals(316, events.refreshed.get(0).questionBaseId);
        assertEquals(1, events.closed);
        assertEquals(13, events.out.get(0).questionDetectionTempletItemId);
        assertEquals(2, events.out.get(0).questionDetectionTempletSystemId);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void whenApplyingIsOnTheApplyEntryOpensThePointApplication() throws Exception {
        // Saving this flag before start() is what makes the screen add the apply row and the apply
        // entry.
        SpHelper.saveData("APPLY_POINT_KEY", true);
        X3AddCheckQuestionActivity screen = start(1L, false, 1L, null);
        RecyclerView list = screen.findViewById(R.id.rlv_item);
        // The five bases and, last, the "apply for a point" row.
        waitUntil(() -> list.getAdapter().getItemCount() == 6);
        // Row 5 may lie below the visible area, so the list is scrolled and the holder awaited
        // instead of using getChildAt.
        list.scrollToPosition(5);
        waitUntil(() -> list.findViewHolderForAdapterPosition(5) != null);
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent fromRow = shadowOf(screen).getNextStartedActivity();
        assertEquals(X3PointApplyActivity.class.getName(), fromRow.getComponent().getClassName());

        ((EditText) screen.findViewById(R.id.edt_search)).setText("no such point");
        waitUntil(() -> screen.findViewById(R.id.rl_empty_root).getVisibility() == View.VISIBLE);
        TextView apply = screen.findViewById(R.id.tv_apply);
        assertEquals(View.VISIBLE, apply.getVisibility());
        apply.performClick();
        Intent fromEmpty = shadowOf(screen).getNextStartedActivity();
        assertNotNull(fromEmpty);
        assertEquals(X3PointApplyActivity.class.getName(), fromEmpty.getComponent().getClassName());
        // The apply screen receives the work order id from this screen's intent.
        assertEquals(1L, fromEmpty.getLongExtra("workBaseId", 0));
    }

    /**
     * formType may be null; putExtra still stores the key with a null value.
     */
    private static X3AddCheckQuestionActivity start(long workBaseId, boolean isDx, long templetItemId, String formType) {
        Intent intent = new Intent()
                .putExtra("workBaseId", workBaseId)
                .putExtra("isDx", isDx)
                .putExtra("questionDetectionTempletItemId", templetItemId)
                .putExtra("formType", formType);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist when this returns.
        return Robolectric.buildActivity(X3AddCheckQuestionActivity.class, intent).setup().get();
    }

    private JsonObject lastQuestion() {
        // Takes the last row of the table, so it assumes the add under test was the most recent
        // insert; on an empty table the index is -1.
        return backend.table("questions").get(backend.table("questions").size() - 1).getAsJsonObject();
    }

    private static String name(RecyclerView list, int row) {
        // Reads the attached child views, so row is a position among the views on screen, not an
        // adapter position.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }
}
