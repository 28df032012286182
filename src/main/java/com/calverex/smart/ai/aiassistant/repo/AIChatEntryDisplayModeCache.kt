/*
 * Reads and writes the chosen AI chat entry style in user preferences. saveDisplayStyle stores
 * style.type, and getDisplayStyle maps it back, giving FLOAT when the ratio is unsupported and
 * APPEND when the stored value maps to no style.
 */
package com.calverex.smart.ai.aiassistant.repo

import com.calverex.smart.ai.aiassistant.util.AIBarRatioSupportUtil
import com.calverex.smart.ai.assistant.data.AIBarShowStyle
import com.calverex.smart.android.sec.storage.ThingSecurityUserSharePreferenceUtil

internal object AIChatEntryDisplayModeCache {
    fun getDisplayStyle(): AIBarShowStyle {
        // 不支持时固定为浮层样式
        if (!AIBarRatioSupportUtil.isSupported()) {
            return AIBarShowStyle.FLOAT
        }
        return AIBarShowStyle.fromStoredValue(getStoredDisplayMode()) ?: AIBarShowStyle.APPEND
    }

    fun getStoredDisplayMode(): String {
        return ThingSecurityUserSharePreferenceUtil.getString("ai_chat_entry_display_mode", "")
    }

    fun saveDisplayStyle(style: AIBarShowStyle) {
        ThingSecurityUserSharePreferenceUtil.set("ai_chat_entry_display_mode", style.type)
    }
}
