/*
 * Keeps one shared atomic flag; markChatClosed sets it true, and nothing here clears it.
 */
package com.calverex.smart.ai.aiassistant.repo

import java.util.concurrent.atomic.AtomicBoolean

internal object AIBarStylePromptAfterChatClosedGate {
    val chatClosedFlag = AtomicBoolean(false)
    fun markChatClosed() {
        chatClosedFlag.set(true)
    }
}
