/*
 * Registers the single request action under the domain name "atop", so it is reached through this
 * domain's tool list.
 */
package com.calverex.smart.ai.aiassistant.tool.domain.atop

import com.calverex.smart.ai.aiassistant.tool.ActionTool
import com.calverex.smart.ai.aiassistant.tool.DomainTool

class AtopDomainTool : DomainTool {
    override val domain: String = "atop"
    override val description: String = "atop tool"
    override val tools: List<ActionTool> = listOf(
        AtopRequestAction(),
    )
}
