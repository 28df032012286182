/*
 * Continues a dialog audio request once session creation reports back. A non-empty id goes to
 * startDialogAudioEventOf, while an empty id or a creation error goes to the AudioDialogCallback.
 */
package com.calverex.smart.ai.aiassistant.util

import com.calverex.smart.android.common.utils.L

class DialogAudioSessionCallback(private val callback: AudioDialogCallback,private val aiStreamManagerUtil: AiStreamManagerUtil) : CreateSessionCallback {

    override fun onSessionCreated(sessionId: String) {
        L.i("AiStreamManagerUtil", "sendDialogAudio onSessionCreated: $sessionId")
        // An empty id is treated as a failed creation and reported with code -1, so no audio event
        // starts.
        if (sessionId.isEmpty()) {
            callback.onError(-1,"session is null")
            return
        }
        aiStreamManagerUtil.startDialogAudioEventOf(sessionId,callback)
    }

    override fun onError(errorCode: Int, errorMessage: String) {
        L.e("AiStreamManagerUtil", "sendDialogAudio onError: errorCode:$errorCode errorMessage:$errorMessage")
        callback.onError(errorCode, errorMessage)
    }
}
