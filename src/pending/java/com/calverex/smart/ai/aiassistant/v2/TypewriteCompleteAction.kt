package com.calverex.smart.ai.aiassistant.v2

import com.calverex.smart.ai.aiassistant.ui.AiNewDialogContainer

/**
 * If the markdown view of [targetEventId] is still typing, defers to
 * [StreamIdleCheckAction] once typing completes; otherwise restores the chat
 * input right away when the stream manager is not streaming.
 */
internal class TypewriteCompleteAction(
    private val dialogContainer: AiNewDialogContainer,
    private val targetEventId: String?,
    private val activity: AIChatActivity,
) : () -> Unit {
    override fun invoke() {
        val findView = dialogContainer.findMarkdownViewByEventId(targetEventId)
        // A null view, meaning nothing matched targetEventId, skips the wait and goes straight to
        // the streaming check.
        if (findView != null && findView.isTypewriting()) {
            // The idle check is deferred until typing ends instead of running now.
            findView.setOnTypewriteCompleteListener(StreamIdleCheckAction(activity))
        } else if (!activity.streamManager.isStreaming()) {
            activity.binding.inputView.restoreInput()
        }
    }
}
