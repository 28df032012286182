// Stands in for the IPC business API's store of the camera sub-devices hidden from a home, as the camera panel sets them.
package com.calverex.smart.commonbiz.api.ipc;

import android.text.TextUtils;

import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.HashSet;
import java.util.Set;

public final class IPCSubDevDisplayStore implements IIPCSubDevDisplayManager {

    private static final IPCSubDevDisplayStore INSTANCE = new IPCSubDevDisplayStore();
    /** Camera category of the device SDK. */
    private static final String CATEGORY_IPC = "sp";

    private final Set<String> hidden = new HashSet<>();

    public static IPCSubDevDisplayStore getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isIpcSubDevice(DeviceBean device) {
        String parentId = device.getParentId();
        if (TextUtils.isEmpty(parentId) || parentId.equals(device.getDevId())) {
            return false;
        }
        DeviceBean parent = ThingHomeDataManager.getInstance().getDeviceBean(parentId);
        return parent != null && CATEGORY_IPC.equals(parent.getCategory());
    }

    @Override
    public synchronized boolean isDisplay(long relationId, String devId) {
        return !hidden.contains(relationId + "/" + devId);
    }

    public synchronized void setDisplay(long relationId, String devId, boolean display) {
        if (display) {
            hidden.remove(relationId + "/" + devId);
        } else {
            hidden.add(relationId + "/" + devId);
        }
    }
}
