/*
 * Wraps four message center server calls as asynchronous requests. Each one builds API parameters
 * with a name and version, and delivers the parsed result to a ResultListener.
 */
package com.calverex.smart.ipc.messagecenter.business;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.camera.middleware.ApiParamsUtil;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageClassifyBean;

import java.util.ArrayList;

@Keep
@Deprecated
public class CameraMessageBusiness extends Business {

    public void getAlarmDetectionMessageList(String msgStype, ResultListener<JSONObject> results) {
        // Sends the caller's JSON string as the only parameter, and returns the raw JSONObject
        // without parsing it further.
        asyncRequest(ApiParamsUtil.buildParams("thing.m.msg.list.by.json", "1.0", "json", msgStype), results);
    }

    public void queryAlarmDetectionDaysByMonth(String json, final ResultListener<JSONArray> results) {
        // Uses version 2.0 of its API, unlike the other calls, and parses the response as a
        // JSONArray.
        asyncRequest(ApiParamsUtil.buildParams("thing.m.msg.days.by.json", "2.0", "json", json), JSONArray.class, results);
    }


    public void queryAlarmDetectionClassify(String devId, final ResultListener<ArrayList<CameraMessageClassifyBean>> results) {
        // Parses the response into a list of classify beans.
        asyncArrayList(ApiParamsUtil.buildParams("thing.m.ipc.msg.sort.tag.get", "1.0", "devId", devId), CameraMessageClassifyBean.class, results);
    }

    public void deleteAlarmDetectionMessageList(String ids, final ResultListener<Boolean> results) {
        // Built by hand, unlike the other requests, so that it can require a session and send the
        // ids as post data. The ids go as one string, whose format the caller decides.
        ThingApiParams apiParams = new ApiParams("thing.m.msg.remove", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("ids", ids);
        asyncRequest(apiParams, Boolean.class, results);
    }
}
