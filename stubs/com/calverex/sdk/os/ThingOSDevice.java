// Stands in for the maker's OS-level device SDK entry: device records come from the home SDK's data cache.
package com.calverex.sdk.os;

import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.sdk.bean.DeviceBean;

public final class ThingOSDevice {
    private ThingOSDevice() {
    }

    public static DeviceBean getDeviceBean(String devId) {
        return devId == null ? null : ThingHomeDataManager.getInstance().getDeviceBean(devId);
    }
}
