/*
 * Relays both IResultCallback outcomes, with their arguments, to the callback held in the callback
 * field; each call reads the field once and drops the outcome while it is null.
 */
package com.calverex.smart.commonbiz.family;

import com.calverex.smart.sdk.api.IResultCallback;

class CallbackForwarder2 implements IResultCallback {
    public IResultCallback callback;

    @Override
    public void onError(String code, String error) {
        IResultCallback callback = this.callback;
        if (callback != null) {
            callback.onError(code, error);
        }

    }

    @Override
    public void onSuccess() {
        IResultCallback callback = this.callback;
        if (callback != null) {
            callback.onSuccess();
        }

    }
}
