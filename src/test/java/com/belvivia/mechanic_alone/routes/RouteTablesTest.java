/*
 * Checks that the ARouter route tables the app registers through X3MyApp map each path to its
 * activity, and that navigating through X3RouterCenter starts that activity with the bundle's
 * extras. The first test completes each postcard without navigating and compares its destination
 * class. The second test navigates, then reads the started intent from the application's shadow.
 */
package com.belvivia.mechanic_alone.routes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belvivia.mechanic_alone.BackendTestBase;
import com.belvivia.mechanic_alone.mvp.view.alone.X3AloneActivity;
import com.belvivia.mechanic_alone.mvp.view.alone.X3AloneSearchActivity;
import com.belvivia.mechanic_alone.mvp.view.alone.X3NewAloneServiceActivity;
import com.belvivia.mechanic_alone.mvp.view.alone.X3PointApplyResultListActivity;
import com.belvivia.mechanic_alone.mvp.view.alone.X3VivioDetectionActivity2;
import com.belvivia.mechanic_alone.mvp.view.alone.X3VoiceInspectionActivity;
import com.belvivia.mechanic_alone.mvp.view.alone.X3WebAloneServiceActivity;
import com.belvivia.mechanic_alone.mvp.view.maintain.X3FFmpegActivity;
import com.belvivia.mechanic_alone.mvp.view.maintain.X3MainNewTainActivity;
import com.belvivia.mechanic_alone.mvp.view.maintain.X3VoiceMainNewTainActivity;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The route tables join the program through X3MyApp: each path resolves, and navigation lands there. */
@RunWith(RobolectricTestRunner.class)
public class RouteTablesTest extends BackendTestBase {

    @Test
    public void everyPathOfTheRouteTablesResolvesToItsScreen() {
        // LinkedHashMap keeps insertion order, so the routes are checked in the order listed.
        Map<String, Class<?>> routes = new LinkedHashMap<>();
        routes.put("/alone/info/X3AloneActivity", X3AloneActivity.class);
        // The path's spelling and the class name differ here; callers use the path.
        routes.put("/alone/info/X3ViVioDetectionActivity", X3VivioDetectionActivity2.class);
        routes.put("/alone/info/X3VoiceInspectionActivity", X3VoiceInspectionActivity.class);
        routes.put("/newalone/NewAloneServiceActivity", X3NewAloneServiceActivity.class);
        routes.put("/newalone/X3WebAloneServiceActivity", X3WebAloneServiceActivity.class);
        routes.put("/newtain/alone/MainNewTainActivity", X3MainNewTainActivity.class);
        routes.put("/newtain/alone/X3VoiceMainNewTainActivity", X3VoiceMainNewTainActivity.class);
        routes.put("/newtain/maintain/X3FFmpegActivity", X3FFmpegActivity.class);
        routes.put("/pointapply/X3PointApplyResultListActivity", X3PointApplyResultListActivity.class);
        routes.put("/search/alone/AloneSearchActivity", X3AloneSearchActivity.class);
        for (Map.Entry<String, Class<?>> route : routes.entrySet()) {
            Postcard postcard = ARouter.getInstance().build(route.getKey());
            // completion() fills in the postcard's destination from the loaded route table; for an
            // unknown path it throws instead of returning.
            LogisticsCenter.completion(postcard);
            // The path is the assertion message, so a failure names the route that broke.
            assertEquals(route.getKey(), route.getValue(), postcard.getDestination());
        }
    }

    @Test
    public void navigatingByPathStartsTheScreenWithTheExtras() {
        Bundle bundle = new Bundle();
        bundle.putLong("id", 1L);
        X3RouterCenter.startNavigate("/newtain/alone/MainNewTainActivity", bundle);
        // The looper is idled so that anything the navigation posted to the main thread has run
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The test expects the start to be recorded on the application, so the intent is read from
        // its shadow.
        Intent started = shadowOf(X3MyApp.getInstance()).getNextStartedActivity();
        assertEquals(X3MainNewTainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1L, started.getLongExtra("id", 0));
    }
}
