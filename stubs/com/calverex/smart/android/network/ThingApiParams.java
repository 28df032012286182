// Stands in for the maker's network SDK request: the cloud API name and version and its post data.
package com.calverex.smart.android.network;

import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.android.user.bean.User;
import java.util.LinkedHashMap;
import java.util.Map;

public class ThingApiParams {
    private final String apiName;
    private final String apiVersion;
    private final Map<String, Object> postData = new LinkedHashMap<>();
    private boolean sessionRequire = true;
    private String gid;
    private String httpMethod;
    private Map<String, Object> businessParams;
    private Map<String, String> commonParams;

    public ThingApiParams(String apiName, String apiVersion) {
        this.apiName = apiName;
        this.apiVersion = apiVersion;
    }

    public String getApiName() {
        return apiName;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void putPostData(String key, Object value) {
        postData.put(key, value);
    }

    public Map<String, Object> getPostData() {
        return postData;
    }

    public String getGid() {
        return gid;
    }

    public void setSessionRequire(boolean sessionRequire) {
        this.sessionRequire = sessionRequire;
    }

    /** The home (group) the request is about. */
    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setGid(long gid) {
        this.gid = String.valueOf(gid);
    }

    public void setPostData(Map<String, Object> data) {
        postData.clear();
        if (data != null) {
            postData.putAll(data);
        }
    }

    public boolean isSessionRequire() {
        return sessionRequire;
    }

    /** The signed-in user's session, null when no one is signed in. */
    public String getSession() {
        User user = ThingHomeSdk.getUserInstance().getUser();
        return user == null ? null : user.getSid();
    }

    /** A highway (gateway) request's HTTP method, business parameters and common parameters. */
    public String getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public Map<String, Object> getBusinessParams() {
        return businessParams;
    }

    public void setBusinessParams(Map<String, Object> businessParams) {
        this.businessParams = businessParams;
    }

    public Map<String, String> getCommonParams() {
        return commonParams;
    }

    public void setCommonParams(Map<String, String> commonParams) {
        this.commonParams = commonParams;
    }
}
