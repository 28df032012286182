package com.calverex.smart.ai.audio.impl.amplitude

import com.calverex.smart.earphone.enhance.api.IAudioAmplitude

/**
 * The amplitude of 16-bit PCM over [frames] frames: the peak of the window, as a percentage of
 * full scale.
 */
class AmplitudeAnalyser(private val frames: Int) : IAudioAmplitude {
    private var count = 0
    private var peak = 0

    @Synchronized
    override fun calculate(data: ByteArray, channels: Int): String {
        var i = 0
        while (i + 1 < data.size) {
            val s = Math.abs(((data[i + 1].toInt() shl 8) or (data[i].toInt() and 0xff)).toShort().toInt())
            if (s > peak) peak = s
            i += 2
        }
        count++
        if (count < frames) return ""
        val value = peak * 100 / Short.MAX_VALUE
        count = 0
        peak = 0
        return value.toString()
    }
}
