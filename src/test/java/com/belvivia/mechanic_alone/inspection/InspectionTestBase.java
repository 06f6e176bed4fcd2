/*
 * Opens the inspection screens with the extras the work order would pass, built from the backend's
 * items and systems tables. titles() lays the items out in list order, aloneIntent() turns one of
 * them into an intent, and openItem() starts that intent and waits for the screen's question data.
 * Every screen opened through start() is kept, so it can be destroyed after the test. The static
 * finders walk a view tree depth first for shown text or ids, and a failed lookup reports every
 * shown text.
 */
package com.belvivia.mechanic_alone.inspection;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.belvivia.mechanic_alone.BackendTestBase;
import com.belvivia.mechanic_alone.mvp.view.alone.X3AloneActivity;
import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens the inspection item screen the way the work order (grouped mode) opens it. */
abstract class InspectionTestBase extends BackendTestBase {
    @org.junit.Before
    public void logToStdout() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    /** The work order's items in the order its list shows them (by group). */
    ArrayList<AloneTitleBean> titles() {
        ArrayList<AloneTitleBean> titles = new ArrayList<>();
        // Group 1 is walked fully before group 2, and items keep the table's order within a group.
        // Items in any other group are left out, so list positions count only groups 1 and 2.
        for (long group = 1; group <= 2; group++) {
            for (JsonElement element : backend.table("items")) {
                JsonObject item = element.getAsJsonObject();
                if (item.get("itemGroupId").getAsLong() != group) {
                    continue;
                }
                // The item's system row supplies the system id and description; the link is the
                // item's questionDetectionTempletSystemId.
                JsonObject system = backend.find("systems", item.get("questionDetectionTempletSystemId").getAsLong());
                AloneTitleBean title = new AloneTitleBean();
                title.id = item.get("id").getAsLong();
                // The template item id is the item's own id, which is also the id that aloneIntent
                // matches on.
                title.questionDetectionTempletItemId = title.id;
                title.questionToItemId = item.get("questionToItemId").getAsLong();
                title.toItemDesc = item.get("toItemDesc").getAsString();
                title.questionToSystemId = system.get("questionToSystemId").getAsLong();
                title.toSystemDesc = system.get("toSystemDesc").getAsString();
                title.itemGroupId = group;
                // An empty creation time, the same as the mgtCreate extra the intents carry.
                title.mgtCreate = "";
                title.ifSubmit = item.get("ifSubmit").getAsBoolean();
                titles.add(title);
            }
        }
        return titles;
    }

    /** The extras X3MainNewTainActivity.startAlone puts for the item at that list position. */
    Intent aloneIntent(long itemId) {
        ArrayList<AloneTitleBean> titles = titles();
        int position = 0;
        // The position is the item's index in the grouped list. An id that is not in the list runs
        // past the end, and ArrayList.get then throws IndexOutOfBoundsException.
        while (titles.get(position).id != itemId) {
            position++;
        }
        AloneTitleBean title = titles.get(position);
        HomeMainCarBean carBean = new HomeMainCarBean();
        carBean.carNum = "KX19 PLT";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X3AloneActivity.class);
        intent.putParcelableArrayListExtra("aloneTitleBeans", titles);
        intent.putExtra("title", title.toItemDesc);
        // toSystemId carries the template item id and toSystem carries questionToItemId, following
        // the extras listed for startAlone.
        intent.putExtra("toSystemId", title.questionDetectionTempletItemId);
        intent.putExtra("toSystem", title.questionToItemId);
        // Work order 1 and car 1 are fixed; other tests use the same ids for the work order screen
        // and the backend rows.
        intent.putExtra("workBaseId", 1L);
        intent.putExtra("isSubmit", title.ifSubmit);
        intent.putExtra("carId", 1L);
        intent.putExtra("carNum", "KX19 PLT");
        intent.putExtra("currentPosition", position);
        intent.putExtra("reportStatus", 0L);
        intent.putExtra("mgtCreate", "");
        intent.putExtra("needUpdateMile", false);
        intent.putExtra("carBean", carBean);
        intent.putExtra("jumpIndex", -1L);
        intent.putExtra("isDx", true);
        intent.putExtra("isAIGeneratedDetection", false);
        intent.putExtra("routerReference", false);
        return intent;
    }

    /**
     * JUnit makes a new test instance for each test, so this list holds only the screens of the
     * current test.
     */
    final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts a screen; it is destroyed after the test so it leaves no EventBus subscriber behind. */
    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start, post-create, resume and visible, so the
        // returned activity is already showing.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    @org.junit.After
    public void destroyActivities() {
        for (ActivityController<?> controller : started) {
            // A screen that is already destroyed is skipped, so that no screen is destroyed twice.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    X3AloneActivity openItem(long itemId) throws InterruptedException {
        X3AloneActivity activity = start(X3AloneActivity.class, aloneIntent(itemId));
        // The question data arrives from the backend on another thread; waitUntil runs the main
        // looper until the list is non-empty.
        waitUntil(() -> activity.providerAloneNewBeans() != null && !activity.providerAloneNewBeans().isEmpty());
        return activity;
    }

    /** The block of one point: the parent two levels above its title. */
    static View pointView(View content, String title) {
        TextView titleView = findText(content, title);
        if (titleView == null) {
            throw new AssertionError("no point " + title + " in " + texts(content));
        }
        // This relies on the layout nesting the point's title exactly two levels below the point's
        // block.
        return (View) titleView.getParent().getParent();
    }

    /** Clicks the clickable view that holds this text. */
    static void click(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        // Climbs to the nearest ancestor with a click listener, so a click on a label reaches its
        // row. If no ancestor has a listener, the climb ends at a parent that is not a View and
        // the cast fails.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idles the main looper so that work posted by the click has run before the caller checks
        // anything.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The first view under root (depth first) showing exactly this text, or null. */
    static TextView findText(View root, String text) {
        // Only a shown match counts. Hidden groups are still walked, but nothing under them is
        // shown, so nothing there ever matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown text view under root whose text holds this part, or null. */
    static TextView findContaining(View root, String part) {
        // Stops at a hidden view straight away, because no view under a hidden view can be shown.
        if (!root.isShown()) {
            return null;
        }
        // Matches on a substring: the part "Wind" matches the text "Windscreen".
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findContaining(((ViewGroup) root).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view under root with this id, or null. */
    static View findShownById(View root, int id) {
        if (!root.isShown()) {
            return null;
        }
        // The outermost shown view with the id is returned before its children are searched.
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findShownById(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text shown under root, for failure messages. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View root, List<String> texts) {
        if (!root.isShown()) {
            return;
        }
        // Empty texts are skipped, so failure messages list only visible words.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), texts);
            }
        }
    }
}
