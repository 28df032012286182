/*
 * attachMV is the only member taking both view and model; most other members share their names and
 * parameters with ICameraCloudModel's, such as getCloudUrls, queryAITagList and the download and
 * AI-speed calls, while the rest take page actions like clicks, retry and deletion with a
 * listener.
 */
package com.calverex.smart.ipc.panel.api.cloud;

import android.os.Handler;

import com.calverex.smart.camera.ipccamerasdk.cloud.IThingCloudCamera;
import com.calverex.smart.camera.middleware.cloud.bean.AIDetectConfigBean;
import com.calverex.smart.camera.middleware.cloud.bean.CloudDayBean;
import com.calverex.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudDeleteStatus;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudVideoPlayStatus;

import java.util.List;

/**
 * The presenter of the cloud storage page: it drives the cloud model for the page's clicks and
 * reports back through ICameraCloudView.
 */
public interface ICameraCloudPresenter {

    void attachMV(ICameraCloudView view, ICameraCloudModel model);

    String getDevId();

    Handler getHandler();

    void setBizType(String bizType);

    boolean isDoorLockBizType();

    /**
     * The getter for this value is named getCloudCustomListener, not getCustomListener.
     */
    void setCustomListener(ICameraStorageCustomListener listener);

    ICameraStorageCustomListener getCloudCustomListener();

    void setTimeRangeBeanStartTime(int startTime);

    boolean isRequestData();

    void setRequestData(boolean requestData);

    boolean isRequestMotionDetect();

    boolean isSupportAov();

    int getSdkProvider();

    IThingCloudCamera getCloudCamera();

    AIDetectConfigBean getAIDetectConfigBean();

    List<CloudDayBean> getCloudDays();

    CloudDayBean getCurrentCloudBean();

    void selectCloudDay(CloudDayBean dayBean);

    long getCurrentPlayTimestamp();

    CloudVideoPlayStatus.PlayStatus getPlayState();

    /**
     * An int, while hasWatchPermission answers a single permission as a boolean.
     */
    int getPermission();

    boolean hasWatchPermission();

    void getShareControlPermission();

    void queryBannerInfo(String devId);

    void queryAITagList();

    void playByTimePieceData(TimePieceBean timePieceBean);

    void tryPlayCloudDataFromBackground();

    void pauseOrResumeVideo();

    void pauseVideo();

    void resumeVideo();

    void retry();

    void videoViewClick(boolean portrait);

    void switchMuteValue();

    boolean isRecording();

    void handleRecordClick();

    void handleRecordClickWithEnhanced();

    void stopCloudRecordLocalMP4();

    void snapshotClick();

    void snapshotClickWithEnhanced();

    /**
     * Same name as the model's setPlayCloudDataSpeed, whose parameter is called multi rather than
     * speed.
     */
    void setPlayCloudDataSpeed(int speed);

    void enablePlayCloudDataAISpeed(int dataTime, int multi);

    void disablePlayCloudDataAISpeed();

    boolean isPlayCloudDataAISpeed();

    /**
     * Has no counterpart in ICameraCloudModel, unlike the other AI-speed members.
     */
    boolean isAISpeedCached();

    int getLastMultiple();

    /**
     * The listener's onDeleteStatusCheck gets the status, the span, the needAuth and tfDelete
     * flags and a DeleteCheckListener to answer with onDeleteCheck; deleteToday takes no span.
     */
    void deleteSelect(long startTime, long endTime, CloudDeleteStatus.IDeleteStatusListener listener);

    void deleteToday(CloudDeleteStatus.IDeleteStatusListener listener);

    void startCloudDataDownload(long startTime, long endTime);

    void startCloudDataDownloadWithEnhanced(long startTime, long endTime);

    void cancelDownload();

    void getCloudUrls(long startTime, long endTime);

    void getCloudStorageUrl(long homeId);

    void goAIDetectConfig(long homeId);

    void onResume();

    void onPause();

    void onDestroy();
}
