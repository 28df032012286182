/*
 * Stops active file transfer when the device starts recording. A single IRecordListener is
 * registered with RecordListenerKeeper. Each status update sets isRecording, and status 1 calls
 * DownloadStopHandler.stopTransfer. The other callbacks are ignored. Updates arrive only after
 * startListening is called.
 */
package com.calverex.smart.earphone.enhance.note.transfer

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.RealTimeTransferStatus
import com.calverex.smart.earphone.enhance.api.bean.RecordStatusBean
import com.calverex.smart.earphone.enhance.api.listener.IRecordListener
import com.calverex.smart.earphone.enhance.executor.RecordListenerKeeper
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 录音状态观察者 - 负责监听录音状态变化
 */
internal class RecordObserver(
    private val stopHandler: DownloadStopHandler
) {

    /**
     * 是否正在录音
     */
    var isRecording = false
    private val registered = AtomicBoolean(false)

    private val recordListener = object : IRecordListener {
        override fun onRecordStatusUpdate(
            deviceId: String,
            recordStatusBean: RecordStatusBean?
        ) {
            // A null bean or any status other than 1 clears the flag. deviceId is not checked, so
            // updates from every device write this one flag.
            isRecording = recordStatusBean?.status == 1
            // stopTransfer runs on every update reporting status 1, not only when recording first
            // begins.
            if (isRecording) {
                L.i("AIBUDS_NOTE_", "onRecordStatusUpdate: recording started, stopping active file transfer for devId=$deviceId")
                stopHandler.stopTransfer()
            }
        }

        override fun onRealTimeTransferStatus(realTimeTransferStatus: RealTimeTransferStatus) = Unit

        override fun onAmplitude(deviceId: String, amlitude: Int, radio: Double) = Unit

        override fun onRecordError(deviceId: String, status: Int, errorMsg: String) = Unit

        override fun onRecordTypeChanged(deviceId: String, recordType: Int, audioSource: Int) = Unit
    }

    /**
     * 开始监听录音状态
     */
    fun startListening() {
        // compareAndSet lets only the first caller register, even when calls overlap across
        // threads.
        if (registered.compareAndSet(false, true)) {
            RecordListenerKeeper.addListener(recordListener)
        }
    }

}
