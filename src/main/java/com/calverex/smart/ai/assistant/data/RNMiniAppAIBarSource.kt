/*
 * Holds the same field as MiniAppAIBarSource, yet is a separate type, so the two are never equal.
 */
package com.calverex.smart.ai.assistant.data

data class RNMiniAppAIBarSource(
    val miniAppId: String,
) : AIBarSupportSource()
