/*
 * Supplies the call-recording pipeline for the pro earphone: AbsRecordTask reads audioInput for
 * the stereo 16 kHz source and transformer for Opus-to-PCM decoding with the flags below.
 */
package com.calverex.smart.ai.audio.impl.task

import com.calverex.smart.ai.audio.impl.input.EarphonePro16KStereoAudioInput
import com.calverex.smart.ai.audio.impl.transform.OpusToPcmAudioTransformer
import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IAudioTransformer

/**
 * 通话录音pro耳机音频采集任务
 */
internal class CallRecordingEarphoneProRecordTask(devId: String, audioReceiver: IAudioReceiver) : AbsRecordTask(devId, audioReceiver) {
    override val tag: String
        get() = "CallRecordingEarphoneProRecordTask"

    override val audioInput: IAudioInput
        get() {
            // Each read of this getter builds a new input bound to the deviceId held by
            // AbsRecordTask.
            return EarphonePro16KStereoAudioInput(deviceId)
        }

    override val transformer: IAudioTransformer
        get() {
            // Input is 16000 Hz with 2 channels and output is 16000 Hz with 1 channel, so stereo
            // goes to mono without resampling.
            return OpusToPcmAudioTransformer(
                16000,
                2,
                16000,
                1
            ).apply {
                /**
                 * 开启ENC增强，不开启左右通道，不做拆分
                 */
                setProcessConfig(false, 1, true, false)
            }
        }
}
