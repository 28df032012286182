// Stand-in for the maker's camera SDK: the cloud storage service of cameras.
package com.calverex.smart.android.camera.sdk.api;

import com.calverex.smart.camera.ipccamerasdk.cloud.IThingCloudCamera;

public interface IThingIPCCloud {

    boolean isSupportCloudStorage(String devId);

    IThingCloudCamera createCloudCamera();
}
