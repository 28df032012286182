// Stand-in for the maker's camera SDK: the camera core.
package com.calverex.smart.android.camera.sdk.api;

import com.calverex.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P;

public interface IThingIPCCore {

    ICameraConfigInfo getCameraConfig(String devId);

    ICameraBuilder getBuilderInstance();

    /** The multi-camera grid's session to one camera. */
    <T> ICameraP2P<T> createP2PSession(String devId);
    <T> IThingSmartCameraP2P<T> createCameraP2P(String devId);
}
