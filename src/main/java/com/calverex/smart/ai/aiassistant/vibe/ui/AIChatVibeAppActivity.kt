/*
 * Specializes the shared AI chat screen for vibe-app conversations, where progress arrives as MQTT
 * data changes instead of only through the chat stream. While the activity is at least CREATED,
 * each change is matched to a dialog message by event id. Its step state and text are reconciled,
 * the step markup is merged into the message content, and the message is marked finished once a
 * terminal state arrives. Interrupts, connection errors and first-page history loads look at the
 * last step region of the newest reply, so a reply that is still generating keeps its interrupt UI
 * and is not closed too early.
 */
package com.calverex.smart.ai.aiassistant.vibe.ui

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.business.MqttSubscribe
import com.calverex.smart.ai.aiassistant.business.VibeAppDataChange
import com.calverex.smart.ai.aiassistant.ui.AIHomeBottomLayout
import com.calverex.smart.ai.aiassistant.ui.AiNewDialogContainer
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.ui.data.MessageItem
import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.VibeAppCard
import com.calverex.smart.ai.aiassistant.ui.view.agent.AgentKeys
import com.calverex.smart.ai.aiassistant.util.AiAgentChatUtils
import com.calverex.smart.ai.aiassistant.util.NetworkUtils
import com.calverex.smart.ai.aiassistant.v2.AIChatActivity
import com.calverex.smart.ai.aiassistant.vibe.vm.VibeAppViewModel
import com.calverex.smart.ai.markdown.custom.CustomCapability
import com.calverex.smart.ai.markdown.custom.CustomRegionRegistry
import com.calverex.smart.ai.markdown.custom.ThinkingStep
import com.calverex.smart.ai.markdown.custom.ThinkingStepState
import com.calverex.smart.ai.markdown.custom.VibeRegionRenderer
import com.calverex.smart.ai.markdown.custom.parseStep
import com.calverex.smart.ai.markdown.custom.toMarkup
import com.calverex.smart.ai.markdown.custom.utils.CustomRegionTextAnalyzer
import com.calverex.smart.ai.markdown.custom.utils.VibeRegionUtils
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.thingmodule_annotation.ThingPageRoute
import com.calverex.smart.uispecs.component.ProgressUtils
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

@ThingPageRoute("ai_chat_vibe")
class AIChatVibeAppActivity : AIChatActivity() {

    /**
     * Supplies the server stop request used by non-forced interrupts and the history reload used
     * after a connection error.
     */
    private val viewModel by viewModels<VibeAppViewModel>()

    companion object {
        private const val TAG = "AIChatVibeAppActivity"
    }

    private fun setupObservers() {
        lifecycleScope.launch {
            // Collection stops when the lifecycle drops below CREATED (on destroy), so no changes
            // are applied to a destroyed activity.
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                MqttSubscribe.loadVibeAppDataChangeFlow()
                    .catch { e -> L.e("TAG", "loadVibeAppDataChangeFlow cancelled: $e") }
                    .collect {
                        applyDataChange(it)
                        L.i("TAG", "AI recommend data update on collect.")
                    }
            }
        }
    }

    /**
     * RESULT_OK is set before finish so the caller receives it, and the exit runs without a
     * transition animation.
     */
    private fun finishWithResult(it: View?) {
        setResult(RESULT_OK)
        finish()
        overridePendingTransitionNone()
    }

    /**
     * 解决 state 冲突：
     * 1. 优先判断 COMPLETED 和 FAILED，绝对信任 change.state
     * 2. reason 需经 [parseStep] 解析
     * 3. 状态不一致时以 reason.state 为准
     *
     * @param change MQTT消息变更数据
     * @return Pair<解析后的消息文本, 解析后的状态>
     */
    private fun resolveStateAndText(change: VibeAppDataChange): Pair<String, Int> {
        // Terminal states from the message are taken as they are; reason is kept as raw text and
        // is not parsed.
        if (change.state == ThinkingStepState.COMPLETED.state || change.state == ThinkingStepState.FAILED.state) {
            return Pair(change.reason ?: "", change.state)
        }

        // Without a reason, there is no step to compare, so change.state is used with empty text.
        val reasonStr = change.reason ?: return Pair("", change.state)
        val step = reasonStr.parseStep()
        // A parsed step overrides change.state unless it has no state or is FAILED. For example,
        // change.state GENERATING with a reason that parses to WAIT returns the step message with
        // WAIT.
        if (step.state != null && step.state != ThinkingStepState.FAILED) {
            if (step.state!!.state != change.state) {
                L.w(
                    "AIChatVibeAppActivity",
                    "MQTT state mismatch: change.state=${change.state}, reason.state=${step.state!!.state}, using reason.state"
                )
            }
            return Pair(step.message, step.state!!.state)
        } else {
            // A reason that parses to no state or to FAILED is shown verbatim under change.state.
            return Pair(reasonStr, change.state)
        }
    }

    /**
     * eventId 可能携带 "#xxx" 后缀，取 "#" 前部分匹配
     *
     * @param eventId 原始事件ID
     * @return 解析后的eventId
     */
    private fun extractEventId(eventId: String?): String {
        if (eventId == null) return ""
        // split always yields at least one element, so "abc#2" gives "abc", "abc" stays "abc", and
        // "#2" gives an empty id.
        return eventId.split("#").firstOrNull() ?: ""
    }

    /**
     * 应用数据变更
     *
     * @param change MQTT消息变更数据
     */
    private fun applyDataChange(change: VibeAppDataChange) {
        val effectiveEventId = extractEventId(change.requestId)
        val container = findViewById<AiNewDialogContainer>(R.id.dialog_container)

        // Changes for another chat are dropped before any lookup, so a stale MQTT message cannot
        // alter the open conversation.
        if (change.appChatId != currentChatId) {
            L.e(
                TAG,
                "chatId not match, ignore update eventId:$effectiveEventId change:$change"
            )
            return
        }

        val message = container.findMessageByEventId(effectiveEventId)

        if (message == null) {
            L.e(TAG, "find message fail eventId:$effectiveEventId change:$change")
            return
        }

        val (reason, finalState) = resolveStateAndText(change)

        // Only a completed change with a vibeApp adds a skill card; a completed change without one
        // still flows into the text and finish handling below.
        if (finalState == ThinkingStepState.COMPLETED.state) {
            change.vibeApp?.let {
                val trips = VibeAppCard.createAdapter(it)
                //增加技能数据
                if (message.skill.isNullOrEmpty()) {
                    // A null or empty skill list is replaced with a new list, so add(0, …) below
                    // always has a list to insert into.
                    message.skill = ArrayList()
                }
                val mutableList = message.skill
                val skillMessage = MessageItem.SkillMessage(effectiveEventId, trips)
                // Inserting at index 0 places the newest vibe-app card ahead of any existing
                // skills.
                mutableList?.add(0, skillMessage)
            }
        } else {
            // 更新当前回复内容
            container.replaceMessage(message)
        }

        //主页展示区域
        if (reason.isNotBlank() || finalState != ThinkingStepState.COMPLETED.state) {
            val markupStr =
                ThinkingStep(reason, ThinkingStepState.fromValue(finalState)).toMarkup()
            // mergeRegion combines the new step markup with the existing content instead of simply
            // appending it, and the merged text is also sent to the home panel.
            val currentContent =
                VibeRegionUtils.mergeRegion(
                    message.content,
                    markupStr
                )
            // 更新面板上回复内容
            message.content = currentContent;
            homeViewModel.setCurrentAnswerText(message.content)
        }

        // 更新当前回复内容
        container.replaceMessage(message)

        // GENERATING and WAIT are the only non-terminal states. Any other value, including FAILED
        // or an unknown number, finishes the message and hides the interrupt control.
        if (finalState == ThinkingStepState.GENERATING.state || finalState == ThinkingStepState.WAIT.state) {
            // 只更新数据
        } else {
            // 终态
            message.isFinish = true
            findViewById<AIHomeBottomLayout>(R.id.input_view).hideInterruptState()
        }

    }

    // 非强制中断时先请求服务端中断，成功后再走父类逻辑
    override fun interruptGeneration(force: Boolean, callback: (() -> Unit)?) {
        val bottomLayout = findViewById<AIHomeBottomLayout>(R.id.input_view)
        if (force) {
            bottomLayout.hideInterruptState()
            super.interruptGeneration(force, callback)
        } else {
            // The interrupt state is shown while the server stop request runs. If the request
            // fails, only a toast appears, and the state stays shown.
            bottomLayout.showInterruptState()
            lifecycleScope.launch {
                viewModel.stopVibeAppChat(currentChatId)
                    .onStart {
                        ProgressUtils.showLoading(
                            context@ this@AIChatVibeAppActivity
                        )
                    }.collect { result ->
                        ProgressUtils.hideLoading()
                        result.onSuccess { super.interruptGeneration(force, callback);bottomLayout.hideInterruptState() }
                        result.onFailure { showToast(it.message) }
                    }
            }
        }

    }

    override fun setupToolbar() {
        binding.toolbar.setBackClickListener {
            finishWithResult(it)
        }
        binding.toolbar.apply {
            visibility = View.VISIBLE
            setTitleText(getString(R.string.ai_vibe_chat_title))
        }
        binding.toolbar.apply {
            removeAllActions()
        }
        // Quota loading starts whenever the toolbar is set up, after the back handler and title
        // are in place and the default actions are removed.
        loadQuotaData()
    }

    /**
     * Left empty, so the parent's toolbar fade-in never runs and the toolbar stays as setupToolbar
     * configured it.
     */
    override fun fadeInToolbar() {

    }

    override fun clearDialogCallback() {
    }


    override fun handleNlgMessage(
        chatMessage: ChatMessage,
        messageItem: MessageItem.NLGMessage
    ) {
        // When the current message holds the ":::s" marker and the incoming item does not, the
        // incoming content is not applied. The status is hidden, and the session id is copied only
        // if it is still missing.
        if (messageItem.content.contains(":::s") == false && chatMessage.content.contains(":::s")) {
            chatMessage.showStatus=false
            if (chatMessage.sessionId.isNullOrEmpty()) {
                chatMessage.sessionId = messageItem.sessionId
            }
        }else{
            //更新即可
            super.handleNlgMessage(chatMessage, messageItem)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The vibe agent key is set before super.onCreate, so any agent-dependent setup in the
        // parent already sees it.
        AiAgentChatUtils.setAgentKey(AgentKeys.VIBE_APP.agentKey)
        super.onCreate(savedInstanceState)
        // vibeMode is set once the parent has created the views. Observers start afterwards, so
        // incoming changes can find the dialog container.
        findViewById<AiNewDialogContainer>(R.id.dialog_container)?.apply {
            vibeMode = true
        }
        // 监听 Vibe App 数据变更
        setupObservers()
    }

    override fun registerCustomRegions() {
        // The standard thinking and step renderers are removed, so step regions in this screen are
        // drawn only by VibeRegionRenderer.
        CustomRegionRegistry.unregister(CustomCapability.THINKING.capability)
        CustomRegionRegistry.unregister(CustomCapability.STEP.capability)
        CustomRegionRegistry.register(VibeRegionRenderer())
    }

    override fun setFloatingGreeting(greeting: String) {
        // The greeting passed in is ignored; the vibe-chat greeting resource is always shown.
        super.setFloatingGreeting(getString(R.string.ai_vibe_chat_greeting))
    }

    override fun onConnectError() {
        L.e(TAG, "connectError")
        // With no network, the parent error handling runs right away, and the last reply is not
        // inspected.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            super.onConnectError()
            return
        }
        //获取消息
        val container = findViewById<AiNewDialogContainer>(R.id.dialog_container)
        val lastMessage = container.getLastMessage()
        L.e(TAG, "connectError get right message eventId:${lastMessage?.eventId}")
        if (lastMessage != null && lastMessage.isLeft) {
            val customRegionTextAnalyzer =
                CustomRegionTextAnalyzer.analyze(lastMessage.content)
            L.e(
                TAG,
                "connectError get right message lastCapability:${customRegionTextAnalyzer.lastCapability}"
            )
            if (customRegionTextAnalyzer.lastCapability == CustomCapability.STEP.capability) {
                val step =
                    customRegionTextAnalyzer.lastRegion?.content?.parseStep()

                // A reply whose last step is still GENERATING or WAIT may have progressed on the
                // server, so history is reloaded before the error is reported.
                if (step?.state == ThinkingStepState.GENERATING || step?.state == ThinkingStepState.WAIT) {
                    lifecycleScope.launch {
                        L.e(TAG, "connectError get right request history")
                        //请求历史记录
                        val history = viewModel.loadHistoryChats(
                            context@ this@AIChatVibeAppActivity,
                            currentChatId
                        )
                        val hisMessage =
                            history.firstOrNull { it.eventId == lastMessage.eventId }
                        L.e(TAG, "connectError get right request hisMessage=${hisMessage}")
                        // If history has no message with this eventId, the method returns without
                        // calling the parent error handling.
                        if (hisMessage == null) {
                            return@launch
                        }
                        val customRegionTextAnalyzer =
                            CustomRegionTextAnalyzer.analyze(hisMessage.content)
                        L.e(
                            TAG,
                            "connectError get right message history lastCapability:${customRegionTextAnalyzer.lastCapability}"
                        )
                        if (customRegionTextAnalyzer.lastCapability == CustomCapability.STEP.capability) {
                            val step = customRegionTextAnalyzer.lastRegion?.content?.parseStep()
                            // The parent error path runs only after the history copy has reached a
                            // non-generating step and replaced the local message. If history still
                            // shows generation, or its last region is not a step, nothing more
                            // happens.
                            if (step?.state == ThinkingStepState.GENERATING || step?.state == ThinkingStepState.WAIT) {
                                // 仍在生成中，不做处理
                            } else {
                                container.replaceMessage(hisMessage)
                                super.onConnectError()

                            }
                        }
                    }
                } else {
                    super.onConnectError()
                }
            } else {
                super.onConnectError()
            }
        } else {
            super.onConnectError()
        }

    }

    override fun updateHistoryData(
        chatMessages: List<ChatMessage>,
        isFirstPage: Boolean
    ) {
        // Only the first page holds the newest messages, so only there can the last reply still be
        // in progress.
        if (isFirstPage) {
            val lastChatMessage = chatMessages.lastOrNull()
            if (lastChatMessage != null && lastChatMessage.isLeft) {
                val customRegionTextAnalyzer =
                    CustomRegionTextAnalyzer.analyze(lastChatMessage.content)
                if (customRegionTextAnalyzer.lastCapability == CustomCapability.STEP.capability) {
                    val step =
                        customRegionTextAnalyzer.lastRegion?.content?.parseStep()
                    if (step?.state == ThinkingStepState.GENERATING || step?.state == ThinkingStepState.WAIT) {
                        // A reply whose stored step is still GENERATING or WAIT is reopened as
                        // unfinished and not interrupted. Its step is shown as GENERATING_VIBE,
                        // and the interrupt control is displayed before the parent renders the
                        // list.
                        lastChatMessage.isFinish = false
                        lastChatMessage.isInterrupted = false
                        lastChatMessage.thinkingStepInfo =
                            ThinkingStep(step!!.message, ThinkingStepState.GENERATING_VIBE)
                        findViewById<AIHomeBottomLayout>(R.id.input_view).showInterruptState()
                    }
                }
            }
        }
        super.updateHistoryData(chatMessages, isFirstPage)
    }

}
