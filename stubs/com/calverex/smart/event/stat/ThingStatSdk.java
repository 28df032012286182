// Stand-in for the maker's statistics SDK entry: which events may be uploaded, and the SDK's own events.
package com.calverex.smart.event.stat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ThingStatSdk {
    private static final ThingStatSdk INSTANCE = new ThingStatSdk();

    private final Set<String> blockedEvents = new HashSet<>();
    private final List<Map<String, Object>> events = new ArrayList<>();

    private ThingStatSdk() {
    }

    public static ThingStatSdk getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isEventAllowed(String eventId) {
        return eventId == null || !blockedEvents.contains(eventId);
    }

    /** Events the cloud configuration says not to upload. */
    public synchronized void setBlockedEvents(Set<String> eventIds) {
        blockedEvents.clear();
        blockedEvents.addAll(eventIds);
    }

    public synchronized void event(String eventId, Map<String, Object> attributes) {
        Map<String, Object> event = new HashMap<>();
        event.put("eventId", eventId);
        event.put("attributes", attributes);
        events.add(event);
    }

    public synchronized List<Map<String, Object>> events() {
        return new ArrayList<>(events);
    }
}
