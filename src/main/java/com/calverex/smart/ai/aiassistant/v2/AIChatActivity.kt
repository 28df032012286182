package com.calverex.smart.ai.aiassistant.v2

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.calverex.sdk.aistream.EventStartCallback
import com.calverex.sdk.aistream.SessionCallback
import com.calverex.sdk.aistream.StreamResultCallback
import com.calverex.sdk.aistream.ThingAiStream
import com.calverex.sdk.aistream.ThingAiStreamListener
import com.calverex.sdk.aistream.business.AgentTokenRequestParams
import com.calverex.sdk.aistream.helper.EventStartOptions
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.bean.AgentGuideBean
import com.calverex.smart.ai.aiassistant.setting.SettingActivity
import com.calverex.smart.ai.aiassistant.ui.bottomSheet.AIFeedBackDialogFragment
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.ui.vm.AIChatMessageViewModel
import com.calverex.smart.android.aistream.data.StreamEvent
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar
import com.calverex.smart.widget.common.toolbar.bean.ToolbarActionType
import com.calverex.smart.widget.common.toolbar.bean.ToolbarBean
import com.calverex.smart.thingmodule_annotation.ThingPageRoute
import com.calverex.stencil.base.activity.BaseActivity

/**
 * The assistant's chat page: a sent text goes to the AI stream as one text event, and the NLG
 * packets the stream answers with are shown as the assistant's message.
 */
@ThingPageRoute
class AIChatActivity : BaseActivity() {

    private val messageViewModel: AIChatMessageViewModel by viewModels()
    private val adapter = MessageAdapter()
    private val aiStream = ThingAiStream.newInstance()
    private var sessionId: String? = null

    var agentGuide: AgentGuideBean? = null
        private set

    override fun getPageName(): String = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ai_chat_activity)
        agentGuide = intent?.getSerializableExtra("agent_guide") as? AgentGuideBean
        findViewById<ThingCommonToolbar>(R.id.toolbar).apply {
            setTitleText(agentGuide?.agentCommandBean?.agentName ?: getString(R.string.ai_chat_title))
            setBackClickListener { finish() }
            addRightAction(ToolbarBean(ToolbarActionType.Text, getString(R.string.ai_assistant_setting_title)) {
                startActivity(Intent(this@AIChatActivity, SettingActivity::class.java))
            })
        }
        findViewById<RecyclerView>(R.id.rv_chat).adapter = adapter
        val input = findViewById<EditText>(R.id.et_chat_input)
        agentGuide?.agentCommandBean?.defaultInput?.let { input.setText(it) }
        intent?.getStringExtra("content")?.let { input.setText(it) }
        findViewById<TextView>(R.id.tv_chat_send).setOnClickListener {
            val text = input.text.toString().trim()
            if (text.isNotEmpty()) {
                input.setText("")
                onSendMessage(ChatMessage(content = text, isLeft = false, agentKey = agentGuide?.agentKey.orEmpty()))
            }
        }
        aiStream.setStreamListener(streamListener)
        if (intent?.getStringExtra("send") == "1") {
            findViewById<TextView>(R.id.tv_chat_send).performClick()
        }
    }

    override fun onDestroy() {
        aiStream.destroy()
        super.onDestroy()
    }

    fun onSendMessage(message: ChatMessage) {
        showMessage(message)
        withSession { session ->
            aiStream.sendEventStart(EventStartOptions.Builder(session).enableLlm(true).build(), object : EventStartCallback {
                override fun onSuccess(eventId: String) {
                    message.eventId = eventId
                    message.sessionId = session
                    val text = StreamText().apply {
                        setSessionId(session)
                        setText(message.content)
                    }
                    aiStream.sendTextData(session, text, resultCallback)
                    aiStream.sendEventEnd(eventId, session, emptyMap(), resultCallback)
                }

                override fun onError(errorCode: Int, errorMessage: String) = showError(errorMessage)
            })
        }
    }

    private fun withSession(block: (String) -> Unit) {
        sessionId?.let { return block(it) }
        aiStream.connectWithApp(object : com.calverex.sdk.aistream.ConnectCallback {
            override fun onSuccess(connectionId: String) {
                val params = AgentTokenRequestParams.Builder().aiSolutionCode(agentGuide?.agentKey.orEmpty()).build()
                aiStream.createSession(params, emptyMap(), object : SessionCallback {
                    override fun onSuccess(
                        sessionId: String,
                        sendDataChannels: Map<String, Int>,
                        revDataChannels: Map<String, Int>,
                    ) {
                        this@AIChatActivity.sessionId = sessionId
                        block(sessionId)
                    }

                    override fun onError(errorCode: Int, errorMessage: String) = showError(errorMessage)
                })
            }

            override fun onError(errorCode: Int, errorMessage: String) = showError(errorMessage)
        })
    }

    private val resultCallback = object : StreamResultCallback {
        override fun onError(errorCode: Int, errorMessage: String) = showError(errorMessage)
    }

    private fun showError(message: String) {
        L.e(TAG, "ai stream error: $message")
        runOnUiThread { ThingToast.showToast(this, getString(R.string.ai_chat_connect_failed, message)) }
    }

    private val streamListener = object : ThingAiStreamListener {
        override fun onTextReceived(data: StreamText) {
            val packet = runCatching { JSON.parseObject(data.text) }.getOrNull() ?: return
            if (packet.getString("bizType") != "NLG" || data.sessionId != sessionId) return
            val payload = packet.getJSONObject("data") ?: return
            val eventId = packet.getString("bizId")
            val content = payload.getString("content").orEmpty()
            val finish = payload.getBooleanValue("finish")
            runOnUiThread {
                val answer = messageViewModel.messages.lastOrNull { it.isLeft && it.eventId == eventId }
                if (answer == null) {
                    showMessage(ChatMessage(content = content, isLeft = true, eventId = eventId, sessionId = data.sessionId, isFinish = finish))
                } else {
                    answer.content += content
                    answer.isFinish = finish
                    adapter.notifyItemChanged(messageViewModel.messages.indexOf(answer))
                }
            }
        }

        override fun onEventReceived(event: StreamEvent) {
            if (event.eventType != 2 || event.sessionId != sessionId) return
            runOnUiThread {
                messageViewModel.messages.filter { it.eventId == event.eventId }.forEach { it.isFinish = true }
            }
        }
    }

    private fun showMessage(message: ChatMessage) {
        messageViewModel.messages += message
        adapter.notifyItemInserted(messageViewModel.messages.size - 1)
        findViewById<RecyclerView>(R.id.rv_chat).scrollToPosition(messageViewModel.messages.size - 1)
    }

    private fun showFeedback(message: ChatMessage) {
        AIFeedBackDialogFragment.newInstance(message.eventId.orEmpty(), message)
            .setListener(object : AIFeedBackDialogFragment.OnFeedbackSubmittedListener {
                override fun onFeedbackSubmitted(chatMessage: ChatMessage?) {
                    chatMessage?.let { message.likeStatus = it.likeStatus }
                }
            })
            .show(supportFragmentManager, "AIFeedBackDialogFragment")
    }

    private class MessageHolder(val frame: FrameLayout, val text: TextView) : RecyclerView.ViewHolder(frame)

    private inner class MessageAdapter : RecyclerView.Adapter<MessageHolder>() {
        override fun getItemCount(): Int = messageViewModel.messages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
            val frame = FrameLayout(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            val text = LayoutInflater.from(parent.context).inflate(R.layout.ai_chat_message_item, frame, false) as TextView
            frame.addView(text)
            return MessageHolder(frame, text)
        }

        override fun onBindViewHolder(holder: MessageHolder, position: Int) {
            val message = messageViewModel.messages[position]
            holder.text.text = message.content
            (holder.text.layoutParams as FrameLayout.LayoutParams).gravity = if (message.isLeft) Gravity.START else Gravity.END
            holder.text.setOnLongClickListener(if (message.isLeft) { _ -> showFeedback(message); true } else null)
        }
    }

    companion object {
        private const val TAG = "AIChatActivity"
    }
}
