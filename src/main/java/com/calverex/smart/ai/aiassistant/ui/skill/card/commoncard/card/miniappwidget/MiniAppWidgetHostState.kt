package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.miniappwidget

/**
 * MiniAppWidget lifecycle state.
 */
sealed class MiniAppWidgetHostState {
    /** Initial placeholder. */
    object Placeholder : MiniAppWidgetHostState()

    /** Widget loading. */
    object Loading : MiniAppWidgetHostState()

    /** Widget ready. */
    object Ready : MiniAppWidgetHostState()

    /** Fallback with its [FallbackReason]. */
    data class Fallback(val reason: FallbackReason) : MiniAppWidgetHostState()
}
