/*
 * Watches speed samples from an AP transfer and calls onSpeedException on the observer once the
 * reported speed has stayed at zero for at least 10 seconds. Each onSpeedUpdate records the device
 * id. A zero speed then starts or checks an idle timer, and any nonzero speed clears it. The
 * elapsed time is only measured when a zero sample arrives, so a stall is reported on the first
 * zero sample that comes in at or after the threshold.
 */
package com.calverex.smart.earphone.enhance.note.transfer.ap

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.note.transfer.TransferObserver
import com.calverex.smart.earphone.enhance.note.transfer.data.StopStrategy

/**
 *  AP方式传输速率监控
 * @param observer TransferObserver 传输状态通知
 */
class NoteTransferSpeedMonitor (private val observer: TransferObserver) {

    companion object {
        private const val TAG = "AIBUDS_NOTE_NoteTransferSpeedMonitor"
    }

    /**
     * Wraps a lambda in an observer whose only active callback is onSpeedException; every other
     * event is ignored.
     */
    constructor(onSpeedException: (String) -> Unit) : this(object : TransferObserver {
        override fun onStateChanged(deviceId: String, oldState: Int, newState: Int) = Unit
        override fun onSuccess(fileCount: Long) = Unit
        override fun onFailure(deviceId: String, fileId: String, errorMessage: String) = Unit
        override fun onProgressUpdated(deviceId: String, state: Int, errorCode: Int?) = Unit
        override fun onSpeedException(deviceId: String) = onSpeedException(deviceId)
        override fun onTransferStopped(deviceId: String, state: Int, stopStrategy: StopStrategy) = Unit
    })

    private val idleThresholdMs = 10000L
    /**
     * Null means no idle period is in progress; otherwise it holds the time of the first
     * zero-speed sample in the current run.
     */
    private var idleStartTime: Long? = null
    private var deviceId: String? = null

    fun onSpeedUpdate(
        devId: String,
        currentSpeed: Int
    ) {
        deviceId=devId
        if (currentSpeed == 0) {
            checkIdleTimeout()
        } else {
            resetIdleTimer()
        }
    }

    private fun checkIdleTimeout() {
        val now = System.currentTimeMillis()
        // The first zero sample only starts the timer, so a stall needs at least two zero samples
        // before it is reported.
        if (idleStartTime == null) {
            idleStartTime = now
            return
        }
        val duration = now - idleStartTime!!
        // For example, a first zero at t=0 and the next at t=10000 gives a duration of 10000,
        // which fires; a sample at t=9999 keeps waiting.
        if (duration >= idleThresholdMs) {
            L.e(TAG, "NOTE_AP_SPEED_EXCEPTION duration:$duration")
            //速率异常，通知观察者
            observer.onSpeedException(deviceId?:"")
            //重置计时
            resetIdleTimer()
        }
    }

    /**
     * Public, so callers can also clear a pending idle period outside onSpeedUpdate.
     */
    fun resetIdleTimer() {
        idleStartTime = null
    }


}
