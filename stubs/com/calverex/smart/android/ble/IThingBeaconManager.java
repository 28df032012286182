// Stands in for the maker's BLE SDK beacon manager: scanning for the status of beacon devices.
package com.calverex.smart.android.ble;

import java.util.List;

public interface IThingBeaconManager {
    void startScanBeacon(List<String> devIds);
}
