/*
 * Sends analytics events to a lazily looked-up stat service, adding fixed project tags and the AI
 * bar state to AI events, and builds random ids.
 */
package com.calverex.smart.ai.aiassistant.util

import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.api.MicroContext
import com.calverex.smart.statapi.StatService

object AiStatUtils {

    /**
     * Looked up on first access; if no service is found, both report methods do nothing.
     */
    val stateService: StatService? by lazy {
        MicroContext.getServiceManager().findServiceByName<StatService>(StatService::class.java.name)
    }

    val assistantEnableService: AIAssistantEnableService? by lazy {
        MicroContext.getServiceManager()
            .findServiceByName<AIAssistantEnableService>(AIAssistantEnableService::class.java.name)
    }

    fun reportAiEvent(eventId: String, businessEventType: String, params: Map<String, Any>) {
        // Reported as 1 / 0 rather than a boolean
        val aiBarEnabled = if (assistantEnableService?.isAIBarEnabled() == true) 1 else 0
        val uploadParams = mutableMapOf<String, Any>(
            "business_event_type" to businessEventType,
            "project_type" to "hey_ai",
            "openAi" to aiBarEnabled,
            "ab_group" to "plan_b"
        )
        if (params.isNotEmpty()) {
            // Added after the defaults, so a caller key such as ab_group overrides the fixed
            // value.
            uploadParams.putAll(params)
        }
        stateService?.event(eventId, uploadParams)
    }

    fun reportStat(eventId: String, params: Map<String, Any> = emptyMap()) {
        stateService?.event(eventId, params)
    }

    fun generateRandomId(): String {
        // Pool of 36 lowercase letters and digits; each of the 16 characters is drawn
        // independently with Collection.random().
        val charPool = ('a'..'z') + ('0'..'9')
        return (1..16)
            .map { charPool.random() }
            .joinToString("")
    }
}
