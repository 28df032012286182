// Stand-in for the scene library's device helper: MQTT protocol listeners by message class.
package com.calverex.smart.scene.lib.util;

import com.calverex.smart.interior.device.IDeviceMqttProtocolListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceUtil {
    private static final Map<Class<?>, List<IDeviceMqttProtocolListener<?>>> LISTENERS = new ConcurrentHashMap<>();

    private DeviceUtil() {
    }

    public static <T> void registerDeviceMqttListener(Class<T> type, IDeviceMqttProtocolListener<T> listener) {
        List<IDeviceMqttProtocolListener<?>> list = LISTENERS.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            LISTENERS.put(type, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public static <T> void unRegisterDeviceMqttListener(Class<T> type, IDeviceMqttProtocolListener<T> listener) {
        List<IDeviceMqttProtocolListener<?>> list = LISTENERS.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Delivers a message to the listeners of its class, as the MQTT channel does. */
    @SuppressWarnings("unchecked")
    public static <T> void dispatch(T message) {
        List<IDeviceMqttProtocolListener<?>> list = LISTENERS.get(message.getClass());
        if (list == null) {
            return;
        }
        for (IDeviceMqttProtocolListener<?> listener : list) {
            ((IDeviceMqttProtocolListener<T>) listener).onResult(message);
        }
    }
}
