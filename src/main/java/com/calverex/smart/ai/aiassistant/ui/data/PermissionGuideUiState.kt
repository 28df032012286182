package com.calverex.smart.ai.aiassistant.ui.data

/**
 * The permission guide shown under the answer of [eventId]: which permission it asks for.
 */
data class PermissionGuideUiState(
    val eventId: String,
    val kind: PermissionGuideKind,
)
