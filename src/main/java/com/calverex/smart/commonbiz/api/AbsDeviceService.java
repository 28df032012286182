/*
 * Base device service that receives device and group events itself, through
 * OnDeviceServiceListener, and passes each one on to its registered service listeners. It keeps
 * three listener lists: service listeners, device status listeners and group status listeners.
 * Subclasses read the device status listeners through getDeviceStatusListeners and implement
 * removeDevices. getDeviceDpParser is separate from the listener handling: it builds a read-only
 * view of one device's data points from the home data cache, marking Boolean points as switches
 * and giving numeric points a unit taken from their schema.
 */
package com.calverex.smart.commonbiz.api;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.commonbiz.api.callback.IDeviceRemovedResultCallback;
import com.calverex.smart.commonbiz.api.ipc.IIPCSubDevDisplayManager;
import com.calverex.smart.commonbiz.api.ipc.IPCSubDevDisplayStore;
import com.calverex.smart.commonbiz.bean.DeviceRemovedBean;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.dp.parser.api.IDeviceDpParser;
import com.calverex.smart.dp.parser.api.IDpParser;
import com.calverex.smart.dp.parser.api.INumDp;
import com.calverex.smart.dp.parser.api.ISwitchDp;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device service: removes devices and groups, and passes device and group changes on to the
 * listeners registered with it.
 */
public abstract class AbsDeviceService extends MicroService implements OnDeviceServiceListener {
    /**
     * Copy-on-write lists let a listener register or unregister while a notification loop is
     * running; the loop keeps iterating over the list as it was when the loop began.
     */
    private final List<OnDeviceServiceListener> serviceListeners = new CopyOnWriteArrayList<>();
    private final List<OnDeviceStatusListener> deviceStatusListeners = new CopyOnWriteArrayList<>();
    private final List<OnGroupStatusListener> groupStatusListeners = new CopyOnWriteArrayList<>();

    /**
     * Subclasses implement the removal; one list can hold both devices and groups, told apart by
     * DeviceRemovedBean.isGroup().
     */
    public abstract void removeDevices(List<DeviceRemovedBean> devices, IDeviceRemovedResultCallback callback);

    /**
     * Which sub-devices of a camera a home shows.
     */
    public IIPCSubDevDisplayManager getIpcSubDevDisplayManager() {
        return IPCSubDevDisplayStore.getInstance();
    }

    public void registerServiceListener(OnDeviceServiceListener listener) {
        // Null and already-registered listeners are skipped, by equals, so a listener registered
        // twice is notified once per event and one unregister call removes it.
        if (listener != null && !serviceListeners.contains(listener)) {
            serviceListeners.add(listener);
        }
    }

    public void unregisterServiceListener(OnDeviceServiceListener listener) {
        // Removing a listener that was never registered, or null, leaves the list unchanged.
        serviceListeners.remove(listener);
    }

    /**
     * Each of the two listeners is checked on its own, so a null device listener still lets a
     * non-null group listener register, and the other way round.
     */
    public void registerStatusListeners(OnDeviceStatusListener deviceListener, OnGroupStatusListener groupListener) {
        if (deviceListener != null && !deviceStatusListeners.contains(deviceListener)) {
            deviceStatusListeners.add(deviceListener);
        }
        if (groupListener != null && !groupStatusListeners.contains(groupListener)) {
            groupStatusListeners.add(groupListener);
        }
    }

    /**
     * A null argument removes nothing, so one kind of listener can be unregistered while the other
     * stays.
     */
    public void unregisterStatusListeners(OnDeviceStatusListener deviceListener, OnGroupStatusListener groupListener) {
        deviceStatusListeners.remove(deviceListener);
        groupStatusListeners.remove(groupListener);
    }

    /**
     * Returns the live list rather than a copy; subclasses iterate it to notify device status
     * listeners and call isEmpty() on it to see whether any are registered.
     */
    protected List<OnDeviceStatusListener> getDeviceStatusListeners() {
        return deviceStatusListeners;
    }

    @Override
    public void onDevicesAdd(List<String> devicesIds, boolean roomRelationChanged) {
        // This and each event method below pass the event on unchanged to every service listener,
        // in registration order; a listener that throws stops the listeners after it from hearing
        // that event.
        for (OnDeviceServiceListener listener : serviceListeners) {
            listener.onDevicesAdd(devicesIds, roomRelationChanged);
        }
    }

    @Override
    public void onDeviceRemoved(String devId) {
        for (OnDeviceServiceListener listener : serviceListeners) {
            listener.onDeviceRemoved(devId);
        }
    }

    @Override
    public void onDeviceNameChanged(String devId, String newName) {
        for (OnDeviceServiceListener listener : serviceListeners) {
            listener.onDeviceNameChanged(devId, newName);
        }
    }

    @Override
    public void onGroupAdd(long groupId) {
        for (OnDeviceServiceListener listener : serviceListeners) {
            listener.onGroupAdd(groupId);
        }
    }

    @Override
    public void onGroupDissolved(long groupId) {
        for (OnDeviceServiceListener listener : serviceListeners) {
            listener.onGroupDissolved(groupId);
        }
    }

    @Override
    public void onGroupNameChanged(long groupId, String newName) {
        for (OnDeviceServiceListener listener : serviceListeners) {
            listener.onGroupNameChanged(groupId, newName);
        }
    }

    @Override
    public void onShareDeviceChanged(List<DeviceBean> deviceBeans) {
        for (OnDeviceServiceListener listener : serviceListeners) {
            listener.onShareDeviceChanged(deviceBeans);
        }
    }

    @Override
    public void onShareGroupChanged(List<GroupBean> groupBeans) {
        for (OnDeviceServiceListener listener : serviceListeners) {
            listener.onShareGroupChanged(groupBeans);
        }
    }

    @Override
    public void onShareFamilyRemoved() {
        for (OnDeviceServiceListener listener : serviceListeners) {
            listener.onShareFamilyRemoved();
        }
    }

    /**
     * The data points of a device of the home data, or null when the home holds no such device.
     * Its switches are the data points whose value is on/off; a numeric one takes its unit from the
     * schema.
     */
    public IDeviceDpParser getDeviceDpParser(String devId) {
        // The device is read from the home data cache; an id unknown there yields null rather than
        // an empty parser.
        DeviceBean device = ThingHomeDataManager.getInstance().getDeviceBean(devId);
        if (device == null) {
            return null;
        }
        List<String> switchDps = new ArrayList<>();
        List<IDpParser<?>> parsers = new ArrayList<>();
        // Schema entries are looked up by dp id, the same key the dps map uses.
        Map<String, SchemaBean> schemas = device.getSchemaMap();
        // A device with no dps map gets an empty parser list and no switch dp.
        if (device.getDps() != null) {
            for (Map.Entry<String, Object> dp : device.getDps().entrySet()) {
                // A Boolean dp counts as a switch and also gets its own generic parser below, so
                // it appears in both lists. Example: dps {1:true, 2:25} give switch ids [1] and
                // two parsers.
                if (dp.getValue() instanceof Boolean) {
                    switchDps.add(dp.getKey());
                }
                parsers.add(dpParser(dp.getKey(), dp.getValue(), schemas.get(dp.getKey())));
            }
        }
        // With no Boolean dp the switch view is null rather than an empty list; the lambda
        // captures the list, which is not changed after this point.
        ISwitchDp switchDp = switchDps.isEmpty() ? null : () -> switchDps;
        // The result is a snapshot: each parser captured its dp value when it was built, so later
        // dp updates on the device do not change it.
        return new IDeviceDpParser() {
            @Override
            public ISwitchDp getSwitchDp() {
                return switchDp;
            }

            @Override
            public List<IDpParser<?>> getAllDpParsers() {
                return parsers;
            }
        };
    }

    /**
     * A Number gets a numeric parser whose display text has the unit appended; any other value,
     * Boolean and String included, gets a generic parser that shows String.valueOf(value).
     */
    private static IDpParser<?> dpParser(String dpId, Object value, SchemaBean schema) {
        if (value instanceof Number) {
            String unit = "";
            if (schema != null && schema.property != null) {
                // The schema property is JSON text, and its unit key becomes the unit when
                // present. Example: property {"unit":"°C"} with value 25 displays as 25°C; without
                // a unit it displays as 25.
                JSONObject property = JSON.parseObject(schema.property);
                if (property != null && property.getString("unit") != null) {
                    unit = property.getString("unit");
                }
            }
            // Copied into an effectively final local so the anonymous class can capture it.
            String numUnit = unit;
            return new INumDp<Number>() {
                @Override
                public String getUnit() {
                    return numUnit;
                }

                @Override
                public String getDpId() {
                    return dpId;
                }

                @Override
                public Number getValue() {
                    return (Number) value;
                }

                @Override
                public String getDisplayStatus() {
                    // The value and unit are joined with string concatenation, so a Double 21.5
                    // with unit % shows 21.5%, and an Integer shows no decimal point.
                    return value + numUnit;
                }
            };
        }
        return new IDpParser<Object>() {
            @Override
            public String getDpId() {
                return dpId;
            }

            @Override
            public Object getValue() {
                return value;
            }

            @Override
            public String getDisplayStatus() {
                // String.valueOf turns a null value into "null", so the display text is never
                // null.
                return String.valueOf(value);
            }
        };
    }
}
