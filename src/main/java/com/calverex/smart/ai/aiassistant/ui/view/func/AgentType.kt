package com.calverex.smart.ai.aiassistant.ui.view.func

/**
 * The agents whose input bar carries a function entry of their own.
 */
enum class AgentType(val key: String) {
    AI_NOTE("ai_note"),
    DEVICE_CONTROL("device_control");

    companion object {
        fun fromKey(key: String): AgentType? = values().firstOrNull { it.key == key }
    }
}

/**
 * What the input bar's result view above the text field shows.
 */
enum class AgentFuncResultType {
    AI_NOTE,
    DEVICE_CONTROL,
}

interface KeyboardListener {
    fun onShowKeyboard()

    fun onHideKeyboard()
}
