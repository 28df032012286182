/*
 * Gives the shared record task an input that reads the phone microphone for its device ID. It also
 * gives a transformer that passes each frame through untouched, so the receiver gets the
 * microphone's PCM unchanged.
 */
package com.calverex.smart.ai.audio.impl.task

import com.calverex.smart.ai.audio.utils.PhoneMicAudioInputFactory
import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IAudioTransformer

/**
 * 实时录音：手机麦克风音频采集
 */
open class LiveRecordingPhoneMicRecordTask(devId: String, audioReceiver: IAudioReceiver) : AbsRecordTask(devId, audioReceiver) {

    override val tag: String
        get() = "LiveRecordingPhoneMicRecordTask"

    /**
     * Builds a new microphone input through the factory each time it is called.
     */
    override fun createAudioInput(): IAudioInput = PhoneMicAudioInputFactory.createAudioInput(deviceId)

    /** The microphone gives 16 kHz mono PCM, which the executor takes as it is. */
    override fun createTransformer(): IAudioTransformer = object : IAudioTransformer {
        override fun transform(data: ByteArray): ByteArray = data
    }
}
