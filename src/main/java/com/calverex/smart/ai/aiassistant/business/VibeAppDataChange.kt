/*
 * Bundles a request id, chat id, state, reason and optional vibe app into one value.
 */
package com.calverex.smart.ai.aiassistant.business

import com.calverex.smart.ai.aiassistant.ui.skill.bean.VibeAppBean

/**
 * Only state is read-only after construction; unset chat id and state default to -1.
 */
data class VibeAppDataChange(
    var requestId: String? = "",
    var appChatId: Long = -1L,
    val state: Int = -1,
    var reason: String? = "",
    var vibeApp: VibeAppBean? = null
)
