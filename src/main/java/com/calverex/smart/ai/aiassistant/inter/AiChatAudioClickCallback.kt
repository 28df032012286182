/*
 * Callback for the start and the stop of chat audio recording.
 */
package com.calverex.smart.ai.aiassistant.inter

interface AiChatAudioClickCallback {
    fun onAudioRecordStart()

    fun onAudioRecordStop()
}
