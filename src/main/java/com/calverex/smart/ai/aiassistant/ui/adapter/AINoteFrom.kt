package com.calverex.smart.ai.aiassistant.ui.adapter

/** Where a note list shows: the input panel, whose notes can be removed, or a result, whose notes can be picked. */
enum class AINoteFrom {
    INPUT_PANEL,
    RESULT,
}
