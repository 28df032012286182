package com.calverex.smart.ai.audio.impl.input

/**
 * The phone's microphone, through the audio engine's voice detector.
 */
class PhoneMicAudioInput(devId: String) : AbsPhoneAudioInput(devId) {

    override fun getTag() = "PhoneMicAudioInput"

    override fun getAudioSourceInput(): Int = 2
}
