package com.calverex.smart.earphone.enhance.bean

/**
 * The PCM format an audio file is written in.
 */
data class FileOutputAudioParams(
    val sampleRate: Int,
    val channels: Int,
    val bitsPerSample: Int
) {
    companion object {
        val VALID_SAMPLE_RATES = listOf(8000, 16000, 22050, 24000, 32000, 44100, 48000)
        val VALID_CHANNELS = listOf(1, 2)
        val VALID_BITS_PER_SAMPLE = listOf(8, 16, 24, 32)
    }
}
