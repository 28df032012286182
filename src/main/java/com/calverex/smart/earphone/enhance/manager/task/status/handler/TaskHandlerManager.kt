/*
 * Maps local records to cloud task keys, asks the cloud for their task states and applies each
 * state. Transcription, summary and translation outcomes are written to the database and passed to
 * new per-record handlers. getTaskStatus reads the database on IO and does the rest from the main
 * dispatcher, filling a TaskStatusResponse with file IDs sorted by outcome. Task and edit events
 * refresh one record by key and then call onTaskUpdate. Handlers call onTaskUpdate again through
 * their update block once their results are stored.
 */
package com.calverex.smart.earphone.enhance.manager.task.status.handler

import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusResponse
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.business.EarphoneBusiness
import com.calverex.smart.earphone.enhance.business.bean.TransferStatus
import com.calverex.smart.earphone.enhance.manager.TaskStatusAtop1Listener
import com.calverex.smart.earphone.enhance.manager.task.status.updater.TransferDbManager
import com.calverex.smart.earphone.enhance.utils.CloudSyncEventParser
import com.calverex.smart.earphone.enhance.utils.Logger
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Asks the cloud for the task states of records (2 running, 3 done, 4 failed) and hands each to
 * the record's transcription and summary handlers, which bring the results into the record; the
 * cloud's task and edit events ask again and then tell onTaskUpdate the record's key, and tell it
 * again when a handler has brought its result into the record.
 */
class TaskHandlerManager(private val onTaskUpdate: ((String) -> Unit)? = null) {

    private val transferDbManager = TransferDbManager()
    private val earphoneBusiness = EarphoneBusiness()

    /**
     * Each call builds a new handler bound to the shared database manager; no handler is kept
     * between calls.
     */
    private fun transcription(fileId: Long, updateBlock: ((Long) -> Unit)? = null) = TranscriptionTaskHandler(fileId).apply { bind(this@TaskHandlerManager.transferDbManager, updateBlock) }

    private fun summary(fileId: Long, updateBlock: ((Long) -> Unit)? = null) = SummaryTaskHandler(fileId, null).apply { bind(this@TaskHandlerManager.transferDbManager, updateBlock) }

    fun getTransferResult(fileId: Long, callback: IRecordCallBack<String>) {
        transcription(fileId).getTransferResult(fileId, callback)
    }

    fun getTransferSummaryResult(fileId: Long, callback: IRecordCallBack<String>) {
        summary(fileId).getSummaryResult(fileId, callback)
    }

    fun getTaskStatus(fileIds: List<Long>?, callback: IRecordCallBack<TaskStatusResponse>) {
        CoroutineScope(Dispatchers.Main).launch {
            val records = withContext(Dispatchers.IO) {
                // Unknown file IDs and records without a record ID are dropped, so the record IDs
                // used below are non-null.
                fileIds.orEmpty().mapNotNull { transferDbManager.getRecordFile(it) }.filter { it.recordId != null }
            }
            // When no record is left, the cloud is not asked and an empty response is returned.
            if (records.isEmpty()) {
                callback.onSuccess(TaskStatusResponse())
                return@launch
            }
            // If two file IDs share one record ID, the last one wins here.
            val fileIdsByKey = records.associate { it.recordId!! to it.fileId!! }
            earphoneBusiness.getTransferStatus(fileIdsByKey.keys.toList(), TaskStatusAtop1Listener().apply {
                this.callback = object : IRecordCallBack<ArrayList<TransferStatus>?> {
                    override fun onSuccess(result: ArrayList<TransferStatus>?) {
                        val response = TaskStatusResponse()
                        result.orEmpty().forEach { status ->
                            val fileId = fileIdsByKey[status.key] ?: return@forEach
                            onStatus(fileId, status, response)
                        }
                        Logger.d(TAG, "getTaskStatus $response")
                        callback.onSuccess(response)
                    }

                    override fun onError(errorCode: String?, errorMsg: String?) {
                        callback.onError(errorCode, errorMsg)
                    }
                }
            })
        }
    }

    fun handleTaskEvent(event: CloudSyncEventParser.CloudSyncEventData) {
        refresh(event.recordId)
    }

    fun handleEditEvent(event: CloudSyncEventParser.CloudSyncEventData) {
        refresh(event.recordId)
    }

    /**
     * Keys with no local file, or with file ID -1, are ignored. onTaskUpdate fires after the
     * status request succeeds, whatever states it returned.
     */
    private fun refresh(key: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val fileId = transferDbManager.getFileIdByKey(key)?.takeIf { it != -1L } ?: return@launch
            getTaskStatus(listOf(fileId), object : IRecordCallBack<TaskStatusResponse> {
                override fun onSuccess(result: TaskStatusResponse) {
                    onTaskUpdate?.invoke(key)
                }

                override fun onError(errorCode: String?, errorMsg: String?) {
                    Logger.e(TAG, "refresh $key: $errorCode $errorMsg")
                }
            })
        }
    }

    private fun onStatus(fileId: Long, status: TransferStatus, response: TaskStatusResponse) {
        // Handed to the handlers so they can report the record's key once their result is stored;
        // a null key reports nothing.
        val updated: (Long) -> Unit = { status.key?.let { onTaskUpdate?.invoke(it) } }
        // A cloud state of 3 (done) is stored as local status 2 and fetches the text, and 4 is
        // stored as 3; a running state changes nothing.
        when (status.transferStatus) {
            STATUS_DONE -> {
                response.success.add(fileId)
                transferDbManager.setStatus(fileId, 2)
                transcription(fileId, updated).onComplete()
            }

            STATUS_FAILED -> {
                response.fail.add(fileId)
                transferDbManager.setStatus(fileId, 3)
            }
        }
        // The summary state is handled independently of the transfer state, so one status can add
        // the same file ID to several response lists.
        when (status.summaryStatus) {
            STATUS_RUNNING -> summary(fileId, updated).onExecuting()
            STATUS_DONE -> {
                response.summarySuccess.add(fileId)
                summary(fileId, updated).onComplete()
            }

            STATUS_FAILED -> {
                response.summaryFail.add(fileId)
                summary(fileId, updated).onFailure()
            }
        }
        // Translation keeps the cloud's own values 3 and 4 in the database, unlike the transfer
        // status above.
        when (status.translateStatus) {
            STATUS_DONE -> {
                response.translateSuccess.add(fileId)
                transferDbManager.setTranslateState(fileId, STATUS_DONE)
            }

            STATUS_FAILED -> {
                response.translateFail.add(fileId)
                transferDbManager.setTranslateState(fileId, STATUS_FAILED)
            }
        }
    }

    companion object {
        private const val TAG = "earphone_enhance_TaskHandlerManager"
        private const val STATUS_RUNNING = 2
        private const val STATUS_DONE = 3
        private const val STATUS_FAILED = 4
    }
}
