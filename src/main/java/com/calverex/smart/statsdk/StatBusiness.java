package com.calverex.smart.statsdk;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;

/**
 * Uploads a batch of events, a JSON array, with the phone's state to the cloud's log report.
 */
class StatBusiness extends Business {

    static final String API_REPORT_LOG = "thing.m.app.log.report";

    public void reportLog(String jsonString, Business.ResultListener listener) {
        ThingApiParams params = new ThingApiParams(API_REPORT_LOG, "1.0");
        params.putPostData("logs", jsonString);
        params.putPostData("phoneInfo", PhoneInfo.getPhoneInfo(true));
        asyncRequestBoolean(params, listener);
    }
}
