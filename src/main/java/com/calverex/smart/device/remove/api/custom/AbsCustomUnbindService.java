/*
 * Abstract micro-service contract with a single operation, unbindCustomDevice, which takes a boxed
 * Long device id and a RemoveHandlerMessageCallback. Subclasses provide the implementation.
 */
package com.calverex.smart.device.remove.api.custom;

import android.content.Context;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.device.remove.api.callback.RemoveHandlerMessageCallback;

public abstract class AbsCustomUnbindService extends MicroService {

    /**
     * unbind custom device
     */
    public abstract void unbindCustomDevice(Context context, Long devId, RemoveHandlerMessageCallback xRemoveHandlerMessageCallback);

}
