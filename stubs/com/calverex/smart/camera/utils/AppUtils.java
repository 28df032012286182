// Stand-in for the maker's camera app utility: the running application and its activities.
package com.calverex.smart.camera.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

public final class AppUtils {
    private static Application application;
    private static Activity topActivity;
    private static int startedActivities;

    private AppUtils() {
    }

    public static synchronized Context getAppContext() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no application", e);
            }
            application.registerActivityLifecycleCallbacks(new Tracker());
        }
        return application;
    }

    static Activity getTopActivity() {
        getAppContext();
        return topActivity;
    }

    public static String getAppIdentifier() {
        return getAppContext().getPackageName();
    }

    public static String getTopActivityName() {
        getAppContext();
        if (topActivity != null) {
            return topActivity.getClass().getName();
        }
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager == null ? null : manager.getRunningTasks(1);
        return tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null
                ? "" : tasks.get(0).topActivity.getClassName();
    }

    public static boolean isAppInBackground() {
        getAppContext();
        if (startedActivities > 0) {
            return false;
        }
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    private static final class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle state) { }
        @Override public void onActivityStarted(Activity activity) { startedActivities++; }
        @Override public void onActivityResumed(Activity activity) { topActivity = activity; }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { startedActivities = Math.max(0, startedActivities - 1); }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { if (topActivity == activity) topActivity = null; }
    }
}
