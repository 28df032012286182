/*
 * Reports AI bar events for the home upgrade button through an AIAssistantEnableService resolved
 * on first use, attaching fixed position and medium parameters plus an optional utm_rtid, and
 * builds 16-character lowercase alphanumeric ids.
 */
package com.calverex.smart.homepage.menu.item

import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.common.ktx.serviceOf

internal object AiPlusStat {
    private val assistantServiceLazy: Lazy<AIAssistantEnableService?> = lazy {
        serviceOf(AIAssistantEnableService::class)
    }

    private val service: AIAssistantEnableService?
        get() = assistantServiceLazy.value

    fun trackEvent(eventId: String, businessEventType: String, utmRtId: String = "") {
        val paramMap = mutableMapOf<String, Any>(
            "position_info" to mapOf("position_type" to "home_top"),
            "utm_medium" to "home_upgrade_btn",
        )
        // The empty default leaves utm_rtid out of the map.
        if (utmRtId.isNotEmpty()) paramMap["utm_rtid"] = utmRtId
        // A null service means the event is dropped.
        service?.reportAIBarEvent(eventId, businessEventType, paramMap)
    }

    fun generateRandomId(): String {
        val allowedChars = ('a'..'z') + ('0'..'9')
        return (1..16)
            .map { allowedChars.random() }
            .joinToString("")
    }
}
