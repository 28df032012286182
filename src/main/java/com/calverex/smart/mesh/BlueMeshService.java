/*
 * Abstract microservice contract whose subclasses register an IDevListener per device id and
 * supply an IBlueMeshMoreManager.
 */
package com.calverex.smart.mesh;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.sdk.api.IDevListener;

public abstract class BlueMeshService extends MicroService {

    public abstract void addDevListener(String devId, IDevListener listener);

    public abstract IBlueMeshMoreManager getMoreManager();
}
