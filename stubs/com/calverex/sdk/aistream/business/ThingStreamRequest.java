// Stand-in for the maker's AI stream SDK: cloud requests of the AI features, made through the
// network SDK.
package com.calverex.sdk.aistream.business;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;

public final class ThingStreamRequest {
    private static final Business BUSINESS = new Business();

    private ThingStreamRequest() {
    }

    public static <T> void asyncRequest(ThingApiParams params, Class<T> clz, Business.ResultListener<T> listener) {
        BUSINESS.asyncRequest(params, clz, listener);
    }

    public static void asyncRequestBoolean(ThingApiParams params, Business.ResultListener<Boolean> listener) {
        BUSINESS.asyncRequestBoolean(params, listener);
    }
}
