/*
 * Sends a statistics event that carries a single parameter, "type", with the given int.
 */
package com.calverex.smart.thingassisant.widget.utils;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.statapi.StatService;

import java.util.HashMap;
import java.util.Map;

public final class SpeechWidStatUtils {

    private SpeechWidStatUtils() {
    }

    public static void trackEvent(String eventId, int type) {
        StatService statService = MicroContext.getServiceManager().findServiceByName(StatService.class.getName());
        // When no stat service is registered, the event is dropped without an error.
        if (statService != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("type", type);
            statService.event(eventId, params);
        }
    }
}
