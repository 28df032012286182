// Stands in for the maker's BLE SDK manager: connecting to the Bluetooth devices of the user's homes.
package com.calverex.smart.android.ble;

import com.calverex.smart.android.ble.builder.BleConnectBuilder;
import java.util.List;

public interface IThingBleManager {
    void connectBleDevice(List<BleConnectBuilder> builders);

    void disconnectBleDevice(List<BleConnectBuilder> builders);

    boolean isBleLocalOnline(String devId);

    /** The device's protocol bits, or -1 for a device the SDK does not hold. */
    int getDeviceType(String devId);
}
