package com.calverex.android.universal.base;

import java.util.Map;

/**
 * Receives every plugin report as its type and parameters.
 */
public interface ITUNIPluginCallListener {

    void onReport(String reportType, Map<String, Object> params);
}
