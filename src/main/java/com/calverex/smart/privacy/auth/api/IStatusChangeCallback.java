/*
 * Reports a status change as a bare success or a string-coded error.
 */
package com.calverex.smart.privacy.auth.api;

public interface IStatusChangeCallback {
    void onSuccess();

    void onError(String errorCode, String errorMessage);
}
