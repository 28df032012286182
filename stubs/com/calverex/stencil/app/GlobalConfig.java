// Stand-in for the maker's stencil app config (UI kit base library): debug flag and the application.
package com.calverex.stencil.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;

public final class GlobalConfig {
    public static boolean DEBUG = false;
    private static Application application;

    private GlobalConfig() {
    }

    public static void init(Application app) {
        application = app;
        DEBUG = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException ignored) {
                // not in an app process
            }
        }
        return application;
    }
}
