// Stand-in for the maker's companion-device BLE kit: the outcome of an operation.
package com.calverex.smart.android.common.cdmbluetooth.model;

public enum CdmBleOperationStatus {
    SUCCESS,
    ERROR
}
