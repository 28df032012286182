/*
 * Support source naming a mini app by id; data-class equality compares miniAppId.
 */
package com.calverex.smart.ai.assistant.data

data class MiniAppAIBarSource(
    val miniAppId: String,
) : AIBarSupportSource()
