/*
 * Runs a voice chat over one AI stream through a chain of callbacks. onCreate connects, and a
 * successful connection creates a session. The session's success starts an event with speech
 * recognition, the language model, speech output and voice detection, and only after that does the
 * microphone start. The sessionId and eventId set by those callbacks decide which incoming text
 * and audio count and when microphone chunks go out. The destroyed flag lets late callbacks see
 * that onDestroy ran; onDestroy breaks the event, closes the session and releases the stream.
 */
package com.calverex.smart.ai.aiassistant

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.calverex.sdk.aistream.ConnectCallback
import com.calverex.sdk.aistream.EventStartCallback
import com.calverex.sdk.aistream.SessionCallback
import com.calverex.sdk.aistream.ThingAiStream
import com.calverex.sdk.aistream.ThingAiStreamListener
import com.calverex.sdk.aistream.audio.AudioPlayCallback
import com.calverex.sdk.aistream.business.AgentTokenRequestParams
import com.calverex.sdk.aistream.helper.EventStartOptions
import com.calverex.smart.ai.audio.utils.PhoneMicAudioInputFactory
import com.calverex.smart.android.aistream.data.StreamAudio
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.thingmodule_annotation.ThingPageRoute
import com.calverex.stencil.base.activity.BaseActivity
import org.json.JSONObject

/**
 * The assistant's voice chat page: it opens an audio event on the AI stream, sends the phone
 * microphone's audio in it, shows and plays the answers, and ends it on hang-up.
 */
@ThingPageRoute
class AIPhoneActivity : BaseActivity() {

    /**
     * Each page gets its own stream instance, and onDestroy destroys it.
     */
    private val aiStream = ThingAiStream.newInstance()
    private val mic = PhoneMicAudioInputFactory.createAudioInput(TAG)

    /**
     * Written from the session callback and read by the stream listener and the microphone
     * receiver, so it is volatile; while it is null, nothing is sent or shown.
     */
    @Volatile
    private var sessionId: String? = null

    /**
     * Set only once the event starts; until then, microphone chunks are dropped even with a
     * session open.
     */
    @Volatile
    private var eventId: String? = null

    /**
     * Set first in onDestroy so that callbacks arriving afterwards close their new session or skip
     * starting the microphone.
     */
    @Volatile
    private var destroyed = false

    private val streamListener = object : ThingAiStreamListener {
        override fun onTextReceived(data: StreamText) {
            // Text from another session, with no text, or with text that fails to parse as JSON is
            // ignored here.
            val packet = data.text?.takeIf { data.sessionId == sessionId }?.let { runCatching { JSONObject(it) }.getOrNull() } ?: return
            // Only packets whose bizType is NLG, in any letter case, reach the screen.
            if (!packet.optString("bizType").equals("NLG", ignoreCase = true)) return
            val content = packet.optJSONObject("data")?.optString("content").orEmpty()
            // Empty content leaves the current state text as it was; the view is changed on the UI
            // thread.
            if (content.isNotEmpty()) runOnUiThread { findViewById<TextView>(R.id.tv_phone_state).text = content }
        }

        override fun onAudioReceived(data: StreamAudio) {
            // Audio is played only when it belongs to the current session and carries a payload.
            if (data.sessionId == sessionId && data.payload != null) aiStream.startPlayAudio(data, playCallback)
        }
    }

    private val playCallback = object : AudioPlayCallback {
        override fun onPlayStart() = Unit

        override fun onPlayFinish() = Unit

        override fun onPlayError(code: Int, msg: String) = L.e(TAG, "voice chat play error: $msg")
    }

    private val micReceiver = object : IAudioReceiver {
        override suspend fun onSourceData(data: ByteArray) {
            // Both the session and the event must exist before audio is sent.
            val session = sessionId ?: return
            if (eventId == null) return
            aiStream.sendAudioData(session, StreamAudio().apply {
                sessionId = session
                // Each chunk is tagged as 16000 Hz audio of the current session.
                sampleRate = 16000
                payload = data
            }, null)
        }

        // Audio sent toward the sink is not used on this page.
        override suspend fun onSinkData(data: ByteArray) = Unit

        // Microphone errors are shown like stream errors; a null message becomes empty.
        override fun onError(errorCode: String?, errorMsg: String?) = onStreamError(errorMsg.orEmpty())
    }

    override fun getPageName(): String = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ai_phone_activity)
        val state = findViewById<TextView>(R.id.tv_phone_state)
        // Hanging up finishes the page, and onDestroy then does all the teardown.
        findViewById<TextView>(R.id.tv_phone_hang_up).setOnClickListener { finish() }
        aiStream.setStreamListener(streamListener)
        mic.setAudioReceiver(micReceiver)
        // Any failure along the connect, session and event chain ends in onStreamError, and the
        // chain stops there.
        aiStream.connectWithApp(object : ConnectCallback {
            override fun onSuccess(connectionId: String) {
                val params = AgentTokenRequestParams.Builder().build()
                aiStream.createSession(params, emptyMap(), object : SessionCallback {
                    override fun onSuccess(sessionId: String, sendDataChannels: Map<String, Int>, revDataChannels: Map<String, Int>) {
                        // Stored before the destroyed check, so a session created after the page
                        // closed is closed at once. onDestroy missed it, because it found
                        // sessionId null.
                        this@AIPhoneActivity.sessionId = sessionId
                        if (destroyed) {
                            aiStream.closeSession(sessionId, null)
                            return
                        }
                        val options = EventStartOptions.Builder(sessionId)
                            .enableAsr(true).enableLlm(true).enableTts(true).enableVad(true).build()
                        aiStream.sendEventStart(options, object : EventStartCallback {
                            override fun onSuccess(eventId: String) {
                                this@AIPhoneActivity.eventId = eventId
                                runOnUiThread {
                                    // Checked again on the UI thread so that the microphone never
                                    // starts after teardown has run.
                                    if (destroyed) return@runOnUiThread
                                    state.setText(R.string.ai_phone_listening)
                                    mic.onStart()
                                }
                            }

                            override fun onError(errorCode: Int, errorMessage: String) = onStreamError(errorMessage)
                        })
                    }

                    override fun onError(errorCode: Int, errorMessage: String) = onStreamError(errorMessage)
                })
            }

            override fun onError(errorCode: Int, errorMessage: String) = onStreamError(errorMessage)
        })
    }

    private fun onStreamError(message: String) {
        L.e(TAG, "voice chat stream error: $message")
        // The failure text is put into the connect-failed string and replaces the state text.
        runOnUiThread { findViewById<TextView>(R.id.tv_phone_state).text = getString(R.string.ai_chat_connect_failed, message) }
    }

    override fun onDestroy() {
        // Raised before anything is released so that in-flight callbacks stop.
        destroyed = true
        mic.onStop()
        mic.onDestroy()
        val session = sessionId
        val event = eventId
        // A chat break is sent only when an event was started inside a session.
        if (session != null && event != null) {
            aiStream.sendEventChatBreak(event, session, emptyMap(), true, null)
        }
        session?.let { aiStream.closeSession(it, null) }
        aiStream.unsetStreamListener()
        aiStream.destroy()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "AIPhoneActivity"

        @JvmStatic
        fun start(context: Context, chatId: Long?) {
            val intent = Intent(context, AIPhoneActivity::class.java)
            // The chatId extra is added only when one is given.
            chatId?.let { intent.putExtra("chatId", it) }
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startChat(context: Context) = start(context, null)

        @JvmStatic
        fun startExternalAudioChat(context: Context, chatId: Long?) = start(context, chatId)
    }
}
