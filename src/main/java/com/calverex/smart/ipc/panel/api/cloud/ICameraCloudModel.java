/*
 * Three kinds of members: getters and is-checks that read state, void requests such as
 * getCloudStorageDayList and getTimeLineInfo whose outcome does not come back as a return value,
 * and player controls for pause, mute, speed, recording, snapshots and download, ending with
 * onResume, onPause and onDestroy.
 */
package com.calverex.smart.ipc.panel.api.cloud;

import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.middleware.cloud.bean.AIDetectConfigBean;
import com.calverex.smart.camera.middleware.cloud.bean.AITimePieceBean;
import com.calverex.smart.camera.middleware.cloud.bean.CloudDayBean;
import com.calverex.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.calverex.smart.camera.middleware.cloud.bean.TimeRangeBean;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudTimeRangeGroupBean;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudVideoPlayStatus;
import com.calverex.smart.ipc.panel.api.storage.bean.DetectConfigBean;

import java.util.List;

/**
 * The model behind the cloud storage page of a camera: its days, recordings and AI events, and
 * the player of those recordings.
 */
public interface ICameraCloudModel {

    AIDetectConfigBean getAIDetectConfigBean();

    CloudDayBean getCurrentCloudBean();

    CloudVideoPlayStatus.PlayStatus getPlayState();

    DetectConfigBean getDetectConfigBean();

    List<AITimePieceBean> getmAITimePieceList();

    List<CloudDayBean> getCloudStorageDays();

    List<CloudTimeRangeGroupBean> getTimeRangeGroupList();

    List<TimePieceBean> getmTimePieceList();

    List<TimeRangeBean> getmTimeRangeList();

    String getEncryptKey();

    String getSelectedAiCodes();

    TimePieceBean getWaitingTimePiece();

    boolean getMotionSwitch();

    boolean isClickPause();

    boolean isDPSupportByCode(String code);

    boolean isDownloading();

    boolean isPlayCloudDataAISpeed();

    boolean isRecording();

    boolean isRequestData();

    boolean isRequestMotionDetect();

    boolean isSupportAov();

    int getLastMultiple();

    int getMuteValue();

    int getSdkProvider();

    long getCurrentPlayTimestamp();

    void clearTimeRangeData();

    /**
     * The span is passed even when deleteAll is set; the signature leaves no way to omit it.
     */
    void deleteSelectCloudData(boolean deleteAll, long startTime, long endTime);

    void disablePlayCloudDataAISpeed();

    /**
     * Enable takes dataTime and multi, disable takes nothing, and isPlayCloudDataAISpeed reads the
     * resulting state.
     */
    void enablePlayCloudDataAISpeed(int dataTime, int multi);

    /**
     * Takes Object, so the compiler does not check what kind of target is passed.
     */
    void generateMonitor(Object target);

    void getBannerInfo(String id);

    void getCloudStorageDayList(int requestType);

    void getCloudStorageState();

    void getCloudStorageUrl(long homeId);

    /**
     * Times here are long, unlike the int times of playCloudDataWithStartTime.
     */
    void getCloudUrls(long startTime, long endTime);

    void getMotionDetectByRange(long startTime, long endTime);

    void getMotionDetectLocalByAITag();

    void getMotionDetectLocalByDetectTag();

    void getShareControlPermission();

    void getTimeLineInfo(long startTime, long endTime);

    void initCloudCamera();

    void pausePlayCloudVideo(boolean pause);

    /**
     * Takes int times, unlike the long ones of getCloudUrls and getTimeLineInfo, so a long cast to
     * int keeps only its low 32 bits: 1000000000000 does not fit below 2147483647, while a value
     * of a tenth of that size does.
     */
    void playCloudDataWithStartTime(int startTime, int endTime, boolean firstPlay);

    void queryAITagList();

    void resumePlayCloudVideo();

    void setCurrentCloudBean(CloudDayBean currentCloudBean);

    void setCurrentPlayTimestamp(long currentPlayTimestamp);

    void setMuteValue(int mute);

    void setPauseMute();

    void setPlayCloudDataSpeed(int multi);

    void setRequestData(boolean isRequestData);

    void setResumeMute();

    void setWaitingTimePiece(TimePieceBean timePieceBean);

    void snapshot();

    /**
     * The only snapshot call with a callback; snapshot and snapshotWithEnhanced take none and
     * return nothing.
     */
    void snapshotSilence(OperationDelegateCallBack callBack);

    void snapshotWithEnhanced();

    void startCloudDataDownload(long startTime, long endTime);

    /**
     * Download, local MP4 recording and snapshot each come in a plain and a WithEnhanced form.
     */
    void startCloudDataDownloadWithEnhanced(long startTime, long endTime);

    void startCloudRecordLocalMP4();

    void startCloudRecordLocalMP4WithEnhanced();

    void stopCloudDataDownload();

    void stopCloudRecordLocalMP4();

    void stopPlayCloudVideo();

    void stopPlayCloudVideoWithoutCall();

    void switchMuteValue();

    void tryPlayCloudDataFromBackground();

    void onResume();

    void onPause();

    void onDestroy();
}
