/*
 * Callback for the switch check: a result, or an error code and message.
 */
package com.calverex.smart.personal.change.service.area.api;

public interface ISwitchServiceResultListener<T> {
    void onSuccess(T result);

    void onFailure(String error, String message);
}
