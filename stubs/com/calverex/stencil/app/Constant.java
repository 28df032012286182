// Stand-in for the maker's stencil activity registry (UI kit base library).
package com.calverex.stencil.app;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class Constant {
    private static final List<WeakReference<Activity>> ACTIVITIES = new ArrayList<>();

    private Constant() {
    }

    public static synchronized void addActivity(Activity activity) {
        ACTIVITIES.add(new WeakReference<>(activity));
    }

    public static synchronized void removeActivity(Activity activity) {
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity a = ACTIVITIES.get(i).get();
            if (a == null || a == activity) {
                ACTIVITIES.remove(i);
            }
        }
    }

    public static synchronized Activity getCurrentActivity() {
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity a = ACTIVITIES.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    /** Finishes every registered activity. */
    public static synchronized void finishAll() {
        for (WeakReference<Activity> ref : new ArrayList<>(ACTIVITIES)) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        ACTIVITIES.clear();
    }

    public static void exitApp() {
        finishAll();
    }

    public static void onUserLogout() {
        finishAll();
    }

    public static synchronized void reset() {
        ACTIVITIES.clear();
    }
}
