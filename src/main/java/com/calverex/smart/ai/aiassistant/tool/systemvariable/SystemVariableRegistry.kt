/*
 * Indexes a fixed list of handlers by name for exact-match lookup. An unknown name gives null.
 */
package com.calverex.smart.ai.aiassistant.tool.systemvariable

import com.calverex.smart.ai.aiassistant.tool.systemvariable.handler.DateSystemVariableHandler
import com.calverex.smart.ai.aiassistant.tool.systemvariable.handler.SystemVariableHandler
import com.calverex.smart.ai.aiassistant.tool.systemvariable.handler.TimestampSystemVariableHandler

object SystemVariableRegistry {
    private val handlers: List<SystemVariableHandler> = listOf(
        DateSystemVariableHandler,
        TimestampSystemVariableHandler
    )
    /**
     * If two handlers share a name, the later one in the list replaces the earlier one.
     */
    private val handlersByName = handlers.associateBy { it.name }

    fun findHandler(name: String): SystemVariableHandler? = handlersByName[name]
}
