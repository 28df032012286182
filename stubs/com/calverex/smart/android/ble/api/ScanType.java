// Stands in for the maker's BLE SDK scan types.
package com.calverex.smart.android.ble.api;

public enum ScanType {
    NORMAL, SINGLE, SINGLE_QR, THING_BEACON, MESH, SIG_MESH
}
