// Stands in for the maker's OS-level device SDK entry: device records come from the home SDK's data cache.
package com.calverex.sdk.os;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.Map;

public final class ThingOSDevice {
    private ThingOSDevice() {
    }

    public static DeviceBean getDeviceBean(String devId) {
        return devId == null ? null : ThingHomeDataManager.getInstance().getDeviceBean(devId);
    }

    public static DeviceOperator getDeviceOperator() {
        return DeviceOperator.INSTANCE;
    }

    /** Reports of the device layer; with no statistics server they go to the log. */
    public static final class DeviceOperator {
        private static final DeviceOperator INSTANCE = new DeviceOperator();

        private DeviceOperator() {
        }

        public void reportLog(String eventId, Map<String, Object> values) {
            L.i("ThingOSDevice", "report " + eventId + " " + values);
        }
    }
}
