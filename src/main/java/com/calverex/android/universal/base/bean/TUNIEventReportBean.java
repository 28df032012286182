/*
 * Reports an event a plugin sent, under the type "event", adding the event's name and task id to
 * the app version and context id.
 */
package com.calverex.android.universal.base.bean;

import com.calverex.android.universal.base.TUNIEvent;

import java.util.Map;

public class TUNIEventReportBean extends TUNIReportBean {
    public final TUNIEvent<?> event;

    public TUNIEventReportBean(String appVersion, String contextId, TUNIEvent<?> event) {
        super(appVersion, contextId);
        this.event = event;
    }

    @Override
    public String getReportType() {
        return "event";
    }

    @Override
    public Map<String, Object> convertParams() {
        Map<String, Object> params = super.convertParams();
        // event must not be null here; a null taskId is stored as a null value in the HashMap.
        params.put("eventName", event.eventName);
        params.put("taskId", event.taskId);
        return params;
    }
}
