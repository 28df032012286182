// Stand-in for the maker's camera SDK: the camera core.
package com.calverex.smart.android.camera.sdk.api;

public interface IThingIPCCore {

    ICameraConfigInfo getCameraConfig(String devId);

    ICameraBuilder getBuilderInstance();
}
