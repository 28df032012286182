package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.miniappwidget

/** A card's view holder told when the chat list it sits in stops scrolling. */
internal interface ParentViewportAwareViewHolder {
    fun onViewportIdle()
}
