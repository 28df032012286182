/*
 * Value key pairing a widget id with a message id; two keys are equal only when both ids match.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.miniappwidget

/**
 * Height cache key — `{widgetId}#{messageId}`.
 */
class HeightCacheKey(
    val widgetId: String,
    val messageId: String
) {
    /**
     * Joins the ids with '#', so w1 and m9 give "w1#m9", the string HeightCacheRepository stores
     * entries under.
     */
    override fun toString(): String = "$widgetId#$messageId"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeightCacheKey) return false
        return widgetId == other.widgetId && messageId == other.messageId
    }

    override fun hashCode(): Int = widgetId.hashCode() * 31 + messageId.hashCode()

    companion object
}
