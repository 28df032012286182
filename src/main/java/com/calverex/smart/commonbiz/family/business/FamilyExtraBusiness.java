/*
 * Fetches the extra info of the user's homes through the family.extra.info.list API, version 1.0,
 * and gives it to the caller as a map from each key of the JSON answer to its parsed bean. The
 * request goes through the inherited asyncRequest, and the inner listener turns its JSON answer
 * into the caller's typed result.
 */
package com.calverex.smart.commonbiz.family.business;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;

import java.util.LinkedHashMap;
import java.util.Map;

public class FamilyExtraBusiness extends Business {

    /** The extra info of each of the user's homes, by home id. */
    public void requestFamilyExtraInfo(final ResultListener<Map<String, FamilyExtraInfoBean>> listener) {
        ThingApiParams params = new ThingApiParams("family.extra.info.list", "1.0");
        asyncRequest(params, new ResultListener<JSONObject>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, JSONObject bizResult, String apiName) {
                // The JSON failure body is dropped, so the caller gets a null result.
                listener.onFailure(bizResponse, null, apiName);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, JSONObject bizResult, String apiName) {
                // Stays null when the answer has no body, so the caller gets onSuccess with a null
                // map; an empty JSON object gives an empty map.
                Map<String, FamilyExtraInfoBean> map = null;
                if (bizResult != null) {
                    map = new LinkedHashMap<>();
                    for (String key : bizResult.keySet()) {
                        map.put(key, bizResult.getObject(key, FamilyExtraInfoBean.class));
                    }
                }
                listener.onSuccess(bizResponse, map, apiName);
            }
        });
    }
}
