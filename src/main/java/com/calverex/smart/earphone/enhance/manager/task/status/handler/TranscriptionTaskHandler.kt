package com.calverex.smart.earphone.enhance.manager.task.status.handler

import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack

/**
 * The transcription task of one record: once the cloud has transcribed it, its text is fetched into
 * the record.
 */
internal class TranscriptionTaskHandler(fileId: Long) : AbsTranscriptionTaskHandler(fileId) {

    override fun onComplete() {
        getTransferResult(fileId, object : IRecordCallBack<String> {
            override fun onSuccess(result: String) {
                updateBlock?.invoke(fileId)
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
                updateBlock?.invoke(fileId)
            }
        })
    }
}
