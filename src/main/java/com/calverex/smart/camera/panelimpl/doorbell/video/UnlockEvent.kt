package com.calverex.smart.camera.panelimpl.doorbell.video

/**
 * What the doorbell call page shows of an unlock: the slider, the accept-open prompt, a reset or
 * failure, a lock without remote unlock, and the results the lock reports.
 */
sealed class UnlockEvent {
    object SHOW_SLIDE_UNLOCK : UnlockEvent()

    object SHOW_ACCEPT_OPEN : UnlockEvent()

    object RESET_SLIDE : UnlockEvent()

    object UNLOCK_FAILED : UnlockEvent()

    object REMOTE_NOT_SUPPORT : UnlockEvent()

    data class Result(val success: Boolean) : UnlockEvent()

    data class BluetoothResult(val code: Int) : UnlockEvent()
}
