/*
 * Fetches a stored record's transcription text from the cloud and saves it locally.
 * getTransferResult looks up the record on the IO dispatcher, then requests the result using the
 * record's device id and record id. On success it passes the text to the onResultReceived hook,
 * then saves it through setTransferResultSync before reporting to the caller. transferDbManager
 * and scope must already be set by bind; reading either lateinit property earlier throws.
 */
package com.calverex.smart.earphone.enhance.manager.task.status.handler

import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.utils.Logger
import com.calverex.smart.sdk.api.IResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal abstract class AbsTranscriptionTaskHandler(
    fileId: Long
) : AbsTaskHandler(fileId) {

    // 获取文件转文字结果
    fun getTransferResult(fileId: Long, callback: IRecordCallBack<String>) {
        Logger.d("earphone_enhance_TransferManager", "getTransferResult fileId:$fileId ")
        // This runs in a new Main-thread scope rather than the handler's scope, so cancelling the
        // handler's scope does not cancel this lookup.
        CoroutineScope(Dispatchers.Main).launch {
            val file = withContext(Dispatchers.IO) {
                transferDbManager.recordDbManager.getRecordFile(fileId)
            }
            if (file == null) {
                Logger.error("earphone_enhance_TransferManager", "record not exist")
                callback.onError("10001", "record not exist")
                return@launch
            }

            val deviceId = file.deviceId
            val key = file.recordId

            Logger.d("earphone_enhance_TransferManager", "deviceId:$deviceId,key:$key")

            // If either id is null, the coroutine ends without calling the callback.
            if (deviceId == null || key == null) return@launch
            earphoneBusiness.requestTransferResult(
                deviceId,
                key,
                object : Business.ResultListener<String> {
                    override fun onFailure(
                        businessResponse: BusinessResponse?,
                        s: String?,
                        s1: String?
                    ) {
                        Logger.error(
                            "earphone_enhance_TransferManager",
                            "getTransferResult ${businessResponse?.errorMsg}"
                        )
                        // The code "10001" is shared with the missing-record case, so callers can
                        // only tell the two apart by the message.
                        callback.onError("10001", s1)
                    }

                    override fun onSuccess(
                        businessResponse: BusinessResponse?,
                        result: String?,
                        s1: String?
                    ) {
                        val bSuccess = businessResponse?.isSuccess
                        Logger.d(
                            "earphone_enhance_TransferManager",
                            "getTransferResult onSuccess $bSuccess result:$result ---"
                        )

                        // The hook gets the raw result, which may be null, before anything is
                        // saved.
                        onResultReceived(result)
                        // A null result is both saved and reported as an empty string. onSuccess
                        // fires once the update call returns, even if the database callback later
                        // reports an error.
                        scope.launch {
                            setTransferResultSync(fileId, result ?: "")
                            callback.onSuccess(result ?: "")
                        }
                    }
                }
            )
        }
    }

    open fun onResultReceived(result: String?) {

    }

    /**
     * Failures are only logged and never rethrown, so callers cannot detect a failed save.
     */
    suspend fun setTransferResultSync(fileId: Long, text: String) {
        try {
            transferDbManager.recordDbManager.updateTransferResult(
                fileId,
                text,
                object : IResultCallback {
                    override fun onSuccess() {
                        Logger.d("earphone_enhance_TransferManager", "saveTransferResult success")
                    }

                    override fun onError(code: String?, error: String?) {
                        Logger.error("earphone_enhance_TransferManager", "Error: $error")
                    }
                }
            )
        } catch (e: Exception) {
            Logger.error("earphone_enhance_TransferManager", "Error: ${e.message}")
        }
    }
}
