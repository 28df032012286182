// Stands in for the maker's SDK listener of a device's Wi-Fi signal strength.
package com.calverex.smart.sdk.api;

public interface WifiSignalListener {
    void onSignalValueFind(String signal);

    void onError(String errorCode, String errorMsg);
}
