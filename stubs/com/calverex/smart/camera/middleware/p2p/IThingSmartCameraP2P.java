// Stand-in for the maker's camera middleware: a camera's peer-to-peer session.
package com.calverex.smart.camera.middleware.p2p;

import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;

public interface IThingSmartCameraP2P<T> {

    void startPlayAlbumFile(int startTime, String albumName, String fileName, boolean mute,
                            OperationDelegateCallBack callBack, OperationDelegateCallBack finishCallBack);

    void pausePlayAlbumFile(OperationDelegateCallBack callBack);

    void resumePlayAlbumFile(OperationDelegateCallBack callBack);

    void stopPlayAlbumFile(OperationDelegateCallBack callBack);

    void stopPreview(OperationDelegateCallBack callBack);

    void downloadPlaybackEventImage(int offset, int duration, int frames, String dirPath, String fileName,
                                    OperationDelegateCallBack callBack);
}
