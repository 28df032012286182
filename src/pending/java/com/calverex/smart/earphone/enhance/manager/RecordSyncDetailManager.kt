/*
 * Loads a recording's transcription result for a file id, first refreshing the local database row
 * from the cloud when the record calls for it. getFileWithSync runs a chain of single-value flows
 * on an IO coroutine. The chain reads the local RecordFile, asks needsSync whether to fetch cloud
 * detail, writes the converted cloud record back, and then reads the result through
 * getFileFromDbFlow. Results arrive at the caller's IRecordCallBack. Exceptions thrown anywhere in
 * the chain are reported on the main thread as code "10212" or "10001".
 */
package com.calverex.smart.earphone.enhance.manager

import android.text.TextUtils
import com.calverex.smart.ai.audio.sync.RecordDataSyncService
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.bean.CommErrorException
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferResultBean
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class)
class RecordSyncDetailManager {

    /**
     * Resolved lazily on first use, which happens inside the IO coroutine rather than at
     * construction.
     */
    private val dbManager by lazy {
        val application = MicroContext.getApplication()
        RecordDbManger.getInstance(application)
    }
    private val syncService by lazy {
        MicroContext.findServiceByName<RecordDataSyncService>(RecordDataSyncService::class.java.name)
    }

    fun getFileFromDbFlow(fileId:Long, amplitudeMaxCount: Int): Flow<Result<RecordTransferResultBean>> {
        // channelFlow turns the one-shot database callback into a flow that emits exactly one
        // Result, either success or failure.
        return channelFlow {
            dbManager.queryTransferResult(fileId, amplitudeMaxCount, object :
                IRecordCallBack<RecordTransferResultBean> {
                override fun onSuccess(text: RecordTransferResultBean) {
                    trySend(Result.success(text))
                    close()
                }

                override fun onError(code: String?, error: String?) {
                    // Null code or message from the database layer becomes an empty string, so the
                    // wrapped exception never carries nulls.
                    trySend(Result.failure(CommErrorException(code ?: "", error ?: "")))
                    close()
                }
            })
            // Suspends until a callback calls close(); without this the producer block would
            // finish and end the flow before the asynchronous answer arrives.
            awaitClose()
        }
    }

    fun getFileWithSync(
        fileId: Long,
        amplitudeMaxCount: Int,
        callback: IRecordCallBack<RecordTransferResultBean>
    ) {
        // Each call launches in a fresh IO scope, so this method returns at once. Callbacks from
        // collect run on that IO thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                getLocalRecord(fileId)
                    .flatMapConcat { localRecord ->
                        if (needsSync(localRecord)) {
                            syncRecordFromCloud(localRecord)
                        } else {
                            // Emitting null lets the next stage skip the database write and pass
                            // straight on with true.
                            flowOf(null)
                        }
                    }
                    .flatMapConcat { cloudRecord ->
                        if (cloudRecord != null) {
                            updateLocalRecordWithCloudData(cloudRecord)
                        } else {
                            flowOf(true)
                        }
                    }
                    .flatMapConcat { success ->
                        if (success) {
                            getFileFromDbFlow(fileId, amplitudeMaxCount)
                        } else {
                            flowOf(null)
                        }
                    }
                    .collect { result ->
                        result?.getOrNull()?.let {
                            callback.onSuccess(it)
                        }
                        // Failures that are not a CommErrorException reach onError with both code
                        // and message null.
                        result?.exceptionOrNull()?.let { t ->
                            val exception = t as? CommErrorException
                            callback.onError(exception?.errorCode, exception?.errorMsg)
                        }
                    }
            } catch (exception: Exception) {
                // Errors caught here are delivered on the main dispatcher, unlike results from
                // collect.
                CoroutineScope(Dispatchers.Main).launch {
                    // Matches the message thrown when the local record is missing, so that case
                    // keeps its own code; every other exception maps to "10001".
                    if (TextUtils.equals(exception.message,
                            "10212"
                        )) {
                        callback.onError("10212",exception.toString())
                    }else{
                        callback.onError("10001", exception.toString())
                    }
                }
            }
        }
    }

    /**
     * 第一阶段：从本地获取录音记录
     */
    private fun getLocalRecord(fileId: Long): Flow<RecordFile> {
        // Starting from flowOf(Unit) defers the query until collection. A throw then happens
        // inside the collecting coroutine and reaches the catch in getFileWithSync.
        return flowOf(Unit)  // 开始一个空操作
            .flatMapConcat {
                // 执行可能抛异常的操作
                val file = dbManager.queryRecordFile(fileId)
                if (file != null) {
                    flowOf(file)
                } else {
                    throw IllegalStateException("10212")
                }
            }
    }

    private fun needsSync(localRecord: RecordFile): Boolean {
        // Records without a recordId are never synced. This is what makes the non-null assertion
        // in syncRecordFromCloud hold.
        val recordId = localRecord.recordId ?: return false

        val sendToCloudStorage = AttributeBitmap(localRecord.extAttribute).isSendToCloudStorage()
        val needsTransfer = localRecord.getTransferStateByAttr() == 1
        val needsSummary = localRecord.getSummaryStateByAttr() == 2
        val needsTranslate = localRecord.getTranslateStateByAttr() == 2

        // Any one of the four attribute conditions is enough to trigger a cloud fetch.
        return sendToCloudStorage || needsTransfer || needsSummary || needsTranslate
    }

    /**
     * 第二阶段：从云端同步录音记录
     */
    private fun syncRecordFromCloud(localRecord: RecordFile): Flow<RecordFile?> {
        return syncService.fetchRecordDetail(localRecord.recordId!!)
            .flatMapConcat { cloudRecord ->
                if (cloudRecord != null) {
                    // 将云端数据转换为本地数据
                    flowOf(syncService.convertToLocalRecord(cloudRecord, localRecord))
                } else {
                    // A missing cloud record passes null on, so the local row is left as it is.
                    flowOf(null)
                }
            }
    }

    /**
     * 第三阶段：更新本地数据库
     */
    private fun updateLocalRecordWithCloudData(cloudRecord: RecordFile?): Flow<Boolean> {
        return flowOf(Unit)
            .flatMapConcat {
                // A failed write becomes false rather than an exception, which ends the chain
                // without querying the result.
                try {
                    dbManager.updateRecordFile(cloudRecord)
                    flowOf(true)
                } catch (e: Exception) {
                    flowOf(false)
                }
            }
    }

    companion object
}
