package com.calverex.smart.ipc.panel.api.playback.contract;

import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P;

public interface IPlayBackPresenter {

    /** The session of the camera whose recordings are played back. */
    IThingSmartCameraP2P<Object> getP2PCamera();
}
