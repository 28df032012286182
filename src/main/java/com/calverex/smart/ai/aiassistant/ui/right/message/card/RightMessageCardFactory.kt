package com.calverex.smart.ai.aiassistant.ui.right.message.card

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage

/**
 * Cards of the messages the user sends with business data (the picked devices or notes of an
 * agent): the message's business JSON names the card's type, a title and its items.
 */
object RightMessageCardFactory {

    private fun businessOf(message: ChatMessage): JSONObject? =
        message.business?.takeIf { it.isNotBlank() }?.let { runCatching { JSON.parseObject(it) }.getOrNull() }

    fun isCardMessage(message: ChatMessage): Boolean = !businessOf(message)?.getString("cardType").isNullOrBlank()

    /** Every card shows in the message's bubble. */
    fun isFullCard(message: ChatMessage): Boolean = false

    fun createCard(context: Context, message: ChatMessage): RightMessageCard? {
        if (!isCardMessage(message)) return null
        return BusinessItemsCard(context)
    }

    private class BusinessItemsCard(private val context: Context) : RightMessageCard {
        override fun createView(message: ChatMessage): View? {
            val business = businessOf(message) ?: return null
            val items = business.getJSONArray("items").orEmpty().mapNotNull {
                (it as? JSONObject)?.let { item -> item.getString("name") ?: item.getString("title") } ?: it?.toString()
            }
            val view = LayoutInflater.from(context).inflate(R.layout.ai_chat_right_business_card, null, false)
            view.findViewById<TextView>(R.id.tv_card_title).text = business.getString("title") ?: message.content
            view.findViewById<TextView>(R.id.tv_card_items).text = items.joinToString("\n")
            return view
        }
    }
}
