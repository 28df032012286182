// Stand-in for the maker's companion-device BLE kit: a device the system associated.
package com.calverex.smart.android.common.cdmbluetooth.model;

public class CdmBleDevice {
    private final String address;
    private final int associationId;

    public CdmBleDevice(String address, int associationId) {
        this.address = address;
        this.associationId = associationId;
    }

    public String getAddress() {
        return address;
    }

    public int getAssociationId() {
        return associationId;
    }
}
