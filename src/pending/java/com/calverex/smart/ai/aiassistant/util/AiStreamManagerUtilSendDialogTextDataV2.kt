/*
 * Sends one chat message as a single AI stream event. It optionally pushes chat parameters first,
 * then starts an event and streams the images, then the text, closing each kind with a data-end
 * marker. It then ends the event, reports the event id and runs an image block. It reads the
 * shared chatBundleData, aiStreamManager and uniEventIdHolder, and only EventStartException is
 * turned into an error callback.
 */
package com.calverex.smart.ai.aiassistant.util

import com.calverex.sdk.aistream.helper.EventStartOptions
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.util.event.AiStreamEvent
import com.calverex.smart.ai.aiassistant.util.event.EventStartException
import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.supervisorScope

internal suspend fun AiStreamManagerUtil.sendDialogTextDataV2(
    message: ChatMessage,
    sessionId: String,
    callback: TextDialogEventCallback
) {
    try {
        val isWebSearch = message.isWebSearch
        val agentKey = chatBundleData?.agentGuideBean?.agentKey
        val bizParams = chatBundleData?.agentGuideBean?.business
        // Parameters are pushed only when one of the three is set; with web search off, a null
        // agentKey and empty bizParams, updateChatParams is not called at all.
        if (isWebSearch || !agentKey.isNullOrEmpty() || !bizParams.isNullOrEmpty()) {
            AiStreamEvent.updateChatParams(hashMapOf<String, String>().apply {
                put("isOnlineSearch", if (isWebSearch) "1" else "0")
                put("agentKey", agentKey.orEmpty())
                put("bizParams", bizParams.orEmpty())
            })
        }

        val textStartOptions = EventStartOptions.Builder(sessionId)
            .enableAsr(true)
            .setEventIdPrefix("ai_chat_text")
            .build()
        // The returned id serves as taskId for every data-end marker and as eventId for the event
        // end, while the image and text data themselves are addressed by sessionId.
        val eventId = AiStreamEvent.startEvent(
            aiStreamManager!!,
            textStartOptions
        )
        uniEventIdHolder.setEventId(eventId)

        if (message.contentImgs.isNotEmpty()) {
            // Each image goes out on its own, but a single "image" data-end follows them all.
            message.contentImgs.forEach { img ->
                AiStreamEvent.sendImage(
                    aiStreamManager = aiStreamManager!!,
                    eventId = sessionId, // 文件事件的 eventId 是会话id
                    data = img.publicUrl
                )
            }
            AiStreamEvent.sendDataEnd(
                aiStreamManager = aiStreamManager!!,
                taskId = eventId,
                sessionId = sessionId,
                resourceType = "image"
            )
        }

        // This branch and the next one exclude each other, so a message with images always carries
        // exactly one text part, "..." when it has no text of its own.
        if (message.contentImgs.isNotEmpty() && message.content.isEmpty()) {
            AiStreamEvent.sendText(
                aiStreamManager = aiStreamManager!!,
                eventId = sessionId, // 流式文本的 eventId 是会话id
                data = "..."
            )

            AiStreamEvent.sendDataEnd(
                aiStreamManager = aiStreamManager!!,
                taskId = eventId,
                sessionId = sessionId,
                resourceType = "text"
            )
        }

        if (message.content.isNotEmpty()) {
            AiStreamEvent.sendText(
                aiStreamManager = aiStreamManager!!,
                eventId = sessionId, // 流式文本的 eventId 是会话id
                data = message.content
            )

            AiStreamEvent.sendDataEnd(
                aiStreamManager = aiStreamManager!!,
                taskId = eventId,
                sessionId = sessionId,
                resourceType = "text"
            )
        }

        AiStreamEvent.sendEventEnd(
            aiStreamManager = aiStreamManager!!,
            eventId = eventId,
            sessionId = sessionId
        )

        // Success is reported before the image block below runs.
        callback.onSuccess(eventId)

        if (message.contentImgs.isNotEmpty()) {
            // supervisorScope suspends until the block and any children it starts have finished.
            supervisorScope(
                SendDialogImagesBlock(eventId, sessionId, message)
            )
        }
    } catch (e: EventStartException) {
        // Exceptions of any other type propagate to the caller without reaching the callback.
        L.e("AiStreamManagerUtil", "sendDialogTextDataV2 error $e")
        callback.onError(e.code, e.message)
    }
}
