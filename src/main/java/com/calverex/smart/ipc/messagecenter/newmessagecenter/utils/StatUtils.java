/*
 * Logs message-center page events at info level under one tag; each line holds an event name
 * followed by the device id, and nothing is kept between calls.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.utils;

import com.calverex.smart.camera.utils.L;

/** Page events of the message center, written to the log. */
public final class StatUtils {

    private static final String TAG = "NmcStat";

    private StatUtils() {
    }

    public static void trackPageEnter(String devId) {
        L.i(TAG, "page_enter devId=" + devId);
    }

    public static void trackClassifyConfirm(String devId) {
        L.i(TAG, "classify_confirm devId=" + devId);
    }

    public static void trackBirdRecognitionClick(String devId) {
        L.i(TAG, "bird_recognition_click devId=" + devId);
    }
}
