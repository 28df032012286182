// Stands in for the maker's MQTT channel SDK interface: listeners of the retained channel.
package com.calverex.smart.android.mqtt;

public interface IThingMqttChannel {
    void registerMqttRetainChannelListener(IThingMqttRetainChannelListener listener);

    void unRegisterMqttRetainChannelListener(IThingMqttRetainChannelListener listener);
}
