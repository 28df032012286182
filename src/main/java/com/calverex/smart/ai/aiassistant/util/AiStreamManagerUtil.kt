/*
 * Manages one AI stream connection and two dialog sessions, ASR for recorded voice and CHAT for
 * text, for an AIHomeViewModel. The public entry points sendDialogAudio and startDialogTextEvent
 * first check the network and then go through createOrCheckDialogSession. That method connects if
 * needed, creates a session through SessionManager with retries, and stores its id in sessionMap
 * and SessionHolder. Once the session is ready, it starts an event on the stream inside
 * viewModelScope. Session ids in sessionMap, the current event ids in chatSessionEvent and
 * asrSessionEvent, and activeTaskEventIds are written both by these calls and by streamListener,
 * which routes incoming events and text to view-model handlers by matching session ids. release
 * tears everything down and must be the last call, because aiStream is null afterwards.
 */
package com.calverex.smart.ai.aiassistant.util

import android.content.Context
import androidx.annotation.Keep
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.calverex.sdk.aistream.IThingAiStream
import com.calverex.sdk.aistream.ThingAiStream
import com.calverex.sdk.aistream.ThingAiStreamListener
import com.calverex.sdk.aistream.audio.AudioDetectManager
import com.calverex.sdk.aistream.bean.RecordParams
import com.calverex.sdk.aistream.business.AgentTokenRequestParams
import com.calverex.sdk.aistream.helper.EventStartOptions
import com.calverex.sdk.aistream.helper.EventStateManager
import com.calverex.smart.ai.aiassistant.SessionHolder
import com.calverex.smart.ai.aiassistant.business.AIBusiness
import com.calverex.smart.ai.aiassistant.cli.CLIToolManager
import com.calverex.smart.ai.aiassistant.ui.data.AIUserData
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.ui.data.ExtParams
import com.calverex.smart.ai.aiassistant.ui.data.SessionEvent
import com.calverex.smart.ai.aiassistant.ui.data.TokenResponse
import com.calverex.smart.ai.aiassistant.ui.skill.debug.SkillDebug
import com.calverex.smart.ai.aiassistant.ui.vm.AIHomeViewModel
import com.calverex.smart.ai.aiassistant.util.event.AiStreamEvent
import com.calverex.smart.ai.aiassistant.util.event.EventStartException
import com.calverex.smart.ai.aiassistant.util.manager.SessionManager
import com.calverex.smart.ai.aiassistant.v2.data.ChatBundleData
import com.calverex.smart.ai.aiassistant.v2.data.getAiSolutionCode
import com.calverex.smart.android.aistream.data.StreamAudio
import com.calverex.smart.android.aistream.data.StreamEvent
import com.calverex.smart.android.aistream.data.StreamFile
import com.calverex.smart.android.aistream.data.StreamImage
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.android.aistream.data.StreamVideo
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.base.R
import kotlinx.coroutines.launch

/**
 * bundleData may be null; in that case aiSolutionCode falls back to the default solution code and
 * createDialogSession sends no agentKey.
 */
class AiStreamManagerUtil(
    private val context: Context, private val viewModel: AIHomeViewModel,
    private val bundleData: ChatBundleData?,
) {
    /**
     * Runs CLI requests that arrive on the stream as events of type 1005, whatever their session.
     */
    private val cliToolManager = CLIToolManager(viewModel)
    /**
     * Holds the id of the current text event. sendDialogTextDataV2 sets it, and
     * sendDialogChatBreak or a matching type-2 chat event resets it to "". While it is non-empty,
     * isBusy returns true.
     */
    var chatSessionEvent = SessionEvent()
        private set
    /**
     * Holds the id of the current recording event. startDialogAudioEvent sets it, and
     * stopDialogAudioEvent or a matching type-2 ASR event resets it to "". stopDialogAudioEvent
     * refuses to run while it is empty.
     */
    var asrSessionEvent = SessionEvent()
        private set


    /**
     * Holds event ids starting with "task_event_" that the CHAT session reported with type 0 and
     * has not yet reported with type 2. Duplicate ids collapse because this is a set.
     */
    private val activeTaskEventIds = mutableSetOf<String>()


    /**
     * Created eagerly with the object and set to null only by release. After that, every
     * aiStream?. call does nothing, so no coroutine path that reads aiStream!! may be started.
     */
    var aiStream: IThingAiStream? = ThingAiStream.newInstance()
        private set

    /**
     * Keyed only by SESSION_ID_KEY_ASR_TTS and SESSION_ID_KEY_CHAT_TTS. An entry with a non-empty
     * nonTtsSessionId marks that session as active. Entries are removed by closeSession, or by the
     * listener when session state 2 arrives for that id.
     */
    var sessionMap = mutableMapOf<String, SessionInfo>()




    /**
     * Computed once, on first read. A null bundleData and an empty derived code both end in
     * AIBusiness.defaultSolutionCode(). For example, a null bundle gives "", which then resolves
     * to the default.
     */
    val aiSolutionCode: String by lazy {
        val data = bundleData?.let { getAiSolutionCode(it) } ?: ""
        if (data.isEmpty()) {
            AIBusiness.defaultSolutionCode()
        } else {
            data
        }
    }


    /**
     * Returns "" when there is no entry or its id is null, so callers test isEmpty() instead of
     * null. The listener also compares incoming session ids against this value.
     */
    private fun getSessionId(sessionType: SessionType): String {
        val sessionInfo = when (sessionType) {
            SessionType.ASR -> sessionMap[SESSION_ID_KEY_ASR_TTS]
            SessionType.CHAT -> sessionMap[SESSION_ID_KEY_CHAT_TTS]
        }
        return sessionInfo?.nonTtsSessionId ?: ""
    }


    /**
     * The arguments 2 and null are passed through as they are. A released stream, where aiStream
     * is null, counts as not connected.
     */
    fun isAiStreamConnected(): Boolean {
        val isConnected = aiStream?.isConnected(2, null) == true
        L.i(TAG, "AI stream connected? $isConnected")
        return isConnected
    }

    /**
     * 检查是否有正在运行的异步任务
     **/
    fun hasActiveTasks(): Boolean {
        return activeTaskEventIds.isNotEmpty()
    }

    /**
     * 判断是否有任何忙碌状态（对话或异步任务）
     */
    fun isBusy(): Boolean {
        // An ASR recording in progress does not count as busy; only the chat event or a pending
        // async task does.
        return chatSessionEvent.eventId?.isNotEmpty() == true || activeTaskEventIds.isNotEmpty()
    }

    /**
     * Gives the same answer as getSessionId(sessionType).isNotEmpty().
     */
    private fun isDialogSessionActive(sessionType: SessionType): Boolean {
        val nonTtsSessionId = when (sessionType) {
            SessionType.ASR -> sessionMap[SESSION_ID_KEY_ASR_TTS]?.nonTtsSessionId
            SessionType.CHAT -> sessionMap[SESSION_ID_KEY_CHAT_TTS]?.nonTtsSessionId
        }
        return !nonTtsSessionId.isNullOrEmpty()
    }


    /**
     * The order matters. stopDialogAudioEvent reads the ASR entry from sessionMap synchronously,
     * so it must run before closeSession removes that entry. The listener is detached before
     * destroy so that no callbacks reach this object afterwards.
     */
    fun release() {
        stopDialogAudioEvent(null)
        closeSession(SessionType.CHAT)
        closeSession(SessionType.ASR)
        unsetStreamListener()
        aiStream?.destroy()
        aiStream = null
        AudioDetectManager.getInstance().destroyDetector()
    }


    /**
     * Reports code -1 with a localized message when offline. Otherwise it reuses or creates the
     * ASR session, with up to 3 retries, and starts recording only after onSessionCreated.
     */
    fun sendDialogAudio(callback: AudioDialogCallback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError(-1, context.getString(R.string.thing_network_error))
            return
        }
        L.i(TAG, "sendDialogAudio")
        createOrCheckDialogSession(
            SessionType.ASR, createSessionCallback = object : CreateSessionCallback {
                override fun onSessionCreated(sessionId: String) {
                    startDialogAudioEvent(sessionId, callback)
                }

                override fun onError(code: Int, message: String) {
                    callback.onError(code, message)
                }
            }, 3
        )
    }

    /**
     * Requires both a CHAT session id and a current chat event id. The error text says "sessionId
     * is null" even when only the event id is missing.
     */
    fun sendDialogChatBreak(callback: TextDialogChatBreakCallback?) {
        val eventId = chatSessionEvent.eventId
        val sessionId = getSessionId(SessionType.CHAT)
        if (sessionId.isEmpty() || eventId.isNullOrEmpty()) {
            callback?.onError(-1, "sessionId is null")
            L.e(TAG, "sendDialogChatBreak error: sessionId:" + sessionId + " eventId:" + eventId)
            return
        }
        viewModel.viewModelScope.launch {
            try {
                val stream = aiStream!!
                AiStreamEvent.sendChatBreak(stream, eventId, sessionId)
                callback?.onSuccess(eventId)
                // The id is cleared only after the break succeeds and the callback has run. If any
                // step throws EventStartException, the event id stays set.
                chatSessionEvent.eventId = ""
            } catch (e: EventStartException) {
                L.e(TAG, "sendDialogChatBreak error $e")
                callback?.onError(e.code, e.message ?: "")
            }
        }
    }


    /**
     * 发送文本消息
     */
    private fun sendDialogTextDataV2(
        sessionId: String, message: ChatMessage, callback: TextDialogEventCallback
    ) {
        // Steps run in order: start the event, record its id, send the text, end the event, then
        // report success. The id is stored before sending so that the listener and
        // sendDialogChatBreak can match it. An EventStartException at any step skips the rest. If
        // it happens after the start, chatSessionEvent.eventId keeps the new id.
        viewModel.viewModelScope.launch {
            try {
                val stream = aiStream!!
                val eventStartOptions = EventStartOptions.Builder(sessionId).enableInterrupt(true).build()
                val eventId = AiStreamEvent.startEvent(stream, eventStartOptions)
                chatSessionEvent.eventId = eventId
                AiStreamEvent.sendText(stream, sessionId, message)
                AiStreamEvent.endEvent(stream, eventId, sessionId)
                callback.onSuccess(eventId)
            } catch (e: EventStartException) {
                L.e(TAG, "sendDialogTextDataV2 error $e")
                callback.onError(e.code, e.message ?: "")
            }
        }
    }


    /**
     * Saves a fresh SessionInfo in SessionHolder under the same key and mirrors the id into
     * sessionMap, reusing any existing entry through copy.
     */
    private fun setSessionId(sessionType: SessionType, sessionId: String) {
        when (sessionType) {
            SessionType.ASR -> {
                SessionHolder.saveSession(SESSION_ID_KEY_ASR_TTS, SessionInfo(sessionId))
                val sessionInfo = sessionMap[SESSION_ID_KEY_ASR_TTS] ?: SessionInfo()
                sessionMap[SESSION_ID_KEY_ASR_TTS] =
                    sessionInfo.copy(nonTtsSessionId = sessionId)
            }

            SessionType.CHAT -> {
                SessionHolder.saveSession(SESSION_ID_KEY_CHAT_TTS, SessionInfo(sessionId))
                val sessionInfo = sessionMap[SESSION_ID_KEY_CHAT_TTS] ?: SessionInfo()
                sessionMap[SESSION_ID_KEY_CHAT_TTS] =
                    sessionInfo.copy(nonTtsSessionId = sessionId)
            }
        }
    }


    /**
     * Called from connect and before each new session is created. The same listener object is
     * passed every time.
     */
    fun registerStreamListener() {
        L.i(TAG, "Setting stream listener")
        aiStream?.setStreamListener(streamListener)
    }


    /**
     * The event is started with the "ai_chat_asr" prefix before recording begins. Its id goes into
     * asrSessionEvent so that stopDialogAudioEvent and the listener can match it later. Recording
     * parameters such as the 16000 sample rate are passed to the SDK as they are.
     */
    private fun startDialogAudioEvent(sessionId: String, callback: AudioDialogCallback) {
        L.i(TAG, "startDialogAudioEvent sessionId=" + sessionId)
        val eventStartOptions =
            EventStartOptions.Builder(sessionId).enableInterrupt(true)
                .setEventIdPrefix("ai_chat_asr").build()
        val params = RecordParams.Builder()
            .playMode(false)
            .sampleRate(16000)
            .ancLevel(3)
            .systemMode(1)
            .audioInputSource(0)
            .build()
        viewModel.viewModelScope.launch {
            try {
                val stream = aiStream!!
                val eventId = AiStreamEvent.startEvent(stream, eventStartOptions)
                asrSessionEvent.eventId = eventId
                AiStreamEvent.startAudioRecord(stream, sessionId, params)
                callback.onSuccess()
            } catch (e: EventStartException) {
                L.e(TAG, "startDialogAudioEvent error $e")
                callback.onError(e.code, e.message ?: "")
            }
        }

    }

    /**
     * Same flow as sendDialogAudio, but on the CHAT session; the text is sent only once the
     * session id is known.
     */
    fun startDialogTextEvent(message: ChatMessage, callback: TextDialogEventCallback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError(-1, context.getString(R.string.thing_network_error))
            return
        }

        L.i(TAG, "startDialogTextEvent")
        createOrCheckDialogSession(
            SessionType.CHAT, createSessionCallback = object : CreateSessionCallback {
                override fun onSessionCreated(sessionId: String) {
                    sendDialogTextDataV2(sessionId, message, callback)
                }

                override fun onError(code: Int, message: String) {
                    callback.onError(code, message)
                }
            }, 3
        )
    }

    /**
     * release and session state 2 call this with a null callback, so failures there are only
     * logged. Recording is stopped before the event is ended, and the id is cleared only if both
     * succeed.
     */
    fun stopDialogAudioEvent(callback: AudioDialogCallback?) {
        val eventId = asrSessionEvent.eventId
        val sessionId = sessionMap[SESSION_ID_KEY_ASR_TTS]?.nonTtsSessionId
        if (sessionId.isNullOrEmpty() || eventId.isNullOrEmpty()) {
            callback?.onError(-1, "sessionId is null or eventId is null")
            L.e("AiStreamManagerUtil", "stopDialogAudioEvent error, sessionId: " + sessionId + " eventId: " + eventId)
        } else {
            viewModel.viewModelScope.launch {
                try {
                    val stream = aiStream!!
                    AiStreamEvent.stopAudioRecord(stream, sessionId)
                    AiStreamEvent.endEvent(stream, eventId, sessionId)
                    asrSessionEvent.eventId = ""
                    callback?.onSuccess()
                } catch (exception: EventStartException) {
                    L.e("AiStreamManagerUtil", "stopDialogAudioEvent error $exception")
                    callback?.onError(exception.code, exception.message ?: "")
                }
            }
        }
    }

    fun unsetStreamListener() {
        aiStream?.unsetStreamListener()
    }

    /**
     * 更新 Agent 聊天信息
     */
    fun updateAgentChange() {
        // Values are read once into locals so that the check and the request use the same solution
        // code and chat id.
        val sc = aiSolutionCode
        val id = viewModel.getChatId()

        // 执行校验逻辑
        if (sc.isEmpty() || id == null || id == -1L) {
            L.i(
                TAG,
                "updateAgentChange: solutionCode =" + sc + " or chatId =" + id + ", skipping update."
            )
            return
        }

        // 准备参数
        val extParams = HashMap<String, Any?>()
        // Sends an empty ext-param map. The Boolean result is only logged, and nothing is retried
        // on failure.
        AIBusiness().updateAgent(
            sc, id, extParams, object : Business.ResultListener<Boolean?> {
                override fun onFailure(
                    businessResponse: BusinessResponse?, result: Boolean?, api: String?
                ) {
                    L.e(TAG, "updateAgentChange failed: " + businessResponse?.errorCode)
                }

                override fun onSuccess(
                    businessResponse: BusinessResponse?, result: Boolean?, api: String?
                ) {
                    L.i(TAG, "updateAgentChange success")
                }
            }
        )
    }

    /**
     * 获取地理位置用户数据
     */
    private suspend fun buildLocationUserData(): AIUserData.Builder? {
        // A null location ends the function early, and the session is then created without
        // location user data.
        val locationJSON = GeoLocationHelper.getGeoLocationJSON(context) ?: return null
        return AIUserData.builder().location(locationJSON)
    }

    private fun refreshViewModel() {
        viewModel.checkAiQuota()
    }


    /**
     * Runs after a session reports state 2. Only the error code USAGE_LIMIT_EXHAUSTED makes the
     * view model recheck its AI quota; any other failure, and any success, is only logged. The
     * ExtParams arguments are passed through as they are.
     */
    private fun checkTokenBeforeSessionCreate() {
        val solutionCode = aiSolutionCode
        val owner_id = viewModel.getCurrentFamilyId().toString()
        val extandParams = ExtParams(
            "YOUR_MINI_PROGRAM_ID", true, false
        )
        AIBusiness().checkAgentToken(solutionCode, owner_id, extandParams, object :
            Business.ResultListener<TokenResponse?> {
            override fun onFailure(
                businessResponse: BusinessResponse?, tokenResponse: TokenResponse?, s: String?
            ) {
                L.i(TAG, "Token check before session create: " + businessResponse?.errorCode)
                if ("USAGE_LIMIT_EXHAUSTED" == businessResponse?.errorCode) {
                    L.i(
                        TAG,
                        "TokenErrorCode before session create: " + businessResponse?.errorCode
                    )
                    refreshViewModel()

                }
            }

            override fun onSuccess(
                businessResponse: BusinessResponse?, result: TokenResponse?, api: String?
            ) {
                L.i(
                    TAG,
                    "Token check after session close success: " + JSON.toJSONString(businessResponse)
                )
            }
        })
    }

    /**
     * Clears only the local map entry; the copy saved in SessionHolder is left untouched.
     */
    private fun removeSessionInfo(sessionType: SessionType) {
        when (sessionType) {
            SessionType.ASR -> sessionMap.remove(SESSION_ID_KEY_ASR_TTS)
            SessionType.CHAT -> sessionMap.remove(SESSION_ID_KEY_CHAT_TTS)
        }
    }

    /** @return drained copy of ids */
    private fun drainActiveTaskEventIds(): Set<String> {
        // toSet makes a new set before clear, so the returned ids survive the clearing.
        val result = activeTaskEventIds.toSet()
        activeTaskEventIds.clear()
        return result
    }


    /**
     * The entry is removed before the close request, so the session counts as inactive at once and
     * the next createOrCheckDialogSession builds a new one whatever the close result. Calling this
     * a second time finds "" and returns.
     */
    fun closeSession(sessionType: SessionType) {
        val sessionId = getSessionId(sessionType)
        if (sessionId.isEmpty()) {
            L.i(TAG, "no session to close for type: $sessionType")
            return
        }
        removeSessionInfo(sessionType)
        L.i(TAG, "Closing $sessionType session: $sessionId")
        aiStream?.closeSession(sessionId, CloseSessionResultCallback(sessionType, sessionId))
    }


    /**
     * The listener is registered before connecting so that it is already in place when the
     * connection comes up.
     */
    fun connect(onSuccessFun: () -> Unit, onFailFun: (code: Int, message: String) -> Unit) {
        L.i(TAG, "Connecting to AI stream with App client type")
        registerStreamListener()
        aiStream?.connectWithApp(ConnectResultCallback(onSuccessFun, onFailFun))
    }


    /**
     * Builds per-type ext params. For example, CHAT with chatId 42 and agentKey "k" adds onlyAsr
     * "false", dialogueMode "1", chatId "42" and agentKey "k". A chatId of null or -1 and an empty
     * agentKey are left out.
     */
    private fun createDialogSession(
        sessionType: SessionType,
        usageLimitExhaustedFunc: (() -> Unit)? = null,
        retryCount: Int,
        createSessionCallback: CreateSessionCallback? = null,
    ) {
        val extParams = hashMapOf<String, Any>("miniProgramId" to "YOUR_MINI_PROGRAM_ID")
        if (sessionType == SessionType.ASR) {
            extParams["onlyAsr"] = "true"
            extParams["needTts"] = "false"
        } else if (sessionType == SessionType.CHAT) {
            extParams["onlyAsr"] = "false"
            extParams["dialogueMode"] = "1"

            val chatId: Long? = viewModel.getChatId()
            if (chatId != null && chatId != -1L) {
                extParams["chatId"] = java.lang.String.valueOf(chatId)
            }
            val agentKey = bundleData?.agentGuide?.agentKey
            if (!agentKey.isNullOrEmpty()) {
                extParams["agentKey"] = agentKey
            }

        }
        val params = AgentTokenRequestParams.Builder().api("m.life.ai.agent.token.get")
            .apiVersion("2.0").ownerId(viewModel.getCurrentFamilyId().toString())
            .aiSolutionCode(aiSolutionCode).addExtParams(extParams).build()
        L.i(
            TAG,
            "createDialogSession sessionType=" + sessionType + " params=" + JSON.toJSONString(
                extParams
            )
        )
        // The location lookup is a suspend call, so it runs inside the coroutine before the
        // session is requested.
        viewModel.viewModelScope.launch {
            val locationUserData = buildLocationUserData()
            L.i(
                TAG,
                "createDialogSession locationUserData=" + (locationUserData != null)
            )
            SessionManager.createSession(
                aiStream,
                params,
                locationUserData,
                object : CreateSessionCallback {
                    // The id is stored before the caller's callback so that code started from
                    // there, such as sendDialogTextDataV2, finds it through getSessionId.
                    override fun onSessionCreated(sessionId: String) {
                        setSessionId(sessionType, sessionId)
                        createSessionCallback?.onSessionCreated(sessionId)
                    }

                    // The message, not the code, is tested for USAGE_LIMIT_EXHAUSTED, which is
                    // never retried. Any other error retries with retryCount - 1. With a
                    // retryCount of 3, that allows up to 4 attempts before onError reaches the
                    // caller.
                    override fun onError(code: Int, message: String) {
                        L.e(TAG, "createDialogSession error: $code $message")
                        if (message == "USAGE_LIMIT_EXHAUSTED") {
                            usageLimitExhaustedFunc?.invoke()
                            createSessionCallback?.onError(code, message)
                        } else if (retryCount > 0) {
                            // 重试创建会话
                            createDialogSession(
                                sessionType, usageLimitExhaustedFunc, retryCount - 1, createSessionCallback
                            )
                        } else {
                            createSessionCallback?.onError(code, message)
                        }
                    }
                }
            )
        }
    }

    /**
     * There are three cases: no connection means connect first, connected without a session means
     * create one, and an active session is reused at once. If the connection attempt fails,
     * session creation is still tried.
     */
    fun createOrCheckDialogSession(
        sessionType: SessionType,
        createSessionCallback: CreateSessionCallback? = null,
        retryCount: Int = 3,
    ) {
        if (!isAiStreamConnected()) {
            L.i(TAG, "AI stream isAppConnected create connected $sessionType")
            connect(onSuccessFun = {
                createDialogSession(sessionType, null, retryCount, createSessionCallback)
            }, onFailFun = { _, _ ->
                createDialogSession(sessionType, null, retryCount, createSessionCallback)
            })
        } else if (!isDialogSessionActive(sessionType)) {
            L.i(TAG, "AI stream isDialogSessionActive create session $sessionType")
            registerStreamListener()
            createDialogSession(sessionType, null, retryCount, createSessionCallback)
        } else {
            val sessionId = getSessionId(sessionType)
            L.i(TAG, "AI stream initDialogSession else session $sessionType $sessionId")
            createSessionCallback?.onSessionCreated(sessionId)
        }
    }

    /**
     * Every branch filters by session id and event type, so an event from a closed or replaced
     * session matches neither getSessionId value and is ignored, except type 1005.
     */
    private val streamListener = object : ThingAiStreamListener {
        override fun onEventReceived(event: StreamEvent) {
            L.i(
                TAG,
                "Received event: " + event.eventId + ", type: " + event.eventType + ", sessionId: " + event.sessionId + " eventId:" + event.eventId
            )

            val eventId = event.eventId
            // A type-0 chat event whose id starts with "task_event_" is tracked as an async task
            // and forwarded to the view model.
            if (!eventId.isNullOrEmpty() && event.sessionId == getSessionId(SessionType.CHAT) && event.eventType == 0) {
                if (eventId.startsWith("task_event_")) {
                    activeTaskEventIds.add(eventId)
                    viewModel.sendEvent(eventId, event.sessionId ?: "")
                    L.i(
                        TAG,
                        "Async task started: " + event.eventId + ", active count: " + activeTaskEventIds.size
                    )
                }
            }
            // For a type-2 chat event, any debug skill messages are replayed first. Then the task
            // is untracked, or the matching chat event id is cleared. finishChat runs for every
            // such event, whether or not it was a task.
            if (!eventId.isNullOrEmpty() && event.sessionId == getSessionId(SessionType.CHAT) && event.eventType == 2) {
                for (skillMessage in SkillDebug.skillMessages()) {
                    viewModel.handleSkillMessage(
                        context,
                        skillMessage,
                        event.sessionId ?: "",
                        event.eventId
                    )
                }
                if (eventId.startsWith("task_event_")) {
                    activeTaskEventIds.remove(event.eventId)
                    L.i(
                        TAG,
                        "Async task ended: " + event.eventId + ", active count: " + activeTaskEventIds.size
                    )
                } else if (chatSessionEvent.eventId == event.eventId) {
                    chatSessionEvent.eventId = ""
                    L.w(TAG, "Chat session event ended, sessionEvent.eventId cleared.")
                }
                viewModel.finishChat(event.eventId, event.sessionId ?: "", SessionType.CHAT)
            }
            // Only the current recording event counts, so a late type-2 event for an earlier
            // recording does not clear the newer id.
            if (event.sessionId == getSessionId(SessionType.ASR) && event.eventType == 2 && event.eventId == asrSessionEvent.eventId) {
                viewModel.finishChat(event.eventId, event.sessionId ?: "", SessionType.ASR)
                asrSessionEvent.eventId = ""
                L.w(TAG, "ASR session event ended, asrSessionEvent.eventId cleared.")
            }
            if (event.eventType == 1005) {
                cliToolManager.executeCLI(
                    context, aiStream!!, event.sessionId, event.eventId, event.payload
                )
            }
        }

        override fun onAudioReceived(audioData: StreamAudio) {
            val data = audioData.payload
            // Empty audio is only logged; no other audio handling happens here.
            if (data == null || data.size == 0) {
                L.w(TAG, "Received empty audio data, ignoring.")
            }
        }

        override fun onImageReceived(imageData: StreamImage) {

        }

        override fun onFileReceived(fileData: StreamFile) {

        }

        override fun onTextReceived(textData: StreamText) {
            val sessionId = textData.sessionId
            // This starts as the id EventStateManager tracks for the session. The NLG and SKILL
            // branches may replace it with bizId.
            var eventId = EventStateManager.getEventId(sessionId)
            "onTextReceived sessionId=" + sessionId + "  eventId=" + eventId + " nglEventId=" + chatSessionEvent.eventId + "  asrEventId=" + asrSessionEvent.eventId + " text=" + textData.text
            try {
                val jsonObject = JSON.parseObject(textData.text)
                when (jsonObject?.getString("bizType")) {
                    "NLG" -> {
                        if (sessionId == getSessionId(SessionType.CHAT)) {
                            // bizId is used only if it starts with "task_event_". For example,
                            // "task_event_7" is used, while "abc" or a missing bizId keeps the
                            // tracked id.
                            eventId = jsonObject.getString("bizId")?.takeIf {
                                it.startsWith("task_event_")
                            } ?: eventId
                            viewModel.handleNlgMessage(jsonObject, sessionId, eventId)
                        }
                    }

                    "ASR" -> {
                        if (sessionId == getSessionId(SessionType.ASR)) {
                            // ASR results are tagged with the current recording event id, not with
                            // anything from the payload.
                            viewModel.handleAsrResult(jsonObject, asrSessionEvent.eventId)
                        }
                    }

                    "SKILL" -> {
                        if (sessionId == getSessionId(SessionType.CHAT)) {
                            eventId = jsonObject.getString("bizId")?.takeIf {
                                it.startsWith("task_event_")
                            } ?: eventId
                            viewModel.handleSkillMessage(context, jsonObject, sessionId, eventId)
                        }

                    }

                    else -> {
                        // A null parse result also lands here and is logged as an unknown bizType
                        // of null. Parse errors and exceptions thrown by the handlers are caught
                        // below and only logged.
                        L.i(TAG, "Unknown bizType: " + jsonObject?.getString("bizType"))
                    }
                }
            } catch (e: Exception) {
                L.e(TAG, "Failed to parse text: " + e.message)
            }
        }

        override fun onVideoReceived(videoData: StreamVideo) {

        }

        override fun onConnectStateChanged(connectionId: String, state: Int, errorCode: Int) {
            L.e(
                TAG,
                "Connection state changed: " + state + ", error code: " + errorCode + ", connectionId: " + connectionId
            )
            // Only state 4 is forwarded to the view model; every other state is only logged.
            if (state == 4) {
                viewModel.postConnectError(state, errorCode)
            }
        }

        override fun onSessionStateChanged(sessionId: String, state: Int, errorCode: Int) {
            L.w(
                TAG,
                "session state changed: " + state + ", error code: " + errorCode + ", sessionId: " + sessionId
            )

            // The recording is stopped first, while sessionMap still holds the ASR id that
            // stopDialogAudioEvent reads. This happens for a state-2 report on either session.
            // Removing through the iterator avoids a ConcurrentModificationException while
            // scanning.
            if (state == 2) {
                stopDialogAudioEvent(null)
                val iterator = sessionMap.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    if (entry.value.nonTtsSessionId == sessionId) {
                        iterator.remove()
                        L.i(
                            TAG,
                            "Removed session with ID: $sessionId from sessionMap"
                        )
                    }
                }

                L.e(
                    TAG,
                    "Requesting token for session: $sessionId"
                )
                checkTokenBeforeSessionCreate()
            }
        }
    }

    @Keep
    data class SessionInfo(
        var nonTtsSessionId: String? = null,
    )

    companion object {
        private const val TAG = "AiStreamManagerUtil"
        /**
         * These keys are shared by sessionMap and SessionHolder.saveSession, so both stores index
         * sessions the same way.
         */
        private const val SESSION_ID_KEY_ASR_TTS = "ASR_TTS"
        private const val SESSION_ID_KEY_CHAT_TTS = "CHAT_TTS"
    }
}
