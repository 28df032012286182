/*
 * Implements the device service on top of the home data manager. While at least one device status
 * listener is registered, it creates a device instance for each device of every home and puts one
 * shared listener on each; that listener forwards dp, online and info updates to all status
 * listeners. Devices added later are watched too, removed devices are unwatched, and every watch
 * is dropped when the last status listener unregisters. watchedDevices is the shared state behind
 * this. removeDevices removes entries one at a time and reports failures and counts to the
 * callback.
 */
package com.calverex.smart.commonbiz.device;

import com.calverex.smart.commonbiz.api.AbsDeviceService;
import com.calverex.smart.commonbiz.api.OnDeviceStatusListener;
import com.calverex.smart.commonbiz.api.OnGroupStatusListener;
import com.calverex.smart.commonbiz.api.callback.IDeviceRemovedResultCallback;
import com.calverex.smart.commonbiz.bean.DeviceRemovedBean;
import com.calverex.smart.device.list.api.util.ConfigUtil;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.sdk.api.IDevListener;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.thingmodule_annotation.ThingService;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device service: removes devices and groups from the home data; the home data's device and
 * group changes reach its listeners through the relation service; while status listeners are
 * registered, it hears the dps, online state and info of every device of the home data.
 */
@ThingService
public class DeviceService extends AbsDeviceService {

    /**
     * Maps a device id to the device instance carrying devListener; entries leave only in
     * onDeviceRemoved or when the last status listener unregisters.
     */
    private final Map<String, IThingDevice> watchedDevices = new ConcurrentHashMap<>();

    /**
     * One listener object is shared by every watched device; each callback carries its devId, so a
     * single instance serves all devices.
     */
    private final IDevListener devListener = new IDevListener() {
        @Override
        public void onDpUpdate(String devId, String dpStr) {
            for (OnDeviceStatusListener listener : getDeviceStatusListeners()) {
                listener.onDpUpdate(devId, dpStr);
            }
        }

        @Override
        public void onRemoved(String devId) {
        }

        @Override
        public void onStatusChanged(String devId, boolean online) {
            for (OnDeviceStatusListener listener : getDeviceStatusListeners()) {
                listener.onStatusChanged(devId, online);
            }
        }

        @Override
        public void onNetworkStatusChanged(String devId, boolean status) {
        }

        @Override
        public void onDevInfoUpdate(String devId) {
            for (OnDeviceStatusListener listener : getDeviceStatusListeners()) {
                listener.onDevInfoUpdate(devId);
            }
        }
    };

    @Override
    public void registerStatusListeners(OnDeviceStatusListener deviceListener, OnGroupStatusListener groupListener) {
        super.registerStatusListeners(deviceListener, groupListener);
        // Registering only a group listener, or only nulls, leaves the device listener list empty,
        // so no devices are watched.
        if (getDeviceStatusListeners().isEmpty()) {
            return;
        }
        // Runs on every registration; watchDevice skips ids already in the map, so a second
        // listener does not create a second instance per device.
        for (HomeBean home : ThingHomeDataManager.getInstance().getHomeList()) {
            for (DeviceBean device : ThingHomeDataManager.getInstance().getHomeDeviceList(home.getHomeId())) {
                watchDevice(device.getDevId());
            }
        }
    }

    @Override
    public void unregisterStatusListeners(OnDeviceStatusListener deviceListener, OnGroupStatusListener groupListener) {
        super.unregisterStatusListeners(deviceListener, groupListener);
        // Devices are unwatched only once no device status listener remains; removing one of two
        // listeners keeps every watch.
        if (getDeviceStatusListeners().isEmpty()) {
            for (IThingDevice device : watchedDevices.values()) {
                device.unRegisterDevListener();
            }
            watchedDevices.clear();
        }
    }

    @Override
    public void onDevicesAdd(List<String> devicesIds, boolean roomRelationChanged) {
        // New devices are watched before service listeners hear of the addition, and only while
        // some listener wants status updates.
        if (devicesIds != null && !getDeviceStatusListeners().isEmpty()) {
            for (String devId : devicesIds) {
                watchDevice(devId);
            }
        }
        super.onDevicesAdd(devicesIds, roomRelationChanged);
    }

    @Override
    public void onDeviceRemoved(String devId) {
        // A null id skips the map, since ConcurrentHashMap.remove rejects null keys; the removal
        // is still passed on to the service listeners.
        IThingDevice device = devId == null ? null : watchedDevices.remove(devId);
        if (device != null) {
            device.unRegisterDevListener();
        }
        super.onDeviceRemoved(devId);
    }

    /**
     * An id already in the map returns early, so the same device never gets the listener
     * registered twice through this path.
     */
    private void watchDevice(String devId) {
        if (devId == null || watchedDevices.containsKey(devId)) {
            return;
        }
        IThingDevice device = ThingHomeSdk.newDeviceInstance(devId);
        device.registerDevListener(devListener);
        // Stored after registering, so a device appears in the map only once it has the listener.
        watchedDevices.put(devId, device);
    }

    @Override
    public void removeDevices(List<DeviceRemovedBean> devices, IDeviceRemovedResultCallback callback) {
        List<DeviceRemovedBean> failed = new ArrayList<>();
        for (DeviceRemovedBean bean : devices) {
            // Groups and devices go to different removal calls, each id converted first by
            // ConfigUtil; a false result marks the entry as failed.
            boolean removed = bean.isGroup()
                    ? ThingHomeDataManager.getInstance().removeGroup(ConfigUtil.getGroupId(bean.getDevOrGroupId()))
                    : ThingHomeDataManager.getInstance().removeDevice(ConfigUtil.getDevId(bean.getDevOrGroupId()));
            if (!removed) {
                failed.add(bean);
            }
        }
        // onRemoveFailed fires only when some entry failed, while onRemoveCompleted fires whenever
        // there is a callback. Example: 5 entries with 2 failures give onRemoveFailed with those
        // 2, then counts 3 and 2. onUnbindFailed is not called here.
        if (callback != null) {
            if (!failed.isEmpty()) {
                callback.onRemoveFailed(failed);
            }
            callback.onRemoveCompleted(devices.size() - failed.size(), failed.size());
        }
    }
}
