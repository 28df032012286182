package com.calverex.smart.camera.panelimpl.cloud;

import android.os.Handler;

import com.calverex.smart.android.camera.sdk.CameraMessageStore;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.middleware.cloud.bean.AIDetectConfigBean;
import com.calverex.smart.camera.middleware.cloud.bean.AITimePieceBean;
import com.calverex.smart.camera.middleware.cloud.bean.CloudDayBean;
import com.calverex.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.calverex.smart.camera.middleware.cloud.bean.TimeRangeBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.calverex.smart.ipc.panel.api.cloud.ICameraCloudModel;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudTimeRangeGroupBean;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudVideoPlayStatus;
import com.calverex.smart.ipc.panel.api.storage.bean.DetectConfigBean;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The cloud storage model of a camera: its days and recordings are the camera's alarm events as
 * the cloud keeps them (the camera SDK's message store), and the player only moves its play
 * state, since no stream comes from the cloud here. It reports to the presenter's handler.
 */
public class CloudStorageModel implements ICameraCloudModel {
    public static final int MSG_DAY_LIST = 1001;
    public static final int MSG_TIME_LINE = 1002;
    public static final int MSG_AI_TIME_LINE = 1003;
    public static final int MSG_PLAY_STATUS = 1004;
    public static final int MSG_FRAME = 1005;
    public static final int MSG_DELETE = 1006;
    public static final int MSG_PERMISSION = 1007;
    public static final int MSG_SNAPSHOT = 1008;
    public static final int MSG_RECORD = 1009;
    public static final int MSG_DOWNLOAD = 1010;
    public static final int MSG_MUTE = 1011;
    public static final int MSG_SPEED = 1012;
    public static final int MSG_AI_TAG = 1013;
    public static final int MSG_CLOUD_URL = 1014;

    private final String devId;
    private final Handler handler;
    private final List<CloudDayBean> days = new ArrayList<>();
    private final List<TimePieceBean> timePieces = new ArrayList<>();
    private final List<AITimePieceBean> aiTimePieces = new ArrayList<>();
    private final List<TimeRangeBean> timeRanges = new ArrayList<>();
    private final List<CloudTimeRangeGroupBean> groups = new ArrayList<>();
    private CloudDayBean currentCloudBean;
    private CloudVideoPlayStatus.PlayStatus playState = CloudVideoPlayStatus.PlayStatus.NONE;
    private TimePieceBean waitingTimePiece;
    private long currentPlayTimestamp;
    private boolean requestData;
    private boolean clickPause;
    private boolean aiSpeed;
    private int lastMultiple = 1;
    private int muteValue = 1;
    private final AIDetectConfigBean aiDetectConfigBean = new AIDetectConfigBean();

    public CloudStorageModel(String devId, Handler handler) {
        this.devId = devId;
        this.handler = handler;
    }

    private void send(int what, int arg1, Object obj) {
        handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
    }

    private SimpleDateFormat dayFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        DeviceBean deviceBean = ThingIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(devId);
        if (deviceBean != null && deviceBean.getTimezoneId() != null) {
            format.setTimeZone(java.util.TimeZone.getTimeZone(deviceBean.getTimezoneId()));
        }
        return format;
    }

    private List<CameraMessageBean> eventsBetween(long startTime, long endTime) {
        List<CameraMessageBean> events = new ArrayList<>();
        for (CameraMessageBean bean : CameraMessageStore.messagesOf(devId)) {
            if (bean.getTime() >= startTime && bean.getTime() < endTime) {
                events.add(bean);
            }
        }
        events.sort((a, b) -> Integer.compare(a.getTime(), b.getTime()));
        return events;
    }

    @Override
    public void getCloudStorageDayList(int requestType) {
        SimpleDateFormat format = dayFormat();
        Map<String, Long> byDay = new TreeMap<>();
        for (CameraMessageBean bean : CameraMessageStore.messagesOf(devId)) {
            String day = format.format(new Date(bean.getTime() * 1000L));
            if (!byDay.containsKey(day)) {
                try {
                    byDay.put(day, format.parse(day).getTime() / 1000L);
                } catch (java.text.ParseException e) {
                    byDay.put(day, (long) bean.getTime());
                }
            }
        }
        days.clear();
        for (Map.Entry<String, Long> entry : byDay.entrySet()) {
            CloudDayBean dayBean = new CloudDayBean();
            dayBean.setUploadDay(entry.getKey());
            dayBean.setTimeZoneId(format.getTimeZone().getID());
            dayBean.setCurrentStartDayTime(entry.getValue());
            days.add(dayBean);
        }
        send(MSG_DAY_LIST, requestType, new ArrayList<>(days));
    }

    @Override
    public void getTimeLineInfo(long startTime, long endTime) {
        timePieces.clear();
        timeRanges.clear();
        groups.clear();
        String day = currentCloudBean == null ? "" : currentCloudBean.getUploadDay();
        CloudTimeRangeGroupBean group = new CloudTimeRangeGroupBean(day, (int) startTime, new ArrayList<>());
        for (CameraMessageBean bean : eventsBetween(startTime, endTime)) {
            TimePieceBean piece = new TimePieceBean();
            piece.setStartTime(bean.getTime());
            piece.setEndTime(bean.getTime());
            piece.setPlayTime(bean.getTime());
            timePieces.add(piece);
            TimeRangeBean range = new TimeRangeBean();
            range.setStartTime(bean.getTime());
            range.setEndTime(bean.getTime());
            timeRanges.add(range);
            group.putTimeRange(range);
        }
        if (!timeRanges.isEmpty()) {
            groups.add(group);
        }
        send(MSG_TIME_LINE, 0, startTime);
    }

    @Override
    public void getMotionDetectByRange(long startTime, long endTime) {
        aiTimePieces.clear();
        send(MSG_AI_TIME_LINE, 0, new ArrayList<>(aiTimePieces));
    }

    @Override
    public void getMotionDetectLocalByAITag() {
        send(MSG_AI_TIME_LINE, 0, new ArrayList<>(aiTimePieces));
    }

    @Override
    public void getMotionDetectLocalByDetectTag() {
        send(MSG_AI_TIME_LINE, 0, new ArrayList<>(aiTimePieces));
    }

    @Override
    public void playCloudDataWithStartTime(int startTime, int endTime, boolean firstPlay) {
        currentPlayTimestamp = startTime;
        clickPause = false;
        playState = CloudVideoPlayStatus.PlayStatus.PLAYING;
        send(MSG_PLAY_STATUS, 0, new CloudVideoPlayStatus(CloudVideoPlayStatus.PlayStatus.PREVIEW_PLAY, null));
        send(MSG_FRAME, 0, (long) startTime);
    }

    @Override
    public void pausePlayCloudVideo(boolean pause) {
        if (playState != CloudVideoPlayStatus.PlayStatus.PLAYING) {
            return;
        }
        clickPause = pause;
        playState = CloudVideoPlayStatus.PlayStatus.PLAY_PAUSE;
        send(MSG_PLAY_STATUS, 0, new CloudVideoPlayStatus(CloudVideoPlayStatus.PlayStatus.PLAY_PAUSE, null));
    }

    @Override
    public void resumePlayCloudVideo() {
        if (playState != CloudVideoPlayStatus.PlayStatus.PLAY_PAUSE) {
            return;
        }
        clickPause = false;
        playState = CloudVideoPlayStatus.PlayStatus.PLAYING;
        send(MSG_PLAY_STATUS, 0, new CloudVideoPlayStatus(CloudVideoPlayStatus.PlayStatus.PLAY_RESUME, null));
    }

    @Override
    public void stopPlayCloudVideo() {
        playState = CloudVideoPlayStatus.PlayStatus.NONE;
        send(MSG_PLAY_STATUS, 0, new CloudVideoPlayStatus(CloudVideoPlayStatus.PlayStatus.STOP_PLAY_SUCCESS, null));
    }

    @Override
    public void stopPlayCloudVideoWithoutCall() {
        playState = CloudVideoPlayStatus.PlayStatus.NONE;
    }

    @Override
    public void tryPlayCloudDataFromBackground() {
        if (playState == CloudVideoPlayStatus.PlayStatus.PLAY_PAUSE && !clickPause) {
            resumePlayCloudVideo();
        }
    }

    @Override
    public void deleteSelectCloudData(boolean deleteAll, long startTime, long endTime) {
        List<String> ids = new ArrayList<>();
        for (CameraMessageBean bean : eventsBetween(startTime, endTime + 1)) {
            ids.add(bean.getId());
        }
        new CameraMessageStore().deleteMotionMessageList(ids, new IThingResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                send(MSG_DELETE, 1, null);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                send(MSG_DELETE, 0, errorMessage);
            }
        });
    }

    @Override
    public void getShareControlPermission() {
        DeviceBean deviceBean = ThingIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(devId);
        boolean shared = deviceBean != null && Boolean.TRUE.equals(deviceBean.getIsShare());
        send(MSG_PERMISSION, shared ? 0 : 1, null);
    }

    @Override
    public void snapshot() {
        send(MSG_SNAPSHOT, 0, null);
    }

    @Override
    public void snapshotWithEnhanced() {
        snapshot();
    }

    @Override
    public void snapshotSilence(OperationDelegateCallBack callBack) {
        callBack.onFailure(0, 0, -1);
    }

    @Override
    public void startCloudRecordLocalMP4() {
        send(MSG_RECORD, 0, null);
    }

    @Override
    public void startCloudRecordLocalMP4WithEnhanced() {
        startCloudRecordLocalMP4();
    }

    @Override
    public void stopCloudRecordLocalMP4() {
    }

    @Override
    public void startCloudDataDownload(long startTime, long endTime) {
        send(MSG_DOWNLOAD, 0, null);
    }

    @Override
    public void startCloudDataDownloadWithEnhanced(long startTime, long endTime) {
        startCloudDataDownload(startTime, endTime);
    }

    @Override
    public void stopCloudDataDownload() {
    }

    @Override
    public void switchMuteValue() {
        muteValue = muteValue == 1 ? 0 : 1;
        send(MSG_MUTE, muteValue, null);
    }

    @Override
    public void setPlayCloudDataSpeed(int multi) {
        lastMultiple = multi;
        send(MSG_SPEED, multi, null);
    }

    @Override
    public void enablePlayCloudDataAISpeed(int dataTime, int multi) {
        aiSpeed = true;
    }

    @Override
    public void disablePlayCloudDataAISpeed() {
        aiSpeed = false;
    }

    @Override
    public void queryAITagList() {
        send(MSG_AI_TAG, 0, aiDetectConfigBean);
    }

    @Override
    public void getCloudStorageUrl(long homeId) {
        send(MSG_CLOUD_URL, 0, null);
    }

    @Override
    public void getCloudStorageState() {
    }

    @Override
    public void getBannerInfo(String id) {
    }

    @Override
    public void getCloudUrls(long startTime, long endTime) {
    }

    @Override
    public void initCloudCamera() {
    }

    @Override
    public void generateMonitor(Object target) {
    }

    @Override
    public void clearTimeRangeData() {
        timePieces.clear();
        timeRanges.clear();
        groups.clear();
    }

    @Override
    public boolean isDPSupportByCode(String code) {
        DeviceBean deviceBean = ThingIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(devId);
        return deviceBean != null && deviceBean.getDps() != null && deviceBean.getDps().containsKey(code);
    }

    @Override
    public AIDetectConfigBean getAIDetectConfigBean() {
        return aiDetectConfigBean;
    }

    @Override
    public CloudDayBean getCurrentCloudBean() {
        return currentCloudBean;
    }

    @Override
    public void setCurrentCloudBean(CloudDayBean currentCloudBean) {
        this.currentCloudBean = currentCloudBean;
    }

    @Override
    public CloudVideoPlayStatus.PlayStatus getPlayState() {
        return playState;
    }

    @Override
    public DetectConfigBean getDetectConfigBean() {
        return null;
    }

    @Override
    public List<AITimePieceBean> getmAITimePieceList() {
        return aiTimePieces;
    }

    @Override
    public List<CloudDayBean> getCloudStorageDays() {
        return days;
    }

    @Override
    public List<CloudTimeRangeGroupBean> getTimeRangeGroupList() {
        return groups;
    }

    @Override
    public List<TimePieceBean> getmTimePieceList() {
        return timePieces;
    }

    @Override
    public List<TimeRangeBean> getmTimeRangeList() {
        return timeRanges;
    }

    @Override
    public String getEncryptKey() {
        return null;
    }

    @Override
    public String getSelectedAiCodes() {
        return "";
    }

    @Override
    public TimePieceBean getWaitingTimePiece() {
        return waitingTimePiece;
    }

    @Override
    public void setWaitingTimePiece(TimePieceBean timePieceBean) {
        waitingTimePiece = timePieceBean;
    }

    @Override
    public boolean getMotionSwitch() {
        return false;
    }

    @Override
    public boolean isClickPause() {
        return clickPause;
    }

    @Override
    public boolean isDownloading() {
        return false;
    }

    @Override
    public boolean isPlayCloudDataAISpeed() {
        return aiSpeed;
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public boolean isRequestData() {
        return requestData;
    }

    @Override
    public void setRequestData(boolean isRequestData) {
        requestData = isRequestData;
    }

    @Override
    public boolean isRequestMotionDetect() {
        return false;
    }

    @Override
    public boolean isSupportAov() {
        return false;
    }

    @Override
    public int getLastMultiple() {
        return lastMultiple;
    }

    @Override
    public int getMuteValue() {
        return muteValue;
    }

    @Override
    public void setMuteValue(int mute) {
        muteValue = mute;
    }

    @Override
    public void setPauseMute() {
    }

    @Override
    public void setResumeMute() {
    }

    @Override
    public int getSdkProvider() {
        return com.calverex.smart.camera.ipccamerasdk.utils.CameraConstant.getSdkProvider(
                ThingIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(devId));
    }

    @Override
    public long getCurrentPlayTimestamp() {
        return currentPlayTimestamp;
    }

    @Override
    public void setCurrentPlayTimestamp(long currentPlayTimestamp) {
        this.currentPlayTimestamp = currentPlayTimestamp;
    }
}
