// Stand-in for the maker's camera SDK: the camera message service.
package com.calverex.smart.android.camera.sdk.api;

import com.calverex.smart.camera.ipccamerasdk.msgvideo.IThingCloudVideo;

public interface IThingIPCMsg {

    /** A player of message videos, or null where none can be made. */
    IThingCloudVideo createVideoMessagePlayer();

    IThingCameraMessage createCameraMessage();
}
