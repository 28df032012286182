/*
 * Runs a chat page on one AI stream owned by the activity. sendTextDialog gets a session through
 * withSession, which connects and creates one on first use and caches it. It then starts an LLM
 * event, sends the question's text and ends the event. The stream listener keeps packets of that
 * cached session only: NLG packets are matched to answers by event id, SKILL packets go to the
 * home view model, and type 1005 events go to the CLI tool manager. Connection or start failures
 * give questions a retry mark, and the stream is released when the page is destroyed.
 */
package com.calverex.smart.ai.aiassistant.v2

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSON
import com.calverex.sdk.aistream.EventStartCallback
import com.calverex.sdk.aistream.SessionCallback
import com.calverex.sdk.aistream.StreamResultCallback
import com.calverex.sdk.aistream.ThingAiStream
import com.calverex.sdk.aistream.ThingAiStreamListener
import com.calverex.smart.ai.aiassistant.cli.CLIToolManager
import com.calverex.sdk.aistream.business.AgentTokenRequestParams
import com.calverex.sdk.aistream.helper.EventStartOptions
import com.calverex.smart.ai.aiassistant.AIPhoneActivity
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.bean.AgentGuideBean
import com.calverex.smart.ai.aiassistant.business.AIBusiness
import com.calverex.smart.ai.aiassistant.databinding.AiChatActivityBinding
import com.calverex.smart.ai.aiassistant.history.model.ApiResult
import com.calverex.smart.ai.aiassistant.inter.AiChatInterruptCallback
import com.calverex.smart.ai.aiassistant.inter.AiMultiMediaResOpCallback
import com.calverex.smart.ai.aiassistant.inter.ChatCallback
import com.calverex.smart.ai.aiassistant.inter.OnFeedBackClickListener
import com.calverex.smart.ai.aiassistant.repo.AIChatContentHistoryRepo
import com.calverex.smart.ai.aiassistant.repo.ChatContentHistoryParam
import com.calverex.smart.ai.aiassistant.setting.SettingActivity
import com.calverex.smart.ai.aiassistant.ui.AIHomeBottomLayout
import com.calverex.smart.ai.aiassistant.ui.bottomSheet.AIFeedBackDialogFragment
import com.calverex.smart.ai.aiassistant.ui.bubble.MiniAppNotificationManager
import com.calverex.smart.ai.aiassistant.ui.data.AIOptionResBean
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.ui.data.MessageItem
import com.calverex.smart.ai.aiassistant.ui.adapter.OnMessageRetryListener
import com.calverex.smart.ai.aiassistant.ui.skill.bean.SourceBean
import com.calverex.smart.ai.aiassistant.ui.vm.AIChatMessageViewModel
import com.calverex.smart.ai.aiassistant.ui.vm.AIOptionsSelectViewModel
import com.calverex.smart.ai.aiassistant.ui.vm.func.AIAgentFuncResultViewModel
import com.calverex.smart.ai.aiassistant.v2.data.ChatBundleData
import com.calverex.smart.ai.aiassistant.ui.vm.AIHomeViewModel
import com.calverex.smart.ai.aiassistant.util.HistoryUtils
import com.calverex.smart.android.aistream.data.StreamEvent
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.ai.markdown.custom.CustomCapability
import com.calverex.smart.ai.markdown.custom.CustomRegionRegistry
import com.calverex.smart.ai.markdown.custom.StepRegionRenderer
import com.calverex.smart.ai.markdown.custom.ThinkingRegionRenderer
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar
import com.calverex.smart.widget.common.toolbar.bean.ToolbarActionType
import com.calverex.smart.widget.common.toolbar.bean.ToolbarBean
import com.calverex.smart.thingmodule_annotation.ThingPageRoute
import com.calverex.stencil.base.activity.BaseActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The assistant's chat page: a sent text goes to the AI stream as one text event, and the NLG
 * packets the stream answers with are shown as the assistant's message in the dialog container.
 */
@ThingPageRoute
open class AIChatActivity : BaseActivity(), OnFeedBackClickListener {

    /**
     * It is set once in onCreate, and reading it before then throws.
     */
    lateinit var binding: AiChatActivityBinding
        private set
    private val messageViewModel: AIChatMessageViewModel by viewModels()
    private val optionsViewModel: AIOptionsSelectViewModel by viewModels()
    private val funcResultViewModel: AIAgentFuncResultViewModel by viewModels()
    val homeViewModel: AIHomeViewModel by viewModels()
    /**
     * There is one stream per activity. Its listener is set in onCreate, and the stream is
     * destroyed in onDestroy, so nothing may call it after that.
     */
    private val aiStream = ThingAiStream.newInstance()
    /**
     * It is built on the first function event of type 1005 and bound to the message view model.
     */
    private val cliToolManager by lazy { CLIToolManager(messageViewModel) }
    /**
     * The page's cached session stays null until withSession creates one. Incoming text and finish
     * events of any other session are ignored while it is set.
     */
    private var sessionId: String? = null

    /**
     * It is read from the agent_guide extra and is null when absent or of another type. The title,
     * agent key and default input then fall back to generic values.
     */
    var agentGuide: AgentGuideBean? = null
        private set

    /** The chat the page shows: the one opened from the history, or -1 for a new chat. */
    var currentChatId: Long = -1L
        protected set

    override fun getPageName(): String = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AiChatActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        agentGuide = intent?.getSerializableExtra("agent_guide") as? AgentGuideBean
        setupToolbar()
        fadeInToolbar()
        registerCustomRegions()
        // The container shows the view model's message list. That list outlives a recreation, and
        // offerRetryForPending and isRequesting read the same list.
        binding.dialogContainer.setMessages(messageViewModel.messages)
        binding.dialogContainer.setFeedListener(this)
        binding.dialogContainer.setRetryListener(object : OnMessageRetryListener {
            // Retry clears the failed mark and shows the spinner again. It then resends the same
            // message object, which gets a fresh event and a new event id.
            override fun onRetry(message: ChatMessage, position: Int) {
                message.retryStatus = false
                message.showStatus = true
                binding.dialogContainer.replaceMessage(message)
                sendTextDialog(message)
            }
        })
        currentChatId = intent?.getLongExtra("chatId", -1L) ?: -1L
        // History loads only for a positive chat id and only on first creation, so a recreation
        // does not request the turns again.
        if (currentChatId > 0 && savedInstanceState == null) {
            loadHistory(currentChatId)
        }
        val input = binding.inputView
        // The agent's default input is written first, and a content extra then overwrites it.
        input.switchAgent(agentGuide?.agentCommandBean)
        agentGuide?.agentCommandBean?.defaultInput?.let { input.setEditText(it) }
        intent?.getStringExtra("content")?.let { input.setEditText(it) }
        val sender = OnCreateSender(this)
        input.chatCallback = object : ChatCallback {
            override fun sendChatMessage(message: ChatMessage) {
                // A message without an agent key takes the page agent's key, or stays empty when
                // there is no guide.
                if (message.agentKey.isEmpty()) message.agentKey = agentGuide?.agentKey.orEmpty()
                // Sending pictures sets the attachment params to null, and the observer in
                // observeAttachments then empties the bar's attachment row.
                if (message.contentImgs.isNotEmpty()) optionsViewModel.paramsLiveData.value = null
                sender(message)
            }

            // The page counts as requesting while the last message is an unfinished answer on the
            // left. An example is a reply whose final NLG packet has not arrived yet.
            override fun isRequesting(): Boolean =
                messageViewModel.messages.lastOrNull()?.let { it.isLeft && !it.isFinish } == true
        }
        input.aiChatInterruptCallback = object : AiChatInterruptCallback {
            // The voice flag and event id are passed over. The last open answer is interrupted
            // with no callback.
            override fun onInterrupt(byVoice: Boolean, eventId: String?) = interruptGeneration(false, null)
        }
        // Without a default input from the guide, the generic input tip becomes the hint.
        setFloatingGreeting(agentGuide?.agentCommandBean?.defaultInput ?: getString(R.string.ai_assistant_home_card_input_tip))
        observeAttachments(input)
        funcResultViewModel.setChatBundleData(ChatBundleData(agentGuide))
        funcResultViewModel.resultTypeLiveData().observe(this) { type -> type?.let(input::setAgentResultView) }
        // The notification manager follows the page's lifecycle and gets the input bar and the
        // same sender the input callback uses.
        lifecycle.addObserver(MiniAppNotificationManager(this, input, sender))
        // Only skill and source items are handled; any other item type is ignored.
        homeViewModel.getMessageItemLiveData().observe(this) {
            (it as? MessageItem.SkillMessage)?.let(::showSkill)
            (it as? MessageItem.SourceMessage)?.let(::showSource)
        }
        // After a recreation the view model hands its last record again, which was sent already.
        var replayed = savedInstanceState != null && homeViewModel.getTextRecordLiveData().value != null
        // The first value delivered after a recreation is skipped once. Every later record is sent
        // as a command with the input bar's current agent key.
        homeViewModel.getTextRecordLiveData().observe(this) {
            if (replayed) {
                replayed = false
            } else {
                input.sendCommand(input.getCurrentInputAbilityAgentKey(), it)
            }
        }
        // The listener is registered before the auto-send below issues any request.
        aiStream.setStreamListener(streamListener)
        // Auto-send happens only on first creation and only when send is "1". Blank or
        // whitespace-only content sends nothing, and the content was already put in the input
        // above.
        if (savedInstanceState == null && intent?.getStringExtra("send") == "1") {
            intent?.getStringExtra("content")?.trim()?.takeIf { it.isNotEmpty() }?.let {
                input.sendCommand(input.getCurrentInputAbilityAgentKey(), it)
            }
        }
    }

    /**
     * The pictures and files picked in the input bar's attachment sheet show in the bar, and go
     * with the next question once uploaded.
     */
    private fun observeAttachments(input: AIHomeBottomLayout) {
        val options = optionsViewModel
        // A null params value clears the bar's attachments.
        options.paramsLiveData.observe(this) { params -> input.setSelectMultiMediaRes(params?.resList) }
        input.aiMultiMediaResOpCallback = object : AiMultiMediaResOpCallback {
            override fun onResDelete(position: Int, bean: AIOptionResBean) {
                // Deleting republishes the params without the items of that id. With no params
                // there is nothing to remove.
                val params = options.paramsLiveData.value ?: return
                options.paramsLiveData.value = params.copy(resList = params.resList.filter { it.id != bean.id })
            }

            override fun onResRetry(position: Int, bean: AIOptionResBean) {
                // Retry removes the failed item, then appends its path and file type again as a
                // new option through the view model.
                onResDelete(position, bean)
                options.appendOption(this@AIChatActivity, bean.path, bean.fileType)
            }
        }
    }

    /**
     * The title falls back to the generic chat title. The two text actions open the voice chat
     * page and the settings page.
     */
    open fun setupToolbar() {
        val launchPhonePage = LaunchPhonePageAction(this)
        binding.toolbar.apply {
            setTitleText(agentGuide?.agentCommandBean?.agentName ?: getString(R.string.ai_chat_title))
            setBackClickListener { finish() }
            addRightAction(ToolbarBean(ToolbarActionType.Text, getString(R.string.ai_chat_phone)) { launchPhonePage() })
            addRightAction(ToolbarBean(ToolbarActionType.Text, getString(R.string.ai_assistant_setting_title)) {
                startActivity(Intent(this@AIChatActivity, SettingActivity::class.java))
            })
        }
    }

    open fun fadeInToolbar() {
        // The toolbar starts invisible and fades to full opacity over the animator's default
        // duration.
        binding.toolbar.alpha = 0f
        binding.toolbar.animate().alpha(1f).start()
    }

    /** The markdown regions the answers render: the built-in thinking and step headers. */
    open fun registerCustomRegions() {
        // The VIBE capability's renderer is removed from the shared registry before the thinking
        // and step renderers are registered.
        CustomRegionRegistry.unregister(CustomCapability.VIBE.capability)
        CustomRegionRegistry.register(ThinkingRegionRenderer())
        CustomRegionRegistry.register(StepRegionRenderer())
    }

    /** The greeting the input bar shows until the user types. */
    open fun setFloatingGreeting(greeting: String) {
        binding.inputView.setEditTextHint(greeting)
    }

    /** The user's quota of AI points, for the page to show. */
    open fun loadQuotaData() {
        homeViewModel.checkAiQuota()
    }

    /** The stream's answers stop reaching the page. */
    open fun clearDialogCallback() {
        // After this no text packet or event reaches streamListener; onDestroy calls it before
        // releasing the stream.
        aiStream.unsetStreamListener()
    }

    /**
     * Stops the answer being written: the stream stops the event and the answer is marked
     * interrupted.
     */
    open fun interruptGeneration(force: Boolean, callback: (() -> Unit)?) {
        val container = binding.dialogContainer
        // Only an unfinished answer on the left is interrupted. If the last message is finished or
        // is a question, only the input bar's interrupt state is reset, and the callback still
        // runs.
        val answer = container.getLastMessage()?.takeIf { it.isLeft && !it.isFinish }
        if (answer != null) {
            // A break is sent only when the answer has an event id. It uses the answer's session,
            // falling back to the page session, and any failure reaches showError through
            // resultCallback.
            answer.eventId?.let { aiStream.sendEventChatBreak(it, answer.sessionId ?: sessionId.orEmpty(), emptyMap(), resultCallback) }
            // The answer is marked interrupted and finished at once, without waiting for the
            // stream's reply.
            answer.isInterrupted = true
            answer.isFinish = true
            container.replaceMessage(answer)
        }
        binding.inputView.hideInterruptState()
        callback?.invoke()
    }

    /** An answer's next NLG packet: its text is added to the answer. */
    open fun handleNlgMessage(chatMessage: ChatMessage, messageItem: MessageItem.NLGMessage) {
        // Packets are treated as increments: "Hel" then "lo" gives "Hello". The finish flag of the
        // latest packet decides whether the answer stays open.
        chatMessage.content += messageItem.content
        chatMessage.isFinish = messageItem.isFinish
        binding.dialogContainer.replaceMessage(chatMessage)
    }

    /** The stream's connection failed: the answer still open is closed. */
    open fun onConnectError() {
        // Only an unfinished answer on the left is closed; otherwise nothing changes.
        val answer = binding.dialogContainer.getLastMessage()?.takeIf { it.isLeft && !it.isFinish } ?: return
        answer.isFinish = true
        binding.dialogContainer.replaceMessage(answer)
    }

    /** A page of turns from the history, shown in the list. */
    open fun updateHistoryData(chatMessages: List<ChatMessage>, isFirstPage: Boolean) {
        // Messages are appended one by one in the order given.
        chatMessages.forEach { binding.dialogContainer.showMessage(it) }
    }

    /**
     * This turns off the animation of the next activity transition, so it must be called right
     * after startActivity or finish.
     */
    fun overridePendingTransitionNone() {
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        // The listener is removed first, then the stream is released, and the activity's own
        // teardown runs last.
        clearDialogCallback()
        aiStream.destroy()
        super.onDestroy()
    }

    /**
     * A chat opened from the history shows its last page of turns.
     */
    private fun loadHistory(chatId: Long) {
        lifecycleScope.launch {
            // It asks for one page of 10 turns and takes only the first emission of the result
            // flow. One turn can yield two messages, a question and an answer.
            val param = ChatContentHistoryParam.Builder().chatId(chatId).pageSize(10).build()
            // On success, an absent body gives an empty list. On failure, the error message is
            // logged and shown as a toast.
            when (val result = AIChatContentHistoryRepo.getInstance().history(param).first()) {
                is ApiResult.Success -> updateHistoryData(
                    HistoryUtils.convertAssetHistoryToChatMessages(this@AIChatActivity, result.data?.data.orEmpty()),
                    true,
                )
                is ApiResult.Failure -> showError(result.errorMsg.orEmpty())
            }
        }
    }

    fun onSendMessage(message: ChatMessage) {
        // The question is shown in the list before SendMessageAction runs with it.
        binding.dialogContainer.showMessage(message)
        SendMessageAction(this, message).invoke()
    }

    /** A skill card goes below the answer of its event. */
    private fun showSkill(skill: MessageItem.SkillMessage) {
        val container = binding.dialogContainer
        // If no message of that event exists yet, an empty answer is created to hold the card.
        // Otherwise the card is added to the answer's skill list, which is created if missing.
        val answer = container.findMessageByEventId(skill.eventId)
        if (answer == null) {
            container.showMessage(ChatMessage(content = "", isLeft = true, eventId = skill.eventId, sessionId = skill.sessionId, skill = arrayListOf(skill)))
        } else {
            answer.skill = (answer.skill ?: ArrayList()).apply { add(skill) }
            container.replaceMessage(answer)
        }
    }

    /** The sources of an answer go to its source card. */
    private fun showSource(source: MessageItem.SourceMessage) {
        // Sources without data, or with no matching answer, are dropped. Found sources are
        // appended after any the answer already has, so [a] plus [b] gives [a, b].
        val found = source.source ?: return
        val answer = binding.dialogContainer.findMessageByEventId(source.eventId) ?: return
        answer.source = SourceBean(answer.source?.sources.orEmpty() + found)
        binding.dialogContainer.replaceMessage(answer)
    }

    fun showChatViews() {
        binding.dialogContainer.visibility = View.VISIBLE
    }

    fun showChatViewsOf() = showChatViews()

    fun launchPhonePage() {
        AIPhoneActivity.startChat(this)
    }

    fun sendTextDialog(message: ChatMessage) {
        // The block runs only once a session exists. If none can be made, withSession marks
        // waiting questions for retry instead.
        withSession { session ->
            aiStream.sendEventStart(EventStartOptions.Builder(session).enableLlm(true).build(), object : EventStartCallback {
                override fun onSuccess(eventId: String) {
                    // The event id and session are stored on the question, and its spinner is
                    // hidden.
                    message.eventId = eventId
                    message.sessionId = session
                    message.showStatus = false
                    // Only the view update is posted to the UI thread; the message fields are set
                    // on the callback's thread.
                    runOnUiThread { binding.dialogContainer.replaceMessage(message) }
                    val text = StreamText().apply {
                        setSessionId(session)
                        setText(message.content)
                    }
                    // The text and the end of the event go out back to back without waiting for
                    // each other's result. Their failures only log and show a toast.
                    aiStream.sendTextData(session, text, resultCallback)
                    aiStream.sendEventEnd(eventId, session, emptyMap(), resultCallback)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    // A failed start swaps the spinner for the retry mark, which the retry
                    // listener set in onCreate resends.
                    message.showStatus = false
                    message.retryStatus = true
                    runOnUiThread { binding.dialogContainer.replaceMessage(message) }
                    showError(errorMessage)
                }
            })
        }
    }

    override fun onLikeClick(msgId: String, type: Int, message: ChatMessage) {
        // Feedback is sent with the message id and type, zero and an empty reason.
        // LikeResultListener handles the result for this message.
        AIBusiness().feedback(msgId, type, 0, "", LikeResultListener(type, this, message))
    }

    override fun onDislikeClick(msgId: String, type: Int, message: ChatMessage, eventId: String) {
        // Type 3 is sent straight away without a dialog. Any other type opens the feedback dialog,
        // and its submitted message replaces the shown one.
        if (type == 3) {
            AIBusiness().feedback(msgId, type, 0, "", DislikeResultListener(message, this))
            return
        }
        AIFeedBackDialogFragment.newInstance(msgId, message)
            .setListener(object : AIFeedBackDialogFragment.OnFeedbackSubmittedListener {
                override fun onFeedbackSubmitted(chatMessage: ChatMessage?) {
                    chatMessage?.let { binding.dialogContainer.replaceMessage(it) }
                }
            })
            .show(supportFragmentManager, "AIFeedBackDialogFragment")
    }

    private fun withSession(block: (String) -> Unit) {
        // A cached session is used at once. Otherwise the stream connects, creates a session for
        // the guide's agent key, and caches it before running the block.
        sessionId?.let { return block(it) }
        aiStream.connectWithApp(object : com.calverex.sdk.aistream.ConnectCallback {
            override fun onSuccess(connectionId: String) {
                val params = AgentTokenRequestParams.Builder().aiSolutionCode(agentGuide?.agentKey.orEmpty()).build()
                // An empty map is sent as the user data.
                aiStream.createSession(params, emptyMap(), object : SessionCallback {
                    override fun onSuccess(
                        sessionId: String,
                        sendDataChannels: Map<String, Int>,
                        revDataChannels: Map<String, Int>,
                    ) {
                        // The id is cached before the block runs, so the listener already accepts
                        // packets of this session.
                        this@AIChatActivity.sessionId = sessionId
                        block(sessionId)
                    }

                    override fun onError(errorCode: Int, errorMessage: String) {
                        // A session failure only marks waiting questions for retry. A connect
                        // failure also closes an open answer through onConnectError.
                        showError(errorMessage)
                        runOnUiThread { offerRetryForPending() }
                    }
                })
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                showError(errorMessage)
                runOnUiThread {
                    offerRetryForPending()
                    onConnectError()
                }
            }
        })
    }

    /** Questions still waiting for a session get the retry state instead of the spinner. */
    private fun offerRetryForPending() {
        // Waiting questions are right-side messages still showing the spinner, for example one
        // sent while the stream was still connecting.
        messageViewModel.messages.filter { !it.isLeft && it.showStatus }.forEach {
            it.showStatus = false
            it.retryStatus = true
            binding.dialogContainer.replaceMessage(it)
        }
    }

    /**
     * This callback is shared by the fire-and-forget stream calls, and only errors are handled:
     * each becomes a logged toast.
     */
    private val resultCallback = object : StreamResultCallback {
        override fun onError(errorCode: Int, errorMessage: String) = showError(errorMessage)
    }

    /**
     * It logs at once and posts the toast to the UI thread, so stream callbacks on any thread can
     * call it.
     */
    private fun showError(message: String) {
        L.e(TAG, "ai stream error: $message")
        runOnUiThread { ThingToast.showToast(this, getString(R.string.ai_chat_connect_failed, message)) }
    }

    private val streamListener = object : ThingAiStreamListener {
        override fun onTextReceived(data: StreamText) {
            // Text that does not parse as a JSON object is dropped silently, before the session
            // check.
            val packet = runCatching { JSON.parseObject(data.text) }.getOrNull() ?: return
            // Packets of any other session are ignored, as are packets that arrive while no
            // session is cached.
            if (data.sessionId != sessionId) return
            // SKILL packets are handed to the home view model on the UI thread, together with the
            // packet's bizId.
            if (packet.getString("bizType") == "SKILL") {
                runOnUiThread { homeViewModel.handleSkillMessage(this@AIChatActivity, packet, data.sessionId, packet.getString("bizId")) }
                return
            }
            // Apart from SKILL, only NLG packets are used, and one without a data object is
            // dropped.
            if (packet.getString("bizType") != "NLG") return
            val payload = packet.getJSONObject("data") ?: return
            // The bizId is the event id the answer is matched by. A missing content counts as
            // empty, and a missing finish counts as false.
            val eventId = packet.getString("bizId")
            val content = payload.getString("content").orEmpty()
            val finish = payload.getBooleanValue("finish")
            runOnUiThread {
                val container = binding.dialogContainer
                // The first packet of an event creates the answer, and later ones go through
                // handleNlgMessage. For example, {content "Hi", finish false} then {content "!",
                // finish true} ends as the finished answer "Hi!".
                val answer = container.findMessageByEventId(eventId)
                if (answer == null) {
                    container.showMessage(ChatMessage(content = content, isLeft = true, eventId = eventId, sessionId = data.sessionId, isFinish = finish))
                } else {
                    handleNlgMessage(answer, MessageItem.NLGMessage(eventId, content, finish, data.sessionId))
                }
            }
        }

        override fun onEventReceived(event: StreamEvent) {
            // Type 1005 events go to the CLI tool manager before any session check, so they run
            // for every session.
            if (event.eventType == 1005) {
                cliToolManager.executeCLI(this@AIChatActivity, aiStream, event.sessionId, event.eventId, event.payload)
            }
            // Only type 2 events of the page's session mark the message of that event finished.
            if (event.eventType != 2 || event.sessionId != sessionId) return
            runOnUiThread {
                binding.dialogContainer.findMessageByEventId(event.eventId)?.let {
                    it.isFinish = true
                    binding.dialogContainer.replaceMessage(it)
                }
            }
        }
    }

    companion object {
        private const val TAG = "AIChatActivity"
    }
}
