// Stand-in for the maker's camera SDK: the cloud storage player of a camera. A camera has cloud
// storage when its configuration says supports_cloud_storage; its recordings are its alarm events
// in CameraMessageStore, one at each event's time, and days, time pieces, motion ranges, addresses
// and deletions answer from them. Its AI detection config is the events that the cloud's detection
// service offers it (offerAIDetectEvent) and the switch last set for it. No stream comes from the
// cloud: play, pause, resume and stop move the play state only, and snapshots, local recordings and
// downloads, which need frames, fail.
package com.calverex.smart.android.camera.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.camera.sdk.api.ICameraConfigInfo;
import com.calverex.smart.android.camera.sdk.bean.CloudDownloadConfig;
import com.calverex.smart.android.camera.sdk.bean.CloudRecordConfig;
import com.calverex.smart.android.camera.sdk.bean.CloudStatusBean;
import com.calverex.smart.android.camera.sdk.bean.IPCSnapshotConfig;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.ProgressCallBack;
import com.calverex.smart.camera.ipccamerasdk.cloud.IThingCloudCamera;
import com.calverex.smart.camera.middleware.cloud.bean.AIDetectConfigBean;
import com.calverex.smart.camera.middleware.cloud.bean.AIDetectEventBean;
import com.calverex.smart.camera.middleware.cloud.bean.CloudDayBean;
import com.calverex.smart.camera.middleware.cloud.bean.CloudUrlsBean;
import com.calverex.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.calverex.smart.camera.middleware.cloud.bean.TimeRangeBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Instance fields hold one camera's play session, set by createCloudDevice and cleared by
 * deinitCloudCamera, while detection configs sit in one static map shared by every instance and
 * guarded by locking on it; each query answers its callback on the calling thread before
 * returning.
 */
public class CloudCamera implements IThingCloudCamera {
    static final String NO_CLOUD = "NO_CLOUD_SERVICE";
    private static final int IN_SERVICE = 10010;
    private static final String NO_SERVICE = "10006";
    private static final int NO_STREAM = -1;
    private static final Map<String, AIDetectConfigBean> AI_DETECT = new HashMap<>();

    private String devId;
    private String features;
    private volatile boolean playing;
    private volatile boolean paused;
    private volatile int mute = 1;
    private int multiple = 1;
    private boolean aiSpeed;
    private String playErrorResponse = "";
    private OperationDelegateCallBack slicePlayStartListener;
    private AbsP2pCameraListener p2pListener;

    /**
     * The flag is read from the camera's stored config JSON, not asked of a cloud service; no SDK
     * instance, no config, empty JSON or JSON that fails to parse all count as no storage.
     */
    private static boolean hasCloudStorage(String devId) {
        ICameraConfigInfo config = ThingIPCSdk.getCameraInstance() == null ? null
                : ThingIPCSdk.getCameraInstance().getCameraConfig(devId);
        if (config == null || config.getRawDataJsonStr() == null || config.getRawDataJsonStr().isEmpty()) {
            return false;
        }
        try {
            JSONObject json = JSON.parseObject(config.getRawDataJsonStr());
            return json != null && json.getBooleanValue("supports_cloud_storage");
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The cloud's AI detection service: offers the camera one more event, listed after those offered before. */
    public static void offerAIDetectEvent(String devId, String aiCode, String description) {
        synchronized (AI_DETECT) {
            AIDetectConfigBean config = AI_DETECT.computeIfAbsent(devId, id -> new AIDetectConfigBean());
            if (config.getAiItemList() == null) {
                config.setAiItemList(new ArrayList<>());
            }
            AIDetectEventBean event = new AIDetectEventBean();
            event.setAiCode(aiCode);
            event.setAiCodeDesc(description);
            event.setOrderValue(config.getAiItemList().size());
            config.getAiItemList().add(event);
            config.setAiDevice(true);
        }
    }

    /** A camera removed from the host takes its detection config with it. */
    static void forgetAIDetectConfig(String devId) {
        synchronized (AI_DETECT) {
            AI_DETECT.remove(devId);
        }
    }

    private static List<CameraMessageBean> recordings(String devId, long startTime, long endTime) {
        List<CameraMessageBean> list = new ArrayList<>();
        if (devId == null || !hasCloudStorage(devId)) {
            return list;
        }
        for (CameraMessageBean bean : CameraMessageStore.messagesOf(devId)) {
            if (bean.getTime() >= startTime && bean.getTime() <= endTime) {
                list.add(bean);
            }
        }
        list.sort((a, b) -> Integer.compare(a.getTime(), b.getTime()));
        return list;
    }

    /**
     * Every argument but devId is ignored and the listener always gets a failure with a null body,
     * so no service page or purchase info ever comes from this stub.
     */
    @Override
    public void getCloudStorageUrlConfig(boolean needPurchaseInfo, String homeId, String devId, String requestId,
                                         String lang, Business.ResultListener<JSONObject> listener) {
        BusinessResponse response = new BusinessResponse();
        response.setSuccess(false);
        response.setErrorCode(NO_CLOUD);
        response.setErrorMsg("no cloud storage service for " + devId);
        listener.onFailure(response, null, "cloud.storage.url");
    }

    @Override
    public void getCloudSecret(String devId, IThingResultCallback<String> callback) {
        callback.onError(NO_CLOUD, "no cloud secret for " + devId);
    }

    @Override
    public void createCloudDevice(String cachePath, String devId) {
        this.devId = devId;
    }

    @Override
    public void setDeviceFeatures(String json) {
        features = json;
    }

    @Override
    public void deinitCloudCamera() {
        playing = false;
        paused = false;
        devId = null;
    }

    @Override
    public void registorOnP2PCameraListener(AbsP2pCameraListener listener) {
        p2pListener = listener;
    }

    @Override
    public void removeOnP2PCameraListener() {
        p2pListener = null;
    }

    @Override
    public void registerSlicePlayStartListener(OperationDelegateCallBack callBack) {
        slicePlayStartListener = callBack;
    }

    @Override
    public void unRegisterSlicePlayStartListener() {
        slicePlayStartListener = null;
    }

    @Override
    public void generateCloudCameraView(IRegistorIOTCListener view) {
    }

    @Override
    public void queryCloudServiceStatus(String devId, String cloudId, IThingResultCallback<CloudStatusBean> callback) {
        if (!hasCloudStorage(devId)) {
            callback.onError(NO_SERVICE, "no cloud storage service for " + devId);
            return;
        }
        CloudStatusBean bean = new CloudStatusBean();
        bean.setStatus(IN_SERVICE);
        bean.setKey("");
        callback.onSuccess(bean);
    }

    /**
     * The TreeMap keeps one entry per local day and sorts them by their yyyy-MM-dd text, which is
     * also date order; each value is that day's local midnight in seconds. An unknown zone id
     * falls back to GMT, as TimeZone.getTimeZone does.
     */
    @Override
    public void getCloudDays(String devId, String cloudId, String timeZoneId, IThingResultCallback<List<CloudDayBean>> callback) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(timeZoneId == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZoneId));
        Map<String, Long> days = new TreeMap<>();
        for (CameraMessageBean bean : recordings(devId, Long.MIN_VALUE, Long.MAX_VALUE)) {
            String day = format.format(new Date(bean.getTime() * 1000L));
            if (!days.containsKey(day)) {
                try {
                    days.put(day, format.parse(day).getTime() / 1000L);
                } catch (ParseException e) {
                    days.put(day, (long) bean.getTime());
                }
            }
        }
        List<CloudDayBean> list = new ArrayList<>();
        for (Map.Entry<String, Long> entry : days.entrySet()) {
            CloudDayBean day = new CloudDayBean();
            day.setUploadDay(entry.getKey());
            day.setTimeZoneId(format.getTimeZone().getID());
            day.setCurrentStartDayTime(entry.getValue());
            list.add(day);
        }
        callback.onSuccess(list);
    }

    @Override
    public void getTimeLineInfo(String devId, long startTime, long endTime, IThingResultCallback<List<TimePieceBean>> callback) {
        List<TimePieceBean> list = new ArrayList<>();
        for (CameraMessageBean bean : recordings(devId, startTime, endTime - 1)) {
            TimePieceBean piece = new TimePieceBean();
            piece.setStartTime(bean.getTime());
            piece.setEndTime(bean.getTime());
            piece.setPlayTime(bean.getTime());
            list.add(piece);
        }
        callback.onSuccess(list);
    }

    /**
     * aiCodes and type are ignored; limit 0 or less means no cap.
     */
    @Override
    public void getMotionDetectionInfo(String devId, String aiCodes, long startTime, long endTime, int type, int limit,
                                       IThingResultCallback<List<TimeRangeBean>> callback) {
        List<TimeRangeBean> list = new ArrayList<>();
        for (CameraMessageBean bean : recordings(devId, startTime, endTime - 1)) {
            if (limit > 0 && list.size() >= limit) {
                break;
            }
            TimeRangeBean range = new TimeRangeBean();
            range.setStartTime(bean.getTime());
            range.setEndTime(bean.getTime());
            list.add(range);
        }
        callback.onSuccess(list);
    }

    @Override
    public void queryAIDetectConfig(String devId, IThingResultCallback<AIDetectConfigBean> callback) {
        AIDetectConfigBean answer = new AIDetectConfigBean();
        synchronized (AI_DETECT) {
            AIDetectConfigBean config = AI_DETECT.get(devId);
            if (config != null) {
                answer.setAiDevice(config.isAiDevice());
                answer.setSwitchState(config.getSwitchState());
                answer.setAiItemList(config.getAiItemList() == null ? null : new ArrayList<>(config.getAiItemList()));
            }
        }
        callback.onSuccess(answer);
    }

    @Override
    public void setAIDetectSwitch(String devId, int state, IThingResultCallback<Boolean> callback) {
        if (devId == null) {
            callback.onError(NO_SERVICE, "no camera");
            return;
        }
        synchronized (AI_DETECT) {
            AI_DETECT.computeIfAbsent(devId, id -> new AIDetectConfigBean()).setSwitchState(state);
        }
        callback.onSuccess(true);
    }

    /**
     * cloudId, deleteAll and timeZone are ignored; the matching message ids go to
     * CameraMessageStore, and the callback gets their count as text.
     */
    @Override
    public void deleteCloudVideo(String devId, String cloudId, long startTime, long endTime, boolean deleteAll,
                                 TimeZone timeZone, IThingResultCallback<String> callback) {
        List<String> ids = new ArrayList<>();
        for (CameraMessageBean bean : recordings(devId, startTime, endTime)) {
            ids.add(bean.getId());
        }
        new CameraMessageStore().deleteMotionMessageList(ids, new IThingResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                callback.onSuccess(String.valueOf(ids.size()));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void getCloudUrls(String devId, long startTime, long endTime, boolean encrypted, IThingResultCallback<CloudUrlsBean> callback) {
        List<String> urls = new ArrayList<>();
        for (CameraMessageBean bean : recordings(devId, startTime, endTime)) {
            if (bean.getAttachVideos() != null) {
                for (String url : bean.getAttachVideos()) {
                    urls.add(url);
                }
            }
        }
        CloudUrlsBean bean = new CloudUrlsBean();
        bean.setUrls(urls);
        callback.onSuccess(bean);
    }

    /**
     * firstPlay and finishCallBack are never used, and a null devId from a missing
     * createCloudDevice finds no recordings, so it fails.
     */
    @Override
    public void playCloudDataWithStartTime(int startTime, int endTime, boolean firstPlay, OperationCallBack startCallBack,
                                           OperationCallBack finishCallBack) {
        if (recordings(devId, startTime, endTime).isEmpty()) {
            playing = false;
            playErrorResponse = "no recording of " + devId + " in " + startTime + "-" + endTime;
            startCallBack.onFailure(0, 0, NO_STREAM, this);
            return;
        }
        playing = true;
        paused = false;
        startCallBack.onSuccess(0, 0, String.valueOf(startTime), this);
    }

    @Override
    public String getPlayErrorResponse() {
        return playErrorResponse;
    }

    @Override
    public void pausePlayCloudVideo(OperationDelegateCallBack callBack) {
        if (!playing || paused) {
            callBack.onFailure(0, 0, NO_STREAM);
            return;
        }
        paused = true;
        callBack.onSuccess(0, 0, "");
    }

    @Override
    public void resumePlayCloudVideo(OperationDelegateCallBack callBack) {
        if (!playing || !paused) {
            callBack.onFailure(0, 0, NO_STREAM);
            return;
        }
        paused = false;
        callBack.onSuccess(0, 0, "");
    }

    @Override
    public void stopPlayCloudVideo(OperationDelegateCallBack callBack) {
        playing = false;
        paused = false;
        callBack.onSuccess(0, 0, "");
    }

    @Override
    public void setCloudMute(int mute, OperationDelegateCallBack callBack) {
        this.mute = mute;
        if (callBack != null) {
            callBack.onSuccess(0, 0, String.valueOf(mute));
        }
    }

    @Override
    public int getCloudMute() {
        return mute;
    }

    @Override
    public void setPlayCloudDataSpeed(int multiple, OperationCallBack callBack) {
        this.multiple = multiple;
        callBack.onSuccess(0, 0, String.valueOf(multiple), this);
    }

    @Override
    public void enablePlayCloudDataAISpeed(boolean enable, int dataTime, int multiple, OperationCallBack callBack) {
        aiSpeed = enable;
        callBack.onSuccess(0, 0, String.valueOf(enable), this);
    }

    @Override
    public void snapshot(String path, OperationDelegateCallBack callBack) {
        callBack.onFailure(0, 0, NO_STREAM);
    }

    @Override
    public void snapshotWithConfig(IPCSnapshotConfig config, OperationDelegateCallBack callBack) {
        callBack.onFailure(0, 0, NO_STREAM);
    }

    @Override
    public void startRecordLocalMp4(String path, String fileName, OperationDelegateCallBack callBack) {
        callBack.onFailure(0, 0, NO_STREAM);
    }

    @Override
    public void startRecordLocalMp4(CloudRecordConfig config, OperationDelegateCallBack callBack) {
        callBack.onFailure(0, 0, NO_STREAM);
    }

    @Override
    public void stopRecordLocalMp4(OperationDelegateCallBack callBack) {
        callBack.onFailure(0, 0, NO_STREAM);
    }

    @Override
    public void startCloudDataDownload(long startTime, long endTime, String folderPath, String fileName,
                                       OperationCallBack startCallBack, ProgressCallBack progressCallBack,
                                       OperationCallBack finishCallBack) {
        startCallBack.onFailure(0, 0, NO_STREAM, this);
    }

    @Override
    public void startCloudDataDownload(CloudDownloadConfig config, OperationCallBack startCallBack,
                                       ProgressCallBack progressCallBack, OperationCallBack finishCallBack) {
        startCallBack.onFailure(0, 0, NO_STREAM, this);
    }

    @Override
    public void stopCloudDataDownload(OperationCallBack callBack) {
        callBack.onFailure(0, 0, NO_STREAM, this);
    }
}
