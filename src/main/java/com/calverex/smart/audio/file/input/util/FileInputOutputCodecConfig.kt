/*
 * Holds editable sample rate, channel count and bit depth, plus the valid choices listed by
 * FileOutputAudioParams.
 */
package com.calverex.smart.audio.file.input.util

import com.calverex.smart.earphone.enhance.bean.FileOutputAudioParams

class FileInputOutputCodecConfig(
    var sampleRate: Int = 16000,//采样率 (sampleRate)
    var channels: Int = 2,//通道数 (channels)
    var bitsPerSample: Int = 16//位深度 (bitsPerSample)
) {

    val sampleRates = FileOutputAudioParams.VALID_SAMPLE_RATES
    val channelCounts = FileOutputAudioParams.VALID_CHANNELS
    val bitDepths = FileOutputAudioParams.VALID_BITS_PER_SAMPLE

    /**
     * Builds params from whatever values the fields hold at call time; later edits need a new
     * call.
     */
    fun toAudioParams() = FileOutputAudioParams(sampleRate, channels, bitsPerSample)
}
