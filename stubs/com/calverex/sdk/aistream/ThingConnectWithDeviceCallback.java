// Stand-in for the maker's AI stream SDK: the answer to a connect.
package com.calverex.sdk.aistream;

public interface ThingConnectWithDeviceCallback {
    void onSuccess(String connectionId);

    void onError(int code, String message);
}
