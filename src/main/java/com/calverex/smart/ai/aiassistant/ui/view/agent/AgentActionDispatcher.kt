package com.calverex.smart.ai.aiassistant.ui.view.agent

import android.content.Context
import com.calverex.smart.ai.aiassistant.bean.AgentCommandBean
import com.calverex.smart.ai.aiassistant.vibe.VibeAppUtils

/**
 * Agents whose tap opens their own page instead of a chat with them.
 */
object AgentActionDispatcher {

    /**
     * @return true when the agent was handled here
     */
    fun dispatch(context: Context, agent: AgentCommandBean): Boolean {
        return when (agent.agentKey) {
            AgentKeys.VIBE_APP.agentKey -> {
                VibeAppUtils.openVibeApp(context)
                true
            }

            else -> false
        }
    }
}
