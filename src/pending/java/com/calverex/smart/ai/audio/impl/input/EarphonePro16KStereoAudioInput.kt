/*
 * Declares an earphone audio input fixed to 16 kHz stereo Opus at low delay, passing along the
 * device mode's value.
 */
package com.calverex.smart.ai.audio.impl.input

import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.earphone.enhance.bean.DeviceMode

open class EarphonePro16KStereoAudioInput(
    devId: String,
    mode: DeviceMode
) : AbsEarphoneProAudioInput(
    devId,
    AudioCodec.OPUS_STEREO_L16BIT_16KHZ_16KBPS_CBR_20MS_4COMPLEXITY_LOW_DELAY,
    mode.modeValue
) {

    /**
     * Subclasses override this to log under their own tag.
     */
    override fun getLogTag(): String {
        return "AIBUDS_AUDIO_EarphonePro16KStereoAudioInput"
    }
}
