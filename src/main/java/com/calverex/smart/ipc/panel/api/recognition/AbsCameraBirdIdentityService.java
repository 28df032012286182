package com.calverex.smart.ipc.panel.api.recognition;

import com.calverex.smart.api.service.MicroService;

/** The camera's bird identification, found by the message center when a module provides it. */
public abstract class AbsCameraBirdIdentityService extends MicroService {

    public abstract void initPresenter(String devId, Object listener);

    public abstract ICameraBirdIdentityPresenter getPresenter();
}
