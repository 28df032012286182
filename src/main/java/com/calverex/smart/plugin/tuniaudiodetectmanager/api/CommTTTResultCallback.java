/*
 * Keeps the two channel callbacks given at construction and routes each IResultCallback outcome to
 * one of them through TUNIResultUtil. onSuccess answers the success callback; onError answers the
 * error callback with the service's code and message.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.api;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.sdk.api.IResultCallback;

/**
 * Answers a plugin call's success or error callback from a service's result.
 */
public class CommTTTResultCallback implements IResultCallback {

    private final ITUNIChannelCallback<ThingPluginResult> successCallback;
    private final ITUNIChannelCallback<ThingPluginResult> errorCallback;

    public CommTTTResultCallback(ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onError(String code, String error) {
        // Every service error is tagged TUNIPluginError.METHOD_UNKNOWN, with the service's own
        // code and message passed along beside it.
        TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
    }

    @Override
    public void onSuccess() {
        // Sends no payload, since onSuccess receives none.
        TUNIResultUtil.callbackSuccess(successCallback);
    }
}
