package com.calverex.smart.ai.aiassistant.v2

/**
 * History callback set up in `setPhoneObserver`: marks the agent recommendation
 * as having history and shows the chat views.
 */
internal class PhoneHistoryOnceAction(
    private val activity: AIChatActivity,
) : () -> Unit {
    override fun invoke() {
        // Set before showChatViews runs, so that call already sees the flag as true.
        activity.binding.inputView.setAgentRecommendHasHistory(true)
        activity.showChatViews()
    }
}
