// Stand-in for the maker's camera SDK: player of cloud and message videos.
package com.calverex.smart.camera.ipccamerasdk.msgvideo;

import com.calverex.smart.android.camera.sdk.bean.IPCSnapshotConfig;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.ProgressCallBack;

public interface IThingCloudVideo {

    void createCloudDevice(String cachePath, String devId, OperationDelegateCallBack callBack);

    void deinitCloudVideo();

    void generateCloudCameraView(IRegistorIOTCListener view);

    void registerP2PCameraListener(AbsP2pCameraListener listener);

    void registorOnP2PCameraListener(AbsP2pCameraListener listener);

    void removeOnDelegateP2PCameraListener();

    void registerSlicePlayStartListener(OperationDelegateCallBack callBack);

    void unRegisterSlicePlayStartListener();

    void playVideo(String url, int startTime, String encryptKey, OperationCallBack callBack);

    void playVideoV2(String playInfo, int startTime, OperationCallBack callBack);

    void playCloudDataWithFileInfo(String fileInfo, int startTime, OperationCallBack callBack);

    void pauseVideo(OperationCallBack callBack);

    void pauseCloudVideo(OperationCallBack callBack);

    void resumeVideo(OperationCallBack callBack);

    void resumeCloudVideo(OperationCallBack callBack);

    void stopVideo(OperationCallBack callBack);

    void stopCloudVideo(OperationCallBack callBack);

    void audioClose();

    int getCloudVideoMute();

    void setCloudVideoMute(int mute, OperationDelegateCallBack callBack);

    void setPlayCloudDataSpeed(int speed, OperationCallBack callBack);

    void setWaterMarkInfo(String waterMarkInfo);

    int snapshot(String path, OperationDelegateCallBack callBack);

    int snapshotWithConfig(IPCSnapshotConfig config, OperationDelegateCallBack callBack);

    void startRecordLocalMp4(String folderPath, String fileName, OperationDelegateCallBack callBack);

    void stopRecordLocalMp4(OperationDelegateCallBack callBack);

    void startVideoMessageDownload(String url, String encryptKey, String folderPath, String fileName, String thumbnailName,
                                   OperationCallBack startCallBack, ProgressCallBack progressCallBack,
                                   OperationCallBack finishCallBack);

    void cancelCloudDataDownload(OperationCallBack callBack);
}
