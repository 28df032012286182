package com.calverex.smart.camera.panelimpl.cloud;

import com.calverex.smart.ipc.panel.api.cloud.ICameraStorageCustomListener;

/**
 * The storage page's behaviour for a plain camera: every default of the listener.
 */
public class DefaultCustomListenerImpl extends ICameraStorageCustomListener {
    public DefaultCustomListenerImpl(String devId) {
        super(devId);
    }
}
