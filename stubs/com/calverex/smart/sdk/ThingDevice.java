// Stands in for the maker's device SDK device handle: published data points are written to the
// device record in the home data cache, and the device reports them to its listeners; a device
// the cache does not hold answers an error. An online device answers with the Wi-Fi signal it last
// reported (reportWifiSignal, the device's own report).
package com.calverex.smart.sdk;

import android.os.Handler;
import android.os.Looper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.sdk.api.IDevListener;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.api.WifiSignalListener;
import com.calverex.smart.sdk.bean.DeviceBean;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ThingDevice implements IThingDevice {
    private static final Map<String, List<IDevListener>> LISTENERS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> WIFI_SIGNALS = new ConcurrentHashMap<>();
    private final String devId;
    private IDevListener listener;

    public ThingDevice(String devId) {
        this.devId = devId;
    }

    @Override
    public void publishDps(String dps, IResultCallback callback) {
        DeviceBean device = ThingHomeDataManager.getInstance().getDeviceBean(devId);
        if (device == null) {
            callback.onError("11002", "device not found: " + devId);
            return;
        }
        if (!isReachable(device)) {
            callback.onError("11001", "device offline: " + devId);
            return;
        }
        JSONObject values;
        try {
            values = JSON.parseObject(dps);
        } catch (JSONException e) {
            callback.onError("11005", "bad dps: " + dps);
            return;
        }
        if (values == null || values.isEmpty()) {
            callback.onError("11005", "no dps");
            return;
        }
        device.getDps().putAll(values);
        callback.onSuccess();
        List<IDevListener> listeners = LISTENERS.get(devId);
        if (listeners != null && !listeners.isEmpty()) {
            String report = values.toJSONString();
            new Handler(Looper.getMainLooper()).post(() -> {
                for (IDevListener each : listeners) {
                    each.onDpUpdate(devId, report);
                }
            });
        }
    }

    @Override
    public void publishDps(String dps, String channels, IResultCallback callback) {
        publishDps(dps, callback);
    }

    @Override
    public void removeDevice(IResultCallback callback) {
        // Answers later on the main thread, as the cloud call does.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ThingHomeDataManager.getInstance().removeDevice(devId)) {
                callback.onSuccess();
            } else {
                callback.onError("11002", "device not found: " + devId);
            }
        });
    }

    @Override
    public void renameDevice(String name, IResultCallback callback) {
        DeviceBean device = ThingHomeDataManager.getInstance().getDeviceBean(devId);
        if (device == null) {
            callback.onError("11002", "device not found: " + devId);
        } else if (name == null || name.trim().isEmpty()) {
            callback.onError("11005", "empty name");
        } else {
            device.setName(name.trim());
            callback.onSuccess();
        }
    }

    @Override
    public void registerDevListener(IDevListener listener) {
        unRegisterDevListener();
        this.listener = listener;
        LISTENERS.computeIfAbsent(devId, id -> new CopyOnWriteArrayList<>()).add(listener);
    }

    @Override
    public void unRegisterDevListener() {
        List<IDevListener> listeners = LISTENERS.get(devId);
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
        listener = null;
    }

    /** Whether the device answers: online in the cloud or on the local network. */
    static boolean isReachable(DeviceBean device) {
        return Boolean.TRUE.equals(device.getIsOnline()) || Boolean.TRUE.equals(device.getIsLocalOnline());
    }

    /** The device reports its Wi-Fi signal strength (dBm). */
    public static void reportWifiSignal(String devId, int dbm) {
        WIFI_SIGNALS.put(devId, dbm);
    }

    @Override
    public void requestWifiSignal(WifiSignalListener listener) {
        DeviceBean device = ThingHomeDataManager.getInstance().getDeviceBean(devId);
        Integer signal = WIFI_SIGNALS.get(devId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (device == null || !isReachable(device)) {
                listener.onError("11001", "device offline: " + devId);
            } else if (signal == null) {
                listener.onError("NO_SIGNAL_REPORT", "the device reports no Wi-Fi signal");
            } else {
                listener.onSignalValueFind(String.valueOf(signal));
            }
        });
    }

    @Override
    public void onDestroy() {
        unRegisterDevListener();
    }
}
