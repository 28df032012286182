// Stand-in for the maker's statistics SDK API: a link event, built from its steps between start and end.
package com.calverex.smart.statsdkapi.api;

import com.calverex.smart.statsdkapi.intercept.ILinkInterceptor;

import java.util.Map;

public interface LinkAnalysis {
    void start(String event, Map<String, Object> link, Map<String, Object> stateData, Object linkCacheKey, Long timeout);

    void track(Map<String, Object> link, Map<String, Object> stateData, Object linkCacheKey);

    void end(Map<String, Object> link, Map<String, Object> stateData, Object linkCacheKey, ILinkInterceptor linkInterceptor);

    String getEventId(Object linkCacheKey);
}
