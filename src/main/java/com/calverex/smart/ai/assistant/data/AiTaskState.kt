package com.calverex.smart.ai.assistant.data

enum class AiTaskState {
    CREATED,
    STARTING,
    CONNECTED,
    ACTIVE,
    DISPOSING,
    ERROR,
    RELEASED
}
