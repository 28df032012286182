/*
 * A process-wide singleton registered as the app's activity lifecycle callbacks. It counts started
 * activities and treats a count above zero as foreground. When the count falls from one to zero,
 * it calls every stop listener in the order they were added. It also holds an upload-allowed flag,
 * true by default, which changes only through setUploadAllowed.
 */
package com.calverex.smart.statsdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether the app is in front, from its activities' starts and stops; tells the stop listeners
 * when its last started activity stops.
 */
public final class AppStateUtil implements Application.ActivityLifecycleCallbacks {
    private static final AppStateUtil INSTANCE = new AppStateUtil();

    public interface StopListener {
        void onStop();
    }

    /**
     * Copy-on-write, so listeners can be added while onActivityStopped is iterating. Duplicates
     * are kept, and each copy is called.
     */
    private final List<StopListener> stopListeners = new CopyOnWriteArrayList<>();
    private Application application;
    /**
     * Changed only from lifecycle callbacks, which Android delivers on the main thread.
     */
    private int startedActivities;
    private volatile boolean uploadAllowed = true;

    public static AppStateUtil getInstance() {
        return INSTANCE;
    }

    private AppStateUtil() {
    }

    public synchronized void attach(Application app) {
        // Attaching the same app again does nothing. A different app replaces the old registration
        // and resets the count to 0.
        if (application == app) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = app;
        startedActivities = 0;
        app.registerActivityLifecycleCallbacks(this);
    }

    public boolean isUploadAllowed() {
        return uploadAllowed;
    }

    public void setUploadAllowed(boolean allowed) {
        uploadAllowed = allowed;
    }

    public void addStopListener(StopListener listener) {
        stopListeners.add(listener);
    }

    public boolean isForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative. For example, if attach runs while one
        // activity is already started, that activity's stop finds the count at 0, so the count
        // stays 0 and no listener fires.
        if (startedActivities > 0 && --startedActivities == 0) {
            for (StopListener listener : stopListeners) {
                listener.onStop();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
