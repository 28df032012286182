package com.calverex.smart.ai.aiassistant.util

import android.content.Context
import android.os.Build
import android.os.Handler
import com.calverex.sdk.aistream.AudioAmplitudesCallback
import com.calverex.sdk.aistream.ConnectCallback
import com.calverex.sdk.aistream.EventStartCallback
import com.calverex.sdk.aistream.IThingAiStream
import com.calverex.sdk.aistream.SessionCallback
import com.calverex.sdk.aistream.StreamResultCallback
import com.calverex.sdk.aistream.ThingAiStreamListener
import com.calverex.sdk.aistream.audio.AudioDetectManager
import com.calverex.sdk.aistream.audio.AudioPlayCallback
import com.calverex.sdk.aistream.bean.RecordParams
import com.calverex.sdk.aistream.business.AgentTokenRequestParams
import com.calverex.sdk.aistream.helper.EventStartOptions
import com.calverex.sdk.aistream.helper.EventStateManager
import com.calverex.smart.ai.aiassistant.business.AIBusiness
import com.calverex.smart.ai.aiassistant.ui.data.ExtParams
import com.calverex.smart.ai.aiassistant.ui.data.TokenResponse
import com.calverex.smart.android.aistream.ThingStreamManager
import com.calverex.smart.android.aistream.data.StreamAudio
import com.calverex.smart.android.aistream.data.StreamEvent
import com.calverex.smart.android.aistream.data.StreamFile
import com.calverex.smart.android.aistream.data.StreamImage
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.android.aistream.data.StreamVideo
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

/**
 * A high-level code engine for managing a full-duplex, interruptible
 * free-talk session. It encapsulates the logic for session management,
 * local audio detection (VAD), and real-time interaction with the IoT
 * platform.
 */
@Deprecated("Use AiFreeTalkEngineV2 instead")
class AiFreeTalkEngine(
    /**
     * Every method reads these; the creator gives them.
     */
    private val context: Context,
    private val aiStream: IThingAiStream,
    private val listener: FreeChatListener,
    private val ownerId: String,
    private val workHandler: Handler,
    private val mainHandler: Handler
) {

    // Listeners and Callbacks (defined below)
    private val vadListener = VadListener()
    private val amplitudesCallback = AmplitudesCallback()
    private val audioPlayCallback = PlayCallback()

    // State Management
    private var asrSessionId: String? = null
    private var nlgSessionId: String? = null
    /**
     * The state is readable from outside but changes only through setState, which notifies the
     * listener.
     */
    var state: State = State.IDLE
        private set
    /**
     * These fields are volatile because they are written and read from SDK callbacks and handler
     * threads.
     */
    @Volatile private var asrEventId: String? = null
    @Volatile private var nlgEventId: String? = null
    @Volatile private var asrStarting: Boolean = false
    private var detectorStarted: Boolean = false
    private var active: Boolean = false

    companion object {}

    enum class State { IDLE, CONNECTING, CREATING_SESSIONS, READY, LISTENING, ERROR }
    enum class PlaybackState { STARTED, FINISHED, ERROR }

    /** Builds the token request parameters for either an ASR or NLG session. */
    private fun buildTokenParams(isAsrSession: Boolean): AgentTokenRequestParams? {
        // The ASR session asks for recognition only with no TTS. The NLG session asks for
        // dialogueMode 2 with TTS.
        val extList = mutableMapOf<String, String>().apply {
            if (isAsrSession) {
                put("onlyAsr", "true")
            } else {
                put("dialogueMode", "2")
            }
            put("miniProgramId", "YOUR_MINI_PROGRAM_ID")
            put("needTts", if (isAsrSession) "false" else "true")
        }

        return AgentTokenRequestParams.Builder()
            .api("m.life.ai.agent.token.get")
            .apiVersion("1.0")
            .ownerId(ownerId)
            .aiSolutionCode(AIBusiness.solutionCode())
            .addExtParams(extList)
            .build()
    }

    /** Checks if the user has enough usage credits before starting a session. */
    fun checkUsageToken() {
        // Only the USAGE_LIMIT_EXHAUSTED error code blocks the session. Any other failure starts
        // and listens just like success does.
        val extParams = ExtParams("YOUR_MINI_PROGRAM_ID", true, true)
        AIBusiness().checkUsage(AIBusiness.solutionCode(), ownerId, extParams, object : Business.ResultListener<TokenResponse> {
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: TokenResponse?, api: String?) {
                if (bizResponse?.errorCode == "USAGE_LIMIT_EXHAUSTED") {
                    reportUsageLimitExhausted()
                } else {
                    startSession(true)
                }
            }
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: TokenResponse?, api: String?) {
                startSession(true)
            }
        })
    }

    /** Reports that the usage credit limit has been exhausted. */
    private fun reportUsageLimitExhausted() {
        listener.onError("USAGE_LIMIT_EXHAUSTED")
    }

    /** Creates the second session specifically for NLG (Language Generation). */
    private fun createNlgSession(nlgSessionParams: AgentTokenRequestParams) {
        aiStream.createSession(nlgSessionParams, null, object : SessionCallback {
            override fun onSuccess(sessionId: String, sendDataChannels: Map<String, Int>, revDataChannels: Map<String, Int>) {
                nlgSessionId = sessionId
                L.i("ai_stream_FreeChat", "NLG Session (B) created: $sessionId")
                onDedicatedSessionsReady()
            }
            // The NLG id stays null here, so the join point reports an error.
            override fun onError(errorCode: Int, errorMessage: String) {
                L.e("ai_stream_FreeChat", "NLG Session creation error: $errorMessage")
                onDedicatedSessionsReady()
            }
        })
    }

    /**
     * Starts the chat session by creating the dedicated ASR and NLG sessions.
     * @param needListening If true, starts listening once the sessions are ready.
     */
    fun startSession(needListening: Boolean = true) {
        // Existing sessions are reused only when both ids are non-empty. One id alone still causes
        // both sessions to be created again.
        if (!asrSessionId.isNullOrEmpty() && !nlgSessionId.isNullOrEmpty()) {
            setState(State.READY)
            if (needListening) startListening()
            return
        }

        // The ASR session is created first, and the NLG session only after it succeeds. Every
        // outcome, success or failure, ends in onDedicatedSessionsReady.
        setState(State.CREATING_SESSIONS)
        val asrSessionParams = buildTokenParams(true)
        if (asrSessionParams == null) {
            setState(State.ERROR)
            mainHandler.post { listener.onError("Current home ID is invalid.") }
            return
        }

        // The listener is attached before the sessions are created, so their first data is heard.
        aiStream.setStreamListener(aiStreamListener)
        aiStream.createSession(asrSessionParams, null, object : SessionCallback {
            override fun onSuccess(sessionId: String, sendDataChannels: Map<String, Int>, revDataChannels: Map<String, Int>) {
                asrSessionId = sessionId
                L.i("ai_stream_FreeChat", "ASR Session (A) created: $sessionId")
                val nlgSessionParams = buildTokenParams(false)
                if (nlgSessionParams == null) {
                    L.e("ai_stream_FreeChat", "Failed to build NLG session parameters.")
                    onDedicatedSessionsReady()
                    return
                }
                createNlgSession(nlgSessionParams)
            }
            override fun onError(errorCode: Int, errorMessage: String) {
                L.e("ai_stream_FreeChat", "ASR Session creation error: $errorMessage")
                onDedicatedSessionsReady()
            }
        })
    }

    /**
     * Finalizes the current ASR event by ending its audio payloads and then the event itself.
     */
    private fun finalizeAsrEvent() {
        // Clearing the id before the async calls means a second finalize, such as onVoiceEnd
        // followed by stopFreeTalk, returns here, and the next voice data finds no event and
        // requests a fresh one.
        val eventToFinalize = asrEventId ?: return
        asrEventId = null // Clear it immediately to prevent reuse

        L.i("ai_stream_FreeChat", "Finalizing ASR Event: $eventToFinalize")
        val sessionId = asrSessionId ?: return
        // The steps run in order: end the audio payloads, then end the event only once that
        // succeeds. If the payload end fails, the event end is never sent.
        aiStream.sendEventPayloadsEnd(eventToFinalize, sessionId, "audio", null, object : StreamResultCallback {
            override fun onSuccess() {
                L.i("ai_stream_FreeChat", "Finalizing ASR sendEventPayloadsEnd onSuccess: $eventToFinalize")
                aiStream.sendEventEnd(eventToFinalize, sessionId, null, object : StreamResultCallback {
                    override fun onSuccess() {
                        L.i("ai_stream_FreeChat", "Finalizing ASR sendEventEnd onSuccess: $eventToFinalize")
                    }
                    override fun onError(errorCode: Int, errorMessage: String) {
                        L.e("ai_stream_FreeChat", "Finalizing ASR sendEventEnd onError: $eventToFinalize: $errorMessage")
                    }
                })
            }
            override fun onError(errorCode: Int, errorMessage: String) {
                L.e("ai_stream_FreeChat", "Finalizing ASR sendEventPayloadsEnd onError: $eventToFinalize: $errorMessage")
            }
        })
    }

    /** Copies a model file from assets to internal storage if it doesn't exist. */
    private fun getModelPath(modelFileName: String): String? {
        // The asset is copied only once. An existing file is reused as is, and copying goes in 4
        // KB chunks.
        val file = File(context.filesDir, modelFileName)
        if (!file.exists()) {
            try {
                context.assets.open(modelFileName).use { input ->
                    FileOutputStream(file).use { output ->
                        val buffer = ByteArray(4 * 1024)
                        var read: Int
                        while (input.read(buffer).also { read = it } != -1) {
                            output.write(buffer, 0, read)
                        }
                    }
                }
            } catch (e: IOException) {
                // A failed copy yields a null path.
                return null
            }
        }
        return file.absolutePath
    }

    /**
     * At 16000 Hz a 1024-point FFT spans 64 ms, and its bins are 16000 / 1024 = 15.625 Hz wide.
     * The result is folded into 9 bands.
     */
    private fun computeFrequencyMagnitudes(buffer: ByteArray) {
        val sampleRate = 16000
        val bitsPerSample = 16
        val bands = 9
        val fftSize = 1024
        val dbAmplitudes = ThingStreamManager.getInstance()
            .getFrequencyMagnitudesNative(
                buffer,
                0,
                buffer.size,
                sampleRate,
                bitsPerSample,
                fftSize,
                bands
            )
        // This goes through the same callback as the recorder amplitudes, so the UI has one
        // source.
        amplitudesCallback.onSuccess(dbAmplitudes)
    }

    /**
     * Forwards a raw JSON response from the NLG session to the listener UI.
     */
    fun forwardNlgJson(json: String) {
        // Replies arriving after an interrupt or after the NLG end event are dropped, because
        // nlgEventId is null by then.
        nlgEventId?.let {
            listener.onNlgResponse(it, json)
        }
    }


    /**
     * The id is cleared before the chat break is sent, so the many non-empty ASR partials of one
     * utterance break a given NLG event only once. Later calls return early.
     */
    private fun interruptNlgResponse(needStopPlayAudio: Boolean = true) {
        L.i("ai_stream_FreeChat", "Interrupting NLG response for event: $needStopPlayAudio eventId=$nlgEventId")
        val eventToStop=nlgEventId?:return
        nlgEventId = null
        if (needStopPlayAudio) {
            aiStream.stopPlayAudio()
        }
        // The listener is told of the interrupt even when no NLG session exists to send the break
        // to.
        nlgSessionId?.let { aiStream.sendEventChatBreak(eventToStop, it, null, null) }
        listener.onNlgInterrupted(eventToStop)
    }


    /**
     * This is the single join point for session creation. Any missing id moves the engine to ERROR
     * instead of listening.
     */
    private fun onDedicatedSessionsReady() {
        if (!asrSessionId.isNullOrEmpty() && !nlgSessionId.isNullOrEmpty()) {
            L.i("ai_stream_FreeChat", "Both dedicated sessions created successfully.")
            setState(State.READY)
            startListening()
        } else {
            listener.onError("Failed to create dedicated sessions. Please try again.")
            setState(State.ERROR)
        }
    }

    /**
     * Handles the incoming JSON from a session.
     * This is the core logic that decides what to do with the IoT platform's response.
     */
    private fun handleIncomingJson(eventId: String, sessionId: String, jsonString: String) {
        try {
            val json = JSONObject(jsonString)
            val bizType = json.optString("bizType")
            val bizId = json.optString("bizId")
            // Get the "eof" status from the JSON response.
            val eof = json.optInt("eof", 0)
            // Without a data object the message is dropped before the bizType check, so NLG
            // messages without data are not forwarded either.
            val data = json.optJSONObject("data") ?: return

            when {
                // Case 1: The response is for the ASR (speech-to-text) session.
                "ASR".equals(bizType, ignoreCase = true) && sessionId == asrSessionId -> {
                    val text = data.optString("text", "")
                    val hasText = text.trim().isNotEmpty()

                    // If we receive any valid speech text, the user is talking. Interrupt the NLG agent immediately.
                    if (hasText) {
                        // Speech cuts off the agent as soon as any non-empty partial text arrives,
                        // without waiting for eof.
                        interruptNlgResponse(true)
                    }

                    // Only proceed if 'eof' is 1.
                    if (eof == 1) {
                        // This is the last piece of the ASR event. Now we check if we have a final result.
                        if (hasText) {
                            // We have a valid result. Forward it to the UI and send to the NLG agent.
                            val finalText = text.trim()
                            listener.onAsrResult(bizId, finalText)

                            // The 'eof=1' signal is our cue to send the ASR result to the NLG agent to generate a response.
                            sendAsrTextToNlg(finalText, eventId)
                        } else {
                            // 'eof' is 1, but the text is empty. This means the user stopped talking
                            // and we have received the final signal from the server. We can do nothing now.
                            L.i("ai_stream_FreeChat", "Final ASR received but is empty. Doing nothing.")
                        }
                    }
                    // If eof is not 1, we do nothing but wait for the next partial result.
                }
                // Case 2: The response is from the NLG (language-generation) session.
                "NLG".equals(bizType, ignoreCase = true) && sessionId == nlgSessionId -> {
                    // Just forward the NLG response.
                    forwardNlgJson(jsonString)
                }
            }

        } catch (e: Exception) {
            // Parse failures are logged and swallowed, so one bad message does not stop the
            // stream.
            L.e("ai_stream_FreeChat", "Failed to parse JSON text: $jsonString", e)
        }
    }

    private fun sendAsrTextToNlg(asrText: String, asrEventId: String) {
        val nlgSessionId = this.nlgSessionId
        if (nlgSessionId == null) {
            L.e("ai_stream_FreeChat", "NLG session ID is null, cannot send text.")
            return
        }
        L.i("ai_stream_FreeChat", "Sending ASR text to NLG session: eventId=$asrEventId asrText=$asrText")
        val nlgEventStartOptions = EventStartOptions.Builder(nlgSessionId)
            .build()

        aiStream.sendEventStart(nlgEventStartOptions, object : EventStartCallback {
            override fun onSuccess(nlgEventId: String) {
                L.i("ai_stream_FreeChat", "NLG Event Started: $nlgEventId")
                // Stored before any text is sent, so replies for this event are forwarded and a
                // new utterance can interrupt it.
                this@AiFreeTalkEngine.nlgEventId = nlgEventId

                val textPayload = StreamText().apply {
                    text = asrText
                    streamFlag = 3
                }

                // Each step waits for the previous one to succeed: text, then the end of the text
                // payloads, then the end of the event.
                aiStream.sendTextData(nlgSessionId, textPayload, object : StreamResultCallback {
                    override fun onSuccess() {
                        // Finalize the text event immediately after sending the text.
                        aiStream.sendEventPayloadsEnd(nlgEventId, nlgSessionId, "text", null, object : StreamResultCallback {
                            override fun onSuccess() {
                                aiStream.sendEventEnd(nlgEventId, nlgSessionId, null, null)
                            }
                            override fun onError(errorCode: Int, errorMessage: String) {
                                L.w("ai_stream_FreeChat", "Failed to finalize NLG event $nlgEventId: $errorMessage")
                            }
                        })
                    }
                    override fun onError(code: Int, msg: String) {
                        L.e("ai_stream_FreeChat", "sendTextData FAILED for NLG event $nlgEventId: $msg")
                    }
                })
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                L.e("ai_stream_FreeChat", "Failed to start NLG event: $errorMessage")
                listener.onError("Error: Could not start conversation.")
            }
        })
    }
    /**
     * onStateChanged fires only on a real change, so setting the same state twice notifies once.
     */
    private fun setState(newState: State) {
        if (state != newState) {
            state = newState
            listener.onStateChanged(newState)
        }
    }

    /** Switches to listening and starts the voice detector with the VAD and echo-cancellation models. */
    private fun startListening() {
        // This runs only from READY, so repeated calls while LISTENING do nothing.
        if (state != State.READY) return
        setState(State.LISTENING)
        listener.onFreeTalkStarted()
        // Each listening round starts with no ASR event, so the first voice data opens a new one.
        asrEventId = null
        asrStarting = false


        aiStream.registerRecordAmplitudesCallback(50, amplitudesCallback)
        // Each path is null if its model copy failed, and it is passed to RecordParams as is.
        val silero = getModelPath("silero_vad_f32.tflite")
        val dtln1 = getModelPath("dtln_aec_256_1.tflite")
        val dtln2 = getModelPath("dtln_aec_256_2.tflite")

        // Lowercasing with Locale.ROOT keeps the match independent of the device locale. Samsung
        // devices get systemMode 1, all others 0.
        val manufacturer = Build.MANUFACTURER?.lowercase(Locale.ROOT)
        val isSamsung = manufacturer?.contains("samsung") == true
        val recordParams = RecordParams.Builder()
            .sampleRate(16000)
            .vadModelPath(silero)
            .vadInterval(300)
            .aecModel1Path(dtln1)
            .aecModel2Path(dtln2)
            .enableANC(true)
            .enableRnnoise(true)
            .ancLevel(3)
            .systemMode(if (isSamsung)1 else 0)
            .build()

        // The detector is started when none runs. stopFreeTalk stops it, so the next listening
        // round starts it again with that round's RecordParams.
        if (!detectorStarted) {
            AudioDetectManager.getInstance().startDetector(recordParams, vadListener)
            detectorStarted = true
        }
        // Every VAD callback checks active. Stopping free talk clears this flag and stops the
        // detector.
        active = true
    }

    private fun requestAsrEvent() {
        // At most one ASR event may be live or pending. asrStarting covers the gap between the
        // start request and its callback, so voice data arriving meanwhile does not open a second
        // event.
        if (asrStarting || !asrEventId.isNullOrEmpty()) {
            L.w("ai_stream_FreeChat", "Already have an active or creating ASR event, skipping request.")
            return
        }
        asrStarting = true
        val asrSessionId = this.asrSessionId
        if (asrSessionId.isNullOrEmpty()) {
            L.e("ai_stream_FreeChat", "ASR session ID is null, cannot start ASR event.")
            asrStarting = false
            // Without an ASR session, sessions are recreated instead of an event being started.
            // Listening resumes once both sessions exist.
            startSession()
        }else {
            val asrEventStartOptions = EventStartOptions.Builder(asrSessionId)
                .enableAsr(true)
                .enableLlm(false)
                .enableTts(false)
                .build()

            aiStream.sendEventStart(asrEventStartOptions, object : EventStartCallback {
                override fun onSuccess(createdEventId: String) {
                    L.i("ai_stream_FreeChat", "New ASR Event Started: $createdEventId")
                    this@AiFreeTalkEngine.asrEventId = createdEventId
                    asrStarting = false
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    asrStarting = false
                    L.e("ai_stream_FreeChat", "Failed to start new ASR event: $errorMessage")
                    listener.onError("Error: Could not start ASR event.")
                    // Consider stopping the session if this fails repeatedly.
                }
            })
        }
    }

    /**
     * Stops the entire free talk session, including VAD and any active audio processing or playback.
     */
    fun stopFreeTalk(needInterruptNlg: Boolean = true,needListening: Boolean = false,needStopPlayAudio: Boolean = false) {
        // The detector this engine started stops in any state, as a lost session leaves it running.
        if (detectorStarted) {
            AudioDetectManager.getInstance().stopRecord()
            detectorStarted = false
        }
        // The rest does nothing in IDLE, CONNECTING, CREATING_SESSIONS or ERROR.
        if (state != State.READY && state != State.LISTENING) return
        L.i("ai_stream_FreeChat", "Stopping free talk session.")
        active = false
        finalizeAsrEvent()
        if (needInterruptNlg) {
            interruptNlgResponse(needStopPlayAudio)
        }
        // This is called here too because interruptNlgResponse returns early when no NLG event is
        // current, yet audio may still be playing.
        if (needStopPlayAudio) {
            aiStream.stopPlayAudio()
        }


        // From READY no stop is reported and no restart happens.
        if (state == State.LISTENING) {
            setState(State.READY)
            listener.onFreeTalkStopped()
            if (needListening) {
                // This is posted so the restart runs after the call returns. The state is READY by
                // then, so the startListening guard passes.
                mainHandler.post { startListening() }
            }
        }
    }

    private val aiStreamListener =  object : ThingAiStreamListener {
        override fun onSessionStateChanged(sessionId: String, state: Int, errorCode: Int) {
            // Session state 2 or 3 on either session drops both ids and restarts the whole flow
            // through the usage check.
            if (state == 2 || state == 3) {
                listener.onError("Session $sessionId closed. Re-initializing.")
                setState(State.IDLE)
                asrSessionId = null
                nlgSessionId = null
                checkUsageToken()
            }
        }

        override fun onConnectStateChanged(id: String, state: Int, errorCode: Int) {
            // Connect state 3 recreates the sessions. Any other value clears both ids, so the next
            // start creates fresh ones.
            if (state == 3) {
                startSession(true)
            } else {
                setState(State.IDLE)
                // Invalidate sessions on disconnect
                asrSessionId = null
                nlgSessionId = null
            }
        }

        override fun onEventReceived(event: StreamEvent) {
            L.i("ai_stream_FreeChat", "Received event: ${event.eventId} of type ${event.eventType} for session: ${event.sessionId}")

            // If we receive the 'end' event for our NLG response, clear its eventId.
            if (event.sessionId == nlgSessionId && event.eventId == nlgEventId && event.eventType == 2) {
                L.i("ai_stream_FreeChat", "NLG Event ${event.eventId} finished.")
                nlgEventId = null
            }
        }

        override fun onTextReceived(textData: StreamText) {
            val sessionId = textData.sessionIdList?.firstOrNull()
            // Both the session and the event id come from the first entry of sessionIdList.
            val eventId = EventStateManager.getEventId(textData.sessionIdList?.firstOrNull())
            if (sessionId != null && eventId != null) {
                val text = textData.text
                // Null or empty text is ignored before any parsing.
                if (text.isNullOrEmpty()) {
                    L.w("ai_stream_FreeChat", "Received text data with text=${textData.text} , ignoring.")
                    return
                }
                handleIncomingJson(eventId, sessionId, text)
            } else {
                L.w("ai_stream_FreeChat", "Received text data with null sessionId=$sessionId or eventId=$eventId, ignoring.")
            }
        }

        override fun onAudioReceived(audioData: StreamAudio) {
            // This is where TTS audio from the cloud agent is received.
            if (audioData.streamFlag==1 && audioData.sessionIdList?.firstOrNull()==nlgSessionId) {
                L.i("ai_stream_FreeChat", "Received audio start for session: ${audioData.sessionIdList}")
                // Start playback on the work handler.
                workHandler.post{
                    aiStream.startPlayAudio(audioData,audioPlayCallback)
                }
            }
        }

        override fun onImageReceived(data: StreamImage) {
            // TODO: Handle incoming image data from the stream.
        }

        override fun onVideoReceived(data: StreamVideo) {
            // TODO: Handle incoming video data from the stream.
        }

        override fun onFileReceived(data: StreamFile) {
            // TODO: Handle incoming file data from the stream.
        }
    }
    /**
     * Listens for voice activity and sends short audio segments to the platform.
     */
    private inner class VadListener: AudioDetectManager.AudioDetectionListener {

        override fun onVoiceData(voice: ByteArray?, voiceLength: Int, pcmType: Int) {
            if (!active) return
            // Voice data is sent only while active and in LISTENING. Empty or null chunks are
            // skipped.
            if (voice == null || voiceLength <= 0 || state != State.LISTENING) return
            // The chunk that triggers the request is still sent below by session id, before the
            // new event exists.
            if (asrEventId.isNullOrEmpty()) {
                requestAsrEvent()
            }
            computeFrequencyMagnitudes(voice)
            asrSessionId?.let { sessionId ->
                val audioData = StreamAudio().apply {
                    payload = voice
                    streamFlag = 2
                    codecType = 101
                    sampleRate = 16000 // Explicitly set sample rate
                }
                aiStream.sendAudioData(sessionId, audioData, object : StreamResultCallback {
                    override fun onSuccess() {
                    }
                    override fun onError(errorCode: Int, errorMessage: String) {
                    }
                })
            }
        }

        override fun onVoiceDetected() {
            if (!active) return
            L.i("ai_stream_FreeChat", "VAD: Voice Detected. Starting new ASR event.")
            // Both steps run on the work handler in this order, so the agent is cut off before the
            // new utterance's event is requested.
            workHandler.post {
                interruptNlgResponse(true)
                requestAsrEvent()
            }
        }

        override fun onVoiceEnd() {
            if (!active) return
            L.i("ai_stream_FreeChat", "VAD: Voice End. Finalizing ASR event.")
            finalizeAsrEvent()
        }

        override fun onVoiceDetectError(error: Int, errorMessage: String?) {
            if (!active) return
            L.e("ai_stream_FreeChat", "VAD Error: $errorMessage")
            mainHandler.post {
                listener.onError("VAD Error: $errorMessage")
                // NLG is interrupted without a restart, and playback is left running because
                // needStopPlayAudio defaults to false.
                stopFreeTalk(true,false)
            }
        }
    }
    private inner class AmplitudesCallback:
        AudioAmplitudesCallback {
        override fun onSuccess(amplitudes: DoubleArray?) {
            // Null amplitude arrays are dropped rather than passed to the listener.
            amplitudes?.let { listener.onAmplitudes(it) }
        }

        override fun onError(code: Int, msg: String) {
            L.w("ai_stream_FreeChat", "Amplitude callback error: $msg")
        }

    }
    private inner class ConnectListener: ConnectCallback {
        override fun onSuccess(id: String) {
        }

        override fun onError(code: Int, error: String) {
            // A connect failure moves the engine to ERROR and reports the SDK message.
            setState(State.ERROR)
            listener.onError("Connect failed: $error")
        }
    }
    private inner class PlayCallback: AudioPlayCallback {
        override fun onPlayStart() {
            L.i("ai_stream_FreeChat", "Audio playback started")
            // Start and finish report code 0 with no message. Only errors carry the SDK code.
            listener.onPlaybackState(PlaybackState.STARTED, 0, null)
        }

        override fun onPlayFinish() {
            L.i("ai_stream_FreeChat", "Audio playback finished")
            listener.onPlaybackState(PlaybackState.FINISHED, 0, null)
        }

        override fun onPlayError(code: Int, msg: String) {
            L.e("ai_stream_FreeChat", "Audio playback error: $msg")
            listener.onPlaybackState(PlaybackState.ERROR, code, msg)
        }


    }
    /**
     * Listener for engine state changes, recognition results, NLG responses and playback events.
     */
    interface FreeChatListener {
        /**
         * Notifies the UI that the conversation state has changed.
         * @param newState The new state of the free talk engine.
         */
        fun onStateChanged(newState: State)

        fun onAmplitudes(amplitudes: DoubleArray)

        /** Called when audio playback state changes. */
        fun onPlaybackState(state: PlaybackState, code: Int, msg: String?)

        /** Called when a final transcription is received from the user's speech. */
        fun onAsrResult(bizId: String, text: String)
        fun onNlgResponse(eventId: String, json: String)
        fun onNlgInterrupted(eventId: String)
        fun onFreeTalkStarted()

        fun onFreeTalkStopped()

        /** Called when a critical error occurs that requires user attention. */
        fun onError(errorMessage: String)
    }
}
