// Stand-in for the maker's companion-device BLE kit: an operation's outcome.
package com.calverex.smart.android.common.cdmbluetooth.model;

public class CdmBleOperationResult {
    private final CdmBleOperationStatus status;

    public CdmBleOperationResult(CdmBleOperationStatus status) {
        this.status = status;
    }

    public CdmBleOperationStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return String.valueOf(status);
    }
}
