/*
 * Serializable sub-command entry held in AgentCommandBean's subRecommendation list; every field is
 * nullable.
 */
package com.calverex.smart.ai.aiassistant.bean

import java.io.Serializable

data class AgentSubCommandBean(
    var command: String? = null,
    var icon: String? = null,
    var defaultCommand: Boolean? = null,
    var langCode: String? = null
) : Serializable
