/*
 * Sends a request that carries only the API name and version, and passes the boolean answer to the
 * callback as a boxed Boolean.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.network;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.android.network.http.BusinessResponse;

/** Asks the cloud whether playback from a message is switched on; a failed request answers null. */
public class ThingSmartPlaybackSwitchService extends Business {

    public interface QueryCallback {
        void onResult(Boolean result, Exception e);
    }

    public void queryPlaybackSwitch(QueryCallback callback) {
        ThingApiParams params = new ThingApiParams("m.ipc.message.playback.switch.get", "1.0");
        asyncRequestBoolean(params, new ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean result, String apiName) {
                // Callers must check for null before unboxing the result, or a failure will throw
                // when the value is used as a plain boolean.
                callback.onResult(null, new Exception(response != null ? response.getErrorMsg() : apiName));
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                // The error is null on success, and the result is passed on exactly as the request
                // returned it.
                callback.onResult(result, null);
            }
        });
    }
}
