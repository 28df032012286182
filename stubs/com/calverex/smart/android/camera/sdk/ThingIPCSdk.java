// Stand-in for the maker's camera SDK: its entry point.
package com.calverex.smart.android.camera.sdk;

import com.calverex.smart.android.camera.sdk.api.IThingIPCCloud;
import com.calverex.smart.android.camera.sdk.api.IThingIPCCore;
import com.calverex.smart.android.camera.sdk.api.IThingIPCDoorbell;
import com.calverex.smart.android.camera.sdk.api.IThingIPCMsg;

public final class ThingIPCSdk {
    private static final CameraStore CAMERAS = new CameraStore();
    private static final IPCHomeProxy HOME = new IPCHomeProxy();
    private static final CloudStore CLOUD = new CloudStore();
    private static final DoorBellStore DOORBELL = new DoorBellStore();

    private ThingIPCSdk() {
    }

    public static IThingIPCCore getCameraInstance() {
        return CAMERAS;
    }

    public static IPCHomeProxy getHomeProxy() {
        return HOME;
    }

    public static CameraStore getCameraStore() {
        return CAMERAS;
    }

    public static IThingIPCCloud getCloud() {
        return CLOUD;
    }

    public static IThingIPCMsg getMessage() {
        return CLOUD;
    }

    public static DoorBellStore getDoorBellStore() {
        return DOORBELL;
    }

    public static IThingIPCDoorbell getDoorbell() {
        return DOORBELL;
    }
}
