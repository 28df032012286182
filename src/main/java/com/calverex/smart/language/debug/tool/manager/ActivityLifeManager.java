/*
 * Tracks the activity lifecycle for the whole application once register is called. It keeps a weak
 * reference to the activity most recently created, started or resumed, and passes each callback on
 * to the registered ActivityLifeEvent listeners. A started counter detects the first activity to
 * start and the last one to stop. It also drives the floating window directly: each resume shows
 * it, and when the count falls to zero it is destroyed if that activity is finishing or hidden if
 * not.
 */
package com.calverex.smart.language.debug.tool.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * listen the activity lifecycle
 */
public final class ActivityLifeManager
        implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities between onActivityStarted and onActivityStopped; 0 means the app has no
     * started activity.
     */
    public AtomicInteger startedCount = new AtomicInteger(0);

    /**
     * Weak, so the manager does not keep an activity alive; set to null when the last activity
     * finishes.
     */
    public WeakReference<Activity> activityRef;

    public ArrayList<ActivityLifeEvent> listeners = new ArrayList<>(8);

    public interface ActivityLifeEvent {
        void onActivityCreate(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityResumed(Activity activity);

        void onFirstActivityStarted(Activity activity);

        void onActivityStarted(Activity activity);

        void onActivityStopped(Activity activity);

        void onLastActivityFinishing();
    }

    public static final class InstanceHolder {
        public static final ActivityLifeManager instance = new ActivityLifeManager();

        public static ActivityLifeManager getInstance() {
            return instance;
        }
    }

    public static ActivityLifeManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public Activity getCurrentActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    private ActivityLifeManager() {
    }

    public void register(@NonNull Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Adding under the list lock skips duplicates by equals, so a listener registered twice still
     * receives each event once.
     */
    public void addListener(ActivityLifeEvent listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityRef = new WeakReference<>(activity);

        for (ActivityLifeEvent event : listeners) {
            event.onActivityCreate(activity);
        }
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        activityRef = new WeakReference<>(activity);

        // getAndIncrement returns the value before the increment, so only the start that moves the
        // count from 0 to 1 fires onFirstActivityStarted, ahead of the general onActivityStarted.
        int val = startedCount.getAndIncrement();
        if (0 == val) {
            for (ActivityLifeEvent event : listeners) {
                event.onFirstActivityStarted(activity);
            }
        }

        for (ActivityLifeEvent event : listeners) {
            event.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityRef = new WeakReference<>(activity);

        for (ActivityLifeEvent event : listeners) {
            event.onActivityResumed(activity);
        }

        // Runs after the listeners, so a window they attach on resume is made visible here; show
        // does nothing until the window has been added.
        FloatWindowManager.getInstance().show();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifeEvent event : listeners) {
            event.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ActivityLifeEvent event : listeners) {
            event.onActivityStopped(activity);
        }

        // Listeners see the stop before the count drops. With one started activity, the count goes
        // from 1 to 0 here and the last-activity branch runs.
        int val = startedCount.decrementAndGet();
        if (0 == val) {
            /**
             * last activity stop
             */
            if (activity.isFinishing()) {
                /**
                 * 仅在最后一个 activity 被 finish 时 destroy 悬浮窗
                 */
                FloatWindowManager.getInstance().destroy();
                // Cleared so getCurrentActivity returns null once the last activity is finishing.
                activityRef = null;

                for (ActivityLifeEvent event : listeners) {
                    event.onLastActivityFinishing();
                }
            } else {
                /**
                 *  当 Activity被挂起/后台时 先隐藏悬浮窗
                 */
                FloatWindowManager.getInstance().hide();
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

}
