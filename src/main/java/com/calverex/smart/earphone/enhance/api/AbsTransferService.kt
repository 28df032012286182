/*
 * Abstract microservice for cloud tasks on recorded files. transfer submits a TranscribeParam and
 * answers through IResultCallback, while each query returns its typed result or an error code
 * through IRecordCallBack.
 */
package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusParam
import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusResponse
import com.calverex.smart.earphone.enhance.api.bean.request.TranscribeParam
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.api.listener.IRecordListener
import com.calverex.smart.sdk.api.IResultCallback

/**
 * Transcription, summary and translation of the recordings in the cloud.
 */
abstract class AbsTransferService : MicroService() {

    abstract fun setRecordListener(recordListener: IRecordListener?)

    abstract fun getTaskStatus(param: TaskStatusParam, callback: IRecordCallBack<TaskStatusResponse>)

    /**
     * The result comes back as a raw String keyed by recordTransferId rather than a file id, so
     * parsing is left to the caller.
     */
    abstract fun getTransferResult(recordTransferId: Long, from: Int, callback: IRecordCallBack<String>)

    abstract fun getTransferSummaryResult(recordTransferId: Long, from: Int, callback: IRecordCallBack<String>)

    abstract fun getTransferTemplate(deviceId: String, bizType: String, callback: IRecordCallBack<String>)

    abstract fun transfer(param: TranscribeParam, callback: IResultCallback)
}
