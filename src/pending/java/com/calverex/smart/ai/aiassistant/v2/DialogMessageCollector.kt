/*
 * Collects pairs from a flow and uses the first element as an event id. It keeps one dialog
 * message per id and puts the bottom input area into voice recording while a stream runs.
 */
package com.calverex.smart.ai.aiassistant.v2

import com.calverex.smart.ai.aiassistant.ui.AiNewDialogContainer
import kotlinx.coroutines.flow.FlowCollector

internal class DialogMessageCollector(private val activity: AIChatActivity) :
    FlowCollector<Pair<String, String>> {
    override suspend fun emit(value: Pair<String, String>) {
        collectMessage(value)
    }

    suspend fun collectMessage(pair: Pair<String, String>) {
        val eventId = pair.first
        val exists =
            activity.binding.aiHomeDialogContainer.findMessageByEventId(eventId) != null
        // A new, empty message is made only for an id not found yet. It is cached before being
        // shown, so later pairs with the same id find it and add nothing.
        if (!exists) {
            var chatMessage = AiNewDialogContainer.createChatMessage("", eventId)
            activity.binding.aiHomeDialogContainer.cacheMessage(eventId, chatMessage)
            activity.binding.aiHomeDialogContainer.showMessage(chatMessage)
        }
        // 正在流式输出时，底部输入区进入语音录制状态
        val streamManager = activity.streamManager
        if (streamManager.isStreaming()) {
            activity.binding.aiHomeBottomLayout.enterVoiceRecording()
        }
    }
}
