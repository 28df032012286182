/*
 * Writes family page events to the log under one tag, either as the event id alone or followed by
 * the values map's string form.
 */
package com.calverex.smart.family.utils;

import com.calverex.smart.android.common.utils.L;

import java.util.Map;

/** Family page events; they go to the log. */
public final class StatUtil {
    private StatUtil() {
    }

    public static void onEvent(String eventId) {
        L.i("FamilyStat", "event " + eventId);
    }

    public static void event(String eventId, Map<?, ?> values) {
        L.i("FamilyStat", "event " + eventId + " " + values);
    }
}
