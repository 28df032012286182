/*
 * Supplies the AI assistant enable service through serviceOf as a no-argument function that
 * returns a nullable service.
 */
package com.calverex.smart.scene.home.tab

import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.common.ktx.serviceOf

private object AiAssistantEnableServiceLookup : () -> AIAssistantEnableService? {
    override fun invoke(): AIAssistantEnableService? =
        serviceOf(AIAssistantEnableService::class)
}
