/*
 * Supplies the API hooks that the stat code uses: uploads go through StatBusiness, the current
 * time is wall-clock milliseconds and the logger drops every message.
 */
package com.calverex.smart.statsdk;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.statsdk.utils.Log;

class StatApiProvider implements ApiProvider {

    public StatBusiness statBusiness = new StatBusiness();

    public StatApiProvider() {
    }

    @Override
    public void reportLog(String jsonString, Business.ResultListener listener) {
        statBusiness.reportLog(jsonString,listener);
    }

    @Override
    public Log getLog() {
        // A new logger is returned on each call, and its d method ignores its arguments.
        return new Log() {
            @Override
            public void d(String TAG, String value) {

            }
        };
    }

    @Override
    public Long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
