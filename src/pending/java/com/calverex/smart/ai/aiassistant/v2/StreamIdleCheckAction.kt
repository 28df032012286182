package com.calverex.smart.ai.aiassistant.v2

/**
 * Typewrite completion callback: restores the chat input once the stream
 * manager is no longer streaming.
 */
internal class StreamIdleCheckAction(
    private val activity: AIChatActivity,
) : () -> Unit {
    override fun invoke() {
        // While still streaming, the input is left as it is and no retry is scheduled here.
        if (!activity.streamManager.isStreaming()) {
            activity.binding.inputView.restoreInput()
        }
    }
}
