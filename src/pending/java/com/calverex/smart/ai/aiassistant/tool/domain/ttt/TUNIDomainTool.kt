/*
 * Groups the three tuni actions under the domain name "tuni" so they can be listed and offered
 * together.
 */
package com.calverex.smart.ai.aiassistant.tool.domain.ttt

import com.calverex.smart.ai.aiassistant.tool.ActionTool
import com.calverex.smart.ai.aiassistant.tool.DomainTool

class TUNIDomainTool : DomainTool {
    /**
     * Built once per domain tool, so each action object, including any cache it holds, is reused
     * across calls.
     */
    private val actions: List<ActionTool> = listOf(
        TUNITTTAction(),
        TUNIJSAction(),
        TUNIRNAction()
    )

    override val domain: String
        get() = "tuni"

    override fun getDescription(): String {
        return "The tuni tool is used to invoke plugin scripts and bridge methods for miniprogram or panel containers."
    }

    override fun getTools(): List<ActionTool> {
        return actions
    }
}
