/*
 * Logs the event id at info level under the "MessageStat" tag; nothing else is recorded.
 */
package com.calverex.smart.message.utils;

import com.calverex.smart.android.common.utils.L;

public class StatUtils {
    public static void trackEvent(String eventId) {
        L.i("MessageStat", "event " + eventId);
    }
}
