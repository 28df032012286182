// Stand-in for the security analytics library: keeps the events the pages track, in order.
package com.calverex.security.baseanalysis.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnalyseManager {
    private static final AnalyseManager INSTANCE = new AnalyseManager();
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static AnalyseManager getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String eventId) {
        events.add(eventId);
    }

    public List<String> getTrackedEvents() {
        return new ArrayList<>(events);
    }
}
