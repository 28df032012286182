/*
 * Logs the result of closing an AI stream session, tagging each message with the session type and
 * id given at construction. Neither success nor error triggers any further action.
 */
package com.calverex.smart.ai.aiassistant.util

import com.calverex.sdk.aistream.StreamResultCallback
import com.calverex.smart.android.common.utils.L

class CloseSessionResultCallback(
    private val sessionType: SessionType,
    private val sessionId: String
) : StreamResultCallback {

    override fun onError(errorCode: Int, errorMessage: String) {
        L.e(
            "AiStreamManagerUtil",
            "Closing $sessionType session: $sessionId onError: code=$errorCode, message=$errorMessage"
        )
    }

    override fun onSuccess() {
        L.i(
            "AiStreamManagerUtil",
            "Closing $sessionType session success: $sessionId"
        )
    }
}
