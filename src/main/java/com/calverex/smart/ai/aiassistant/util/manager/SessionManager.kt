/*
 * Creates a session on an AI stream and passes only its id, or the error, to the assistant's
 * callback. The send and receive channel maps the stream returns are dropped.
 */
package com.calverex.smart.ai.aiassistant.util.manager

import com.calverex.sdk.aistream.IThingAiStream
import com.calverex.sdk.aistream.SessionCallback
import com.calverex.sdk.aistream.business.AgentTokenRequestParams
import com.calverex.smart.ai.aiassistant.ui.data.AIUserData
import com.calverex.smart.ai.aiassistant.util.CreateSessionCallback

/**
 * Opens the assistant's sessions on an AI stream, with the user data to send along.
 */
object SessionManager {

    fun createSession(
        stream: IThingAiStream?,
        params: AgentTokenRequestParams,
        userData: AIUserData.Builder?,
        callback: CreateSessionCallback
    ) {
        // A null stream fails at once with code -1, and no request is made.
        if (stream == null) {
            callback.onError(-1, "stream released")
            return
        }
        // The user data builder is turned into a map here; without a builder, null is passed.
        stream.createSession(params, userData?.toMap(), object : SessionCallback {
            override fun onSuccess(sessionId: String, sendDataChannels: Map<String, Int>, revDataChannels: Map<String, Int>) {
                callback.onSessionCreated(sessionId)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                callback.onError(errorCode, errorMessage)
            }
        })
    }
}
