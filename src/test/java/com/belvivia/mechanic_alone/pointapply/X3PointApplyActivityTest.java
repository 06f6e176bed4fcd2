/*
 * Walks the three-screen point application flow: naming the point, adding its details, and the
 * success page, followed by the result list. Robolectric records started activities without
 * launching them, so each screen is built by hand from the intent the previous one started.
 * waitForStart polls for that intent because saving goes through an asynchronous request. Saved
 * fields are checked on the backend's "pointApplications" record, looked up by the pointId extra.
 */
package com.belvivia.mechanic_alone.pointapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_alone.BackendTestBase;
import com.belvivia.mechanic_alone.mvp.view.alone.X3PointApplyActivity;
import com.belvivia.mechanic_alone.mvp.view.alone.X3PointApplyAdditionalActivity;
import com.belvivia.mechanic_alone.mvp.view.alone.X3PointApplyResultListActivity;
import com.belvivia.mechanic_alone.mvp.view.alone.X3PointApplySucActivity;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class X3PointApplyActivityTest extends BackendTestBase {

    @Test
    public void appliesForANewPointThroughTheThreeScreensAndListsIt() throws Exception {
        X3PointApplyActivity apply = start(X3PointApplyActivity.class,
                new Intent().putExtra("workBaseId", 1L));
        ((EditText) apply.findViewById(R.id.et_name)).setText("Door seal");
        ((EditText) apply.findViewById(R.id.et_des)).setText("Torn rubber");
        // btn_ok saves the name and description, then starts the details screen.
        apply.findViewById(R.id.btn_ok).performClick();
        Intent next = waitForStart(apply);
        assertEquals(X3PointApplyAdditionalActivity.class.getName(), next.getComponent().getClassName());
        // The id of the new record is handed on to the next screen as pointId.
        long pointId = next.getLongExtra("pointId", 0);
        JsonObject stored = backend.find("pointApplications", pointId);
        // The name is stored as description and the description as unNormalValue.
        assertEquals("Door seal", stored.get("description").getAsString());
        assertEquals("Torn rubber", stored.get("unNormalValue").getAsString());
        assertEquals(1L, stored.get("workBaseId").getAsLong());

        X3PointApplyAdditionalActivity additional = start(X3PointApplyAdditionalActivity.class, next);
        TextView type = additional.findViewById(R.id.tv_type);
        // "Appearance" is the type shown once the choices have loaded.
        waitUntil(() -> "Appearance".equals(type.getText().toString()));
        additional.findViewById(R.id.ll_que_type).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView choices = dialog.findViewById(R.id.rlv_list);
        waitUntil(() -> choices.getChildCount() == 3);
        // Choosing row 1 sets "Function" and closes the dialog in the same click.
        choices.getChildAt(1).performClick();
        assertEquals("Function", type.getText().toString());
        assertFalse(dialog.isShowing());
        ((EditText) additional.findViewById(R.id.et_des)).setText("Seal closes evenly");
        additional.findViewById(R.id.btn_ok).performClick();
        Intent suc = waitForStart(additional);
        assertEquals(X3PointApplySucActivity.class.getName(), suc.getComponent().getClassName());
        assertTrue(additional.isFinishing());
        // stored was fetched before this screen ran, and the test expects it to show this screen's
        // type 2, name and description as well.
        assertEquals("2", stored.get("type").getAsString());
        assertEquals("Function", stored.get("typeName").getAsString());
        assertEquals("Seal closes evenly", stored.get("normalValue").getAsString());

        X3PointApplySucActivity done = start(X3PointApplySucActivity.class, suc);
        // Confirming on the success page finishes it and also finishes the first apply screen.
        done.findViewById(R.id.rtv_ok).performClick();
        assertTrue(done.isFinishing());
        assertTrue(apply.isFinishing());

        // setupActivity builds the list with a default intent, without extras.
        X3PointApplyResultListActivity list = Robolectric.setupActivity(X3PointApplyResultListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rlv_result);
        // Three rows; the new application is expected last, at index 2.
        waitUntil(() -> rows.getChildCount() == 3);
        assertEquals("Door seal", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void okStaysDisabledUntilNameAndDescriptionAreBothFilled() throws Exception {
        X3PointApplyActivity apply = start(X3PointApplyActivity.class,
                new Intent().putExtra("workBaseId", 1L));
        X3MemberButtonView ok = apply.findViewById(R.id.btn_ok);
        EditText name = apply.findViewById(R.id.et_name);
        EditText des = apply.findViewById(R.id.et_des);
        // getStatus() stays false while either field is blank.
        assertFalse(ok.getStatus());
        name.setText("Door seal");
        assertFalse(ok.getStatus());
        // A description of spaces only still counts as empty.
        des.setText("   ");
        assertFalse(ok.getStatus());
        des.setText("Torn rubber");
        assertTrue(ok.getStatus());
        // Clearing the name disables the button again.
        name.setText("");
        assertFalse(ok.getStatus());

        int before = backend.requestCount();
        // A tap while disabled must send no request and start nothing; the sleep gives a stray
        // request time to reach the backend before counting.
        ok.performClick();
        Thread.sleep(200);
        assertEquals(before, backend.requestCount());
        assertEquals(null, shadowOf(apply).getNextStartedActivity());
    }

    @Test
    public void cancellingTheDetailsStillShowsTheSuccessPageAndLeavesTheApplicationAsSaved() throws Exception {
        X3PointApplyAdditionalActivity additional = start(X3PointApplyAdditionalActivity.class,
                new Intent().putExtra("workBaseId", 1L).putExtra("pointId", 2L));
        additional.findViewById(R.id.tv_cancel).performClick();
        Intent suc = shadowOf(additional).getNextStartedActivity();
        assertEquals(X3PointApplySucActivity.class.getName(), suc.getComponent().getClassName());
        assertTrue(additional.isFinishing());
        // type stays the empty string, which shows that cancelling saved nothing from this screen.
        assertEquals("", backend.find("pointApplications", 2).get("type").getAsString());
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent waitForStart(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        // A lambda can only capture effectively final locals, so a one-element array carries the
        // intent out; getNextStartedActivity consumes what it returns, so that value must be kept.
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
