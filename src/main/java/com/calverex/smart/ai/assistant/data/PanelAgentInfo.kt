package com.calverex.smart.ai.assistant.data

import java.io.Serializable

/**
 * The agents a device panel offers: one shown on its own, and those in the pull-down list.
 */
data class PanelAgentInfo(
    val standaloneAgent: StandaloneAgent? = null,
    val pullDownAgents: PullDownAgents? = null
) : Serializable
