package com.calverex.smart.ai.aiassistant.tool

/**
 * Groups actions under a domain name, and lookups match that name exactly.
 */
interface DomainTool {
    val domain: String
    val description: String
    val tools: List<ActionTool>
}
