/*
 * Doubles every 2-byte sample, so the output is twice the input's length.
 */
package com.calverex.smart.ai.audio.impl.transform

import com.calverex.smart.earphone.enhance.api.IAudioTransformer

/**
 * 16-bit mono PCM to stereo: each sample goes to both channels.
 */
class MonoPcmToStereoAudioTransformer : IAudioTransformer {

    override fun transform(data: ByteArray): ByteArray {
        val out = ByteArray(data.size * 2)
        var i = 0
        // Example: mono bytes a0 a1 b0 b1 become a0 a1 a0 a1 b0 b1 b0 b1. An odd trailing byte is
        // skipped, leaving its output slots as zero.
        while (i + 1 < data.size) {
            out[2 * i] = data[i]
            out[2 * i + 1] = data[i + 1]
            out[2 * i + 2] = data[i]
            out[2 * i + 3] = data[i + 1]
            i += 2
        }
        return out
    }
}
