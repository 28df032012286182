package com.calverex.smart.cdm.keepalive.blekeepalive;

import android.bluetooth.le.ScanFilter;

import java.util.Arrays;

/**
 * Scan filters that match a device by the product MAC in its manufacturer data.
 */
public final class ThingScanFilterFactory {

    public static final int MANUFACTURER_ID = 2000;

    private ThingScanFilterFactory() {
    }

    public static final class DataMask {
        public final byte[] data;
        public final byte[] mask;

        DataMask(byte[] data, byte[] mask) {
            this.data = data;
            this.mask = mask;
        }
    }

    /** Every byte of the product MAC must match. */
    public static DataMask createDataMask(byte[] productMac) {
        byte[] mask = new byte[productMac.length];
        Arrays.fill(mask, (byte) 0xFF);
        return new DataMask(productMac.clone(), mask);
    }

    public static ScanFilter createScanFilter(byte[] productMac) {
        DataMask dataMask = createDataMask(productMac);
        return new ScanFilter.Builder()
                .setManufacturerData(MANUFACTURER_ID, dataMask.data, dataMask.mask)
                .build();
    }
}
