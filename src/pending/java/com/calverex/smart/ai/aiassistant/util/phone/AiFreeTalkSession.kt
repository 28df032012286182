/*
 * Drives AI voice dialogs over an IThingAiStream, keeping one ASR session id, one chat session id
 * and the chat id that is returned while a chat session is created. Most public entry points first
 * check the network. They then go through createOrCheckDialogSession, which connects if needed,
 * creates a session through SessionManager when none is stored for that type, or reuses the stored
 * id. Only after that do they start an event on the stream. Audio, break and end calls read the
 * stored id directly, so a session must already exist. closeSession clears the stored id, so the
 * next request for that type builds a new session.
 */
package com.calverex.smart.ai.aiassistant.util.phone

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.calverex.sdk.aistream.ConnectCallback
import com.calverex.sdk.aistream.EventStartCallback
import com.calverex.sdk.aistream.IThingAiStream
import com.calverex.sdk.aistream.StreamResultCallback
import com.calverex.sdk.aistream.business.AgentTokenRequestParams
import com.calverex.sdk.aistream.helper.EventStartOptions
import com.calverex.smart.ai.aiassistant.business.AIBusiness
import com.calverex.smart.ai.aiassistant.util.CreateSessionCallback
import com.calverex.smart.ai.aiassistant.util.NetworkUtils
import com.calverex.smart.ai.aiassistant.util.SessionType
import com.calverex.smart.ai.aiassistant.util.manager.SessionManager
import com.calverex.smart.ai.aiassistant.v2.data.isValid
import com.calverex.smart.android.aistream.data.StreamAudio
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.base.R
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import java.util.LinkedHashMap

/**
 * Both session ids start null. They are set only by setSessionId, including createSession's
 * success path, and cleared only by closeSession.
 */
class AiFreeTalkSession(private val context: Context, private val aiStream: IThingAiStream) {

    /**
     * Main-looper handler, used only to delay the long-event retry by 500 ms.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var asrSessionId: String? = null
    private var chatSessionId: String? = null
    /**
     * Set while a chat session is created. createTokenRequestParams sends it back as chatId when
     * isValid holds, so later chat token requests carry it.
     */
    var chatId: Long? = null

    /**
     * Overwrites the stored id for the given type. createSession calls it on success, and because
     * it is public, callers can also install an id directly.
     */
    fun setSessionId(sessionType: SessionType, sessionId: String) {
        when (sessionType) {
            SessionType.ASR -> asrSessionId = sessionId
            SessionType.CHAT -> chatSessionId = sessionId
        }
    }

    /**
     * Wraps connectWithApp in two lambdas, and the failure lambda does nothing by default. Callers
     * in this class pass the same action for both outcomes, so a session is attempted whether or
     * not the connect succeeded.
     */
    private fun connect(
        onSuccessFun: () -> Unit,
        onFailFun: (errorCode: Int, errorMessage: String) -> Unit = { _, _ -> }
    ) {
        L.i(TAG, "Connecting to AI stream with App client type")
        aiStream.connectWithApp(object : ConnectCallback {
            override fun onError(errorCode: Int, errorMessage: String) {
                L.e(TAG, "Connection error: $errorCode, $errorMessage")
                onFailFun(errorCode, errorMessage)
            }

            override fun onSuccess(connectionId: String) {
                L.i(TAG, "Connected successfully with connectionId: $connectionId")
                onSuccessFun()
            }
        })
    }

    /**
     * Starts an ASR event. When offline it fails at once with -1 and the localized network error;
     * otherwise it obtains an ASR session and starts an event on it. The callback gets either
     * onEventStarted with the new event id or one onError from whichever step failed.
     */
    fun startASRAudioEvent(callback: ASRAudioCallback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            val errorMessage = context.getString(R.string.thing_network_error)
            callback.onError(-1, errorMessage)
            return
        }
        val sessionType = SessionType.ASR
        createOrCheckDialogSession(sessionType, object : CreateSessionCallback {
            override fun onSessionCreated(session: String) {
                L.i(TAG, "sendASRAudioData onSessionCreated: $session")
                // An empty id is treated as a failure, since every later stream call needs a real
                // session id.
                if (session.isEmpty()) {
                    callback.onError(-1, "session is null")
                } else {
                    startAsrEventWithId(session, callback)
                }
            }

            override fun onError(code: Int, message: String) {
                L.e(TAG, "sendASRAudioData onError: $message")
                callback.onError(code, message)
            }
        })
    }

    /**
     * Event ids here carry the ai_voip_asr prefix. No VAD or interrupt options are set, unlike the
     * long event.
     */
    private fun startAsrEventWithId(sessionId: String, callback: ASRAudioCallback) {
        val options = EventStartOptions.Builder(sessionId)
            .setEventIdPrefix("ai_voip_asr")
            .build()

        aiStream.sendEventStart(options, object : EventStartCallback {
            override fun onSuccess(asrEventId: String) {
                L.i(TAG, "New ASR Event Started: $asrEventId")
                callback.onEventStarted(asrEventId, sessionId)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                L.e(TAG, "Failed to start new ASR event: $errorMessage")
                callback.onError(errorCode, errorMessage)
            }
        })
    }

    /**
     * Same flow as startASRAudioEvent, but for any session type and with a retrying event start.
     */
    fun startLongEvent(sessionType: SessionType, callback: LongEventCallback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            val errorMessage = context.getString(R.string.thing_network_error)
            callback.onError(-1, errorMessage)
            return
        }
        createOrCheckDialogSession(sessionType, object : CreateSessionCallback {
            override fun onSessionCreated(session: String) {
                L.i(TAG, "sendASRAudioData onSessionCreated: $session")
                if (session.isEmpty()) {
                    callback.onError(-1, "session is null")
                } else {
                    startLongEventWithRetry(session, callback)
                }
            }

            override fun onError(code: Int, message: String) {
                L.e(TAG, "sendASRAudioData onError: $message")
                callback.onError(code, message)
            }
        })
    }

    /**
     * retryCount counts retries, not attempts. With the default 2, error 39016 can trigger up to
     * two more sendEventStart calls 500 ms apart, for three attempts in total. Any other error, or
     * 39016 once the count reaches 0, goes straight to the callback.
     */
    private fun startLongEventWithRetry(sessionId: String, callback: LongEventCallback, retryCount: Int = 2) {
        val options = EventStartOptions.Builder(sessionId)
            .setEventIdPrefix("ai_voip_text")
            .enableVad(true)
            .enableInterrupt(true)
            .build()
        aiStream.sendEventStart(options, object : EventStartCallback {
            override fun onSuccess(asrEventId: String) {
                L.i(TAG, "New Long Talk Event Started: $asrEventId")
                callback.onEventStarted(asrEventId, sessionId)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                // Only this error code is retried; every other code ends the attempt at once.
                if (errorCode == 39016 && retryCount > 0) {
                    L.w(TAG, "Connection recovering ($errorCode), retry sendEventStart in 500ms, remaining=$retryCount")
                    mainHandler.postDelayed({
                        // Re-checks state after the delay. The retry runs only while a chat
                        // session is still stored and its id equals the one this event was started
                        // for. If closeSession runs or a newer chat session appears in the 500 ms
                        // gap, the retry aborts with the last error.
                        if (hasActiveSession(SessionType.CHAT) && getSessionId(SessionType.CHAT) == sessionId) {
                            startLongEventWithRetry(sessionId, callback, retryCount - 1)
                        } else {
                            L.w(TAG, "Session invalidated during recovery retry, aborting")
                            callback.onError(errorCode, errorMessage)
                        }
                    }, 500L)
                } else {
                    L.e(TAG, "Failed to start new Long Talk event: $errorMessage")
                    callback.onError(errorCode, errorMessage)
                }
            }
        })
    }

    /**
     * Sends a chat break for an event on the stored session of the given type without creating a
     * session. An empty stored id or an empty eventId fails at once with -1. isStopPlay is passed
     * through unchanged, and on success the callback receives the same eventId.
     */
    fun sendEventChatBreak(
        eventId: String,
        sessionType: SessionType,
        isStopPlay: Boolean,
        callback: NLGCallback
    ) {
        val sessionId = getSessionId(sessionType)
        if (sessionId.isEmpty() || eventId.isEmpty()) {
            callback.onError(-1, "session or eventId is null")
            return
        }
        aiStream.sendEventChatBreak(eventId, sessionId, null, isStopPlay, object : StreamResultCallback {
            override fun onSuccess() {
                callback.onSuccess(eventId)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                callback.onError(errorCode, errorMessage)
            }
        })
    }

    /**
     * Sends one piece of text as a complete NLG event on the chat session: network check, then
     * session lookup or creation, then startNlgText.
     */
    fun sendNlgText(content: String, callback: NLGCallback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            val errorMessage = context.getString(R.string.thing_network_error)
            callback.onError(-1, errorMessage)
            return
        }

        val sessionType = SessionType.CHAT
        createOrCheckDialogSession(sessionType, object : CreateSessionCallback {
            override fun onSessionCreated(session: String) {
                if (session.isEmpty()) {
                    callback.onError(-1, "session is null")
                } else {
                    startNlgText(content, session, callback)
                }
            }

            override fun onError(code: Int, message: String) {
                callback.onError(code, message)
            }
        })
    }

    /**
     * Runs three stream calls in order, each started only from the previous one's success: start
     * an event, send the text with streamFlag 3, then end that event. The callback fires once,
     * with the event id after the end succeeds, or with the error of the first step that fails.
     */
    private fun startNlgText(content: String, sessionId: String, callback: NLGCallback) {
        val options = EventStartOptions.Builder(sessionId)
            .setEventIdPrefix("ai_voip_text")
            .build()

        aiStream.sendEventStart(options, object : EventStartCallback {
            override fun onSuccess(nlgEventId: String) {
                L.i(TAG, "NLG Event Started: $nlgEventId")

                val streamText = StreamText().apply {
                    text = content
                    streamFlag = 3
                }

                aiStream.sendTextData(
                    sessionId,
                    streamText,
                    object : StreamResultCallback {
                        override fun onSuccess() {
                            aiStream.sendEventEnd(
                                nlgEventId,
                                sessionId,
                                null,
                                object : StreamResultCallback {
                                    override fun onSuccess() {
                                        L.i(TAG, "NLG event ended successfully: $nlgEventId")
                                        callback.onSuccess(nlgEventId)
                                    }

                                    // Only the end error reaches the caller here; the event id
                                    // that was started is not passed on.
                                    override fun onError(errorCode: Int, errorMessage: String) {
                                        callback.onError(errorCode, errorMessage)
                                        L.w(TAG, "Failed to end NLG event $nlgEventId: $errorMessage")
                                    }
                                }
                            )
                        }

                        override fun onError(code: Int, msg: String) {
                            L.e(TAG, "sendTextData FAILED for NLG event $nlgEventId: $msg")
                            callback.onError(code, msg)
                        }
                    }
                )
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                L.e(TAG, "Failed to start NLG event: $errorMessage")
                callback.onError(errorCode, errorMessage)
            }
        })
    }

    /**
     * Pushes one audio chunk to the stored session of the given type without creating one. A
     * missing session is reported only when a callback is given, and a null voice is passed
     * through as the payload.
     */
    fun sendAudioData(
        sessionType: SessionType,
        voice: ByteArray?,
        callback: ASRAudioCallback?
    ) {
        val sessionId = getSessionId(sessionType)
        if (sessionId.isEmpty()) {
            if (callback != null) {
                callback.onError(-1, "session or eventId is null")
            }
            return
        }

        // Every chunk uses the same settings: a 16000 Hz sample rate and the fixed codec and
        // stream flag values below.
        val audio = StreamAudio().apply {
            payload = voice
            streamFlag = 2
            codecType = 101
            sampleRate = 16000
        }

        aiStream.sendAudioData(
            sessionId,
            audio,
            object : StreamResultCallback {
                override fun onSuccess() {
                    // onEventStarted is reused with an empty event id and the session id, so it
                    // fires once per acknowledged chunk.
                    callback?.onEventStarted("", sessionId)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    L.w(TAG, "Failed to send ASR audio data $errorCode: $errorMessage")
                    callback?.onError(errorCode, errorMessage)
                }
            }
        )
    }

    /**
     * Creates a session of the given type through SessionManager and stores its id on success.
     * With the default retryCount of 1, a first failure reconnects and calls itself with 0, and a
     * failure at 0 goes to the callback, so at most two attempts are made. SessionManager.init is
     * called again on every attempt.
     */
    private fun createSession(
        type: SessionType,
        retryCount: Int = 1,
        createSessionCallback: CreateSessionCallback? = null
    ) {
        val requestParams = createTokenRequestParams(type)
        L.i(TAG, "createDialogSession")

        SessionManager.init(
            aiStream,
            requestParams,
            null,
            object : SessionManager.SessionManagerCallback {

                override fun onSessionCreated(
                    sessionId: String,
                    extParams: Map<String, Any>,
                    sendDataChannels: Map<String, Int>,
                    revDataChannels: Map<String, Int>
                ) {
                    // The id is stored before the caller is notified, so getSessionId and
                    // hasActiveSession already see it inside the callback.
                    setSessionId(type, sessionId)
                    L.i(TAG, "createDialogSession $type Session created successfully: $sessionId")

                    createSessionCallback?.onSessionCreated(sessionId)
                }

                // The chat id is kept only for chat sessions; for an ASR session it is dropped.
                override fun onChatIdReceived(newChatId: Long?) {
                    if (type == SessionType.CHAT) {
                        chatId = newChatId
                    }
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    L.e(TAG, "createDialogSession $type Failed to create dialog session: $errorMessage")

                    // A usage-limit error is reported at once and never retried.
                    if (errorMessage == "USAGE_LIMIT_EXHAUSTED") {
                        createSessionCallback?.onError(errorCode, errorMessage)
                        return
                    }

                    if ( retryCount < 1) {
                        L.w(TAG, "createDialogSession $type Retry attempts exhausted!!!")
                        createSessionCallback?.onError(errorCode, errorMessage)
                        return
                    }

                    val remain = retryCount - 1
                    L.i(TAG, "$type createDialogSession() remain retryCount: $remain")


                    // Reconnects before the retry. Both connect outcomes lead to the same retry
                    // with the reduced count.
                    connect({
                        createSession(type, remain, createSessionCallback)
                    }, { _, _ ->
                        createSession(type, remain, createSessionCallback)
                    })

                }
            }
        )
    }

    /**
     * Reads the current home id through MicroContext. If the family service is not found or
     * returns null, 0 is used as the owner id.
     */
    private fun getFamilyId():Long{
        val familyService =
            MicroContext.findServiceByName(AbsFamilyService::class.java.name) as AbsFamilyService?
        return familyService?.getCurrentHomeId() ?: 0L
    }

    /**
     * ASR sessions get onlyAsr true and needTts false. Chat sessions get onlyAsr false,
     * dialogueMode 2, needTts true and, when chatId passes isValid, chatId as a string. All extra
     * values are strings, kept in insertion order by the LinkedHashMap.
     */
    private fun createTokenRequestParams(sessionType: SessionType): AgentTokenRequestParams {
        val params: MutableMap<String, Any> = LinkedHashMap()
        if (sessionType == SessionType.ASR) {
            params["onlyAsr"] = "true"
        } else {
            params["onlyAsr"] = "false"
            params["dialogueMode"] = "2"
            if (chatId.isValid()) {
                params["chatId"] = chatId.toString()
            }
        }

        params["miniProgramId"] = "YOUR_MINI_PROGRAM_ID"
        //ASR session does not request TTS; chat/dialog session requests TTS
        params["needTts"] = if (sessionType == SessionType.ASR) "false" else "true"

        // The API name, version 2.0, owner id from getFamilyId and the solution code from
        // AIBusiness are the same for both types; only the ext params differ.
        val requestBuilder = AgentTokenRequestParams.Builder()
            .api("m.life.ai.agent.token.get")
            .apiVersion("2.0")
                .ownerId(getFamilyId().toString())
            .aiSolutionCode(AIBusiness.getSolutionCode())
            .addExtParams(params)

        return requestBuilder.build()
    }

    /**
     * Clears the stored id before asking the stream to close, so any later request for this type
     * creates a new session even if the close fails. Close results are only logged, and an empty
     * id means there is nothing to close.
     */
    fun closeSession(sessionType: SessionType) {
        val sessionId = getSessionId(sessionType)
        if (sessionId.isEmpty()) {
            L.i(TAG, "no session to close for type: $sessionType")
            return
        }
        clearSessionId(sessionType)
        L.i(TAG, "Closing $sessionType session: $sessionId")
        aiStream.closeSession(sessionId, object : StreamResultCallback {
            override fun onSuccess() {
                L.i(TAG, "Closing $sessionType session success: $sessionId")
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                L.e(TAG, "Closing $sessionType session: $sessionId " +
                        "onError: code=$errorCode, message=$errorMessage")
            }
        })
    }

    /**
     * Always ends the event on the stored ASR session, whatever session the event was started on.
     * Success is reported through onEventStarted with the same event id and session id.
     */
    fun sendEventEnd(eventId: String, callback: ASRAudioCallback){
        val sessionId = getSessionId(SessionType.ASR)
        if (sessionId.isEmpty() || eventId.isEmpty()) {
            callback.onError(-1, "session or eventId is null")
            return
        }
        aiStream.sendEventEnd(eventId, sessionId, null, object : StreamResultCallback {
            override fun onSuccess() {
                callback.onEventStarted(eventId, sessionId)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                callback.onError(errorCode, errorMessage)
            }
        })
    }

    /**
     * Returns an empty string rather than null when no id is stored, which is why callers test
     * isEmpty.
     */
    fun getSessionId(sessionType: SessionType): String {
        return when(sessionType){
            SessionType.ASR-> asrSessionId ?: ""
            SessionType.CHAT -> chatSessionId ?: ""
        }
    }

    private fun clearSessionId(sessionType: SessionType){
        when(sessionType){
            SessionType.ASR-> asrSessionId = null
            SessionType.CHAT -> chatSessionId = null
        }
    }

    /**
     * Queries the stream's connection state with the arguments 2 and null.
     * createOrCheckDialogSession uses the result to decide whether to connect first.
     */
    private fun isConnected(): Boolean {
        val connected = aiStream.isConnected(2, null)
        L.i(TAG, "AI stream connected? $connected")
        return connected
    }

    /**
     * A stored empty string counts as no session, the same as null.
     */
    private fun hasActiveSession(sessionType: SessionType): Boolean {
        val sessionId = when(sessionType){
            SessionType.ASR -> asrSessionId
            SessionType.CHAT -> chatSessionId
        }
        return !sessionId.isNullOrEmpty()
    }

    /**
     * Resolves a session id for the type in one of three ways. When the stream is not connected,
     * it connects and then creates a new session whatever the connect result, even if an id is
     * stored. When connected but no id is stored, it creates one. Otherwise it hands back the
     * stored id synchronously, without asking the server.
     */
    fun createOrCheckDialogSession(
        sessionType: SessionType,
        createSessionCallback: CreateSessionCallback?
    ) {
        if (!isConnected()) {
            L.i(TAG, "AI stream isAppConnected create connected $sessionType")
            connect(
                onSuccessFun = {
                    createSession(sessionType, createSessionCallback = createSessionCallback)
                },
                onFailFun = { _, _ ->
                    createSession(sessionType, createSessionCallback = createSessionCallback)
                }
            )
        } else if (!hasActiveSession(sessionType)) {
            L.i(TAG, "AI stream isDialogSessionActive create session $sessionType")
            createSession(sessionType, createSessionCallback = createSessionCallback)
        } else {

            val sessionId = getSessionId(sessionType)
            L.i(TAG, "AI stream initDialogSession else session $sessionType $sessionId")
            createSessionCallback?.onSessionCreated(sessionId)
        }
    }

    /**
     * Serves ASR event starts, audio chunks and event ends; each request in this class calls
     * exactly one of the two methods.
     */
    interface ASRAudioCallback {
        fun onEventStarted(eventId: String, sessionId: String)
        fun onError(errorCode: Int, errorMessage: String)
    }

    /**
     * onSuccess carries the id of the event that was ended or broken.
     */
    interface NLGCallback {
        fun onSuccess(eventId: String)

        fun onError(errorCode: Int, errorMessage: String)
    }

    /**
     * Called once per startLongEvent call, after any retries have run.
     */
    interface LongEventCallback {
        fun onEventStarted(eventId: String, sessionId: String)
        fun onError(errorCode: Int, errorMessage: String)
    }

    companion object {
        private const val TAG = "AiFreeTalkSession"
    }
}
