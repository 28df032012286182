// Stands in for the maker's UI kit colour tokens: "@Color(NAME)" resolves to the colour the app put
// under NAME; any other text is already a colour and comes back as it is.
package com.calverex.smart.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ThingColorUtils {
    private static final Pattern TOKEN = Pattern.compile("@Color\\((.+)\\)");
    private static final Map<String, String> COLORS = new ConcurrentHashMap<>();

    private ThingColorUtils() {
    }

    public static void putColor(String name, String color) {
        COLORS.put(name, color);
    }

    public static String a(String value) {
        if (value == null) {
            return null;
        }
        Matcher m = TOKEN.matcher(value);
        return m.matches() ? COLORS.get(m.group(1)) : value;
    }
}
