package com.calverex.smart.ipc;

import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.family.FamilyManagerCoreKit;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.Collections;

/** A camera registered with the camera SDK in a room of a new family-kit home, and its removal. */
public final class CameraHomeFixture {
    private CameraHomeFixture() {
    }

    /** Returns the new home's id. */
    public static long addCamera(String devId, String config) {
        long homeId = FamilyManagerCoreKit.addFamily("Camera home", Collections.singletonList("Hall")).getHomeId();
        DeviceBean device = new DeviceBean();
        device.setDevId(devId);
        long roomId = ThingHomeSdk.getDataInstance().getHomeRoomList(homeId).get(0).getRoomId();
        ThingHomeSdk.getDataInstance().putDevice(homeId, roomId, device);
        ThingIPCSdk.getCameraStore().registerCamera(devId, config, null);
        return homeId;
    }

    public static void removeCamera(long homeId, String devId) {
        ThingIPCSdk.getCameraStore().removeCamera(devId);
        ThingHomeSdk.getDataInstance().removeHome(homeId);
    }
}
