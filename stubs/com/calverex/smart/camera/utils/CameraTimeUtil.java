// Stand-in for the maker's camera time utility: time zones of cameras and time formats. A camera's
// zone is the one set for it, else the host's.
package com.calverex.smart.camera.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public final class CameraTimeUtil {
    private static final Map<String, String> DEVICE_ZONES = new ConcurrentHashMap<>();

    private CameraTimeUtil() {
    }

    public static void setDeviceTimeZone(String devId, String timeZoneId) {
        DEVICE_ZONES.put(devId, timeZoneId);
    }

    public static TimeZone getDeviceTimeZone(String devId) {
        String zone = devId == null ? null : DEVICE_ZONES.get(devId);
        return zone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(zone);
    }

    public static TimeZone getTimeZone(String timeZoneId) {
        return timeZoneId == null || timeZoneId.isEmpty() ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZoneId);
    }

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDeviceTime(long millis, String pattern, String devId) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(getDeviceTimeZone(devId));
        return format.format(new Date(millis));
    }

    public static String getDeviceDay(long millis, String devId) {
        return formatDeviceTime(millis, "yyyy-MM-dd", devId);
    }

    public static String getDeviceTimeOfDay(long millis, String devId) {
        return formatDeviceTime(millis, "HH:mm:ss", devId);
    }

    public static String getTimeOfDay(long millis) {
        return formatTime(millis, "HH:mm:ss");
    }

    public static String formatDuration(int seconds) {
        int s = Math.max(0, seconds);
        return s >= 3600
                ? String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
