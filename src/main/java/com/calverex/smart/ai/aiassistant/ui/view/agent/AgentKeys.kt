/*
 * Agent keys that are matched against an agent's agentKey string.
 */
package com.calverex.smart.ai.aiassistant.ui.view.agent

enum class AgentKeys(val agentKey: String) {
    VIBE_APP("VibeApp"),
}
