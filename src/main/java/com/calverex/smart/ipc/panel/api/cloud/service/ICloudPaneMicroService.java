/*
 * Each factory returns a MicroServiceHelper.Result, so the caller casts getResult() to the
 * presenter or model it wants.
 */
package com.calverex.smart.ipc.panel.api.cloud.service;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.calverex.smart.ipc.panel.api.base.mircoservice.MicroServiceHelper;

/**
 * Makes the cloud storage page's presenter and model.
 */
public interface ICloudPaneMicroService {
    MicroServiceHelper.Result getPresenterV2(FragmentActivity activity, String devId);

    MicroServiceHelper.Result getPresenterForCustom(FragmentActivity activity, String devId);

    /**
     * homeId is a String here, though getCloudStorageUrl takes it as a long.
     */
    MicroServiceHelper.Result getModelV2(FragmentActivity activity, String devId, String homeId, int rotation, Handler handler);
}
