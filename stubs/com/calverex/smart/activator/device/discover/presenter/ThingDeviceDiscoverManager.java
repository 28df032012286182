// Stand-in for the activator SDK's discovery of unpaired devices nearby (BLE/Wi-Fi scans); no radio here, so a scan finds nothing.
package com.calverex.smart.activator.device.discover.presenter;

import android.app.Activity;
import android.util.Log;

public final class ThingDeviceDiscoverManager {
    private static final ThingDeviceDiscoverManager INSTANCE = new ThingDeviceDiscoverManager();
    private boolean scanning;

    private ThingDeviceDiscoverManager() {
    }

    public static ThingDeviceDiscoverManager getInstance() {
        return INSTANCE;
    }

    public void startScan(Activity activity) {
        scanning = activity != null;
        Log.i("ThingDeviceDiscover", "scan started=" + scanning + ", no devices nearby");
    }

    public boolean isScanning() {
        return scanning;
    }
}
