// Stands in for the device detail API's request callback.
package com.calverex.smart.thingsmart_device_detail.api;

public interface IResultCallback<T> {

    void onSuccess(T result);

    void onError(String errorCode, String errorMsg);
}
