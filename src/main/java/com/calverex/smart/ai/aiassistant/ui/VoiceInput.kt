package com.calverex.smart.ai.aiassistant.ui

import com.calverex.smart.ai.aiassistant.bean.SkillDisableEnum
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel

/**
 * An agent takes voice input unless its abilities disable it.
 */
fun supportsVoiceInput(agentCommand: BubbleModel): Boolean =
    agentCommand.abilities?.get(SkillDisableEnum.VOICE_INPUT.value)?.getBooleanValue("disable") != true
