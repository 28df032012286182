package com.calverex.smart.plugin.tuniblepairingmanager.help;

/**
 * Told when the BLE or WIFI readiness of the pairing plugin changes.
 */
public interface PermissionConsumerCallback {

    void onPermissionChanged(String type, boolean granted);
}
