package com.calverex.smart.earphone.enhance

import com.calverex.smart.ai.audio.utils.AudioProcessorFactory
import com.calverex.smart.ai.audio.utils.PhoneMicAudioInputFactory
import com.calverex.smart.earphone.enhance.api.bean.AudioFrontInputConfig
import java.io.File

/** What the phone's microphone hears in a test: injected through the debug input in place of the device. */
object PhoneMic {
    /**
     * [frames] frames of 20 ms, 16 kHz mono 16-bit PCM: a loud 440 Hz tone for the first
     * [toneSamples] samples, then silence.
     */
    fun inject(frames: Int, toneSamples: Int = 8000) {
        val out = ByteArray(frames * 640)
        for (i in 0 until frames * 320) {
            val s = if (i < toneSamples) (Math.sin(i * 2 * Math.PI * 440 / 16000) * 12000).toInt() else 0
            out[2 * i] = (s and 0xff).toByte()
            out[2 * i + 1] = (s shr 8).toByte()
        }
        File(AudioProcessorFactory.outputDir(), "mic.pcm").writeBytes(out)
        PhoneMicAudioInputFactory.debugConfig = AudioFrontInputConfig(
            enableAutoInject = true,
            replaceCaptureData = AudioFrontInputConfig.ReplaceCaptureData("mic.pcm")
        )
    }
}
