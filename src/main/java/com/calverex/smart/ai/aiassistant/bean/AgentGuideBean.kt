package com.calverex.smart.ai.aiassistant.bean

import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel
import java.io.Serializable

/**
 * The agent a chat page opens with: its key, the caller's business and the agent's guide model.
 */
data class AgentGuideBean(
    var agentKey: String? = null,
    var business: String? = null,
    var agentCommandBean: BubbleModel? = null,
) : Serializable
