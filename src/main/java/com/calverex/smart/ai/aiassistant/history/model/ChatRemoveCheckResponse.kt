/*
 * Answer of the chat remove check; @Keep stops shrinking from renaming its fields.
 */
package com.calverex.smart.ai.aiassistant.history.model

import androidx.annotation.Keep

@Keep
data class ChatRemoveCheckResponse(
    var hasRunningTask: Boolean? = null,
    var confirmMessage: String? = null,
)
