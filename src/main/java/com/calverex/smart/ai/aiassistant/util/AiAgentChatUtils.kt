package com.calverex.smart.ai.aiassistant.util

import com.calverex.smart.android.base.utils.PreferencesUtil
import org.json.JSONObject

/**
 * The last chat of each agent, kept so a new session resumes it while it is fresh.
 */
object AiAgentChatUtils {

    data class ChatBean(val lastChatId: Long, val agentKey: String, val savedAt: Long)

    private const val PREFIX = "ai_agent_chat_"
    private const val BY_CHAT = "ai_agent_chat_key_of_"
    private const val EXPIRE_MS = 24 * 60 * 60 * 1000L

    @Volatile
    var agentKey: String? = null
        private set

    fun setAgentKey(key: String?) {
        agentKey = key
    }

    fun saveChatId(key: String, chatId: Long, agentKey: String) {
        val json = JSONObject()
            .put("chatId", chatId)
            .put("agentKey", agentKey)
            .put("savedAt", System.currentTimeMillis())
        PreferencesUtil.set(PREFIX + key, json.toString())
        PreferencesUtil.set(BY_CHAT + chatId, key)
    }

    fun getChatBean(key: String): ChatBean? {
        val saved = PreferencesUtil.getString(PREFIX + key)
        if (saved.isNullOrEmpty()) return null
        return try {
            val json = JSONObject(saved)
            ChatBean(json.getLong("chatId"), json.optString("agentKey"), json.optLong("savedAt"))
        } catch (e: Exception) {
            null
        }
    }

    /** A chat with no saved entry counts as expired. */
    fun isExpired(key: String): Boolean {
        val bean = getChatBean(key) ?: return true
        return System.currentTimeMillis() - bean.savedAt > EXPIRE_MS
    }

    /** Forgets the saved entry that points at [chatId], if it still does. */
    fun clearChat(chatId: Long) {
        val key = PreferencesUtil.getString(BY_CHAT + chatId)
        if (key.isNullOrEmpty()) return
        if (getChatBean(key)?.lastChatId == chatId) {
            PreferencesUtil.remove(PREFIX + key)
        }
        PreferencesUtil.remove(BY_CHAT + chatId)
    }
}
