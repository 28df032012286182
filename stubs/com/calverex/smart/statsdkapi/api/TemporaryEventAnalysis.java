// Stand-in for the maker's statistics SDK API: events kept back for a while, pushed or dropped later.
package com.calverex.smart.statsdkapi.api;

import com.calverex.smart.sdk.api.ITemporaryCallBack;

import java.util.Map;

public interface TemporaryEventAnalysis {
    void pushTemporaryEvent(String eventTag, String eventID, ITemporaryCallBack callBack);

    void temporaryEvent(String eventTag, String event, Map<String, Object> attributes, int delay, ITemporaryCallBack callBack);
}
