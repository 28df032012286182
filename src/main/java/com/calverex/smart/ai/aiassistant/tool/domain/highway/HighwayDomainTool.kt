/*
 * Registers the single request action under the domain name "highway", so it is reached through
 * this domain's tool list.
 */
package com.calverex.smart.ai.aiassistant.tool.domain.highway

import com.calverex.smart.ai.aiassistant.tool.ActionTool
import com.calverex.smart.ai.aiassistant.tool.DomainTool

class HighwayDomainTool : DomainTool {
    override val domain: String = "highway"
    override val description: String = "highway tool"
    override val tools: List<ActionTool> = listOf(
        HighwayRequestAction(),
    )
}
