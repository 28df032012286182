// Stand-in for the maker's AI stream SDK: the event each session is running, as the stream client
// started and ended them (an ended event stays the session's own until its answer is delivered).
package com.calverex.sdk.aistream.helper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EventStateManager {
    private static final Map<String, String> EVENTS = new ConcurrentHashMap<>();

    private EventStateManager() {
    }

    public static String getEventId(String sessionId) {
        return sessionId == null ? null : EVENTS.get(sessionId);
    }

    public static void onEventStart(String sessionId, String eventId) {
        EVENTS.put(sessionId, eventId);
    }

    public static void onEventEnd(String sessionId, String eventId) {
        EVENTS.remove(sessionId, eventId);
    }

    public static void onSessionClosed(String sessionId) {
        EVENTS.remove(sessionId);
    }
}
