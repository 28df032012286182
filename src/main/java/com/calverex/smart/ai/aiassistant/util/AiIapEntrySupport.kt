package com.calverex.smart.ai.aiassistant.util

import com.calverex.smart.thingpackconfig.PackConfig

object AiIapEntrySupport {
    /**
     * The points purchase entry shows only where the pack config turns it on.
     */
    @JvmStatic
    fun isSupported(): Boolean = PackConfig.getBoolean("is_ai_iap_entry_support", false)
}
