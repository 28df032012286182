// Stand-in for the maker's camera activity utility: which camera screens are showing.
package com.calverex.smart.camera.utils;

import android.app.Activity;

public final class ActivityUtils {
    private static volatile String inPreviewDevId;
    private static volatile boolean callActivityShowing;
    private static volatile boolean doorBellCalling;
    private static volatile String callingMessageId;

    private ActivityUtils() {
    }

    public static String getInPreviewDevId() { return inPreviewDevId; }
    public static void setInPreviewDevId(String devId) { inPreviewDevId = devId; }
    public static boolean isCallActivityShowing() { return callActivityShowing; }
    public static void setCallActivityShowing(boolean showing) { callActivityShowing = showing; }
    public static boolean isDoorBellCalling() { return doorBellCalling; }
    public static void setDoorBellCalling(boolean calling) { doorBellCalling = calling; }
    public static String getCallingMessageId() { return callingMessageId; }
    public static void setCallingMessageId(String messageId) { callingMessageId = messageId; }

    public static void finishTopActivity() {
        Activity activity = AppUtils.getTopActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
