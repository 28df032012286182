/*
 * Outcome of a command: a status flag and a message that may be null.
 */
package com.calverex.smart.ai.aiassistant.tool

data class ToolResult(
    val status: Boolean,
    val message: String?
)
