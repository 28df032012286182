// Stand-in for the maker's companion-device BLE kit: which BLE device an association asks for.
package com.calverex.smart.android.common.cdmbluetooth.request;

import android.bluetooth.le.ScanFilter;
import android.companion.BluetoothLeDeviceFilter;

public class CdmBleAssociationRequest {
    private final ScanFilter scanFilter;
    private final String address;

    private CdmBleAssociationRequest(ScanFilter scanFilter, String address) {
        this.scanFilter = scanFilter;
        this.address = address;
    }

    public static CdmBleAssociationRequest withBleAddress(String mac) {
        return new CdmBleAssociationRequest(new ScanFilter.Builder().setDeviceAddress(mac).build(), mac);
    }

    public static CdmBleAssociationRequest withBleManufacturerData(int manufacturerId, byte[] data, byte[] mask) {
        return new CdmBleAssociationRequest(
                new ScanFilter.Builder().setManufacturerData(manufacturerId, data, mask).build(), null);
    }

    public String getAddress() {
        return address;
    }

    public BluetoothLeDeviceFilter toDeviceFilter() {
        return new BluetoothLeDeviceFilter.Builder().setScanFilter(scanFilter).build();
    }
}
