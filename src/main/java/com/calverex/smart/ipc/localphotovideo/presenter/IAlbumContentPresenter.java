/*
 * Lists what the album content screen asks of its presenter: the device id, the camera's P2P
 * session, getting a video onto the phone, and start, pause, resume and stop of album files, each
 * with an OperationDelegateCallBack. AlbumContentPresenter implements it by forwarding to its
 * model.
 */
package com.calverex.smart.ipc.localphotovideo.presenter;

import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P;
import com.calverex.smart.ipc.localphotovideo.bean.MediaContentBean;

public interface IAlbumContentPresenter {

    String getDevId();

    IThingSmartCameraP2P<Object> getP2PCamera();

    /** True when the video is on the phone; otherwise its download from the camera starts. */
    boolean loadVideo(MediaContentBean media);

    /**
     * Both callbacks reach the model's startPlayAlbumFile unchanged.
     */
    void startPlayAlbumFile(MediaContentBean media, OperationDelegateCallBack callBack,
                            OperationDelegateCallBack finishCallBack);

    void pausePlayAlbumFile(OperationDelegateCallBack callBack);

    void resumePlayAlbumFile(OperationDelegateCallBack callBack);

    void stopPlayAlbumFile(OperationDelegateCallBack callBack);

    void stopPreview(OperationDelegateCallBack callBack);
}
