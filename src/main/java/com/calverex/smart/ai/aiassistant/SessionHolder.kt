package com.calverex.smart.ai.aiassistant

import com.calverex.smart.ai.aiassistant.util.AiStreamManagerUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * The chat's stream sessions by key, kept beyond the page that opened them.
 */
object SessionHolder {
    private val sessions = ConcurrentHashMap<String, AiStreamManagerUtil.SessionInfo>()

    fun saveSession(key: String, info: AiStreamManagerUtil.SessionInfo) {
        sessions[key] = info
    }

    fun getSession(key: String): AiStreamManagerUtil.SessionInfo? = sessions[key]
}
