/*
 * Variant of the phone-mic live recording task that swaps in a Bluetooth audio input for the
 * device. The transformer and receive handling are inherited unchanged, and the class stays open
 * for subclasses.
 */
package com.calverex.smart.ai.audio.impl.task

import com.calverex.smart.ai.audio.impl.input.PhoneBluetoothAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioReceiver

/**
 * 实时录音：手机蓝牙音频采集
 */
open class LiveRecordingPhoneBluetoothRecordTask(devId: String, audioReceiver: IAudioReceiver) : LiveRecordingPhoneMicRecordTask(devId, audioReceiver), IAudioReceiver {

    override val tag: String
        get() = "LiveRecordingPhoneBluetoothRecordTask"


    override val audioInput: IAudioInput
        get() {
            return PhoneBluetoothAudioInput(deviceId)
        }


}
