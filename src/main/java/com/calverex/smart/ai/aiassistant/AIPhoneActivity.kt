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
import com.calverex.sdk.aistream.business.AgentTokenRequestParams
import com.calverex.sdk.aistream.helper.EventStartOptions
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.thingmodule_annotation.ThingPageRoute
import com.calverex.stencil.base.activity.BaseActivity

/**
 * The assistant's voice chat page: it opens an audio event on the AI stream (speech in, speech
 * out) and ends it on hang-up.
 */
@ThingPageRoute
class AIPhoneActivity : BaseActivity() {

    private val aiStream = ThingAiStream.newInstance()
    private var sessionId: String? = null
    private var eventId: String? = null

    override fun getPageName(): String = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ai_phone_activity)
        val state = findViewById<TextView>(R.id.tv_phone_state)
        findViewById<TextView>(R.id.tv_phone_hang_up).setOnClickListener { finish() }
        aiStream.connectWithApp(object : ConnectCallback {
            override fun onSuccess(connectionId: String) {
                val params = AgentTokenRequestParams.Builder().build()
                aiStream.createSession(params, emptyMap(), object : SessionCallback {
                    override fun onSuccess(sessionId: String, sendDataChannels: Map<String, Int>, revDataChannels: Map<String, Int>) {
                        this@AIPhoneActivity.sessionId = sessionId
                        val options = EventStartOptions.Builder(sessionId)
                            .enableAsr(true).enableLlm(true).enableTts(true).enableVad(true).build()
                        aiStream.sendEventStart(options, object : EventStartCallback {
                            override fun onSuccess(eventId: String) {
                                this@AIPhoneActivity.eventId = eventId
                                runOnUiThread { state.setText(R.string.ai_phone_listening) }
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
        runOnUiThread { findViewById<TextView>(R.id.tv_phone_state).text = getString(R.string.ai_chat_connect_failed, message) }
    }

    override fun onDestroy() {
        val session = sessionId
        val event = eventId
        if (session != null && event != null) {
            aiStream.sendEventChatBreak(event, session, emptyMap(), true, null)
        }
        session?.let { aiStream.closeSession(it, null) }
        aiStream.destroy()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "AIPhoneActivity"

        @JvmStatic
        fun start(context: Context, chatId: Long?) {
            val intent = Intent(context, AIPhoneActivity::class.java)
            chatId?.let { intent.putExtra("chatId", it) }
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startChat(context: Context) = start(context, null)

        @JvmStatic
        fun startExternalAudioChat(context: Context, chatId: Long?) = start(context, chatId)
    }
}
