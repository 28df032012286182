/*
 * A prologue, a default input and a shortcut list, all optional.
 */
package com.calverex.smart.ai.aiassistant.bean

import androidx.annotation.Keep

@Keep
data class UIConfigBean(
    var prologue: String? = null,
    var defaultInput: String? = null,
    var shortcutList: List<String>? = null,
)
