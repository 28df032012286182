// Stands in for the maker's UI stencil: the app's resource ids that the SDK's notifications use.
package com.calverex.stencil.app;

import java.util.HashMap;
import java.util.Map;

public final class ThingResConfig {
    public static final String a = "notification_channel_name";
    public static final String b = "notification_icon";
    private static final Map<String, Integer> RES = new HashMap<>();

    private ThingResConfig() {
    }

    public static synchronized void d(Map<String, Integer> res) {
        RES.putAll(res);
    }
}
