/*
 * Callback that passes a failure to model.resultError with code 1205 and the error details, and
 * ignores success.
 */
package com.calverex.smart.ipc.panelmore.model;

import com.calverex.smart.sdk.api.IResultCallback;

class CameraSettingModel$13 implements IResultCallback {
    public CameraSettingModel model;

    @Override
    public void onError(String errorCode, String msg) {
        model.resultError(1205, errorCode, msg);
    }

    @Override
    public void onSuccess() {
    }
}
