/*
 * A named resolver that turns an argument string into a value string.
 */
package com.calverex.smart.ai.aiassistant.tool.systemvariable.handler

interface SystemVariableHandler {
    val name: String

    fun resolve(argument: String): String
}
