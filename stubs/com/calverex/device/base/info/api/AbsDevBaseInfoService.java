// Stands in for the device base-info API's service (a device's name, room and position pages); no module of the app provides it.
package com.calverex.device.base.info.api;

import com.calverex.device.base.info.api.callback.IPositionChangedListener;
import com.calverex.smart.api.service.MicroService;

public abstract class AbsDevBaseInfoService extends MicroService {

    public abstract void registerPositionChangedListener(IPositionChangedListener listener);

    public abstract void unregisterPositionChangedListener(IPositionChangedListener listener);
}
