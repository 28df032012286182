package com.calverex.smart.ipc.panel.api;

import com.calverex.smart.api.service.MicroService;

/** Which camera panel page opens for a screen camera or a doorbell message. */
public abstract class AbsCameraPanelUiService extends MicroService {

    public abstract Class<?> getScreenCameraActivityClass();

    public abstract Class<?> getScreenCameraActivityClass(String devId);

    public abstract Class<?> getDoorbellActivityClass(String msgType);
}
