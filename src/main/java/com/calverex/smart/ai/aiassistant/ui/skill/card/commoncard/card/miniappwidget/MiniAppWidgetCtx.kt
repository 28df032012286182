package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.miniappwidget

/**
 * Per-card context passed to the MiniApp host-state machine.
 */
data class MiniAppWidgetCtx(
    /** Chat session id. */
    val sessionId: String,

    /** Host message id. */
    val messageId: String,

    /** Whether this is a historical message. */
    val isHistorical: Boolean
) {
    /** The card's message within its session. */
    fun key(): String = "${sessionId}_$messageId"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MiniAppWidgetCtx) return false
        return sessionId == other.sessionId &&
            messageId == other.messageId &&
            isHistorical == other.isHistorical
    }

    /**
     * Uses the same three fields as equals. After two multiplications by 31, the flag adds 1 for
     * true and 0 for false.
     */
    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + messageId.hashCode()
        result = 31 * result + if (isHistorical) 1 else 0
        return result
    }
}
