/*
 * MicroService entry point through which callers obtain the device-sharing use case; each subclass
 * chooses the implementation.
 */
package com.calverex.smart.sharedevice.api;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsDeviceShareUseCaseService extends MicroService {
    public abstract IDeviceShareUseCase getShareUseCase();
}
