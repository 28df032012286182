package com.calverex.smart.ai.assistant.api

import com.calverex.smart.ai.assistant.data.AiTaskState

/**
 * AI Service callback - single callback interface
 *
 * Used to listen to the AI task lifecycle and state changes.
 */
interface IAiServiceCallback {

    /**
     * Callback triggered when the task starts
     *
     * @param taskId Task ID
     */
    fun onTaskStart(taskId: String)

    /**
     * Callback triggered when the task ends
     *
     * @param taskId Task ID
     */
    fun onTaskEnd(taskId: String)

    /**
     * Task state changed
     *
     * @param taskId Task ID
     * @param state  New state
     */
    fun onStateChanged(taskId: String, state: AiTaskState)

    /**
     * Unlike onAudioData, this has no default body, so every implementation must provide it.
     */
    fun onConnected(taskId: String)

    /**
     * Task progress update
     *
     * @param taskId Task ID
     * @param state Progress state
     */
    fun onProgress(taskId: String, state: Int)

    /**
     * Task data update
     *
     * @param taskId Task ID
     * @param eventId Event ID
     * @param data Data message
     */
    fun onDataReceived(taskId: String, eventId: String, data: String)
    /**
     * Task event update
     *
     * @param taskId Task ID
     * @param eventId Event ID
     */
    fun onEventReceived(taskId: String, eventId: String)
    /**
     * Task text update
     *
     * @param taskId Task ID
     * @param eventId Event ID
     * @param text    Text message
     */
    fun onTextMessage(taskId: String, eventId: String, text: String)

    /**
     * This has the same parameters as onTextMessage. Which of the two is called is the only thing
     * that tells them apart.
     */
    fun onTextEvent(taskId: String, eventId: String, text: String)

    /**
     * Receive binary audio payload
     *
     * @param taskId Task ID
     * @param audioData Binary audio payload
     * @param codecType Audio codec type
     * @param streamFlag Stream flag
     */
    fun onAudioData(
        taskId: String,
        audioData: ByteArray,
        codecType: Int?,
        streamFlag: Int
    ) {
        // Subclasses may choose not to implement this method as appropriate
    }
    /**
     * Callback triggered on error
     *
     * @param taskId Task ID
     * @param code Error code
     * @param message Error message
     */
    fun onError(taskId: String, code: Int, message: String)

    /** TTS playback started */
    fun onTtsPlaybackStarted(taskId: String) {}

    /** TTS playback finished */
    fun onTtsPlaybackFinished(taskId: String) {}

    /** The audio input could not start */
    fun onAudioInputFailed(taskId: String, message: String) {}

    /** The connection dropped; reconnecting */
    fun onConnectionLost(taskId: String, message: String) {}

    /** Reconnecting gave up */
    fun onReconnectFailed(taskId: String, reason: String) {}

    /** No new TTS within the idle time */
    fun onTtsTimeout(taskId: String) {}

    /** The task went to sleep */
    fun onTaskSleep(taskId: String) {}
}
