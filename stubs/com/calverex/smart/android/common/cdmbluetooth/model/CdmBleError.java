// Stand-in for the maker's companion-device BLE kit: why an association failed.
package com.calverex.smart.android.common.cdmbluetooth.model;

public enum CdmBleError {
    UNAVAILABLE,
    ASSOCIATION_FAILED,
    ASSOCIATION_REVOKED
}
