/*
 * Fans panel enter and leave events out to each registered OnCameraPanelOpenListener, calling the
 * listeners in registration order with the same device id and arguments.
 */
package com.calverex.smart.camera.panelimpl.panel;

import android.os.Bundle;

import com.calverex.smart.ipc.panel.api.AbsCameraPanelService;
import com.calverex.smart.ipc.panel.api.OnCameraPanelOpenListener;
import com.calverex.smart.thingmodule_annotation.ThingService;

import java.util.concurrent.CopyOnWriteArrayList;

@ThingService
public class CameraPanelService extends AbsCameraPanelService {

    /**
     * The copy-on-write list lets a listener register or unregister from inside a callback without
     * disturbing the loop, because each loop walks a snapshot. Adding one listener twice makes it
     * fire twice.
     */
    public CopyOnWriteArrayList<OnCameraPanelOpenListener> listeners = new CopyOnWriteArrayList<>();
    @Override
    public void enterPanel(String devId, Bundle bundle) {
        for (OnCameraPanelOpenListener listener : listeners) {
            listener.onEnterPanel(devId, bundle);
        }
    }

    @Override
    public void leavePanel(String devId, boolean leaveByFinish) {
        for (OnCameraPanelOpenListener listener : listeners) {
            listener.onLeavePanel(devId, leaveByFinish);
        }
    }

    @Override
    public void registerPanelOpenListener(OnCameraPanelOpenListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterPanelOpenListener(OnCameraPanelOpenListener listener) {
        // Only the first matching entry is removed, so a listener added twice stays registered
        // once.
        listeners.remove(listener);
    }
}
