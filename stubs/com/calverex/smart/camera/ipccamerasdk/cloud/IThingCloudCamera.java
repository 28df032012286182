// Stand-in for the maker's camera SDK: player of a camera's cloud storage.
package com.calverex.smart.camera.ipccamerasdk.cloud;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.camera.sdk.bean.CloudDownloadConfig;
import com.calverex.smart.android.camera.sdk.bean.CloudRecordConfig;
import com.calverex.smart.android.camera.sdk.bean.CloudStatusBean;
import com.calverex.smart.android.camera.sdk.bean.IPCSnapshotConfig;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.ProgressCallBack;
import com.calverex.smart.camera.middleware.cloud.bean.AIDetectConfigBean;
import com.calverex.smart.camera.middleware.cloud.bean.CloudDayBean;
import com.calverex.smart.camera.middleware.cloud.bean.CloudUrlsBean;
import com.calverex.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.calverex.smart.camera.middleware.cloud.bean.TimeRangeBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;

import java.util.List;
import java.util.TimeZone;

public interface IThingCloudCamera {

    /** The web address of the cloud storage service page of the camera. */
    void getCloudStorageUrlConfig(boolean needPurchaseInfo, String homeId, String devId, String requestId,
                                  String lang, Business.ResultListener<JSONObject> listener);

    void getCloudSecret(String devId, IThingResultCallback<String> callback);

    void createCloudDevice(String cachePath, String devId);

    void setDeviceFeatures(String json);

    void deinitCloudCamera();

    void registorOnP2PCameraListener(AbsP2pCameraListener listener);

    void removeOnP2PCameraListener();

    void registerSlicePlayStartListener(OperationDelegateCallBack callBack);

    void unRegisterSlicePlayStartListener();

    void generateCloudCameraView(IRegistorIOTCListener view);

    void queryCloudServiceStatus(String devId, String cloudId, IThingResultCallback<CloudStatusBean> callback);

    void getCloudDays(String devId, String cloudId, String timeZoneId, IThingResultCallback<List<CloudDayBean>> callback);

    void getTimeLineInfo(String devId, long startTime, long endTime, IThingResultCallback<List<TimePieceBean>> callback);

    void getMotionDetectionInfo(String devId, String aiCodes, long startTime, long endTime, int type, int limit,
                                IThingResultCallback<List<TimeRangeBean>> callback);

    void queryAIDetectConfig(String devId, IThingResultCallback<AIDetectConfigBean> callback);

    /** Turns the camera's AI detection on (1) or off (0). */
    void setAIDetectSwitch(String devId, int state, IThingResultCallback<Boolean> callback);

    void deleteCloudVideo(String devId, String cloudId, long startTime, long endTime, boolean deleteAll,
                          TimeZone timeZone, IThingResultCallback<String> callback);

    void getCloudUrls(String devId, long startTime, long endTime, boolean encrypted, IThingResultCallback<CloudUrlsBean> callback);

    void playCloudDataWithStartTime(int startTime, int endTime, boolean firstPlay, OperationCallBack startCallBack,
                                    OperationCallBack finishCallBack);

    String getPlayErrorResponse();

    void pausePlayCloudVideo(OperationDelegateCallBack callBack);

    void resumePlayCloudVideo(OperationDelegateCallBack callBack);

    void stopPlayCloudVideo(OperationDelegateCallBack callBack);

    void setCloudMute(int mute, OperationDelegateCallBack callBack);

    int getCloudMute();

    void setPlayCloudDataSpeed(int multiple, OperationCallBack callBack);

    void enablePlayCloudDataAISpeed(boolean enable, int dataTime, int multiple, OperationCallBack callBack);

    void snapshot(String path, OperationDelegateCallBack callBack);

    void snapshotWithConfig(IPCSnapshotConfig config, OperationDelegateCallBack callBack);

    void startRecordLocalMp4(String path, String fileName, OperationDelegateCallBack callBack);

    void startRecordLocalMp4(CloudRecordConfig config, OperationDelegateCallBack callBack);

    void stopRecordLocalMp4(OperationDelegateCallBack callBack);

    void startCloudDataDownload(long startTime, long endTime, String folderPath, String fileName,
                                OperationCallBack startCallBack, ProgressCallBack progressCallBack,
                                OperationCallBack finishCallBack);

    void startCloudDataDownload(CloudDownloadConfig config, OperationCallBack startCallBack,
                                ProgressCallBack progressCallBack, OperationCallBack finishCallBack);

    void stopCloudDataDownload(OperationCallBack callBack);
}
