/*
 * Declares the calls a mini app can make into the audio detect plugin and the events it receives.
 * Each call takes its request bean, marked @NonNull, followed by a success callback and an error
 * callback. The type argument of the success callback's ThingPluginResult names the payload, and a
 * raw ThingPluginResult declares none. The methods from onFileListUpdateStatusEvent on each take a
 * single argument, return nothing and have no callbacks.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager;

import androidx.annotation.NonNull;
import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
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
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileListRemoveParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileListUpdateStatus;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileRemoveParams;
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
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.PartUpdateRecordList;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.PauseRecordRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.PauseRecordTransferParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.ProcessRecordTransferResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.PushRouteInfoParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordFinishError;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordStatus;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTaskRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTaskResult;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferAmplitude;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferFinishError;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferRealTimeRecognizeStatus;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferResult;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferStatus;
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
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.UpdateAudioParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.UpdateRecordTransferResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.getRecordTransferTemplateResponse;
import java.util.List;
import java.util.Map;

/**
 * Recording, transcription, note file and translation methods the audio detect plugin offers to mini
 * apps, and the events it sends them.
 */
public interface ITUniAudioDetectManagerSpec {

    /**
     * Along with syncNoteRecord, this is the only call that takes no request bean, just the
     * success and error callbacks.
     */
    void setup(ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * The record controls from here through switchRecordChannel each take a request type of their
     * own and declare no typed success payload.
     */
    void startRecord(@NonNull StartRecordRequest startRecordRequest, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * StopRecordRequest is a different type from StopRecordTransferParams, which
     * stopRecordTransfer takes.
     */
    void stopRecord(@NonNull StopRecordRequest stopRecordRequest, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * PauseRecordRequest is likewise separate from the PauseRecordTransferParams used by
     * pauseRecordTransfer.
     */
    void pauseRecord(@NonNull PauseRecordRequest pauseRecordRequest, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * ResumeRecordRequest is separate from the ResumeRecordTransferParams used by
     * resumeRecordTransfer.
     */
    void resumeRecord(@NonNull ResumeRecordRequest resumeRecordRequest, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void switchRecordChannel(@NonNull SwitchRecordChannelRequest switchRecordChannelRequest, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void transfer(@NonNull TransferParams transferParam, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void processRecordTransferResult(@NonNull ProcessRecordTransferResultParams processRecordTransferResultParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * pauseRecordTransfer, resumeRecordTransfer, startRecordTransfer and stopRecordTransfer each
     * take their own params bean and declare an untyped success result.
     */
    void pauseRecordTransfer(@NonNull PauseRecordTransferParams pauseRecordTransferParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void resumeRecordTransfer(@NonNull ResumeRecordTransferParams resumeRecordTransferParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void startRecordTransfer(@NonNull StartRecordTransferParams startRecordTransferParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void stopRecordTransfer(@NonNull StopRecordTransferParams stopRecordTransferParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * StartAudioRecordingParams is also the argument of updateParams, so changing that bean
     * affects both calls.
     */
    void startAudioRecording(@NonNull StartAudioRecordingParams startAudioRecordingParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Reuses the StartAudioRecordingParams type rather than a bean of its own.
     */
    void updateParams(@NonNull StartAudioRecordingParams startAudioRecordingParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * DirectoryUpdateParams names the directory by its long directoryId and carries name, icon and
     * color, the same three fields DirectoryCreateParams gives addDirectory.
     */
    void updateDirectory(@NonNull DirectoryUpdateParams directoryUpdateParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * FileListRemoveParams holds a list of fileIds and an isDeleteAll flag;
     * batchRemoveTranslationFiles takes the same bean type.
     */
    void removeFileList(@NonNull FileListRemoveParams fileListRemoveParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * FileRemoveParams holds one long fileId plus the same isDeleteAll flag as the list form.
     */
    void removeFile(@NonNull FileRemoveParams fileRemoveParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * DirectoryRemoveParams holds only a long directoryId.
     */
    void removeDirectory(@NonNull DirectoryRemoveParams directoryRemoveParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * DirectoryCreateParams has no directoryId, and the success callback declares no payload type
     * that could carry one.
     */
    void addDirectory(@NonNull DirectoryCreateParams directoryCreateParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * In FileUpdateParams only fileId is numeric; every other field, including directoryId and
     * status, is a String.
     */
    void updateFile(@NonNull FileUpdateParams fileUpdateParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * FileCreateParams mixes String fields with boxed Long and Integer fields that can be left
     * null.
     */
    void addFile(@NonNull FileCreateParams fileCreateParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void batchRemoveTranslationFiles(@NonNull FileListRemoveParams fileListRemoveParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * The only call whose success payload is a plain Long.
     */
    void loadOfflineFile(@NonNull LoadFileRequest loadFileRequest, ITUNIChannelCallback<ThingPluginResult<Long>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Takes a RecordTaskRequest, the same type as recordTask. It returns the
     * DeviceOfflineFileStatus bean that onOfflineFilesProgressEvent also carries.
     */
    void getDeviceOfflineFileStatus(@NonNull RecordTaskRequest request, ITUNIChannelCallback<ThingPluginResult<DeviceOfflineFileStatus>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * FileParams holds the long fileId and an ext whose amplitudeMaxCount is sent with the
     * request; the answer is one File.
     */
    void file(@NonNull FileParams fileParams, ITUNIChannelCallback<ThingPluginResult<File>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * FilesParams takes its filters and sort options as Strings, with lastFileId and pageSize
     * boxed so they may be null; the answer is a List of File.
     */
    void files(@NonNull FilesParams filesParams, ITUNIChannelCallback<ThingPluginResult<List<File>>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * DirectoriesParams carries orderBy and asc, both as Strings; each Directory in the answer
     * includes an int fileCount.
     */
    void directories(@NonNull DirectoriesParams directoriesParams, ITUNIChannelCallback<ThingPluginResult<List<Directory>>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void getTranslateFileList(@NonNull TranslateFileParams translateFileParams, ITUNIChannelCallback<ThingPluginResult<List<TranslateFile>>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void getTranslateFileDetail(@NonNull GetTranslateFileDetailParams getTranslateFileDetailParams, ITUNIChannelCallback<ThingPluginResult<TranslateFileDetail>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * CountFilesResult.count is a boxed Integer, so a success may carry a null count.
     */
    void countFiles(@NonNull CountFilesParams countFilesParams, ITUNIChannelCallback<ThingPluginResult<CountFilesResult>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void syncNoteRecord(ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void syncDownloadNoteAudio(@NonNull UpdateAudioParams updateAudioParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Shares RecordTaskRequest with getDeviceOfflineFileStatus; its success carries a
     * RecordTaskResult.
     */
    void recordTask(@NonNull RecordTaskRequest recordTaskRequest, ITUNIChannelCallback<ThingPluginResult<RecordTaskResult>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void recordTransferTask(@NonNull RecordTransferTaskParams recordTransferTaskParams, ITUNIChannelCallback<ThingPluginResult<RecordTransferTaskResponse>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * The list and detail calls both answer with RecordTransferResult: as a List here, and as one
     * object from getRecordTransferResultDetail.
     */
    void getRecordTransferResultList(@NonNull GetRecordTransferResultListParams getRecordTransferResultListParams, ITUNIChannelCallback<ThingPluginResult<List<RecordTransferResult>>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void getRecordTransferResultDetail(@NonNull GetRecordTransferResultDetailParams getRecordTransferResultDetailParams, ITUNIChannelCallback<ThingPluginResult<RecordTransferResult>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void updateRecordTransferResult(@NonNull UpdateRecordTransferResultParams updateRecordTransferResultParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void removeRecordTransferResult(@NonNull RemoveRecordTransferResultParams removeRecordTransferResultParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * The three save calls, for summary, recognize and real-time recognize results, each take
     * their own params and answer untyped. The get calls of the same names below return typed
     * responses.
     */
    void saveRecordTransferSummaryResult(@NonNull SaveRecordTransferSummaryResultParams saveRecordTransferSummaryResultParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void saveRecordTransferRecognizeResult(@NonNull SaveRecordTransferRecognizeResultParams saveRecordTransferRecognizeResultParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void saveRecordTransferRealTimeRecognizeResult(@NonNull SaveRecordTransferRealTimeRecognizeResultParams saveRecordTransferRealTimeRecognizeResultParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Its response type is named getRecordTransferTemplateResponse, with a lowercase first letter,
     * unlike the other Get...Response types.
     */
    void getRecordTransferTemplate(@NonNull GetRecordTransferTemplateParams getRecordTransferTemplateParams, ITUNIChannelCallback<ThingPluginResult<getRecordTransferTemplateResponse>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void getRecordTransferSummaryResult(@NonNull GetRecordTransferSummaryResultParams getRecordTransferSummaryResultParams, ITUNIChannelCallback<ThingPluginResult<GetRecordTransferSummaryResultResponse>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * GetRecordTransferRecognizeResultParams holds a long recordTransferId and an int from.
     */
    void getRecordTransferRecognizeResult(@NonNull GetRecordTransferRecognizeResultParams getRecordTransferRecognizeResultParams, ITUNIChannelCallback<ThingPluginResult<GetRecordTransferRecognizeResultResponse>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * GetRecordTransferRealTimeResultParams has a boxed fileId and asrId plus a String recordId;
     * the response wraps a list of RecordTransferRealTimeItem.
     */
    void getRecordTransferRealTimeResult(@NonNull GetRecordTransferRealTimeResultParams getRecordTransferRealTimeResultParams, ITUNIChannelCallback<ThingPluginResult<GetRecordTransferRealTimeResultResponse>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * The params give a taskType, a deviceId and the fileIds to ask about. The response splits the
     * ids into success and fail lists, separately for the plain, summary and translate outcomes.
     */
    void getRecordTransferProcessStatus(@NonNull GetRecordTransferProcessStatusParams getRecordTransferProcessStatusParams, ITUNIChannelCallback<ThingPluginResult<GetRecordTransferProcessStatusResponse>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void startTranslate(@NonNull TranslateRequest request, ITUNIChannelCallback<ThingPluginResult<TranslateResult>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void sendToNote(@NonNull SendToNoteRequest request, ITUNIChannelCallback<ThingPluginResult<SendToNoteResult>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * FileListUpdateStatus pairs an int status with a boxed errorCode that may be null.
     */
    void onFileListUpdateStatusEvent(FileListUpdateStatus fileListUpdateStatus);

    void onFileDetailUpdateStatusEvent(RecordUpdateItem recordUpdateItem);

    void onRecordFinishEvent(RecordFinishError recordFinishError);

    /**
     * Amplitude carries a deviceId and a double amplitude value.
     */
    void onRecordAmplitudeUpdateEvent(Amplitude amplitude);

    void onRecordStatusUpdateEvent(RecordStatus recordStatus);

    void onRecordSwitchAudioSourceEvent(SwitchAudioSource switchAudioSource);

    /**
     * FileUploadProgress names the file by a String fileId, not the long used by File, together
     * with an int progress.
     */
    void onRecordTransferFileUploadEvent(FileUploadProgress fileUploadProgress);

    void onRecordTransferStatusUpdateEvent(RecordTransferStatus transferStatus);

    void onRecordTransferFinishEvent(RecordTransferFinishError recordTransferFinishError);

    void onRecordTransferAmplitudeUpdateEvent(RecordTransferAmplitude recordTransferAmplitude);

    void onRecordTransferRealTimeRecognizeStatusUpdateEvent(RecordTransferRealTimeRecognizeStatus recordTransferRealTimeRecognizeStatus);

    void onTextTranslateTtsCompleteEvent(TextTranslateTtsComplete textTranslateTtsComplete);

    void onPushRouteInfoEvent(PushRouteInfoParams pushRouteInfoParams);

    /**
     * Takes a raw Map, so this interface does not type its keys or values.
     */
    void onPublishGainsProgress(Map map);

    /**
     * Carries the same DeviceOfflineFileStatus bean that getDeviceOfflineFileStatus returns: an
     * int status, a long sessionId and an OfflineFilesResponse.
     */
    void onOfflineFilesProgressEvent(DeviceOfflineFileStatus deviceOfflineFileStatus);

    /**
     * CloudSyncSwitchStatus has a boxed Boolean enabled and a Long modifyTime, either of which may
     * be null.
     */
    void onCloudSyncSwitchStatusEvent(CloudSyncSwitchStatus cloudSyncSwitchStatus);

    void onPartialRecordUpdate(PartUpdateRecordList result);
}
