package com.calverex.android.universal.base.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * A report of the plugin bridge: its type and the app version and context it came from.
 */
public abstract class TUNIReportBean {
    public final String appVersion;
    public final String contextId;

    protected TUNIReportBean(String appVersion, String contextId) {
        this.appVersion = appVersion;
        this.contextId = contextId;
    }

    public abstract String getReportType();

    public Map<String, Object> convertParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("appVersion", appVersion);
        params.put("contextId", contextId);
        return params;
    }
}
