/*
 * Abstract micro-service contract for removal. removeDevice takes a string device id plus a
 * loading-status callback and a handler-message callback, while removeGroup takes a long group id
 * and only the handler-message callback. Subclasses supply the behaviour.
 */
package com.calverex.smart.device.remove.api;

import android.content.Context;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.device.remove.api.callback.RemoveHandlerMessageCallback;
import com.calverex.smart.device.remove.api.callback.RemoveLoadingStatusCallback;

public abstract class AbsDeviceRemoveService extends MicroService {

    /**
     * 移除设备
     */
    public abstract void removeDevice(Context context, String devId, RemoveLoadingStatusCallback callback, RemoveHandlerMessageCallback handlerMessageCallback);

    /**
     * 移除组
     */
    public abstract void removeGroup(Context context, long groupId, RemoveHandlerMessageCallback handlerMessageCallback);


}
