/*
 * Wraps the activity's showChatViewsOf call as a no-argument function object.
 */
package com.calverex.smart.ai.aiassistant.v2

/**
 * 显示对话框和输入区
 */
internal class ShowChatViewsAction(private val activity: AIChatActivity) : () -> Unit {

    override fun invoke() {
        activity.showChatViewsOf()
    }
}
