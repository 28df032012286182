package com.calverex.smart.ai.aiassistant.util.phone

/**
 * What a voice chat page hears of its engine: states, recognised speech, replies and playback.
 */
interface FreeChatListener {
    fun onStateChanged(newState: AIPhoneState)

    fun onAmplitudes(amplitudes: DoubleArray?)

    fun onPlaybackStateChanged(state: PlaybackState, code: Int, msg: String?)

    fun onAsrResult(bizId: String, text: String)

    fun onNlgData(eventId: String, json: String)

    fun onSkillData(eventId: String, json: String)

    fun onNlgFinished(eventId: String)

    fun onInterruptResult(eventId: String)

    fun onError(errorMessage: String)
}
