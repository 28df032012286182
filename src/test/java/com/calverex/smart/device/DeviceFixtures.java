/*
 * Static helpers that build a home or an online device, register it with the SDK's shared data
 * instance and return the bean. Every device goes into room id 0, and parentId ties a sub-device
 * to its gateway, with null used for top-level devices.
 */
package com.calverex.smart.device;

import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.sdk.bean.DeviceBean;

public final class DeviceFixtures {
    private DeviceFixtures() {
    }

    public static HomeBean home(long homeId) {
        HomeBean home = new HomeBean();
        home.setHomeId(homeId);
        home.setName("Home " + homeId);
        ThingHomeSdk.getDataInstance().putHome(home);
        return home;
    }

    public static DeviceBean device(long homeId, String devId, String parentId) {
        DeviceBean device = new DeviceBean();
        device.setDevId(devId);
        device.setName("Device " + devId);
        device.setParentId(parentId);
        device.setIsOnline(true);
        ThingHomeSdk.getDataInstance().putDevice(homeId, 0, device);
        return device;
    }
}
