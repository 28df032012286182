/*
 * Reacts to a record file's summary task lifecycle by writing status values into the transfer
 * database and then notifying updateBlock. Execution sets summary state 2 and removes the file
 * through RecordFileDeleteManager, upload end sets status 2, and failure sets summary state 4. On
 * completion it marks the record visited when its transfer state is 2, then fetches the cloud
 * summary through getSummaryResult with tag sync enabled. A successful fetch stores the summary as
 * JSON, sets summary state 3 and may store a cover image. Only after that does
 * syncTagsFromCloudIfSummaryDone pass the record id to the optional
 * afterSummaryPersistedForTagSync hook, once it has confirmed that state 3 is persisted.
 */
package com.calverex.smart.earphone.enhance.manager.task.status.handler

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.earphone.enhance.api.bean.AudioSummaryGetResult
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.manager.record.RecordFileDeleteManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SummaryTaskHandler(
    fileId: Long,
    private val afterSummaryPersistedForTagSync: (suspend (recordId: String) -> Unit)?
) : AbsTaskHandler(fileId) {

    override fun onExecuting() {
        scope().launch {
            transferDbManager().setSummarySync(fileId, 2)
            updateBlock?.invoke(fileId)
            // Removal comes after the state write and notification in the same coroutine, so
            // listeners see state 2 before the file is removed.
            RecordFileDeleteManager.removeFile(fileId)

        }
    }

    override fun onComplete() {
        scope().launch {
            // A missing record ends only this coroutine; the summary fetch below is started
            // outside it and still runs, concurrently with this update.
            val updateFile = transferDbManager().getRecordFile(fileId) ?: return@launch
            if (updateFile.getTransferStateByAttr() == 2) {
                updateFile.visit = 2
                transferDbManager().recordDbManager.updateRecord(updateFile)
            }
        }
        // Passing true lets a successful fetch also trigger tag sync, and the refresh callback
        // notifies updateBlock whatever the outcome.
        getSummaryResult(fileId, summaryRefreshCallback(), true)
    }

    override fun onFileUploadEnd() {
        scope().launch {
            transferDbManager().setStatusSync(fileId, 2)
            updateBlock?.invoke(fileId)
        }
    }

    override fun onFailure() {
        scope().launch {
            transferDbManager().setSummarySync(fileId, 4)
            updateBlock?.invoke(fileId)
        }
    }

    fun getSummaryResult(
        fileId: Long,
        callback: IRecordCallBack<String>,
        alsoSyncTagsFromCloud: Boolean = false
    ) {
        L.i(tag(), "getSummaryResult fileId:$fileId ")
        // The record lookup runs on the IO dispatcher, the network query is started from Main, and
        // each response is handled in a new scope() coroutine.
        CoroutineScope(Dispatchers.Main).launch() {
            val file = withContext(Dispatchers.IO) {
                transferDbManager().recordDbManager.getRecordFile(fileId)
            }
            if (file == null) {
                L.e(tag(), "record not exist")
                callback.onError(
                    RecordErrorCode.UNKNOWN.codeStr(),
                    "record not exist"
                )
                return@launch
            }
            val devId = file.deviceId
            val key = file.recordId
            tag().apply {
                "getSummaryResult,device:$devId,key:$key"
            }
            if (devId == null || key == null) return@launch
            earphoneBusiness.querySummary(
                devId,
                key,
                object : Business.ResultListener<AudioSummaryGetResult?> {
                    override fun onFailure(
                        bizResponse: BusinessResponse?,
                        result: AudioSummaryGetResult?,
                        error: String?
                    ) {
                        L.e(tag(), "getSummaryResult ${bizResponse?.errorMsg}")
                        // This mirrors onFailure by setting summary state 4 and notifying, then
                        // hands the server's error code and message to the caller.
                        scope().launch {
                            transferDbManager().setSummarySync(fileId, 4)
                            updateBlock?.invoke(fileId)
                            callback.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
                        }
                    }

                    override fun onSuccess(
                        bizResponse: BusinessResponse?,
                        result: AudioSummaryGetResult?,
                        error: String?
                    ) {
                        scope().launch {
                            tag().apply {
                                "getSummaryResult onSuccess ${bizResponse?.isSuccess} result:${result} ---"
                            }
                            // A null result is reported as an error but leaves the stored summary
                            // state unchanged.
                            if (result == null) {
                                callback.onError(bizResponse?.errorCode, error)
                                return@launch
                            }
                            val resultStr = JSON.toJSONString(result)
                            transferDbManager().setSummaryResultSync(fileId, resultStr)
                            // State 3 is written after the result is stored, and
                            // syncTagsFromCloudIfSummaryDone reads this state back, so it must be
                            // in place before tag sync runs.
                            transferDbManager().setSummarySync(
                                fileId,
                                3
                            )
                            result.imageUrl?.let { imageUrl ->
                                // A blank url or the generating placeholder is not a usable cover yet
                                val coverValue = imageUrl.ifBlank { null }
                                    ?.takeUnless { it == "IMAGE_GENERATING" }
                                    ?: return@let
                                // The url is written to the row first, then updateRecordImage is
                                // called with an empty callback.
                                transferDbManager().recordDbManager.dao()
                                    .updateImageUrl(fileId, coverValue)
                                transferDbManager().recordDbManager
                                    .updateRecordImage(fileId) { }
                            }
                            // The caller receives the same JSON string that was stored.
                            callback.onSuccess(resultStr)
                            if (alsoSyncTagsFromCloud) {
                                // Here key is non-null, because a null key returned before the
                                // query was made.
                                syncTagsFromCloudIfSummaryDone(key)
                            }
                        }

                    }

                })
        }
    }

    /**
     * Notifies the update callback on both success and error.
     */
    fun summaryRefreshCallback(): IRecordCallBack<String> = object : IRecordCallBack<String> {
        override fun onSuccess(text: String) {
            updateBlock?.invoke(fileId)
        }

        override fun onError(errorCode: String?, errorMsg: String?) {
            updateBlock?.invoke(fileId)
        }
    }

    suspend fun syncTagsFromCloudIfSummaryDone(recordId: String) {
        // The record is read back rather than trusting the caller, so a missing record or any
        // summary state other than 3 logs a warning and returns without invoking the hook.
        val syncTags = afterSummaryPersistedForTagSync ?: return
        val summarizedFile = transferDbManager().getRecordFile(fileId)
        if (summarizedFile?.getSummaryStateByAttr() != 3) {
            L.w(tag(), "skip tag sync fileId=$fileId")
            return
        }
        syncTags.invoke(recordId)
    }
}
