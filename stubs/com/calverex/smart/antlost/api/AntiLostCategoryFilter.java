// Stand-in for the anti-lost kit's category filter: Bluetooth devices (tags, beacons, single BLE) qualify.
package com.calverex.smart.antlost.api;

import com.calverex.smart.sdk.bean.DeviceBean;

public final class AntiLostCategoryFilter {
    private AntiLostCategoryFilter() {
    }

    public static boolean isAntiLostCategory(DeviceBean deviceBean) {
        return deviceBean != null
                && (deviceBean.isSingleBle() || deviceBean.isBeacon() || deviceBean.isBluetooth());
    }
}
