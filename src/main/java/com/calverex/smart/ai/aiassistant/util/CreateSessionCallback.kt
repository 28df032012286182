/*
 * Reports a new session's id, or an error code with a message.
 */
package com.calverex.smart.ai.aiassistant.util

interface CreateSessionCallback {
    fun onSessionCreated(sessionId: String)

    fun onError(code: Int, message: String)
}
