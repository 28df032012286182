// Stands in for the maker's network SDK request base. This host reaches no cloud: every request
// is answered asynchronously, on the main thread, with a network error naming its API; after
// onDestroy no answer is delivered.
package com.calverex.smart.android.network;

import android.os.Handler;
import android.os.Looper;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.network.http.BusinessResponse;
import java.util.ArrayList;

public class Business {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed;

    public <T> void asyncRequest(ThingApiParams params, Class<T> clz, ResultListener<T> listener) {
        fail(params, listener);
    }

    public void asyncRequest(ThingApiParams params, ResultListener<JSONObject> listener) {
        fail(params, listener);
    }

    public <T> void asyncArrayList(ThingApiParams params, Class<T> clz, ResultListener<ArrayList<T>> listener) {
        fail(params, listener);
    }

    public void asyncRequestBoolean(ThingApiParams params, ResultListener<Boolean> listener) {
        fail(params, listener);
    }

    /** Answers at once, on the calling thread, with the same network error. */
    public <T> BusinessResult<T> syncRequest(ThingApiParams params, Class<T> clz) {
        return new BusinessResult<>(networkError(params), null);
    }

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private <T> void fail(ThingApiParams params, ResultListener<T> listener) {
        if (listener == null || destroyed) {
            return;
        }
        BusinessResponse response = networkError(params);
        handler.post(() -> {
            if (!destroyed) {
                listener.onFailure(response, null, params.getApiName());
            }
        });
    }

    private static BusinessResponse networkError(ThingApiParams params) {
        BusinessResponse response = new BusinessResponse();
        response.setSuccess(Boolean.FALSE);
        response.setErrorCode("NETWORK_ERROR");
        response.setErrorMsg("no cloud reachable for " + params.getApiName() + " " + params.getApiVersion());
        return response;
    }

    public interface ResultListener<T> {
        void onFailure(BusinessResponse bizResponse, T bizResult, String apiName);

        void onSuccess(BusinessResponse bizResponse, T bizResult, String apiName);
    }
}
