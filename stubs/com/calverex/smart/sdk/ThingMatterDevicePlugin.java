// Stands in for the maker's Matter device SDK plugin: each Matter device's fabrics, the controllers
// it is shared with. A controller joining a device (joinFabric) is the device's own event; the first
// fabric a device joins is the one that commissioned it into this app's home, this app's own. A
// device that the home data cache holds online can be reached; answers arrive on the main looper.
package com.calverex.smart.sdk;

import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingMatterDevicePlugin;
import com.calverex.smart.sdk.api.IThingMatterMultipleFabricDevice;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.OperationalFabricInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ThingMatterDevicePlugin implements IThingMatterDevicePlugin {
    private static final Map<String, List<OperationalFabricInfo>> FABRICS = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public IThingMatterMultipleFabricDevice newMatterMultipleFabricDeviceInstance(String devId) {
        return new IThingMatterMultipleFabricDevice() {
            @Override
            public boolean checkPipelineAvailable() {
                DeviceBean device = ThingHomeDataManager.getInstance().getDeviceBean(devId);
                return device != null && ThingDevice.isReachable(device);
            }

            @Override
            public void readFabrics(IThingDataCallback<List<OperationalFabricInfo>> callback) {
                List<OperationalFabricInfo> fabrics = new ArrayList<>(fabrics(devId));
                MAIN.post(() -> callback.onSuccess(fabrics));
            }

            @Override
            public void removeFabric(int fabricIndex, IResultCallback callback) {
                boolean removed = fabrics(devId).removeIf(fabric -> fabric.fabricIndex == fabricIndex);
                MAIN.post(() -> {
                    if (removed) {
                        callback.onSuccess();
                    } else {
                        callback.onError("FABRIC_NOT_FOUND", "no fabric " + fabricIndex + " on " + devId);
                    }
                });
            }
        };
    }

    private static List<OperationalFabricInfo> fabrics(String devId) {
        return FABRICS.computeIfAbsent(devId, id -> new CopyOnWriteArrayList<>());
    }

    /** A controller joins the device's fabrics, under the next fabric index the device gives. */
    public static int joinFabric(String devId, int vendorId, String label) {
        List<OperationalFabricInfo> fabrics = fabrics(devId);
        OperationalFabricInfo fabric = new OperationalFabricInfo();
        for (OperationalFabricInfo each : fabrics) {
            fabric.fabricIndex = Math.max(fabric.fabricIndex, each.fabricIndex);
        }
        fabric.fabricIndex++;
        fabric.vendorId = vendorId;
        fabric.label = label;
        fabric.isCurrent = fabrics.isEmpty();
        fabrics.add(fabric);
        return fabric.fabricIndex;
    }

    public static void reset() {
        FABRICS.clear();
    }
}
