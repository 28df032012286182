// Stand-in for the maker's business injection library: hands out the device provider, which
// answers from the home data cache, and the injector of business modules.
package com.calverex.smart.businessinject;

import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.sdk.ThingDevice;
import com.calverex.smart.sdk.api.IResultCallback;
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

        public ThingGroup getThingGroup(long groupId) {
            return new ThingGroup(groupId);
        }
    }

    /**
     * A group handle: data points sent to the group go to each of its devices.
     */
    public static final class ThingGroup {

        private final long groupId;

        ThingGroup(long groupId) {
            this.groupId = groupId;
        }

        public void publishDps(String dps, IResultCallback callback) {
            GroupBean group = ThingHomeDataManager.getInstance().getGroupBean(groupId);
            if (group == null || group.getDeviceBeans() == null || group.getDeviceBeans().isEmpty()) {
                if (callback != null) {
                    callback.onError("11002", "group not found: " + groupId);
                }
                return;
            }
            String[] failure = new String[2];
            for (DeviceBean device : group.getDeviceBeans()) {
                new ThingDevice(device.getDevId()).publishDps(dps, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        if (failure[0] == null) {
                            failure[0] = code;
                            failure[1] = error;
                        }
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }
            if (callback == null) {
                return;
            }
            if (failure[0] != null) {
                callback.onError(failure[0], failure[1]);
            } else {
                callback.onSuccess();
            }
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
