package com.calverex.smart.ai.aiassistant.history.utils

import android.app.Activity
import androidx.core.os.bundleOf
import com.calverex.smart.api.router.UrlRouter

object HistoryChatUtil {

    /**
     * Reopens a past chat in the chat page; the module app marks the source as history_chat.
     */
    fun openChat(activity: Activity, chatId: Long, agentKey: String?) {
        val bundle = bundleOf("chatId" to chatId, "openStyle" to "1")
        if (!agentKey.isNullOrEmpty()) {
            bundle.putString("agentKey", agentKey)
        }
        UrlRouter.execute(UrlRouter.makeBuilder(activity, "aiAssistant", bundle))
    }
}
