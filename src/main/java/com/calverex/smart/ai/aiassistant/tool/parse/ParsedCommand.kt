/*
 * Holds a command's tool name, ability and flag arguments.
 */
package com.calverex.smart.ai.aiassistant.tool.parse

internal data class ParsedCommand(
    val toolName: String,
    val ability: String,
    val args: HashMap<String, String>
)
