// Stands in for the maker's time zone utility.
package com.calverex.smart.utils;

import java.util.Locale;
import java.util.TimeZone;

public final class TimeZoneUtils {
    private TimeZoneUtils() {
    }

    public static String getTimeZoneDisplayName(String timezoneId) {
        TimeZone zone = TimeZone.getTimeZone(timezoneId);
        return zone.getDisplayName(false, TimeZone.LONG, Locale.getDefault()) + " (" + zone.getID() + ")";
    }
}
