package com.calverex.smart.ai.assistant.data

enum class AiTaskState {
    CREATED,
    STARTING,
    CONNECTED,
    ACTIVE,
    DISPOSING,
    ERROR,
    RELEASED;

    /** A started task that has not begun to end. */
    fun isActiveState(): Boolean = this == STARTING || this == CONNECTED || this == ACTIVE
}
