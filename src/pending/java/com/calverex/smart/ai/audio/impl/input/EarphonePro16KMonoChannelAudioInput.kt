/*
 * Configures the earphone-pro base input with one channel and the OPUS_MONO_L16BIT_16KHZ codec
 * constant, adding its own log tag.
 */
package com.calverex.smart.ai.audio.impl.input

import com.calverex.smart.earphone.enhance.bean.AudioCodec

class EarphonePro16KMonoChannelAudioInput(devId: String)
    : AbsEarphoneProAudioInput(
    devId = devId,
    audioCodec = AudioCodec.OPUS_MONO_L16BIT_16KHZ_16KBPS_CBR_20MS_4COMPLEXITY_LOW_DELAY,
    channelCount = 1
){
    override fun getTag(): String {
        return "EarphonePro16KSingleChannelAudioInput"
    }
}
