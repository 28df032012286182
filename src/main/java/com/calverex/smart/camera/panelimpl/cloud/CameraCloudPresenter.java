package com.calverex.smart.camera.panelimpl.cloud;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calverex.smart.camera.ipccamerasdk.cloud.IThingCloudCamera;
import com.calverex.smart.camera.middleware.cloud.bean.AIDetectConfigBean;
import com.calverex.smart.camera.middleware.cloud.bean.AITimePieceBean;
import com.calverex.smart.camera.middleware.cloud.bean.CloudDayBean;
import com.calverex.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.calverex.smart.ipc.panel.api.cloud.ICameraCloudModel;
import com.calverex.smart.ipc.panel.api.cloud.ICameraCloudPresenter;
import com.calverex.smart.ipc.panel.api.cloud.ICameraCloudView;
import com.calverex.smart.ipc.panel.api.cloud.ICameraStorageCustomListener;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudDeleteStatus;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudDownLoadStatus;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudRecordStatus;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudVideoPlayStatus;

import java.util.List;

/**
 * Drives the cloud storage model for the page's clicks: picks the day to show (the asked start
 * time's day, else the latest), loads its recordings and plays from the first one.
 */
public class CameraCloudPresenter implements ICameraCloudPresenter, Handler.Callback {
    private final String devId;
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private ICameraCloudView view;
    private ICameraCloudModel model;
    private ICameraStorageCustomListener customListener;
    private String bizType = "camera";
    private int timeRangeBeanStartTime = -1;
    private boolean hasWatchPermission = true;
    private boolean hasControlPermission = true;

    public CameraCloudPresenter(String devId) {
        this.devId = devId;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (view == null) {
            return true;
        }
        switch (msg.what) {
            case CloudStorageModel.MSG_DAY_LIST:
                onDayList();
                break;
            case CloudStorageModel.MSG_TIME_LINE:
                onTimeLine((Long) msg.obj);
                break;
            case CloudStorageModel.MSG_AI_TIME_LINE:
                @SuppressWarnings("unchecked")
                List<AITimePieceBean> aiPieces = (List<AITimePieceBean>) msg.obj;
                view.updateAITimerRuler(aiPieces);
                break;
            case CloudStorageModel.MSG_PLAY_STATUS:
                view.onVideoPlayStatus((CloudVideoPlayStatus) msg.obj);
                break;
            case CloudStorageModel.MSG_FRAME:
                view.onViewFrameInfo(true, (Long) msg.obj, true);
                break;
            case CloudStorageModel.MSG_DELETE:
                if (msg.arg1 == 1) {
                    view.onDeleteStatus(CloudDeleteStatus.DeleteStatus.DELETE_TIME_SUCCESS, null);
                    model.getCloudStorageDayList(0);
                } else {
                    view.onDeleteStatus(CloudDeleteStatus.DeleteStatus.DELETE_TIME_ERROR, (String) msg.obj);
                }
                break;
            case CloudStorageModel.MSG_PERMISSION:
                hasControlPermission = msg.arg1 == 1;
                view.onHasControlPermission(hasControlPermission);
                view.onHasWatchPermission(hasWatchPermission);
                break;
            case CloudStorageModel.MSG_SNAPSHOT:
                view.onSnapShotResult(msg.arg1 == 1, true, (String) msg.obj);
                break;
            case CloudStorageModel.MSG_RECORD:
                view.onRecordStatus(new CloudRecordStatus(msg.arg1 == 1
                        ? CloudRecordStatus.RecordStatus.PREVIEW_RECORD : CloudRecordStatus.RecordStatus.PREVIEW_ERROR));
                break;
            case CloudStorageModel.MSG_DOWNLOAD:
                view.onDownLoadStatus(new CloudDownLoadStatus(CloudDownLoadStatus.DownLoadStatus.DOWN_LOAD_START_ERROR, 0, "-1"));
                break;
            case CloudStorageModel.MSG_MUTE:
                view.onMuteStatus(true, msg.arg1);
                break;
            case CloudStorageModel.MSG_SPEED:
                view.onSpeedPlay(true, msg.arg1);
                break;
            case CloudStorageModel.MSG_AI_TAG:
                view.updateAITag((AIDetectConfigBean) msg.obj);
                break;
            case CloudStorageModel.MSG_CLOUD_URL:
                view.onCloudStorageUrl(false, null);
                break;
            default:
                break;
        }
        return true;
    }

    private void onDayList() {
        List<CloudDayBean> days = model.getCloudStorageDays();
        if (days.isEmpty()) {
            view.showNoCloudDataView(10002);
            view.onVideoPlayStatus(new CloudVideoPlayStatus(CloudVideoPlayStatus.PlayStatus.RECORD_EMPTY, null));
            return;
        }
        CloudDayBean selected = days.get(days.size() - 1);
        if (timeRangeBeanStartTime > 0) {
            for (CloudDayBean day : days) {
                if (timeRangeBeanStartTime >= day.getCurrentStartDayTime()
                        && timeRangeBeanStartTime < day.getCurrentStartDayTime() + 86400) {
                    selected = day;
                }
            }
        }
        selectCloudDay(selected);
    }

    private void onTimeLine(long dayStart) {
        CloudDayBean day = model.getCurrentCloudBean();
        view.updateTimerRuler(model.getmTimePieceList(), dayStart);
        view.updateTimeRangeListView(model.getmTimeRangeList(), model.getTimeRangeGroupList(),
                day == null ? null : day.getUploadDay());
        List<TimePieceBean> pieces = model.getmTimePieceList();
        if (pieces.isEmpty()) {
            view.onVideoPlayStatus(new CloudVideoPlayStatus(CloudVideoPlayStatus.PlayStatus.EVENT_EMPTY, null));
            return;
        }
        TimePieceBean first = pieces.get(0);
        if (timeRangeBeanStartTime > 0) {
            for (TimePieceBean piece : pieces) {
                if (piece.getStartTime() <= timeRangeBeanStartTime) {
                    first = piece;
                }
            }
            timeRangeBeanStartTime = -1;
        }
        model.playCloudDataWithStartTime(first.getStartTime(), first.getEndTime(), true);
    }

    @Override
    public void attachMV(ICameraCloudView view, ICameraCloudModel model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public String getDevId() {
        return devId;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    @Override
    public boolean isDoorLockBizType() {
        return "doorLock".equalsIgnoreCase(bizType);
    }

    @Override
    public void setCustomListener(ICameraStorageCustomListener listener) {
        customListener = listener;
    }

    @Override
    public ICameraStorageCustomListener getCloudCustomListener() {
        return customListener;
    }

    @Override
    public void setTimeRangeBeanStartTime(int startTime) {
        timeRangeBeanStartTime = startTime;
    }

    @Override
    public boolean isRequestData() {
        return model.isRequestData();
    }

    @Override
    public void setRequestData(boolean requestData) {
        model.setRequestData(requestData);
        if (requestData) {
            model.getCloudStorageDayList(0);
        }
    }

    @Override
    public boolean isRequestMotionDetect() {
        return model.isRequestMotionDetect();
    }

    @Override
    public boolean isSupportAov() {
        return model.isSupportAov();
    }

    @Override
    public int getSdkProvider() {
        return model.getSdkProvider();
    }

    @Override
    public IThingCloudCamera getCloudCamera() {
        return null;
    }

    @Override
    public AIDetectConfigBean getAIDetectConfigBean() {
        return model.getAIDetectConfigBean();
    }

    @Override
    public List<CloudDayBean> getCloudDays() {
        return model.getCloudStorageDays();
    }

    @Override
    public CloudDayBean getCurrentCloudBean() {
        return model.getCurrentCloudBean();
    }

    @Override
    public void selectCloudDay(CloudDayBean dayBean) {
        model.setCurrentCloudBean(dayBean);
        if (dayBean == null) {
            model.clearTimeRangeData();
            view.updateTimerRuler(model.getmTimePieceList(), 0);
            view.updateTimeRangeListView(null, null, null);
            return;
        }
        model.stopPlayCloudVideoWithoutCall();
        List<CloudDayBean> days = model.getCloudStorageDays();
        view.updateDayListView(days.indexOf(dayBean), dayBean, days);
        long start = dayBean.getCurrentStartDayTime();
        model.getTimeLineInfo(start, start + 86400);
        model.getMotionDetectByRange(start, start + 86400);
    }

    @Override
    public long getCurrentPlayTimestamp() {
        return model.getCurrentPlayTimestamp();
    }

    @Override
    public CloudVideoPlayStatus.PlayStatus getPlayState() {
        return model.getPlayState();
    }

    @Override
    public int getPermission() {
        return hasControlPermission ? 1 : 0;
    }

    @Override
    public boolean hasWatchPermission() {
        return hasWatchPermission;
    }

    @Override
    public void getShareControlPermission() {
        model.getShareControlPermission();
    }

    @Override
    public void queryBannerInfo(String devId) {
        model.getBannerInfo(devId);
    }

    @Override
    public void queryAITagList() {
        model.queryAITagList();
    }

    @Override
    public void playByTimePieceData(TimePieceBean timePieceBean) {
        model.playCloudDataWithStartTime(timePieceBean.getPlayTime(), timePieceBean.getEndTime(), false);
    }

    @Override
    public void tryPlayCloudDataFromBackground() {
        model.tryPlayCloudDataFromBackground();
    }

    @Override
    public void pauseOrResumeVideo() {
        if (model.getPlayState() == CloudVideoPlayStatus.PlayStatus.PLAY_PAUSE) {
            model.resumePlayCloudVideo();
        } else {
            model.pausePlayCloudVideo(true);
        }
    }

    @Override
    public void pauseVideo() {
        model.pausePlayCloudVideo(false);
    }

    @Override
    public void resumeVideo() {
        model.resumePlayCloudVideo();
    }

    @Override
    public void retry() {
        model.getCloudStorageDayList(0);
    }

    @Override
    public void videoViewClick(boolean portrait) {
        view.onVideoViewClick(model.getPlayState() == CloudVideoPlayStatus.PlayStatus.PLAYING, portrait, !portrait);
    }

    @Override
    public void switchMuteValue() {
        model.switchMuteValue();
    }

    @Override
    public boolean isRecording() {
        return model.isRecording();
    }

    @Override
    public void handleRecordClick() {
        if (model.isRecording()) {
            model.stopCloudRecordLocalMP4();
        } else {
            model.startCloudRecordLocalMP4();
        }
    }

    @Override
    public void handleRecordClickWithEnhanced() {
        if (model.isRecording()) {
            model.stopCloudRecordLocalMP4();
        } else {
            model.startCloudRecordLocalMP4WithEnhanced();
        }
    }

    @Override
    public void stopCloudRecordLocalMP4() {
        model.stopCloudRecordLocalMP4();
    }

    @Override
    public void snapshotClick() {
        model.snapshot();
    }

    @Override
    public void snapshotClickWithEnhanced() {
        model.snapshotWithEnhanced();
    }

    @Override
    public void setPlayCloudDataSpeed(int speed) {
        model.setPlayCloudDataSpeed(speed);
    }

    @Override
    public void enablePlayCloudDataAISpeed(int dataTime, int multi) {
        model.enablePlayCloudDataAISpeed(dataTime, multi);
    }

    @Override
    public void disablePlayCloudDataAISpeed() {
        model.disablePlayCloudDataAISpeed();
    }

    @Override
    public boolean isPlayCloudDataAISpeed() {
        return model.isPlayCloudDataAISpeed();
    }

    @Override
    public boolean isAISpeedCached() {
        return false;
    }

    @Override
    public int getLastMultiple() {
        return model.getLastMultiple();
    }

    @Override
    public void deleteSelect(long startTime, long endTime, CloudDeleteStatus.IDeleteStatusListener listener) {
        model.pausePlayCloudVideo(false);
        listener.onDeleteStatusCheck(CloudDeleteStatus.DeleteStatus.DELETE_TIME_SUCCESS, startTime, endTime, false, false,
                canDelete -> {
                    if (canDelete) {
                        model.deleteSelectCloudData(false, startTime, endTime);
                    }
                });
    }

    @Override
    public void deleteToday(CloudDeleteStatus.IDeleteStatusListener listener) {
        CloudDayBean day = model.getCurrentCloudBean();
        if (day == null) {
            return;
        }
        long start = day.getCurrentStartDayTime();
        listener.onDeleteStatusCheck(CloudDeleteStatus.DeleteStatus.DELETE_TIME_SUCCESS, start, start + 86399, false, false,
                canDelete -> {
                    if (canDelete) {
                        model.deleteSelectCloudData(true, start, start + 86399);
                    }
                });
    }

    @Override
    public void startCloudDataDownload(long startTime, long endTime) {
        model.startCloudDataDownload(startTime, endTime);
    }

    @Override
    public void startCloudDataDownloadWithEnhanced(long startTime, long endTime) {
        model.startCloudDataDownloadWithEnhanced(startTime, endTime);
    }

    @Override
    public void cancelDownload() {
        model.stopCloudDataDownload();
    }

    @Override
    public void getCloudUrls(long startTime, long endTime) {
        model.getCloudUrls(startTime, endTime);
    }

    @Override
    public void getCloudStorageUrl(long homeId) {
        model.getCloudStorageUrl(homeId);
    }

    @Override
    public void goAIDetectConfig(long homeId) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (model != null) {
            model.stopPlayCloudVideoWithoutCall();
        }
        view = null;
    }
}
