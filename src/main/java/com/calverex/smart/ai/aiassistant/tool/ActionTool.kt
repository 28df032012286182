/*
 * Contract for one runnable action: its name, help texts, options, and execute with the resolved
 * arguments.
 */
package com.calverex.smart.ai.aiassistant.tool

import android.content.Context

interface ActionTool {
    val name: String
    val description: String
    val options: List<ActionOption>

    suspend fun execute(context : Context, args: HashMap<String, String>): ToolResult
}
