// Stand-in for the device SDK's listener of one MQTT protocol message type.
package com.calverex.smart.interior.device;

public interface IDeviceMqttProtocolListener<T> {
    void onResult(T message);
}
