/*
 * Result of one asynchronous action: success, or error code and message.
 */
package com.calverex.smart.cdm.keepalive.api;

import androidx.annotation.NonNull;

public interface ThingCdmActionCallback {
    void onSuccess();

    void onError(@NonNull String errorCode, @NonNull String errorMsg);
}
