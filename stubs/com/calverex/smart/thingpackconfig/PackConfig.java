// Stand-in for the maker's pack configuration library: the build-time switches of the app pack.
package com.calverex.smart.thingpackconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PackConfig {

    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    private PackConfig() {
    }

    /**
     * Sets a switch of the pack, as the pack's build would.
     */
    public static void put(String key, Object value) {
        VALUES.put(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Object value = VALUES.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static String getString(String key, String defaultValue) {
        Object value = VALUES.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public static long getLong(String key, long defaultValue) {
        Object value = VALUES.get(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }
}
