// Stand-in for the maker's camera SDK: its entry point.
package com.calverex.smart.android.camera.sdk;

import com.calverex.smart.android.camera.sdk.api.IThingIPCCore;

public final class ThingIPCSdk {
    private static final CameraStore CAMERAS = new CameraStore();
    private static final IPCHomeProxy HOME = new IPCHomeProxy();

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
}
