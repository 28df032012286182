/*
 * Measures a source audio file's duration in milliseconds by detecting its encoding and passing it
 * to the matching AudioManager duration method.
 */
package com.calverex.smart.plugin.tuniipcaudiomanager.utils.video

import java.io.File

suspend fun measureAudioDurationMs(sourceFile: File): Long {
    val actualConfig = AudioConverterOptimized.AudioConfig(
        sampleRate = 8000,
        channels = 1,
        format = AudioConverterOptimized.AudioEncodingFormat.PCM,
        bitDepth = 16
    )
    // Any detected format other than IMA_ADPCM is measured as 8 kHz mono 16-bit PCM using
    // actualConfig.
    return when (AudioManager.detectEncodingFormat(sourceFile)) {
        AudioConverterOptimized.AudioEncodingFormat.IMA_ADPCM -> {
            // 对于IMA ADPCM格式，使用采样率8kHz计算
            AudioManager.getAdpcmDurationMs(sourceFile, 8000)
        }
        else -> {
            // 对于PCM格式，使用实际配置计算
            AudioManager.getPcmDurationMs(sourceFile, actualConfig)
        }
    }

}
