package com.calverex.smart.ai.aiassistant.ui.data

/**
 * How the input bar sends: CONTINUOUS waits for the answer before the bar resets, SINGLE resets at
 * once.
 */
enum class InputMode {
    CONTINUOUS,
    SINGLE;

    companion object {
        fun fromOrdinal(ordinal: Int): InputMode = values().getOrElse(ordinal) { CONTINUOUS }
    }
}

enum class ResOp {
    DELETE,
    RETRY,
}
