/*
 * Drives playback and management of one camera's cloud-stored video through the inherited
 * cloudCamera: checking the service status, listing the days that have recordings, loading the
 * timeline and motion ranges, playing and changing speed, and recording, snapshotting or
 * downloading clips. Nearly every operation reports its result later through mHandler as a numeric
 * message with a status in arg1, and getters hand out the cached state. That state lives in public
 * fields written from SDK callbacks and from RxJava new-thread workers. playCloudDataWithStartTime
 * needs a waitingTimePiece, which getTimeLineInfo or setWaitingTimePiece supplies. Filtering and
 * grouping read the ranges that getMotionDetectByRange stores, and onResume and onPause toggle
 * isFront, which gates playback and the timeline and motion queries.
 */
package com.calverex.smart.camera.panelimpl.cloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.camera.sdk.api.ICameraStatEvent;
import com.calverex.smart.android.camera.sdk.bean.CloudDownloadConfig;
import com.calverex.smart.android.camera.sdk.bean.CloudDownloadParams;
import com.calverex.smart.android.camera.sdk.bean.CloudRecordConfig;
import com.calverex.smart.android.camera.sdk.bean.CloudRecordParams;
import com.calverex.smart.android.camera.sdk.bean.CloudStatusBean;
import com.calverex.smart.android.camera.sdk.bean.IPCSnapshotConfig;
import com.calverex.smart.android.camera.sdk.bean.IPCSnapshotParams;
import com.calverex.smart.android.camera.sdk.callback.OnDeviceChangedListener;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.camera.api.ThingCameraConstants;
import com.calverex.smart.camera.base.business.PanelBusiness;
import com.calverex.smart.camera.camerasdk.bean.ThingVideoFrameInfo;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.ProgressCallBack;
import com.calverex.smart.camera.devicecontrol.IThingMqttCameraDeviceManager;
import com.calverex.smart.camera.devicecontrol.MqttIPCCameraDeviceManager;
import com.calverex.smart.camera.ipccamerasdk.cloud.CloudBusiness;
import com.calverex.smart.camera.middleware.cloud.bean.AIDetectConfigBean;
import com.calverex.smart.camera.middleware.cloud.bean.AIDetectEventBean;
import com.calverex.smart.camera.middleware.cloud.bean.AIEventBean;
import com.calverex.smart.camera.middleware.cloud.bean.AITimePieceBean;
import com.calverex.smart.camera.middleware.cloud.bean.CloudDayBean;
import com.calverex.smart.camera.middleware.cloud.bean.CloudUrlBean;
import com.calverex.smart.camera.middleware.cloud.bean.CloudUrlsBean;
import com.calverex.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.calverex.smart.camera.middleware.cloud.bean.TimeRangeBean;
import com.calverex.smart.camera.utils.AppUtils;
import com.calverex.smart.camera.utils.CameraTimeUtil;
import com.calverex.smart.camera.utils.IPCCameraUtils;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.camera.utils.MediaScannerUtils;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.ipc.panel.api.bean.ProductAbilityVO;
import com.calverex.smart.ipc.panel.api.bean.SharedDeviceAuthorizedBean;
import com.calverex.smart.ipc.panel.api.cloud.ICameraCloudModel;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudTimeRangeGroupBean;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudVideoPlayStatus;
import com.calverex.smart.ipc.panel.api.storage.bean.DetectConfigBean;
import com.calverex.stencil.utils.MessageUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** 云存储控制 */
public class CameraCloudModel extends BaseCloudModel implements ICameraCloudModel, OnDeviceChangedListener {
    private static final String TAG = "[CLOUD]CameraCloudModel";

    /**
     * Day chosen by the user; setCurrentCloudBean also flips the SELECT or UN_SELECT status of
     * every entry in cloudStorageDays to match it.
     */
    public CloudDayBean currentCloudBean;
    /**
     * Built lazily by getCloudStorageUrl or reportCloudError, whichever runs first, and destroyed
     * in onDestroy.
     */
    public CloudBusiness cloudBusiness;
    /**
     * Non-null means a share-permission request has been made. getShareControlPermission then
     * reports the cached flags instead of asking again, and both of its failure paths reset it to
     * null so the next call retries.
     */
    public PanelBusiness panelBusiness;
    /**
     * Replaced wholesale on each successful getTimeLineInfo; its first element becomes
     * waitingTimePiece.
     */
    public List<TimePieceBean> timePieceList = new ArrayList<>();
    /**
     * AI pieces gathered from the timeline entries, kept only when their duration is between 0 and
     * three days; getmAITimePieceList filters it by the selected AI codes.
     */
    public List<AITimePieceBean> aiTimePieceList = new ArrayList<>();
    /**
     * Raw ranges from the last non-empty getMotionDetectByRange. They are the source for the AI
     * event list, the AI-code filter and the day grouping, and an empty result leaves them
     * unchanged.
     */
    public List<TimeRangeBean> timeRangeList = new ArrayList<>();
    public List<TimeRangeBean> filteredTimeRangeList = new ArrayList<>();//按AITag过滤后的timeRangeList
    /**
     * Per-day groups rebuilt from the unfiltered timeRangeList, so AI-code filtering does not
     * change them.
     */
    public List<CloudTimeRangeGroupBean> timeRangeGroupList = new LinkedList<>();
    public List<Integer> indexList = new ArrayList<>();
    /**
     * A single instance is kept for the lifetime of the model. queryAITagList overwrites four of
     * its fields, and buildAiDetectEventList replaces its event item list, whose selected flags
     * getSelectedAiCodes reads.
     */
    public AIDetectConfigBean aiDetectConfigBean = new AIDetectConfigBean();
    /**
     * Passed unchanged as the detection type to getMotionDetectionInfo; no method here assigns it
     * after initialisation.
     */
    public int detectType = 0;
    /**
     * Updated from the timestamp of every frame delivered to the long onReceiveFrameYUVData
     * overload, and reset to 0 by resetCloudState.
     */
    public long currentPlayTimestamp;
    /**
     * getMuteValue refreshes this from the SDK. setMuteValue stores the SDK's reply, and
     * setResumeMute restores it after setPauseMute.
     */
    public int muteValue = 1;//0 开声音   1 静音
    /**
     * Piece to play next. While it is null, playCloudDataWithStartTime fails immediately with
     * message 2076 and arg1 1.
     */
    public TimePieceBean waitingTimePiece;
    /**
     * Set only from record callbacks, so it turns true only after the SDK confirms a start. A
     * change in frame format or session status stops recording while it is true.
     */
    public boolean recording;
    /**
     * True from a confirmed download start until the finish callback, a failure or
     * stopCloudDataDownload. onSessionStatusChanged stops the download while it is true.
     */
    public boolean downloading;
    public boolean requestingMotion;//正在获取移动侦测数据
    /**
     * Written from SDK callbacks and worker threads alike. PREVIEW_PLAY marks a request that has
     * been sent and has no answer yet.
     */
    public CloudVideoPlayStatus.PlayStatus playState = CloudVideoPlayStatus.PlayStatus.NONE;
    /**
     * Holds the argument of the last pausePlayCloudVideo call, stored only once the SDK reports
     * the pause as successful.
     */
    public boolean clickPause;
    /**
     * Replaced on each successful getCloudStorageDayList; each entry is stamped with the device
     * time zone id.
     */
    public List<CloudDayBean> cloudStorageDays = new ArrayList<>();
    public String encryptKey = "";//加密key
    /**
     * Cached after the first build, so later getCloudStorageUrl calls return it without a network
     * request even if a different homeId is passed.
     */
    public String cloudUrl;
    public String baseUrl;
    /**
     * Speed multiple in effect, updated only after setPlayCloudDataSpeed succeeds; starts at 1.
     */
    public int lastMultiple = 1;
    /**
     * Set and cleared only from the success callbacks of enablePlayCloudDataAISpeed and
     * disablePlayCloudDataAISpeed.
     */
    public boolean playCloudDataAISpeed = false;
    /**
     * Both share permissions default to true, and a permission list only overwrites the one whose
     * code it contains.
     */
    public boolean shareWatchPermitted = true;
    public boolean shareManagePermitted = true;
    /**
     * Disposed at the end of onDestroy.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Guards initCloudCamera so the cloud device is created once; resetCloudState clears it.
     */
    public boolean cloudCameraReady;
    /**
     * Set only by the second constructor when a non-empty id is given. It is passed to the status,
     * day list and delete calls. A non-empty value also turns on media scanning of finished
     * downloads and skips the AI tag query.
     */
    public String cloudId = "";
    /**
     * When true, initCloudCamera pushes decoder rotation settings to the SDK.
     */
    public boolean useCloudId = false;
    /**
     * Divided by 90 with integer division to pick a rotation enum, so 270 gives 3 and 135 gives 1.
     */
    public int rotationDegree = 0;
    /**
     * Created in both constructors whatever the state of cloudCamera; isSupportAov queries it and
     * onDestroy unregisters and destroys it.
     */
    public IThingMqttCameraDeviceManager deviceManager;

    /**
     * Width, height and codec of the last frame seen. They start at 0, so the first frame with
     * real values already counts as a format change.
     */
    public int frameWidth;
    public int frameHeight;
    public int codecId;

    /**
     * Hooks a slice-play-start listener into the cloud camera and starts device event listening.
     * The model then stays in plain device mode, with cloudId empty and rotationDegree 0.
     */
    public CameraCloudModel(Context context, String devId, SafeHandler handler) {
        super(context, devId, handler);
        if (cloudCamera != null) {
            cloudCamera.registerSlicePlayStartListener(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    // Only non-empty payloads are forwarded, as message 2222 with arg1 0 and the
                    // payload string as its object.
                    if (!TextUtils.isEmpty(data))
                        mHandler.sendMessage(MessageUtil.getMessage(2222, 0, data));
                }

                // Slice-play-start failures are ignored; no message is sent.
                @Override
                public void onFailure(int i, int i1, int i2) {

                }
            });
        }

        // The device manager is created even when cloudCamera is null, so isSupportAov and
        // onDestroy can still use it.
        deviceManager = new MqttIPCCameraDeviceManager(devId, this, 0, this);
        deviceManager.registerCameraEvent();
    }

    /**
     * Same setup as the first constructor, but can switch on cloudId mode. A null or empty cloudId
     * keeps the default "" and leaves useCloudId false; rotationDegree is stored in either case.
     */
    public CameraCloudModel(Context context, String devId, String cloudId, int rotationDegree, SafeHandler handler) {
        super(context, devId, handler);
        if (cloudId != null && !cloudId.isEmpty()) {
            this.cloudId = cloudId;
            this.useCloudId = true;
        }
        this.rotationDegree = rotationDegree;
        if (cloudCamera != null) {
            cloudCamera.registerSlicePlayStartListener(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (!TextUtils.isEmpty(data))
                        mHandler.sendMessage(MessageUtil.getMessage(2222, 0, data));
                }

                @Override
                public void onFailure(int i, int i1, int i2) {

                }
            });
        }

        deviceManager = new MqttIPCCameraDeviceManager(devId, this, 0, this);
        deviceManager.registerCameraEvent();
    }

    /**
     * Clears the day, timeline and raw range lists and the play position. It also drops
     * cloudCameraReady so that a later initCloudCamera would create the cloud device again.
     * filteredTimeRangeList, aiTimePieceList and timeRangeGroupList are not touched here.
     */
    private void resetCloudState() {
        cloudStorageDays.clear();
        timePieceList.clear();
        timeRangeList.clear();
        indexList.clear();
        setCurrentPlayTimestamp(0);
        cloudCameraReady = false;
    }

    /**
     * Always returns false, and setRequestData ignores its argument.
     */
    @Override
    public boolean isRequestData() {
        return false;
    }

    @Override
    public void setRequestData(boolean isRequestData) {

    }

    @Override
    public int getSdkProvider() {
        return sdkProvider;
    }

    @Override
    public CloudDayBean getCurrentCloudBean() {
        return currentCloudBean;
    }

    /**
     * Matches days by equal uploadDay strings. Each day in cloudStorageDays becomes SELECT or
     * UN_SELECT, and several entries sharing a day all become SELECT. For days A, B, C with B
     * passed in, only B is SELECT. The argument must not be null while the list is non-empty,
     * because getUploadDay is called on it.
     */
    @Override
    public void setCurrentCloudBean(CloudDayBean currentCloudBean) {
        this.currentCloudBean = currentCloudBean;
        for (int i = 0; i < getCloudStorageDays().size(); i++) {
            if (currentCloudBean.getUploadDay().equals(getCloudStorageDays().get(i).getUploadDay())) {
                getCloudStorageDays().get(i).setStatus(CloudDayBean.STATUS.SELECT);
            } else {
                getCloudStorageDays().get(i).setStatus(CloudDayBean.STATUS.UN_SELECT);
            }
        }
    }

    /**
     * Saves a frame to the device snapshot path. Posts 2017 with arg1 0 and the SDK's data on
     * success, or 2017 with arg1 1 on failure, and does nothing when cloudCamera is null.
     */
    @Override
    public void snapshot() {
        if (cloudCamera == null) {
            return;
        }
        cloudCamera.snapshot(IPCCameraUtils.getDeviceSnapshotPath(getDevId()), new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                mHandler.sendMessage(MessageUtil.getMessage(2017, 0, data));
            }

            @Override
            public void onFailure(int i, int i1, int i2) {
                mHandler.sendMessage(MessageUtil.getMessage(2017, 1));
            }
        });
    }

    /**
     * Records to the device record path, using the current time in milliseconds as the file name.
     * Success sets recording and sends empty message 2019, and failure clears it and sends 2018.
     */
    @Override
    public void startCloudRecordLocalMP4() {
        if (cloudCamera == null) {
            return;
        }
        cloudCamera.startRecordLocalMp4(IPCCameraUtils.getDeviceRecordPath(getDevId()), System.currentTimeMillis() + "", new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int i, int i1, String s) {
                recording = true;
                mHandler.sendEmptyMessage(2019);
            }

            @Override
            public void onFailure(int i, int i1, int i2) {
                recording = false;
                mHandler.sendEmptyMessage(2018);
            }
        });

    }

    /**
     * recording is cleared whatever the outcome, so the flag never stays true after a stop
     * attempt; 2020 carries arg1 0 plus the data, or arg1 1.
     */
    @Override
    public void stopCloudRecordLocalMP4() {
        if (cloudCamera == null) {
            return;
        }
        cloudCamera.stopRecordLocalMp4(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                recording = false;
                mHandler.sendMessage(MessageUtil.getMessage(2020, 0, data));
            }

            @Override
            public void onFailure(int i, int i1, int i2) {
                recording = false;
                mHandler.sendMessage(MessageUtil.getMessage(2020, 1));
            }
        });
    }

    /**
     * Stores the service key in encryptKey on success and posts 2100 with arg1 0 and the status as
     * an Integer. Errors post 2100 with arg1 1 and the parsed error code. With no cloudCamera it
     * posts 2100 with arg1 1 and 10006 at once.
     */
    @Override
    public void getCloudStorageState() {
        if (cloudCamera != null) {
            cloudCamera.queryCloudServiceStatus(devId, cloudId, new IThingResultCallback<CloudStatusBean>() {
                @Override
                public void onSuccess(CloudStatusBean cloudStatusBean) {
                    encryptKey = cloudStatusBean.getKey();
                    mHandler.sendMessage(MessageUtil.getMessage(2100, 0, Integer.valueOf(cloudStatusBean.getStatus())));
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    // Integer.valueOf throws NumberFormatException for a non-numeric error code;
                    // that is caught here, and then no 2100 message is sent at all.
                    try {
                        mHandler.sendMessage(MessageUtil.getMessage(2100, 1, Integer.valueOf(errorCode)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            mHandler.sendMessage(MessageUtil.getMessage(2100, 1, 10006));
        }
    }

    /**
     * Returns early when there is no cloud camera, when both deviceBean and devId are null, or
     * when the device was already created. The cloud device is created with the app cache
     * directory as its working path.
     */
    @Override
    public void initCloudCamera() {
        if (cloudCamera == null) {
            return;
        }
        if (deviceBean == null && devId == null) {
            return;
        }
        if (cloudCameraReady) {
            return;
        }
        cloudCamera.createCloudDevice(AppUtils.getAppContext().getCacheDir().getPath(), devId);
        JSONObject outerObject = new JSONObject();
        // Only in cloudId mode the SDK gets features shaped like
        // {"DecPostProcess":{"mirror":0,"rotation":r}}. With rotationDegree 180, r is the value of
        // the enum for index 2.
        if (useCloudId) {
            JSONObject jsonObject = new JSONObject();
            ThingCameraConstants.Rotation rotation = ThingCameraConstants.Rotation.intToEnum(rotationDegree / 90);
            jsonObject.put("mirror", 0);
            jsonObject.put("rotation", rotation.value());
            outerObject.put("DecPostProcess", jsonObject);

            cloudCamera.setDeviceFeatures(outerObject.toJSONString());
        }

        // Marked ready even when no features were sent, so repeat calls do nothing until
        // resetCloudState.
        cloudCameraReady = true;
    }

    /**
     * The device time zone id is read once and reused for the request and for stamping every
     * returned day. The arg1-0 result code depends on requestType and on whether days came back.
     * requestType 10010 gives 10002 when empty and 10003 otherwise, and any other requestType
     * gives 10005 and 10004. For example, 10010 with three days posts 2072 with 10003.
     */
    @Override
    public void getCloudStorageDayList(int requestType) {
        if (deviceBean == null && devId == null)
            return;
        String timeZoneId = CameraTimeUtil.getDeviceTimeZone(getDevId()).getID();
        cloudCamera.getCloudDays(devId, cloudId, timeZoneId, new IThingResultCallback<List<CloudDayBean>>() {
            @Override
            public void onSuccess(List<CloudDayBean> daysData) {
                // The cached days are replaced only on success; an error posts 2072 with arg1 1
                // and 10006 and keeps the old list.
                cloudStorageDays.clear();
                for (CloudDayBean day : daysData) {
                    day.setTimeZoneId(timeZoneId);
                }
                cloudStorageDays.addAll(daysData);
                int type;
                if (daysData.isEmpty()) {
                    type = requestType == 10010 ? 10002 : 10005;
                } else {
                    type = requestType == 10010 ? 10003 : 10004;
                }
                mHandler.sendMessage(MessageUtil.getMessage(2072, 0, type));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                mHandler.sendMessage(MessageUtil.getMessage(2072, 1, 10006));
            }
        });
    }

    /**
     * Returns the cached URL when one exists. Otherwise it asks the cloud business for domain
     * entries and builds the URL from the first entry whose key is "ipc". An empty or null list
     * posts 2092 with arg1 1, while a non-empty list with no "ipc" entry posts nothing.
     */
    @Override
    public void getCloudStorageUrl(long homeId) {
        if (!TextUtils.isEmpty(cloudUrl)) {
            mHandler.sendMessage(MessageUtil.getMessage(2092, 0, cloudUrl));
            return;
        }
        if (cloudBusiness == null) {
            cloudBusiness = new CloudBusiness();
        }
        cloudBusiness.getCloudStorageUrl(new Business.ResultListener<ArrayList<CloudUrlBean>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<CloudUrlBean> cloudUrlBeans, String s) {
                mHandler.sendMessage(MessageUtil.getMessage(2092, 1));
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<CloudUrlBean> cloudUrlBeans, String s) {
                if (null != cloudUrlBeans) {
                    for (CloudUrlBean cloudUrlBean : cloudUrlBeans) {
                        String key = cloudUrlBean.getKey();
                        String index;
                        if ("ipc".equals(key)) {
                            baseUrl = "https://" + cloudUrlBean.getAppDomain();
                            // The query string holds the instance id, device id, default-locale
                            // language, fixed serveType and homeId. With language "en" and homeId
                            // 42 it ends in "&lang=en&serveType=cloud_storage&homeId=42".
                            index = "?instanceId=" + getUUID()
                                    + "&deviceId=" + getDeviceId()
                                    + "&lang=" + Locale.getDefault().getLanguage()
                                    + "&serveType=cloud_storage"
                                    + "&homeId=" + homeId;
                            cloudUrl = baseUrl + index;
                            mHandler.sendMessage(MessageUtil.getMessage(2092, 0, cloudUrl));
                            // Returning here stops at the first "ipc" entry, so later entries with
                            // that key are never used.
                            return;
                        }
                    }
                } else {
                    mHandler.sendMessage(MessageUtil.getMessage(2092, 1));
                }
            }
        });
    }

    @Override
    public List<CloudDayBean> getCloudStorageDays() {
        return cloudStorageDays;
    }

    /**
     * The device-change callbacks from here through onDeviceDpUpdate do nothing; cloud state does
     * not react to device changes.
     */
    @Override
    public void onDeviceRemoved() {

    }

    @Override
    public void onDeviceInfoUpdate() {

    }

    @Override
    public void onDeviceStatusChanged(boolean online) {

    }

    @Override
    public void onDeviceNetworkStatusChanged(boolean status) {

    }

    @Override
    public void onDeviceDpUpdate(String devId) {

    }

    /**
     * After the base class handles the frame, its timestamp becomes the current play position that
     * getCurrentPlayTimestamp returns.
     */
    @Override
    public void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int size, int fps, long timestamp, long ts, long camera, Object param) {
        super.onReceiveFrameYUVData(sessionId, y, u, v, width, height, size, fps, timestamp, ts, camera, param);
        setCurrentPlayTimestamp(timestamp);
    }

    /**
     * A null frameInfo stops processing after the base call. A first frame posts 2111 with no
     * arguments.
     */
    @Override
    public void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, ThingVideoFrameInfo frameInfo, Object param) {
        super.onReceiveFrameYUVData(sessionId, y, u, v, frameInfo, param);
        if (frameInfo == null) return;

        if (frameInfo.isFirstFrame()) {
            mHandler.sendMessage(MessageUtil.getMessage(2111));
        }

        //分辨率或编码变化时，若正在录制则停止录制
        if (frameWidth != frameInfo.getWidth() || frameHeight != frameInfo.getHeight() || codecId != frameInfo.getCodecId()) {
            // The cached values are updated before recording is checked, so each format change is
            // handled once. A switch from 1920x1080 to 1280x720, or a codec change at the same
            // size, posts 2029 with arg1 0 and stops an active recording.
            frameWidth = frameInfo.getWidth();
            frameHeight = frameInfo.getHeight();
            codecId = frameInfo.getCodecId();
            if (recording) {
                mHandler.sendMessage(MessageUtil.getMessage(2029, 0));
                stopCloudRecordLocalMP4();
            }
        }
    }

    /**
     * Audio buffer and speaker echo callbacks are ignored by this model.
     */
    @Override
    public void onReceiveAudioBufferData(int sessionId, int size, int sampRate, long pts, long timestamp, long time) {

    }

    @Override
    public void onReceiveSpeakerEchoData(ByteBuffer sonar, int pcmDataSize) {

    }

    /**
     * Every status change, not only a disconnect, stops an active local recording and an active
     * download, after the base class has handled it.
     */
    @Override
    public void onSessionStatusChanged(Object camera, int sessionId, int status) {
        super.onSessionStatusChanged(camera, sessionId, status);
        if (recording) {
            stopCloudRecordLocalMP4();
        }
        if (downloading) {
            stopCloudDataDownload();
        }
    }

    @Override
    public long getCurrentPlayTimestamp() {
        return currentPlayTimestamp;
    }

    @Override
    public void setCurrentPlayTimestamp(long currentPlayTimestamp) {
        this.currentPlayTimestamp = currentPlayTimestamp;
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    /**
     * Uploads the SDK's error response only for codes -30001 and -20003; other codes are dropped.
     * The cloud business is created on demand because this can run before getCloudStorageUrl.
     */
    public final void reportCloudError(int errorCode, String responseStr) {
        if (cloudBusiness == null) {
            cloudBusiness = new CloudBusiness();
        }
        if (errorCode == -30001 || errorCode == -20003) {
            cloudBusiness.uploadCloudStorageLog(responseStr);
        }
    }

    /**
     * Skipped while the page is not in front. The start time is used as given unless both times
     * are -1. The SDK call runs on a new thread, and its two callbacks report the start result
     * with 2076 and the end of playback with 2079.
     */
    @Override
    public void playCloudDataWithStartTime(int targetStartTime, int targetEndTime, boolean IsStartFirstPlay) {
        if (!isFront) {
            L.w(TAG, "playCloudDataWithStartTime, not front");
            return;
        }

        // waitingTimePiece is checked before cloudCamera, so a missing piece still reports an
        // error when there is no camera.
        if (waitingTimePiece == null) {
            playState = CloudVideoPlayStatus.PlayStatus.PLAY_ERROR;//需要显示错误
            mHandler.sendMessage(MessageUtil.getMessage(2076, 1));
            return;
        }

        // Only the pair -1, -1 selects the waiting piece's start; a single -1 is passed through as
        // a real time.
        if (targetStartTime == -1 && targetEndTime == -1) {
            targetStartTime = waitingTimePiece.getStartTime();
        }
        // The end time passed on is always the last second of the device-local day that contains
        // the start, and targetEndTime is otherwise ignored. The zone comes from CameraTimeUtil.getDeviceTimeZone.
        // For example, in UTC a start of 3600 (01:00 on day one) gives a next day start of
        // 86400000 ms, so tempEndTime = 86400000 / 1000 - 1 = 86399.
        int tempEndTime = (int) (getNextDayStart(targetStartTime * 1000L, CameraTimeUtil.getDeviceTimeZone(getDevId())) / 1000) - 1;
        L.e(TAG, "playCloudDataWithStartTime,startTime=" + targetStartTime + ",tempEndTime=" + tempEndTime);
        // A final copy is needed because the anonymous subscriber captures it, and targetStartTime
        // may have been reassigned above.
        int finalTargetStartTime = targetStartTime;

        if (cloudCamera == null) {
            return;
        }

        // The observable never emits; it only moves the blocking SDK call onto a new thread.
        // Results come back solely through the SDK callbacks and mHandler.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                playState = CloudVideoPlayStatus.PlayStatus.PREVIEW_PLAY;
                cloudCamera.playCloudDataWithStartTime(finalTargetStartTime, tempEndTime, IsStartFirstPlay, new OperationCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data, Object camera) {
                        playState = CloudVideoPlayStatus.PlayStatus.PLAYING;
                        // Sends waitingTimePiece as it stands when the callback runs, which is the
                        // piece the UI treats as now playing.
                        mHandler.sendMessage(MessageUtil.getMessage(2076, 0, waitingTimePiece));
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                        // The error response is read from the SDK at failure time;
                        // reportCloudError uploads it only for the two codes it recognises.
                        reportCloudError(errCode, cloudCamera.getPlayErrorResponse());
                        playState = CloudVideoPlayStatus.PlayStatus.PLAY_ERROR;
                        mHandler.sendMessage(MessageUtil.getMessage(2076, 1, errCode));
                    }
                }, new OperationCallBack() {
                    // The second callback signals the end of playback. Both outcomes set PLAY_END,
                    // with arg1 0, or arg1 1 plus the error code.
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data, Object camera) {
                        playState = CloudVideoPlayStatus.PlayStatus.PLAY_END;
                        mHandler.sendMessage(MessageUtil.getMessage(2079, 0));
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                        reportCloudError(errCode, cloudCamera.getPlayErrorResponse());
                        playState = CloudVideoPlayStatus.PlayStatus.PLAY_END;
                        mHandler.sendMessage(MessageUtil.getMessage(2079, 1, errCode));
                    }
                });
            }
        }).subscribeOn(Schedulers.newThread())
                .subscribe();
    }

    /**
     * No background retry is done by this model.
     */
    @Override
    public void tryPlayCloudDataFromBackground() {

    }

    /**
     * Resumes on a new thread. Success sets PLAYING and posts 2078 with arg1 0, and failure only
     * sets PLAY_ERROR without a message. deleteSelectCloudData removes any queued 2078.
     */
    @Override
    public void resumePlayCloudVideo() {
        if (cloudCamera == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                L.e(TAG, "resumePlayCloudVideo, playState=" + playState + ",thread=" + Thread.currentThread().getName());
                playState = CloudVideoPlayStatus.PlayStatus.PREVIEW_PLAY;
                cloudCamera.resumePlayCloudVideo(new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        playState = CloudVideoPlayStatus.PlayStatus.PLAYING;
                        mHandler.sendMessage(MessageUtil.getMessage(2078, 0));
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        playState = CloudVideoPlayStatus.PlayStatus.PLAY_ERROR;
                    }
                });
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe();
    }

    /**
     * The flag is stored in clickPause only once the pause succeeds, together with PLAY_PAUSE and
     * 2077 carrying the SDK data. A failed pause sets PLAY_ERROR silently and leaves clickPause
     * unchanged.
     */
    @Override
    public void pausePlayCloudVideo(boolean IsLowerLogTag) {
        if (cloudCamera == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                L.e(TAG, "pausePlayCloudVideo, playState=" + playState + ",thread=" + Thread.currentThread().getName());

                playState = CloudVideoPlayStatus.PlayStatus.PREVIEW_PLAY;
                cloudCamera.pausePlayCloudVideo(new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        clickPause = IsLowerLogTag;
                        playState = CloudVideoPlayStatus.PlayStatus.PLAY_PAUSE;
                        mHandler.sendMessage(MessageUtil.getMessage(2077, 0, data));
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        playState = CloudVideoPlayStatus.PlayStatus.PLAY_ERROR;
                    }
                });
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe();

    }

    /**
     * Both outcomes end in PLAY_END. Unlike the end callback of playCloudDataWithStartTime, the
     * failure message 2079 with arg1 1 carries no error code.
     */
    @Override
    public void stopPlayCloudVideo() {
        if (cloudCamera == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                playState = CloudVideoPlayStatus.PlayStatus.PREVIEW_PLAY;
                cloudCamera.stopPlayCloudVideo(new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        playState = CloudVideoPlayStatus.PlayStatus.PLAY_END;
                        mHandler.sendMessage(MessageUtil.getMessage(2079, 0));
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        playState = CloudVideoPlayStatus.PlayStatus.PLAY_END;
                        mHandler.sendMessage(MessageUtil.getMessage(2079, 1));
                    }
                });
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe();
    }

    /**
     * Same stop as stopPlayCloudVideo, including the PLAY_END state, but no handler message is
     * posted for either outcome.
     */
    @Override
    public void stopPlayCloudVideoWithoutCall() {
        if (cloudCamera == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                playState = CloudVideoPlayStatus.PlayStatus.PREVIEW_PLAY;
                cloudCamera.stopPlayCloudVideo(new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        playState = CloudVideoPlayStatus.PlayStatus.PLAY_END;
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        playState = CloudVideoPlayStatus.PlayStatus.PLAY_END;
                    }
                });
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe();
    }

    /**
     * Gives the following local midnight in the given zone; add on DAY_OF_MONTH rolls over month
     * and year ends. The millisecond field is left as it was, so 3600123 ms in UTC yields 86400123
     * rather than 86400000. Dividing by 1000 drops that remainder.
     */
    public static long getNextDayStart(long currentTime, TimeZone timezone) {
        Calendar calendar = Calendar.getInstance(timezone);
        calendar.setTime(new Date(currentTime));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    @Override
    public List<TimePieceBean> getmTimePieceList() {
        return timePieceList;
    }

    /**
     * Returns the stored list itself when nothing is selected or when "all" is among the selected
     * codes. Otherwise it returns a new list with the pieces whose aiCode matches a selected code
     * exactly. With selection "person,car", only pieces coded person or car remain.
     */
    @Override
    public List<AITimePieceBean> getmAITimePieceList() {

        String aiCodes = getSelectedAiCodes();
        if (TextUtils.isEmpty(aiCodes)) return aiTimePieceList; //未配置默认显示所有的AITag
        List<String> list = Arrays.asList(aiCodes.split(","));
        if (list.contains("all")) return aiTimePieceList;

        List<AITimePieceBean> targetAITimePieceList = new ArrayList<>();
        for (AITimePieceBean timeRangeBean : aiTimePieceList) {
            if (list.contains(timeRangeBean.getAiCode())) {
                targetAITimePieceList.add(timeRangeBean);
            }
        }
        return targetAITimePieceList;
    }

    /**
     * 过滤timeRangeList据 Tag
     */
    public void filterTimeRangesByAiCode() {
        // Rebuilds filteredTimeRangeList in place. An empty selection, or a selection that is
        // exactly "all", copies every range. Otherwise a range is kept once if any of its AI
        // events matches a selected code, and ranges without AI events are dropped. Unlike
        // getmAITimePieceList, "all,person" filters on both codes literally.
        String aiCodeString = getSelectedAiCodes();
        // Splitting "" yields one empty element. The empty case is therefore tested on the string
        // itself before this list is used.
        List<String> list = Arrays.asList(aiCodeString.split(","));
        filteredTimeRangeList.clear();
        if (TextUtils.isEmpty(aiCodeString)) {
            filteredTimeRangeList.addAll(timeRangeList);
        } else if (list.size() == 1 && "all".equals(list.get(0))) {
            filteredTimeRangeList.addAll(timeRangeList);
        } else {
            List<String> tempList = Arrays.asList(aiCodeString.split(","));
            for (TimeRangeBean timeRangeBean : timeRangeList) {
                if (timeRangeBean.getAiDetectList() == null || timeRangeBean.getAiDetectList().size() == 0)
                    continue;
                for (AIEventBean aiEventBean : timeRangeBean.getAiDetectList()) {
                    if (tempList.contains(aiEventBean.getAiCode())) {
                        filteredTimeRangeList.add(timeRangeBean);
                        // The break keeps a range from being added twice when several of its
                        // events match.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the AI-filtered view, not the raw ranges; it reflects the selection at the last
     * filterTimeRangesByAiCode call.
     */
    @Override
    public List<TimeRangeBean> getmTimeRangeList() {
        return filteredTimeRangeList;
    }

    @Override
    public int getLastMultiple() {
        return lastMultiple;
    }

    /**
     * Start and end times are passed to the SDK unchanged, together with the device time zone.
     * Success drops any queued 2078 messages before posting 2210 with arg1 0, so a pending resume
     * notice is not handled after the delete. Failure posts 2210 with arg1 1 and the error
     * message.
     */
    @Override
    public void deleteSelectCloudData(boolean deleteAll, long startTime, long endTime) {

        if (cloudCamera == null) {
            return;
        }
        String timeZoneId = CameraTimeUtil.getDeviceTimeZone(getDevId()).getID();
        cloudCamera.deleteCloudVideo(getDevId(), cloudId, startTime, endTime, deleteAll, CameraTimeUtil.getTimeZone(timeZoneId), new IThingResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mHandler.removeMessages(2078);
                mHandler.sendMessage(MessageUtil.getMessage(2210, 0));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                mHandler.sendMessage(MessageUtil.getMessage(2210, 1, errorMessage));
            }
        });
    }

    /**
     * Downloads into the device download folder under "download_" plus the current milliseconds.
     * The first callback reports the start with 2200, the progress callback forwards values with
     * 2201, and the last callback reports completion with 2202.
     */
    @Override
    public void startCloudDataDownload(long startTime, long endTime) {
        if (cloudCamera == null) {
            return;
        }
        String path = IPCCameraUtils.getDownloadPath(getDevId());
        String name = "download_" + System.currentTimeMillis();
        cloudCamera.startCloudDataDownload(
                startTime,
                endTime, path, name,
                new OperationCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data, Object camera) {
                        L.d(TAG, " startCloudDataDownload onSuccess");
                        downloading = true;
                        mHandler.sendMessage(MessageUtil.getMessage(2200, 0));
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                        L.d(TAG, " startCloudDataDownload onFailure= " + errCode);
                        downloading = false;
                        mHandler.sendMessage(MessageUtil.getMessage(2200, 1, errCode));
                    }
                }, new ProgressCallBack() {
                    @Override
                    public void onProgress(int sessionId, int requestId, int data, Object camera) {
                        L.d(TAG, " startCloudDataDownload onProgress= " + data);
                        mHandler.sendMessage(MessageUtil.getMessage(2201, 0, data));
                    }
                }, new OperationCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data, Object camera) {
                        // The finish callback counts as a success only when requestId is 0. Any
                        // other value is logged as an error code, posts nothing and leaves
                        // downloading untouched.
                        if (requestId == 0) {
                            L.d(TAG, " startCloudDataDownload Finished onSuccess");
                            downloading = false;
                            // In cloudId mode, data is replaced by what MediaScannerUtils.scanFile
                            // returns before it is sent.
                            if (!cloudId.isEmpty()) {
                                MediaScannerUtils scanner = new MediaScannerUtils(AppUtils.getAppContext());
                                data = scanner.scanFile(data, "video/mp4");
                            }
                            mHandler.sendMessage(MessageUtil.getMessage(2202, 0, data));
                        } else {
                            L.d(TAG, " startCloudDataDownload Finished errCode=" + requestId + " data=" + data);
                        }
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                        L.d(TAG, " startCloudDataDownload Finished onFailure= " + errCode);
                        downloading = false;
                        mHandler.sendMessage(MessageUtil.getMessage(2202, 1, errCode));
                    }
                });

    }

    /**
     * Follows the same three-callback protocol as startCloudDataDownload but sends a JSON-style
     * config. For a base name download_123 it asks for download_123.mp4 and download_123.jpg plus
     * download_123_enhanced.mp4 and download_123_enhanced.jpg, with rotation 0.
     */
    @Override
    public void startCloudDataDownloadWithEnhanced(long startTime, long endTime) {
        if (cloudCamera == null) {
            return;
        }
        String path = IPCCameraUtils.getDownloadPath(getDevId());
        String name = "download_" + System.currentTimeMillis();

        CloudDownloadParams downloadParams =  new CloudDownloadParams();
        downloadParams.setStartTime(startTime);
        downloadParams.setStopTime(endTime);
        downloadParams.setFolderPath(path);
        downloadParams.setMp4FileName(name + ".mp4");
        downloadParams.setThumbnailName(name + ".jpg");
        downloadParams.setRotation(0);

        downloadParams.setAiFrameFileName(name + "_enhanced.mp4"); //增加的AI帧文件
        downloadParams.setAiThumbnailFileName(name + "_enhanced.jpg"); //增加的AI帧缩略图

        CloudDownloadConfig downloadConfig = new CloudDownloadConfig();
        downloadConfig.setInvokeJsonMethod(true);
        downloadConfig.setParams(downloadParams);

        cloudCamera.startCloudDataDownload(downloadConfig, new OperationCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data, Object camera) {
                        L.d(TAG, " startCloudDataDownloadWithEnhanced onSuccess");
                        downloading = true;
                        mHandler.sendMessage(MessageUtil.getMessage(2200, 0));
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                        L.d(TAG, " startCloudDataDownloadWithEnhanced onFailure= " + errCode);
                        downloading = false;
                        mHandler.sendMessage(MessageUtil.getMessage(2200, 1, errCode));
                    }
                }, new ProgressCallBack() {
                    @Override
                    public void onProgress(int sessionId, int requestId, int data, Object camera) {
                        L.d(TAG, " startCloudDataDownloadWithEnhanced onProgress= " + data);
                        mHandler.sendMessage(MessageUtil.getMessage(2201, 0, data));
                    }
                }, new OperationCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data, Object camera) {
                        if (requestId == 0) {
                            L.d(TAG, " startCloudDataDownloadWithEnhanced Finished onSuccess");
                            downloading = false;
                            if (!cloudId.isEmpty()) {
                                MediaScannerUtils scanner = new MediaScannerUtils(AppUtils.getAppContext());
                                data = scanner.scanFile(data, "video/mp4");

                                // The AI file path is the folder path followed directly by the
                                // file name. It is scanned only if it exists, and the message
                                // still carries only the main file's result.
                                String aiFrameFileName = downloadParams.getFolderPath() + downloadParams.getAiFrameFileName();
                                if (!TextUtils.isEmpty(aiFrameFileName) && new File(aiFrameFileName).exists()) { //存在AI帧文件
                                    new MediaScannerUtils(AppUtils.getAppContext()).scanFile(aiFrameFileName, "video/mp4");
                                }
                            }
                            mHandler.sendMessage(MessageUtil.getMessage(2202, 0, data));
                        } else {
                            L.d(TAG, " startCloudDataDownloadWithEnhanced Finished errCode=" + requestId + " data=" + data);
                        }
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                        L.d(TAG, " startCloudDataDownloadWithEnhanced Finished onFailure= " + errCode);
                        downloading = false;
                        mHandler.sendMessage(MessageUtil.getMessage(2202, 1, errCode));
                    }
                });
    }

    /**
     * Starts a local recording with a JSON-style config: the main file named with the current
     * milliseconds and an AI frame file with "_ai_frame" appended. Flags and messages match
     * startCloudRecordLocalMP4, namely 2019 on success and 2018 on failure.
     */
    @Override
    public void startCloudRecordLocalMP4WithEnhanced() {
        if (cloudCamera == null) {
            return;
        }

        String path = IPCCameraUtils.getDeviceRecordPath(getDevId());
        String name = String.valueOf(System.currentTimeMillis());
        CloudRecordParams params = new CloudRecordParams();
        params.setFolderPath(path);
        params.setMp4FileName(name);
        params.setAiFrameFileName(name + "_ai_frame");

        CloudRecordConfig recordConfig = new CloudRecordConfig();
        recordConfig.setInvokeJsonMethod(true);
        recordConfig.setParams(params);

        cloudCamera.startRecordLocalMp4(recordConfig, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int i, int i1, String s) {
                recording = true;
                mHandler.sendEmptyMessage(2019);
            }

            @Override
            public void onFailure(int i, int i1, int i2) {
                recording = false;
                mHandler.sendEmptyMessage(2018);
            }
        });
    }

    /**
     * downloading is cleared on both outcomes; 2203 carries arg1 0 on success or 1 on failure.
     */
    @Override
    public void stopCloudDataDownload() {
        if (cloudCamera == null) {
            return;
        }
        cloudCamera.stopCloudDataDownload(new OperationCallBack() {
            @Override
            public void onSuccess(int i, int i1, String s, Object o) {
                L.d(TAG, " stopCloudDataDownload Finished onSuccess");
                downloading = false;
                mHandler.sendMessage(MessageUtil.getMessage(2203, 0));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                L.d(TAG, " stopCloudDataDownload Finished onFailure= " + errCode);
                downloading = false;
                mHandler.sendMessage(MessageUtil.getMessage(2203, 1));

            }
        });
    }

    /**
     * On success muteValue is parsed from the SDK reply, while message 2024 carries the requested
     * value. The two agree only when the SDK echoes the request. Failure posts 2024 with arg1 1
     * and leaves muteValue as it was.
     */
    @Override
    public void setMuteValue(int enableMute) {
        if (cloudCamera == null) {
            return;
        }
        cloudCamera.setCloudMute(enableMute, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                muteValue = Integer.parseInt(data);
                mHandler.sendMessage(MessageUtil.getMessage(2024, 0, enableMute));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendMessage(MessageUtil.getMessage(2024, 1));
            }
        });

    }

    /**
     * Reads the live value from the SDK and caches it, so switchMuteValue sees it. Without a
     * camera it reports 1, which is muted.
     */
    @Override
    public int getMuteValue() {
        if (cloudCamera == null) {
            return 1;
        }
        muteValue = cloudCamera.getCloudMute();
        return muteValue;
    }

    @Override
    public CloudVideoPlayStatus.PlayStatus getPlayState() {
        return playState;
    }

    @Override
    public void setWaitingTimePiece(TimePieceBean timePieceBean) {
        waitingTimePiece = timePieceBean;
    }

    /**
     * Collects each distinct aiCode from the raw ranges in first-seen order, with icon and
     * description from its first occurrence. Ranges holding person and car, then car and pet, give
     * person, car, pet. The event list is replaced with new beans each time.
     */
    public void buildAiDetectEventList() {
        List<String> aiCodeType = new ArrayList<>();
        List<AIDetectEventBean> aiCodeList = new ArrayList<>();
        for (TimeRangeBean time : timeRangeList) {
            if (time.getAiDetectList() != null && time.getAiDetectList().size() != 0) {
                for (AIEventBean detect : time.getAiDetectList()) {
                    if (!aiCodeType.contains(detect.getAiCode())) {
                        aiCodeType.add(detect.getAiCode());
                        AIDetectEventBean aiDetectEventBean = new AIDetectEventBean();
                        aiDetectEventBean.setAiCode(detect.getAiCode());
                        aiDetectEventBean.setAiCodeIcon(detect.getAiCodeIcon());
                        aiDetectEventBean.setAiCodeDesc(detect.getAiCodeDesc());
                        aiCodeList.add(aiDetectEventBean);
                    }
                }
            }
        }
        getAIDetectConfigBean().setHasEventAIItemList(aiCodeList);
    }

    @Override
    public AIDetectConfigBean getAIDetectConfigBean() {
        return aiDetectConfigBean;
    }

    @Override
    public void getBannerInfo(String id) {

    }

    /**
     * Skipped while the page is not in front. requestingMotion stays true from the request until
     * either callback runs. The SDK receives "all", the detectType field and -1 alongside the time
     * window.
     */
    @Override
    public void getMotionDetectByRange(long startTime, long endTime) {
        if (!isFront) {
            L.w(TAG, "getMotionDetectByRange, not front");
            return;
        }

        requestingMotion = true;
        cloudCamera.getMotionDetectionInfo(devId, "all", startTime, endTime, detectType,
                -1, new IThingResultCallback<List<TimeRangeBean>>() {
                    @Override
                    public void onSuccess(List<TimeRangeBean> result) {
                        if (result == null || result.isEmpty()) {
                            // An empty or null result sends 2073 and 2212 with arg1 -1 and keeps
                            // the previous ranges, filtered list and groups.
                            mHandler.sendMessage(MessageUtil.getMessage(2073, -1));
                            mHandler.sendMessage(MessageUtil.getMessage(2212, -1));
                        } else {
                            timeRangeList.clear();
                            timeRangeList.addAll(result);
                            // The event list is rebuilt before filtering because
                            // filterTimeRangesByAiCode reads the selection from the items that
                            // buildAiDetectEventList just replaced.
                            buildAiDetectEventList();
                            filterTimeRangesByAiCode();
                            // Grouping uses the unfiltered ranges, so day groups show every range
                            // whatever the AI selection.
                            timeRangeGroupList = groupTimeRanges(timeRangeList);
                            mHandler.sendMessage(MessageUtil.getMessage(2073, 0));
                            mHandler.sendMessage(MessageUtil.getMessage(2212, 0));
                        }
                        requestingMotion = false;
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        // Errors send only 2073 with arg1 1, without a 2212 message, and keep the
                        // cached ranges.
                        mHandler.sendMessage(MessageUtil.getMessage(2073, 1));
                        requestingMotion = false;
                    }
                });
    }

    /**
     * Re-applies the current AI selection to the cached ranges without a network call. Message
     * 2073 gets arg1 0 when ranges exist, or -1 when none are cached.
     */
    @Override
    public void getMotionDetectLocalByAITag() {
        if (timeRangeList.size() > 0) {
            filterTimeRangesByAiCode();
            mHandler.sendMessage(MessageUtil.getMessage(2073, 0));
        } else {
            mHandler.sendMessage(MessageUtil.getMessage(2073, -1));
        }
    }

    /**
     * Only the raw ranges and AI pieces are cleared. filteredTimeRangeList and timeRangeGroupList
     * keep their contents until the next filter or grouping.
     */
    @Override
    public void clearTimeRangeData() {
        L.e(TAG, "clearTimeRangeData");
        timeRangeList.clear();
        aiTimePieceList.clear();
    }

    @Override
    public List<CloudTimeRangeGroupBean> getTimeRangeGroupList() {
        return timeRangeGroupList;
    }

    /**
     * Skipped while the page is not in front. The state moves to PREVIEW_PLAY while the request
     * runs and to PREVIEW_LOAD_STREAM on success. An error sets PREVIEW_PLAY_ERROR and posts 2074
     * with arg1 1 and -1301.
     */
    @SuppressLint("CheckResult")
    @Override
    public void getTimeLineInfo(long startTime, long endTime) {
        if (!isFront) {
            L.w(TAG, "getTimeLineInfo, not front");
            return;
        }
        playState = CloudVideoPlayStatus.PlayStatus.PREVIEW_PLAY;
        cloudCamera.getTimeLineInfo(devId, startTime, endTime, new IThingResultCallback<List<TimePieceBean>>() {
            @Override
            public void onSuccess(List<TimePieceBean> result) {
                playState = CloudVideoPlayStatus.PlayStatus.PREVIEW_LOAD_STREAM;
                timePieceList.clear();
                if (result == null || result.isEmpty()) {
                    // An empty timeline posts 2074 with a null object and leaves both
                    // waitingTimePiece and the old AI pieces in place.
                    mHandler.sendMessage(MessageUtil.getMessage(2074, 0, null));
                } else {
                    timePieceList.addAll(result);
                    aiTimePieceList.clear();
                    for (int i = 0; i < result.size(); i++) {
                        TimePieceBean timePieceBean = result.get(i);
                        if (timePieceBean.getAiDetectList() != null && !timePieceBean.getAiDetectList().isEmpty()) {
                            for (AITimePieceBean detect : timePieceBean.getAiDetectList()) {
                                // The limit is 3 * 24 * 60 * 60 = 259200 seconds. A piece from 100
                                // to 400 has gap 300 and is kept, while one ending before it
                                // starts, or lasting 259200 seconds or more, is skipped.
                                int gap = detect.getEndTime() - detect.getStartTime();
                                if (gap >= 0 && gap < 3 * 24 * 60 * 60) {
                                    aiTimePieceList.add(detect);
                                }
                            }
                        }
                    }

                    // The first piece becomes the default play target, so a later
                    // playCloudDataWithStartTime(-1, -1, ...) starts from it. 2074 carries that
                    // piece and is followed by 2075.
                    waitingTimePiece = timePieceList.get(0);
                    mHandler.sendMessage(MessageUtil.getMessage(2074, 0, timePieceList.get(0)));
                    mHandler.sendMessage(MessageUtil.getMessage(2075, 0));
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                playState = CloudVideoPlayStatus.PlayStatus.PREVIEW_PLAY_ERROR;
                mHandler.sendMessage(MessageUtil.getMessage(2074, 1, -1301));
            }
        });
    }

    @Override
    public TimePieceBean getWaitingTimePiece() {
        return waitingTimePiece;
    }

    @Override
    public boolean isDownloading() {
        return downloading;
    }

    /**
     * These three stubs report no motion switch and no detect config, and isRequestMotionDetect
     * mirrors requestingMotion.
     */
    @Override
    public boolean getMotionSwitch() {
        return false;
    }

    @Override
    public DetectConfigBean getDetectConfigBean() {
        return null;
    }

    @Override
    public boolean isRequestMotionDetect() {
        return requestingMotion;
    }

    @Override
    public boolean isClickPause() {
        return clickPause;
    }

    @Override
    public String getEncryptKey() {
        return encryptKey;
    }

    /**
     * Joins the codes of the selected event items, in list order, with commas. Selecting person
     * and car gives "person,car", and no selection or a null list gives "".
     */
    @Override
    public String getSelectedAiCodes() {
        StringBuilder aiCodesBuilder = new StringBuilder();
        if (getAIDetectConfigBean() != null && getAIDetectConfigBean().getHasEventAIItemList() != null) {
            for (int i = 0; i < getAIDetectConfigBean().getHasEventAIItemList().size(); i++) {
                AIDetectEventBean item = getAIDetectConfigBean().getHasEventAIItemList().get(i);
                if (item.isSelected()) {
                    aiCodesBuilder.append(item.getAiCode()).append(",");
                }
            }

            // The string is built only to test the length; deleteCharAt then drops the trailing
            // comma that the loop always leaves.
            String aiCodes = aiCodesBuilder.toString();
            if (aiCodes.length() > 0) {
                aiCodesBuilder.deleteCharAt(aiCodesBuilder.length() - 1);
            }
        }
        return aiCodesBuilder.toString();
    }

    /**
     * The LinkedHashMap keeps groups in the order their first range appears in the list. Each
     * group's start time is that of its first range. The key is the string CameraTimeUtil.getDeviceDay
     * returns for the range start in milliseconds and this device id.
     */
    public List<CloudTimeRangeGroupBean> groupTimeRanges(List<TimeRangeBean> timeRangeList) {
        // Ranges at 09:00 and 15:00 on one device day and 02:00 on the next give two groups. The
        // first group takes the 09:00 start and holds both of that day's ranges. A new LinkedList
        // is returned, so callers do not see the map.
        Map<String, CloudTimeRangeGroupBean> groupMap = new LinkedHashMap<>();
        String deviceId = getDevId();

        for (int i = 0; i < timeRangeList.size(); i++) {
            TimeRangeBean bean = timeRangeList.get(i);
            String dateStr = CameraTimeUtil.getDeviceDay(bean.getStartTime() * 1000L, deviceId);

            if (groupMap.containsKey(dateStr)) {
                groupMap.get(dateStr).putTimeRange(bean);
            } else {
                CloudTimeRangeGroupBean group = new CloudTimeRangeGroupBean(dateStr, bean.getStartTime(), new LinkedList<>());
                group.putTimeRange(bean);
                groupMap.put(dateStr, group);
            }
        }
        L.e(TAG, "getTimeRangeGroups: keys=" + groupMap.keySet());
        return new LinkedList<>(groupMap.values());
    }

    /**
     * Sorts the config's item list in place by ascending orderValue. Collections.sort is stable,
     * so items with equal orderValue keep their order. A null config or a null list is left alone.
     */
    public final void sortAiItems(AIDetectConfigBean config) {
        if (config != null && config.getAiItemList() != null) {
            Collections.sort(config.getAiItemList(), new Comparator<AIDetectEventBean>() {
                @Override
                public int compare(AIDetectEventBean o1, AIDetectEventBean o2) {
                    return (o1.getOrderValue() - o2.getOrderValue());
                }
            });
        }
    }

    /**
     * Queries only when a camera exists and no cloudId is set. In every other case it just marks
     * the config as an AI device, without a request or a message.
     */
    @Override
    public void queryAITagList() {
        if (cloudCamera != null && (cloudId == null || cloudId.isEmpty())) {
            cloudCamera.queryAIDetectConfig(getDevId(), new IThingResultCallback<AIDetectConfigBean>() {
                @Override
                public void onSuccess(AIDetectConfigBean configBean) {
                    // Sorting first means the item list copied into the shared config is already
                    // in order. The event item list built from the ranges is kept because only
                    // four fields are copied.
                    sortAiItems(configBean);
                    aiDetectConfigBean.setAiDevice(configBean.isAiDevice());
                    aiDetectConfigBean.setSwitchState(configBean.getSwitchState());
                    aiDetectConfigBean.setAiItemList(configBean.getAiItemList());
                    aiDetectConfigBean.setSupportCustomCode(configBean.isSupportCustomCode());
                    mHandler.sendMessage(MessageUtil.getMessage(2224, 0));
                    L.i(TAG, "queryAITagList success");
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    // Errors also post 2224 with arg1 0, so the caller cannot tell failure from
                    // success by the message.
                    mHandler.sendMessage(MessageUtil.getMessage(2224, 0));
                    L.i(TAG, "queryAITagList error: " + errorCode + "msg" + errorMessage);
                }
            });
        } else {
            aiDetectConfigBean.setAiDevice(true);
        }
    }

    @Override
    public boolean isPlayCloudDataAISpeed() {
        return playCloudDataAISpeed;
    }

    /**
     * lastMultiple changes only after the SDK accepts the new speed; 2211 reports arg1 0 or 1.
     */
    @Override
    public void setPlayCloudDataSpeed(int multi) {
        if (cloudCamera == null) {
            return;
        }
        cloudCamera.setPlayCloudDataSpeed(multi, new OperationCallBack() {
            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object camera) {
                L.d(TAG, " setPlayCloudDataSpeed  onSuccess");
                lastMultiple = multi;
                mHandler.sendMessage(MessageUtil.getMessage(2211, 0));
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                L.d(TAG, " setPlayCloudDataSpeed  onFailure= " + errCode);
                mHandler.sendMessage(MessageUtil.getMessage(2211, 1));
            }
        });
    }

    /**
     * Logs a stat event tagged with biz and type before asking the SDK to enable AI speed with the
     * given data time and multiple. Success sets playCloudDataAISpeed and posts 2211 with arg1 0,
     * and failure posts 2211 with arg1 1.
     */
    @Override
    public void enablePlayCloudDataAISpeed(int dataTime, int multi) {
        if (cloudCamera == null) {
            return;
        }
        // Each level of the SDK instance chain may be null. Then only the stat event is skipped,
        // and enabling still goes ahead.
        if (ThingIPCSdk.getCameraInstance() != null && ThingIPCSdk.getCameraInstance().getBuilderInstance() != null) {
            ICameraStatEvent mCameraStatProvider = ThingIPCSdk.getCameraInstance().getBuilderInstance().getStatEvent();
            if (mCameraStatProvider != null) {
                Map<String, Object> param = new HashMap<>();
                param.put("biz", "onAppAI");
                param.put("type", "cloudAISpeed");
                mCameraStatProvider.sendCameraLog("be2f707090ed3537305c41b64318479d", param);
            }
        }

        cloudCamera.enablePlayCloudDataAISpeed(true, dataTime, multi, new OperationCallBack() {
            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object camera) {
                L.e(TAG, " enablePlayCloudDataAISpeed onSuccess");
                playCloudDataAISpeed = true;
                mHandler.sendMessage(MessageUtil.getMessage(2211, 0));
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                L.d(TAG, " enablePlayCloudDataAISpeed onFailure= " + errCode);
                mHandler.sendMessage(MessageUtil.getMessage(2211, 1));
            }
        });

    }

    /**
     * Disables with zero time and multiple. The flag is cleared only on success, and neither
     * outcome posts a message.
     */
    @Override
    public void disablePlayCloudDataAISpeed() {
        if (cloudCamera == null) {
            return;
        }
        cloudCamera.enablePlayCloudDataAISpeed(false, 0, 0, new OperationCallBack() {
            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object camera) {
                playCloudDataAISpeed = false;
                L.d(TAG, " disablePlayCloudDataAISpeed onSuccess");
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                L.d(TAG, " disablePlayCloudDataAISpeed onFailure= " + errCode);
            }
        });
    }

    /**
     * Posts the cloud-storage watch permission as 2220 and the manage permission as 2221. Owned
     * devices get true for both. The first call for a shared device checks whether permission
     * control is open and, if so, fetches the list. Later calls report the cached flags.
     */
    @Override
    public void getShareControlPermission() {
        if (isShare()) {
            if (panelBusiness == null) {
                panelBusiness = new PanelBusiness();
                panelBusiness.getDeviceSharePermissionAbility(getDevId(), new Business.ResultListener<ProductAbilityVO>() {
                    @Override
                    public void onFailure(BusinessResponse businessResponse, ProductAbilityVO productAbilityVO, String s) {
                        // When the ability request fails, both permissions are reported as false
                        // and panelBusiness is dropped so the next call asks again.
                        mHandler.sendMessage(MessageUtil.getMessage(2220, false));
                        mHandler.sendMessage(MessageUtil.getMessage(2221, false));
                        panelBusiness = null;
                    }

                    @Override
                    public void onSuccess(BusinessResponse businessResponse, ProductAbilityVO productAbilityVO, String s) {
                        // A closed or missing ability reports both permissions as true without
                        // fetching the list, and the cached flags are left unchanged.
                        if (productAbilityVO == null || !productAbilityVO.isOpen() || panelBusiness == null) {
                            mHandler.sendMessage(MessageUtil.getMessage(2220, true));
                            mHandler.sendMessage(MessageUtil.getMessage(2221, true));
                            return;
                        }
                        panelBusiness.getDeviceSharePermission(getDevId(), new Business.ResultListener<ArrayList<SharedDeviceAuthorizedBean>>() {
                            @Override
                            public void onFailure(BusinessResponse businessResponse, ArrayList<SharedDeviceAuthorizedBean> sharedDeviceAuthorizedBeans, String s) {
                                mHandler.sendMessage(MessageUtil.getMessage(2220, false));
                                mHandler.sendMessage(MessageUtil.getMessage(2221, false));
                                panelBusiness = null;
                            }

                            @Override
                            public void onSuccess(BusinessResponse businessResponse, ArrayList<SharedDeviceAuthorizedBean> sharedDeviceAuthorizedBeans, String s) {
                                if (sharedDeviceAuthorizedBeans != null) {
                                    for (SharedDeviceAuthorizedBean bean : sharedDeviceAuthorizedBeans) {
                                        if (TextUtils.equals(bean.getAuthorizedCode(), SharedDeviceAuthorizedBean.SharedDeviceAuthorizedEnum.CLOUD_STORAGE_WATCH.getValue())) {
                                            // Only value 1 grants a permission and any other value
                                            // denies it. If a code appears twice, the last entry
                                            // wins, and a missing code keeps its previous value.
                                            shareWatchPermitted = bean.getAuthorizedValue() == 1;
                                        }
                                        if (TextUtils.equals(bean.getAuthorizedCode(), SharedDeviceAuthorizedBean.SharedDeviceAuthorizedEnum.CLOUD_STORAGE_MANAGE.getValue())) {
                                            shareManagePermitted = bean.getAuthorizedValue() == 1;
                                        }
                                    }
                                }
                                mHandler.sendMessage(MessageUtil.getMessage(2220, shareWatchPermitted));
                                mHandler.sendMessage(MessageUtil.getMessage(2221, shareManagePermitted));
                            }
                        });
                    }
                });
            } else {
                mHandler.sendMessage(MessageUtil.getMessage(2220, shareWatchPermitted));
                mHandler.sendMessage(MessageUtil.getMessage(2221, shareManagePermitted));

            }
        } else {
            mHandler.sendMessage(MessageUtil.getMessage(2220, true));
            mHandler.sendMessage(MessageUtil.getMessage(2221, true));
        }
    }

    /**
     * A device without a bean is treated as owned, which grants all cloud permissions in
     * getShareControlPermission.
     */
    public boolean isShare() {
        if (deviceBean != null) {
            return deviceBean.getIsShare();
        }
        return false;
    }

    /**
     * True when the device manager reports any of the three AOV recording DP codes as supported;
     * false without a device manager.
     */
    @Override
    public boolean isSupportAov() {
        return deviceManager != null && (deviceManager.querySupportByDPCode("record_mode_aov_switch") || deviceManager.querySupportByDPCode("record_aov_mode") || deviceManager.querySupportByDPCode("record_aov_mode_customize"));
    }

    /**
     * Returns false for every code.
     */
    @Override
    public boolean isDPSupportByCode(String code) {
        return false;
    }
    /**
     * Mutes the SDK without touching muteValue, so setResumeMute can restore the user's own
     * setting afterwards. Neither call passes a callback.
     */
    @Override
    public void setPauseMute() {
        if (cloudCamera != null) {
            cloudCamera.setCloudMute(1, null);
        }
    }

    @Override
    public void setResumeMute() {
        if (cloudCamera != null) {
            cloudCamera.setCloudMute(muteValue, null);
        }
    }

    /**
     * Clearing isFront makes playback, timeline and motion requests return early until onResume.
     * The P2P listener is removed so no frames or session events reach this model meanwhile.
     */
    @Override
    public void onPause() {
        L.e(TAG, "onPause");
        isFront = false;
        if (cloudCamera != null) {
            cloudCamera.removeOnP2PCameraListener();
        }
    }

    /**
     * Sets isFront again and registers this model for frames and session events, which drive
     * currentPlayTimestamp and the stop-on-status-change logic.
     */
    @Override
    public void onResume() {
        L.e(TAG, "onResume");
        isFront = true;
        if (cloudCamera != null) {
            cloudCamera.registorOnP2PCameraListener(this);
        }
    }

    /**
     * The result goes straight to the caller's callback, with no handler message, and the image is
     * taken with rotation 0 in the device snapshot folder.
     */
    @Override
    public void snapshotSilence(OperationDelegateCallBack operationDelegateCallBack) {
        L.i(TAG, "snapshotSilence enter");
        String path = IPCCameraUtils.getDeviceSnapshotPath(getDevId());
        IPCSnapshotConfig snapshotConfig = new IPCSnapshotConfig();
        snapshotConfig.setDictionary(path);
        snapshotConfig.setRotateMode(ThingCameraConstants.Rotation.Rotation_0.value());
        cloudCamera.snapshotWithConfig(snapshotConfig, operationDelegateCallBack);
    }

    /**
     * Saves a main image and an AI frame image, both named from the current milliseconds in the
     * snapshot folder, and asks for album saving. The outcome is reported as 2017, like snapshot.
     */
    @Override
    public void snapshotWithEnhanced() {
        if (cloudCamera == null) {
            return;
        }

        String path = IPCCameraUtils.getDeviceSnapshotPath(getDevId());
        IPCSnapshotParams snapshotParams = new IPCSnapshotParams();
        snapshotParams.setAbsoluteFilePath(path + "/" + System.currentTimeMillis() + ".jpg");
        snapshotParams.setAiFrameFilePath(path + "/" + System.currentTimeMillis() + "_ai.jpg");

        IPCSnapshotConfig snapshotConfig = new IPCSnapshotConfig();
        snapshotConfig.setDictionary(path);
        snapshotConfig.setInvokeJsonMethod(true);
        snapshotConfig.setSaveToAlbum(true);
        snapshotConfig.setSnapshotParams(snapshotParams);

        cloudCamera.snapshotWithConfig(snapshotConfig, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                mHandler.sendMessage(MessageUtil.getMessage(2017, 0, data));
            }

            @Override
            public void onFailure(int i, int i1, int i2) {
                mHandler.sendMessage(MessageUtil.getMessage(2017, 1));
            }
        });
    }

    /**
     * Wraps each URL as {"url": ...} in a JSON array, logs it in 2000-character slices and offers
     * the text to a send chooser. A null result or URL list is only logged.
     */
    @Override
    public void getCloudUrls(long startTime, long endTime) {
        if (cloudCamera == null) {
            return;
        }
        cloudCamera.getCloudUrls(getDevId(), startTime, endTime, false, new IThingResultCallback<CloudUrlsBean>() {
            @Override
            public void onSuccess(CloudUrlsBean result) {
                if (result != null && result.getUrls() != null) {
                    JSONArray jArray = new JSONArray();
                    for (String url : result.getUrls()) {
                        JSONObject jObject = new JSONObject();
                        jObject.put("url", url);
                        jArray.add(jObject);
                    }

                    String jsonArrayString = jArray.toJSONString();
                    int len = jsonArrayString.length();
                    int begin = 0, nextRegion = 2000, i = 0;
                    L.e(TAG, "getCloudUrls begin");
                    // Slices are [begin, nextRegion) until the rest fits, so 4500 characters log
                    // 0–2000, 2000–4000 and 4000–4500. After 100 full slices, which is 200000
                    // characters, logging stops without the remainder.
                    while (i < 100) {
                        if (len <= nextRegion) {
                            L.e(TAG, "getCloudUrls data= " + jsonArrayString.substring(begin, len));
                            break;
                        }
                        L.e(TAG, "getCloudUrls data=" + jsonArrayString.substring(begin, nextRegion));
                        i++;
                        begin = nextRegion;
                        nextRegion += 2000;
                    }
                    L.e(TAG, "getCloudUrls end");

                    Intent emailIntent = new Intent();//创建Intent对象
                    emailIntent.setAction(Intent.ACTION_SEND);//指定Intent对象的动作是发送
                    emailIntent.setType("text/plain");//指定发送的内容的类型
                    emailIntent.putExtra(Intent.EXTRA_TEXT, jsonArrayString);//添加发送的文本内容
                    // NEW_TASK is required because the activity is started from the application
                    // context, not from an Activity.
                    emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppUtils.getAppContext().startActivity(emailIntent);//启动Activity
                    return;
                }
                L.i(TAG, "getCloudUrls error: result=" + result);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                L.i(TAG, "getCloudUrls error: " + errorMessage);
            }
        });
    }

    /**
     * Binds the cloud camera view only to targets implementing IRegistorIOTCListener; any other
     * object is ignored.
     */
    @Override
    public void generateMonitor(Object target) {
        if (cloudCamera == null) {
            return;
        }
        if (target instanceof IRegistorIOTCListener) {
            cloudCamera.generateCloudCameraView((IRegistorIOTCListener) target);
        }
    }

    /**
     * Toggles from the cached value, so 1 becomes 0 and anything else becomes 1. The new value is
     * stored only after setMuteValue succeeds.
     */
    @Override
    public void switchMuteValue() {
        setMuteValue(muteValue == 1 ? 0 : 1);
    }

    @Override
    public void getMotionDetectLocalByDetectTag() {
        //leave blank here
    }

    /**
     * Teardown runs after the base class: device events, play state, cloud camera and slice
     * listener, then both business helpers. Cached cloud state is cleared last and the disposables
     * are disposed. A later initCloudCamera would need cloudCameraReady false, which
     * resetCloudState provides.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deviceManager != null) {
            deviceManager.unregisterCameraEvent();
            deviceManager.onDestroy();
        }
        playState = CloudVideoPlayStatus.PlayStatus.NONE;
        if (cloudCamera != null) {
            cloudCamera.deinitCloudCamera();
            cloudCamera.unRegisterSlicePlayStartListener();
        }
        if (cloudBusiness != null) {
            cloudBusiness.onDestroy();
        }
        if (null != panelBusiness) {
            panelBusiness.onDestroy();
        }
        resetCloudState();
        disposables.dispose();
    }
}
