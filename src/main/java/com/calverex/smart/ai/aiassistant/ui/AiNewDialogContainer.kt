package com.calverex.smart.ai.aiassistant.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.inter.OnFeedBackClickListener
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.ui.data.AttachmentMessage
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.ui.data.LikeStatus
import com.calverex.smart.home.sdk.ThingHomeSdk

/** The chat page's message list: the user's texts on the right, the assistant's answers with like and dislike on the left. */
class AiNewDialogContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var messages: MutableList<ChatMessage> = ArrayList()
    private val cachedMessages = HashMap<String, ChatMessage>()
    private var feedBackListener: OnFeedBackClickListener? = null
    private val adapter = MessageAdapter()
    val recyclerView = RecyclerView(context).apply {
        id = R.id.rv_chat
        layoutManager = LinearLayoutManager(context)
        adapter = this@AiNewDialogContainer.adapter
    }

    init {
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Shows [list] and keeps adding to it, so a list the page's view model holds outlives the view. */
    fun setMessages(list: MutableList<ChatMessage>) {
        messages = list
        adapter.notifyDataSetChanged()
    }

    fun setFeedListener(listener: OnFeedBackClickListener) {
        feedBackListener = listener
    }

    fun showMessage(message: ChatMessage) {
        messages += message
        adapter.notifyItemInserted(messages.size - 1)
        recyclerView.scrollToPosition(messages.size - 1)
    }

    fun replaceMessage(message: ChatMessage) {
        val index = messages.indexOfFirst { it === message || (it.isLeft == message.isLeft && it.eventId != null && it.eventId == message.eventId) }
        if (index < 0) return
        messages[index] = message
        adapter.notifyItemChanged(index)
    }

    fun cacheMessage(eventId: String, message: ChatMessage) {
        cachedMessages[eventId] = message
    }

    fun findMessageByEventId(eventId: String?): ChatMessage? =
        cachedMessages[eventId] ?: messages.lastOrNull { it.isLeft && it.eventId == eventId }

    private class MessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.tv_chat_message)
        val like: TextView = itemView.findViewById(R.id.ai_chat_left_like)
        val dislike: TextView = itemView.findViewById(R.id.ai_chat_left_dislike)
        val feedback: View = itemView.findViewById(R.id.ll_chat_feedback)
    }

    private inner class MessageAdapter : RecyclerView.Adapter<MessageHolder>() {
        override fun getItemCount(): Int = messages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder =
            MessageHolder(LayoutInflater.from(parent.context).inflate(R.layout.ai_chat_message_item, parent, false))

        override fun onBindViewHolder(holder: MessageHolder, position: Int) {
            val message = messages[position]
            holder.text.text = message.content
            (holder.itemView as LinearLayout).gravity = if (message.isLeft) Gravity.START else Gravity.END
            holder.feedback.visibility = if (message.isLeft && message.isFinish) View.VISIBLE else View.GONE
            holder.like.isSelected = message.likeStatus == LikeStatus.LIKE
            holder.dislike.isSelected = message.likeStatus == LikeStatus.DISLIKE
            holder.dislike.setOnClickListener {
                val type = if (message.likeStatus == LikeStatus.DISLIKE) FEEDBACK_TYPE_REMOVE else FEEDBACK_TYPE_UNHELPFUL
                feedBackListener?.onDislikeClick(buildFeedbackId(message), type, message, message.eventId.toString())
            }
            holder.like.setOnClickListener {
                val type = if (message.likeStatus == LikeStatus.LIKE) FEEDBACK_TYPE_REMOVE else FEEDBACK_TYPE_HELPFUL
                feedBackListener?.onLikeClick(buildFeedbackId(message), type, message)
            }
        }
    }

    private fun buildFeedbackId(message: ChatMessage): String =
        "${message.eventId}#${message.sessionId}#${ThingHomeSdk.getUserInstance().user?.uid}"

    companion object {
        private const val FEEDBACK_TYPE_HELPFUL = 1
        private const val FEEDBACK_TYPE_UNHELPFUL = 2
        private const val FEEDBACK_TYPE_REMOVE = 3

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
