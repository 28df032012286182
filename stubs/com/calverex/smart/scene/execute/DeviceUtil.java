// Stand-in for the scene SDK's device lookup: devices and groups of the home data cache.
package com.calverex.smart.scene.execute;

import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;

public final class DeviceUtil {

    private DeviceUtil() {
    }

    public static DeviceBean getDeviceBean(String devId) {
        return devId == null ? null : ThingHomeDataManager.getInstance().getDeviceBean(devId);
    }

    public static GroupBean getGroupBean(long groupId) {
        return ThingHomeDataManager.getInstance().getGroupBean(groupId);
    }
}
