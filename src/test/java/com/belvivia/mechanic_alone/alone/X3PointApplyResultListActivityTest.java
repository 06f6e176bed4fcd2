/*
 * Checks the point-application result screen against the backend's data. With the default data,
 * the list shows the rows the backend holds, each with its name and pass status, and the empty
 * view stays hidden. With the pointApplications table set to an empty array, only the empty view
 * shows. Each check waits on the main looper, because the screen's request answers on another
 * thread.
 */
package com.belvivia.mechanic_alone.alone;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_alone.BackendTestBase;
import com.belvivia.mechanic_alone.mvp.view.alone.X3PointApplyResultListActivity;
import com.belvivia.mechanic_base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class X3PointApplyResultListActivityTest extends BackendTestBase {

    @Test
    public void listsTheApplicationsTheBackendHolds() throws Exception {
        X3PointApplyResultListActivity activity = Robolectric.setupActivity(X3PointApplyResultListActivity.class);
        RecyclerView list = activity.findViewById(R.id.rlv_result);
        // Exactly two children is the count the default backend data yields. The count is reached
        // only once the response has been handed to the main looper, which waitUntil keeps
        // running.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Wiper blade wear", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(activity.getString(R.string.x3_add_point_apply_pass),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void showsTheEmptyViewWhenThereAreNone() throws Exception {
        // The empty array goes in before the screen is created, so the screen's very first request
        // already gets no applications.
        backend.store().add("pointApplications", new com.google.gson.JsonArray());
        X3PointApplyResultListActivity activity = Robolectric.setupActivity(X3PointApplyResultListActivity.class);
        waitUntil(() -> activity.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.rlv_result).getVisibility());
    }
}
