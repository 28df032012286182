/*
 * Static converters between this plugin's bean classes and the audio-sync, database and earphone
 * API types. Most methods build a new target object and either copy fields one by one or pass them
 * by position to a constructor, so each must change when either side gains or renames a field.
 * copyMatchingFields instead copies by reflection, pairing fields by name and exact type through
 * findField. None of the methods keep state.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.utils;

import com.calverex.smart.ai.audio.sync.bean.SyncStatus;
import com.calverex.smart.ai.audio.sync.bean.ttt.TttSyncStatusInfo;
import com.calverex.smart.ai.db.entity.RecordFile;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.earphone.enhance.api.bean.RealTimeTransferStatus;
import com.calverex.smart.earphone.enhance.api.bean.RemoveParam;
import com.calverex.smart.earphone.enhance.api.bean.def.RecordOperateDef;
import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusParam;
import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusResponse;
import com.calverex.smart.earphone.enhance.api.bean.request.TranscribeParam;
import com.calverex.smart.earphone.enhance.api.bean.ttt.RecordUpdateInfo;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileListRemoveParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileListUpdateStatus;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferProcessStatusParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferProcessStatusResponse;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.PartUpdateRecordList;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.ProcessRecordTransferResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferRealTimeRecognizeStatus;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordUpdateItem;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.TransferParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.UpdateAudioParams;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ClassSwitchUtil {

    /**
     * Copies each field declared directly on the source's class into the target field with the
     * same name and the identical type. Inherited fields are not seen because getDeclaredFields is
     * used. Fields with no match, or whose types differ even as int versus Integer, are left
     * untouched in the target.
     */
    public static void copyMatchingFields(Object source, Object target) {
        Field[] sourceFields = source.getClass().getDeclaredFields();
        Field[] targetFields = target.getClass().getDeclaredFields();
        for (Field sourceField : sourceFields) {
            try {
                // 在目标类中找到同名字段
                Field targetField = findField(targetFields, sourceField.getName());

                // 检查同名字段的类型是否一致
                if (targetField != null && targetField.getType().equals(sourceField.getType())) {
                    // 获取访问权限
                    sourceField.setAccessible(true);
                    // Both setAccessible calls are needed for private fields; without them get and
                    // set throw IllegalAccessException.
                    targetField.setAccessible(true);

                    // 获取源字段的值并设置到目标字段
                    Object value = sourceField.get(source);
                    targetField.set(target, value);
                }
            } catch (Exception e) {
                // A failure on one field is logged and the loop moves on to the next field, so a
                // partial copy is possible.
                L.e("TUniAudioDetectManager", "Exception " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the upload side's sync status to a number: FINISH or IDLE give 0, ERROR gives 2, and
     * any other state gives 1. The download side is read only for its error code, and only when
     * the upload side is in ERROR.
     */
    public static FileListUpdateStatus toUpdateStatus(TttSyncStatusInfo syncStatusInfo) {
        FileListUpdateStatus result = new FileListUpdateStatus();
        int status = 0;
        int errorCode = 0;

        if (syncStatusInfo.getUploadStatusInfo().getSyncStatus() == SyncStatus.FINISH || syncStatusInfo.getUploadStatusInfo().getSyncStatus() == SyncStatus.IDLE) {
            status = 0;
        } else if (syncStatusInfo.getUploadStatusInfo().getSyncStatus() == SyncStatus.ERROR) {
            status = 2;
            // The download error code is read first so that an upload error code, when present,
            // overrides it. For example, download 5 and upload 7 yield 7, while download 5 alone
            // yields 5. With neither set, the code stays 0.
            if (syncStatusInfo.getDownloadStatusInfo().getErrorCode() != null) {
                errorCode = syncStatusInfo.getDownloadStatusInfo().getErrorCode();
            }
            if (syncStatusInfo.getUploadStatusInfo().getErrorCode() != null) {
                errorCode = syncStatusInfo.getUploadStatusInfo().getErrorCode();
            }
        } else {
            status = 1;
        }
        result.status = status;
        result.errorCode = errorCode;
        return result;
    }

    /**
     * Builds one RecordUpdateItem per input entry, in order, and stamps every item with the same
     * operateStatus derived from type. An empty input gives an empty updateList.
     */
    public static PartUpdateRecordList toPartUpdateRecordList(String type, List<RecordUpdateInfo> updateList) {
        PartUpdateRecordList result = new PartUpdateRecordList();
        ArrayList<RecordUpdateItem> resultList = new ArrayList<>();
        for (RecordUpdateInfo item : updateList) {
            RecordUpdateItem updateItem = new RecordUpdateItem();
            updateItem.name = item.getName();
            updateItem.recordId = item.getRecordId();
            updateItem.cloudSyncStatus = item.getCloudSyncStatus();
            updateItem.transferStatus = item.getTransferStatus();
            updateItem.summaryStatus = item.getSummaryStatus();
            updateItem.translateStatus = item.getTranslateStatus();
            updateItem.operateStatus = RecordOperateDef.Companion.convertToTTT(type);
            resultList.add(updateItem);
        }
        result.updateList = resultList;
        return result;
    }

    /**
     * Only fileId and recordId are filled; every other RecordFile property keeps whatever the
     * no-arg constructor sets.
     */
    public static RecordFile toRecordFile(UpdateAudioParams params) {
        RecordFile record = new RecordFile();
        record.setFileId(params.fileId);
        record.setRecordId(params.recordId);
        return record;
    }

    public static RecordTransferRealTimeRecognizeStatus toRealTimeRecognizeStatus(RealTimeTransferStatus status) {
        RecordTransferRealTimeRecognizeStatus transferStatus = new RecordTransferRealTimeRecognizeStatus();
        transferStatus.asrId = status.asrId;
        transferStatus.status = status.status;
        transferStatus.recordId = status.recordId;
        transferStatus.beginOffset = status.beginOffset;
        transferStatus.endOffset = status.endOffset;
        transferStatus.channel = status.channel;
        transferStatus.errorCode = status.errorCode;
        transferStatus.errorMessage = status.errorMessage;
        transferStatus.phase = status.phase;
        transferStatus.requestId = status.requestId;
        transferStatus.text = status.text;
        transferStatus.deviceId = status.deviceId;
        transferStatus.translateStatus = status.translateStatus;
        // This is the one field whose name differs: the source's translate becomes translateText.
        transferStatus.translateText = status.translate;
        return transferStatus;
    }

    /**
     * Returns an empty list when fileIds is null. Otherwise it returns one RemoveParam per id, and
     * all of them share the request's isDeleteAll flag.
     */
    public static List<RemoveParam> toRemoveParams(FileListRemoveParams params) {
        List<RemoveParam> result = new ArrayList<>();
        if (params.fileIds == null) {
            return result;
        }
        for (Long fileId : params.fileIds) {
            RemoveParam param = new RemoveParam(fileId, params.isDeleteAll);
            result.add(param);
        }
        return result;
    }

    public static TaskStatusParam toTaskStatusParam(GetRecordTransferProcessStatusParams params) {
        // The arguments are positional, so their order must match the TaskStatusParam constructor.
        TaskStatusParam result = new TaskStatusParam(
                params.taskType,
                params.deviceId,
                params.fileIds
        );
        return result;
    }

    public static GetRecordTransferProcessStatusResponse toProcessStatusResponse(TaskStatusResponse params) {
        GetRecordTransferProcessStatusResponse result = new GetRecordTransferProcessStatusResponse();
        result.success = params.getSuccess();
        result.fail = params.getFail();
        result.summarySuccess = params.getSummarySuccess();
        result.summaryFail = params.getSummaryFail();
        result.translateSuccess = params.getTranslateSuccess();
        result.translateFail = params.getTranslateFail();
        return result;
    }

    public static TranscribeParam toTranscribeParam(ProcessRecordTransferResultParams params) {
        // Positional mapping: the order recordTransferId, template, taskType, language, transLang,
        // summaryLang, enableSpeaker must match the TranscribeParam constructor.
        TranscribeParam result = new TranscribeParam(
                params.recordTransferId,
                params.template,
                params.taskType,
                params.language,
                params.transLang,
                params.summaryLang,
                params.enableSpeaker
        );
        return result;
    }

    public static TranscribeParam toTranscribeParamFromTransfer(TransferParams params) {
        // fileId fills the slot that toTranscribeParam fills with recordTransferId. taskType,
        // transLang and summaryLang are passed as null, and enableSpeaker as false.
        TranscribeParam result = new TranscribeParam(
                params.fileId,
                params.template,
                null,
                params.language,
                null,
                null,
                false
        );

        return result;
    }

    // 辅助方法：根据字段名查找字段
    public static Field findField(Field[] fields, String fieldName) {
        // A linear scan that returns the first field whose name matches exactly, or null if none
        // does; copyMatchingFields calls it once per source field.
        for (Field field : fields) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        return null;
    }
}
