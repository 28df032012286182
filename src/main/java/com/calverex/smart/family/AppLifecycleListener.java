/*
 * Keeps one shared cross-activity lifecycle callback and hands it to the launcher agent through
 * register(); all four lifecycle hooks have empty bodies.
 */
package com.calverex.smart.family;

import android.app.Activity;

import com.calverex.smart.api.start.LauncherApplicationAgent;

public class AppLifecycleListener implements LauncherApplicationAgent.CrossActivityLifecycleCallback {

    /**
     * The JVM initializes this nested class, and so INSTANCE, only on its first use, lazily and
     * thread-safely.
     */
    public static final class InstanceHolder {
        public static final AppLifecycleListener INSTANCE = new AppLifecycleListener();

        public static AppLifecycleListener getInstance() {
            return INSTANCE;
        }
    }

    public static AppLifecycleListener getInstance() {
        return InstanceHolder.getInstance();
    }

    private AppLifecycleListener() {
    }

    public void register() {
        LauncherApplicationAgent.i().p(this);
    }

    @Override
    public void onCreated(Activity activity) {
    }

    @Override
    public void onDestroyed(Activity activity) {
    }

    @Override
    public void onStarted(Activity activity) {
    }

    @Override
    public void onStopped(Activity activity) {
    }
}
