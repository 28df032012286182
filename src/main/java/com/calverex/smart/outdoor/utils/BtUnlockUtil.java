package com.calverex.smart.outdoor.utils;

import android.bluetooth.BluetoothAdapter;

import com.calverex.smart.sdk.api.IResultCallback;

/**
 * Classic Bluetooth bonding with the unlock device through the platform adapter.
 */
public final class BtUnlockUtil {
    private BtUnlockUtil() {
    }

    /** Starts bonding with mac; a host with no enabled adapter, or a bad address, fails at once. */
    public static void createBond(String mac, IResultCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            callback.onError("305950", "ble disabled");
            return;
        }
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            callback.onError("110001", "bad mac " + mac);
            return;
        }
        try {
            if (adapter.getRemoteDevice(mac).createBond()) {
                callback.onSuccess();
            } else {
                callback.onError("305103", "bond not started");
            }
        } catch (SecurityException e) {
            callback.onError("305104", e.getMessage());
        }
    }
}
