// Stand-in for the maker's AI stream SDK: the answer to a session's creation.
package com.calverex.sdk.aistream;

import java.util.Map;

public interface SessionCallback {
    void onSuccess(String sessionId, Map<String, Integer> sendDataChannels, Map<String, Integer> revDataChannels);

    void onError(int errorCode, String errorMessage);
}
