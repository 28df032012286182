// Stand-in for the maker's AI stream SDK: parameters of an agent token request.
package com.calverex.sdk.aistream.business;

import java.util.HashMap;
import java.util.Map;

public class AgentTokenRequestParams {
    private String api;
    private String apiVersion;
    private String ownerId;
    private String aiSolutionCode;
    private final Map<String, Object> extParams = new HashMap<>();

    public String getApi() { return api; }
    public String getApiVersion() { return apiVersion; }
    public String getOwnerId() { return ownerId; }
    public String getAiSolutionCode() { return aiSolutionCode; }
    public Map<String, Object> getExtParams() { return extParams; }

    public static class Builder {
        private final AgentTokenRequestParams params = new AgentTokenRequestParams();

        public Builder api(String api) { params.api = api; return this; }
        public Builder apiVersion(String version) { params.apiVersion = version; return this; }
        public Builder ownerId(String ownerId) { params.ownerId = ownerId; return this; }
        public Builder aiSolutionCode(String code) { params.aiSolutionCode = code; return this; }

        public Builder addExtParams(Map<String, ?> ext) {
            if (ext != null) params.extParams.putAll(ext);
            return this;
        }

        public AgentTokenRequestParams build() {
            return params;
        }
    }
}
