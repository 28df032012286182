// Stand-in for the family SDK's data callback.
package com.calverex.smart.family.callback;

public interface IFamilyDataCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMsg);
}
