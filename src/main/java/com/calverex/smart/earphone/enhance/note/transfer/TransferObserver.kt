/*
 * Callback contract for per-device file transfer events: state changes, progress with an optional
 * error code, per-file failures, an overall success file count, stalled speed, and stops with
 * their StopStrategy.
 */
package com.calverex.smart.earphone.enhance.note.transfer

import com.calverex.smart.earphone.enhance.note.transfer.data.StopStrategy

interface TransferObserver {

    fun onStateChanged(deviceId: String, @TransferState oldState: Int, @TransferState newState: Int)

    fun onSuccess(fileCount: Long)

    fun onFailure(deviceId: String, fileId: String, errorMessage: String)

    fun onProgressUpdated(deviceId: String, @TransferState state: Int, errorCode: Int?=null)

    fun onSpeedException(deviceId: String)

    fun onTransferStopped(deviceId: String, @TransferState state: Int, stopStrategy: StopStrategy)
}
