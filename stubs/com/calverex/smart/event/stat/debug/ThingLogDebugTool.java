// Stand-in for the maker's statistics debug tool: keeps the last events stored and uploaded, for a debug page.
package com.calverex.smart.event.stat.debug;

import com.calverex.smart.android.network.http.BusinessResponse;

import java.util.ArrayList;
import java.util.List;

public final class ThingLogDebugTool {
    private static final List<Object> INSERTED = new ArrayList<>();
    private static final List<Object> UPLOADED = new ArrayList<>();

    private ThingLogDebugTool() {
    }

    public static synchronized void onEventInserted(long id, Object event) {
        INSERTED.add(event);
    }

    public static synchronized void onEventsUploaded(BusinessResponse response, List<?> events) {
        UPLOADED.addAll(events);
    }

    public static synchronized List<Object> uploaded() {
        return new ArrayList<>(UPLOADED);
    }
}
