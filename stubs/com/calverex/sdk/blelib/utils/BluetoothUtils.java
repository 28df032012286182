// Stands in for the maker's BLE library utilities: reads the platform Bluetooth adapter.
package com.calverex.sdk.blelib.utils;

import android.bluetooth.BluetoothAdapter;

public final class BluetoothUtils {
    private BluetoothUtils() {
    }

    /** False on a host with no Bluetooth adapter. */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
