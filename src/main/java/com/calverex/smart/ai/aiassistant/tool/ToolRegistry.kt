/*
 * Holds the domains and finds a domain, or an action within it, by exact case-sensitive name; if
 * names repeat, the first in list order wins. createDefault fixes the list order, which is also
 * the order of the general help listing.
 */
package com.calverex.smart.ai.aiassistant.tool

import com.calverex.smart.ai.aiassistant.tool.domain.atop.AtopDomainTool
import com.calverex.smart.ai.aiassistant.tool.domain.highway.HighwayDomainTool

class ToolRegistry(
    val tools: List<DomainTool>
) {
    /**
     * Returns null both for an unknown domain and for an unknown action inside a known domain.
     */
    fun findTool(domain: String, action: String): ActionTool? {
        return findDomain(domain)?.tools?.firstOrNull { it.name == action }
    }

    fun findDomain(domain: String): DomainTool? = tools.firstOrNull { it.domain == domain }

    companion object {
        fun createDefault(): ToolRegistry {
            return ToolRegistry(
                listOf(
                    AtopDomainTool(),
                    HighwayDomainTool()
                )
            )
        }
    }
}
