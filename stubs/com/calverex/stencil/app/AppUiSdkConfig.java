// Stand-in for the maker's UI kit app configuration (UI kit base library): how pages behave, from the pack's switches.
package com.calverex.stencil.app;

import com.calverex.smart.thingpackconfig.PackConfig;

public final class AppUiSdkConfig {
    private AppUiSdkConfig() {
    }

    /** Whether back on the home page exits the app on a second press instead of leaving it at once. */
    public static boolean isDoubleBackToExit() {
        return PackConfig.getBoolean("double_back_exit", true);
    }
}
