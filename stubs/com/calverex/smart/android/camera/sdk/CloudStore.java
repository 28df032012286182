// Stand-in for the maker's camera SDK: cloud storage and camera messages. No cloud stands behind
// it: no message video can be played and the cloud's service pages and secrets answer an error;
// camera alarm messages are kept by CameraMessageStore, and a cloud camera (CloudCamera) plays a
// camera's recordings from them.
package com.calverex.smart.android.camera.sdk;

import com.calverex.smart.android.camera.sdk.api.IThingCameraMessage;
import com.calverex.smart.android.camera.sdk.api.IThingIPCCloud;
import com.calverex.smart.android.camera.sdk.api.IThingIPCMsg;
import com.calverex.smart.camera.ipccamerasdk.cloud.IThingCloudCamera;
import com.calverex.smart.camera.ipccamerasdk.msgvideo.IThingCloudVideo;

public class CloudStore implements IThingIPCCloud, IThingIPCMsg {

    @Override
    public boolean isSupportCloudStorage(String devId) {
        return false;
    }

    @Override
    public IThingCloudCamera createCloudCamera() {
        return new CloudCamera();
    }

    @Override
    public IThingCloudVideo createVideoMessagePlayer() {
        return new MessageVideoPlayer();
    }

    @Override
    public IThingCameraMessage createCameraMessage() {
        return new CameraMessageStore();
    }
}
