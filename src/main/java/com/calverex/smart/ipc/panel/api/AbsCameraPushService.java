package com.calverex.smart.ipc.panel.api;

import com.calverex.smart.api.service.MicroService;

/** The camera's push service, stopped while a doorbell call is shown. */
public abstract class AbsCameraPushService extends MicroService {

    public abstract void stopThingCameraService();
}
