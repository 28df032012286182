// Stand-in for the maker's business injection library: hands out the device provider, which
// answers from the home data cache, and the injector of business modules.
package com.calverex.smart.businessinject;

import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.sdk.ThingDevice;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;

import java.util.List;

public final class BusinessInjectManager {

    private static final BusinessInjectManager INSTANCE = new BusinessInjectManager();

    private final DeviceProvider deviceProvider = new DeviceProvider();
    private final Injector injector = new Injector();

    private BusinessInjectManager() {
    }

    public static BusinessInjectManager getInstance() {
        return INSTANCE;
    }

    public DeviceProvider getDeviceProvider() {
        return deviceProvider;
    }

    public Injector getInjector() {
        return injector;
    }

    public static final class DeviceProvider {

        public DeviceBean getDeviceBean(String devId) {
            return ThingHomeDataManager.getInstance().getDeviceBean(devId);
        }

        public GroupBean getGroupBean(long groupId) {
            return ThingHomeDataManager.getInstance().getGroupBean(groupId);
        }

        /**
         * The devices of the group, or null when the cache holds no such group.
         */
        public List<DeviceBean> getGroupDeviceList(long groupId) {
            GroupBean group = getGroupBean(groupId);
            return group == null ? null : group.getDeviceBeans();
        }

        public IThingDevice getThingDevice(String devId) {
            return new ThingDevice(devId);
        }
    }

    /**
     * Holds the business modules injected at sign-in; this stand-in injects none.
     */
    public static final class Injector {

        public void onDestroy() {
        }
    }
}
