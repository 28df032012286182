/*
 * Plugs a LiveRecordingPhoneMicRecordTask into the mono 16 kHz executor base. Its onStart shares
 * RecordExecutorManager.fileDbId with the other executors, so one recording gets one row.
 */
package com.calverex.smart.earphone.enhance.executor

import com.calverex.smart.ai.audio.impl.task.LiveRecordingPhoneMicRecordTask
import com.calverex.smart.earphone.enhance.api.IRecordTask
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.utils.Logger

/**
 * Records the phone's microphone, 16 kHz mono. The first executor of a recording adds the record
 * to the database.
 */
class PhoneMicRecordExecutor(
    private val type: RecordExecutorFactory.RecordingType,
    devId: String,
    recordParams: RecordParamsV2,
) : AbsMonoPcm16KRecordExecutor(devId, recordParams) {

    /**
     * The recording type in the tag tells executors of different types apart in the logs.
     */
    override val logTag: String
        get() = "PhoneMicRecordExecutor_$type"

    override fun createRecordTask(): IRecordTask = LiveRecordingPhoneMicRecordTask(devId, this)

    override fun onStart() {
        super.onStart()
        // -1 means there is no row yet; any other id means an earlier executor already saved it.
        if (RecordExecutorManager.fileDbId != -1L) {
            return
        }
        RecordDbNotifier.saveFileData(recordParams, RecordExecutorManager.buildRecordTaskData(), object : IRecordCallBack<Long> {
            override fun onSuccess(result: Long) {
                Logger.info(logTag, "record saved: $result")
                // Set only on success; after an error fileDbId stays -1, so the next executor's
                // onStart tries to save again.
                RecordExecutorManager.fileDbId = result
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
                Logger.error(logTag, "record not saved: $errorCode $errorMsg")
            }
        })
    }
}
