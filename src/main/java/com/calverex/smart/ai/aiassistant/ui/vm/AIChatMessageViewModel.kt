/*
 * Keeps chat messages in a plain mutable list that lives as long as this ViewModel instance.
 */
package com.calverex.smart.ai.aiassistant.ui.vm

import androidx.lifecycle.ViewModel
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage

class AIChatMessageViewModel : ViewModel() {
    val messages = mutableListOf<ChatMessage>()
}
