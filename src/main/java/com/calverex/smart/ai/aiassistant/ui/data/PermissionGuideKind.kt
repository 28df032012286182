package com.calverex.smart.ai.aiassistant.ui.data

/**
 * The permission that a chat's permission guide asks for.
 */
enum class PermissionGuideKind {
    CALENDAR,
    NOTIFICATION
}
