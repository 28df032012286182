package com.calverex.smart.earphone.enhance.api.listener

import com.calverex.smart.earphone.enhance.api.bean.RealTimeTransferStatus
import com.calverex.smart.earphone.enhance.api.bean.RecordStatusBean

interface IRecordListener {

    fun onRecordStatus(deviceId: String, status: RecordStatusBean)

    fun onError(deviceId: String, code: Int, message: String)

    fun onAmplitude(deviceId: String, type: Int, amplitude: Double)

    fun onRealTimeTransfer(status: RealTimeTransferStatus)

    fun onTransferStatus(status: RealTimeTransferStatus) {}

    /** Upload progress (0-100) of a record's audio sent for transcription. */
    fun onTransferProgress(fileId: String, percent: Int) {}

    /** The recording of deviceId went over to another audio source. */
    fun onAudioSourceSwitched(deviceId: String, recordType: Int, audioSource: Int) {}
}
