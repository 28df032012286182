/*
 * Reports an audio dialog's outcome: success, or an error code with a message.
 */
package com.calverex.smart.ai.aiassistant.util

interface AudioDialogCallback {
    fun onSuccess()

    fun onError(code: Int, message: String)
}
