/*
 * Bridges a plugin channel to the record, transfer, translation, offline-download, cloud-sync
 * switch, audio-sync and record-database services, which each method looks up by class name
 * through MicroContext on every call. Request beans are converted into service parameters, and
 * service results are converted back into plugin beans before the success or error channel
 * callback is answered. A missing service is answered with UNDEFINED_MODULE and a missing key
 * field with LACK_OF_PARAM. A service failure is forwarded as METHOD_UNKNOWN together with the
 * service's own code and message. Service-side notifications arrive through listener fields that
 * batchModifyListener attaches on container resume and detaches on destroy, and each is re-emitted
 * as a named event that sendEvent delivers on the main thread.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIEventBus;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.ai.audio.sync.AbsAudioSyncService;
import com.calverex.smart.ai.business.translation.api.AbsTranslationService;
import com.calverex.smart.ai.business.translation.api.ITranslationListener;
import com.calverex.smart.ai.business.translation.bean.TranslationDetail;
import com.calverex.smart.ai.business.translation.bean.TranslationFile;
import com.calverex.smart.ai.business.translation.bean.TranslationFilesParams;
import com.calverex.smart.ai.business.translation.bean.TranslationResult;
import com.calverex.smart.ai.db.entity.RecordFile;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.earphone.enhance.api.AbsAIFileDownloadService;
import com.calverex.smart.earphone.enhance.api.AbsCloudSyncSwitchService;
import com.calverex.smart.earphone.enhance.api.AbsRecordDbManagerService;
import com.calverex.smart.earphone.enhance.api.AbsRecordService;
import com.calverex.smart.earphone.enhance.api.AbsTransferService;
import com.calverex.smart.earphone.enhance.api.bean.Audio3AConfig;
import com.calverex.smart.earphone.enhance.api.bean.CloudSyncSwitchParam;
import com.calverex.smart.earphone.enhance.api.bean.CountFilesParam;
import com.calverex.smart.earphone.enhance.api.bean.DirectoriesParam;
import com.calverex.smart.earphone.enhance.api.bean.DirectoryCreateParam;
import com.calverex.smart.earphone.enhance.api.bean.DirectoryResult;
import com.calverex.smart.earphone.enhance.api.bean.DirectoryUpdateParam;
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam;
import com.calverex.smart.earphone.enhance.api.bean.FileTransferItem;
import com.calverex.smart.earphone.enhance.api.bean.FileUpdateParam;
import com.calverex.smart.earphone.enhance.api.bean.FilesParam;
import com.calverex.smart.earphone.enhance.api.bean.RealTimeTransferStatus;
import com.calverex.smart.earphone.enhance.api.bean.RecordParams;
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2;
import com.calverex.smart.earphone.enhance.api.bean.RecordStatusBean;
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferRealTimeResult;
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferResultBean;
import com.calverex.smart.earphone.enhance.api.bean.RemoveParam;
import com.calverex.smart.earphone.enhance.api.bean.TTSConfig;
import com.calverex.smart.earphone.enhance.api.bean.TTSEncode;
import com.calverex.smart.earphone.enhance.api.bean.TTSOutput;
import com.calverex.smart.earphone.enhance.api.bean.TTSOutputChannel;
import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusResponse;
import com.calverex.smart.earphone.enhance.api.bean.ttt.RecordUpdateInfo;
import com.calverex.smart.earphone.enhance.api.listener.ICloudSwitchListener;
import com.calverex.smart.earphone.enhance.api.listener.ICloudSyncSwitchCallBack;
import com.calverex.smart.earphone.enhance.api.listener.IOfflineFilesProgress;
import com.calverex.smart.earphone.enhance.api.listener.IPushRouteInfoListener;
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack;
import com.calverex.smart.earphone.enhance.api.listener.IRecordFileUpdateCallback;
import com.calverex.smart.earphone.enhance.api.listener.IRecordListener;
import com.calverex.smart.plugin.tuniaudiodetectmanager.api.CommTTTResultCallback;
import com.calverex.smart.plugin.tuniaudiodetectmanager.api.SendEndCallback;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.Amplitude;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.CloudSyncSwitchStatus;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.CountFilesParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.CountFilesResult;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.DeviceOfflineFileStatus;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.DirectoriesParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.Directory;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.DirectoryCreateParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.DirectoryRemoveParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.DirectoryUpdateParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.File;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileCreateParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileDigest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileListRemoveParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileListUpdateStatus;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileRemoveParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileTransferParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileUpdateParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileUploadProgress;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FilesParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferProcessStatusParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferProcessStatusResponse;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferRealTimeResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferRealTimeResultResponse;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferRecognizeResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferRecognizeResultResponse;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferResultDetailParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferResultListParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferSummaryResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferSummaryResultResponse;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferTemplateParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetTranslateFileDetailParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.LoadFileRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.OfflineFilesResponse;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.PartUpdateRecordList;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.PauseRecordRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.PauseRecordTransferParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.ProcessRecordTransferResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.PushRouteInfoParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordFinishError;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordStatus;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTask;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTaskRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTaskResult;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransfer3AConfig;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferAmplitude;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferFinishError;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferRealTimeItem;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferRealTimeRecognizeStatus;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferResult;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferStatus;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferTask;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferTaskParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferTaskResponse;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordUpdateItem;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RemoveRecordTransferResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.ResumeRecordRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.ResumeRecordTransferParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.SaveRecordTransferRealTimeRecognizeResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.SaveRecordTransferRecognizeResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.SaveRecordTransferSummaryResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.SendToNoteRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.SendToNoteResult;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.SoundDetectRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.SoundGainsRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.StartAudioRecordingParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.StartRecordRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.StartRecordTransferParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.StopRecordRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.StopRecordTransferParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.SwitchAudioSource;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.SwitchRecordChannelRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.TextTranslateTtsComplete;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.TransferParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.TranslateFile;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.TranslateFileDetail;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.TranslateFileParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.TranslateRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.TranslateResult;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.TtsConfig;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.UpdateAudioParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.UpdateRecordTransferResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.getRecordTransferTemplateResponse;
import com.calverex.smart.plugin.tuniaudiodetectmanager.utils.ClassSwitchUtil;
import com.calverex.smart.plugin.tuniaudiodetectmanager.utils.SyncDownMergeManager;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each on...Event method required by ITUniAudioDetectManagerSpec is implemented by emitting a
 * named event whose name is the class name, a dot, and the method name, with the bean itself as
 * the payload.
 */
public class TUniAudioDetectManager extends ThingBaseUniPlugin implements ITUniAudioDetectManagerSpec {

    /**
     * Shared log tag for every L.i and L.e call in this class.
     */
    private static final String TAG = "TUniAudioDetectManager";
    /**
     * Created once per plugin instance. Its callback forwards merged sync results into the same
     * two event methods that recordFileUpdateCallback uses, so sync-driven and database-driven
     * changes reach listeners as the same event names. Its sync observer is attached to and
     * detached from AbsAudioSyncService by batchModifyListener.
     */
    private final SyncDownMergeManager syncDownMergeManager = new SyncDownMergeManager(new SyncDownMergeManager.MergeResultCallback() {
        @Override
        public void onStatusUpdate(FileListUpdateStatus result) {
            onFileListUpdateStatusEvent(result);
        }

        @Override
        public void onRecordUpdate(PartUpdateRecordList result) {
            onPartialRecordUpdate(result);
        }
    });
    /**
     * Bound to the main looper so that sendEvent can move event delivery off worker threads; the
     * service callbacks may arrive on any thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only hands the context to the base class. No listener is registered here; registration first
     * happens in onContainerResume.
     */
    public TUniAudioDetectManager(TUNIContext context) {
        super(context);
    }

    /**
     * One listener instance is given to both the record service and the transfer service. Every
     * callback first checks ensureValid, so notifications that arrive while no activity is
     * attached are dropped, not buffered. The field is not final because destroy clears it after
     * unregistering.
     */
    private IRecordListener recordListener = new IRecordListener() {
        @Override
        public void onTransferProgress(String fileId, int progress) {
            if (!ensureValid()) {
                return;
            }
            // The file id and progress value are copied unchanged; no range check or clamping is
            // done on progress.
            FileUploadProgress uploadProgress = new FileUploadProgress();
            uploadProgress.fileId = fileId;
            uploadProgress.progress = progress;
            onRecordTransferFileUploadEvent(uploadProgress);
        }

        @Override
        public void onRealTimeTransfer(RealTimeTransferStatus status) {
            if (!ensureValid()) {
                return;
            }
            // Field mapping from the service status to the plugin bean is delegated entirely to
            // ClassSwitchUtil.
            RecordTransferRealTimeRecognizeStatus recognizeStatus = ClassSwitchUtil.toRealTimeRecognizeStatus(status);
            onRecordTransferRealTimeRecognizeStatusUpdateEvent(recognizeStatus);
        }

        @Override
        public void onError(@NonNull String deviceId, int code, @NonNull String message) {
            if (!ensureValid()) {
                return;
            }
            // A service error for a device is surfaced as the transfer-finish event, carrying the
            // raw code and message, rather than as a separate error event.
            RecordTransferFinishError finishError = new RecordTransferFinishError();
            finishError.deviceId = deviceId;
            finishError.code = code;
            finishError.message = message;
            onRecordTransferFinishEvent(finishError);
        }

        @Override
        public void onAmplitude(@NonNull String deviceId, int type, double amplitude) {
            if (!ensureValid()) {
                return;
            }
            // Only the device id and amplitude value are forwarded; the type argument received by
            // this callback is not copied into the event bean.
            RecordTransferAmplitude transferAmplitude = new RecordTransferAmplitude();
            transferAmplitude.deviceId = deviceId;
            transferAmplitude.amplitude = amplitude;
            onRecordTransferAmplitudeUpdateEvent(transferAmplitude);
        }

        @Override
        public void onRecordStatus(String deviceId, RecordStatusBean bean) {
            if (!ensureValid()) {
                return;
            }
            // Only the status value from the bean is forwarded. Duration, type and the other bean
            // fields are read on demand instead, by recordTask and recordTransferTask.
            RecordTransferStatus transferStatus = new RecordTransferStatus();
            transferStatus.deviceId = deviceId;
            transferStatus.state = bean.getStatus();
            onRecordTransferStatusUpdateEvent(transferStatus);
        }

        @Override
        public void onAudioSourceSwitched(String deviceId, int recordType, int audioSource) {
            if (!ensureValid()) {
                return;
            }
            // All three callback arguments are copied into the event bean, so the receiver can
            // tell which device, record type and audio source the switch applies to.
            SwitchAudioSource switchAudioSource = new SwitchAudioSource();
            switchAudioSource.deviceId = deviceId;
            switchAudioSource.recordType = recordType;
            switchAudioSource.audioSource = audioSource;
            onRecordSwitchAudioSourceEvent(switchAudioSource);
        }
    };
    /**
     * Unlike recordListener, this lambda does not call ensureValid. The only gate on delivery is
     * the getUniContext check inside sendEvent.
     */
    private ITranslationListener translationListener = (fileId, ttsPath) -> {
        TextTranslateTtsComplete result = new TextTranslateTtsComplete();
        result.fileId = fileId;
        result.ttsPath = ttsPath;
        onTextTranslateTtsCompleteEvent(result);
    };
    /**
     * Converts each switch change pushed by the cloud sync service into a CloudSyncSwitchStatus
     * event. It uses the same field mapping as getCloudSyncSwitchStatus, so pushed values and
     * queried values have the same shape.
     */
    private ICloudSwitchListener<CloudSyncSwitchParam, Long> cloudSwitchListener =
            new ICloudSwitchListener<CloudSyncSwitchParam, Long>() {
                @Override
                public void onCloudSwitchChanged(CloudSyncSwitchParam result, Long modifyTime) {
                    CloudSyncSwitchStatus status = new CloudSyncSwitchStatus();
                    status.enabled = result.getEnabled();
                    // A missing sync type is reported as 0. For example, a param whose getSyncType
                    // returns null yields syncType 0, and a param returning 2 yields 2.
                    status.syncType = result.getSyncType() == null ? 0 : result.getSyncType();
                    status.modifyTime = modifyTime;
                    onCloudSyncSwitchStatusEvent(status);
                }
            };

    /**
     * Attaches the listener fields when add is true and detaches them when add is false. Each
     * service is looked up independently, and a service that cannot be found is skipped without
     * error. For the transfer and translation services only the add path does anything. The method
     * runs on every resume, so the same listeners are handed to the services again each time the
     * container resumes.
     */
    private void batchModifyListener(boolean add) {
        AbsRecordService recordService = MicroContext.findServiceByName(AbsRecordService.class.getName());
        if (recordService != null) {
            if (add) {
                // The record service receives two listeners: recordListener for recording
                // notifications, and pushRouteInfoListener.
                recordService.setRecordListener(recordListener);
                recordService.registerPushRouteListener(pushRouteInfoListener);
            } else {
                recordService.unsetRecordListener(recordListener);
                recordService.unregisterPushRouteListener(pushRouteInfoListener);
            }
        }
        AbsTransferService transferService = MicroContext.findServiceByName(AbsTransferService.class.getName());
        // The transfer service shares the recordListener instance with the record service, so
        // transfer-side progress and status take the same event paths as recording.
        if (add && transferService != null) {
            transferService.setRecordListener(recordListener);
        }
        AbsTranslationService translationService = MicroContext.findServiceByName(AbsTranslationService.class.getName());
        if (add && translationService != null) {
            translationService.setTranslationListener(translationListener);
        }
        // The cloud sync switch service pushes changes through cloudSwitchListener, which ends in
        // onCloudSyncSwitchStatusEvent.
        AbsCloudSyncSwitchService absCloudSyncSwitchService = MicroContext.findServiceByName(AbsCloudSyncSwitchService.class.getName());
        if (absCloudSyncSwitchService != null) {
            if (add) {
                absCloudSyncSwitchService.addSwitchListener(cloudSwitchListener);
            } else {
                absCloudSyncSwitchService.removeSwitchListener(cloudSwitchListener);
            }
        }

        // Database add and update notifications reach recordFileUpdateCallback and are then
        // emitted as partial record updates.
        AbsRecordDbManagerService dbManagerService = MicroContext.findServiceByName(AbsRecordDbManagerService.class.getName());
        if (dbManagerService != null) {
            if (add) {
                dbManagerService.addFileUpdateCallback(recordFileUpdateCallback);
            } else {
                dbManagerService.removeFileUpdateCallback(recordFileUpdateCallback);
            }
        }

        // The observer handed to the audio sync service comes from syncDownMergeManager, so sync
        // progress is merged there before it surfaces as events.
        AbsAudioSyncService audioSyncService = MicroContext.findServiceByName(AbsAudioSyncService.class.getName());
        if (audioSyncService != null) {
            if (add) {
                audioSyncService.addSyncObserver(syncDownMergeManager.getSyncObserver());
            } else {
                audioSyncService.removeSyncObserver(syncDownMergeManager.getSyncObserver());
            }
        }
    }

    /**
     * Valid means an activity is currently attached to the plugin. Request methods that call this
     * return silently on failure, calling neither the success nor the error callback. Listener
     * callbacks use it to drop notifications.
     */
    private boolean ensureValid() {
        boolean isValid = getActivity() != null;
        if (!isValid) {
            L.i(TAG, "current activity is null!");
        }
        return isValid;
    }

    /**
     * Compares the calling thread with the main looper's thread. sendEvent uses this to choose
     * between dispatching immediately and posting to the main handler.
     */
    public boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Delivers a named event on the main thread. If the caller is already on the main thread, the
     * event is dispatched immediately; otherwise it is posted to mainHandler. In both paths, when
     * getUniContext is null the event is dropped and sendEndCallback is not invoked.
     * sendEndCallback runs only after the dispatch call has been made.
     */
    private void sendEvent(final String eventName, final Object eventData, final SendEndCallback sendEndCallback) {
        if (isMainThread()) {
            if (getUniContext() != null) {
                TUNIEventBus.sendNamedEvent(getUniContext(), eventName, eventData);
                if (sendEndCallback != null) {
                    sendEndCallback.onSendEnd();
                }
            }
        } else {
            // The context check sits inside the posted runnable, so it is evaluated when the
            // runnable runs on the main thread, not when the event was queued. A context that
            // disappears in between causes the event to be dropped.
            mainHandler.post(() -> {
                if (getUniContext() != null) {
                    TUNIEventBus.sendNamedEvent(getUniContext(), eventName, eventData);
                    if (sendEndCallback != null) {
                        sendEndCallback.onSendEnd();
                    }
                }
            });
        }
    }

    /**
     * The listeners must be detached before the fields are cleared, because batchModifyListener
     * passes these same fields to the services; swapping the two steps would hand null to the
     * unregister calls. recordFileUpdateCallback and pushRouteInfoListener are not cleared here.
     */
    @Override
    public void destroy() {
        super.destroy();
        batchModifyListener(false);
        recordListener = null;
        translationListener = null;
        cloudSwitchListener = null;
    }

    /**
     * Only delegates to the base class. Listener removal is done in destroy and, conditionally, in
     * onContainerPause.
     */
    @Override
    public void onContainerDestroy() {
        super.onContainerDestroy();
    }

    /**
     * on activity pause
     */
    @Override
    public void onContainerPause() {
        super.onContainerPause();
        // Listeners are detached on pause only when no activity is attached. While an activity is
        // present, the plugin stays registered and keeps emitting events during the pause.
        if (!ensureValid()) {
            batchModifyListener(false);
        }

    }

    /**
     * on activity resume
     */
    @Override
    public void onContainerResume() {
        super.onContainerResume();
        // Registers every listener each time the container resumes, with no check for whether they
        // are already registered.
        batchModifyListener(true);
    }

    /**
     * Declares no overrides, so it compiles only if IPushRouteInfoListener has no abstract
     * methods. It is registered with and unregistered from the record service alongside
     * recordListener.
     */
    private IPushRouteInfoListener pushRouteInfoListener = new IPushRouteInfoListener() {
    };

    @Nullable
    private Audio3AConfig convertAudio3AConfig(@Nullable RecordTransfer3AConfig config) {
        if (config == null) {
            return null;
        }
        return new Audio3AConfig(
                config.ansEnable,
                config.ansLevel,
                config.agcEnable,
                config.aecEnable
        );
    }

    @Nullable
    private TTSConfig convertTtsConfig(TtsConfig config) {
        if (config == null) {
            return null;
        }
        return new TTSConfig(
                config.devId,
                TTSOutput.Companion.convert(config.ttsOutput),
                TTSEncode.Companion.convert(config.ttsEncode),
                TTSOutputChannel.Companion.convert(config.ttsOutputChannel)
        );
    }

    /**
     * Receives database change notifications for records. Every operation type is forwarded as a
     * partial record update tagged with that type. An add is additionally preceded by a file-list
     * status event carrying the fixed status value 0, which reaches the event channel before the
     * partial update itself.
     */
    private final IRecordFileUpdateCallback<List<RecordUpdateInfo>> recordFileUpdateCallback = new IRecordFileUpdateCallback<List<RecordUpdateInfo>>() {
        @Override
        public void onOperate(String type, List<RecordUpdateInfo> result) {
            // TextUtils.equals is null-safe, so a null type simply skips the status event and is
            // still forwarded below.
            if (TextUtils.equals("add", type)) {
                FileListUpdateStatus fileListUpdateStatus = new FileListUpdateStatus();
                fileListUpdateStatus.status = 0;
                onFileListUpdateStatusEvent(fileListUpdateStatus);
            }
            onPartialRecordUpdate(ClassSwitchUtil.toPartUpdateRecordList(type, result));
        }

        @Override
        public void onUpdate(List<RecordUpdateInfo> result) {
            // Plain updates carry no type argument, so they are tagged with the literal "update"
            // before conversion.
            onPartialRecordUpdate(ClassSwitchUtil.toPartUpdateRecordList("update", result));
        }
    };

    /**
     * Empty body: neither callback is ever invoked, so a caller waiting on setup receives no
     * reply.
     */
    @WorkerThread
    @Override
    public void setup(ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {

    }

    /**
     * Legacy start path. Unlike the other record-control methods, it does not check ensureValid.
     * The device id must be non-empty, and config must be non-null because its fields are read
     * without a null check.
     */
    @Deprecated
    @Override
    public void startRecord(@NonNull StartRecordRequest startRecordRequest, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (TextUtils.isEmpty(startRecordRequest.deviceId)) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }

        AbsRecordService recordService = MicroContext.findServiceByName(AbsRecordService.class.getName());
        if (recordService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }

        // Lined up against the named arguments in startRecordTransfer, these positions mean:
        // transfer type 0, no translation, no languages and no agent, the value 1 in the slot
        // where startRecordTransfer passes null, the request's record channel, 0 for the f2f
        // channel and the TTS encode, no TTS, and no 3A config.
        RecordParams recordParams = new RecordParams(startRecordRequest.config.dataTimeout,
                startRecordRequest.config.controlTimeout,
                startRecordRequest.config.recordType,
                0, false, null, null, null, 1, startRecordRequest.config.recordChannel, 0, 0, false, null);
        // Like every service call in this class, a service failure is forwarded as METHOD_UNKNOWN
        // carrying the service's code and message, and success is answered with no data.
        recordService.startRecordLegacy(startRecordRequest.deviceId, recordParams, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
            }

            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
            }
        });
    }

    /**
     * Checks run in a fixed order: attached activity, then device id, then service. A missing
     * activity therefore produces no callback at all, even when the device id is also empty.
     */
    @Override
    public void stopRecord(@NonNull StopRecordRequest stopRecordRequest, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (!ensureValid()) {
            return;
        }
        if (TextUtils.isEmpty(stopRecordRequest.deviceId)) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }

        AbsRecordService recordService = MicroContext.findServiceByName(AbsRecordService.class.getName());
        if (recordService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }

        recordService.stopRecord(stopRecordRequest.deviceId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
            }

            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
            }
        });
    }

    /**
     * Pauses the recording on the given device. The checks are identical to stopRecord, and
     * pauseRecordTransfer issues the same service call.
     */
    @Override
    public void pauseRecord(@NonNull PauseRecordRequest pauseRecordRequest, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (!ensureValid()) {
            return;
        }
        if (TextUtils.isEmpty(pauseRecordRequest.deviceId)) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }

        AbsRecordService recordService = MicroContext.findServiceByName(AbsRecordService.class.getName());
        if (recordService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }

        recordService.pauseRecord(pauseRecordRequest.deviceId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
            }

            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
            }
        });
    }

    /**
     * Resumes recording on the given device. This is the same service call as
     * resumeRecordTransfer; only the request bean type differs.
     */
    @Override
    public void resumeRecord(@NonNull ResumeRecordRequest resumeRecordRequest, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (!ensureValid()) {
            return;
        }
        if (TextUtils.isEmpty(resumeRecordRequest.deviceId)) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }

        AbsRecordService recordService = MicroContext.findServiceByName(AbsRecordService.class.getName());
        if (recordService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }

        recordService.resumeRecord(resumeRecordRequest.deviceId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
            }

            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
            }
        });
    }

    @Override
    public void switchRecordChannel(@NonNull SwitchRecordChannelRequest switchRecordChannelRequest, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (TextUtils.isEmpty(switchRecordChannelRequest.deviceId)) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }

        AbsRecordService recordService = MicroContext.findServiceByName(AbsRecordService.class.getName());
        if (recordService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        recordService.setRecordChannel(switchRecordChannelRequest.deviceId, switchRecordChannelRequest.recordChannel, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
            }

            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
            }
        });
    }

    /**
     * No device id check is done here; all validation of the converted transcribe parameters is
     * left to ClassSwitchUtil and the transfer service.
     */
    @WorkerThread
    @Override
    public void transfer(@NonNull TransferParams transferParam, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (!ensureValid()) {
            return;
        }
        AbsTransferService absTransferService = MicroContext.findServiceByName(AbsTransferService.class.getName());
        if (absTransferService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        absTransferService.transfer(ClassSwitchUtil.toTranscribeParamFromTransfer(transferParam), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
            }

            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
            }
        });
    }

    /**
     * Issues the same transfer call as the transfer method, but builds its parameter with the
     * toTranscribeParam converter from a result-processing request.
     */
    @Override
    public void processRecordTransferResult(@NonNull ProcessRecordTransferResultParams processRecordTransferResultParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (!ensureValid()) {
            return;
        }
        AbsTransferService absTransferService = MicroContext.findServiceByName(AbsTransferService.class.getName());
        if (absTransferService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }

        absTransferService.transfer(ClassSwitchUtil.toTranscribeParam(processRecordTransferResultParams), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
            }

            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
            }
        });
    }

    /**
     * Issues the same service call as pauseRecord. The two methods differ only in the request bean
     * they accept.
     */
    @Override
    public void pauseRecordTransfer(@NonNull PauseRecordTransferParams pauseRecordTransferParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (!ensureValid()) {
            return;
        }
        if (TextUtils.isEmpty(pauseRecordTransferParams.deviceId)) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }

        AbsRecordService recordService = MicroContext.findServiceByName(AbsRecordService.class.getName());
        if (recordService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }

        recordService.pauseRecord(pauseRecordTransferParams.deviceId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
            }

            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
            }
        });
    }

    /**
     * Issues the same service call as resumeRecord, with a different request bean.
     */
    @Override
    public void resumeRecordTransfer(@NonNull ResumeRecordTransferParams resumeRecordTransferParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (!ensureValid()) {
            return;
        }
        if (TextUtils.isEmpty(resumeRecordTransferParams.deviceId)) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }

        AbsRecordService recordService = MicroContext.findServiceByName(AbsRecordService.class.getName());
        if (recordService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }

        recordService.resumeRecord(resumeRecordTransferParams.deviceId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
            }

            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
            }
        });
    }

    /**
     * Starts recording through the legacy entry point, but with the full set of transfer options.
     * config must be non-null; the 3A sub-config may be null.
     */
    @Override
    public void startRecordTransfer(@NonNull StartRecordTransferParams startRecordTransferParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (!ensureValid()) {
            return;
        }
        if (TextUtils.isEmpty(startRecordTransferParams.deviceId)) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }

        AbsRecordService recordService = MicroContext.findServiceByName(AbsRecordService.class.getName());
        if (recordService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        Audio3AConfig config = convertAudio3AConfig(startRecordTransferParams.config.recordTransfer3Aconfig);

        // Arguments are passed by position into RecordParams. Slot nine is null here, whereas the
        // deprecated startRecord passes 1 in that slot.
        RecordParams recordParams = new RecordParams(startRecordTransferParams.config.dataTimeout,
                startRecordTransferParams.config.controlTimeout,
                startRecordTransferParams.config.recordType,
                startRecordTransferParams.config.transferType,
                startRecordTransferParams.config.needTranslate,
                startRecordTransferParams.config.originalLanguage,
                startRecordTransferParams.config.targetLanguage,
                startRecordTransferParams.config.agentId,
                null,
                startRecordTransferParams.config.recordChannel,
                startRecordTransferParams.config.f2fChannel,
                startRecordTransferParams.config.ttsEncode,
                startRecordTransferParams.config.needTts,
                config
        );
        recordService.startRecordLegacy(startRecordTransferParams.deviceId, recordParams, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
            }

            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
            }
        });
    }

    @Override
    public void stopRecordTransfer(@NonNull StopRecordTransferParams stopRecordTransferParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (!ensureValid()) {
            return;
        }
        if (TextUtils.isEmpty(stopRecordTransferParams.deviceId)) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }

        AbsRecordService recordService = MicroContext.findServiceByName(AbsRecordService.class.getName());
        if (recordService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }

        recordService.stopRecord(stopRecordTransferParams.deviceId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
            }

            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
            }
        });
    }

    /**
     * Newer start path: it builds RecordParamsV2 and calls startRecord rather than
     * startRecordLegacy. config must be non-null; the 3A and TTS sub-configs may each be null.
     */
    @Override
    public void startAudioRecording(@NonNull StartAudioRecordingParams startAudioRecordingParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (!ensureValid()) {
            return;
        }
        if (TextUtils.isEmpty(startAudioRecordingParams.deviceId)) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }

        AbsRecordService recordService = MicroContext.findServiceByName(AbsRecordService.class.getName());
        if (recordService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        Audio3AConfig audio3AConfig = convertAudio3AConfig(startAudioRecordingParams.config.recordTransfer3Aconfig);
        TTSConfig ttsConfig = convertTtsConfig(startAudioRecordingParams.config.ttsConfig);

        // The leading false is the only argument that differs from updateParams, which sends the
        // same parameters with true through the same startRecord call.
        RecordParamsV2 recordParams = new RecordParamsV2(false,
                startAudioRecordingParams.config.audioSource,
                startAudioRecordingParams.config.recordType,
                startAudioRecordingParams.config.f2fChannel,
                startAudioRecordingParams.config.needAsr,
                startAudioRecordingParams.config.needTranslate,
                startAudioRecordingParams.config.needTts,
                startAudioRecordingParams.config.needAmplitude,
                startAudioRecordingParams.config.originalLanguage,
                startAudioRecordingParams.config.targetLanguage,
                startAudioRecordingParams.config.agentId,
                startAudioRecordingParams.config.ttsEncode,
                audio3AConfig,
                ttsConfig,
                startAudioRecordingParams.config.businessType,
                startAudioRecordingParams.config.needAutoRecognize
        );
        recordService.startRecord(startAudioRecordingParams.deviceId, recordParams, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
            }

            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
            }
        });
    }

    @Override
    public void updateParams(@NonNull StartAudioRecordingParams startAudioRecordingParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (!ensureValid()) {
            return;
        }
        if (TextUtils.isEmpty(startAudioRecordingParams.deviceId)) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }

        AbsRecordService recordService = MicroContext.findServiceByName(AbsRecordService.class.getName());
        if (recordService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }

        Audio3AConfig audio3AConfig = convertAudio3AConfig(startAudioRecordingParams.config.recordTransfer3Aconfig);
        TTSConfig ttsConfig = convertTtsConfig(startAudioRecordingParams.config.ttsConfig);

        RecordParamsV2 recordParams = new RecordParamsV2(true,
                startAudioRecordingParams.config.audioSource,
                startAudioRecordingParams.config.recordType,
                startAudioRecordingParams.config.f2fChannel,
                startAudioRecordingParams.config.needAsr,
                startAudioRecordingParams.config.needTranslate,
                startAudioRecordingParams.config.needTts,
                startAudioRecordingParams.config.needAmplitude,
                startAudioRecordingParams.config.originalLanguage,
                startAudioRecordingParams.config.targetLanguage,
                startAudioRecordingParams.config.agentId,
                startAudioRecordingParams.config.ttsEncode,
                audio3AConfig,
                ttsConfig,
                startAudioRecordingParams.config.businessType,
                startAudioRecordingParams.config.needAutoRecognize
        );
        recordService.startRecord(startAudioRecordingParams.deviceId, recordParams, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                L.e(TAG, "errorCode:" + code + "  errorMsg:" + error);
            }

            @Override
            public void onSuccess() {

            }
        });
        TUNIResultUtil.callbackSuccess(successCallback);
    }

    /**
     * Field-by-field copy from the service digest bean into the plugin bean of the same name. The
     * input must be non-null, because it is dereferenced without a check.
     */
    private FileDigest transformFileDigest(com.calverex.smart.earphone.enhance.api.bean.FileDigest fileDigest) {
        FileDigest res = new FileDigest();
        res.fileId = fileDigest.fileId;
        res.fileName = fileDigest.fileName;
        res.fileType = fileDigest.fileType;
        res.progress = fileDigest.progress;
        res.timeStamp = fileDigest.timeStamp;
        res.fileDuring = fileDigest.fileDuring;
        return res;
    }

    /**
     * Rebuilds the whole offline-file status tree as plugin beans. The response object, curFile
     * and all four file lists must be non-null. Each list is copied element by element in its
     * original order. For example, two waiting files and one succeeded file produce lists of size
     * 2 and 1, and the other two lists stay empty.
     */
    private DeviceOfflineFileStatus transformFileStatusData(com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus fileStatus) {
        DeviceOfflineFileStatus res = new DeviceOfflineFileStatus();
        res.status = fileStatus.status;
        res.sessionId = fileStatus.sessionId;
        res.response = new OfflineFilesResponse();
        res.response.channel = fileStatus.response.channel;
        res.response.speed = fileStatus.response.speed;
        res.response.total = fileStatus.response.total;
        res.response.size = fileStatus.response.size;
        res.response.curFile = transformFileDigest(fileStatus.response.curFile);
        List<FileDigest> list = new ArrayList<>();
        for (com.calverex.smart.earphone.enhance.api.bean.FileDigest item : fileStatus.response.files_waiting) {
            list.add(transformFileDigest(item));
        }
        res.response.files_waiting = list;
        // A fresh list is created for each category, so each category list in the result is its
        // own instance.
        list = new ArrayList<>();
        for (com.calverex.smart.earphone.enhance.api.bean.FileDigest item : fileStatus.response.files_transform) {
            list.add(transformFileDigest(item));
        }
        res.response.files_transform = list;
        list = new ArrayList<>();
        for (com.calverex.smart.earphone.enhance.api.bean.FileDigest item : fileStatus.response.files_successed) {
            list.add(transformFileDigest(item));
        }
        res.response.files_successed = list;
        list = new ArrayList<>();
        for (com.calverex.smart.earphone.enhance.api.bean.FileDigest item : fileStatus.response.files_failed) {
            list.add(transformFileDigest(item));
        }
        res.response.files_failed = list;
        return res;
    }


    /**
     * No field is validated here. The directory id and the name, icon and color are copied into
     * the service param exactly as given.
     */
    @Override
    public void updateDirectory(@NonNull DirectoryUpdateParams directoryUpdateParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsRecordDbManagerService dbManagerService = MicroContext.findServiceByName(AbsRecordDbManagerService.class.getName());
        if (dbManagerService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        DirectoryUpdateParam param = new DirectoryUpdateParam();
        param.directoryId = directoryUpdateParams.directoryId;
        param.name = directoryUpdateParams.name;
        param.icon = directoryUpdateParams.icon;
        param.color = directoryUpdateParams.color;
        dbManagerService.updateDirectory(param, new IResultCallback() {
            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
            }
        });
    }

    @Override
    public void removeFileList(@NonNull FileListRemoveParams fileListRemoveParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        // A null or empty id list is rejected before the service lookup, so an empty request is
        // answered with LACK_OF_PARAM even when the database service is unavailable.
        if (fileListRemoveParams.fileIds == null || fileListRemoveParams.fileIds.isEmpty()) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordDbManagerService dbManagerService = MicroContext.findServiceByName(AbsRecordDbManagerService.class.getName());
        if (dbManagerService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        dbManagerService.removeFileList(ClassSwitchUtil.toRemoveParams(fileListRemoveParams), new IResultCallback() {
            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
            }
        });
    }

    @Override
    public void removeFile(@NonNull FileRemoveParams fileRemoveParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsRecordDbManagerService dbManagerService = MicroContext.findServiceByName(AbsRecordDbManagerService.class.getName());
        // An id of 0 is treated as missing. This check runs before the service null check, so a
        // zero id is answered with LACK_OF_PARAM whether or not the service exists.
        if (fileRemoveParams.fileId == 0) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        if (dbManagerService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        dbManagerService.removeFile(new RemoveParam(fileRemoveParams.fileId, fileRemoveParams.isDeleteAll), new IResultCallback() {
            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
            }
        });
    }

    @Override
    public void removeDirectory(@NonNull DirectoryRemoveParams directoryRemoveParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        // An id of 0 is treated as missing and is rejected before any service lookup.
        if (directoryRemoveParams.directoryId == 0) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordDbManagerService dbManagerService = MicroContext.findServiceByName(AbsRecordDbManagerService.class.getName());
        if (dbManagerService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        dbManagerService.removeDirectory(directoryRemoveParams.directoryId, new IResultCallback() {
            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
            }
        });
    }

    /**
     * Creation performs no validation; the new directory's id is not returned, since success
     * carries no data.
     */
    @Override
    public void addDirectory(@NonNull DirectoryCreateParams directoryCreateParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsRecordDbManagerService dbManagerService = MicroContext.findServiceByName(AbsRecordDbManagerService.class.getName());
        if (dbManagerService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        DirectoryCreateParam param = new DirectoryCreateParam();

        param.name = directoryCreateParams.name;
        param.icon = directoryCreateParams.icon;
        param.color = directoryCreateParams.color;
        dbManagerService.addDirectory(param, new IResultCallback() {
            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
            }
        });
    }

    @Override
    public void updateFile(@NonNull FileUpdateParams fileUpdateParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsRecordDbManagerService dbManagerService = MicroContext.findServiceByName(AbsRecordDbManagerService.class.getName());
        // An id of 0 is rejected before the service null check, following the same rule as
        // removeFile.
        if (fileUpdateParams.fileId == 0) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        if (dbManagerService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // The constructor sets only the id, names, amplitudes and storage key; the remaining slots
        // start as null. Each optional field below is applied only when present, so a null in the
        // request leaves that column unset.
        FileUpdateParam param = new FileUpdateParam(fileUpdateParams.fileId, null,
                fileUpdateParams.name, fileUpdateParams.fileName,
                fileUpdateParams.wavFileName, fileUpdateParams.amplitudes,
                null, null, null, fileUpdateParams.storageKey, null);
        if (fileUpdateParams.directoryId != null) {
            param.setDirectoryId(Long.valueOf(fileUpdateParams.directoryId));
        }
        if (fileUpdateParams.status != null) {
            param.setStatus(Integer.valueOf(fileUpdateParams.status));
        }
        if (fileUpdateParams.visit != null) {
            param.setVisit(Integer.valueOf(fileUpdateParams.visit));
        }
        if (fileUpdateParams.remove != null) {
            // Boolean.valueOf never throws. When remove is a string, anything other than a
            // case-insensitive "true" becomes false.
            param.setRemove(Boolean.valueOf(fileUpdateParams.remove));
        }
        if (fileUpdateParams.transfer != null) {
            param.setTransfer(Integer.valueOf(fileUpdateParams.transfer));
        }
        dbManagerService.updateFile(param, new IResultCallback() {
            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
            }
        });
    }

    /**
     * Performs no validation and no ensureValid check. The request fields fill the first twelve
     * constructor slots in order, and the trailing slots get fixed nulls and two zeros.
     */
    @Override
    public void addFile(@NonNull FileCreateParams fileCreateParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsRecordDbManagerService dbManagerService = MicroContext.findServiceByName(AbsRecordDbManagerService.class.getName());
        if (dbManagerService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        dbManagerService.addFile(new FileCreateParam(fileCreateParams.deviceUniqueId,
                        fileCreateParams.name,
                        fileCreateParams.recordTime,
                        fileCreateParams.duration,
                        fileCreateParams.recordType,
                        fileCreateParams.audioFormat,
                        fileCreateParams.deviceId,
                        fileCreateParams.fileName,
                        fileCreateParams.wavFileName,
                        fileCreateParams.amplitudes,
                        fileCreateParams.status,
                        fileCreateParams.source,
                        null, null, null, null,
                        null, null, 0, 0),
                new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        TUNIResultUtil.callbackSuccess(successCallback);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void batchRemoveTranslationFiles(@NonNull FileListRemoveParams fileListRemoveParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsTranslationService absTranslationService = MicroContext.findServiceByName(AbsTranslationService.class.getName());
        if (absTranslationService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        absTranslationService.removeFiles(fileListRemoveParams.fileIds, new IRecordCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                TUNIResultUtil.callbackSuccess(successCallback);
            }

            @Override
            public void onError(String code, String error) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
            }
        });

    }

    /**
     * Builds one FileTransferItem per request entry by copying the fields that match by name,
     * keeping the original order. files must be non-null; an empty list results in an empty batch
     * being sent. The request and the converted list are both logged.
     */
    public void batchUpdateTransfer(@NonNull FileTransferParams fileTransferParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsRecordDbManagerService dbManagerService = MicroContext.findServiceByName(AbsRecordDbManagerService.class.getName());
        if (dbManagerService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        L.i(TAG, "batchUpdateTransfer request:" + fileTransferParams.files);
        List<FileTransferItem> paramList = new ArrayList<>();
        for (int i = 0; i < fileTransferParams.files.size(); i++) {
            FileTransferItem item = new FileTransferItem();
            ClassSwitchUtil.copyMatchingFields(fileTransferParams.files.get(i), item);
            paramList.add(item);
        }
        L.i(TAG, "batchUpdateTransfer paramList:" + paramList);
        dbManagerService.batchUpdateTransfer(paramList, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                // Both outcomes are logged after the channel callback has been answered.
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
                L.e(TAG, "batchUpdateTransfer onError:" + errorMessage);
            }

            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
                L.i(TAG, "batchUpdateTransfer onSuccess");
            }
        });
    }

    /**
     * Empty body: no gains are published and neither callback is invoked.
     */
    @WorkerThread
    public void publishGains(@NonNull SoundGainsRequest request, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {

    }

    /**
     * Empty body: detection never starts and neither callback is invoked.
     */
    @WorkerThread
    public void detect(@NonNull SoundDetectRequest request, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {

    }

    /**
     * Empty body: neither callback is invoked.
     */
    @WorkerThread
    public void stopDetect(ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {

    }

    @Override
    public void loadOfflineFile(@NonNull LoadFileRequest loadFileRequest, ITUNIChannelCallback<ThingPluginResult<Long>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (TextUtils.isEmpty(loadFileRequest.deviceId)) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsAIFileDownloadService downloadService = MicroContext.findServiceByName(AbsAIFileDownloadService.class.getName());
        if (downloadService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        downloadService.loadOfflineFile(loadFileRequest.deviceId,
                loadFileRequest.channel, loadFileRequest.sessionId,
                new IOfflineFilesProgress() {
                    @Override
                    public void onProgress(com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus status) {
                        // Every progress report is converted with transformFileStatusData, which
                        // requires every part of the status tree to be non-null.
                        onOfflineFilesProgressEvent(transformFileStatusData(status));
                    }

                    @Override
                    public void onSuccess(long fileId) {
                        TUNIResultUtil.callbackSuccessData(successCallback, fileId);
                    }

                    @Override
                    public void onError(String code, String error) {
                        TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
                    }
                });
    }

    @Override
    public void getDeviceOfflineFileStatus(@NonNull RecordTaskRequest request, ITUNIChannelCallback<ThingPluginResult<DeviceOfflineFileStatus>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (TextUtils.isEmpty(request.deviceId)) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsAIFileDownloadService downloadService = MicroContext.findServiceByName(AbsAIFileDownloadService.class.getName());
        if (downloadService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        downloadService.getDeviceOfflineFileStatus(request.deviceId, new IRecordCallBack<com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus>() {
            @Override
            public void onSuccess(com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus result) {
                DeviceOfflineFileStatus res = transformFileStatusData(result);
                TUNIResultUtil.callbackSuccessData(successCallback, res);
            }

            @Override
            public void onError(String code, String error) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
            }
        });
    }

    @Override
    public void file(@NonNull FileParams fileParams, ITUNIChannelCallback<ThingPluginResult<File>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        // An id of 0 is treated as missing. When ext is absent, an amplitude limit of 0 is passed
        // to the service.
        if (fileParams.fileId == 0) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordDbManagerService dbManagerService = MicroContext.findServiceByName(AbsRecordDbManagerService.class.getName());
        if (dbManagerService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        int maxCount = fileParams.ext != null ? fileParams.ext.amplitudeMaxCount : 0;
        dbManagerService.getFile(fileParams.fileId,
                maxCount,
                new IRecordCallBack<RecordTransferResultBean>() {
                    @Override
                    public void onSuccess(RecordTransferResultBean result) {
                        File file = new File();
                        try {
                            // Copies the service bean's fields into File, matching them by name.
                            ClassSwitchUtil.copyMatchingFields(result, file);
                        } catch (Exception e) {
                            TUNIResultUtil.callbackPluginErrorMsg(errorCallback, TUNIPluginError.METHOD_UNKNOWN, "Data conversion error");
                        }
                        TUNIResultUtil.callbackSuccessData(successCallback, file);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
                    }
                });

    }

    @Override
    public void files(@NonNull FilesParams filesParams, ITUNIChannelCallback<ThingPluginResult<List<File>>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsRecordDbManagerService dbManagerService = MicroContext.findServiceByName(AbsRecordDbManagerService.class.getName());
        if (dbManagerService == null) {
            TUNIResultUtil.callbackPluginErrorMsg(errorCallback, TUNIPluginError.UNDEFINED_MODULE, "can't get dbManagerService");
            return;
        }

        FilesParam filesParam = new FilesParam(null, null, filesParams.deviceId, null, null, null, null, null, null, filesParams.pageSize);
        if (filesParams.directoryId != null) {
            filesParam.setDirectoryId(Long.valueOf(filesParams.directoryId));
        }
        if (filesParams.recordType != null) {
            filesParam.setRecordType(Integer.valueOf(filesParams.recordType));
        }
        if (filesParams.transfer != null) {
            filesParam.setTransfer(Integer.valueOf(filesParams.transfer));
        }
        if (filesParams.source != null) {
            filesParam.setSource(Integer.valueOf(filesParams.source));
        }
        if (filesParams.remove != null) {
            filesParam.setRemove(Boolean.valueOf(filesParams.remove));
        }
        if (filesParams.orderBy != null) {
            filesParam.setOrderBy(Integer.valueOf(filesParams.orderBy));
        }
        if (filesParams.asc != null) {
            filesParam.setAsc(Integer.valueOf(filesParams.asc));
        }
        if (filesParams.lastFileId != null) {
            // Math.toIntExact throws ArithmeticException when the cursor does not fit in an int.
            // For example, 3000000000 throws, while 2000000000 passes through unchanged.
            filesParam.setLastFileId(Math.toIntExact(filesParams.lastFileId));
        }
        dbManagerService.getFiles(filesParam,
                new IRecordCallBack<List<RecordTransferResultBean>>() {
                    @Override
                    public void onSuccess(List<RecordTransferResultBean> result) {
                        List<File> res = new ArrayList<>();
                        // The whole raw result list is logged before conversion, and the converted
                        // list again after it.
                        L.i(TAG, "objects:" + result.toString());
                        try {
                            ClassSwitchUtil.copyMatchingFields(result, res);
                            L.i(TAG, "after convert:" + res);
                        } catch (Exception e) {
                            L.i(TAG, "Data conversion error");
                            TUNIResultUtil.callbackPluginErrorMsg(errorCallback, TUNIPluginError.METHOD_UNKNOWN, "Data conversion error");
                        }
                        TUNIResultUtil.callbackSuccessData(successCallback, res);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
                        L.i(TAG, "get files fail");
                    }
                });
    }

    @Override
    public void directories(@NonNull DirectoriesParams directoriesParams, ITUNIChannelCallback<ThingPluginResult<List<Directory>>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsRecordDbManagerService dbManagerService = MicroContext.findServiceByName(AbsRecordDbManagerService.class.getName());
        if (dbManagerService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }

        DirectoriesParam param = new DirectoriesParam();
        if (directoriesParams.orderBy != null) {
            param.orderBy = Integer.valueOf(directoriesParams.orderBy);
        }
        if (directoriesParams.asc != null) {
            param.asc = Integer.valueOf(directoriesParams.asc);
        }
        dbManagerService.getDirectories(param,
                new IRecordCallBack<List<DirectoryResult>>() {
                    @Override
                    public void onSuccess(List<DirectoryResult> result) {
                        List<Directory> res = new ArrayList<>();
                        try {
                            ClassSwitchUtil.copyMatchingFields(result, res);
                        } catch (Exception e) {
                            TUNIResultUtil.callbackPluginErrorMsg(errorCallback, TUNIPluginError.METHOD_UNKNOWN, "Data conversion error");
                        }
                        TUNIResultUtil.callbackSuccessData(successCallback, res);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void getTranslateFileList(@NonNull TranslateFileParams translateFileParams, ITUNIChannelCallback<ThingPluginResult<List<TranslateFile>>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsTranslationService absTranslationService = MicroContext.findServiceByName(AbsTranslationService.class.getName());
        if (absTranslationService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }

        // 参数均为 String，需要自行转换为 Integer
        Integer recordType = null;
        if (translateFileParams.recordType != null && !translateFileParams.recordType.isEmpty()) {
            recordType = Integer.valueOf(translateFileParams.recordType);
        }
        Integer orderBy = null;
        if (translateFileParams.orderBy != null && !translateFileParams.orderBy.isEmpty()) {
            orderBy = Integer.valueOf(translateFileParams.orderBy);
        }
        Integer asc = null;
        if (translateFileParams.asc != null && !translateFileParams.asc.isEmpty()) {
            asc = Integer.valueOf(translateFileParams.asc);
        }
        absTranslationService.getFileList(new TranslationFilesParams(recordType, orderBy, asc),
                new IRecordCallBack<List<TranslationFile>>() {
                    @Override
                    public void onSuccess(List<TranslationFile> result) {
                        List<TranslateFile> translateFileList = new ArrayList<>();
                        // Each translation file is copied, field by field by matching names, into
                        // a new TranslateFile, keeping the service's order. The result list must
                        // be non-null.
                        for (TranslationFile file : result) {
                            TranslateFile translateFile = new TranslateFile();
                            ClassSwitchUtil.copyMatchingFields(file, translateFile);
                            translateFileList.add(translateFile);
                        }
                        TUNIResultUtil.callbackSuccessData(successCallback, translateFileList);
                    }

                    @Override
                    public void onError(String code, String error) {
                        TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
                    }
                });


    }

    @Override
    public void getTranslateFileDetail(@NonNull GetTranslateFileDetailParams getTranslateFileDetailParams, ITUNIChannelCallback<ThingPluginResult<TranslateFileDetail>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsTranslationService absTranslationService = MicroContext.findServiceByName(AbsTranslationService.class.getName());
        if (absTranslationService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // A null amplitude limit becomes 0. A non-null value is parsed with Integer.parseInt, so
        // an empty or non-numeric string throws before the service is called.
        absTranslationService.getFileDetail(getTranslateFileDetailParams.fileId,
                getTranslateFileDetailParams.amplitudeMaxCount != null ?
                        Integer.parseInt(getTranslateFileDetailParams.amplitudeMaxCount) : 0,
                new IRecordCallBack<TranslationFile>() {
                    @Override
                    public void onSuccess(TranslationFile result) {
                        TranslateFileDetail detail = new TranslateFileDetail();
                        ClassSwitchUtil.copyMatchingFields(result, detail);
                        TUNIResultUtil.callbackSuccessData(successCallback, detail);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void countFiles(@NonNull CountFilesParams countFilesParams, ITUNIChannelCallback<ThingPluginResult<CountFilesResult>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsRecordDbManagerService dbManagerService = MicroContext.findServiceByName(AbsRecordDbManagerService.class.getName());
        if (dbManagerService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // The device id goes into the fourth constructor slot. The other filters are set only when
        // the request supplies them.
        CountFilesParam countFilesParam = new CountFilesParam(null, null, null, countFilesParams.deviceId, null);
        if (countFilesParams.directoryId != null) {
            countFilesParam.setDirectoryId(Long.valueOf(countFilesParams.directoryId));
        }
        if (countFilesParams.recordType != null) {
            countFilesParam.setRecordType(Integer.valueOf(countFilesParams.recordType));
        }
        if (countFilesParams.remove != null) {
            countFilesParam.setRemove(Boolean.valueOf(countFilesParams.remove));
        }
        if (countFilesParams.source != null) {
            countFilesParam.setSource(Integer.valueOf(countFilesParams.source));
        }
        dbManagerService.countFiles(countFilesParam, new IRecordCallBack<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                // The service's count is wrapped in a result bean so that the channel receives an
                // object rather than a bare number.
                CountFilesResult res = new CountFilesResult();
                res.count = result;
                TUNIResultUtil.callbackSuccessData(successCallback, res);
            }

            @Override
            public void onError(String code, String error) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
            }
        });
    }

    @Override
    public void syncNoteRecord(ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsCloudSyncSwitchService absCloudSyncSwitchService = MicroContext.findServiceByName(AbsCloudSyncSwitchService.class.getName());
        if (absCloudSyncSwitchService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        absCloudSyncSwitchService.syncNoteRecordsNow(new CommTTTResultCallback(successCallback, errorCallback));
    }

    /**
     * Queries the current switch state and answers with the same field mapping as
     * cloudSwitchListener. A null result is reported as UNDEFINED_MODULE. Right after issuing the
     * query, it also emits the audio sync service's current file-list status as an event.
     */
    public void getCloudSyncSwitchStatus(ITUNIChannelCallback<ThingPluginResult<CloudSyncSwitchStatus>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsCloudSyncSwitchService absCloudSyncSwitchService = MicroContext.findServiceByName(AbsCloudSyncSwitchService.class.getName());
        if (absCloudSyncSwitchService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        absCloudSyncSwitchService.getSwitchStatus(new ICloudSyncSwitchCallBack<CloudSyncSwitchParam, Long>() {
            @Override
            public void onSuccess(CloudSyncSwitchParam result, Long modifyTime) {
                if (result == null) {
                    TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
                    return;
                }
                CloudSyncSwitchStatus status = new CloudSyncSwitchStatus();
                status.syncType = result.getSyncType() == null ? 0 : result.getSyncType();
                status.modifyTime = modifyTime;
                status.enabled = result.getEnabled();
                TUNIResultUtil.callbackSuccessData(successCallback, status);
            }
        });
        // 同时推送当前的文件列表同步状态
        AbsAudioSyncService audioSyncService = MicroContext.findServiceByName(AbsAudioSyncService.class.getName());
        if (audioSyncService != null) {
            // This event is emitted synchronously after the query has been issued, so it may reach
            // the listener before the switch status callback fires. It is skipped when the audio
            // sync service is unavailable.
            onFileListUpdateStatusEvent(ClassSwitchUtil.toUpdateStatus(audioSyncService.getSyncStatus()));
        }
    }

    @Override
    public void syncDownloadNoteAudio(@NonNull UpdateAudioParams updateAudioParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsAudioSyncService audioSyncService = MicroContext.findServiceByName(AbsAudioSyncService.class.getName());
        if (audioSyncService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        ArrayList<RecordFile> recordFileList = new ArrayList<>();
        recordFileList.add(ClassSwitchUtil.toRecordFile(updateAudioParams));

        audioSyncService.addFiles(recordFileList);
        audioSyncService.startUpload();
        TUNIResultUtil.callbackSuccess(successCallback);
    }

    @Override
    public void recordTask(@NonNull RecordTaskRequest recordTaskRequest, ITUNIChannelCallback<ThingPluginResult<RecordTaskResult>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (!ensureValid()) {
            return;
        }
        if (TextUtils.isEmpty(recordTaskRequest.deviceId)) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }

        AbsRecordService recordService = MicroContext.findServiceByName(AbsRecordService.class.getName());
        if (recordService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        RecordStatusBean recordStatusBean = recordService.getRecordStatus(recordTaskRequest.deviceId);
        RecordTaskResult result = new RecordTaskResult();
        if (recordStatusBean != null) {
            result.task = new RecordTask();
            result.task.state = recordStatusBean.getStatus();
            result.task.userRecordDuration = recordStatusBean.getDuration();
            result.task.recordType = recordStatusBean.getType();
        } else {
            result.task = null;
        }
        TUNIResultUtil.callbackSuccessData(successCallback, result);
    }

    @Override
    public void recordTransferTask(@NonNull RecordTransferTaskParams recordTransferTaskParams, ITUNIChannelCallback<ThingPluginResult<RecordTransferTaskResponse>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if (!ensureValid()) {
            return;
        }
        if (TextUtils.isEmpty(recordTransferTaskParams.deviceId)) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }

        AbsRecordService recordService = MicroContext.findServiceByName(AbsRecordService.class.getName());
        if (recordService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }

        RecordStatusBean recordStatusBean = recordService.getRecordStatus(recordTransferTaskParams.deviceId);
        RecordTransferTaskResponse result = new RecordTransferTaskResponse();
        if (recordStatusBean != null) {
            result.task = new RecordTransferTask();
            result.task.state = recordStatusBean.getStatus();
            result.task.userRecordDuration = recordStatusBean.getDuration();
            // Nullable boxed values default to 0 or false. For example, a bean with no transfer
            // type reports transferType 0, and one with needTranslate unset reports false.
            // Languages, ids and the record id are copied as they are and may be null.
            result.task.recordType = recordStatusBean.getType() == null ? 0 : recordStatusBean.getType();
            result.task.transferType = recordStatusBean.getTransferType() == null ? 0 : recordStatusBean.getTransferType();
            result.task.needTranslate = recordStatusBean.getNeedTranslate() == null ? false : recordStatusBean.getNeedTranslate();
            result.task.originalLanguage = recordStatusBean.getOriginalLanguage();
            result.task.targetLanguage = recordStatusBean.getTargetLanguage();
            result.task.currentRealTimeAsrId = recordStatusBean.getCurrentRealTimeAsrId();
            result.task.recordId = recordStatusBean.getRecordId();
            result.task.devId = recordStatusBean.getDevId();
            result.task.audioSource = recordStatusBean.getAudioSource() == null ? 0 : recordStatusBean.getAudioSource();
            L.i(TAG, "recordTransferTask");
        } else {
            result.task = null;
        }
        TUNIResultUtil.callbackSuccessData(successCallback, result);
    }

    @Override
    public void getRecordTransferResultList(@NonNull GetRecordTransferResultListParams getRecordTransferResultListParams, ITUNIChannelCallback<ThingPluginResult<List<RecordTransferResult>>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsRecordDbManagerService dbManagerService = MicroContext.findServiceByName(AbsRecordDbManagerService.class.getName());
        if (dbManagerService == null) {
            TUNIResultUtil.callbackPluginErrorMsg(errorCallback, TUNIPluginError.UNDEFINED_MODULE, "can't get dbManagerService");
            return;
        }

        FilesParam filesParam = new FilesParam(null, null, getRecordTransferResultListParams.deviceId, null, null, null, null, null, null, getRecordTransferResultListParams.pageSize);
        if (getRecordTransferResultListParams.directoryId != null) {
            filesParam.setDirectoryId(Long.valueOf(getRecordTransferResultListParams.directoryId));
        }
        if (getRecordTransferResultListParams.recordType != null) {
            filesParam.setRecordType(Integer.valueOf(getRecordTransferResultListParams.recordType));
        }
        if (getRecordTransferResultListParams.transfer != null) {
            filesParam.setTransfer(Integer.valueOf(getRecordTransferResultListParams.transfer));
        }
        if (getRecordTransferResultListParams.source != null) {
            filesParam.setSource(Integer.valueOf(getRecordTransferResultListParams.source));
        }
        if (getRecordTransferResultListParams.remove != null) {
            filesParam.setRemove(Boolean.valueOf(getRecordTransferResultListParams.remove));
        }
        if (getRecordTransferResultListParams.orderBy != null) {
            filesParam.setOrderBy(Integer.valueOf(getRecordTransferResultListParams.orderBy));
        }
        if (getRecordTransferResultListParams.asc != null) {
            filesParam.setAsc(Integer.valueOf(getRecordTransferResultListParams.asc));
        }
        if (getRecordTransferResultListParams.lastRecordTransferId != null) {
            filesParam.setLastFileId(Integer.valueOf(getRecordTransferResultListParams.lastRecordTransferId));
        }

        dbManagerService.getFiles(filesParam,
                new IRecordCallBack<List<RecordTransferResultBean>>() {
                    @Override
                    public void onSuccess(List<RecordTransferResultBean> result) {
                        List<RecordTransferResult> res = new ArrayList<>();
                        L.i(TAG, "objects:" + result.toString());
                        try {
                            ClassSwitchUtil.copyMatchingFields(result, res);
                            L.i(TAG, "after convert:" + res);
                        } catch (Exception e) {
                            L.i(TAG, "Data conversion error");
                            TUNIResultUtil.callbackPluginErrorMsg(errorCallback, TUNIPluginError.METHOD_UNKNOWN, "Data conversion error");
                        }
                        TUNIResultUtil.callbackSuccessData(successCallback, res);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
                        L.i(TAG, "get files fail");
                    }
                });
    }

    @Override
    public void getRecordTransferResultDetail(@NonNull GetRecordTransferResultDetailParams getRecordTransferResultDetailParams, ITUNIChannelCallback<ThingPluginResult<RecordTransferResult>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        // The record id must be non-empty. Lookup is by record id rather than by numeric file id,
        // unlike the file method.
        if (TextUtils.isEmpty(getRecordTransferResultDetailParams.recordId)) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordDbManagerService dbManagerService = MicroContext.findServiceByName(AbsRecordDbManagerService.class.getName());
        if (dbManagerService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }

        // A null amplitude limit becomes 0. A present value is parsed with Integer.parseInt, which
        // throws on an empty or non-numeric string.
        int maxCount = getRecordTransferResultDetailParams.amplitudeMaxCount != null ?
                Integer.parseInt(getRecordTransferResultDetailParams.amplitudeMaxCount) : 0;
        dbManagerService.getFileByRecordId(getRecordTransferResultDetailParams.recordId,
                maxCount,
                new IRecordCallBack<RecordTransferResultBean>() {
                    @Override
                    public void onSuccess(RecordTransferResultBean result) {
                        RecordTransferResult res = new RecordTransferResult();
                        try {
                            ClassSwitchUtil.copyMatchingFields(result, res);
                        } catch (Exception e) {
                            TUNIResultUtil.callbackPluginErrorMsg(errorCallback, TUNIPluginError.METHOD_UNKNOWN, "Data conversion error");
                        }
                        TUNIResultUtil.callbackSuccessData(successCallback, res);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void updateRecordTransferResult(@NonNull UpdateRecordTransferResultParams updateRecordTransferResultParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsRecordDbManagerService dbManagerService = MicroContext.findServiceByName(AbsRecordDbManagerService.class.getName());
        if (updateRecordTransferResultParams.recordTransferId == 0) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        if (dbManagerService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        FileUpdateParam param = new FileUpdateParam(updateRecordTransferResultParams.recordTransferId, null,
                updateRecordTransferResultParams.name, updateRecordTransferResultParams.fileName,
                updateRecordTransferResultParams.wavFileName, updateRecordTransferResultParams.amplitudes,
                null, null, null, updateRecordTransferResultParams.storageKey, null);
        if (updateRecordTransferResultParams.directoryId != null) {
            param.setDirectoryId(Long.valueOf(updateRecordTransferResultParams.directoryId));
        }
        if (updateRecordTransferResultParams.status != null) {
            param.setStatus(Integer.valueOf(updateRecordTransferResultParams.status));
        }
        if (updateRecordTransferResultParams.visit != null) {
            // Visit may come as a word or as a number. "true" maps to 1 and "false" maps to 0; any
            // other value goes through Integer.valueOf, so "2" becomes 2, while "yes" throws
            // NumberFormatException.
            if ("true".equals(updateRecordTransferResultParams.visit)) {
                param.setVisit(1);
            } else if ("false".equals(updateRecordTransferResultParams.visit)) {
                param.setVisit(0);
            } else {
                param.setVisit(Integer.valueOf(updateRecordTransferResultParams.visit));
            }
        }
        if (updateRecordTransferResultParams.remove != null) {
            param.setRemove(Boolean.valueOf(updateRecordTransferResultParams.remove));
        }
        if (updateRecordTransferResultParams.transfer != null) {
            param.setTransfer(Integer.valueOf(updateRecordTransferResultParams.transfer));
        }
        dbManagerService.updateFile(param, new IResultCallback() {
            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
            }
        });
    }

    @Override
    public void removeRecordTransferResult(@NonNull RemoveRecordTransferResultParams removeRecordTransferResultParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsRecordDbManagerService dbManagerService = MicroContext.findServiceByName(AbsRecordDbManagerService.class.getName());
        if (removeRecordTransferResultParams.recordTransferId == 0) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        if (dbManagerService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }

        // The second RemoveParam argument is always true here, where removeFile takes it from the
        // request's isDeleteAll.
        dbManagerService.removeFile(new RemoveParam(removeRecordTransferResultParams.recordTransferId, true), new IResultCallback() {
            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
            }
        });
    }

    @Override
    public void saveRecordTransferSummaryResult(@NonNull SaveRecordTransferSummaryResultParams saveRecordTransferSummaryResultParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsRecordDbManagerService dbManagerService = MicroContext.findServiceByName(AbsRecordDbManagerService.class.getName());
        if (dbManagerService == null) {
            TUNIResultUtil.callbackPluginErrorMsg(errorCallback, TUNIPluginError.UNDEFINED_MODULE, "can't get dbManagerService");
            return;
        }
        dbManagerService.saveSummaryResult(saveRecordTransferSummaryResultParams.recordTransferId, saveRecordTransferSummaryResultParams.text, new IResultCallback() {
            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
            }
        });
    }

    @Override
    public void saveRecordTransferRecognizeResult(@NonNull SaveRecordTransferRecognizeResultParams saveRecordTransferRecognizeResultParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsRecordDbManagerService dbManagerService = MicroContext.findServiceByName(AbsRecordDbManagerService.class.getName());
        if (dbManagerService == null) {
            TUNIResultUtil.callbackPluginErrorMsg(errorCallback, TUNIPluginError.UNDEFINED_MODULE, "can't get dbManagerService");
            return;
        }
        dbManagerService.saveRecognizeResult(saveRecordTransferRecognizeResultParams.recordTransferId, saveRecordTransferRecognizeResultParams.text, new IResultCallback() {
            @Override
            public void onSuccess() {
                TUNIResultUtil.callbackSuccess(successCallback);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
            }
        });

    }

    @Override
    public void saveRecordTransferRealTimeRecognizeResult(@NonNull SaveRecordTransferRealTimeRecognizeResultParams saveRecordTransferRealTimeRecognizeResultParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsRecordDbManagerService dbManagerService = MicroContext.findServiceByName(AbsRecordDbManagerService.class.getName());
        if (dbManagerService == null) {
            TUNIResultUtil.callbackPluginErrorMsg(errorCallback, TUNIPluginError.UNDEFINED_MODULE, "can't get dbManagerService");
            return;
        }
        dbManagerService.saveRealTimeRecognizeResult(saveRecordTransferRealTimeRecognizeResultParams.asrId, saveRecordTransferRealTimeRecognizeResultParams.text,
                saveRecordTransferRealTimeRecognizeResultParams.asr, saveRecordTransferRealTimeRecognizeResultParams.translate,
                new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        TUNIResultUtil.callbackSuccess(successCallback);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
                    }
                });

    }

    @Override
    public void getRecordTransferTemplate(@NonNull GetRecordTransferTemplateParams getRecordTransferTemplateParams, ITUNIChannelCallback<ThingPluginResult<getRecordTransferTemplateResponse>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsTransferService transferService = MicroContext.findServiceByName(AbsTransferService.class.getName());
        if (transferService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        transferService.getTransferTemplate(getRecordTransferTemplateParams.deviceId,
                getRecordTransferTemplateParams.bizType, new IRecordCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        getRecordTransferTemplateResponse response = new getRecordTransferTemplateResponse();
                        response.result = result;
                        TUNIResultUtil.callbackSuccessData(successCallback, response);
                    }

                    @Override
                    public void onError(String code, String error) {
                        TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
                    }
                });
    }

    @Override
    public void getRecordTransferSummaryResult(@NonNull GetRecordTransferSummaryResultParams getRecordTransferSummaryResultParams, ITUNIChannelCallback<ThingPluginResult<GetRecordTransferSummaryResultResponse>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsTransferService absTransferService = MicroContext.findServiceByName(AbsTransferService.class.getName());
        if (absTransferService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        absTransferService.getTransferSummaryResult(getRecordTransferSummaryResultParams.recordTransferId, getRecordTransferSummaryResultParams.from,
                new IRecordCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        GetRecordTransferSummaryResultResponse response = new GetRecordTransferSummaryResultResponse();
                        response.text = result;
                        TUNIResultUtil.callbackSuccessData(successCallback, response);
                    }

                    @Override
                    public void onError(String code, String error) {
                        TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
                    }
                });
    }

    @Override
    public void getRecordTransferRecognizeResult(@NonNull GetRecordTransferRecognizeResultParams getRecordTransferRecognizeResultParams, ITUNIChannelCallback<ThingPluginResult<GetRecordTransferRecognizeResultResponse>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsTransferService absTransferService = MicroContext.findServiceByName(AbsTransferService.class.getName());
        if (absTransferService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        absTransferService.getTransferResult(getRecordTransferRecognizeResultParams.recordTransferId, getRecordTransferRecognizeResultParams.from,
                new IRecordCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        GetRecordTransferRecognizeResultResponse response = new GetRecordTransferRecognizeResultResponse();
                        response.text = result;
                        TUNIResultUtil.callbackSuccessData(successCallback, response);
                    }

                    @Override
                    public void onError(String code, String error) {
                        TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
                    }
                });
    }

    @Override
    public void getRecordTransferRealTimeResult(@NonNull GetRecordTransferRealTimeResultParams getRecordTransferRealTimeResultParams, ITUNIChannelCallback<ThingPluginResult<GetRecordTransferRealTimeResultResponse>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsRecordDbManagerService dbManagerService = MicroContext.findServiceByName(AbsRecordDbManagerService.class.getName());
        if (dbManagerService == null) {
            TUNIResultUtil.callbackPluginErrorMsg(errorCallback, TUNIPluginError.UNDEFINED_MODULE, "can't get dbManagerService");
            return;
        }
        dbManagerService.getRealTimeResult(getRecordTransferRealTimeResultParams.fileId, getRecordTransferRealTimeResultParams.recordId,
                getRecordTransferRealTimeResultParams.asrId,
                new IRecordCallBack<List<RecordTransferRealTimeResult>>() {
                    @Override
                    public void onSuccess(List<RecordTransferRealTimeResult> result) {
                        GetRecordTransferRealTimeResultResponse response = new GetRecordTransferRealTimeResultResponse();
                        ArrayList<RecordTransferRealTimeItem> items = new ArrayList<>();
                        try {
                            ClassSwitchUtil.copyMatchingFields(result, items);
                            response.list = items;
                        } catch (Exception e) {
                            TUNIResultUtil.callbackPluginErrorMsg(errorCallback, TUNIPluginError.METHOD_UNKNOWN, "Data conversion error");
                        }
                        TUNIResultUtil.callbackSuccessData(successCallback, response);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
                    }
                });

    }

    @Override
    public void getRecordTransferProcessStatus(@NonNull GetRecordTransferProcessStatusParams getRecordTransferProcessStatusParams, ITUNIChannelCallback<ThingPluginResult<GetRecordTransferProcessStatusResponse>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsTransferService absTransferService = MicroContext.findServiceByName(AbsTransferService.class.getName());
        if (absTransferService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        absTransferService.getTaskStatus(ClassSwitchUtil.toTaskStatusParam(getRecordTransferProcessStatusParams),
                new IRecordCallBack<TaskStatusResponse>() {
                    @Override
                    public void onSuccess(TaskStatusResponse result) {
                        GetRecordTransferProcessStatusResponse response = ClassSwitchUtil.toProcessStatusResponse(result);
                        TUNIResultUtil.callbackSuccessData(successCallback, response);
                    }

                    @Override
                    public void onError(String code, String error) {
                        TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
                    }
                });

    }

    @Override
    public void startTranslate(@NonNull TranslateRequest request, ITUNIChannelCallback<ThingPluginResult<TranslateResult>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsTranslationService translationService = MicroContext.findServiceByName(AbsTranslationService.class.getName());
        if (translationService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        translationService.translateText(request.originText,
                request.originLanguage,
                request.targetLanguage,
                new IRecordCallBack<TranslationResult>() {
                    @Override
                    public void onSuccess(TranslationResult result) {
                        TranslateResult translateResult = new TranslateResult();
                        TranslationDetail detail = result.getTranslateResult().get(0);
                        translateResult.originText = detail.getSrc();
                        translateResult.translateText = detail.getDst();
                        translateResult.originLanguage = result.getFrom();
                        translateResult.targetLanguage = result.getTo();
                        TUNIResultUtil.callbackSuccessData(successCallback, translateResult);
                    }

                    @Override
                    public void onError(String code, String error) {
                        TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
                    }
                });
    }

    @Override
    public void sendToNote(@NonNull SendToNoteRequest request, ITUNIChannelCallback<ThingPluginResult<SendToNoteResult>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        AbsTranslationService translationService = MicroContext.findServiceByName(AbsTranslationService.class.getName());
        if (translationService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        translationService.sendToNote(request.fileId, new IRecordCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                SendToNoteResult sendToNoteResult = new SendToNoteResult();
                sendToNoteResult.fileId = result;
                TUNIResultUtil.callbackSuccessData(successCallback, sendToNoteResult);
            }

            @Override
            public void onError(String code, String error) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.METHOD_UNKNOWN, code, error);
            }
        });
    }

    /**
     * Fed from three sources: the add path of recordFileUpdateCallback, syncDownMergeManager's
     * status updates, and getCloudSyncSwitchStatus.
     */
    @Override
    public void onFileListUpdateStatusEvent(FileListUpdateStatus fileListUpdateStatus) {
        sendEvent("TUniAudioDetectManager.onFileListUpdateStatusEvent", fileListUpdateStatus, null);
    }

    /**
     * Empty body: no event is emitted for detail updates.
     */
    @Override
    public void onFileDetailUpdateStatusEvent(RecordUpdateItem recordUpdateItem) {

    }

    /**
     * Emits the record-finish event as given. None of the listeners in this class calls it; the
     * transfer path uses onRecordTransferFinishEvent instead.
     */
    @Override
    public void onRecordFinishEvent(RecordFinishError recordFinishError) {
        sendEvent("TUniAudioDetectManager.onRecordFinishEvent", recordFinishError, null);
    }

    @Override
    public void onRecordAmplitudeUpdateEvent(Amplitude amplitude) {
        sendEvent("TUniAudioDetectManager.onRecordAmplitudeUpdateEvent", amplitude, null);
    }

    @Override
    public void onRecordStatusUpdateEvent(RecordStatus recordStatus) {
        sendEvent("TUniAudioDetectManager.onRecordStatusUpdateEvent", recordStatus, null);
    }

    @Override
    public void onRecordSwitchAudioSourceEvent(SwitchAudioSource switchAudioSource) {
        sendEvent("TUniAudioDetectManager.onRecordSwitchAudioSourceEvent", switchAudioSource, null);
    }

    /**
     * 录音转文件的文件上传进度
     *
     * @param fileUploadProgress
     */
    @Override
    public void onRecordTransferFileUploadEvent(FileUploadProgress fileUploadProgress) {
        // Invoked by recordListener's onTransferProgress with the file id and progress value.
        sendEvent("TUniAudioDetectManager.onRecordTransferFileUploadEvent", fileUploadProgress, null);
    }

    /**
     * 录音转文件录制状态
     *
     * @param transferStatus
     */
    @Override
    public void onRecordTransferStatusUpdateEvent(RecordTransferStatus transferStatus) {
        // Invoked by recordListener's onRecordStatus, carrying only the device id and state.
        sendEvent("TUniAudioDetectManager.onRecordTransferStatusUpdateEvent", transferStatus, null);
    }

    /**
     * 录音转文件录制结束
     *
     * @param recordTransferFinishError
     */
    @Override
    public void onRecordTransferFinishEvent(RecordTransferFinishError recordTransferFinishError) {
        // Invoked by recordListener's onError, so service errors reach listeners through this
        // finish event.
        sendEvent("TUniAudioDetectManager.onRecordTransferFinishEvent", recordTransferFinishError, null);
    }

    /**
     * 录音转文件 振幅
     *
     * @param recordTransferAmplitude
     */
    @Override
    public void onRecordTransferAmplitudeUpdateEvent(RecordTransferAmplitude recordTransferAmplitude) {
        sendEvent("TUniAudioDetectManager.onRecordTransferAmplitudeUpdateEvent", recordTransferAmplitude, null);
    }

    @Override
    public void onRecordTransferRealTimeRecognizeStatusUpdateEvent(RecordTransferRealTimeRecognizeStatus recordTransferRealTimeRecognizeStatus) {
        // The log line is written in the send-end callback, so only events that were actually
        // dispatched get logged, after delivery and on the main thread.
        sendEvent("TUniAudioDetectManager.onRecordTransferRealTimeRecognizeStatusUpdateEvent", recordTransferRealTimeRecognizeStatus, new SendEndCallback() {
            @Override
            public void onSendEnd() {
                L.i(TAG, "onRecordTransferRealTimeRecognizeStatusUpdateEvent" + " phase:"
                        + recordTransferRealTimeRecognizeStatus.phase + " state:"
                        + recordTransferRealTimeRecognizeStatus.status + " text:"
                        + recordTransferRealTimeRecognizeStatus.text);
            }
        });
    }

    @Override
    public void onTextTranslateTtsCompleteEvent(TextTranslateTtsComplete textTranslateTtsComplete) {
        // The bean is serialized with fastjson's JSON.toJSONString purely for the log line, and
        // only after the event has been dispatched.
        sendEvent("TUniAudioDetectManager.onTextTranslateTtsCompleteEvent", textTranslateTtsComplete, new SendEndCallback() {
            @Override
            public void onSendEnd() {
                L.i(TAG, "onTextTranslateTtsCompleteEvent:" + JSON.toJSONString(textTranslateTtsComplete));
            }
        });
    }

    @Override
    public void onPushRouteInfoEvent(PushRouteInfoParams pushRouteInfoParams) {
        sendEvent("TUniAudioDetectManager.onPushRouteInfoEvent", pushRouteInfoParams, null);
    }

    /**
     * Forwards the raw map unchanged as the event payload.
     */
    @Override
    public void onPublishGainsProgress(Map map) {
        sendEvent("TUniAudioDetectManager.onPublishGainsProgress", map, null);
    }

    /**
     * Invoked for each progress report that loadOfflineFile receives.
     */
    @Override
    public void onOfflineFilesProgressEvent(DeviceOfflineFileStatus deviceOfflineFileStatus) {
        sendEvent("TUniAudioDetectManager.onOfflineFilesProgressEvent", deviceOfflineFileStatus, null);
    }

    /**
     * Invoked by cloudSwitchListener whenever the sync service pushes a switch change.
     */
    @Override
    public void onCloudSyncSwitchStatusEvent(CloudSyncSwitchStatus cloudSyncSwitchStatus) {
        sendEvent("TUniAudioDetectManager.onCloudSyncSwitchStatusEvent", cloudSyncSwitchStatus, null);
    }

    /**
     * Fed by recordFileUpdateCallback for database changes and by syncDownMergeManager for merged
     * sync changes.
     */
    @Override
    public void onPartialRecordUpdate(PartUpdateRecordList result) {
        sendEvent("TUniAudioDetectManager.onPartialRecordUpdate", result, null);
    }
}
