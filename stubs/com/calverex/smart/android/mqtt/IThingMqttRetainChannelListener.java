// Stands in for the maker's MQTT SDK listener for retained channel messages.
package com.calverex.smart.android.mqtt;

public interface IThingMqttRetainChannelListener {
    void onMessageReceived(MqttMessageBean message);
}
