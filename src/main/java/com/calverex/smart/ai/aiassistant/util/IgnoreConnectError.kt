/*
 * Shared no-op failure handler that drops the error code and message.
 */
package com.calverex.smart.ai.aiassistant.util

internal object IgnoreConnectError : (Int, String) -> Unit {
    override fun invoke(code: Int, message: String) = Unit
}
