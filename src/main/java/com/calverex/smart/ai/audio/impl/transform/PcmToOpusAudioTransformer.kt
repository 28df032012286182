package com.calverex.smart.ai.audio.impl.transform

import com.calverex.smart.earphone.enhance.api.IAudioTransformer

/**
 * PCM to Opus through the given encoder, frame by frame.
 */
class PcmToOpusAudioTransformer(private val encoder: (ByteArray) -> ByteArray) : IAudioTransformer {

    override fun transform(data: ByteArray): ByteArray = encoder(data)
}
