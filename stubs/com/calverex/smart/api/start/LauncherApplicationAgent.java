// Stand-in for the maker's launcher application agent: facts about the running app.
package com.calverex.smart.api.start;

import android.content.Context;
import android.content.pm.PackageManager;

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
}
