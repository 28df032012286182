package com.calverex.smart.ipc.panel.api;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.camera.ipccamerasdk.cloud.IThingCloudCamera;

public abstract class AbsCameraBizService extends MicroService {

    /** A cloud storage player for the camera, made inside the camera module. */
    public abstract IThingCloudCamera createCloudCameraInside(String devId);
}
