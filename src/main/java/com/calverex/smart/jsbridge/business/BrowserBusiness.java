/*
 * Requests the web view white list from the API thing.m.app.webview.whitelist, version 1.0, and
 * hands the asynchronous result, typed as WhiteListData, to the listener.
 */
package com.calverex.smart.jsbridge.business;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.jsbridge.data.WhiteListData;

public class BrowserBusiness extends Business {
    private static final String API_WHITE_LIST = "thing.m.app.webview.whitelist";

    public void requestWhiteList(ResultListener<WhiteListData> listener) {
        ThingApiParams params = new ThingApiParams(API_WHITE_LIST, "1.0");
        asyncRequest(params, WhiteListData.class, listener);
    }
}
