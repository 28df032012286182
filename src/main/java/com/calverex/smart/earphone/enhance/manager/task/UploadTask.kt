/*
 * Fetches an upload target from the cloud, then sends the whole local file there with a PUT on a
 * new thread. It then stores the returned object key in the parameters and asks the cloud to
 * transcribe. Each failure ends in callback.onError and stops the chain. callback.onSuccess is
 * reached only after transcribe succeeds. configCallback receives the object key before the upload
 * begins, and the progress listener gets a final 100 percent report once the send is accepted.
 */
package com.calverex.smart.earphone.enhance.manager.task

import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.earphone.enhance.api.bean.request.TranscribeParam
import com.calverex.smart.earphone.enhance.business.EarphoneBusiness
import com.calverex.smart.earphone.enhance.business.bean.UploadConfig
import com.calverex.smart.earphone.enhance.manager.task.upload.PartRangeRequestBody
import com.calverex.smart.earphone.enhance.manager.task.upload.UploadProgressListener
import com.calverex.smart.earphone.enhance.utils.Logger
import com.calverex.smart.sdk.api.IResultCallback
import java.io.File
import java.io.IOException
import okhttp3.Request

/**
 * Uploads one record's audio to the cloud storage and asks the cloud to transcribe and summarise it.
 */
class UploadTask {

    private val earphoneBusiness = EarphoneBusiness()

    fun upload(
        param: TranscribeParam,
        path: String,
        suffix: String,
        bizType: String,
        filePath: String,
        callback: IResultCallback,
        configCallback: (String) -> Unit,
        progressListener: UploadProgressListener?
    ) {
        // The config request uses the device, the key and the file name of path, while the bytes
        // sent come from filePath.
        earphoneBusiness.getUploadConfig(
            param.devId ?: "",
            param.key ?: "",
            File(path).name,
            bizType,
            object : Business.ResultListener<UploadConfig> {
                override fun onFailure(bizResponse: BusinessResponse?, result: UploadConfig?, msg: String?) {
                    callback.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
                }

                override fun onSuccess(bizResponse: BusinessResponse?, result: UploadConfig?, msg: String?) {
                    val objectKey = result?.objectKey
                    val url = result?.url
                    // Both the object key and the URL are required; if either is missing, the task
                    // ends with error 10001.
                    if (objectKey.isNullOrEmpty() || url.isNullOrEmpty()) {
                        callback.onError("10001", "no upload config")
                        return
                    }
                    configCallback(objectKey)
                    // Network I/O runs off the result listener's thread, so the callbacks below
                    // are invoked on this new thread.
                    Thread {
                        val file = File(filePath)
                        // The body covers the whole file from offset 0, with a content type such
                        // as audio/mp3 when suffix is mp3.
                        val request = Request.Builder().url(url)
                            .put(PartRangeRequestBody(file, 0, file.length(), "audio/$suffix", progressListener, file.length()))
                            .build()
                        try {
                            // A false send result ends the task with error 10001. Only IOException
                            // is caught here.
                            if (!earphoneBusiness.syncSend(request)) {
                                callback.onError("10001", "upload refused")
                                return@Thread
                            }
                        } catch (e: IOException) {
                            Logger.error(TAG, "upload $e")
                            callback.onError("10001", e.message)
                            return@Thread
                        }
                        progressListener?.onProgress(file.length(), file.length(), 100, true)
                        // The key must be set before transcribe, because transcribe sends these
                        // parameters.
                        param.objectKey = objectKey
                        transcribe(param, callback)
                    }.start()
                }
            })
    }

    fun transcribe(param: TranscribeParam, callback: IResultCallback) {
        earphoneBusiness.transcribe(param, object : Business.ResultListener<Boolean> {
            override fun onFailure(bizResponse: BusinessResponse?, result: Boolean?, msg: String?) {
                callback.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
            }

            override fun onSuccess(bizResponse: BusinessResponse?, result: Boolean?, msg: String?) {
                callback.onSuccess()
            }
        })
    }

    companion object {
        private const val TAG = "earphone_enhance_UploadTask"
    }
}
