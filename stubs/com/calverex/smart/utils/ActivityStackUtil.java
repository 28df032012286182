// Stand-in for the maker's activity stack (base utils library): tracks live activities through lifecycle callbacks.
package com.calverex.smart.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class ActivityStackUtil {
    private static final List<Activity> STACK = new ArrayList<>();
    private static boolean registered;

    private ActivityStackUtil() {
    }

    /** Starts tracking the activities of the application. */
    public static synchronized void register(Application application) {
        if (registered || application == null) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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
                remove(activity);
            }
        });
    }

    public static synchronized void add(Activity activity) {
        if (activity != null && !STACK.contains(activity)) {
            STACK.add(activity);
        }
    }

    public static synchronized void remove(Activity activity) {
        STACK.remove(activity);
    }

    public static synchronized Activity getTopActivity() {
        return STACK.isEmpty() ? null : STACK.get(STACK.size() - 1);
    }

    /** The live activity whose class name (full or short) is name. */
    public static synchronized Activity getActivityByName(String name) {
        for (int i = STACK.size() - 1; i >= 0; i--) {
            Activity activity = STACK.get(i);
            String cls = activity.getClass().getName();
            if (cls.equals(name) || activity.getClass().getSimpleName().equals(name) || activity.getLocalClassName().equals(name)) {
                return activity;
            }
        }
        return null;
    }

    /** Finishes every activity but the one whose local class name is keep. */
    public static synchronized void clearActivitiesExcept(String keep) {
        for (Activity activity : new ArrayList<>(STACK)) {
            if (!activity.getLocalClassName().equals(keep) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static synchronized void clearActivities() {
        for (Activity activity : new ArrayList<>(STACK)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        STACK.clear();
    }
}
