/*
 * Resolves the "timestamp" variable from System.currentTimeMillis. An empty argument or "%m" gives
 * epoch milliseconds, and "%s" gives whole seconds, truncated by integer division. Any other
 * parsed format throws IllegalArgumentException.
 */
package com.calverex.smart.ai.aiassistant.tool.systemvariable.handler

import com.calverex.smart.ai.aiassistant.tool.systemvariable.SystemVariableFormatParser

internal object TimestampSystemVariableHandler : SystemVariableHandler {
    override val name: String = "timestamp"

    override fun resolve(argument: String): String {
        val now = System.currentTimeMillis()
        if (argument.isEmpty()) {
            return now.toString()
        }
        val format = SystemVariableFormatParser.parseFormat(argument, name)
        return when (format) {
            "%s" -> (now / 1000L).toString()
            "%m" -> now.toString()
            else -> throw IllegalArgumentException("Unsupported timestamp format (only +%s or +%m)")
        }
    }
}
