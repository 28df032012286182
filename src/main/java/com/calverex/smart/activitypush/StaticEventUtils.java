/*
 * Builds a map of the non-empty event fields and hands it, with the event id, to the statistics
 * service found by class name.
 */
package com.calverex.smart.activitypush;

import android.text.TextUtils;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.statapi.StatService;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the marketing pop-ups' events to the statistics service.
 */
public class StaticEventUtils {

    /**
     * Each of the eight fields becomes a key of the same name.
     */
    public static void reportEvent(String eventId, String activityId, String activityName, String target, String image,
                                   String link, String pushTag, String couponId, String experiment) {
        Map<String, Object> params = new HashMap<>();
        put(params, "activityId", activityId);
        put(params, "activityName", activityName);
        put(params, "target", target);
        put(params, "image", image);
        put(params, "link", link);
        put(params, "pushTag", pushTag);
        put(params, "couponId", couponId);
        put(params, "experiment", experiment);
        event(eventId, params);
    }

    public static void trackEvent(String eventId, String activityId, String action) {
        Map<String, Object> params = new HashMap<>();
        put(params, "activityId", activityId);
        put(params, "action", action);
        event(eventId, params);
    }

    /**
     * Null and empty values are left out, so trackEvent(id, "", "tap") sends only action.
     */
    private static void put(Map<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    private static void event(String eventId, Map<String, Object> params) {
        // Without the service the event is dropped silently.
        StatService statService = MicroContext.findServiceByName(StatService.class.getName());
        if (statService != null) {
            statService.event(eventId, params);
        }
    }
}
