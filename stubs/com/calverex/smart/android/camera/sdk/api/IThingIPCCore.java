// Stand-in for the maker's camera SDK: the camera core.
package com.calverex.smart.android.camera.sdk.api;

import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P;

public interface IThingIPCCore {

    ICameraConfigInfo getCameraConfig(String devId);

    ICameraBuilder getBuilderInstance();

    <T> IThingSmartCameraP2P<T> createCameraP2P(String devId);
}
