/*
 * Runs a hands-free voice chat on the device: a local voice-activity detector feeds microphone PCM
 * into an ASR stream session, final ASR text is sent as a prompt to a separate CHAT session, and
 * the NLG, skill and audio replies from that session are passed to a FreeChatListener or played
 * back. The engine owns one IThingAiStream and an AiFreeTalkSession that wraps it. startSession
 * should run before startListening so that both session ids exist when detector audio and stream
 * callbacks arrive. Event ids for the current ASR and NLG turns are kept in shared fields and
 * lists. New speech, final ASR text and the stop calls clear these ids and send a break to the
 * server for each one. Losing a session or connection resets the state to IDLE and clears the
 * session ids, while destroy tears down the stream, detector and audio thread behind a flag that
 * turns repeat calls into no-ops.
 */
package com.calverex.smart.ai.aiassistant.util.phone

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.calverex.sdk.aistream.AudioAmplitudesCallback
import com.calverex.sdk.aistream.IThingAiStream
import com.calverex.sdk.aistream.ThingAiStream
import com.calverex.sdk.aistream.ThingAiStreamListener
import com.calverex.sdk.aistream.audio.AudioDetectManager
import com.calverex.sdk.aistream.audio.AudioPlayCallback
import com.calverex.sdk.aistream.bean.RecordParams
import com.calverex.sdk.aistream.helper.EventStateManager
import com.calverex.smart.ai.aiassistant.business.AIBusiness
import com.calverex.smart.ai.aiassistant.ui.data.ExtParams
import com.calverex.smart.ai.aiassistant.ui.data.TokenResponse
import com.calverex.smart.ai.aiassistant.ui.skill.debug.SkillDebug
import com.calverex.smart.ai.aiassistant.util.CreateSessionCallback
import com.calverex.smart.ai.aiassistant.util.SessionType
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
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.utilscore.config.ThingAppConfig
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * AiFreeLocalVadEngine class is responsible for managing the chat connection,
 * handling audio recording, and processing data from the chat service
 */
class AiFreeLocalVadEngine (
    private val context: Context,
    private val freeChatListener: FreeChatListener
) : IAiFreeTalkEngine {

    companion object {}

    /**
     * One stream instance is shared by the session wrapper, playback and amplitude registration;
     * destroy releases it.
     */
    private val aiStream: IThingAiStream = ThingAiStream.newInstance()

    /**
     * Holds the ASR and CHAT session ids that every incoming stream callback is compared against,
     * so data from any other session is dropped.
     */
    private val talkSession = AiFreeTalkSession(context, aiStream)

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Every NLG event id started since the last interrupt; interruptNlgResponse swaps in a fresh
     * list and sends a break for each old id.
     */
    private var nlgEventIds = mutableListOf<String>()
    /**
     * Every ASR event id started since the last ASR interrupt, used in the same way by
     * interruptAsrResponse.
     */
    private var asrEventIds = mutableListOf<String>()


    /**
     * Id of the ASR event now receiving microphone audio; null means the next voiced frame must
     * buffer and start a new event first. It is volatile because different callbacks read and
     * write it.
     */
    @Volatile
    private var currentAsrEventId: String? = null
    /**
     * Only text, skills and the end event carrying this id are accepted; handleNlgData and
     * handleSkillData drop any other id.
     */
    @Volatile
    private var currentNlgEventId: String? = null
    /**
     * Set after the detector starts, so repeat startListening calls do not start it again; destroy
     * calls stopRecord only when this is set.
     */
    private var isAudioInit = false
    /**
     * Checked at the top of each detector callback that does work; while it is false, voice
     * frames, detector errors and end-of-voice are dropped.
     */
    private var isMicOpen: Boolean = true
    /**
     * Only updates made with the default flag are stored here; updates passed false reach the
     * listener without being stored.
     */
    private var currentState: AIPhoneState = AIPhoneState.IDLE

    /**
     * Dedicated thread that starts playback of received audio, so the stream listener callback
     * does not call startPlayAudio itself.
     */
    private val audioThread = HandlerThread("AudioControlThread").apply { start() }
    private var isDestroyed = false

    private val audioHandler = Handler(audioThread.looper)
    private val vadListener = VadListener()
    /**
     * Receives all stream output; each handler filters by the session ids held in talkSession.
     */
    private val aiStreamListener = object : ThingAiStreamListener {
        override fun onAudioReceived(audioData: StreamAudio) {
            // Only audio with streamFlag 1 from the current CHAT session is played; anything else,
            // including audio on the ASR session, is dropped.
            if (audioData.streamFlag == 1 && audioData.sessionId == talkSession.getSessionId(
                    SessionType.CHAT
                )
            ) {
                // Playback starts are queued on audioThread in the order the audio arrived.
                audioHandler.post {
                    aiStream.startPlayAudio(audioData, audioPlayCallback)
                }
            }
        }

        override fun onTextReceived(textData: StreamText) {
            val sessionId = textData.sessionId
            if (sessionId == null) {
                L.w("AiFreeLocalVadEngine", "Received text data with null sessionId=${sessionId} , ignoring.")
                return
            }

            // A null or empty payload has nothing to parse, so it is logged and skipped.
            if (textData.text.isNullOrEmpty()) {
                L.w("AiFreeLocalVadEngine", "Received text data with text=${textData.text} , ignoring.")
                return
            }
            parseAndProcessText(sessionId, textData.text)

        }

        override fun onFileReceived(data: StreamFile) {
        }

        override fun onImageReceived(data: StreamImage) {
        }

        override fun onVideoReceived(data: StreamVideo) {
        }

        override fun onEventReceived(event: StreamEvent) {
            L.i(
                "AiFreeLocalVadEngine",
                "Received event: ${event.eventId} of type ${event.eventType} for session: ${event.sessionId}"
            )
            // This counts as the end of an NLG turn only when all three match: the CHAT session,
            // the current NLG event id and event type 2. Debug skills are sent before
            // onNlgFinished, and clearing currentNlgEventId makes later text for that event fail
            // the id check.
            if (event.sessionId == talkSession.getSessionId(SessionType.CHAT) && event.eventId == currentNlgEventId && event.eventType == 2) {
                val skills = SkillDebug.getDebugSkills()
                // Each skill from SkillDebug is serialized with fastjson and delivered as its own
                // onSkillData call for the finished event id.
                val skillsJson: List<String> = skills.map { JSON.toJSONString(it) }
                for (skillJson in skillsJson) {
                    freeChatListener.onSkillData(event.eventId, skillJson)
                }

                L.i("AiFreeLocalVadEngine", "NLG Event ${event.eventId} finished.")
                freeChatListener.onNlgFinished(event.eventId)
                currentNlgEventId = null
            }
        }

        override fun onSessionStateChanged(sessionId: String, state: Int, code: Int) {
            // Handle session state changes
            if (state == 2) {
                // State 2 reports an error, sets IDLE, clears both session ids and calls
                // requestToken, which only checks the token and reports a usage-limit failure.
                freeChatListener.onError("Session ${sessionId} closed. Re-initializing.")
                updateState(AIPhoneState.IDLE)
                talkSession.clearSessionId(SessionType.ASR)
                talkSession.clearSessionId(SessionType.CHAT)
                requestToken()
            }
        }

        override fun onConnectStateChanged(
            serviceName: String,
            state: Int,
            code: Int
        ) {
            // Handle connection state changes
            if (state == 4) {
                // Connection state 4 also resets to IDLE and clears both session ids, but unlike a
                // closed session it makes no error callback and no token check.
                updateState(AIPhoneState.IDLE)
                talkSession.clearSessionId(SessionType.ASR)
                talkSession.clearSessionId(SessionType.CHAT)
            }

        }
    }

    init {
        // Native stream logging follows the app's debug flag.
        ThingStreamManager.getInstance().enableDebugLog(ThingAppConfig.isDebug())
    }

    /**
     * Bridges detector callbacks into the ASR session. It buffers voiced frames until an ASR event
     * has started, then streams frames directly, and ends the event when the detector reports the
     * end of voice.
     */
    private inner class VadListener : AudioDetectManager.AudioDetectionListener {

        /**
         * Frames collected while no ASR event id exists; once onEventStarted supplies the id, they
         * are merged into one array and sent.
         */
        private val voiceBuffer = mutableListOf<ByteArray>()
        /**
         * True while startASRAudioEvent is pending, so only the first buffered frame starts an
         * event and later frames just join the buffer.
         */
        @Volatile
        private var voiceActive = false

        override fun onStreamAudioData(streamAudio: StreamAudio) {
        }

        override fun onVoiceDetected() {
            if (!isMicOpen) {
                /* mic closed */
                return
            }
        }

        override fun onVoiceData(voice: ByteArray?, voiceLength: Int, pcmType: Int) {
            if (!isMicOpen) {
                /* mic closed */
                return
            }
            if (voice != null && voiceLength > 0) {
                // Shared callback for plain frame sends; errors are only logged and onEventStarted
                // is ignored.
                val audioCallback = object : AiFreeTalkSession.ASRAudioCallback {
                    override fun onError(errorCode: Int, errorMessage: String) {
                        L.e(
                            "AiFreeLocalVadEngine",
                            "ASR Audio send error: $errorMessage"
                        )
                    }

                    override fun onEventStarted(eventId: String, sessionId: String) {
                    }
                }

                // With no event yet, every frame is buffered. Example: frames A, B and C arrive
                // before the start callback. A starts the event, B and C return after being
                // buffered, and onEventStarted sends A+B+C as one array.
                if (currentAsrEventId.isNullOrEmpty()) {
                    voiceBuffer.add(voice)
                    if (voiceActive)
                        return
                    voiceActive = true
                    talkSession.startASRAudioEvent(object : AiFreeTalkSession.ASRAudioCallback {
                        override fun onEventStarted(eventId: String, sessionId: String) {
                            // Breaks every earlier ASR event before storing the new id. The new id
                            // is added only after the old list was swapped out, so it is not
                            // broken itself.
                            interruptAsrResponse()
                            voiceActive = false
                            currentAsrEventId = eventId
                            asrEventIds.add(eventId)
                            if (voiceBuffer.isEmpty()) {
                                return;
                            }
                            // reduce joins the frames in arrival order, and it cannot throw here
                            // because the empty case returned above.
                            val merged = voiceBuffer.reduce { acc, bytes -> acc + bytes }
                            voiceBuffer.clear()

                            // 使用合并后的 merged 发送音频
                            talkSession.sendAudioData(SessionType.ASR, merged, audioCallback)
                        }

                        override fun onError(errorCode: Int, errorMessage: String) {
                            // On failure the pending flag is reset and buffered audio is dropped,
                            // so the next voiced frame tries to start a new event.
                            voiceActive = false
                            voiceBuffer.clear()
                            L.e("AiFreeLocalVadEngine", "ASR Audio startASRAudioEvent error: $errorMessage")
                        }

                    })
                } else {
                    // While an event is running, each frame is sent as it arrives, without
                    // buffering.
                    talkSession.sendAudioData(SessionType.ASR, voice, audioCallback)
                }

                // Amplitudes are computed for every non-empty frame, whether it was buffered or
                // sent, and are reported through amplitudesCallback.
                computeAmplitudes(voice)
            }
        }

        override fun onVoiceDetectError(error: Int, errorMessage: String?) {
            if (!isMicOpen) {
                /* mic closed */
                return
            }
            L.e("AiFreeLocalVadEngine", "VAD Error: $errorMessage")
        }

        override fun onVoiceEnd() {
            if (!isMicOpen) {
                /* mic closed */
                return
            }
            // End of speech closes the current ASR event. If the start callback has not supplied
            // an id yet, endAsrEvent returns at once and the buffered frames are sent later by
            // onEventStarted.
            endAsrEvent()
        }

    }
    /**
     * Forwards non-null magnitude arrays to the listener; null results are dropped without a log.
     */
    private val amplitudesCallback = object : AudioAmplitudesCallback {
        override fun onSuccess(amplitudes: DoubleArray?) {
            if (amplitudes == null) {
                return
            }

            freeChatListener.onAmplitudes(amplitudes)
        }

        override fun onError(errorCode: Int, errorMessage: String) {
            // Handle error
            L.w(
                "AiFreeLocalVadEngine",
                "Amplitude callback error: $errorMessage"
            )
        }
    }
    /**
     * Maps each playback callback to a PlaybackState for the listener; only the error path passes
     * the player's code and message, while the others pass 0 and null.
     */
    private val audioPlayCallback = object : AudioPlayCallback {
        override fun onPlayError(code: Int, errorMessage: String) {
            L.e("AiFreeLocalVadEngine", "Audio playback error: $errorMessage")
            freeChatListener.onPlaybackStateChanged(PlaybackState.ERROR,code,errorMessage)
        }

        override fun onPlayFinish() {
            L.i("AiFreeLocalVadEngine", "Audio playback finished")
            freeChatListener.onPlaybackStateChanged(PlaybackState.FINISHED,0,null)
        }

        override fun onPlayStart() {
            L.i("AiFreeLocalVadEngine", "Audio playback started")
            freeChatListener.onPlaybackStateChanged(PlaybackState.STARTED,0,null)
        }
    }

    private fun computeAmplitudes( voice: ByteArray) {
        // Runs the native frequency analysis over the whole frame (offset 0, full length) and
        // hands the result to amplitudesCallback.onSuccess, so a null result is dropped there.
        val frequencyMagnitudes = ThingStreamManager.getInstance().getFrequencyMagnitudesNative(
            voice,
            0,
            voice.size,
            16000,
            16,
            1024,
            9
        )
        amplitudesCallback.onSuccess(frequencyMagnitudes)
    }
    private fun getFamilyId(): Long {
        // Looks up the family service by class name; if it is missing or of another type, the home
        // id is 0.
        val familyService = MicroContext.findServiceByName(AbsFamilyService::class.java.name) as? AbsFamilyService
        return familyService?.currentHomeId ?: 0L
    }

    // Copies the model from assets into the files dir once; returns its path or null on I/O failure
    private fun copyModelFile(modelFileName: String): String? {
        try {
            val outFile = File(context.filesDir, modelFileName)
            // An existing file is reused without comparing it to the asset, so only the first call
            // copies.
            if (!outFile.exists()) {
                context.assets.open(modelFileName).use { input ->
                    FileOutputStream(outFile).use { output ->
                        val buffer = ByteArray(4 * 1024)
                        var read: Int
                        // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                        while (input.read(buffer).also { read = it } != -1) {
                            output.write(buffer, 0, read)
                        }
                    }
                }
            }
            return outFile.absolutePath
        } catch (e: IOException) {
            // A null path is returned on I/O failure and passed to vadModelPath unchanged.
            return null
        }
    }

    private fun handleNlgData(eventId: String, nlgJsonData: String) {
        // NLG JSON is accepted only for currentNlgEventId; the NLG_ING state is reported without
        // being stored in currentState, and then the raw JSON is forwarded.
        if (eventId != currentNlgEventId) {
            L.w(
                "AiFreeLocalVadEngine",
                "handleNlgData eventId=$eventId does not match currentNlgEventId=${currentNlgEventId}, ignoring."
            )
            return
        }
        // let reads the volatile field once, so if the field is cleared between the check above
        // and here, the data is skipped rather than sent under a null id.
        currentNlgEventId?.let {
            updateState(AIPhoneState.NLG_ING,false)
            freeChatListener.onNlgData(it, nlgJsonData)
        }


    }
        private fun handleSkillData(eventId: String, skillJsonData: String) {
        // Skill JSON follows the same rules as NLG data: only the current NLG event is accepted,
        // NLG_ING is reported and the whole JSON is forwarded.
        if (eventId != currentNlgEventId) {
            L.w(
                "AiFreeLocalVadEngine",
                "handleSkillData eventId=$eventId does not match currentNlgEventId=${currentNlgEventId}, ignoring."
            )
            return
        }
        currentNlgEventId?.let {
            updateState(AIPhoneState.NLG_ING,false)
            freeChatListener.onSkillData(it, skillJsonData)
        }
    }

    /**
     * Routes stream text by bizType: ASR text must come from the ASR session, NLG and SKILL text
     * from the CHAT session. Other types and payloads with no data object are ignored, and any
     * JSON failure is logged and swallowed.
     */
    private fun parseAndProcessText(sessionId: String, jsonText: String) {
        try {
            // The event id comes from EventStateManager for the session. When it is empty, the ASR
            // branch falls back to currentAsrEventId and the NLG and SKILL branches fall back to
            // currentNlgEventId.
            var eventId = EventStateManager.getEventId(sessionId)
            if (eventId.isNullOrEmpty()){
                L.w("AiFreeLocalVadEngine", "parseAndProcessText eventId is null or empty for sessionId=${sessionId}")
            }
            val jsonObj = JSONObject(jsonText)
            val bizType = jsonObj.optString("bizType")
            val bizId = jsonObj.optString("bizId")
            val eof = jsonObj.optInt("eof", 0)
            val dataObj = jsonObj.optJSONObject("data") ?: return

            // 判断业务类型：ASR、NLG 或 SKILL
            if ("ASR".equals(bizType, ignoreCase = true)) {
                if (sessionId != talkSession.getSessionId(SessionType.ASR)) {
                    return
                }
                val asrText = dataObj.optString("text", "").trim()
                // Only a final result (eof 1) with non-blank text ends a turn; partial ASR results
                // are not forwarded.
                if (eof == 1 && asrText.isNotEmpty()) {
                    // A new utterance cancels the running reply first: NLG events are broken and
                    // playback is stopped before the text is sent on.
                    interruptNlgResponse()
                    val asrEventId = if (eventId.isNullOrEmpty()) currentAsrEventId else eventId
                    if (asrEventId.isNullOrEmpty()) {
                        L.e(
                            "AiFreeLocalVadEngine",
                            "handleASRData eof=1 but eventId is null or empty. asrText=${asrText} eventId=${eventId} currentNlgEventId=${currentAsrEventId}"
                        )
                        return
                    }
                    L.i("AiFreeLocalVadEngine", "handleASRData data for bizId=${bizId} eventId=${eventId}")
                    updateState(AIPhoneState.ASR_ING,false)
                    // bizId and the event id are joined with no separator; for example, bizId "b1"
                    // and event "e7" give "b1e7".
                    val identifyParamId = "${bizId}$asrEventId"
                    freeChatListener.onAsrResult(identifyParamId,asrText)
                    sendAsrTextToNlg(asrText)
                }
            } else if ("NLG".equals(bizType, ignoreCase = true)) {
                if (sessionId != talkSession.getSessionId(SessionType.CHAT)) {
                    return
                }
                if (eventId.isNullOrEmpty()) {
                    eventId = currentNlgEventId
                }
                if (eventId.isNullOrEmpty()) {
                    L.e(
                        "AiFreeLocalVadEngine",
                        "handleNlgData but eventId is null or empty.eventId=${eventId} currentNlgEventId=${currentNlgEventId}"
                    )
                    return
                }
                // The whole JSON text, not just the data object, is passed on.
                handleNlgData(eventId,jsonText)
            }else if ("SKILL".equals(bizType, ignoreCase = true)) {
                if (sessionId != talkSession.getSessionId(SessionType.CHAT)) {
                    return
                }
                if (eventId.isNullOrEmpty()) {
                    eventId = currentNlgEventId
                }
                if (eventId.isNullOrEmpty()) {
                    L.e(
                        "AiFreeLocalVadEngine",
                        "handleSkillData but eventId is null or empty.eventId=${eventId} currentNlgEventId=${currentNlgEventId}"
                    )
                    return
                }
                handleSkillData(eventId,jsonText)
            }
        } catch (e: Exception) {
            L.e("AiFreeLocalVadEngine", "Failed to parse JSON text: $jsonText", e)
        }
    }

    /**
     * Sends final ASR text as a prompt to the CHAT session. The returned event id becomes
     * currentNlgEventId and is kept for later interruption, and a failure reaches the listener
     * through onError.
     */
    private fun sendAsrTextToNlg(asrText: String) {
        L.i("AiFreeLocalVadEngine", "sendAsrTextToNlg ASR text to NLG session: '$asrText'")

        talkSession.sendNlgText(asrText, object : AiFreeTalkSession.NLGCallback {

            override fun onSuccess(eventId: String) {
                L.i("AiFreeLocalVadEngine", "sendAsrTextToNlg success eventId=$eventId")
                currentNlgEventId = eventId
                nlgEventIds.add(eventId)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
               L.i("AiFreeLocalVadEngine", "sendAsrTextToNlg onError errorCode=$errorCode errorMessage=$errorMessage")
                freeChatListener.onError(errorMessage)
            }
        })
    }

    /**
     * The listener is notified every time. When isUpdateCurrentState is false, the listener sees
     * the new state while currentState keeps its old value.
     */
    private fun updateState(newState: AIPhoneState, isUpdateCurrentState: Boolean = true) {
        if (isUpdateCurrentState && currentState != newState) {
            currentState = newState
        }
        freeChatListener.onStateChanged(newState)
    }

    override fun isMicOpen(): Boolean = isMicOpen

    /**
     * This only gates the detector callbacks: the detector and any running ASR event are not
     * stopped, and frames that arrive while the mic is closed are dropped rather than buffered.
     */
    override fun setMicOpen(open: Boolean) {
        isMicOpen = open
    }

    /**
     * Registers the stream listener, then creates the ASR session and, only after that succeeds,
     * the CHAT session. If the ASR session fails, no CHAT session is requested, and errors from
     * either step are only logged.
     */
    override fun startSession(chatId: Long?){

        aiStream.setStreamListener(aiStreamListener)

        talkSession.setChatId(chatId)

        talkSession.createOrCheckDialogSession(SessionType.ASR,object : CreateSessionCallback {
            override fun onSessionCreated(sessionId: String) {
                talkSession.createOrCheckDialogSession(SessionType.CHAT, object : CreateSessionCallback {
                    override fun onSessionCreated(sessionId: String) {
                        L.i("AiFreeLocalVadEngine", "Both ASR and NLG sessions are ready.")
                    }

                    override fun onError(errorCode: Int, errorMessage: String) {
                        L.e("AiFreeLocalVadEngine", "Both ASR and NLG sessions error ${errorCode}, errorMessage=${errorMessage}")
                    }
                })
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                L.e("AiFreeLocalVadEngine", "ASR create sessions error ${errorCode}, errorMessage=${errorMessage}")
            }
        })
    }

    /**
     * Clears currentAsrEventId so the next voiced frame starts a new ASR event. The amplitude
     * callback, model copy and detector are set up only on the first call.
     */
    override fun startListening() {
        updateState(AIPhoneState.LISTENING)
        currentAsrEventId = null

        if (!isAudioInit) {
            // Registers the same amplitudesCallback object that computeAmplitudes reports each
            // frame through.
            aiStream.registerRecordAmplitudesCallback(
                /* fftLength = */ 9,
                /* callback = */ amplitudesCallback
            )

            val modelPath = copyModelFile("silero_vad_f32.tflite")
            // The 16000 sample rate matches the rate passed to the native analysis in
            // computeAmplitudes.
            val params = RecordParams.Builder()
                .sampleRate(16000)
                .vadModelPath(modelPath)
                .vadInterval(300)
                .enableANC(false)
                .enableRnnoise(false)
                .enableAGC(true)
                .ancLevel(3)
                .systemMode(0)
                .vadPreVoice(1000)
                .vadInterval(500)
                .build()
            AudioDetectManager.getInstance().startDetector(params, vadListener)
            isAudioInit = true
        }

        L.i("AiFreeLocalVadEngine", "startListening with isAudioInit=$isAudioInit isMicOpen=$isMicOpen")
    }

    /**
     * Breaks all ASR and NLG events, stops playback and reports READY; the detector keeps running.
     */
    override fun stopNlgRecord() {
        L.i("AiFreeLocalVadEngine", "stopNlgRecord")
        // Interrupt the current ASR and NLG responses
        interruptAsrResponse()

        interruptNlgResponse()

        // Transition to ready state
        updateState(AIPhoneState.READY)
        L.i("AiFreeLocalVadEngine", "stopNlgRecord with isAudioInit=$isAudioInit isMicOpen=$isMicOpen")
    }

    /**
     * Breaks only the ASR events and reports READY; NLG events and playback are not touched here.
     */
    override fun stopAsrRecord() {
        L.i("AiFreeLocalVadEngine", "stopASRRecord")
        // Interrupt the current ASR response
        interruptAsrResponse()

        // Transition to ready state
        updateState(AIPhoneState.READY)
        L.i("AiFreeLocalVadEngine", "stopASRRecord with isAudioInit=$isAudioInit isMicOpen=$isMicOpen")
    }

    /**
     * Breaks pending events, closes both sessions and reports IDLE; unlike destroy, it leaves the
     * stream, detector and audio thread alive.
     */
    override fun disconnect() {

        // Stop all recording
        stopNlgRecord()

        talkSession.closeSession(SessionType.ASR)
        talkSession.closeSession(SessionType.CHAT)

        // Update state to idle
        updateState(AIPhoneState.IDLE)


        L.i("AiFreeLocalVadEngine", "Chat connection disconnected and resources cleaned up")
    }

    private fun interruptAsrResponse() {
        // Swaps in a new list before sending breaks, so ids added while the loop runs wait for the
        // next interrupt. currentAsrEventId is not cleared here.
        val inActiveAsrEventIds = asrEventIds
        asrEventIds = mutableListOf()
        inActiveAsrEventIds.forEach { eventId ->
            talkSession.sendEventChatBreak(eventId, SessionType.ASR, false, object : AiFreeTalkSession.NLGCallback {
                override fun onError(errorCode: Int, errorMessage: String) {
                    L.e("AiFreeLocalVadEngine", "interruptASRResponse Failed $eventId: code:$errorCode msg:$errorMessage")
                }

                override fun onSuccess(eventId: String) {
                    L.i("AiFreeLocalVadEngine", "interruptASRResponse success eventId=$eventId")
                }
            })
        }
    }

    /**
     * Clears the current NLG id first, so text still arriving for the broken events fails the id
     * check. The listener gets onInterruptResult for each id whether its break succeeds or fails,
     * and every caller in this class uses the default stopAudio.
     */
    private fun interruptNlgResponse(stopAudio :Boolean = true) {
        val inactiveEventIds = nlgEventIds
        nlgEventIds = mutableListOf()
        currentNlgEventId = null

        L.i("AiFreeLocalVadEngine", "Interrupting NLG response for event: ${inactiveEventIds}")

        if (stopAudio)
            aiStream.stopPlayAudio()


        inactiveEventIds.forEach { eventId ->
            talkSession.sendEventChatBreak(eventId, SessionType.CHAT, true, object : AiFreeTalkSession.NLGCallback {
                override fun onError(errorCode: Int, errorMessage: String) {
                    L.e("AiFreeLocalVadEngine", "interruptNlgResponse Failed $eventId: code:$errorCode msg:$errorMessage")
                    freeChatListener.onInterruptResult(eventId)
                }

                override fun onSuccess(eventId: String) {
                    L.i("AiFreeLocalVadEngine", "interruptNlgResponse success eventId=$eventId")
                    freeChatListener.onInterruptResult(eventId)
                }
            })
        }
    }


    /**
     * Takes and clears currentAsrEventId before the async end call, so frames arriving afterwards
     * start a new event rather than going to the one being closed.
     */
    private fun endAsrEvent() {
        val eventId = currentAsrEventId ?: return
        currentAsrEventId = null

        talkSession.endASRAudioEvent(eventId, object : AiFreeTalkSession.ASRAudioCallback {
            override fun onError(errorCode: Int, errorMessage: String) {
                L.e(
                    "AiFreeLocalVadEngine",
                    "endASRAudioEvent onError eventId=${eventId}: $errorMessage"
                )
            }

            override fun onEventStarted(eventId: String, sessionId: String) {
                L.i("AiFreeLocalVadEngine", "endASRAudioEvent success eventId=${eventId},sessionId=${sessionId}")

            }
        })
    }

    /**
     * Breaks events, closes both sessions and stops the audio thread, then releases the stream and
     * the detector. stopRecord runs only if startListening started the detector, while
     * destroyDetector always runs.
     */
    override fun destroy(){
        if (isDestroyed) {
            return
        }
        isDestroyed = true
        stopNlgRecord()

        talkSession.closeSession(SessionType.ASR)
        talkSession.closeSession(SessionType.CHAT)
        // quitSafely lets playback starts that are already due run, but later posts to
        // audioHandler are not delivered.
        audioThread.quitSafely()

        // Stop any ongoing playback or recording
        aiStream.unregisterRecordAmplitudesCallback()
        aiStream.destroy()
        mainHandler.removeCallbacksAndMessages(null)


        if (isAudioInit) {
            AudioDetectManager.getInstance().stopRecord()
        }
        AudioDetectManager.getInstance().destroyDetector()

    }

    /**
     * Checks the current token against the current home id. Only a USAGE_LIMIT_EXHAUSTED failure
     * reaches the listener; other failures and success do nothing here.
     */
    private fun requestToken() {
        val token = AIBusiness.getToken()
        val familyId: String = getFamilyId().toString()

        val userId = "YOUR_AGENT_ID"
        val userNickName = true
        val extParams = ExtParams(
            userId,
            true,
            userNickName
        )

        AIBusiness().checkToken(
            token,
            familyId,
            extParams,
            object : Business.ResultListener<TokenResponse>() {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: TokenResponse?,
                    api: String?
                ) {
                    val errorCode = bizResponse?.errorCode
                    if (errorCode == "USAGE_LIMIT_EXHAUSTED") {
                        notifyUsageLimit()
                    }
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    tokenResponse: TokenResponse?,
                    api: String?
                ) {
                }
            }
        )
    }

    private fun notifyUsageLimit() {
        // The error code string itself is sent as the listener's error message.
        freeChatListener.onError("USAGE_LIMIT_EXHAUSTED")
    }


}
