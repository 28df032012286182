// Stands in for the maker's SDK callback that reports a finished call without data.
package com.calverex.smart.sdk.api;

public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}
