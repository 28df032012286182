/*
 * Outcome of breaking a text chat event: its id, or an error code and message.
 */
package com.calverex.smart.ai.aiassistant.util

interface TextDialogChatBreakCallback {
    fun onSuccess(eventId: String)

    fun onError(code: Int, message: String)
}
