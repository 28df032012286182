package com.calverex.smart.ai.aiassistant.v2

import android.view.View

/**
 * Pre-draw action of `adjustGreetingViewPosition`: positions the visible floating
 * greeting against the chat input's location, otherwise calls
 * [AIChatActivity.alignGreetingToInput].
 */
class AdjustGreetingRunnable(
    private val anchorView: View,
    private val activity: AIChatActivity,
) : Runnable {
    override fun run() {
        // Only a VISIBLE greeting is placed from the input's window location. INVISIBLE and GONE
        // both fall back to alignGreetingToInput.
        if (activity.binding.tvFloatingGreeting.visibility == View.VISIBLE) {
            val location = IntArray(2)
            activity.binding.inputView.aiChatEditLayout.getLocationInWindow(location)
            activity.adjustFloatingGreeting(activity.binding.tvFloatingGreeting, location)
        } else {
            activity.alignGreetingToInput()
        }
    }
}
