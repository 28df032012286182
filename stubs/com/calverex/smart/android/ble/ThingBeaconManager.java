// Stands in for the maker's BLE SDK beacon scan: this host has no radio, so the devices asked for
// are watched and no beacon is ever heard.
package com.calverex.smart.android.ble;

import android.util.Log;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ThingBeaconManager implements IThingBeaconManager {
    private final Set<String> watched = new CopyOnWriteArraySet<>();

    @Override
    public void startScanBeacon(List<String> devIds) {
        watched.addAll(devIds);
        Log.i("ThingBeacon", "scanning for " + devIds + ", no radio here");
    }

    public boolean isWatching(String devId) {
        return watched.contains(devId);
    }
}
