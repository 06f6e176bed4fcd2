/*
 * Holds the running application as a static instance and records live activities in the order they
 * were last resumed, so the last entry is the one on top. At start it sets up ARouter and adds the
 * module's route groups by hand from its generated root table. getTopContext falls back to the
 * application itself when no activity is recorded.
 */
package com.belvivia.mechanic_base.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$mechanic_alone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application of the base module: keeps the instance, tracks the activity on top and starts
 * ARouter.
 */
public class X3MyApp extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static X3MyApp instance;
    /**
     * Ordered by last resume and changed only from the lifecycle callbacks below, which run on the
     * main thread.
     */
    private final List<Activity> activities = new ArrayList<>();
    /** Set by the host app to hear when a work order is completed or cancelled. */
    public IAloneEventCallback iAloneEventCallback;

    public interface IAloneEventCallback {
        void iOnCompleteWork(long workBaseId, String externalInspectionOrderId);

        void iOnCancelWork(long workBaseId, String externalInspectionOrderId);
    }

    public static X3MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on create, so an activity counts as live before it is first resumed.
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Removing and then adding moves a resumed activity to the end: with [A, B] live,
                // resuming A again gives [B, A], and A becomes the top.
                activities.remove(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // A destroyed activity leaves the list, so it is never returned as the top.
                activities.remove(activity);
            }
        });
        // ARouter must be initialised before registerRouteGroups calls ARouter.getInstance to add
        // groups.
        ARouter.init(this);
        registerRouteGroups();
    }

    /** The module's route groups, as its route table names them (the build has no route-register plugin). */
    private void registerRouteGroups() {
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        // loadInto fills the map of group name to group class from the module's generated root
        // table.
        new ARouter$$Root$$mechanic_alone().loadInto(groups);
        for (Class<? extends IRouteGroup> group : groups.values()) {
            try {
                // Each group is created through its no-argument constructor; a failure is rethrown
                // unchecked and stops startup.
                ARouter.getInstance().addRouteGroup(group.newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public Application getApp() {
        return this;
    }

    public Activity getTopActivity() {
        // Returns null when no activity is recorded, for example before the first one is created.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** The screen on top, or the app when none is shown. */
    public Context getTopContext() {
        Activity top = getTopActivity();
        return top != null ? top : this;
    }
}
