/*
 * Sends one user chat message over the AI stream as a text dialog event. run() first works out the
 * business parameter and whether the message is a skill or debug request, and uses that to decide
 * whether to report dialog parameters. It then obtains an event id and sends any file and image
 * attachments. Next it builds the user data and sends it together with the text, ends the event,
 * and notifies the callback and view model. Only EventStartException is caught and passed to
 * callback.onError; any other exception propagates to the caller of run().
 */
package com.calverex.smart.ai.aiassistant.util

import com.calverex.sdk.aistream.ThingAiStream
import com.calverex.sdk.aistream.helper.EventStartOptions
import com.calverex.smart.ai.aiassistant.bean.ApplicationType
import com.calverex.smart.ai.aiassistant.repo.AIAgentRepo
import com.calverex.smart.ai.aiassistant.track.EventDurationTracker
import com.calverex.smart.ai.aiassistant.ui.data.AIUserData
import com.calverex.smart.ai.aiassistant.ui.data.ChatAttachmentType
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.ui.right.message.card.RightMessageCardFactory
import com.calverex.smart.ai.aiassistant.ui.skill.debug.SkillDebug
import com.calverex.smart.ai.aiassistant.ui.userdata.UserDataFactory
import com.calverex.smart.ai.aiassistant.util.event.AiStreamEvent
import com.calverex.smart.ai.aiassistant.util.event.EventStartException
import com.calverex.smart.ai.aiassistant.v2.data.extendParam
import com.calverex.smart.ai.aiassistant.v2.data.sceneParam
import com.calverex.smart.ai.aiassistant.v2.data.sourceParam
import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.supervisorScope

internal class SendDialogTextDataV2Action(
    private val message: ChatMessage,
    private val util: AiStreamManagerUtil,
    private val sessionId: String,
    private val callback: TextDialogEventCallback
) {
    suspend fun run() {
        try {
            L.i("AiStreamManagerUtil", "sendDialogTextDataV2:$message")
            // 是否联网搜索
            val isWebSearch = message.isWebSearch
            val agentKey = message.agentKey
            // agentBusiness is the current agent guide's business only when the message's
            // non-empty agentKey matches the guide's key. For example, key "a" against a current
            // key "b" gives "". The repeated lookup with !! is reached only after the first lookup
            // returned that matching key.
            val agentBusiness: String? = if (agentKey.isNotEmpty()) {
                val currentAgentKey = AiStreamManagerUtil.getBundleDataOf(util)?.agentGuide()?.agentKey
                if (agentKey == currentAgentKey) {
                    // 使用当前Agent的Business参数
                    AiStreamManagerUtil.getBundleDataOf(util)!!.agentGuide()!!.business
                } else {
                    ""
                }
            } else {
                ""
            }
            //业务参数
            val businessToUse = message.business?.takeIf { it.isNotEmpty() }?.also {
                // A non-empty message.business takes priority over agentBusiness. A null or empty
                // one falls back to agentBusiness.
                L.i("AiStreamManagerUtil", "sendDialogTextDataV2 bind business param: $it")
            } ?: agentBusiness

            // 判断是否是skill类型
            val isSkillType = AIAgentRepo.getInstance().findCachedAgent(agentKey)?.let {
                // A message counts as a skill only if its agent is in the repo cache and has the
                // skill application type. An uncached agent yields false.
                it.applicationType == ApplicationType.APPLICATION_TYPE_SKILL.value
            } ?: false

            // 设置请求 debugText
            if (SkillDebug.debugText().isNotEmpty()) {
                // When debug text is set, its JSON is added to the message's builder. A builder is
                // created and stored on the message if none exists. The if-expression then yields
                // true, just as a skill type does.
                val debugData = UserDataFactory.createSkillDebugData(SkillDebug.debugText())
                val debugBuilder = message.userDataBuilder
                    ?: AIUserData.newBuilder().also { message.userDataBuilder = it }
                debugBuilder.addJson(debugData)
                true
            } else {
                isSkillType
            }.apply {
                // Dialog params are reported only for non-skill, non-debug messages that have web
                // search, an agent key or a business value. For example, no web search, agentKey
                // "" and business "x" sends isOnlineSearch "0", agentKey "" and bizParams "x".
                if (!this && (isWebSearch || agentKey.isNotEmpty() || !businessToUse.isNullOrEmpty())) {
                    AiStreamEvent.sendDialogParams(
                        hashMapOf(
                            "isOnlineSearch" to (if (isWebSearch) "1" else "0"),
                            "agentKey" to agentKey,
                            "bizParams" to (businessToUse ?: "")
                        )
                    )
                }
            }

            // Card messages never use the message's builder. An empty builder is also treated as
            // null, so later branches see only a builder with content.
            val userDataBuilder =
                if (RightMessageCardFactory.isCardMessage(message)) null else message.userDataBuilder.takeIf { it?.isEmpty() != true }

            // 构建事件id
            val eventId: String =
                (if (userDataBuilder != null && message.content.isEmpty()) {
                    (util.getAiStream()!! as ThingAiStream).generateEventId(sessionId)
                } else {
                    // A builder without text gets an id from generateEventId, with no event
                    // started. Every other message starts an event with the ai_chat_text prefix,
                    // and the catch below handles EventStartException.
                    EventStartOptions.Builder(sessionId).setEventIdPrefix("ai_chat_text")
                        .build().let {
                            return@let AiStreamEvent.startEvent(util.getAiStream()!!, it)
                        }
                }).apply {
                    // The id is registered with the session event and timed before any attachment
                    // or data is sent.
                    util.getChatSessionEvent().addEventId(this)
                    EventDurationTracker.startTextEvent(this, message)
                }

            // Attachments go out by URL ahead of the user data. Types other than FILE and IMAGE
            // are skipped.
            message.contentImgs.forEach { attachment ->
                if (attachment.attachmentType == ChatAttachmentType.FILE) {
                    AiStreamEvent.sendFile(
                        util.getAiStream()!!,
                        sessionId,
                        attachment.publicUrl,
                        attachment.bizUrl,
                        attachment.displayFileName
                    )
                } else if (attachment.attachmentType == ChatAttachmentType.IMAGE) {
                    AiStreamEvent.sendImage(
                        util.getAiStream()!!,
                        sessionId, attachment.publicUrl
                    )
                }
            }

            // Reusing the message's builder means the common entries are appended after its own.
            // The source, scene and extend entries are added only when the bundle supplies them.
            val commonUserDataBuilder =
                userDataBuilder ?: AIUserData.Builder()
            commonUserDataBuilder.add(UserDataFactory.createBaseData())
            commonUserDataBuilder.add(UserDataFactory.createAppData())
            commonUserDataBuilder.add(UserDataFactory.createSystemData())
            AiStreamManagerUtil.getBundleDataOf(util)?.sourceParam()?.let {
                commonUserDataBuilder.add(UserDataFactory.createSourceData(it))
            }
            AiStreamManagerUtil.getBundleDataOf(util)?.sceneParam()?.let {
                commonUserDataBuilder.add(UserDataFactory.createSceneData(it))
            }
            AiStreamManagerUtil.getBundleDataOf(util)?.extendParam()?.let {
                commonUserDataBuilder.add(UserDataFactory.createExtendData(it))
            }
            val commonUserData: AIUserData =
                commonUserDataBuilder.build()

            // With no builder, text is sent after the user data. If there is no text but there are
            // attachments, "..." is sent as the text. With neither, nothing is sent.
            if (userDataBuilder == null) {
                if (message.contentImgs.isNotEmpty() && message.content.isEmpty()) {
                    AiStreamEvent.sendUserData(
                        util.getAiStream()!!, sessionId, eventId, commonUserData.payload()
                    )
                    AiStreamEvent.sendText(
                        util.getAiStream()!!, sessionId, "..."
                    )
                } else if (message.content.isNotEmpty()) {
                    AiStreamEvent.sendUserData(
                        util.getAiStream()!!, sessionId, eventId, commonUserData.payload()
                    )
                    AiStreamEvent.sendText(
                        util.getAiStream()!!, sessionId, message.content
                    )
                }
            } else {
                if (message.content.isNotEmpty()) {
                    AiStreamEvent.sendUserData(
                        util.getAiStream()!!, sessionId, eventId, commonUserData.payload()
                    )
                    AiStreamEvent.sendText(
                        util.getAiStream()!!, sessionId, message.content
                    )
                } else {
                    // With a builder and no text, the event payload is sent with type 1003. "..."
                    // follows only when there are attachments.
                    AiStreamEvent.sendUserDataOfType(
                        util.getAiStream()!!, sessionId, eventId, commonUserData.eventPayload(), 1003
                    )
                    if (message.contentImgs.isNotEmpty()) {
                        AiStreamEvent.sendText(
                            util.getAiStream()!!, sessionId, "..."
                        )
                    }
                }
            }

            // The event stays open only in one case: a builder with no text and no attachments.
            // With no builder, the event is ended even if nothing was sent.
            if (userDataBuilder == null || message.content.isNotEmpty() || message.contentImgs.isNotEmpty()) {
                AiStreamEvent.endEvent(
                    util.getAiStream()!!,
                    eventId,
                    sessionId
                )
            }

            // onSuccess fires before any image work below. The view model hears only of non-empty
            // text.
            callback.onSuccess(eventId)
            message.content.apply {
                if (isNotEmpty()) {
                    AiStreamManagerUtil.getViewModelOf(util).onTextSent(eventId, this)
                }
            }
            val imageAttachments =
                message.contentImgs.filter { it.attachmentType == ChatAttachmentType.IMAGE }
            if (imageAttachments.isNotEmpty()) {
                // run() suspends here until all work started by sendImageAttachments finishes.
                supervisorScope {
                    sendImageAttachments(eventId, sessionId, imageAttachments)
                }
            }
        } catch (e: EventStartException) {
            // The exception's code and message go to the callback instead of being rethrown.
            L.e("AiStreamManagerUtil", "sendDialogTextDataV2 error $e")
            callback.onError(e.code, e.message)
        }
    }
}
