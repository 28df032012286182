// Stands in for the maker's network SDK highway (API gateway) request: the gateway path, its HTTP
// method, business and common parameters go to the cloud stand-in ThingCloud like any other
// request (through Business), which answers the paths it serves; the answer is read as clz, a
// String answer being the result's JSON text.
package com.calverex.smart.android.network.highway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.android.network.http.BusinessResponse;

public class HighwayBusiness extends Business {

    public <T> void asyncRequest(ThingApiParams params, Class<T> clz, ResultListener<T> listener) {
        ThingApiParams gateway = new ThingApiParams(params.getApiName(), params.getApiVersion());
        gateway.putPostData("method", params.getHttpMethod());
        gateway.putPostData("businessParams", params.getBusinessParams() == null ? new JSONObject() : params.getBusinessParams());
        gateway.putPostData("commonParams", params.getCommonParams() == null ? new JSONObject() : params.getCommonParams());
        super.asyncRequest(gateway, Object.class, new Business.ResultListener<Object>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Object bizResult, String apiName) {
                listener.onFailure(bizResponse, null, apiName);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Object bizResult, String apiName) {
                listener.onSuccess(bizResponse, convert(bizResult, clz), apiName);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(Object result, Class<T> clz) {
        if (result == null || clz.isInstance(result)) {
            return (T) result;
        }
        if (clz == String.class) {
            return (T) JSON.toJSONString(result);
        }
        return JSON.parseObject(JSON.toJSONString(result), clz);
    }

    public interface ResultListener<T> {
        void onFailure(BusinessResponse bizResponse, T bizResult, String apiName);

        void onSuccess(BusinessResponse bizResponse, T bizResult, String apiName);
    }
}
