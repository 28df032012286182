// Stands in for the maker's MQTT channel SDK: the retained-channel listeners, and the messages the
// cloud pushes to them.
package com.calverex.smart.home.sdk;

import com.calverex.smart.android.mqtt.IThingMqttChannel;
import com.calverex.smart.android.mqtt.IThingMqttRetainChannelListener;
import com.calverex.smart.android.mqtt.MqttMessageBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ThingMqttChannel implements IThingMqttChannel {
    private static final ThingMqttChannel INSTANCE = new ThingMqttChannel();
    private final List<IThingMqttRetainChannelListener> listeners = new CopyOnWriteArrayList<>();

    public static ThingMqttChannel getInstance() {
        return INSTANCE;
    }

    @Override
    public void registerMqttRetainChannelListener(IThingMqttRetainChannelListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unRegisterMqttRetainChannelListener(IThingMqttRetainChannelListener listener) {
        listeners.remove(listener);
    }

    /** A message the cloud pushes on the retained channel. */
    public void deliver(MqttMessageBean message) {
        for (IThingMqttRetainChannelListener listener : listeners) {
            listener.onMessageReceived(message);
        }
    }
}
