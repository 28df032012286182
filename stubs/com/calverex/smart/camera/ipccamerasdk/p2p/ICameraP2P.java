// Stand-in for the maker's camera SDK: a camera's peer-to-peer session.
package com.calverex.smart.camera.ipccamerasdk.p2p;

public interface ICameraP2P<T> {

    enum PLAYMODE {
        LIVE,
        PLAYBACK
    }
}
