package com.calverex.smart.ai.aiassistant.v2

/**
 * Second history callback set up in `setPhoneObserver`: marks the agent
 * recommendation as having history and shows the chat views.
 */
internal class PhoneHistoryAgainAction(
    private val activity: AIChatActivity,
) : () -> Unit {
    /**
     * Same body as PhoneHistoryOnceAction; keep both in step when either changes.
     */
    override fun invoke() {
        activity.binding.inputView.setAgentRecommendHasHistory(true)
        activity.showChatViews()
    }
}
