package com.calverex.smart.statsdk.utils;

import java.util.UUID;

public final class ThingUUID {
    private ThingUUID() {
    }

    /** A random id of 32 hex digits. */
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
