package com.calverex.smart.ai.aiassistant.ui.data

import androidx.annotation.Keep

/**
 * Extra parameters of an agent token check.
 */
@Keep
data class ExtParams(
    val miniProgramId: String,
    val needAsr: Boolean,
    val needTts: Boolean,
)
