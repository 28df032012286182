// Stand-in for the maker's lighting SDK: result callback of its cloud calls.
package com.calverex.light.android.callback;

public interface IThingLightResultCallback<T> {

    void onSuccess(T result);

    void onFailure(String errorCode, String errorMessage);
}
