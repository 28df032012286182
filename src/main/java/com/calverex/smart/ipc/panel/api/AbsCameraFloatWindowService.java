package com.calverex.smart.ipc.panel.api;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsCameraFloatWindowService extends MicroService {

    /** Closes the camera's floating preview window, if one is open. */
    public abstract void closeFloatWindow();
}
