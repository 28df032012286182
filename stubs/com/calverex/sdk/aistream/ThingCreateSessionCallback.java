// Stand-in for the maker's AI stream SDK: the answer to a session's creation.
package com.calverex.sdk.aistream;

public interface ThingCreateSessionCallback {
    void onSuccess(String sessionId);

    void onError(int code, String message);
}
