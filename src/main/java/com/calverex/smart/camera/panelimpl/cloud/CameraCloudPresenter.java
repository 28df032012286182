/*
 * Runs the cloud storage page by turning replies that arrive as handler messages into view updates
 * and follow-up model requests. A load is a chain: a successful 2100 stores cloudStatus and asks
 * for the day list, a successful 2072 picks a day through onDayList, selectCloudDay asks for that
 * day's timeline and motion data, and a successful 2074 lets onTimeLine start playback.
 * timeRangeBeanStartTime steers the day and piece choices and is cleared after one timeline use.
 * attachMV has to run before any other call that uses the model or the view, and onDestroy drops
 * pending messages and the view.
 */
package com.calverex.smart.camera.panelimpl.cloud;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.api.router.UrlRouter;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the cloud storage model for the page's clicks: picks the day to show (the asked start
 * time's day, else the latest), loads its recordings and plays from the first one.
 */
public class CameraCloudPresenter implements ICameraCloudPresenter, Handler.Callback {
    private final String devId;
    /**
     * Bound to the main looper, so handleMessage and every view call it makes run on the UI
     * thread; getHandler exposes it to callers.
     */
    private final SafeHandler handler = new SafeHandler(Looper.getMainLooper(), this);
    /**
     * View and model stay null until attachMV; most methods below use model with no null check.
     */
    private ICameraCloudView view;
    private ICameraCloudModel model;
    private ICameraStorageCustomListener customListener;
    /**
     * Defaults to "camera"; only isDoorLockBizType reads it.
     */
    private String bizType = "camera";
    /**
     * -1 means no start time was asked for. Only values above 0 steer the day and piece choice,
     * and onTimeLine resets the field after one use.
     */
    private int timeRangeBeanStartTime = -1;
    /**
     * Both permissions start true and change only when a permission message arrives.
     */
    private boolean hasWatchPermission = true;
    private boolean hasControlPermission = true;
    private boolean requestData;
    /**
     * The status from the last successful 2100, reused to reload the day list after a delete; it
     * is 0 until such a message comes.
     */
    private int cloudStatus;

    public CameraCloudPresenter(String devId) {
        this.devId = devId;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive before attachMV or after onDestroy are consumed and dropped, so
        // they never reach a missing page.
        if (view == null) {
            return true;
        }
        // In every case that checks it, arg1 of 0 means success; obj carries the payload, and each
        // case casts it to the type it expects.
        switch (msg.what) {
            case 2100:
                if (msg.arg1 == 0) {
                    // The status is kept so that a later successful delete can reload the day list
                    // with it.
                    cloudStatus = (Integer) msg.obj;
                    model.getCloudStorageDayList(cloudStatus);
                } else {
                    view.showNoCloudDataView((Integer) msg.obj);
                }
                break;
            case 2072:
                if (msg.arg1 == 0) {
                    // Success hands the status to onDayList, which shows it in the no-data view if
                    // the list turns out empty.
                    onDayList((Integer) msg.obj);
                } else {
                    view.showNoCloudDataView((Integer) msg.obj);
                }
                break;
            case 2074:
                if (msg.arg1 == 0) {
                    // obj is the first piece; null is allowed and leads onTimeLine to the
                    // empty-event state.
                    onTimeLine((TimePieceBean) msg.obj);
                } else {
                    view.onVideoPlayStatus(new CloudVideoPlayStatus(CloudVideoPlayStatus.PlayStatus.PREVIEW_PLAY_ERROR, null));
                }
                break;
            case 2075:
                view.updateAITimerRuler(model.getmAITimePieceList());
                break;
            // Braces scope day and selectDay to this case. A failure still refreshes the list,
            // with empty lists, so the old ranges disappear while the selected day label stays.
            case 2073: {
                CloudDayBean day = model.getCurrentCloudBean();
                String selectDay = day == null ? null : day.getUploadDay();
                if (msg.arg1 == 0) {
                    view.updateTimeRangeListView(model.getmTimeRangeList(), model.getTimeRangeGroupList(), selectDay);
                } else {
                    view.updateTimeRangeListView(new ArrayList<>(), new ArrayList<>(), selectDay);
                }
                break;
            }
            case 2076:
                if (msg.arg1 == 0) {
                    view.onVideoPlayStatus(new CloudVideoPlayStatus(CloudVideoPlayStatus.PlayStatus.PREVIEW_PLAY, null));
                    // Frame info is sent only when obj is a TimePieceBean; other payloads still
                    // mark the preview as playing.
                    if (msg.obj instanceof TimePieceBean) {
                        view.onViewFrameInfo(true, ((TimePieceBean) msg.obj).getStartTime(), true);
                    }
                } else {
                    view.onVideoPlayStatus(new CloudVideoPlayStatus(CloudVideoPlayStatus.PlayStatus.PREVIEW_PLAY_ERROR, null));
                }
                break;
            case 2077:
                view.onVideoPlayStatus(new CloudVideoPlayStatus(CloudVideoPlayStatus.PlayStatus.PLAY_PAUSE, null));
                break;
            case 2078:
                view.onVideoPlayStatus(new CloudVideoPlayStatus(CloudVideoPlayStatus.PlayStatus.PLAY_RESUME, null));
                break;
            case 2079:
                // A stop reports success or error, with an empty message either way.
                view.onVideoPlayStatus(new CloudVideoPlayStatus(msg.arg1 == 0
                        ? CloudVideoPlayStatus.PlayStatus.STOP_PLAY_SUCCESS : CloudVideoPlayStatus.PlayStatus.STOP_PLAY_ERROR, ""));
                break;
            case 2111:
                view.onRecVideoFirstFrame();
                break;
            case 2210:
                if (msg.arg1 == 0) {
                    view.onDeleteStatus(CloudDeleteStatus.DeleteStatus.DELETE_TIME_SUCCESS, null);
                    // After a delete the same request that 2100 makes is issued again, so the
                    // chain from the day list onward runs again.
                    model.getCloudStorageDayList(cloudStatus);
                } else {
                    view.onDeleteStatus(CloudDeleteStatus.DeleteStatus.DELETE_TIME_ERROR, (String) msg.obj);
                }
                break;
            case 2220:
                // Cached so that hasWatchPermission and getPermission can answer without asking
                // the model.
                hasWatchPermission = (Boolean) msg.obj;
                view.onHasWatchPermission(hasWatchPermission);
                break;
            case 2221:
                hasControlPermission = (Boolean) msg.obj;
                view.onHasControlPermission(hasControlPermission);
                break;
            case 2017:
                view.onSnapShotResult(msg.arg1 == 0, true, (String) msg.obj);
                break;
            case 2019:
                view.onRecordStatus(new CloudRecordStatus(CloudRecordStatus.RecordStatus.PREVIEW_RECORD));
                break;
            case 2018:
                view.onRecordStatus(new CloudRecordStatus(CloudRecordStatus.RecordStatus.PREVIEW_ERROR));
                break;
            case 2020:
                view.onRecordStatus(new CloudRecordStatus(msg.arg1 == 0
                        ? CloudRecordStatus.RecordStatus.RECORD_END_SUCCESS : CloudRecordStatus.RecordStatus.RECORD_END_ERROR));
                break;
            case 2200:
                view.onDownLoadStatus(msg.arg1 == 0
                        ? new CloudDownLoadStatus(CloudDownLoadStatus.DownLoadStatus.DOWN_LOAD_START_SUCCESS, 0, null)
                        : new CloudDownLoadStatus(CloudDownLoadStatus.DownLoadStatus.DOWN_LOAD_START_ERROR, 0, String.valueOf(msg.obj)));
                break;
            case 2201:
                // Progress comes in obj as an Integer. A successful end reports 100, and errors
                // carry obj's text.
                view.onDownLoadStatus(new CloudDownLoadStatus(CloudDownLoadStatus.DownLoadStatus.DOWN_LOAD_PROGRESS, (Integer) msg.obj, null));
                break;
            case 2202:
                view.onDownLoadStatus(msg.arg1 == 0
                        ? new CloudDownLoadStatus(CloudDownLoadStatus.DownLoadStatus.DOWN_LOAD_END_SUCCESS, 100, null)
                        : new CloudDownLoadStatus(CloudDownLoadStatus.DownLoadStatus.DOWN_LOAD_END_ERROR, 0, String.valueOf(msg.obj)));
                break;
            case 2203:
                view.onDownLoadStatus(new CloudDownLoadStatus(CloudDownLoadStatus.DownLoadStatus.DOWN_LOAD_CANCEL, 0, null));
                break;
            case 2024:
                // The mute value and the speed multiple are read from the model when the message
                // is handled; they are not carried in the message.
                view.onMuteStatus(msg.arg1 == 0, model.getMuteValue());
                break;
            case 2211:
                view.onSpeedPlay(msg.arg1 == 0, model.getLastMultiple());
                break;
            case 2224:
                view.updateAITag(model.getAIDetectConfigBean());
                break;
            case 2092:
                // The url is passed only on success; a failure gives null.
                view.onCloudStorageUrl(msg.arg1 == 0, msg.arg1 == 0 ? (String) msg.obj : null);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Defaults to the last day in the model's list. With a requested start time, a day wins if its
     * span [start, start + 86400) holds that time, and the last such match is kept. Example: with
     * days starting at 1000 and 87400, a request of 90000 picks the second day.
     */
    private void onDayList(int type) {
        List<CloudDayBean> days = model.getCloudStorageDays();
        // An empty list shows the no-data view with the message's type, marks the recordings empty
        // and selects nothing.
        if (days.isEmpty()) {
            view.showNoCloudDataView(type);
            view.onVideoPlayStatus(new CloudVideoPlayStatus(CloudVideoPlayStatus.PlayStatus.RECORD_EMPTY, null));
            return;
        }
        CloudDayBean selected = days.get(days.size() - 1);
        // The requested time is not cleared here, so onTimeLine can still use it to pick a piece.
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

    /**
     * Draws the ruler from the day's start, or from 0 without a day, then picks the piece to play.
     * By default that is the first piece; with a requested time it is the last piece in list order
     * that starts at or before that time. Example: with pieces at 100, 200 and 300, a request of
     * 250 plays the piece at 200, and a request of 50 falls back to the piece at 100.
     */
    private void onTimeLine(TimePieceBean firstPiece) {
        CloudDayBean day = model.getCurrentCloudBean();
        view.updateTimerRuler(model.getmTimePieceList(), day == null ? 0 : day.getCurrentStartDayTime());
        List<TimePieceBean> pieces = model.getmTimePieceList();
        // Either a null reply piece or an empty list counts as no events. Otherwise the piece
        // passed in is not used for the choice.
        if (firstPiece == null || pieces.isEmpty()) {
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
            // Cleared so that the request steers only one timeline; later day changes start from
            // the first piece.
            timeRangeBeanStartTime = -1;
        }
        model.setWaitingTimePiece(first);
        // Plays from the piece's start time with the last flag true, where playByTimePieceData
        // passes false.
        model.playCloudDataWithStartTime(first.getStartTime(), first.getEndTime(), true);
    }

    @Override
    public void attachMV(ICameraCloudView view, ICameraCloudModel model) {
        // The model has to be set here before setRequestData or any click handler runs.
        // initCloudCamera runs once for each attach.
        this.view = view;
        this.model = model;
        model.initCloudCamera();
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
        // Case is ignored, so "DOORLOCK" also counts; the default "camera" does not.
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
        return requestData;
    }

    @Override
    public void setRequestData(boolean requestData) {
        // The flag goes to the model as well. true also starts the load chain by asking for the
        // storage state; false asks for nothing.
        this.requestData = requestData;
        model.setRequestData(requestData);
        if (requestData) {
            model.getCloudStorageState();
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
        // A null day clears the model's ranges and empties the ruler and the range list, without
        // stopping playback.
        if (dayBean == null) {
            model.clearTimeRangeData();
            view.updateTimerRuler(new ArrayList<>(), 0);
            view.updateTimeRangeListView(null, null, null);
            return;
        }
        // The day is stored before playback stops and the requests go out, so code that calls
        // getCurrentCloudBean, such as case 2073 and onTimeLine, sees this day.
        model.setCurrentCloudBean(dayBean);
        model.stopPlayCloudVideoWithoutCall();
        List<CloudDayBean> days = model.getCloudStorageDays();
        // indexOf gives -1 when the bean is not in the model's list.
        view.updateDayListView(days.indexOf(dayBean), dayBean, days);
        long start = dayBean.getCurrentStartDayTime();
        // Asks for the window from start to start + 86400, the same span onDayList matches
        // against: a start of 1000 asks for 1000 to 87400.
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
        // Returns 1 while control permission holds, else 0. It reflects the last control message
        // and is true before any arrives.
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
        // Plays from the piece's play time rather than its start time, and with the last flag
        // false.
        model.playCloudDataWithStartTime(timePieceBean.getPlayTime(), timePieceBean.getEndTime(), false);
    }

    @Override
    public void tryPlayCloudDataFromBackground() {
        // Resumes only a pause the user did not click, then lets the model try background playback
        // either way.
        if (model.getPlayState() == CloudVideoPlayStatus.PlayStatus.PLAY_PAUSE && !model.isClickPause()) {
            model.resumePlayCloudVideo();
        }
        model.tryPlayCloudDataFromBackground();
    }

    @Override
    public void pauseOrResumeVideo() {
        // Toggles: a paused video resumes, and any other state asks for a pause with the flag
        // true, where pauseVideo passes false.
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
        // Restarts the whole chain from the storage state, not only the step that failed.
        model.getCloudStorageState();
    }

    @Override
    public void videoViewClick(boolean portrait) {
        // Passes whether the state is PLAYING, then the orientation twice, as portrait and as its
        // negation.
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
        // Starts or stops according to the model's current recording state, so repeated clicks
        // alternate.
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
        // Playback pauses before the listener is asked. The delete runs only if the listener's
        // callback receives true; a refusal leaves the video paused.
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
        // Without a current day nothing happens and the listener is never called. This path does
        // not pause playback, unlike deleteSelect.
        CloudDayBean day = model.getCurrentCloudBean();
        if (day == null) {
            return;
        }
        long start = day.getCurrentStartDayTime();
        // The range is start to start + 86399, so the next day's start at start + 86400 is left
        // out. The first flag is true here, where deleteSelect passes false.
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
        // Opens the AI detect settings route only when the view is a fragment attached to an
        // activity; any other view does nothing. The dev id goes in under extra_camera_uuid.
        if (view instanceof Fragment && ((Fragment) view).getActivity() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_camera_uuid", devId);
            UrlRouter.execute(UrlRouter.makeBuilder(((Fragment) view).getActivity(), "camera_cloud_ai_detect_config", bundle, 10001));
        }
    }

    @Override
    public void onResume() {
        model.onResume();
    }

    @Override
    public void onPause() {
        model.onPause();
    }

    @Override
    public void onDestroy() {
        // Pending messages are dropped first, then playback stops without callbacks and the model
        // is destroyed. The model check lets this run even before attachMV. Nulling the view makes
        // handleMessage drop any later message.
        handler.removeCallbacksAndMessages(null);
        if (model != null) {
            model.stopPlayCloudVideoWithoutCall();
            model.onDestroy();
        }
        view = null;
    }
}
