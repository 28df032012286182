/*
 * Callback that posts message 1407 to model's mHandler on success or 1406 on failure, dropping the
 * error details.
 */
package com.calverex.smart.ipc.panelmore.model;

import com.calverex.smart.sdk.api.IResultCallback;

class CameraSettingModel$14 implements IResultCallback {
    public CameraSettingModel model;

    @Override
    public void onError(String code, String error) {
        model.mHandler.sendEmptyMessage(1406);
    }

    @Override
    public void onSuccess() {
        model.mHandler.sendEmptyMessage(1407);
    }
}
