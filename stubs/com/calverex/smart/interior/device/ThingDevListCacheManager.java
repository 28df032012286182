// Stands in for the maker's device SDK device list cache, over the home data cache.
package com.calverex.smart.interior.device;

import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.sdk.bean.DeviceBean;
import java.util.ArrayList;
import java.util.List;

public final class ThingDevListCacheManager implements IThingDevListCacheManager {
    @Override
    public DeviceBean getDev(String devId) {
        return ThingHomeDataManager.getInstance().getDeviceBean(devId);
    }

    @Override
    public List<DeviceBean> getSubDevList(String devId) {
        List<DeviceBean> subs = new ArrayList<>();
        for (HomeBean home : ThingHomeDataManager.getInstance().getHomeList()) {
            for (DeviceBean device : home.getDeviceList()) {
                if (devId != null && devId.equals(device.getParentId())) {
                    subs.add(device);
                }
            }
        }
        return subs;
    }

    @Override
    public void removeDev(String devId) {
        ThingHomeDataManager.getInstance().removeDevice(devId);
    }
}
