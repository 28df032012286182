package com.calverex.smart.ai.audio.utils

import com.calverex.smart.ai.audio.impl.input.DebugPhoneMicAudioInput
import com.calverex.smart.ai.audio.impl.input.PhoneMicAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.bean.AudioFrontInputConfig

/**
 * Factory for creating phone microphone audio input instances.
 *
 * When [debugConfig] is set, creates [DebugPhoneMicAudioInput] instances configured
 * with it; otherwise creates standard [PhoneMicAudioInput] instances.
 */
object PhoneMicAudioInputFactory {

    /** Debug config; when set, [createAudioInput] returns [DebugPhoneMicAudioInput]. */
    @JvmField
    @Volatile
    var debugConfig: AudioFrontInputConfig? = null

    /**
     * Create an audio input for the given device.
     * Checks debug mode first — if active, returns [DebugPhoneMicAudioInput],
     * otherwise returns standard [PhoneMicAudioInput].
     *
     * @param devId device ID
     * @return an [IAudioInput] instance (debug or production)
     */
    fun createAudioInput(devId: String): IAudioInput {
        // The volatile field is read once, so the null check and the constructor use the same
        // config even if another thread changes it in between.
        val config = debugConfig
        return if (config != null) {
            DebugPhoneMicAudioInput(devId, config)
        } else {
            PhoneMicAudioInput(devId)
        }
    }
}
