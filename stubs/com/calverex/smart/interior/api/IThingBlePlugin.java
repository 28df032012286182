// Stands in for the maker's BLE SDK plugin.
package com.calverex.smart.interior.api;

import com.calverex.smart.android.ble.IThingBeaconManager;
import com.calverex.smart.android.ble.IThingBleManager;

public interface IThingBlePlugin {
    IThingBleManager getThingBleManager();

    IThingBeaconManager getThingBeaconManager();
}
