// Stand-in for the maker's camera middleware: a camera's peer-to-peer session.
package com.calverex.smart.camera.middleware.p2p;

import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.FileDownLoadProgressCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.FileDownloadFinishCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.ProgressCallBack;

public interface IThingSmartCameraP2P<T> {

    void connect(String devId, OperationDelegateCallBack callBack);

    boolean isConnecting();

    void registerP2PCameraListener(AbsP2pCameraListener listener);

    void removeOnP2PCameraListener(AbsP2pCameraListener listener);

    void generateCameraView(T view);

    void startPlayAlbumFile(int startTime, String albumName, String fileName, boolean mute,
                            OperationDelegateCallBack callBack, OperationDelegateCallBack finishCallBack);

    void pausePlayAlbumFile(OperationDelegateCallBack callBack);

    void resumePlayAlbumFile(OperationDelegateCallBack callBack);

    void stopPlayAlbumFile(OperationDelegateCallBack callBack);

    void stopPreview(OperationDelegateCallBack callBack);

    void startDownloadAlbumFile(String albumName, String dirPath, String jsonFiles, boolean thumbnail,
                                OperationDelegateCallBack callBack, ProgressCallBack totalProgressCallBack,
                                FileDownLoadProgressCallBack progressCallBack,
                                FileDownloadFinishCallBack finishCallBack);

    void cancelDownloadAlbumFile(OperationDelegateCallBack callBack);

    void downloadPlaybackEventImage(int offset, int duration, int frames, String dirPath, String fileName,
                                    OperationDelegateCallBack callBack);
}
