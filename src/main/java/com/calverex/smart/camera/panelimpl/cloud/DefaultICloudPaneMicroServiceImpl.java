/*
 * Answers cloud pane requests by wrapping a newly made cloud presenter or cloud model in a
 * MicroServiceHelper.Result. Nothing is kept between calls.
 */
package com.calverex.smart.camera.panelimpl.cloud;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.ipc.panel.api.base.mircoservice.MicroServiceHelper;
import com.calverex.smart.ipc.panel.api.cloud.service.AbsCloudPaneMicroService;

/**
 * The cloud pane service used when no business registers its own: the cloud presenter and the
 * camera's cloud storage model.
 */
public class DefaultICloudPaneMicroServiceImpl extends AbsCloudPaneMicroService {

    @Override
    public MicroServiceHelper.Result getPresenterV2(FragmentActivity activity, String devId) {
        // The activity is not used, and each call makes a fresh presenter for the device.
        return new MicroServiceHelper.Result(new CameraCloudPresenter(devId));
    }

    @Override
    public MicroServiceHelper.Result getPresenterForCustom(FragmentActivity activity, String devId) {
        // Custom pages get the same kind of presenter as getPresenterV2.
        return new MicroServiceHelper.Result(new CameraCloudPresenter(devId));
    }

    @Override
    public MicroServiceHelper.Result getModelV2(FragmentActivity activity, String devId, String homeId, int rotation, Handler handler) {
        // The handler must be a SafeHandler, or the cast throws ClassCastException. The homeId
        // argument is not passed on to the model.
        return new MicroServiceHelper.Result(new CameraCloudModel(activity, devId, "", rotation, (SafeHandler) handler));
    }
}
