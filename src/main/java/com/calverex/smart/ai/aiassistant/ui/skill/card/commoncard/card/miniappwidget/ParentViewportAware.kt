/*
 * Lets a parent pass its chat viewport state down to a nested adapter.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.miniappwidget

import com.calverex.smart.ai.aiassistant.ui.adapter.ChatViewportState

/** Receives the parent's viewport state. */
internal interface ParentViewportAware {
    fun setViewportState(state: ChatViewportState)
}
