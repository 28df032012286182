// Stand-in for the maker's camera SDK: a camera's peer-to-peer session.
package com.calverex.smart.camera.ipccamerasdk.p2p;

import android.content.Context;

import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;

public interface ICameraP2P<T> {

    enum PLAYMODE {
        LIVE,
        PLAYBACK
    }

    void connect(String devId, OperationDelegateCallBack callBack);

    void disconnect(OperationDelegateCallBack callBack);

    boolean isConnected();

    void generateCameraView(IRegistorIOTCListener view);

    void startPreview(int clarity, OperationDelegateCallBack callBack);

    void stopPreview(OperationDelegateCallBack callBack);

    boolean isPreviewing();

    void setMute(PLAYMODE playMode, int mute, OperationDelegateCallBack callBack);

    int getMute(PLAYMODE playMode);

    void snapshot(String folder, Context context, OperationDelegateCallBack callBack);

    void startRecordLocalMp4(String folder, Context context, OperationDelegateCallBack callBack);

    void stopRecordLocalMp4(OperationDelegateCallBack callBack);

    void startAudioTalk(OperationDelegateCallBack callBack);

    void stopAudioTalk(OperationDelegateCallBack callBack);

    boolean isTalkBacking();
}
