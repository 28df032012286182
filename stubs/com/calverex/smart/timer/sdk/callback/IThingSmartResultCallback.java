// Stands in for the maker's timer SDK result callback.
package com.calverex.smart.timer.sdk.callback;

public interface IThingSmartResultCallback<T> {
    void onSuccess(T result);

    void onFailure(String errorCode, String errorMessage);
}
