/*
 * Keeps one voice session on the AI stream and feeds it audio captured elsewhere: connect opens
 * the connection and then the session, startAudioInput opens an event, sendAudioData streams into
 * it, and stopAudio ends it. Incoming text, events and audio pass only when they belong to the
 * current session and the task is alive, and text packets become ASR, NLG and skill callbacks on
 * the engine listener and on the optional free chat listener. The stream plays the reply audio,
 * and its playback callbacks report TTS state; prompts play separately on their own AudioTrack.
 */
package com.calverex.smart.ai.aiassistant.service

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import com.calverex.sdk.aistream.ConnectCallback
import com.calverex.sdk.aistream.EventStartCallback
import com.calverex.sdk.aistream.IThingAiStream
import com.calverex.sdk.aistream.SessionCallback
import com.calverex.sdk.aistream.StreamResultCallback
import com.calverex.sdk.aistream.ThingAiStream
import com.calverex.sdk.aistream.ThingAiStreamListener
import com.calverex.sdk.aistream.audio.AudioPlayCallback
import com.calverex.sdk.aistream.business.AgentTokenRequestParams
import com.calverex.sdk.aistream.helper.EventStartOptions
import com.calverex.smart.ai.aiassistant.service.inter.IExternalEngineListener
import com.calverex.smart.ai.aiassistant.util.phone.AIPhoneState
import com.calverex.smart.ai.aiassistant.util.phone.FreeChatListener
import com.calverex.smart.ai.aiassistant.util.phone.PlaybackState
import com.calverex.smart.android.aistream.data.StreamAudio
import com.calverex.smart.android.aistream.data.StreamEvent
import com.calverex.smart.android.aistream.data.StreamText
import org.json.JSONObject

/**
 * The voice service's engine: a session on the AI stream whose audio comes from outside the app
 * (sendAudioData). It reports recognised speech, replies, skills and TTS to the service's
 * listener and to an attached chat page, and plays the service's PCM prompts.
 */
class AiExternalAudioEngine(
    private val context: Context,
    stream: IThingAiStream?,
    private val isTaskAlive: () -> Boolean
) {

    /**
     * When no stream is passed, a new instance is made; in either case destroy() destroys it.
     */
    private val aiStream: IThingAiStream = stream ?: ThingAiStream.newInstance()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Callbacks that fire before this is set go nowhere, so set it before connect.
     */
    private var engineListener: IExternalEngineListener? = null

    @Volatile
    private var freeChatListener: FreeChatListener? = null

    /**
     * Set only when createSession succeeds, and cleared on close or on a closed-session state;
     * every stream callback is checked against it.
     */
    @Volatile
    private var sessionId: String? = null

    /**
     * Non-null while an audio event is open; sendAudioData sends nothing without it.
     */
    @Volatile
    private var eventId: String? = null

    /**
     * The chatId of the last connect; reconnect falls back to it when given null.
     */
    @Volatile
    private var chatId: Long? = null

    /**
     * The round whose first NLG or skill packet has been seen; it is cleared when the round ends.
     */
    @Volatile
    private var nlgEventId: String? = null

    /**
     * The prompt now playing; the delayed completion compares identity with it to see whether it
     * was replaced.
     */
    @Volatile
    private var promptTrack: AudioTrack? = null

    private val streamListener = object : ThingAiStreamListener {
        override fun onTextReceived(data: StreamText) {
            val text = data.text
            // Packets of other sessions, empty text, and anything arriving after the task has died
            // are dropped.
            if (data.sessionId != sessionId || text.isNullOrEmpty() || !isTaskAlive()) return
            handlePacket(text)
        }

        override fun onEventReceived(event: StreamEvent) {
            // Event type 2 ends a reply round.
            if (event.sessionId != sessionId || event.eventType != 2 || !isTaskAlive()) return
            // Clearing the round lets a later packet with the same id count as a new round.
            nlgEventId = null
            engineListener?.onNlgComplete(event.eventId)
            freeChatListener?.onNlgFinished(event.eventId)
        }

        override fun onAudioReceived(data: StreamAudio) {
            val payload = data.payload
            if (data.sessionId != sessionId || payload == null || !isTaskAlive()) return
            engineListener?.onAudioData(payload, data.codecType, data.streamFlag)
            aiStream.startPlayAudio(data, playCallback)
        }

        override fun onSessionStateChanged(sessionId: String, state: Int, errorCode: Int) {
            // Only state 0 for the current session is acted on: the session and event are dropped,
            // and it is reported as an engine error with the stream's code.
            if (state == 0 && sessionId == this@AiExternalAudioEngine.sessionId) {
                this@AiExternalAudioEngine.sessionId = null
                eventId = null
                engineListener?.onEngineError(errorCode, "session closed: $sessionId")
            }
        }
    }

    /**
     * Both listeners hear playback start and finish; errors go only to the free chat listener.
     */
    private val playCallback = object : AudioPlayCallback {
        override fun onPlayStart() {
            engineListener?.onTtsPlaybackStarted()
            freeChatListener?.onPlaybackStateChanged(PlaybackState.STARTED, 0, null)
        }

        override fun onPlayFinish() {
            engineListener?.onTtsPlaybackFinished()
            freeChatListener?.onPlaybackStateChanged(PlaybackState.FINISHED, 0, null)
        }

        override fun onPlayError(code: Int, msg: String) {
            freeChatListener?.onPlaybackStateChanged(PlaybackState.ERROR, code, msg)
        }
    }

    fun setEngineListener(listener: IExternalEngineListener) {
        engineListener = listener
    }

    fun setFreeChatListener(listener: FreeChatListener?) {
        freeChatListener = listener
    }

    fun currentChatId(): Long? = chatId

    /** Connects the stream as the app and opens the session, resuming chatId where given. */
    fun connect(chatId: Long?) {
        this.chatId = chatId
        aiStream.setStreamListener(streamListener)
        aiStream.connectWithApp(object : ConnectCallback {
            override fun onSuccess(connectionId: String) {
                // The session opens only after the connection succeeds; a failure at either step
                // reaches onConnectFailed.
                createSession(chatId)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                engineListener?.onConnectFailed(errorCode, errorMessage)
            }
        })
    }

    private fun createSession(chatId: Long?) {
        // chatId goes as its decimal string under the key chatId; with no chatId, null is passed.
        val ext = chatId?.let { mapOf("chatId" to it.toString()) }
        val params = AgentTokenRequestParams.Builder().addExtParams(ext).build()
        aiStream.createSession(params, null, object : SessionCallback {
            override fun onSuccess(sessionId: String, sendDataChannels: Map<String, Int>, revDataChannels: Map<String, Int>) {
                this@AiExternalAudioEngine.sessionId = sessionId
                engineListener?.onConnected()
                freeChatListener?.onStateChanged(AIPhoneState.READY)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                engineListener?.onConnectFailed(errorCode, errorMessage)
            }
        })
    }

    /** Drops the session and connection, then connects again. */
    fun reconnect(chatId: Long?) {
        // Closing first clears the session, so packets from the old session are dropped while the
        // new one opens.
        closeSession()
        aiStream.disconnect()
        connect(chatId ?: this.chatId)
    }

    /** Opens the audio event that the external audio is sent in. */
    fun startAudioInput() {
        val session = sessionId
        if (session == null) {
            engineListener?.onAudioInputFailed(ThingAiStream.ERROR_NO_SESSION, "no session")
            return
        }
        val options = EventStartOptions.Builder(session)
            .enableAsr(true).enableLlm(true).enableTts(true)
            .build()
        aiStream.sendEventStart(options, object : EventStartCallback {
            override fun onSuccess(eventId: String) {
                this@AiExternalAudioEngine.eventId = eventId
                freeChatListener?.onStateChanged(AIPhoneState.LISTENING)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                engineListener?.onAudioInputFailed(errorCode, errorMessage)
            }
        })
    }

    fun sendAudioData(audioCodec: Int, rawAudio: ByteArray?, pcmAudio: ByteArray) {
        val session = sessionId ?: return
        // A session and an open event are both needed; otherwise the audio is dropped silently,
        // and it is also dropped after the task has died.
        if (eventId == null || !isTaskAlive()) return
        val audio = StreamAudio().apply {
            sessionId = session
            codecType = audioCodec
            sampleRate = SAMPLE_RATE
            // The raw encoded bytes are sent when given, otherwise the PCM, always marked as 16
            // kHz with the given codec.
            payload = rawAudio ?: pcmAudio
        }
        aiStream.sendAudioData(session, audio, object : StreamResultCallback {
            override fun onError(errorCode: Int, errorMessage: String) {
                engineListener?.onEngineError(errorCode, errorMessage)
            }
        })
    }

    /** Ends the audio event; the session stays open. */
    fun stopAudio() {
        val session = sessionId
        // Without an open event this does nothing, not even the IDLE state change.
        val event = eventId ?: return
        eventId = null
        if (session != null) {
            aiStream.sendEventEnd(event, session, emptyMap(), null)
        }
        freeChatListener?.onStateChanged(AIPhoneState.IDLE)
    }

    /**
     * Plays a 16 kHz mono PCM asset, then runs onComplete; a prompt that can't be read completes
     * at once.
     */
    fun playPrompt(path: String, onComplete: (() -> Unit)?) {
        // A prompt that is already playing is cut off, and its onComplete never runs.
        stopPrompt()
        val pcm = try {
            context.assets.open(path).use { it.readBytes() }
        } catch (e: Exception) {
            AiServiceLog.warn(TAG, "prompt $path not readable: ${e.message}")
            onComplete?.invoke()
            return
        }
        // Static mode needs the whole clip in the buffer, so the buffer size is the PCM size (at
        // least 2 bytes, for an empty asset), and the data is written before play.
        val track = AudioTrack.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANT)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            .setAudioFormat(
                AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(SAMPLE_RATE)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                    .build()
            )
            .setBufferSizeInBytes(pcm.size.coerceAtLeast(2))
            .setTransferMode(AudioTrack.MODE_STATIC)
            .build()
        promptTrack = track
        track.write(pcm, 0, pcm.size)
        track.play()
        // 16-bit mono takes 2 bytes a sample, so 32,000 bytes make 1,000 ms; a 48,000-byte asset
        // completes after 1,500 ms.
        val durationMs = pcm.size * 1000L / (SAMPLE_RATE * 2)
        mainHandler.postDelayed({
            // Runs only if this track is still current; a stop or a newer prompt swaps it out, so
            // a stale timer does nothing.
            if (promptTrack === track) {
                releasePrompt()
                onComplete?.invoke()
            }
        }, durationMs)
    }

    /** Stops the prompt playing; its onComplete does not run. */
    fun stopPrompt() {
        releasePrompt()
    }

    private fun releasePrompt() {
        val track = promptTrack ?: return
        promptTrack = null
        try {
            // AudioTrack.stop throws IllegalStateException on a track that is not initialised; the
            // exception is logged, and release still runs.
            track.stop()
        } catch (e: IllegalStateException) {
            AiServiceLog.warn(TAG, "prompt stop: ${e.message}")
        }
        track.release()
    }

    /**
     * The prompt, the event and the session end while the stream still exists; then the stream is
     * destroyed and onEngineClosed is reported before both listeners are dropped.
     */
    fun destroy() {
        stopPrompt()
        stopAudio()
        closeSession()
        aiStream.unsetStreamListener()
        aiStream.destroy()
        engineListener?.onEngineClosed()
        engineListener = null
        freeChatListener = null
    }

    private fun closeSession() {
        // Every id is cleared before the close, so callbacks that arrive during it fail the
        // session check.
        val session = sessionId ?: return
        sessionId = null
        eventId = null
        nlgEventId = null
        aiStream.closeSession(session, null)
    }

    /**
     * A packet of the stream: {"bizType": "ASR"|"NLG"|"SKILL", "bizId", "eof", "data": {...}}.
     * The first NLG or skill packet of a round ends the wait for a reply (onNlgInterrupted).
     */
    private fun handlePacket(json: String) {
        // Text that is not a JSON object is logged and skipped.
        val packet = try {
            JSONObject(json)
        } catch (e: Exception) {
            AiServiceLog.warn(TAG, "not a packet: $json")
            return
        }
        val bizType = packet.optString("bizType")
        val bizId = packet.optString("bizId")
        val data = packet.optJSONObject("data") ?: return
        // The type is matched case-insensitively; unknown types are ignored.
        when (bizType.uppercase()) {
            "ASR" -> {
                val text = data.optString("text").trim()
                // Only the final ASR packet (eof 1) with non-blank text is reported; partial
                // results are skipped.
                if (packet.optInt("eof", 0) == 1 && text.isNotEmpty()) {
                    engineListener?.onAsrResult(bizId, text)
                    freeChatListener?.onAsrResult(bizId, text)
                    freeChatListener?.onStateChanged(AIPhoneState.ASR_ING)
                }
            }
            "NLG", "SKILL" -> {
                // A packet without a bizId falls back to the open event's id, or to empty if there
                // is none.
                val roundId = bizId.ifEmpty { eventId.orEmpty() }
                // Fires once for each round: NLG packets with bizId a, a, b fire it for the first
                // a and for b.
                if (nlgEventId != roundId) {
                    nlgEventId = roundId
                    engineListener?.onNlgInterrupted()
                    freeChatListener?.onStateChanged(AIPhoneState.NLG_ING)
                }
                if (bizType.equals("NLG", ignoreCase = true)) {
                    engineListener?.onNlgEvent(roundId, json)
                    freeChatListener?.onNlgData(roundId, json)
                } else {
                    engineListener?.onSkillEvent(roundId, json)
                    freeChatListener?.onSkillData(roundId, json)
                }
            }
        }
    }

    private companion object {
        const val TAG = "AiExternalAudioEngine"
        /**
         * Used both for the audio that is sent and for prompts; the prompt duration math assumes
         * 16-bit mono at this rate.
         */
        const val SAMPLE_RATE = 16000
    }
}
