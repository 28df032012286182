/*
 * Picks the input bar's function view for an agent by its key. The device-control and note agents
 * each get their own view, and any other or missing key gets null.
 */
package com.calverex.smart.ai.aiassistant.ui.view.func

import android.content.Context
import android.view.View
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel

/**
 * The function view an agent brings into the input bar's agent panel.
 */
interface AIAgentFuncView {
    fun isAvailable(): Boolean

    fun setFuncViewKeyboardListener(listener: KeyboardListener?)

    fun getRealView(): View
}

object AIAgentFuncViewFactory {

    fun create(context: Context, agent: BubbleModel): AIAgentFuncView? =
        when (AgentType.fromKey(agent.agentKey.orEmpty())) {
            AgentType.DEVICE_CONTROL -> AIDeviceControlFuncView(context)
            AgentType.AI_NOTE -> AINoteFuncView(context)
            null -> null
        }
}
