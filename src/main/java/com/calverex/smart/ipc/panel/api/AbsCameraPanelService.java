/*
 * Abstract service whose subclasses are told when a device's panel is entered (with its bundle)
 * and left (with whether it was finished), and which register and unregister panel-open listeners.
 */
package com.calverex.smart.ipc.panel.api;

import android.os.Bundle;

import com.calverex.smart.api.service.MicroService;

/** Tells listeners when a camera panel opens and closes. */
public abstract class AbsCameraPanelService extends MicroService {

    public abstract void enterPanel(String devId, Bundle bundle);

    public abstract void leavePanel(String devId, boolean leaveByFinish);

    public abstract void registerPanelOpenListener(OnCameraPanelOpenListener listener);

    public abstract void unregisterPanelOpenListener(OnCameraPanelOpenListener listener);
}
