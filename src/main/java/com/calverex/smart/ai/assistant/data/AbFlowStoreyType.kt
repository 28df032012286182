package com.calverex.smart.ai.assistant.data

/**
 * Home flow storey plan of the AI entry.
 */
enum class AbFlowStoreyType(val value: String) {
    PLAN_B("planB"), CONTROL("control");

    companion object {
        @JvmStatic
        fun fromValue(value: String?): AbFlowStoreyType? {
            return values().firstOrNull { it.value.equals(value?.trim(), ignoreCase = true) }
        }
    }
}
