package com.calverex.smart.ai.aiassistant.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.inter.OnFeedBackClickListener
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.ui.data.AttachmentMessage
import com.calverex.smart.ai.aiassistant.ui.adapter.ChatAdapter
import com.calverex.smart.ai.aiassistant.ui.adapter.ChatViewportState
import com.calverex.smart.ai.aiassistant.ui.adapter.OnMessageRetryListener
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.ui.vm.ThinkDialogViewModel
import com.calverex.smart.ai.aiassistant.util.findActivity

/**
 * The chat page's message list: the user's messages on the right, the assistant's answers with
 * like, dislike, thoughts, cards and sources on the left, through [ChatAdapter].
 */
class AiNewDialogContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val cachedMessages = HashMap<String, ChatMessage>()

    /** Set by the chat page of an app the assistant makes. */
    var vibeMode = false
    private var feedBackListener: OnFeedBackClickListener? = null
    private var retryListener: OnMessageRetryListener? = null
    private val viewportState = ChatViewportState()
    var adapter = createAdapter(ArrayList())
        private set
    val recyclerView = RecyclerView(context).apply {
        id = R.id.rv_chat
        layoutManager = LinearLayoutManager(context)
        adapter = this@AiNewDialogContainer.adapter
    }

    init {
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        viewportState.attach(recyclerView)
    }

    private fun createAdapter(list: MutableList<ChatMessage>): ChatAdapter {
        val thinkDialogViewModel = (findActivity() as? FragmentActivity)
            ?.let { ViewModelProvider(it).get(ThinkDialogViewModel::class.java) }
        return ChatAdapter(list, thinkDialogViewModel, viewportState).apply {
            feedBackListener?.let(::setFeedListener)
            retryListener?.let(::setRetryListener)
        }
    }

    /** Shows [list] and keeps adding to it, so a list the page's view model holds outlives the view. */
    fun setMessages(list: MutableList<ChatMessage>) {
        adapter = createAdapter(list)
        recyclerView.adapter = adapter
    }

    fun setFeedListener(listener: OnFeedBackClickListener) {
        feedBackListener = listener
        adapter.setFeedListener(listener)
    }

    fun setRetryListener(listener: OnMessageRetryListener) {
        retryListener = listener
        adapter.setRetryListener(listener)
    }

    fun showMessage(message: ChatMessage) {
        adapter.addMessage(message) { recyclerView.scrollToPosition(adapter.itemCount - 1) }
    }

    fun replaceMessage(message: ChatMessage) {
        val messages = adapter.messages
        val index = messages.indexOfFirst { it === message || (it.isLeft == message.isLeft && it.eventId != null && it.eventId == message.eventId) }
        if (index < 0) return
        adapter.updateMessage(index, message)
    }

    fun getLastMessage(): ChatMessage? = adapter.messages.lastOrNull()

    fun cacheMessage(eventId: String, message: ChatMessage) {
        cachedMessages[eventId] = message
    }

    fun findMessageByEventId(eventId: String?): ChatMessage? =
        cachedMessages[eventId] ?: adapter.messages.lastOrNull { it.isLeft && it.eventId == eventId }

    companion object {
        @JvmStatic
        fun createChatMessage(content: String, eventId: String): ChatMessage =
            ChatMessage(content = content, isLeft = true, eventId = eventId)

        /**
         * The user's question as the input bar sends it: its text, the uploaded attachments,
         * whether it searches the internet and, for a card question, the card's business data.
         */
        @JvmStatic
        fun buildChatMessage(
            content: String,
            attachments: ArrayList<AttachmentMessage>,
            isWebSearch: Boolean,
            cardType: Int?,
            businessData: Any?,
        ): ChatMessage = ChatMessage(
            content = content,
            isLeft = false,
            contentImgs = attachments,
            isWebSearch = isWebSearch,
            business = businessData?.let { data ->
                val json = JSON.toJSON(data) as? JSONObject ?: JSONObject().apply { put("data", data) }
                json.apply { put("cardType", cardType) }.toJSONString()
            },
        )
    }
}
