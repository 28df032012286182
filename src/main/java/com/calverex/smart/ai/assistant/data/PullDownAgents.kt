/*
 * A panel's pull-down list: its optional title and the agents in it.
 */
package com.calverex.smart.ai.assistant.data

import java.io.Serializable

data class PullDownAgents(
    val title: String?,
    val agents: List<PanelAgentDetail>
) : Serializable
