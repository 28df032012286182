/*
 * Describes one action option. It is required by default, and exampleValue replaces the type's
 * default example in help.
 */
package com.calverex.smart.ai.aiassistant.tool

data class ActionOption(
    val name: String,
    val type: ActionOptionType,
    val description: String,
    val exampleValue: String? = null,
    val required: Boolean = true
)
