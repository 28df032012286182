/*
 * Callback for an asynchronous result: a typed value on success, or an error code and message.
 */
package com.calverex.smart.family.base;

public interface IResponse<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}
