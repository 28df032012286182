/*
 * Records a call by pairing an AINote16KStereoAudioInput for the device, set to the codec below,
 * with an OpusToPcmAudioTransformer; the base class builds one such transformer for each of its
 * two streams and runs the frames through them.
 */
package com.calverex.smart.ai.audio.impl.task

import com.calverex.smart.ai.audio.impl.input.AINote16KStereoAudioInput
import com.calverex.smart.ai.audio.impl.transform.OpusToPcmAudioTransformer
import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IAudioTransformer
import com.calverex.smart.earphone.enhance.bean.AudioCodec

/**
 * 通话录音
 */
class CallRecordingAINoteRecordTask(
    devId: String,
    audioReceiver: IAudioReceiver,
): AbsRecordTask(devId, audioReceiver) {

    override val tag: String
        get() = "PhoneRecordingAINoteRecordTask"

    override fun createAudioInput(): IAudioInput {
        return AINote16KStereoAudioInput(
            devId = deviceId,
            codec = AudioCodec.OPUS_STEREO_L16BIT_16KHZ_16KBPS_CBR_20MS_4COMPLEXITY_LOW_DELAY,
        )
    }

    override fun createTransformer(): IAudioTransformer {
        return OpusToPcmAudioTransformer(16000, 2, 16000, 1)
    }

}
