package com.calverex.smart.ai.aiassistant.ui.right.message.card

import android.view.View
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage

/**
 * The card a sent message shows in place of its text bubble.
 */
interface RightMessageCard {
    fun createView(message: ChatMessage): View?
}
