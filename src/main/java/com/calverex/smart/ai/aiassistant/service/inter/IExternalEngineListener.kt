package com.calverex.smart.ai.aiassistant.service.inter

/**
 * Callbacks from an external engine. onNlgEvent, onNlgComplete, onAsrResult and onSkillEvent carry
 * the same fields as the matching CachedChatEvent subclasses. onNlgInterrupted carries no eventId,
 * although CachedChatEvent.NlgInterrupted stores one. eventId groups the NLG and skill events of
 * one inference round. bizId belongs to one recognition round. codecType in onAudioData may be
 * null.
 */
interface IExternalEngineListener {

    // ========== Connection lifecycle ==========

    /**
     * Connected.
     */
    fun onConnected()

    /**
     * Connection failed.
     * @param code error code
     * @param message error description
     */
    fun onConnectFailed(code: Int, message: String)

    /**
     * Runtime error occurred.
     * @param code error code
     * @param message error description
     */
    fun onTaskError(code: Int, message: String) {}
    fun onWaitTts()

    /** Session entered sleep mode */
    fun onTaskSleep() {}

    /** Session ended */
    fun onTaskEnd()

    /** Engine closed */
    fun onEngineClosed() {}

    /**
     * Generation interrupted.
     */
    fun onNlgInterrupted()

    /**
     * Engine error.
     * @param code error code
     * @param message error description
     */
    fun onEngineError(code: Int, message: String)

    // ========== NLG results ==========

    /**
     * Natural language generation result (streaming JSON response).
     * @param eventId current inference round ID
     * @param json NLG result JSON string
     */
    fun onNlgEvent(eventId: String, json: String)

    /**
     * NLG generation completed for the specified id.
     * @param eventId inference round ID of the completed generation
     */
    fun onNlgComplete(eventId: String)

    /**
     * Automatic speech recognition (ASR) result.
     * @param bizId speech recognition round ID
     * @param text recognition text
     */
    fun onAsrResult(bizId: String, text: String)

    // ========== Skill execution ==========

    /**
     * Skill execution result event.
     * @param eventId current inference round ID
     * @param json skill execution result JSON string
     */
    fun onSkillEvent(eventId: String, json: String)

    // ========== Audio output ==========

    /**
     * TTS audio data callback.
     * @param audioData audio byte array
     * @param codecType audio codec type, may be null
     * @param streamFlag stream flag
     */
    fun onAudioData(audioData: ByteArray, codecType: Int?, streamFlag: Int)

    /** TTS playback started. */
    fun onTtsPlaybackStarted()

    /** TTS playback finished. */
    fun onTtsPlaybackFinished()

    /**
     * Audio input could not start.
     * @param code error code
     * @param message error description
     */
    fun onAudioInputFailed(code: Int, message: String)
}
