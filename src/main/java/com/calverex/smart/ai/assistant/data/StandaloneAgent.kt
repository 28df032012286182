/*
 * Serializable pairing of an AgentType-tagged integer kind with a PanelAgentDetail, which must
 * itself be serializable for Java serialization to succeed.
 */
package com.calverex.smart.ai.assistant.data

import java.io.Serializable
import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy

data class StandaloneAgent(
    @AgentType val type: Int,
    val agent: PanelAgentDetail
) : Serializable {

    @Retention(RetentionPolicy.RUNTIME)
    annotation class AgentType {
        companion object
    }

}
