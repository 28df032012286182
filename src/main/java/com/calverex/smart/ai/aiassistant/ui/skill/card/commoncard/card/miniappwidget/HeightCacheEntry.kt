package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.miniappwidget

/**
 * A widget height remembered by [HeightCacheRepository] and the time it was written.
 */
data class HeightCacheEntry(
    var height: Int = 0,
    var timestampMs: Long = 0L
)
