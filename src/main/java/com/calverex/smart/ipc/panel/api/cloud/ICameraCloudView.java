/*
 * Every member returns void, so the page only receives; states arrive as CloudVideoPlayStatus,
 * CloudRecordStatus, CloudDownLoadStatus and CloudDeleteStatus.DeleteStatus, and updateDetectTag
 * and updateAITag each have a no-argument form and one taking a config bean.
 */
package com.calverex.smart.ipc.panel.api.cloud;

import com.calverex.smart.camera.middleware.cloud.bean.AIDetectConfigBean;
import com.calverex.smart.camera.middleware.cloud.bean.AITimePieceBean;
import com.calverex.smart.camera.middleware.cloud.bean.CloudDayBean;
import com.calverex.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.calverex.smart.camera.middleware.cloud.bean.TimeRangeBean;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudDeleteStatus;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudDownLoadStatus;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudRecordStatus;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudTimeRangeGroupBean;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudVideoPlayStatus;
import com.calverex.smart.ipc.panel.api.playback.banner.CameraCloudBannerBean;
import com.calverex.smart.ipc.panel.api.storage.bean.DetectConfigBean;

import java.util.List;

/**
 * The cloud storage page as its presenter tells it what to show.
 */
public interface ICameraCloudView {

    void loadingDialog(boolean enable);

    void onRecordType(int type);

    void onBannerInfo(CameraCloudBannerBean bean);

    void onMuteStatus(boolean enable, int status);

    void onViewFrameInfo(boolean success, long frameInfo, boolean canPlay);

    void onRecVideoFirstFrame();

    void onVideoViewClick(boolean canPlay, boolean setting, boolean speed);

    void onSpeedPlay(boolean success, int speed);

    void onVideoPlayStatus(CloudVideoPlayStatus status);

    void onRecordStatus(CloudRecordStatus status);

    void onSnapShotResult(boolean success, boolean isVer, String data);

    void onHasControlPermission(boolean hasControl);

    void onHasWatchPermission(boolean hasWatch);

    /**
     * The status is one of two values, DELETE_TIME_SUCCESS or DELETE_TIME_ERROR, with a string
     * alongside.
     */
    void onDeleteStatus(CloudDeleteStatus.DeleteStatus status, String data);

    /**
     * The state, a progress percent and an error code string arrive together in one object.
     */
    void onDownLoadStatus(CloudDownLoadStatus status);

    void onCloudStorageUrl(boolean success, String url);

    void updateAITimerRuler(List<AITimePieceBean> timerantList);

    /**
     * The pieces come with a long start of the current day, while updateAITimerRuler gets only its
     * list.
     */
    void updateTimerRuler(List<TimePieceBean> piece, long currentDayStartTime);

    void updateDetectTag(DetectConfigBean bean);

    void updateDetectTag();

    void updateAITag();

    void updateAITag(AIDetectConfigBean bean);

    /**
     * The selected day comes as both its position and its bean, next to the current list.
     */
    void updateDayListView(int position, CloudDayBean selectBean, List<CloudDayBean> currentDayList);

    /**
     * The selected day is a String here, unlike the bean in updateDayListView.
     */
    void updateTimeRangeListView(List<TimeRangeBean> timeRangeList, List<CloudTimeRangeGroupBean> dayList, String selectDay);

    void setAISwitchState(int state);

    void showNoPermission();

    void showNoCloudDataView(int status);

    void showAICloudDialog(String content);

    void showPlayPreviewBubble(boolean panel, int materials, String recommendRespId, String relateId);
}
