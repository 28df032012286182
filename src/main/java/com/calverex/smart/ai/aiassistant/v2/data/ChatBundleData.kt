package com.calverex.smart.ai.aiassistant.v2.data

import com.calverex.smart.ai.aiassistant.bean.AgentGuideBean

/**
 * What a chat page was opened with: the agent it talks to.
 */
data class ChatBundleData(
    val agentGuide: AgentGuideBean? = null,
)

/** The solution code of the chat's agent, empty when it names none. */
fun getAiSolutionCode(data: ChatBundleData): String = data.agentGuide?.agentKey.orEmpty()
