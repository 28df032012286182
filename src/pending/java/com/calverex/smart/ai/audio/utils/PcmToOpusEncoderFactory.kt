package com.calverex.smart.ai.audio.utils

import com.calverex.smart.opus.utils.OpusApplicationType
import com.calverex.smart.opus.utils.OpusUtils

object PcmToOpusEncoderFactory {

    private val encoderRateCache = HashMap<String, Long>()

    private const val DEFAULT_PACKET_SIZE = 5

    /**
     * Get EncoderRate from cache or native
     *
     * @param sampleRate specified by the encoder
     * @param channels specified by the encoder
     * @param bitRate specified by the encoder
     * @param applicationType OPUS encoding type
     * @return Long value of EncoderRate
     */
    fun getEncoderRate(
        sampleRate: Int,
        channels: Int,
        bitRate: Int,
        applicationType: OpusApplicationType
    ): Long{
        // try cache opus encoder first
        val optionsString = "$sampleRate-$channels-$bitRate-${applicationType.value}"
        val encoderRate = encoderRateCache[optionsString]
        if (encoderRate != null) {
            return encoderRate
        }
        // create the native opus encoder
        val encoder = OpusUtils.Companion.getInstance().createEncoderRate(
            sampleRate,
            channels,
            bitRate,
            DEFAULT_PACKET_SIZE,
            applicationType.value
        )

        // Stored only after native creation returns, and the Long is cached as is without a check.
        encoderRateCache[optionsString] = encoder
        return encoder
    }

}
