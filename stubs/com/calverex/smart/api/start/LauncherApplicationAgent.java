// Stand-in for the maker's launcher application agent: facts about the running app.
package com.calverex.smart.api.start;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import android.os.Bundle;

import com.calverex.smart.android.network.ThingSmartNetWork;

public final class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();

    private LauncherApplicationAgent() {
    }

    public static LauncherApplicationAgent i() {
        return INSTANCE;
    }

    /** The app's version name, or "" when the package has none. */
    public String g() {
        Context context = ThingSmartNetWork.appContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Whether the app runs in its main process (the one named as its package). */
    public boolean n() {
        Context context = ThingSmartNetWork.appContext();
        return context.getPackageName().equals(Application.getProcessName());
    }

    /** Registers a callback that hears the created, started, stopped and destroyed events of every activity. */
    public void p(CrossActivityLifecycleCallback callback) {
        ((Application) ThingSmartNetWork.appContext().getApplicationContext()).registerActivityLifecycleCallbacks(new AbstractActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                callback.onCreated(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                callback.onStarted(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                callback.onStopped(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                callback.onDestroyed(activity);
            }
        });
    }

    public interface CrossActivityLifecycleCallback {
        void onCreated(Activity activity);

        void onDestroyed(Activity activity);

        void onStarted(Activity activity);

        void onStopped(Activity activity);
    }

    /** Activity lifecycle callbacks that do nothing unless overridden. */
    public abstract static class AbstractActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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
        }
    }
}
