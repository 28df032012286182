package com.calverex.smart.plugin.tuniblepairingmanager.help;

/**
 * Told whether the BLE and location permissions are granted, whatever the Bluetooth switch.
 */
public interface BlePermissionConsumerCallback {

    void onBlePermissionChanged(boolean granted);
}
