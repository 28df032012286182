package com.calverex.smart.ai.aiassistant.ui.data.bubble

import androidx.annotation.Keep
import java.io.Serializable

/**
 * How a query's text enters the input box.
 */
@Keep
data class InputStyle(
    var placeholder: String? = null,
    var prefix: String? = null,
) : Serializable
