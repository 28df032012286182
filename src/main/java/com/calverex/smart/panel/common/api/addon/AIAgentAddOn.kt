package com.calverex.smart.panel.common.api.addon

/** The AI agent of a panel page. */
interface AIAgentAddOn : AddOn {

    fun setAIBarPressed(pressed: Boolean)
}
