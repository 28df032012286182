/*
 * One agent a device panel offers: mini program, channel, icon, name, link and key, all optional.
 * It is Serializable so it can be passed in an Intent or Bundle.
 */
package com.calverex.smart.ai.assistant.data

import java.io.Serializable

data class PanelAgentDetail(
    val miniProgramId: String?,
    val aiPtChannel: String?,
    val icon: String?,
    val name: String?,
    val link: String?,
    val agentKey: String?
) : Serializable
