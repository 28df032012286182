package com.calverex.smart.earphone.enhance.aistream

/**
 * The AI stream's connection and session states, for the recording that uses the stream.
 */
interface AiStreamStateCallback {

    fun onStateChanged(recordType: Int, state: Int)

    fun onError(recordType: Int, errorCode: Int)

    fun onConnectStateChanged(state: Int, errorCode: Int) {
        if (errorCode != 0) onError(0, errorCode) else onStateChanged(0, state)
    }

    fun onSessionStateChanged(state: Int, errorCode: Int) {
        if (errorCode != 0) onError(0, errorCode) else onStateChanged(0, state)
    }
}
