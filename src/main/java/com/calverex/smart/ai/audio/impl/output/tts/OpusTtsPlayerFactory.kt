/*
 * Picks the Opus TTS player for an encoding: OPUS_CELT gets the CELT player, and every other
 * TTSEncode value falls through to the SILK player with the same arguments.
 */
package com.calverex.smart.ai.audio.impl.output.tts

import com.calverex.smart.earphone.enhance.api.ITtsPlayer
import com.calverex.smart.earphone.enhance.api.bean.TTSEncode

object OpusTtsPlayerFactory {

    fun createPlayer(
        deviceId: String,
        sampleRate: Int,
        channel: Int,
        bitRate: Int,
        ttsEncode: TTSEncode,
    ): ITtsPlayer? {
        return when (ttsEncode) {
            TTSEncode.OPUS_CELT -> OpusCeltTtsPlayer(deviceId, sampleRate, channel, bitRate)
            else -> OpusSilkTtsPlayer(deviceId, sampleRate, channel, bitRate)
        }
    }

}
