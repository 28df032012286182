// Stands in for the maker's network SDK request base. Each request goes through the app's network
// client (ThingSmartNetWork.getOkHttpClient(), so its interceptors, e.g. the privacy gate, see it)
// to the cloud stand-in ThingCloud, which answers in process; answers of async requests come on
// the main thread, and after onDestroy none is delivered.
package com.calverex.smart.android.network;

import android.os.Handler;
import android.os.Looper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Business {
    private static final MediaType JSON_TYPE = MediaType.get("application/json");
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed;

    public <T> void asyncRequest(ThingApiParams params, Class<T> clz, ResultListener<T> listener) {
        async(params, listener, result -> cast(result, clz));
    }

    public void asyncRequest(ThingApiParams params, ResultListener<JSONObject> listener) {
        async(params, listener, result -> cast(result, JSONObject.class));
    }

    public <T> void asyncArrayList(ThingApiParams params, Class<T> clz, ResultListener<ArrayList<T>> listener) {
        async(params, listener, result -> {
            List<T> list = result == null ? null : JSON.parseArray(JSON.toJSONString(result), clz);
            return list == null ? null : new ArrayList<>(list);
        });
    }

    /** The result object's entries, each value read as clz. */
    public <T> void asyncHashMap(ThingApiParams params, Class<T> clz, ResultListener<Map<String, T>> listener) {
        async(params, listener, result -> {
            if (result == null) {
                return null;
            }
            JSONObject object = JSON.parseObject(JSON.toJSONString(result));
            Map<String, T> map = new LinkedHashMap<>();
            for (String key : object.keySet()) {
                map.put(key, object.getObject(key, clz));
            }
            return map;
        });
    }

    public void asyncRequestBoolean(ThingApiParams params, ResultListener<Boolean> listener) {
        async(params, listener, result -> cast(result, Boolean.class));
    }

    /** Answers at once, on the calling thread. */
    public <T> BusinessResult<T> syncRequest(ThingApiParams params, Class<T> clz) {
        Answer answer = send(params);
        return new BusinessResult<>(answer.response, answer.response.isSuccess() ? cast(answer.result, clz) : null);
    }

    /**
     * Sends a request of the caller's own (e.g. an upload to a storage address the cloud gave out)
     * through the app's network client to the cloud; true when the server took it.
     */
    public boolean syncSend(Request request) throws IOException {
        try (Response http = ThingSmartNetWork.getOkHttpClient().newBuilder().addInterceptor(ThingCloud.INTERCEPTOR)
                .build().newCall(request).execute()) {
            return http.isSuccessful();
        }
    }

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private <T> void async(ThingApiParams params, ResultListener<T> listener, Converter<T> converter) {
        if (destroyed) {
            return;
        }
        handler.post(() -> {
            Answer answer = send(params);
            if (destroyed || listener == null) {
                return;
            }
            if (!answer.response.isSuccess()) {
                listener.onFailure(answer.response, null, params.getApiName());
                return;
            }
            T result;
            try {
                result = converter.convert(answer.result);
            } catch (RuntimeException e) {
                answer.response.setSuccess(Boolean.FALSE);
                answer.response.setErrorCode(BusinessResponse.RESULT_EXCEPTION);
                answer.response.setErrorMsg(e.getMessage());
                listener.onFailure(answer.response, null, params.getApiName());
                return;
            }
            listener.onSuccess(answer.response, result, params.getApiName());
        });
    }

    private static Answer send(ThingApiParams params) {
        HttpUrl url = new HttpUrl.Builder().scheme("https").host(ThingCloud.HOST).addPathSegment("api.json")
                .addQueryParameter("a", params.getApiName())
                .addQueryParameter("v", params.getApiVersion())
                .addQueryParameter("gid", params.getGid() != null ? params.getGid() : currentHomeId())
                .build();
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(JSON.toJSONString(params.getPostData()), JSON_TYPE)).build();
        BusinessResponse response = new BusinessResponse();
        try (Response http = ThingSmartNetWork.getOkHttpClient().newBuilder().addInterceptor(ThingCloud.INTERCEPTOR)
                .build().newCall(request).execute()) {
            ResponseBody body = http.body();
            String text = body == null ? "" : body.string();
            if (!http.isSuccessful() || text.isEmpty()) {
                response.setErrorCode(String.valueOf(http.code()));
                response.setErrorMsg(params.getApiName() + ": " + http.message());
                return new Answer(response, null);
            }
            JSONObject envelope = JSON.parseObject(text);
            response.setSuccess(envelope.getBoolean("success"));
            response.setErrorCode(envelope.getString("errorCode"));
            response.setErrorMsg(envelope.getString("errorMsg"));
            return new Answer(response, envelope.get("result"));
        } catch (IOException | RuntimeException e) {
            response.setErrorCode("NETWORK_ERROR");
            response.setErrorMsg(params.getApiName() + ": " + e.getMessage());
            return new Answer(response, null);
        }
    }

    private static String currentHomeId() {
        AbsFamilyService family = MicroServiceManager.getInstance().findServiceByName(AbsFamilyService.class.getName());
        return family == null ? null : String.valueOf(family.getCurrentHomeId());
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object result, Class<T> clz) {
        if (result == null || clz.isInstance(result)) {
            return (T) result;
        }
        return JSON.parseObject(JSON.toJSONString(result), clz);
    }

    private interface Converter<T> {
        T convert(Object result);
    }

    private static final class Answer {
        final BusinessResponse response;
        final Object result;

        Answer(BusinessResponse response, Object result) {
            this.response = response;
            this.result = result;
        }
    }

    public interface ResultListener<T> {
        void onFailure(BusinessResponse bizResponse, T bizResult, String apiName);

        void onSuccess(BusinessResponse bizResponse, T bizResult, String apiName);
    }
}
