/*
 * Runs transcription, summary and translation jobs for stored recordings. It reads the record from
 * the local database, completes the request parameters, picks a path by transfer type and writes
 * job states back through TransferDbManager. Offline jobs either upload the audio through a
 * per-file UploadTask or, when the audio is already in cloud storage, ask that task to transcribe
 * directly. Real-time summaries and translations go straight to EarphoneBusiness, and status and
 * result queries are handed to a lazily built TaskHandlerManager.
 */
package com.calverex.smart.earphone.enhance.manager

import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusParam
import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusResponse
import com.calverex.smart.earphone.enhance.api.bean.request.TranscribeParam
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.business.EarphoneBusiness
import com.calverex.smart.earphone.enhance.manager.task.UploadTask
import com.calverex.smart.earphone.enhance.manager.task.status.handler.TaskHandlerManager
import com.calverex.smart.earphone.enhance.manager.task.status.updater.TransferDbManager
import com.calverex.smart.earphone.enhance.manager.task.upload.UploadProgressListener
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import com.calverex.smart.earphone.enhance.utils.Logger
import com.calverex.smart.sdk.api.IResultCallback
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TransferManager {

    private val earphoneBusiness = EarphoneBusiness()

    //fileId to upload task map
    private val uploadTaskMapLazy = lazy {
        // The map is built on the first getUploadTask call with initial capacity 5. This class
        // only adds entries and never removes them, so each task stays cached for the life of this
        // manager.
        ConcurrentHashMap<Long, UploadTask>(5)
    }

    private val dbManager = TransferDbManager()

    private val taskHandlerLazy = lazy {
        // Built on the first status or result query, so a manager that only uploads never creates
        // it.
        TaskHandlerManager()
    }

    private fun getTaskHandlerManager(): TaskHandlerManager {
        return taskHandlerLazy.value
    }

    fun getTransferResult(fileId: Long, callback: IRecordCallBack<String>) {
        Logger.d(TAG, "getTransferResult fileId:$fileId ")
        getTaskHandlerManager().getTransferResult(fileId, callback)
    }

    fun getTransferSummaryResult(fileId: Long, callback: IRecordCallBack<String>) {
        Logger.d(TAG, "getTransferSummaryResult fileId:$fileId ")
        getTaskHandlerManager().getTransferSummaryResult(fileId, callback)
    }

    fun getTransferTemplate(deviceId: String, bizType: String, callback: IRecordCallBack<String>) {
        Logger.d(TAG, "getTransferTemplate deviceId:${deviceId} bizType:${bizType} ")
        earphoneBusiness.getTransferTemplate(
            deviceId,
            bizType,
            object : Business.ResultListener<String> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    result: String?,
                    msg: String?
                ) {
                    Logger.e(TAG, "getTransferTemplate ${bizResponse?.errorMsg}")
                    callback.onError("10001", msg)
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    result: String?,
                    msg: String?
                ) {
                    Logger.d(
                        TAG,
                        "getTransferTemplate onSuccess ${bizResponse?.isSuccess} result:${result} ---"
                    )
                    // A null result is passed on as an empty string.
                    callback.onSuccess(result ?: "")
                }
            },
        )
    }

    fun getTransferStatus(param: TaskStatusParam, callback: IRecordCallBack<TaskStatusResponse>) {
        // Only the param's fileIds reach the handler, which answers the callback itself.
        getTaskHandlerManager().getTaskStatus(param.fileIds, callback)
    }

    /**
     * 获取上传任务
     *
     * @param recordId 录音文件id，用来区分不同任务
     */
    fun getUploadTask(recordId: Long): UploadTask {
        // Returns the cached task for this id, or creates and stores one on first request, so
        // later calls for the same recording share one task.
        val uploadTaskMap = getUploadTaskMap()
        var uploadTask: UploadTask? = uploadTaskMap[recordId]
        if (uploadTask == null) {
            uploadTask = UploadTask()
            uploadTaskMap[recordId] = uploadTask
        }
        return uploadTask
    }

    private fun getUploadTaskMap(): MutableMap<Long, UploadTask> {
        return uploadTaskMapLazy.value
    }

    private fun fileExists(path: String): Boolean {
        val file = File(path)
        return file.exists()
    }

    /**
     *
     * 先判断上传的文件是否存在，如果存在获取上传凭证，如果录音已经上传，直接调用后台接口转译摘要
     */
    fun transfer(param: TranscribeParam, callback: IResultCallback, progressListener: UploadProgressListener) {

        // The coroutine starts on Main, and only the database read moves to IO. If no record
        // exists, the launch ends without calling the callback.
        CoroutineScope(Dispatchers.Main).launch {
            val recordFile = withContext(Dispatchers.IO) {
                dbManager.getRecordFile(param.fileId)
            } ?: return@launch
            // Without both ids the job stops, again without a callback, because every branch below
            // sends param.devId and param.key to the server.
            if (recordFile.deviceId == null || recordFile.recordId == null) {
                Logger.e(TAG, "deviceId:${recordFile.deviceId} recordId:${recordFile.recordId}")
                return@launch
            }
            param.devId = recordFile.deviceId
            param.key = recordFile.recordId

            // Type null or 0 uploads the audio, and 1 asks for a real-time summary. Type -1 uses
            // the record's stored transferType: for example, a stored 0 uploads, while a stored 1
            // starts translation. Any other value starts translation.
            when (param.transferType) {
                null, 0 -> {//离线转写摘要
                    uploadRecord(recordFile, param, callback, progressListener)
                }

                1 -> {//实时转写摘要
                    realTimeTransferSummary(param, callback)
                }

                -1 -> {
                    if (recordFile.transferType == 0) {
                        uploadRecord(recordFile, param, callback, progressListener)
                    } else {
                        startTranslate(param, callback)
                    }
                }

                else -> {
                    startTranslate(param, callback)
                }
            }
        }
    }

    private fun uploadRecord(
        recordFile: RecordFile,
        param: TranscribeParam,
        callback: IResultCallback,
        progressListener: UploadProgressListener?
    ) {
        val path = recordFile.filePath
        // audioFormat 2 selects the "multi" channel mode, and every other value, null included,
        // selects "single".
        val channelMode = when (recordFile.audioFormat) {
            2 -> {
                "multi"
            }

            else -> {
                "single"
            }
        }
        val filePath = EarphoneUtils.getFullPath(path)

        // Auto-transcribe needs a non-empty storageKey, and the record must either come from the
        // cloud or have its upload sync marked DEAL_SUCCEED. In that case the server already holds
        // the audio and the local file is never checked.
        val isAutoTranscribe =
            (!recordFile.storageKey.isNullOrEmpty() && (recordFile.isFromCloud || AttributeBitmap(recordFile.extAttribute).getAudioUpSyncState() == AttributeBitmap.CommonState.DEAL_SUCCEED.value))
        Logger.d(TAG, "file path: $filePath")
        if (!isAutoTranscribe) {
            // A missing local file writes the same 3/4 transfer and summary states as
            // onUploadError and reports "10072", but it leaves the file status unchanged.
            if (!fileExists(filePath!!)) {
                dbManager.updateTransferAndSummaryState(
                    recordFile.fileId!!,
                    3,
                    4
                )
                callback.onError("10072", "file does not exist")
                return
            }
        }

        if (recordFile.fileId != null) {
            // Status 1 is written before work starts, and it later becomes 3 in onUploadError or 2
            // in onUploadSuccess.
            dbManager.setStatus(recordFile.fileId!!, 1)
        }
        // The duration is converted from milliseconds to whole seconds by integer division, so
        // 125400 becomes 125.
        val duration =
            if (recordFile.duration != null) recordFile.duration?.toInt()?.div(1000) else null
        if (recordFile.fileId != null) {
            param.devId = recordFile.deviceId
            param.duration = duration
            param.ownerId = recordFile.gid
            param.key = recordFile.recordId
            param.channelMode = channelMode
            val task = getUploadTask(recordFile.fileId!!)
            // No bytes are sent on this path. Progress is reported as complete at once, and the
            // stored storageKey becomes the objectKey that the task transcribes.
            if (isAutoTranscribe) {
                progressListener?.onProgress(0, 0, 100, true)
                param.objectKey = recordFile.storageKey
                task.transcribe(
                    param,
                    object : IResultCallback {
                        override fun onError(code: String?, error: String?) {
                            onUploadError(
                                recordFile.fileId,
                                code,
                                error,
                                callback
                            )
                        }

                        override fun onSuccess() {
                            onUploadSuccess(recordFile.fileId, callback)
                        }
                    }
                )
            } else {
                // The file type is the extension of path, or "ogg" when it has none: "rec/a.wav"
                // gives "wav" and "rec/a" gives "ogg". The key lambda saves the storage key the
                // task obtains against this fileId.
                task.upload(
                    param,
                    path ?: "",
                    path?.let { File(it).extension }?.takeIf { it.isNotEmpty() } ?: "ogg",
                    "audio",
                    filePath!!,
                    object : IResultCallback {
                        override fun onError(code: String?, error: String?) {
                            onUploadError(recordFile.fileId, code, error, callback)
                        }

                        override fun onSuccess() {
                            onUploadSuccess(recordFile.fileId, callback)
                        }
                    },
                    { key: String ->
                        Logger.d(TAG, "UploadTask getConfigCallBack key:$key")
                        dbManager.saveKey(key, recordFile.fileId!!)
                    },
                    progressListener
                )
            }
        }
    }

    /**
     * Both callers pass recordFile.fileId, which uploadRecord has already checked for null.
     */
    private fun onUploadError(
        fileId: Long?,
        code: String?,
        error: String?,
        callback: IResultCallback
    ) {
        dbManager.updateTransferAndSummaryState(
            fileId!!,
            3,
            4
        )
        dbManager.setStatus(fileId, 3)
        callback.onError(code, error)
    }

    //upload success
    private fun onUploadSuccess(fileId: Long?, callback: IResultCallback) {
        // On success the states are written in order: transfer/summary 1/2, status 2, ASR state
        // FULLY_ASR and visit 2. Only after that does the caller hear back.
        dbManager.updateTransferAndSummaryState(
            fileId!!,
            1,
            2
        )
        dbManager.setStatus(fileId, 2)
        dbManager.setAsrState(fileId, AttributeBitmap.AsrState.FULLY_ASR.value)
        dbManager.setVisit(fileId, 2)
        Logger.i(TAG, "transfer callback.onSuccess")
        callback.onSuccess()
    }

    /**
     * 实时转摘要
     */
    private fun realTimeTransferSummary(param: TranscribeParam, callback: IResultCallback) {
        // Null ids and language are sent as empty strings, and the template is passed as it is.
        earphoneBusiness.realTimeTransferSummary(
            param.devId ?: "",
            param.key ?: "",
            param.summaryLang ?: "",
            param.template,
            object : Business.ResultListener<Boolean> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    result: Boolean?,
                    msg: String?
                ) {
                    // A too-short text still counts as success. The server's message is stored as
                    // the summary result with summary state 3 before onSuccess, while any other
                    // error writes summary state 4 and passes the server's code and message on.
                    if (bizResponse?.errorCode == "AI_TRANSCRIBE_TEXT_TOO_SHORT") {
                        //当实时传输出现这种问题，认为还是成功了，但是摘要显示失败，转译文件还是成功的
                        dbManager.setSummaryResult(param.fileId, bizResponse.errorMsg)
                        dbManager.setSummary(param.fileId, 3)
                        callback.onSuccess()
                    } else {
                        dbManager.setSummary(param.fileId, 4)
                        callback.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
                    }
                    Logger.e(TAG, "realTimeTransferSummary onFailure")
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    result: Boolean?,
                    msg: String?
                ) {
                    // Summary state 2 marks a summary accepted by the server.
                    dbManager.setSummary(param.fileId, 2)
                    callback.onSuccess()
                }
            },
        )
    }

    private fun startTranslate(param: TranscribeParam, callback: IResultCallback) {
        earphoneBusiness.startTranslate(
            param.key ?: "",
            param.transLang ?: "",
            object : Business.ResultListener<Boolean> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    result: Boolean?,
                    msg: String?,
                ) {
                    // Translation state 4 is written before the error is reported.
                    dbManager.setTranslateState(param.fileId, 4)
                    callback.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
                    Logger.e(TAG, "startTranslate onFailure")
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    result: Boolean?,
                    msg: String?,
                ) {
                    // Both writes finish before onSuccess, so callers see the new state and
                    // languages. The callback then runs on a Default dispatcher thread, not on
                    // Main.
                    CoroutineScope(Dispatchers.Default).launch {
                        dbManager.setTranslateStateSync(param.fileId, 2)
                        dbManager.updateLang(param.fileId, param.audioLang, param.transLang)
                        callback.onSuccess()
                    }
                }
            },
        )
    }

    companion object {
        private const val TAG = "earphone_enhance_TransferManager"
    }
}
