package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.miniappwidget

/**
 * Why a mini app widget card shows its fallback instead of the widget.
 */
enum class FallbackReason {
    TIMEOUT,
    UNSUPPORT,
    SDK_ERROR
}
