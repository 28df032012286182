/*
 * Removes one device by id through ThingHomeSdk's device instance. The optional loading callback
 * is shown before the request and hidden when the SDK answers. The outcome goes to the optional
 * message callback as a RemoveResult message: REMOVE_SUCCESS with the device id, or REMOVE_FAILURE
 * with the SDK's error text.
 */
package com.calverex.smart.device.remove.manager;

import android.content.Context;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.device.remove.api.callback.RemoveHandlerMessageCallback;
import com.calverex.smart.device.remove.api.callback.RemoveLoadingStatusCallback;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.api.IResultCallback;

/**
 * Removes one device from the home through the device SDK, with a loading state while it runs.
 */
public class DeviceRemoveManager {
    private final Context context;
    private final String devId;
    private final RemoveLoadingStatusCallback loadingCallback;
    private final RemoveHandlerMessageCallback messageCallback;

    public DeviceRemoveManager(Context context, String devId, RemoveLoadingStatusCallback loadingCallback,
                               RemoveHandlerMessageCallback messageCallback) {
        this.context = context;
        this.devId = devId;
        this.loadingCallback = loadingCallback;
        this.messageCallback = messageCallback;
    }

    /**
     * Returns before the removal ends; the result comes later through the SDK callback.
     */
    public void remove() {
        if (loadingCallback != null) {
            loadingCallback.showLoading();
        }
        ThingHomeSdk.newDeviceInstance(devId).removeDevice(new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                L.e("DeviceRemoveManager", "remove " + devId + " failed: " + code + " " + error);
                // The log keeps the error code, but the message carries only the error text.
                finish(RemoveResult.REMOVE_FAILURE, error);
            }

            @Override
            public void onSuccess() {
                finish(RemoveResult.REMOVE_SUCCESS, devId);
            }
        });
    }

    private void finish(int what, Object obj) {
        // Loading is hidden before the result is sent, on both paths.
        if (loadingCallback != null) {
            loadingCallback.hideLoading();
        }
        RemoveResult.send(messageCallback, what, obj);
    }
}
