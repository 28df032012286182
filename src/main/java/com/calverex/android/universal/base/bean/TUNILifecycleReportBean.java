/*
 * Reports a container lifecycle step under the type "lifecycle", with the step name added to the
 * common fields; contextId is always null for this report.
 */
package com.calverex.android.universal.base.bean;

import java.util.Map;

public class TUNILifecycleReportBean extends TUNIReportBean {
    public final String lifeCycle;

    public TUNILifecycleReportBean(String appVersion, String lifeCycle) {
        super(appVersion, null);
        this.lifeCycle = lifeCycle;
    }

    @Override
    public String getReportType() {
        return "lifecycle";
    }

    @Override
    public Map<String, Object> convertParams() {
        Map<String, Object> params = super.convertParams();
        params.put("lifeCycle", lifeCycle);
        return params;
    }
}
