package com.calverex.smart.ai.aiassistant.service

import com.calverex.smart.android.common.utils.L

/**
 * Log of the voice service, each line marked as coming from it.
 */
object AiServiceLog {

    private const val PREFIX = "AiVoiceService/"

    fun debug(tag: String, msg: String) = L.d(PREFIX + tag, msg)

    fun info(tag: String, msg: String) = L.i(PREFIX + tag, msg)

    fun warn(tag: String, msg: String) = L.w(PREFIX + tag, msg)

    fun error(tag: String, msg: String) = L.e(PREFIX + tag, msg)
}
