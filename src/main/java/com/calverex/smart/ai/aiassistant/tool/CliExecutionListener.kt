/*
 * Callbacks around a CLI command. AIToolManager.execute calls only onToolResolved, after resolving
 * the arguments and just before the tool runs.
 */
package com.calverex.smart.ai.aiassistant.tool

/**
 * Callback hooks for CLI execution lifecycle.
 */
interface CliExecutionListener {
    fun onToolResolved(
        domain: String,
        action: String,
        actionTool: ActionTool,
        resolvedArgs: HashMap<String, String>
    )

    fun onCommandFinished(
        requestId: String,
        id: String,
        cli: String,
        result: ToolResult
    )

    fun onCommandStarted(
        requestId: String,
        id: String,
        cli: String
    )
}
