/*
 * Runs transcription requests by passing each one to a TransferManager on the IO dispatcher and
 * returning results through callbacks. Transcript and summary lookups query the local record
 * database first. They fall back to the manager when the query fails or the stored text is empty.
 * Upload progress from transfer goes to an optional registered listener. The first 100% report for
 * a file fires an upload-complete event, and the shared lastFileId field suppresses later reports
 * until the next transfer call resets it.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.AbsTransferService
import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusParam
import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusResponse
import com.calverex.smart.earphone.enhance.api.bean.request.TranscribeParam
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.api.listener.IRecordListener
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.manager.TransferManager
import com.calverex.smart.earphone.enhance.manager.task.upload.UploadProgressListener
import com.calverex.smart.earphone.enhance.utils.Logger
import com.calverex.smart.earphone.enhance.utils.currentSpeechEvent
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.thingmodule_annotation.ThingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@ThingService
class TransferServiceImpl : AbsTransferService() {

    companion object {
        private const val TAG = "earphone_enhance_TransferServiceImpl"
    }

    /**
     * Created only on first use.
     */
    private val transferManager: TransferManager by lazy { TransferManager() }
    private val recordDbManager: RecordDbManger
    private var listener: IRecordListener? = null

    // File id whose upload has already reached 100%; later progress for it is ignored
    private var lastFileId: Long? = null

    /**
     * The database manager is fetched during construction, so MicroContext must already be able to
     * supply the application when this service is built.
     */
    init {
        val context = MicroContext.getApplication()
        recordDbManager = RecordDbManger.getInstance(context)
    }

    override fun setRecordListener(recordListener: IRecordListener?) {
        listener = recordListener
    }

    override fun getTaskStatus(
        param: TaskStatusParam,
        callback: IRecordCallBack<TaskStatusResponse>
    ) {
        // The launch returns at once, so callers learn the outcome only through the callback. That
        // callback may be invoked on an IO thread.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                transferManager.getTransferStatus(param, callback)
            }
        }
    }

    override fun getTransferResult(
        recordTransferId: Long,
        from: Int,
        callback: IRecordCallBack<String>
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                // The cached transcript is checked before any remote fetch. A failed query is
                // logged and then treated like a cache miss.
                recordDbManager.queryTransferResult(recordTransferId, object : IRecordCallBack<String> {
                    override fun onError(errorCode: String?, errorMessage: String?) {
                        Logger.error(TAG, "getTransferResult error:$errorMessage msg:$errorCode")
                        transferManager.getTransferResult(recordTransferId, callback)
                    }

                    override fun onSuccess(record: String) {
                        // An empty stored transcript counts as not cached, so the manager is asked
                        // to fetch it.
                        if (record == "") {
                            transferManager.getTransferResult(recordTransferId, callback)
                        } else {
                            callback.onSuccess(record)
                        }
                    }
                })
            }
        }
    }

    override fun getTransferSummaryResult(
        recordTransferId: Long,
        from: Int,
        callback: IRecordCallBack<String>
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                recordDbManager.queryTransferSummaryResult(recordTransferId, object : IRecordCallBack<String> {
                    override fun onError(errorCode: String?, errorMessage: String?) {
                        // Summary lookups fall back the same way as transcripts, but query errors
                        // are not logged here.
                        transferManager.getTransferSummaryResult(recordTransferId, callback)
                    }

                    override fun onSuccess(record: String) {
                        if (record == "") {
                            transferManager.getTransferSummaryResult(recordTransferId, callback)
                        } else {
                            callback.onSuccess(record)
                        }
                    }
                })
            }
        }
    }

    override fun getTransferTemplate(
        deviceId: String,
        bizType: String,
        callback: IRecordCallBack<String>
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                // Templates are not cached locally and always come from the manager.
                transferManager.getTransferTemplate(deviceId, bizType, callback)
                Logger.debug(TAG, "getTransferTemplate")
            }
        }
    }

    override fun transfer(param: TranscribeParam, callback: IResultCallback) {
        // Taken before the coroutine starts, so the reported cost also includes the time spent
        // waiting for dispatch.
        val startTime = System.currentTimeMillis()
        // Clearing this lets a repeated transfer of the same file id report progress and
        // completion again.
        lastFileId = null
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                transferManager.transfer(
                    param,
                    callback,
                    object : UploadProgressListener {
                        override fun onProgress(
                            bytesWritten: Long,
                            contentLength: Long,
                            percent: Int,
                            done: Boolean
                        ) {
                            // Progress passes only until this file reaches 100%. For example, if
                            // fileId 7 reports 40 and then 100, both reach the listener, the 100
                            // stores 7, and any further callbacks for 7 are dropped.
                            if (lastFileId == null || lastFileId != param.fileId) {
                                if (percent == 100) {
                                    lastFileId = param.fileId
                                    // Elapsed milliseconds since the call. For example, a start at
                                    // 1000 and completion at 4500 gives a cost of 3500.
                                    val cost = System.currentTimeMillis() - startTime
                                    currentSpeechEvent()?.onUploadComplete(contentLength, cost)
                                }
                                // The 100% report itself is still forwarded, because the check ran
                                // before lastFileId was set. With no listener registered, progress
                                // is silently dropped.
                                listener?.onTransferProgress(param.fileId.toString(), percent)
                            }
                        }
                    })
                Logger.debug(TAG, "Transfer")
            }
        }
    }
}
