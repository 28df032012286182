package com.calverex.smart.hometab;

import com.calverex.smart.thingpackconfig.PackConfig;

public final class HomeApp {

    private HomeApp() {
    }

    /** Whether the pack lets other modules inject steps into the home page's creation. */
    public static boolean isHomeInjectionEnabled() {
        return PackConfig.getBoolean("home_injection", false);
    }
}
